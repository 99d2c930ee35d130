/*
 * Shows and controls two heating devices that share one group id, one drawn on the left half of
 * the screen and one on the right. onCreate reads the group id from the intent and wires the
 * views. onResume calls initData, which loads the group's DeviceBean rows, attaches cached
 * BleDevice objects by MAC and paints both sides. Taps on the gear, temperature, timer and power
 * controls build frames starting 0xAA 0x55, write them over BLE and persist the changed bean.
 * Notifications arrive through EventBus, are parsed by analyticalData into the bean whose MAC
 * matches, are saved, and are redrawn through the handler.
 */
package com.ky.savior.device;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.clj.fastble.data.BleDevice;
import com.ky.savior.R;
import com.ky.savior.base.BaseActivity;
import com.ky.savior.base.BaseApplication;
import com.ky.savior.bean.DaoSession;
import com.ky.savior.bean.DeviceBean;
import com.ky.savior.bean.DeviceBeanDao;
import com.ky.savior.bus.ConnectBus;
import com.ky.savior.bus.DataBus;
import com.ky.savior.bus.IndicateBus;
import com.ky.savior.bus.WriteBus;
import com.ky.savior.tools.BluetoothManage;
import com.ky.savior.tools.ByteUtils;
import com.ky.savior.tools.CommonUtil;
import com.ky.savior.tools.SharedPreferencesUtils;
import com.ky.savior.view.TempSeekBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers itself as the click listener for every clickable view in initView, so onClick
 * dispatches purely on view id.
 */
