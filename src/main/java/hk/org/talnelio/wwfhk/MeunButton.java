/*
 * Builds one menu tile, a layout with a clickable background image, a corner badge and a subtitle,
 * sized so that three rows of tiles fit below the top bar. The constructor inflates the views,
 * creates the image loader and calls layoutButton. setJson then stores the tile's JSON, runs
 * updateContent for the badge and the text, and loads the background image. Clicks go to the one
 * static listener along with the stored JSON. MeunButtonHandler reads the message codes held here
 * and reruns layoutButton or updateContent.
 */
package hk.org.talnelio.wwfhk;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import hk.talrolor.DataLoader;
import hk.talrolor.ImageScaler;
import hk.talrolor.NoticeManager;
import hk.talrolor.ScreenInfo;
import hk.talrolor.Strings;
import hk.lantemex.ImageLoader;
import hk.net.ApiUrls;
import hk.net.HttpRequest;
import hk.net.ResponseListener;

public class MeunButton extends RelativeLayout implements View.OnClickListener, ResponseListener{           	
 
    private View view;
    private ImageView background;
    private ImageView cornerImage;
    private TextView subTitle;
    
    public float layoutWidth;
    public float layoutHeight;
    
    public float paddingHorizontal;
    public float paddingVertical;
    
    JSONObject data;
    
    // Shared by all menu buttons
    public static ButtonClickListener listener = null;
    
    public void clearImageLoader(){
    	imageLoader = null;
    }
    
    /**
     * Successful requests are only logged, and failures are ignored.
     */
    @Override
    public void onSuccess(HttpRequest request) {
        Log.d("NetworkJob", "NetworkJob:"+request);
    }


    @Override
    public void onFailure(HttpRequest request) {}
    
    /**
     * Starts at half the screen width with the 136:155 design ratio, so a width of 1080 gives 540
     * by about 474. Both sizes then shrink by 10% until three tile heights fit in the screen
     * height minus the scaled top bar height. Padding is 5% of each final size.
     */
    public void computeSize(){
    	float ratio = designHeight / designWidth;
    	layoutWidth = ScreenInfo.getInstance().getWidth() / 2;
    	layoutHeight = ratio * layoutWidth;
    	
    	//adjust by height
    	while(layoutHeight * 3 > (ScreenInfo.getInstance().getHeight() - ImageScaler.getInstance().scaledHeight)){
    		layoutWidth = layoutWidth * 0.9f;
    		layoutHeight = layoutHeight * 0.9f;    		
    	}
    	
    	paddingHorizontal = (layoutWidth * 5.0f) / 100.0f;
    	paddingVertical = (layoutHeight * 5.0f) / 100.0f;
    }
       
    /**
     * computeSize runs from scratch before the padding is subtracted, so repeated calls do not
     * shrink the tile further. The corner badge is a square one third of the padded height, with
     * integer division after the cast, so 450.1 gives 150.
     */
    public void layoutButton(){   	
    	computeSize();
    	
    	layoutWidth -= paddingHorizontal;
    	layoutHeight -= paddingVertical;
    	
        RelativeLayout.LayoutParams btnBg = (RelativeLayout.LayoutParams) background.getLayoutParams();    	
    	btnBg.width = (int) layoutWidth;
		btnBg.height = (int) layoutHeight;
		
		RelativeLayout.LayoutParams newCornerImageViewLayoutParms = (RelativeLayout.LayoutParams) cornerImage.getLayoutParams();
		newCornerImageViewLayoutParms.width = (int) layoutHeight / 3;
		newCornerImageViewLayoutParms.height = (int) layoutHeight / 3;
		
		Log.d("btnBg", "btnBg btnWidth:"+layoutWidth +" btnHeight:"+layoutHeight);
		
		subTitle.setTextColor(Color.rgb(16, 169,198));
		subTitle.setTypeface(DataLoader.typeface);
		
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) subTitle.getLayoutParams();
        p.leftMargin = (int) (layoutWidth * 5.0f / 100.0f);
        p.rightMargin = (int) (layoutWidth * 5.0f / 100.0f);
        p.bottomMargin = (int) (layoutHeight * 5.0f / 100.0f);
	}
	
	/**
	 * Field initializers, including designWidth, designHeight and the null imageLoader, run before
	 * this body. So computeSize sees the design sizes, and the loader assigned here is kept.
	 */
	public MeunButton(Context context) {
	    super(context);
	    
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		view = layoutInflater.inflate(R.layout.meunbtn_layout, this);
        background = (ImageView) view.findViewById(R.id.BgImage);
        background.setOnClickListener(this);
        
        cornerImage = (ImageView) view.findViewById(R.id.NewCornerImage);
		
		subTitle = (TextView) view.findViewById(R.id.SubTitle);
        
		// setJson uses this loader, so it must not be called after clearImageLoader.
		imageLoader = new ImageLoader(context);
		
		layoutButton();
    }
	
	MeunButtonHandler handler = new MeunButtonHandler(this);
	public int msgUpdateLayout = 0;
	public int msgUpdateData = 1;
	public int msgUnused = 2;
	
	public void updateContent(){
		// Call after setJson so that data is set. A failed text lookup is swallowed and the
		// old text is kept.
		if(NoticeManager.getInstance().shouldShow(data)){
			cornerImage.setVisibility(View.VISIBLE);
		}else{
			cornerImage.setVisibility(View.INVISIBLE);
		}
		
		try { 
			subTitle.setText(data.getString(Strings.getInstance().getTextKey()));
		} catch(Exception e) { }
	}
	
	/**
	 * The design size of the tile; only the ratio of the two values is used.
	 */
	public float designWidth = 155;
	public float designHeight = 136;
	
	public ImageLoader imageLoader = null;

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onButtonClick(data);
		}
	}
	
	public void setJson(JSONObject json){
		data = json;
		
		updateContent();	
		
		String img = null;
		try {
			img = data.getString("img");
			img = ApiUrls.getImageUrl(img);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		imageLoader.displayImage(img, background);
	}
	
	public void setListener(ButtonClickListener _listener) {
		listener = _listener;
	}
}
