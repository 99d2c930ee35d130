/*
 * Runs the settings screen: sound and vibrate switches, the current language with a way to change
 * it, the app version, and the same side drawer menu as the other screens. initData loads the
 * stored "Sound", "Vibrate" and "cur_language" values into the views, and the switch listeners
 * write user changes straight back to shared preferences. Choosing a language opens
 * LanguageActivity for a result. If the returned name differs from the label, onActivityResult
 * saves it, calls BaseApplication.finishAllActivity and then I18NUtils.toRestartMainActvity. Menu
 * entries for other screens finish this one before starting their target.
 */
package com.ky.savior.setting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.ky.savior.R;
import com.ky.savior.base.BaseActivity;
import com.ky.savior.base.BaseApplication;
import com.ky.savior.bean.DaoSession;
import com.ky.savior.main.AddDeviceActivity;
import com.ky.savior.tools.I18NUtils;
import com.ky.savior.tools.SharedPreferencesUtils;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private String TAG = "SettingActivity";
    ImageView ivBack;
    ImageView ivMenu;
    private DrawerLayout drawerLayout;
    private RelativeLayout rlMenuLayoutLeft;
    LinearLayout llSettings;
    LinearLayout llSetupNewProduct;
    LinearLayout llUserGuide;
    LinearLayout llAccessories;
    LinearLayout llSupport;
    /**
     * 0 treats the drawer as closed and 1 as open; only onClick changes it.
     */
    int menuState = 0;

    Switch swSound;
    Switch swVibrate;
    TextView tvLanguage;
    LinearLayout llSelect;
    TextView tvVersion;
    TextView tvBuild;
    /**
     * Request code for LanguageActivity. That activity returns the same number as its result code,
     * but onActivityResult checks only the request code.
     */
    final int SELECT_LANGUAGE_CODE = 1001;

    private DaoSession daoSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        mContext = this;

        // Obtains the application's DaoSession once in onCreate, before the views are set up.
        daoSession = ((BaseApplication) getApplication()).getDaoInstant();

        initView();
        initData();
    }

    public void initView() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);

        ivMenu = (ImageView) findViewById(R.id.ivMenu);
        ivMenu.setOnClickListener(this);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        rlMenuLayoutLeft = (RelativeLayout) findViewById(R.id.rlMenuLayoutLeft);

        llSettings = (LinearLayout) findViewById(R.id.llSettings);
        llSettings.setOnClickListener(this);
        llSetupNewProduct = (LinearLayout) findViewById(R.id.llSetupNewProduct);
        llSetupNewProduct.setOnClickListener(this);
        llUserGuide = (LinearLayout) findViewById(R.id.llUserGuide);
        llUserGuide.setOnClickListener(this);
        llAccessories = (LinearLayout) findViewById(R.id.llAccessories);
        llAccessories.setOnClickListener(this);
        llSupport = (LinearLayout) findViewById(R.id.llSupport);
        llSupport.setOnClickListener(this);

        swSound = (Switch) findViewById(R.id.swSound);
        swSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (!buttonView.isPressed()) {  // 不是手动设置，是初始化时程序自动设置，不会触发Switch点击事件。
                    return;
                }

                // Checked stores 1 and unchecked stores 0. This is the same encoding
                // BatteryAlarmSettingActivity reads and writes under these keys, so both screens
                // stay in step.
                if (isChecked) {
                    Log.i(TAG, "开启Sound");
                    SharedPreferencesUtils.setParam(mContext, "Sound", 1);  //1代表打开设置
                } else {
                    Log.i(TAG, "关闭Sound");
                    SharedPreferencesUtils.setParam(mContext, "Sound", 0);
                }
            }
        });

        swVibrate = (Switch) findViewById(R.id.swVibrate);
        swVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!buttonView.isPressed()) {  // 不是手动设置，是初始化时程序自动设置，不会触发Switch点击事件。
                    return;
                }
                // The same encoding as the sound switch, with 1 for on. The isPressed guard above
                // keeps initData's setChecked calls from writing the values back.
                if (isChecked) {
                    Log.i(TAG, "开启Vibrate");
                    SharedPreferencesUtils.setParam(mContext, "Vibrate", 1);  //1代表打开设置
                } else {
                    Log.i(TAG, "关闭Vibrate");
                    SharedPreferencesUtils.setParam(mContext, "Vibrate", 0);
                }
            }
        });

        tvLanguage = (TextView) findViewById(R.id.tvLanguage);

        llSelect = (LinearLayout) findViewById(R.id.llSelect);
        llSelect.setOnClickListener(this);

        tvVersion = (TextView) findViewById(R.id.tvVersion);
        tvBuild = (TextView) findViewById(R.id.tvBuild);
    }

    public void initData() {
        ///获取sound的设置
        int sound = Integer.parseInt(SharedPreferencesUtils.getParam(mContext, "Sound", 0).toString());
        // Stored values are parsed from their string form with 0 as the default, so with nothing
        // stored both switches start off; only 1 counts as on.
        if (sound == 1) {
            swSound.setChecked(true);  //开启sound
        } else {
            swSound.setChecked(false);
        }
        //获取vibrate的设置
        int vibrate = Integer.parseInt(SharedPreferencesUtils.getParam(mContext, "Vibrate", 0).toString());

        if (vibrate == 1) {
            swVibrate.setChecked(true);  //开启vibrate
        } else {
            swVibrate.setChecked(false);
        }
        //获取语言的设置
        String language = SharedPreferencesUtils.getParam(mContext, "cur_language", "ENGLISH").toString();

        // Shows the stored name exactly as saved, for example "DEUTSCH". onActivityResult later
        // compares the returned name against this text to decide whether the language changed.
        tvLanguage.setText(language);

        // Shows the version name followed by the version code in parentheses. If the package
        // lookup fails, the name falls back to "" and the code to 0, giving "(0)".
        tvVersion.setText(getVersionName()+"("+getVersionCode()+")");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivMenu:
                // Toggles on menuState. From 0 it opens the drawer at the end edge; from 1 it
                // closes rlMenuLayoutLeft.
                if (menuState == 0) {
                    drawerLayout.openDrawer(Gravity.END);
                    menuState = 1;
                } else {
                    drawerLayout.closeDrawer(rlMenuLayoutLeft);
                    menuState = 0;
                }
                break;
            // The user is already on settings, so this entry only closes the drawer, and only if
            // the menu icon opened it.
            case R.id.llSettings:
                if (menuState == 1) {
                    drawerLayout.closeDrawer(rlMenuLayoutLeft);
                    menuState = 0;
                }
                break;
            // Finishing first keeps this screen off the back stack behind the target; the same
            // holds for the other navigation entries below.
            case R.id.llSetupNewProduct:
                finish();
                Intent intent1 = new Intent(SettingActivity.this, AddDeviceActivity.class);
                startActivity(intent1);
                break;
            case R.id.llUserGuide:
                finish();
                Intent intent2 = new Intent(SettingActivity.this, UserGuideActivity.class);
                startActivity(intent2);
                break;
            case R.id.llAccessories:
                finish();
                Intent intent3 = new Intent(SettingActivity.this, AccessoriesActivity.class);
                startActivity(intent3);
                break;
            case R.id.llSupport:
                finish();
                Intent intent4 = new Intent(SettingActivity.this, SupportActivity.class);
                startActivity(intent4);
                break;
            // Passes "setting" as fromAct, so LanguageActivity returns its choice as a result
            // instead of moving on to device setup.
            case R.id.llSelect: {
                Intent intent = new Intent(SettingActivity.this, LanguageActivity.class);
                intent.putExtra("fromAct", "setting");
                startActivityForResult(intent, SELECT_LANGUAGE_CODE);
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Example: the label shows "ENGLISH" and "DEUTSCH" comes back. The label and the
        // preference are updated, then the activities are finished and the restart runs. If
        // "ENGLISH" or an empty name comes back, nothing changes.
        if (requestCode == SELECT_LANGUAGE_CODE) {
            // A null data Intent or a missing "language" extra throws inside this block. The
            // exception is printed and the screen stays as it was.
            try {
                String lang = data.getStringExtra("language");
                if (lang.length() > 0) {
                    String curLang = tvLanguage.getText().toString().trim();
                    if (!curLang.equals(lang)) {
                        tvLanguage.setText(lang);
                        SharedPreferencesUtils.setParam(mContext, "cur_language", lang);

                        //需关闭所有已打开的Activity，并重新启动MainActivity
                        BaseApplication.getInstance().finishAllActivity();
                        // The order matters: open activities are finished before the restart, so
                        // none of them keeps showing the old language.
                        I18NUtils.toRestartMainActvity(this);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取当前应用的版本号
     */
    private int getVersionCode() {
        // Looks up this app's own package info and reads its versionCode field. It returns 0 if
        // the lookup throws NameNotFoundException.
        PackageManager pm = getPackageManager();
        PackageInfo packageInfo;
        int versionCode = 0;
        try {
            packageInfo = pm.getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取当前应用的版本名称
     */
    private String getVersionName() {
        // Does the same lookup as getVersionCode, returning versionName, or "" when the package is
        // not found.
        PackageManager pm = getPackageManager();
        PackageInfo packageInfo;
        String versionName = "";
        try {
            packageInfo = pm.getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
