package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

/**
 * A remote BLE device, as found by a scan or made from a MAC. Part of the FastBle stand-in.
 */
public class BleDevice {

    private final BluetoothDevice device;

    public BleDevice(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    /** Advertised name, or null when the device has none. */
    public String getName() {
        return device.getName();
    }

    /** Address such as "AA:BB:CC:DD:EE:FF". */
    public String getMac() {
        return device.getAddress();
    }
}
