/*
 * Supplies image rows for a JSON array of feed groups, one row per element. getView loads the
 * element's "img" through ImageLoader and shows a "new" corner marker when NoticeManager says so.
 * It sets the caption from a language-dependent key, then calls layoutItem. The itemWidth and
 * itemHeight fields only supply an aspect ratio; getView may change them from PageNavigator's
 * current type before layoutItem reads them, and the pixel sizes come from the screen.
 */
package hk.org.meldeto;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hk.talrolor.DeviceInfo;
import hk.talrolor.NoticeManager;
import hk.talrolor.PageNavigator;
import hk.talrolor.Strings;
import hk.lantemex.ImageLoader;
import hk.net.ApiUrls;
import hk.org.talnelio.wwfhk.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RssGpAdapter extends BaseAdapter
{
    private Activity activity;
    RssGpHandler handler = new RssGpHandler(this);
    
    
    private static LayoutInflater inflater = null;
    private final String[] titles;
    private final Context context;
    private int columns = 1;
    
    private JSONArray items;
    
    public ImageLoader imageLoader;
    
    /**
     * The default ratio is 91/135, about 0.674. For web-group or popup pages, getView sets 55/135,
     * about 0.407, and nothing here sets 91 back.
     */
    public float itemWidth = 135f;
    public float itemHeight = 91f;
    
    public RssGpAdapter(Activity activity, Context context, String[] titles, JSONArray items)
    {
        this.activity = activity;
        this.context = context;
        this.titles = titles;
        this.items = items;
        inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        imageLoader = new ImageLoader(activity.getApplicationContext());
    }
    
    public void layoutItem(View v, TextView lineText, ImageView topBarImg, ImageView img, ImageView cornerImg)
    {
        // aspect ratio from the item size fields, before the screen-based locals shadow them
        float ratio = itemHeight/itemWidth;
        
        DeviceInfo dev = DeviceInfo.getInstance();
        
        // The row box is a quarter of the screen height by 18/20 of the screen width. The image
        // takes half that width minus a tenth of the row height.
        float itemHeight = dev.getHeight()/4;
        float itemWidth = dev.getWidth()/20*18;
        float imageWidth =  itemWidth/2 - itemHeight/20*2;
        
        float imageHeight = ratio*imageWidth;
        
        // u is one eighteenth of the image height and scales every other measure. Example for
        // 720x1280 with ratio 91/135: the row is 320 by 648, image width is 324-32=292, and image
        // height is about 196.8. That gives u of about 10.9, a top bar 229 tall, a corner 65
        // square and a caption 233 wide.
        float u = imageHeight/18;
        
        int ih = (int)(21*u);
        int iw = (int)itemWidth;        
        
        RelativeLayout.LayoutParams lay = (RelativeLayout.LayoutParams)topBarImg.getLayoutParams();
        lay.height = ih;
        lay.width = iw;
        
        lay = (RelativeLayout.LayoutParams)img.getLayoutParams();
        lay.leftMargin = (int)u;
        lay.height = (int)(18*u);
        lay.width = (int)imageWidth;
        
        lay = (RelativeLayout.LayoutParams)cornerImg.getLayoutParams();
        lay.topMargin = (int)(1.5*u);
        lay.height = (int)(18*u)/3;
        lay.width = (int)(18*u)/3;
        
        RelativeLayout.LayoutParams lineLayout = (RelativeLayout.LayoutParams)lineText.getLayoutParams();
        lineLayout.leftMargin = (int)u;
        lineLayout.width = ((int)imageWidth)*80/100;
    }
    
    @Override
    public int getCount()
    {
        return items.length();
    }
    
    @Override
    public Object getItem(int p)
    {
        return p;
    }
    
    @Override
    public long getItemId(int p)
    {
        return p;
    }
    
    @Override
    public View getView(int pos, View convertView, ViewGroup parent)
    {
        View v = convertView;
        if (convertView == null)
        {
            v = inflater.inflate(R.layout.rssgp_item_layout, parent, false);
        }
        
        JSONObject ji = null;
        try
        {
            ji = items.getJSONObject(pos);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        TextView subTitleText = (TextView)v.findViewById(R.id.RSSgp_SubTitle);
        ImageView topBarImage = (ImageView)v.findViewById(R.id.RSSgp_Item_TopBarImageView);
        ImageView itemImage = (ImageView)v.findViewById(R.id.RSSgp_Item_ItemImageImageView);
        ImageView newCornerImg = (ImageView)v.findViewById(R.id.RSSgp_NewCornerImage);
        
        NoticeManager nm = NoticeManager.getInstance();
        // Visibility is set in both branches because a recycled row may still carry the previous
        // row's state.
        if (nm.shouldShow(ji))
        {
            newCornerImg.setVisibility(View.VISIBLE);
        }
        else
        {
            newCornerImg.setVisibility(View.INVISIBLE);
        }
        
        String imageUrl = null;
        try
        {
            imageUrl = ji.getString("img");
            // If "img" is missing, the URL stays null and null is passed to the loader.
            imageUrl = ApiUrls.getImageUrl(imageUrl);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        imageLoader.displayImage(imageUrl, itemImage);
        
        String subTitleStr = "";
        try
        {
            // The caption field name comes from Strings.getTextKey(). A missing key leaves a
            // recycled row's old text in place.
            subTitleStr = ji.getString(Strings.getInstance().getTextKey());
            subTitleText.setText(subTitleStr);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        PageNavigator pn = PageNavigator.getInstance();
        if (pn.type.equalsIgnoreCase(pn.typeWebGroup) ||
                pn.type.equalsIgnoreCase(pn.typePopup))
        {
            // These fields must be set before layoutItem runs, since layoutItem reads them for the
            // ratio.
            this.itemWidth = 135f;
            this.itemHeight = 55f;
        }
        else
        {
            // Other page types instead get 20dp caption text and keep the current ratio.
            subTitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        }
        
        layoutItem(v, subTitleText, topBarImage, itemImage, newCornerImg);
        
        return v;
    }
}
