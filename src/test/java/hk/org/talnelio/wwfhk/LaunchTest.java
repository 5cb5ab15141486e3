/*
 * Covers the first launch. The language picker appears, and each language button saves its choice
 * and marks registration done. It then opens a menu whose tile titles come from the served config
 * in that language.
 */
package hk.org.talnelio.wwfhk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import hk.talrolor.AppTest;
import hk.talrolor.PrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTest
{
    /**
     * The title text of the menu tile at position i.
     */
    static String title(int i)
    {
        return text(tile(i), R.id.SubTitle);
    }

    @Test
    public void firstRunShowsLanguageChoice()
    {
        WWF_AndroidActivity a = Robolectric.buildActivity(WWF_AndroidActivity.class).setup().get();
        // The picker is shown after a handler message, so the test waits for it rather than
        // checking at once.
        waitFor(() -> a.findViewById(R.id.Start_Language_Layout).isShown());
        assertTrue(a.findViewById(R.id.Eng_Btn).isShown());
        assertTrue(a.findViewById(R.id.Zh_Btn).isShown());
    }

    @Test
    public void choosingEnglishSavesItAndOpensTheServedMenu()
    {
        openMenu(R.id.Eng_Btn);
        assertEquals("en", PrefsUtil.getString(app, "LANGUAGE", null));
        assertTrue(PrefsUtil.getBoolean(app, "FIRST_REG", false));
        // The stub config gives five tiles; the first and the last are checked by title.
        assertEquals(5, Meun.blockViews.size());
        assertEquals("News", title(0));
        assertEquals("Website", title(4));
    }

    @Test
    public void choosingChineseGivesChineseTitles()
    {
        openMenu(R.id.Zh_Btn);
        assertEquals("zh", PrefsUtil.getString(app, "LANGUAGE", null));
        assertEquals("新聞", title(0));
        assertEquals("網站", title(4));
    }
}
