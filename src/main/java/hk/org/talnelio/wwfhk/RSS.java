/*
 * Lists RSS item titles under a top bar. After the app-started check, onCreate picks the feed URL
 * with ApiUrls.getRssUrl from the link key of PageNavigator's json, registers this activity as the
 * DataLoader callback and starts the load. onResult stores the text and posts msgLoadJson.
 * parseItems builds the title array and an RssAdapter over the same item array. A tap reaches
 * openItem through RSSItemClickListener, which reads the item's link_id and asks PageNavigator to
 * open that page.
 */
package hk.org.talnelio.wwfhk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import hk.talrolor.DataLoader;
import hk.talrolor.ImageScaler;
import hk.talrolor.NoticeManager;
import hk.talrolor.PageNavigator;
import hk.talrolor.ResultCallback;
import hk.talrolor.ScreenInfo;
import hk.talrolor.Strings;
import hk.net.ApiUrls;
import hk.org.meldeto.RssAdapter;

public class RSS extends Activity implements View.OnClickListener, ResultCallback {
	
	/**
	 * Message codes passed to the handler: msgInit and msgLayout are posted from onCreate,
	 * msgLoadJson from onResult and msgToMeun from the to-menu button.
	 */
	RSSHandler handler = new RSSHandler(this);
	int msgToMeun =0;
	int msgInit =1;
	int msgLayout = 2;
	int msgLoadJson = 3;
	
	private ImageView topBarImageView;
	private Button backButton;
	private Button toMeunButton;
	
	TextView subTitle;
	
	private ListView listView;
	
	/**
	 * Item array from the last parse. openItem indexes it by list position, so its order must
	 * match the titles given to the adapter.
	 */
	private JSONArray items = null;
	
	/**
	 * Raw feed text from the last onResult.
	 */
	String json;
	
	public void goBack(){
		onBackPressed();
		finish();
	}
	
