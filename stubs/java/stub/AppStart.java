/*
 * Drives one launch: after setup it idles the main looper so posted work runs, then walks the
 * window's view tree depth-first and prints each shown view that passes the id check, adding its
 * text when it is a TextView; a hidden view skips its whole subtree.
 */
package stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hk.net.ApiUrls;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, standing in for the Android host: it starts the content server stand-in, points
 * ApiUrls.baseUrl at it, launches the manifest's launcher activity under Robolectric as Android
 * would, and prints each shown view's id and text. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart
{
    @Test
    public void start() throws Exception
    {
        ContentServer server = new ContentServer(Paths.get("stubs/content"));
        ApiUrls.baseUrl = server.baseUrl();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen of " + launcher.getSimpleName() + ":");
        print(activity.getWindow().getDecorView());
        server.stop();
    }

    static void print(View view)
    {
        if (!view.isShown())
        {
            return;
        }
        if (view.getId() > 0x7f000000)
        {
            String text = view instanceof TextView ? ": " + ((TextView) view).getText() : "";
            System.out.println("  " + view.getResources().getResourceEntryName(view.getId()) + text);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
