/*
 * Carries out News actions from queued messages. A page-finished message hides, dismisses and
 * clears the progress dialog; because the field becomes null, later page-finished messages do
 * nothing.
 */
package hk.org.talnelio.wwfhk;

import android.os.Handler;
import android.os.Message;

class NewsHandler extends Handler{
	final News news;
	
	NewsHandler(News news) {
    	this.news = news;
    }	
    @Override
    public void handleMessage(Message msg) {            
    	if(msg.what == news.msgToMeun){
    		news.goToMeun();
    	}else if(msg.what == news.msgShowProgress){
    		news.showProgress();
    	}else if(msg.what == news.msgPageFinished){
    		if(news.progressDialog != null){
        		news.progressDialog.hide();
        		news.progressDialog.dismiss();
                news.progressDialog = null;
        	}
    	}else if(msg.what == news.msgLayout){
    		news.layoutViews();
    	}
    }
}
