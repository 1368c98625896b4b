// Stand-in for the samsungbadger library (com.qs.samsungbadger.Badge): badging is supported only
// when the device has Samsung's badge content provider.
package com.qs.samsungbadger;

import android.content.Context;

public class Badge {

    private static final String AUTHORITY = "com.sec.badge";

    public static boolean isBadgingSupported(Context context) {
        return context.getPackageManager().resolveContentProvider(AUTHORITY, 0) != null;
    }
}
