/*
 * Shows one saved heating device, picked by the MAC passed in the launching intent, and lets the
 * user control it over BLE. Each time the screen resumes, it reloads the device row from the
 * database into the static myDeviceObj, then redraws the controls from it. Temperature, timer,
 * gear and power controls each change myDeviceObj, write an AA 55 framed packet with a checksum
 * byte to the device, and save the row. EventBus events on the main thread bring in connection
 * state, notify state, write results and status reports. On connect, the handler subscribes to
 * notifications and asks for the device's status; each valid status report updates myDeviceObj and
 * triggers a UI refresh through the same handler.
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click listener, so every clickable view set up in initView sends its clicks to
 * the onClick switch.
 */
public class DeviceActivity extends BaseActivity implements View.OnClickListener {
    Context mContext;

    private ImageView ivBack,ivSetting,ivDevType,ivElectricity,ivPowerSwitch,ivL,ivM,ivH,ivPause,ivDevTypeIcon,ivTimeReduce,ivTimeAdd;

    //设备信息
    private int devType = 1;
    private SeekBar sbSetTime;
    private RelativeLayout rlDevAbout,rlDevHelp,rlDevDownload;
    private static final String TAG = "DeviceActivity";
    private DaoSession daoSession;
    private TempSeekBar verticalSeekBar;
    private TextView tvTitle,tvElectricity,tvSetCurrentTemp,tvCurrentTemp,tvTimer;//设定温度，当前温度
    private LinearLayout llSetTemp,llCurrentTemp;
    /**
     * Starts at 0 and becomes 1 the first time updateUI runs. While it is 0, updateUI places the
     * temperature slider from the stored set temperature, and status reports may overwrite
     * ntcType, mode and setTemp. After that, neither happens again for this instance.
     */
    private int isFirst = 0;
    private int ntcType = 1;
    /**
     * Offset between slider progress and degrees Celsius; initView sets it to -30, so the
     * displayed set temperature is progress minus this value.
     */
    int tempValue = 0;
    public ConnectBus connectBle;
    private int bleState;
    /**
     * Set from the "TempUnit" preference in initData. The display code compares it to "℃" or "℉"
     * to choose between showing Celsius directly or passing ten times the Celsius value to
     * CommonUtil.getIntCtoF.
     */
    String unit = "℃";

