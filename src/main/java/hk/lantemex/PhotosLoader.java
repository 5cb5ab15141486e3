/*
 * Runs on a pool thread. It skips the work if the view was reassigned, then fetches the bitmap and
 * puts it in the memory cache. It checks again before posting a BitmapDisplayer through the view's
 * context, which must be an Activity for the cast to hold.
 */
package hk.lantemex;

import android.app.Activity;
import android.graphics.Bitmap;

// Task for the queue
class PhotosLoader implements Runnable {

    final ImageLoader loader;

    PhotoToLoad photo;

    PhotosLoader(ImageLoader loader, PhotoToLoad photoToLoad) {
        this.loader = loader;
        photo = photoToLoad;
    }

    @Override
    public void run() {
        if (loader.imageViewReused(photo))
            return;
        Bitmap bmp = loader.getBitmap(photo.url);
        loader.memoryCache.put(photo.url, bmp);
        if (loader.imageViewReused(photo))
            return;
        BitmapDisplayer bd = new BitmapDisplayer(loader, bmp, photo);
        Activity a = (Activity) photo.imageView.getContext();
        a.runOnUiThread(bd);
    }
}
