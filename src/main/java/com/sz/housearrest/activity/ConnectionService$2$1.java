package com.sz.housearrest.activity;

import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.qs.samsungbadger.Badge;
import com.sz.housearrest.util.Connection;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Created in the TimerTask constructor, so it binds to that thread's Looper; the Handler
 * constructor throws if that thread has none.
 */
class ConnectionService$2$1 extends Handler {

    final ConnectionService$2 outerTask;

    ConnectionService$2$1(ConnectionService$2 connectionService$2) {
        outerTask = connectionService$2;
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
