/*
 * Checks SettingActivity's two switches against the "Sound" and "Vibrate" preferences. It then
 * walks the drawer entries to the screens they start, including the support screen's web page and
 * its way back to settings.
 */
package com.ky.savior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.Switch;

import com.ky.savior.main.AddDeviceActivity;
import com.ky.savior.setting.AccessoriesActivity;
import com.ky.savior.setting.SettingActivity;
import com.ky.savior.setting.SupportActivity;
import com.ky.savior.setting.UserGuideActivity;
import com.ky.savior.tools.SharedPreferencesUtils;

import org.junit.Test;

/** Job 16: the app settings screen and the screens of its drawer menu. */
public class SettingActivityTest extends AppTest {

    /** A tap: the switch is pressed while it toggles, as the app's listeners require. */
    private static void tap(Switch view) {
        view.setPressed(true);
        view.performClick();
        view.setPressed(false);
    }

    @Test
    public void switchesStoreSoundAndVibrate() {
        // Vibrate is preset to 1 and shows checked. Sound has nothing stored, so the switch is off
        // and getParam still returns the default -1, meaning opening the screen writes nothing.
        SharedPreferencesUtils.setParam(app, "Vibrate", 1);
        SettingActivity screen = open(SettingActivity.class);
        Switch sound = screen.findViewById(R.id.swSound);
        Switch vibrate = screen.findViewById(R.id.swVibrate);
        assertFalse(sound.isChecked());
        assertTrue(vibrate.isChecked());
        assertEquals(-1, SharedPreferencesUtils.getParam(app, "Sound", -1));

        // Each tap stores the switch's new state as 1 for on and 0 for off: sound goes to 1,
        // vibrate goes to 0, then sound goes back to 0.
        tap(sound);
        assertEquals(1, SharedPreferencesUtils.getParam(app, "Sound", -1));
        tap(vibrate);
        assertEquals(0, SharedPreferencesUtils.getParam(app, "Vibrate", -1));
        tap(sound);
        assertEquals(0, SharedPreferencesUtils.getParam(app, "Sound", -1));
    }

    @Test
    public void drawerEntriesOpenTheirScreens() {
        SettingActivity screen = open(SettingActivity.class);
        // The entry for the screen already open starts nothing and leaves it open.
        screen.findViewById(R.id.llSettings).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());

        // Setting up a new product finishes settings as it starts AddDeviceActivity; the remaining
        // entries are checked only for the screen they start.
        screen.findViewById(R.id.llSetupNewProduct).performClick();
        assertTrue(screen.isFinishing());
        follow(screen, AddDeviceActivity.class);
        screen.findViewById(R.id.llUserGuide).performClick();
        follow(screen, UserGuideActivity.class);
        screen.findViewById(R.id.llAccessories).performClick();
        follow(screen, AccessoriesActivity.class);
        screen.findViewById(R.id.llSupport).performClick();
        SupportActivity support = follow(screen, SupportActivity.class);
        WebView page = support.findViewById(R.id.webView);
        // The support screen's WebView must have loaded the expected page.
        assertEquals("https://www.vendor.example/", shadowOf(page).getLastLoadedUrl());

        // Support's own settings entry finishes the support screen and returns to SettingActivity.
        support.findViewById(R.id.llSettings).performClick();
        assertTrue(support.isFinishing());
        follow(support, SettingActivity.class);
    }
}
