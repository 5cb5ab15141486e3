/*
 * Runs RSS screen steps from queued messages: back to the menu, layout, item parsing, and init.
 * Init styles the subtitle and sets it from the current page JSON under the language's text key. A
 * missing key is logged and the old text is kept.
 */
package hk.org.talnelio.wwfhk;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import org.json.JSONException;

import hk.talrolor.DataLoader;
import hk.talrolor.PageNavigator;
import hk.talrolor.Strings;

class RSSHandler extends Handler{
	final RSS rss;
	
    RSSHandler(RSS rss) {
    	this.rss = rss;
    }	
    @Override
    public void handleMessage(Message msg) {            
    	if(msg.what == rss.msgToMeun){
    		rss.goToMeun();
    	}else if(msg.what == rss.msgInit){
    		
    		rss.subTitle.setTypeface(DataLoader.typeface);
    		rss.subTitle.setTextColor(Color.rgb(16, 169,198));
            
            try { 
            	rss.subTitle.setText(PageNavigator.getInstance().json.getString(Strings.getInstance().getTextKey()));
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
    	}else if(msg.what == rss.msgLayout){
    		rss.layoutViews();
    	}else if(msg.what == rss.msgLoadJson){
    		rss.parseItems();
    	}
    }
}
