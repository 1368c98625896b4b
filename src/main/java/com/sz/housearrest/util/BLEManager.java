/*
 * Watches one stored bracelet over Bluetooth LE as a process-wide singleton and turns its adverts
 * and GATT data into status flags kept in ConnectionService. init must succeed first so that a
 * Context and BluetoothManager are bound. connectAuto then either opens a GATT connection handled
 * by mainGattCallback or starts a legacy LE scan handled by mLeScanCallback. Both paths decode
 * 4-byte little-endian counters from manufacturer data, plain or AES-decrypted, and store them per
 * MAC in ConnectionService.myRefineArray. The advert path judges the wanted MAC's entry by a saved
 * rolling count and a five-minute freshness window and posts a MessageEvent, while GATT connection
 * changes are sent to a web service as form posts. Both throttle through the static oldstatus and
 * oldstatustime pair, and the "BraceletAddress" preferences supply the wanted MAC, device name and
 * rolling count.
 */
package com.sz.housearrest.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.sz.housearrest.activity.ConnectionService;
import com.sz.housearrest.bean.MessageEvent;
import com.sz.housearrest.fragment.LandingPageFragment;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.greenrobot.eventbus.EventBus;

public class BLEManager {

	private static final String TAG = BLEManager.class.getSimpleName();
	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Becomes true only when a device on the two breathalyzer names connects at the wanted MAC. It
	 * is cleared on disconnect of that MAC, on any other connection state, and when a battery
	 * notification takes one of the tamper branches.
	 */
	public boolean isConnected = false;

	/**
	 * Static and shared by every method that talks to the device. connectAuto assigns it, and the
	 * STATE_DISCONNECTED handler closes it.
	 */
	public static BluetoothGatt mGatt;
	private Context mContext;
	/**
	 * Holds the most recently computed status: "connected", "disconnected", "lockremoved", or
	 * whatever ConnectionService.TamperStatus held at a connection change.
	 */
	public String laststatus = "";
	/**
	 * oldstatus is the last status announced. oldstatustime is the moment, in the same fixed-width
	 * text form as getCurrentTimeStamp, after which the same status may be announced again.
	 * Because every field is zero-padded, String.compareTo orders these like times; on one day, a
	 * stamp ending 10:04:59 sorts before one ending 10:05:00.
	 */
	public static String oldstatus = "", oldstatustime = "";
	private SharedPreference shpref;

	/**
	 * The holder idiom below lets JVM class initialization create INSTANCE exactly once, on the
	 * first call here.
	 */
	public static BLEManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * Keeps at most one row per MAC, because addEntry drops an existing row before appending.
	 * Lookups are linear scans.
	 */
	public static class MyArray {
		private ArrayList<String[]> myArray = new ArrayList<String[]>();

		public void addEntry(String mac, long TamperCount, long RollingCount, long BatteryLevel, long TamperStatus, String time) {
			for (String[] entry : myArray) {
				if (entry[0].equals(mac)) {
					myArray.remove(entry); // The newer advert replaces the entry
					// Leaving the loop right after remove stops the for-each iterator from
					// throwing ConcurrentModificationException on its next step.
					break;
				}
			}

			String[] strArray = new String[6]; // mac, tamper count, rolling count, battery level, tamper status, time
			strArray[0] = mac;
			strArray[1] = Long.toString(TamperCount);
			strArray[2] = Long.toString(RollingCount);
			strArray[3] = Long.toString(BatteryLevel);
			strArray[4] = Long.toString(TamperStatus);
			strArray[5] = time;
			// The fresh row goes to the end, so a MAC that was seen again moves behind the others.
			myArray.add(strArray); // Add the new strArray to the myArray list
		}

		/**
		 * Returns the stored array itself, all strings, so callers parse the numeric fields with
		 * Long.parseLong. Callers get null when the MAC has never been added.
		 */
		public String[] findEntry(String mac) {
			for (String[] entry : myArray) {
				if (entry[0].equals(mac)) {
					return entry; // Entry found, return it
				}
			}
			return null; // Entry not found
		}
	}

	private static class InstanceHolder {
		public static final BLEManager INSTANCE = new BLEManager();
	}

	/**
	 * Private, so InstanceHolder is the only source of an instance. The field initializers further
	 * down, such as bluetoothAdapter and scanSettings, run as part of this construction.
	 */
	private BLEManager() {
	}

