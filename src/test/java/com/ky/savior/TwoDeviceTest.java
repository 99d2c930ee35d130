/*
 * Checks the pair screens of one group. storePair saves two heaters under GROUP, and the screen is
 * reached either from the first card of the home list or opened directly with the GroupId extra.
 * HeaterStandIn objects play both heaters, but they read the app's writes and send their status
 * only when serve or report is called. That is why every step that acts on the screen is followed
 * by one of those calls before anything is asserted.
 */
package com.ky.savior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;


import com.ky.savior.base.BaseApplication;
import com.ky.savior.bean.DeviceBean;
import com.ky.savior.device.TwoDeviceActivity;
import com.ky.savior.device.TwoDeviceNewActivity;
import com.ky.savior.main.MainListActivity;
import com.ky.savior.stand.HeaterStandIn;

import org.junit.Test;

/** Job 13: the pair screen shows both heaters of a group and drives both. */
public class TwoDeviceTest extends AppTest {

    /**
     * Group id given to both stored devices, and the GroupId extra the pair screens are opened
     * with.
     */
    private static final long GROUP = 4;
    private final HeaterStandIn left = new HeaterStandIn("A4:C1:38:13:00:01");
    private final HeaterStandIn right = new HeaterStandIn("A4:C1:38:13:00:02");

    /**
     * The last argument is 1 for left and 2 for right. The beans come back in that order, so index
     * 0 is the left heater.
     */
    private DeviceBean[] storePair() {
        return new DeviceBean[]{storeDevice(left.mac, "Left", 3, 0, GROUP, 1),
                storeDevice(right.mac, "Right", 4, 0, GROUP, 2)};
    }

    /**
     * The stored pair on the home list: BleService's timer (on its own thread) connects the left
     * heater, the right one is connected as the service does it; then the pair's card is opened.
     */
    private TwoDeviceNewActivity openConnectedPair() {
        storePair();
        MainListActivity home = open(MainListActivity.class);
        reconnect(left, right);
        card(home, 0).performClick();
        return follow(home, TwoDeviceNewActivity.class);
    }

    private void click(TwoDeviceNewActivity screen, int id) {
        screen.findViewById(id).performClick();
        // Without this serve the heaters would not yet have handled the frame the click wrote, so
        // the asserts that follow would see their old fields.
        serve(left, right);
    }

    @Test
    public void connectedPairIsShownAndBothHeatersFollowTheControls() {
        left.battery = 70;
        left.currentTemp = 36;
        right.battery = 40;
        right.currentTemp = 33;
        TwoDeviceNewActivity screen = openConnectedPair();
        // Each heater sends a status frame carrying its battery and current temperature, which the
        // four labels must then show, for example 70 gives "70%" and 36 gives "36℃".
        left.report();
        right.report();
        serve(left, right);
        assertEquals("70%", text(screen, R.id.tvLeftElectricity));
        assertEquals("40%", text(screen, R.id.tvRightElectricity));
        assertEquals("36℃", text(screen, R.id.tvLeftCurrentTemp));
        assertEquals("33℃", text(screen, R.id.tvRightCurrentTemp));

        // One click on the high-gear icon must set gear 3 on both heaters, not only on the left
        // one.
        click(screen, R.id.ivH);
        assertEquals(3, left.gear);
        assertEquals(3, right.gear);
        // Both heaters must end at 52 after a drop at 22, so the value sent is the screen's own
        // set temperature, not the 22 passed in.
        dropTemperature(screen.findViewById(R.id.tsbSetTemp), 22);
        serve(left, right);
        assertEquals(52, left.setTemp);
        assertEquals(52, right.setTemp);
        // From a timer of 0, one add gives 60 s on each heater.
        click(screen, R.id.ivTimeAdd);
        assertEquals(60, left.timer);
        assertEquals(60, right.timer);
        // Both heaters report 10800 s, which is 180 min. A further add must leave the timer at
        // 10800, and the label must show 180.
        left.timer = 10800;
        right.timer = 10800;
        left.report();
        right.report();
        serve(left, right);
        click(screen, R.id.ivTimeAdd);
        assertEquals(10800, left.timer);
        assertEquals(10800, right.timer);
        assertTrue(text(screen, R.id.tvTimer).contains("180"));
        // The power switch must turn off both heaters, which clears on in each.
        click(screen, R.id.ivPowerSwitch);
        assertFalse(left.on);
        assertFalse(right.on);
    }

    @Test
    public void rightHeaterAloneShowsItsOwnGear() {
        // The last arguments are swapped from storePair, and only the right heater is reconnected
        // below. The screen therefore has just that one heater linked.
        storeDevice(left.mac, "Left", 3, 0, GROUP, 2);
        storeDevice(right.mac, "Right", 4, 0, GROUP, 1);
        MainListActivity home = open(MainListActivity.class);
        reconnect(right);
        card(home, 0).performClick();
        TwoDeviceNewActivity screen = follow(home, TwoDeviceNewActivity.class);
        // Gear 2, reported by the right heater alone, must select the medium gear icon.
        right.gear = 2;
        right.report();
        serve(right);
        ImageView medium = screen.findViewById(R.id.ivM);
        assertEquals(R.mipmap.gear_m_select, shadowOf(medium.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void disconnectedPairKeepsItsGearAndTemperature() {
        // The screen is opened directly and no heater is connected. The clicks below must leave
        // gear and set temperature at 0 in both beans.
        DeviceBean[] pair = storePair();
        TwoDeviceNewActivity screen = open(TwoDeviceNewActivity.class,
                new Intent(app, TwoDeviceNewActivity.class).putExtra("GroupId", GROUP));
        screen.findViewById(R.id.ivH).performClick();
        dropTemperature(screen.findViewById(R.id.tsbSetTemp), 22);
        // Runs the pending main-thread work, so a late update would show before the checks.
        idle();
        for (DeviceBean bean : pair) {
            assertEquals(0, bean.getHeatGear());
            assertEquals(0, bean.getSetTemp());
        }
    }

    @Test
    public void olderPairScreenShowsThePairOfItsGroup() {
        DeviceBean[] pair = storePair();
        pair[0].setElectricQuantity(70);
        pair[1].setElectricQuantity(40);
        // Writes both battery values to the database in one transaction before the older screen
        // opens. Its title is the name of the first bean, "Left".
        BaseApplication.getInstance().getDaoInstant().getDeviceBeanDao().updateInTx(pair);
        TwoDeviceActivity screen = open(TwoDeviceActivity.class,
                new Intent(app, TwoDeviceActivity.class).putExtra("GroupId", GROUP));
        assertEquals("Left", text(screen, R.id.tvTitle));
        assertEquals("70%", text(screen, R.id.tvLeftElectricity));
        assertEquals("40%", text(screen, R.id.tvRightElectricity));
    }
}
