package com.ky.savior;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ky.savior.base.BaseApplication;
import com.ky.savior.bean.DeviceBeanDao;
import com.ky.savior.main.AddDeviceActivity;
import com.ky.savior.main.MainActivity;
import com.ky.savior.setting.AccessoriesActivity;
import com.ky.savior.setting.SettingActivity;
import com.ky.savior.setting.SupportActivity;
import com.ky.savior.setting.UserGuideActivity;
import com.ky.savior.stand.HeaterStandIn;
import com.ky.savior.tools.AlarmDialog;
import com.ky.savior.tools.BluetoothManage;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Job 15: the old home, main.MainActivity. */
public class MainActivityTest extends AppTest {

    /** Opens the old home and connects the stand-in the way its reconnect timer does. */
    private MainActivity homeWith(HeaterStandIn heater) {
        MainActivity home = open(MainActivity.class);
        BluetoothManage.getInstance().connectBle(heater.mac, 1);
        serve(heater);
        assertTrue(heater.isConnected());
        return home;
    }

    @Test
    public void listsStoredDevicesAndAllHeatSwitchesHeatOnAndOff() {
        HeaterStandIn heater = new HeaterStandIn("D2:00:00:00:00:01");
        storeDevice(heater.mac, "Glove", 1, 0, 0, 1);
        storeDevice("D2:00:00:00:00:02", "Sock", 2, 0, 0, 2);
        MainActivity home = homeWith(heater);
        RecyclerView rows = home.findViewById(R.id.recycler);
        assertEquals(2, rows.getAdapter().getItemCount());
        String shown = texts(rows);
        assertTrue(shown, shown.contains("Glove") && shown.contains("Sock"));

        // The status answer enables the all-heat button; it then sends gear 1, and gear 0 the next time.
        View allHeat = bar(home).findViewById(R.id.ivStatu);
        assertTrue(allHeat.isEnabled());
        allHeat.performClick();
        serve(heater);
        assertArrayEquals(new byte[]{(byte) 0xAA, 0x55, 0x01, 0x02, 0x03, 0x01, (byte) 0xFE}, last(heater));
        allHeat.performClick();
        serve(heater);
        assertArrayEquals(new byte[]{(byte) 0xAA, 0x55, 0x01, 0x02, 0x03, 0x00, (byte) 0xFF}, last(heater));
    }

    @Test
    public void lowBatteryShowsAlarmDialogUntilConfirmed() {
        HeaterStandIn heater = new HeaterStandIn("D2:00:00:00:00:03");
        // The old home reads the battery from byte 5 of the status frame, where the stand-in puts ntcType.
        heater.ntcType = 21;
        storeDevice(heater.mac, "Glove", 1, 0, 0, 1);
        homeWith(heater);
        assertNull(ShadowDialog.getLatestDialog());

        heater.ntcType = 20;
        heater.report();
        serve(heater);
        Dialog alarm = ShadowDialog.getLatestDialog();
        assertTrue(alarm instanceof AlarmDialog && alarm.isShowing());
        String shown = texts(alarm.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Glove") && shown.contains(app.getString(R.string.low_battery)));

        alarm.findViewById(R.id.llConfirm).performClick();
        assertFalse(alarm.isShowing());
        assertEquals(0, BaseApplication.getInstance().getDaoInstant().getDeviceBeanDao().queryBuilder()
                .where(DeviceBeanDao.Properties.DeviceMac.eq(heater.mac)).unique().getAlarmFlag());
        heater.report();
        serve(heater);
        assertSame(alarm, ShadowDialog.getLatestDialog());
    }

    @Test
    public void drawerEntriesOpenTheirScreens() {
        MainActivity home = open(MainActivity.class);
        DrawerLayout drawer = home.findViewById(R.id.drawerLayout);
        home.findViewById(R.id.ivMenu).performClick();
        drawFrames(home);
        assertTrue(drawer.isDrawerOpen(Gravity.END));

        home.findViewById(R.id.llSettings).performClick();
        follow(home, SettingActivity.class);
        home.findViewById(R.id.llSetupNewProduct).performClick();
        follow(home, AddDeviceActivity.class);
        home.findViewById(R.id.llUserGuide).performClick();
        follow(home, UserGuideActivity.class);
        home.findViewById(R.id.llAccessories).performClick();
        follow(home, AccessoriesActivity.class);
        home.findViewById(R.id.llSupport).performClick();
        follow(home, SupportActivity.class);
    }

    /** Robolectric draws no frames by itself: draw the window for a second so the drawer slides to its end. */
    private static void drawFrames(Activity activity) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            activity.getWindow().getDecorView().draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** The bottom bar (power off, all heat, timer); the rows have views named ivStatu too. */
    private static View bar(MainActivity home) {
        return (View) home.findViewById(R.id.ivOnOff).getParent();
    }

    private static byte[] last(HeaterStandIn heater) {
        return heater.received.get(heater.received.size() - 1);
    }
}
