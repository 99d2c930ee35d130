/*
 * Opens the battery alarm settings with Vibrate stored as 1 and Sound unset, then taps each switch
 * icon and checks that its label, switch image and stored value always change together.
 */
package com.ky.savior;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import com.ky.savior.setting.BatteryAlarmSettingActivity;
import com.ky.savior.tools.SharedPreferencesUtils;

import org.junit.Test;

/** Job 10: the battery alarm's sound and vibrate toggles. */
public class BatteryAlarmSettingTest extends AppTest {

    /**
     * The Integer default of -1 makes getParam read the key as an int, returning -1 only when
     * nothing was written; it compares equal to the int expected through autoboxing.
     */
    private static void assertToggle(BatteryAlarmSettingActivity screen, int label, int icon,
                                     String key, String shown, int iconRes, int stored) {
        assertEquals(shown, ((TextView) screen.findViewById(label)).getText().toString());
        assertEquals(iconRes, shadowOf(((ImageView) screen.findViewById(icon)).getDrawable()).getCreatedFromResId());
        assertEquals(stored, SharedPreferencesUtils.getParam(screen, key, -1));
    }

    @Test
    public void togglesFlipLabelIconAndStoredValue() {
        SharedPreferencesUtils.setParam(app, "Vibrate", 1);
        BatteryAlarmSettingActivity screen = open(BatteryAlarmSettingActivity.class);
        // Sound has no stored value yet, so only its label is checked; its stored value would
        // still read as the -1 default.
        assertEquals("Off", ((TextView) screen.findViewById(R.id.tvSound)).getText().toString());
        assertToggle(screen, R.id.tvVibrate, R.id.ivChangeVibrate, "Vibrate", "On", R.mipmap.switch_on, 1);

        // Each tap flips one toggle, between 1 with "On" and switch_on and 0 with "Off" and
        // switch_off.
        screen.findViewById(R.id.ivChangeSound).performClick();
        assertToggle(screen, R.id.tvSound, R.id.ivChangeSound, "Sound", "On", R.mipmap.switch_on, 1);
        screen.findViewById(R.id.ivChangeVibrate).performClick();
        assertToggle(screen, R.id.tvVibrate, R.id.ivChangeVibrate, "Vibrate", "Off", R.mipmap.switch_off, 0);
        screen.findViewById(R.id.ivChangeSound).performClick();
        assertToggle(screen, R.id.tvSound, R.id.ivChangeSound, "Sound", "Off", R.mipmap.switch_off, 0);
    }
}
