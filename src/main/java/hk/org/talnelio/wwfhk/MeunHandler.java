/*
 * Dispatches Meun messages: loaded config lays out the blocks and init sets up the top bar. Resume
 * refreshes each view in Meun.blockViews, which must all be MeunButton instances for the cast.
 */
package hk.org.talnelio.wwfhk;

import android.os.Handler;
import android.os.Message;

class MeunHandler extends Handler{
	final Meun meun;
	
    MeunHandler(Meun meun) {
    	this.meun = meun;
    }	
    @Override
    public void handleMessage(Message msg) {            
    	if(msg.what == meun.msgConfigLoaded){
    		meun.layoutBlocks();
    	}else if(msg.what == meun.msgResume){
    		for(int i=0; i<Meun.blockViews.size(); i++){
            	((MeunButton) Meun.blockViews.get(i)).updateContent();
            }
    	}else if(msg.what == meun.msgInit){
    		meun.setupTopBar();
    	}
    }
}
