package com.sz.housearrest.BACtrackAPI.VIO.Constants;

import com.sz.housearrest.BACtrackAPI.Utilities.UuidExpander;

import java.util.UUID;

/**
 * 2902 is the standard Client Characteristic Configuration descriptor, which a client writes on a
 * characteristic to turn on its notifications.
 */
public final class DescriptorUuids
{
    public static final UUID clientConfigUuid = UUID.fromString(UuidExpander.expand("2902"));
}
