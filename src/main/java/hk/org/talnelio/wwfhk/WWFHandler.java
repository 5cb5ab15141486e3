/*
 * Turns message codes into UI steps on the launch activity by comparing msg.what against that
 * activity's own code fields. A code that matches none of them does nothing.
 */
package hk.org.talnelio.wwfhk;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Shows the language choice, or opens the menu once a language is set or its data has loaded.
 */
class WWFHandler extends Handler{
	final WWF_AndroidActivity activity;
	
    WWFHandler(WWF_AndroidActivity activity) {
    	this.activity = activity;
    }	
    @Override
    public void handleMessage(Message msg) {            
    	// Makes the picker visible before its buttons are laid out.
    	if(msg.what == activity.msgShowLanguage){
    		activity.languageLayout.setVisibility(View.VISIBLE);
    		activity.layoutButtons();
    	}else if(msg.what == activity.msgShowMenu || msg.what == activity.msgLoadFinished){
    		activity.openMenu();
    	}
    }
}
