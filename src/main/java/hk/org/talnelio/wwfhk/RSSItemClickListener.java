/*
 * Sends the tapped row's position to RSS.openItem; the view and row id are not used.
 */
package hk.org.talnelio.wwfhk;

import android.view.View;
import android.widget.AdapterView;

class RSSItemClickListener implements AdapterView.OnItemClickListener {
	final RSS rss;
	
    RSSItemClickListener(RSS rss) {
    	this.rss = rss;
    }
     
	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		rss.openItem(position);
	}

}
