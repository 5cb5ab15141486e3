/*
 * Runs on the UI thread once a background load finishes. If the view still wants this URL, it
 * shows the bitmap, or clears the image when loading failed. If the view has since been given
 * another URL, it re-runs the loader's latest display call instead and returns.
 */
package hk.lantemex;

import android.graphics.Bitmap;
import android.util.Log;

// Used to display bitmap in the UI thread
class BitmapDisplayer implements Runnable {

    final ImageLoader loader;

    Bitmap bitmap;

    PhotoToLoad photo;

    public BitmapDisplayer(ImageLoader loader, Bitmap b, PhotoToLoad p) {
        this.loader = loader;
        bitmap = b;
        photo = p;
    }

    public void run() {
        if (loader.imageViewReused(photo)) {
            loader.displayImage(loader.currentUrl, loader.currentView);
            return;
        }
        Log.d("bitmap", "bitmap:" + bitmap);
        if (bitmap != null) {
            photo.imageView.setImageBitmap(bitmap);
            photo.imageView.setBackgroundDrawable(null);
        } else {
            photo.imageView.setImageDrawable(null);
        }

        loader.currentUrl = null;
        loader.currentView = null;
    }
}
