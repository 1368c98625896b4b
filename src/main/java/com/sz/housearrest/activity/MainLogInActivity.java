package com.sz.housearrest.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.sz.housearrest.R;
import com.sz.housearrest.util.GPSTracker;
import com.sz.housearrest.util.SharedPreference;
import com.sz.housearrest.util.VariableDeclaration;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * Entry screen. With no stored felon id it shows the login button and asks for permissions.
 * Otherwise it forwards to LogInPageActivity and closes.
 */
@SuppressWarnings("deprecation")
public class MainLogInActivity extends AppCompatActivity implements
        View.OnClickListener {
    private Button logInButton;
    private Display mDisplay;
    private ImageView AppLogo, AppConnectImg, AppConnect;
    private TextView AppSlogan;
    public double currentlat, currentlon;
    private SharedPreference shpref = new SharedPreference();

    static final int MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1;
    static final int MY_PERMISSIONS_REQUEST_SETTINGS_WRITE = 2;

    private boolean mServiceBound;
    private ConnectionService mService;

    public int getLocationMode(Context context) {
        try {
            Settings.Secure.getInt(getApplicationContext().getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        // the value read is not used; high accuracy is always reported
        return Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
    }

    /**
     * The cast holds only while ConnectionService runs in this process and returns a MyBinder.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ConnectionService.MyBinder binder = (ConnectionService.MyBinder) service;
            mService = binder.getService();
            mServiceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called when the service's process dies, not on unbind, so onStop clears the flag
            // itself.
            mServiceBound = false;
        }
    };

    void bind() {
        Intent intent = new MyIntentBuilder(this)
                .build();
        // BIND_AUTO_CREATE starts ConnectionService if needed; mServiceBound turns true only once
        // onServiceConnected has run.
        bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mServiceBound) {
            unbindService(mServiceConnection);
            mServiceBound = false;
        }
    }
    /**
     * Pins fontScale to 1 so layouts ignore the system font-size setting. The configuration is
     * rewritten only when it differs.
     */
    @Override
    public Resources getResources() {
        final Resources resources = super.getResources();
        if (resources != null
                && resources.getConfiguration().fontScale != (float) 1) {
            android.content.res.Configuration configuration = resources
                    .getConfiguration();
            configuration.fontScale = (float) 1;
            resources.updateConfiguration(configuration,
                    resources.getDisplayMetrics());
        }
        return resources;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        // A VmPolicy built with no detections replaces any VM policy that was set before it.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        setContentView(R.layout.activity_fst_page);



        // An empty stored felon id means nobody is logged in.
        if(shpref.read_FelonId(MainLogInActivity.this).equals(""))
        {
            initView();
            clickEvent();
        } else
        {


            // Both branches forward to LogInPageActivity with the same GCM_CLASS extra, then
            // finish this screen.
            if (getIntent().getExtras() != null) {
                String appPackageName = getPackageName();
                Log.d(EventBus.TAG, "appPackageName : " + appPackageName);


                Intent serviceIntent = null;
                if (appPackageName.equals("com.project.mydayncourt")){
                } else {
                    serviceIntent = new Intent(getApplicationContext(), ConnectionService.class);
                }





                Bundle bundle = new Bundle();
                bundle.putString("GCM_CLASS", "gcm_class");
                Intent myIntent = new Intent(MainLogInActivity.this,
                        LogInPageActivity.class).putExtras(bundle);
                startActivity(myIntent);
                finish();
            } else
            {
                Bundle bundle = new Bundle();
                bundle.putString("GCM_CLASS", "gcm_class");
                Intent myIntent = new Intent(MainLogInActivity.this,
                        LogInPageActivity.class).putExtras(bundle);
                startActivity(myIntent);
                finish();
            }

        }


        // Runs on every path, even after finish(), because finish only schedules the close.
        GPSTracker gps = new GPSTracker(MainLogInActivity.this);
    }

    private void registerToken(String token) {
        OkHttpClient client = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("felonid", shpref.read_FelonId(getApplicationContext()))
                .build();
        Request request = new Request.Builder()
                .url("https://service.example/portal/registertoken.php")
                .post(formBody)
                .build();
        try {
            // execute() blocks until the reply arrives, so this must run off the main thread; an
            // IOException is only logged.
            Response response = client.newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null context, a null array or an empty array all count as granted. The loop returns false
     * at the first permission not granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }


    private void initView() {
        mDisplay = getWindowManager().getDefaultDisplay();
        VariableDeclaration.width = mDisplay.getWidth();
        VariableDeclaration.height = mDisplay.getHeight();

        logInButton = (Button) findViewById(R.id.logInButton);
        AppLogo = (ImageView) findViewById(R.id.imageView1);
        AppSlogan = (TextView) findViewById(R.id.tv1);

        String appPackageName = getPackageName();
        Log.d(EventBus.TAG, "appPackageName : " + appPackageName);

        // Branding follows the package name; other packages keep the layout's default logo and
        // slogan.
        if (appPackageName.equals("com.project.covidcompanion"))
        {
            AppLogo.setImageResource(R.drawable.covid19nc);
            AppSlogan.setText("powered by Example Labs");
        } else if (appPackageName.equals("com.project.mydayncourt"))
        {
            AppLogo.setImageResource(R.drawable.mdicicon);
            AppSlogan.setText("powered by Example Labs");
        }


        //condition for ask permission
        String[] PERMISSIONS = {
                android.Manifest.permission.READ_CONTACTS,
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.BLUETOOTH_ADMIN,
                android.Manifest.permission.BLUETOOTH,
                android.Manifest.permission.BLUETOOTH_SCAN,
                android.Manifest.permission.BLUETOOTH_CONNECT,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.WRITE_SETTINGS,
                "com.sec.android.provider.badge.permission.WRITE_SETTINGS"
        };

        // One request covers the whole list under the FINE_LOCATION code, and its result arrives
        // in onRequestPermissionsResult.
        if (!hasPermissions(MainLogInActivity.this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(MainLogInActivity.this, PERMISSIONS, MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
        }

        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_SETTINGS) != PackageManager.PERMISSION_GRANTED)
        {
            Log.d(EventBus.TAG,"permissions request - WRITE_SETTINGS");
            requestPermissions(new String[]{android.Manifest.permission.WRITE_SETTINGS},MY_PERMISSIONS_REQUEST_SETTINGS_WRITE);
        }
        else{
            Log.d(EventBus.TAG,"permissions are granted - WRITE_SETTINGS");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION : {
                // grantResults is in the order of the request and only index 0 is checked. An
                // empty array, from a cancelled request, takes the denied branch.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    int locationMode = getLocationMode(this);

                    if (locationMode < Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
                        //LOCATION_MODE_OFF = 0; LOCATION_MODE_SENSORS_ONLY = 1; LOCATION_MODE_BATTERY_SAVING = 2, LOCATION_MODE_HIGH_ACCURACY = 3
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                        alertDialog.setTitle("Location settings");
                        alertDialog.setMessage("The Location Method/Mode on your phone is not set to High accuracy. Update setting now?");
                        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int which) {
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(intent);
                            }
                        });
                        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        alertDialog.show();
                    }
                } else {
                    Toast.makeText(this, "permission denied...", Toast.LENGTH_LONG).show();
                }
                break;
            } case MY_PERMISSIONS_REQUEST_SETTINGS_WRITE: {
                // Re-reads the current permission state instead of using grantResults.
                if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED)
                {
                    Log.d(EventBus.TAG,"permissions are granted - WRITE_SETTINGS");
                }
                else{
                    Log.d(EventBus.TAG,"permissions are NOT granted - WRITE_SETTINGS");
                }
            }
        }
    }

    private void clickEvent() {
        logInButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.logInButton:
                // finish() only schedules the close, so the start below still runs, and pressing
                // back from sign-up will not return here.
                finish();
                startActivity(new Intent(MainLogInActivity.this,
                        SignUpLogInActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    // method to check whether the service is running
    private boolean isMyServiceRunning(Class<?> serviceClass){
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every entry; from API 26 the list holds only this app's own
        // services.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
