/*
 * Tests app-wide lifecycle rules against the stub content server. A saved language skips the
 * picker, and a changed notice raises a notification and sends the app back to the launch screen.
 * A thirty-minute absence does the same. An unreachable server ends in an alert in the chosen
 * language, and screens built without the launch screen hand over to it.
 */
package hk.org.talnelio.wwfhk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.ProgressDialog;
import android.app.NotificationManager;
import android.os.Looper;

import hk.net.ApiUrls;
import hk.talrolor.AppSettings;
import hk.talrolor.AppTest;
import hk.talrolor.DataLoader;
import hk.talrolor.NoticeManager;
import hk.talrolor.PrefsUtil;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class AppLifeTest extends AppTest
{
    @Test
    public void laterLaunchGoesStraightToTheMenuInItsLanguage()
    {
        // These two saved preferences mark the first run as done, so the launch screen opens the
        // menu without showing the picker.
        PrefsUtil.saveBoolean(app, "FIRST_REG", true);
        PrefsUtil.saveString(app, "LANGUAGE", "zh");
        WWF_AndroidActivity launch = Robolectric.buildActivity(WWF_AndroidActivity.class).setup().get();
        open(Meun.class);
        // The tiles are built only after the config reply arrives over HTTP, so the test waits for
        // them.
        waitFor(() -> Meun.blockViews.size() > 0);
        assertFalse(launch.findViewById(R.id.Start_Language_Layout).isShown());
        assertEquals("新聞", text(tile(0), R.id.SubTitle));
    }

    @Test
    public void aChangedNoticeIsNotifiedAndRestartsTheApp() throws Exception
    {
        openMenu(R.id.Eng_Btn);
        // The first notice fetch stores its dt as the update time. The next assertion shows that
        // this does not count as a change.
        waitFor(() -> "2026-12-01 10:00:00".equals(AppSettings.getInstance().updateTime));
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertEquals(0, shadowOf(notifications).size());
        assertTrue(configCached());

        Path notice = content.resolve("notice/en.json");
        String first = Files.readString(notice);
        try
        {
            // Serves a notice with a new dt and message, so the next poll sees a change.
            Files.writeString(notice, "{\"dt\": \"2026-12-02 09:00:00\", \"message\": \"Turtles are back\"}");
            waitFor(() -> {
                // Asks for a poll on every wait round rather than waiting for the timer.
                NoticeManager.getInstance().requestUpdate();
                return shadowOf(notifications).size() > 0;
            });
        }
        finally
        {
            // Puts the notice file back, because the content copy is shared by every test in the
            // run.
            Files.writeString(notice, first);
        }
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Turtles are back", shown.tickerText);
        assertEquals(WWF_AndroidActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        // The new dt is stored in preferences under UPDATE_TIME.
        assertEquals("2026-12-02 09:00:00", PrefsUtil.getString(app, "UPDATE_TIME", null));
        assertEquals(WWF_AndroidActivity.class.getName(), nextIntent().getComponent().getClassName());
        // Handing back to the launch screen drops the cached config, so the config is fetched
        // again.
        assertFalse(configCached());
    }

    @Test
    public void comingBackThirtyMinutesLaterRestartsTheLaunchScreen()
    {
        ActivityController<Meun> menu = openMenu(R.id.Eng_Btn);
        menu.pause().stop();
        // 29 minutes is below the limit: restarting starts no screen and keeps the config cached.
        minutesPass(29);
        menu.restart();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(configCached());

        menu.stop();
        // Thirty minutes since the last attach is enough to send the app back to the launch screen
        // and clear the cached config.
        minutesPass(30);
        menu.restart();
        assertEquals(WWF_AndroidActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertFalse(configCached());
    }

    @Test
    public void unreachableServerClosesTheLoadingAndAlertsInTheChosenLanguage() throws Exception
    {
        // Binds a free port and closes it at once, which leaves a local address that refuses
        // connections.
        try (ServerSocket closed = new ServerSocket(0))
        {
            ApiUrls.baseUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        WWF_AndroidActivity launch = Robolectric.buildActivity(WWF_AndroidActivity.class).setup().get();
        waitFor(() -> launch.findViewById(R.id.Eng_Btn).isShown());
        launch.findViewById(R.id.Eng_Btn).performClick();
        AlertDialog[] alert = new AlertDialog[1];
        waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs())
            {
                // Skips progress dialogs so that only the alert is kept.
                if (!(dialog instanceof ProgressDialog)) alert[0] = (AlertDialog) dialog;
            }
            return alert[0] != null;
        });
        // Lets any pending dismissal of the progress dialog run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please check connection", shadowOf(alert[0]).getMessage());
        assertTrue(alert[0].isShowing());
        for (Dialog dialog : ShadowDialog.getShownDialogs())
        {
            // No progress dialog may still be showing once the alert is up.
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }

    @Test
    public void screensStartedBeforeTheLaunchScreenHandOverToIt()
    {
        Class<?>[] screens = {Meun.class, RSS.class, RSSgp.class, Webgp.class, News.class, Setting.class};
        Meun.blockViews.clear();
        for (Class<?> screen : screens)
        {
            // Clears the started flag before each screen, so each one finds the app not started.
            DataLoader.getInstance().appStarted = false;
            // Android goes on to onDestroy when onCreate finishes the screen.
            Activity started = Robolectric.buildActivity(screen.asSubclass(Activity.class)).create().get();
            assertEquals(WWF_AndroidActivity.class.getName(), nextIntent().getComponent().getClassName());
            // Each screen starts the launch screen and then finishes itself inside onCreate.
            assertTrue(started.isFinishing());
        }
    }
}
