/*
 * Group screen built from the page JSON held by PageNavigator. It shows a hero image and text
 * sized from the screen width, and a list of the JSON's "block" entries titled in the current
 * language. onCreate reads the blocks into titles and queues msgLoadList for WebgpHandler.
 * openBlock marks a block's push notice read and opens it through PageNavigator. The back button
 * leaves at once, while the menu button queues msgGoMenu.
 */
package hk.org.talnelio.wwfhk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import hk.lantemex.ImageLoader;
import hk.net.ApiUrls;
import hk.org.meldeto.RssGpAdapter;

public class Webgp extends Activity implements View.OnClickListener{
	/**
	 * Created in onCreate from the application context and used for the hero image.
	 */
	public ImageLoader imageLoader;

    private ImageView topBarImage;
    private Button backButton;
    private Button toMenuButton;
    
    private ImageView heroImage;
    private TextView subTitle;
    
    private ImageView blackImage;
    private TextView heroInfo;
    
    private ImageView heroBottomImage;
    
    private String[] titles;
    
    /**
     * Default back handling, then finish.
     */
    public void goBack(){
    	onBackPressed();
    	finish();
    }
    
    /**
     * The position indexes blocks, which is in the same order as the titles given to the list
     * adapter. A failed lookup skips marking the block read; the open's own lookup then fails and
     * is logged.
     */
    public void openBlock(int position){
    	Log.d("_position", "_position:"+position);
    	
    	JSONObject block = null;
    	try {
			block = blocks.getJSONObject(position);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
    	if(block != null) NoticeManager.getInstance().markPushRead(block);
    	
    	try {
			PageNavigator.getInstance().openFromJson(this, this, blocks.getJSONObject(position));
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * The hero height follows the drawable's aspect at screen width, and the black panel is one
     * third of it. A 640 by 400 drawable on width 1080 gives a ratio of 1.6875, a hero of 675 and
     * a panel of 225.
     */
    public void layoutViews(){
    	Drawable d = this.getResources().getDrawable(R.drawable.hero_aboutwwf);
    	float scaleRatio = ScreenInfo.getInstance().getWidth() / (float) d.getIntrinsicWidth();
    	float heroHeight = d.getIntrinsicHeight() * scaleRatio;
    	float backgroundHeight = heroHeight / 3;
    	
        RelativeLayout.LayoutParams p = ((RelativeLayout.LayoutParams)heroImage.getLayoutParams());
        p.height = (int) heroHeight;
        // If "hero" is missing, img stays null and displayImage is still called with it.
        String img = null;
        try {
        	img = PageNavigator.getInstance().json.getString("hero");
        	img = ApiUrls.getImageUrl(img);        	
		} catch (JSONException e) {
			e.printStackTrace();
		}imageLoader.displayImage(img, heroImage);
        
        p = ((RelativeLayout.LayoutParams)blackImage.getLayoutParams());
        p.height = (int) backgroundHeight;
    
        // The side margin comes from the drawable's own width, not the screen width, so 640 gives
        // 16 here.
        float side = d.getIntrinsicWidth() / 40.0f;
        
        subTitle.setTextColor(Color.rgb(16, 169,198));
        subTitle.setTypeface(DataLoader.typeface);
        
        try {
        	subTitle.setText(PageNavigator.getInstance().json.getString(Strings.getInstance().getTextKey()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
        p = ((RelativeLayout.LayoutParams)subTitle.getLayoutParams());
        p.leftMargin = (int) side;
        
        p = ((RelativeLayout.LayoutParams)heroInfo.getLayoutParams());
        // With those numbers the width is 1080 minus 51.2, so 1028, and the height is 225 minus a
        // tenth, so 202.
        p.width = (int) (ScreenInfo.getInstance().getWidth() - d.getIntrinsicWidth() / 25.0f * 2);
        p.height = (int) (backgroundHeight - backgroundHeight / 20 * 2);
        
        try {
        	heroInfo.setText(PageNavigator.getInstance().json.getString(Strings.getInstance().getDescKey()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
        // The bar sizes come from the shared ImageScaler, as on the other screens.
        ImageScaler is = ImageScaler.getInstance();
        p = ((RelativeLayout.LayoutParams)topBarImage.getLayoutParams());
        p.width = (int) is.scaledWidth;
        p.height = (int) is.scaledHeight;        
       
        p = ((RelativeLayout.LayoutParams)backButton.getLayoutParams());
        p.width = (int) is.backButtonWidth;
        p.height = (int) is.backButtonHeight;
               
        p = ((RelativeLayout.LayoutParams)toMenuButton.getLayoutParams());
        p.width = (int) is.barButtonWidth;
        p.height = (int) is.barButtonHeight;
        
        p = ((RelativeLayout.LayoutParams)heroBottomImage.getLayoutParams());
        // Eight tenths of the screen width, so 864 at width 1080.
        p.width = ScreenInfo.getInstance().getWidth() / 10 * 8;
    }
    
    /**
     * Attaches navigation to this screen first. The flags reuse a Meun already in the back stack
     * and close the screens above it.
     */
    public void goToMenu(){
    	PageNavigator.getInstance().attachContext(this);
    	Intent intent = new Intent(this, Meun.class);
    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);  
    	startActivity(intent);	
    	finish();
    }

    WebgpHandler handler = new WebgpHandler(this);
    
    int msgGoMenu = 0;
    int msgLoadList = 1;    
    int msgResume = 2;
    
    private JSONArray blocks = null;
    
    /**
     * Gives the adapter the same titles and blocks, so list positions match the index used by
     * openBlock.
     */
    public void setupList(){
    	listView.clearFocus();    	 
    	listView.setAdapter(new RssGpAdapter(this,this, titles, blocks));
    	listView.setTextFilterEnabled(true);
		listView.setOnItemClickListener(new WebgpItemClickListener(this));
    }
    
    private ListView listView = null;
    
    @Override
    public void onClick(View v) {
    	// The menu button goes through the handler queue, while back acts at once.
    	if(v == backButton){
    		goBack();
    	} else if(v == toMenuButton){
    		handler.sendEmptyMessage(msgGoMenu);
    	}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Log.d("Check", "Check onCreate Webgp");
        
        // As in Setting, the screen is built only after the start screen has run; otherwise the
        // user is sent to the main screen.
        if(DataLoader.getInstance().appStarted == false){
        	PageNavigator.getInstance().launchMain(this, this);
        } else {
            this.setContentView(R.layout.webgp_layout);
            imageLoader=new ImageLoader(getApplicationContext());
            topBarImage = ((ImageView)findViewById(R.id.Webgp_TopBarImageView));
            
            backButton = ((Button)findViewById(R.id.Webgp_BackBtn));
            backButton.setOnClickListener(this);
            
            toMenuButton = ((Button)findViewById(R.id.Webgp_ToMeunBtn));  
            toMenuButton.setOnClickListener(this);
            
            heroImage = (ImageView)findViewById(R.id.Webgp_HeroImageView);
            subTitle = (TextView)findViewById(R.id.Webgp_SubTitle);
            
            blackImage = (ImageView)findViewById(R.id.Webgp_BlackImageView); 
            
            heroInfo = (TextView)findViewById(R.id.Webgp_HeroInformationTextView);
            
            heroBottomImage = (ImageView)findViewById(R.id.Webgp_HeroBottomImageView);
            
            listView = ((ListView)findViewById(R.id.Webgp_ListView));
                    
            try {
    			blocks = PageNavigator.getInstance().json.getJSONArray("block");
    		} catch (JSONException e1) {
    			e1.printStackTrace();
    		};        
            
            // One title per block, read with the language's text key; a block without that key
            // leaves its title null.
            titles = new String[blocks.length()];
            
            for(int i=0; i< blocks.length(); i++){
            	JSONObject block = null;
            	try {
    				block = blocks.getJSONObject(i);
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
            	
                try {
                	titles[i] = block.getString(Strings.getInstance().getTextKey());
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
            }
            
            // Queued, so it is handled after onCreate returns.
            handler.sendEmptyMessage(msgLoadList);

            PageNavigator.getInstance().dismiss();
        }
        // Attached in both branches, and again in onStop.
        NoticeManager.getInstance().attach(this, this);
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
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
	    // The back key goes through goBack and is consumed.
	    if(keyCode == KeyEvent.KEYCODE_BACK){
	    	goBack();
	    	return true;
	    }
	    	
	    return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy(){
    	// Drops the arrays before the default teardown.
    	titles = null;
    	blocks = null;
    	super.onDestroy();    	
    }

    @Override
    public void onResume() {
      // Queued before the default resume handling, so it is handled after onResume returns.
      handler.sendEmptyMessage(msgResume);
      super.onResume();
    }
    
}
