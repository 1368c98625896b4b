package com.sz.housearrest.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sz.housearrest.R;
import com.sz.housearrest.asynctask.WebservicePost;
import com.sz.housearrest.intrface.WebInterface;
import com.sz.housearrest.util.BLEManager;
import com.sz.housearrest.util.SharedPreference;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Opened after the agent PIN is accepted. Lists the named BLE devices around; the one tapped is
 * stored as the client's bracelet under "BraceletAddress", reported to the server as a manual
 * pairing and handed to BLEManager, then the home screen opens again.
 */
public class BLEScanActivity extends Activity implements AdapterView.OnItemClickListener, WebInterface {

    private ListView listView_BleDevices;
    private BluetoothAdapter mBluetoothAdapter;
    private ArrayList<BluetoothDevice> mDevices = new ArrayList<BluetoothDevice>();
    /**
     * The last advertisement of each listed device, at the same position as in mDevices.
     */
    private ArrayList<byte[]> mScanRecords = new ArrayList<byte[]>();
    private ArrayList<String> mDeviceNames = new ArrayList<String>();
    private ArrayAdapter<String> mAdapter;
    private SharedPreference shpref = new SharedPreference();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ble_scan);

        listView_BleDevices = (ListView) findViewById(R.id.listView_BleDevices);
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mDeviceNames);
        listView_BleDevices.setAdapter(mAdapter);
        listView_BleDevices.setOnItemClickListener(this);

        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        mBluetoothAdapter.startLeScan(mLeScanCallback);
    }

    @Override
    protected void onDestroy() {
        mBluetoothAdapter.stopLeScan(mLeScanCallback);
        super.onDestroy();
    }

    /**
     * Runs on a Bluetooth thread; the list is changed on the main thread. Devices with no name
     * are left out; a device seen again keeps its row and its latest advertisement.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, final byte[] scanRecord) {
            final String name = device.getName();
            if (name == null || name.equals("")) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < mDevices.size(); i++) {
                        if (mDevices.get(i).getAddress().equals(device.getAddress())) {
                            mScanRecords.set(i, scanRecord);
                            return;
                        }
                    }
                    mDevices.add(device);
                    mScanRecords.add(scanRecord);
                    mDeviceNames.add(name + "\n" + device.getAddress());
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mBluetoothAdapter.stopLeScan(mLeScanCallback);
        BluetoothDevice device = mDevices.get(position);
        String address = device.getAddress();
        String name = device.getName();

        // BLEManager compares the rolling count it sees later with this one; a change means the
        // lock was opened. Only a plain record [10, 0xff, tamper count, rolling count] carries it.
        byte[] scanRecord = mScanRecords.get(position);
        long rollingCount = 0;
        if (scanRecord.length >= 10 && (scanRecord[0] == 10) && (scanRecord[1] == (byte) 0xff)) {
            // Four bytes, low byte first, read unsigned as BLEManager reads them.
            rollingCount = ByteBuffer.wrap(scanRecord, 6, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() & 0xffffffffL;
        }

        SharedPreferences settings = getSharedPreferences("BraceletAddress", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("MAC", address);
        editor.putString("device_name", name);
        editor.putLong("RollingCount", rollingCount);
        editor.commit();

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(6);
        nameValuePairs.add(new BasicNameValuePair("felon_id", shpref.read_FelonId(this)));
        nameValuePairs.add(new BasicNameValuePair("ble_device_id", address));
        nameValuePairs.add(new BasicNameValuePair("device_name", name));
        nameValuePairs.add(new BasicNameValuePair("ble_changed", "1"));
        nameValuePairs.add(new BasicNameValuePair("action", "manual"));
        nameValuePairs.add(new BasicNameValuePair("connection_status", "connected"));
        new WebservicePost(this, "https://app.example/ecell/index.php/webservice/BleConnectionStatusChange",
                this, nameValuePairs, "BleConnectionStatusChange");

        BLEManager.getInstance().connectAuto(address);
    }

    /**
     * Once the pairing is reported (or the report failed) the home screen opens again; the agent
     * login closed it.
     */
    @Override
    public void callwebservice(String output, String method_name) {
        Log.e("Respose", output);
        startActivity(new Intent(BLEScanActivity.this, LogInPageActivity.class));
        finish();
    }
}
