/*
 * Maps three Webgp message codes to that screen's steps: going to the menu, building its list, and
 * laying its views out again on resume. Any other code is dropped.
 */
package hk.org.talnelio.wwfhk;

import android.os.Handler;
import android.os.Message;

/**
 * Runs Webgp steps by message code.
 */
class WebgpHandler extends Handler{
	final Webgp webgp;
	
    WebgpHandler(Webgp webgp) {
    	this.webgp = webgp;
    }	
    @Override
    public void handleMessage(Message msg) {            
    	if(msg.what == webgp.msgGoMenu){
    		webgp.goToMenu();
    	}else if(msg.what == webgp.msgLoadList){
    		webgp.setupList();
    	}else if(msg.what == webgp.msgResume){
    		webgp.layoutViews();
    	}
    }
}
