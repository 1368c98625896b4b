/*
 * Tests the PIN login screen, which the field initializers build fresh for each test. A PIN can be
 * sent with the login button or the keyboard's Done action. A right PIN stores the client's ids
 * and PIN and opens home. A wrong PIN, a blank PIN or a missing network each raise an alert titled
 * Error, and assertError checks that alert. The QR button fills the PIN from a scan result.
 */
package com.sz.housearrest.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.sz.housearrest.Await;
import com.sz.housearrest.R;
import com.sz.housearrest.util.SharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignUpLogInActivityTest {

    /**
     * JUnit makes a new instance for each test method, so every test gets its own activity already
     * taken through setup.
     */
    private final SignUpLogInActivity activity = Robolectric.buildActivity(SignUpLogInActivity.class).setup().get();
    private final EditText pin = activity.findViewById(R.id.editTextFelonPin);

    @Test
    public void rightPinStoresIdsAndOpensHome() {
        pin.setText("1234");
        activity.findViewById(R.id.btnLogIn).performClick();
        // The activity finishes only after a successful reply, so finishing is the sign that the
        // login completed.
        Await.until("the login reply", activity::isFinishing);

        Context app = RuntimeEnvironment.getApplication();
        SharedPreference prefs = new SharedPreference();
        assertEquals("1001", prefs.read_FelonId(app));
        assertEquals("123-45-6789", prefs.read_FelonSSN(app));
        assertEquals("501", prefs.read_Agent_Id(app));
        assertEquals("1234", prefs.read_Pin(activity));
        Intent next;
        // Each pass consumes one recorded start, and the loop stops at the first intent that names
        // a component class.
        do {
            next = shadowOf(activity).getNextStartedActivity(); // the phone-state permission request comes first
        } while (next.getComponent() == null);
        assertEquals(LogInPageActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void wrongPinByKeyboardDoneShowsServersMessage() {
        pin.setText("9999");
        pin.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The progress dialog is replaced once the reply is handled, so waiting for the latest
        // dialog to be something else means the reply arrived.
        Await.until("the login reply", () -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));

        assertError("Invalid Client-PIN. Please check the PIN and try again.");
        assertFalse(activity.isFinishing());
        // A refused login leaves the stored id as an empty string.
        assertEquals("", new SharedPreference().read_FelonId(activity));
    }

    @Test
    public void withoutPhoneStatePermissionTheAndroidIdIsSent() {
        // The Android id is set before sending. Robolectric has not granted the phone-state
        // permission, so the activity falls back to this id and stores it in IMEI. The PIN being
        // wrong does not matter to this check.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        pin.setText("9999");
        activity.findViewById(R.id.btnLogIn).performClick();
        Await.until("the login reply", () -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        assertEquals("a1b2c3d4e5f60718", activity.IMEI);
    }

    @Test
    public void emptyPinOrNoNetworkIsRefusedBeforeSending() {
        // A PIN of only spaces counts as empty, and both the button path and the Done path are
        // checked.
        pin.setText("  ");
        activity.findViewById(R.id.btnLogIn).performClick();
        assertError("Please Enter The Client-PIN");
        pin.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertError("Please Enter The Client-PIN");

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A disconnected Wi-Fi network makes the connectivity check fail, so the PIN is refused
        // before anything is sent.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        pin.setText("1234");
        activity.findViewById(R.id.btnLogIn).performClick();
        assertError("Please check your internet connection");
        pin.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertError("Please check your internet connection");
    }

    @Test
    public void scannedCodeFillsPinAndCancelledScanSaysSo() {
        activity.findViewById(R.id.btnQRScan).performClick();
        // The scanner is only recorded as a started activity, so receiveResult hands the result
        // back as if the scan had returned.
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "1234"));
        assertEquals("1234", pin.getText().toString());

        activity.findViewById(R.id.btnQRScan).performClick();
        scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancelled scan shows a toast and leaves the earlier PIN untouched.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_CANCELED, new Intent());
        assertEquals("Cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals("1234", pin.getText().toString());
    }

    /**
     * Reads the latest alert, checks that it is showing, titled Error and carries the message,
     * then dismisses it before the next step.
     */
    private static void assertError(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Error", shadowOf(dialog).getTitle().toString());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.dismiss();
    }
}
