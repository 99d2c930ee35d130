/*
 * Robolectric tests of the device list tab that MainListActivity shows. Each test stores device
 * rows, opens the home, and uses HeaterStandIn objects whose received frames, gear and battery
 * show what the app sent and stored. Some tests also post indicate and connect events straight
 * onto the default EventBus, and idle() runs before each check so the subscribers have taken them.
 * A subscriber that throws is caught through the EventBus log tag. BleService is judged by the
 * timer threads and state-change receivers alive before, during and after its life, and one test
 * bounds how long a refresh or switch holds the calling thread.
 */
package com.ky.savior;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.data.BleDevice;
import com.ky.savior.base.BaseApplication;
import com.ky.savior.bus.ConnectBus;
import com.ky.savior.bus.DataBus;
import com.ky.savior.bus.IndicateBus;
import com.ky.savior.device.DeviceActivity;
import com.ky.savior.device.TwoDeviceNewActivity;
import com.ky.savior.fragment.DeviceListFragment;
import com.ky.savior.main.AddDeviceGuideActivity;
import com.ky.savior.main.AlarmActivity;
import com.ky.savior.main.MainListActivity;
import com.ky.savior.service.BleService;
import com.ky.savior.stand.HeaterStandIn;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * Job 7: the device list tab reconnects stored heaters, shows their reports and switches heat. Text is
 * measured as on a phone (native graphics), so a card's name takes its real width.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceListTest extends AppTest {

    /**
     * Address of the heater most tests store; the other tests use addresses that differ only in
     * the last byte, so each is a separate device.
     */
    private static final String MAC = "A4:C1:38:70:00:01";

    /**
     * Reads, through the drawable's shadow, the resource id the switch icon was created from, so
     * on and off can be compared as ids rather than as images.
     */
    private static int switchImage(MainListActivity home) {
        return shadowOf(((ImageView) card(home, 0).findViewById(R.id.ivSwitch)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The heater reports battery 64 and gear 2; after the card's switch takes it to gear 0, a
     * second tap must bring back gear 2 rather than some fixed level.
     */
    @Test
    public void storedHeaterIsReconnectedReportsAndIsSwitchedOffAndOnFromItsCard() {
        HeaterStandIn heater = new HeaterStandIn(MAC);
        heater.battery = 64;
        heater.gear = 2;
        storeDevice(MAC, "Hand warmers", 3, 0, 0, 1);
        MainListActivity home = open(MainListActivity.class);
        reconnect(heater);
        // The first frame the heater received after reconnecting must be exactly this sequence.
        assertArrayEquals(new byte[]{(byte) 0xAA, 0x55, 0x01, 0x02, 0x02, 0x01, (byte) 0xFF}, heater.received.get(0));
        // The reported battery must reach the stored row, not only the screen.
        assertEquals(64, stored(MAC).getElectricQuantity());
        assertEquals(View.VISIBLE, card(home, 0).findViewById(R.id.ivSwitch).getVisibility());
        assertEquals(R.mipmap.dev_switch_on, switchImage(home));
        // on the phone's half-width card the name reads on one line, whole
        TextView name = card(home, 0).findViewById(R.id.tvName);
        assertEquals(1, name.getLineCount());
        assertEquals(0, name.getLayout().getEllipsisCount(0));

        card(home, 0).findViewById(R.id.ivSwitch).performClick();
        serve(heater);
        assertEquals(0, heater.gear);
        assertEquals(R.mipmap.dev_switch_off, switchImage(home));
        card(home, 0).findViewById(R.id.ivSwitch).performClick();
        serve(heater);
        assertEquals(2, heater.gear);
    }

    /**
     * Battery 20 starts AlarmActivity with the low_battery text; a later report of 12 still
     * updates the stored row but starts nothing more.
     */
    @Test
    public void lowBatteryOpensTheAlarmOnlyOnce() {
        HeaterStandIn heater = new HeaterStandIn(MAC);
        heater.battery = 20;
        storeDevice(MAC, "Glove", 3, 0, 0, 1);
        open(MainListActivity.class);
        reconnect(heater);
        // getNextStartedActivity removes the intent it returns, so the assertNull below sees only
        // starts made after this one.
        Intent alarm = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), alarm.getComponent().getClassName());
        assertEquals(app.getString(R.string.low_battery), alarm.getStringExtra("content"));

        heater.battery = 12;
        heater.report();
        serve(heater);
        assertEquals(12, stored(MAC).getElectricQuantity());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void reportsOfAnotherDeviceOrWithoutTheHeaderAreIgnored() {
        HeaterStandIn heater = new HeaterStandIn(MAC);
        HeaterStandIn other = new HeaterStandIn("A4:C1:38:70:00:02");
        storeDevice(MAC, "Glove", 3, 0, 0, 1);
        open(MainListActivity.class);
        reconnect(heater);
        // With no battery set, the reconnect leaves 80 in the row; that baseline must survive
        // every frame posted below.
        assertEquals(80, stored(MAC).getElectricQuantity());
        // Drops the starts made so far, so the final assertNull is about the posted frames only.
        shadowOf(app).clearNextStartedActivities();

        heater.battery = 10;
        other.battery = 10;
        // Each bad frame is a fresh copy of a valid status frame with one byte changed: the first
        // byte in one, index 4 in the other.
        byte[] noHeader = heater.statusFrame();
        noHeader[0] = 0x55;
        byte[] notStatus = heater.statusFrame();
        notStatus[4] = 0x03;
        // Every frame carries battery 10, below the 20 that opened the alarm in the low-battery
        // test, so a frame that got through would change the row or start an activity; the last
        // frame is cut to five bytes.
        EventBus.getDefault().post(new IndicateBus(2, new BleDevice(other.device), other.statusFrame()));
        EventBus.getDefault().post(new IndicateBus(2, new BleDevice(heater.device), noHeader));
        EventBus.getDefault().post(new IndicateBus(2, new BleDevice(heater.device), notStatus));
        EventBus.getDefault().post(new IndicateBus(2, new BleDevice(heater.device), new byte[]{(byte) 0xAA, 0x55, 1, 2, 2}));
        idle();
        assertEquals(80, stored(MAC).getElectricQuantity());
        assertNull(shadowOf(app).getNextStartedActivity());

        // a device not stored (one being paired from the search screen) fails to connect, connects
        // and drops: the list takes each event without failing
        for (int state : new int[]{0, 2, 3}) {
            EventBus.getDefault().post(new ConnectBus(state, new BleDevice(other.device)));
        }
        idle();
        assertNoFailureIn(DeviceListFragment.class);
    }

    @Test
    public void cardsOpenTheirDeviceOrPairAndTheAddButtonOpensTheGuide() {
        storeDevice(MAC, "Glove", 3, 0, 0, 1);
        storeDevice("A4:C1:38:70:00:03", "Left", 7, 0, 9, 2);
        storeDevice("A4:C1:38:70:00:04", "Right", 8, 0, 9, 3);
        MainListActivity home = open(MainListActivity.class);
        // Three rows give two cards, because the two rows stored with 9 show as one pair card,
        // whose click opens the pair screen with GroupId 9.
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.recycler)).getAdapter().getItemCount());

        card(home, 0).performClick();
        Intent one = shadowOf(home).getNextStartedActivity();
        assertEquals(DeviceActivity.class.getName(), one.getComponent().getClassName());
        assertEquals(MAC, one.getStringExtra("DeviceMac"));
        assertEquals(3, one.getIntExtra("DeviceType", 0));
        card(home, 1).performClick();
        Intent pair = shadowOf(home).getNextStartedActivity();
        assertEquals(TwoDeviceNewActivity.class.getName(), pair.getComponent().getClassName());
        assertEquals(9L, pair.getLongExtra("GroupId", 0));

        home.findViewById(R.id.ivAddDevice).performClick();
        assertEquals(AddDeviceGuideActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A connect event posted after the home is destroyed and the service stopped must leave the
     * application's list of connected devices empty, so neither is still listening.
     */
    @Test
    public void closedListAndStoppedServiceNoLongerTakeConnections() {
        storeDevice(MAC, "Glove", 3, 0, 0, 1);
        ActivityController<MainListActivity> home = Robolectric.buildActivity(MainListActivity.class).setup();
        // startCommand takes flags 0 and start id 1, as a single start would.
        ServiceController<BleService> service = Robolectric.buildService(BleService.class).create().startCommand(0, 1);
        home.pause().stop().destroy();
        service.destroy();
        EventBus.getDefault().post(new ConnectBus(2, new BleDevice(adapter().getRemoteDevice(MAC))));
        idle();
        assertTrue(BaseApplication.getInstance().getMyBleDeviceList().isEmpty());
    }

    /** EventBus logs an event that a subscriber failed to take; none may name this one. */
    private static void assertNoFailureIn(Class<?> subscriber) {
        for (ShadowLog.LogItem failure : ShadowLog.getLogsForTag("EventBus")) {
            // Each log line is also the assertion message, so a failure shows which event went
            // wrong.
            assertFalse(failure.msg, failure.msg.contains(subscriber.getName()));
        }
    }

    /**
     * Counts live threads whose names start with "Timer-", the default name of a java.util.Timer
     * thread. While the count is above most, it retries up to 100 times, 10 ms apart, about one
     * second in all. A cancelled timer's thread may end a little later, hence the wait. The last
     * count is returned even if still too high: timerThreads(0) with one thread that never ends
     * returns 1.
     */
    private static long timerThreads(long most) {
        long count = 0;
        for (int i = 0; i < 100; i++) {
            count = Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
            if (count <= most) break;
            SystemClock.sleep(10);
        }
        return count;
    }

    @Test
    public void restartedServiceKeepsOneTimerAndReceiverAndPassesOverUnstoredDevices() {
        storeDevice(MAC, "Glove", 3, 0, 0, 1);
        // Timer threads left by earlier tests in the same JVM are counted first, so only the
        // service's own are compared.
        long before = timerThreads(0);
        // Two start commands on one created service must not start a second timer or register a
        // second receiver.
        ServiceController<BleService> service = Robolectric.buildService(BleService.class).create()
                .startCommand(0, 1).startCommand(0, 2);
        // Passing before + 1 lets the polling stop as soon as just one extra timer thread remains.
        assertEquals(before + 1, timerThreads(before + 1));
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)).size());

        // This address is never stored, so the service has no row for it.
        for (int state : new int[] {2, 3, 0}) {
            EventBus.getDefault().post(new ConnectBus(state, new BleDevice(adapter().getRemoteDevice("A4:C1:38:70:00:09"))));
        }
        idle();
        assertNoFailureIn(BleService.class);

        service.destroy();
        // Destroy must end the timer thread and unregister the receiver.
        assertEquals(before, timerThreads(before));
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)).isEmpty());
    }

    /**
     * Two rows stored with 4 form one pair card. A DataBus(1) refresh must return within 0.4 s and
     * a switch click within 0.9 s of wall time, and after serving, both heaters stand at gear 3.
     */
    @Test
    public void pairCardSwitchHeatsBothDevices() {
        HeaterStandIn left = new HeaterStandIn("A4:C1:38:70:00:05");
        HeaterStandIn right = new HeaterStandIn("A4:C1:38:70:00:06");
        storeDevice(left.mac, "Left", 3, 0, 4, 1);
        storeDevice(right.mac, "Right", 4, 0, 4, 2);
        MainListActivity home = open(MainListActivity.class);
        reconnect(left, right);
        // neither a refresh, which queries both heaters again, nor the switch holds the screen
        long start = System.nanoTime();
        EventBus.getDefault().post(new DataBus(1));
        idle();
        assertTrue(System.nanoTime() - start < 400_000_000L);
        serve(left, right);
        View ivSwitch = card(home, 0).findViewById(R.id.ivSwitch);
        start = System.nanoTime();
        ivSwitch.performClick();
        // The bound covers the click only; the heaters are served afterwards.
        assertTrue(System.nanoTime() - start < 900_000_000L);
        serve(left, right);
        assertEquals(3, left.gear);
        assertEquals(3, right.gear);
    }
}
