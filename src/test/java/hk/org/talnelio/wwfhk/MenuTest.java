/*
 * Checks the Meun screen: tile titles, images and new badges from the served config, and which
 * screen each tile type opens. It also checks the about-us button and the language setting round
 * trip. Last comes the grid layout, which puts tiles two to a row and shrinks them until three
 * rows fit.
 */
package hk.org.talnelio.wwfhk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import hk.talrolor.AppTest;
import hk.talrolor.PrefsUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDrawable;

public class MenuTest extends AppTest
{
    /**
     * The visibility of the new-corner badge on tile i.
     */
    static int corner(int i)
    {
        return tile(i).findViewById(R.id.NewCornerImage).getVisibility();
    }

    @Test
    public void menuShowsServedTilesBadgesAndPollingPeriod()
    {
        openMenu(R.id.Eng_Btn);
        String[] titles = {"News", "Projects", "Get Involved", "Live", "Website"};
        for (int i = 0; i < titles.length; i++)
        {
            assertEquals(titles[i], text(tile(i), R.id.SubTitle));
            ImageView image = tile(i).findViewById(R.id.BgImage);
            // Tile images are loaded off the main thread, so each one is waited for.
            waitFor(() -> image.getDrawable() != null);
        }
        // The first three tiles carry unread content in the stub config; the last two do not.
        assertEquals(View.VISIBLE, corner(0));
        assertEquals(View.VISIBLE, corner(1));
        assertEquals(View.VISIBLE, corner(2));
        assertEquals(View.INVISIBLE, corner(3));
        assertEquals(View.INVISIBLE, corner(4));
        // The notice poll interval set for this config is five minutes.
        assertEquals(5, pollingMinutes());
    }

