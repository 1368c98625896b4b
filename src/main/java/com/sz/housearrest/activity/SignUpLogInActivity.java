/*
 * Signs a client in by PIN: the PIN is typed or filled in from a QR scan, then
 * getAllFelonRequestKeys gathers the device model, an IMEI or ANDROID_ID identifier, the serial,
 * rounded GPS coordinates, the local date-time and the time-zone ID into fields.
 * getValue_from_FelonLogIn posts those fields with the FCM token through WebservicePost. The reply
 * comes back to callwebservice, which dismisses the progress dialog and hands the reply to login.
 * On any Status other than "0", login saves the PIN and the returned IDs in SharedPreference and
 * moves on to LogInPageActivity. Sign-up, instructions and login all require ConnectionDetector to
 * report a connection first.
 */
package com.sz.housearrest.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.sz.housearrest.R;
import com.sz.housearrest.asynctask.WebservicePost;
import com.sz.housearrest.fragment.HowToInstructionFragment;
import com.sz.housearrest.intrface.WebInterface;
import com.sz.housearrest.util.ConnectionDetector;
import com.sz.housearrest.util.GPSTracker;
import com.sz.housearrest.util.SharedPreference;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements WebInterface so WebservicePost can deliver the login reply to callwebservice; onClick
 * serves all four buttons that clickEvent registers.
 */
public class SignUpLogInActivity extends Activity implements View.OnClickListener, WebInterface {

    private Button btnSignUp, btnLogIn, btnQRScan, btnInstruction;
    private EditText editTextFelonPin;
    private SharedPreference shpref;
    private LinearLayout fragment_load, toplayout;
    private ConnectionDetector cd;
    private GPSTracker gpsTracker;
    static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";
    private ProgressDialog pDialog;
    /**
     * Request fields are filled by getAllFelonRequestKeys just before getValue_from_FelonLogIn
     * reads them. The exception is token, which the FCM callback in initView sets asynchronously;
     * it stays empty if the task fails or has not finished yet.
     */
    private String device_model = "", device_imei = "", device_serialno = "", datetime = "", lat = "", lon = "", timezone = "", deviceType = "", token = "";
    private ImageView AppLogo;

    /**
     * Request codes checked in onRequestPermissionsResult to pick which denial toast to show; the
     * phone-state request uses the literal code 0 instead.
     */
    static final int MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1;
    static final int MY_PERMISSIONS_REQUEST_ACCESS_CAMERA = 2;
    static final int MY_PERMISSIONS_REQUEST_ACCESS_STORAGE = 3;
    static final int MY_PERMISSIONS_REQUEST_ACCESS_MIC = 4;
    static final int MY_PERMISSIONS_REQUEST_ACCESS_BT = 5;


