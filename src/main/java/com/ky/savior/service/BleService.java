/*
 * Foreground service that keeps stored Bluetooth devices reconnected. onCreate subscribes to
 * EventBus and posts the foreground notification. onStartCommand registers a Bluetooth on/off
 * receiver once, reloads the stored devices and links each one to its connected BleDevice by MAC.
 * A Timer then ticks every six seconds and posts to a main-thread handler, which picks one
 * unconnected device at index cId and asks BluetoothManage to connect it. ConnectBus events update
 * isConnecting, each device's status and cId, so the static lists and flags are read and written
 * on the main thread.
 */
package com.ky.savior.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.clj.fastble.data.BleDevice;
import com.ky.savior.R;
import com.ky.savior.base.BaseApplication;
import com.ky.savior.bean.DaoSession;
import com.ky.savior.bean.DeviceBean;
import com.ky.savior.bean.DeviceBeanDao;
import com.ky.savior.bus.ConnectBus;
import com.ky.savior.bus.DataBus;
import com.ky.savior.main.MainListActivity;
import com.ky.savior.tools.BluetoothManage;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 蓝牙后台服务
 */
public class BleService extends Service {
    /**
     * 连接状态
     */
    public static int state=0;
    /**
     * 已连接设备列表
     */
    public static List<BleDevice> myBleDeviceList = new ArrayList<>();
    //数据库-设备列表
    public static List<DeviceBean> myDeviceList = new ArrayList<>();
    /**
     * 是否连接中
     */
    public boolean isConnecting = false;
    /**
     * Set in onStartCommand before the receiver is registered, so a non-null mReceiver in
     * onDestroy means this context is set.
     */
    private Context mContext;//上下文
    private DaoSession daoSession;
    private static String TAG = "BleService";

    //服务id
    public static final String CHANNEL_ID = "ForegroundServiceChannel";
    //服务名字
    private static final String CHANNEL_NAME = "ForegroundServiceChannelName";

    /**
     * Replaced on every start command; the previous timer is cancelled first so only one ticks.
     */
    private Timer startTimer;
    private MyTask task;
    private BleBroadcastReceiver mReceiver;
    //记录异常无法连接的下标
    int cId=0;

    @Override
    public void onCreate() {
        super.onCreate();
        daoSession = ((BaseApplication) getApplication()).getDaoInstant();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        createNotificationChannel();
        Intent notificationIntent = new Intent(this, MainListActivity.class);
        // Tapping the notification opens MainListActivity; the intent cannot be altered by the
        // receiver.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        Notification notification =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setContentTitle("Savior Heat")
                        .setContentText("The app is operating")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentIntent(pendingIntent)
                        .build();
        // The channel is created first because on Android 8.0 and later a notification needs an
        // existing channel.
        startForeground(1024, notification);

    }


    @Override
    public IBinder onBind(Intent i) {
        return null;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG,"服务进入Destroy");
        // Cancels the timer, drops the Bluetooth receiver and leaves the bus.
        if (startTimer != null) startTimer.cancel();
        if (mReceiver != null) mContext.unregisterReceiver(mReceiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The first start command registers the receiver; every start command reloads the device
     * lists and, when devices exist, schedules a new timer in place of the old one.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            intent.getExtras();
        }
        mContext = getApplication();
        if (mReceiver == null) initBroadCastReceiver();
        initData();

