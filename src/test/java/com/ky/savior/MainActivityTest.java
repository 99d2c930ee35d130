/*
 * Tests of the older home screen MainActivity, which lists stored devices as rows, with grouped
 * devices sharing one row. A bottom bar offers power off, heat on every heater and a timer view.
 * Heaters are HeaterStandIn objects made by older(), connected one by one through BluetoothManage
 * before the checks. Rows are driven with tap, which requires the view to be shown before clicking
 * and idles after; row panels open through More buttons. The drawer test draws frames by hand so
 * its slide finishes.
 */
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
import android.graphics.Rect;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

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

    /** Opens the old home and connects the stand-ins the way its reconnect timer does. */
    private MainActivity homeWith(HeaterStandIn... heaters) {
        // Each connect is served with all the heaters and must leave that heater connected before
        // the next one starts.
        MainActivity home = open(MainActivity.class);
        for (HeaterStandIn heater : heaters) {
            BluetoothManage.getInstance().connectBle(heater.mac, 1);
            serve(heaters);
            assertTrue(heater.isConnected());
        }
        return home;
    }

    /** A heater of the older kind, which the old home speaks to. */
    private static HeaterStandIn older(String mac) {
        return new HeaterStandIn(mac, "SAVIOR", true);
    }

    @Test
    public void listsStoredDevicesAndAllHeatAndPowerOffReachEveryHeater() {
        HeaterStandIn glove = older("D2:00:00:00:00:01"), sock = older("D2:00:00:00:00:02");
        storeDevice(glove.mac, "Glove", 1, 0, 0, 1);
        storeDevice(sock.mac, "Sock", 2, 0, 0, 2);
        storeDevice("D2:00:00:00:00:09", "Slipper", 8, 0, 0, 3);
        MainActivity home = homeWith(glove, sock);
        RecyclerView rows = home.findViewById(R.id.recycler);
        assertEquals(3, rows.getAdapter().getItemCount());
        String shown = texts(rows);
        // "80%" is the battery a heater reports when none is set, the same 80 that the device list
        // tests see.
        assertTrue(shown, shown.contains("Glove") && shown.contains("Sock") && shown.contains("80%"));
        // The unconnected row offers only its More, which opens the panel.
        assertFalse(card(home, 2).findViewById(R.id.ivHeat).isShown());
        tap(home, 2, R.id.llC0More);
        tap(home, 2, R.id.llC2Back);

        // All heat sends gear 1, the next time gear 0.
        View allHeat = bar(home).findViewById(R.id.ivStatu);
        // One bottom-bar button both starts and stops heat on every connected heater.
        allHeat.performClick();
        serve(glove, sock);
        assertEquals(1, glove.gear);
        assertEquals(1, sock.gear);
        // The last frame sent to the glove must be exactly this sequence.
        assertArrayEquals(new byte[]{(byte) 0xAA, 0x55, 0x01, 0x02, 0x03, 0x01, (byte) 0xFE}, last(glove));
        allHeat.performClick();
        serve(glove, sock);
        assertEquals(0, glove.gear + sock.gear);

        // Power off acts once a report shows heat.
        allHeat.performClick();
        glove.report();
        serve(glove, sock);
        bar(home).findViewById(R.id.ivOnOff).performClick();
        serve(glove, sock);
        // Power off reaches both heaters, not only the one that reported.
        assertFalse(glove.on || sock.on);
    }

    @Test
    public void rowsHeatOpenTheirPanelPowerOffDeleteShowTimeAndMerge() {
        HeaterStandIn glove = older("D2:00:00:00:00:11"), sock = older("D2:00:00:00:00:12");
        HeaterStandIn left = older("D2:00:00:00:00:13"), right = older("D2:00:00:00:00:14");
        storeDevice(glove.mac, "Glove", 1, 0, 0, 1);
        storeDevice(sock.mac, "Sock", 2, 0, 0, 2);
        // Left and Right share group 1 and show as the single row 2, which names the socks type.
        storeDevice(left.mac, "Left", 2, 11, 1, 3);
        storeDevice(right.mac, "Right", 2, 12, 1, 3);
        storeDevice("D2:00:00:00:00:15", "Hand", 1, 0, 0, 4);
        storeDevice("D2:00:00:00:00:16", "Foot", 2, 0, 0, 5);
        MainActivity home = homeWith(glove, sock, left, right);
        assertTrue(texts(card(home, 2)), texts(card(home, 2)).contains(app.getString(R.string.socks)));

        // Each heat tap steps the gear; a group's reaches both of its heaters.
        tap(home, 0, R.id.ivHeat);
        tap(home, 0, R.id.ivHeat);
        tap(home, 2, R.id.ivGC1Heat);
        serve(glove, sock, left, right);
        assertEquals(2, glove.gear);
        assertEquals(1, left.gear);
        assertEquals(1, right.gear);

        // The bottom bar's timer shows each row's remaining time.
        glove.timer = 125;
        glove.report();
        serve(glove);
        bar(home).findViewById(R.id.ivTimer).performClick();
        assertTrue(texts(card(home, 0)), texts(card(home, 0)).contains("2:05"));
        // A second tap turns the timer view off again.
        bar(home).findViewById(R.id.ivTimer).performClick();

        // Panel, then power off.
        tap(home, 2, R.id.llGC1More);
        // The group row's power off turns off both its heaters and the glove's turns off the
        // glove, while the untouched sock stays on.
        tap(home, 2, R.id.ivGC2OnOff);
        tap(home, 0, R.id.llMore);
        tap(home, 0, R.id.ivC2OnOff);
        serve(glove, sock, left, right);
        assertFalse(glove.on || left.on || right.on);
        assertTrue(sock.on);

        // Panel, delete, yes: a single device goes, a group is dissolved.
        tap(home, 1, R.id.llMore);
        tap(home, 1, R.id.ivC2Close);
        tap(home, 1, R.id.tvC4Yes);
        assertNull(stored(sock.mac));
        tap(home, 1, R.id.llGC1More);
        tap(home, 1, R.id.ivGC2Close);
        tap(home, 1, R.id.tvGC4Yes);
        // Dissolving a group clears both rows' group to 0 and shows them as two rows, so five rows
        // remain for five devices.
        assertEquals(0, (long) stored(left.mac).getGroupId() + stored(right.mac).getGroupId());
        assertEquals(5, ((RecyclerView) home.findViewById(R.id.recycler)).getAdapter().getItemCount());

        // Edit mode: a touch on a type icon drags the row down one place, then two rows ticked are grouped.
        tap(home, 0, R.id.ivArrange);
        RecyclerView list = home.findViewById(R.id.recycler);
        View icon = card(home, 0).findViewById(R.id.ivType);
        Rect at = new Rect();
        icon.getDrawingRect(at);
        list.offsetDescendantRectToMyCoords(icon, at);
        // A move of one and a half rows carries the first row past the second.
        float dy = card(home, 0).getHeight() * 1.5f;
        // Event times 0, 50 and 100 ms put the down, the two moves and the up in order.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at.centerX(), at.centerY(), 0));
        // The helper takes over with the first move and moves the row from the second.
        for (float step : new float[]{1, dy}) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, at.centerX(), at.centerY() + step, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, at.centerX(), at.centerY() + dy, 0));
        idle();
        // The dragged glove row and the Left row have swapped sort ids 0 and 1.
        assertEquals(0, stored(left.mac).getSortId());
        assertEquals(1, stored(glove.mac).getSortId());
        // Rows 0 and 1 are now Left and the glove; grouping gives both the same new id above 0.
        tap(home, 0, R.id.chkSelect);
        tap(home, 1, R.id.chkSelect);
        home.findViewById(R.id.tvGroup).performClick();
        long group = stored(glove.mac).getGroupId();
        assertTrue(group > 0);
        assertEquals(group, (long) stored(left.mac).getGroupId());

        // A second merge in the same visit makes a group of its own.
        tap(home, 1, R.id.ivArrange);
        tap(home, 2, R.id.chkSelect);
        tap(home, 3, R.id.chkSelect);
        home.findViewById(R.id.tvGroup).performClick();
        long second = stored("D2:00:00:00:00:15").getGroupId();
        assertTrue(second > 0 && second != group);
        assertEquals(second, (long) stored("D2:00:00:00:00:16").getGroupId());
        // Rows with a group's More button are group rows; two of the first three must be.
        int groups = 0;
        for (int i = 0; i < 3; i++) {
            groups += card(home, i).findViewById(R.id.llGC1More) != null ? 1 : 0;
        }
        assertEquals(2, groups);
    }

    @Test
    public void heatPauseTapPausesAHeaterThatReportsHeating() {
        HeaterStandIn heater = older("D2:00:00:00:00:04");
        storeDevice(heater.mac, "Glove", 1, 0, 0, 1);
        MainActivity home = homeWith(heater);
        // The home must see gear 2 in a report before the bar tap, so the tap sends gear 0 rather
        // than heat.
        heater.gear = 2;
        heater.report();
        serve(heater);

        bar(home).findViewById(R.id.ivStatu).performClick();
        serve(heater);
        assertEquals(0, heater.gear);
    }

    /** Taps a view on the row at this position, which the row must show. */
    private static void tap(MainActivity home, int position, int id) {
        View view = card(home, position).findViewById(id);
        assertTrue(view.isShown());
        view.performClick();
        idle();
    }

    @Test
    public void lowBatteryShowsAlarmDialogUntilConfirmed() {
        HeaterStandIn heater = older("D2:00:00:00:00:03");
        storeDevice(heater.mac, "Glove", 1, 0, 0, 1);
        homeWith(heater);
        assertNull(ShadowDialog.getLatestDialog());

        // Battery 15 in a report opens an AlarmDialog naming the device, with the low_battery
        // text.
        heater.battery = 15;
        heater.report();
        serve(heater);
        Dialog alarm = ShadowDialog.getLatestDialog();
        assertTrue(alarm instanceof AlarmDialog && alarm.isShowing());
        String shown = texts(alarm.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Glove") && shown.contains(app.getString(R.string.low_battery)));

        // Confirming closes the dialog and sets the row's alarm flag to 0.
        alarm.findViewById(R.id.llConfirm).performClick();
        assertFalse(alarm.isShowing());
        assertEquals(0, stored(heater.mac).getAlarmFlag());
        heater.report();
        serve(heater);
        // A further report opens no new dialog: the latest is still the one already confirmed.
        assertSame(alarm, ShadowDialog.getLatestDialog());
    }

    @Test
    public void drawerEntriesOpenTheirScreens() {
        MainActivity home = open(MainActivity.class);
        DrawerLayout drawer = home.findViewById(R.id.drawerLayout);
        // The menu button opens the drawer on the end side.
        home.findViewById(R.id.ivMenu).performClick();
        drawFrames(home);
        assertTrue(drawer.isDrawerOpen(Gravity.END));

        // Each drawer entry must start its own screen, followed one after another from the same
        // home.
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
        // A 1x1 bitmap is enough, as only the passing of frames matters; 60 frames 16 ms apart
        // cover 960 ms.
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
        // The newest frame the heater received; with none received, this fails on index -1.
        return heater.received.get(heater.received.size() - 1);
    }
}

