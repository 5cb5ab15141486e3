/*
 * Pairs one requested URL with the ImageView it is meant for, along with the owning loader.
 */
package hk.lantemex;

import android.widget.ImageView;

class PhotoToLoad {

    final ImageLoader loader;

    public String url;

    public ImageView imageView;

    public PhotoToLoad(ImageLoader loader, String u, ImageView i) {
        this.loader = loader;
        url = u;
        imageView = i;
    }
}
