/*
 * Tests of LanguageActivity in its two uses, told apart by the fromAct extra. With "start", the
 * pick is stored under cur_language and leads to AddDeviceGuideActivity. With "setting", the
 * picker returns the pick as its result, and the home stores it and restarts itself in a new,
 * cleared task, unless the pick matches the language in use or no data comes back. Strings are
 * compared with those read through a context set to the given locale, so the checks need no
 * translation written into the test.
 */
package com.ky.savior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import androidx.recyclerview.widget.RecyclerView;

import com.ky.savior.adapter.LanguageAdapter;
import com.ky.savior.fragment.DeviceSettingFragment;
import com.ky.savior.main.AddDeviceGuideActivity;
import com.ky.savior.main.MainListActivity;
import com.ky.savior.setting.LanguageActivity;
import com.ky.savior.tools.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Locale;

/** Job 2 / issue 6: picking the language on first run and from the settings tab. */
public class LanguageTest extends AppTest {

    /**
     * Adapter positions of these languages in the picker's list; the first test shows row 4 stored
     * as DEUTSCH.
     */
    private static final int DEUTSCH = 4;
    private static final int ENGLISH = 1;

    @Test
    public void firstRunPickShowsGuideInGerman() {
        LanguageActivity language = open(LanguageActivity.class,
                new Intent(app, LanguageActivity.class).putExtra("fromAct", "start"));
        pick(language, DEUTSCH);
        language.findViewById(R.id.llNext).performClick();

        assertEquals("DEUTSCH", storedLanguage());
        AddDeviceGuideActivity guide = follow(language, AddDeviceGuideActivity.class);
        assertEquals(in(Locale.GERMAN, R.string.add_device_boot), text(guide, R.id.tvTitle));
        // Makes sure the guide title differs between the two languages; otherwise the check above
        // would pass in English too.
        assertNotEquals(in(Locale.ENGLISH, R.string.add_device_boot), in(Locale.GERMAN, R.string.add_device_boot));
    }

    @Test
    public void settingsTabPickRestartsHomeInNewLanguage() {
        MainListActivity home = open(MainListActivity.class);
        home.findViewById(R.id.rlSetting).performClick();
        idle();
        // The picker is started from the home activity, which hosts the settings tab.
        ShadowActivity.IntentForResult request = openPicker(home);
        LanguageActivity language = open(LanguageActivity.class, request.intent);
        pick(language, DEUTSCH);
        language.findViewById(R.id.llNext).performClick();

        // the pick goes back to the settings tab as the result
        ShadowActivity picked = shadowOf(language);
        assertTrue(language.isFinishing());
        assertEquals("DEUTSCH", picked.getResultIntent().getStringExtra("language"));
        // Robolectric does not deliver a finished activity's result on its own, so the picker's
        // code and data are handed to the home through its shadow, against the original request.
        shadowOf(home).receiveResult(request.intent, picked.getResultCode(), picked.getResultIntent());
        idle();

        assertEquals("DEUTSCH", storedLanguage());
        Intent restart = shadowOf(home).getNextStartedActivity();
        assertEquals(MainListActivity.class.getName(), restart.getComponent().getClassName());
        // Only these two flags are masked out, so other flags on the intent do not matter;
        // together they make the restarted home the only screen of a fresh task.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(flags, restart.getFlags() & flags);
        assertTrue(home.isFinishing());

        MainListActivity restarted = open(MainListActivity.class, restart);
        restarted.findViewById(R.id.rlSetting).performClick();
        idle();
        String shown = texts(page(restarted, DeviceSettingFragment.class));
        // Three labels of the settings tab must now read in German.
        for (int id : new int[] {R.string.temp_unit, R.string.battery_setting_title, R.string.select_language}) {
            assertTrue(shown, shown.contains(in(Locale.GERMAN, id)));
        }
    }

    @Test
    public void settingsTabKeepsLanguageWhenPickUnchangedOrCancelled() {
        // Stored first, so picking ENGLISH below is a pick of the language already in use.
        SharedPreferencesUtils.setParam(app, "cur_language", "ENGLISH"); // the language in use
        MainListActivity home = open(MainListActivity.class);
        home.findViewById(R.id.rlSetting).performClick();
        idle();

        // picking the language already in use
        ShadowActivity.IntentForResult request = openPicker(home);
        LanguageActivity language = open(LanguageActivity.class, request.intent);
        pick(language, ENGLISH);
        language.findViewById(R.id.llNext).performClick();
        shadowOf(home).receiveResult(request.intent, shadowOf(language).getResultCode(),
                shadowOf(language).getResultIntent());
        idle();
        // An unchanged pick starts no restart.
        assertNull(shadowOf(home).getNextStartedActivity());

        // leaving the picker with the system back: no result data
        request = openPicker(home);
        // The system back finishes the picker with RESULT_CANCELED and null data, which must
        // neither restart the home nor change the stored language.
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("ENGLISH", storedLanguage());
    }

    @Test
    public void adapterShowsTheListGivenToSetData() {
        LanguageAdapter adapter = new LanguageAdapter(app, Arrays.asList("ENGLISH"));
        // After setData the adapter counts the new list of two, not the list it was built with.
        adapter.setData(Arrays.asList("ENGLISH", "DEUTSCH"));
        assertEquals(2, adapter.getItemCount());
    }

    /** Taps the settings tab's language row; the picker must be asked for a result. */
    private static ShadowActivity.IntentForResult openPicker(MainListActivity home) {
        page(home, DeviceSettingFragment.class).findViewById(R.id.rlLanguageSettings).performClick();
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        // "setting" marks the picker as opened from the settings tab rather than at first run.
        assertEquals("setting", request.intent.getStringExtra("fromAct"));
        shadowOf(home).getNextStartedActivity(); // the same start, also listed among the plain ones
        return request;
    }

    private static void pick(LanguageActivity language, int row) {
        RecyclerView recycler = language.findViewById(R.id.recycler);
        // findViewHolderForAdapterPosition gives a holder only for a row that is laid out, so the
        // picked row must be on screen.
        recycler.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.rlLanguage).performClick();
        idle();
    }

    private String storedLanguage() {
        return SharedPreferencesUtils.getParam(app, "cur_language", "").toString();
    }

    /** The string as the resources for that language have it. */
    private String in(Locale locale, int id) {
        // A copy of the app's configuration with only the locale changed, so the new context reads
        // that language's resources.
        Configuration config = new Configuration(app.getResources().getConfiguration());
        config.setLocale(locale);
        return app.createConfigurationContext(config).getString(id);
    }
}
