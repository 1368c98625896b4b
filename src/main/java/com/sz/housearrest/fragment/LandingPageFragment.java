/*
 * Shows the home screen after login and fills it from a scoreboard web service. onCreate asks for
 * location and Bluetooth permissions and checks the location mode. onCreateView inflates the
 * layout and finds its views, then starts ScoreboardTask. When that task ends, getResponseValue
 * fills the name, profile picture, check-in mark and a set of static fields, and a MessageEvent of
 * type 101 is posted. onMessageEvent picks that event up through EventBus and calls checkViews,
 * which redraws the bracelet and battery icons. The app's package name changes the labels, and
 * onClick swaps fragments into the host LogInPageActivity's container and restyles its tab images.
 */
package com.sz.housearrest.fragment;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.sz.housearrest.R;
import com.sz.housearrest.activity.BLEScanActivity;
import com.sz.housearrest.activity.ConnectionService;
import com.sz.housearrest.activity.LogInPageActivity;
import com.sz.housearrest.activity.MainLogInActivity;
import com.sz.housearrest.asynctask.WebservicePost;
import com.sz.housearrest.bean.MessageEvent;
import com.sz.housearrest.intrface.WebInterface;
import com.sz.housearrest.util.Add_Current_Location;
import com.sz.housearrest.util.BLEConnected;
import com.sz.housearrest.util.BLEConnectedService;
import com.sz.housearrest.util.BLEManager;
import com.sz.housearrest.util.BadgeNotificationService;
import com.sz.housearrest.util.LoginDialog;
import com.sz.housearrest.util.SharedPreference;
import com.sz.housearrest.util.SpeedPreference;
import com.sz.housearrest.util.SpeedometerView;
import com.sz.housearrest.util.VariableDeclaration;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.jsoup.Jsoup;

