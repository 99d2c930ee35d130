/*
 * Carries one connection event from BluetoothManage.post. Its state is also kept in
 * BluetoothManage.state, and the sticky post lets late subscribers read the latest event.
 */
package com.ky.savior.bus;

import com.clj.fastble.data.BleDevice;

/**
 * 蓝牙连接状态事件（粘性发送）: 0 连接失败, 1 连接中, 2 连接成功, 3 断开连接.
 */
public class ConnectBus {

    private int state;
    private BleDevice bleDevice;

    public ConnectBus(int state, BleDevice bleDevice) {
        this.state = state;
        this.bleDevice = bleDevice;
    }

    public int getState() {
        return state;
    }

    public BleDevice getBleDevice() {
        return bleDevice;
    }
}
