/*
 * Passes list item clicks to the Webgp screen. Only the row position is passed on; the clicked
 * view and the row id are not used.
 */
package hk.org.talnelio.wwfhk;

import android.view.View;
import android.widget.AdapterView;

/**
 * Forwards a list row tap, by position, to Webgp.openBlock.
 */
class WebgpItemClickListener implements AdapterView.OnItemClickListener {
	final Webgp webgp;
	
    WebgpItemClickListener(Webgp webgp) {
    	this.webgp = webgp;
    }
     
	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		webgp.openBlock(position);
	}

}
