/*
 * Opens the About Us and Contact Us pages from the scoreboard's menu and checks that Back returns
 * to the landing fragment. A stored id lets home start with that fragment. Every click is followed
 * by a main-looper idle so fragment changes are applied before the next lookup.
 */
package com.sz.housearrest.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.sz.housearrest.R;
import com.sz.housearrest.activity.LogInPageActivity;
import com.sz.housearrest.util.SharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutAndContactPagesTest {

    @Test
    public void scoreboardMenuOpensAboutUsAndContactUsAndBackGoesHome() {
        // Without a stored id, home would not start on its landing fragment.
        new SharedPreference().write_FelonId(RuntimeEnvironment.getApplication(), "1001");
        LogInPageActivity home = Robolectric.buildActivity(LogInPageActivity.class).setup().get();

        fromScoreboardMenu(home, R.id.ll_showAboutUs);
        assertEquals("House Arrest", ((TextView) home.findViewById(R.id.tv_AppName)).getText().toString());
        // The About page shows the app name and a version line.
        assertEquals("Version 1.0", ((TextView) home.findViewById(R.id.tv_Version)).getText().toString());
        click(home, R.id.btnBack);
        assertTrue(shown(home) instanceof LandingPageFragment);

        fromScoreboardMenu(home, R.id.ll_showContactUs);
        assertTrue(shown(home) instanceof ContactUsFragment);
        click(home, R.id.btnBack);
        assertTrue(shown(home) instanceof LandingPageFragment);
    }

    /**
     * Reaching an item takes three clicks in order: the stats tile, then the menu icon, then the
     * item.
     */
    private static void fromScoreboardMenu(LogInPageActivity home, int item) {
        click(home, R.id.imageStats);
        click(home, R.id.showMenuImageView);
        click(home, item);
    }

    private static void click(LogInPageActivity home, int id) {
        home.findViewById(id).performClick();
        // Fragment switches are posted, so idling the main looper commits them before the caller
        // looks up views or fragments.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static android.app.Fragment shown(LogInPageActivity home) {
        return home.getFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
