package com.sz.housearrest.util;

import android.content.Context;

/**
 * The service side's handle on the same connected state as BLEConnected.
 */
public class BLEConnectedService extends BLEConnected {

    public BLEConnectedService(Context context) {
        super(context);
    }
}
