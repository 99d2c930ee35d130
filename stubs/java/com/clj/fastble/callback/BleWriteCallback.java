package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

/**
 * Result of {@link com.clj.fastble.BleManager#write}, on the main thread. Part of the FastBle
 * stand-in; data is written in one packet, so current and total are both 1.
 */
public abstract class BleWriteCallback {

    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
