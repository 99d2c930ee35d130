/*
 * Runs the home screen for a set of Bluetooth LE devices. Stored DeviceBean rows are loaded from
 * the greenDAO session and matched by MAC to connected BleDevice objects. getMyList then folds
 * them into GroupDeviceBean rows for the RecyclerView adapter. A Timer posts to Starthandler every
 * 3 seconds to start a connection to an unconnected device, and ConnectBus events from EventBus
 * drive onConnectBle, which updates status and chains retries or data reads through handler. Taps
 * build seven-byte frames sent by writeToBle, and device reports return through analyticalData,
 * which updates battery, heat gear and timer, resets the bottom controls and may raise a
 * low-battery alarm.
 */
package com.ky.savior.main;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.ky.savior.R;
import com.ky.savior.adapter.DeviceAdapter;
import com.ky.savior.base.BaseActivity;
import com.ky.savior.base.BaseApplication;
import com.ky.savior.bean.DaoSession;
import com.ky.savior.bean.DeviceBean;
import com.ky.savior.bean.DeviceBeanDao;
import com.ky.savior.bean.GroupDeviceBean;
import com.ky.savior.bus.ConnectBus;
import com.ky.savior.inter.startDragListener;
import com.ky.savior.setting.AccessoriesActivity;
import com.ky.savior.setting.SettingActivity;
import com.ky.savior.setting.SupportActivity;
import com.ky.savior.setting.UserGuideActivity;
import com.ky.savior.tools.AlarmDialog;
import com.ky.savior.tools.BluetoothManage;
import com.ky.savior.tools.ByteUtils;
import com.ky.savior.tools.DividerItemDecoration;
import com.ky.savior.tools.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements View.OnClickListener, DeviceAdapter.OnItemClickListener, startDragListener {

    /**
     * Log tag for every Log.i call in this class except onSaveInstanceState, which logs under its
     * own tag.
     */
    private String TAG = "MainActivity";

    Vibrator mVibrator;
    /**
     * True while the looping pattern from setVibrator runs, so repeated alarms don't restart it;
     * cancelVibrator clears it.
     */
    boolean isVibratoring;
    /**
     * Holds the open low-battery dialog, if any, so showAlarmDialog can dismiss it before showing
     * a new one.
     */
    private AlarmDialog alarmDialog;

    private Context mContext;
    /**
     * Set true in onStart and false in onStop; this class only writes it.
     */
    static boolean isActive;

    private DrawerLayout drawerLayout;
    private RelativeLayout rlMenuLayoutLeft;
    /**
     * Drawer state: 0 closed, 1 opened by ivMenu; onResume, ivBack, llOrientation and
     * onBackPressed close the drawer when it is 1 and reset it to 0.
     */
    int menuState = 0;

    ImageView ivBack, ivMenu;
    private RecyclerView recycler;//列表显示控件
    private DeviceAdapter mAdapter; //适配器

    /**
     * Stored devices in SortId order, reloaded from the database on each initData; getMyList, the
     * timer, the BLE callbacks and the bulk commands all read this list.
     */
    public static List<DeviceBean> myDeviceList = new ArrayList<>();
    /**
     * Replaced on each initData by the application's list of BLE devices, which initData matches
     * to stored devices by MAC.
     */
    public static List<BleDevice> myBleDeviceList = new ArrayList<>();

    private BluetoothAdapter bluetoothAdapter;
    private BleBroadcastReceiver mReceiver;

    private TextView tvGroup;


    private boolean isScan = false;
    /**
     * True from a failed or in-progress connection event until a success or disconnect event;
     * while true the 3-second timer starts no new connection, leaving retries to handler case 5.
     */
    public boolean isConnecting = false;
    private DaoSession daoSession;

    /**
     * Drives drag reordering of rows; drags begin only through startDragItem, because long-press
     * dragging is off in callback.
     */
    private ItemTouchHelper itemTouchHelper;//移动、拖动等的事件处理类

    int orientation = 0;

    /**
     * The timer is scheduled with zero delay and a 3000 ms period, so the first connect check runs
     * at once and then every 3 seconds until onDestroy cancels it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mContext = this;
        daoSession = ((BaseApplication) getApplication()).getDaoInstant();
        // The stored orientation preference comes back as an Object and is parsed from its string
        // form, defaulting to 0.
        orientation = Integer.parseInt(SharedPreferencesUtils.getParam(mContext, "orientation", 0).toString());
        initBroadCastReceiver();
        checkLowBle();
        initView();
        /**
         * 每3秒检查一次，连接未连接的设备
         * */
        startTimer = new Timer();
        task = new MyTask();
        startTimer.schedule(task, 0, 3000);
    }

    ImageView ivOnOff, ivTimer, ivStatu;

    LinearLayout llOrientation, llSettings, llSetupNewProduct, llUserGuide, llAccessories, llSupport, llNewDev;
    TextView tvOrientation;

    /**
     * Builds the list and menu views; layout direction and divider follow the orientation at
     * creation time, landscape giving a horizontal list with decoration mode 1 and portrait a
     * vertical one with mode 0, both using the black4 colour and a value of 5.
     */
    public void initView() {
        tvGroup = findViewById(R.id.tvGroup);
        tvGroup.setOnClickListener(this);

        // The adapter receives myList itself, the same object getMyList later clears and refills.
        mAdapter = new DeviceAdapter(mContext, myList);
        mAdapter.setDraglistener(this);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);

        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);

            int itemColorId = getApplication().getResources().getColor(R.color.black4);
            recycler.addItemDecoration(new DividerItemDecoration(mContext, 1, 5, itemColorId));

        } else if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            int itemColorId = getApplication().getResources().getColor(R.color.black4);
            recycler.addItemDecoration(new DividerItemDecoration(mContext, 0, 5, itemColorId));
        }
        recycler.setLayoutManager(linearLayoutManager);

        // The activity is cast to the adapter's click listener, so row clicks arrive in
        // onItemClick with the row position.
        mAdapter.setOnItemClickListener((DeviceAdapter.OnItemClickListener) mContext);
        recycler.setAdapter(mAdapter);

        recycler.setItemAnimator(new DefaultItemAnimator());

        // callback supplies the move rules; attaching it here lets startDragItem begin drags on
        // this list.
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recycler);

        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        ivMenu = (ImageView) findViewById(R.id.ivMenu);
        ivMenu.setOnClickListener(this);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        rlMenuLayoutLeft = (RelativeLayout) findViewById(R.id.rlMenuLayoutLeft);

        llOrientation = (LinearLayout) findViewById(R.id.llOrientation);
        llOrientation.setOnClickListener(this);
        tvOrientation = (TextView) findViewById(R.id.tvOrientation);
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
        llNewDev = (LinearLayout) findViewById(R.id.llNewDev);
        llNewDev.setOnClickListener(this);

        ivOnOff = (ImageView) findViewById(R.id.ivOnOff);
        ivOnOff.setOnClickListener(this);

        ivTimer = (ImageView) findViewById(R.id.ivTimer);
        ivTimer.setOnClickListener(this);

        ivStatu = (ImageView) findViewById(R.id.ivStatu);
        ivStatu.setOnClickListener(this);

        // In landscape the add-device entry is hidden, and tvOrientation names the orientation the
        // llOrientation entry switches to, not the current one.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            llNewDev.setVisibility(View.GONE);
            tvOrientation.setText("PORTRAIT");
        } else if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            llNewDev.setVisibility(View.VISIBLE);
            tvOrientation.setText("LANDSCAPE");
        }

    }

    /**
     * Clears the background flag read by showAlarmDialog, closes a drawer left open and reloads
     * all data, so returning from settings or the add-device screen picks up their changes.
     */
    @Override
    public void onResume() {
        super.onResume();
        isAppBackstage = false;
        if (menuState == 1) {
            drawerLayout.closeDrawer(rlMenuLayoutLeft);
            menuState = 0;
        }
        initData();
    }

    /**
     * Runs on every resume: registers for ConnectBus events once, turns Bluetooth on if it is off,
     * reloads the Sound and Vibrate flags (1 on, default 1), then rebuilds myDeviceList from the
     * database and links each stored device to its BleDevice by MAC before regrouping the rows.
     */
    protected void initData() {
        // The check is needed because onResume runs many times while onDestroy unregisters only
        // once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (!BleManager.getInstance().isBlueEnable()) {
            BleManager.getInstance().enableBluetooth();
        }
        soundFlag = Integer.parseInt(SharedPreferencesUtils.getParam(mContext, "Sound", 1).toString());
        vibrateFlag = Integer.parseInt(SharedPreferencesUtils.getParam(mContext, "Vibrate", 1).toString());
        myBleDeviceList = BaseApplication.getInstance().getMyBleDeviceList();
        // When the application already holds any BLE device, all three bottom controls start
        // disabled; analyticalData enables them again once a device reports.
        if (myBleDeviceList.size() > 0) {
            switchDevice(0);
        }

        // Reloading gives new DeviceBean objects, so the BleDevice links are set again by the loop
        // below.
        myDeviceList = daoSession.queryBuilder(DeviceBean.class).orderAsc(DeviceBeanDao.Properties.SortId).list();

        for (DeviceBean deviceBean : myDeviceList) {
            for (BleDevice bleDevice : myBleDeviceList) {
                // Each call only posts a read request to handler; subscribing and writing happen
                // later, not inline.
                getDevData(bleDevice);
                if (deviceBean.getDeviceMac().equals(bleDevice.getMac())) {
                    deviceBean.setMyBleDevice(bleDevice);
                }
            }
        }
        myList = getMyList(myDeviceList);
        mAdapter.setData(myList);

    }

    /**
     * Rows shown by the adapter; getMyList clears and refills this same instance and returns it,
     * so assigning its result leaves myList pointing at the same object.
     */
    private List<GroupDeviceBean> myList = new ArrayList<>();

    /**
     * Every group id above 0 becomes one row holding all its members, while each device with id 0
     * or below gets a row of its own. Row ids are numbered from 1 in the map's iteration order,
     * then rows are sorted by SortId. Example: A (group 0, sort 2), B (group 3, type 2, sort 5)
     * and C (group 3, type 1, sort 0) give a group row [C, B] with sort 0, then a single row A
     * with sort 2.
     */
    public List<GroupDeviceBean> getMyList(List<DeviceBean> myDeviceList) {
        myList.clear();
        Long counter = 0l;
        Map<Long, List<DeviceBean>> devicesByGroup = StreamSupport.stream(myDeviceList).collect(Collectors.groupingBy(DeviceBean::getGroupId));
        for (Map.Entry<Long, List<DeviceBean>> entry : devicesByGroup.entrySet()) {
            Long key = entry.getKey();
            List<DeviceBean> value = entry.getValue();
            // Group members are ordered by ascending device type; the first member after this sort
            // supplies the row's SortId and view state.
            if (key > 0) {
                GroupDeviceBean groupDeviceBean = new GroupDeviceBean();
                groupDeviceBean.setGroupId(key);
                Collections.sort(value, new Comparator<DeviceBean>() {
                    @Override
                    public int compare(DeviceBean o1, DeviceBean o2) {
                        return o1.getDeviceType() - o2.getDeviceType();
                    }
                });
                groupDeviceBean.setGroupDevList(value);
                /**以组内首个设备的排序字段作为组的排序*/
                groupDeviceBean.setSortId(value.get(0).getSortId());
                /**只要组内有一个设备已连接，这组设备就是连接状态**/
                List<DeviceBean> list = StreamSupport.stream(value).filter(i -> i.getConnectionStatu() == 2).collect(Collectors.toList());
                if (list.size() > 0) {
                    groupDeviceBean.setConnectionStatu(2);
                } else {
                    groupDeviceBean.setConnectionStatu(0);
                }
                groupDeviceBean.setViewState(value.get(0).getViewState());
                // Ids follow build order and change on every rebuild, so ids kept in dId mean
                // something only until the next call.
                ++counter;
                groupDeviceBean.setId(counter);
                myList.add(groupDeviceBean);
            } else {
                for (DeviceBean deviceBean : value) {
                    List<DeviceBean> deviceBeanList = new ArrayList<DeviceBean>();
                    deviceBeanList.add(deviceBean);
                    GroupDeviceBean groupDeviceBean = new GroupDeviceBean();
                    groupDeviceBean.setGroupId(key);
                    groupDeviceBean.setGroupDevList(deviceBeanList);
                    groupDeviceBean.setSortId(deviceBean.getSortId());
                    groupDeviceBean.setConnectionStatu(deviceBean.getConnectionStatu());
                    groupDeviceBean.setViewState(deviceBean.getViewState());
                    ++counter;
                    groupDeviceBean.setId(counter);
                    myList.add(groupDeviceBean);
                }
            }
        }

        // Ordering is by SortId only; rows with equal SortId keep their build order, since
        // Collections.sort is stable.
        Collections.sort(myList, new Comparator<GroupDeviceBean>() {
            @Override
            public int compare(GroupDeviceBean o1, GroupDeviceBean o2) {
                return o1.getSortId() - o2.getSortId();
            }
        });
        return myList;

    }


    /**
     * 定时触发连接未连接的设备
     */
    class MyTask extends TimerTask {
        /**
         * Runs on the Timer's own thread, so it only posts message 1; the connection check itself
         * runs in Starthandler on the thread that created the activity.
         */
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 1;
            Starthandler.sendMessage(msg);
        }
    }

    private Timer startTimer;
    private MyTask task;
    /**
     * On each tick, when at least one stored device has status 0 and no connection is in progress,
     * it saves those devices in readyConnectDev in SortId order and asks BluetoothManage to
     * connect the first; the outcome returns through onConnectBle.
     */
    private Handler Starthandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    List<DeviceBean> list = StreamSupport.stream(myDeviceList).filter(i -> i.getConnectionStatu() == 0).collect(Collectors.toList());
                    if (list.size() > 0) {
                        if (!isConnecting) {
                            Log.i(TAG, "开启定时连接蓝牙");
                            readyConnectDev = StreamSupport.stream(myDeviceList).filter(i -> i.getConnectionStatu() == 0).collect(Collectors.toList());
                            BluetoothManage.getInstance().connectBle(readyConnectDev.get(0).getDeviceMac(), 1);
                        } else {
                            Log.i(TAG, "正在连接中");
                        }
                    }
                    break;
                default:
            }
        }
    };

    /**
     * Devices that had status 0 at the last timer start; case 5 of handler walks this list to pick
     * the next retry.
     */
    List<DeviceBean> readyConnectDev = new ArrayList<>();
    /**
     * Message codes: 1 subscribes to a device's reports and sends it a read frame, 3 regroups the
     * rows, 4 regroups and then queues a case 1 read for the device in msg.obj, 5 connects to the
     * next device after a failed one.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DeviceBean deviceBean;
            // Seven-byte frame for case 1; its last byte comes from ByteUtils.byteXOR over the
            // array while that byte is still 0.
            byte[] data = new byte[7];
            int index;
            switch (msg.what) {
                case 1:
                    BleDevice bleDevice = (BleDevice) msg.obj;
                    subscriptionData(bleDevice);
                    // The 200 ms pause on this handler's thread separates the notify subscription
                    // from the first write to the same device.
                    try {
                        Thread.sleep(200);
                    } catch (Exception e) {
                    }
                    // Byte 4 is 0x02 here, the same value analyticalData requires in byte 4 of a
                    // report before parsing it.
                    data[0] = (byte) 0xaa;
                    data[1] = (byte) 0x55;
                    data[2] = (byte) 0x01;
                    data[3] = (byte) 0x02;
                    data[4] = (byte) 0x02;
                    data[5] = (byte) 0x01;
                    data[6] = ByteUtils.byteXOR(data);
                    readToBle(bleDevice, data);
                    break;
                case 3:
                    /*刷新*/
                    myList = getMyList(myDeviceList);
                    mAdapter.setData(myList);
                    break;
                // Follows a successful connection: rows are rebuilt so the new status shows, then
                // a case 1 message is queued for that device.
                case 4:  /*刷新*/
                    myList = getMyList(myDeviceList);
                    mAdapter.setData(myList);
                    BleDevice bleDevice1 = (BleDevice) msg.obj;
                    getDevData(bleDevice1);
                    break;
                case 5:
                    /*重连*/
                    index = 0;
                    if (readyConnectDev.size() > 0) {
                        deviceBean = (DeviceBean) msg.obj;
                        if (readyConnectDev.contains(deviceBean)) {
                            index = readyConnectDev.indexOf(deviceBean);
                        }
                        if (readyConnectDev.size() == 1) {
                        } else if (readyConnectDev.size() > 1) {
                            index += 1;
                            if (index == readyConnectDev.size()) {
                                index = 0;
                            }
                        }
                        BluetoothManage.getInstance().connectBle(readyConnectDev.get(index).getDeviceMac(), 1);
                    }
                    break;
                default:
            }
        }
    };

    /**
     * Posts message 1 instead of subscribing directly, so the subscription, the pause and the read
     * frame run in order on handler.
     */
    public void getDevData(BleDevice bleDevice) {
        Message message = new Message();
        message.what = 1;
        message.obj = bleDevice;
        handler.sendMessage(message);
    }


    /**
     * Rebuilds readyConnectDev from devices with status 0 and starts a connection for the first of
     * them only, after a 200 ms pause; the break ends the loop after one attempt.
     */
    private void connect() {
        readyConnectDev = StreamSupport.stream(myDeviceList).filter(i -> i.getConnectionStatu() == 0).collect(Collectors.toList());

        for (DeviceBean deviceBean : readyConnectDev) {
            if (deviceBean.getConnectionStatu() == 0) {
                Log.i(TAG, "连接蓝牙:" + deviceBean.getDeviceName() + ":" + deviceBean.getDeviceMac());
                try {
                    Thread.sleep(200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                BluetoothManage.getInstance().connectBle(deviceBean.getDeviceMac(), 1);
                break;
            }
        }
    }


    /**
     * Last ConnectBus event received, kept next to bleState.
     */
    public ConnectBus connectBle;

    /**
     * Receives connection events on the main thread. State 0 (failed) marks the device unconnected
     * and posts a retry to handler case 5; 1 (connecting) only sets isConnecting; 2 (connected)
     * records the BleDevice in the application, marks status 2, zeroes timing and heat gear and
     * posts case 4; 3 (disconnected) marks status 0 and posts case 3 to redraw.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectBle(ConnectBus connectBus) {
        this.connectBle = connectBus;
        bleState = connectBus.getState();

        BleDevice bleDevice = connectBus.getBleDevice();
        switch (bleState) {
            case 0:
                Log.i(TAG, "连接失败0");
                // Setting isConnecting here keeps the timer from starting a second connection
                // while the case 5 retry chain runs.
                isConnecting = true;
                DeviceBean myDev = getMyDevice(bleDevice.getMac());
                myDev.setConnectionStatu(0);
                Message message = new Message();
                message.what = 5;
                message.obj = myDev;
                /**重连*/
                handler.sendMessage(message);
                break;
            case 1:
                Log.i(TAG, "正在连接1");
                isConnecting = true;
                break;
            case 2:
                Log.i(TAG, "连接成功2");
                isConnecting = false;
                BaseApplication.getInstance().addMyBleDeviceList(bleDevice);
                DeviceBean myDevice = getMyDevice(bleDevice.getMac());
                myDevice.setMyBleDevice(bleDevice);
                // Status 2 is what getMyList and the timer treat as connected; 0 marks a device
                // waiting for a connection.
                myDevice.setConnectionStatu(2);
                myDevice.setTimingTime(0);
                myDevice.setHeatGear(0);
                /**读取设备数据*/
                Message message2 = new Message();
                message2.what = 4;
                message2.obj = bleDevice;
                handler.sendMessage(message2);
                break;
            case 3:
                Log.i(TAG, "断开连接3");
                isConnecting = false;
                DeviceBean myDevice3 = getMyDevice(bleDevice.getMac());
                myDevice3.setConnectionStatu(0);
                Message message3 = new Message();
                message3.what = 3;
                handler.sendMessage(message3);
                break;
            default:
        }
    }

    /**
     * Ids of rows selected for merging in edit mode; they come from GroupDeviceBean.getId and so
     * hold only until the next getMyList call.
     */
    List<Long> dId = new ArrayList<>();
    /**
     * Group id the selected rows will join when tvGroup is tapped; 0 means none chosen yet.
     */
    Long groupId = 0l;

    /**
     * Dispatches on the id of the tapped child view within the row at position in myList. Most
     * cases change the view state of the row and of each of its devices, then refresh the adapter;
     * some also send frames or change grouping in the database. Rows with group id 0 hold a single
     * device and act on that member.
     */
    @Override
    public void onItemClick(View view, final int position) {
        GroupDeviceBean bean = myList.get(position);
        byte[] data = new byte[7];
        Long id = bean.getId();
        Long mGroupId = bean.getGroupId();
        switch (view.getId()) {
            case R.id.ivArrange:  /**合并*/
            case R.id.ivGC1Arrange: /**合并*/
                dId.clear();
                groupId = 0l;
                mAdapter.clearIDS();
                // The arrange buttons toggle edit mode: entering it shows tvGroup in place of the
                // menu icon, and leaving it restores the icon; selection and chosen group are
                // cleared either way.
                if (mAdapter.getOpenEdit()) { /*开*/
                    tvGroup.setVisibility(View.GONE);
                    ivMenu.setVisibility(View.VISIBLE);
                    mAdapter.setOpenEdit(false);
                } else { /*关*/
                    tvGroup.setVisibility(View.VISIBLE);
                    ivMenu.setVisibility(View.GONE);
                    mAdapter.setOpenEdit(true);
                }
                break;
            case R.id.mpvTimingTime:  /**显示时间*/
            case R.id.ivGC1Heat:  /**加热*/
            case R.id.ivHeat:    /**加热*/
                // A single device gets one frame with 0x03 in byte 4 and its current heat gear in
                // byte 5.
                if (mGroupId == 0l) {
                    data[0] = (byte) 0xaa;
                    data[1] = (byte) 0x55;
                    data[2] = (byte) 0x01;
                    data[3] = (byte) 0x02;
                    data[4] = 0x03;
                    data[5] = (byte) bean.getGroupDevList().get(0).getHeatGear();
                    data[6] = ByteUtils.byteXOR(data);
                    Log.i(TAG, "发送数据：" + ByteUtils.byteArrayTo16String(data));
                    writeToBle(bean.getGroupDevList().get(0).getMyBleDevice(), data);
                } else {
                    // Each member of a group gets its own frame, and every frame carries the heat
                    // gear of the first member in the list.
                    for (int i = 0; i < bean.getGroupDevList().size(); i++) {
                        // A new frame for each member, so the check byte is not XORed over the last one's.
                        data = new byte[7];
                        data[0] = (byte) 0xaa;
                        data[1] = (byte) 0x55;
                        data[2] = (byte) 0x01;
                        data[3] = (byte) 0x02;
                        data[4] = 0x03;
                        data[5] = (byte) bean.getGroupDevList().get(0).getHeatGear();
                        data[6] = ByteUtils.byteXOR(data);
                        Log.i(TAG, "发送命令设备" + bean.getGroupDevList().get(i).getDeviceName() + ":" + bean.getGroupDevList().get(i).getDeviceMac() + ByteUtils.byteArrayTo16String(data));

                        writeToBle(bean.getGroupDevList().get(i).getMyBleDevice(), data);
                    }
                }
                break;
            case R.id.chkGC1Select:  /**选择合并*/
            case R.id.chkSelect: /**选择合并*/
                // Tapping a selected row unselects it; an unselected row is added to the selection
                // and may set the target group.
                if (dId.contains(id)) { // 存在则清除  不存在则添加
                    dId.remove(id);
                } else {
                    // A selected row that is already a group sets the target to its id; otherwise
                    // the first selection picks one above the number of group rows. Example: with
                    // two group rows shown and none chosen yet, selecting a single device sets
                    // groupId to 3.
                    if (mGroupId > 0) {
                        groupId = mGroupId;
                    } else {
                        int groupCount = StreamSupport.stream(myList).filter(i -> i.getGroupId() > 0).collect(Collectors.toList()).size();
                        if (groupId == 0l) {
                            groupId = Integer.valueOf(groupCount + 1).longValue();
                        }
                    }
                    dId.add(id);
                    mAdapter.setIDS(dId);
                    break;
                }
                break;
            case R.id.ivC2Close:
            case R.id.ivGC2Close:
                // View state 4 is set on the row and its devices, then the rows are rebuilt from
                // myDeviceList.
                bean.setViewState(4);
                if (mGroupId == 0l) {/*如果设备未分组*/
                    bean.getGroupDevList().get(0).setViewState(4);
                } else {
                    // filter is used only to run its lambda on each member; collect forces the
                    // stream to run and the result is discarded.
                    StreamSupport.stream(bean.getGroupDevList()).filter(i -> {
                        i.setViewState(4);
                        return true;
                    }).collect(Collectors.toList());
                }
                myList = getMyList(myDeviceList);
                mAdapter.setData(myList);
                break;
            case R.id.llGC1More:  /**开启关闭合并展示*/
            case R.id.llC0More:
            case R.id.llMore:
                // View state 2 goes to the row, its members and each device in myDeviceList with
                // the same group id.
                bean.setViewState(2);
                if (mGroupId == 0l) {/*如果设备未分组*/
                    bean.getGroupDevList().get(0).setViewState(2);
                } else {
                    StreamSupport.stream(bean.getGroupDevList()).filter(i -> {
                        i.setViewState(2);
                        return true;
                    }).collect(Collectors.toList());
                    List<DeviceBean> tmpDev = StreamSupport.stream(myDeviceList).filter(i -> {
                        if (i.getGroupId() == mGroupId) {
                            i.setViewState(2);
                            return true;
                        } else {
                            return false;
                        }
                    }).collect(Collectors.toList());
                }
                // This case and the next few refresh the adapter without rebuilding rows, since
                // only view states changed.
                mAdapter.setData(myList);
                break;
            case R.id.ivC2Timer:  /*加热界面返回定时键*/
            case R.id.ivGC2Timer: /*加热界面返回定时键*/
                // View state 3 is set on the row and its members.
                bean.setViewState(3);
                if (mGroupId == 0l) {/*如果设备未分组*/
                    bean.getGroupDevList().get(0).setViewState(3);
                } else {
                    StreamSupport.stream(bean.getGroupDevList()).filter(i -> {
                        i.setViewState(3);
                        return true;
                    }).collect(Collectors.toList());
                }
                mAdapter.setData(myList);
                break;
            case R.id.ivC2OnOff: /*加热界面返回开关键*/
            case R.id.ivGC2OnOff: /*加热界面返回开关键*/
                // Switching off from the heat view sets view state 1 and heat gear 0 and sends
                // 0x05 with byte 5 zero to the device, or to each member of a group with a fresh
                // frame per member.
                bean.setViewState(1);
                if (mGroupId == 0l) {/*如果设备未分组*/
                    bean.getGroupDevList().get(0).setViewState(1);
                    bean.getGroupDevList().get(0).setHeatGear(0);

                    data[0] = (byte) 0xaa;
                    data[1] = (byte) 0x55;
                    data[2] = (byte) 0x01;
                    data[3] = (byte) 0x02;
                    data[4] = 0x05;
                    data[5] = 0x00;
                    data[6] = ByteUtils.byteXOR(data);
                    writeToBle(bean.getGroupDevList().get(0).getMyBleDevice(), data);
                } else {
                    StreamSupport.stream(bean.getGroupDevList()).filter(i -> {
                        byte[] groupData = new byte[7];
                        groupData[0] = (byte) 0xaa;
                        groupData[1] = (byte) 0x55;
                        groupData[2] = (byte) 0x01;
                        groupData[3] = (byte) 0x02;
                        groupData[4] = 0x05;
                        groupData[5] = 0x00;
                        groupData[6] = ByteUtils.byteXOR(groupData);
                        writeToBle(i.getMyBleDevice(), groupData);
                        i.setViewState(1);
                        i.setHeatGear(0);
                        return true;
                    }).collect(Collectors.toList());
                }
                mAdapter.setData(myList);
                break;
            case R.id.llC2Back: /*返回上一界面*/
            case R.id.llGC2Back: /*返回上一界面*/
                // Back from the heat view returns the row and its members to view state 1.
                bean.setViewState(1);
                if (mGroupId == 0l) {/*如果设备未分组*/
                    bean.getGroupDevList().get(0).setViewState(1);
                } else {
                    StreamSupport.stream(bean.getGroupDevList()).filter(i -> {
                        i.setViewState(1);
                        return true;
                    }).collect(Collectors.toList());
                }
                mAdapter.setData(myList);
                break;
            case R.id.llC3Back:
            case R.id.llGC3Back:
            case R.id.llC4Back:  /*删除界面返回*/
            case R.id.llGC4Back:   /*删除界面返回*/
                // Back from view states 3 or 4 returns to view state 2.
                bean.setViewState(2);
                if (mGroupId == 0l) {/*如果设备未分组*/
                    bean.getGroupDevList().get(0).setViewState(2);
                } else {
                    StreamSupport.stream(bean.getGroupDevList()).filter(i -> {
                        i.setViewState(2);
                        return true;
                    }).collect(Collectors.toList());
                }
                mAdapter.setData(myList);
                break;
            case R.id.tvC4No:
            case R.id.tvGC4No:
                // Declining the delete acts like the More buttons: view state 2 for the row, its
                // members and same-group devices.
                bean.setViewState(2);
                if (mGroupId == 0l) {/*如果设备未分组*/
                    bean.getGroupDevList().get(0).setViewState(2);
                } else {
                    StreamSupport.stream(bean.getGroupDevList()).filter(i -> {
                        i.setViewState(2);
                        return true;
                    }).collect(Collectors.toList());
                    List<DeviceBean> tmpDev = StreamSupport.stream(myDeviceList).filter(i -> {
                        if (i.getGroupId() == mGroupId) {
                            i.setViewState(2);
                            return true;
                        } else {
                            return false;
                        }
                    }).collect(Collectors.toList());
                }
                mAdapter.setData(myList);
                break;
            case R.id.tvC4Yes:    /*删除去确定键*/
            case R.id.tvGC4Yes: /*删除去确定键*/
                // Confirming on a single device disconnects it and drops it from the application's
                // BLE list, myDeviceList, the database and myList. On a group row it instead sets
                // each member's group id to 0 and saves it, so the group splits into single rows
                // on the rebuild and no device is deleted.
                bean.setViewState(1);
                if (mGroupId == 0l) {/*如果设备未分组*/
                    bean.getGroupDevList().get(0).setViewState(1);
                    BluetoothManage.getInstance().disConnect(bean.getGroupDevList().get(0).getDeviceMac());
                    BaseApplication.getInstance().removeMyBleDevice(bean.getGroupDevList().get(0).getDeviceMac());

                    myDeviceList.remove(bean.getGroupDevList().get(0));
                    daoSession.delete(bean.getGroupDevList().get(0));
                    myList.remove(bean);
                } else  /*分组*/ {
                    bean.setGroupId(0l);
                    StreamSupport.stream(bean.getGroupDevList()).filter(i -> {
                        i.setViewState(1);
                        i.setGroupId(0l);
                        daoSession.update(i);
                        return true;
                    }).collect(Collectors.toList());
                }
                myList = getMyList(myDeviceList);
                mAdapter.setData(myList);
                break;
        }
    }

    /**
     * Last state from onConnectBle: 0 failed, 1 connecting, 2 connected, 3 disconnected.
     */
    private int bleState;

    /**
     * Handles the bottom controls, the drawer entries and the merge button; the bottom controls
     * act on every device in myDeviceList, not on one row.
     */
    @Override
    public void onClick(View view) {
        List<DeviceBean> deviceList = new ArrayList<>();
        switch (view.getId()) {
            case R.id.ivStatu:
                // statuFlag false means paused is showing, so this tap resumes heating: each
                // device goes back to its last heat gear, or to gear 1 if none was saved, and gets
                // a 0x03 frame with that gear.
                if (!statuFlag) {
                    Log.i(TAG, "开启所有加热");
                    statuFlag = true;
                    ivStatu.setImageResource(R.mipmap.home_tab_paused_def);
                    for (DeviceBean deviceBean : myDeviceList) {
                        if (deviceBean.getLastHeatGear() > 0) {
                            deviceBean.setHeatGear(deviceBean.getLastHeatGear());
                        } else {
                            deviceBean.setHeatGear(1);
                        }
                        byte[] data = new byte[7];
                        data[0] = (byte) 0xaa;
                        data[1] = (byte) 0x55;
                        data[2] = (byte) 0x01;
                        data[3] = (byte) 0x02;
                        data[4] = 0x03;
                        data[5] = (byte) deviceBean.getHeatGear();
                        data[6] = ByteUtils.byteXOR(data);
                        writeToBle(deviceBean.getMyBleDevice(), data);
                    }
                    mAdapter.setData(myList);
                } else {
                    Log.i(TAG, "关闭所有加热");
                    statuFlag = false;
                    ivStatu.setImageResource(R.mipmap.home_tab_paused_pressed);
                    // Pausing saves each device's current gear in lastHeatGear before zeroing it.
                    // Example: a device at gear 3 is paused with lastHeatGear 3 and byte 5 zero;
                    // the next resume sends gear 3 again.
                    for (DeviceBean deviceBean : myDeviceList) {
                        deviceBean.setLastHeatGear(deviceBean.getHeatGear());
                        deviceBean.setHeatGear(0);
                        byte[] data = new byte[7];
                        data[0] = (byte) 0xaa;
                        data[1] = (byte) 0x55;
                        data[2] = (byte) 0x01;
                        data[3] = (byte) 0x02;
                        data[4] = 0x03;
                        data[5] = (byte) deviceBean.getHeatGear();
                        data[6] = ByteUtils.byteXOR(data);
                        writeToBle(deviceBean.getMyBleDevice(), data);
                    }
                    mAdapter.setData(myList);
                }

                break;
            case R.id.ivOnOff:
                // Acts only while onOffFlag is true: it clears the flag, disables the controls,
                // keeps each gear in lastHeatGear, marks every device status 0 and sends each a
                // 0x05 frame with byte 5 zero.
                if (onOffFlag) {
                    Log.i(TAG, "关闭设备电源");
                    onOffFlag = false;
                    switchDevice(0);
                    for (DeviceBean deviceBean : myDeviceList) {
                        deviceBean.setLastHeatGear(deviceBean.getHeatGear());
                        // Status 0 makes these devices targets again for the 3-second connection
                        // check.
                        deviceBean.setConnectionStatu(0);
                        byte[] data = new byte[7];
                        data[0] = (byte) 0xaa;
                        data[1] = (byte) 0x55;
                        data[2] = (byte) 0x01;
                        data[3] = (byte) 0x02;
                        data[4] = 0x05;
                        data[5] = 0x00;
                        data[6] = ByteUtils.byteXOR(data);
                        writeToBle(deviceBean.getMyBleDevice(), data);
                    }
                    myList = getMyList(myDeviceList);
                    mAdapter.setData(myList);
                }
                break;
            case R.id.ivTimer:
                Log.i(TAG, "定时");
                // The timer control does nothing in landscape.
                if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    return;
                }
                // When timerFlag is true the tap moves every device to view state 3; the next tap
                // returns all of them to state 1.
                if (timerFlag) {
                    Log.i(TAG, "定时");
                    timerFlag = false;
                    ivTimer.setImageResource(R.mipmap.home_tab_heat_dis);
                    List<DeviceBean> myDev = StreamSupport.stream(myDeviceList).filter(i -> {
                        i.setViewState(3);
                        return true;
                    }).collect(Collectors.toList());
                    myList = getMyList(myDeviceList);
                    mAdapter.setData(myList);
                } else {
                    Log.i(TAG, "定时");
                    timerFlag = true;
                    ivTimer.setImageResource(R.mipmap.home_tab_heat_def);
                    List<DeviceBean> myDev = StreamSupport.stream(myDeviceList).filter(i -> {
                        i.setViewState(1);
                        return true;
                    }).collect(Collectors.toList());
                    mAdapter.setData(myList);
                }
                break;
            case R.id.ivBack:
                if (menuState == 1) {
                    drawerLayout.closeDrawer(rlMenuLayoutLeft);
                    menuState = 0;
                }
                // ivBack also leaves edit mode, dropping any selection and rebuilding rows.
                if (mAdapter.openEdit) {
                    tvGroup.setVisibility(View.GONE);
                    ivMenu.setVisibility(View.VISIBLE);
                    dId.clear();
                    mAdapter.setOpenEdit(false);
                    mAdapter.clearIDS();
                    myList = getMyList(myDeviceList);
                    mAdapter.setData(myList);
                }
                break;
            case R.id.ivMenu:
                if (menuState == 0) {
                    drawerLayout.openDrawer(Gravity.END);
                    menuState = 1;
                } else {
                    drawerLayout.closeDrawer(rlMenuLayoutLeft);
                    menuState = 0;
                }
                break;
            case R.id.llOrientation:

                // Requests the opposite sensor-driven orientation; the label then names the
                // orientation the next tap would request.
                if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    tvOrientation.setText("LANDSCAPE");
                } else if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    tvOrientation.setText("PORTRAIT");
                }
                if (menuState == 1) {
                    drawerLayout.closeDrawer(rlMenuLayoutLeft);
                    menuState = 0;
                }
                break;
            case R.id.llSettings:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.llSetupNewProduct:
                startActivity(new Intent(this, AddDeviceActivity.class));
                break;
            case R.id.llUserGuide:
                startActivity(new Intent(this, UserGuideActivity.class));
                break;
            case R.id.llAccessories:
                startActivity(new Intent(this, AccessoriesActivity.class));
                break;
            case R.id.llSupport:
                startActivity(new Intent(this, SupportActivity.class));
                break;
            // Opens the same screen as llSetupNewProduct, with the fromAct extra set to home.
            case R.id.llNewDev:
                Intent intent3 = new Intent(this, AddDeviceActivity.class);
                intent3.putExtra("fromAct", "home");
                startActivity(intent3);
                break;
            case R.id.tvGroup: /*合并分组*/
                tvGroup.setVisibility(View.GONE);
                ivMenu.setVisibility(View.VISIBLE);
                // Merging needs at least two selected rows; with fewer a toast is shown and edit
                // mode is reset with no change.
                if (dId.size() < 2) {
                    showShortToast(getResources().getString(R.string.choose_multiple_merge));
                    dId.clear();
                    mAdapter.setOpenEdit(false);
                    mAdapter.clearIDS();
                    myList = getMyList(myDeviceList);
                    mAdapter.setData(myList);
                    return;
                }
                // Only the first device of each selected row is collected; each matching stored
                // device is then given groupId and saved before edit mode closes and rows are
                // rebuilt.
                for (Long id : dId) {
                    for (GroupDeviceBean bean : myList) {
                        if (bean.getId() == id) {
                            deviceList.add(bean.getGroupDevList().get(0));
                        }
                    }
                }

                for (DeviceBean deviceBean : deviceList) {
                    for (DeviceBean item : myDeviceList) {
                        if (item.getId() == deviceBean.getId()) {
                            item.setGroupId(groupId);
                            daoSession.update(item);
                        }
                    }
                }
                dId.clear();
                mAdapter.clearIDS();
                mAdapter.setOpenEdit(false);
                myList = getMyList(myDeviceList);
                mAdapter.setData(myList);
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        /*用以将变量的值保存*/
        Log.i("linc", "onSaveInstanceState(Bundle)");
        // Only logs; nothing is written into outState.
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only logs the new orientation; layout direction and dividers are set once in initView
        // and are not rebuilt here.
        super.onConfigurationChanged(newConfig);
        int ori = newConfig.orientation;//获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i(TAG, "-------------横屏-------------");
        } else {
            Log.i(TAG, "-------------竖屏-------------");
        }
        Log.i(TAG, "onConfigurationChanged: " + ori);
    }

    /**
     * Rows move up and down only, swipe flags are 0, and drags start only from startDragItem.
     */
    ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {
        public int getMovementFlags(RecyclerView recyclerView,
                                    RecyclerView.ViewHolder viewHolder) {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }

        public boolean onMove(RecyclerView recyclerView,
                              RecyclerView.ViewHolder source,
                              RecyclerView.ViewHolder target) {

            mAdapter.notifyItemMoved(source.getAdapterPosition(),
                    target.getAdapterPosition());

            Log.i(TAG, "Start:" + source.getAdapterPosition());
            Log.i(TAG, "End:" + target.getAdapterPosition());

            // Each row takes the other's adapter position as its SortId, and every member device
            // is saved with that value. Example: dragging the row at 3 over the row at 2 gives it
            // SortId 2, the other SortId 3, and both rows' devices are written to the database.
            GroupDeviceBean start = myList.get(source.getAdapterPosition());
            GroupDeviceBean end = myList.get(target.getAdapterPosition());
            start.setSortId(target.getAdapterPosition());
            end.setSortId(source.getAdapterPosition());

            // filter runs only for its side effect of updating and saving matching devices; the
            // result is unused.
            List<DeviceBean> dev = StreamSupport.stream(myDeviceList).filter(b -> {
                for (DeviceBean startBean : start.getGroupDevList()) {
                    if (b.getId() == startBean.getId()) {
                        b.setSortId(target.getAdapterPosition());
                        daoSession.update(b);
                        return true;
                    }
                }
                for (DeviceBean endBean : end.getGroupDevList()) {
                    if (b.getId() == endBean.getId()) {
                        b.setSortId(source.getAdapterPosition());
                        daoSession.update(b);
                        return true;
                    }
                }
                return false;
            }).collect(Collectors.toList());
            // Keeps myList in the same order as the moved views, so later clicks index the right
            // row.
            Collections.swap(myList, source.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }

        public boolean canDropOver(RecyclerView recyclerView,
                                   RecyclerView.ViewHolder current,
                                   RecyclerView.ViewHolder target) {
            // Any row may be dropped over any other.
            return true;
        }

        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

        public boolean isLongPressDragEnabled() {
            // Long press does not start drags; they begin only when startDragItem is called, for
            // which this activity is set as the adapter's drag listener.
            return false;
        }
    };


    /**
     * Alarm settings read in initData: 1 turns sound or vibration on, 0 off; startSound,
     * setVibrator and alarmNotification check them.
     */
    int soundFlag = 1;
    int vibrateFlag = 1;


    /**
     * Mode 1 enables all three controls and sets the flags, statuFlag too (heating shown, so a tap
     * pauses). Mode 2 leaves the timer disabled and clears statuFlag (paused shown, so a tap
     * heats). Mode 0 disables everything.
     */
    public void switchDevice(int flag) {
        // Only mode 1 touches onOffFlag and timerFlag; modes 2 and 0 leave them as they were, and
        // mode 0 also leaves statuFlag.
        if (flag == 1) {
            onOffFlag = true;
            timerFlag = true;
            statuFlag = true;
            ivOnOff.setImageResource(R.mipmap.home_tab_off_def);
            ivOnOff.setEnabled(true);
            ivStatu.setImageResource(R.mipmap.home_tab_paused_def);
            ivStatu.setEnabled(true);
            ivTimer.setImageResource(R.mipmap.home_tab_heat_def);
            ivTimer.setEnabled(true);
        } else if (flag == 2) {
            statuFlag = false;
            ivOnOff.setImageResource(R.mipmap.home_tab_off_def);
            ivOnOff.setEnabled(true);
            ivStatu.setImageResource(R.mipmap.home_tab_paused_pressed);
            ivStatu.setEnabled(true);
            ivTimer.setImageResource(R.mipmap.home_tab_heat_dis);
            ivTimer.setEnabled(false);
        } else if (flag == 0) {
            ivOnOff.setImageResource(R.mipmap.home_tab_off_dis);
            ivOnOff.setEnabled(false);
            ivStatu.setImageResource(R.mipmap.home_tab_paused_dis);
            ivStatu.setEnabled(false);
            ivTimer.setImageResource(R.mipmap.home_tab_heat_dis);
            ivTimer.setEnabled(false);
        }
    }

    /**
     * Linear search of myDeviceList by MAC string; returns the first match, or null when no stored
     * device has that MAC.
     */
    public DeviceBean getMyDevice(String mac) {
        for (DeviceBean deviceBean : myDeviceList) {
            if (deviceBean.getDeviceMac().equals(mac)) {
                return deviceBean;
            }
        }
        return null;
    }

    /**
     * 订阅设备数据上报
     */
    public void subscriptionData(BleDevice bleDevice) {
        // Subscribes under the same service UUID string used for writes; each report is passed
        // with the device's MAC to analyticalData.
        BleManager.getInstance().notify(bleDevice, serviceWriteUUIDStr, charaNotifyUUIDStr, new BleNotifyCallback() {

            @Override
            public void onNotifySuccess() {
                Log.i(TAG, "订阅Notify已成功");
            }

            @Override
            public void onNotifyFailure(BleException exception) {
                Log.i(TAG, "订阅Notify失败");
            }

            @Override
            public void onCharacteristicChanged(byte[] data) {
                Log.i(TAG, "设备接收数据上报");
                analyticalData(bleDevice.getMac(), data);
            }
        });
    }

    /**
     * 发送读取命令
     */
    public void readToBle(BleDevice bleDevice, byte[] data) {
        // Writes a frame just as writeToBle does, with only the log text differing; the device's
        // answer arrives through the notify subscription, not this callback.
        BleManager.getInstance().write(
                bleDevice,
                serviceWriteUUIDStr,
                charaWriteUUIDStr,
                data,
                new BleWriteCallback() {

                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        Log.i(TAG, "读取成功");
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        Log.i(TAG, "读取失败");

                    }
                });
    }

    /**
     * 发送命令
     */
    public void writeToBle(BleDevice bleDevice, byte[] data) {
        // Results are only logged, so a failed write leaves the heat gear and view state the
        // caller already set in memory.
        BleManager.getInstance().write(
                bleDevice,
                serviceWriteUUIDStr,
                charaWriteUUIDStr,
                data,
                new BleWriteCallback() {

                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        Log.i(TAG, "发送成功");
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        Log.i(TAG, "发送失败");

                    }
                });
    }

    /**
     * Parses a report only when bytes 0 and 1 are 0xaa and 0x55, as in outgoing frames, and byte 4
     * is 2. It needs at least nine bytes; a shorter array, like any failure here, throws and is
     * caught below, so nothing is updated. After storing the values it resets the bottom controls
     * from all devices' heat gear, saves the device and may raise the low-battery alarm.
     */
    public void analyticalData(String mac, byte[] data) {
        try {
            Log.i(TAG, mac + "设备上报数据：" + ByteUtils.byteArrayTo16String(data));
            if (data != null && (data[0] & 0xFF) == 170 && (data[1] & 0xFF) == 85 && (data[4] & 0xFF) == 2) {
                int battery = data[5] & 0xFF;
                int heatGear = (data[6] & 0xFF);
                // Timing time is a big-endian 16-bit value: bytes 0x01 and 0x2C give 1 * 256 + 44
                // = 300.
                int timingTime = (data[7] & 0xFF) * 256 + (data[8] & 0xFF);
                DeviceBean device = getMyDevice(mac);
                device.setElectricQuantity(battery);
                device.setHeatGear(heatGear);
                device.setTimingTime(timingTime);

/*查看设备是否在加热状态*/
                final int[] idleCount = {0};
                // Any heating device calls switchDevice(1); switchDevice(2) runs only when every
                // stored device is at gear 0, so a mix of heating and idle devices leaves the
                // controls in mode 1.
                List<DeviceBean> dev = StreamSupport.stream(myDeviceList).filter(i -> {
                    if (i.getHeatGear() > 0) {
                        switchDevice(1);
                        return true;
                    } else if (i.getHeatGear() == 0) {
                        idleCount[0] = idleCount[0] + 1;
                        return false;
                    }
                    return false;
                }).collect(Collectors.toList());
                if (idleCount[0] == myDeviceList.size()) {
                    switchDevice(2);
                }
                daoSession.update(device);
                /**电量低于20提醒*/
                if (device.getAlarmFlag() == 1) {
                    if (battery <= 20) {
                        showAlarmDialog(device, device.getDeviceName(), mContext.getResources().getString(R.string.low_battery));
                    }
                }
                // Rows are not rebuilt; they share the DeviceBean objects just updated, so
                // refreshing the adapter shows the new values.
                mAdapter.setData(myList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * onOffFlag becomes true only in switchDevice(1) and false on an ivOnOff tap; timerFlag and
     * statuFlag are toggled by their buttons and set by switchDevice, statuFlag true meaning the
     * next ivStatu tap pauses heating.
     */
    boolean onOffFlag = false;
    boolean statuFlag = false;
    boolean timerFlag = false;

    /**
     * Keeps one alarm at a time: an earlier dialog is dismissed and its sound and vibration
     * stopped first. After onPause and before onResume it posts a notification instead of a
     * dialog; in the foreground it starts looping sound and vibration that run until the dialog is
     * confirmed, another alarm replaces it or the activity is destroyed.
     */
    private void showAlarmDialog(DeviceBean devObj, String devName, String tips) {
        if (alarmDialog != null) {
            alarmDialog.dismiss();
            alarmDialog.cancel();
            /*关闭声音*/
            stopSoundPool();
            /*关闭震动*/
            cancelVibrator();
        }
        if (isAppBackstage) {
            /*后台时发送通知*/
            alarmNotification(devName, tips);
        } else {
            /*开启声音*/
            startSound();
            /*开启震动*/
            setVibrator();
            alarmDialog = new AlarmDialog(mContext, devName, tips, new AlarmDialog.OnAlarmDialogListener() {
                @Override
                public void onConfirm() {
                    devObj.setAlarmFlag(0);
                    daoSession.update(devObj);
                    Log.i(TAG, "停止报警");
                    /*关闭声音*/
                    stopSoundPool();
                    /*关闭震动*/
                    cancelVibrator();
                }

                @Override
                public void onDismiss() {

                }
            });
        }
    }

    /**
     * 通知
     *
     * @param title
     * @param message
     */
    private void alarmNotification(String title, String message) {

        // Vibration pattern in milliseconds: wait 0, vibrate 1000, pause 500, vibrate 1000.
        long[] vibrate = {0, 1000, 500, 1000};
        Notification.Builder builder = null;

        String CHANNEL_ID = "channel_01";
        String CHANNEL_NAME = "channel_name";
        // Points at the raw resource R.raw.h through an android.resource URI, the same clip
        // startSound plays.
        Uri soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.h);

        // From Android 8, sound, vibration and importance come from the channel; once a channel
        // with this id exists, later calls don't change those settings, so soundFlag and
        // vibrateFlag take effect there only when the channel is first created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_MAX);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.GREEN);
            mChannel.setShowBadge(true);
            if (vibrateFlag == 1) {
                mChannel.setVibrationPattern(vibrate);
                mChannel.enableVibration(true);
            }
            mChannel.enableLights(true);
            if (soundFlag == 1) {
                mChannel.setSound(soundUri, new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).build());
            }
            manager.createNotificationChannel(mChannel);
            // 为该通道建立一个notification对象
            builder =
                    new Notification.Builder(MainActivity.this, CHANNEL_ID);
        } else {
            builder =
                    new Notification.Builder(MainActivity.this);
        }

        /*设置logo*/
        builder.setSmallIcon(R.mipmap.setup_logo);
        builder.setContentTitle(title);
        builder.setContentText(message);

        /*锁屏时显示通知内容*/
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }
        /*设置为true  表示用户单击Notification后自动删除*/
        builder.setAutoCancel(true);
        builder.setWhen(System.currentTimeMillis());
        // Tapping the notification opens MainActivity through a PendingIntent with request code 1,
        // updated in place on each alarm.
        builder.setContentIntent(PendingIntent.getActivity(this, 1, new Intent(this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        /*重复提醒直到用户响应*/
        notification.flags |= Notification.FLAG_INSISTENT;

        // These fields serve versions before Android 8, where the builder has no channel.
        if (vibrateFlag == 1) {
            notification.vibrate = vibrate;
        }
        if (soundFlag == 1) {
            notification.sound = soundUri;
        }
        // The id 1 is fixed, so each new alarm replaces the previous notification.
        manager.notify(1, notification);
    }


    /**
     * Registers for Bluetooth on/off changes on the activity context; onDestroy unregisters the
     * same receiver.
     */
    private void initBroadCastReceiver() {
        //注册蓝牙监听广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        mReceiver = new BleBroadcastReceiver();
        mContext.registerReceiver(mReceiver, filter);
    }

    /**
     * 检测低功耗蓝牙
     */
    private void checkLowBle() {
        //步骤1：判断是否支持蓝牙
        BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        // With no adapter or no BLE support only a toast is shown; setup continues either way.
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            showShortToast(getString(R.string.no_support_ble));
            return;
        } else {
            //步骤2：判断设备是否支持BLE
            if (!mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                showShortToast(getString(R.string.no_support_ble));
                return;
            }
        }
    }

    /**
     * Logs each Bluetooth adapter state change; it changes no state in this class.
     */
    private class BleBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // Integer.MIN_VALUE is the default when the extra is missing and matches none of
                // the cases.
                switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE)) {
                    case BluetoothAdapter.STATE_OFF:
                        Log.i(TAG, "STATE_OFF 手机蓝牙关闭");
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Log.i(TAG, "STATE_TURNING_OFF 手机蓝牙正在关闭");
                        break;
                    case BluetoothAdapter.STATE_ON:
                        Log.i(TAG, "STATE_ON 手机蓝牙开启");
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        Log.i(TAG, "STATE_TURNING_ON 手机蓝牙正在开启");
                        break;
                }
            }
        }
    }

    /**
     * Called through startDragListener to begin dragging a row; with long press disabled this is
     * the only way drags start.
     */
    @Override
    public void startDragItem(RecyclerView.ViewHolder holder) {
        itemTouchHelper.startDrag(holder);
    }

    /**
     * Time of the last exit-warning toast in milliseconds, 0 until the first back press.
     */
    long startTime;

    /**
     * Two back presses within 3000 ms exit the app. Example: a press at 0 ms shows the toast, a
     * press at 2500 ms exits, a press at 3500 ms only shows the toast again. A press that closes
     * the drawer doesn't start the 3-second window.
     */
    @Override
    public void onBackPressed() {
        if (System.currentTimeMillis() - startTime < 3000) {
            BaseApplication.getInstance().exit();
            finish();
            return;
        }
        if (menuState == 1) {
            drawerLayout.closeDrawer(rlMenuLayoutLeft);
            menuState = 0;
        } else {
            showShortToast(getString(R.string.exit_app));
            startTime = System.currentTimeMillis();
        }
    }

    /**
     * Marks the app as in the background, so alarms from now on go to a notification instead of a
     * dialog.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onPause进入后台");
        isAppBackstage = true;
    }

    /**
     * Written in onPause and onResume and read by showAlarmDialog.
     */
    private boolean isAppBackstage = false;

    /**
     * Undoes what onCreate and initData set up, namely the Bluetooth receiver, the 3-second timer
     * and the EventBus registration, then stops any alarm sound and vibration.
     */
    @Override
    public void onDestroy() {
        mContext.unregisterReceiver(mReceiver);
        startTimer.cancel();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        stopSoundPool();
        cancelVibrator();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActive = false;
    }

    /**
     * The vibrator service is fetched once here; setVibrator and cancelVibrator skip it while it
     * is null.
     */
    @Override
    protected void onStart() {
        super.onStart();
        isActive = true;
        /*获取震动服务*/
        if (mVibrator == null) {
            mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        }
    }

    /**
     * Created by startSound for each alarm and released by stopSoundPool, so it is null whenever
     * no alarm sound is set up.
     */
    private SoundPool soundPool;

    /**
     * Does nothing when sound is off; otherwise it releases any earlier pool, builds a one-stream
     * pool, loads R.raw.h and starts playback from the load listener, since a sample can't play
     * before loading finishes.
     */
    private void startSound() {
        if (soundFlag == 0) {
            return;
        }
        stopSoundPool();
        if (soundPool == null) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                SoundPool.Builder builder = new SoundPool.Builder();
                //传入音频数量
                builder.setMaxStreams(1);
                //AudioAttributes是一个封装音频各种属性的方法
                AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();

                //设置音频流的合适的属性
                attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);

                //加载一个AudioAttributes
                AudioAttributes attr = attrBuilder.build();
                builder.setAudioAttributes(attr);

                soundPool = builder.build();

            } else {
                /**
                 * 第一个参数：int maxStreams：SoundPool对象的最大并发流数
                 * 第二个参数：int streamType：AudioManager中描述的音频流类型
                 *第三个参数：int srcQuality：采样率转换器的质量*/
                soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
            }
        }
        /**  第一个参数：Context
         * 第二个参数：音频资源ID
         * 第三个参数：优先级*/
        soundPool.load(MainActivity.this, R.raw.h, 1);

        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // A loop value of -1 repeats the clip until stopSoundPool stops and releases the
                // pool.
                soundPool.play(1, 1, 1, 0, -1, 1);
            }
        });
    }

    /**
     * Stops, releases and clears the pool so the next startSound builds a fresh one; does nothing
     * when no pool exists.
     */
    private void stopSoundPool() {
        if (soundPool != null) {
            soundPool.stop(1);
            soundPool.release();
            soundPool = null;
        }
    }

    /**
     * Skips when vibration is off in settings or already running.
     */
    private void setVibrator() {
        if (vibrateFlag == 0) {
            return;
        }
        if (isVibratoring) {
            return;
        }
        if (mVibrator != null) {
            /**数组为停顿与振动的交替时长，第二个参数为重复起始下标，-1为不重复*/
            long[] patter = {500, 2000, 500, 2000, 500, 2000, 500, 2000};
            // Index 0 as the second argument loops the pattern from its start until
            // cancelVibrator.
            mVibrator.vibrate(patter, 0);
        }
        // The flag is set even when no vibrator service was obtained, so later calls return early
        // until cancelVibrator runs.
        isVibratoring = true;
    }

    /**
     * Clears the running flag before cancelling, so the next alarm can start vibration again.
     */
    private void cancelVibrator() {
        isVibratoring = false;
        if (mVibrator != null) {
            mVibrator.cancel();
        }
    }
}
