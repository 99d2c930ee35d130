/*
 * Drives the search screen reached from the add-device guide. HeaterStandIn objects advertise
 * before or after the screen opens, and the tests check the row count and row texts. A tap plus
 * serve(...) must connect the device, close the dialog and start SelectProductActivity with the
 * MAC under "addsStr". The tests also cover which devices are left out, when the "companyCode"
 * preference is written or kept, deselecting a row, a rescan after Bluetooth goes off and on, and
 * SearchDeviceAdapter bound on its own.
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
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ky.savior.adapter.SearchDeviceAdapter;
import com.ky.savior.main.AddDeviceGuideActivity;
import com.ky.savior.main.SearchDeviceActivity;
import com.ky.savior.main.SelectProductActivity;
import com.ky.savior.stand.HeaterStandIn;
import com.ky.savior.tools.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Job 4: the search lists new stand-ins, a tap connects one and offers the product choice. */
public class SearchDeviceTest extends AppTest {

    /** The search as the add-device guide opens it. */
    private SearchDeviceActivity openSearch() {
        // The search is reached through the guide's next button rather than opened directly, so it
        // starts with whatever the guide puts in its intent.
        AddDeviceGuideActivity guide = open(AddDeviceGuideActivity.class);
        guide.findViewById(R.id.llNext).performClick();
        return follow(guide, SearchDeviceActivity.class);
    }

    /**
     * Counts through the adapter, not the laid-out children, so rows that are not on screen are
     * counted too.
     */
    private static int found(SearchDeviceActivity search) {
        return ((RecyclerView) search.findViewById(R.id.recycler)).getAdapter().getItemCount();
    }

    private static void tap(SearchDeviceActivity search, int position) {
        // The click goes to the rlDevice view inside the row rather than the row itself; idle()
        // then runs the main-looper work the click posted before the caller asserts.
        card(search, position).findViewById(R.id.rlDevice).performClick();
        idle();
    }

    @Test
    public void tappedStandInIsConnectedAndOfferedForItsProduct() {
        HeaterStandIn heater = new HeaterStandIn("A4:C1:38:40:00:01", "HZMB");
        heater.advertise();
        SearchDeviceActivity search = openSearch();
        // The sum check passes any background whose red, green and blue add up to less than 600.
        // Pure white gives 255 × 3 = 765 and fails, while a mid grey gives 128 × 3 = 384 and
        // passes.
        int wave = ((ColorDrawable) search.findViewById(R.id.wave_view).getBackground()).getColor();
        assertTrue("the white wave needs a coloured ground", Color.red(wave) + Color.green(wave) + Color.blue(wave) < 600);
        assertEquals(1, found(search));
        assertTrue(texts(card(search, 0)).contains(heater.mac));

        tap(search, 0);
        // The dialog is still open after the tap, so the tap alone does not finish connecting;
        // only after serve(heater) must it be closed.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        serve(heater);
        assertTrue(heater.isConnected());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(SelectProductActivity.class.getName(), next.getComponent().getClassName());
        // Only the tapped device goes on to the product screen, as a one-element String array
        // under "addsStr", the same key SelectProductTest fills when it opens that screen.
        assertArrayEquals(new String[]{heater.mac}, next.getStringArrayExtra("addsStr"));
        // With no device and no code stored beforehand, the second HeaterStandIn argument "HZMB"
        // ends up as the "companyCode" preference.
        assertEquals("HZMB", SharedPreferencesUtils.getParam(app, "companyCode", ""));
    }

    @Test
    public void storedAndNamelessDevicesAreNotListedAndTheCompanyCodeStaysOnceADeviceIsStored() {
        HeaterStandIn stored = new HeaterStandIn("A4:C1:38:40:00:02");
        HeaterStandIn nameless = new HeaterStandIn("A4:C1:38:40:00:03", null);
        HeaterStandIn fresh = new HeaterStandIn("A4:C1:38:40:00:04", "HZMB");
        // stored is already in the database and nameless advertises with a null second argument;
        // neither may be listed, so the single row must be fresh.
        storeDevice(stored.mac, "SAVIOR", 3, 0, 0, 1);
        // Unlike the first test, a device is stored here, so the code written beforehand must
        // survive the new connection instead of becoming "HZMB".
        SharedPreferencesUtils.setParam(app, "companyCode", "SNOW DEER");
        stored.advertise();
        nameless.advertise();
        fresh.advertise();
        SearchDeviceActivity search = openSearch();
        assertEquals(1, found(search));
        assertTrue(texts(card(search, 0)).contains(fresh.mac));

        tap(search, 0);
        serve(fresh);
        assertArrayEquals(new String[]{fresh.mac}, shadowOf(search).getNextStartedActivity().getStringArrayExtra("addsStr"));
        assertEquals("SNOW DEER", SharedPreferencesUtils.getParam(app, "companyCode", ""));
    }

