package com.ky.savior.tools;

/**
 * Byte helpers for the BLE frames.
 */
public class ByteUtils {

    /**
     * XOR of every byte of the array. Callers leave the check byte 0 while it is computed.
     */
    public static byte byteXOR(byte[] data) {
        byte result = 0;
        for (byte b : data) {
            result ^= b;
        }
        return result;
    }

    /**
     * Upper-case hex, two digits a byte, e.g. {0x0A, (byte) 0xFF} gives "0AFF".
     */
    public static String byteArrayTo16String(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
