/*
 * Shows a web page under a top bar with back and to-menu buttons. After the same app-started check
 * as the other screens, onCreate configures a WebView and loads PageNavigator's stored url when
 * its position is 0, or the article URL for that position otherwise. It then posts msgShowProgress
 * and msgLayout to the handler. layoutViews sizes the bar from the values Meun.setupTopBar stored
 * in ImageScaler. goToMeun returns to an existing Meun through CLEAR_TOP and finishes this screen.
 */
package hk.org.talnelio.wwfhk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import hk.talrolor.DataLoader;
import hk.talrolor.ImageScaler;
import hk.talrolor.NoticeManager;
import hk.talrolor.PageNavigator;
import hk.net.ApiUrls;

public class News extends Activity implements View.OnClickListener {
	
	/**
	 * Message codes passed to the handler; msgToMeun comes from the to-menu button and the other
	 * three are posted from onCreate.
	 */
	NewsHandler handler = new NewsHandler(this);
	int msgToMeun =0;
	int msgShowProgress =1;
	int msgPageFinished = 2 ;
	int msgLayout = 3 ;
	
	/**
	 * At most one dialog is kept: showProgress dismisses the previous one before creating another,
	 * and onDestroy dismisses whatever is left.
	 */
	ProgressDialog progressDialog ;
	
	private ImageView topBarImageView;
	private Button backButton;
	private Button toMeunButton;
	
	private WebView webView;
	
	/**
	 * Built with this activity when the instance is created, so each News screen has its own
	 * client.
	 */
	WebViewClient webViewClient = new NewsWebViewClient( this );

	/**
	 * Both the on-screen back button and the back key end here; finish() follows the platform back
	 * handling.
	 */
	public void goBack(){
		onBackPressed();
		finish();
	}
	
	public void openLink(String url){
		PageNavigator.getInstance().openPopup(this, this, url);
	}
	
	/**
	 * Needs the view lookups done in onCreate and the ImageScaler sizes filled in by
	 * Meun.setupTopBar.
	 */
	public void layoutViews(){

		
		ImageScaler imageScaler = ImageScaler.getInstance() ;
		((RelativeLayout.LayoutParams)topBarImageView.getLayoutParams()).width = (int)imageScaler.scaledWidth;
		((RelativeLayout.LayoutParams)topBarImageView.getLayoutParams()).height = (int)imageScaler.scaledHeight;
		
		((RelativeLayout.LayoutParams)backButton.getLayoutParams()).width = (int)imageScaler.backButtonWidth;
		((RelativeLayout.LayoutParams)backButton.getLayoutParams()).height = (int)imageScaler.backButtonHeight;
		((RelativeLayout.LayoutParams)toMeunButton.getLayoutParams()).width = (int)imageScaler.barButtonWidth;
		((RelativeLayout.LayoutParams)toMeunButton.getLayoutParams()).height = (int)imageScaler.barButtonHeight;

	}
	
	/**
	 * A dialog that is already showing is hidden, dismissed and dropped before the new one is
	 * shown, so a second call does not stack dialogs.
	 */
	public void showProgress() {
		if ( progressDialog != null ){
			progressDialog.hide();
			progressDialog.dismiss();
			progressDialog = null;
		}
		progressDialog = new ProgressDialog( this );
		// Not cancelable, so the user cannot close it with back while the page loads.
		progressDialog.setCancelable( false );
		progressDialog.setMessage("Loading ....");
		progressDialog.show();
	}
	
	/**
	 * CLEAR_TOP brings the existing menu forward and removes the screens above it; this activity
	 * is finished as well.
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
		Log.d( "Check" , "Check onCreate News" );
		DataLoader dataLoader = DataLoader.getInstance() ;
		// Before the app has started, control goes to launchMain and no views, WebView or messages
		// are set up.
		if (!dataLoader.appStarted) {
			PageNavigator.getInstance().launchMain(this, this);
		}
		else {
		
			setContentView(R.layout.news_layout); 
			topBarImageView = (ImageView) findViewById(R.id.News_TopBarImageView);
		    backButton = (Button) findViewById( R.id.News_BackBtn );
		    toMeunButton = (Button) findViewById( R.id.News_ToMeunBtn );
		    backButton.setOnClickListener(this);
		    toMeunButton.setOnClickListener(this);
		    
		    this.webView = (WebView) findViewById(R.id.News_WedView);

		    // JavaScript and script-opened windows are enabled and zoom is turned off for the
		    // loaded page.
		    this.webView.getSettings().setJavaScriptEnabled(true);
		    this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		    this.webView.getSettings().setPluginsEnabled(true);
		    this.webView.getSettings().setSupportZoom(false);

		    this.webView.setWebViewClient(this.webViewClient);
		    
		    String urlSet = null;
		    // Position 0 means a direct url stored in PageNavigator; any other value, for example
		    // 12, loads ApiUrls.getArticleUrl(12).
		    if ( PageNavigator.getInstance().position == 0) {
		    	urlSet = PageNavigator.getInstance().url ;
		    }
		    else {
		    	urlSet = ApiUrls.getArticleUrl(PageNavigator.getInstance().position);
		    }

		    this.webView.loadUrl( urlSet );
		    
		    // The progress message is queued ahead of the layout message, so it is handled first.
		    handler.sendEmptyMessage(msgShowProgress);
		    handler.sendEmptyMessage(msgLayout);
		    PageNavigator.getInstance().dismiss();
		}
		NoticeManager.getInstance().attach( this , this);
	}

	@Override
	public void onDestroy() {
		// The dialog is dismissed so it does not outlive the activity's window.
		if ( progressDialog != null )
			progressDialog.dismiss();
		progressDialog = null;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if ( v == backButton)
			goBack() ;
		else if ( v == toMeunButton ) {
			// Unlike back, the menu navigation goes through the handler.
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
