/*
 * Listener for the error alert's OK button. It does nothing, so a click just closes the dialog.
 */
package hk.talrolor;

import android.content.DialogInterface;

class OkClickListener implements DialogInterface.OnClickListener
{
	final DataLoader loader;
	
	OkClickListener(DataLoader loader)
	{
		this.loader = loader;
	}
	
	public void onClick(DialogInterface dialog, int which) {}
}
