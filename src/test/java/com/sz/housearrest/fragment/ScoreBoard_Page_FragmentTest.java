/*
 * Robolectric tests of the scoreboard page opened from home's Stats icon, with static helpers that
 * other tests can reuse. text reads a view's text, number parses it without a percent sign, and
 * openStats waits until the reply is shown and the gauge needle has reached OnTimePercent. The
 * tests check the shown counts and percentages, the side menu, reading of the last check-in time,
 * that a version check does not block the page, disconnecting the bracelet from home and from the
 * scoreboard, and the battery bar. ConnectionService.mBatteryLevel is static, so it is reset to
 * "00" after each test.
 */
package com.sz.housearrest.fragment;

import static com.sz.housearrest.fragment.LandingPageFragmentTest.open;
import static com.sz.housearrest.fragment.LandingPageFragmentTest.startHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sz.housearrest.Await;
import com.sz.housearrest.R;
import com.sz.housearrest.activity.ConnectionService;
import com.sz.housearrest.activity.LogInPageActivity;
import com.sz.housearrest.bean.MessageEvent;
import com.sz.housearrest.util.BLEConnected;
import com.sz.housearrest.util.BLEManager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class ScoreBoard_Page_FragmentTest {

    public static String text(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    public static int number(Activity activity, int viewId) {
        // Strips the percent sign before parsing, so "45%" gives 45.
        return Integer.parseInt(text(activity, viewId).replace("%", ""));
    }

    /** Home's Stats icon; returns the page once the reply is shown and the needle stands at OnTimePercent. */
    public static ScoreBoard_Page_Fragment openStats(LogInPageActivity home) {
        Fragment board = open(home, R.id.imageStats);
        assertEquals(ScoreBoard_Page_Fragment.class, board.getClass());
        Await.until("the scoreboard", () -> text(home, R.id.tv_OnTimePercentage).length() > 0);
        int onTimePercent = number(home, R.id.tv_OnTimePercentage);
        // The gauge's private needleValue field is read by reflection. The wait ends once the
        // needle has moved all the way to the percentage shown.
        Await.until("the needle at " + onTimePercent, () -> onTimePercent
                == (int) ReflectionHelpers.getField(home.findViewById(R.id.speedometer_view), "needleValue"));
        return (ScoreBoard_Page_Fragment) board;
    }

    @After
    public void unknownBattery() {
        ConnectionService.mBatteryLevel = "00";
    }

    @Test
    public void scoreboardShowsTheCountsMovesTheNeedleAndItsMenuOpensItsScreens() {
        LogInPageActivity home = startHome().get();
        openStats(home);

        assertEquals("John Q Sample", text(home, R.id.tv_Name));
        // These period and time strings are the ones the scoreboard reply for felon 1001 produces.
        assertEquals("01/15/2024 thru 01/15/2030", text(home, R.id.tv_Monitoring_Period));
        assertEquals("08:00 PM thru 06:00 AM", text(home, R.id.tv_MonitoringTime));
        assertTrue(text(home, R.id.tv_last_Checkin).startsWith(" Last Check-ins:"));
        int total = number(home, R.id.tv_Total_Checkin), outstanding = number(home, R.id.tv_Outstanding);
        int onTime = number(home, R.id.tv_Ontime), late = number(home, R.id.tv_Late);
        // The three counts add up to the total, and the percentages are rounded. For example, 1
        // outstanding of 3 shows as 33.
        assertEquals(total, outstanding + onTime + late);
        assertEquals(Math.round(100.0 * outstanding / total), number(home, R.id.tv_OutstandingPercentege));
        assertEquals(Math.round(100.0 * late / total), number(home, R.id.tv_LatePercentage));
        assertEquals("" + outstanding, home.getTv_count_UnreadMsg().getText().toString());
        // Something outstanding: the check-in image stands in for the gauge.
        assertEquals(outstanding != 0, home.findViewById(R.id.CheckinimageView).getVisibility() == View.VISIBLE);
        assertEquals(outstanding == 0, home.findViewById(R.id.speedometer_view).getVisibility() == View.VISIBLE);
        // With the default battery code "00", the battery bar stands at 0.
        assertEquals(0, ((ProgressBar) home.findViewById(R.id.progressBar)).getProgress());

        int[] items = {R.id.ll_showMyProfile, R.id.ll_showAboutUs, R.id.ll_showContactUs};
        Class<?>[] screens = {MyProfileFragment.class, AboutUsFragment.class, ContactUsFragment.class};
        // Each pass opens the menu, checks the build line, opens one menu item, goes Home and
        // reopens Stats, waiting for the needle again.
        for (int i = 0; i < items.length; i++) {
            open(home, R.id.showMenuImageView);
            assertEquals("Version 1.0 (Build 1.0)", text(home, R.id.showBuildVersion));
            assertEquals(screens[i], open(home, items[i]).getClass());
            open(home, R.id.imageViewHome);
            openStats(home);
        }
        open(home, R.id.showMenuImageView);
        // The bracelet menu item must open the same "Agent Login" alert as home's bracelet icon.
        open(home, R.id.ll_showBracelet);
        assertEquals("Agent Login", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void lastCheckinIsReadOnTheServersTwentyFourHourClock() throws Exception {
        LogInPageActivity home = startHome().get();
        ScoreBoard_Page_Fragment board = openStats(home);
        // The needle's value is kept, so it stays where it stands.
        String reply = new JSONObject().put("scoreboard", new JSONObject()
                .put("CheckinDateTime", "2026-12-17 12:02:42")
                .put("OnTimePercent", text(home, R.id.tv_OnTimePercentage).replace("%", ""))).toString();
        TimeZone zone = TimeZone.getDefault();
        // The reply time is read as a 24-hour clock in UTC and shown in the default zone with
        // AM/PM. In December, Chicago is six hours behind UTC, so 12:02:42 shows as 06:02:42 AM.
        // The finally block restores the default zone for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Chicago"));
        try {
            // getResponseValue is private, so it is called by reflection with the reply string as
            // its one parameter.
            ReflectionHelpers.callInstanceMethod(board, "getResponseValue", ClassParameter.from(String.class, reply));
            assertEquals(" Last Check-ins:17 Dec 2026 06:02:42 AM", text(home, R.id.tv_last_Checkin));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aNewDaysVersionCheckDoesNotHoldTheScoreboardPage() {
        LogInPageActivity home = startHome().get();
        CountDownLatch network = new CountDownLatch(1);
        AtomicBoolean started = new AtomicBoolean();
        // A slow network: each background task waits for the latch (or 3 s) before it starts.
        ShadowPausedAsyncTask.overrideExecutor(task -> new Thread(() -> {
            try {
                network.await(3, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
            started.set(true);
            task.run();
        }).start());
        // An empty LastVersionCheck makes the page treat this as a day with no version check yet,
        // so one is due.
        ConnectionService.LastVersionCheck = "";
        open(home, R.id.imageStats);
        // open has already idled the main looper while no background task has run, so the page
        // switch did not wait on the network.
        assertFalse(started.get());
        // Releasing the latch lets the held tasks run, and the scoreboard then fills.
        network.countDown();
        Await.until("the scoreboard", () -> text(home, R.id.tv_OnTimePercentage).length() > 0);
    }

    @Test
    public void disconnectBLEOnHomeAndScoreboardClearsTheStateAndTellsTheServer() {
        LogInPageActivity home = startHome().get();
        LandingPageFragment landing = (LandingPageFragment) home.getFragmentManager().findFragmentById(R.id.fragment_container);
        // A shadow GATT on a fixed address stands in for a connected bracelet. The static field is
        // set back to null in the finally block so later tests do not see it.
        BLEManager.mGatt = ShadowBluetoothGatt.newInstance(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
        try {
            landing.disconnectBLE();
            openStats(home).disconnectBLE();
        } finally {
            BLEManager.mGatt = null;
        }
        // Each disconnectBLE call reports the bracelet status to the server, so the test waits for
        // two success log lines.
        Await.until("both replies", () -> ShadowLog.getLogsForTag("Respose").stream()
                .filter(log -> log.msg.contains("Bracelet status saved")).count() == 2);
        // Reading with a default of true means a missing key also fails the check. The stored flag
        // must be false.
        assertFalse(home.getSharedPreferences(BLEConnected.BLE_CONNECTED_NAME, 0).getBoolean(BLEConnected.BLE_CONNECTED_KEY, true));
    }

    @Test
    public void batteryBarFollowsTheBraceletCodeOrPercent() {
        LogInPageActivity home = startHome().get();
        openStats(home);
        ProgressBar bar = home.findViewById(R.id.progressBar);

        int red = Color.rgb(242, 14, 14), yellow = Color.rgb(242, 207, 7), green = Color.rgb(57, 186, 35);
        // Two-character codes stand for tenths: "0a" gives 100, "00" gives 0, "01" gives 10, "02"
        // gives 20, "05" gives 50 and "09" gives 90. Other values are read as a percent, so "7"
        // gives 7 and "45" gives 45. The colour is red at 0, yellow at 10 and at 7, and green from
        // 20 upward in these cases.
        String[] levels = {"0a", "00", "01", "02", "05", "09", "7", "45"};
        int[] progress = {100, 0, 10, 20, 50, 90, 7, 45};
        int[] colours = {green, red, yellow, green, green, green, yellow, green};
        for (int i = 0; i < levels.length; i++) {
            ConnectionService.mBatteryLevel = levels[i];
            EventBus.getDefault().post(new MessageEvent(101));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(levels[i], progress[i], bar.getProgress());
            // The colour is checked as a MULTIPLY filter on layer 0 of the progress drawable.
            // PorterDuffColorFilter equality compares both the colour and the mode.
            assertEquals(levels[i], new PorterDuffColorFilter(colours[i], PorterDuff.Mode.MULTIPLY),
                    ((LayerDrawable) bar.getProgressDrawable()).getDrawable(0).getColorFilter());
        }
    }
}
