/*
 * Carries one int code; SettingsActivity posts state 1 after a delete or a dissolve.
 */
package com.ky.savior.bus;

/**
 * 设备数据变更事件: 1 设备已改（列表与服务重新读取，设备页关闭）, 2 只关闭设备页.
 */
public class DataBus {

    private int state;

    public DataBus(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
