/*
 * Checks two image loader rules on a Robolectric activity. A bitmap already in the memory cache is
 * set on the view at once, and a late result for a URL the view no longer wants does not replace
 * it. Decoding from the file cache must also release its file handles.
 */
package hk.lantemex;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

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
        // Seeding the memory cache lets displayImage skip any download, so the drawable is there
        // straight after the call.
        loader.memoryCache.put("http://content.test/latest.png", latest);

        loader.displayImage("http://content.test/latest.png", view);
        assertSame(latest, ((BitmapDrawable) view.getDrawable()).getBitmap());

        // A load of the view's earlier URL that finishes late.
        new BitmapDisplayer(loader, older, new PhotoToLoad(loader, "http://content.test/older.png", view)).run();
        // The view's latest request is the cached URL, so the displayer for the older URL leaves
        // the 3x3 bitmap in place.
        assertSame(latest, ((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    @Test
    public void decodingACachedFileLeavesNoFileOpen() throws Exception
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageLoader loader = new ImageLoader(activity);
        String url = "http://content.test/news.png";
        // Puts a stub image where the file cache keeps this URL, so getBitmap finds it on disk.
        Files.copy(Paths.get("stubs/content/images/news.png"), loader.fileCache.getFile(url).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        File fds = new File("/proc/self/fd");
        // Counts this process's open descriptors through /proc, so the test needs a system that
        // has it.
        int open = fds.list().length;
        for (int i = 0; i < 10; i++)
        {
            assertNotNull(loader.getBitmap(url));
        }
        // Ten decodes may add fewer than five descriptors. That leaves slack for unrelated handles
        // but still fails if every decode leaves one open.
        assertTrue(fds.list().length - open < 5);
    }
}
