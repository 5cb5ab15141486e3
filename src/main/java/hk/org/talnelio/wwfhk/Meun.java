/*
 * Builds the main menu: a two-column grid of buttons made from a downloaded config, under a top
 * bar holding about-us and settings buttons. onCreate registers this activity as the DataLoader
 * callback and starts the load, and onResult stores the text and posts msgConfigLoaded to the
 * handler. layoutBlocks parses that text, schedules NoticeManager reloads from the config
 * attributes, and places one MeunButton per block except the last, which the about-us button
 * opens. setupTopBar writes the bar and back button sizes into the ImageScaler singleton, where
 * News, RSS and RSSgp read them. The static blockViews list holds the built buttons across
 * instances until their owner is destroyed.
 */
package hk.org.talnelio.wwfhk;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import hk.talrolor.DataLoader;
import hk.talrolor.ImageScaler;
import hk.talrolor.NoticeManager;
import hk.talrolor.PageNavigator;
import hk.talrolor.ResultCallback;
import hk.talrolor.ScreenInfo;
import hk.net.ApiUrls;

public class Meun extends Activity implements View.OnClickListener, ResultCallback, ButtonClickListener {
	
	/**
	 * onResult posts msgConfigLoaded, onResume posts msgResume and onCreate posts msgInit; the
	 * three fields below are the message codes the handler receives.
	 */
	MeunHandler handler = new MeunHandler(this);
	public int msgConfigLoaded = 0;
	public int msgResume = 1;
	public int msgInit = 2;
	
	private ViewGroup topBarLayout;
	private ImageView topBarImageView;
    private Button aboutUsButton;
	private Button settingButton;
	private ViewGroup mainBtnLayout;
	
	/**
	 * Static, so the list is shared by every instance. onCreate clears it before the grid is
	 * rebuilt, and the onDestroy of the instance that built the buttons releases each one's image
	 * loader and empties it.
	 */
	public static ArrayList blockViews = new ArrayList();
	
	/**
	 * Raw config text from the last onResult. Until that arrives it is null, parsing fails, and
	 * layoutBlocks and the about-us click return at their parse step.
	 */
	String configJson;
	
	/**
	 * Parses configJson in three separate try blocks, so a missing push section or block array is
	 * logged without stopping the later steps. The grid's vertical centring relies on
	 * ImageScaler.scaledHeight, which setupTopBar also uses for the top bar.
	 */
	public void layoutBlocks(){
		
		JSONObject mainJson = null;
		try {
			mainJson = new JSONObject( configJson );
		}
		catch ( Exception e )
		{
			// Text that does not parse leaves the grid empty and schedules no push reload.
			return;
		}
		try {
			JSONObject configs = mainJson.getJSONObject("configs");
			JSONObject attributes = configs.getJSONObject("@attributes");
			int pushInterval = attributes.getInt( "push_interval" );
			String pushIds = attributes.getString("pushids");
			// Interval and ids come straight from the "@attributes" object of "configs"; if either
			// is missing, nothing is scheduled.
			NoticeManager.getInstance().scheduleReload( pushInterval , pushIds );
		}
		catch (Exception e) {
			Log.e("ee", "ee:" + e );
		}
		JSONArray jArray = null;
		try {
			jArray = mainJson.getJSONArray("block");
			// the last block is opened by the about-us button, so it gets no grid button
			ImageScaler.gridButtonCount = jArray.length() - 1 ;	
		}
		catch (Exception e) {
			Log.e("ee", "ee:" + e );
		}
		
				
		ImageScaler imageScaler = ImageScaler.getInstance() ;
		int blockHeight = 0;
		
		// The grid is centred in the space below the top bar, so the bar's scaled height is
		// subtracted from the screen height.
		int topBarHeight = (int)imageScaler.scaledHeight;
		// Both paddings end up holding the values of the last button built, and stay 0 when no
		// button is built.
		float paddingHorizontal =0 ;
		float paddingVertical =0 ;
		
		// The block count minus one when "block" was read.
		int len = ImageScaler.gridButtonCount ;
		// An empty block array gives a count of -1, so the loop never runs; 7 blocks give 6
		// buttons in 3 rows.
		for(int i =0 ;i < len; i++)
		{	
			MeunButton meunButton = new MeunButton(this);
			meunButton.setListener(this);
			mainBtnLayout.addView(meunButton);
			JSONObject block =null;
			
			try {
				block = (JSONObject) jArray.get(i);
			}
			catch (Exception e) {
				// A block that cannot be read ends the loop early, so later blocks get no button.
				break;
			}
			meunButton.setJson(block);
			meunButton.computeSize() ; 
			
			
			// two buttons per row: even indices on the left, odd indices on the right
			RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) meunButton.getLayoutParams();
			// Row index is i/2; for i = 3, the button sits in row 1, one button height from the
			// top.
			rl.topMargin = (int) ( ( meunButton.layoutHeight )*(i/2) );
			// Half the width left over after two buttons. On a 720-pixel screen with 300-pixel
			// buttons, gap is 60, so left buttons sit at 60 and right buttons at 720 - 60 - 300 =
			// 360.
			float gap = (ScreenInfo.getInstance().getWidth() - ( meunButton.layoutWidth*2 ))/2;
			if ( i % 2 == 0) {
				rl.leftMargin =(int) gap; 
				// Height is added only for even indices, so each row counts once; 5 buttons give 3
				// rows.
				blockHeight += meunButton.layoutHeight;
			}	
			else if( i % 2 != 0 ) {
				rl.leftMargin =(int) ( ScreenInfo.getInstance().getWidth() - gap - meunButton.layoutWidth ); 
			}

			paddingHorizontal = meunButton.paddingHorizontal;
			paddingVertical = meunButton.paddingVertical;	
			// Registered in the shared list so that onDestroy can release each button's image
			// loader.
			blockViews.add( meunButton );
		}
		