    //设备唯一识别码Mac
    private String devMac = "";
    /**
     * Static, so it is shared with any code that reads DeviceActivity.myDeviceObj. initData
     * replaces it on every resume, and every handler in this class reads and writes this single
     * instance.
     */
    public static DeviceBean myDeviceObj = new DeviceBean();
    /**
     * An empty string here turns the matching row in onClick into a no-op.
     */
    String devHelpUrl = "https://www.vendor.example/contact-us/";
    String devAboutUrl = "https://www.vendor.example/about-us/";
    String devDownloadUrl = "https://www.vendor.example/faq/";

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device);
        // Registered here and unregistered in onDestroy, so the @Subscribe methods get events for
        // the whole life of the activity, including while it is in the background.
        EventBus.getDefault().register(this);
        mContext = this;
        daoSession = ((BaseApplication) getApplication()).getDaoInstant();
        Intent intent = getIntent();
        // devType falls back to 1 if the extra is missing. devMac is used as given, and initData
        // needs a stored DeviceBean with this exact MAC.
        if (intent != null){
            devType = intent.getIntExtra("DeviceType",1);
            devMac = intent.getStringExtra("DeviceMac");
        }
        initView();
    }

    /**
     * Binds views and sets up both slider listeners; it does not read device data. Values appear
     * only when onResume calls initData.
     */
    public void initView() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        ivSetting = (ImageView) findViewById(R.id.ivSetting);
        ivSetting.setOnClickListener(this);
        ivDevType = (ImageView) findViewById(R.id.ivDevType);
        ivElectricity = (ImageView) findViewById(R.id.ivElectricity);
        ivPowerSwitch = (ImageView) findViewById(R.id.ivPowerSwitch);
        ivPowerSwitch.setOnClickListener(this);
        verticalSeekBar = (TempSeekBar) findViewById(R.id.verticalSeekBar);
        // With offset -30 and a maximum progress of 35, the slider covers 30 to 65 degrees
        // Celsius: progress 0 gives 30, and progress 35 gives 65.
        tempValue =-30;
        verticalSeekBar.setMaxProgress(35);
        // set_temp_progress is kept between callbacks so onStopTrackingTouch can send the last
        // value shown during the drag.
        verticalSeekBar.setOnTempSeekBarChangeListener(new TempSeekBar.OnTempSeekBarChangeListener() {
            int set_temp_progress = 0;
            int progress_value = 0;
            @Override
            public void onProgressChanged(View seekBar, int progress, boolean fromUser) {
                // Converts slider position to Celsius, for example progress 10 minus -30 gives 40.
                set_temp_progress = progress - tempValue;
                progress_value = progress;
                if (unit.equals("℃")){
                    tvSetCurrentTemp.setText(set_temp_progress + unit);
                }
                else {
                    // The Fahrenheit label is built by passing ten times the Celsius value to the
                    // converter, the same way as in updateUI.
                    tvSetCurrentTemp.setText( CommonUtil.getIntCtoF(set_temp_progress * 10) + unit);
                }
            }
            @Override
            public void onStartTrackingTouch(View seekBar) {
                //开始滑动
            }
            @Override
            public void onStopTrackingTouch(View seekBar,final int mProgress) {
                // While the device is marked disconnected, releasing the slider sends nothing and
                // does not save. The label may still show the dragged value from
                // onProgressChanged.
                if (myDeviceObj.getConnectionStatu() == 0){
                    showShortToast(getString(R.string.not_connected));
                    return;
                }
                if (unit.equals("℃")){
                    tvSetCurrentTemp.setText(set_temp_progress + unit);
                }
                else {
                    tvSetCurrentTemp.setText( CommonUtil.getIntCtoF(set_temp_progress * 10) + unit);
                }
                // The Celsius value is stored even when the label shows Fahrenheit, so the packet
                // and the database always hold Celsius.
                myDeviceObj.setSetTemp(set_temp_progress); //设置温度值
                Log.i(TAG,"设置温度"+set_temp_progress);
                // Set-temperature packet: two header bytes, host ID, byte 0x03, command 4, byte
                // 0x01, the temperature in one byte, then the checksum.
                byte[] value = new byte[8];
                value[0] = (byte) 0xAA;
                value[1] = (byte) 0x55;
                //主机ID
                value[2] = (byte) 1;
                value[3] = (byte) 0x03;
                value[4] = (byte) 0x04; //命令字 4 设定温度
                value[5] = (byte) 0x01;
                value[6] = (byte) myDeviceObj.getSetTemp(); //设定温度
                // The checksum is filled in last because ByteUtils.byteXOR is computed from the
                // array after all the other bytes are in place.
                value[7] = ByteUtils.byteXOR(value);
                writeToBle(myDeviceObj.getMyBleDevice(),value ); //发送修改temp命令
                // Saved only after the write is issued. The row keeps the new set temperature
                // whatever result onWriteBus later reports.
                daoSession.update(myDeviceObj);  //修改数据库
            }
        });
        tvElectricity = (TextView) findViewById(R.id.tvElectricity);
        tvSetCurrentTemp = (TextView) findViewById(R.id.tvSetCurrentTemp);
        tvCurrentTemp = (TextView) findViewById(R.id.tvCurrentTemp);
        ivL = (ImageView) findViewById(R.id.ivL);
        ivL.setOnClickListener(this);
        ivM = (ImageView) findViewById(R.id.ivM);
        ivM.setOnClickListener(this);
        ivH = (ImageView) findViewById(R.id.ivH);
        ivH.setOnClickListener(this);
        ivPause = (ImageView) findViewById(R.id.ivPause);
        ivPause.setOnClickListener(this);
        ivDevTypeIcon = (ImageView) findViewById(R.id.ivDevTypeIcon);
        tvTimer = (TextView) findViewById(R.id.tvTimer);
        ivTimeReduce = (ImageView) findViewById(R.id.ivTimeReduce);
        ivTimeReduce.setOnClickListener(this);
        ivTimeAdd = (ImageView) findViewById(R.id.ivTimeAdd);
        ivTimeAdd.setOnClickListener(this);
        sbSetTime = (SeekBar) findViewById(R.id.sbSetTime);
        llSetTemp = (LinearLayout) findViewById(R.id.llSetTemp);
        llCurrentTemp = (LinearLayout) findViewById(R.id.llCurrentTemp);
        // The timer slider works in whole minutes; the packet and DeviceBean store seconds.
        sbSetTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int timer_progress = 0;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                timer_progress = progress;
                tvTimer.setText(mContext.getResources().getString(R.string.timer2)+timer_progress+ mContext.getResources().getString(R.string.timer_min));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The disconnected check happens on release, so a drag while disconnected changes
                // the label but sends and saves nothing.
                if (myDeviceObj.getConnectionStatu() == 0){
                    showShortToast(getString(R.string.not_connected));
                    return;
                }
                seekBar.setProgress(timer_progress);
                tvTimer.setText(mContext.getResources().getString(R.string.timer2)+timer_progress+ mContext.getResources().getString(R.string.timer_min));
                // Minutes become seconds, for example 30 becomes 1800.
                myDeviceObj.setTimingTime(timer_progress * 60); //设置时间
                Log.i(TAG,"设置定时（秒）"+(timer_progress*60));
                byte[] value = new byte[8];
                value[0] = (byte) 0xAA;
                value[1] = (byte) 0x55;
                //主机ID
                value[2] = (byte) 1;
                value[3] = (byte) 0x03;
                value[4] = (byte) 0x05; //命令字 5表示定时
                // Seconds go out as two bytes with the high byte first, for example 1800 = 0x0708
                // gives bytes 0x07 then 0x08. Values above 65535 would lose their upper bits, but
                // the controls here stop at 10800.
                int hight = (  (myDeviceObj.getTimingTime() & 0xff00)  >> 8);
                int low = (  myDeviceObj.getTimingTime() & 0x00ff );
                value[5] = (byte) hight; //时间值
                value[6] = (byte) low; //时间值
                value[7] = ByteUtils.byteXOR(value);
                writeToBle(myDeviceObj.getMyBleDevice(),value);
                daoSession.update(myDeviceObj);
            }
        });
        rlDevAbout = (RelativeLayout) findViewById(R.id.rlDevAbout);
        rlDevAbout.setOnClickListener(this);
        rlDevHelp = (RelativeLayout) findViewById(R.id.rlDevHelp);
        rlDevHelp.setOnClickListener(this);
        rlDevDownload = (RelativeLayout) findViewById(R.id.rlDevDownload);
        rlDevDownload.setOnClickListener(this);
    }

    /**
     * Runs on every onResume. It reloads the row for devMac, so edits made on other screens, such
     * as settings, show up on return.
     */
    public void initData() {
        // unique() returns the single row whose DeviceMac matches. The lines below dereference it
        // straight away, so the row must exist.
        myDeviceObj = daoSession.queryBuilder(DeviceBean.class).where(DeviceBeanDao.Properties.DeviceMac.eq(devMac)).unique();
        // The BleDevice held by the application is attached only when one exists for this MAC;
        // otherwise the freshly loaded bean keeps whatever device it already had.
        BleDevice myBleDevice = BaseApplication.getInstance().getMyBleDevice(devMac);
        if (myBleDevice != null){
            myDeviceObj.setMyBleDevice(myBleDevice);
        }
        // With no subtype (0), the large image uses the devType from the intent and the small icon
        // uses the stored device type. With a subtype, both images come from the subtype.
        if (myDeviceObj.getDeviceSubType() == 0){
            ivDevType.setImageResource(CommonUtil.getPhotoIdByType(devType));
            ivDevTypeIcon.setImageResource(CommonUtil.getPhotoIdByType(myDeviceObj.getDeviceType()));
        }
        else {
            ivDevType.setImageResource(CommonUtil.getPhotoIdBySubType(myDeviceObj.getDeviceSubType()));
            ivDevTypeIcon.setImageResource(CommonUtil.getPhotoIdBySubType(myDeviceObj.getDeviceSubType()));
        }
        tvTitle.setText(myDeviceObj.getDeviceName());
        unit = SharedPreferencesUtils.getParam(mContext,"TempUnit","℃").toString();
        updateUI();
    }

    @Override protected void onResume() {
        super.onResume();
        initData();
    }

    /**
     * Draws everything from myDeviceObj. It runs from initData on resume and from handler message
     * 2 after each status report.
     */
    public void updateUI() {
        // The temperature rows are shown only when ntcType is 1; any other value hides both of
        // them.
        if (myDeviceObj.getNtcType() == 1) {
            llCurrentTemp.setVisibility(View.VISIBLE);
            llSetTemp.setVisibility(View.VISIBLE);
            if (unit.equals("℃")){
                tvSetCurrentTemp.setText(myDeviceObj.getSetTemp() + unit);
            }
            else {
                tvSetCurrentTemp.setText( CommonUtil.getIntCtoF(myDeviceObj.getSetTemp() * 10) + unit);
            }
        }else {
            llCurrentTemp.setVisibility(View.GONE);
            llSetTemp.setVisibility(View.GONE);
        }
        ivElectricity.setImageResource(getElectricity(myDeviceObj.getElectricQuantity()));
        tvElectricity.setText(myDeviceObj.getElectricQuantity() + "%");
        // The slider is placed only once per activity instance, and only when the stored set
        // temperature is above 0. For example, 45 gives progress 45 + (-30) = 15.
        if (isFirst == 0){
            isFirst = 1;
            if (myDeviceObj.getSetTemp() > 0){
                verticalSeekBar.setProgress(myDeviceObj.getSetTemp() + tempValue );
            }
        }
        // This check is the reverse of the set-temperature check: any unit other than "℉" shows
        // the current temperature in Celsius.
        if (unit.equals("℉")){
            tvCurrentTemp.setText(CommonUtil.getIntCtoF(myDeviceObj.getCurrentTemp()*10) + unit);
        }
        else {
            tvCurrentTemp.setText(myDeviceObj.getCurrentTemp() + unit);
        }
        // Uses getMinBySecond, so partial minutes round as described there, while the slider below
        // uses plain integer division. For example, 119 s shows 2 in the label but sets progress
        // 1.
        tvTimer.setText(getResources().getString(R.string.timer)+":"+getMinBySecond(myDeviceObj.getTimingTime()) +getResources().getString(R.string.timer_min));
        sbSetTime.setProgress( myDeviceObj.getTimingTime() /60 );
        // Gear 0 highlights pause and gears 1 to 3 highlight L, M and H; any other value leaves
        // the gear icons as they were. sendGearData repeats the same mapping.
        if ( myDeviceObj.getHeatGear() == 0 ){
            ivL.setImageResource(R.mipmap.gear_l);
            ivM.setImageResource(R.mipmap.gear_m);
            ivH.setImageResource(R.mipmap.gear_h);
            ivPause.setImageResource(R.mipmap.gear_pause_select);
        }
        else if ( myDeviceObj.getHeatGear() == 1 ){
            ivL.setImageResource(R.mipmap.gear_l_select);
            ivM.setImageResource(R.mipmap.gear_m);
            ivH.setImageResource(R.mipmap.gear_h);
            ivPause.setImageResource(R.mipmap.gear_pause);
        }
        else if ( myDeviceObj.getHeatGear() == 2 ){
            ivL.setImageResource(R.mipmap.gear_l);
            ivM.setImageResource(R.mipmap.gear_m_select);
            ivH.setImageResource(R.mipmap.gear_h);
            ivPause.setImageResource(R.mipmap.gear_pause);
        }
        else if ( myDeviceObj.getHeatGear() == 3 ){
            ivL.setImageResource(R.mipmap.gear_l);
            ivM.setImageResource(R.mipmap.gear_m);
            ivH.setImageResource(R.mipmap.gear_h_select);
            ivPause.setImageResource(R.mipmap.gear_pause);
        }
    }

    /**
     * Every device-control branch first checks the connection status and only shows a toast while
     * it is 0. Back, settings and the three link rows work offline.
     */
    @Override public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivSetting:
                Intent it = new Intent(mContext, SettingsActivity.class);
                it.putExtra("DeviceMac",devMac);
                it.putExtra("DeviceType",devType);
                startActivity(it);
                break;
            // Turning power off keeps the current gear in lastHeatGear and marks the device
            // disconnected locally. After that, the control branches here show the not-connected
            // toast until something else sets the status again.
            case R.id.ivPowerSwitch:
                if (myDeviceObj.getConnectionStatu() == 0){
                    showShortToast(getString(R.string.not_connected));
                    return;
                }
                ivPowerSwitch.setImageResource(R.mipmap.power_off);
                myDeviceObj.setLastHeatGear(myDeviceObj.getHeatGear());
                myDeviceObj.setConnectionStatu(0);
                // Power-off packet: 7 bytes, with byte 0x02 in position 3 instead of the 0x03 used
                // by the 8-byte packets, and one data byte before the checksum.
                byte[] value = new byte[7];
                value[0] = (byte) 0xAA;
                value[1] = (byte) 0x55;
                //主机ID
                value[2] = (byte) 1;
                value[3] = (byte) 0x02;
                value[4] = (byte) 0x06; //命令字 6 关闭电源
                value[5] = (byte) ( 0x00 );
                value[6] = ByteUtils.byteXOR(value);
                writeToBle(myDeviceObj.getMyBleDevice(),value);
                daoSession.update(myDeviceObj);
                break;
            // Each gear button sets both heatGear and lastHeatGear to the same value before
            // sendGearData, which redraws the icons and sends the packet.
            case R.id.ivL:
                if (myDeviceObj.getConnectionStatu() == 0){
                    showShortToast(getString(R.string.not_connected));
                    return;
                }
                myDeviceObj.setHeatGear(1); //档位
                myDeviceObj.setLastHeatGear(1);
                sendGearData();
                break;
            case R.id.ivM:
                if (myDeviceObj.getConnectionStatu() == 0){
                    showShortToast(getString(R.string.not_connected));
                    return;
                }
                myDeviceObj.setHeatGear(2); //档位
                myDeviceObj.setLastHeatGear(2);
                sendGearData();
                break;
            case R.id.ivH:
                if (myDeviceObj.getConnectionStatu() == 0){
                    showShortToast(getString(R.string.not_connected));
                    return;
                }
                myDeviceObj.setHeatGear(3); //档位
                myDeviceObj.setLastHeatGear(3);
                sendGearData();
                break;
            case R.id.ivPause:
                if (myDeviceObj.getConnectionStatu() == 0){
                    showShortToast(getString(R.string.not_connected));
                    return;
                }
                myDeviceObj.setHeatGear(0); //档位
                myDeviceObj.setLastHeatGear(0);
                sendGearData();
                break;
            case R.id.ivTimeAdd :
                //加一分钟
                if (myDeviceObj.getConnectionStatu() == 0){
                    showShortToast(getString(R.string.not_connected));
                    return;
                }
                if (myDeviceObj.getTimingTime() >= 10800){
                    return;
                }
                // Each tap adds one minute, up to the 180-minute maximum of 10800 s; a tap at the
                // maximum sends nothing.
                myDeviceObj.setTimingTime( Math.min(myDeviceObj.getTimingTime() + 60, 10800) );
                sendTimeData(); //向BLE设备发送时间设置指令
                break;
            case R.id.ivTimeReduce :
                //减一分钟
                if (myDeviceObj.getConnectionStatu() == 0){
                    showShortToast(getString(R.string.not_connected));
                    return;
                }
                // Below 60 s there is not a whole minute to remove, so the tap does nothing; at
                // exactly 60 s the timer goes to 0.
                if (myDeviceObj.getTimingTime() < 60){
                    return;
                }
                // Unlike the slider release, the +/- buttons do not move sbSetTime or change
                // tvTimer here. Those change only when updateUI runs again.
                myDeviceObj.setTimingTime( myDeviceObj.getTimingTime() - 60 );
                sendTimeData(); //向BLE设备发送时间设置指令
                break;
            // The three link rows differ only in their URL. Each opens a VIEW intent in the
            // browsable category.
            case R.id.rlDevAbout :
                if (devAboutUrl.equals("")){
                    return;
                }
                // startActivity throws ActivityNotFoundException when no app can handle the link.
                // The catch prints it, so the tap does nothing instead of crashing.
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.addCategory("android.intent.category.BROWSABLE");
                    intent.addCategory("android.intent.category.DEFAULT");
                    Uri url = Uri.parse(devAboutUrl);
                    intent.setData(url);
                    mContext.startActivity(intent);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                break;
            case R.id.rlDevHelp :
                if (devHelpUrl.equals("")){
                    return;
                }
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.addCategory("android.intent.category.BROWSABLE");
                    intent.addCategory("android.intent.category.DEFAULT");
                    Uri url = Uri.parse(devHelpUrl);
                    intent.setData(url);
                    mContext.startActivity(intent);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                break;
            case R.id.rlDevDownload :
                if (devDownloadUrl.equals("")){
                    return;
                }
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.addCategory("android.intent.category.BROWSABLE");
                    intent.addCategory("android.intent.category.DEFAULT");
                    Uri url = Uri.parse(devDownloadUrl);
                    intent.setData(url);
                    mContext.startActivity(intent);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                break;
        }
    }

    //向BLE设备发送时间
    public void sendTimeData(){
        // Sends whatever timingTime myDeviceObj already holds. Callers must set it first, as the
        // +/- buttons do, and the row is saved after the write.
        byte[] value = new byte[8];
        value[0] = (byte) 0xAA;
        value[1] = (byte) 0x55;
        //主机ID
        value[2] = (byte) 1;
        value[3] = (byte) 0x03;
        value[4] = (byte) 0x05; //命令字 5 定时
        int hight = (  (myDeviceObj.getTimingTime() & 0xff00)  >> 8);
        int low = (  myDeviceObj.getTimingTime() & 0x00ff );
        value[5] = (byte) hight;
        value[6] = (byte) low;
        value[7] = ByteUtils.byteXOR(value);
        writeToBle(myDeviceObj.getMyBleDevice(),value);
        daoSession.update(myDeviceObj);
    }

    //向BLE设备发送模式和档位数据
    public void sendGearData(){
        // The icons are redrawn before the packet goes out, so the highlight changes even if the
        // write later fails.
        if ( myDeviceObj.getHeatGear() == 0 ){
            ivL.setImageResource(R.mipmap.gear_l);
            ivM.setImageResource(R.mipmap.gear_m);
            ivH.setImageResource(R.mipmap.gear_h);
            ivPause.setImageResource(R.mipmap.gear_pause_select);
        }
        else if ( myDeviceObj.getHeatGear() == 1 ){
            ivL.setImageResource(R.mipmap.gear_l_select);
            ivM.setImageResource(R.mipmap.gear_m);
            ivH.setImageResource(R.mipmap.gear_h);
            ivPause.setImageResource(R.mipmap.gear_pause);
        }
        else if ( myDeviceObj.getHeatGear() == 2 ){
            ivL.setImageResource(R.mipmap.gear_l);
            ivM.setImageResource(R.mipmap.gear_m_select);
            ivH.setImageResource(R.mipmap.gear_h);
            ivPause.setImageResource(R.mipmap.gear_pause);
        }
        else if ( myDeviceObj.getHeatGear() == 3 ){
            ivL.setImageResource(R.mipmap.gear_l);
            ivM.setImageResource(R.mipmap.gear_m);
            ivH.setImageResource(R.mipmap.gear_h_select);
            ivPause.setImageResource(R.mipmap.gear_pause);
        }
        byte[] value = new byte[8];
        value[0] = (byte) 0xAA;
        value[1] = (byte) 0x55;
        //主机ID
        value[2] = (byte) 1;
        value[3] = (byte) 0x03;
        value[4] = (byte) 0x03; //命令字 3 档位
        // The packet carries the stored mode next to the new gear; mode changes only through
        // status reports taken before the first updateUI.
        value[5] = (byte) myDeviceObj.getMode(); //模式
        value[6] = (byte) myDeviceObj.getHeatGear();
        value[7] = ByteUtils.byteXOR(value);
        Log.i(TAG,"发送数据："+ByteUtils.byteArrayTo16String(value));
        writeToBle(myDeviceObj.getMyBleDevice(),value);
        daoSession.update(myDeviceObj);
    }

    /**
     * 通知处理器订阅并读取设备状态
     * @param  myBleDevice 设备
     */
    public void getDevData(BleDevice myBleDevice) {
        // Queues handler message 1 and puts the device in msg.obj; case 1 of the handler takes the
        // device from myDeviceObj, not from the message.
        Message msg_run = new Message();
        msg_run.what = 1;
        msg_run.obj = myBleDevice;
        handler.sendMessage(msg_run);
    }

    /**
     * 连接回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onConnectBle(ConnectBus connectBus) {
        // Every connection event is stored, even ones for other devices; only events whose MAC
        // matches devMac change isConnecting or start the status request.
        this.connectBle = connectBus;
        bleState = connectBus.getState();
        BleDevice bleDevice = connectBus.getBleDevice();
        if (bleDevice != null) {
            if (bleDevice.getMac().equals(devMac)){
                switch (bleState) {
                    case 0: //连接失败
                        Log.i(TAG,"连接失败0");
                        isConnecting = true;
                        break;
                    case 1: //连接中
                        Log.i(TAG,"正在连接1");
                        isConnecting = true;
                        break;
                    // Only a successful connection posts message 1, which subscribes to
                    // notifications and asks for status; failure and disconnect only log and
                    // update isConnecting.
                    case 2: //连接成功
                        Log.i(TAG,"连接成功2");
                        isConnecting = false;
                        Message msg_run = new Message();
                        msg_run.what = 1;
                        handler.sendMessage(msg_run);
                        break;
                    case 3: //断开连接
                        Log.i(TAG,"断开连接3");
                        isConnecting = false;
                        break;
                }
            }
        }
    }

    // 1：订阅并读取设备状态；2：刷新界面
    Handler handler = new Handler(){
        // Runs on the thread whose Looper was current when the activity was built, which for an
        // Activity field is the main thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    // The notification subscription is requested before the read-status write, so
                    // the report the write asks for arrives through onIndicateBus.
                    subscriptionData( myDeviceObj.getMyBleDevice() );
                    try {
                        // The 200 ms pause separates the subscribe request from the following
                        // write on this same thread.
                        Thread.sleep(200);
                    } catch (Exception e) {
                    }
                    // Read-status request: 7 bytes, command 2 with one data byte 0x01, then the
                    // checksum. The device answers with the report that analyticalData parses.
                    byte[] value = new byte[7];
                    value[0] = (byte) 0xAA;
                    value[1] = (byte) 0x55;
                    //主机ID
                    value[2] = (byte) 1;
                    value[3] = (byte) 0x02;
                    value[4] = (byte) 0x02; //命令字 02 读取状态
                    value[5] = (byte) 0x01;
                    value[6] = ByteUtils.byteXOR(value);
                    writeToBle( myDeviceObj.getMyBleDevice() , value );
                    break;
                case 2:
                    updateUI();
                    break;
            }
        }
    };

    // 订阅数据
    public void subscriptionData( BleDevice bleDevice ){
        // Uses the service UUID string together with the notify characteristic string. Results
        // come back as IndicateBus events handled by onIndicateBus.
        BluetoothManage.getInstance().notify( bleDevice , serviceWriteUUIDStr, charaNotifyUUIDStr );
    }

    /**
     * Set by onConnectBle: true for failure and connecting, false for success and disconnect.
     */
    public boolean isConnecting = false;
    /**
     * 写数据(BLE)
     */
    public void writeToBle( BleDevice bleDevice , byte[] data) {
        // The outcome arrives later as a WriteBus event; callers update and save myDeviceObj
        // without waiting for it.
        BluetoothManage.getInstance().write( bleDevice , serviceWriteUUIDStr, charaWriteUUIDStr, data );
    }

    /**
     * 订阅回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onIndicateBus(IndicateBus indicateBus) {
        // State 1 and 0 are only logged; state 2 carries a notification payload, which goes to
        // analyticalData together with the sender's MAC.
        if (indicateBus.getState() == 1) {
            //订阅成功
            Log.i(TAG,"订阅Notify已成功");
        } else if (indicateBus.getState() == 0) {
            //订阅失败
            Log.i(TAG,"订阅Notify失败");
        } else if (indicateBus.getState() == 2) {
            //数据上报回调
            Log.i(TAG,"订阅Notify数据上报");

            byte[] data = indicateBus.getCharacteristicChanged() ;
            analyticalData(indicateBus.getBleDevice().getMac(),data ); //设备上报数据

        }
    }

    /**
     * 写数据回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onWriteBus(WriteBus writeBus) {
        // Write results are only logged, so a failed write does not undo the bean change or
        // database update the caller already made.
        if (writeBus.getState() == 1) {
            //发送成功
            Log.i(TAG,"发送成功");
        } else if (writeBus.getState() == 0) {
            //发送失败
            Log.i(TAG,"发送失败");
        }
    }

    /**
     * 解析设备上报的数据
     */
    public void analyticalData( String mac , byte[] data  ){
        // The catch also handles reports shorter than 13 bytes: reading data[12] throws, the
        // exception is printed, and nothing is updated.
        try {
            Log.i(TAG,mac+"设备上报数据："+ByteUtils.byteArrayTo16String( data ));
            if (data != null ){
                // Reports from any other device are dropped, because every event subscriber gets
                // notifications for all connected devices.
                if ( !myDeviceObj.getDeviceMac().equals(mac) ){
                    return;
                }
                // Masking with 0xff makes the signed Java byte compare as 0 to 255, so 0xAA
                // matches instead of being seen as -86.
                if (  (data[0] & 0xff) != 0xAA) { //第一位不是 AA 将丢弃该包
                    return;
                }
                if ( (data[1] & 0xff) != 0x55){ //第二位不是 55 将丢弃该包
                    return;
                }
                // Only the status report (command 2) is parsed; the remaining checks and parsing
                // run only when the header bytes and command byte all match.
                if ( (data[4] & 0xff) != 0x02){  //如果不是上报命令 直接跳出
                    return;
                }
                //0xAA 0x55 0x01 0x02 0x02 NTC 模式 电量 档位 定时时间 当前温度 设定温度
                //AA 55 01 02 02 01 01 46 01 00 00 1A 01
                int ntcTypeInt = ( data[5] & 0xff ) ; // NTC类型
                int modeInt = ( data[6] & 0xff ) ;
                int electricQuantityInt = ( data[7] & 0xff );
                int heat_gearInt = ( data[8] & 0xff ) ;
                // Timer seconds come high byte first, the reverse of the split used when sending.
                // For example, 0x07 and 0x08 give 7 * 256 + 8 = 1800.
                int timing_timeInt = ( data[9] & 0xff ) * 256 + ( data[10] & 0xff ) ;
                int current_temperatureInt = ( data[11] & 0xff );
                int setTempInt = ( data[12] & 0xff );

                // These three fields follow the device only until the first updateUI. After that,
                // the app's own values are kept, and the slider is not moved by reports.
                if ( isFirst == 0){ //首次刷新界面前才更新
                    myDeviceObj.setNtcType(ntcTypeInt);//设定ntcType
                    myDeviceObj.setMode(modeInt);
                    myDeviceObj.setSetTemp(setTempInt);
                }
                // Current temperature, battery, gear and timer are always taken from the report,
                // so they overwrite local changes still waiting for a device response.
                myDeviceObj.setCurrentTemp( current_temperatureInt ); //设置当前温度
                myDeviceObj.setElectricQuantity(electricQuantityInt);//设定电量
                myDeviceObj.setHeatGear( heat_gearInt ); //设置档位
                myDeviceObj.setTimingTime( timing_timeInt  ); //设置定时参数
                daoSession.update(myDeviceObj); // 数据入库 DeviceBean myDeviceObj
                myDeviceObj.getAlarmFlag();
                // The UI is refreshed through handler message 2 rather than by calling updateUI
                // here, so the redraw runs as a separate message on the handler's thread.
                Message msg_run = new Message();
                msg_run.what = 2;
                handler.sendMessage(msg_run);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //根据秒来获取分钟
    public int getMinBySecond(int secTime){
        // Returns 0 for values that match no branch: 0, any negative value, and anything above
        // 10800.
        int minTime = 0;
        // At exactly 10800, 10800 / 60 gives 180.
        if (secTime == 10800){
            minTime = secTime/60;
        }
        else if (secTime < 10800 && secTime > 60) {
            // For 61 to 10799, adding 1 before the integer division makes only values one second
            // short of a full minute round up: 119 gives 2, while 90 gives 1.
            minTime = (secTime+1) /60;
        }else if (secTime == 60){
            minTime = 1;
        }
        else if (secTime >0 && secTime < 60 ) {
            // Any value from 1 to 59 gives 0 + 1 = 1, so a running timer under a minute still
            // shows 1 minute.
            minTime = (secTime)/60 + 1;
        }
        return minTime;
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate. After this, the @Subscribe methods get no more
        // events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Uses mContext, which onCreate sets to this activity, so the toast uses the activity's
     * context.
     */
    @Override public void showShortToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 数据总线回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onDataBus(DataBus dataBus) {
        // States 1 and 2 both close the screen; any other state is ignored.
        if (dataBus.getState() == 1){
            DeviceActivity.this.finish();
        }
        if (dataBus.getState() == 2) {
            finish();
        }
    }

    //获取电池图标
    public int getElectricity(int quantity){
        // Picks a battery icon by 20-percent bands: 20 and below, 21 to 40, 41 to 60, 61 to 80,
        // then anything above 80. For example, 55 gives the 60 icon, and values above 100 give the
        // 100 icon.
        int result = R.mipmap.home_icon_power_20;
        if (quantity <= 20){
            result = R.mipmap.home_icon_power_20;
        }
        else if (quantity > 20 && quantity <= 40 ){
            result = R.mipmap.home_icon_power_40;
        }
        else if (quantity > 40 && quantity <= 60 ){
            result = R.mipmap.home_icon_power_60;
        }
        else if (quantity > 60 && quantity <= 80 ){
            result = R.mipmap.home_icon_power_80;
        }
        else  {
            result = R.mipmap.home_icon_power_100;
        }
        return result;
    }

    //根据设备类型获取设备图片,heatType
    public int getPhoto(int heatType){
        // Types 1 to 8 each map to a picture, with 5 and 6 sharing one; any other type falls back
        // to R.mipmap.yifu.
        if (heatType == 1){ //帽子
            return  R.mipmap.dev_maozi;
        }
        else if (heatType == 2){ //衣服
            return  R.mipmap.dev_yifu;
        }
        else if (heatType == 3){//手套左
            return  R.mipmap.type_shoutao_left;
        }
        else if (heatType == 4){//手套右
            return  R.mipmap.type_shoutao_right;
        }
        else if (heatType == 5){//袜子大
            return  R.mipmap.bigwazi;
        }
        else if (heatType == 6){//袜子大
            return  R.mipmap.bigwazi;
        }
        else if (heatType == 7){//鞋垫左
            return  R.mipmap.type_xiedian_left;
        }
        else if (heatType == 8){//鞋垫右
            return  R.mipmap.type_xiedian_right;
        }
        return  R.mipmap.yifu;
    }

    //根据设备类型获取设备小Icon
    public int getPhotoIcon(int heatType){
        // Same type numbering as getPhoto, but returns the small icon set. Types 3 and 4 return
        // the same images as getPhoto, and 5 and 6 share one icon.
        if (heatType == 1){ //帽子
            return  R.mipmap.dev_maozi_temp;
        }
        else if (heatType == 2){ //衣服
            return  R.mipmap.dev_yifu_temp;
        }
        else if (heatType == 3){//手套左
            return  R.mipmap.type_shoutao_left;
        }
        else if (heatType == 4){//手套右
            return  R.mipmap.type_shoutao_right;
        }
        else if (heatType == 5){//袜子小
            return  R.mipmap.smallwazi;
        }
        else if (heatType == 6){//袜子小
            return  R.mipmap.smallwazi;
        }
        else if (heatType == 7){//鞋垫左
            return  R.mipmap.type_xiedian_left_icon;
        }
        else if (heatType == 8){//鞋垫右
            return  R.mipmap.type_xiedian_right_icon;
        }
        // Unknown types get the same fallback image as getPhoto.
        return  R.mipmap.yifu;
    }
}
