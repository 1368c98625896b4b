/*
 * Checks how the launch screen routes. With no stored id it shows the welcome logo and login
 * button, requests a permission, and on login opens the PIN screen. With a stored id it forwards
 * straight to home, and home shows the landing fragment.
 */
package com.sz.housearrest.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.sz.housearrest.R;
import com.sz.housearrest.fragment.LandingPageFragment;
import com.sz.housearrest.util.SharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainLogInActivityTest {

    @Test
    public void nobodyLoggedInShowsWelcomeAndLoginGoesToPinScreen() {
        MainLogInActivity activity = Robolectric.buildActivity(MainLogInActivity.class).setup().get();

        View login = activity.findViewById(R.id.logInButton);
        assertEquals(View.VISIBLE, login.getVisibility());
        assertNotNull(((ImageView) activity.findViewById(R.id.imageView1)).getDrawable());
        // Setup alone must already have asked for at least one runtime permission.
        assertNotNull(shadowOf(activity).getLastRequestedPermission());

        login.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignUpLogInActivity.class.getName(), next.getComponent().getClassName());
        // Either way, the welcome screen finishes itself once it has handed off.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storedFelonIdGoesStraightToHome() {
        // Robolectric resets application state between tests, so this stored id affects only this
        // test.
        new SharedPreference().write_FelonId(RuntimeEnvironment.getApplication(), "1001");

        MainLogInActivity activity = Robolectric.buildActivity(MainLogInActivity.class).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LogInPageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // Home is started with the forwarded intent, as the system would start it.
        LogInPageActivity home = Robolectric.buildActivity(LogInPageActivity.class, next).setup().get();
        assertTrue(home.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof LandingPageFragment);
    }
}
