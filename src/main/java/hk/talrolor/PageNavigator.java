/*
 * Singleton that routes navigation requests to its NavHandler. Each open method overwrites the
 * shared activity, context, json, type, url and position fields and then posts a message code, so
 * those fields hold the latest request's inputs. openFromJson chooses the code from the item's
 * @attributes type. DataHandler calls dismiss, and NoticeManager calls launchMain.
 */
package hk.talrolor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import hk.org.talnelio.wwfhk.WWF_AndroidActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PageNavigator
{
	private static PageNavigator instance = null;
	
	Activity activity;
	
	Context context;
	
	public JSONObject json;
	
	public int position;
	
	NavHandler handler = new NavHandler(this);
	
	public int msgRssGroup = 0;
	public int msgRss = 1;
	public int msgOpenPage = 2;
	public int msgWebGroup = 3;
	public int msgWebview = 4;
	public int msgPopup = 5;
	public int msgSettings = 6;
	public int msgShowLoading = 7;
	public int msgDismiss = 8;
	
	public String typeRss = "rss";
	public String typeRssGroup = "rssgp";
	public String typeNews = "news";
	public String typeWebGroup = "webgp";
	public String typeWebview = "webview";
	public String typePopup = "webpop";
	
	ProgressDialog progress;
	
	public String url = null;
	
	public String type = null;
	
	public PageNavigator()
	{
	}
	
	public static PageNavigator getInstance()
	{
		if (instance == null)
		{
			instance = new PageNavigator();
		}
		return instance;
	}
	
	/**
	 * Replaces only activity and context; the other fields keep their values.
	 */
	public void openSettings(Activity a, Context c)
	{
		activity = a;
		
		context = c;
		
		handler.sendEmptyMessage(msgSettings);
	}
	
	/**
	 * Clears json and url but leaves type as it was.
	 */
	public void openPage(Activity a, Context c, int position)
	{
		if (activity != null)
		{
			activity = null;
		}
		
		if (context != null)
		{
			context = null;
		}
		
		if (json != null)
		{
			json = null;
		}
		
		activity = a;
		context = c;
		this.position = position;
		url = null;
		handler.sendEmptyMessage(msgOpenPage);
	}
	
	/**
	 * Leaves json unchanged and forces position to 0.
	 */
	public void openPopup(Activity a, Context c, String webUrl)
	{
		if (activity != null)
		{
			activity = null;
		}
		
		if (context != null)
		{
			context = null;
		}
		
		if (type != null)
		{
			type = null;
		}
		
		if (url != null)
		{
			url = null;
		}
		
		activity = a;
		
		context = c;
		
		this.type = typePopup;
		this.position = 0;
		
		url = webUrl;
		
        handler.sendEmptyMessage(msgPopup);
	}
	
	public void openFromJson(Activity a, Context c, JSONObject json)
    {
        if (activity != null)
        {
            activity = null;
        }
        
        if (context != null)
        {
            context = null;
        }

        if (this.json != null)
        {
            this.json = null;
        }
        
        if (type != null)
        {
            type = null;
        }
        
        if (url != null)
        {
            url = null;
        }
        activity = a;
        context = c;
        this.json = json;
        type = null;
        
        // If @attributes or its type is missing, the method returns with no message posted. By
        // then the new activity, context and json are stored and type and url are cleared.
        JSONObject attr = null;
        try
        {
            attr = this.json.getJSONObject("@attributes");
        }
        catch (JSONException e)
        {
            return;
        }

        try
        {
            type = attr.getString("type");
        }
        catch (JSONException e)
        {
            return;
        }

        // Types match ignoring case. An unlisted type such as news posts nothing here but still
        // gets msgShowLoading below.
        if (type.equalsIgnoreCase(typeRssGroup))
        {
            handler.sendEmptyMessage(msgRssGroup);
        }
        else if (type.equalsIgnoreCase(typeRss))
        {
            handler.sendEmptyMessage(msgRss);
        }
        else if (type.equalsIgnoreCase(typeWebGroup))
        {
            handler.sendEmptyMessage(msgWebGroup);
        }
        else if (type.equalsIgnoreCase(typeWebview))
        {
            position = 0;
            try
            {
                // The key follows the language, for example link_en. If it is absent, the trace is
                // printed and url stays null, yet the message is still posted.
                url = this.json.getString(Strings.getInstance().getLinkKey());
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            handler.sendEmptyMessage(msgWebview);
        }
        else if (type.equalsIgnoreCase(typePopup))
        {
            try
            {
                url = this.json.getString(Strings.getInstance().getLinkKey());
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            handler.sendEmptyMessage(msgPopup);
        }
        // Every type except webpop, recognised or not, also requests the loading indicator.
        if (type.equalsIgnoreCase(typePopup) == false)
        {
            handler.sendEmptyMessage(msgShowLoading);
        }
    }
   
   /**
    * Replaces the context and sends msgShowLoading.
    */
   public void attachContext(Context c)
   {
        if (context != null)
        {
            context = null;
        }
        
        context = c;
        
        handler.sendEmptyMessage(msgShowLoading);
   }
   
   /**
    * Also called by DataHandler after a load error.
    */
   public void dismiss()
   {
       handler.sendEmptyMessage(msgDismiss);
   }

   /**
    * Uses its parameters rather than the stored fields. It starts the main activity with CLEAR_TOP
    * and NEW_TASK, finishes the caller, and then posts msgDismiss.
    */
   public void launchMain(Activity activity, Context context)
   {
       Intent intent = new Intent(context, WWF_AndroidActivity.class);
       intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );
       intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
       activity.startActivity(intent);
       activity.finish();
       this.dismiss();
   }}
