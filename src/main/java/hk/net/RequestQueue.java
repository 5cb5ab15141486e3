/*
 * Runs HTTP work one request at a time. add wraps the request in an HttpFetcher and hands it to a
 * single executor thread, so requests run in the order they were added.
 */
package hk.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs each added request's HttpFetcher in turn on one background thread.
 */
public class RequestQueue
{
    private static RequestQueue instance = null;
    
    /**
     * One worker thread, so a request that blocks holds back every request queued after it.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    
    public static RequestQueue getInstance()
    {
        if (instance == null)
        {
            instance = new RequestQueue();
        }
        return instance;
    }
    
    public void add(HttpRequest request)
    {
        executor.execute(new HttpFetcher(request));
    }
}
