package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

/**
 * Result and data of {@link com.clj.fastble.BleManager#notify}, on the main thread. Part of the
 * FastBle stand-in.
 */
public abstract class BleNotifyCallback {

    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    /** One notification of the characteristic. */
    public abstract void onCharacteristicChanged(byte[] data);
}
