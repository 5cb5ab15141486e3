/*
 * Lists the sub-blocks held in the JSON that PageNavigator currently holds, under a top bar.
 * onCreate reads that object's "block" array, takes each title with the key from
 * Strings.getTextKey, and hands titles and blocks to an RssGpAdapter. A tap reaches openBlock
 * through RSSgpItemClickListener, which passes the chosen block to PageNavigator.openFromJson, the
 * same call Meun's grid buttons use. Unlike News and RSS, both the back button and the back key
 * post msgBack to the handler instead of calling goBack directly.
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
import hk.talrolor.ScreenInfo;
import hk.talrolor.Strings;
import hk.org.meldeto.RssGpAdapter;

public class RSSgp extends Activity implements View.OnClickListener {
	
	/**
	 * Message codes passed to the handler: msgInit and msgLayout are posted from onCreate,
	 * msgToMeun from the to-menu button, and msgBack from both the back button and the back key.
	 */
	RSSgpHandler handler = new RSSgpHandler(this);
	int msgToMeun =0;
	int msgInit =1;
	int msgLayout =2;
	int msgBack =3;
	
	private ImageView topBarImageView;
	private Button backButton;
	private Button toMeunButton;
	
	private ListView listView;
	
	/**
	 * Block array read in onCreate and kept for openBlock; list positions index into it.
	 */
	private JSONArray blocks = null ;

	TextView subTitle;

	
	public void goBack(){
		onBackPressed();
		finish();
	}
	
	/**
	 * Opens the block at the tapped position; a read error is printed and nothing opens.
	 */
	public void openBlock(int position){
		
		Log.d("_position" , "_position:" + position );
		
		try {
			PageNavigator.getInstance().openFromJson( this , this , blocks.getJSONObject( position ) );
		} catch (JSONException e) {
			e.printStackTrace();
		}	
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
		Log.d( "Check" , "Check onCreate RSSgp" );

	    DataLoader dataLoader = DataLoader.getInstance() ;
		// Same check as the other screens with the branches swapped. Views are only built once the
		// app has started.
		if (dataLoader.appStarted) {
			setContentView(R.layout.rssgp_layout); 
			topBarImageView = (ImageView) findViewById( R.id.RSSgp_TopBarImageView );
		    backButton = (Button) findViewById( R.id.RSSgp_BackBtn );
		    toMeunButton = (Button) findViewById( R.id.RSSgp_ToMeunBtn );
		    backButton.setOnClickListener(this);
		    toMeunButton.setOnClickListener(this);
		    
		    this.subTitle = (TextView) findViewById(R.id.RSSgp_SubTitle);
		    
		    handler.sendEmptyMessage(msgInit);

		    listView = (ListView) findViewById(R.id.RSSgp_ListView);
		    
		    try {
				// Read from the JSON that PageNavigator holds when this screen is created.
				blocks = PageNavigator.getInstance().json.getJSONArray("block");
			} catch (JSONException e) {
				e.printStackTrace();
			}

		    // Titles are indexed like blocks, which openBlock relies on when it maps a list
		    // position back to a block.
		    String[] strings = new String[ blocks.length() ]; 
		    
			for (int i = 0; i < blocks.length(); i++ ) {
				JSONObject itemJson = null;
				try {
					itemJson = blocks.getJSONObject(i) ;
				} catch (JSONException e) {
					e.printStackTrace();
				}

				String title = null;
				try {
					// The title field name comes from Strings rather than a fixed key; a title
					// that cannot be read stays null.
					title = itemJson.getString( Strings.getInstance().getTextKey() );
				} catch (JSONException e) {
					e.printStackTrace();
				}
				strings[i] = title;

			}

            // The adapter gets both the titles and the raw blocks.
            RssGpAdapter imageAdapter = new RssGpAdapter( this , this , strings , blocks );
			listView.setAdapter(imageAdapter);
			listView.setTextFilterEnabled(true);

			listView.setOnItemClickListener( new RSSgpItemClickListener(this));
	        
		    // Layout is posted only after the list is filled; PageNavigator's dismiss follows.
		    handler.sendEmptyMessage(msgLayout);
		    PageNavigator.getInstance().dismiss();
			
		}
		else {
			// Before the app has started, control goes to launchMain and no views are built.
			PageNavigator.getInstance().launchMain(this, this);
		}
		NoticeManager.getInstance().attach( this , this);
	}

	@Override
	public void onDestroy() {
		// Drops the block array with the activity.
		blocks = null ;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Back is routed through the handler here rather than calling goBack.
		if ( v == backButton)
			handler.sendEmptyMessage( msgBack ) ;
		else if ( v == toMeunButton ) {
			handler.sendEmptyMessage( msgToMeun );
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			// The back key is consumed and sends the same message as the back button.
			handler.sendEmptyMessage(msgBack);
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
