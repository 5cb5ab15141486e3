/*
 * Computes proportional image sizes from a drawable resource's intrinsic dimensions. It either
 * returns the value or, in scaleToWidth, stores both sizes on a shared instance.
 */
package hk.talrolor;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class ImageScaler
{
    public float scaledWidth;
    public float scaledHeight;
    
    public static ImageScaler instance = null;
    
    public ImageScaler()
    {
        scaledWidth = 0;
        scaledHeight = 0;
    }
    
    /**
     * Lazily creates the shared instance that scaleToWidth results are stored on.
     */
    public static ImageScaler getInstance()
    {
        if(instance == null)
        {
            instance = new ImageScaler();
        }
        return instance;
    }
    
    /**
     * Keeps the aspect ratio: a 200x100 drawable scaled to width 300 gives scale 1.5, so
     * scaledWidth is 300 and scaledHeight is 150.
     */
    public void scaleToWidth(Activity act, int resId, float width)
    {
        Resources res = act.getResources();
        Drawable dr = res.getDrawable(resId);
        
        float height = dr.getIntrinsicHeight();
        float rawWidth = dr.getIntrinsicWidth();
        
        float scale = width/rawWidth;
        
        scaledWidth = width;
        scaledHeight = scale*height;
    }
    
    public int heightForWidth(Activity act, int resId, float width)
    {
        Resources res = act.getResources();
        Drawable dr = res.getDrawable(resId);
        
        float height = dr.getIntrinsicHeight();
        float rawWidth = dr.getIntrinsicWidth();
        
        float scale = width/rawWidth;
                
        // Truncates toward zero: a 300x200 drawable at width 100 gives 66.67, returned as 66.
        return (int)(scale*height);
    }
    
    public int widthForHeight(Activity act, int resId, float height)
    {
        Resources res = act.getResources();
        Drawable dr = res.getDrawable(resId);
        
        float rawHeight = dr.getIntrinsicHeight();
        float rawWidth = dr.getIntrinsicWidth();
        
        // The scale comes from the height: a 200x100 drawable at height 50 gives scale 0.5 and
        // width 100.
        float scale = height/rawHeight;
                
        return (int)(scale*rawWidth);
    }
    
    public float barButtonHeight = 0.0f;
    public float barButtonWidth = 0.0f;
    public float backButtonHeight = 0.0f; 
    public float backButtonWidth = 0.0f; 
    public static int gridButtonCount = 0;
}
