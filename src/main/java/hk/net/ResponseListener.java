/*
 * Callbacks that HttpFetcher invokes with the request after a fetch succeeds or fails.
 */
package hk.net;

public interface ResponseListener
{
    public void onSuccess(HttpRequest request);
    public void onFailure(HttpRequest request);    

}