public class LandingPageFragment extends Fragment implements View.OnClickListener,
        WebInterface {
    /**
     * Request code sent with the Bluetooth permission request in onCreate.
     * onRequestPermissionsResult matches it to log whether BLUETOOTH_SCAN is held.
     */
    static final int MY_PERMISSIONS_REQUEST_ANDROID_12_BLE_PERMISSIONS = 3;

    /**
     * Set to the host activity in onCreate. isMyServiceRunning reads it, so that method must not
     * run before onCreate.
     */
    Context context;
    /**
     * Static handler created by moveNeedle on the thread that calls it. The meter thread sends its
     * angle messages here, so each needle step is drawn on that thread and not on the worker.
     */
    static Handler handler;
    /**
     * Static so that the static DoBattery can reach it. initView fills it from the inflated
     * layout, and it stays null until then.
     */
    public static ImageView imageBattery;
    public static Runnable mRunnable;
    /**
     * Both requests in onCreate use mLocationCode, which is also 1, so the fine and the background
     * location results both land in this case.
     */
    private static final int PERMISSION_REQUEST_FINE_LOCATION = 1;
    private static final int PERMISSION_REQUEST_BACKGROUND_LOCATION = 2;
    /**
     * Logging tag taken from ConnectionService's simple name, so this fragment's log lines share
     * that service's tag.
     */
    private static final String TAG = com.sz.housearrest.activity.ConnectionService.class.getSimpleName();
    /**
     * Set in ScoreboardTask.onPreExecute to "A" followed by the installed versionName, and sent to
     * the server as appVersion.
     */
    public static String app_ver;
    /**
     * Filled from the scoreboard's UsePayeezy value. getResponseValue attaches the payment click
     * handler only when this is "1" and all three K values are non-empty.
     */
    public static String UsePayeezy;
    public ImageView ImageMakePayment;
    public static ProgressBar progressBar;
    /**
     * Filled by getResponseValue with optString, so a key missing from the reply leaves an empty
     * string, not null.
     */
    public static String KApiKey, KApiSecret, KToken;
    /**
     * Target value for the meter as a decimal string. generateValue copies it into speedValueStr,
     * and the needle thread parses it with Float.parseFloat.
     */
    public String change_val = "0.0";
    private RelativeLayout layoutGradient;
    private static Thread mThread;
    private Thread threadMainMeter;
    private SpeedometerView mView;
    /**
     * Needle start value, taken from the stored previous value and cut to an int. For a stored
     * "37.8" the sweep begins at 37.
     */
    private int startAngle;
    private String speedValueStr;
    private ImageView profileImageView;
    // Picasso holds its target only weakly, so the field keeps the profile picture's target alive.
    private Target profileTarget;
    private RelativeLayout showPopUp;
    private LinearLayout fragmentContainer;
    private TextView showMyProfile;
    private TextView showBracelet;
    private TextView showAboutUs;
    private TextView showContactUs;
    private TextView showLogOut;
    private TextView showBuildVersion;
    /**
     * Static so that DoBattery can check it. It is null until onCreateView inflates the layout,
     * and while it is null DoBattery returns false without touching imageBattery.
     */
    private static View parent_view = null;
    /**
     * Menu view from the most recent showMenu call. hideMenu does nothing while it is null.
     */
    private static View dialog_view = null;
    private static View fragment_view = null;

    private ImageView showMenuImageView;

    /**
     * Whether the menu is shown. The showMenuImageView case flips it, and hideMenu clears it.
     */
    private boolean flag = false;
    /**
     * Milliseconds passed to handler.postDelayed in moveNeedle.
     */
    private long delay = 10000;
    private Display mDisplay;
    /**
     * Display size in pixels, read in initView. It gives the gradient layout's minimum size and
     * the menu's size, which is 64 percent of the width by 32 percent of the height.
     */
    private int width, height;
    @SuppressWarnings("unused")
    private String result;
    @SuppressWarnings("unused")
    private String priceStr;
    /**
     * Created in initView. disconnectBLE and ScoreboardTask both read the felon id through it, so
     * they depend on initView having run first.
     */
    private SharedPreference shpref;
    public ImageView imageBracelet, imageBraceletConn, imageInfo, imageStats,
            imageMap, imageProfile, imageCheckinMark, CheckinimageView;
    public ImageView showBraceletBlue, showBraceletRed;
    private ImageView imageLogo;
    private TextView textMap, textBracelet, textStats, textInfo, tv_makepayment;
    /**
     * Read from shared preferences in initView before the scoreboard request starts.
     */
    public static String FelonID;
    public static String AgentID;
    private ImageView arrowImag, bannerImageView;
    /**
     * True only when the scoreboard's gpsnotifications value is exactly "1". A missing key yields
     * "" and so gives false.
     */
    public static boolean gpsnotifications;
    private boolean error = false;
    private TextView tv_MonitoringTime, tv_TextView07,
            tv_Monitoring_Period, tv_Total_Checkin, tv_Ontime,
            tv_OnTimePercentage, tv_Late, tv_LatePercentage, tv_Outstanding,
            tv_OutstandingPercentege, tv_Total_Voluntary_Chevck_in,
            tv_VoluntaryCheck_in_Percentage, tv_Name, tv_title, tv_last_Checkin, tv_connect;
    private ImageView ImageMap, AppConnect, AppConnectImg;
    private Button changeNeedleValueBtn;
    private SpeedPreference speedPreference;
    /**
     * Recomputed on every scoreboard reply. It is true only when clientstatus and agentstatus are
     * both "Active" and the package is not the one that forces it to false.
     */
    public static boolean isActive = true;
    /**
     * Scoreboard breathalyzer value. It stays "0" until the first reply, and becomes "" if a reply
     * leaves the key out.
     */
    public static String breathalyzertype = "0";
    private String ClientStatus, AgentStatus;
    private LinearLayout login_linearlayout;
    /**
     * Set by getResponseValue. The name is always first, middle and last joined by single spaces,
     * even when the middle name is empty.
     */
    public static String FelonPin, FelonName;
    private Handler mHandler = new Handler();
    public Button connection_btn;
    /**
     * The three runtime permissions asked for together on API 31 and above by
     * requestBlePermissions.
     */
    private static final String[] ANDROID_12_BLE_PERMISSIONS = new String[]{
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    // Reports found devices and logs when a bond is removed
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        // The device extra is read before the action is checked, but only the bond branch uses it.
        // Only a bond that is now BOND_NONE is logged, and other bond states and other actions do
        // nothing here.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                Toast.makeText(getActivity(), "Device Found", Toast.LENGTH_SHORT).show();
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)
                    && device.getBondState() == BluetoothDevice.BOND_NONE) {
                Log.d("BlueToothTestActivity", "cancel");
            }
        }
    };

    /**
     * Asks for the three Bluetooth and location permissions on API 31 and above, and does nothing
     * on older levels. The request goes through the activity, so its result reaches the activity's
     * callback. This fragment's matching case runs only if the activity passes the result on.
     */
    public static void requestBlePermissions(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ActivityCompat.requestPermissions(
                    activity,
                    ANDROID_12_BLE_PERMISSIONS,
                    requestCode
            );
        }
    }

    /**
     * Routes each permission result by request code. The two location cases explain a denial, or an
     * interrupted request (empty results), in a dialog. The BLE case only logs.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A request code with no case falls out of the switch and is ignored.
        switch (requestCode) {
            case PERMISSION_REQUEST_FINE_LOCATION: {
                // An empty grantResults array means the request was interrupted. It takes the same
                // path as a denial, so the dialog is shown in both cases.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "fine location permission granted");
                } else {
                    // The OK button has no listener and the dismiss listener is empty, so the
                    // dialog only informs and asks again for nothing.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Functionality limited");
                    builder.setMessage("Since Background location access has not been granted, this app will not be able to report your location as ordered by the Court.");
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }

                    });
                    builder.show();
                }
                return;
            }
            case PERMISSION_REQUEST_BACKGROUND_LOCATION:
                // Same rule as the fine location case: an empty or denied result shows the
                // explanation dialog.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "background location permission granted");
                } else {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Functionality limited");
                    builder.setMessage("Since background location access has not been granted, this app will not be able to discover beacons when in the background.");
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }

                    });
                    builder.show();
                }
                return;
            case MY_PERMISSIONS_REQUEST_ANDROID_12_BLE_PERMISSIONS:
                // Reads the current permission state instead of grantResults, and tests only
                // BLUETOOTH_SCAN. The state of BLUETOOTH_CONNECT and of location is not logged.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.BLUETOOTH_SCAN)
                        == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "permissions are granted - BLUETOOTH_SCAN");
                } else {
                    Log.d(TAG, "permissions are NOT granted - BLUETOOTH_SCAN");
                }
                return;
        }
    }

    /**
     * Request code for both location requests in onCreate. Its value 1 routes them to the
     * PERMISSION_REQUEST_FINE_LOCATION case.
     */
    int mLocationCode = 1;


    // Reports the device's location mode; high accuracy (3) when the mode cannot be read
    public int getLocationMode(Context context) {
        // The platform values run from 0 (off) through 1 (sensors only) and 2 (battery saving) to
        // 3 (high accuracy). onCreate offers the settings screen for anything below 3.
        try {
            return Settings.Secure.getInt(context.getContentResolver(),
                    Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException ex) {
            ex.printStackTrace();
        }

        return Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
    }

    /**
     * Maps ConnectionService.mBatteryLevel to one of five battery images and returns true once
     * parent_view exists. A level that is neither a code nor a decimal integer, such as an empty
     * string, makes parseInt throw. checkViews catches that.
     */
    public static boolean DoBattery() {

        if (parent_view == null)
            return false;

        // Full-battery image set first, so a percentage no branch matches, such as "150", leaves
        // the 100 image in place.
        imageBattery.setImageResource(R.drawable.lpbat100);
        Log.e("Battery Level=", ConnectionService.mBatteryLevel);
        // Each branch accepts either a two-character code or a numeric percentage. For "35", the
        // first test that parses it is 35 <= 10, which fails; the branches through <= 20 fail as
        // well, and <= 40 picks lpbat40. For "75", the lpbat80 branch is the first match.
        // A code "00"-"0a" counts as 0-100 in steps of 10, so that a code's own branch is reached
        // before a lower branch's percentage test takes it.
        int percent = ConnectionService.mBatteryLevel.matches("0[0-9a]")
                ? Integer.parseInt(ConnectionService.mBatteryLevel, 16) * 10
                : Integer.parseInt(ConnectionService.mBatteryLevel);
        if (ConnectionService.mBatteryLevel.equals("00") || percent <= 10) {
            imageBattery.setImageResource(R.drawable.lpbat10);
        } else if (ConnectionService.mBatteryLevel.equals("01") || percent <= 10) {
            imageBattery.setImageResource(R.drawable.lpbat10);
        } else if (ConnectionService.mBatteryLevel.equals("02") || percent <= 20) {
            imageBattery.setImageResource(R.drawable.lpbat20);
        } else if (ConnectionService.mBatteryLevel.equals("03") || percent <= 40) {
            imageBattery.setImageResource(R.drawable.lpbat40);
        } else if (ConnectionService.mBatteryLevel.equals("04") || percent <= 40) {
            imageBattery.setImageResource(R.drawable.lpbat40);
        } else if (ConnectionService.mBatteryLevel.equals("05") || percent <= 60) {
            imageBattery.setImageResource(R.drawable.lpbat60);
        } else if (ConnectionService.mBatteryLevel.equals("06") || percent <= 60) {
            imageBattery.setImageResource(R.drawable.lpbat60);
        } else if (ConnectionService.mBatteryLevel.equals("07") || percent <= 80) {
            imageBattery.setImageResource(R.drawable.lpbat80);
        } else if (ConnectionService.mBatteryLevel.equals("08") || percent <= 80) {
            imageBattery.setImageResource(R.drawable.lpbat80);
        } else if (ConnectionService.mBatteryLevel.equals("09") || percent <= 100) {
            imageBattery.setImageResource(R.drawable.lpbat100);
        } else if (ConnectionService.mBatteryLevel.equals("0a") || percent <= 100) {
            imageBattery.setImageResource(R.drawable.lpbat100);
        }

        return true;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fine location permission is checked here again on API 30 and above, before the
        // package-specific requests below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        }
        String appPackageName = getActivity().getPackageName(); // getPackageName() from Context or Activity object
        // Only on API 30 and above, and only for this one package name, is location asked for in
        // two steps. Fine location is requested first. Only once it is granted does an explanation
        // dialog appear, and background location is requested when that dialog closes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (appPackageName.equals("com.project.housearrest")) {

                int fineLocationPermission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
                int backgroundLocationPermission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                if (fineLocationPermission != PackageManager.PERMISSION_GRANTED) {
                    // Uses the fragment's own requestPermissions, so the result comes back to this
                    // fragment's onRequestPermissionsResult with code 1.
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, mLocationCode);
                } else if (backgroundLocationPermission != PackageManager.PERMISSION_GRANTED) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Background Location Access Required");
                    builder.setMessage("Background Location access is required to enable this app to collect your location at all times as required by your Court Order. Please select 'Allow Always' or 'Allow All the Time' on the Location Permissions.");
                    builder.setPositiveButton(android.R.string.ok, null);
                    // The request starts from the dismiss listener, so it runs after the dialog
                    // closes, whether the user tapped OK or backed out.
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // This request goes through ActivityCompat with the activity, so its
                            // result reaches the activity's callback and not this fragment's.
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, mLocationCode);
                        }

                    });
                    builder.show();
                }
                // Runs whatever the location permission state is, but only inside the API 30 and
                // package check above. requestBlePermissions then adds its own API 31 check.
                requestBlePermissions(getActivity(), MY_PERMISSIONS_REQUEST_ANDROID_12_BLE_PERMISSIONS);
            }
        }

        // Registration pairs with the unregister in onDestroy. Between the two, onMessageEvent
        // receives every posted MessageEvent.
        EventBus.getDefault().register(this);
        context = getActivity();
        // Read after context is set, although it uses getActivity directly. A setting that cannot
        // be read counts as high accuracy, so no dialog is shown in that case.
        int locationMode = getLocationMode(getActivity());

        // Below high accuracy (3), e.g. battery saving or location off, the settings are offered.
        if (locationMode < Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Location settings");
            builder.setMessage("The Location Method/Mode on your phone is not set to High accuracy. Update setting now?");
            builder.setPositiveButton("Settings",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            Intent myIntent = new Intent(
                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // Opens the system location settings. The fragment does not check the
                            // mode again when the user returns.
                            getActivity().startActivity(myIntent);
                        }
                    });
            builder.setNegativeButton("Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.cancel();
                        }
                    });
            builder.show();
        }

        // Stamp made of the month, the day and the four-digit year, with no separators. The
        // default locale and time zone decide the date.
        SimpleDateFormat sdf = new SimpleDateFormat("MMddyyyy");
        String currentDateandTime = sdf.format(new Date());
        // Stores today's stamp in ConnectionService.LastVersionCheck when it differs, so the value
        // changes at most once per calendar day. Nothing else depends on the comparison here.
        if (!ConnectionService.LastVersionCheck.equals(currentDateandTime)) {
            ConnectionService.LastVersionCheck = currentDateandTime;
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // bleConnected and bleConnected_sevice must exist before any call to disconnectBLE, which
        // dereferences them.
        bleConnected = new BLEConnected(getActivity());
        // Created alongside bleConnected for the same reason: disconnectBLE calls setState on
        // both.
        bleConnected_sevice = new BLEConnectedService(getActivity());
        // Inflated with no parent and kept in the static parent_view. DoBattery, onMessageEvent
        // and initView all reach views through it.
        parent_view = inflater.inflate(R.layout.landingpage, null);
        speedPreference = new SpeedPreference(getActivity());
        // Resets the stored needle value, so the next meter sweep starts at 0 and not at the last
        // value shown.
        speedPreference.setPreviousNeedleValue("0");

        ((LogInPageActivity) getActivity()).getLogin_linearlayout().setVisibility(View.GONE);
        // Must come before clickEvent, which sets listeners on the views that initView finds.
        // initView also starts the scoreboard request.
        initView();
        clickEvent();

        return parent_view;
    }


    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Compares the given class's name with each running service's class name and returns true on
     * the first match. On newer Android versions getRunningServices lists only the caller's own
     * services, which is enough for this app's services.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this call EventBus would keep a reference to the destroyed fragment and keep
        // delivering events to it.
        EventBus.getDefault().unregister(this);

    }

    /**
     * Handles only type 101, which ScoreboardTask posts after each reply. checkViews is posted to
     * parent_view so that it runs on the view's thread after the current work, even if the event
     * arrives on another thread.
     */
    @Subscribe
    public void onMessageEvent(MessageEvent msg) {

        if (msg != null && msg.type == 101) {
            parent_view.post(new Runnable() {
                @Override
                public void run() {
                    checkViews();
                }
            });
            Log.v(TAG, "MessageEvent: TYPE_REGRESH_SCORE_PAGE");
        }
    }


    /**
     * Picks the bracelet icon from the saved bracelet address. No saved MAC gives black. A device
     * whose saved name contains "FOB" follows ConnectionService.mServiceConnected, and any other
     * device follows BLEManager's isConnected. Green means connected and red means not connected.
     * For one package name the icon is left alone, and DoBattery runs in every case.
     */
    public void checkViews() {
        try {

            SharedPreferences shared = getActivity().getSharedPreferences("BraceletAddress", Context.MODE_PRIVATE);
            // Both values default to an empty string, so a fresh install with no saved bracelet
            // takes the black branch.
            String mac_address = (shared.getString("MAC", ""));
            String mac_name = (shared.getString("device_name", ""));

            String appPackageName = getActivity().getPackageName(); // getPackageName() from Context or Activity object
            Log.d(TAG, "appPackageName :w " + appPackageName);
            if (!appPackageName.equals("com.project.covidcompanion")) {
                if (mac_address.equals("")) {
                    imageBraceletConn.setImageResource(R.drawable.lpbraceletblack);
                } else {
                    if (mac_name.contains("FOB")) {
                        if (com.sz.housearrest.activity.ConnectionService.mServiceConnected) {
                            imageBraceletConn.setImageResource(R.drawable.lpbraceletgreen);
                        } else {
                            imageBraceletConn.setImageResource(R.drawable.lpbraceletred);
                        }
                    } else {
                        if (BLEManager.getInstance().isConnected) {
                            imageBraceletConn.setImageResource(R.drawable.lpbraceletgreen);
                        } else {
                            imageBraceletConn.setImageResource(R.drawable.lpbraceletred);
                        }
                    }
                }
            }
            DoBattery();
        } catch (Exception e) {
            // Any failure here, including a battery level DoBattery cannot parse, is logged and
            // the remaining icons keep their previous images.
            Log.e("Check Views: ", e.getMessage());
        }
    }

    @SuppressWarnings("deprecation")
    private void initView() {
        // Uses the deprecated Display size getters, which report the app window's size in pixels.
        mDisplay = getActivity().getWindowManager().getDefaultDisplay();
        width = mDisplay.getWidth();
        height = mDisplay.getHeight();

        // Publishes the size to VariableDeclaration, where other code can read it.
        VariableDeclaration.width = width;// settting the width
        VariableDeclaration.height = height;// settting the height

        shpref = new SharedPreference();
        FelonID = shpref.read_FelonId(getActivity());
        AgentID = shpref.read_Agent_Id(getActivity());
        // The task is started before the views below are looked up. Its onPostExecute runs later
        // on the main thread, after initView has returned, so the views it fills already exist by
        // then.
        get_value_from_FelonScoreboard();

        width = VariableDeclaration.width;
        height = VariableDeclaration.height;

        layoutGradient = (RelativeLayout) parent_view
                .findViewById(R.id.layoutGradient);
        // The gradient fills at least the whole display. On a 1080 by 1920 display the minimum is
        // 1080 by 1920.
        layoutGradient.setMinimumHeight(height);
        layoutGradient.setMinimumWidth(width);

        profileImageView = (ImageView) parent_view
                .findViewById(R.id.imageProfilePic);
        tv_Name = (TextView) parent_view
                .findViewById(R.id.textClientname);
        tv_title = (TextView) parent_view
                .findViewById(R.id.textView);
        tv_connect = (TextView) parent_view
                .findViewById(R.id.textBracelet);
        bannerImageView = (ImageView) parent_view
                .findViewById(R.id.imageBanner);
        CheckinimageView = (ImageView) parent_view
                .findViewById(R.id.imageCheckin);
        imageProfile = (ImageView) parent_view
                .findViewById(R.id.imageProfile);
        imageMap = (ImageView) parent_view
                .findViewById(R.id.imageMap);
        imageInfo = (ImageView) parent_view
                .findViewById(R.id.imageInfo);
        imageBracelet = (ImageView) parent_view
                .findViewById(R.id.imageBracelet);
        imageStats = (ImageView) parent_view
                .findViewById(R.id.imageStats);
        imageBattery = (ImageView) parent_view
                .findViewById(R.id.imageBattery);
        imageBraceletConn = (ImageView) parent_view
                .findViewById(R.id.imageBraceletConn);
        imageCheckinMark = (ImageView) parent_view
                .findViewById(R.id.imageCheckinMark);
        imageLogo = (ImageView) parent_view
                .findViewById(R.id.imageLogo);
        textMap = (TextView) parent_view
                .findViewById(R.id.textMap);
        textBracelet = (TextView) parent_view
                .findViewById(R.id.textBracelet);
        textStats = (TextView) parent_view
                .findViewById(R.id.textStats);
        textInfo = (TextView) parent_view
                .findViewById(R.id.textInfo);
        ImageMakePayment = (ImageView) parent_view.findViewById(R.id.imagepayment);
        tv_makepayment = parent_view.findViewById(R.id.textView14);

        // Same views as imageBracelet and imageBraceletConn under second names. The first package
        // variant below restyles them through these names.
        AppConnect = parent_view
                .findViewById(R.id.imageBracelet);

        AppConnectImg = parent_view
                .findViewById(R.id.imageBraceletConn);


        String appPackageName = getActivity().getPackageName(); // getPackageName() from Context or Activity object
        Log.d(TAG, "appPackageName :x " + appPackageName);
        // Three variants keyed on the package name. The first relabels the bracelet tile as a
        // connect tile and hides the battery and the logo. The second renames all four tiles and
        // hides the bracelet status icon. Every other package just hides the logo.
        if (appPackageName.equals("com.project.covidcompanion")) {
            tv_connect.setText("Connect");
            tv_title.setText("Covid Companion Home");
            AppConnect.setImageResource(R.drawable.lpcheckin);
            AppConnectImg.setImageResource(R.drawable.video_conference_white);
            imageBattery.setVisibility(View.INVISIBLE);
            imageLogo.setVisibility(View.GONE);
        } else if (appPackageName.equals("com.project.mydayncourt")
        ) {
            tv_title.setText("");
            imageBracelet.setImageResource(R.drawable.mdicdates);
            imageBraceletConn.setVisibility(View.GONE);
            imageMap.setImageResource(R.drawable.mdiccourt);
            imageStats.setImageResource(R.drawable.mdicagent);
            imageInfo.setImageResource(R.drawable.mdicattorny);
            imageLogo.setImageResource(R.drawable.mdicicon);
            textBracelet.setText("My Court Dates");
            textMap.setText("My Courts");
            textStats.setText("My Bail Agent");
            textInfo.setText("My Attorney");

        } else {
            imageLogo.setVisibility(View.GONE);
        }

        if (!appPackageName.equals("com.project.mydayncourt")) {
            Intent gattServiceIntent = new Intent(getActivity().getApplicationContext(), ConnectionService.class);
        }

    }

    /**
     * Does nothing when BLEManager has no GATT connection. Otherwise it disconnects and clears the
     * connected flags on the host activity and on both BLE helpers. It then builds a status report
     * with the saved felon id.
     */
    public void disconnectBLE() {
        if (BLEManager.mGatt == null) {
            return;
        }
        BLEManager.mGatt.disconnect();
        LogInPageActivity.mConnected = false;
        bleConnected.setState(false);
        bleConnected_sevice.setState(false);
        ArrayList<NameValuePair> nameValuePair_connect = new ArrayList<NameValuePair>(
                1);

        // Fields of the status report: the felon id, ble_changed 0, action manual and
        // connection_status disconnected. callwebservice acts only on AgentLogin, so a reply
        // tagged BLEUnpair is only logged there.
        nameValuePair_connect.add(new BasicNameValuePair("felon_id", shpref.read_FelonId(getActivity())));
        nameValuePair_connect.add(new BasicNameValuePair("ble_changed", "0"));
        nameValuePair_connect.add(new BasicNameValuePair("action", "manual"));
        nameValuePair_connect.add(new BasicNameValuePair("connection_status", "disconnected"));

        WebservicePost connect = new WebservicePost(getActivity(),
                "https://app.example/ecell/index.php/webservice/BleConnectionStatusChange", LandingPageFragment.this,
                nameValuePair_connect, "BLEUnpair");
        Log.d("Status", "Connect request result=" + result);

    }

    /**
     * Builds a new ScoreboardTask on every call, since an AsyncTask instance can run only once.
     */
    private void get_value_from_FelonScoreboard() {

        new ScoreboardTask().execute();
    }


    /**
     * Wires the five home tiles and the profile picture to onClick. The payment tile gets its
     * listener in getResponseValue, and the menu items get theirs in showMenu.
     */
    private void clickEvent() {
        String appPackageName = getActivity().getPackageName(); // getPackageName() from Context or Activity object
        Log.d(TAG, "appPackageName :y " + appPackageName);
        if (appPackageName.equals("com.project.mydayncourt")
        ) {
            imageProfile.setOnClickListener(this);
            profileImageView.setOnClickListener(this);
        } else {
            imageProfile.setOnClickListener(this);
            profileImageView.setOnClickListener(this);
        }
        CheckinimageView.setOnClickListener(this);
        imageMap.setOnClickListener(this);
        imageInfo.setOnClickListener(this);
        imageBracelet.setOnClickListener(this);
        imageStats.setOnClickListener(this);
    }

    @SuppressWarnings("static-access")
    public void onClick(View view) {
        String appPackageName = getActivity().getPackageName(); // getPackageName() from Context or Activity object
        Log.d(TAG, "appPackageName :z " + appPackageName);

        FragmentManager fragmentmanager = getFragmentManager();
        switch (view.getId()) {
            // The profile tile, the profile picture and the menu's profile entry all open
            // MyProfileFragment through showMyProfile.
            case R.id.imageProfile:
                ((LogInPageActivity) getActivity()).getLogin_linearlayout().setVisibility(View.VISIBLE);
                hideMenu();
                showMyProfile();
                break;
            case R.id.imageProfilePic:
                ((LogInPageActivity) getActivity()).getLogin_linearlayout().setVisibility(View.VISIBLE);
                hideMenu();
                showMyProfile();
                break;
            case R.id.ll_showMyProfile:
                ((LogInPageActivity) getActivity()).getLogin_linearlayout().setVisibility(View.VISIBLE);
                hideMenu();
                showMyProfile();
                break;
            // Goes through showprofilepage, which does not clear the container's views first the
            // way showMyProfile does.
            case R.id.profileImageView:
                ((LogInPageActivity) getActivity()).getLogin_linearlayout().setVisibility(View.VISIBLE);
                hideMenu();
                showprofilepage();
                break;
            // Toggles the menu. hideMenu also clears flag, so showing the menu again after any
            // other hideMenu call works.
            case R.id.showMenuImageView:
                if (!flag) {
                    showMenu();
                    flag = true;
                } else {
                    hideMenu();
                    flag = false;
                }
                break;

            case R.id.ll_showBracelet:
                hideMenu();
                showBracelet();
                break;
            // Behaves per package: the first variant opens a web page in a browser, the second
            // opens HowToInstructionFragment with type "My Court Dates", and all others open the
            // login dialog through showBracelet.
            case R.id.imageBracelet:
                if (appPackageName.equals("com.project.covidcompanion")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse("https://care.example/");
                    intent.setData(uri);
                    startActivity(intent);
                } else if (appPackageName.equals("com.project.mydayncourt")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "My Court Dates");
                    ((LogInPageActivity) getActivity()).getLogin_linearlayout().setVisibility(View.VISIBLE);
                    ((LogInPageActivity) getActivity()).imageViewHowTo.setImageResource(R.drawable.client_how_to);
                    ((LogInPageActivity) getActivity()).imageViewHome.setImageResource(R.drawable.home_hover);
                    ((LogInPageActivity) getActivity()).imageViewCheckIns.setImageResource(R.drawable.checkin_hover);
                    ((LogInPageActivity) getActivity()).imageViewMap.setImageResource(R.drawable.map_hover);
                    ((LogInPageActivity) getActivity()).imageViewHowTo.setClickable(false);
                    ((LogInPageActivity) getActivity()).imageViewHowTo.setVisibility(View.INVISIBLE);
                    ((LogInPageActivity) getActivity()).imageViewHome.setClickable(true);
                    ((LogInPageActivity) getActivity()).imageViewCheckIns.setClickable(true);
                    ((LogInPageActivity) getActivity()).imageViewMap.setClickable(true);
                    FragmentTransaction fragmentmanagertrans = fragmentmanager.beginTransaction();
                    HowToInstructionFragment howToInstructionFgmtObj = new HowToInstructionFragment();
                    howToInstructionFgmtObj.setArguments(bundle);
                    fragmentmanagertrans.replace(((LogInPageActivity) getActivity()).getFragmentContainer().getId(), howToInstructionFgmtObj);
                    fragmentmanagertrans.commit();
                } else {
                    hideMenu();
                    showBracelet();
                }
                break;

            case R.id.imagepayment:
                // getResponseValue writes "Registration: " followed by the first name when the
                // first and last names are equal. That label sends the user to complete the
                // profile before paying.
                if (tv_Name.getText().toString().contains("Registration")) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle("Personal Details")
                            .setMessage("Your name is required to make a payment. Update your profile now?")
                            .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    ((LogInPageActivity) getActivity()).getLogin_linearlayout().setVisibility(View.VISIBLE);
                                    hideMenu();
                                    showMyProfile();
                                }
                            })
                            .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                } else {
                    // A name without that label goes straight to PaymentFragment in the host's
                    // container.
                    FragmentTransaction fragmentmanagertrans = fragmentmanager.beginTransaction();
                    PaymentFragment PaymentFgmtObj = new PaymentFragment();
                    fragmentmanagertrans.replace(((LogInPageActivity) getActivity()).getFragmentContainer().getId(), PaymentFgmtObj);
                    fragmentmanagertrans.commit();
                }
                break;
            case R.id.ll_showAboutUs:
                hideMenu();
                showAboutUs();
                break;
            case R.id.showBraceletBlue:
                hideMenu();
                showBracelet();
                break;
            case R.id.showBraceletRed:
                hideMenu();
                showBracelet();
                break;
            case R.id.ll_showContactUs:
                hideMenu();
                showContactUs();
                break;
            // Both package paths set the same tab images, and the first also hides the how-to tab.
            // Both then clear the stored profile dialog state and open CheckInsListFragment.
            case R.id.imageCheckin:

                if (appPackageName.equals("com.project.mydayncourt")) {
                    ((LogInPageActivity) getActivity()).getLogin_linearlayout().setVisibility(View.VISIBLE);
                    ((LogInPageActivity) getActivity()).imageViewCheckIns.setImageResource(R.drawable.checkin);
                    ((LogInPageActivity) getActivity()).imageViewHome.setImageResource(R.drawable.home_hover);
                    ((LogInPageActivity) getActivity()).imageViewHowTo.setImageResource(R.drawable.client_how_to_hover);
                    ((LogInPageActivity) getActivity()).imageViewMap.setImageResource(R.drawable.map_hover);
                    ((LogInPageActivity) getActivity()).imageViewCheckIns.setClickable(false);
                    ((LogInPageActivity) getActivity()).imageViewHome.setClickable(true);
                    ((LogInPageActivity) getActivity()).imageViewHowTo.setClickable(true);
                    ((LogInPageActivity) getActivity()).imageViewMap.setClickable(true);
                    ((LogInPageActivity) getActivity()).imageViewHowTo.setVisibility(View.INVISIBLE);

                } else {
                    ((LogInPageActivity) getActivity()).getLogin_linearlayout().setVisibility(View.VISIBLE);
                    ((LogInPageActivity) getActivity()).imageViewCheckIns.setImageResource(R.drawable.checkin);
                    ((LogInPageActivity) getActivity()).imageViewHome.setImageResource(R.drawable.home_hover);
                    ((LogInPageActivity) getActivity()).imageViewHowTo.setImageResource(R.drawable.client_how_to_hover);
                    ((LogInPageActivity) getActivity()).imageViewMap.setImageResource(R.drawable.map_hover);
                    ((LogInPageActivity) getActivity()).imageViewCheckIns.setClickable(false);
                    ((LogInPageActivity) getActivity()).imageViewHome.setClickable(true);
                    ((LogInPageActivity) getActivity()).imageViewHowTo.setClickable(true);
                    ((LogInPageActivity) getActivity()).imageViewMap.setClickable(true);
                }
                new SharedPreference().clear_profileDiaog(getActivity());
                FragmentTransaction fragmentmanagertrans = fragmentmanager.beginTransaction();
                CheckInsListFragment testObj = new CheckInsListFragment();
                fragmentmanagertrans.replace(((LogInPageActivity) getActivity()).getFragmentContainer().getId(), testObj);
                fragmentmanagertrans.commit();
                break;
            // Per package: the first variant opens a resources web page, the second opens the
            // how-to screen with type "My Attorney", and others open it with type "HowTo".
            case R.id.imageInfo:
                if (appPackageName.equals("com.project.covidcompanion")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse("https://www.safety.example/resources/");
                    intent.setData(uri);
                    startActivity(intent);
                } else if (appPackageName.equals("com.project.mydayncourt")
                ) {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "My Attorney");
                    ((LogInPageActivity) getActivity()).getLogin_linearlayout().setVisibility(View.VISIBLE);
                    ((LogInPageActivity) getActivity()).imageViewHowTo.setImageResource(R.drawable.client_how_to);
                    ((LogInPageActivity) getActivity()).imageViewHome.setImageResource(R.drawable.home_hover);
                    ((LogInPageActivity) getActivity()).imageViewCheckIns.setImageResource(R.drawable.checkin_hover);
                    ((LogInPageActivity) getActivity()).imageViewMap.setImageResource(R.drawable.map_hover);
                    ((LogInPageActivity) getActivity()).imageViewHowTo.setClickable(false);
                    ((LogInPageActivity) getActivity()).imageViewHowTo.setVisibility(View.INVISIBLE);
                    ((LogInPageActivity) getActivity()).imageViewHome.setClickable(true);
                    ((LogInPageActivity) getActivity()).imageViewCheckIns.setClickable(true);
                    ((LogInPageActivity) getActivity()).imageViewMap.setClickable(true);
                    FragmentTransaction fragmentmanagertransp = fragmentmanager.beginTransaction();
                    HowToInstructionFragment howToInstructionFgmtObj = new HowToInstructionFragment();
                    howToInstructionFgmtObj.setArguments(bundle);
                    fragmentmanagertransp.replace(((LogInPageActivity) getActivity()).getFragmentContainer().getId(), howToInstructionFgmtObj);
                    fragmentmanagertransp.commit();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "HowTo");
                    ((LogInPageActivity) getActivity()).getLogin_linearlayout().setVisibility(View.VISIBLE);
                    ((LogInPageActivity) getActivity()).imageViewHowTo.setImageResource(R.drawable.client_how_to);
                    ((LogInPageActivity) getActivity()).imageViewHome.setImageResource(R.drawable.home_hover);
                    ((LogInPageActivity) getActivity()).imageViewCheckIns.setImageResource(R.drawable.checkin_hover);
                    ((LogInPageActivity) getActivity()).imageViewMap.setImageResource(R.drawable.map_hover);
                    ((LogInPageActivity) getActivity()).imageViewHowTo.setClickable(false);
                    ((LogInPageActivity) getActivity()).imageViewHome.setClickable(true);
                    ((LogInPageActivity) getActivity()).imageViewCheckIns.setClickable(true);
                    ((LogInPageActivity) getActivity()).imageViewMap.setClickable(true);

                    FragmentTransaction fragmentmanagertransp = fragmentmanager.beginTransaction();
                    HowToInstructionFragment howToInstructionFgmtObj = new HowToInstructionFragment();
                    howToInstructionFgmtObj.setArguments(bundle);
                    fragmentmanagertransp.replace(((LogInPageActivity) getActivity()).getFragmentContainer().getId(), howToInstructionFgmtObj);
                    fragmentmanagertransp.commit();
                }
                break;
            // The second package variant opens the how-to screen with type "My Courts". Every
            // other package opens Mapviewfragment and marks the map tab as the current,
            // unclickable one.
            case R.id.imageMap:
                if (appPackageName.equals("com.project.mydayncourt")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "My Courts");
                    ((LogInPageActivity) getActivity()).getLogin_linearlayout().setVisibility(View.VISIBLE);
                    ((LogInPageActivity) getActivity()).imageViewHowTo.setImageResource(R.drawable.client_how_to);
                    ((LogInPageActivity) getActivity()).imageViewHome.setImageResource(R.drawable.home_hover);
                    ((LogInPageActivity) getActivity()).imageViewCheckIns.setImageResource(R.drawable.checkin_hover);
                    ((LogInPageActivity) getActivity()).imageViewMap.setImageResource(R.drawable.map_hover);
                    ((LogInPageActivity) getActivity()).imageViewHowTo.setClickable(false);
                    ((LogInPageActivity) getActivity()).imageViewHowTo.setVisibility(View.INVISIBLE);
                    ((LogInPageActivity) getActivity()).imageViewHome.setClickable(true);
                    ((LogInPageActivity) getActivity()).imageViewCheckIns.setClickable(true);
                    ((LogInPageActivity) getActivity()).imageViewMap.setClickable(true);
                    FragmentTransaction fragmentmanagertransp = fragmentmanager.beginTransaction();
                    HowToInstructionFragment howToInstructionFgmtObj = new HowToInstructionFragment();
                    howToInstructionFgmtObj.setArguments(bundle);
                    fragmentmanagertransp.replace(((LogInPageActivity) getActivity()).getFragmentContainer().getId(), howToInstructionFgmtObj);
                    fragmentmanagertransp.commit();
                } else {

                    ((LogInPageActivity) getActivity()).getLogin_linearlayout().setVisibility(View.VISIBLE);
                    ((LogInPageActivity) getActivity()).imageViewMap.setImageResource(R.drawable.map);
                    ((LogInPageActivity) getActivity()).imageViewHowTo.setImageResource(R.drawable.client_how_to_hover);
                    ((LogInPageActivity) getActivity()).imageViewHome.setImageResource(R.drawable.home_hover);
                    ((LogInPageActivity) getActivity()).imageViewCheckIns.setImageResource(R.drawable.checkin_hover);
                    ((LogInPageActivity) getActivity()).imageViewMap.setClickable(false);
                    ((LogInPageActivity) getActivity()).imageViewHome.setClickable(true);
                    ((LogInPageActivity) getActivity()).imageViewHowTo.setClickable(true);
                    ((LogInPageActivity) getActivity()).imageViewCheckIns.setClickable(true);
                    FragmentTransaction fragmentmanagertransm = fragmentmanager.beginTransaction();
                    Mapviewfragment mapviewobj = new Mapviewfragment();
                    fragmentmanagertransm.replace(((LogInPageActivity) getActivity()).getFragmentContainer().getId(), mapviewobj);
                    fragmentmanagertransm.commit();
                }
                break;

            // The second package variant opens the how-to screen with type "My Bail Agent". Every
            // other package opens ScoreBoard_Page_Fragment.
            case R.id.imageStats:
                if (appPackageName.equals("com.project.mydayncourt")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "My Bail Agent");
                    ((LogInPageActivity) getActivity()).getLogin_linearlayout().setVisibility(View.VISIBLE);
                    ((LogInPageActivity) getActivity()).imageViewHowTo.setImageResource(R.drawable.client_how_to);
                    ((LogInPageActivity) getActivity()).imageViewHome.setImageResource(R.drawable.home_hover);
                    ((LogInPageActivity) getActivity()).imageViewCheckIns.setImageResource(R.drawable.checkin_hover);
                    ((LogInPageActivity) getActivity()).imageViewMap.setImageResource(R.drawable.map_hover);
                    ((LogInPageActivity) getActivity()).imageViewHowTo.setClickable(false);
                    ((LogInPageActivity) getActivity()).imageViewHowTo.setVisibility(View.INVISIBLE);
                    ((LogInPageActivity) getActivity()).imageViewHome.setClickable(true);
                    ((LogInPageActivity) getActivity()).imageViewCheckIns.setClickable(true);
                    ((LogInPageActivity) getActivity()).imageViewMap.setClickable(true);
                    FragmentTransaction fragmentmanagertransp = fragmentmanager.beginTransaction();
                    HowToInstructionFragment howToInstructionFgmtObj = new HowToInstructionFragment();
                    howToInstructionFgmtObj.setArguments(bundle);
                    fragmentmanagertransp.replace(((LogInPageActivity) getActivity()).getFragmentContainer().getId(), howToInstructionFgmtObj);
                    fragmentmanagertransp.commit();
                } else {
                    ((LogInPageActivity) getActivity()).getLogin_linearlayout().setVisibility(View.VISIBLE);
                    ((LogInPageActivity) getActivity()).imageViewHome.setImageResource(R.drawable.home);
                    ((LogInPageActivity) getActivity()).imageViewCheckIns.setImageResource(R.drawable.checkin_hover);
                    ((LogInPageActivity) getActivity()).imageViewHowTo.setImageResource(R.drawable.client_how_to_hover);
                    ((LogInPageActivity) getActivity()).imageViewMap.setImageResource(R.drawable.map_hover);
                    ((LogInPageActivity) getActivity()).imageViewHome.setClickable(true);
                    ((LogInPageActivity) getActivity()).imageViewCheckIns.setClickable(true);
                    ((LogInPageActivity) getActivity()).imageViewHowTo.setClickable(true);
                    ((LogInPageActivity) getActivity()).imageViewMap.setClickable(true);
                    FragmentTransaction fragmentmanagertrans1 = fragmentmanager.beginTransaction();
                    ScoreBoard_Page_Fragment obj = new ScoreBoard_Page_Fragment();
                    fragmentmanagertrans1.replace(((LogInPageActivity) getActivity()).getFragmentContainer().getId(), obj);
                    fragmentmanagertrans1.commit();
                }
                break;
            case R.id.showLogOut:
                hideMenu();
                // Clears the stored felon id, SSN and response value, then stops the badge,
                // location and connection services before going back to MainLogInActivity.
                // Finishing the host removes it from the back stack.
                shpref.clear_FelonId(getActivity());
                shpref.clear_FelonSSN(getActivity());
                shpref.clear_ResponseValue(getActivity());
                getActivity().stopService(new Intent(getActivity(), BadgeNotificationService.class));
                getActivity().stopService(new Intent(getActivity(), Add_Current_Location.class));
                getActivity().stopService(new Intent(getActivity(), ConnectionService.class));

                Intent i = new Intent(getActivity(), MainLogInActivity.class);
                startActivity(i);
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    /**
     * Reads a "yyyy-MM-dd HH:mm:ss" text as UTC and writes it in the device's default zone and
     * locale as day, short month, year and a 12-hour time with an AM/PM marker. For a device at
     * UTC, hour 13 comes out as 01 PM. Text that does not match the pattern throws ParseException.
     */
    private String changeDateFormat(String strDate) throws ParseException {

        // An empty string returns an empty string. The equals call runs first, so the input must
        // not be null.
        if (strDate.equals("") || strDate == null || strDate.length() == 0) {
            return "";
        } else {
            SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                    Locale.US);
            input.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
            SimpleDateFormat output = new SimpleDateFormat("dd MMM yyyy hh:mm:ss a");
            Date d = null;
            d = input.parse(strDate);

            return output.format(d);
        }
    }

    private void showprofilepage() {

        // Clears the stored profile dialog state before MyProfileFragment opens, so that fragment
        // starts without it.
        new SharedPreference().clear_profileDiaog(getActivity());
        FragmentManager fragmentmanager = getFragmentManager();
        FragmentTransaction fragmentmanagertrans = fragmentmanager
                .beginTransaction();
        MyProfileFragment testObj = new MyProfileFragment();

        fragmentmanagertrans.replace(((LogInPageActivity) getActivity()).getFragmentContainer().getId(), testObj);
        fragmentmanagertrans.commit();
    }

    /**
     * Opens LoginDialog with this fragment as its interface. callwebservice handles the AgentLogin
     * reply.
     */
    public void showDialog() {

        LoginDialog dialog = new LoginDialog(getActivity(), LandingPageFragment.this);

        dialog.inputTextDialog();
    }

    /**
     * Inflates the menu layout into showPopUp and sizes its inner layout to 64 percent by 32
     * percent of the display, pinned top-left with a 10 pixel margin. On a 1080 by 1920 display
     * that is 691 by 614 pixels after integer division. The view turns in about its Y axis from 90
     * to 0 degrees over 500 ms.
     */
    private void showMenu() {

        if (dialog_view != null) {
            dialog_view = null;
        }

        dialog_view = getActivity().getLayoutInflater().inflate(R.layout.home_menu_dialog, null);
        showPopUp.addView(dialog_view);
        LinearLayout llInflate = (LinearLayout) dialog_view.findViewById(R.id.llInflate);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width * 64 / 100, height * 32 / 100);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.setMargins(10, 10, 0, 0);
        llInflate.setLayoutParams(params);

        ObjectAnimator anim = ObjectAnimator.ofFloat(dialog_view, "rotationY",
                90.0f, 0.0f);
        anim.setDuration(500);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.cancel();
        anim.start();
        showMyProfile = (TextView) dialog_view.findViewById(R.id.showMyProfile);
        showBracelet = (TextView) dialog_view.findViewById(R.id.showBracelet);
        showAboutUs = (TextView) dialog_view.findViewById(R.id.showAboutUs);
        showContactUs = (TextView) dialog_view
                .findViewById(R.id.showContactUs);
        showBuildVersion = (TextView) dialog_view
                .findViewById(R.id.showBuildVersion);

        // Any failure to read the package info is logged, and the version line keeps its layout
        // text.
        try {
            String appVersionName = getActivity().getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), 0).versionName;
            showBuildVersion.setText("Version " + appVersionName + " (Build " + appVersionName + ")");
        } catch (Exception e) {
            Log.e("APP VERSION ERROR", e.getMessage());
        }
        showLogOut = (TextView) dialog_view.findViewById(R.id.showLogOut);
        // Blanks the logout entry's text. No click listener is set on it in this method.
        showLogOut.setText("");
        dialog_view.findViewById(R.id.ll_showMyProfile).setOnClickListener(this);
        dialog_view.findViewById(R.id.ll_showBracelet).setOnClickListener(this);
        dialog_view.findViewById(R.id.ll_showAboutUs).setOnClickListener(this);
        dialog_view.findViewById(R.id.ll_showContactUs).setOnClickListener(this);
        dialog_view.findViewById(R.id.ll_showBuildVersion).setOnClickListener(this);
    }

    /**
     * Removes every view from the host's container before replacing its fragment. The stored
     * profile dialog state is cleared first, as in showprofilepage.
     */
    private void showMyProfile() {
        new SharedPreference().clear_profileDiaog(getActivity());
        ((LogInPageActivity) getActivity()).getFragmentContainer().removeAllViews();
        FragmentManager fragmentmanager = getFragmentManager();
        FragmentTransaction fragmentmanagertrans = fragmentmanager
                .beginTransaction();
        MyProfileFragment testObj = new MyProfileFragment();
        fragmentmanagertrans.replace(((LogInPageActivity) getActivity()).getFragmentContainer().getId(), testObj);
        fragmentmanagertrans.commit();
    }


    private void showBracelet() {
        // Opening the bracelet screen means showing the login dialog.
        showDialog();
    }

    private void showAboutUs() {
        FragmentManager fragmentmanager = getFragmentManager();
        FragmentTransaction fragmentmanagertrans = fragmentmanager
                .beginTransaction();
        AboutUsFragment testObj = new AboutUsFragment();
        fragmentmanagertrans.replace(((LogInPageActivity) getActivity()).getFragmentContainer().getId(), testObj);
        fragmentmanagertrans.commit();


    }

    private void showContactUs() {
        FragmentManager fragmentmanager = getFragmentManager();
        FragmentTransaction fragmentmanagertrans = fragmentmanager
                .beginTransaction();
        ContactUsFragment testObj = new ContactUsFragment();
        fragmentmanagertrans.replace(((LogInPageActivity) getActivity()).getFragmentContainer().getId(), testObj);
        fragmentmanagertrans.commit();
    }

    /**
     * Turns the menu back to 90 degrees over 500 ms, which leaves it edge-on and unseen. The view
     * stays attached to showPopUp, and flag is cleared.
     */
    private void hideMenu() {
        if (dialog_view == null) {
            return;
        }
        ObjectAnimator anim = ObjectAnimator.ofFloat(dialog_view, "rotationY",
                0.0f, 90.0f);
        anim.setDuration(500);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.start();
        flag = false;

    }


    /**
     * Parses the reply and reads its "scoreboard" object. From it this sets the profile picture,
     * the name, the static felon, notification, status and payment fields, the unread count on the
     * host and the check-in mark, in that order. A JSON error stops the steps after it and is only
     * printed. An empty or null reply shows a timeout toast instead.
     */
    private void getResponseValue(String result) throws ParseException {
        if (result != null && result.length() != 0 && !result.equalsIgnoreCase("")) {
            try {
                JSONObject objjson = new JSONObject(result);
                JSONObject jobj_score_board = objjson.getJSONObject("scoreboard");

                // optString returns "" for a missing key, so the empty checks are what send a
                // missing image to the default icon.
                if (jobj_score_board.optString("ProfileImage") != null && !jobj_score_board.optString("ProfileImage").equals("") && jobj_score_board.optString("ProfileImage").length() != 0) {
                    try {

                        // Keeps the Target in profileTarget, so it is not collected before the
                        // image arrives.
                        Picasso.with(getActivity()).load(jobj_score_board.optString("ProfileImage")).into(profileTarget = new Target() {
                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                            }

                            @Override
                            public void onBitmapLoaded(Bitmap loadedImage, Picasso.LoadedFrom from) {
                                try {
                                    // Same size as the source, with an alpha channel, so the area
                                    // outside the rounded shape stays transparent.
                                    Bitmap output = Bitmap.createBitmap(loadedImage.getWidth(), loadedImage
                                            .getHeight(), Bitmap.Config.ARGB_8888);
                                    Canvas canvas = new Canvas(output);

                                    final Paint paint = new Paint();
                                    final Rect rect = new Rect(0, 0, loadedImage.getWidth(), loadedImage.getHeight());
                                    final RectF rectF = new RectF(rect);
                                    // drawRoundRect limits each radius to half the rectangle's
                                    // side. Any image up to 1600 pixels across is therefore cut to
                                    // the inscribed oval, which is a full circle for a square
                                    // picture such as 400 by 400.
                                    final float roundPx = 800;

                                    // Crop the image to a circle
                                    paint.setAntiAlias(true);
                                    canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

                                    // SRC_IN keeps the picture's pixels only where the rounded
                                    // shape was drawn, which gives the cutout.
                                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                                    canvas.drawBitmap(loadedImage, rect, rect, paint);
                                    profileImageView.setImageBitmap(output);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onBitmapFailed(Drawable drawable) {
                                // Shown for any load failure, and the previous image stays in
                                // place.
                                Toast.makeText(getActivity(), "Failed to load Profile Image (Too large)", Toast.LENGTH_SHORT).show();
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // No image URL in the reply: the menu icon is shown instead.
                    profileImageView.setImageResource(R.drawable.menu_icon);
                }

                // Equal first and last names, say both "X", show "Registration: X". Otherwise all
                // three parts are joined with spaces, so an empty middle name leaves a double
                // space.
                if (jobj_score_board.optString("Firstname").equals(jobj_score_board.optString("Lastname"))) {
                    tv_Name.setText("Registration: " + jobj_score_board.optString("Firstname"));
                } else {
                    tv_Name.setText(jobj_score_board.optString("Firstname") + " " + jobj_score_board.optString("Middlename") + " " + jobj_score_board.optString("Lastname"));
                }
                FelonName = jobj_score_board.optString("Firstname") + " " + jobj_score_board.optString("Middlename") + " " + jobj_score_board.optString("Lastname");
                FelonPin = jobj_score_board.optString("felonpin");


                // Any value other than "1", including a missing key, turns notifications off.
                if (jobj_score_board.optString("gpsnotifications").equals("1")) {
                    gpsnotifications = true;
                } else {
                    gpsnotifications = false;
                }

                ((LogInPageActivity) getActivity()).getTv_count_UnreadMsg().setText(jobj_score_board.optString("CountRequest"));

                // An Outstanding value of "0" gives the white mark. Otherwise an IsLate value of
                // "0" gives green and anything else gives red. A reply missing both keys therefore
                // gets red.
                String isLate = jobj_score_board.optString("IsLate");
                if (jobj_score_board.optString("Outstanding").equals("0")) {
                    imageCheckinMark.setImageResource(R.drawable.lpcheckinwhite);
                } else {
                    if (isLate.equals("0")) {
                        imageCheckinMark.setImageResource(R.drawable.lpcheckingreen);
                    } else {
                        imageCheckinMark.setImageResource(R.drawable.lpcheckinred);
                    }
                }

                breathalyzertype = jobj_score_board.optString("breathalyzer");
                // Reset to true, then set false unless both statuses are exactly "Active". The
                // package check below overrides it to false for one variant.
                isActive = true;
                ClientStatus = jobj_score_board.optString("clientstatus");
                AgentStatus = jobj_score_board.optString("agentstatus");
                if (!ClientStatus.equals("Active") || !AgentStatus.equals("Active")) {
                    isActive = false;
                } else {
                    isActive = true;
                }
                String appPackageName = getActivity().getPackageName(); // getPackageName() from Context or Activity object
                Log.d(TAG, "appPackageName :z " + appPackageName);
                if (appPackageName.equals("com.project.mydayncourt")) {
                    isActive = false;
                }

                // Missing keys give empty strings here, which makes the payment condition below
                // false.
                KApiKey = jobj_score_board.optString("KApiKey");
                KApiSecret = jobj_score_board.optString("KApiSecret");
                KToken = jobj_score_board.optString("KToken");
                UsePayeezy = jobj_score_board.optString("UsePayeezy");

                // The tile and its label are shown either way, but the click handler is attached
                // only when UsePayeezy is "1" and all three keys are non-empty. Only then do taps
                // reach the imagepayment case in onClick.
                if ((UsePayeezy.equals("1")) && (!KApiKey.equals("")) && (!KApiSecret.equals("")) && (!KToken.equals("")))
                {
                    ImageMakePayment.setVisibility(View.VISIBLE);
                    tv_makepayment.setVisibility(View.VISIBLE);
                    ImageMakePayment.setOnClickListener(this);
                }
                else
                {
                    ImageMakePayment.setVisibility(View.VISIBLE);
                    tv_makepayment.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Checked only here, so a reply that arrives after the fragment has left its activity
            // produces no toast.
            if (getActivity() == null)
                return;

            Toast.makeText(getActivity(), "NO RESPONSE FROM SERVER \n" + "TIME OUT", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Moves the meter needle from the stored previous value to change_val in whole steps, one
     * every 15 ms, on a background thread. Each step goes to handler as an angle_in_degrees
     * message, and handler passes every non-zero angle to the speedometer view.
     */
    @SuppressWarnings("deprecation")
    private void moveNeedle() {

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int angle = msg.getData().getInt("angle_in_degrees", 0);
                // A message without the angle reads as 0 and is skipped, so the needle is never
                // asked to draw angle 0.
                if (angle != 0) {
                    mView.calculateAngleOfDeviation(angle);
                }

            }
        };
        handler.postDelayed(null, delay);

        threadMainMeter = new Thread(new Runnable() {
            @Override
            public void run() {
                // Reads the value left by the last sweep. generateValue then stores the new
                // target, so the next sweep starts from it.
                startAngle = (int) Float.parseFloat(speedPreference.getPreviousNeedleValue());
                generateValue();
                // Targets above 100 are held at 100, so a value of 250 sweeps only to 100.
                if (Float.parseFloat(speedValueStr) > 100) {
                    speedValueStr = "100";
                }
                // Counting down from 60 to 20 sends the 41 angles from 60 to 20 inclusive, which
                // takes about 615 ms. Counting up works the same way, and equal start and target
                // send a single message.
                if (startAngle > Float.parseFloat(speedValueStr)) {
                    for (int i = startAngle; i >= Float.parseFloat(speedValueStr); i--) {
                        try {
                            Thread.sleep(15);
                            Message msg = new Message();
                            Bundle b = new Bundle();
                            b.putInt("angle_in_degrees", i);
                            msg.setData(b);
                            handler.sendMessage(msg);

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    for (int i = startAngle; i <= Float.parseFloat(speedValueStr); i++) {
                        try {
                            Thread.sleep(15);
                            Message msg = new Message();
                            Bundle b = new Bundle();
                            b.putInt("angle_in_degrees", i);
                            msg.setData(b);
                            handler.sendMessage(msg);

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        });
        threadMainMeter.start();

    }


    private synchronized void stopThread(Runnable runnable) {
    }

    /**
     * Acts only on replies tagged AgentLogin; every reply is logged. A Status of "0" shows the
     * server's Message in a toast. Any other status opens BLEScanActivity and finishes the host.
     */
    @Override
    public void callwebservice(String output, String method_name) {
        if (method_name.equals("AgentLogin")) {
            try {
                JSONObject str_json_value = new JSONObject(output);

                if (str_json_value.optString("Status").toString().equals("0")) {
                    Toast.makeText(getActivity(), "Error" + str_json_value.optString("Message").toString(), Toast.LENGTH_LONG).show();
                } else {
                    Intent i = new Intent(getActivity(), BLEScanActivity.class);
                    startActivity(i);
                    getActivity().finish();
                }

            } catch (Exception e) {
                // A reply that is not valid JSON is printed, and no screen change happens.
                e.printStackTrace();
            }

        }
        Log.e("Respose", output);

    }


    /**
     * Copies change_val as the new target and saves it as the previous needle value for the next
     * sweep.
     */
    private void generateValue() {

        speedValueStr = change_val;

        speedPreference.setPreviousNeedleValue(speedValueStr);
    }

    /**
     * Fetches the scoreboard for the saved felon id. onPreExecute builds the form on the main
     * thread, doInBackground posts it, and onPostExecute hands the text to getResponseValue and
     * posts MessageEvent 101. As an inner class it reads the fragment's shpref and activity.
     */
    public class ScoreboardTask extends
            AsyncTask<String, String, String> {
        /**
         * Filled in onPreExecute. If the package info lookup fails there, neither field is added
         * and the form is posted empty.
         */
        ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(1);

        protected void onPreExecute() {
            try {
                app_ver = "A" + getActivity().getPackageManager()
                        .getPackageInfo(getActivity().getPackageName(), 0).versionName;

                nameValuePair.add(new BasicNameValuePair("felon_id",
                        shpref.read_FelonId(getActivity())));
                nameValuePair.add(new BasicNameValuePair("appVersion", app_ver));
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("APP VERSION ERROR", e.getMessage());
            }
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Logs only the length of the reply, and 0 for null.
            System.out.println("Post Result length=" + (result == null ? 0 : result.length()));
            try {
                getResponseValue(result);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Posted after every attempt, even an empty one, so checkViews refreshes the bracelet
            // and battery icons each time.
            EventBus.getDefault().post(new MessageEvent(101));
        }

        /**
         * Returns the response body as one string, or "" on any failure. If execute fails,
         * httpresponse stays null and reading its entity throws. The outer catch takes that, and
         * getResponseValue then shows the timeout toast.
         */
        protected String doInBackground(String... params) {

            String response = "";

            try {
                BasicHttpParams httpParameters = new BasicHttpParams();
                // Connection and read timeouts are both 60000 ms, so a stalled server can hold the
                // task for up to a minute at each stage.
                int timeoutSocket = 60000;
                HttpConnectionParams
                        .setConnectionTimeout(httpParameters, 60000);
                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
                HttpClient httpClient = new DefaultHttpClient(httpParameters);

                HttpPost httpPost = new HttpPost("https://app.example/ecell/index.php/webservice/FelonScoreBoard");

                try {
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                HttpResponse httpresponse = null;
                try {
                    httpresponse = httpClient.execute(httpPost);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                HttpEntity resEntity = httpresponse.getEntity();
                StringBuilder builder = new StringBuilder();

                try {
                    // Reads with a 65728-character buffer and joins lines without separators,
                    // which keeps JSON text intact.
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(resEntity.getContent()), 65728);

                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                response = builder.toString();
                httpClient.getConnectionManager().shutdown();
            } catch (Exception e) {
                e.printStackTrace();
            }
            System.out.println("BG Result length=" + response.length());
            return response;
        }
    }

    /**
     * Assigned in onCreateView. disconnectBLE clears their state, so they must exist before it
     * runs.
     */
    private BLEConnected bleConnected;
    private BLEConnectedService bleConnected_sevice;
    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Fetches the app's store listing page with Jsoup and returns the own text of the first
     * element marked softwareVersion. Any failure, including a page with no such element, returns
     * "". onPostExecute does nothing with the value.
     */
    private class GetVersionCode extends AsyncTask<Void, String, String> {

        @Override
        protected String doInBackground(Void... voids) {

            try {
                return Jsoup.connect("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName() + "&hl=en")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get()
                        .select("div[itemprop=softwareVersion]")
                        .first()
                        .ownText();
            } catch (Exception e) {
                return "";
            }
        }

        @Override
        protected void onPostExecute(String onlineVersion) {

        }
    }

}
