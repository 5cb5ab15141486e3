/*
 * Turns navigation message codes from PageNavigator into screen changes. Each code, compared
 * against the owner's msg fields, starts an activity, opens owner.url in an external viewer, or
 * shows or dismisses a loading dialog. It reads activity, context, url and progress from the owner
 * and writes progress, context and activity back. The owner's activity is cleared after every
 * message, so it must be set again before each message is sent.
 */
package hk.talrolor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import hk.org.talnelio.wwfhk.News;
import hk.org.talnelio.wwfhk.RSS;
import hk.org.talnelio.wwfhk.RSSgp;
import hk.org.talnelio.wwfhk.Setting;
import hk.org.talnelio.wwfhk.Webgp;

class NavHandler extends Handler
{
    final PageNavigator owner;
    NavHandler(PageNavigator navigator)
    {
        owner = navigator;
    }
    
    @Override
    public void handleMessage(Message message)
    {
        if(message.what == owner.msgRssGroup)
        {
            Intent intent = new Intent(owner.context, RSSgp.class);
            owner.activity.startActivity(intent);
        }
        else if(message.what == owner.msgRss)
        {
            Intent intent = new Intent(owner.context, RSS.class);
            owner.activity.startActivity(intent);
        }
        else if(message.what == owner.msgOpenPage || message.what == owner.msgWebview)
        {
            Intent intent = new Intent(owner.context, News.class);
            owner.activity.startActivity(intent);
        }
        else if(message.what == owner.msgWebGroup)
        {
            Intent intent = new Intent(owner.context, Webgp.class);
            owner.activity.startActivity(intent);
        }
        else if(message.what == owner.msgPopup)
        {
            // Opens owner.url with ACTION_VIEW, letting the system pick an app for the URI.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(owner.url));
            owner.activity.startActivity(intent);
        }
        else if(message.what == owner.msgSettings)
        {
            Intent intent = new Intent(owner.context, Setting.class);
            owner.activity.startActivity(intent);
        }
        else if(message.what == owner.msgShowLoading)
        {
            // replace any visible dialog with a fresh loading dialog
            if(owner.progress != null)
            {
                owner.progress.hide();
                owner.progress.dismiss();
                owner.progress = null;
            }
            
            // The dialog is not cancelable, so the back key cannot close it. Only a later show or
            // dismiss message removes it.
            owner.progress = new ProgressDialog(owner.context);
            owner.progress.setCancelable(false);
            owner.progress.setMessage("Loading ....");
            owner.progress.show();
        }
        else if(message.what == owner.msgDismiss)
        {
            if(owner.progress != null)
            {
                owner.progress.hide();
                owner.progress.dismiss();
                owner.progress = null;
            }
            
            if(owner.context!=null)
            {
                // Dismiss also drops the owner's context, so any navigation message after this
                // needs the context set again.
                owner.context = null;
            }
        }
        
        // Runs for every message, including codes that match no branch.
        owner.activity = null;
    }
}
