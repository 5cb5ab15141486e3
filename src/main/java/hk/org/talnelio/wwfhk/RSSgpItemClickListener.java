/*
 * Sends the tapped row's position to RSSgp.openBlock; the view and row id are not used.
 */
package hk.org.talnelio.wwfhk;

import android.view.View;
import android.widget.AdapterView;

class RSSgpItemClickListener implements AdapterView.OnItemClickListener {
	final RSSgp rssgp;
	
    RSSgpItemClickListener(RSSgp rssgp) {
    	this.rssgp = rssgp;
    }
     
	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		rssgp.openBlock(position);
	}

}
