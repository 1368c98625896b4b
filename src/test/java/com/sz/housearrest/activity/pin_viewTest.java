/*
 * Tests pin_view, the screen that asks for the code it shows before a check-in request can be
 * answered. shownCode, type and enterTheCode are also used by CheckInsListFragmentTest. One test
 * covers gotoCheckinList. The other follows a voluntary request from the home check-ins menu: a
 * wrong code is rejected, the right code opens the reply fragment, and after replying the list
 * marks the request Received. The scoreboard counts go up by one where expected.
 */
package com.sz.housearrest.activity;

import static com.sz.housearrest.fragment.CheckInsListFragmentTest.checkInFromMenu;
import static com.sz.housearrest.fragment.CheckInsListFragmentTest.checkIns;
import static com.sz.housearrest.fragment.CheckInsListFragmentTest.item;
import static com.sz.housearrest.fragment.CheckInsListFragmentTest.row;
import static com.sz.housearrest.fragment.LandingPageFragmentTest.awaitHome;
import static com.sz.housearrest.fragment.LandingPageFragmentTest.open;
import static com.sz.housearrest.fragment.LandingPageFragmentTest.startHome;
import static com.sz.housearrest.fragment.ScoreBoard_Page_FragmentTest.number;
import static com.sz.housearrest.fragment.ScoreBoard_Page_FragmentTest.openStats;
import static com.sz.housearrest.fragment.ScoreBoard_Page_FragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.sz.housearrest.Await;
import com.sz.housearrest.R;
import com.sz.housearrest.fragment.CheckInsListFragment;
import com.sz.housearrest.fragment.VoluntaryCheckinRequestFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class pin_viewTest {

    /**
     * The prompt reads "Check in with " followed by the code, so removing that prefix leaves only
     * the code.
     */
    static String shownCode(pin_view pin) {
        return text(pin, R.id.pinentrytext).replace("Check in with ", "");
    }

    static void type(pin_view pin, String code) {
        ((PinEntryEditText) pin.findViewById(R.id.txt_pin_entry)).setText(code);
        // Idling runs the work that typing posts on the main looper, so a check made right after
        // sees its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts pin_view for the request and types back the code it shows. */
    public static pin_view enterTheCode(Intent request) {
        // The request intent is passed unchanged, so pin_view sees the same extras the list sent.
        pin_view pin = Robolectric.buildActivity(pin_view.class, request).setup().get();
        type(pin, shownCode(pin));
        return pin;
    }

    @Test
    public void gotoCheckinListUncoversTheListToReload() {
        // With checkActivities on, Robolectric throws when an activity is started that the
        // manifest cannot resolve.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        pin_view pin = Robolectric.buildActivity(pin_view.class, new Intent().putExtra("MSG", "Voluntary Check-in Request")).setup().get();
        pin.gotoCheckinList();
        assertTrue(pin.isFinishing());
        // allowRefresh is static and survives across tests, so it is put back to false after the
        // check.
        assertTrue(CheckInsListFragment.allowRefresh);
        CheckInsListFragment.allowRefresh = false;
    }

    @Test
    public void answeringARequestWithItsCodeMarksItReceivedAndCountsIt() {
        // The scoreboard counts are read before the check-in so the increases can be compared at
        // the end.
        ActivityController<LogInPageActivity> controller = startHome();
        LogInPageActivity home = controller.get();
        openStats(home);
        int total = number(home, R.id.tv_Total_Checkin), outstanding = number(home, R.id.tv_Outstanding);
        int onTime = number(home, R.id.tv_Ontime), late = number(home, R.id.tv_Late);
        int voluntary = number(home, R.id.tv_Total_Voluntary_Chevck_in);
        open(home, R.id.imageViewCheckIns);
        checkIns(home);
        Intent request = checkInFromMenu(home, R.id.linearLayout_VoluntaryCheckin);
        // Home is paused while pin_view is in front, matching one activity covering the other.
        controller.pause();

        pin_view pin = Robolectric.buildActivity(pin_view.class, request).setup().get();
        String code = shownCode(pin);
        assertTrue(code.matches("\\d{6}"));
        // The wrong code changes only the first digit: a leading 9 becomes 0 and any other digit
        // becomes 9, so 482913 is typed as 982913.
        type(pin, (code.charAt(0) == '9' ? "0" : "9") + code.substring(1));
        assertEquals("Wrong Code Entered", ShadowToast.getTextOfLatestToast());
        // After a wrong code the entry is cleared only after a delay, so the clock is advanced one
        // second before the field is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("", text(pin, R.id.txt_pin_entry));
        assertNull(pin.getFragmentManager().findFragmentById(R.id.actvolcheckin));

        type(pin, code);
        assertTrue(pin.getFragmentManager().findFragmentById(R.id.actvolcheckin) instanceof VoluntaryCheckinRequestFragment);
        assertEquals("Voluntary Check-in Request", text(pin, R.id.tv_title));
        assertEquals("Voluntary check-in", text(pin, R.id.tv_message));
        assertEquals(View.GONE, pin.findViewById(R.id.tv_late).getVisibility());
        pin.findViewById(R.id.btnCheckIn).performClick();
        Await.until("the reply sent", pin::isFinishing);

        // Resuming home triggers the reload, and the test waits until row 0 is this request with
        // status Received.
        controller.resume();
        String id = request.getStringExtra("MESSAGE_ID");
        Await.until("the list reloaded", () -> id.equals(item(checkIns(home), 0).getMessage_id())
                && "Received".equals(item(checkIns(home), 0).getStatus()));
        ListView list = checkIns(home);
        assertEquals("Received", row(list, 0, R.id.tv_checkin_status));
        // Tapping a request that has already been answered shows an alert instead of opening
        // pin_view again.
        list.performItemClick(null, 0, 0);
        assertEquals("You have already replied to this Request",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        open(home, R.id.imageViewHome);
        awaitHome(home);
        openStats(home);
        // An on-time voluntary reply should raise the total, voluntary and on-time counts by one
        // and leave outstanding and late unchanged.
        assertEquals(total + 1, number(home, R.id.tv_Total_Checkin));
        assertEquals(voluntary + 1, number(home, R.id.tv_Total_Voluntary_Chevck_in));
        assertEquals(onTime + 1, number(home, R.id.tv_Ontime));
        assertEquals(outstanding, number(home, R.id.tv_Outstanding));
        assertEquals(late, number(home, R.id.tv_Late));
        assertTrue(number(home, R.id.tv_OnTimePercentage) > 0);
    }
}
