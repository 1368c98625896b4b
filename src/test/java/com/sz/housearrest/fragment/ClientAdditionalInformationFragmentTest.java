/*
 * Robolectric tests that drive the sign-up flow in SignUpPageActivity through the
 * basic-information page, the additional-information page and the picture page, using the text,
 * select, click, textOf and settle helpers and the activity field a inherited from Form. Each test
 * builds the activity and picks the first company through openBasicPage, then moves between pages
 * with the Next and Prev buttons. The tests check that entered values come back, that the age
 * follows the picked birth date, and that the please-wait dialog closes on bad list replies.
 * Shared private helpers pick a birth date through the date dialog and assert each page's draft.
 */
package com.sz.housearrest.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.sz.housearrest.Form;
import com.sz.housearrest.R;
import com.sz.housearrest.activity.SignUpPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class ClientAdditionalInformationFragmentTest extends Form {

    @Test
    public void draftsSurvivePrevNextAndBack() {
        openBasicPage();
        text(R.id.editText_SSN, "900-11-2222");
        text(R.id.editText_First_Name, "Nora");
        select(R.id.spinner_Marital_Status, 3);
        select(R.id.spinner_Source_of_Income, 2);
        // Next on the basic page leads to the additional page. The SSN, name and two selections
        // made above are the values assertBasicDraft expects later.
        click(R.id.btnNext);

        // A non-citizen: the home country list becomes the whole list.
        select(R.id.spinner_U_S_Citizen, 1);
        assertEquals(3, spinner(R.id.spinner_Home_country).getCount());
        // A citizen again, so the home state list is loaded.
        select(R.id.spinner_U_S_Citizen, 0);
        text(R.id.editText_Race, "Irish");
        select(R.id.spinner_Eye, 3);
        text(R.id.editText_email, "nora@mail.example");
        text(R.id.et_home_mobile, "555-0199");
        select(R.id.spinner_home_State, 2);
        select(R.id.spinner_home_County, 2);
        // The additional page's own next button is btnnext, in lower case. It leads to the picture
        // page that holds btnTakePicture.
        click(R.id.btnnext);

        click(R.id.btnTakePicture);
        // The camera button starts an activity for result, which Robolectric records instead of
        // running. The test takes that request and answers it with an 8x8 bitmap in the "data"
        // extra.
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));

        // Two Prev clicks walk back through the additional page and then the basic page, and each
        // draft is checked on the way.
        click(R.id.btnPrev);
        assertAdditionalDraft();
        click(R.id.btnPrev);
        assertBasicDraft();

        // Back leaves sign-up for the company list. Picking the same company must restore the
        // basic draft, moving forward must restore the additional draft, and the picture page must
        // still show the taken photo.
        click(R.id.btnBack);
        pickCompany();
        assertBasicDraft();
        click(R.id.btnNext);
        assertAdditionalDraft();
        click(R.id.btnnext);
        assertNotNull(((ImageView) a.findViewById(R.id.imageView_Profile)).getDrawable());
    }

    @Test
    public void aNonCitizensCorrectionAfterAReturnIsKept() {
        openBasicPage();
        click(R.id.btnNext);
        select(R.id.spinner_U_S_Citizen, 1);
        text(R.id.editText_email, "marisol.okafor-at-mail");
        click(R.id.btnnext);
        click(R.id.btnPrev);
        // The return restores "No", so the state and county spinners hold no list.
        text(R.id.editText_email, "marisol.okafor@mail.example");
        click(R.id.btnnext);
        click(R.id.btnPrev);
        assertEquals("marisol.okafor@mail.example", textOf(R.id.editText_email));
    }

    @Test
    public void ageCountsOnlyBirthdaysAlreadyReachedThisYear() {
        openBasicPage();
        click(R.id.btnNext);
        Calendar today = Calendar.getInstance();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // Exactly one of the birth year and this year is a leap year, which shifts days of the
        // year after February.
        int year = today.get(Calendar.YEAR);
        // Worked example: when year is 2025 (not a leap year), years = 20 + 2005 % 4 = 21, so the
        // birth year is 2004, a leap year. When year is 2024 (a leap year), years = 30, so the
        // birth year is 1994, not a leap year.
        int years = new GregorianCalendar().isLeapYear(year) ? 30 : 20 + (year - 20) % 4;

        // A birthday that falls today counts as reached, so the age is exactly years.
        pickBirthDate(year - years, today.get(Calendar.MONTH), today.get(Calendar.DATE));
        assertEquals("" + years, textOf(R.id.textView_Age));
        // A birthday that falls tomorrow is not yet reached, so the age is one less. On 31
        // December, tomorrow is in the next year, so the birth year moves up by one and the
        // expected age is still years - 1.
        pickBirthDate(tomorrow.get(Calendar.YEAR) - years, tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DATE));
        assertEquals("" + (years - 1), textOf(R.id.textView_Age));
    }

    @Test
    public void aFailedListReplyClosesThePleaseWaitDialog() {
        openBasicPage();
        // Replies held back: a citizen by default, so the state list is asked for behind the dialog.
        a.findViewById(R.id.btnNext).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The page object is taken from the activity's fragment holder so the test can hand
        // replies straight to callwebservice.
        ClientAdditionalInformationFragment page = (ClientAdditionalInformationFragment) a.getFragmentManager()
                .findFragmentById(((SignUpPageActivity) a).getFragment_holder().getId());
        // An HTML body given in place of the state list must still dismiss the please-wait dialog.
        page.callwebservice("<html>", "StatelistUrl");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        settle();
        // Choosing the non-citizen entry asks for the country list. An empty reply to that request
        // must close the dialog as well.
        spinner(R.id.spinner_U_S_Citizen).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        page.callwebservice("", "CountrieslistUrl");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Opens the date dialog from the DOB field, sets the picker and presses Done. The month is
     * zero-based as in Calendar, so (1994, 0, 5) must show as 1994-01-05.
     */
    private void pickBirthDate(int year, int month, int day) {
        click(R.id.textView_DOB);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(year, month, day);
        picker.findViewById(R.id.btnDone).performClick();
        assertEquals(String.format("%04d-%02d-%02d", year, month + 1, day), textOf(R.id.textView_DOB));
    }

    private void assertBasicDraft() {
        assertEquals("900-11-2222", textOf(R.id.editText_SSN));
        assertEquals("Nora", textOf(R.id.editText_First_Name));
        // Index 3 of marital status and index 2 of source of income, chosen in the first test,
        // read back as these labels.
        assertEquals("Divorced", spinner(R.id.spinner_Marital_Status).getSelectedItem());
        assertEquals("Self-Employed", spinner(R.id.spinner_Source_of_Income).getSelectedItem());
    }

    private void assertAdditionalDraft() {
        // The index 2 state and county selections read back as Florida and Duval, and the index 3
        // eye colour reads back as Blue.
        assertEquals("Florida", spinner(R.id.spinner_home_State).getSelectedItem());
        assertEquals("Duval", spinner(R.id.spinner_home_County).getSelectedItem());
        assertEquals("nora@mail.example", textOf(R.id.editText_email));
        assertEquals("555-0199", textOf(R.id.et_home_mobile));
        assertEquals("Irish", textOf(R.id.editText_Race));
        assertEquals("Blue", spinner(R.id.spinner_Eye).getSelectedItem());
    }

    private void openBasicPage() {
        // The activity goes into the inherited field a, which the Form helpers act on.
        a = Robolectric.buildActivity(SignUpPageActivity.class).setup().get();
        pickCompany();
    }

    /**
     * Settles before the click so the company list can be clicked, takes the first row, then
     * settles again before the caller reads the basic page.
     */
    private void pickCompany() {
        settle();
        shadowOf((ListView) a.findViewById(R.id.listView_Company)).performItemClick(0);
        settle();
    }

    private Spinner spinner(int id) {
        return a.findViewById(id);
    }
}
