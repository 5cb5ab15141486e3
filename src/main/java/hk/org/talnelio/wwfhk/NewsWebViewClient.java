/*
 * Routes every WebView link load to News.openLink instead of loading it in place. After each page
 * finishes, it also opens any target written after "#link=".
 */
package hk.org.talnelio.wwfhk;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class NewsWebViewClient extends WebViewClient{
	final News news;
	
    NewsWebViewClient(News news) {
    	this.news = news;
    }    	
    
    @Override
    public void onPageFinished(WebView view, String url) {
    	Log.e("Finish ", "Finish: "+url);
    	// Every page finish posts msgPageFinished, which closes the progress dialog.
    	news.handler.sendEmptyMessage(news.msgPageFinished);
    	
    	// The marker must come after the first character, so "page.html#link=abc" opens "abc".
    	if(url.indexOf("#link=") > 0){
    		int startAt = url.indexOf("#link=");
			String substr = url.substring(startAt + "#link=".length());
			
			Log.e("Load substr", "Load substr: "+substr);
			
			news.openLink(substr);
    	}
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
    	Log.e("Click ", "Click: "+url);	
    	news.openLink(url);
        return true;
    }
}
