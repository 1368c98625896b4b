/*
 * Checks that the how-to help page loads its URL and shows the "HowTo" title from three entry
 * points. These are the login screen's instruction button and, with felon id 1001 stored, home's
 * info icon and the bottom bar's How-To after a visit to the map. assertHelpPage idles the main
 * looper before reading the web view's last loaded URL and the title text.
 */
package com.sz.housearrest.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.sz.housearrest.R;
import com.sz.housearrest.activity.LogInPageActivity;
import com.sz.housearrest.activity.SignUpLogInActivity;
import com.sz.housearrest.util.SharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HowToInstructionFragmentTest {

    private static final String HELP = "https://portal.example/help/client_howto.htm?param=1";

    @Test
    public void loginScreenButtonShowsTheHelpPage() {
        SignUpLogInActivity login = Robolectric.buildActivity(SignUpLogInActivity.class).setup().get();
        login.findViewById(R.id.btnInstruction).performClick();
        assertHelpPage(login);
    }

    @Test
    public void homeInfoIconAndBottomBarShowTheHelpPage() {
        // The felon id is written to shared preferences before the home activity is built.
        new SharedPreference().write_FelonId(RuntimeEnvironment.getApplication(), "1001");
        LogInPageActivity home = Robolectric.buildActivity(LogInPageActivity.class).setup().get();
        home.findViewById(R.id.imageInfo).performClick();
        assertHelpPage(home);

        // Moving to the map first means the second How-To is reached from the bottom bar, not from
        // the info icon.
        home.findViewById(R.id.imageViewMap).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.imageViewHowTo).performClick();
        assertHelpPage(home);
    }

    private static void assertHelpPage(Activity activity) {
        // Idling runs the queued fragment change and page load, so the shadow web view's last
        // loaded URL is current.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HELP, shadowOf((WebView) activity.findViewById(R.id.webView1)).getLastLoadedUrl());
        assertEquals("HowTo", ((TextView) activity.findViewById(R.id.textTitle)).getText().toString());
    }
}
