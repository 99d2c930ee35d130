/*
 * Carries one notify event from BluetoothManage.notify, tagged with the device the subscription
 * was made for.
 */
package com.ky.savior.bus;

import com.clj.fastble.data.BleDevice;

/**
 * 订阅 Notify 事件: 0 订阅失败, 1 订阅成功, 2 设备上报数据 (getCharacteristicChanged).
 */
public class IndicateBus {

    private int state;
    private BleDevice bleDevice;
    /**
     * Null for states 0 and 1; holds the reported bytes only for state 2.
     */
    private byte[] characteristicChanged;

    public IndicateBus(int state, BleDevice bleDevice, byte[] characteristicChanged) {
        this.state = state;
        this.bleDevice = bleDevice;
        this.characteristicChanged = characteristicChanged;
    }

    public int getState() {
        return state;
    }

    public BleDevice getBleDevice() {
        return bleDevice;
    }

    public byte[] getCharacteristicChanged() {
        return characteristicChanged;
    }
}
