package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

/**
 * Connection events of {@link com.clj.fastble.BleManager#connect}. onStartConnect runs in the
 * caller's thread, the others on the main thread. Part of the FastBle stand-in.
 */
public abstract class BleGattCallback {

    public abstract void onStartConnect(BleDevice bleDevice);

    /** The link could not be made (or its services not found). */
    public abstract void onConnectFail(BleDevice bleDevice, BleException exception);

    /** Connected and services discovered: notify and write may be used. */
    public abstract void onConnectSuccess(BleDevice bleDevice);

    /** A connected link was closed (by disconnect or by the device). */
    public abstract void onDisConnected(BleDevice bleDevice);
}