    @Test
    public void tappingTheSelectedRowAgainDeselectsItUntilADeviceIsConnected() {
        HeaterStandIn heater = new HeaterStandIn("A4:C1:38:40:00:05");
        heater.advertise();
        SearchDeviceActivity search = openSearch();
        tap(search, 0);
        // The first tap selects the row, making the check visible, and shows no toast.
        assertEquals(View.VISIBLE, card(search, 0).findViewById(R.id.ivSelect).getVisibility());
        assertNull(ShadowToast.getTextOfLatestToast());

        tap(search, 0);
        // A second tap on the already selected row clears its check and shows the
        // tip_select_device toast.
        assertEquals(app.getString(R.string.tip_select_device), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, card(search, 0).findViewById(R.id.ivSelect).getVisibility());

        // Selected again and connected: from then on a tap changes nothing.
        tap(search, 0);
        serve(heater);
        // Toasts are cleared here so the null check below fails only if the tap after connecting
        // shows a new toast.
        ShadowToast.reset();
        tap(search, 0);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, card(search, 0).findViewById(R.id.ivSelect).getVisibility());
    }

    @Test
    public void aStoredHeaterReconnectingMeanwhileLeavesTheNewOneToConnect() {
        HeaterStandIn stored = new HeaterStandIn("A4:C1:38:40:00:09");
        HeaterStandIn fresh = new HeaterStandIn("A4:C1:38:40:00:0A", "HZMB");
        storeDevice(stored.mac, "SAVIOR", 3, 0, 0, 1);
        fresh.advertise();
        SearchDeviceActivity search = openSearch();
        // The stored heater reconnects while the search is already on screen; tapping row 0 must
        // still connect fresh and pass on only its MAC.
        reconnect(stored);

        tap(search, 0);
        serve(fresh);
        assertTrue(fresh.isConnected());
        assertArrayEquals(new String[]{fresh.mac}, shadowOf(search).getNextStartedActivity().getStringArrayExtra("addsStr"));
    }

    @Test
    public void bluetoothSwitchedOffAndOnAgainScansAgain() {
        // The heater starts advertising only after the search has opened, so the one row at the
        // end is expected to come from the scan that follows Bluetooth going off and on.
        SearchDeviceActivity search = openSearch();
        HeaterStandIn heater = new HeaterStandIn("A4:C1:38:40:00:06", "HZMB");
        heater.advertise();
        switchBluetooth(false);
        switchBluetooth(true);
        assertEquals(1, found(search));
    }

    /** What Android does when the user switches Bluetooth: the adapter's state, then the broadcast. */
    private void switchBluetooth(boolean on) {
        // The shadow adapter's state is set before the broadcast so any receiver that reads the
        // adapter on ACTION_STATE_CHANGED sees the new state; idle() then lets that receiver's
        // work run.
        shadowOf(adapter()).setEnabled(on);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF));
        idle();
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void deviceStringRowsShowTheCheckOnlyOnTheSelectedOne() {
        // The adapter is built on a plain list of two MAC strings, outside any activity.
        SearchDeviceAdapter devices = new SearchDeviceAdapter(app, Arrays.asList("A4:C1:38:40:00:07", "A4:C1:38:40:00:08"));
        devices.setSelectedPosition(1);
        // The raw RecyclerView.Adapter type lets the test call the final createViewHolder and
        // bindViewHolder on a plain ViewHolder; these call the adapter's own onCreateViewHolder
        // and onBindViewHolder.
        RecyclerView.Adapter rows = devices;
        for (int position = 0; position < 2; position++) {
            // The FrameLayout is only the parent for inflating the row, with view type 0. Because
            // position 1 was selected, row 0 must show GONE and row 1 VISIBLE.
            RecyclerView.ViewHolder row = rows.createViewHolder(new FrameLayout(app), 0);
            rows.bindViewHolder(row, position);
            assertEquals(position == 1 ? View.VISIBLE : View.GONE, row.itemView.findViewById(R.id.ivSelect).getVisibility());
        }
    }
}
