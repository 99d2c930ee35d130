/*
 * Settings tab that shows a temperature-unit toggle and the app version, with rows that open the
 * battery-alarm, language and user-guide screens. onCreateView applies the stored locale, inflates
 * the layout, binds views in initView and then fills them in initData. initData loads the saved
 * unit and language into fields that onClick and onActivityResult later compare against. The unit
 * is kept in shared preferences as the string ℃ or ℉. Choosing a different language saves it,
 * finishes all activities and restarts the main activity so the screens come back with the new
 * locale.
 */
package com.ky.savior.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ky.savior.R;
import com.ky.savior.base.BaseApplication;
import com.ky.savior.setting.BatteryAlarmSettingActivity;
import com.ky.savior.setting.LanguageActivity;
import com.ky.savior.setting.UserGuideActivity;
import com.ky.savior.tools.I18NUtils;
import com.ky.savior.tools.SharedPreferencesUtils;
import com.yariksoffice.lingver.Lingver;

public class DeviceSettingFragment extends Fragment implements View.OnClickListener{
    private String TAG = "DeviceSettingFragment";
    private Context mContext;

    private View view;

    ImageView ivTempUnit;
    RelativeLayout rlBatteryAlarm;
    RelativeLayout rlLanguageSettings;
    RelativeLayout rlUserManual;
    TextView tvAppVersion;


    //温度单位
    String unit="℃";

    Activity mActivity;

    /**
     * Overwritten by initData from the "cur_language" preference before any language result can
     * arrive.
     */
    String language="ENGLISH";//默认语言
    /**
     * Request code passed to startActivityForResult; onActivityResult acts only on results
     * carrying this code.
     */
    final int SELECT_LANGUAGE_CODE=1001;//选择语言的标识

    public static DeviceSettingFragment newInstance() {
        DeviceSettingFragment fragment = new DeviceSettingFragment();
        return fragment;
    }

    /**
     * Public no-argument constructor, which the Fragment framework needs to re-create the
     * fragment.
     */
    public DeviceSettingFragment(){
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The locale is applied before inflation, so the layout's text is resolved with it.
        String lag = SharedPreferencesUtils.getParam(getContext(), "cur_language", "auto").toString();

        Lingver.getInstance().setLocale(getContext(), I18NUtils.getLocaleByType(lag));

        view = inflater.inflate(R.layout.fragment_setting, container, false);
        // mContext must be set before initData, which uses it for preferences, strings and the
        // package manager.
        mActivity=getActivity();
        mContext=getActivity();
        initView();
        initData();

        return view;
    }

    public void initView() {
        ivTempUnit = view.findViewById(R.id.ivTempUnit);
        ivTempUnit.setOnClickListener(this);
        rlBatteryAlarm = view.findViewById(R.id.rlBatteryAlarm);
        rlBatteryAlarm.setOnClickListener(this);
        rlLanguageSettings = view.findViewById(R.id.rlLanguageSettings);
        rlLanguageSettings.setOnClickListener(this);
        rlUserManual = view.findViewById(R.id.rlUserManual);
        rlUserManual.setOnClickListener(this);
        tvAppVersion = view.findViewById(R.id.tvAppVersion);
    }

    /**
     * The language key here defaults to "auto", as in onCreateView, and is compared with the value
     * returned from LanguageActivity. The TempUnit value also sets the field unit, which onClick
     * relies on.
     */
    public void initData() {
        //获取语言索引
        language = SharedPreferencesUtils.getParam(mContext, "cur_language", "auto").toString();
        // Any stored value other than ℃ gets the Fahrenheit icon, matching onClick, which also
        // treats every non-℃ unit as ℉.
        unit = SharedPreferencesUtils.getParam(mContext,"TempUnit", "℃").toString();
        if(unit.equals("℃")){
            ivTempUnit.setImageResource(R.mipmap.temp_c);
        }else{
            ivTempUnit.setImageResource(R.mipmap.temp_f);
        }

        String strVersion = mContext.getString(R.string.app_version);
        // Label and version name are joined with no separator, so any spacing must come from the
        // app_version string.
        tvAppVersion.setText(strVersion+getVersionName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivTempUnit:
                // Field, preference and icon are changed together so they stay in step; for
                // example a stored ℃ becomes ℉ with the temp_f icon after one tap, and ℃ again
                // after a second tap.
                if(unit.equals("℃")){
                    unit = "℉";
                    SharedPreferencesUtils.setParam(mContext,"TempUnit", "℉");
                    ivTempUnit.setImageResource(R.mipmap.temp_f);
                }else{
                    unit = "℃";
                    SharedPreferencesUtils.setParam(mContext,"TempUnit", "℃");
                    ivTempUnit.setImageResource(R.mipmap.temp_c);
                }

                break;
            case R.id.rlBatteryAlarm:
                startActivity(new Intent(mContext, BatteryAlarmSettingActivity.class));
                break;
            case R.id.rlLanguageSettings:
                Intent intent=new Intent(mContext, LanguageActivity.class);
                intent.putExtra("fromAct","setting");//判断是跳转还是返回的标识
                // Launched for a result so that onActivityResult receives the chosen language key.
                startActivityForResult(intent, SELECT_LANGUAGE_CODE);
                break;
            case R.id.rlUserManual:
                startActivity(new Intent(mContext, UserGuideActivity.class));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked; whether anything changes depends on the returned
        // language extra alone.
        if (requestCode == SELECT_LANGUAGE_CODE) {
            // A null data intent or a missing language extra throws inside this try; the exception
            // is caught and printed and the language stays as it was.
            try {
                String nextLag = data.getStringExtra("language");
                // A change needs a non-empty key that differs from the one loaded in initData; for
                // example, a stored "auto" and a returned "auto" do nothing.
                if (nextLag.length() > 0 && !language.equals(nextLag)) {
                    // The key is saved before all activities are finished and the main one
                    // restarted, so the restarted screens read the new key from preferences.
                    SharedPreferencesUtils.setParam(mContext, "cur_language", nextLag);
                    Lingver.getInstance().setLocale(mContext, I18NUtils.getLocaleByType(nextLag));
                    BaseApplication.getInstance().finishAllActivity();
                    I18NUtils.toRestartMainActvity(mActivity);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取版本号
     */
    private int getVersionCode() {
        PackageManager manager = mContext.getPackageManager();
        // Falls back to 0 when the package info cannot be found.
        int code = 0;
        try {
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            code = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * 获取版本名称
     */
    private String getVersionName() {
        PackageManager manager = mContext.getPackageManager();
        // Falls back to an empty string when the package info cannot be found, so initData then
        // shows the label alone.
        String versionName = "";
        try {
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
