/*
 * Runs MeunButton work from queued messages: msgUpdateLayout reruns layoutButton, msgUpdateData
 * reruns updateContent, and any other value is ignored.
 */
package hk.org.talnelio.wwfhk;

import android.os.Handler;
import android.os.Message;

class MeunButtonHandler extends Handler{
	final MeunButton button;
	
    MeunButtonHandler(MeunButton button) {
    	this.button = button;
    }	
    @Override
    public void handleMessage(Message msg) {            
    	if(msg.what == button.msgUpdateLayout){
    		button.layoutButton();
    	}else if(msg.what == button.msgUpdateData){
    		button.updateContent();
    	}
    }
}