        return super.onStartCommand(intent, flags, startId);
    }

    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    CHANNEL_ID,
                    CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            // A null sound makes this channel silent.
            serviceChannel.setSound(null,null);
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }
    }

    /**
     * 监听蓝牙设备传输到服务当中
     * @param dataBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataBus(DataBus dataBus){
          // Only state 1 triggers a reload; unlike initData it leaves the timer alone.
          if (dataBus.getState() == 1){
              //已连接设备列表
              myBleDeviceList = BaseApplication.getInstance().getMyBleDeviceList();
              // Ordered by SortId, which is the order cId walks once filtered to unconnected
              // devices.
              myDeviceList = daoSession.queryBuilder(DeviceBean.class).orderAsc(DeviceBeanDao.Properties.SortId).list();
              for (DeviceBean bean : myDeviceList) {
                  for (BleDevice myBleDevice : myBleDeviceList) {
                      if (bean.getDeviceMac().equals(myBleDevice.getMac())) {
                          bean.setMyBleDevice(myBleDevice);
                      }
                  }
              }

          }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //已连接设备列表
        myBleDeviceList = BaseApplication.getInstance().getMyBleDeviceList();
        myDeviceList = daoSession.queryBuilder(DeviceBean.class).orderAsc(DeviceBeanDao.Properties.SortId).list();
        for (DeviceBean bean : myDeviceList) {
            for (BleDevice myBleDevice : myBleDeviceList) {
                if (bean.getDeviceMac().equals(myBleDevice.getMac())) {
                    bean.setMyBleDevice(myBleDevice);
                }
            }
        }
        // Any existing timer is cancelled. With at least one stored device, reConnect then runs
        // at once and every 6000 ms.
        if (startTimer!=null)
            startTimer.cancel();
        // With no stored devices no timer runs, so reconnection stops until another start command.
        if (myDeviceList.size()>0) {
            startTimer = new Timer();
            task = new MyTask();
            startTimer.schedule(task, 0, 6 * 1000);
        }


    }

    /**
     * 定时器任务
     */
    class MyTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's thread; reConnect only posts a message, so the connect work
            // happens on the main thread.
            reConnect();
        }


    }

    /**
     * 准备连接的设备
     */
    List<DeviceBean> readyConnectDev = new ArrayList<>();
    /*
        重连机制
     */
    public void reConnect() {
        Log.i(TAG,"开始执行连接");
        Message msg = new Message();
        msg.what = 1;
        Starthandler.sendMessage(msg);
    }

    /**
     * Created during construction on the main thread, so handleMessage runs there, like the
     * EventBus subscribers.
     */
    private Handler Starthandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Status 0 means not connected, as set on failure, on disconnect and when
                // Bluetooth turns back on.
                List<DeviceBean> unConnectList = StreamSupport.stream(myDeviceList).filter(
                        deviceBean -> deviceBean.getConnectionStatu() == 0)
                        .collect(Collectors.toList());
                if (unConnectList.size()>0){
                    // isConnecting stays true from ConnectBus state 1 until state 0, 2 or 3, so
                    // only one attempt runs at a time and other ticks only log.
                    if (!isConnecting) {
                        //未连接设备列表
                        Log.i(TAG,"开启定时连接蓝牙");
                        readyConnectDev = StreamSupport.stream(myDeviceList).filter(
                                deviceBean -> deviceBean.getConnectionStatu() == 0)
                                .collect(Collectors.toList());
                        try {
                            Thread.sleep(500);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // cId wraps when it passes the end: with three unconnected devices, cId 3
                        // resets to 0; if one then connects and two remain, cId 2 also resets.
                        if (cId>readyConnectDev.size()-1){
                            cId = 0;
                        }
                        Log.i(TAG,"连接下标："+ cId);
                        // 连接当前下标的设备
                        BluetoothManage.getInstance().connectBle(readyConnectDev.get(cId).getDeviceMac(),1);
                    } else {
                        Log.i(TAG,"正在连接中，等待连接结束");
                    }

                }
            }
        }
    };
    /**
     * 连接蓝牙回调
     * @param bus
     */
    @Subscribe(sticky = true , threadMode = ThreadMode.MAIN)
    public void onConnectBle(ConnectBus bus){
        //连接状态
        state = bus.getState();
        BleDevice bleDevice = bus.getBleDevice();
        // States are 0 failure, 1 connecting, 2 connected and 3 disconnected; any other value is
        // only stored in state.
        switch (state) {
            case 0:
                Log.i(TAG,"连接失败");
                isConnecting = false;
                DeviceBean failed = getMyDevice(bleDevice.getMac());
                if (failed != null) failed.setConnectionStatu(0);
                // Only a failure moves cId on, so the next tick tries the next device. After a
                // success the connected device leaves the filtered list and the following one
                // moves into the same index.
                cId++;
                break;
            //连接中
            case 1:
                isConnecting = true;
                break;
            //连接成功
            case 2:
                isConnecting = false;
                Log.i(TAG, "连接成功");
                //设备信息保存
                BaseApplication.getInstance().addMyBleDeviceList(bleDevice);
                DeviceBean deviceBean = getMyDevice(bleDevice.getMac());
                // A device that isn't stored (one being added) has no bean to update.
                if (deviceBean == null) break;
                deviceBean.setMyBleDevice(bleDevice);
                deviceBean.setConnectionStatu(2);
                // Timer and heat gear go back to 0 on each new connection.
                deviceBean.setTimingTime(0);
                deviceBean.setHeatGear(0);
                break;
            //断开连接
            case 3:
                Log.i(TAG,"断开连接");
                isConnecting = false;
                DeviceBean lost = getMyDevice(bleDevice.getMac());
                // cId is left unchanged, so this device is retried when it sits at that index on a
                // later tick.
                if (lost != null) lost.setConnectionStatu(0);
                break;
        }
    }
    /**
     * Linear search by MAC; returns the first match or null, and every caller here checks for
     * null.
     */
    public DeviceBean getMyDevice(String mac){
        for (DeviceBean device : myDeviceList) {
            if(device.getDeviceMac().equals(mac)){
                return device;
            }
        }
        return null;
    }



    /**
     * 初始化广播接收，监听蓝牙开关广播
     */
    private void initBroadCastReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // 注册广播接收器
        mReceiver = new BleBroadcastReceiver();
        mContext.registerReceiver(mReceiver,filter);
    }
    private class BleBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // The MIN_VALUE default matches no case, so an intent without a state extra is
                // ignored.
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE);
                switch (blueState) {
                    //手机蓝牙关闭
                    case BluetoothAdapter.STATE_OFF:
                        Log.i(TAG, "STATE_OFF 手机蓝牙关闭");
                        break;
                    //手机蓝牙开启
                    case BluetoothAdapter.STATE_ON:
                        Log.i(TAG, "STATE_ON 手机蓝牙开启");
                        // Once Bluetooth is back on, every stored device is marked unconnected and
                        // isConnecting is cleared, so the next tick starts reconnecting from
                        // scratch.
                        isConnecting = false;
                        BluetoothManage.getInstance().state = 3;
                        // 清理已连接
                        for (DeviceBean dev : myDeviceList) {
                            dev.setConnectionStatu(0);
                        }
                        break;
                    //手机蓝牙正在开启
                    case BluetoothAdapter.STATE_TURNING_ON:
                        Log.i(TAG, "STATE_TURNING_ON 手机蓝牙正在开启");

                        break;
                    //手机蓝牙正在关闭
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Log.i(TAG, "STATE_TURNING_OFF 手机蓝牙正在关闭");
                        // Connections are dropped through BluetoothManage while the adapter is
                        // turning off.
                        BluetoothManage.getInstance().disConnect();
                        break;
                }
            }
        }
    }
}
