package hk.org.talnelio.wwfhk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest
{
    @Test
    public void firstRunShowsLanguageChoice()
    {
        WWF_AndroidActivity a = Robolectric.buildActivity(WWF_AndroidActivity.class).setup().get();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.Start_Language_Layout).getVisibility());
        assertTrue(a.findViewById(R.id.Eng_Btn).isShown());
        assertTrue(a.findViewById(R.id.Zh_Btn).isShown());
    }
}
