package com.ky.savior.tools;

import android.Manifest;

/**
 * Permission sets asked for before scanning, by Android version.
 */
public class PermissionUtils {

    /** Below Android 12: location only. */
    public static final String[] BLE_LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /** Android 12: Bluetooth scan and connect plus location. */
    public static final String[] BLE_LOCATION_ANDROID12 = {
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /** Android 13 and above: as Android 12 plus notifications. */
    public static final String[] BLE_LOCATION_ANDROID13 = {
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.POST_NOTIFICATIONS
    };
}
