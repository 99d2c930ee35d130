/*
 * Carries the result code of one BluetoothManage.write call, posted without sticky delivery.
 */
package com.ky.savior.bus;

/**
 * 写数据结果事件: 0 发送失败, 1 发送成功.
 */
public class WriteBus {

    private int state;

    public WriteBus(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
