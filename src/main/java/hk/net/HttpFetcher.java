/*
 * Downloads a request's URL on whatever thread runs it, as a GET or as a form POST, and stores the
 * body bytes in the request. run() adds a URL scheme if needed and picks the path from
 * request.method. Each path fills request.data before calling request.callback on that same
 * thread. Callers must set url, method, callback and, for posts, params before starting it.
 */
package hk.net;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpFetcher implements Runnable
{
    private HttpRequest request;
    /**
     * Ten seconds to connect, and to each socket read.
     */
    private int timeoutMillis = 10000;
    
    public HttpFetcher(HttpRequest request)
    {
        this.request = request;
    }
    
    private void downloadGet()
    {
        HttpURLConnection connection = null;
        
        try
        {
            URL url = new URL(request.url);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("accept", "*/*");
            
            // Records the HTTP status so listeners can read it. For a status of 400 or above,
            // getInputStream throws, so the catch runs onFailure with responseCode already set.
            request.responseCode = connection.getResponseCode();
                            
            connection.connect();
        
            InputStream is = connection.getInputStream();
            // Reads in 100 KiB chunks into a growing buffer until read returns -1, so the whole
            // body is held in memory before the callback runs.
            byte[] temp = new byte[100*1024];
            int rlen = 0;
        
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
        
            while ((rlen = is.read(temp, 0, temp.length)) != -1)
            {
                baos.write(temp, 0, rlen);
            }
            
            request.data = baos.toByteArray();
            
            connection.disconnect();
            is.close();
            
            request.callback.onSuccess(request);
        }
        catch (IOException e)
        {        
            Log.e("ee", "ee:" + e.getMessage());
            if (connection != null)
                connection.disconnect();
            // Any I/O error, including a connect or read timeout after 10 s, disconnects and
            // reports failure. In that case request.data keeps its previous value.
            request.callback.onFailure(request);
        }
    }
    
    private void postForm()
    {
        HttpClient client = null;
        try
        {
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutMillis);
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutMillis);
            client = new DefaultHttpClient(httpParameters);
            
            HttpPost post = new HttpPost(request.url);
            post.setEntity(new UrlEncodedFormEntity(request.params));
            HttpResponse response = client.execute(post);
            
            InputStream is = response.getEntity().getContent();

            byte[] temp = new byte[100*1024];
            int rlen = 0;
        
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
        
            while ((rlen = is.read(temp, 0, temp.length)) != -1)
            {
                baos.write(temp, 0, rlen);
            }
            
            request.data = baos.toByteArray();
            
            is.close();
            
            request.callback.onSuccess(request);
        }
        catch (Exception e)
        {        
            // The catch covers every Exception, so a runtime exception thrown inside onSuccess
            // also leads to onFailure for the same request.
            e.printStackTrace();
            request.callback.onFailure(request);
        }
        // The client's connection manager is shut down after both success and failure, once the
        // callback has returned.
        if (client != null)
            client.getConnectionManager().shutdown();
    }

    @Override
    public void run()
    {
        if(!request.url.startsWith("http://"))
        {
            request.url = "http://" + request.url;
        }
        
        // method 1 posts the form params, anything else is a plain GET
        if(request.method == 1)
        {
            postForm();
        }
        else
        {
            downloadGet();
        }
    }
}
