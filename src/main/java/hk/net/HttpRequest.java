/*
 * Mutable holder for one HTTP call. The caller sets the inputs (method, url, params, callback),
 * and HttpFetcher fills the outputs (responseCode, data).
 */
package hk.net;

import java.util.ArrayList;

import org.json.JSONObject;

public class HttpRequest
{
    public int method = 0;
    public String url;
    public byte[] data;
    public JSONObject json;
    public ArrayList params;
    public ResponseListener callback;
    
    public int responseCode;
    public Object payload;
    
    public HttpRequest()
    {
        params = new ArrayList();
        json = new JSONObject();
    }
}
