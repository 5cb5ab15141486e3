/*
 * Turns message codes into UI steps on the Setting screen: the init code lays out its views and
 * the update code redraws its labels. Any other code is ignored.
 */
package hk.org.talnelio.wwfhk;

import android.os.Handler;
import android.os.Message;

/**
 * Lays out the Setting screen, or redraws its labels after a language change.
 */
class SettingHandler extends Handler{
	final Setting setting;
	
    SettingHandler(Setting setting) {
    	this.setting = setting;
    }	
    @Override
    public void handleMessage(Message msg) {            
    	// The codes are read from the screen's own fields, so a sender must post those same
    	// values.
    	if(msg.what == setting.initMessage){
    		setting.layoutViews();
    	}else if(msg.what == setting.updateMessage){
    		setting.refreshLanguage();
    	}
    }
}
