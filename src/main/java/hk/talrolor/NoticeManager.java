/*
 * Singleton that polls a notice endpoint and decides which notice items show. Constructing it
 * posts a start message, so NoticeHandler starts a Timer whose task periodically posts a fetch.
 * requestUpdate keeps at most one HTTP request in flight, and onSuccess passes the body to
 * handleNoticeJson. When the returned dt differs from a stored non-empty value, it saves settings,
 * may post a system notification and calls refresh. refresh clears DataLoader's cache and
 * relaunches the main activity, using the Activity and Context supplied by attach.
 */
package hk.talrolor;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import hk.net.ApiUrls;
import hk.net.HttpRequest;
import hk.net.RequestQueue;
import hk.net.ResponseListener;
import hk.org.talnelio.wwfhk.R;
import hk.org.talnelio.wwfhk.WWF_AndroidActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeManager implements ResponseListener 
{
	
	private static NoticeManager instance = null;
	
	Activity activity;
	Context context;
	
	private final int minReloadMinutes = 30;
	
	/**
	 * Limits requestUpdate to one request in flight. onSuccess and onFailure clear it.
	 */
	private Boolean requesting = false;
	
	NoticeHandler handler = new NoticeHandler(this);
	
	Timer timer = null;
	
	TimerTask timerTask = null;
	
	int startTimerMsg = 0;
	int fetchMsg = 1;
	
	/**
	 * Results of checkStatus. statusCheckNew means the answer depends on the item's block entries.
	 */
	private int statusShow = 0;
	private int statusHide = 1;
	private int statusCheckNew = 2;
	
	/**
	 * Whole minutes since the epoch at attach. 0 means no reload is pending.
	 */
	long lastLoadTime = 0;
	
	/**
	 * Timer period in minutes, read by NoticeHandler each time it rebuilds the timer.
	 */
	int intervalMinutes = 10;
	
	/**
	 * The handler binds to the creating thread's Looper, so the first getInstance must run on a
	 * thread that has one.
	 */
	public NoticeManager()
	{
		handler.sendEmptyMessage(startTimerMsg);
	}
	
	public static NoticeManager getInstance()
	{
		if (instance == null)
		{
			instance = new NoticeManager();
		}
		return instance;
	}
	
	/**
	 * An item shows if its pushid is unread. Otherwise it shows only when checkNew is true and
	 * some block entry resolves to shown, for example a child whose pushid is unread.
	 */
	public Boolean shouldShow(JSONObject json)
	{
		int status = checkStatus(json);
		if (status == statusHide)
		{
			return false;
		}
		else if (status == statusShow)
		{
			return true;
		}
		else 
		{
			status = resolveBlockStatus(json);
			if (status == statusHide)
			{
				return false;
			}
			else
			{
				return true;
			}
		}
	}
	
	/**
	 * Restarts the timer with the new period. pushIds is only logged.
	 */
	public void scheduleReload(int intervalMinutes, String pushIds)
	{
		// Set before posting so the handler reads the new period when it reschedules.
		this.intervalMinutes = intervalMinutes;
		handler.sendEmptyMessage(startTimerMsg);
		Log.v("reLoadApiTime", "reLoadApiTime:" + this.intervalMinutes + " _pushids:" + pushIds);
	}
	
	public void attach(Activity a, Context c)
	{
		if (activity != null)
		{
			activity = null;
		}
		
		if (context != null)
		{
			context = null;
		}
		activity = a;
		context = c;
		lastLoadTime = (System.currentTimeMillis()/1000)/60;
		Log.v("time", "time currentTimeMillis:" + lastLoadTime);
	}
	
	public void onSuccess(HttpRequest request)
	{
		handleNoticeJson(new String(request.data));
        requesting = false;
	}
	
	/**
	 * A parse error, or a missing dt or message string, ends handling without any change.
	 */
	public void handleNoticeJson(String jsonString)
	{
		JSONObject json = null;
		
		String dt = null;
		String message = null;
		
		try
		{
			json = new JSONObject(jsonString);
		}
		catch (Exception e)
		{
			Log.e("ee", "ee:" + e);
			return;
		}

		try
		{
			dt = json.getString("dt");
			message = json.getString("message");
		}
		catch (Exception e)
		{
			return;
		}

		AppSettings settings = AppSettings.getInstance();
		
		Log.v("message", "message getJson dt:" + dt + " updateTime:" + settings.updateTime);
		
		// The comparison ignores case. An empty stored value marks the first fetch: dt is then
		// recorded in memory only, with nothing saved, notified or refreshed.
		if (!dt.equalsIgnoreCase(settings.updateTime))
		{
			if (settings.updateTime.equalsIgnoreCase(""))
			{
				Log.v("message", "message getJson New");
				
				settings.updateTime = dt;
			}
			else 
			{
				Log.v("message", "message getJson Update");
				
				settings.updateTime = dt;
				if (context != null)
				{
					settings.saveSettings(context);
				}

				if (message != null && activity != null && context != null)
					showNotification(message);

				// Zeroed so reloadIfDue does not start another refresh until attach sets a new
				// time.
				lastLoadTime = 0;
	            refresh();
			}
		}
		else
		{
			Log.v("message", "message getJson Old");
		}
	}
	
	/**
	 * Returns statusShow as soon as one entry shows, either directly or through its own checkNew
	 * children, recursing as deep as the nesting goes. An entry that is not a JSON object stops
	 * the scan.
	 */
	public int resolveBlockStatus(JSONObject json)
	{
		JSONArray block = null;
		
		try
		{
			block = json.getJSONArray("block");
		}
		catch (Exception e)
		{
			Log.e("ee", "ee:" + e);
		}
		
		// a missing "block" array counts as having no entries
		for (int index = 0; block != null && index < block.length(); index++)
		{
			JSONObject blockItem = null;
			try
			{
				blockItem = (JSONObject)block.get(index);
			}
			catch (Exception e)
			{
				break;
			}
			
			if (blockItem == null)
			{
				continue;
			}
			
			if (checkStatus(blockItem) == statusShow)
			{
				return statusShow;
			}
			else if (checkStatus(blockItem) == statusCheckNew  && resolveBlockStatus(blockItem) == statusShow)
			{
				return statusShow;
			}
		}
		
		return statusHide;
	}
	
	public void reloadIfDue() {

		long currentMinutes = (System.currentTimeMillis()/1000)/60;
		Log.v("time", "time currentTimeMillis:" + lastLoadTime + " currentMinutes:" + currentMinutes);
		// For example, if attached at minute 1000, a call at minute 1029 does nothing, while a
		// call at 1030 refreshes once and zeroes lastLoadTime.
		if ((currentMinutes - lastLoadTime) >= minReloadMinutes && lastLoadTime != 0) {
			
			lastLoadTime = 0;
            refresh();
			Log.v("time", "time reLoad");
			
		}
	}
	
    public void onFailure(HttpRequest request)
    {
        requesting = false;
    }
    
    public void showNotification(String message)
    {
        NotificationManager mNM = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

        // Every call posts under id 0, so a newer notice replaces the shown one. It vibrates, and
        // tapping it opens the main activity and removes it.
        Notification notification = new Notification(R.drawable.ic_launcher, message, System.currentTimeMillis());
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        Intent intent = new Intent(activity, WWF_AndroidActivity.class);
        
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
        notification.setLatestEventInfo(context, message, "", contentIntent);
        notification.number++;
        
        mNM.notify(0, notification);
    }
    
    public int checkStatus(JSONObject json)
    {
        JSONObject attr = null;
		try
		{
			attr = json.getJSONObject("@attributes");
		}
		catch (Exception e)
		{
		}
		if (attr == null)
		{
			return statusHide;
		}
		
		String pushid = null;
		try
		{
			pushid = attr.getString("pushid");
		}
		catch (Exception e)
		{
		}

		// an unread push id is always shown
		if (pushid != null && AppSettings.getInstance().readFlag(context, pushid) == false)
		{
			return statusShow;
		}
		
		Boolean checkNew = null;
		try
		{
			// getBoolean also accepts the strings true and false. Any other value, or a missing
			// key, ends as statusHide.
			checkNew = attr.getBoolean("checkNew");
		}
		catch (Exception e)
		{
		}
		
		if (checkNew == null || checkNew.booleanValue() == false)
		{
			return statusHide;
		}
		else
		{
			return statusCheckNew;
		}
    }
    
    public void refresh()
    {
    	DataLoader.getInstance().clearCache();
    	// Needs the activity from attach, which launchMain starts from and then finishes.
    	PageNavigator.getInstance().launchMain(activity, context);
    }
    
    public void requestUpdate()
    {
        if (requesting == false)
        {
            HttpRequest request = new HttpRequest();
            request.callback = this;
            request.payload = "UPDATE";
            request.url = ApiUrls.getNoticeUrl();
            
            requesting = true;
            
            RequestQueue.getInstance().add(request);
        }
    }
    
    /**
     * Stores the item's pushid through setFlagOnce, the same id checkStatus passes to readFlag.
     * Items without attributes or a pushid are ignored.
     */
    public void markPushRead(JSONObject json)
    {
        JSONObject attr = null;
        try
        {
            attr = json.getJSONObject("@attributes");
        }
        catch (Exception e)
        {
        }
        
        String pushid = null;
        
        if (attr != null)
        {
            try
            {
                pushid = attr.getString("pushid");
            }
            catch (Exception e)
            {
            }
        
            if (pushid != null)
            {
                AppSettings.getInstance().setFlagOnce(context, pushid);
            }
        }
    }
}
