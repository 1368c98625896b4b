/*
 * Writes the bracelet-connected flag as a boolean under BLE_CONNECTED_KEY in the private
 * preferences file BLE_CONNECTED_NAME; each setState call overwrites the previous value.
 */
package com.sz.housearrest.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps whether the bracelet is connected in its own preferences file.
 */
public class BLEConnected {

    public static final String BLE_CONNECTED_NAME = "ble_connected_name";
    public static final String BLE_CONNECTED_KEY = "ble_connected_key";

    private Context context;

    public BLEConnected(Context context) {
        this.context = context;
    }

    public void setState(boolean state) {
        SharedPreferences shPref = context.getSharedPreferences(BLE_CONNECTED_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shPref.edit();
        editor.putBoolean(BLE_CONNECTED_KEY, state);
        // commit writes before returning, so a reader opening the same file afterwards sees the
        // new state.
        editor.commit();
    }
}
