/*
 * Full-screen alarm that wakes the device, shows a title and a message taken from the launching
 * intent, and repeats a sound and a vibration pattern until dismissed. Sound and vibration are
 * switched by the Sound and Vibrate preferences: 0 disables each one, while any other value, or no
 * value at all, enables it. The confirm area, onPause and onDestroy all call stopSoundPool and
 * cancelVibrator, so the alarm plays only while this screen is in front.
 */
package com.ky.savior.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ky.savior.R;
import com.ky.savior.base.BaseActivity;
import com.ky.savior.tools.SharedPreferencesUtils;

public class AlarmActivity extends BaseActivity {
    private String TAG = "AlarmActivity";
    TextView tv_title;
    TextView tv_content;
    LinearLayout llConfirm;
    Activity mActivity;
    private Context mContext;

    private SoundPool soundPool;
    /**
     * 1 plays the alarm sound; initData replaces it with the Sound preference, and 0 makes
     * startSound return at once.
     */
    int soundFlag = 1;

    Vibrator mVibrator;
    int vibrateFlag = 1;
    /**
     * Stops setVibrator from starting the pattern twice; cancelVibrator clears it so the pattern
     * can be started again.
     */
    boolean isVibratoring;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flags are added before super.onCreate and setContentView so that the screen turns
        // on, stays on, shows above the lock screen and dismisses the keyguard when the alarm
        // appears.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);
        mActivity = this;
        mContext=this;
        initView();
        initData();
    }

    public void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
        llConfirm = findViewById(R.id.llConfirm);
        llConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "停止报警");
                stopSoundPool();
                cancelVibrator();
                finish();
            }
        });
    }

    public void initData() {
        // Both preferences default to 1, so with nothing stored the alarm both sounds and
        // vibrates.
        soundFlag = Integer.parseInt(SharedPreferencesUtils.getParam(mContext, "Sound", 1).toString());
        vibrateFlag = Integer.parseInt(SharedPreferencesUtils.getParam(mContext, "Vibrate", 1).toString());
        Intent intent = getIntent();
        // A missing extra gives null, which setText shows as empty text.
        if (intent != null) {
            final String title = intent.getStringExtra("title");
            final String content = intent.getStringExtra("content");
            tv_title.setText(title);
            tv_content.setText(content);
        }
        startSound();
        setVibrator();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopSoundPool();
        cancelVibrator();
    }

    @Override
    protected void onPause() {
        // Because sound and vibration stop here, the alarm goes quiet as soon as this screen loses
        // the foreground, not only when it is confirmed.
        super.onPause();
        stopSoundPool();
        cancelVibrator();
    }

    @Override
    public void onStart() {
        super.onStart();
        if(mVibrator==null) {
            mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        }
    }

    //循环播放报警音
    private void startSound() {

        if (soundFlag == 0 ) {
            return;
        }


        // Releasing any existing pool first leaves soundPool null here, so every call builds a
        // fresh pool.
        stopSoundPool();
        if(soundPool==null) {
            //设置最多可容纳1个音频流，音频的品质为5
            //设置音频流的合适的SDK版本
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //构建soundPool对象
                SoundPool.Builder builder = new SoundPool.Builder();
                // One stream is enough because a single looping sample is the only thing played.
                builder.setMaxStreams(1);
                //设置音频流的属性
                AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
                attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
                builder.setAudioAttributes(attrBuilder.build());

                soundPool = builder.build();

            } else {
                // Before Lollipop the older constructor is used, and it plays on the system stream
                // rather than the music stream chosen above.
                soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
            }
        }

        //加载raw里的音频，优先级为1
        soundPool.load(mContext, R.raw.h, 1);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // 第一个参数指该音频的id，
                // 第二，三个参数指左右声道相应的设定（0.0~1.0）
                // 第四个参数决定优先级（0为最低），
                // 第五个参数为循环次数，0为不循环，-1为无限循环
                // 第六个参数是播放速度（0.5最低，2.0最高）是一个代表倍率的浮点值
                soundPool.play(1, 1, 1, 0, -1, 1);
            }
        });
    }

    private void stopSoundPool(){
        if(soundPool!=null) {
            // Nulling the pool after release turns later calls from onPause or onDestroy into
            // no-ops and lets startSound build a new pool.
            soundPool.stop(1);
            soundPool.release();
            soundPool=null;
        }
    }

    private void setVibrator() {

        if (vibrateFlag == 0 ) {
            return;
        }
        if(isVibratoring){
            return;
        }

        // 在onStart之前调用时振动器尚未获取
        if (mVibrator == null) {
            mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        }

        //long[] pattern:震动的模式。
        //int:重复开始的下标，0为从头循环。
        if (mVibrator != null) {
            // The first value is the wait before vibrating, then on and off times alternate: wait
            // 0.5 s, vibrate 2 s, and so on, so each cycle lasts 2.5 s and repeats until cancel is
            // called.
            mVibrator.vibrate(new long[]{500, 2000, 500, 2000, 500, 2000, 500, 2000}, 0);
        }

        // Set even when no vibrator service is available, so later calls return early until
        // cancelVibrator clears it.
        isVibratoring = true;
    }

    private void cancelVibrator() {
        isVibratoring = false;
        if (mVibrator != null) {
            mVibrator.cancel();
        }
    }

}