    @Test
    public void tilesOpenTheirBlocksByType() throws Exception
    {
        Meun menu = openMenu(R.id.Eng_Btn).get();
        Class<?>[] screens = {RSS.class, RSSgp.class, Webgp.class, News.class};
        // Tiles 0 to 3 open the RSS, group, web group and article screens in that order. Each
        // intent is used up before the next click.
        for (int i = 0; i < screens.length; i++)
        {
            tile(i).findViewById(R.id.BgImage).performClick();
            assertEquals(screens[i].getName(), nextIntent().getComponent().getClassName());
        }
        // Clicked again so that News is built and the article id in its URL can be checked.
        tile(3).findViewById(R.id.BgImage).performClick();
        News news = open(News.class).get();
        assertEquals(server.baseUrl() + "webViewArticle.php?uNewsID=501&lang=en",
                shadowOf((android.webkit.WebView) news.findViewById(R.id.News_WedView)).getLastLoadedUrl());
        // Tile 4 is a link block: it starts a view intent for the English web address instead of a
        // screen.
        tile(4).findViewById(R.id.BgImage).performClick();
        Intent outside = nextIntent();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("http://www.example.org/en", outside.getDataString());

        // Items with no attributes, or no type among them, open nothing.
        menu.onButtonClick(new JSONObject("{\"txt_en\": \"No attributes\"}"));
        // This item has attributes but no type among them, so it opens nothing either.
        menu.onButtonClick(new JSONObject("{\"@attributes\": {\"pushid\": \"x1\"}}"));
        shadowOf(Looper.getMainLooper()).idle();
        // Null means neither click started anything.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aboutUsOpensTheLastBlock()
    {
        Meun menu = openMenu(R.id.Eng_Btn).get();
        // About-us opens the last block in the config as an article.
        menu.findViewById(R.id.Meun_AboutUsBtn).performClick();
        News news = open(News.class).get();
        assertEquals(server.baseUrl() + "webViewArticle.php?uNewsID=601&lang=en",
                shadowOf((android.webkit.WebView) news.findViewById(R.id.News_WedView)).getLastLoadedUrl());

        // A config with no block array opens nothing.
        menu.onResult("{\"configs\": {}}");
        // Replaces the loaded config with one that has no block array, so about-us then has
        // nothing to open.
        shadowOf(Looper.getMainLooper()).idle();
        menu.findViewById(R.id.Meun_AboutUsBtn).performClick();
        // With no blocks, the about-us click starts no screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void settingsFollowTheLanguageAndTheMenuFollowsThem()
    {
        ActivityController<Meun> menu = openMenu(R.id.Eng_Btn);
        menu.get().findViewById(R.id.Meun_SettingBtn).performClick();
        ActivityController<Setting> settings = open(Setting.class);
        Setting setting = settings.get();
        View screen = setting.getWindow().getDecorView();
        assertEquals("SETTING", text(screen, R.id.Setting_SubTitle));
        assertEquals("LANGUAGE", text(screen, R.id.Setting_Title));
        // The English button shows its pressed background because English is the current language.
        assertEquals(R.drawable.eng_btn_press, background(setting, R.id.Setting_EngImageView));
        assertEquals(R.drawable.zh_btn, background(setting, R.id.Setting_ZhImageView));

        setting.findViewById(R.id.Setting_ZhImageView).performClick();
        // The labels change after a handler round trip, so the test waits on the subtitle.
        waitFor(() -> text(screen, R.id.Setting_SubTitle).equals("\u8a2d\u5b9a"));
        assertEquals("\u8a9e\u8a00", text(screen, R.id.Setting_Title));
        assertEquals("zh", PrefsUtil.getString(app, "LANGUAGE", null));
        // The pressed background moves to the Chinese button.
        assertEquals(R.drawable.eng_btn, background(setting, R.id.Setting_EngImageView));
        assertEquals(R.drawable.zh_btn_press, background(setting, R.id.Setting_ZhImageView));

        setting.findViewById(R.id.Setting_BackBtn).performClick();
        assertEquals(true, setting.isFinishing());
        // Pause and resume make the menu read the language again and redo its tile titles.
        menu.pause().resume();
        waitFor(() -> text(tile(0), R.id.SubTitle).equals("新聞"));
    }

    static int background(Setting setting, int id)
    {
        // Identifies the background by the resource id it was created from.
        ShadowDrawable drawable = shadowOf(setting.findViewById(id).getBackground());
        return drawable.getCreatedFromResId();
    }

    @Test
    public void tilesSitTwoARow()
    {
        openMenu(R.id.Eng_Btn);
        RelativeLayout.LayoutParams[] place = new RelativeLayout.LayoutParams[5];
        for (int i = 0; i < place.length; i++)
        {
            place[i] = (RelativeLayout.LayoutParams) tile(i).getLayoutParams();
        }
        // Row height comes from the first tile. Tiles 0 and 1 share the top row, tiles 2 and 3 sit
        // one height down, and tile 4 two heights down.
        float height = tile(0).layoutHeight;
        assertEquals(0, place[1].topMargin);
        assertEquals((int) height, place[2].topMargin);
        assertEquals((int) height, place[3].topMargin);
        assertEquals((int) (height * 2), place[4].topMargin);
        int width = hk.talrolor.ScreenInfo.getInstance().getWidth();
        // Tile 4 starts the third row in the left column.
        assertEquals(place[0].leftMargin, place[4].leftMargin);
        // The right column mirrors the left: its left margin is the screen width minus the left
        // margin minus one tile width, within one pixel. For example, a 480 wide screen with a 20
        // margin and 215 wide tiles gives 245.
        assertEquals(width - place[0].leftMargin - (int) tile(1).layoutWidth, place[1].leftMargin, 1);
    }

    @Test
    public void tilesShrinkUntilThreeRowsFitBelowTheTopBar()
    {
        Meun menu = openMenu(R.id.Eng_Btn).get();
        // Sets the top bar's scaled height to 200 pixels, so the three rows must fit in the screen
        // height minus 200.
        hk.talrolor.ImageScaler.getInstance().scaledHeight = 200;
        MeunButton button = new MeunButton(menu);
        // Works out the tile size again with that bar height.
        button.computeSize();
        float free = hk.talrolor.ScreenInfo.getInstance().getHeight() - 200;
        assertTrue(button.layoutHeight * 3 <= free);
        // The height divided by 0.9, times three, is more than the free space, so the tile is not
        // much below the largest size that fits.
        assertTrue(button.layoutHeight / 0.9f * 3 > free);
        // Shrinking keeps the height-to-width ratio at 136 to 155.
        assertEquals(136f / 155f, button.layoutHeight / button.layoutWidth, 0.001);
    }
}
