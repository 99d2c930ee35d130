/*
 * Wraps BleManager connection, notify subscription and write calls for the whole app through one
 * shared instance. Instead of returning results, it turns every callback into an EventBus event.
 * Connection callbacks also update the public isConnect and state fields. These hold whatever the
 * latest event for any device set, not a status per device. The MAC-to-device map filled when a
 * connect starts is what lets disConnect(String) find a device to disconnect.
 */
package com.ky.savior.tools;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.ky.savior.bus.ConnectBus;
import com.ky.savior.bus.IndicateBus;
import com.ky.savior.bus.WriteBus;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 蓝牙操作（基于 BleManager），结果通过 EventBus 发出:
 * ConnectBus（粘性）0 连接失败、1 连接中、2 连接成功、3 断开连接，都带 BleDevice；
 * IndicateBus 0 订阅失败、1 订阅成功、2 上报数据；WriteBus 0 发送失败、1 发送成功.
 */
public class BluetoothManage {

    /** 搜索页扫描时长 */
    private static final long SCAN_TIME_OUT = 60 * 1000;

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final BluetoothManage INSTANCE = new BluetoothManage();

    /** 最近一次连接成功后为 true，断开后为 false */
    public boolean isConnect = false;
    /** 最近一次的连接状态（同 ConnectBus） */
    public int state = 0;

    /** 连接过的设备，按 MAC */
    private final Map<String, BleDevice> devices = new HashMap<>();

    public static BluetoothManage getInstance() {
        return INSTANCE;
    }

    /** 扫描规则：扫描 SCAN_TIME_OUT 后自动停止 */
    public void scanConfig() {
        BleManager.getInstance().setScanTimeOut(SCAN_TIME_OUT);
    }

    /**
     * 按 MAC 连接设备.
     * @param times 尝试次数，失败后还有次数则再连；调用方都传 1，自己负责重连
     */
    public void connectBle(final String mac, final int times) {
        BleManager.getInstance().connect(mac, new BleGattCallback() {
            @Override
            public void onStartConnect(BleDevice bleDevice) {
                // Recorded when a connect starts, not when it succeeds, so a device that later
                // fails or disconnects can still be found by disConnect. Nothing in this class
                // removes entries.
                devices.put(mac, bleDevice);
                post(1, bleDevice);
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                // With times 3, two failures start two more attempts, and only the third failure
                // posts state 0. Each new attempt posts state 1 again from onStartConnect.
                if (times > 1) {
                    connectBle(mac, times - 1);
                    return;
                }
                post(0, bleDevice);
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice) {
                isConnect = true;
                post(2, bleDevice);
            }

            @Override
            public void onDisConnected(BleDevice bleDevice) {
                isConnect = false;
                post(3, bleDevice);
            }
        });
    }

    private void post(int connectState, BleDevice bleDevice) {
        // The sticky post keeps the latest ConnectBus, so a subscriber that registers later still
        // receives it.
        state = connectState;
        EventBus.getDefault().postSticky(new ConnectBus(connectState, bleDevice));
    }

    /** 断开该 MAC 的设备（未连接过则无操作） */
    public void disConnect(String mac) {
        BleDevice bleDevice = devices.get(mac);
        if (bleDevice != null) {
            BleManager.getInstance().disconnect(bleDevice);
        }
    }

    /** 断开所有设备 */
    public void disConnect() {
        // Unlike disConnect(String), this does not depend on the devices map.
        BleManager.getInstance().disconnectAllDevice();
    }

    /** 订阅 Notify，结果与上报数据发 IndicateBus */
    public void notify(final BleDevice bleDevice, String uuidService, String uuidNotify) {
        BleManager.getInstance().notify(bleDevice, uuidService, uuidNotify, new BleNotifyCallback() {
            @Override
            public void onNotifySuccess() {
                // bleDevice is captured from the parameter, so each event names the device it came
                // from; these events are not sticky.
                EventBus.getDefault().post(new IndicateBus(1, bleDevice, null));
            }

            @Override
            public void onNotifyFailure(BleException exception) {
                EventBus.getDefault().post(new IndicateBus(0, bleDevice, null));
            }

            @Override
            public void onCharacteristicChanged(byte[] data) {
                EventBus.getDefault().post(new IndicateBus(2, bleDevice, data));
            }
        });
    }

    /** 写数据，结果发 WriteBus */
    public void write(BleDevice bleDevice, String uuidService, String uuidWrite, byte[] data) {
        BleManager.getInstance().write(bleDevice, uuidService, uuidWrite, data, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                // Only the result code is posted, so a subscriber cannot tell which device or
                // which write it belongs to.
                EventBus.getDefault().post(new WriteBus(1));
            }

            @Override
            public void onWriteFailure(BleException exception) {
                EventBus.getDefault().post(new WriteBus(0));
            }
        });
    }
}
