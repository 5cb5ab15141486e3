/*
 * Process-wide settings holder that loads and saves the first-run, language and update-time values
 * through PrefsUtil, plus boolean flags cached in memory. loadSettings or saveSettings must run
 * first, since they store the Context that readFlag and setFlagOnce use for preference access.
 */
package hk.talrolor;

import android.content.Context;

import java.util.Hashtable;

public class AppSettings
{
    public boolean firstRun;
    public String language;
    public String updateTime;
    public Context context;
    
    private final String firstRunKey = "FIRST_REG";
    private final String languageKey = "LANGUAGE";
    private final String updateTimeKey = "UPDATE_TIME";
    public final String chineseCode = "zh";    
    public final String englishCode = "en";
    
    private Hashtable flagCache = new Hashtable();
    
    private static AppSettings sInstance = null;
    
    /**
     * Lazily creates the single shared instance on the first call.
     */
    public static AppSettings getInstance()
    {
        if(sInstance == null)
        {
            sInstance = new AppSettings();
            return sInstance;
        }
        else
        {
            return sInstance;
        }        
    }
    
    // cached flag lookup, falls back to stored preferences
    public Boolean readFlag(Context context, String key)
    {
        Boolean rc = (Boolean)flagCache.get(key);
        if(rc == null)
        {
            // Stores the looked-up value, false if absent, so later reads of the same key skip
            // preferences.
            rc = PrefsUtil.getBoolean(this.context, key, false);
            flagCache.put(key, rc);
        }
        return rc;
    }
    
    public void saveSettings(Context context)
    {
        this.context = context;
        
        PrefsUtil.saveBoolean(context, firstRunKey, firstRun);
        PrefsUtil.saveString(context, languageKey, language);
        PrefsUtil.saveString(context, updateTimeKey, updateTime);
    }
    
    public void loadSettings(Context context)
    {
        this.context = context;
        
        firstRun = PrefsUtil.getBoolean(context, firstRunKey, false);
        // Defaults when nothing is stored: firstRun false, language "zh", updateTime empty.
        language = PrefsUtil.getString(context, languageKey, chineseCode);
        updateTime = PrefsUtil.getString(context, updateTimeKey, "");        
    }
    
    public void setFlagOnce(Context context, String key)
    {
        Boolean rc = readFlag(context, key);
        // Writes only while the flag is still false, so repeated calls persist true once and later
        // calls do nothing.
        if(rc == false)
        {
            flagCache.put(key, true);
            PrefsUtil.saveBoolean(this.context, key, true);
        }
    }
}
