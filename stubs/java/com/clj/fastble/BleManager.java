/*
 * A device counts as connected only after its services are discovered; before that, notify and
 * write fail at once. Unlike FastBle, which by default splits data longer than 20 bytes into
 * packets and reports each one, write here sends any data as a single packet and always reports 1
 * of 1.
 */
package com.clj.fastble;

import android.annotation.SuppressLint;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.exception.BleException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the FastBle library (com.clj.fastble), which no package registry serves. Written
 * from this app's calls only: init, isBlueEnable, enableBluetooth, scan, cancelScan, getScanSate,
 * connect, disconnect, disconnectAllDevice, notify and write. It works directly on
 * android.bluetooth (BluetoothLeScanner, connectGatt, discoverServices, the CCCD descriptor,
 * writeCharacteristic) and hands every result to the main thread. One GATT link per MAC.
 */
@SuppressLint("MissingPermission")
public class BleManager {

    /** Client Characteristic Configuration descriptor, written to switch notifications on. */
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static final BleManager INSTANCE = new BleManager();

    private Context context;
    private BluetoothAdapter adapter;
    private Handler handler;

    private BleScanState scanState = BleScanState.STATE_IDLE;
    private long scanTimeOut;
    private ScanCallback scanCallback;
    private BleScanCallback bleScanCallback;
    private List<BleDevice> scanResultList;
    private final Runnable scanTimeOutRunnable = this::cancelScan;

    /** Links by MAC, from connectGatt on; connected holds the MACs whose services are known. */
    private final Map<String, BluetoothGatt> gatts = new HashMap<>();
    private final Set<String> connected = new HashSet<>();
    /** Callbacks by MAC + characteristic UUID. */
    private final Map<String, BleNotifyCallback> notifyCallbacks = new HashMap<>();
    private final Map<String, BleWriteCallback> writeCallbacks = new HashMap<>();

    public static BleManager getInstance() {
        return INSTANCE;
    }

    /** Call once from Application.onCreate. */
    public void init(Application app) {
        context = app;
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        handler = new Handler(Looper.getMainLooper());
        scanState = BleScanState.STATE_IDLE;
        gatts.clear();
        connected.clear();
        notifyCallbacks.clear();
        writeCallbacks.clear();
    }

    public boolean isBlueEnable() {
        return adapter != null && adapter.isEnabled();
    }

    /** Switches Bluetooth on without asking (works below Android 13). */
    public void enableBluetooth() {
        adapter.enable();
    }

    /** Scans stop by themselves after this many ms; 0 (the default) scans until cancelScan. */
    public void setScanTimeOut(long scanTimeOut) {
        // With the default of 0, a scan here runs until cancelScan. FastBle's scan rule instead
        // stops a scan after 10 seconds unless it is set otherwise.
        this.scanTimeOut = scanTimeOut;
    }

    public BleScanState getScanSate() {
        return scanState;
    }

