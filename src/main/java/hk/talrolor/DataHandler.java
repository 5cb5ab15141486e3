/*
 * Carries DataLoader's UI work onto this handler's looper thread. Depending on the message code,
 * it shows the error alert, tears down the progress dialog and releases the context, or passes the
 * cached string for currentKey to the static callback.
 */
package hk.talrolor;

import android.os.Handler;
import android.os.Message;

class DataHandler extends Handler
{
	final DataLoader loader;
	
	DataHandler(DataLoader loader)
	{
		this.loader = loader;
	}
	
	public void handleMessage(Message msg)
	{
		if (msg.what == loader.MSG_SHOW_DIALOG)
		{
			loader.showAlert(Strings.getInstance().getErrorMessage(), loader.context);
			// The navigator's loading dialog, shown on the same click, closes too.
			PageNavigator.getInstance().dismiss();
		}
		else if (msg.what == loader.MSG_HIDE_DIALOG)
		{
			if (loader.progressDialog != null)
			{
				// Nulled after dismissal so the next uncached load builds a new dialog.
				loader.progressDialog.hide();
				loader.progressDialog.dismiss();
				loader.progressDialog = null;
			}
			if (loader.context != null)
			{
				loader.context = null;
			}
		}
		else if (msg.what == loader.MSG_CALLBACK)
		{
		    DataLoader.callback.onResult((String)loader.cache.get(loader.currentKey));
		}
	}
}
