package com.sz.housearrest.activity;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.qs.samsungbadger.Badge;
import com.sz.housearrest.BACtrackAPI.VIO.Constants.CharacteristicUuids;
import com.sz.housearrest.BACtrackAPI.VIO.Constants.ServiceUuids;
import com.sz.housearrest.util.BLEManager;
import com.sz.housearrest.util.Connection;
import com.sz.housearrest.util.SharedPreference;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Foreground service that watches the bracelet through BLEManager and keeps the app-icon badge
 * at the server's count of check-in requests. The statics hold the bracelet state that
 * BLEManager writes and the landing and scoreboard screens read.
 */
public class ConnectionService extends Service {

    public static final UUID SERVICE = ServiceUuids.breathalyzerServiceUuid;
    public static final UUID BATTERYLEVEL = CharacteristicUuids.notifyCharacteristicUuid;
    public static final UUID BATTERYLEVELGET = CharacteristicUuids.writeCharacteristicUuid;
    public static final UUID VERSIONSERVICE = ServiceUuids.deviceInfoServiceUuid;
    public static final UUID BLEVERSION = CharacteristicUuids.firmwareRevisionUuid;

    /**
     * Last advertisement seen per bracelet MAC (tamper count, rolling count, battery, status,
     * time), filled by BLEManager's scan callback.
     */
    public static BLEManager.MyArray myRefineArray = new BLEManager.MyArray();
    public static boolean mTamperedReported = false;
    public static boolean mServiceConnected = false;
    public static boolean mTampered = false;
    /**
     * "00" means the level is not known yet; BLEManager then leaves ble_battery out of its posts.
     */
    public static String mBatteryLevel = "00";
    public static String TamperStatus = "";
    public static String mVersion = "";
    /**
     * Today's date (MMddyyyy) once a screen has made its daily version check.
     */
    public static String LastVersionCheck = "";

    private static final String SONY_BADGE_ACTION = "com.sonyericsson.home.action.UPDATE_BADGE";
    private static final String BADGE_COUNT_ACTION = "android.intent.action.BADGE_COUNT_UPDATE";

    /**
     * The badge timer's first tick comes at once, then one every minute.
     */
    private static final long BADGE_DELAY = 0;
    private static final long BADGE_PERIOD = 60 * 1000;

    SharedPreference shpref = new SharedPreference();
    /**
     * The last CountRequest reply, written by the badge timer's worker thread.
     */
    String res;

    private final IBinder mBinder = new MyBinder();
    private Timer mTimer;

    public class MyBinder extends Binder {
        public ConnectionService getService() {
            return ConnectionService.this;
        }
    }

    /**
     * Never 0, which startForeground refuses as a notification id.
     */
    public static int getRandomNumber() {
        return new Random().nextInt(Integer.MAX_VALUE) + 1;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * STOP (the notification's stop action) ends the service. Anything else, START or a sticky
     * restart with no intent, goes foreground, starts the badge timer once and lets BLEManager
     * connect to the stored bracelet.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getIntExtra(MyIntentBuilder.KEY_COMMAND, Command.INVALID) == Command.STOP) {
            stopForeground(true);
            stopSelf();
            return START_NOT_STICKY;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            HandleNotifications.O.createNotification(this);
        } else {
            HandleNotifications.PreO.createNotification(this);
        }

        // Made here, on the main thread: BadgeTimerTask builds its Handler on this Looper.
        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(new BadgeTimerTask(this), BADGE_DELAY, BADGE_PERIOD);
        }

        BLEManager.getInstance().init(this);
        // An empty address makes BLEManager use the MAC stored under "BraceletAddress".
        BLEManager.getInstance().connectAuto("");
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

    public void sonyBadges(String reply) {
        sendBadge(reply, SONY_BADGE_ACTION);
    }

    public void update_Badge(String reply) {
        sendBadge(reply, BADGE_COUNT_ACTION);
    }

    public void asus_badges(String reply) {
        sendBadge(reply, BADGE_COUNT_ACTION);
    }

    public void lg_badges(String reply) {
        sendBadge(reply, BADGE_COUNT_ACTION);
    }

    public void htc_badges(String reply) {
        sendBadge(reply, BADGE_COUNT_ACTION);
    }

    /**
     * Reads CountRequest from the reply and sends it to the launcher in the broadcast the maker's
     * launcher listens for; the badge sits on the launcher activity. A reply that is not JSON
     * leaves the badge unchanged.
     */
    private void sendBadge(String reply, String action) {
        try {
            int count = new JSONObject(reply).optInt("CountRequest");
            Intent intent = new Intent(action);
            if (action.equals(SONY_BADGE_ACTION)) {
                intent.putExtra("com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME", MainLogInActivity.class.getName());
                intent.putExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE", count > 0);
                intent.putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE", String.valueOf(count));
                intent.putExtra("com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME", getPackageName());
            } else {
                intent.putExtra("badge_count", count);
                intent.putExtra("badge_count_package_name", getPackageName());
                intent.putExtra("badge_count_class_name", MainLogInActivity.class.getName());
            }
            sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static class BadgeTimerTask extends TimerTask {

        final ConnectionService service;
        Handler handler;

        BadgeTimerTask(ConnectionService connectionservice) {
            service = connectionservice;
            handler = new BadgeHandler(this);
        }

        /**
         * Runs on the Timer thread; the empty message hands the work to the handler's Looper thread.
         */
        public void run() {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Created in the TimerTask constructor, so it binds to that thread's Looper; the Handler
     * constructor throws if that thread has none.
     */
    static class BadgeHandler extends Handler {

        final BadgeTimerTask outerTask;

        BadgeHandler(BadgeTimerTask badgeTimerTask) {
            outerTask = badgeTimerTask;
        }

        /**
         * Runs on the Looper thread. The blocking POST moves to a new thread on each tick, since
         * network calls on the main thread throw NetworkOnMainThreadException.
         */
        public void dispatchMessage(Message message) {
            super.dispatchMessage(message);
            (new Thread(new Runnable() {

                public void run() {
                    ArrayList<NameValuePair> list = new ArrayList<>();
                    list.add(new BasicNameValuePair("felon_id", outerTask.service.shpref.read_FelonId(outerTask.service)));
                    String res = outerTask.service.res = (new Connection()).postData("https://service.example/portal/index.php/webservice/CountRequest", list);
                    String manufacturer = Build.MANUFACTURER;
                    // A null reply leaves every badge unchanged.
                    if (res != null)
                    {
                        // Sony and samsung must match exactly, case included; the other makers are
                        // lower-cased before comparing.
                        if (manufacturer.equals("Sony"))
                            outerTask.service.sonyBadges(res);
                        else if (manufacturer.equals("samsung"))
                        {
                            if (Badge.isBadgingSupported(outerTask.service))
                                outerTask.service.update_Badge(res);
                        }
                        else if (manufacturer.toLowerCase().equals("asus"))
                            outerTask.service.asus_badges(res);
                        else if (manufacturer.toLowerCase().equals("lg"))
                            outerTask.service.lg_badges(res);
                        else if (manufacturer.toLowerCase().equals("htc"))
                            outerTask.service.htc_badges(res);
                    }
                }
            })).start();
        }
    }
}
