/*
 * Robolectric tests of the home landing page in LogInPageActivity, plus static helpers that other
 * fragment tests import. startHome stores felon id 1001 and waits until the scoreboard reply fills
 * the client name. open clicks a view and returns the fragment in fragment_container, drawable
 * reports which resource an image view shows, and assertBar checks the bottom bar. The tests cover
 * each home icon's screen, the check-in mark colour, the alert after an interrupted location
 * request and the battery icon. ConnectionService.mBatteryLevel is static and shared between
 * tests, so it is set back to "00" after each one.
 */
package com.sz.housearrest.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sz.housearrest.Await;
import com.sz.housearrest.R;
import com.sz.housearrest.activity.ConnectionService;
import com.sz.housearrest.activity.LogInPageActivity;
import com.sz.housearrest.bean.MessageEvent;
import com.sz.housearrest.util.SharedPreference;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LandingPageFragmentTest {

    /** LogInPageActivity for the stored felon id 1001, once home shows the scoreboard reply. */
    public static ActivityController<LogInPageActivity> startHome() {
        new SharedPreference().write_FelonId(RuntimeEnvironment.getApplication(), "1001");
        ActivityController<LogInPageActivity> controller = Robolectric.buildActivity(LogInPageActivity.class).setup();
        awaitHome(controller.get());
        return controller;
    }

    public static void awaitHome(LogInPageActivity activity) {
        // The null check covers the moment before the landing page is inflated. Non-empty
        // client-name text marks that the scoreboard reply has been shown.
        Await.until("the home scoreboard", () -> activity.findViewById(R.id.textClientname) != null
                && ((TextView) activity.findViewById(R.id.textClientname)).getText().length() > 0);
    }

    /** Clicks the view and returns the screen then shown in the container. */
    public static Fragment open(LogInPageActivity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        // Idling lets the fragment transaction started by the click commit before the container is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The drawable resource the image view shows. */
    public static int drawable(Activity activity, int viewId) {
        // getCreatedFromResId is Robolectric's record of the resource id a drawable was loaded
        // from.
        return shadowOf(((ImageView) activity.findViewById(viewId)).getDrawable()).getCreatedFromResId();
    }

    static void assertBar(LogInPageActivity activity, int active) {
        assertEquals(View.VISIBLE, activity.getLogin_linearlayout().getVisibility());
        // Each row holds the icon view, its drawable when active and its hover drawable otherwise.
        // For example, with imageViewMap active the map icon must show R.drawable.map and the home
        // icon R.drawable.home_hover.
        int[][] bar = {{R.id.imageViewHome, R.drawable.home, R.drawable.home_hover},
                {R.id.imageViewCheckIns, R.drawable.checkin, R.drawable.checkin_hover},
                {R.id.imageViewHowTo, R.drawable.client_how_to, R.drawable.client_how_to_hover},
                {R.id.imageViewMap, R.drawable.map, R.drawable.map_hover}};
        for (int[] icon : bar)
            assertEquals(icon[0] == active ? icon[1] : icon[2], drawable(activity, icon[0]));
    }

    @After
    public void unknownBattery() {
        // Tests set this static level, so it is restored to the default code for the next test.
        ConnectionService.mBatteryLevel = "00";
    }

    @Test
    public void homeShowsTheScoreboardAndItsIconsAndTheBarOpenTheirScreens() {
        LogInPageActivity home = startHome().get();

        assertEquals("John Q Sample", ((TextView) home.findViewById(R.id.textClientname)).getText().toString());
        String unread = home.getTv_count_UnreadMsg().getText().toString();
        // The check-in mark must be white exactly when the unread count reads "0".
        assertEquals(unread.equals("0"), drawable(home, R.id.imageCheckinMark) == R.drawable.lpcheckinwhite);
        // With the default battery code "00", the icon is the lowest level, lpbat10.
        assertEquals(R.drawable.lpbat10, drawable(home, R.id.imageBattery));
        assertEquals(R.drawable.lpbraceletblack, drawable(home, R.id.imageBraceletConn));
        assertEquals(View.VISIBLE, home.findViewById(R.id.imagepayment).getVisibility());
        // The bottom bar stays hidden on the home page itself.
        assertEquals(View.GONE, home.getLogin_linearlayout().getVisibility());

        home.findViewById(R.id.imageBracelet).performClick();
        assertEquals("Agent Login", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // {icon, its screen, the bar's active icon (0: bar left as it was)}; then the bar's Home.
        Object[][] icons = {{R.id.imageCheckin, CheckInsListFragment.class, R.id.imageViewCheckIns},
                {R.id.imageMap, Mapviewfragment.class, R.id.imageViewMap},
                {R.id.imageInfo, HowToInstructionFragment.class, R.id.imageViewHowTo},
                {R.id.imageStats, ScoreBoard_Page_Fragment.class, R.id.imageViewHome},
                {R.id.imageProfile, MyProfileFragment.class, R.id.imageViewHome},
                {R.id.imagepayment, PaymentFragment.class, 0}};
        // For each row, the icon must open its screen, and the bar is checked unless the row's
        // third value is 0 (payment). The bar's Home must then bring back a new landing page with
        // the bar hidden. awaitHome waits for its scoreboard reply before the next icon is
        // clicked.
        for (Object[] icon : icons) {
            assertEquals(icon[1], open(home, (Integer) icon[0]).getClass());
            if ((Integer) icon[2] != 0)
                assertBar(home, (Integer) icon[2]);
            assertEquals(LandingPageFragment.class, open(home, R.id.imageViewHome).getClass());
            assertEquals(View.GONE, home.getLogin_linearlayout().getVisibility());
            awaitHome(home);
        }

        // From the check-in list the bar is visible. Each bar icon must switch to its screen and
        // become the active icon.
        open(home, R.id.imageCheckin);
        Object[][] bar = {{R.id.imageViewHowTo, HowToInstructionFragment.class},
                {R.id.imageViewMap, Mapviewfragment.class}, {R.id.imageViewCheckIns, CheckInsListFragment.class}};
        for (Object[] icon : bar) {
            assertEquals(icon[1], open(home, (Integer) icon[0]).getClass());
            assertBar(home, (Integer) icon[0]);
        }
    }

    @Test
    public void checkinMarkIsWhiteWithNothingOutstandingElseGreenWhenOnTimeRedWhenLate() {
        LogInPageActivity home = startHome().get();
        LandingPageFragment landing = (LandingPageFragment) home.getFragmentManager().findFragmentById(R.id.fragment_container);

        String[] replies = {"\"Outstanding\":\"0\",\"IsLate\":\"1\"", "\"Outstanding\":\"2\",\"IsLate\":\"0\"",
                "\"Outstanding\":\"2\",\"IsLate\":\"1\""};
        int[] marks = {R.drawable.lpcheckinwhite, R.drawable.lpcheckingreen, R.drawable.lpcheckinred};
        for (int i = 0; i < marks.length; i++) {
            // onPostExecute is called directly with hand-made replies. Outstanding "0" gives white
            // even with IsLate "1", two outstanding and on time give green, and two outstanding
            // and late give red.
            landing.new ScoreboardTask().onPostExecute("{\"scoreboard\":{" + replies[i] + "}}");
            assertEquals(marks[i], drawable(home, R.id.imageCheckinMark));
        }
    }

    @Test
    public void anInterruptedLocationRequestExplainsTheLimit() {
        LogInPageActivity home = startHome().get();
        // An interrupted permission request answers with empty arrays.
        home.getFragmentManager().findFragmentById(R.id.fragment_container).onRequestPermissionsResult(1, new String[0], new int[0]);
        // The empty result arrays must be treated as a refusal, which shows the "Functionality
        // limited" alert.
        assertEquals("Functionality limited", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void batteryIconFollowsTheBraceletCodeOrPercent() {
        LogInPageActivity home = startHome().get();

        // Two-character codes "00" to "0a" step through the icons in pairs: "00" and "01" give 10,
        // "02" gives 20, "03" and "04" give 40, "05" and "06" give 60, "07" and "08" give 80, "09"
        // and "0a" give 100. Other values are read as a percent: 15 gives 20, 55 gives 60 and 100
        // gives 100.
        String[] levels = {"00", "01", "02", "03", "04", "05", "06", "07", "08", "09", "0a", "15", "55", "100"};
        int b10 = R.drawable.lpbat10, b20 = R.drawable.lpbat20, b40 = R.drawable.lpbat40, b60 = R.drawable.lpbat60;
        int b80 = R.drawable.lpbat80, b100 = R.drawable.lpbat100;
        int[] icons = {b10, b10, b20, b40, b40, b60, b60, b80, b80, b100, b100, b20, b60, b100};
        for (int i = 0; i < levels.length; i++) {
            ConnectionService.mBatteryLevel = levels[i];
            // Posting MessageEvent(101) on the default EventBus makes home redraw the battery icon
            // from mBatteryLevel. Idling the main looper delivers it before the check.
            EventBus.getDefault().post(new MessageEvent(101));
            shadowOf(Looper.getMainLooper()).idle();
            // The level string is passed as the assertion message, so a failure names the input
            // that broke.
            assertEquals(levels[i], icons[i], drawable(home, R.id.imageBattery));
        }
    }
}
