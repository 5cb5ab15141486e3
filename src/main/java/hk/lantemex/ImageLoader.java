/*
 * Loads images into ImageViews without blocking the UI thread. displayImage serves a memory-cache
 * hit at once. Otherwise it queues a PhotosLoader on a five-thread pool, which calls getBitmap on
 * a worker thread and hands the result to a BitmapDisplayer on the UI thread. The view-to-URL map
 * is shared by all three. Both tasks check it through imageViewReused and drop results for views
 * that were since given another URL. currentUrl and currentView hold the latest request.
 */
package hk.lantemex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

    MemoryCache memoryCache = new MemoryCache();

    FileCache fileCache;

    /**
     * Weak keys let an ImageView be collected once nothing else holds it. The map is synchronized
     * because pool threads read it while the UI thread writes it.
     */
    private Map imageViews = Collections.synchronizedMap(new WeakHashMap());

    ExecutorService executor;

    /**
     * Latest arguments of displayImage. BitmapDisplayer re-runs them after a stale result and
     * clears them after a completed display.
     */
    String currentUrl;

    ImageView currentView;

    public ImageLoader(Context context) {
        fileCache = new FileCache(context);
        executor = Executors.newFixedThreadPool(5);
    }

    private Bitmap decodeFile(File f) {
        Bitmap b = null;
        try {
            // decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // This first pass reads only the dimensions. A missing file makes the stream
            // constructor throw, and the method returns null.
            o.inJustDecodeBounds = true;
            FileInputStream stream1 = new FileInputStream(f);
            BitmapFactory.decodeStream(stream1, null, o);
            stream1.close();

            // find the correct scale value. It should be the power of 2.
            final int REQUIRED_SIZE = 70;
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;
            // Halves while both halved sides stay at least 70. For example, 600x400 gives scale 4
            // (150x100), because a third halving would bring the height to 50. If the bounds could
            // not be read, outWidth is -1 and scale stays 1.
            while (true) {
                if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE)
                    break;
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }

            // decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            FileInputStream stream2 = new FileInputStream(f);
            b = BitmapFactory.decodeStream(stream2, null, o2);
            stream2.close();
        } catch (IOException e) {
        }
        return b;
    }

    /**
     * Returns null when neither the cached file nor the download yields a decodable image.
     * Download exceptions are printed and swallowed.
     */
    Bitmap getBitmap(String url) {
        File f = fileCache.getFile(url);

        // from SD cache
        Bitmap b = decodeFile(f);
        if (b != null)
            return b;

        // from web
        HttpURLConnection conn = null;
        try {
            Bitmap bitmap = null;
            URL imageUrl = new URL(url);
            conn = (HttpURLConnection) imageUrl.openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);

            InputStream is = conn.getInputStream();
            // The whole body is buffered in 100 KiB reads before decoding, so the full encoded
            // image sits in memory.
            byte[] buffer = new byte[1024 * 100];
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            while (true) {
                int isread = is.read(buffer, 0, buffer.length);
                if (isread == -1) {
                    break;
                } else {
                    bout.write(buffer, 0, isread);
                }
            }
            is.close();
            conn.disconnect();
            bitmap = BitmapFactory.decodeByteArray(bout.toByteArray(), 0, bout.toByteArray().length);
            return bitmap;
        } catch (Exception ex) {
            ex.printStackTrace();
            if (conn != null)
                conn.disconnect();
            return null;
        }
    }

    // Task for the queue
    private void queuePhoto(String url, ImageView imageView) {
        PhotoToLoad p = new PhotoToLoad(this, url, imageView);
        executor.submit(new PhotosLoader(this, p));
    }

    public void displayImage(String url, ImageView imageView) {

        if (currentUrl != null)
            currentUrl = null;
        if (currentView != null)
            currentView = null;
        currentUrl = url;
        currentView = imageView;
        imageViews.put(imageView, url);
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            imageView.setBackgroundDrawable(null);
        } else {
            queuePhoto(url, imageView);
            if (imageView != null) {
                imageView.setImageDrawable(null);
            }
        }
    }

    /**
     * True when the view now maps to a different URL or to none. For example, after a view is
     * asked for url1 and then url2, the url1 task is stale.
     */
    boolean imageViewReused(PhotoToLoad photoToLoad) {
        String tag = (String) imageViews.get(photoToLoad.imageView);
        if (tag == null || !tag.equals(photoToLoad.url))
            return true;
        return false;
    }

}