	/**
	 * Formats local time as zero-padded text, so the oldstatustime comparisons elsewhere work by
	 * string order. It returns null only if formatting throws.
	 */
	public static String getCurrentTimeStamp() {
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date now = new Date();
			return dateFormat.format(now);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Builds the same text form as getCurrentTimeStamp, five minutes ahead; at 10:00:00 it returns
	 * 10:05:00. Stored in oldstatustime, it keeps an unchanged status from being announced again
	 * sooner than that.
	 */
	public static String getCurrentTimeStampplus5() {
		try {
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.MINUTE, 5);
			Date addTime = cal.getTime();

			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			return dateFormat.format(addTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The BluetoothManager is looked up once and kept across calls, but the adapter is fetched
	 * again on every call. It returns false when the system has no Bluetooth service or adapter,
	 * and connectAuto does nothing while mContext or mBluetoothManager is still null.
	 */
	public boolean init(Context context) {
		mContext = context;
		shpref = new SharedPreference();

		if (mBluetoothManager == null) {
			mBluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
			if (mBluetoothManager == null) {
				return false;
			}
		}

		mBluetoothAdapter = mBluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			return false;
		}

		return true;
	}

	public void connectAuto(String deviceAddress) {
		if (mContext == null || mBluetoothManager == null) {
			return;
		}

		try {
			// An empty argument falls back to the MAC saved in preferences. If that is empty too,
			// the method returns without connecting or scanning.
			if (TextUtils.isEmpty(deviceAddress)) {
				SharedPreferences settings = mContext.getSharedPreferences("BraceletAddress", Context.MODE_PRIVATE);
				deviceAddress = settings.getString("MAC", "");
			}
			if (TextUtils.isEmpty(deviceAddress)) {
				return;
			}

			mBluetoothAdapter = mBluetoothManager.getAdapter();
			// getRemoteDevice throws IllegalArgumentException for a malformed address. The catch
			// at the end of this method swallows it.
			final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(deviceAddress);
			if (device == null) {
				return;
			}

			// The cached system name can be null for a device not yet seen in this session. In
			// that case the saved device_name is used.
			String name = device.getName() != null ? device.getName() : mContext.getSharedPreferences("BraceletAddress", Context.MODE_PRIVATE).getString("device_name", "");
			// The name test picks between two routes. One is a GATT connection with autoConnect
			// true, where the stack connects whenever the device comes in range and events go to
			// mainGattCallback. The other is a legacy LE scan whose adverts go to mLeScanCallback.
			if (!name.contains("")) {
				mGatt = device.connectGatt(mContext, true, mainGattCallback);
				mGatt.discoverServices();
			} else {
				mBluetoothAdapter.startLeScan(mLeScanCallback);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Runs for every advert the legacy scan reports. It records the decoded counters and then
	 * re-evaluates the wanted bracelet from its stored row, which may have come from an earlier
	 * advert.
	 */
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice mBluetoothDevice, int rssi, byte[] scanRecordBytes) {
			byte[] scanRecord = scanRecordBytes;
			String name = mBluetoothDevice.getName();
			if (name != null && name.contains("")) {
				// A record starting with byte 10 followed by 0xFF, the manufacturer-specific AD
				// type, uses the plain layout. That layout holds two 4-byte little-endian values,
				// at offsets 2 and 6. Every other record falls to the encrypted branch.
				if (scanRecord.length >= 10 && (scanRecord[0] == 10) && (scanRecord[1] == (byte) 0xff)) {
					byte[] bytes = new byte[4];
					// The same 4-byte buffer is reused, and each copy overwrites all four bytes.
					// For example, bytes 01 02 00 00 at offset 6 give a rolling count of 513.
					System.arraycopy(scanRecord, 2, bytes, 0, 4);
					long tempTamperCount = getLongFrom4Bytes(bytes);
					System.arraycopy(scanRecord, 6, bytes, 0, 4);
					long tempRollingCount = getLongFrom4Bytes(bytes);
					String tempAddress = mBluetoothDevice.getAddress();
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
					Calendar calendar = Calendar.getInstance();
					String tempcurrect = dateFormat.format(calendar.getTime());
					Log.d("BLEScanActivity", "name: [" + name + "]");
					Log.d("BLEScanActivity", "scanRecordBytes: [" + bytesToHexString(scanRecordBytes) + "]");
					Log.d("BLEScanActivity", "TagID: [" + tempTamperCount + " (RSSI: " + rssi + "" + tempRollingCount + " Mac:" + tempAddress + ")]");

					// Plain adverts carry no battery or tamper status, so zeros are stored for
					// both.
					ConnectionService.myRefineArray.addEntry(tempAddress, tempTamperCount, tempRollingCount, 0, 0, tempcurrect);
					mContext.getSharedPreferences("BraceletAddress", Context.MODE_PRIVATE);
					SharedPreferences settings = mContext.getSharedPreferences("BraceletAddress", Context.MODE_PRIVATE);
					String WantedMac = settings.getString("MAC", "");
					String devicename = settings.getString("device_name", "");
					long wanterrolingcount = settings.getLong("RollingCount", 0);

					// The lookup uses the wanted MAC, not the advertiser's, so an advert from any
					// device can trigger a status decision for the stored bracelet.
					String[] lookupresult =  ConnectionService.myRefineArray.findEntry(WantedMac);

					if (lookupresult != null) {
						String TagMac = lookupresult[0];
						long lkTamperCount = Long.parseLong(lookupresult[1]);
						long lkRollingCount = Long.parseLong(lookupresult[2]);
						long lkBatteryLevel = Long.parseLong(lookupresult[3]);
						String TagTime = lookupresult[5];
						String tempTamperCount1 = Long.toString(lkTamperCount);

						// ChronoUnit.MINUTES.between counts whole minutes and drops the rest. A
						// gap of 5 minutes 59 seconds gives 5, which still counts as connected,
						// while 6 minutes gives "disconnected".
						LocalDateTime dateTime1 = LocalDateTime.parse(TagTime, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
						LocalDateTime currentTime = LocalDateTime.now();
						if (ChronoUnit.MINUTES.between(dateTime1, currentTime) > 5) {
							Log.d("ConnectionService", "TagID: [" + lkTamperCount + " Time: The difference is more than 5 minutes.]");
							laststatus = "disconnected";

						} else {
							Log.d("ConnectionService", "TagID: [" + lkTamperCount + " Time: The difference is less than or equal to 5 minutes.]");
							laststatus = "connected";
						}
						// A rolling count that differs from the saved one overrides either
						// freshness result with "lockremoved" and flags mTamperedReported.
						if(lkRollingCount != wanterrolingcount)
						{
							ConnectionService.mTamperedReported =  true;
							laststatus = "lockremoved";
						}
						try {
							String currenttimestamp = BLEManager.getCurrentTimeStamp();

							// A status is announced when it differs from the last one or when the
							// current time has passed oldstatustime. Each announcement pushes
							// oldstatustime five minutes ahead, so an unchanged status repeats
							// about every five minutes while adverts keep arriving.
							if (laststatus != oldstatus || (currenttimestamp.compareTo(oldstatustime) > 0)) {
								oldstatus = laststatus;
								oldstatustime = BLEManager.getCurrentTimeStampplus5();
								// Only "connected" sets mServiceConnected; "lockremoved" and
								// "disconnected" both clear it.
								if (laststatus == "connected") {
									ConnectionService.mServiceConnected = true;
								} else {
									ConnectionService.mServiceConnected = false;
								}

								Log.i("", "");
								EventBus.getDefault().post(new MessageEvent(0x65));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}else{
					// The encrypted layout takes the 16 bytes at offsets 2 to 17, decrypted by
					// AESUtil with an empty IV. The result is read as four little-endian fields:
					// tamper count, rolling count, tamper status and battery level.
					// Arrays.copyOfRange pads with zeros when the record is shorter than 18 bytes.
					byte[] result_aes = null;
					byte[] ivByte = new byte[]{};
					result_aes = AESUtil.decrypt(Arrays.copyOfRange(scanRecordBytes, 2, 18), ivByte);
					byte[] bytes = new byte[4];
					System.arraycopy(result_aes, 0, bytes, 0, 4);
					long tempTamperCount = getLongFrom4Bytes(bytes);
					System.arraycopy(result_aes, 4, bytes, 0, 4);
					long tempRollingCount = getLongFrom4Bytes(bytes);
					System.arraycopy(result_aes, 8, bytes, 0, 4);
					long tempTamperStatus = getLongFrom4Bytes(bytes);
					System.arraycopy(result_aes, 12, bytes, 0, 4);
					long tempBatteryLevel = getLongFrom4Bytes(bytes);
					String tempAddress = mBluetoothDevice.getAddress();
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
					Calendar calendar = Calendar.getInstance();
					String tempcurrect = dateFormat.format(calendar.getTime());
					Log.d("BLEScanActivity", "name: [" + name + "]");
					Log.d("ScanCallback", "scanRecordBytes: [" + bytesToHexString(scanRecordBytes) + "]");
					Log.d("ScanCallback", "TagID: [" + tempTamperCount + " (RSSI: " + rssi + "" + tempRollingCount + "" + tempTamperStatus  + "" + tempBatteryLevel + " Mac:" + tempAddress + ")]");

					ConnectionService.myRefineArray.addEntry(tempAddress,tempTamperCount,tempRollingCount,tempBatteryLevel,tempTamperStatus,tempcurrect);
					mContext.getSharedPreferences("BraceletAddress", Context.MODE_PRIVATE);
					SharedPreferences settings = mContext.getSharedPreferences("BraceletAddress", Context.MODE_PRIVATE);
					String WantedMac = settings.getString("MAC", "");
					String devicename = settings.getString("device_name", "");
					long wanterrolingcount = settings.getLong("RollingCount", 0);

					String[] lookupresult =  ConnectionService.myRefineArray.findEntry(WantedMac);
					if (lookupresult != null) {
						String TagMac = lookupresult[0];
						long lkTamperCount = Long.parseLong(lookupresult[1]);
						long lkRollingCount = Long.parseLong(lookupresult[2]);
						long lkBatteryLevel = Long.parseLong(lookupresult[3]);
						String TagTime = lookupresult[5];
						String tempTamperCount1 = Long.toString(lkTamperCount);

						LocalDateTime dateTime1 = LocalDateTime.parse(TagTime, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
						LocalDateTime currentTime = LocalDateTime.now();
						// Unlike the plain branch, this branch defaults to "disconnected" and sets
						// mServiceConnected right away in both freshness arms, before the
						// announcement gate.
						laststatus = "disconnected";
						if (ChronoUnit.MINUTES.between(dateTime1, currentTime) > 5) {
							Log.d("ConnectionService", "TagID: [" + lkTamperCount + " Time: The difference is more than 5 minutes.]");
							ConnectionService.mServiceConnected = false;

						} else {
							Log.d("ConnectionService", "TagID: [" + lkTamperCount + " Time: The difference is less than or equal to 5 minutes.]");
							ConnectionService.mServiceConnected = true;
							laststatus = "connected";
						}
						if(lkRollingCount != wanterrolingcount)
						{
							ConnectionService.mTamperedReported =  true;
							laststatus = "lockremoved";
						}
						try {
							String currenttimestamp = BLEManager.getCurrentTimeStamp();

							if (laststatus != oldstatus || (currenttimestamp.compareTo(oldstatustime) > 0)) {
								oldstatus = laststatus;
								oldstatustime = BLEManager.getCurrentTimeStampplus5();
								// The decoded battery level reaches ConnectionService only when an
								// announcement goes out.
								ConnectionService.mBatteryLevel = String.valueOf(lkBatteryLevel);
								if (laststatus == "connected") {
									ConnectionService.mServiceConnected = true;
								} else {
									ConnectionService.mServiceConnected = false;
								}

								Log.i("", "");
								EventBus.getDefault().post(new MessageEvent(0x65));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						Log.d("ConnectionService", "TagID: [" + devicename + " Not Found in Array.]");
						ConnectionService.mServiceConnected = false;
						try {

							laststatus = "disconnected";
							String currenttimestamp = BLEManager.getCurrentTimeStamp();
							if (laststatus != oldstatus || (currenttimestamp.compareTo(oldstatustime) > 0)) {
								oldstatus = laststatus;
								oldstatustime = BLEManager.getCurrentTimeStampplus5();

								ConnectionService.mBatteryLevel = String.valueOf(0);
								if (String.valueOf(laststatus) == "connected") {
									ConnectionService.mServiceConnected = true;
								} else {
									ConnectionService.mServiceConnected = false;
								}

								Log.i("", "");
								EventBus.getDefault().post(new MessageEvent(0x65));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}


				}
				Log.i("",mBluetoothDevice.toString());
			}



		}

	};




	/**
	 * Writes each byte as two uppercase hex digits followed by a space, so {0x0A, 0xFF} becomes
	 * "0A FF ". The capacity argument is only an initial size; the builder grows as needed.
	 */
	private static String bytesToHexString(byte[] bytes) {
		StringBuilder stringBuilder = new StringBuilder(bytes.length);
		for (byte byteChar : bytes) {
			String hexValue = Integer.toHexString(byteChar & 0xFF);
			if (hexValue.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hexValue.toUpperCase());
			stringBuilder.append(' ');
		}

		return stringBuilder.toString();
	}



	/**
	 * These run when the singleton is first built, before init. They use the system default
	 * adapter rather than the one init stores.
	 */
	BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	BluetoothLeScanner bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();

	/**
	 * Receives results from the scan started on every GATT connection. It only acts on the stored
	 * MAC and reads manufacturer data under company ID 0xFFFF. The two counters are decoded and
	 * logged only; nothing is stored or posted.
	 */
	ScanCallback scanCallback = new ScanCallback() {
		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			SharedPreferences settings = mContext.getSharedPreferences("BraceletAddress", Context.MODE_PRIVATE);
			String nRFMacAddress = settings.getString("MAC", "");

			if (result.getDevice().getAddress().equals(nRFMacAddress)) {
				Log.d("Advert", "onScanResult: "+ result.toString());
				if (result.getScanRecord() != null) {
					byte[] manufacturerData = result.getScanRecord().getManufacturerSpecificData(0xFFFF);
					if (manufacturerData != null) {
						if ((manufacturerData.length >= 10)) {
							byte[] bytes = new byte[4];
							System.arraycopy(manufacturerData, 2, bytes, 0, 4);
							long tempTamperCount = getLongFrom4Bytes(bytes);
							System.arraycopy(manufacturerData, 6, bytes, 0, 4);
							long tempRollingCount = getLongFrom4Bytes(bytes);

							if ((manufacturerData[0] == 10) && (manufacturerData[1] == (byte) 0xff) ) {
								String tempAddress = nRFMacAddress;
								Log.d("BLEScanActivity", "name: [" + nRFMacAddress + "]");
								Log.d("BLEScanActivity", "TagID: [" + tempTamperCount + "" + tempRollingCount + " Mac:" + tempAddress + ")]");
							}
						}
					}
				}
			}
		}
	};

	/**
	 * Low-power mode is paired with null filters in startScan, so every nearby device is reported
	 * and the MAC check happens in scanCallback.
	 */
	ScanSettings scanSettings = new ScanSettings.Builder()
			.setScanMode(ScanSettings.SCAN_MODE_LOW_POWER)
			.build();


	/**
	 * This only asks the stack to drop the link. mGatt is closed later, when mainGattCallback sees
	 * STATE_DISCONNECTED.
	 */
	public void disconnect() {
		if (mBluetoothAdapter == null || mGatt == null) {
			Log.w(TAG, "BluetoothAdapter not initialized");
			return;
		}
		mGatt.disconnect();
	}

	/**
	 * Returns null before connectAuto has created mGatt. The list fills only after service
	 * discovery completes.
	 */
	public List<BluetoothGattService> getSupportedGattServices() {
		if (mGatt == null) {
			return null;
		}
		return mGatt.getServices();
	}

	/**
	 * Set in onServicesDiscovered when the manufacturer data service is present, then read once
	 * there.
	 */
	private BluetoothGattCharacteristic manufacturerDataCharacteristic;

	/**
	 * The HTTP posts in onConnectionStateChange run synchronously on the GATT callback thread.
	 * Later connection events wait until each post finishes or fails.
	 */
	public final BluetoothGattCallback mainGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			SharedPreferences settings = mContext.getSharedPreferences("BraceletAddress", Context.MODE_PRIVATE);
			String host_url = "";
			String WantedMac = settings.getString("MAC", "");
			BluetoothDevice device = gatt.getDevice();
			String devicename = settings.getString("device_name", "");
			String actualMAC = gatt.getDevice().getAddress();
			switch (newState) {
				case BluetoothProfile.STATE_CONNECTED:
					bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner(); // null while Bluetooth was off
					// A fresh LE scanner is started on every connection, whichever device
					// connected. Its results go to scanCallback.
					bluetoothLeScanner.startScan(null, scanSettings, scanCallback);
					Log.i("mainGattCallback", "CONNECTED");
					// Names other than the two breathalyzer names take the first branch, which
					// posts only when the connected MAC is the wanted one. The two breathalyzer
					// names are handled by the else-if below.
					if(!devicename.equals("SmartBreathalyzer") && !devicename.equals("ALCOREAL")) {
						if (actualMAC.equals(WantedMac)) {
							SharedPreferences.Editor editor = settings.edit();
							editor.putString("MAC", WantedMac);
							editor.putString("device_name", devicename);
							editor.commit();

							try {
								HttpClient httpClient = new DefaultHttpClient();
								host_url = "https://app.example/ecell/index.php/webservice/BleConnectionStatusChange";

								HttpPost post = new HttpPost(host_url);

								// The capacity of 5 is only an initial size; up to eight pairs are
								// added.
								List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);
								nameValuePairs.add(new BasicNameValuePair("felon_id", LandingPageFragment.FelonID));
								nameValuePairs.add(new BasicNameValuePair("ble_device_id", WantedMac));
								nameValuePairs.add(new BasicNameValuePair("device_name", devicename));
								nameValuePairs.add(new BasicNameValuePair("ble_changed", "0"));
								nameValuePairs.add(new BasicNameValuePair("action", "auto"));
								// In this branch, connection_status carries a pending TamperStatus
								// if one is set, otherwise "disconnected". laststatus follows the
								// value sent.
								if (ConnectionService.TamperStatus != "") {
									nameValuePairs.add(new BasicNameValuePair("connection_status", String.valueOf(ConnectionService.TamperStatus)));
									laststatus = ConnectionService.TamperStatus;
								} else {
									nameValuePairs.add(new BasicNameValuePair("connection_status", "disconnected"));
									laststatus = "disconnected";
								}

								// The ble_battery field is left out entirely when the stored level
								// is "00".
								if (!ConnectionService.mBatteryLevel.equals("00")) {
									nameValuePairs.add(new BasicNameValuePair("ble_battery", String.valueOf(ConnectionService.mBatteryLevel)));
								}
								nameValuePairs.add(new BasicNameValuePair("ble_version", String.valueOf(ConnectionService.mVersion)));

								HttpResponse httpResponse;
								HttpEntity httpEntity;
								post.setEntity(new UrlEncodedFormEntity(nameValuePairs));

								// This gate sends only on a status change and ignores the
								// five-minute window used elsewhere.
								if (laststatus != oldstatus) {
									httpResponse = httpClient.execute(post);
									oldstatus = laststatus; // only once sent, so a failed post is tried again
									httpEntity = httpResponse.getEntity();
									Log.i("", EntityUtils.toString(httpEntity));
								}


							} catch (Exception e) {
								e.printStackTrace();
							}


						}
					} else if (device.getAddress().equals(WantedMac)) {
						isConnected = true;
						ConnectionService.mTampered = false;
						try {

							HttpClient httpClient = new DefaultHttpClient();
							host_url = "https://app.example/ecell/index.php/webservice/BleConnectionStatusChange";

							HttpPost post = new HttpPost(host_url);

							List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);
							nameValuePairs.add(new BasicNameValuePair("felon_id", LandingPageFragment.FelonID));
							nameValuePairs.add(new BasicNameValuePair("ble_device_id", WantedMac));
							nameValuePairs.add(new BasicNameValuePair("ble_changed", "1"));
							nameValuePairs.add(new BasicNameValuePair("action", "auto"));
							nameValuePairs.add(new BasicNameValuePair("connection_status", "connected"));
							nameValuePairs.add(new BasicNameValuePair("device_name", String.valueOf(devicename)));
							if (!ConnectionService.mBatteryLevel.equals("00")) {
								nameValuePairs.add(new BasicNameValuePair("ble_battery", String.valueOf(ConnectionService.mBatteryLevel)));
							}
							nameValuePairs.add(new BasicNameValuePair("ble_version", String.valueOf(ConnectionService.mVersion)));
							laststatus = "connected";
							ConnectionService.mServiceConnected = true;
							String currenttimestamp = BLEManager.getCurrentTimeStamp();
							HttpResponse httpResponse;
							HttpEntity httpEntity;
							post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
							if (laststatus != oldstatus || (currenttimestamp.compareTo(oldstatustime) > 0)) {
								httpResponse = httpClient.execute(post);
								oldstatus = laststatus;
								oldstatustime = BLEManager.getCurrentTimeStampplus5();
								httpEntity = httpResponse.getEntity();
								String result = EntityUtils.toString(httpEntity);
								Log.i("registerBLE response", httpResponse.toString());
								Log.i("", result);
							}

							// TamperStatus is cleared whether or not the post was sent, so a
							// pending tamper status is not carried into the next disconnect
							// report.
							ConnectionService.TamperStatus = "";

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// Discovery is requested on every connection. Its completion drives
					// onServicesDiscovered, which starts the notification and read chain.
					gatt.discoverServices();
					EventBus.getDefault().post(new MessageEvent(0x65));
					break;
				case BluetoothProfile.STATE_DISCONNECTED:
					Log.e("mainGattCallback", "DISCONNECTED");
					SharedPreferences settings1 = mContext.getSharedPreferences("BraceletAddress", Context.MODE_PRIVATE);
					String WantedMac1 = settings1.getString("MAC", "");
					BluetoothDevice device1 = gatt.getDevice();
					String devicename1 = settings1.getString("device_name", "");
					// Cleared for any disconnecting device; only the wanted MAC gets the
					// isConnected change and the status post.
					ConnectionService.mServiceConnected = false;
					if (device1.getAddress().equals(WantedMac1)) {
						isConnected = false;
						try {

							HttpClient httpClient = new DefaultHttpClient();
							host_url = "https://app.example/ecell/index.php/webservice/BleConnectionStatusChange";

							HttpPost post = new HttpPost(host_url);

							List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);
							nameValuePairs.add(new BasicNameValuePair("felon_id", LandingPageFragment.FelonID));
							nameValuePairs.add(new BasicNameValuePair("ble_device_id", WantedMac1));
							nameValuePairs.add(new BasicNameValuePair("ble_changed", "1"));
							nameValuePairs.add(new BasicNameValuePair("action", "auto"));
							nameValuePairs.add(new BasicNameValuePair("device_name", String.valueOf(devicename1)));
							if (ConnectionService.TamperStatus != "") {
								nameValuePairs.add(new BasicNameValuePair("connection_status", String.valueOf(ConnectionService.TamperStatus)));
								laststatus = ConnectionService.TamperStatus;
							} else {
								nameValuePairs.add(new BasicNameValuePair("connection_status", "disconnected"));
								laststatus = "disconnected";
							}
							if (!ConnectionService.mBatteryLevel.equals("00")) {
								nameValuePairs.add(new BasicNameValuePair("ble_battery", String.valueOf(ConnectionService.mBatteryLevel)));
							}
							nameValuePairs.add(new BasicNameValuePair("ble_version", String.valueOf(ConnectionService.mVersion)));
							HttpResponse httpResponse;
							HttpEntity httpEntity;
							post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
							// As in the connect branch, only a status change triggers the post
							// here.
							if (laststatus != oldstatus) {
								httpResponse = httpClient.execute(post);
								oldstatus = laststatus;
								httpEntity = httpResponse.getEntity();
								Log.i("", EntityUtils.toString(httpEntity));
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// Closing the static client ends all callbacks for it, including autoConnect
					// retries. A new connection therefore needs connectAuto to call connectGatt
					// again.
					if (mGatt != null) {
						mGatt.close();
					}

					EventBus.getDefault().post(new MessageEvent(0x65));

					break;
				default:
					// Covers STATE_CONNECTING and STATE_DISCONNECTING. No post or event is sent
					// for these.
					isConnected = false;
					Log.e("mainGattCallback", "STATE_OTHER");
			}
		}

		public void setNotify(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, boolean enable) {
			Log.i(TAG, "subscribing to a characteristic: " + characteristic.getUuid());

			gatt.setCharacteristicNotification(characteristic, true);
			UUID uuidd = ConnectionService.BATTERYLEVEL;
			BluetoothGattDescriptor descriptor = new BluetoothGattDescriptor(uuidd, BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE);
			descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			gatt.setCharacteristicNotification(characteristic, enable);
			gatt.writeDescriptor(descriptor);

		}

		@Override
		public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			Log.i(TAG, "onDescriptorRead OK, ...");
		}

		// After a successful descriptor write, it sends an empty write to BATTERYLEVELGET and then
		// a read of BATTERYLEVEL, back to back. A false return from either is only logged.
		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			super.onDescriptorWrite(gatt, descriptor, status);
			Log.d("onDescriptorWrite", "descriptor: " + descriptor.getUuid() +
					". characteristic: " + descriptor.getCharacteristic().getUuid() + ". status: " + status);

			if (status == BluetoothGatt.GATT_SUCCESS) {
				BluetoothGattService cont = gatt.getService(ConnectionService.SERVICE);
				if (cont != null) {
					BluetoothGattCharacteristic writeCharacteristic = cont.getCharacteristic(ConnectionService.BATTERYLEVELGET);
					// Set the write value & write the data
					writeCharacteristic.setValue(new byte[]{});
					if (!gatt.writeCharacteristic(writeCharacteristic)) {
						Log.e(TAG, "Failed to write characteristic: " + writeCharacteristic.getUuid().toString());
					}

					BluetoothGattCharacteristic readCharacteristic = cont.getCharacteristic(ConnectionService.BATTERYLEVEL);
					if (!gatt.readCharacteristic(readCharacteristic))
						Log.e(TAG, "Failed to read characteristic: " + readCharacteristic.getUuid().toString());
				}
			}

		}

		// Every write completion, successful or not, leads to a version read. Only a successful
		// one also broadcasts the characteristic's value.
		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			Log.w(TAG, "writeCharacteristic Read Request");
			Log.w(TAG, "status:" + status);
			if (status == BluetoothGatt.GATT_SUCCESS)
				broadcastUpdate("com.example.bluetooth.le.ACTION_DATA_AVAILABLE", characteristic);
			getversion(); // not before: the GATT takes one request at a time, and notifications are enabled first
		}

		// Returns silently when init or connectAuto has not yet set the adapter and mGatt.
		public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
			if (mBluetoothAdapter == null || mGatt == null) {
				Log.w(TAG, "BluetoothAdapter not initialized");
				return;
			}

			boolean status = mGatt.readCharacteristic(characteristic);
			Log.d("readCharacteristic", "Initialize reading process status:" + status);
		}

		// Only a BLEVERSION value is kept, in ConnectionService.mVersion, which the next status
		// post sends as ble_version. Other successful reads are only logged.
		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				Log.d(TAG, "Succesfully read characteristic: " + characteristic.getStringValue(0));
				if (characteristic.getUuid().equals(ConnectionService.BLEVERSION)) {
					ConnectionService.mVersion = characteristic.getStringValue(0);
				}
			} else
				Log.d(TAG, "Characteristic read not successful");
		}

		// Does two things in order. First it reads the manufacturer data characteristic if that
		// service exists. Then it subscribes to BATTERYLEVEL by enabling local notification and
		// writing its first descriptor with the indication or notification value, chosen by the
		// characteristic's properties.
		@Override
		public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
			// Manufacturer data service; its characteristic uses the same UUID
			UUID MANUFACTOBJContact = UUID.fromString("");
			BluetoothGattService manufactureService = gatt.getService(MANUFACTOBJContact);
			if (status == BluetoothGatt.GATT_SUCCESS && manufactureService != null) {
				manufacturerDataCharacteristic = manufactureService.getCharacteristic(MANUFACTOBJContact);
				if (manufacturerDataCharacteristic != null) {
					gatt.readCharacteristic(manufacturerDataCharacteristic);
				}
			}

			BluetoothGattService service = gatt.getService(ConnectionService.SERVICE);
			if (service != null) {
				BluetoothGattCharacteristic characteristic = service.getCharacteristic(ConnectionService.BATTERYLEVEL);
				if (characteristic != null) {
					boolean check = gatt.setCharacteristicNotification(characteristic, true);
					if (check) {
						Log.d("setNotification", "SUCCESS!");
					} else {
						Log.d("setNotification", "FAILURE!");
					}
					BluetoothGattDescriptor descriptor = characteristic.getDescriptors().get(0);

					if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
						Log.d("onServicesDiscovered", "Characteristic (" + characteristic.getUuid() + ") is INDICATE");
						if (descriptor != null) {
							descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
							gatt.writeDescriptor(descriptor);
						}
					} else {
						// Otherwise fallback to enabling notifications.
						Log.d("onServicesDiscovered", "Characteristic (" + characteristic.getUuid() + ") is NOTIFY");
						if (descriptor != null) {
							descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
							gatt.writeDescriptor(descriptor);
						}
					}
				}
			}
		}

		// Produces lowercase hex with no separators; {0x02, 0x01, 0x5A} gives "02015a". The
		// battery parsing in onCharacteristicChanged matches substrings against this form.
		private String toHexadecimal(byte[] data) {
			String hexValue = "";

			for (byte b : data) {
				int value = b & 0xFF;
				if (Integer.toHexString(value).length() == 1) {
					hexValue += "0";
				}
				hexValue += Integer.toHexString(value);
			}

			return hexValue;
		}

		// Reads four bytes as an unsigned little-endian 32-bit value. The top byte is widened to
		// long before shifting so the result stays positive; FF FF FF FF gives 4294967295 rather
		// than -1.
		private long getLongFrom4Bytes(byte[] bytes) {
			return ((long) bytes[3] & 0xff) << 24 | (bytes[2] & 0xff) << 16 |
					(bytes[1] & 0xff) << 8 | (bytes[0] & 0xff);
		}

		private String bytesToHexString(byte[] bytes) {
			StringBuilder stringBuilder = new StringBuilder(bytes.length);
			for (byte byteChar : bytes) {
				String hexValue = Integer.toHexString(byteChar & 0xFF);
				if (hexValue.length() < 2) {
					stringBuilder.append(0);
				}
				stringBuilder.append(hexValue.toUpperCase());
				stringBuilder.append(' ');
			}

			return stringBuilder.toString();
		}

		// Runs two independent checks on each notification, one for manufacturer data and one for
		// BATTERYLEVEL. Manufacturer data is decoded with the same layouts as the advert scan but
		// only stored in myRefineArray, with RSSI logged as 0; no status is decided or posted.
		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			UUID.fromString("");
			if (characteristic.getUuid().equals(UUID.fromString(""))) {
				Log.i(TAG, "Manufacturing Data");
				byte[] scanRecord = characteristic.getValue();
				String name = gatt.getDevice().getName();

				if (name != null && name.contains("")) {
					if (scanRecord.length >= 10 && (scanRecord[0] == 10) && (scanRecord[1] == (byte) 0xff)) {
						byte[] bytes = new byte[4];
						System.arraycopy(scanRecord, 2, bytes, 0, 4);
						long tempTamperCount = getLongFrom4Bytes(bytes);
						System.arraycopy(scanRecord, 6, bytes, 0, 4);
						long tempRollingCount = getLongFrom4Bytes(bytes);
						String tempAddress = gatt.getDevice().getAddress();
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
						Calendar calendar = Calendar.getInstance();
						String tempcurrect = dateFormat.format(calendar.getTime());
						Log.d("BLEScanActivity", "name: [" + name + "]");
						Log.d("BLEScanActivity", "scanRecordBytes: [" + bytesToHexString(scanRecord) + "]");
						Log.d("BLEScanActivity", "TagID: [" + tempTamperCount + " (RSSI: 0 RC:" + tempRollingCount + " Mac:" + tempAddress + ")]");

						ConnectionService.myRefineArray.addEntry(tempAddress, tempTamperCount, tempRollingCount, 0, 0, tempcurrect);
					} else {
						byte[] result_aes = null;
						byte[] ivByte = new byte[]{};

						result_aes = AESUtil.decrypt(Arrays.copyOfRange(scanRecord, 2, 18), ivByte);
						byte[] bytes = new byte[4];
						System.arraycopy(result_aes, 0, bytes, 0, 4);
						long tempTamperCount = getLongFrom4Bytes(bytes);
						System.arraycopy(result_aes, 4, bytes, 0, 4);
						long tempRollingCount = getLongFrom4Bytes(bytes);
						System.arraycopy(result_aes, 8, bytes, 0, 4);
						long tempTamperStatus = getLongFrom4Bytes(bytes);
						System.arraycopy(result_aes, 12, bytes, 0, 4);
						long tempBatteryLevel = getLongFrom4Bytes(bytes);
						String tempAddress = gatt.getDevice().getAddress();
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
						Calendar calendar = Calendar.getInstance();
						String tempcurrect = dateFormat.format(calendar.getTime());
						Log.d("BLEScanActivity", "name: [" + name + "]");
						Log.d("ScanCallback", "scanRecordBytes: [" + bytesToHexString(scanRecord) + "]");
						Log.d("ScanCallback", "TagID: [" + tempTamperCount + " (RSSI: 0 RC:" + tempRollingCount + "" + tempTamperStatus + "" + tempBatteryLevel + " Mac:" + tempAddress + ")]");

						ConnectionService.myRefineArray.addEntry(tempAddress, tempTamperCount, tempRollingCount, tempBatteryLevel, tempTamperStatus, tempcurrect);
					}

				}

			}


			Log.i(TAG, "battery char  " + characteristic.getUuid().toString());
			UUID uuid = ConnectionService.BATTERYLEVEL;
			if (characteristic.getUuid().equals(uuid)) {
				mContext.getSharedPreferences("BraceletAddress", Context.MODE_PRIVATE).getString("MAC", "");
				// The notified bytes become lowercase hex text for the substring tests that
				// follow.
				String Battery = toHexadecimal(characteristic.getValue());
				Log.i(TAG, "battery char = " + Battery);

				String Batterystr = "0";

				if (Battery.contains("")) {
					int tempbattery = (int) Long.parseLong(Battery.replace("", "") , 16);
					Batterystr = Integer.toString(tempbattery);
				} else if (Battery.contains("")) {

					Batterystr = "0";
					ConnectionService.mTampered = true;
					Log.i("", "");
					ConnectionService.mTamperedReported = true;
					isConnected = false;
					ConnectionService.TamperStatus = "";
				} else if (Battery.contains("")) {

					Batterystr = "0";
					ConnectionService.mTampered = true;
					Log.i("", "");
					ConnectionService.mTamperedReported = true;
					isConnected = false;
					ConnectionService.TamperStatus = "";
				} else if (!Battery.contains("")) {

					// All occurrences of "0201" are removed and the rest is parsed as hex, capped
					// at 100. For example, "02015a" gives 90 and "020164" gives 100.
					if (Battery.contains("0201")) {
						Battery = Battery.replace("0201", "");
						int tempbattery = Integer.parseInt(Battery, 16);
						if (tempbattery > 100) {
							tempbattery = 100;
						}

						Batterystr = Integer.toString(tempbattery);
						ConnectionService.TamperStatus = "";
					} else {
						// Without "0201", the listed marker substrings are stripped and what
						// remains is stored as hex text, not converted to a number.
						Battery = Battery.replace("", "");
						Battery = Battery.replace("", "");
						Battery = Battery.replace("0055", "");
						Battery = Battery.replace("5500", "");
						Batterystr = Battery;
						ConnectionService.TamperStatus = "";
					}
				} else {
					Batterystr = "0";
					ConnectionService.mTampered = true;
					Log.i("", "");
					ConnectionService.mTamperedReported = true;
					isConnected = false;
					ConnectionService.TamperStatus = "lockremoved";
				}


				Log.v(TAG, "characteristic.getStringValue(BATTERYLEVEL) = " + Batterystr);
				// The chosen string becomes ConnectionService.mBatteryLevel. The status posts omit
				// it when it equals "00".
				ConnectionService.mBatteryLevel = Batterystr;

				EventBus.getDefault().post(new MessageEvent(0x65));
			}
		}

		// Sends an implicit broadcast whose extra holds the characteristic's value read as a
		// string from offset 0.
		private void broadcastUpdate(final String action, final BluetoothGattCharacteristic characteristic) {
			final Intent intent = new Intent(action);
			Log.v(TAG, "characteristic.getStringValue(0) = " + characteristic.getStringValue(0));
			intent.putExtra("EXTRAS_DEVICE_BATTERY", characteristic.getStringValue(0));
			mContext.sendBroadcast(intent);
		}

		// mGatt must already be set. The queued read completes in onCharacteristicRead, which only
		// logs this characteristic.
		public void getbattery() {
			UUID uuid = ConnectionService.BATTERYLEVEL;
			BluetoothGattService batteryService = mGatt.getService(ConnectionService.SERVICE);
			if (batteryService == null) {
				Log.d(TAG, "Battery service not found!");
				return;
			}
			BluetoothGattCharacteristic batteryLevel = batteryService.getCharacteristic(uuid);
			if (batteryLevel == null) {
				Log.d(TAG, "Battery level not found!");
				return;
			}
			boolean success = mGatt.readCharacteristic(batteryLevel);
		}
		// Called after each characteristic write completes. The read result lands in
		// onCharacteristicRead, which stores it as mVersion.
		public void getversion() {
			UUID uuid = ConnectionService.BLEVERSION;
			BluetoothGattService versionService = mGatt.getService(ConnectionService.VERSIONSERVICE);
			if (versionService == null) {
				Log.d(TAG, "Version service not found!");
				return;
			}
			BluetoothGattCharacteristic version = versionService.getCharacteristic(uuid);
			if (version == null) {
				Log.d(TAG, "Version not found!");
				return;
			}
			boolean success = mGatt.readCharacteristic(version);
		}
	};

	/**
	 * This copy serves mLeScanCallback and scanCallback; mainGattCallback uses its own identical
	 * copy. It uses the same little-endian unsigned decoding.
	 */
	private long getLongFrom4Bytes(byte[] bytes) {
		return ((long) bytes[3] & 0xff) << 24 | (bytes[2] & 0xff) << 16 |
				(bytes[1] & 0xff) << 8 | (bytes[0] & 0xff);
	}
}
