/*
 * Tests the agent-PIN gate that stands before bracelet pairing, reached from two places on the
 * home screen. The first test follows a correct PIN to the scan screen and feeds three
 * advertisements through the adapter's single LE scan callback. It checks the list count and first
 * row, then checks that picking the row stores address, name and rolling count and returns home.
 * The second enters a wrong PIN from the scoreboard menu and expects the server's message as a
 * toast and no new screen.
 */
package com.sz.housearrest.activity;

import static com.sz.housearrest.util.BLEManagerTest.device;
import static com.sz.housearrest.util.BLEManagerTest.plainRecord;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.sz.housearrest.Await;
import com.sz.housearrest.R;
import com.sz.housearrest.util.SharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BLEScanActivityTest {

    private LogInPageActivity home;

    @Before
    public void home() {
        // The felon id is stored before the screen is built because the agent login form sends it
        // along with the PIN.
        new SharedPreference().write_FelonId(RuntimeEnvironment.getApplication(), "1001");
        home = Robolectric.buildActivity(LogInPageActivity.class).setup().get();
    }

    @Test
    public void braceletIconAgentPinScanAndPickStoresAndReportsTheBracelet() {
        home.findViewById(R.id.imageBracelet).performClick();
        enterAgentPin("4321");
        // The home screen finishes once the AgentLogin reply is accepted and it has started the
        // scan screen.
        Await.until("the scan screen", home::isFinishing);
        Intent next = nextScreen(home);
        assertEquals(BLEScanActivity.class.getName(), next.getComponent().getClassName());

        BLEScanActivity scan = Robolectric.buildActivity(BLEScanActivity.class, next).setup().get();
        BluetoothAdapter.LeScanCallback callback =
                shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback();
        callback.onLeScan(device("00:11:22:33:44:01", null), -70, plainRecord(1, 9));
        callback.onLeScan(device("00:11:22:33:44:02", "FOB-7A21"), -60, plainRecord(3, 0x01020304));
        // Three advertisements go in, but the list is expected to hold two rows, so one of them
        // must be left out.
        callback.onLeScan(device("00:11:22:33:44:03", "Tag"), -80, new byte[31]);
        ListView list = (ListView) scan.findViewById(R.id.listView_BleDevices);
        assertEquals(2, list.getCount());
        // Each row is the device name and the MAC joined by a newline.
        assertEquals("FOB-7A21\n00:11:22:33:44:02", list.getItemAtPosition(0));

        shadowOf(list).performItemClick(0);
        Await.until("the home screen again", scan::isFinishing);
        assertEquals(LogInPageActivity.class.getName(), nextScreen(scan).getComponent().getClassName());
        SharedPreferences bracelet = scan.getSharedPreferences("BraceletAddress", 0);
        assertEquals("00:11:22:33:44:02", bracelet.getString("MAC", ""));
        assertEquals("FOB-7A21", bracelet.getString("device_name", ""));
        // 0x01020304 is the count given to plainRecord for this device, and it is read back as a
        // long taken from the scan record.
        assertEquals(0x01020304L, bracelet.getLong("RollingCount", -1));
        // The report to the server is checked through the log under the tag Respose, since the
        // test has no other view of that reply.
        assertTrue(ShadowLog.getLogsForTag("Respose").stream().anyMatch(log -> log.msg.contains("Bracelet status saved")));
    }

    @Test
    public void wrongAgentPinFromScoreboardMenuShowsTheServerMessage() {
        home.findViewById(R.id.imageStats).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.showMenuImageView).performClick();
        home.findViewById(R.id.ll_showBracelet).performClick();
        enterAgentPin("1111");
        Await.until("the error toast", () -> ShadowToast.getTextOfLatestToast() != null);
        // The toast text is "Error" followed directly by the server message, with no separator.
        assertEquals("ErrorInvalid Agent PIN", ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen(home));
    }

    /** The next screen the activity started, past the permission requests. */
    private static Intent nextScreen(Activity activity) {
        Intent next;
        // The empty loop body skips intents with no component, such as permission requests, until
        // a real screen or null is reached.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null && next.getComponent() == null) {
        }
        return next;
    }

    private static void enterAgentPin(String pin) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(pin);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }
}