	/**
	 * Looks up the tapped item by position and opens the page named by its link_id. A missing
	 * link_id leaves linkId at 0, and 0 is still passed to openPage; an item with link_id 42 opens
	 * page 42.
	 */
	public void openItem(int position){
		JSONObject item = null;
		try {
			item = items.getJSONObject(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d( "listArray" , "listArray:" + item );
		
		int linkId =0 ;
		try {
			linkId = item.getInt( "link_id" );
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PageNavigator.getInstance().openPage(this, this, linkId);

	}
	
	public void layoutViews(){

		((RelativeLayout.LayoutParams)subTitle.getLayoutParams()).leftMargin = (int)( ScreenInfo.getInstance().getWidth() / 20 ) ;
		
		ImageScaler imageScaler = ImageScaler.getInstance() ;
		((RelativeLayout.LayoutParams)topBarImageView.getLayoutParams()).width = (int)imageScaler.scaledWidth;
		((RelativeLayout.LayoutParams)topBarImageView.getLayoutParams()).height = (int)imageScaler.scaledHeight;
		
		((RelativeLayout.LayoutParams)backButton.getLayoutParams()).width = (int)imageScaler.backButtonWidth;
		((RelativeLayout.LayoutParams)backButton.getLayoutParams()).height = (int)imageScaler.backButtonHeight;
		((RelativeLayout.LayoutParams)toMeunButton.getLayoutParams()).width = (int)imageScaler.barButtonWidth;
		((RelativeLayout.LayoutParams)toMeunButton.getLayoutParams()).height = (int)imageScaler.barButtonHeight;

	}
	
	/**
	 * Clears items first. If json does not parse or has no item array, it returns with items null
	 * and the list untouched.
	 */
	public void parseItems(){
		items = null;
		
		JSONObject root = null;
		try {
			root = new JSONObject(json);
		}
		catch ( Exception e )
		{
			return ;
		}
		
		try {
			items = root.getJSONArray("item");
		}
		catch ( JSONException e ) { e.printStackTrace(); return; }
		
		// One title per item, indexed like items; a title that cannot be read stays null in its
		// slot.
		String[] strings = new String[ items.length() ]; 
		
		for (int i = 0; i < items.length(); i++ ) {
			JSONObject itemJson = null;
			try {
				itemJson = items.getJSONObject(i) ;
			} catch (JSONException e) {
				e.printStackTrace();
			}

			String title = null;
			try {
				title = itemJson.getString("title");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			strings[i] = title;

		}
		

        // The adapter receives both the titles and the raw items, so rows and openItem refer to
        // the same array.
        RssAdapter adapter = new RssAdapter( this , this , strings , items );

		listView.setAdapter(adapter);
		listView.setTextFilterEnabled(true);

		// The listener holds this activity and is expected to route taps to openItem.
		listView.setOnItemClickListener( new RSSItemClickListener(this));
	}

	@Override
	public void onResult(String message) {
		// Stores the text and posts msgLoadJson instead of touching the list here.
		this.json = message;
		handler.sendEmptyMessage(msgLoadJson);
	}
	
	
	/**
	 * Same return-to-menu path as News: CLEAR_TOP to the existing Meun, then finish.
	 */
	public void goToMeun() {
		PageNavigator.getInstance().attachContext(this);
		Intent i = new Intent( this , Meun.class);
		i.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity( i );
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Log.d( "Check" , "Check onCreate RSS" );
		DataLoader dataLoader = DataLoader.getInstance() ;
		// Before the app has started, control goes to launchMain and no views are set up.
		if (!dataLoader.appStarted) {
			PageNavigator.getInstance().launchMain(this, this);
		}
		else {	
		
			setContentView(R.layout.rss_layout); 
			topBarImageView = (ImageView) findViewById( R.id.RSS_TopBarImageView );
		    backButton = (Button) findViewById( R.id.RSS_BackBtn );
		    toMeunButton = (Button) findViewById( R.id.RSS_ToMeunBtn );
		    backButton.setOnClickListener(this);
		    toMeunButton.setOnClickListener(this);
		    
		   
		    
		    this.subTitle = (TextView) findViewById(R.id.RSS_SubTitle);
		    
		    handler.sendEmptyMessage(msgInit);

		    listView = (ListView) findViewById(R.id.RSS_ListView);
		    
		    handler.sendEmptyMessage( msgLayout );
		    
		    // The callback is registered before the load starts so the result reaches onResult
		    // here.
		    dataLoader.setCallback(this);
		    
		    String rssType = null;
		    try {
				// If the link key is missing, rssType stays null and is passed on to getRssUrl.
				rssType = PageNavigator.getInstance().json.getString( Strings.getInstance().getLinkKey() );
			} catch (JSONException e) {
				e.printStackTrace();
			}
		    String rssUrl = ApiUrls.getRssUrl( rssType );
		    // When no URL matches the type, no load is started and the list stays empty.
		    if ( rssUrl != null )
		    	dataLoader.load( rssUrl, this);
		    PageNavigator.getInstance().dismiss();
		    
		}
		NoticeManager.getInstance().attach( this , this);
	}
	
	@Override
	public void onDestroy() {
		// Drops the parsed items with the activity.
		items = null;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if ( v == backButton)
			goBack() ;
		else if ( v == toMeunButton ) {
			// The menu button goes through the handler, while back calls goBack directly.
			handler.sendEmptyMessage( msgToMeun );
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and handled the same way as the back button.
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			goBack();
			return true;
		}
		else 
			return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onStart() {
		// Same notice reload check on start as the other screens.
		NoticeManager.getInstance().reloadIfDue();
		super.onStart();
	}

	@Override
	public void onStop() {
		// Re-attaches to NoticeManager on stop, as the other screens do.
		NoticeManager.getInstance().attach(this, this);
		super.onStop();
	}

	
	
	
}
