// Stand-in for the Payeezy payment SDK (com.sdk.payeezydirecttransactions.RequestTask): a billing
// stand-in that always declines. No network; the card data is not sent anywhere.
package com.sdk.payeezydirecttransactions;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.sz.housearrest.fragment.PaymentFragment;

public class RequestTask extends AsyncTask<String, String, String> {

    private final Context context;

    public RequestTask(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... params) {
        return "declined";
    }

    @Override
    protected void onPostExecute(String result) {
        PaymentFragment.Last_Trans_Status = result;
        Log.e("Payeezy", "Transaction status: " + result);
        AlertDialog.Builder adb = new AlertDialog.Builder(context);
        adb.setTitle("Card Payment");
        adb.setMessage("The payment was declined.");
        adb.show();
    }
}
