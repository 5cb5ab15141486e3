/*
 * Lazily created singleton that holds the display size in pixels. init copies widthPixels and
 * heightPixels from an activity's default display, and the getters return the stored numbers.
 */
package hk.talrolor;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels, read once from the launch screen's display.
 */
public class ScreenInfo
{
    private static ScreenInfo instance = null;
    
    private int width;
    private int height;
    
    public static ScreenInfo getInstance()
    {
        if (instance == null)
        {
            instance = new ScreenInfo();
        }
        return instance;
    }
    
    /**
     * Must run before any size is read, or both getters return 0. Calling it again overwrites both
     * values with the display's current size.
     */
    public void init(Activity activity)
    {
        DisplayMetrics metrics = new DisplayMetrics();
        // getMetrics fills in the object that is passed to it.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }
    
    public int getWidth()
    {
        return width;
    }
    
    public int getHeight()
    {
        return height;
    }
}
