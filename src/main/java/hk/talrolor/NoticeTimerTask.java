/*
 * Runs on the Timer's own thread and only posts a fetch message, so requestUpdate runs on the
 * handler's thread.
 */
package hk.talrolor;

import android.util.Log;

import java.util.TimerTask;

class NoticeTimerTask extends TimerTask
{
	final NoticeHandler handler;
	
	NoticeTimerTask(NoticeHandler handler)
	{
		this.handler = handler;
	}
	
	@Override
	public void run() 
	{
		Log.v("TimerTask", "TimerTask Load get_notice");
		handler.sendEmptyMessage(handler.manager.fetchMsg);
	}
}
