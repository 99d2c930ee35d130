package com.clj.fastble.data;

/**
 * Scanner state of {@link com.clj.fastble.BleManager#getScanSate()}. Part of the FastBle
 * stand-in.
 */
public enum BleScanState {

    STATE_IDLE(-1),
    STATE_SCANNING(1);

    private final int code;

    BleScanState(int code) {
        this.code = code;
    }

    /** 1 while scanning, -1 otherwise. */
    public int getCode() {
        return code;
    }
}
