/*
 * Drives one heater's device screen against HeaterStandIn objects answering the app's Bluetooth
 * frames: heater reports must show on screen and each control must change gear, set temperature,
 * timer or power. An unconnected device must refuse every control with a toast, foreign or
 * malformed reports must be ignored, timer buttons must stop at their limits, and links and the
 * settings icon must start the right screens.
 */
package com.ky.savior;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.SeekBar;


import com.clj.fastble.data.BleDevice;
import com.ky.savior.bean.DeviceBean;
import com.ky.savior.bus.IndicateBus;
import com.ky.savior.device.DeviceActivity;
import com.ky.savior.device.SettingsActivity;
import com.ky.savior.main.MainListActivity;
import com.ky.savior.stand.HeaterStandIn;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Job 12: one device's screen shows its heater's reports and its controls drive the heater. */
public class DeviceActivityTest extends AppTest {

    private static final String MAC = "A4:C1:38:12:00:01";

    /** The stored heater reconnected by BleService on the home list, then opened from its card. */
    private DeviceActivity openConnected(HeaterStandIn heater) {
        // Stored with group 0 and sortId 1 as the only device, so it is card 0 on the home list,
        // which reconnect links through BleService before the card is tapped.
        storeDevice(heater.mac, "Glove", 3, 0, 0, 1);
        MainListActivity home = open(MainListActivity.class);
        reconnect(heater);
        card(home, 0).performClick();
        return follow(home, DeviceActivity.class);
    }

    private static void click(DeviceActivity screen, int id, HeaterStandIn heater) {
        // serve after the click lets the frame reach the heater and its reply come back before the
        // heater's state is checked.
        screen.findViewById(id).performClick();
        serve(heater);
    }

    /** Moves the timer slider to these minutes and lets go, as a drag ends. */
    private static void dropTimer(SeekBar slider, int minutes) {
        slider.setProgress(minutes);
        // setProgress alone does not end a drag, so the listener's stop-tracking callback is
        // invoked by hand, as a released finger would.
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
    }

    @Test
    public void connectedHeaterIsShownAndFollowsEveryControl() {
        HeaterStandIn heater = new HeaterStandIn(MAC);
        heater.battery = 66;
        heater.currentTemp = 37;
        DeviceActivity screen = openConnected(heater);
        // The report is only delivered once serve runs, so the texts below show the 66 and 37 set
        // above.
        heater.report();
        serve(heater);
        assertEquals("Glove", text(screen, R.id.tvTitle));
        assertEquals("66%", text(screen, R.id.tvElectricity));
        assertEquals("37℃", text(screen, R.id.tvCurrentTemp));

        click(screen, R.id.ivM, heater);
        // The whole last frame the heater received for the medium button is fixed byte for byte.
        assertArrayEquals(new byte[]{(byte) 0xAA, 0x55, 0x01, 0x03, 0x03, 0x01, 0x02, (byte) 0xFD},
                heater.received.get(heater.received.size() - 1));
        assertEquals(2, heater.gear);
        click(screen, R.id.ivH, heater);
        assertEquals(3, heater.gear);
        click(screen, R.id.ivL, heater);
        assertEquals(1, heater.gear);
        click(screen, R.id.ivPause, heater);
        assertEquals(0, heater.gear);

        // Progress 20 is 20 + 30 = 50 °C, which the heater must hold and the screen must show.
        dropTemperature(screen.findViewById(R.id.verticalSeekBar), 20);
        serve(heater);
        assertEquals(50, heater.setTemp);
        assertEquals("50℃", text(screen, R.id.tvSetCurrentTemp));

        click(screen, R.id.ivTimeAdd, heater);
        click(screen, R.id.ivTimeAdd, heater);
        // Two adds reaching 120 and one reduce back to 60 give a step of 60; the slider's 90
        // minutes then arrive as 90 × 60 = 5400, so the heater counts in seconds.
        assertEquals(120, heater.timer);
        click(screen, R.id.ivTimeReduce, heater);
        assertEquals(60, heater.timer);
        dropTimer(screen.findViewById(R.id.sbSetTime), 90);
        serve(heater);
        assertEquals(5400, heater.timer);

        click(screen, R.id.ivPowerSwitch, heater);
        // The power switch turns the heater off.
        assertFalse(heater.on);
    }