		// Space left after the top bar and all rows; it goes negative when the rows are taller
		// than the screen.
		int freeHeight = ScreenInfo.getInstance().getHeight() - topBarHeight;	
		freeHeight -= blockHeight ;
		// With a 1280-pixel screen, a 200-pixel bar and 900 pixels of rows, freeHeight is 180 and
		// the grid's top margin becomes 90 + 200 - paddingVertical.
		int mainLeft = (int)( ( paddingHorizontal ) / 2 );
		
		((RelativeLayout.LayoutParams)mainBtnLayout.getLayoutParams()).leftMargin = mainLeft ;
		
		((RelativeLayout.LayoutParams)mainBtnLayout.getLayoutParams()).topMargin = (int)( ( freeHeight /2 ) + topBarHeight - paddingVertical ) ;

	}

	@Override
	public void onResult(String message) {
		// Only stores the text and posts a message; no view is touched here.
		configJson = message;
		handler.sendEmptyMessage( msgConfigLoaded );
	}

	@Override
	public void onButtonClick( JSONObject json ) {
		// Reached both from the grid buttons, which get this activity as their listener, and from
		// the about-us button.
		PageNavigator.getInstance().openFromJson( this , this , json );
	}
	
	/**
	 * Reads aboutUsButton and settingButton, so it must run after onCreate has looked them up.
	 */
	public void setupTopBar(){
		ImageScaler imageScaler = ImageScaler.getInstance() ;

		topBarImageView = (ImageView) findViewById( R.id.Meun_TopBarImageView );
		((RelativeLayout.LayoutParams)topBarImageView.getLayoutParams()).width = (int)imageScaler.scaledWidth;
		((RelativeLayout.LayoutParams)topBarImageView.getLayoutParams()).height = (int)imageScaler.scaledHeight;
		
		// scaledHeight 200 gives barButtonHeight 140. News, RSS and RSSgp size their top-bar buttons
		// from these values.
		imageScaler.barButtonHeight = (imageScaler.scaledHeight / 20) * 14;
		// Width is taken from the info drawable's proportions at the computed height.
		imageScaler.barButtonWidth = imageScaler.widthForHeight( this , R.drawable.btn_info_portrait, imageScaler.barButtonHeight );
		
		((RelativeLayout.LayoutParams)aboutUsButton.getLayoutParams()).width = (int)imageScaler.barButtonWidth;
		((RelativeLayout.LayoutParams)aboutUsButton.getLayoutParams()).height = (int)imageScaler.barButtonHeight;
		((RelativeLayout.LayoutParams)settingButton.getLayoutParams()).width = (int)imageScaler.barButtonWidth;
		((RelativeLayout.LayoutParams)settingButton.getLayoutParams()).height = (int)imageScaler.barButtonHeight;
		
		// The back button shares the bar button height but takes its width from the back
		// drawable's proportions; News, RSS and RSSgp size their back buttons from these values.
		imageScaler.backButtonHeight = imageScaler.barButtonHeight;
		imageScaler.backButtonWidth = imageScaler.widthForHeight( this , R.drawable.btn_back_portrait , imageScaler.backButtonHeight);

	}

	@Override
	public void onClick(View v) {
		// Re-parses configJson and opens the last block; with 7 blocks that is index 6. An empty
		// array asks for index -1, which throws a JSONException that is printed, and nothing
		// opens.
		if (v == aboutUsButton ){
				JSONObject mainJson = null;
				try {
					mainJson = new JSONObject( configJson );
				}
				catch ( Exception e )
				{
					return;
				}
				JSONArray jArray = null;
				try {
					jArray = mainJson.getJSONArray("block");
				}
				catch (Exception e) {
					Log.e("ee", "ee:" + e );
					return;
				}

				try {
					onButtonClick( jArray.getJSONObject( jArray.length() - 1));
				} catch (JSONException e) {
					e.printStackTrace();
				}	
		}
		else if ( v == settingButton ){
				PageNavigator.getInstance().openSettings( this , this );
			}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView runs.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Log.d( "Check" , "Check onCreate Meun" );
		DataLoader dataLoader = DataLoader.getInstance() ;
		// Before the app has started, this screen hands off to launchMain and none of its views
		// are set up.
		if (!dataLoader.appStarted) {
			PageNavigator.getInstance().launchMain( this , this );
		}
		else {
			
			
			setContentView(R.layout.meun_layout); 
			topBarLayout = (ViewGroup) findViewById(R.id.Meun_TopBarLayout);
			topBarImageView = (ImageView) findViewById(R.id.Meun_TopBarImageView);
		    aboutUsButton = (Button) findViewById( R.id.Meun_AboutUsBtn );
			settingButton = (Button) findViewById( R.id.Meun_SettingBtn );
			aboutUsButton.setOnClickListener(this);
			settingButton.setOnClickListener(this);
			
			// The static list may still hold buttons from an earlier instance, so it is emptied
			// before this instance's grid is built.
			blockViews.clear();
			mainBtnLayout = (ViewGroup) findViewById(R.id.Meun_MainBtnLayout);
			
			// The callback is set before the load starts, so the result reaches onResult on this
			// instance.
			dataLoader.setCallback( this );
			dataLoader.load( ApiUrls.getJsonUrl() , this );
			
			handler.sendEmptyMessage( msgInit );
			PageNavigator.getInstance().dismiss();
		}
		// Runs in both branches, including the launchMain hand-off.
		NoticeManager.getInstance().attach( this , this);
	}

	@Override
	public void onDestroy() {
		
		// Buttons are released only when the first one belongs to this instance, so destroying an
		// older menu does not clear a grid that a newer one has built.
		if ( !blockViews.isEmpty() && ((View) blockViews.get(0)).getContext() == this ) {
			for ( int i = 0;i < blockViews.size() ; i++ ){
				MeunButton mBtn = (MeunButton) blockViews.get(i);
				mBtn.clearImageLoader() ;
			}
			blockViews.clear();
		}
		super.onDestroy();
	}


	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	

	@Override
	public void onResume() {
		// msgResume is posted before super.onResume, but the handler only receives it later.
		handler.sendEmptyMessage( msgResume );
		super.onResume();

	}

	@Override
	public void onStart() {
		// Every start gives NoticeManager a chance to reload when its interval has passed.
		NoticeManager.getInstance().reloadIfDue();
		super.onStart();
	}

	@Override
	public void onStop() {
		// Re-attaches on stop as well as in onCreate.
		NoticeManager.getInstance().attach(this, this);
		super.onStop();
	}

	
	
}
