/*
 * Opens MainListActivity, switches it to the settings tab (pager page 2) and checks what that tab
 * shows and starts. This covers the temperature unit toggle, stored as "TempUnit" and honoured by
 * DeviceActivity, plus the version line and the battery alarm and user guide screens. It also
 * checks the language screen, whose result restarts the home.
 */
package com.ky.savior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ky.savior.base.BaseApplication;
import com.ky.savior.bean.DeviceBean;
import com.ky.savior.device.DeviceActivity;
import com.ky.savior.main.MainListActivity;
import com.ky.savior.setting.BatteryAlarmSettingActivity;
import com.ky.savior.setting.LanguageActivity;
import com.ky.savior.setting.UserGuideActivity;
import com.ky.savior.tools.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Job 9: the home screen's settings tab. */
public class SettingsTabTest extends AppTest {

    private static final String MAC = "AA:BB:CC:DD:EE:01";

    /**
     * The tab click's page change is posted, so idle() runs it; asserting page 2 makes a wrong tab
     * fail here rather than in a later lookup.
     */
    private MainListActivity openSettingsTab() {
        MainListActivity home = open(MainListActivity.class);
        home.findViewById(R.id.rlSetting).performClick();
        idle();
        assertEquals(2, home.mFragmentContainer.getCurrentItem());
        return home;
    }

    @Test
    public void unitToggleStoresFahrenheitAndDeviceScreenShowsIt() {
        // A hat stored with current 40 and set 45, in Celsius, for DeviceActivity to show.
        DeviceBean bean = new DeviceBean();
        bean.setDeviceMac(MAC);
        bean.setDeviceName("Hat");
        bean.setDeviceType(3);
        bean.setGroupId(0L);
        bean.setNtcType(1);
        bean.setCurrentTemp(40);
        bean.setSetTemp(45);
        BaseApplication.getInstance().getDaoInstant().getDeviceBeanDao().insert(bean);
        MainListActivity home = openSettingsTab();
        ImageView unit = home.findViewById(R.id.ivTempUnit);
        // With no TempUnit stored, the icon starts as Celsius.
        assertEquals(R.mipmap.temp_c, shadowOf(unit.getDrawable()).getCreatedFromResId());

        unit.performClick();
        // The toggle stores the unit symbol itself, "℉", and the icon follows it.
        assertEquals("℉", SharedPreferencesUtils.getParam(app, "TempUnit", ""));
        assertEquals(R.mipmap.temp_f, shadowOf(unit.getDrawable()).getCreatedFromResId());
        // DeviceActivity is opened anew after each toggle, so each check sees the unit as stored
        // when the screen is created.
        Intent intent = new Intent(app, DeviceActivity.class).putExtra("DeviceMac", MAC).putExtra("DeviceType", 3);
        DeviceActivity device = open(DeviceActivity.class, intent);
        // The stored Celsius values are converted: 40 × 9 / 5 + 32 = 104 and 45 × 9 / 5 + 32 =
        // 113.
        assertEquals("104℉", text(device, R.id.tvCurrentTemp));
        assertEquals("113℉", text(device, R.id.tvSetCurrentTemp));

        // A second toggle stores "℃" again, and the device screen then shows the stored values
        // unconverted.
        unit.performClick();
        assertEquals("℃", SharedPreferencesUtils.getParam(app, "TempUnit", ""));
        assertEquals(R.mipmap.temp_c, shadowOf(unit.getDrawable()).getCreatedFromResId());
        device = open(DeviceActivity.class, intent);
        assertEquals("40℃", text(device, R.id.tvCurrentTemp));
        assertEquals("45℃", text(device, R.id.tvSetCurrentTemp));
    }

    @Test
    public void tabShowsVersionAndOpensBatteryAlarmSettingsAndUserGuide() {
        MainListActivity home = openSettingsTab();
        String version = text(home, R.id.tvAppVersion);
        // The actual version text is passed as the failure message, so a mismatch shows what the
        // tab displayed.
        assertTrue(version, version.contains(BuildConfig.VERSION_NAME));
        home.findViewById(R.id.rlBatteryAlarm).performClick();
        follow(home, BatteryAlarmSettingActivity.class);
        home.findViewById(R.id.rlUserManual).performClick();
        follow(home, UserGuideActivity.class);
    }

    @Test
    public void englishPickedWhileNoLanguageIsStoredRestartsTheHome() {
        MainListActivity home = openSettingsTab();
        home.findViewById(R.id.rlLanguageSettings).performClick();
        // The language screen is started for a result; the request is kept so its result can be
        // replayed to the home.
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        // Draining the plain start queue here means the getNextStartedActivity call further down
        // returns the restart, not this start.
        shadowOf(home).getNextStartedActivity(); // the same start
        LanguageActivity language = open(LanguageActivity.class, request.intent);
        RecyclerView rows = language.findViewById(R.id.recycler); // row 1: ENGLISH
        // Tapping rlLanguage in row 1 picks English, and llNext then sets the activity result.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rlLanguage).performClick();
        language.findViewById(R.id.llNext).performClick();
        // receiveResult hands LanguageActivity's result code and intent to the home, as Android
        // does when a screen started for a result finishes.
        shadowOf(home).receiveResult(request.intent, shadowOf(language).getResultCode(), shadowOf(language).getResultIntent());
        idle();
        // With no cur_language stored beforehand, picking English stores "ENGLISH" and the home
        // starts itself again.
        assertEquals("ENGLISH", SharedPreferencesUtils.getParam(app, "cur_language", ""));
        Intent restart = shadowOf(home).getNextStartedActivity();
        assertEquals(MainListActivity.class.getName(), restart.getComponent().getClassName());
    }
}
