/*
 * Tests the check-ins list shown in home. Its public helpers wait for the list, read rows and
 * items, and send a check-in from the menu; pin_viewTest uses them too. The tests cover several
 * cases. A menu check-in adds a Pending request at the top and opens it in pin_view. A request
 * fifteen minutes old counts as late. The list reloads when shown again. An empty reload opens
 * nothing. A reply that is not JSON leaves the current rows tappable.
 */
package com.sz.housearrest.fragment;

import static com.sz.housearrest.fragment.LandingPageFragmentTest.open;
import static com.sz.housearrest.fragment.LandingPageFragmentTest.startHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sz.housearrest.Await;
import com.sz.housearrest.R;
import com.sz.housearrest.activity.LogInPageActivity;
import com.sz.housearrest.activity.pin_view;
import com.sz.housearrest.activity.pin_viewTest;
import com.sz.housearrest.util.CheckIns_MessageDetails;
import com.sz.housearrest.util.SharedPreference;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CheckInsListFragmentTest {

    /** The list the Check-ins screen shows once its reply has come. */
    public static ListView checkIns(LogInPageActivity home) {
        // The list view and its adapter appear only after the reply has been handled, so both are
        // awaited.
        Await.until("the check-ins", () -> home.findViewById(R.id.checkInsListView) != null
                && ((ListView) home.findViewById(R.id.checkInsListView)).getAdapter() != null);
        return home.findViewById(R.id.checkInsListView);
    }

    public static CheckIns_MessageDetails item(ListView list, int position) {
        return (CheckIns_MessageDetails) list.getAdapter().getItem(position);
    }

    public static String row(ListView list, int position, int viewId) {
        // getView with a null convertView inflates a fresh row, so the text is read whether or not
        // that row is on screen.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(viewId)).getText().toString();
    }

    /** Sends a check-in from the list's menu; returns the pin_view request the reloaded list opens. */
    public static Intent checkInFromMenu(LogInPageActivity home, int menuItem) {
        while (shadowOf(home).getNextStartedActivityForResult() != null) ;
        // The loop above drains earlier recorded starts, so the wait below can only see the start
        // this check-in causes.
        open(home, R.id.showMenuImageView);
        open(home, menuItem);
        // peek leaves the start in the queue, so the next line can still take it and return its
        // intent.
        Await.until("the newest request opened", () -> shadowOf(home).peekNextStartedActivityForResult() != null);
        return shadowOf(home).getNextStartedActivityForResult().intent;
    }

    @Test
    public void listShowsTheRequestsAndAMenuCheckInIsAddedAndOpenedAsTheNewest() {
        LogInPageActivity home = startHome().get();
        open(home, R.id.imageCheckin);
        ListView list = checkIns(home);
        int count = list.getAdapter().getCount();
        // The newest request is at position 0 and the oldest at the bottom, which here is the
        // Random check-in.
        assertEquals("Random check-in", row(list, count - 1, R.id.tv_checkin_message));
        assertFalse(row(list, count - 1, R.id.tv_checkin_status).isEmpty());

        int[] menu = {R.id.linearLayout_SobrietyCheckin, R.id.linearLayout_VoluntaryCheckin};
        String[] messages = {"Sobriety check-in", "Voluntary check-in"};
        String[] titles = {"Sobriety Check-in Request", "Voluntary Check-in Request"};
        for (int i = 0; i < menu.length; i++) {
            Intent request = checkInFromMenu(home, menu[i]);
            assertEquals(pin_view.class.getName(), request.getComponent().getClassName());
            // Each menu check-in adds exactly one row, so count goes up by one on every pass.
            assertEquals(++count, list.getAdapter().getCount());
            assertEquals(messages[i], row(list, 0, R.id.tv_checkin_message));
            assertEquals("Pending", row(list, 0, R.id.tv_checkin_status));
            assertEquals(item(list, 0).getMessage_id(), request.getStringExtra("MESSAGE_ID"));
            assertEquals(messages[i], request.getStringExtra("MESSAGE"));
            assertEquals(titles[i], request.getStringExtra("MSG"));
            // The default is true, so this assert passes only when the extra is actually present
            // and false.
            assertFalse(request.getBooleanExtra("RESULT", true));
        }
    }

    @Test
    public void aRequestFifteenMinutesOldIsAnsweredAsLate() {
        LogInPageActivity home = startHome().get();
        CheckInsListFragment fragment = (CheckInsListFragment) open(home, R.id.imageCheckin);
        ListView list = checkIns(home);
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));

        int[] minutesAgo = {15, 14};
        for (int minutes : minutesAgo) {
            // A reply is fed straight to the fragment: one Pending item whose UTC time lies 15,
            // then 14, minutes in the past (15 × 60000 = 900000 ms).
            fragment.callwebservice("{\"Data\":[{\"DateTime\":\"" + utc.format(new Date(System.currentTimeMillis()
                    - minutes * 60000L)) + "\",\"Message\":\"Random check-in\",\"Status\":\"Pending\"}]}", "MessageScreen");
            while (shadowOf(home).getNextStartedActivityForResult() != null) ;
            list.performItemClick(null, 0, 0);
            Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
            // The default is the opposite of the expected value, so a missing extra fails the
            // assert. At 15 minutes RESULT is true; at 14 it is false.
            assertEquals(minutes >= 15, request.getBooleanExtra("RESULT", minutes < 15));
            pin_view pin = pin_viewTest.enterTheCode(request);
            // The late notice is visible only for the 15-minute request.
            assertEquals(minutes >= 15, pin.findViewById(R.id.tv_late).getVisibility() == View.VISIBLE);
        }
    }

    /** Hides and shows the list again, as a screen switch that keeps it would. */
    private static void showAgain(LogInPageActivity home, Fragment list) {
        // Each transaction is committed with commitNow, so the hide is applied before the show and
        // the list really passes through a hidden state.
        home.getFragmentManager().beginTransaction().hide(list).commitNow();
        home.getFragmentManager().beginTransaction().show(list).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theListShownAgainIsReloadedInItsContainer() {
        LogInPageActivity home = startHome().get();
        showAgain(home, open(home, R.id.imageCheckin));
        assertNotNull(home.findViewById(R.id.checkInsListView));
        // Showing the list again reloads it, and the reload opens the newest request once more.
        Await.until("the newest request opened", () -> shadowOf(home).peekNextStartedActivityForResult() != null);
    }

    @Test
    public void anEmptyReloadOpensNoRequest() {
        LogInPageActivity home = startHome().get();
        Fragment fragment = open(home, R.id.imageCheckin);
        ListView list = checkIns(home);
        while (shadowOf(home).getNextStartedActivityForResult() != null) ;
        // A felon id the stand-in holds no requests for.
        new SharedPreference().write_FelonId(home, "0");
        // The static id in LogInPageActivity is changed along with the stored one, since the
        // reload may read either.
        LogInPageActivity.fid = "0";
        open(home, R.id.showMenuImageView);
        open(home, R.id.linearLayout_VoluntaryCheckin);
        // A voluntary check-in under this id reloads the list to zero rows.
        Await.until("the empty reload", () -> list.getAdapter().getCount() == 0);
        Adapter empty = list.getAdapter();
        showAgain(home, fragment);
        // A different adapter instance means a reload happened on showing; with no rows, no
        // request may be opened.
        Await.until("the reload on showing", () -> checkIns(home).getAdapter() != empty);
        assertNull(shadowOf(home).getNextStartedActivityForResult());
    }

    @Test
    public void aReplyWithoutDataLeavesTheShownRowsTappable() {
        LogInPageActivity home = startHome().get();
        CheckInsListFragment fragment = (CheckInsListFragment) open(home, R.id.imageCheckin);
        ListView list = checkIns(home);
        // The reply is not JSON; the test passes as long as tapping the row that is still shown
        // does not throw.
        fragment.callwebservice("Internal error", "MessageScreen");
        list.performItemClick(null, 0, 0);
    }
}
