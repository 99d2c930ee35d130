/*
 * Tests of MainListActivity's home: three fragment pages in one ViewPager, switched from the
 * bottom bar, with the lit tab told apart by its icon's color filter. They also cover the back
 * press, which only finishes when repeated within a time window, and the application's list of
 * open activities. Time is moved with the main looper's idleFor.
 */
package com.ky.savior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.ColorFilter;
import android.os.Looper;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.ky.savior.base.BaseApplication;
import com.ky.savior.fragment.DeviceCustomerFragment;
import com.ky.savior.fragment.DeviceListFragment;
import com.ky.savior.fragment.DeviceSettingFragment;
import com.ky.savior.main.MainListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Job 6: the home with its three tabs, the bottom bar and the double back to exit. MainListActivity is
 * instrumented so that its System.currentTimeMillis follows Robolectric's clock.
 */
@Config(instrumentedPackages = "com.ky.savior.main")
public class HomeTest extends AppTest {

    @Test
    public void showsThreeTabsAndSwitchesFromBottomBar() {
        MainListActivity home = open(MainListActivity.class);
        ViewPager pager = home.findViewById(R.id.home_fragment_container);
        page(home, DeviceListFragment.class); // each page is there, or page() fails
        page(home, DeviceCustomerFragment.class);
        page(home, DeviceSettingFragment.class);
        assertEquals(0, pager.getCurrentItem());
        // only the current tab is lit
        ColorFilter normal = ((ImageView) home.findViewById(R.id.ivSetting)).getColorFilter();
        assertEquals(normal, ((ImageView) home.findViewById(R.id.ivCustomer)).getColorFilter());
        assertNotEquals(normal, ((ImageView) home.findViewById(R.id.ivMyDevice)).getColorFilter());

        // Bottom bar to page: customer 1, setting 2, my device 0.
        home.findViewById(R.id.rlCustomer).performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        home.findViewById(R.id.rlSetting).performClick();
        idle();
        assertEquals(2, pager.getCurrentItem());
        home.findViewById(R.id.rlMyDevice).performClick();
        idle();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void backTwiceWithinThreeSecondsExits() {
        MainListActivity home = open(MainListActivity.class);
        String exitHint = home.getString(R.string.exit_app);
        // Robolectric's clock starts near 0, where a real one never is: move it past the 3 s window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        // The first press, at 4 s, shows the exit hint and does not finish.
        assertEquals(exitHint, back(home));
        assertFalse(home.isFinishing());

        // 3.1 s later is past the window, so the press counts as a first press again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(exitHint, back(home));
        assertFalse(home.isFinishing());

        // 2.9 s later is inside the window, so this second press finishes without a toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(back(home));
        assertTrue(home.isFinishing());
    }

    @Test
    public void closedScreenLeavesTheListThatExitFinishes() {
        ActivityController<MainListActivity> home = Robolectric.buildActivity(MainListActivity.class).setup();
        // Setting up adds the activity to the application's list, and destroying removes it.
        assertTrue(BaseApplication.getInstance().existAct(home.get()));
        home.pause().stop().destroy();
        assertFalse(BaseApplication.getInstance().existAct(home.get()));
    }

    /** Presses back and returns the toast it showed, if any. */
    private static String back(MainListActivity home) {
        // Clears earlier toasts so that a press which shows none returns null.
        ShadowToast.reset();
        home.onBackPressed();
        return ShadowToast.getTextOfLatestToast();
    }
}
