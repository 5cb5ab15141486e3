package hk.talrolor;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static helpers over the single preferences file "WWF_PREFERENCES".
 */
public class PrefsUtil
{
    // get shared preference object
    static public SharedPreferences getPrefs(Context context)
    {
        return context.getSharedPreferences("WWF_PREFERENCES", Context.MODE_PRIVATE);
    }

    // save string to shared preference
    static public void saveString(Context context, String key, String value)
    {
        // commit() writes synchronously, and each save uses its own editor and commit.
        getEditor(context).putString(key,value).commit();

    }
    // save boolean to shared preference
    static public void saveBoolean(Context context, String key, boolean value)
    {
        getEditor(context).putBoolean(key,value).commit();
    }

    // get shared preference editor
    static public SharedPreferences.Editor getEditor(Context context)
    {
        return getPrefs(context).edit();
    }

    // load string from shared preference
    static public String getString(Context context, String key, String defValue)
    {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getString(key,defValue);
    }

    // load boolean from shared preference
    static public boolean getBoolean(Context context, String key, boolean defValue)
    {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean(key,defValue);
    }
}
