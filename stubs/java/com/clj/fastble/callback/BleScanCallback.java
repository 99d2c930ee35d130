package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

/**
 * Scan results of {@link com.clj.fastble.BleManager#scan}, on the main thread. Part of the
 * FastBle stand-in.
 */
public abstract class BleScanCallback {

    /** The scan started (false: Bluetooth is off or has no LE scanner). */
    public abstract void onScanStarted(boolean success);

    /** A device seen for the first time in this scan. */
    public abstract void onScanning(BleDevice bleDevice);

    /** The scan ended (time-out or cancelScan), with every device it saw. */
    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