    /**
     * Device identifier sent as device_imei: the telephony IMEI where it can be read, otherwise
     * ANDROID_ID; it is also refreshed when the phone-state permission is granted.
     */
    String IMEI = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because the framework rejects window feature requests
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_login);
        gpsStatusCheck();
        initView();
        clickEvent();
    }

    private void initView() {
        btnQRScan = (Button) findViewById(R.id.btnQRScan);
        btnLogIn = (Button) findViewById(R.id.btnLogIn);
        btnSignUp = (Button) findViewById(R.id.btnSignUp);

        fragment_load = (LinearLayout) findViewById(R.id.fragment_load);
        // Gives the container a fixed id so that gotoInstruction can add the fragment to it
        // through getId.
        fragment_load.setId(1);

        toplayout = (LinearLayout) findViewById(R.id.toplayout);
        btnInstruction = (Button) findViewById(R.id.btnInstruction);

        cd = new ConnectionDetector(getApplicationContext());
        gpsTracker = new GPSTracker(getApplicationContext());
        editTextFelonPin = (EditText) findViewById(R.id.editTextFelonPin);

        /*Below codings is used for login when press done option*/


        editTextFelonPin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                // Pressing Done on the keyboard repeats btnLogIn's checks: a connection first,
                // then a non-blank trimmed PIN, and only then the login.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                        if (cd.isConnectingToInternet()) {
                            if (editTextFelonPin.getText().toString().trim().length() == 0 || editTextFelonPin.getText().toString().trim().equals(""))
                                showDialog("Error", "Please Enter The Client-PIN");
                            else
                                getAllFelonRequestKeys();
                        } else
                            showDialog("Error", "Please check your internet connection");
                        // Consumes Done so the IME does not also act on it; other actions return
                        // false and get default handling.
                        return true;
                }
                return false;
            }
        });

        shpref = new SharedPreference();
        AppLogo = findViewById(R.id.imageView1);

        // The running package name picks the logo; for any other package name the layout's own
        // image stays.
        if (getPackageName().equals("com.project.covidcompanion"))
            AppLogo.setImageResource(R.drawable.covid19nc);
        else if (getPackageName().equals("com.project.mydayncourt"))
            AppLogo.setImageResource(R.drawable.mdicicon);


        //FCM Token
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener((task) -> {
            if (!task.isSuccessful()) {
                return;
            }
            token = task.getResult();
        });
    }

    private void clickEvent() {
        btnQRScan.setOnClickListener(this);
        btnLogIn.setOnClickListener(this);
        btnSignUp.setOnClickListener(this);
        btnInstruction.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnInstruction:
                if (cd.isConnectingToInternet()) {

                    gotoInstruction();

                } else
                    showDialog("Error", "Please check your internet connection");
                break;

            case R.id.btnLogIn:
                if (cd.isConnectingToInternet()) {
                    if (editTextFelonPin.getText().toString().trim().length() == 0 || editTextFelonPin.getText().toString().trim().equals(""))
                        showDialog("Error", "Please Enter The Client-PIN");
                    else
                        getAllFelonRequestKeys();
                } else
                    showDialog("Error", "Please check your internet connection");
                break;

            case R.id.btnQRScan:
                // Starts a ZXing scan for QR codes only, on camera 0, with a beep, a saved barcode
                // image and free orientation; the result comes back through onActivityResult.
                IntentIntegrator integrator = new IntentIntegrator(this);
                integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
                integrator.setPrompt("Scan Login Pin");
                integrator.setCameraId(0);
                integrator.setBeepEnabled(true);
                integrator.setBarcodeImageEnabled(true);
                integrator.setOrientationLocked(false);
                integrator.initiateScan();
                break;

            case R.id.btnSignUp:
                // Sign-up moves to SignUpPageActivity, which hosts the company list fragment.
                if (cd.isConnectingToInternet())
                    startActivity(new Intent(SignUpLogInActivity.this, SignUpPageActivity.class));
                else
                    showDialog("Error", "Please check your internet connection");
                break;
        }
    }

    /**
     * Builds and shows a two-button dialog. Yes opens an app-store search for the scanner package
     * and does nothing when no activity can handle that URI. No only closes the dialog.
     */
    private static AlertDialog showDialog(final Activity act, CharSequence title,
                                          CharSequence message, CharSequence buttonYes, CharSequence buttonNo) {
        AlertDialog.Builder downloadDialog = new AlertDialog.Builder(act);
        downloadDialog.setTitle(title);
        downloadDialog.setMessage(message);
        downloadDialog.setPositiveButton(buttonYes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                Uri uri = Uri.parse("market://search?q=pname:com.google.zxing.client.android");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    act.startActivity(intent);
                } catch (ActivityNotFoundException anfe) {

                }
            }
        });

        downloadDialog.setNegativeButton(buttonNo, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {

            }
        });

        return downloadDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for results that do not belong to the scan request, and
        // those go to super; null contents mean the user cancelled the scan.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanResult != null) {
            if (scanResult.getContents() == null) {
                android.widget.Toast.makeText(this, "Cancelled", android.widget.Toast.LENGTH_LONG).show();
            } else {
                // Fills in the PIN field only; the user still has to press login or Done to send
                // it.
                editTextFelonPin.setText(scanResult.getContents());
            }

        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    private void gotoInstruction() {
        // Hides the login form and shows the container. The fragment is not put on the back stack,
        // so Back leaves through onBackPressed rather than popping back to toplayout.
        fragment_load.setVisibility(View.VISIBLE);
        toplayout.setVisibility(View.GONE);

        Bundle bundle = new Bundle();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        HowToInstructionFragment fragAnnou = new HowToInstructionFragment();
        fragAnnou.setArguments(bundle);
        transaction.add(fragment_load.getId(), fragAnnou);
        transaction.commit();
    }


    /**
     * Collects device and location data into the request fields, then sends the login. Any
     * exception, such as a coordinate string roundOff cannot parse, is caught and printed; if it
     * happens before the send, no request goes out.
     */
    private void getAllFelonRequestKeys() {
        try {
            String model = android.os.Build.MODEL;
            String mnf = android.os.Build.MANUFACTURER;
            String serialno = android.os.Build.SERIAL;
            String localss = String.valueOf(gpsTracker.latitude);
            String longss = String.valueOf(gpsTracker.longitude);

            /* Get IMEI */
            requestReadPhoneStatePermission();

            // With no telephony service, IMEI keeps its earlier value; the check below still swaps
            // an empty or "None" value for ANDROID_ID.
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    IMEI = doPermissionGrantedStuffs();
                } else {
                    IMEI = doPermissionGrantedStuffs();
                }
            }
            // doPermissionGrantedStuffs returns "None" when permission is missing or on API 29 and
            // up; then, as when getImei yields null or empty, ANDROID_ID is used.
            if (IMEI == null || IMEI.length() == 0 || IMEI.equals("None")) {
                IMEI = (Settings.Secure.getString(this.getContentResolver(),
                        Settings.Secure.ANDROID_ID));
            }

            // Date and time use the device's default zone, so datetime takes the form yyyy-MM-dd
            // HH:mm, and the zone's ID is sent separately.
            TimeZone tz = TimeZone.getDefault();
            tz.getDisplayName();
            String currentTimeString = new SimpleDateFormat("HH:mm").format(new Date());
            Date dat = new Date();
            String currentTimeDate = new SimpleDateFormat("yyyy-MM-dd").format(dat);

            device_model = mnf + " " + model;// Manufacturer + device model
            device_imei = IMEI;// device IMEI no
            device_serialno = serialno;// device serial no
            datetime = currentTimeDate + " " + currentTimeString;// date time
            // Coordinates go through roundOff, so 12.3456789 becomes 12.345679 and 0.0 becomes 0.
            lat = roundOff(localss);// device Latitude
            lon = roundOff(longss);// device Longitude
            timezone = tz.getID().toString();// device timezone
            deviceType = "2";// 2 for Android


            getValue_from_FelonLogIn();


        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Either branch asks for READ_PHONE_STATE with code 0; the answer arrives in case 0 of
     * onRequestPermissionsResult.
     */
    private void requestReadPhoneStatePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_PHONE_STATE)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE},
                    0);
        } else {
            // You can directly ask for the permission.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE},
                    0);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // A denial on a known request code shows a toast naming the disabled feature; unknown
        // codes are ignored.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION: {
                if (grantResults.length <= 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {

                    Toast toast = Toast.makeText(SignUpLogInActivity.this, "permission denied, location services disabled...", Toast.LENGTH_LONG);
                    toast.show();
                }
                return;
            }
            case 0:
                // phone state request
                if (grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // A grant refreshes IMEI here; device_imei is copied from it only inside
                    // getAllFelonRequestKeys.
                    IMEI = doPermissionGrantedStuffs();

                }
                // fall through
            case MY_PERMISSIONS_REQUEST_ACCESS_CAMERA:
                if (grantResults.length <= 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {

                    Toast toast = Toast.makeText(this, "permission denied, camera disabled...", Toast.LENGTH_LONG);
                    toast.show();
                }
                return;

            case MY_PERMISSIONS_REQUEST_ACCESS_STORAGE:
                if (grantResults.length <= 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "permission denied, storage disabled...", Toast.LENGTH_LONG).show();
                }
                return;
            case MY_PERMISSIONS_REQUEST_ACCESS_MIC:
                if (grantResults.length <= 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "permission denied, mic disabled...", Toast.LENGTH_LONG).show();
                }
                return;
            case MY_PERMISSIONS_REQUEST_ACCESS_BT:
                if (grantResults.length <= 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "permission denied, BT services disabled...", Toast.LENGTH_LONG).show();
                }
                return;
            default:
                break;

        }

    }

    /**
     * Only below Q, and only with READ_PHONE_STATE granted, does this query getImei; an exception
     * there is printed and leaves the "None" default in place.
     */
    public String doPermissionGrantedStuffs() {
        //Have an  object of TelephonyManager
        TelephonyManager tm =
                (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        //Get IMEI Number of Phone
        String IMEInumber = "None";
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return IMEInumber;
        }
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                IMEInumber = tm.getImei();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return IMEInumber;
    }


    /**
     * Shows a progress dialog that an outside touch cannot dismiss, then builds the ten form
     * fields. WebservicePost receives this activity as the callback and "Login" as the tag that
     * callwebservice switches on; the dialog is dismissed there.
     */
    private void getValue_from_FelonLogIn() {
        pDialog = new ProgressDialog(this);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setMessage("Please Wait...");
        pDialog.show();

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(10);

        // The PIN is trimmed here, as in the blank checks, so surrounding spaces never reach the
        // server.
        nameValuePairs.add(new BasicNameValuePair("f_pin", editTextFelonPin.getText().toString().trim()));// user pin
        nameValuePairs.add(new BasicNameValuePair("device_model", device_model));// device model
        nameValuePairs.add(new BasicNameValuePair("device_number", token));// FCM token
        nameValuePairs.add(new BasicNameValuePair("device_imei", device_imei));// device imei nos
        nameValuePairs.add(new BasicNameValuePair("device_serialno", device_serialno));// device serial no
        nameValuePairs.add(new BasicNameValuePair("datetime", datetime));// date time
        nameValuePairs.add(new BasicNameValuePair("lat", lat));// Latitude
        nameValuePairs.add(new BasicNameValuePair("lon", lon));// Longitude
        nameValuePairs.add(new BasicNameValuePair("timezone", timezone));// Timezone
        nameValuePairs.add(new BasicNameValuePair("deviceType", deviceType));// Type of device

        new WebservicePost(this, "https://app.example/ecell/index.php/webservice/FelonLoginRevised", this, nameValuePairs, "Login");
    }

    public void gpsStatusCheck() {
        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Non-cancelable dialog: Yes opens the system location settings and No cancels it.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Formats to six decimals with Locale.US so the separator is always a dot for the split. An
     * all-zero fraction is dropped, so "45.0" gives "45" while "45.5" stays "45.500000";
     * non-numeric input throws NumberFormatException.
     */
    String roundOff(String value) {
        Double dbl_value = Double.valueOf(value);
        String formatted = String.format(Locale.US, "%.6f", dbl_value);
        String[] values = formatted.split("\\.");
        if (values[1].equals("000000")) {
            formatted = values[0].toString();
        }
        return formatted;
    }

    @Override
    public void callwebservice(String result, String request) {
        // Only the "Login" tag is handled; the progress dialog is dismissed before login runs.
        switch (request) {
            case "Login":
                if (pDialog != null) {
                    pDialog.dismiss();
                }
                login(result);
                break;
        }
    }

    private void login(String result) {
        // A null or empty reply is treated as a timeout and only shows a centered toast.
        if (result != null && result.length() != 0 && !result.equals("")) {
            try {

                // The raw reply is saved before parsing, then read back and parsed, so even a
                // reply that is not JSON stays stored.
                shpref.write_After_Log_In_Response_Value(getApplicationContext(), result);
                JSONObject json = new JSONObject(shpref.read_After_Log_In_Response_Value(this));

                // Only the string "0" counts as failure; a missing Status reads as "" through
                // optString and takes the success branch.
                if (json.optString("Status").toString().equals("0")) {
                    showDialog("Error", json.optString("Message").toString());
                } else {
                    // Success stores the trimmed PIN plus the returned FelonID, SSN, AgentID and
                    // Status, then finishes this activity and opens LogInPageActivity.
                    SharedPreference shpref_pin = new SharedPreference();
                    shpref_pin.write_Pin(this, editTextFelonPin.getText().toString().trim());
                    shpref.write_FelonId(getApplicationContext(), json.optString("FelonID"));
                    shpref.write_FelonSSN(getApplicationContext(), json.optString("SSN"));
                    shpref.write_Agent_Id(getApplicationContext(), json.optString("AgentID"));
                    shpref.write_status(getApplicationContext(), json.optString("Status"));
                    finish();
                    startActivity(new Intent(SignUpLogInActivity.this, LogInPageActivity.class));


                }

            } catch (JSONException e) {
                e.printStackTrace();
                // A reply that is not a JSON object ends here with a generic error dialog.
                showDialog("Error", "Invalid response from server");
            }

        } else {
            Toast toast = Toast.makeText(getApplicationContext(), " BAD INTERNET CONNECTION \n RESPONSE TIME OUT ", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    private void showDialog(final String title, String msg) {
        // Not cancelable, so Back or an outside touch cannot close it and the Ok button is the way
        // out.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setCancelable(false);
        alertDialog.setTitle(title);
        alertDialog.setMessage(msg);

        alertDialog.setButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (!title.equals("Success"))
                    dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Accessors for the two layouts that gotoInstruction switches between.
     */
    public LinearLayout getToplayout() {
        return toplayout;
    }

    public void setToplayout(LinearLayout toplayout) {
        this.toplayout = toplayout;
    }

    public LinearLayout getFragment_load() {
        return fragment_load;
    }

    public void setFragment_load(LinearLayout fragment_load) {
        this.fragment_load = fragment_load;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity, then MainLogInActivity is started in its
        // place.
        super.onBackPressed();
        startActivity(new Intent(SignUpLogInActivity.this, MainLogInActivity.class));
        finish();
    }

}
