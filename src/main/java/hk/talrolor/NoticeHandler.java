/*
 * Runs NoticeManager's timer control on this handler's thread. A start message replaces the Timer
 * and its task, and a fetch message triggers requestUpdate.
 */
package hk.talrolor;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;

class NoticeHandler extends Handler
{	
	final NoticeManager manager;
	
	NoticeHandler(NoticeManager manager)
	{
		this.manager = manager;
	}
	
	public void handleMessage(Message msg)
	{
		if (msg.what == manager.startTimerMsg)
		{
			if (manager.timer != null)
			{
				manager.timer.cancel();
				manager.timer = null;
			}
			
			if (manager.timerTask != null)
			{
				// The old task runs once more before being cancelled, which posts one extra fetch.
				manager.timerTask.run();
				manager.timerTask.cancel();
				manager.timerTask = null;
			}
			manager.timerTask = new NoticeTimerTask(this);
			
            manager.timer = new Timer();
            // The first run is immediate, and the period is in milliseconds; for example, 10
            // minutes gives 600000. The int product overflows above 35791 minutes, and Timer
            // rejects a zero or negative period.
            manager.timer.schedule(manager.timerTask, 0, manager.intervalMinutes * 60 * 1000);
		}
		else if (msg.what == manager.fetchMsg)
		{
			manager.requestUpdate();
		}
	}
}
