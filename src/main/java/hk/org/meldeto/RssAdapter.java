/*
 * Supplies list rows for a JSON array of feed entries, one row per array element. getView reuses
 * or inflates a row and fills its title and date from the element's "title" and "date" strings.
 * layoutItem then sizes the row from the screen dimensions given by DeviceInfo.
 */
package hk.org.meldeto;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hk.talrolor.DeviceInfo;
import hk.org.talnelio.wwfhk.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RssAdapter extends BaseAdapter
{
    /**
     * This field is static, so each new adapter replaces the inflater that every instance uses.
     */
    private static LayoutInflater inflater = null;
    private JSONArray items;
    
    
    public RssAdapter(Activity activity, Context context, String[] titles, JSONArray items)
    {
        this.items = items;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    public void layoutItem(ImageView bgImg, TextView subTitle, TextView dateStr)
    {
        // Sizes one row: the background image is a fifth of the screen height tall, and both text
        // views are 18/20 of the screen width. Example for a 720x1280 screen: row height 256, text
        // width 648.
        int textColor = Color.rgb(16, 169, 198);
        subTitle.setTextColor(textColor);
        
        DeviceInfo dev = DeviceInfo.getInstance();
        
        float itemHeight = dev.getHeight()/5;
        float itemWidth = dev.getWidth()/20*18;
        
        RelativeLayout.LayoutParams imgLayout = (RelativeLayout.LayoutParams)bgImg.getLayoutParams();
        imgLayout.height = (int)itemHeight;
        
        RelativeLayout.LayoutParams lineLayout = (RelativeLayout.LayoutParams)subTitle.getLayoutParams();
        lineLayout.width = (int)itemWidth;
        
        
        lineLayout = (RelativeLayout.LayoutParams)dateStr.getLayoutParams();
        lineLayout.width = (int)itemWidth;
        
        lineLayout = (RelativeLayout.LayoutParams)subTitle.getLayoutParams();
        // The cast applies before the division, so 256 is integer-divided by 6 to give 42. The
        // bottom margin divides first instead: 256/5 = 51.2, giving 51.
        lineLayout.topMargin = (int)itemHeight/6;
        
        lineLayout = (RelativeLayout.LayoutParams)dateStr.getLayoutParams();
        lineLayout.bottomMargin = (int)(itemHeight/5);
    }
    
    @Override
    public int getCount()
    {
        return items.length();
    }

    @Override
    public Object getItem(int pos)
    {
        // Returns the position itself, not the JSON entry, so callers needing the data must read
        // items directly.
        return pos;
    }

    @Override
    public long getItemId(int pos)
    {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent)
    {
        View v = convertView;
        if (convertView == null)
        {
            // Inflates only when there is no recycled row. Reused rows are refilled and laid out
            // again below.
            v = inflater.inflate(R.layout.rss_item_layout, parent, false);
        }
        
        
        JSONObject ji = null;
        try
        {
            ji = items.getJSONObject(pos);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        ImageView bgImg = (ImageView)v.findViewById(R.id.RSS_Item_BgImageView);
        TextView subTitle = (TextView)v.findViewById(R.id.RSS_Item_SubTitle);
        TextView dateStr = (TextView)v.findViewById(R.id.RSS_Item_Date);
        
        
        try
        {
            subTitle.setText(ji.getString("title"));
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        try
        {
            dateStr.setText(ji.getString("date"));
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        layoutItem(bgImg, subTitle, dateStr);
        
        return v;
    }
}
