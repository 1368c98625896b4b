/*
 * Makes the user retype a freshly generated six-digit code before a voluntary check-in reply can
 * be made. onCreate reads the check-in details from the launching intent's extras, shows the code
 * and opens the keyboard on the PinEntryEditText. A matching entry replaces the R.id.actvolcheckin
 * view with VoluntaryCheckinRequestFragment, passing the same details plus the code and the status
 * stored in SharedPreference. A wrong entry marks the field in error, shows a toast and clears the
 * field after one second.
 */
package com.sz.housearrest.activity;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.sz.housearrest.R;
import com.sz.housearrest.fragment.CheckInsListFragment;
import com.sz.housearrest.fragment.VoluntaryCheckinRequestFragment;
import com.sz.housearrest.util.SharedPreference;

import java.security.SecureRandom;
import java.util.Random;

public class pin_view extends Activity {
    private TextView CheckinText;
    private String msg, message, date_time, message_id, request_type;
    public String status;
    private boolean result;
    private int position;
    private String code;
    /**
     * Holds the most recently created instance, assigned in onCreate.
     */
    public static Activity activity;
    private String deviceMan;

    protected void onCreate(Bundle savedInstanceState) {
        deviceMan = android.os.Build.MANUFACTURER;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.pin_view);

        CheckinText = (TextView) findViewById(R.id.pinentrytext);
        Bundle extras = getIntent().getExtras();
        // Extras are read without a null check, so the activity must be started with an intent
        // that carries them.
        result = extras.getBoolean("RESULT");
        position = extras.getInt("POSITION");
        msg = extras.getString("MSG");
        message = extras.getString("MESSAGE");
        status = extras.getString("STATUS");
        date_time = extras.getString("DATE_TIME");
        message_id = extras.getString("MESSAGE_ID");
        request_type = extras.getString("REQUEST_TYPE");
        // A new code is drawn on every onCreate, so recreating the activity shows a different one.
        code =randomCode_Generator();
        CheckinText.setText("Check in with "+code);

        activity = this;

        final PinEntryEditText txtPinEntry= (PinEntryEditText) findViewById(R.id.txt_pin_entry);
        if (txtPinEntry != null) {
            txtPinEntry.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
                @Override
                public void onPinEntered(CharSequence str) {
                    if (str.toString().equals(code)) {
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // toggleSoftInput flips the keyboard's visibility, normally hiding the one
                        // forced open in onCreate.
                        inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                        gotoVoluntaryCheckinReplyPage(position,msg);
                    } else {

                        txtPinEntry.setError(true);
                        Toast.makeText(pin_view.this, "Wrong Code Entered", Toast.LENGTH_SHORT).show();
                        // The one-second delay keeps the error state and the wrong digits visible
                        // before the field is emptied for another try.
                        txtPinEntry.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                               txtPinEntry.setText(null);
                            }
                        }, 1000);

                    }
                }
            });

            txtPinEntry.focus();
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        }
    }
    /**
     * Draws six digits independently from SecureRandom, each from 0 to 9, so leading zeros are
     * kept (for example 007315) and there are 1,000,000 possible codes.
     */
    private String randomCode_Generator(){
        char[] chars = "0123456789".toCharArray();
        Random random = new SecureRandom();
        char[] result = new char[6];
        for (int i = 0; i < 6; i++) {
            char c = chars[random.nextInt(chars.length)];
            result[i] = c;
        }
        return new String(result);
    }
    private void DoneHere(){
        this.finish();
    }
    /**
     * Replaces whatever is in the given container of any activity with a new CheckInsListFragment.
     */
    public static void showCheckinsListfromCheckin(Activity activity,int containerviewId){
        FragmentTransaction transaction= activity.getFragmentManager().beginTransaction();
        CheckInsListFragment checkInsListFragment=new CheckInsListFragment();
        transaction.replace(containerviewId, checkInsListFragment);
        transaction.commit();

    }
    /**
     * The list lives in LogInPageActivity, below this screen: finishing uncovers it, and
     * allowRefresh makes it reload in onResume.
     */
    public void gotoCheckinList() {
        CheckInsListFragment.allowRefresh = true;
        finish();

    }
    private void gotoVoluntaryCheckinReplyPage(int pos,String msg) {
        // This local status from SharedPreference shadows the field read from the STATUS extra,
        // and it is the value the fragment receives.
        String status=new SharedPreference().read_status(this);
        FragmentTransaction transaction= getFragmentManager().beginTransaction();
        VoluntaryCheckinRequestFragment voluntaryCheckinRequestFragment=new VoluntaryCheckinRequestFragment();
        Bundle bundle=new Bundle();
        bundle.putBoolean("RESULT", result);
        bundle.putInt("POSITION", pos);
        bundle.putString("MSG", msg);
        bundle.putString("MESSAGE", message);
        bundle.putString("STATUS", status);
        bundle.putString("DATE_TIME", date_time);
        bundle.putString("MESSAGE_ID", message_id);
        bundle.putString("REQUEST_TYPE", request_type);
        bundle.putString("CODE", code);
        voluntaryCheckinRequestFragment.setArguments(bundle);
        // The back-stack entry "LoginList" lets Back undo this replace instead of leaving the
        // activity.
        transaction.addToBackStack("LoginList");
        transaction.replace(R.id.actvolcheckin, voluntaryCheckinRequestFragment);

        transaction.commit();

    }
}
