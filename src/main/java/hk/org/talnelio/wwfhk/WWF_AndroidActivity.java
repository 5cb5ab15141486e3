/*
 * Start screen. onCreate marks the app started, reads the screen size and saved settings, and
 * loads the shared typeface. It then queues msgShowMenu for WWFHandler if firstRun is already
 * true, and msgShowLanguage otherwise. Tapping a language saves it and reloads data through
 * DataLoader with this activity as the callback, and onResult queues msgLoadFinished. openMenu
 * sets firstRun to true, so later starts queue msgShowMenu, and then it opens Meun and finishes.
 */
package hk.org.talnelio.wwfhk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import hk.talrolor.AppSettings;
import hk.talrolor.DataLoader;
import hk.talrolor.ImageScaler;
import hk.talrolor.PageNavigator;
import hk.talrolor.ResultCallback;
import hk.talrolor.ScreenInfo;
import hk.net.ApiUrls;

public class WWF_AndroidActivity extends Activity implements View.OnClickListener,ResultCallback{
	final int msgShowLanguage = 0;
	final int msgShowMenu = 1;
	final int msgLoadFinished = 2;
	
    ViewGroup languageLayout;
    WWFHandler handler = new WWFHandler(this);
     
    private Button engButton;
    private Button zhButton;
    ImageView loadingImage;
    
    /**
     * Loads from the URL given by ApiUrls.getJsonUrl with this activity as the callback, so
     * completion arrives in onResult.
     */
    final void reloadLanguage(){
		DataLoader dl = DataLoader.getInstance();
		dl.setCallback(this);
		dl.load(ApiUrls.getJsonUrl(), this);
    }
    
    public void openMenu(){
		ImageScaler is = ImageScaler.getInstance();
		// Scales the top bar drawable to the screen width in the shared ImageScaler, whose sizes
		// later screens read for their top bars.
		is.scaleToWidth(this, R.drawable.menu_portrait, ScreenInfo.getInstance().getWidth());
    
		AppSettings.getInstance().firstRun = true;
		AppSettings.getInstance().saveSettings(this);
		
		startActivity(new Intent(this, Meun.class));	
		finish();
    }
    
	@Override
	public void onResult(String resultString) {
		handler.sendEmptyMessage(msgLoadFinished);
	}
	
	public void layoutButtons(){
		ImageScaler is = ImageScaler.getInstance();
		// At width 1080, half is 540 and eight tenths of that is 432. The height follows the
		// English button drawable's aspect, and both buttons share this size.
		float buttonWidth = (ScreenInfo.getInstance().getWidth() / 2) / 10 * 8;
		float buttonHeight = is.heightForWidth(this, R.drawable.btn_lang_en, buttonWidth);

		((LinearLayout.LayoutParams)engButton.getLayoutParams()).width = (int)buttonWidth;
		((LinearLayout.LayoutParams)engButton.getLayoutParams()).height = (int)buttonHeight;
		
		((LinearLayout.LayoutParams)zhButton.getLayoutParams()).width = (int)buttonWidth;
		((LinearLayout.LayoutParams)zhButton.getLayoutParams()).height = (int)buttonHeight;

	}
  
	@Override
	public void onClick(View v) {
		if(v == engButton){	
			AppSettings.getInstance().language = AppSettings.getInstance().englishCode;
			AppSettings.getInstance().saveSettings(this);
			reloadLanguage();			
		}else if(v == zhButton){
			AppSettings.getInstance().language = AppSettings.getInstance().chineseCode;
			AppSettings.getInstance().saveSettings(this);
			reloadLanguage();	
		}	
		
		// This runs for every click, even one on neither button.
		PageNavigator.getInstance().attachContext(this);
	}
     
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.main);    	
        // Other screens check this flag and call launchMain while it is false.
        DataLoader.getInstance().appStarted = true;
        ScreenInfo.getInstance().init(this);
        AppSettings.getInstance().loadSettings(this);
        
    	languageLayout = (ViewGroup)findViewById(R.id.Start_Language_Layout);    	
    
    	engButton = (Button)findViewById(R.id.Eng_Btn);
    	zhButton = (Button)findViewById(R.id.Zh_Btn);
    	
    	loadingImage = (ImageView)findViewById(R.id.LoadingImageView);
    	
    	engButton.setOnClickListener(this);
    	zhButton.setOnClickListener(this);
    	
    	// Stored in a static field that tiles and subtitles on other screens read.
    	DataLoader.typeface = Typeface.createFromAsset(getAssets(), "fonts/WWF.otf");
    	
        if(AppSettings.getInstance().firstRun == false){
        	handler.sendEmptyMessage(msgShowLanguage);  	
        }else{
        	handler.sendEmptyMessage(msgShowMenu);  
        }
		
		Log.d("Check", "Check onCreate WWF_AndroidActivity");
    }
}
