/*
 * Stores the needle value as a string under one key in its own private preferences file.
 * setPreviousNeedleValue overwrites that value and getPreviousNeedleValue reads it back.
 */
package com.sz.housearrest.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers where the gauge needle last ended, so the next animation starts from there.
 */
public class SpeedPreference {

    public static final String SPEED_NAME = "speed_name";
    public static final String PREVIOUS_NEEDLE_VALUE_KEY = "previous_needle_value_key";

    private Context context;

    public SpeedPreference(Context context) {
        this.context = context;
    }

    public void setPreviousNeedleValue(String previousNeedleValue) {
        SharedPreferences shPref = context.getSharedPreferences(SPEED_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shPref.edit();
        editor.putString(PREVIOUS_NEEDLE_VALUE_KEY, previousNeedleValue);
        // commit writes before returning, so a getPreviousNeedleValue made right after, even from
        // another instance, sees the new value.
        editor.commit();
    }

    /**
     * "0" when nothing was stored.
     */
    public String getPreviousNeedleValue() {
        SharedPreferences shPref = context.getSharedPreferences(SPEED_NAME, Context.MODE_PRIVATE);
        return shPref.getString(PREVIOUS_NEEDLE_VALUE_KEY, "0");
    }
}
