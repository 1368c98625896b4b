/*
 * Robolectric tests that run only in the covidcompanion build: the @Before check fails every test
 * when the application package differs. The tests start the welcome screen, the PIN login screen,
 * the home screen and the connection service. They check the logo, the slogan and the notification
 * icon this build uses. They also check that the home tiles open web pages rather than showing
 * bracelet or battery state. The drawable and startHome helpers come from LandingPageFragmentTest.
 */
package com.sz.housearrest.activity;

import static com.sz.housearrest.fragment.LandingPageFragmentTest.drawable;
import static com.sz.housearrest.fragment.LandingPageFragmentTest.startHome;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sz.housearrest.R;
import com.sz.housearrest.util.SharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The covidcompanion build: mvn test -Dapp.package=com.project.covidcompanion runs this class
 * (and only this build's tests).
 */
@RunWith(RobolectricTestRunner.class)
public class CovidCompanionTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void builtAsCovidCompanion() {
        // The failure message says how to build, so running this class in another build stops here
        // rather than at a confusing drawable mismatch further on.
        assertEquals("build with -Dapp.package=com.project.covidcompanion",
                "com.project.covidcompanion", app.getPackageName());
    }

    @Test
    public void welcomeAndLoginScreensShowItsLogoAndSlogan() {
        MainLogInActivity welcome = Robolectric.buildActivity(MainLogInActivity.class).setup().get();
        assertEquals(R.drawable.covid19nc, drawable(welcome, R.id.imageView1));
        assertEquals("powered by Example Labs", ((TextView) welcome.findViewById(R.id.tv1)).getText().toString());

        welcome.findViewById(R.id.logInButton).performClick();
        // The intent recorded by the click is handed to buildActivity, so the login screen starts
        // with exactly the intent the welcome screen sent.
        SignUpLogInActivity login = Robolectric.buildActivity(SignUpLogInActivity.class,
                shadowOf(welcome).getNextStartedActivity()).setup().get();
        assertEquals(R.drawable.covid19nc, drawable(login, R.id.imageView1));
    }

    @Test
    public void homeLinksToCareAndResourcesSitesWithoutBatteryOrBraceletState() {
        LogInPageActivity home = startHome().get();

        assertEquals("Covid Companion Home", ((TextView) home.findViewById(R.id.textView)).getText().toString());
        assertEquals("Connect", ((TextView) home.findViewById(R.id.textBracelet)).getText().toString());
        // The battery image stays hidden in this build.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.imageBattery).getVisibility());
        // checkViews (run after the scoreboard) leaves the connect image instead of a bracelet state
        assertEquals(R.drawable.video_conference_white, drawable(home, R.id.imageBraceletConn));

        // The bracelet tile fires an ACTION_VIEW intent to a care site instead of pairing a
        // device.
        home.findViewById(R.id.imageBracelet).performClick();
        Intent connect = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, connect.getAction());
        assertEquals("https://care.example/", connect.getDataString());

        home.findViewById(R.id.imageInfo).performClick();
        assertEquals("https://www.safety.example/resources/", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void braceletServiceNotificationUsesItsIcon() {
        // A stored id makes LogInPageActivity start ConnectionService during setup, and the
        // application shadow records that start intent for the next line to read.
        new SharedPreference().write_FelonId(app, "1001");
        Robolectric.buildActivity(LogInPageActivity.class).setup();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(ConnectionService.class.getName(), start.getComponent().getClassName());

        // create followed by startCommand with flags 0 and start id 1 drives the service through
        // its start lifecycle, so that a foreground notification is there to read.
        ServiceController<ConnectionService> service = Robolectric.buildService(ConnectionService.class, start)
                .create().startCommand(0, 1);
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(R.drawable.ic_launcher_covid, notification.getSmallIcon().getResId());
        // destroy runs the service's teardown before the test ends.
        service.destroy();
    }
}
