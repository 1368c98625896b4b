/*
 * Tests the payment screen opened from home's payment icon, using startHome and open from
 * LandingPageFragmentTest. The client name is read on home before leaving and must reappear as the
 * card holder name. A complete form goes to the payment service, whose reply declines and is
 * recorded in the static PaymentFragment.Last_Trans_Status and in an alert. In the validation
 * cases one field at a time is empty or wrong, each produces its own alert, and the status stays
 * empty. fill sets the card number, expiry, security code and amount fields.
 */
package com.sz.housearrest.fragment;

import static com.sz.housearrest.fragment.LandingPageFragmentTest.open;
import static com.sz.housearrest.fragment.LandingPageFragmentTest.startHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import com.sz.housearrest.Await;
import com.sz.housearrest.R;
import com.sz.housearrest.activity.LogInPageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PaymentFragmentTest {

    private LogInPageActivity home;
    private String clientName;

    @Before
    public void openPaymentFromHome() {
        home = startHome().get();
        // Read while home is still showing, because the landing page's client name is gone once
        // payment opens.
        clientName = text(R.id.textClientname);
        open(home, R.id.imagepayment);
    }

    @Test
    public void completeFormGoesToThePaymentServiceWhichDeclines() {
        assertEquals(clientName, text(R.id.name));
        fill("4111111111111111", "1230", "123", "25.50");
        home.findViewById(R.id.buttonpay).performClick();
        // The amount field is reset to "0.00" as soon as pay is pressed, before any reply arrives.
        assertEquals("0.00", text(R.id.paymentamount));
        // The payment reply comes back on a background path, so the test waits for a non-empty
        // status.
        Await.until("the payment reply", () -> !PaymentFragment.Last_Trans_Status.isEmpty());
        assertEquals("declined", PaymentFragment.Last_Trans_Status);
        assertEquals("The payment was declined.", lastMessage());
    }

    @Test
    public void missingOrWrongFieldsAreNamed() {
        // Each row holds the name, card number, expiry, security code, amount and expected
        // message, with exactly one field empty or wrong. Both a zero amount and text that is not
        // a number are rejected with the same message.
        String[][] cases = {
                {"", "4111111111111111", "1230", "123", "25.50", "Please enter a Card Holder Name!"},
                {"J Doe", "", "1230", "123", "25.50", "Please enter a Valid Card Number!"},
                {"J Doe", "4111111111111111", "", "123", "25.50", "Please enter a Valid Expiry Date!"},
                {"J Doe", "4111111111111111", "1230", "", "25.50", "Please enter the Card Security Code (CVV)!"},
                {"J Doe", "4111111111111111", "1230", "123", "0.00", "Please enter a Valid Payment Amount!"},
                {"J Doe", "4111111111111111", "1230", "123", "ten", "Please enter a Valid Payment Amount!"}};
        for (String[] c : cases) {
            ((TextView) home.findViewById(R.id.name)).setText(c[0]);
            fill(c[1], c[2], c[3], c[4]);
            // The earlier alert is kept so the check below proves a new alert appeared, not an old
            // one being read again.
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            home.findViewById(R.id.buttonpay).performClick();
            assertNotSame(before, ShadowAlertDialog.getLatestAlertDialog());
            assertEquals(c[5], lastMessage());
        }
        // No case reached the payment service, so the static status is still the empty string.
        assertEquals("", PaymentFragment.Last_Trans_Status);
    }

    private void fill(String cardNumber, String expiry, String code, String amount) {
        ((TextView) home.findViewById(R.id.cardnumber)).setText(cardNumber);
        ((TextView) home.findViewById(R.id.expirydate)).setText(expiry);
        ((TextView) home.findViewById(R.id.securitycode)).setText(code);
        ((TextView) home.findViewById(R.id.paymentamount)).setText(amount);
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private static String lastMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
