/*
 * Clicks through the add-device start screen and its guide, checking with Robolectric's record of
 * started activities which screen each click launches; the guide itself is opened from the intent
 * the start screen actually sent.
 */
package com.ky.savior;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ky.savior.main.AddDeviceActivity;
import com.ky.savior.main.AddDeviceGuideActivity;
import com.ky.savior.main.MainActivity;
import com.ky.savior.main.SearchDeviceActivity;

import org.junit.Test;

/** Job 3: the add-device start and guide screens lead on to the guide, the main screen and the search. */
public class AddDeviceTest extends AppTest {

    @Test
    public void addSkipAndNextOpenTheirScreens() {
        AddDeviceActivity add = open(AddDeviceActivity.class);
        add.findViewById(R.id.tvSkip).performClick();
        assertStarted(add, MainActivity.class);

        add.findViewById(R.id.ivAdd).performClick();
        AddDeviceGuideActivity guide = follow(add, AddDeviceGuideActivity.class);
        guide.findViewById(R.id.llNext).performClick();
        assertStarted(guide, SearchDeviceActivity.class);
    }

    /**
     * getNextStartedActivity takes the intent off the queue, so the skip check consumes
     * MainActivity and follow() then sees the guide; a missing launch compares as null and fails
     * the assertion rather than throwing.
     */
    private static void assertStarted(Activity from, Class<?> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next == null ? null : next.getComponent().getClassName());
    }
}
