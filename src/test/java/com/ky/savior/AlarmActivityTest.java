/*
 * Opens the alarm screen with a title and content extra and checks its text, its vibration and its
 * looping sound, which a confirm click stops and releases; with Sound and Vibrate stored as 0,
 * neither starts.
 */
package com.ky.savior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Vibrator;

import com.ky.savior.main.AlarmActivity;
import com.ky.savior.tools.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowVibrator;

import java.lang.reflect.Field;

/** Job 11: the low-battery alarm screen. */
public class AlarmActivityTest extends AppTest {

    private AlarmActivity openAlarm() {
        Intent intent = new Intent(app, AlarmActivity.class)
                .putExtra("title", "Low battery").putExtra("content", "Left glove: 15%");
        return open(AlarmActivity.class, intent);
    }

    private ShadowVibrator vibrator() {
        return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
    }

    /** The screen's alarm sound; the pool is private and nulled once released. */
    private static SoundPool pool(AlarmActivity alarm) throws ReflectiveOperationException {
        Field field = AlarmActivity.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        return (SoundPool) field.get(alarm);
    }

    @Test
    public void showsAlarmLoopsSoundAndVibrationUntilConfirmed() throws Exception {
        AlarmActivity alarm = openAlarm();
        String shown = texts(alarm);
        assertTrue(shown, shown.contains("Low battery") && shown.contains("Left glove: 15%"));
        assertTrue(vibrator().isVibrating());
        // A repeat index of 0 restarts the vibration pattern from its first entry, so it runs
        // until cancelled.
        assertEquals(0, vibrator().getRepeat());
        SoundPool sound = pool(alarm);
        // Playback is checked only after the pool reports the sound loaded, since a sound cannot
        // play before then.
        shadowOf(sound).notifyResourceLoaded(R.raw.h, true);
        assertTrue(shadowOf(sound).wasResourcePlayed(R.raw.h));
        // A loop count of -1 on SoundPool.play repeats the sound endlessly.
        assertEquals(-1, shadowOf(sound).getResourcePlaybacks(R.raw.h).get(0).loop);

        alarm.findViewById(R.id.llConfirm).performClick();
        assertTrue(alarm.isFinishing());
        assertFalse(vibrator().isVibrating());
        // A null field after confirming shows the pool was released, not only paused.
        assertNull(pool(alarm));
    }

    @Test
    public void soundAndVibrationSwitchedOffStaySilent() throws Exception {
        // Both are stored as Integer 0 before the screen is built, so they are already in place
        // when it starts.
        SharedPreferencesUtils.setParam(app, "Sound", 0);
        SharedPreferencesUtils.setParam(app, "Vibrate", 0);
        AlarmActivity alarm = openAlarm();
        assertTrue(texts(alarm).contains("Low battery"));
        assertFalse(vibrator().isVibrating());
        // No pool at all means the sound was never set up, not just muted.
        assertNull(pool(alarm));
    }
}
