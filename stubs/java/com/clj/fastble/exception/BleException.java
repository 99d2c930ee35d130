package com.clj.fastble.exception;

/**
 * Why a Bluetooth operation failed. Part of the FastBle stand-in.
 */
public class BleException {

    private final String description;

    public BleException(String description) {
        this.description = description;
    }
}
