/*
 * Walks the three sign-up pages end to end, using the field and helpers inherited from Form. The
 * first submit reuses the SSN of a client who is already registered and must fail with an error.
 * The test then steps back, enters a fresh SSN, submits again and reads the new Client-PIN from
 * the success message. Finally it logs in with that PIN through two web service calls and checks
 * that the stored profile holds the entered values.
 */
package com.sz.housearrest.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.DatePicker;
import android.widget.ListView;

import com.sz.housearrest.Form;
import com.sz.housearrest.R;
import com.sz.housearrest.util.Connection;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class SignUpPageActivityTest extends Form {

    @Test
    public void signUpFromLoginScreenStoresTheNewClient() throws Exception {
        SignUpLogInActivity login = Robolectric.buildActivity(SignUpLogInActivity.class).setup().get();
        login.findViewById(R.id.btnSignUp).performClick();
        // The sign-up screen is started from the intent the login screen's Sign Up button
        // recorded, and a holds it for the Form helpers.
        a = Robolectric.buildActivity(SignUpPageActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        settle();

        ListView companies = a.findViewById(R.id.listView_Company);
        // Position 1 of the company list is expected to be Gulf Coast Monitoring.
        assertEquals("Gulf Coast Monitoring", companies.getAdapter().getItem(1));
        shadowOf(companies).performItemClick(1);
        settle();
        // The SSN of the client already registered first.
        text(R.id.editText_SSN, "123-45-6789");
        text(R.id.editText_First_Name, "Ann");
        text(R.id.editText_Last_Name, "Newcomer");
        // Spinner index 2 is what the profile later returns as Married; state 1 and county 1 come
        // back as California and San Diego.
        select(R.id.spinner_Marital_Status, 2);
        click(R.id.btnNext);

        select(R.id.spinner_home_State, 1);
        select(R.id.spinner_home_County, 1);
        text(R.id.editText_email, "ann@mail.example");
        click(R.id.textView_DOB);
        ((DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.datePicker)).updateDate(1990, Calendar.JULY, 15);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDone).performClick();
        // The picked date is shown as year-month-day with zero padding, so July 15, 1990 reads
        // 1990-07-15.
        assertEquals("1990-07-15", textOf(R.id.textView_DOB));
        click(R.id.btnnext);

        click(R.id.btnTakePicture);
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera reply carries an 8 by 8 bitmap under the data extra, the key
        // ACTION_IMAGE_CAPTURE uses for its thumbnail.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        click(R.id.btnSubmit);
        assertEquals("This SSN is already registered", closeDialog("Error"));
        assertFalse(a.isFinishing());

        // Two Prev clicks return to the first page, and the other fields keep their values, so
        // only the SSN changes.
        click(R.id.btnPrev);
        click(R.id.btnPrev);
        // The SSN is built from the clock so it is unlikely to be registered yet. Two separate
        // nanoTime reads fill the middle two digits (0 to 99) and the last four, giving for
        // example 900-21-4321.
        String ssn = String.format("900-%02d-%04d", System.nanoTime() % 100, System.nanoTime() % 10000);
        text(R.id.editText_SSN, ssn);
        click(R.id.btnNext);
        click(R.id.btnnext);
        click(R.id.btnSubmit);
        String message = closeDialog("Success");
        assertTrue(a.isFinishing());

        // The message is used as the assertion text, so a failure shows what the dialog actually
        // said.
        Matcher pin = Pattern.compile("Client-PIN is (\\d{4})").matcher(message);
        assertTrue(message, pin.find());
        // Logging in with the new PIN returns the FelonID, which then fetches the first entry of
        // the profile's Data array.
        JSONObject loggedIn = post("FelonLoginRevised", "f_pin", pin.group(1));
        JSONObject profile = post("FelonProfile", "felon_id", loggedIn.getString("FelonID")).getJSONArray("Data").getJSONObject(0);
        assertEquals(ssn, profile.getString("SSN"));
        assertEquals("Newcomer", profile.getString("Lastname"));
        assertEquals("Married", profile.getString("MaritalStatus"));
        assertEquals("ann@mail.example", profile.getString("Email"));
        assertEquals("California", profile.getString("State"));
        assertEquals("San Diego", profile.getString("CountyID"));
    }

    /** Presses Ok on the dialog with that title and gives its message. */
    private String closeDialog(String title) {
        // The positive button is pressed first and settle runs what that press posts; only then is
        // the message read and the activity's finishing checked.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        return shadowOf(dialog).getMessage().toString();
    }

    /**
     * Sends a form with a single key-value pair to the named service over the network and parses
     * the reply text as JSON.
     */
    private static JSONObject post(String service, String key, String value) throws Exception {
        List<NameValuePair> form = new ArrayList<NameValuePair>();
        form.add(new BasicNameValuePair(key, value));
        return new JSONObject(new Connection().postData("https://service.example/ecell/index.php/webservice/" + service, form));
    }
}
