/*
 * Tests the map screen reached from home. The setup stores felon id 1001, grants fine location and
 * plants a last-known network fix before home is built. The first test runs the
 * Add_Current_Location service that home started, waits for its success log, and checks that the
 * saved coordinates and the map camera both match the fix. The second checks that each map-type
 * button sets the map type and highlights only itself. openMap fills the map field through
 * getMapAsync.
 */
package com.sz.housearrest.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.Button;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.sz.housearrest.Await;
import com.sz.housearrest.R;
import com.sz.housearrest.activity.LogInPageActivity;
import com.sz.housearrest.util.Add_Current_Location;
import com.sz.housearrest.util.SharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MapviewfragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private LogInPageActivity home;
    private GoogleMap map;

    @Before
    public void homeWithAFix() {
        new SharedPreference().write_FelonId(app, "1001");
        // The permission and the fix are in place before the activity is built, so home can read a
        // location when it starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(30.2672);
        fix.setLongitude(-97.7431);
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        home = Robolectric.buildActivity(LogInPageActivity.class).setup().get();
    }

    @Test
    public void homeReportsTheCurrentFixAndTheMapCentresOnIt() {
        Intent start;
        // Robolectric records started services without running them. The loop pops the recorded
        // intents in order until it reaches the Add_Current_Location one, and the test runs that
        // service itself with the same intent.
        while (!Add_Current_Location.class.getName().equals(
                (start = shadowOf(home).getNextStartedService()).getComponent().getClassName())) {
        }
        ServiceController<Add_Current_Location> reporter =
                Robolectric.buildService(Add_Current_Location.class, start).create().startCommand(0, 1);
        // The service's reply arrives on a background path, so the test waits for its "Location
        // saved" log line.
        Await.until("the AddCurrentLocation reply", () -> ShadowLog.getLogsForTag("Add_Current_Location").stream()
                .anyMatch(log -> log.msg.contains("Location saved")));
        reporter.destroy();
        // The saved coordinates are read back as strings, with the same digits as the planted fix.
        assertEquals("30.2672", new SharedPreference().read_current_lat(app));
        assertEquals("-97.7431", new SharedPreference().read_current_lon(app));

        openMap();
        CameraPosition camera = map.getCameraPosition();
        // A tolerance of 1e-9 degrees allows only floating-point rounding between the fix and the
        // camera target.
        assertEquals(30.2672, camera.target.latitude, 1e-9);
        assertEquals(-97.7431, camera.target.longitude, 1e-9);
    }

    @Test
    public void buttonsSwitchMapTypeAndMarkTheChosenOne() {
        openMap();
        int buttonColor = home.getResources().getColor(R.color.button_color);
        // Each pair is a button id and the GoogleMap map type it must set.
        int[][] cases = {{R.id.btnhybrid, GoogleMap.MAP_TYPE_HYBRID}, {R.id.btnsatellite, GoogleMap.MAP_TYPE_SATELLITE},
                {R.id.btnstandard, GoogleMap.MAP_TYPE_NORMAL}};
        for (int[] c : cases) {
            home.findViewById(c[0]).performClick();
            assertEquals(c[1], map.getMapType());
            for (int id : new int[]{R.id.btnhybrid, R.id.btnsatellite, R.id.btnstandard}) {
                Button button = (Button) home.findViewById(id);
                // The chosen button must have a white background and button-colour text, and the
                // other two the reverse. The cast assumes each background is a plain
                // ColorDrawable.
                assertEquals(id == c[0] ? Color.WHITE : buttonColor, ((ColorDrawable) button.getBackground()).getColor());
                assertEquals(id == c[0] ? buttonColor : Color.WHITE, button.getCurrentTextColor());
            }
        }
    }

    /** Home Info icon (which shows the bottom bar), then the bar's Map. */
    private void openMap() {
        home.findViewById(R.id.imageInfo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.imageViewMap).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((MapFragment) home.getFragmentManager().findFragmentById(R.id.mapret)).getMapAsync(googleMap -> map = googleMap);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
