package com.sz.housearrest.BACtrackAPI.VIO.Constants;

import com.sz.housearrest.BACtrackAPI.Utilities.UuidExpander;

import java.util.UUID;

/**
 * Short ids are Bluetooth SIG assigned numbers; expand must return the full 36-character form, or
 * UUID.fromString throws while the class loads.
 */
public final class CharacteristicUuids
{
    // battery
    public static final UUID batteryLevelUuid = UUID.fromString(UuidExpander.expand("2A19"));

    // device info
    public static final UUID firmwareRevisionUuid = UUID.fromString(UuidExpander.expand("2A26"));

    // breathalyzer
    public static final UUID writeCharacteristicUuid = UUID.fromString("CD06FD04-4AFF-11E3-8F96-0800200C9A66");
    public static final UUID notifyCharacteristicUuid = UUID.fromString("CD06FD03-4AFF-11E3-8F96-0800200C9A66");
}
