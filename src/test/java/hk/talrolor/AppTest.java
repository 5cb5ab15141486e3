/*
 * Base class for the app tests. Before each test it points ApiUrls at a shared local
 * ContentServer, replaces the settings and strings singletons through reflection, and empties the
 * data cache. Its helpers then drive screens through Robolectric: tests chain openMenu, tile and
 * open, and waitFor bridges the app's background threads and the main looper.
 */
package hk.talrolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import hk.net.ApiUrls;
import hk.org.talnelio.wwfhk.Meun;
import hk.org.talnelio.wwfhk.MeunButton;
import hk.org.talnelio.wwfhk.WWF_AndroidActivity;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.ContentServer;

/**
 * Runs the app against the stubs/ content server, serving a copy of stubs/content that a test may
 * change, and starts each test with fresh settings.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest
{
    /**
     * Static, so the content copy and the server are made once and shared by every test class in
     * the JVM. A test that edits files must put them back.
     */
    protected static Path content;
    protected static ContentServer server;
    protected final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startApp() throws Exception
    {
        // Only the first test to run copies the content and starts the server.
        if (server == null)
        {
            content = Files.createTempDirectory("content");
            try (Stream<Path> files = Files.walk(Paths.get("stubs/content")))
            {
                for (Path from : (Iterable<Path>) files::iterator)
                {
                    // Rebuilds each path under the copy relative to the stub root. Files.walk
                    // lists a directory before its contents, so every directory exists before its
                    // files are copied.
                    Path to = content.resolve(Paths.get("stubs/content").relativize(from).toString());
                    if (Files.isDirectory(from)) Files.createDirectories(to); else Files.copy(from, to);
                }
            }
            server = new ContentServer(content);
        }
        // Set on every test, because some tests point it elsewhere.
        ApiUrls.baseUrl = server.baseUrl();
        AppSettings settings = new AppSettings();
        // A new AppSettings loaded from the app's preferences, which Robolectric resets between
        // tests.
        settings.loadSettings(app);
        set(AppSettings.class, "sInstance", settings);
        set(Strings.class, "instance", new Strings());
        // Drops cached JSON so each test fetches from the server again.
        DataLoader.getInstance().clearCache();
    }

    /** Idles the main looper until done holds, giving the app's HTTP and image threads time. */
    protected static void waitFor(BooleanSupplier done)
    {
        // Up to 500 rounds with a 20 ms sleep each, about ten seconds plus idle time, before the
        // test fails.
        for (int i = 0; i < 500; i++)
        {
            // Runs the main-thread work posted by background threads before the condition is
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        fail("timed out");
    }

    /** The next intent that the app starts. */
    protected Intent nextIntent()
    {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each intent can be read only
        // once.
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Builds the screen that the app's next started intent names, as Android would. */
    protected <T extends Activity> ActivityController<T> open(Class<T> screen)
    {
        Intent intent = nextIntent();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Passes the captured intent so that its extras reach the new screen, and takes the screen
        // through setup.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Launches the app; on a first run taps the given language button. Returns the menu built. */
    protected ActivityController<Meun> openMenu(int languageButton)
    {
        WWF_AndroidActivity launch = Robolectric.buildActivity(WWF_AndroidActivity.class).setup().get();
        // The picker appears after a handler message, so the button is waited for before the
        // click.
        waitFor(() -> launch.findViewById(languageButton).isShown());
        launch.findViewById(languageButton).performClick();
        ActivityController<Meun> menu = open(Meun.class);
        // Tiles are built after the config reply, so the test waits until the menu has at least
        // one.
        waitFor(() -> Meun.blockViews.size() > 0);
        return menu;
    }

    protected static String text(View parent, int id)
    {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static MeunButton tile(int i)
    {
        // Reads Meun's static list, not a field of one menu instance.
        return (MeunButton) Meun.blockViews.get(i);
    }

    protected static int pollingMinutes()
    {
        return NoticeManager.getInstance().intervalMinutes;
    }

    /** Whether the config JSON is loaded and cached. */
    protected static boolean configCached()
    {
        // Keyed by the config URL, so the check depends on the current ApiUrls.baseUrl.
        return DataLoader.getInstance().cache.containsKey(ApiUrls.getJsonUrl());
    }

    /** As if minutes had passed since the screen last attached to the notice manager. */
    protected static void minutesPass(int minutes)
    {
        // Moves the stored time back instead of moving a clock forward. The value is subtracted as
        // minutes.
        NoticeManager.getInstance().lastLoadTime -= minutes;
    }

    private static void set(Class<?> type, String field, Object value) throws ReflectiveOperationException
    {
        // Writes a private static field; the receiver is null because the field is static.
        Field instance = type.getDeclaredField(field);
        instance.setAccessible(true);
        instance.set(null, value);
    }
}