    /** Starts an LE scan; each device is reported once by onScanning. */
    public void scan(BleScanCallback callback) {
        final BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner == null) {
            handler.post(() -> callback.onScanStarted(false));
            return;
        }
        bleScanCallback = callback;
        scanResultList = new ArrayList<>();
        final List<BleDevice> found = scanResultList;
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                final BluetoothDevice device = result.getDevice();
                handler.post(() -> {
                    if (found != scanResultList) {
                        return; // a result of an earlier scan
                    }
                    for (BleDevice known : found) {
                        if (known.getMac().equals(device.getAddress())) {
                            return;
                        }
                    }
                    BleDevice bleDevice = new BleDevice(device);
                    found.add(bleDevice);
                    callback.onScanning(bleDevice);
                });
            }

            @Override
            public void onScanFailed(int errorCode) {
                handler.post(() -> cancelScan());
            }
        };
        scanState = BleScanState.STATE_SCANNING;
        handler.post(() -> callback.onScanStarted(true));
        scanner.startScan(scanCallback);
        if (scanTimeOut > 0) {
            handler.postDelayed(scanTimeOutRunnable, scanTimeOut);
        }
    }

    /** Stops the running scan, if any, and reports onScanFinished. */
    public void cancelScan() {
        if (scanState != BleScanState.STATE_SCANNING) {
            return;
        }
        scanState = BleScanState.STATE_IDLE;
        handler.removeCallbacks(scanTimeOutRunnable);
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner != null) {
            scanner.stopScan(scanCallback);
        }
        final BleScanCallback callback = bleScanCallback;
        final List<BleDevice> found = scanResultList;
        scanResultList = null;
        handler.post(() -> callback.onScanFinished(found));
    }

    /**
     * Connects to the device with this MAC. Success comes once its services are discovered; a
     * device already connected succeeds at once.
     */
    public BleDevice connect(String mac, final BleGattCallback callback) {
        final BleDevice bleDevice = new BleDevice(adapter.getRemoteDevice(mac));
        callback.onStartConnect(bleDevice);
        if (connected.contains(mac)) {
            handler.post(() -> callback.onConnectSuccess(bleDevice));
            return bleDevice;
        }
        BluetoothGatt old = gatts.remove(mac);
        if (old != null) {
            old.close();
        }
        GattCallback gattCallback = new GattCallback(bleDevice, callback);
        BluetoothGatt gatt = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? bleDevice.getDevice().connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE)
                : bleDevice.getDevice().connectGatt(context, false, gattCallback);
        gatts.put(mac, gatt);
        return bleDevice;
    }

    /** Closes the link; a connected device reports onDisConnected. */
    public void disconnect(BleDevice bleDevice) {
        BluetoothGatt gatt = gatts.get(bleDevice.getMac());
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    public void disconnectAllDevice() {
        for (BluetoothGatt gatt : new ArrayList<>(gatts.values())) {
            gatt.disconnect();
        }
    }

    /** Switches notifications of the characteristic on (locally and in its CCCD descriptor). */
    public void notify(BleDevice bleDevice, String uuidService, String uuidNotify, final BleNotifyCallback callback) {
        BluetoothGattCharacteristic ch = characteristic(bleDevice, uuidService, uuidNotify);
        if (ch == null) {
            handler.post(() -> callback.onNotifyFailure(new BleException("not connected or no such characteristic")));
            return;
        }
        BluetoothGatt gatt = gatts.get(bleDevice.getMac());
        BluetoothGattDescriptor cccd = ch.getDescriptor(CCCD);
        notifyCallbacks.put(key(gatt, ch), callback);
        if (!gatt.setCharacteristicNotification(ch, true) || cccd == null
                || !cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE) || !gatt.writeDescriptor(cccd)) {
            notifyCallbacks.remove(key(gatt, ch));
            handler.post(() -> callback.onNotifyFailure(new BleException("notify could not be enabled")));
        }
    }

    /** Writes data to the characteristic in one packet. */
    public void write(BleDevice bleDevice, String uuidService, String uuidWrite, final byte[] data, final BleWriteCallback callback) {
        BluetoothGattCharacteristic ch = characteristic(bleDevice, uuidService, uuidWrite);
        if (ch == null) {
            handler.post(() -> callback.onWriteFailure(new BleException("not connected or no such characteristic")));
            return;
        }
        BluetoothGatt gatt = gatts.get(bleDevice.getMac());
        writeCallbacks.put(key(gatt, ch), callback);
        ch.setValue(data);
        if (!gatt.writeCharacteristic(ch)) {
            writeCallbacks.remove(key(gatt, ch));
            handler.post(() -> callback.onWriteFailure(new BleException("write refused")));
        }
    }

    /** The characteristic of a connected device, or null. */
    private BluetoothGattCharacteristic characteristic(BleDevice bleDevice, String uuidService, String uuidChara) {
        if (bleDevice == null || !connected.contains(bleDevice.getMac())) {
            return null;
        }
        BluetoothGattService service = gatts.get(bleDevice.getMac()).getService(UUID.fromString(uuidService));
        return service == null ? null : service.getCharacteristic(UUID.fromString(uuidChara));
    }

    private static String key(BluetoothGatt gatt, BluetoothGattCharacteristic ch) {
        return gatt.getDevice().getAddress() + ch.getUuid();
    }

    /** Receives the GATT events (on a binder thread) and handles them on the main thread. */
    private class GattCallback extends BluetoothGattCallback {

        private final BleDevice bleDevice;
        private final BleGattCallback callback;

        GattCallback(BleDevice bleDevice, BleGattCallback callback) {
            this.bleDevice = bleDevice;
            this.callback = callback;
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            handler.post(() -> {
                if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                    if (!gatt.discoverServices()) {
                        fail(gatt, "service discovery refused");
                    }
                } else {
                    if (connected.remove(bleDevice.getMac())) {
                        close(gatt);
                        callback.onDisConnected(bleDevice);
                    } else {
                        fail(gatt, "connection failed, status " + status);
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            handler.post(() -> {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    connected.add(bleDevice.getMac());
                    callback.onConnectSuccess(bleDevice);
                } else {
                    fail(gatt, "service discovery failed, status " + status);
                }
            });
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, final int status) {
            handler.post(() -> {
                BleNotifyCallback cb = notifyCallbacks.get(key(gatt, descriptor.getCharacteristic()));
                if (cb == null) {
                    return;
                }
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    cb.onNotifySuccess();
                } else {
                    cb.onNotifyFailure(new BleException("descriptor write failed, status " + status));
                }
            });
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic ch, final int status) {
            final byte[] value = ch.getValue();
            handler.post(() -> {
                BleWriteCallback cb = writeCallbacks.remove(key(gatt, ch));
                if (cb == null) {
                    return;
                }
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    cb.onWriteSuccess(1, 1, value);
                } else {
                    cb.onWriteFailure(new BleException("write failed, status " + status));
                }
            });
        }

        @Override
        public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic ch) {
            // Copied here: the next notification reuses the characteristic's value.
            final byte[] value = ch.getValue().clone();
            handler.post(() -> {
                BleNotifyCallback cb = notifyCallbacks.get(key(gatt, ch));
                if (cb != null) {
                    cb.onCharacteristicChanged(value);
                }
            });
        }

        private void fail(BluetoothGatt gatt, String why) {
            close(gatt);
            callback.onConnectFail(bleDevice, new BleException(why));
        }

        private void close(BluetoothGatt gatt) {
            if (gatts.get(bleDevice.getMac()) == gatt) {
                gatts.remove(bleDevice.getMac());
            }
            gatt.close();
        }
    }
}
