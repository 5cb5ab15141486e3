/*
 * Goes through the list screens that menu tiles open: the RSS feed list, the block group list, the
 * web group page with its hero and read badges, and the News web view. For News it checks how
 * outside links are handled and what the back and menu buttons do. Each screen is built from the
 * intent started by the screen before it, through AppTest.open.
 */
package hk.org.talnelio.wwfhk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import hk.talrolor.AppTest;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class ListsTest extends AppTest
{
    /**
     * Builds a fresh row from the adapter instead of reading a child on screen, so it works even
     * before layout.
     */
    static View row(ListView list, int i)
    {
        return list.getAdapter().getView(i, null, list);
    }

    static void tap(ListView list, int i)
    {
        // The position is also used as the row id.
        list.performItemClick(row(list, i), i, i);
    }

    /** Opens the menu in English and taps the tile at i, giving the screen that it opens. */
    <T extends Activity> T openTile(int i, Class<T> screen)
    {
        // Each call goes through launch and the English button first. The click goes to the tile's
        // background image.
        openMenu(R.id.Eng_Btn);
        tile(i).findViewById(R.id.BgImage).performClick();
        return open(screen).get();
    }

    static String loadedUrl(News news)
    {
        // Reads the web view's last loaded URL through Robolectric's shadow, since nothing is
        // rendered.
        return shadowOf((WebView) news.findViewById(R.id.News_WedView)).getLastLoadedUrl();
    }

    @Test
    public void rssListsTheFeedAndOpensItsArticles()
    {
        RSS rss = openTile(0, RSS.class);
        ListView list = rss.findViewById(R.id.RSS_ListView);
        // The RSS adapter is set only after the feed arrives over HTTP.
        waitFor(() -> list.getAdapter() != null);
        assertEquals("News", text(rss.getWindow().getDecorView(), R.id.RSS_SubTitle));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Mangrove planting day", text(row(list, 1), R.id.RSS_Item_SubTitle));
        assertEquals("2026-11-20", text(row(list, 1), R.id.RSS_Item_Date));

        tap(list, 1);
        // The tapped row's article id and the chosen language both appear in the URL that News
        // loads.
        assertEquals(server.baseUrl() + "webViewArticle.php?uNewsID=102&lang=en", loadedUrl(open(News.class).get()));
        rss.findViewById(R.id.RSS_ToMeunBtn).performClick();
        Intent menu = nextIntent();
        assertEquals(Meun.class.getName(), menu.getComponent().getClassName());
        // The menu intent clears the screens above an existing menu, and the list finishes itself.
        assertTrue((menu.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(rss.isFinishing());

        // A feed with no item array leaves the list as it was.
        rss.onResult("{\"channel\": {}}");
        // Runs the posted result handling before the rows are counted.
        shadowOf(Looper.getMainLooper()).idle();
        // Still the two earlier rows: a channel with no item array changes nothing.
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void rssBackClosesTheList()
    {
        RSS rss = openTile(0, RSS.class);
        rss.findViewById(R.id.RSS_BackBtn).performClick();
        assertTrue(rss.isFinishing());
    }

    @Test
    public void groupListsItsBlocksAndOpensThemByType()
    {
        RSSgp group = openTile(1, RSSgp.class);
        ListView list = group.findViewById(R.id.RSSgp_ListView);
        assertEquals(2, list.getAdapter().getCount());
        View row = row(list, 0);
        assertEquals("Wetlands", text(row, R.id.RSSgp_SubTitle));
        assertEquals("Oceans", text(row(list, 1), R.id.RSSgp_SubTitle));
        // Row images are loaded on the image loader's threads, so the test waits for the drawable.
        waitFor(() -> ((ImageView) row.findViewById(R.id.RSSgp_Item_ItemImageImageView)).getDrawable() != null);

        tap(list, 0);
        // Row 0 is an RSS-type block and starts the RSS screen. Row 1 opens its article in News.
        assertEquals(RSS.class.getName(), nextIntent().getComponent().getClassName());
        tap(list, 1);
        assertEquals(server.baseUrl() + "webViewArticle.php?uNewsID=301&lang=en", loadedUrl(open(News.class).get()));
    }

    @Test
    public void webGroupShowsItsHeroAndMarksTappedBlocksRead()
    {
        ActivityController<Meun> menu = openMenu(R.id.Eng_Btn);
        tile(2).findViewById(R.id.BgImage).performClick();
        Webgp page = open(Webgp.class).get();
        View screen = page.getWindow().getDecorView();
        assertEquals("Get Involved", text(screen, R.id.Webgp_SubTitle));
        assertEquals("Ways to help nature.", text(screen, R.id.Webgp_HeroInformationTextView));
        ImageView hero = page.findViewById(R.id.Webgp_HeroImageView);
        waitFor(() -> hero.getDrawable() != null);
        ListView list = page.findViewById(R.id.Webgp_ListView);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Volunteer", text(row(list, 0), R.id.RSSgp_SubTitle));
        // The new-corner badge is visible while the row is unread.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.RSSgp_NewCornerImage).getVisibility());

        tap(list, 0);
        assertEquals(server.baseUrl() + "webViewArticle.php?uNewsID=401&lang=en", loadedUrl(open(News.class).get()));
        // A freshly built row shows the badge hidden, so the read mark is stored and not only
        // drawn.
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.RSSgp_NewCornerImage).getVisibility());
        // Pausing and resuming the menu redraws its tiles. Tile 2's badge clears after its tapped
        // block is read, while tile 0's badge stays.
        menu.pause().resume();
        waitFor(() -> tile(2).findViewById(R.id.NewCornerImage).getVisibility() == View.INVISIBLE);
        assertEquals(View.VISIBLE, tile(0).findViewById(R.id.NewCornerImage).getVisibility());
    }

    @Test
    public void newsHandsLinksOutsideAndCloses()
    {
        News news = openTile(3, News.class);
        WebView web = news.findViewById(R.id.News_WedView);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // Returning true keeps the link out of the web view and hands it to an ACTION_VIEW intent
        // instead.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://www.example.org/more"));
        Intent tapped = nextIntent();
        assertEquals(Intent.ACTION_VIEW, tapped.getAction());
        assertEquals("http://www.example.org/more", tapped.getDataString());

        // A finished page whose URL ends in a link fragment also sends that link outside the app.
        client.onPageFinished(web, loadedUrl(news) + "#link=http://www.example.org/next");
        assertEquals("http://www.example.org/next", nextIntent().getDataString());

        news.findViewById(R.id.News_ToMeunBtn).performClick();
        // The menu button starts the menu and closes News.
        assertEquals(Meun.class.getName(), nextIntent().getComponent().getClassName());
        assertTrue(news.isFinishing());
    }

    @Test
    public void newsBackCloses()
    {
        News news = openTile(3, News.class);
        news.findViewById(R.id.News_BackBtn).performClick();
        assertTrue(news.isFinishing());
    }
}
