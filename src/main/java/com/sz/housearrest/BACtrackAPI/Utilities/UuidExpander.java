package com.sz.housearrest.BACtrackAPI.Utilities;

/**
 * Turns a 16-bit Bluetooth SIG short id into the full 128-bit UUID string on the Bluetooth base
 * UUID. For example "2A19" gives "00002A19-0000-1000-8000-00805F9B34FB".
 */
public class UuidExpander {

    public static String expand(String shortUuid) {
        return "0000" + shortUuid + "-0000-1000-8000-00805F9B34FB";
    }
}
