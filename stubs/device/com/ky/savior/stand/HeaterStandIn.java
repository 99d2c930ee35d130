package com.ky.savior.stand;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the real heater (glove, sock, insole ...), for tests and tries only: it plays the
 * device through Robolectric's Bluetooth shadows. It advertises a name and a MAC, offers service
 * 0000ae00 with ae01 (write) and ae02 (notify, with its CCCD descriptor), accepts every GATT link
 * the app opens, keeps its own state in the public fields and answers the app's frames
 * (AA 55 01 len cmd payload… check, check = XOR of the bytes before it):
 * 02 status query, 03 mode+gear, 04 set temperature, 05 timer (seconds, high byte first),
 * 06 power off. 02 to 05 are answered with the status frame ({@link #statusFrame()}), 06 is not.
 * A heater of the older kind ({@link #older}, which the old home speaks to) takes 7-byte frames
 * AA 55 01 02 cmd value check: 03 sets the gear, 05 with 00 powers off, and only 02 is answered.
 * The Bluetooth adapter must be on. Call {@link #serve()} between main-looper idles.
 */
public class HeaterStandIn {

    public static final UUID SERVICE = UUID.fromString("0000ae00-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000ae01-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("0000ae02-0000-1000-8000-00805f9b34fb");
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String mac;
    public final BluetoothDevice device;
    /** A heater of the older kind, set when it is made. */
    public final boolean older;

    // The heater's state, as reported in the status frame.
    public int ntcType = 1;
    public int mode = 1;
    public int battery = 80;
    public int gear = 0;
    /** Timer in seconds. */
    public int timer = 0;
    public int currentTemp = 30;
    public int setTemp = 45;
    /** false after the power-off frame, true again after a gear above 0. */
    public boolean on = true;

    /** Every well-formed frame received from the app, in order (one per link per serve()). */
    public final List<byte[]> received = new ArrayList<>();

    private final BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final BluetoothGattCharacteristic notify;
    /** Links taken on, with the last written bytes already handled. */
    private final Map<BluetoothGatt, byte[]> links = new IdentityHashMap<>();

    /** A heater named "SAVIOR". */
    public HeaterStandIn(String mac) {
        this(mac, "SAVIOR");
    }

    public HeaterStandIn(String mac, String name) {
        this(mac, name, false);
    }

    public HeaterStandIn(String mac, String name, boolean older) {
        this.mac = mac;
        this.older = older;
        device = adapter().getRemoteDevice(mac);
        setName(name);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
    }

    private static BluetoothAdapter adapter() {
        return RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter();
    }

    public void setName(String name) {
        shadowOf(device).setName(name);
    }

    /** Makes the next LE scan find this heater. */
    public void advertise() {
        shadowOf(adapter().getBluetoothLeScanner())
                .addScanResult(new ScanResult(device, null, -50, SystemClock.elapsedRealtimeNanos()));
    }

    /**
     * Accepts the links the app opened since the last call (offers the service, then connects)
     * and answers the last frame written on each link since the last call.
     */
    public void serve() {
        for (BluetoothGatt gatt : new ArrayList<>(shadowOf(device).getBluetoothGatts())) {
            ShadowBluetoothGatt link = shadowOf(gatt);
            if (link.isClosed()) {
                continue;
            }
            if (!links.containsKey(gatt)) {
                links.put(gatt, link.getLatestWrittenBytes());
                link.addDiscoverableService(service);
                link.allowCharacteristicNotification(notify);
                link.notifyConnection(mac);
                continue;
            }
            byte[] written = link.getLatestWrittenBytes();
            if (written != null && written != links.get(gatt)) {
                links.put(gatt, written);
                handle(gatt, written);
            }
        }
    }

    /** True while some link of the app is connected. */
    public boolean isConnected() {
        for (BluetoothGatt gatt : links.keySet()) {
            if (shadowOf(gatt).isConnected() && !shadowOf(gatt).isClosed()) {
                return true;
            }
        }
        return false;
    }

    /** Sends the status frame on every connected link, as the heater does by itself. */
    public void report() {
        for (BluetoothGatt gatt : links.keySet()) {
            if (shadowOf(gatt).isConnected() && !shadowOf(gatt).isClosed()) {
                send(gatt, statusFrame());
            }
        }
    }

    /**
     * AA 55 01 02 02 NTC mode battery gear timerHigh timerLow current set, then the check byte:
     * the 13 bytes the app parses (indices 0..12) plus the check at index 13. The older kind
     * answers AA 55 01 02 02 battery gear timerHigh timerLow, then the check byte.
     */
    public byte[] statusFrame() {
        if (older) {
            return withCheck(new byte[]{(byte) 0xAA, 0x55, 0x01, 0x02, 0x02, (byte) battery, (byte) gear,
                    (byte) (timer >> 8), (byte) timer, 0});
        }
        byte[] f = {(byte) 0xAA, 0x55, 0x01, 0x02, 0x02, (byte) ntcType, (byte) mode, (byte) battery,
                (byte) gear, (byte) (timer >> 8), (byte) timer, (byte) currentTemp, (byte) setTemp};
        return withCheck(Arrays.copyOf(f, 14));
    }

    private void handle(BluetoothGatt gatt, byte[] f) {
        // CCCD writes and anything without the header or with a wrong check byte are dropped.
        if (f.length < 7 || (f[0] & 0xFF) != 0xAA || (f[1] & 0xFF) != 0x55 || xor(f, f.length) != 0) {
            return;
        }
        received.add(f.clone());
        if (older) {
            if (f[4] == 0x03) {
                gear = f[5] & 0xFF;
                on = on || gear > 0;
            } else if (f[4] == 0x05 && f[5] == 0) {
                on = false;
                gear = 0;
            } else if (f[4] == 0x02) {
                send(gatt, statusFrame());
            }
            return;
        }
        switch (f[4]) {
            case 0x02: // status query, payload 01
                break;
            case 0x03: // mode, gear
                mode = f[5] & 0xFF;
                gear = f[6] & 0xFF;
                on = on || gear > 0;
                break;
            case 0x04: // 01, set temperature
                setTemp = f[6] & 0xFF;
                break;
            case 0x05: // timer high, low (seconds)
                timer = (f[5] & 0xFF) << 8 | (f[6] & 0xFF);
                break;
            case 0x06: // power off, payload 00
                on = false;
                gear = 0;
                return;
            default:
                return;
        }
        send(gatt, statusFrame());
    }

    /** A notification on ae02, if the app switched notifications on. */
    private void send(BluetoothGatt gatt, byte[] frame) {
        if (!Arrays.equals(notify.getDescriptor(CCCD).getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
            return;
        }
        notify.setValue(frame);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify, frame);
    }

    private static byte[] withCheck(byte[] f) {
        f[f.length - 1] = xor(f, f.length - 1);
        return f;
    }

    private static byte xor(byte[] f, int n) {
        byte x = 0;
        for (int i = 0; i < n; i++) {
            x ^= f[i];
        }
        return x;
    }
}
