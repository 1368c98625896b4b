/*
 * Robolectric tests that run only in the mydayncourt build, enforced by the @Before package check.
 * They verify three things. The welcome and login screens use this build's logo. The four home
 * tiles are relabelled for court pages and each loads its page in the home WebView with the client
 * PIN. No bracelet service starts. A final test checks that the check-in menu has no usable
 * sobriety entry, and that a voluntary request is answered inside home and then listed as
 * Received.
 */
package com.sz.housearrest.activity;

import static com.sz.housearrest.fragment.LandingPageFragmentTest.drawable;
import static com.sz.housearrest.fragment.LandingPageFragmentTest.startHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.sz.housearrest.Await;
import com.sz.housearrest.R;
import com.sz.housearrest.util.CheckIns_MessageDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The mydayncourt build: mvn test -Dapp.package=com.project.mydayncourt runs this class (and
 * only this build's tests).
 */
@RunWith(RobolectricTestRunner.class)
public class MyDayNCourtTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void builtAsMyDayNCourt() {
        // The message tells how to build when the package is wrong, so a run in another build
        // fails fast here.
        assertEquals("build with -Dapp.package=com.project.mydayncourt",
                "com.project.mydayncourt", app.getPackageName());
    }

    @Test
    public void welcomeAndLoginScreensShowItsLogo() {
        MainLogInActivity welcome = Robolectric.buildActivity(MainLogInActivity.class).setup().get();
        assertEquals(R.drawable.mdicicon, drawable(welcome, R.id.imageView1));

        welcome.findViewById(R.id.logInButton).performClick();
        SignUpLogInActivity login = Robolectric.buildActivity(SignUpLogInActivity.class,
                shadowOf(welcome).getNextStartedActivity()).setup().get();
        assertEquals(R.drawable.mdicicon, drawable(login, R.id.imageView1));
    }

    @Test
    public void homeIconsOpenTheCourtPagesWithTheClientPinAndNoBraceletService() {
        LogInPageActivity home = startHome().get();
        Intent started;
        // This drains every service start recorded during home setup; the loop ends when
        // getNextStartedService returns null, and none of the starts may be ConnectionService.
        while ((started = shadowOf(app).getNextStartedService()) != null)
            assertNotEquals("the bracelet service started", ConnectionService.class.getName(), started.getComponent().getClassName());

        // These four parallel arrays line up by index: entry i gives a tile, its label, the
        // label's expected text and the page path it should load.
        int[] icons = {R.id.imageBracelet, R.id.imageMap, R.id.imageStats, R.id.imageInfo};
        int[] labels = {R.id.textBracelet, R.id.textMap, R.id.textStats, R.id.textInfo};
        String[] titles = {"My Court Dates", "My Courts", "My Bail Agent", "My Attorney"};
        String[] pages = {"grid_courtdates/grid_courtdates.php", "grid_mycourts/grid_mycourts.php",
                "page_myagent/page_myagent.php", "page_myattorney/page_myattorney.php"};
        for (int i = 0; i < icons.length; i++) {
            // Going back to the landing page before each tile makes that tile's label findable
            // again, and idling runs the posted fragment switch.
            home.imageViewHome.performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(titles[i], ((TextView) home.findViewById(labels[i])).getText().toString());
            home.findViewById(icons[i]).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // The expected URL is the portal admin path plus pages[i] and the pin query. For i = 0
            // this ends in grid_courtdates/grid_courtdates.php?pinnumber=1234.
            assertEquals("https://portal.example/ecell/admin/" + pages[i] + "?pinnumber=1234",
                    shadowOf((WebView) home.findViewById(R.id.webView1)).getLastLoadedUrl());
        }
    }

    @Test
    public void checkInsOfferNoSobrietyAndARequestIsAnsweredInTheApp() {
        LogInPageActivity home = startHome().get();
        home.findViewById(R.id.imageCheckin).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView list = home.findViewById(R.id.checkInsListView);
        // The list fills only after its reply arrives, so the test polls until the adapter is set.
        Await.until("the check-ins", () -> list.getAdapter() != null);

        home.findViewById(R.id.showMenuImageView).performClick();
        // The sobriety entry is hidden and has no click listener, so it cannot send a request.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.tv_SobrietyCheckin).getVisibility());
        assertFalse(home.findViewById(R.id.linearLayout_SobrietyCheckin).hasOnClickListeners());

        // a new voluntary request: the list reloads and opens it, here without pin_view
        home.findViewById(R.id.linearLayout_VoluntaryCheckin).performClick();
        // The reply page appears inside home itself; the following assertNull shows that no
        // separate activity was started for it.
        Await.until("the reply page", () -> home.findViewById(R.id.btnCheckIn) != null);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("Voluntary Check-in Request", ((TextView) home.findViewById(R.id.tv_title)).getText().toString());
        // After the reload the newest request sits at position 0, and its id is kept so it can be
        // found again after replying.
        String messageId = ((CheckIns_MessageDetails) list.getAdapter().getItem(0)).getMessage_id();

        home.findViewById(R.id.btnCheckIn).performClick();
        // Replying rebuilds the list, so both the new view and its adapter are awaited.
        Await.until("the list again", () -> home.findViewById(R.id.checkInsListView) != null
                && ((ListView) home.findViewById(R.id.checkInsListView)).getAdapter() != null);
        ListView after = home.findViewById(R.id.checkInsListView);
        boolean received = false;
        // Every row is scanned because the test does not rely on the request keeping its position.
        // The |= flag becomes true once any row has the kept id and the status Received.
        for (int i = 0; i < after.getAdapter().getCount(); i++) {
            CheckIns_MessageDetails request = (CheckIns_MessageDetails) after.getAdapter().getItem(i);
            received |= request.getMessage_id().equals(messageId) && request.getStatus().equals("Received");
        }
        assertTrue(received);
    }
}
