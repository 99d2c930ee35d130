/*
 * Tests of SettingsActivity reached from a device or pair screen. Each test stores rows, opens the
 * screen, clicks its settings icon and follows the started intent into SettingsActivity. Results
 * are read from the rows in DeviceBeanDao, the application's list of connected devices, and
 * whether the screens behind are finishing. Rename must reject an empty name and store a trimmed
 * one. Delete must disconnect and drop a single device, while for a pair it clears both rows'
 * group and keeps them.
 */
package com.ky.savior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ky.savior.base.BaseApplication;
import com.ky.savior.bean.DeviceBean;
import com.ky.savior.bean.DeviceBeanDao;
import com.ky.savior.device.DeviceActivity;
import com.ky.savior.device.SettingsActivity;
import com.ky.savior.device.TwoDeviceNewActivity;
import com.ky.savior.main.MainListActivity;
import com.ky.savior.stand.HeaterStandIn;
import com.ky.savior.tools.BluetoothManage;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Job 14: device.SettingsActivity renames a device, deletes it or dissolves a pair. */
public class DeviceSettingsTest extends AppTest {

    /** The device screen of the rename test, kept as a controller to pause and resume it. */
    private ActivityController<DeviceActivity> deviceScreen;

    /**
     * Runs after every test, failed or not. JUnit makes a new instance per test, so the field is
     * null except after the rename test; pausing, stopping and destroying follow the lifecycle in
     * order.
     */
    @After
    public void closeDeviceScreen() {
        if (deviceScreen != null) {
            deviceScreen.pause().stop().destroy();
        }
    }

    private static DeviceBeanDao dao() {
        return BaseApplication.getInstance().getDaoInstant().getDeviceBeanDao();
    }

    /**
     * DeviceType 1 matches the type the rename test stores.
     */
    private Intent deviceIntent(String mac) {
        return new Intent(app, DeviceActivity.class).putExtra("DeviceMac", mac).putExtra("DeviceType", 1);
    }

    @Test
    public void renameIsStoredAndShownWhenDeviceScreenResumes() {
        storeDevice("D1:00:00:00:00:01", "Glove", 1, 0, 0, 1);
        deviceScreen = Robolectric.buildActivity(DeviceActivity.class, deviceIntent("D1:00:00:00:00:01")).setup();
        idle();
        DeviceActivity device = deviceScreen.get();
        device.findViewById(R.id.ivSetting).performClick();
        // The device screen goes to the background as it would under the settings screen, so the
        // later resume is a real return to it.
        deviceScreen.pause();
        SettingsActivity settings = follow(device, SettingsActivity.class);
        EditText name = settings.findViewById(R.id.etName);
        assertEquals("Glove", name.getText().toString());

        // An empty name shows the not_null toast, keeps the settings screen open and leaves the
        // stored name.
        name.setText("");
        settings.findViewById(R.id.llSave).performClick();
        assertEquals(app.getString(R.string.not_null), ShadowToast.getTextOfLatestToast());
        assertFalse(settings.isFinishing());
        assertEquals("Glove", stored("D1:00:00:00:00:01").getDeviceName());

        // Leading and trailing spaces are stripped before saving.
        name.setText(" Left glove ");
        settings.findViewById(R.id.llSave).performClick();
        assertTrue(settings.isFinishing());
        assertEquals("Left glove", stored("D1:00:00:00:00:01").getDeviceName());
        // The device screen was opened before the rename, so its title must be read again from the
        // stored name when it resumes.
        deviceScreen.resume();
        idle();
        assertFalse(device.isFinishing());
        assertEquals("Left glove", text(device, R.id.tvTitle));
    }

    @Test
    public void deleteDisconnectsDropsRowClosesDeviceScreenAndCard() {
        HeaterStandIn heater = new HeaterStandIn("D1:00:00:00:00:02");
        storeDevice(heater.mac, "Glove", 1, 0, 0, 1);
        storeDevice("D1:00:00:00:00:03", "Sock", 2, 0, 0, 2);
        // The heater is connected before any screen opens, so delete has a live connection to
        // close.
        BluetoothManage.getInstance().connectBle(heater.mac, 1);
        serve(heater);
        assertTrue(heater.isConnected());

        MainListActivity home = open(MainListActivity.class);
        RecyclerView cards = home.findViewById(R.id.recycler);
        assertEquals(2, cards.getAdapter().getItemCount());
        // The tap goes to the card's llDevice view, which opens the device screen.
        card(home, 0).findViewById(R.id.llDevice).performClick();
        DeviceActivity device = follow(home, DeviceActivity.class);
        assertEquals("Glove", text(device, R.id.tvTitle));
        device.findViewById(R.id.ivSetting).performClick();
        SettingsActivity settings = follow(device, SettingsActivity.class);

        settings.findViewById(R.id.llDelete).performClick();
        serve(heater);
        assertTrue(settings.isFinishing());
        assertTrue(device.isFinishing());
        assertFalse(heater.isConnected());
        // Delete must remove the row from the database, from the application's device list and
        // from the home's cards, while the other row stays.
        assertEquals(null, stored(heater.mac));
        assertEquals(1, dao().count());
        assertEquals(null, BaseApplication.getInstance().getMyBleDevice(heater.mac));
        assertEquals(1, cards.getAdapter().getItemCount());
        String shown = texts(cards);
        assertTrue(shown, shown.contains("Sock") && !shown.contains("Glove"));
    }

    @Test
    public void deletingPairDissolvesGroupAndKeepsBothDevices() {
        storeDevice("D1:00:00:00:00:04", "Left", 1, 0, 5, 1);
        storeDevice("D1:00:00:00:00:05", "Right", 1, 0, 5, 2);
        // The pair screen is opened with the same 5 that both rows were stored with.
        TwoDeviceNewActivity pair = open(TwoDeviceNewActivity.class,
                new Intent(app, TwoDeviceNewActivity.class).putExtra("GroupId", 5L));
        pair.findViewById(R.id.ivSetting).performClick();
        SettingsActivity settings = follow(pair, SettingsActivity.class);
        // A pair has no name field to edit.
        assertFalse(settings.findViewById(R.id.etName).isShown());

        // Deleting a pair finishes both screens and resets both rows' group to 0 instead of
        // removing the rows.
        settings.findViewById(R.id.llDelete).performClick();
        assertTrue(settings.isFinishing());
        assertTrue(pair.isFinishing());
        List<DeviceBean> rows = dao().loadAll();
        assertEquals(2, rows.size());
        for (DeviceBean row : rows) {
            assertEquals(0L, (long) row.getGroupId());
        }
    }
}
