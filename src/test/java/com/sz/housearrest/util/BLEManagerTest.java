package com.sz.housearrest.util;

import static com.sz.housearrest.fragment.LandingPageFragmentTest.drawable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sz.housearrest.R;
import com.sz.housearrest.activity.ConnectionService;
import com.sz.housearrest.activity.LogInPageActivity;

import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothGatt;

@RunWith(RobolectricTestRunner.class)
public class BLEManagerTest {

    private static final String MAC = "00:11:22:33:44:55";
    private ServiceController<ConnectionService> service;

    /** Bracelet state lives in statics, which outlive a test: start each from nothing. */
    @Before
    public void pairedBracelet() {
        ConnectionService.myRefineArray = new BLEManager.MyArray();
        ConnectionService.mServiceConnected = false;
        ConnectionService.mBatteryLevel = "00";
        BLEManager.oldstatus = "";
        BLEManager.oldstatustime = "";
        Context app = RuntimeEnvironment.getApplication();
        new SharedPreference().write_FelonId(app, "1001");
        app.getSharedPreferences("BraceletAddress", Context.MODE_PRIVATE).edit()
                .putString("MAC", MAC).putString("device_name", "FOB-7A21").putLong("RollingCount", 5).commit();
    }

    @After
    public void stopService() {
        if (service != null)
            service.destroy();
    }

    @Test
    public void advertsFromTheBraceletRedrawTheHomeIcons() throws Exception {
        BluetoothDevice bracelet = device(MAC, "FOB-7A21");
        LogInPageActivity home = Robolectric.buildActivity(LogInPageActivity.class).setup().get();
        Intent start = shadowOf(home).getNextStartedService();
        assertEquals(ConnectionService.class.getName(), start.getComponent().getClassName());
        service = Robolectric.buildService(ConnectionService.class, start).create().startCommand(0, 1);
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        BluetoothAdapter.LeScanCallback scan = shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback();

        scan.onLeScan(bracelet, -50, aesRecord(0, 5, 0, 75));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ConnectionService.mServiceConnected);
        assertEquals(R.drawable.lpbraceletgreen, drawable(home, R.id.imageBraceletConn));
        assertEquals(R.drawable.lpbat80, drawable(home, R.id.imageBattery));

        scan.onLeScan(bracelet, -50, aesRecord(1, 6, 0, 75));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ConnectionService.mServiceConnected);
        assertEquals("lockremoved", BLEManager.oldstatus);
        assertEquals(R.drawable.lpbraceletred, drawable(home, R.id.imageBraceletConn));
    }

    @Test
    public void recordsAndStatusRules() throws Exception {
        BluetoothDevice bracelet = device(MAC, "FOB-7A21");
        BluetoothDevice other = device("00:11:22:33:44:66", "Tag");
        BLEManager.getInstance().init(RuntimeEnvironment.getApplication());
        BLEManager.getInstance().connectAuto("");
        BluetoothAdapter.LeScanCallback scan = shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback();

        // Another device's encrypted advert, the bracelet never seen: disconnected, battery 0.
        scan.onLeScan(other, -50, aesRecord(0, 9, 0, 60));
        assertEquals("disconnected", BLEManager.oldstatus);
        assertEquals("0", ConnectionService.mBatteryLevel);

        // A plain advert: the rolling count (bytes 6-9) is the one stored at pairing.
        scan.onLeScan(bracelet, -50, plainRecord(3, 5));
        assertEquals("connected", BLEManager.oldstatus);
        assertTrue(ConnectionService.mServiceConnected);

        // Not seen for more than 5 minutes: the next advert of any device marks it disconnected.
        ConnectionService.myRefineArray.addEntry(MAC, 3, 5, 0, 0, "2020-01-01 00:00:00");
        scan.onLeScan(other, -50, plainRecord(0, 9));
        assertEquals("disconnected", BLEManager.oldstatus);
        assertFalse(ConnectionService.mServiceConnected);
    }

    @Test
    public void aBraceletNotYetSeenByTheAdapterIsStillWatched() {
        device(MAC, null);
        BLEManager.getInstance().init(RuntimeEnvironment.getApplication());
        BLEManager.getInstance().connectAuto("");
        assertNotNull(shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback());
    }

    @Test
    public void aConnectionAfterBluetoothIsTurnedOnIsReported() throws Exception {
        ShadowBluetoothAdapter adapter = shadowOf(BluetoothAdapter.getDefaultAdapter());
        adapter.setEnabled(false);
        adapter.setBleScanAlwaysAvailable(false);
        Constructor<BLEManager> created = BLEManager.class.getDeclaredConstructor();
        created.setAccessible(true);
        BLEManager manager = created.newInstance();
        manager.init(RuntimeEnvironment.getApplication());
        adapter.setEnabled(true);

        manager.mainGattCallback.onConnectionStateChange(ShadowBluetoothGatt.newInstance(device(MAC, "FOB-7A21")),
                BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        assertEquals(1, shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().size());
    }

    /** A device the adapter knows by that name (null: unnamed). */
    public static BluetoothDevice device(String address, String name) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        return device;
    }

    /** The plain bracelet advert: [10, 0xff, tamper count, rolling count], little-endian. */
    public static byte[] plainRecord(int tamperCount, int rollingCount) {
        return ByteBuffer.allocate(31).order(ByteOrder.LITTLE_ENDIAN).put((byte) 10).put((byte) 0xff)
                .putInt(tamperCount).putInt(rollingCount).array();
    }

    /** An encrypted advert: bytes 2-17 hold tamper count, rolling count, status and battery. */
    private static byte[] aesRecord(int tamperCount, int rollingCount, int tamperStatus, int battery) throws Exception {
        byte[] block = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(tamperCount).putInt(rollingCount).putInt(tamperStatus).putInt(battery).array();
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AESUtil.PLACEHOLDER_BRACELET_KEY, "AES"));
        return ByteBuffer.allocate(31).put((byte) 17).put((byte) 0xff).put(cipher.doFinal(block)).array();
    }
}
