/*
 * Language settings screen. onCreate sends the user to the main screen if the app has not started.
 * Otherwise it wires the back button and the two language images, then queues two messages for
 * SettingHandler. Tapping a language stores the code, saves it and queues updateMessage again.
 * refreshLanguage sets the texts and which image shows as pressed, and layoutViews sizes the views
 * from the screen width and the shared ImageScaler.
 */
package hk.org.talnelio.wwfhk;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hk.talrolor.AppSettings;
import hk.talrolor.DataLoader;
import hk.talrolor.ImageScaler;
import hk.talrolor.NoticeManager;
import hk.talrolor.PageNavigator;
import hk.talrolor.ScreenInfo;
import hk.talrolor.Strings;

public class Setting extends Activity implements View.OnClickListener{

    private ImageView topBarImage;
    private Button backButton;
    
    private TextView subTitle;  
    private TextView title;
    
    private ImageView engImage;
    private ImageView zhImage;

    /**
     * Runs the default back handling and then finishes this activity.
     */
    public void goBack(){
    	onBackPressed();
    	finish();
    }
    
	/**
	 * The margin is one twentieth of the screen width, and each language image fills half of the
	 * rest with its drawable's aspect kept. At width 1080 the side is 54 and the button width 486,
	 * so a 200 by 80 drawable becomes 486 by 194.
	 */
	public void layoutViews(){
    	float side = ScreenInfo.getInstance().getWidth() / 20;
    	
    	subTitle.setTextColor(Color.rgb(16, 169,198));
        subTitle.setTypeface(DataLoader.typeface);
        
        RelativeLayout.LayoutParams p = ((RelativeLayout.LayoutParams)subTitle.getLayoutParams());
        p.leftMargin = (int)side;       
        
        p = ((RelativeLayout.LayoutParams)title.getLayoutParams());
        p.leftMargin = (int)side;     

        float buttonWidth = (ScreenInfo.getInstance().getWidth() - side * 2) / 2;
        Drawable d = this.getResources().getDrawable(R.drawable.eng_btn);
    	float imageHeight = d.getIntrinsicHeight();
    	float scaleRatio = buttonWidth / d.getIntrinsicWidth();
    	((LinearLayout.LayoutParams)engImage.getLayoutParams()).width = (int) buttonWidth;
    	((LinearLayout.LayoutParams)engImage.getLayoutParams()).height = (int) (imageHeight * scaleRatio);
    	
    	d = this.getResources().getDrawable(R.drawable.zh_btn);
    	imageHeight = d.getIntrinsicHeight();
    	scaleRatio = buttonWidth / d.getIntrinsicWidth();
    	((LinearLayout.LayoutParams)zhImage.getLayoutParams()).width = (int) buttonWidth;
    	((LinearLayout.LayoutParams)zhImage.getLayoutParams()).height = (int) (imageHeight * scaleRatio);

        
        // The top bar and back button take the sizes already held by the shared ImageScaler, the
        // same values Webgp uses.
        ImageScaler is = ImageScaler.getInstance();
        p = ((RelativeLayout.LayoutParams)topBarImage.getLayoutParams());
        p.width = (int) is.scaledWidth;
        p.height = (int) is.scaledHeight;        
       
        p = ((RelativeLayout.LayoutParams)backButton.getLayoutParams());
        p.width = (int) is.backButtonWidth;
        p.height = (int) is.backButtonHeight;
    }
    
	public void refreshLanguage(){
    	subTitle.setText(Strings.getInstance().getSettingTitle());
    	title.setText(Strings.getInstance().getLanguageLabel());
    	
        // If the language matches neither code, both images keep their current backgrounds.
        if(AppSettings.getInstance().language.equalsIgnoreCase(AppSettings.getInstance().chineseCode)){
        	engImage.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.eng_btn)); 
        	zhImage.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.zh_btn_press)); 
        }else if(AppSettings.getInstance().language.equalsIgnoreCase(AppSettings.getInstance().englishCode)){
        	engImage.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.eng_btn_press)); 
        	zhImage.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.zh_btn)); 
        }
    }
    
    SettingHandler handler = new SettingHandler(this);
    /**
     * Message codes sent to handler: init only from onCreate, and update from onCreate and after
     * each language tap.
     */
    int initMessage = 0;
    int updateMessage = 1;
    
    @Override
    public void onClick(View v) {
    	// A language tap changes the shared setting and saves it before queuing the update, so the
    	// saved choice is in place when the update runs.
    	if(v == backButton){
    		goBack();
    	} else if(v == engImage){
    		AppSettings.getInstance().language = AppSettings.getInstance().englishCode;
    		AppSettings.getInstance().saveSettings(this);
    		handler.sendEmptyMessage(updateMessage);
    	} else if(v == zhImage){
    		AppSettings.getInstance().language = AppSettings.getInstance().chineseCode;
    		AppSettings.getInstance().saveSettings(this);
    		handler.sendEmptyMessage(updateMessage);
    	}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Log.d("Check", "Check onCreate Setting");
        
        // appStarted is set true only in WWF_AndroidActivity.onCreate. While it is false, this
        // screen is not built and the user is sent to the main screen.
        if(DataLoader.getInstance().appStarted == false){
        	PageNavigator.getInstance().launchMain(this, this);
        } else {
            // Views and listeners are set only in this branch; when the app has not started they
            // stay null and no messages are queued.
            this.setContentView(R.layout.setting_layout);
            Log.d("Check", "Check onCreate Setting");
            
            topBarImage = ((ImageView)findViewById(R.id.Setting_TopBarImageView));
            
            backButton = ((Button)findViewById(R.id.Setting_BackBtn));
            backButton.setOnClickListener(this);
                     
            subTitle = (TextView)findViewById(R.id.Setting_SubTitle);
            title = (TextView)findViewById(R.id.Setting_Title);  
            
            engImage = (ImageView)findViewById(R.id.Setting_EngImageView);
            zhImage = (ImageView)findViewById(R.id.Setting_ZhImageView);
            
            engImage.setOnClickListener(this);
            zhImage.setOnClickListener(this);
    		
            handler.sendEmptyMessage(initMessage);
            handler.sendEmptyMessage(updateMessage);
            PageNavigator.getInstance().dismiss();
        }
        // NoticeManager is attached in both branches, and again in onStop.
        NoticeManager.getInstance().attach(this, this);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
    	// The back key goes through goBack and is consumed; other keys get the default handling.
    	if(keyCode == KeyEvent.KEYCODE_BACK){
    		goBack();
    		return true;
    	}
    	
    	return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onDestroy(){
    	super.onDestroy();    	
    }
    
    @Override
    public void onStart(){
    	// Due notices are reloaded before the default start handling.
    	NoticeManager.getInstance().reloadIfDue();
    	super.onStart();
    }
    
    @Override
    public void onStop(){
    	NoticeManager.getInstance().attach(this, this);
		super.onStop();
    }
}
