package hk.talrolor;

import android.util.Log;

import java.util.TimerTask;

/**
 * Runs on the timer thread and only posts a fetch message to the handler.
 */
class NoticeTimerTask extends TimerTask
{
	final NoticeHandler manager;
	
	NoticeTimerTask(NoticeHandler manager)
	{
		this.manager = manager;
	}
	
	@Override
	public void run() 
	{
		Log.v("TimerTask", "TimerTask Load get_notice");
		manager.manager.handler.sendEmptyMessage(manager.manager.fetchMsg);
	}
}
