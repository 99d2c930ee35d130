/*
 * Controls a pair of Bluetooth LE heating devices that belong to one group, as a single unit. On
 * each resume it loads the group's DeviceBean rows from GreenDao, takes the first two by device
 * type as left and right, attaches the matching scanned BleDevice by MAC and redraws. User actions
 * on the temperature slider, timer controls, gear buttons and power button change the beans, write
 * short byte frames to the devices with 200 ms pauses between writes, and persist the beans.
 * Notify reports arrive as IndicateBus events, are parsed into the bean whose MAC matches, and
 * reach updateUI through Handler messages 2 and 3. The static left and right beans are the state
 * every method here reads and writes, and the EventBus registration made in onCreate is removed in
 * onDestroy.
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
 * Most device writes here are guarded by getConnectionStatu() == 2 on the bean. A left write and a
 * right write are always separated by a 200 ms sleep on the calling thread.
 */
public class TwoDeviceNewActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "DeviceActivity";
    private ImageView ivBack,ivDevType,ivPowerSwitch,ivLeftElectricity,ivRightElectricity,ivL,ivM,ivH,ivPause,ivTimeAdd,ivTimeReduce,ivSetting;
    private TextView tvTitle,tvSetCurrentTemp,tvLeftElectricity,tvLeftCurrentTemp,tvRightElectricity,tvRightCurrentTemp,tvTimer;
    private SeekBar sbSetTime;
    private LinearLayout llSetTemp;
    private TempSeekBar tsbSetTemp;
    private RelativeLayout rlDevHelp,rlDevAbout,rlDevDownload;

    Context mContext;
    private long groupId = 0;
    /**
     * Public static, so these beans outlive this activity instance and other classes can read
     * them. When the group has fewer than two rows, a side keeps whatever bean it held before.
     */
    public static DeviceBean myLeftDeviceObj = new DeviceBean();
    public static DeviceBean myRightDeviceObj = new DeviceBean();
    /**
     * Once updateUI first runs, isLFirst becomes 1 and left reports stop overwriting ntcType, mode
     * and setTemp. isRFirst is not changed in this class, so every right report copies those three
     * fields.
     */
    private int isLFirst = 0,isRFirst = 0;
    private int ntcType = 1;
    public static List<DeviceBean> myDeviceList = new ArrayList<DeviceBean>();
    public static List<BleDevice> myBleDeviceList = new ArrayList<BleDevice>();

    // GreenDao 操作类
    private DaoSession daoSession;
    /**
     * Offset between slider progress and Celsius set temperature. initView sets it to -30, so set
     * temperature = progress + 30.
     */
    int leftTempValue = 0,rightTempValue = 0;
    /**
     * Compared as text against the Celsius sign. It is reloaded from SharedPreferences key
     * "TempUnit" on every resume.
     */
    String unit = "℃";
    /**
     * Pages opened by the three info rows in onClick. An empty value makes that row do nothing.
     */
    String devHelpUrl = "https://www.vendor.example/contact-us/",devAboutUrl = "https://www.vendor.example/about-us/",devDownloadUrl = "https://www.vendor.example/faq/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_two_device_new);
        // Must run before any bus event can arrive. onDestroy unregisters, so the subscriber
        // methods only fire while the activity exists.
        EventBus.getDefault().register(this);
        mContext = this;
        daoSession = ((BaseApplication)getApplication()).getDaoInstant();
        Intent intent = getIntent();
        if (intent != null){
            // A missing extra leaves groupId 0, and initData then queries rows with GroupId 0.
            groupId = intent.getLongExtra("GroupId",0);
        }
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads here rather than in onCreate, so changes made in SettingsActivity (unit, device
        // rows) show up on return.
        initData();
    }

    public void initView(){
        ivBack = (ImageView)findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        tvTitle = (TextView)findViewById(R.id.tvTitle);
        ivSetting = (ImageView)findViewById(R.id.ivSetting);
        ivSetting.setOnClickListener(this);
        ivPowerSwitch = (ImageView)findViewById(R.id.ivPowerSwitch);
        ivPowerSwitch.setOnClickListener(this);
        ivDevType = (ImageView)findViewById(R.id.ivDevType);

        tvSetCurrentTemp = (TextView)findViewById(R.id.tvSetCurrentTemp);

        tsbSetTemp = (TempSeekBar)findViewById(R.id.tsbSetTemp);
        ivLeftElectricity = (ImageView)findViewById(R.id.ivLeftElectricity);
        tvLeftElectricity = (TextView)findViewById(R.id.tvLeftElectricity);
        tvLeftCurrentTemp = (TextView)findViewById(R.id.tvLeftCurrentTemp);
        ivRightElectricity = (ImageView)findViewById(R.id.ivRightElectricity);
        tvRightElectricity = (TextView)findViewById(R.id.tvRightElectricity);
        tvRightCurrentTemp = (TextView)findViewById(R.id.tvRightCurrentTemp);
        ivL = (ImageView)findViewById(R.id.ivL);
        ivL.setOnClickListener(this);
        ivM = (ImageView)findViewById(R.id.ivM);
        ivM.setOnClickListener(this);
        ivH = (ImageView)findViewById(R.id.ivH);
        ivH.setOnClickListener(this);
        ivPause = (ImageView)findViewById(R.id.ivPause);
        ivPause.setOnClickListener(this);

        leftTempValue = -30;
        // With the -30 offset, progress 0..35 displays as 30..65 degrees Celsius.
        tsbSetTemp.setMaxProgress(35);
        tsbSetTemp.setOnTempSeekBarChangeListener(new TempSeekBar.OnTempSeekBarChangeListener() {
            int set_temp_progress = 0;
            int progress_value = 0;
            @Override
            public void onProgressChanged(View view, int progress, boolean fromUser) {
                // Example: progress 10 gives 10 - (-30) = 40, shown as "40℃".
                set_temp_progress = progress - leftTempValue;
                progress_value = progress;
                if (unit.equals("℃")){
                    tvSetCurrentTemp.setText(set_temp_progress + unit);
                }else{
                    // Passes ten times the Celsius value, the same scaling every getIntCtoF call
                    // here uses.
                    tvSetCurrentTemp.setText(CommonUtil.getIntCtoF(set_temp_progress*10) + unit);
                }
            }

            @Override
            public void onStartTrackingTouch(View view) {
            }

            @Override
            public void onStopTrackingTouch(View view, int progress) {
                // Only the release of the thumb sends anything; dragging just updates the label.
                if (unit.equals("℃")){
                    tvSetCurrentTemp.setText(set_temp_progress + unit);
                }else{
                    tvSetCurrentTemp.setText(CommonUtil.getIntCtoF(set_temp_progress*10) + unit);
                }
                // Each connected side gets its own frame built from its bean's setTemp, which was
                // just set to the same value.
                if (myLeftDeviceObj.getConnectionStatu() == 2) {
                    myLeftDeviceObj.setSetTemp(set_temp_progress);
                    Log.i(TAG,"设置温度"+set_temp_progress);
                    // 8-byte frame: fixed bytes 0xAA 0x55 1 3, then 4 at index 4 (the gear frame
                    // uses 3 there and the timer frame uses 5), 1, the set temperature narrowed to
                    // a byte, and a checksum.
                    byte[] sendData = new byte[8];
                    sendData[0] = (byte) 0xAA;
                    sendData[1] = 0x55;
                    sendData[2] = 1;
                    sendData[3] = 3;
                    sendData[4] = 4;
                    sendData[5] = 1;
                    sendData[6] = (byte) myLeftDeviceObj.getSetTemp();
                    // The checksum is computed after every other byte is filled, while index 7
                    // still holds the array's default zero, and is stored in that last slot.
                    sendData[7] = ByteUtils.byteXOR(sendData);
                    writeToBle(myLeftDeviceObj.getMyBleDevice(), sendData);
                    // Persists the bean so initData reloads the new set temperature from the
                    // database.
                    daoSession.update(myLeftDeviceObj);
                }
                if (myRightDeviceObj.getConnectionStatu() == 2) {
                    myRightDeviceObj.setSetTemp(set_temp_progress);
                    Log.i(TAG,"设置温度"+set_temp_progress);
                    byte[] sendData = new byte[8];
                    sendData[0] = (byte) 0xAA;
                    sendData[1] = 0x55;
                    sendData[2] = 1;
                    sendData[3] = 3;
                    sendData[4] = 4;
                    sendData[5] = 1;
                    sendData[6] = (byte) myRightDeviceObj.getSetTemp();
                    sendData[7] = ByteUtils.byteXOR(sendData);
                    writeToBle(myRightDeviceObj.getMyBleDevice(), sendData);
                    daoSession.update(myRightDeviceObj);
                }
            }
        });
        tvTimer = (TextView)findViewById(R.id.tvTimer);
        ivTimeReduce = (ImageView)findViewById(R.id.ivTimeReduce);
        ivTimeReduce.setOnClickListener(this);
        ivTimeAdd = (ImageView)findViewById(R.id.ivTimeAdd);
        ivTimeAdd.setOnClickListener(this);
        sbSetTime = (SeekBar)findViewById(R.id.sbSetTime);
        llSetTemp = (LinearLayout)findViewById(R.id.llSetTemp);
        // Timer slider: progress is in minutes, and the device gets seconds.
        sbSetTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int timer_progress = 0;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                timer_progress = progress;
                tvTimer.setText(mContext.getResources().getString(R.string.timer2)+timer_progress+mContext.getResources().getString(R.string.timer_min));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Re-applies the last tracked minute value before sending, so label, bar and frame
                // agree.
                seekBar.setProgress(timer_progress);
                tvTimer.setText(mContext.getResources().getString(R.string.timer2)+timer_progress+mContext.getResources().getString(R.string.timer_min));
                // Only the left bean's timing is set. The frame below carries the left value, and
                // the same bytes go to the right device.
                myLeftDeviceObj.setTimingTime(timer_progress*60);
                Log.i(TAG,"设置定时（秒）"+timer_progress*60);
                byte[] sendData = new byte[8];
                sendData[0] = (byte) 0xAA;
                sendData[1] = (byte) 0x55;
                sendData[2] = (byte) 0x01;
                sendData[3] = 0x03;
                sendData[4] = 0x05;
                // Splits seconds into a high and a low byte. Example: 90 min = 5400 s = 0x1518, so
                // byte 5 is 0x15 and byte 6 is 0x18.
                int byte5 = (myLeftDeviceObj.getTimingTime() & 0xFF00) >> 8;
                int byte6 = (myLeftDeviceObj.getTimingTime() & 0x00FF);
                sendData[5] = (byte) byte5;
                sendData[6] = (byte) byte6;
                sendData[7] = ByteUtils.byteXOR(sendData);
                if (myLeftDeviceObj.getConnectionStatu() == 2){
                    writeToBle(myLeftDeviceObj.getMyBleDevice(), sendData);
                    daoSession.update(myLeftDeviceObj);
                }
                // Spaces the left and right writes 200 ms apart. This runs on the UI thread inside
                // the listener.
                try {
                    Thread.sleep(200);
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (myRightDeviceObj.getConnectionStatu() == 2){
                    writeToBle(myRightDeviceObj.getMyBleDevice(), sendData);
                    daoSession.update(myRightDeviceObj);
                }
            }
        });
        rlDevAbout = (RelativeLayout)findViewById(R.id.rlDevAbout);
        rlDevAbout.setOnClickListener(this);
        rlDevHelp = (RelativeLayout)findViewById(R.id.rlDevHelp);
        rlDevHelp.setOnClickListener(this);
        rlDevDownload = (RelativeLayout)findViewById(R.id.rlDevDownload);
        rlDevDownload.setOnClickListener(this);
    }

    public void initData(){
        // Any value other than the Celsius sign is treated as Fahrenheit by most of the display
        // code.
        unit = SharedPreferencesUtils.getParam(mContext,"TempUnit","℃").toString();
        myBleDeviceList = BaseApplication.getInstance().getMyBleDeviceList();

        // Rows are ordered by DeviceType ascending, so the lower type becomes left and the next
        // becomes right. Rows beyond the second are still matched to a BleDevice but are never
        // shown.
        myDeviceList = daoSession.queryBuilder(DeviceBean.class)
                .where(DeviceBeanDao.Properties.GroupId.eq(groupId))
                .orderAsc(DeviceBeanDao.Properties.DeviceType)
                .list();
        for (int i=0;i<myDeviceList.size();i++){
            if (i == 0){
                myLeftDeviceObj = myDeviceList.get(0);
            }else if (i == 1){
                myRightDeviceObj = myDeviceList.get(1);
            }
            for (BleDevice bleDevice:myBleDeviceList){
                // Called once per device-and-BleDevice pair. Each call queues a what=1 message
                // that only sleeps 200 ms in the handler.
                getDevData(bleDevice);
                // Attaches the scanned BleDevice whose MAC equals the stored MAC. Without a match
                // the bean keeps its previous BleDevice, which writeToBle then receives.
                if (myDeviceList.get(i).getDeviceMac().equals(bleDevice.getMac())){
                    myDeviceList.get(i).setMyBleDevice(bleDevice);
                }
            }
        }

        // Title and image come from the left bean's sub type only.
        tvTitle.setText(CommonUtil.getGroupNameBySubType(mContext,myLeftDeviceObj.getDeviceSubType()));
        ivDevType.setImageResource(CommonUtil.getGroupPhotoIdBySubType(myLeftDeviceObj.getDeviceSubType()));
        updateUI();
    }

    public void updateUI(){
        // The set-temperature panel is shown only when both beans report ntcType 1. Otherwise the
        // panel and both current-temperature labels are hidden.
        if (myLeftDeviceObj.getNtcType() == 1 && myRightDeviceObj.getNtcType() == 1){
            llSetTemp.setVisibility(View.VISIBLE);
            // The left bean is the source while its status is 2; otherwise the right bean's values
            // are shown.
            if (myLeftDeviceObj.getConnectionStatu() == 2) {
                if (unit.equals("℃")){
                    tvSetCurrentTemp.setText(myLeftDeviceObj.getSetTemp() + unit);
                }else{
                    tvSetCurrentTemp.setText(CommonUtil.getIntCtoF(myLeftDeviceObj.getSetTemp()*10) + unit);
                }
            }else {
                if (unit.equals("℃")){
                    tvSetCurrentTemp.setText(myRightDeviceObj.getSetTemp() + unit);
                }else{
                    tvSetCurrentTemp.setText(CommonUtil.getIntCtoF(myRightDeviceObj.getSetTemp()*10) + unit);
                }
            }
        }else{
            llSetTemp.setVisibility(View.GONE);
            tvLeftCurrentTemp.setVisibility(View.GONE);
            tvRightCurrentTemp.setVisibility(View.GONE);
        }
        // Only an exact "℉" converts here, while the set-temperature code converts anything that
        // is not "℃".
        if (unit.equals("℉")){
            tvLeftCurrentTemp.setText(CommonUtil.getIntCtoF(myLeftDeviceObj.getCurrentTemp()*10) + unit);
            tvRightCurrentTemp.setText(CommonUtil.getIntCtoF(myRightDeviceObj.getCurrentTemp()*10) + unit );
        }else{
            tvLeftCurrentTemp.setText(myLeftDeviceObj.getCurrentTemp() + unit);
            tvRightCurrentTemp.setText(myRightDeviceObj.getCurrentTemp() + unit );
        }

        // Battery icon bucket from getElectricity, with the raw percentage beside it.
        ivLeftElectricity.setImageResource(getElectricity(myLeftDeviceObj.getElectricQuantity()));
        tvLeftElectricity.setText(myLeftDeviceObj.getElectricQuantity()+"%");
        ivRightElectricity.setImageResource(getElectricity(myRightDeviceObj.getElectricQuantity()));
        tvRightElectricity.setText(myRightDeviceObj.getElectricQuantity()+"%");

        // Runs once per activity instance, so later reports do not move the slider under the
        // user's finger.
        if (isLFirst == 0){
            isLFirst = 1;
            if (myLeftDeviceObj.getConnectionStatu() == 2){
                if (myLeftDeviceObj.getSetTemp() > 0){
                    // Inverse of the slider mapping: setTemp 40 gives progress 40 + (-30) = 10. A
                    // setTemp of 0 or less leaves the slider where it is.
                    tsbSetTemp.setProgress(myLeftDeviceObj.getSetTemp() + leftTempValue);
                }
            }else{
                if (myRightDeviceObj.getSetTemp() > 0){
                    tsbSetTemp.setProgress(myRightDeviceObj.getSetTemp() + leftTempValue);
                }
            }
        }

        // Gear values 0..3 select pause, L, M or H. Any other value leaves the four icons
        // unchanged.
        if (myLeftDeviceObj.getConnectionStatu() == 2){
            if (myLeftDeviceObj.getHeatGear() == 0){
                ivL.setImageResource(R.mipmap.gear_l);
                ivM.setImageResource(R.mipmap.gear_m);
                ivH.setImageResource(R.mipmap.gear_h);
                ivPause.setImageResource(R.mipmap.gear_pause_select);
            }else if (myLeftDeviceObj.getHeatGear() == 1){
                ivL.setImageResource(R.mipmap.gear_l_select);
                ivM.setImageResource(R.mipmap.gear_m);
                ivH.setImageResource(R.mipmap.gear_h);
                ivPause.setImageResource(R.mipmap.gear_pause);
            }else if (myLeftDeviceObj.getHeatGear() == 2){
                ivL.setImageResource(R.mipmap.gear_l);
                ivM.setImageResource(R.mipmap.gear_m_select);
                ivH.setImageResource(R.mipmap.gear_h);
                ivPause.setImageResource(R.mipmap.gear_pause);
            }else if (myLeftDeviceObj.getHeatGear() == 3){
                ivL.setImageResource(R.mipmap.gear_l);
                ivM.setImageResource(R.mipmap.gear_m);
                ivH.setImageResource(R.mipmap.gear_h_select);
                ivPause.setImageResource(R.mipmap.gear_pause);
            }
            tvTimer.setText(getResources().getString(R.string.timer) + ":" + getMinBySecond(myLeftDeviceObj.getTimingTime()) + getResources().getString(R.string.timer_min));
            // Integer minutes for the bar: 5430 s gives progress 90.
            sbSetTime.setProgress(myLeftDeviceObj.getTimingTime() / 60);
        }else{
            if (myRightDeviceObj.getHeatGear() == 0){
                ivL.setImageResource(R.mipmap.gear_l);
                ivM.setImageResource(R.mipmap.gear_m);
                ivH.setImageResource(R.mipmap.gear_h);
                ivPause.setImageResource(R.mipmap.gear_pause_select);
            }else if (myRightDeviceObj.getHeatGear() == 1){
                ivL.setImageResource(R.mipmap.gear_l_select);
                ivM.setImageResource(R.mipmap.gear_m);
                ivH.setImageResource(R.mipmap.gear_h);
                ivPause.setImageResource(R.mipmap.gear_pause);
            }else if (myRightDeviceObj.getHeatGear() == 2){
                ivL.setImageResource(R.mipmap.gear_l);
                ivM.setImageResource(R.mipmap.gear_m_select);
                ivH.setImageResource(R.mipmap.gear_h);
                ivPause.setImageResource(R.mipmap.gear_pause);
            }else if (myRightDeviceObj.getHeatGear() == 3){
                ivL.setImageResource(R.mipmap.gear_l);
                ivM.setImageResource(R.mipmap.gear_m);
                ivH.setImageResource(R.mipmap.gear_h_select);
                ivPause.setImageResource(R.mipmap.gear_pause);
            }
            tvTimer.setText(getResources().getString(R.string.timer) + ":" + getMinBySecond(myRightDeviceObj.getTimingTime()) + getResources().getString(R.string.timer_min));
            sbSetTime.setProgress(myRightDeviceObj.getTimingTime() / 60);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivPowerSwitch:
                // The icon changes before any check, even when neither side is connected.
                ivPowerSwitch.setImageResource(R.mipmap.power_off);
                if (myLeftDeviceObj.getConnectionStatu() == 2){
                    // Remembers the running gear in lastHeatGear, then sets status to 0, so later
                    // guarded writes in this class skip this device.
                    myLeftDeviceObj.setLastHeatGear(myLeftDeviceObj.getHeatGear());
                    myLeftDeviceObj.setConnectionStatu(0);
                    // 7-byte frame: fixed bytes 0xAA 0x55 1 2, then 6 at index 4, a zero at index
                    // 5 and the checksum in the last slot.
                    byte[] sendData = new byte[7];
                    sendData[0] = (byte) 0xAA;
                    sendData[1] = 0x55;
                    sendData[2] = 1;
                    sendData[3] = 2;
                    sendData[4] = 6;
                    sendData[5] = (byte) 0;
                    sendData[6] = ByteUtils.byteXOR(sendData);
                    writeToBle(myLeftDeviceObj.getMyBleDevice(), sendData);
                    daoSession.update(myLeftDeviceObj);
                }
                try {
                    Thread.sleep(200);
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (myRightDeviceObj.getConnectionStatu() == 2){
                    myRightDeviceObj.setLastHeatGear(myRightDeviceObj.getHeatGear());
                    myRightDeviceObj.setConnectionStatu(0);
                    byte[] sendData = new byte[7];
                    sendData[0] = (byte) 0xAA;
                    sendData[1] = 0x55;
                    sendData[2] = 1;
                    sendData[3] = 2;
                    sendData[4] = 6;
                    sendData[5] = (byte) 0;
                    sendData[6] = ByteUtils.byteXOR(sendData);
                    writeToBle(myRightDeviceObj.getMyBleDevice(), sendData);
                    daoSession.update(myRightDeviceObj);
                }
                break;
            case R.id.ivTimeReduce:
                if (myLeftDeviceObj.getConnectionStatu() == 2){
                    // Subtracts a minute only from 60 s or more, so the time never goes below
                    // zero.
                    if (myLeftDeviceObj.getTimingTime() >= 60){
                        myLeftDeviceObj.setTimingTime(myLeftDeviceObj.getTimingTime()-60);
                    }
                }
                if (myRightDeviceObj.getConnectionStatu() == 2){
                    if (myRightDeviceObj.getTimingTime() >= 60){
                        myRightDeviceObj.setTimingTime(myRightDeviceObj.getTimingTime()-60);
                    }
                }
                // Sends and persists both beans whatever their status, using the left time when
                // left is connected.
                sendTimeData();
                break;
            case R.id.ivTimeAdd:
                if (myLeftDeviceObj.getConnectionStatu() == 2){
                    // Adds a minute up to the 180-minute maximum of 10800 s; getMinBySecond shows
                    // anything above 10800 as 0.
                    if (myLeftDeviceObj.getTimingTime() < 10800){
                        myLeftDeviceObj.setTimingTime(Math.min(myLeftDeviceObj.getTimingTime()+60, 10800));
                        Log.i(TAG,"左定时："+myLeftDeviceObj.getTimingTime());
                    }
                }
                if (myRightDeviceObj.getConnectionStatu() == 2){
                    if (myRightDeviceObj.getTimingTime() < 10800){
                        myRightDeviceObj.setTimingTime(Math.min(myRightDeviceObj.getTimingTime()+60, 10800));
                    }
                }
                sendTimeData();
                break;
            case R.id.ivSetting:
                Intent setIntent = new Intent(mContext,SettingsActivity.class);
                // Passes the same group on so the settings screen works on these rows.
                setIntent.putExtra("GroupId",groupId);
                startActivity(setIntent);
                break;
            case R.id.ivL:
                // Gear codes used on the wire and in updateUI: 1 = L, 2 = M, 3 = H, 0 = pause.
                sendDataByGear(1);
                break;
            case R.id.ivM:
                sendDataByGear(2);
               break;
            case R.id.ivH:
                sendDataByGear(3);
               break;
            case R.id.ivPause:
                sendDataByGear(0);
                break;
            case R.id.rlDevHelp:
                // An empty address returns before any intent is built.
                if (devHelpUrl.equals("")){
                    return;
                }
                try {
                    Intent intent1= new Intent();
                    // Opens the page in any app that handles VIEW. Failures such as having no
                    // handler are caught and printed.
                    intent1.setAction("android.intent.action.VIEW");
                    intent1.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent1.addCategory(Intent.CATEGORY_DEFAULT);
                    Uri content_url = Uri.parse(devHelpUrl);
                    intent1.setData(content_url);
                    mContext.startActivity(intent1);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case R.id.rlDevAbout:
                if (devAboutUrl.equals("")){
                    return;
                }
                try {
                    Intent intent2= new Intent();
                    intent2.setAction("android.intent.action.VIEW");
                    intent2.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent2.addCategory(Intent.CATEGORY_DEFAULT);
                    Uri content_url = Uri.parse(devAboutUrl);
                    intent2.setData(content_url);
                    mContext.startActivity(intent2);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case R.id.rlDevDownload:
                if (devDownloadUrl.equals("")){
                    return;
                }
                try {
                    Intent intent3= new Intent();
                    intent3.setAction("android.intent.action.VIEW");
                    intent3.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent3.addCategory(Intent.CATEGORY_DEFAULT);
                    Uri content_url = Uri.parse(devDownloadUrl);
                    intent3.setData(content_url);
                    mContext.startActivity(intent3);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Icons change at once. The gear is stored and sent only if at least one side is connected,
     * and then both beans change and both get a frame.
     */
    public void sendDataByGear(int gear){
        if (gear == 0){
            ivL.setImageResource(R.mipmap.gear_l);
            ivM.setImageResource(R.mipmap.gear_m);
            ivH.setImageResource(R.mipmap.gear_h);
            ivPause.setImageResource(R.mipmap.gear_pause_select);
        }else if (gear == 1){
            ivL.setImageResource(R.mipmap.gear_l_select);
            ivM.setImageResource(R.mipmap.gear_m);
            ivH.setImageResource(R.mipmap.gear_h);
            ivPause.setImageResource(R.mipmap.gear_pause);
        }else if (gear == 2){
            ivL.setImageResource(R.mipmap.gear_l);
            ivM.setImageResource(R.mipmap.gear_m_select);
            ivH.setImageResource(R.mipmap.gear_h);
            ivPause.setImageResource(R.mipmap.gear_pause);
        }else if (gear == 3){
            ivL.setImageResource(R.mipmap.gear_l);
            ivM.setImageResource(R.mipmap.gear_m);
            ivH.setImageResource(R.mipmap.gear_h_select);
            ivPause.setImageResource(R.mipmap.gear_pause);
        }
        // When only one side is connected, the other bean is still updated, written to and
        // persisted.
        if (myLeftDeviceObj.getConnectionStatu() == 2 || myRightDeviceObj.getConnectionStatu() == 2) {
            myLeftDeviceObj.setHeatGear(gear);
            myLeftDeviceObj.setLastHeatGear(gear);
            myRightDeviceObj.setHeatGear(gear);
            myRightDeviceObj.setLastHeatGear(gear);
            sendGearData(myLeftDeviceObj);
            try {
                Thread.sleep(200);
            }catch (Exception e){
                e.printStackTrace();
            }
            sendGearData(myRightDeviceObj);
        }
    }

    /**
     * Builds one timer frame in the same layout as the slider's and writes it to both devices, 200
     * ms apart. It takes the seconds from the left bean when that side is connected, otherwise
     * from the right.
     */
    public void sendTimeData(){
        byte[] sendData = new byte[8];
        sendData[0] = (byte) 0xAA;
        sendData[1] = (byte) 0x55;
        sendData[2] = (byte) 0x01;
        sendData[3] = 0x03;
        sendData[4] = 0x05;
        int byte5 = 0,byte6 = 0;
        if (myLeftDeviceObj.getConnectionStatu() == 2) {
            byte5 = (myLeftDeviceObj.getTimingTime() & 0xFF00) >> 8;
            byte6 = (myLeftDeviceObj.getTimingTime() & 0x00FF);
        }else{
            byte5 = (myRightDeviceObj.getTimingTime() & 0xFF00) >> 8;
            byte6 = (myRightDeviceObj.getTimingTime() & 0x00FF);
        }
        sendData[5] = (byte) byte5;
        sendData[6] = (byte) byte6;
        sendData[7] = ByteUtils.byteXOR(sendData);
        writeToBle(myLeftDeviceObj.getMyBleDevice(), sendData);
        daoSession.update(myLeftDeviceObj);
        try {
            Thread.sleep(200);
        }catch (Exception e){
            e.printStackTrace();
        }
        writeToBle(myRightDeviceObj.getMyBleDevice(), sendData);
        daoSession.update(myRightDeviceObj);
    }

    /**
     * Gear frame: byte 5 is the bean's mode and byte 6 its heat gear, both narrowed to bytes, then
     * the checksum. The frame is logged as hex, written, and the bean is persisted.
     */
    public void sendGearData(DeviceBean deviceBean){
        byte[] sendData = new byte[8];
        sendData[0] = (byte) 0xAA;
        sendData[1] = 0x55;
        sendData[2] = 1;
        sendData[3] = 3;
        sendData[4] = 3;
        sendData[5] = (byte) deviceBean.getMode();
        sendData[6] = (byte) deviceBean.getHeatGear();
        sendData[7] = ByteUtils.byteXOR(sendData);
        Log.i(TAG,"发送数据：" + ByteUtils.byteArrayTo16String(sendData));
        writeToBle(deviceBean.getMyBleDevice(), sendData);
        daoSession.update(deviceBean);
    }

    /**
     * The BleDevice is attached as msg.obj, but handler case 1 does not read it.
     */
    public void getDevData(BleDevice bleDevice){
        Message msg = new Message();
        msg.what = 1;
        msg.obj = bleDevice;
        handler.sendMessage(msg);
    }

    /**
     * Created with the no-argument constructor during activity construction, so messages run on
     * the main thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    // what=1 only pauses the handling thread for 200 ms. Messages 2 and 3 come
                    // from left and right reports and both redraw everything.
                    try {
                        Thread.sleep(200);
                    }catch (Exception e){
                    }
                    break;
                case 2:
                    updateUI();
                    break;
                case 3:
                    updateUI();
                    break;
            }
        }
    };

    /**
     * Last connection event and its state. isConnecting is true for states 0 and 1 and false for 2
     * and 3.
     */
    public ConnectBus connectBle;
    private int bleState;
    public boolean isConnecting = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectBle(ConnectBus event) {
        connectBle = event;
        bleState = event.getState();
        event.getBleDevice();
        switch (bleState) {
            //连接失败
            case 0:
                Log.i(TAG,"连接失败0");
                isConnecting = true;
                break;
            //正在连接
            case 1:
                Log.i(TAG,"正在连接1");
                isConnecting = true;
                break;
            //连接成功
            case 2:
                Log.i(TAG,"连接成功2");
                isConnecting = false;

                Message msg1 = new Message();
                msg1.what = 1;
                handler.sendMessage(msg1);
                break;
            //断开连接
            case 3:
                Log.i(TAG,"断开连接3");
                isConnecting = false;
                break;
        }
    }

    /**
     * Subscribes to notifications. The service and characteristic UUID strings are inherited, not
     * declared in this class.
     */
    public void subscriptionData(BleDevice bleDevice) {
        BluetoothManage.getInstance().notify(
                bleDevice,
                serviceWriteUUIDStr,
                charaNotifyUUIDStr);
    }

    /**
     * Every outgoing frame in this class goes through here, to the inherited service and write
     * characteristic.
     */
    public void writeToBle(BleDevice bleDevice, byte[] sendData) {
        BluetoothManage.getInstance().write(
                bleDevice,
                serviceWriteUUIDStr,
                charaWriteUUIDStr,
                sendData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIndicateBus(IndicateBus bus) {
        if (bus.getState() == 1){//订阅Notify已成功
            Log.i(TAG,"订阅Notify已成功");
        }else if (bus.getState() == 0){//订阅Notify失败
            Log.i(TAG,"订阅Notify失败");
        }else if (bus.getState() == 2){//订阅Notify数据上报
            Log.i(TAG,"订阅Notify数据上报");
            byte[] data = bus.getCharacteristicChanged();

            analyticalData(bus.getBleDevice().getMac(), data);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWriteBus(WriteBus bus) {
        if (bus.getState() == 1){
            Log.i(TAG,"发送成功");
        }else if (bus.getState() == 0){
            Log.i(TAG,"发送失败");
        }
    }

    /**
     * Parses a device report into the bean whose MAC matches, checking left before right.
     */
    public void analyticalData(String mac,byte[] data){
        try {
            Log.i(TAG,mac+"设备上报数据："+ ByteUtils.byteArrayTo16String(data));
            if (data!=null){
                if (myLeftDeviceObj.getDeviceMac().equals(mac)){
                    // Accepts only frames whose bytes 0 and 1 match the outgoing fixed bytes and
                    // whose byte 4 is 2. A frame shorter than 13 bytes throws inside the try and
                    // is only printed.
                    if ((data[0] & 0xFF) == 0xAA && (data[1] & 0xFF) == 0x55 && (data[4] & 0xFF) == 0x02) {
                        int ntcType = data[5] & 0xFF;
                        int mode = data[6] & 0xFF;
                        int electricity = data[7] & 0xFF;
                        int heatGear = data[8] & 0xFF;
                        // Big-endian seconds, the reverse of the send split: data[9]=0x15 and
                        // data[10]=0x18 give 21*256+24 = 5400.
                        int timingTime = ((data[9] & 0xFF)*256 + (data[10] & 0xFF));
                        int currentTemp = data[11] & 0xFF;
                        int setTemp = data[12] & 0xFF;

                        // Set-side values are taken only before the first updateUI. Live readings
                        // (temperature, battery, gear, timer) are always copied.
                        if (isLFirst == 0) {
                            myLeftDeviceObj.setNtcType(ntcType);
                            myLeftDeviceObj.setMode(mode);
                            myLeftDeviceObj.setSetTemp(setTemp);
                        }
                        myLeftDeviceObj.setCurrentTemp(currentTemp);
                        myLeftDeviceObj.setElectricQuantity(electricity);
                        myLeftDeviceObj.setHeatGear(heatGear);
                        myLeftDeviceObj.setTimingTime(timingTime);
                        // Persists, then posts what=2 so the redraw runs from the handler.
                        daoSession.update(myLeftDeviceObj);

                        myLeftDeviceObj.getAlarmFlag();
                        Message msg = new Message();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }
                }else if(myRightDeviceObj.getDeviceMac().equals(mac)){
                    if ((data[0] & 0xFF) == 0xAA && (data[1] & 0xFF) == 0x55 && (data[4] & 0xFF) == 0x02) {
                        int ntcType = data[5] & 0xFF;
                        int mode = data[6] & 0xFF;
                        int electricity = data[7] & 0xFF;
                        int heatGear = data[8] & 0xFF;
                        int timingTime = ((data[9] & 0xFF)*256 + (data[10] & 0xFF));
                        int currentTemp = data[11] & 0xFF;
                        int setTemp = data[12] & 0xFF;

                        // Right-side counterpart that posts what=3.
                        if (isRFirst == 0) {
                            myRightDeviceObj.setNtcType(ntcType);
                            myRightDeviceObj.setMode(mode);
                            myRightDeviceObj.setSetTemp(setTemp);
                        }
                        myRightDeviceObj.setCurrentTemp(currentTemp);
                        myRightDeviceObj.setElectricQuantity(electricity);
                        myRightDeviceObj.setHeatGear(heatGear);
                        myRightDeviceObj.setTimingTime(timingTime);
                        daoSession.update(myRightDeviceObj);

                        myRightDeviceObj.getAlarmFlag();
                        Message msg = new Message();
                        msg.what = 3;
                        handler.sendMessage(msg);
                    }
                }
            }
        }catch (Exception e){
            // Catches bad frames and a null MAC on a bean, so one report cannot close the screen.
            e.printStackTrace();
        }
    }

    /**
     * Converts seconds to the minutes shown. Exactly 10800 gives 180, more than 10800 gives 0, and
     * 0 or a negative value gives 0.
     */
    public int getMinBySecond(int second){
        int min = 0;
        if (second == 10800){
            min = second / 60;
        }else if (second >= 10800){
            min = 0;
        }else if (second < 10800 && second > 60){
            // 61..10799 s rounds as (s+1)/60: 119 gives 2, 90 gives 1.
            min = (second+1) / 60;
        }else if (second == 60){
            min = 1;
        }else if (second > 0 && second < 60){
            // Any 1..59 s shows as 1 minute.
            min = 1 + (second / 60);
        }else{
            min = 0;
        }
        return min;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataBus(DataBus bus) {
        if (bus.getState() == 1){
            finish();
        }
        if (bus.getState() == 2){
            finish();
        }
    }

    @Override
    public void showShortToast(String s){
        Toast.makeText(mContext,s,Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the register in onCreate. Without it the bus keeps a reference to this
        // finished activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Maps a battery percentage to one of five icons: up to 20 (including negatives), 21-40,
     * 41-60, 61-80, and above 80 (including over 100).
     */
    public int getElectricity(int level){
        int levelId = 0;
        if (level <= 20){
            levelId = R.mipmap.home_icon_power_20;
        }else if (level > 20 && level <=40){
            levelId = R.mipmap.home_icon_power_40;
        }else if (level > 40 && level <=60){
            levelId = R.mipmap.home_icon_power_60;
        }else if (level > 60 && level <=80){
            levelId = R.mipmap.home_icon_power_80;
        }else{
            levelId = R.mipmap.home_icon_power_100;
        }
        return levelId;
    }

}