public class TwoDeviceActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "DeviceActivity";

    Context mContext;
    private ImageView ivBack, ivSetting, ivPowerSwitch,  ivLeftDevType, ivLeftElectricity, ivLeftL, ivLeftM, ivLeftH, ivLeftGear,  ivRightDevType, ivRightElectricity, ivRightL, ivRightM, ivRightH, ivRightGear;
    private ImageView ivTimeReduce, ivTimeAdd;
    private TextView tvTitle,  tvTimer, tvLeftElectricity,  tvLeftCurrentTemp,  tvRightElectricity,  tvRightCurrentTemp, tvSetLeftCurrentTemp, tvSetRightCurrentTemp;
    private LinearLayout llLeftSetTemp, llLeftCurrentTemp, llRightSetTemp, llRightCurrentTemp;
    private SeekBar sbSetTime;
    private DaoSession daoSession;
    private long groupId = 0;
    private RelativeLayout rlDevAbout, rlDevDownload, rlDevHelp;
    private TempSeekBar tsbSetLeftTemp, tsbSetRightTemp;
    private ImageView ivLeftDevTypeIcon, ivRightDevTypeIcon;
    /**
     * Start at 0 and become 1 on the first updateLeftUI/updateRightUI call. While a flag is still
     * 0, analyticalData also copies the temperature type, mode and saved set temperature from the
     * device. Nothing here sets a flag back to 0, so the seek bar restore in the update methods
     * happens once per activity instance.
     */
    private int isLFirst = 0, isRFirst = 0;
    /**
     * 产品温度类型
     */
    private int ntcType = 1;
    /**
     * 设备对象
     */
    public static DeviceBean myLeftDeviceObj = new DeviceBean();
    /**
     * These beans and lists are static, so they outlive this activity instance and keep whatever
     * the last initData loaded. They start as empty beans, so the UI methods always have an object
     * to read even when the group query returns fewer than two rows.
     */
    public static DeviceBean myRightDeviceObj = new DeviceBean();
    public static List<DeviceBean> myDeviceList = new ArrayList<>();
    public ConnectBus connectBle;
    public static List<BleDevice> myBleDeviceList = new ArrayList<>();
    /**
     * Last connection state received in onConnectBle; it is only used for the switch there.
     */
    private int bleState;

    /**
     * Offset between seek bar progress and degrees Celsius, set to -30 in initView. Degrees =
     * progress - offset, so progress 10 gives 40 ℃, and the maximum progress of 35 gives 65 ℃.
     */
    int leftTempValue = 0;
    int rightTempValue = 0;
    //当前单位类型
    String  unit = "℃";

    /**
     * Pages opened by the help, about and download rows through a VIEW intent. An empty string
     * makes the click return without doing anything.
     */
    String devHelpUrl = "http://www.heatwear.example/index.php?catid=50";
    String devAboutUrl =  "http://www.heatwear.example/index.php?catid=41";
    String devDownloadUrl =  "http://www.heatwear.example/index.php?catid=61";

    /**
     * Created without an explicit looper, so it runs on the thread that builds the activity, which
     * is the main thread. Callers post here instead of touching views directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Posted by getDevData and by onConnectBle on a successful connection. The message
                // object is ignored; this case only pauses the handler thread for 200 ms.
                case 1://连接蓝牙设备
                    try {
                        Thread.sleep(200);
                    } catch (Exception e) {
                    }
                    break;
                // Posted by analyticalData after a left-side (what 2) or right-side (what 3)
                // report has been stored in the bean.
                case 2:
                    updateLeftUI();
                    break;
                case 3:
                    updateRightUI();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_two_device);
        // Must run before any bus event can be delivered, and is paired with the unregister call
        // in onDestroy.
        EventBus.getDefault().register(this);
        mContext = this;
        daoSession = ((BaseApplication) getApplication()).getDaoInstant();
        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is missing, the id stays 0 and initData queries group 0.
            groupId = intent.getLongExtra("GroupId", 0);
        }
        // Views are looked up here, before onResume runs initData, because initData and the update
        // methods write into them.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the unit, the beans and the views are reloaded each time the
        // user comes back to this screen.
        initData();
    }

    public void initView() {
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        tvTitle = findViewById(R.id.tvTitle);
        ivSetting = findViewById(R.id.ivSetting);
        ivSetting.setOnClickListener(this);
        ivPowerSwitch = findViewById(R.id.ivPowerSwitch);
        ivPowerSwitch.setOnClickListener(this);

        //左侧设备
        ivLeftDevType = findViewById(R.id.ivLeftDevType);
        ivLeftElectricity = findViewById(R.id.ivLeftElectricity);
        tvLeftElectricity = findViewById(R.id.tvLeftElectricity);
        tvSetLeftCurrentTemp = findViewById(R.id.tvSetLeftCurrentTemp);
        tvLeftCurrentTemp = findViewById(R.id.tvLeftCurrentTemp);
        ivLeftL = findViewById(R.id.ivLeftL);
        ivLeftM = findViewById(R.id.ivLeftM);
        ivLeftH = findViewById(R.id.ivLeftH);
        ivLeftGear = findViewById(R.id.ivLeftGear);
        ivLeftGear.setOnClickListener(this);
        ivLeftDevTypeIcon = findViewById(R.id.ivLeftDevTypeIcon);
        tsbSetLeftTemp = findViewById(R.id.tsbSetLeftTemp);
        // Set before the listener is attached, because both the listener and updateLeftUI convert
        // between progress and degrees using this offset.
        leftTempValue = -30;
        tsbSetLeftTemp.setMaxProgress(35);
        tsbSetLeftTemp.setOnTempSeekBarChangeListener(new TempSeekBar.OnTempSeekBarChangeListener() {
            int set_temp_progress=0;
            int progress_value=0;
            @Override
            public void onStartTrackingTouch(View seekBar) {
            }

            @Override
            public void onProgressChanged(View seekBar, int progress, boolean fromUser) {
                // Converts progress into degrees Celsius: progress 10 becomes 10 - (-30) = 40. The
                // value is kept in a field of the listener so that onStopTrackingTouch sends the
                // last value seen.
                set_temp_progress=progress-leftTempValue;
                progress_value=progress;
                if (unit.equals("℃")) {
                    tvSetLeftCurrentTemp.setText(set_temp_progress + unit);
                }else {
                    // The Celsius value is multiplied by ten before it is passed to
                    // CommonUtil.getIntCtoF, and the result is shown with the unit.
                    tvSetLeftCurrentTemp.setText(CommonUtil.getIntCtoF(set_temp_progress*10) + unit);
                }
            }

            @Override
            public void onStopTrackingTouch(View seekBar, int progress) {
                // Status 0 means not connected. The user gets a toast, no frame is sent and the
                // bean is left unchanged, although the label keeps the dragged value that
                // onProgressChanged wrote.
                if (myLeftDeviceObj.getConnectionStatu() == 0) {
                    showShortToast(getString(R.string.not_connected));
                } else {
                    if (unit.equals("℃")) {
                        tvSetLeftCurrentTemp.setText(set_temp_progress + unit);
                    }else {
                        tvSetLeftCurrentTemp.setText(CommonUtil.getIntCtoF(set_temp_progress*10) + unit);
                    }
                    myLeftDeviceObj.setSetTemp(set_temp_progress);
                    Log.i(TAG, "设置温度" + set_temp_progress);
                    // Byte 6 carries the Celsius set temperature directly, for example 40 as 0x28.
                    // Values up to 65 fit a signed byte without wrapping.
                    byte[] tempData = new byte[8];
                    tempData[0] = (byte) 0xAA;
                    tempData[1] = (byte) 0x55;
                    tempData[2] = (byte) 0x01;
                    tempData[3] = (byte) 0x03;
                    tempData[4] = (byte) 0x04;
                    tempData[5] = (byte) 0x01;
                    tempData[6] = (byte) myLeftDeviceObj.getSetTemp();
                    // The checksum is taken last, after bytes 0 to 6 are filled in, so it covers
                    // the final header and value bytes.
                    tempData[7] = ByteUtils.byteXOR(tempData);
                    writeToBle(myLeftDeviceObj.getMyBleDevice(), tempData);
                    // The bean is saved right after the write is queued. It is saved whatever the
                    // write outcome, because onWriteBus only logs results.
                    daoSession.update(myLeftDeviceObj);
                }
            }
        });

        //右侧设备
        ivRightDevType = findViewById(R.id.ivRightDevType);
        ivRightElectricity = findViewById(R.id.ivRightElectricity);
        tvRightElectricity = findViewById(R.id.tvRightElectricity);
        tvSetRightCurrentTemp = findViewById(R.id.tvSetRightCurrentTemp);
        tvRightCurrentTemp = findViewById(R.id.tvRightCurrentTemp);
        ivRightL = findViewById(R.id.ivRightL);
        ivRightM = findViewById(R.id.ivRightM);
        ivRightH = findViewById(R.id.ivRightH);
        ivRightGear = findViewById(R.id.ivRightGear);
        ivRightGear.setOnClickListener(this);
        ivRightDevTypeIcon = findViewById(R.id.ivRightDevTypeIcon);
        tsbSetRightTemp = findViewById(R.id.tsbSetRightTemp);
        rightTempValue = -30;
        tsbSetRightTemp.setMaxProgress(35);
        tsbSetRightTemp.setOnTempSeekBarChangeListener(new TempSeekBar.OnTempSeekBarChangeListener() {
            int set_temp_progress=0;
            int progress_value=0;
            @Override
            public void onStartTrackingTouch(View seekBar) {
            }

            @Override
            public void onProgressChanged(View seekBar, int progress, boolean fromUser) {
                // Mirrors the left listener, using the right side's own offset; progress 10 again
                // becomes 40 ℃.
                set_temp_progress=progress-rightTempValue;
                progress_value=progress;
                if (unit.equals("℃")) {
                    tvSetRightCurrentTemp.setText(set_temp_progress + unit);
                }else {
                    tvSetRightCurrentTemp.setText(CommonUtil.getIntCtoF(set_temp_progress*10) + unit);
                }
            }

            @Override
            public void onStopTrackingTouch(View seekBar, int progress) {
                // Same not-connected rule as the left side. Only a bean whose status is not 0 gets
                // a frame and a database update.
                if (myRightDeviceObj.getConnectionStatu() == 0) {
                    showShortToast(getString(R.string.not_connected));
                } else {
                    if (unit.equals("℃")) {
                        tvSetRightCurrentTemp.setText(set_temp_progress + unit);
                    }else {
                        tvSetRightCurrentTemp.setText(CommonUtil.getIntCtoF(set_temp_progress*10) + unit);
                    }
                    myRightDeviceObj.setSetTemp(set_temp_progress);
                    Log.i(TAG, "设置温度" + set_temp_progress);
                    // Same frame layout as the left side. It is addressed to the right device's
                    // BleDevice, so only that device receives it.
                    byte[] tempData = new byte[8];
                    tempData[0] = (byte) 0xAA;
                    tempData[1] = (byte) 0x55;
                    tempData[2] = (byte) 0x01;
                    tempData[3] = (byte) 0x03;
                    tempData[4] = (byte) 0x04;
                    tempData[5] = (byte) 0x01;
                    tempData[6] = (byte) myRightDeviceObj.getSetTemp();
                    tempData[7] = ByteUtils.byteXOR(tempData);
                    writeToBle(myRightDeviceObj.getMyBleDevice(), tempData);
                    daoSession.update(myRightDeviceObj);
                }
            }
        });


        tvTimer = findViewById(R.id.tvTimer);
        ivTimeReduce = findViewById(R.id.ivTimeReduce);
        ivTimeReduce.setOnClickListener(this);
        ivTimeAdd = findViewById(R.id.ivTimeAdd);
        ivTimeAdd.setOnClickListener(this);

        sbSetTime = findViewById(R.id.sbSetTime);

        llLeftSetTemp = findViewById(R.id.llLeftSetTemp);
        llRightSetTemp = findViewById(R.id.llRightSetTemp);
        llLeftCurrentTemp = findViewById(R.id.llLeftCurrentTemp);
        llRightCurrentTemp = findViewById(R.id.llRightCurrentTemp);

        // Progress is in minutes. A change updates the label while dragging, and releasing the bar
        // sends one timer frame to both sides.
        sbSetTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int timer_progress = 0;

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                timer_progress = progress;
                tvTimer.setText("Timer:" + timer_progress + "min");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Puts the bar back on the last progress recorded by onProgressChanged before the
                // value is used.
                seekBar.setProgress(timer_progress);
                tvTimer.setText("Timer:" + timer_progress + "min");
                // Only the left bean's timing is updated here. The same frame, built from that
                // value, is then sent to the right device.
                myLeftDeviceObj.setTimingTime(timer_progress * 60);
                Log.i(TAG, "设置定时（秒）" + timer_progress * 60);
                //AA 55 01 03 05 {高八位} {低八位} {校验}
                byte[] tempData = new byte[8];
                tempData[0] = (byte) 0xAA;
                tempData[1] = (byte) 0x55;
                tempData[2] = (byte) 0x01;
                tempData[3] = (byte) 0x03;
                tempData[4] = (byte) 0x05;

                // Split into two bytes: 30 minutes is 1800 s, which is 0x0708, so byte 5 is 0x07
                // and byte 6 is 0x08.
                int timeData = myLeftDeviceObj.getTimingTime();
                //高八位
                int gao8 = (timeData & 0xff00) >> 8;
                //低八位
                int dai8 = (timeData & 0x00ff);
                tempData[5] = (byte) gao8;
                tempData[6] = (byte) dai8;

                tempData[7] = ByteUtils.byteXOR(tempData);
                //发送数据
                //更新数据库
                if (myLeftDeviceObj.getConnectionStatu() == 2) {
                    writeToBle(myLeftDeviceObj.getMyBleDevice(), tempData);
                    daoSession.update(myLeftDeviceObj);
                }

                // Pauses 200 ms on the UI thread between the two writes, so the frames reach the
                // BLE layer one after the other.
                try {
                    Thread.sleep(200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //右边一起设置
                if (myRightDeviceObj.getConnectionStatu() == 2) {
                    //发送数据
                    writeToBle(myRightDeviceObj.getMyBleDevice(), tempData);
                    //更新数据库
                    daoSession.update(myRightDeviceObj);
                }
            }
        });

        // The three information rows open the URL fields above in a browser through onClick.
        rlDevAbout = findViewById(R.id.rlDevAbout);
        rlDevAbout.setOnClickListener(this);
        rlDevHelp = findViewById(R.id.rlDevHelp);
        rlDevHelp.setOnClickListener(this);
        rlDevDownload = findViewById(R.id.rlDevDownload);
        rlDevDownload.setOnClickListener(this);
    }

    public void initData() {
        // getParam returns an object, which is turned into a string; "℃" is used when the
        // preference is absent.
        unit = SharedPreferencesUtils.getParam(mContext, "TempUnit", "℃").toString();
        // Replaces the static list with the application's cached BleDevice list. Only devices in
        // that cache can be attached to beans below.
        myBleDeviceList = BaseApplication.getInstance().getMyBleDeviceList();
        // Ordered ascending by DeviceType, so the lower type becomes the left side. With types 3
        // and 4, type 3 is left.
        myDeviceList = daoSession.queryBuilder(DeviceBean.class)
                .where(DeviceBeanDao.Properties.GroupId.eq(groupId)).orderAsc(DeviceBeanDao.Properties.DeviceType).list();
        // Index 0 becomes left and index 1 becomes right. A third row gets a BleDevice attached
        // but no side. If the list is empty, both sides keep the beans from before, which are
        // empty at first launch.
        for(int i = 0; i < myDeviceList.size(); i++){
            if(i == 0){
                myLeftDeviceObj = myDeviceList.get(0);
            }else if(i == 1){
                myRightDeviceObj = myDeviceList.get(1);
            }
            // Runs for every cached BleDevice for every bean, so 2 beans and 3 cached devices post
            // 6 what=1 messages. The bean whose MAC matches gets the BleDevice that writeToBle
            // later needs.
            for (BleDevice bleData : myBleDeviceList) {
                //设备上线
                  getDevData(bleData);
               //设置扫描缓存的对象
                if (myDeviceList.get(i).getDeviceMac().equals(bleData.getMac())) {
                    myDeviceList.get(i).setMyBleDevice(bleData);
                }
            }
        }

        // The screen title is always taken from the left device.
        tvTitle.setText(myLeftDeviceObj.getDeviceName());
        ivLeftDevType.setImageResource(getPhoto(myLeftDeviceObj.getDeviceType()));
        ivRightDevType.setImageResource(getPhoto(myRightDeviceObj.getDeviceType()));
        // Called directly here because initData runs on the main thread from onResume.
        updateLeftUI();
        updateRightUI();
    }

    public void updateLeftUI() {
        // Temperature type 1 shows both the set and the current temperature panels; any other
        // value hides both.
        if (myLeftDeviceObj.getNtcType() == 1) {
            llLeftCurrentTemp.setVisibility(View.VISIBLE);
            llLeftSetTemp.setVisibility(View.VISIBLE);
            if (unit.equals("℃")) {
                tvSetLeftCurrentTemp.setText(myLeftDeviceObj.getSetTemp() + unit);
            }else {
                tvSetLeftCurrentTemp.setText(CommonUtil.getIntCtoF(myLeftDeviceObj.getSetTemp()*10) + unit);
            }
        } else {
            llLeftCurrentTemp.setVisibility(View.GONE);
            llLeftSetTemp.setVisibility(View.GONE);
        }
        ivLeftElectricity.setImageResource(getElectricity(myLeftDeviceObj.getElectricQuantity()));
        tvLeftElectricity.setText(myLeftDeviceObj.getElectricQuantity() + "%");
        // Heat gear 0 to 3 lights none, L, M or H. Any other value leaves the three images as they
        // were.
        if (myLeftDeviceObj.getHeatGear() == 0) {
            ivLeftH.setImageResource(R.mipmap.gear_normal);
            ivLeftM.setImageResource(R.mipmap.gear_normal);
            ivLeftL.setImageResource(R.mipmap.gear_normal);
        } else if (myLeftDeviceObj.getHeatGear() == 1) {
            ivLeftH.setImageResource(R.mipmap.gear_normal);
            ivLeftM.setImageResource(R.mipmap.gear_normal);
            ivLeftL.setImageResource(R.mipmap.gear_selected);
        } else if (myLeftDeviceObj.getHeatGear() == 2) {
            ivLeftH.setImageResource(R.mipmap.gear_normal);
            ivLeftM.setImageResource(R.mipmap.gear_selected);
            ivLeftL.setImageResource(R.mipmap.gear_normal);
        } else if (myLeftDeviceObj.getHeatGear() == 3) {
            ivLeftH.setImageResource(R.mipmap.gear_selected);
            ivLeftM.setImageResource(R.mipmap.gear_normal);
            ivLeftL.setImageResource(R.mipmap.gear_normal);
        }

        // On the first call only, moves the seek bar to the saved set temperature: 40 ℃ becomes
        // progress 40 + (-30) = 10. A saved value of 0 or less leaves the bar where it is.
        if (isLFirst == 0) {
            isLFirst = 1;
            if(myLeftDeviceObj.getSetTemp()>0){
                tsbSetLeftTemp.setProgress(myLeftDeviceObj.getSetTemp()+leftTempValue);
            }
        }

        // The device reports whole degrees Celsius. For Fahrenheit, the value is multiplied by ten
        // before conversion, the same as for the set temperature.
        if(unit.equals("℉")){
            tvLeftCurrentTemp.setText((CommonUtil.getIntCtoF(myLeftDeviceObj.getCurrentTemp()*10)) + unit);
        }else {
            tvLeftCurrentTemp.setText((myLeftDeviceObj.getCurrentTemp()) + unit);
        }
        ivLeftDevTypeIcon.setImageResource(getPhotoIcon(myLeftDeviceObj.getDeviceType()));
        // The timer label and timer bar follow only the left device. For 1799 s, the label shows
        // getMinBySecond(1799) = 30, while the bar gets 1799 / 60 = 29.
        tvTimer.setText(getResources().getString(R.string.timer) + ":" + getMinBySecond(myLeftDeviceObj.getTimingTime()) + getResources().getString(R.string.timer_min));
        sbSetTime.setProgress(myLeftDeviceObj.getTimingTime() / 60);
    }

    /**
     * Same as updateLeftUI for the right half, but without touching the shared timer controls.
     */
    public void updateRightUI() {
        if (myRightDeviceObj.getNtcType() == 1) {
            llRightCurrentTemp.setVisibility(View.VISIBLE);
            llRightSetTemp.setVisibility(View.VISIBLE);
            if (unit.equals("℃")) {
                tvSetRightCurrentTemp.setText(myRightDeviceObj.getSetTemp() + unit);
            }else {
                tvSetRightCurrentTemp.setText(CommonUtil.getIntCtoF(myRightDeviceObj.getSetTemp()*10) + unit);
            }
        } else {
            llRightCurrentTemp.setVisibility(View.GONE);
            llRightSetTemp.setVisibility(View.GONE);
        }
        ivRightElectricity.setImageResource(getElectricity(myRightDeviceObj.getElectricQuantity()));
        tvRightElectricity.setText(myRightDeviceObj.getElectricQuantity() + "%");
        if (myRightDeviceObj.getHeatGear() == 0) {
            ivRightH.setImageResource(R.mipmap.gear_normal);
            ivRightM.setImageResource(R.mipmap.gear_normal);
            ivRightL.setImageResource(R.mipmap.gear_normal);
        } else if (myRightDeviceObj.getHeatGear() == 1) {
            ivRightH.setImageResource(R.mipmap.gear_normal);
            ivRightM.setImageResource(R.mipmap.gear_normal);
            ivRightL.setImageResource(R.mipmap.gear_selected);
        } else if (myRightDeviceObj.getHeatGear() == 2) {
            ivRightH.setImageResource(R.mipmap.gear_normal);
            ivRightM.setImageResource(R.mipmap.gear_selected);
            ivRightL.setImageResource(R.mipmap.gear_normal);
        } else if (myRightDeviceObj.getHeatGear() == 3) {
            ivRightH.setImageResource(R.mipmap.gear_selected);
            ivRightM.setImageResource(R.mipmap.gear_normal);
            ivRightL.setImageResource(R.mipmap.gear_normal);
        }

        if (isRFirst == 0) {
            isRFirst = 1;
            if(myRightDeviceObj.getSetTemp()>0){
                tsbSetRightTemp.setProgress(myRightDeviceObj.getSetTemp()+rightTempValue);
            }
        }

        if(unit.equals("℉")){
            tvRightCurrentTemp.setText((CommonUtil.getIntCtoF(myRightDeviceObj.getCurrentTemp()*10)) + unit);
        }else {
            tvRightCurrentTemp.setText((myRightDeviceObj.getCurrentTemp()) + unit);
        }
        ivRightDevTypeIcon.setImageResource(getPhotoIcon(myRightDeviceObj.getDeviceType()));
    }

    // 0: 关闭;
    // 1: 低功率;
    // 2：中功率;
    //3: 高功率
    @Override
    public void onClick(View v) {
        // A view id with no case falls to default and does nothing.
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivSetting:
                Intent intent = new Intent(mContext, SettingsActivity.class);
                intent.putExtra("GroupId", groupId);
                startActivity(intent);
                break;
            case R.id.ivPowerSwitch:
                // The icon is set to off on every tap, whatever the devices' status; no branch
                // here sets it back.
                ivPowerSwitch.setImageResource(R.mipmap.power_off);
                // Only a device with status 2 is switched off. Its current gear is kept as the
                // last gear, and its status becomes 0, so later gear and temperature taps on that
                // side show the not-connected toast.
                if (myLeftDeviceObj.getConnectionStatu() == 2) {
                    myLeftDeviceObj.setLastHeatGear(myLeftDeviceObj.getHeatGear());
                    myLeftDeviceObj.setConnectionStatu(0);
                    // Seven-byte frame AA 55 01 02 06 00 followed by the checksum, one byte
                    // shorter than the eight-byte commands.
                    byte[] data = new byte[7];
                    data[0] = (byte) 0xAA;
                    data[1] = (byte) 0x55;
                    data[2] = (byte) 0x01;
                    data[3] = (byte) 0x02;

                    data[4] = (byte) 0x06;
                    data[5] = (byte) 0x00;
                    data[6] = ByteUtils.byteXOR(data);

                    writeToBle(myLeftDeviceObj.getMyBleDevice(), data);
                    daoSession.update(myLeftDeviceObj);
                }
                // The same 200 ms pause between the left and right writes as in the timer
                // handlers.
                try {
                    Thread.sleep(200);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (myRightDeviceObj.getConnectionStatu() == 2) {
                    myRightDeviceObj.setLastHeatGear(myRightDeviceObj.getHeatGear());
                    myRightDeviceObj.setConnectionStatu(0);
                    byte[] data = new byte[7];
                    data[0] = (byte) 0xAA;
                    data[1] = (byte) 0x55;
                    data[2] = (byte) 0x01;
                    data[3] = (byte) 0x02;

                    data[4] = (byte) 0x06;
                    data[5] = (byte) 0x00;
                    data[6] = ByteUtils.byteXOR(data);

                    writeToBle(myRightDeviceObj.getMyBleDevice(), data);
                    daoSession.update(myRightDeviceObj);
                }


                break;
            case R.id.ivLeftGear:
                if (myLeftDeviceObj.getConnectionStatu() == 0) {
                    showShortToast(getString(R.string.not_connected));
                } else {
                    // Gear and last gear are set together, so the last gear always matches the
                    // value just sent.
                    if (myLeftDeviceObj.getHeatGear() == 0) {
                        myLeftDeviceObj.setHeatGear(3);
                        myLeftDeviceObj.setLastHeatGear(3);
                    } else if (myLeftDeviceObj.getHeatGear() == 1) {
                        myLeftDeviceObj.setHeatGear(0);
                        myLeftDeviceObj.setLastHeatGear(0);
                    } else if (myLeftDeviceObj.getHeatGear() == 2) {
                        myLeftDeviceObj.setHeatGear(1);
                        myLeftDeviceObj.setLastHeatGear(1);
                    } else if (myLeftDeviceObj.getHeatGear() == 3) {
                        myLeftDeviceObj.setHeatGear(2);
                        myLeftDeviceObj.setLastHeatGear(2);
                    }
                    // Sent whenever the status is not 0, so a status such as 1 still sends a
                    // frame.
                    sendGearData(myLeftDeviceObj);
                }
                break;
            case R.id.ivRightGear:
                if (myRightDeviceObj.getConnectionStatu() == 0) {
                    showShortToast(getString(R.string.not_connected));
                } else {
                    if (myRightDeviceObj.getHeatGear() == 0) {
                        myRightDeviceObj.setHeatGear(3);
                        myRightDeviceObj.setLastHeatGear(3);
                    } else if (myRightDeviceObj.getHeatGear() == 1) {
                        myRightDeviceObj.setHeatGear(0);
                        myRightDeviceObj.setLastHeatGear(0);
                    } else if (myRightDeviceObj.getHeatGear() == 2) {
                        myRightDeviceObj.setHeatGear(1);
                        myRightDeviceObj.setLastHeatGear(1);
                    } else if (myRightDeviceObj.getHeatGear() == 3) {
                        myRightDeviceObj.setHeatGear(2);
                        myRightDeviceObj.setLastHeatGear(2);
                    }
                    sendGearData(myRightDeviceObj);
                }
                break;
            case R.id.ivTimeReduce:
                // Only connected sides change. The 60-second floor keeps the time from going below
                // zero, so 30 s stays 30 s.
                if (myLeftDeviceObj.getConnectionStatu() == 2) {
                    if (myLeftDeviceObj.getTimingTime() >= 60) {
                        myLeftDeviceObj.setTimingTime(myLeftDeviceObj.getTimingTime() - 60);
                    }
                }
                if (myRightDeviceObj.getConnectionStatu() == 2) {
                    if (myRightDeviceObj.getTimingTime() >= 60) {
                        myRightDeviceObj.setTimingTime(myRightDeviceObj.getTimingTime() - 60);
                    }
                }
                // Sends the left side's time to both devices, even when a side was skipped above
                // because it is not connected.
                sendTimeData();
                break;
            case R.id.ivTimeAdd:
                if (myLeftDeviceObj.getConnectionStatu() == 2) {
                    // Stops at 3540 s, so one more step gives at most 3600 s, which is 60 minutes.
                    if (myLeftDeviceObj.getTimingTime() <= 3600 - 60) {
                        myLeftDeviceObj.setTimingTime(myLeftDeviceObj.getTimingTime() + 60);
                    }
                }
                if (myRightDeviceObj.getConnectionStatu() == 2) {
                    if (myRightDeviceObj.getTimingTime() <= 3600 - 60) {
                        myRightDeviceObj.setTimingTime(myRightDeviceObj.getTimingTime() + 60);
                    }
                }
                sendTimeData();
                break;
            case R.id.rlDevHelp:
                // return and break have the same effect here, because nothing runs after the
                // switch.
                if(devHelpUrl.equals("")){
                    return;
                }
                // If the VIEW intent cannot be started, for example because no app can open it,
                // the exception is caught and printed.
                try {
                    Intent intent2 = new Intent();
                    intent2.setAction("android.intent.action.VIEW");
                    intent2.addCategory("android.intent.category.BROWSABLE");
                    intent2.addCategory("android.intent.category.DEFAULT");

                    intent2.setData(Uri.parse(devHelpUrl));
                    mContext.startActivity(intent2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.rlDevAbout:
                if(devAboutUrl.equals("")){
                    return;
                }
                try {
                    Intent intent2 = new Intent();
                    intent2.setAction("android.intent.action.VIEW");
                    intent2.addCategory("android.intent.category.BROWSABLE");
                    intent2.addCategory("android.intent.category.DEFAULT");
                    intent2.setData(Uri.parse(devAboutUrl));
                    mContext.startActivity(intent2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.rlDevDownload:
                if(devDownloadUrl.equals("")){
                    return;
                }
                try {
                    Intent intent2 = new Intent();
                    intent2.setAction("android.intent.action.VIEW");
                    intent2.addCategory("android.intent.category.BROWSABLE");
                    intent2.addCategory("android.intent.category.DEFAULT");
                    intent2.setData(Uri.parse(devDownloadUrl));
                    mContext.startActivity(intent2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Used by the time add and reduce buttons. It writes to both devices without checking
     * connection status and saves both beans.
     */
    public void sendTimeData() {
        //AA 55 01 03 05 {高八位} {低八位} {校验}
        byte[] tempData = new byte[8];
        tempData[0] = (byte) 0xAA;
        tempData[1] = (byte) 0x55;
        tempData[2] = (byte) 0x01;
        tempData[3] = (byte) 0x03;
        tempData[4] = (byte) 0x05;

        // Both frames carry the left bean's time. If only the right side is connected, its own
        // adjusted time is saved but not sent.
        int timeData = myLeftDeviceObj.getTimingTime();
        //高八位
        int gao8 = (timeData & 0xff00) >> 8;
        //低八位
        int dai8 = (timeData & 0x00ff);
        tempData[5] = (byte) gao8;
        tempData[6] = (byte) dai8;

        // The checksum is computed after the two time bytes are placed.
        tempData[7] = ByteUtils.byteXOR(tempData);
        //发送数据
        writeToBle(myLeftDeviceObj.getMyBleDevice(), tempData);
        //更新数据库
        daoSession.update(myLeftDeviceObj);

        // A 200 ms pause on the UI thread separates the left and right writes.
        try {
            Thread.sleep(200);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //右边一起设置
        writeToBle(myRightDeviceObj.getMyBleDevice(), tempData);
        //更新数据库
        daoSession.update(myRightDeviceObj);
    }

    /**
     * 发送档位数据
     *
     * @param myDeviceObj
     */
    public void sendGearData(DeviceBean myDeviceObj) {
        //AA 55 01 03 03 {模式} {档位} {校验}
        //{档位}：0：关闭；1：低功率；2：中功率；3：高功率；
        byte[] tempData = new byte[8];
        // Byte 5 takes the bean's mode, which analyticalData last copied from the device, and byte
        // 6 takes the new gear.
        tempData[0] = (byte) 0xAA;
        tempData[1] = (byte) 0x55;
        tempData[2] = (byte) 0x01;
        tempData[3] = (byte) 0x03;
        tempData[4] = (byte) 0x03;
        tempData[5] = (byte) myDeviceObj.getMode();
        tempData[6] = (byte) myDeviceObj.getHeatGear();
        tempData[7] = ByteUtils.byteXOR(tempData);
        // Logs the frame as hex before writing, so the bytes sent can be matched against device
        // reports.
        Log.i(TAG, "发送数据：" + ByteUtils.byteArrayTo16String(tempData));
        //发送数据
        writeToBle(myDeviceObj.getMyBleDevice(), tempData);
        //更新数据库
        daoSession.update(myDeviceObj);
    }


    /**
     * Wraps the BleDevice in a what=1 message. The handler's case 1 does not read the object; it
     * only sleeps 200 ms.
     */
    public void getDevData(BleDevice bleData) {
        Message message = new Message();
        message.what = 1;
        message.obj = bleData;
        handler.sendMessage(message);
    }

    /**
     * 蓝牙状态回调（连接/断开连接）
     *
     * @param bus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectBle(ConnectBus bus) {
        // Keeps the last bus event in a field; only its state drives the switch below.
        connectBle = bus;
        bleState = connectBle.getState();
        bus.getBleDevice();
        // isConnecting is true for states 0 and 1 and false for states 2 and 3; other states
        // change nothing.
        switch (bleState) {
            case 0://连接失败
                isConnecting = true;
                Log.i(TAG, "连接失败0");
                break;
            case 1://connecting正在连接
                Log.i(TAG, "正在连接1");
                isConnecting = true;
                break;
            case 2://连接成功
                Log.i(TAG, "连接成功2");
                isConnecting = false;
                // A successful connection posts the same what=1 message that getDevData uses.
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
                break;
            case 3://断开连接
                Log.i(TAG, "断开连接3");
                isConnecting = false;
                break;
            default:
                break;
        }
    }


    /**
     * 连接成功之后，订阅Notify
     */
    public void subscriptionData(BleDevice bleDevice) {
        // Uses the inherited service and notify-characteristic UUID strings. Subscription results
        // and reported data come back through onIndicateBus.
        BluetoothManage.getInstance().notify(bleDevice, serviceWriteUUIDStr, charaNotifyUUIDStr);
    }

    /**
     * BLE发送数据
     */
    public void writeToBle(BleDevice bleDevice, byte[] dataArray) {
        // Every command frame in this class goes through here, using the inherited
        // write-characteristic UUID. Write outcomes are logged in onWriteBus.
        BluetoothManage.getInstance().write(bleDevice, serviceWriteUUIDStr, charaWriteUUIDStr, dataArray);
    }

    /**
     * 订阅Notify状态（成功，失败，数据上报）
     *
     * @param bus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIndicateBus(IndicateBus bus) {
        // State 1 means subscribed, 0 means failed, and 2 carries data. Any other state is
        // ignored.
        if (bus.getState() == 1) {
            Log.i(TAG, "订阅Notify已成功");
        } else if (bus.getState() == 0) {
            Log.i(TAG, "订阅Notify失败");
        } else if (bus.getState() == 2) {
            Log.i(TAG, "订阅Notify数据上报");
            // Both the report bytes and the sender's MAC are passed on, because analyticalData
            // picks the side by MAC.
            byte[] dataValue = bus.getCharacteristicChanged();
            String bleMac = bus.getBleDevice().getMac();
            analyticalData(bleMac, dataValue);
        }
    }

    /**
     * 发送BLE状态
     *
     * @param bus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWriteBus(WriteBus bus) {
        // Only logs. A failed write does not undo the bean change or the database update already
        // made.
        if (bus.getState() == 1) {
            Log.i(TAG, "发送成功");
        } else if (bus.getState() == 0) {
            Log.i(TAG, "发送失败");
        }
    }

    //解析蓝牙传过来的数据
    public void analyticalData(String bleMac, byte[] data) {
        // The try covers the whole parse. A report shorter than 13 bytes throws when indexing up
        // to data[12], and that exception is caught and printed.
        try {
            //收 AA 55 01 02 02 {产品温度类型} {产品模式} {设备电量} {设备档位数} {定时时间（秒）高八位}{定时时间（秒）低八位} {当前温度} {存储用户保存温度} ...
            Log.i(TAG, bleMac + "设备上报数据：" + ByteUtils.byteArrayTo16String(data));
            // A null report returns without touching either bean.
            if (data == null) {
                return;
            }
            // The left MAC is checked first. A MAC that matches neither bean is ignored.
            if (myLeftDeviceObj.getDeviceMac().equals(bleMac)) {//处理左侧数据
                // Only bytes 0, 1 and 4 are checked; bytes 2 and 3 are not compared.
                if ((data[0] & 0xff) == 0xaa && (data[1] & 0xff) == 0x55 && (data[4] & 0xff) == 0x02) {//包头
                    //产品温度类型
                    int productTemperatureType = (data[5] & 0xff);
                    //产品模式
                    int productModel = (data[6] & 0xff);
                    //设备电量
                    int electricQuantity = (data[7] & 0xff);
                    //设备档位数
                    int heatGear = (data[8] & 0xff);
                    //定时时间（秒）
                    int timingTime = (data[9] & 0xff) * 256 + (data[10] & 0xff);
                    //当前温度
                    int currentTemp = (data[11] & 0xff);
                    //存储用户保存温度
                    int storageTemp = (data[12] & 0xff);

                    // Temperature type, mode and saved temperature are taken only before the first
                    // updateLeftUI, so they do not overwrite a set temperature chosen on this
                    // screen.
                    if(isLFirst == 0){
                        myLeftDeviceObj.setNtcType(productTemperatureType);
                        myLeftDeviceObj.setMode(productModel);
                        myLeftDeviceObj.setSetTemp(storageTemp);
                    }

                    // Current temperature, battery, gear and timer are overwritten on every
                    // report. The timing bytes 0x0E 0x10 give 14 * 256 + 16 = 3600 s.
                    myLeftDeviceObj.setCurrentTemp(currentTemp);
                    myLeftDeviceObj.setElectricQuantity(electricQuantity);
                    myLeftDeviceObj.setHeatGear(heatGear);
                    myLeftDeviceObj.setTimingTime(timingTime);

                    // The bean is saved before the redraw is posted, so the database already holds
                    // the reported values when the UI shows them.
                    daoSession.update(myLeftDeviceObj);

                    myLeftDeviceObj.getAlarmFlag();
                    // The left redraw runs through the handler with what 2.
                    Message message = new Message();
                    message.what = 2;
                    handler.sendMessage(message);
                }
            } else if (myRightDeviceObj.getDeviceMac().equals(bleMac)) {//处理右侧数据
                // Same header check and field layout as the left side, applied to the right bean.
                if ((data[0] & 0xff) == 0xaa && (data[1] & 0xff) == 0x55 && (data[4] & 0xff) == 0x02) {//包头
                    //产品温度类型
                    int productTemperatureType = (data[5] & 0xff);
                    //产品模式
                    int productModel = (data[6] & 0xff);
                    //设备电量
                    int electricQuantity = (data[7] & 0xff);
                    //设备档位数
                    int heatGear = (data[8] & 0xff);
                    //定时时间（秒）
                    int timingTime = (data[9] & 0xff) * 256 + (data[10] & 0xff);
                    //当前温度
                    int currentTemp = (data[11] & 0xff);
                    //存储用户保存温度
                    int storageTemp = (data[12] & 0xff);

                    // Same first-time rule as the left side, using isRFirst.
                    if(isRFirst == 0){
                        myRightDeviceObj.setNtcType(productTemperatureType);
                        myRightDeviceObj.setMode(productModel);
                        myRightDeviceObj.setSetTemp(storageTemp);
                    }

                    myRightDeviceObj.setCurrentTemp(currentTemp);
                    myRightDeviceObj.setElectricQuantity(electricQuantity);
                    myRightDeviceObj.setHeatGear(heatGear);
                    myRightDeviceObj.setTimingTime(timingTime);

                    // The right bean is saved first; the redraw is then posted with what 3.
                    daoSession.update(myRightDeviceObj);

                    myRightDeviceObj.getAlarmFlag();
                    Message message = new Message();
                    message.what = 3;
                    handler.sendMessage(message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 根据秒获取分钟
     *
     * @param second
     * @return
     */
    public int getMinBySecond(int second) {
        // Turns seconds into whole minutes for the timer label, rounding up in some cases as
        // traced below.
        int minute = 0;
        // Exactly 10800 s gives 180.
        if (second == 10800) {
            minute = second / 60;
        } else if (second < 10800 && second > 60) {
            // Between 61 and 10799 s, one second is added before dividing: 119 gives 2, 125 gives
            // 2, and 61 gives 1.
            minute = ((second + 1) / 60);
        } else if (second == 60) {
            minute = 1;
        } else if (second > 0 && second < 60) {
            // Any value from 1 to 59 s shows as 1 minute, because second / 60 is 0 here.
            minute = 1 + (second / 60);
        } else {
            // Zero, negative values and anything above 10800 give 0.
            minute = 0;
        }
        return minute;
    }


    @Override
    public void showShortToast(String msg) {
        // Overrides the base method and uses the activity context, so the toast is shown from this
        // screen.
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataBus(DataBus bus) {
        // States 1 and 2 both close this screen; any other state keeps it open.
        if (bus.getState() == 1) {
            finish();
        }
        if (bus.getState() == 2) {
            finish();
        }
    }

    /**
     * Written by onConnectBle; it is not read anywhere in this class.
     */
    public boolean isConnecting = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate. Without it, EventBus would keep delivering
        // events to the destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Picks a battery icon by percentage in steps of 20: 55 gets the 60 icon, any value of 20 or
     * less gets the 20 icon, and anything above 80 gets the 100 icon.
     */
    public int getElectricity(int power) {
        int electricity;
        //各种电量的图片
        if (power <= 20) {
            electricity = R.mipmap.home_icon_power_20;
        } else if (power > 20 && power <= 40) {
            electricity = R.mipmap.home_icon_power_40;
        } else if (power > 40 && power <= 60) {
            electricity = R.mipmap.home_icon_power_60;
        } else if (power > 60 && power <= 80) {
            electricity = R.mipmap.home_icon_power_80;
        } else {
            electricity = R.mipmap.home_icon_power_100;
        }
        return electricity;
    }

    /**
     * Maps device types 1 to 8 to the large device image. Any other type falls back to
     * R.mipmap.yifu.
     */
    public int getPhoto(int type) {
        int photo;
        //各种设备类型的图片
        if (type == 1) {
            photo = R.mipmap.dev_maozi;
        } else if (type == 2) {
            photo = R.mipmap.dev_yifu;
        }else if (type == 3) {
            photo = R.mipmap.type_shoutao_left;
        }else if (type == 4) {
            photo = R.mipmap.type_shoutao_right;
        }else if (type == 5) {
            photo = R.mipmap.type_wazi_left;
        }else if (type == 6) {
            photo = R.mipmap.type_wazi_right;
        }else if (type == 7) {
            photo = R.mipmap.dev_xiedian_left;
        }else if (type == 8) {
            photo = R.mipmap.dev_xiedian_right;
        } else {
            photo = R.mipmap.yifu;
        }
        return photo;
    }

    /**
     * Uses the same type scale as getPhoto but returns the small icon shown beside the
     * temperature, with the same fallback image.
     */
    public int getPhotoIcon(int type) {
        int photo;
        //各种设备类型的图标
        if (type == 1) {
            photo = R.mipmap.dev_maozi_temp;
        } else if (type == 2) {
            photo = R.mipmap.dev_yifu_temp;
        }else if (type == 3) {
            photo = R.mipmap.type_shoutao_left_icon;
        }else if (type == 4) {
            photo = R.mipmap.type_shoutao_right_icon;
        }else if (type == 5) {
            photo = R.mipmap.type_wazi_left_icon;
        }else if (type == 6) {
            photo = R.mipmap.type_wazi_right_icon;
        }else if (type == 7) {
            photo = R.mipmap.type_xiedian_left_icon;
        }else if (type == 8) {
            photo = R.mipmap.type_xiedian_right_icon;
        } else {
            photo = R.mipmap.yifu;
        }
        return photo;
    }

}
