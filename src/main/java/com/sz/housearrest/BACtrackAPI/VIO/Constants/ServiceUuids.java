package com.sz.housearrest.BACtrackAPI.VIO.Constants;

import com.sz.housearrest.BACtrackAPI.Utilities.UuidExpander;

import java.util.UUID;

public final class ServiceUuids
{
    public static final UUID deviceInfoServiceUuid = UUID.fromString(UuidExpander.expand("180A"));
    public static final UUID batteryServiceUuid = UUID.fromString(UuidExpander.expand("180F"));
    /**
     * The vendor service is given in full; its suffix matches the breathalyzer characteristics in
     * CharacteristicUuids.
     */
    public static final UUID breathalyzerServiceUuid = UUID.fromString("CD06FD00-4AFF-11E3-8F96-0800200C9A66");
}
