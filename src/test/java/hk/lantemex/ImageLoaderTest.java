package hk.lantemex;

import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest
{
    @Test
    public void aCachedBitmapShowsAtOnceAndAReusedViewKeepsItsLatestUrl()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageLoader loader = new ImageLoader(activity);
        ImageView view = new ImageView(activity);
        Bitmap older = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        Bitmap latest = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
        loader.memoryCache.put("http://content.test/latest.png", latest);

        loader.displayImage("http://content.test/latest.png", view);
        assertSame(latest, ((BitmapDrawable) view.getDrawable()).getBitmap());

        // A load of the view's earlier URL that finishes late.
        new BitmapDisplayer(loader, older, new PhotoToLoad(loader, "http://content.test/older.png", view)).run();
        assertSame(latest, ((BitmapDrawable) view.getDrawable()).getBitmap());
    }
}
