/*
 * Singleton that fetches JSON text by URL, memoizes it in a Hashtable and hands it to one static
 * ResultCallback. load answers from the cache synchronously, or shows a modal progress dialog and
 * queues an HTTP request. The result comes back through onSuccess or onFailure, which post to
 * DataHandler to close the dialog or show the error. setCallback must run before load, because the
 * cache path calls the callback directly.
 */
package hk.talrolor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import hk.net.HttpRequest;
import hk.net.RequestQueue;
import hk.net.ResponseListener;

import java.util.Hashtable;

public class DataLoader implements ResponseListener
{
    private static DataLoader instance = null;
    
    Context context;
    
    ProgressDialog progressDialog;
    
    DataHandler handler = new DataHandler(this);
    
    Hashtable cache = new Hashtable();
    
    public int MSG_SHOW_DIALOG = 0;
    public int MSG_HIDE_DIALOG = 1;
    public int MSG_CALLBACK = 2;
    
    public String typeJson = "JSON";
    public String typeImage = "IMAGE";
    
    /**
     * Replaced by each load. For example, with load(A) then load(B) before A returns, A's response
     * is cached but only B's is delivered.
     */
    public String currentKey = null;
    
    public static Typeface typeface;
    
    public Boolean appStarted = false;
    
    public static ResultCallback callback = null;
    
    public DataLoader()
    {
        
    }
    
    public static DataLoader getInstance()
    {
        if (instance == null)
        {
            instance = new DataLoader();
        }
        return instance;
    }
    
    public void setCallback(ResultCallback _callback)
    {
        callback = _callback;
    }
    
    /**
     * Only responses with payload "JSON" are cached, under their own request URL, and delivered
     * only when that URL is currentKey, the key of the latest load call. Callback exceptions are
     * logged.
     */
    public void onSuccess(HttpRequest request)
    {
        handler.sendEmptyMessage(MSG_HIDE_DIALOG);
        String type = request.payload.toString();
        // Bytes are turned into text with the platform default charset.
        String data = new String(request.data);

        try
        {
            if (type.equalsIgnoreCase(typeJson) && currentKey != null)
            {
                cache.put(request.url, data);
                if (request.url.equals(currentKey))
                    callback.onResult((String)cache.get(currentKey));
            }
        }
        catch (Exception e)
        {
            Log.e("ee", "ee:"+e);
        }
    }
    
    public void load(String key, Context c)
    {
        String cacheMessage = (String)cache.get(key);

        if (currentKey != null)
            currentKey = null;
        currentKey = key;
        if (cacheMessage != null)
        {
        	callback.onResult(cacheMessage);
        }
        else
        {
			if (context != null)
			{
				context = null;
			}
			context = c;
			// Closes the dialog of an earlier load that has not finished, so this loader keeps
			// only one dialog on screen.
			if (progressDialog != null)
			{
				progressDialog.hide();
				progressDialog.dismiss();
				progressDialog = null;
			}
			
			progressDialog = new ProgressDialog(context);
			// Not cancelable, so it stays until a success or failure posts the hide message.
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Loading ....");
			progressDialog.show();
			
			sendRequest(key, typeJson);
        }
    }
    
    public void sendRequest(String url, String type)
    {
        HttpRequest request = new HttpRequest();
        request.callback = this;
        request.payload = type;
        request.url = url;
        
        RequestQueue.getInstance().add(request);
    }
    
    /**
     * Sends the next load of every key back to the network. NoticeManager.refresh calls this
     * before relaunching the main screen.
     */
    public void clearCache()
    {
        cache.clear();
    }

    public void onFailure(HttpRequest request)
    {
    	// Order matters here: the alert reads context, which the hide message then clears.
    	handler.sendEmptyMessage(MSG_SHOW_DIALOG);
    	handler.sendEmptyMessage(MSG_HIDE_DIALOG);
    }
    
    
    public void showAlert(String message, Context c)
    {
        // No alert appears when no context is passed, for example after a hide message has already
        // cleared it.
        if (c != null)
		{
			AlertDialog alert = (new AlertDialog.Builder(c)).create();
			alert.setButton("OK", new OkClickListener(this));
			alert.setMessage(message);
			alert.show();
		}
    }
}
