package com.sz.housearrest.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Reports the client's position: on every tick of its timer it takes a fresh GPSTracker fix
 * (which also stores it as the current position) and posts it to AddCurrentLocation. The timer
 * thread does the blocking POST, so nothing runs on the main thread.
 */
public class Add_Current_Location extends Service {

    private static final long PERIOD = 60000;
    private Timer timer;
    private SharedPreference shpref = new SharedPreference();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A second start while running keeps the timer already scheduled.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    sendCurrentLocation();
                }
            }, 0, PERIOD);
        }
        return START_STICKY;
    }

    private void sendCurrentLocation() {
        GPSTracker gps = new GPSTracker(Add_Current_Location.this);
        String datetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
        nameValuePairs.add(new BasicNameValuePair("felon_id", shpref.read_FelonId(Add_Current_Location.this)));
        nameValuePairs.add(new BasicNameValuePair("lat", String.valueOf(gps.latitude)));
        nameValuePairs.add(new BasicNameValuePair("lon", String.valueOf(gps.longitude)));
        nameValuePairs.add(new BasicNameValuePair("datetime", datetime));

        String result = new Connection().postData("https://app.example/ecell/index.php/webservice/AddCurrentLocation", nameValuePairs);
        Log.d("Add_Current_Location", "AddCurrentLocation result=" + result);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
