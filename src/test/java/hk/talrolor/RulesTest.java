/*
 * Tests single rules one at a time: badge logic in NoticeManager, which notice replies count, how
 * AppSettings caches flags, the language fallback in Strings, and URL building in ApiUrls. It also
 * checks that DataLoader caches every reply but answers only the newest load.
 */
package hk.talrolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;

import hk.net.ApiUrls;
import hk.net.HttpRequest;
import hk.net.RequestQueue;
import hk.net.ResponseListener;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class RulesTest extends AppTest
{
    @Test
    public void badgesShowForUnreadPushesAndUnreadNestedBlocks() throws Exception
    {
        NoticeManager notices = NoticeManager.getInstance();
        // A block with a pushid is unread until it is marked read.
        JSONObject push = new JSONObject("{\"@attributes\": {\"pushid\": \"r1\"}}");
        // A checkNew block shows a badge while any block nested under it, at any depth, is unread.
        // Here r1 sits one level down and r2 two levels down.
        JSONObject group = new JSONObject("{\"@attributes\": {\"checkNew\": true}, \"block\": ["
                + "{\"@attributes\": {\"pushid\": \"r1\"}},"
                + "{\"@attributes\": {\"checkNew\": true}, \"block\": [{\"@attributes\": {\"pushid\": \"r2\"}}]}]}");
        assertTrue(notices.shouldShow(push));
        // A block with no attributes gets no badge.
        assertFalse(notices.shouldShow(new JSONObject("{\"txt_en\": \"no attributes\"}")));
        // With checkNew false, the unread r2 nested inside is not looked at.
        assertFalse(notices.shouldShow(new JSONObject("{\"@attributes\": {\"checkNew\": false}, \"block\": [{\"@attributes\": {\"pushid\": \"r2\"}}]}")));

        notices.markPushRead(push);
        assertFalse(notices.shouldShow(push));
        // Marking r1 read still leaves r2 unread two levels down, so the group keeps its badge.
        assertTrue(notices.shouldShow(group));
        notices.markPushRead(new JSONObject("{\"@attributes\": {\"pushid\": \"r2\"}}"));
        // Once r2 is read too, nothing under the group is unread.
        assertFalse(notices.shouldShow(group));
    }

    @Test
    public void onlyAWellFormedNewNoticeCounts()
    {
        NoticeManager notices = NoticeManager.getInstance();
        AppSettings settings = AppSettings.getInstance();
        // The first well-formed notice only records its dt.
        notices.handleNoticeJson("{\"dt\": \"A\", \"message\": \"first\"}");
        assertEquals("A", settings.updateTime);
        // Invalid JSON, a missing message, a missing dt and a repeated dt are all ignored, and the
        // stored time stays A.
        notices.handleNoticeJson("not json");
        notices.handleNoticeJson("{\"dt\": \"B\"}");
        notices.handleNoticeJson("{\"message\": \"no date\"}");
        notices.handleNoticeJson("{\"dt\": \"A\", \"message\": \"again\"}");
        assertEquals("A", settings.updateTime);
        // None of them raised a notification or restarted the app.
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void flagsAreCachedAndSetOnce()
    {
        AppSettings settings = AppSettings.getInstance();
        // The first read caches false.
        assertFalse(settings.readFlag(app, "f1"));
        PrefsUtil.saveBoolean(app, "f1", true);
        // Still false: the cached value wins over a later write to preferences.
        assertFalse(settings.readFlag(app, "f1"));

        // Sets the flag both in the cache and in preferences.
        settings.setFlagOnce(app, "f2");
        assertTrue(settings.readFlag(app, "f2"));
        assertTrue(PrefsUtil.getBoolean(app, "f2", false));
        // Clears only the stored preference and leaves the cached true.
        PrefsUtil.saveBoolean(app, "f2", false);
        settings.setFlagOnce(app, "f2");
        // The second setFlagOnce writes nothing, since the cache already holds true.
        assertFalse(PrefsUtil.getBoolean(app, "f2", true));
    }

    @Test
    public void stringsFollowTheLanguageAndFallBackToChinese()
    {
        AppSettings settings = AppSettings.getInstance();
        Strings strings = Strings.getInstance();
        // The language field is read on every call, so changing it switches the strings at once.
        settings.language = "en";
        assertEquals("SETTING", strings.getSettingTitle());
        assertEquals("LANGUAGE", strings.getLanguageLabel());
        assertEquals("Please check connection", strings.getErrorMessage());
        assertEquals("txt_en", strings.getTextKey());
        // Any language other than en gets the Chinese strings, as fr shows. The desc key still
        // uses the language exactly as given.
        for (String language : new String[] {"zh", "fr"})
        {
            settings.language = language;
            assertEquals("\u8a2d\u5b9a", strings.getSettingTitle());
            assertEquals("\u8a9e\u8a00", strings.getLanguageLabel());
            assertEquals("\u8acb\u6aa2\u67e5\u7db2\u7d61\u9023\u7dda", strings.getErrorMessage());
            assertEquals("desc_" + language, strings.getDescKey());
        }
    }

    @Test
    public void urlsAreBuiltFromTheBase()
    {
        ApiUrls.baseUrl = "http://content.test/app/";
        AppSettings.getInstance().language = "en";
        assertEquals("http://content.test/app/getjson.php", ApiUrls.getJsonUrl());
        assertEquals("http://content.test/app/webViewArticle.php?uNewsID=42&lang=en", ApiUrls.getArticleUrl(42));
        // The RSS name is form-encoded: a space becomes a plus sign and an ampersand becomes %26.
        assertEquals("http://content.test/app/getrss.php?l=wild+life%26more", ApiUrls.getRssUrl("wild life&more"));
        assertEquals("http://content.test/app/images/a.png", ApiUrls.getImageUrl("a.png"));
        assertEquals("http://content.test/app/api/get_notice.php?d=en", ApiUrls.getNoticeUrl());
    }

    @Test
    public void aCachedKeyIsAnsweredAtOnceWithNoRequest()
    {
        DataLoader loader = DataLoader.getInstance();
        // A key already in the cache is answered without any HTTP request.
        loader.cache.put("cached-key", "{\"a\": 1}");
        String[] answer = new String[1];
        loader.setCallback(json -> answer[0] = json);
        loader.load("cached-key", Robolectric.buildActivity(Activity.class).setup().get());
        // The callback ran synchronously inside load.
        assertEquals("{\"a\": 1}", answer[0]);
        // No progress dialog was shown for a cached answer.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aReplyIsCachedUnderItsOwnKeyAndOnlyTheLatestLoadIsAnswered() throws Exception
    {
        DataLoader loader = DataLoader.getInstance();
        List<String> answers = new CopyOnWriteArrayList<>();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        String feed = ApiUrls.getRssUrl("news_en");
        // Holds the one request thread once earlier requests are done, so that both loads below are
        // still outstanding together.
        CountDownLatch running = new CountDownLatch(1);
        // Held closed until both loads are queued behind the blocking request.
        CountDownLatch held = new CountDownLatch(1);
        HttpRequest hold = new HttpRequest();
        hold.url = ApiUrls.getJsonUrl();
        // Whatever the reply, the callback blocks the single request thread until it is released.
        hold.callback = new ResponseListener()
        {
            public void onSuccess(HttpRequest request) { onFailure(request); }
            public void onFailure(HttpRequest request)
            {
                // Signals that the request thread is now busy with this request.
                running.countDown();
                try { held.await(); } catch (InterruptedException e) { }
            }
        };
        RequestQueue.getInstance().add(hold);
        // Waits until the thread is blocked, so that both loads below queue behind it.
        running.await();
        loader.setCallback(answers::add);
        // Queued first; the next load replaces it as the one to be answered.
        loader.load(ApiUrls.getJsonUrl(), screen);
        // The latest load: only its reply may reach the callback.
        loader.load(feed, screen);
        // Frees the thread to run both queued requests in order.
        held.countDown();
        String served = Files.readString(content.resolve("rss/news_en.json"));
        waitFor(() -> answers.contains(served));
        // Only the feed reply was delivered, and only once.
        assertEquals(Arrays.asList(served), answers);
        // The earlier config reply is still cached under its own URL, even though it was never
        // answered.
        assertTrue(((String) loader.cache.get(ApiUrls.getJsonUrl())).contains("\"block\""));
    }
}
