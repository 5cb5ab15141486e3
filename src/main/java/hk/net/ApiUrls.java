/*
 * Builds request URLs by appending a path to baseUrl and filling the %nn and %dd placeholders with
 * an article id or a language code.
 */
package hk.net;

import hk.talrolor.AppSettings;
import hk.talrolor.DeviceInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ApiUrls
{
    static public String baseUrl = "http://apps.example/pandaChannel/";
    
    static public String jsonPath = "getjson.php";
    static public String rssPath = "getrss.php?l=";
    static public String articlePath = "webViewArticle.php?uNewsID=%nn&lang=%dd";
    static public String imagePath = "images/";
    static public String noticePath = "api/get_notice.php?d=%dd";

    
    static public String getJsonUrl()
    {
        return baseUrl + jsonPath;
    }
    
    static public String getArticleUrl(int id)
    {
        String u = articlePath;
        // Example: id 42 with language "en" yields baseUrl +
        // "webViewArticle.php?uNewsID=42&lang=en". The language comes from AppSettings here, while
        // the notice URL takes it from DeviceInfo.
        u = u.replaceAll("%nn", id+"");
        
        AppSettings setting = AppSettings.getInstance();
        u = u.replaceAll("%dd", setting.language);
        
        return baseUrl + u;
    }
    
    static public String getImageUrl(String name)
    {
        return baseUrl + imagePath + name;
    }
    
    static public String getNoticeUrl()
    {
        String u = noticePath;
        DeviceInfo info = DeviceInfo.getInstance();
        u = u.replaceAll("%dd", info.getLanguage());
        
        return baseUrl + u;
    }
    
    static public String getRssUrl(String type)
    {
        try
        {
            // Percent-encodes the feed type as UTF-8, so "a b" becomes "a+b". If encoding fails,
            // the raw type is appended.
            type = URLEncoder.encode(type, "utf-8");
        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return baseUrl + rssPath + type;
    }
}
