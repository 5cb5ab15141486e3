/*
 * Runs RSSgp screen steps from queued messages: menu, layout, back, and init. Init styles the
 * subtitle and sets it from the current page JSON under the language's text key. If the key is
 * missing, the error is logged and the text stays as it was.
 */
package hk.org.talnelio.wwfhk;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import org.json.JSONException;

import hk.talrolor.DataLoader;
import hk.talrolor.PageNavigator;
import hk.talrolor.Strings;

class RSSgpHandler extends Handler{
	final RSSgp rssgp;
	
    RSSgpHandler(RSSgp rssgp) {
    	this.rssgp = rssgp;
    }	
    @Override
    public void handleMessage(Message msg) {            
    	if(msg.what == rssgp.msgToMeun){
    		rssgp.goToMeun();
    	}else if(msg.what == rssgp.msgInit){
    		
    		rssgp.subTitle.setTypeface(DataLoader.typeface);
    		rssgp.subTitle.setTextColor(Color.rgb(16, 169,198));
            
            try { 
            	rssgp.subTitle.setText(PageNavigator.getInstance().json.getString(Strings.getInstance().getTextKey()));
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
    	}else if(msg.what == rssgp.msgLayout){
    		rssgp.layoutViews();
    	}else if(msg.what == rssgp.msgBack){
    		rssgp.goBack();
    	}
    }
}
