/*
 * Maps URLs to bitmaps in one synchronized map. get gives null for a URL never put, a second put
 * for the same URL replaces the first bitmap, and nothing is ever removed.
 */
package hk.lantemex;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Bitmaps by URL, shared by the loader's worker threads. Null keys and values are kept as given.
 */
public class MemoryCache {

    private Map cache = Collections.synchronizedMap(new HashMap());

    public Bitmap get(String url) {
        return (Bitmap) cache.get(url);
    }

    public void put(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