    @Test
    public void disconnectedDeviceRefusesEveryControl() {
        DeviceBean bean = storeDevice(MAC, "Glove", 3, 0, 0, 1);
        Intent intent = new Intent(app, DeviceActivity.class).putExtra("DeviceMac", MAC).putExtra("DeviceType", 3);
        DeviceActivity screen = open(DeviceActivity.class, intent);
        String refused = app.getString(R.string.not_connected);
        for (int id : new int[]{R.id.ivL, R.id.ivM, R.id.ivH, R.id.ivPause, R.id.ivTimeAdd, R.id.ivTimeReduce, R.id.ivPowerSwitch}) {
            // Clearing toasts first means the latest toast comes from this click; the control's
            // entry name labels any failure.
            ShadowToast.reset();
            screen.findViewById(id).performClick();
            assertEquals(screen.getResources().getResourceEntryName(id), refused, ShadowToast.getTextOfLatestToast());
        }
        ShadowToast.reset();
        dropTemperature(screen.findViewById(R.id.verticalSeekBar), 20);
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // Ending a timer drag is refused the same way as the buttons.
        dropTimer(screen.findViewById(R.id.sbSetTime), 90);
        assertEquals(refused, ShadowToast.getTextOfLatestToast());

        // Nothing was written to the bean inserted above: gear, timer and set temperature stay 0.
        assertEquals(0, bean.getHeatGear());
        assertEquals(0, bean.getTimingTime());
        assertEquals(0, bean.getSetTemp());
    }

    @Test
    public void timerButtonsStopAtTheirLimits() {
        HeaterStandIn heater = new HeaterStandIn(MAC);
        // 59 is less than one 60-second step, so a reduce must leave it unchanged.
        heater.timer = 59;
        DeviceActivity screen = openConnected(heater);
        int frames = heater.received.size();
        click(screen, R.id.ivTimeReduce, heater);
        assertEquals(59, heater.timer);

        // 10860 is reported so the screen knows it before the add click.
        heater.timer = 10860;
        heater.report();
        serve(heater);
        click(screen, R.id.ivTimeAdd, heater);
        assertEquals(10860, heater.timer);
        // The frame count taken before both clicks is unchanged, so neither limit click sent a
        // frame.
        assertEquals(frames, heater.received.size());
    }

    @Test
    public void reportsOfAnotherDeviceOrWithoutTheHeaderOrStatusCommandAreIgnored() {
        HeaterStandIn heater = new HeaterStandIn(MAC);
        HeaterStandIn other = new HeaterStandIn("A4:C1:38:12:00:02");
        DeviceActivity screen = openConnected(heater);
        // Both batteries are 5, so any accepted frame below would show 5% instead of 80%.
        other.battery = 5;
        heater.battery = 5;
        byte[] noHeader = heater.statusFrame();
        // Copy with byte 1 altered.
        noHeader[1] = 0x56;
        byte[] notStatus = heater.statusFrame();
        // Copy with byte 4 altered.
        notStatus[4] = 0x03;
        EventBus.getDefault().post(new IndicateBus(2, new BleDevice(other.device), other.statusFrame()));
        // The third variant is the heater's own frame cut to its first 9 bytes.
        for (byte[] frame : Arrays.asList(noHeader, notStatus, Arrays.copyOf(heater.statusFrame(), 9))) {
            EventBus.getDefault().post(new IndicateBus(2, new BleDevice(heater.device), frame));
        }
        // Delivers the posted events on the main looper before the display is read.
        idle();
        assertEquals("80%", text(screen, R.id.tvElectricity));
    }

    @Test
    public void linksOpenTheBrowserAndTheSettingsIconOpensTheDeviceSettings() {
        storeDevice(MAC, "Glove", 3, 0, 0, 1);
        Intent intent = new Intent(app, DeviceActivity.class).putExtra("DeviceMac", MAC).putExtra("DeviceType", 3);
        DeviceActivity screen = open(DeviceActivity.class, intent);
        // Each of the three rows must open an https address through ACTION_VIEW.
        for (int id : new int[]{R.id.rlDevAbout, R.id.rlDevHelp, R.id.rlDevDownload}) {
            screen.findViewById(id).performClick();
            Intent web = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, web.getAction());
            assertTrue(web.getDataString().startsWith("https://"));
        }
        screen.findViewById(R.id.ivSetting).performClick();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // The settings screen must receive this device's MAC.
        assertEquals(MAC, settings.getStringExtra("DeviceMac"));
    }
}
