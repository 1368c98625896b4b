/*
 * Checks that ConnectionService's timer posts CountRequest and sends the launcher-badge broadcast
 * each device maker expects, carrying the pending count. The expected count is fetched first
 * through Connection with the same felon id. Each maker run sets the manufacturer, clears the
 * recorded broadcasts and starts the service with Command.START. It then waits for the first
 * broadcast before destroying the service.
 */
package com.sz.housearrest.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ProviderInfo;

import com.sz.housearrest.Await;
import com.sz.housearrest.util.Connection;
import com.sz.housearrest.util.SharedPreference;

import java.util.Collections;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class ConnectionServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void timerSetsTheLauncherBadgeForTheNamedMakers() throws Exception {
        new SharedPreference().write_FelonId(app, "1001");
        // Asking the same endpoint directly gives the number the badge must show, so the test does
        // not hard-code a count.
        int pending = new JSONObject(new Connection().postData("https://service.example/portal/index.php/webservice/CountRequest",
                Collections.singletonList(new BasicNameValuePair("felon_id", "1001")))).getInt("CountRequest");

        // samsung: only once the device has that maker's badge provider.
        ShadowBuild.setManufacturer("samsung");
        ServiceController<ConnectionService> service = start();
        // Waits until the service holds a reply, then 300 ms more, so that a broadcast sent right
        // after would be recorded before the check.
        Await.until("the CountRequest reply", () -> service.get().res != null);
        Thread.sleep(300);
        service.destroy();
        // No broadcast is expected for samsung yet, because its badge provider is registered only
        // below.
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        ProviderInfo samsungBadges = new ProviderInfo();
        samsungBadges.authority = "com.sec.badge";
        samsungBadges.packageName = "com.sec.android.provider.badge";
        samsungBadges.name = "BadgeProvider";
        // With com.sec.badge registered, the samsung run in the loop is expected to broadcast.
        shadowOf(app.getPackageManager()).addOrUpdateProvider(samsungBadges);

        for (String maker : new String[]{"samsung", "LG", "HTC", "asus"}) {
            Intent badge = badgeFor(maker);
            assertEquals(maker, "android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
            assertEquals(maker, pending, badge.getIntExtra("badge_count", -1));
            assertEquals(MainLogInActivity.class.getName(), badge.getStringExtra("badge_count_class_name"));
        }
        // Sony uses its own action and sends the count as a string extra instead of the int
        // badge_count.
        Intent sony = badgeFor("Sony");
        assertEquals("com.sonyericsson.home.action.UPDATE_BADGE", sony.getAction());
        assertEquals("" + pending, sony.getStringExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE"));
    }

    private Intent badgeFor(String maker) {
        ShadowBuild.setManufacturer(maker);
        shadowOf(app).clearBroadcastIntents();
        ServiceController<ConnectionService> service = start();
        Await.until("the badge from " + maker, () -> !shadowOf(app).getBroadcastIntents().isEmpty());
        service.destroy();
        // Only the first broadcast recorded since clearBroadcastIntents is examined.
        return shadowOf(app).getBroadcastIntents().get(0);
    }

    private ServiceController<ConnectionService> start() {
        return Robolectric.buildService(ConnectionService.class,
                new MyIntentBuilder(app).setCommand(Command.START).build()).create().startCommand(0, 1);
    }
}
