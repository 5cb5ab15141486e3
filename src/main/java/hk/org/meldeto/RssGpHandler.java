/*
 * Handler that keeps a reference to its RssGpAdapter and ignores every message it receives.
 */
package hk.org.meldeto;

import android.os.Handler;
import android.os.Message;

class RssGpHandler extends Handler
{
    final RssGpAdapter owner;
    
    RssGpHandler(RssGpAdapter adapter)
    {
        owner = adapter;
    }
    
    @Override
    public void handleMessage(Message message)
    {
    }
}
