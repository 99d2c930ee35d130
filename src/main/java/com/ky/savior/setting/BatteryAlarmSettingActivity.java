/*
 * Lets the user switch a sound flag and a vibrate flag for the battery alarm, each shown as an
 * on/off label next to a switch image. The flags live in shared preferences under "Sound" and
 * "Vibrate" as 1 or 0. initData reads them at start, and each image tap flips the in-memory copy,
 * updates the label and image, and writes the new value back. initData must run after initView
 * because it writes into the views that initView looks up.
 */
package com.ky.savior.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ky.savior.R;
import com.ky.savior.base.BaseActivity;
import com.ky.savior.tools.SharedPreferencesUtils;

public class BatteryAlarmSettingActivity extends BaseActivity{
    private Context mContext;
    ImageView ivBack;
    TextView tvTitle;
    ImageView ivChangeSound;   //声音按钮
    ImageView ivChangeVibrate; //振动按钮
    TextView tvSound;
    TextView tvVibrate;

    /**
     * Mirror of the stored "Sound" flag, 1 for on and 0 for off. The click handler relies on it
     * matching the value loaded by initData.
     */
    int sound  = 0;
    int vibrate = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_alarm_setting);
        mContext = this;
        initView();
        initData();
    }

    public void initView() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvTitle = (TextView)findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.battery_setting_title);

        ivChangeSound = (ImageView)findViewById(R.id.ivChangeSound);
        // Each tap flips the flag and persists it at once, so there is no separate save step. For
        // example, stored 0: one tap stores 1 and shows on, and a second tap stores 0 again.
        ivChangeSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sound == 0){
                    sound = 1;
                    tvSound.setText(R.string.on);
                    ivChangeSound.setImageResource(R.mipmap.switch_on);
                    SharedPreferencesUtils.setParam(mContext,"Sound",1);  //设置声音
                }else {
                    sound = 0;
                    tvSound.setText(R.string.off);
                    ivChangeSound.setImageResource(R.mipmap.switch_off);
                    SharedPreferencesUtils.setParam(mContext,"Sound",0);  //设置声音
                }
            }
        });

        ivChangeVibrate = (ImageView)findViewById(R.id.ivChangeVibrate);
        ivChangeVibrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vibrate == 0){
                    vibrate = 1;
                    tvVibrate.setText(R.string.on);
                    ivChangeVibrate.setImageResource(R.mipmap.switch_on);

                    SharedPreferencesUtils.setParam(mContext,"Vibrate",1);  //设置振动
                }else {
                    vibrate = 0;
                    tvVibrate.setText(R.string.off);
                    ivChangeVibrate.setImageResource(R.mipmap.switch_off);

                    SharedPreferencesUtils.setParam(mContext,"Vibrate",0);  //设置振动
                }
            }
        });

        // These lookups come after the listeners are attached. That works because the listeners
        // read tvSound and tvVibrate only when tapped, which happens after onCreate has finished.
        tvSound = (TextView)findViewById(R.id.tvSound);
        tvVibrate = (TextView)findViewById(R.id.tvVibrate);
    }

    public void initData() {
        // The stored value is turned into a string and parsed, defaulting to 0 when the key is
        // absent. Any value other than 1 shows as off; since that raw value is kept in sound, the
        // next tap takes the else branch and stores 0.
        sound = Integer.parseInt(SharedPreferencesUtils.getParam(mContext,"Sound",0).toString());
        if (sound == 1){
            tvSound.setText(R.string.on);
            ivChangeSound.setImageResource(R.mipmap.switch_on);
        }else {
            tvSound.setText(R.string.off);
            ivChangeSound.setImageResource(R.mipmap.switch_off);
        }

        vibrate = Integer.parseInt(SharedPreferencesUtils.getParam(mContext,"Vibrate",0).toString());
        if (vibrate == 1){
            tvVibrate.setText(R.string.on);
            ivChangeVibrate.setImageResource(R.mipmap.switch_on);
        }else {
            tvVibrate.setText(R.string.off);
            ivChangeVibrate.setImageResource(R.mipmap.switch_off);
        }
    }

}
