/*
 * Lazily created singleton. Width and height are passed through from ScreenInfo's singleton, and
 * the language is read from the default locale on every call.
 */
package hk.talrolor;

import java.util.Locale;

/**
 * The device's screen size, as ScreenInfo holds it, and its language code.
 */
public class DeviceInfo
{
    private static DeviceInfo instance = null;
    
    public static DeviceInfo getInstance()
    {
        if (instance == null)
        {
            instance = new DeviceInfo();
        }
        return instance;
    }
    
    /**
     * Reports 0 until ScreenInfo.init has run.
     */
    public int getWidth()
    {
        return ScreenInfo.getInstance().getWidth();
    }
    
    public int getHeight()
    {
        return ScreenInfo.getInstance().getHeight();
    }
    
    public String getLanguage()
    {
        // Gives only the language part of the locale, such as en or zh, and leaves out any region.
        return Locale.getDefault().getLanguage();
    }
}
