/*
 * Opens StartActivity and idles the main looper for 2.1 seconds so its delayed work runs. It then
 * checks which screen is started: LanguageActivity when the database holds no device,
 * MainListActivity when one is stored.
 */
package com.ky.savior;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ky.savior.main.MainListActivity;
import com.ky.savior.main.StartActivity;
import com.ky.savior.setting.LanguageActivity;

import org.junit.Test;

import java.time.Duration;

/** Job 1: the splash fades in, then opens the language choice or the home. */
public class StartActivityTest extends AppTest {

    @Test
    public void emptyDatabaseOpensLanguageChoiceFromStart() {
        StartActivity splash = open(StartActivity.class);
        // idleFor advances the main looper's clock by 2100 ms and runs every message due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        LanguageActivity language = follow(splash, LanguageActivity.class);
        // The language screen learns it was opened from the splash through the "fromAct" extra
        // "start".
        assertEquals("start", language.getIntent().getStringExtra("fromAct"));
    }

    @Test
    public void storedDeviceOpensHome() {
        storeDevice("11:22:33:44:55:66", "Hat", 3, 0, 0, 1);
        StartActivity splash = open(StartActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        follow(splash, MainListActivity.class);
    }
}
