/*
 * Home screen list of the user's stored heaters: it loads device rows through the greenDAO
 * session, attaches the connected BLE handles kept by BaseApplication, and folds the rows into
 * grid cards, one per ungrouped device and one per positive group id. EventBus events drive most
 * updates: connection events change each row's status and queue a status query, notify reports are
 * parsed into the rows and saved, and a low battery level can open an alarm screen or post a
 * notification. Subscriptions and writes are queued on a main-thread Handler so that the
 * subscription is made before the query is written. On each resume it starts BleService, checks
 * the Bluetooth permissions for the running Android version and asks for Bluetooth to be turned
 * on.
 */
package com.ky.savior.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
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
import android.content.pm.PackageManager;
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
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.ky.savior.R;
import com.ky.savior.adapter.DeviceListAdapter;
import com.ky.savior.base.BaseActivity;
import com.ky.savior.base.BaseApplication;
import com.ky.savior.bean.CompanyInfoBean;
import com.ky.savior.bean.DaoSession;
import com.ky.savior.bean.DeviceBean;
import com.ky.savior.bean.DeviceBeanDao;
import com.ky.savior.bean.GroupDeviceBean;
import com.ky.savior.bus.ConnectBus;
import com.ky.savior.bus.DataBus;
import com.ky.savior.bus.IndicateBus;
import com.ky.savior.bus.WriteBus;
import com.ky.savior.device.DeviceActivity;
import com.ky.savior.device.TwoDeviceNewActivity;
import com.ky.savior.main.AddDeviceGuideActivity;
import com.ky.savior.main.AlarmActivity;
import com.ky.savior.main.MainActivity;
import com.ky.savior.service.BleService;
import com.ky.savior.tools.AlarmDialog;
import com.ky.savior.tools.BluetoothManage;
import com.ky.savior.tools.ByteUtils;
import com.ky.savior.tools.CommonUtil;
import com.ky.savior.tools.PermissionUtils;
import com.ky.savior.tools.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

// 首页设备
public class DeviceListFragment extends Fragment implements EasyPermissions.PermissionCallbacks,
        EasyPermissions.RationaleCallbacks, View.OnClickListener {

    private static final int RC_BLE_LOCATION_PERM = 124; // 获取蓝牙、位置权限
    /**
     * Request code for the system enable-Bluetooth screen; onActivityResult matches it to recheck
     * permissions after a delay.
     */
    private static final int REQUEST_ENABLE_BT = 125; // 打开蓝牙

    private String TAG = "DeviceListFragment";

    private View view;
    private ImageView ivTopLogo; // 顶部logo图片
    /**
     * Static, so one list is shared by every instance and visible to other classes; initData
     * replaces it with database rows ordered by SortId, and the handler, getMyDevice and
     * analyticalData read and change its entries in place.
     */
    public static List<DeviceBean> myDeviceList = new ArrayList<>();
    /**
     * Also static; initData fills it from BaseApplication's list of connected devices.
     */
    public static List<BleDevice> myBleDeviceList = new ArrayList<>();
    /**
     * Last connection event received by onConnectBle.
     */
    public ConnectBus connectBle; // 蓝牙连接状态
    private int bleState; // 蓝牙连接状态
    /**
     * Set true on connection states 0 and 1 and false on states 2 and 3.
     */
    public boolean isConnecting = false;
    private DaoSession daoSession;

    private RecyclerView recycler;
    private DeviceListAdapter mAdapter;
    /**
     * Cards shown by the adapter; getMyList clears and refills this same object, so the adapter
     * built in initView keeps pointing at the current cards.
     */
    private List<GroupDeviceBean> myList = new ArrayList<>();
    private ImageView ivAddDevice; // 添加设备
    private AlarmDialog alarmDialog;

    // 蓝牙开关、蓝牙状态
    private BleBroadcastReceiver mReceiver;
    private BluetoothAdapter bluetoothAdapter;

    /**
     * Chooses a notification (true) over an in-app alarm (false); onResume resets it to false.
     */
    private boolean isAppBackstage = false; // app是否处于后台
    Vibrator mVibrator;
    private SoundPool soundPool;
    /**
     * 1 lets alarms play sound and 0 mutes them; initData reloads it from the Sound preference.
     */
    int soundFlag = 1;
    /**
     * 1 lets alarms vibrate and 0 disables it; initData reloads it from the Vibrate preference.
     */
    int vibrateFlag = 1;
    /**
     * Keeps setVibrator from restarting a pattern that is already running; cancelVibrator clears
     * it.
     */
    boolean isVibratoring;
    long startTime;

    Activity mActivity;
    private Context mContext;
    public NotificationManager manager;

    /**
     * Permission set picked in onCreateView by Android version; both the check and the request use
     * it.
     */
    private String[] requestPermissionsStr;

    public static DeviceListFragment newInstance() {
        return new DeviceListFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_setting, container, false);
        // Registered here and unregistered in onDestroy; initData checks isRegistered before
        // registering again.
        EventBus.getDefault().register(this);
        mActivity = getActivity();
        mContext = getActivity();
        daoSession = ((BaseApplication) mContext.getApplicationContext()).getDaoInstant();

        // Android 13 and up, Android 12, and older versions each get their own permission array
        // from PermissionUtils.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermissionsStr = PermissionUtils.BLE_LOCATION_ANDROID13;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            requestPermissionsStr = PermissionUtils.BLE_LOCATION_ANDROID12;
        } else {
            requestPermissionsStr = PermissionUtils.BLE_LOCATION;
        }
        // The receiver is registered on mContext here and unregistered on the same context in
        // onDestroy.
        initBroadCastReceiver();
        // Only warns with a toast; the rest of the setup continues even without BLE support.
        checkLowBle();
        initView();
        return view;
    }

    public void initView() {
        ivTopLogo = view.findViewById(R.id.ivTopLogo);

        ivAddDevice = view.findViewById(R.id.ivAddDevice);
        ivAddDevice.setOnClickListener(this);

        // The adapter holds the myList object itself, which getMyList refills in place.
        mAdapter = new DeviceListAdapter(mContext, myList);
        recycler = view.findViewById(R.id.recycler);
        // Cards are laid out in two columns.
        GridLayoutManager manager = new GridLayoutManager(mContext, 2);
        recycler.setLayoutManager(manager);
        mAdapter.setOnItemClickListener(new DeviceListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // pos indexes myList, the same sorted list the adapter displays.
                GroupDeviceBean groupDevObj = myList.get(pos); // 选中的对象
                Long groupId = groupDevObj.getGroupId();
                if (view.getId() == R.id.llDevice) {
                    Log.i(TAG, "跳转");
                    // Group id 0 marks an ungrouped device, and getMyList gives each such card
                    // exactly one row, so index 0 is that device.
                    if (groupId == 0) {
                        DeviceBean devObj = myList.get(pos).getGroupDevList().get(0);
                        Intent intent = new Intent(mContext, DeviceActivity.class);
                        intent.putExtra("DeviceType", devObj.getDeviceType());
                        intent.putExtra("DeviceMac", devObj.getDeviceMac());
                        intent.putExtra("GroupId", groupId);
                        startActivity(intent);
                    } else {
                        // Grouped cards open the two-device screen and pass only the group id.
                        Intent intent = new Intent(mContext, TwoDeviceNewActivity.class);
                        intent.putExtra("GroupId", groupId);
                        startActivity(intent);
                    }
                } else if (view.getId() == R.id.ivSwitch) {
                    if (groupId == 0) { // 单个设备
                        // Eight-byte command in which only byte 6 changes, carrying the new heat
                        // gear; byte 7 gets the checksum ByteUtils.byteXOR computes from the
                        // array.
                        byte[] temp = new byte[8];
                        temp[0] = (byte) 0xaa;
                        temp[1] = 0x55;
                        temp[2] = 0x01;
                        temp[3] = 0x03;
                        temp[4] = 0x03;
                        temp[5] = (byte) 0x02;
                        DeviceBean devObj = groupDevObj.getGroupDevList().get(0);
                        // Toggle rule: a heating device saves its gear and is sent 0; an idle
                        // device is sent its saved gear, or 3 when none is saved. Example: gear 2
                        // sends 0 and saves 2, the next press sends 2, and a device whose saved
                        // gear is 0 gets 3.
                        if (devObj.getHeatGear() > 0) {
                            temp[6] = 0;
                            devObj.setLastHeatGear(devObj.getHeatGear());
                            devObj.setHeatGear(0);
                        } else {
                            if (devObj.getLastHeatGear() == 0) {
                                temp[6] = (byte) 0x03;
                                devObj.setHeatGear(3);
                            } else {
                                temp[6] = (byte) devObj.getLastHeatGear();
                                devObj.setHeatGear(devObj.getLastHeatGear());
                            }
                        }
                        temp[7] = ByteUtils.byteXOR(temp);
                        Log.i(TAG, "发送数据：" + ByteUtils.byteArrayTo16String(temp));
                        BleDevice localBleDevice = groupDevObj.getGroupDevList().get(0).getMyBleDevice();
                        // The local gear is changed before any write result arrives; the device's
                        // next status report overwrites it in analyticalData.
                        writeToBle(localBleDevice, temp);
                    } else { // 双组变频
                        // The first member's gear decides the direction for the whole group
                        // (members are sorted by device type), so all members switch off or on
                        // together, each restoring its own saved gear.
                        int heatGear = groupDevObj.getGroupDevList().get(0).getHeatGear();
                        for (int j = 0; j < groupDevObj.getGroupDevList().size(); j++) {
                            byte[] temp = new byte[8];
                            temp[0] = (byte) 0xaa;
                            temp[1] = 0x55;
                            temp[2] = 0x01;
                            temp[3] = 0x03;
                            temp[4] = 0x03;
                            temp[5] = (byte) 0x02;

                            if (heatGear > 0) {
                                temp[6] = 0;
                                groupDevObj.getGroupDevList().get(j).setLastHeatGear(groupDevObj.getGroupDevList().get(j).getHeatGear());
                                groupDevObj.getGroupDevList().get(j).setHeatGear(0);
                            } else {
                                if (groupDevObj.getGroupDevList().get(j).getLastHeatGear() == 0) {
                                    temp[6] = (byte) 0x03;
                                    groupDevObj.getGroupDevList().get(j).setHeatGear(3);
                                } else {
                                    temp[6] = (byte) groupDevObj.getGroupDevList().get(j).getLastHeatGear();
                                    groupDevObj.getGroupDevList().get(j).setHeatGear(groupDevObj.getGroupDevList().get(j).getLastHeatGear());
                                }
                            }
                            temp[7] = ByteUtils.byteXOR(temp);
                            Log.i(TAG, "发送命令设备" + groupDevObj.getGroupDevList().get(j).getDeviceName() + ":" + groupDevObj.getGroupDevList().get(j).getDeviceMac() + ByteUtils.byteArrayTo16String(temp));
                            // temp and localBleDevice are declared inside the loop, so each posted
                            // lambda keeps its own device and command; with two devices the writes
                            // fire at 0 ms and 500 ms.
                            BleDevice localBleDevice = groupDevObj.getGroupDevList().get(j).getMyBleDevice();
                            // Writes go out one device at a time, 500 ms apart, posted so the
                            // click does not wait.
                            handler.postDelayed(() -> writeToBle(localBleDevice, temp), 500L * j);
                        }
                    }
                    // Rebuilds the cards so the switch shows the new gear at once.
                    myList = getMyList(myDeviceList);
                    mAdapter.setData(myList);
                }
            }
        });
        recycler.setAdapter(mAdapter);
        recycler.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed because the fragment may have been reattached since the view was created.
        mActivity = getActivity();
        mContext = getContext();
        isAppBackstage = false;
        // Alarm screens and notifications are allowed only from resume until onDestroy.
        shouldShowDialog = true;
        // Permission check, then data load, on every resume.
        applayBlePermissions();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // onDestroy runs before onDetach, so mContext is still set when the receiver is
        // unregistered.
        mContext.unregisterReceiver(mReceiver);
        shouldShowDialog = false;
        stopSoundPool();
        stopSoundPool();
        // Stops the BleService that initData starts on each resume.
        Intent intent = new Intent(mContext, BleService.class);
        intent.setPackage(mContext.getPackageName());
        mContext.stopService(intent);
    }

    public void initData() {
        Intent serviceIntent = null;
        // Android 8 and up needs startForegroundService here; this runs on every resume and on
        // every DataBus refresh.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            serviceIntent = new Intent(mContext, BleService.class);
            BaseApplication.getContext().startForegroundService(serviceIntent);
        } else {
            serviceIntent = new Intent(mContext, BleService.class);
            BaseApplication.getContext().startService(serviceIntent);
        }

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The stored company code selects a CompanyInfoBean in BaseApplication.companyMap; an
        // unknown code leaves the layout's logo unchanged.
        Object companyCode = SharedPreferencesUtils.getParam(mContext, "companyCode", "SAVIOR");
        CompanyInfoBean companyObj = (CompanyInfoBean) BaseApplication.companyMap.get(companyCode.toString());
        if (null != companyObj) {
            ivTopLogo.setImageResource(companyObj.getTitleIcon());
        }
        // Preferences are read through toString, so the stored value can be an Integer or a
        // numeric String.
        soundFlag = Integer.parseInt(SharedPreferencesUtils.getParam(mContext, "Sound", 1).toString());
        vibrateFlag = Integer.parseInt(SharedPreferencesUtils.getParam(mContext, "Vibrate", 1).toString());

        // 读取数据库数据、赋值
        BleDevice myBleObj = null;
        myBleDeviceList = BaseApplication.getInstance().getMyBleDeviceList();
        myDeviceList = daoSession.queryBuilder(DeviceBean.class).orderAsc(DeviceBeanDao.Properties.SortId).list();
        // Each stored row whose MAC matches a connected device gets that BleDevice handle.
        // getDevData is called in the inner loop, so a query is queued for every connected device
        // once per stored row: 3 rows and 2 connected devices queue 6 queries.
        for (int i = 0; i < myDeviceList.size(); i++) {
            for (int j = 0; j < myBleDeviceList.size(); j++) {
                myBleObj = myBleDeviceList.get(j);
                getDevData(myBleObj);
                if (myDeviceList.get(i).getDeviceMac().equals(myBleObj.getMac())) {
                    myDeviceList.get(i).setMyBleDevice(myBleObj);
                }
            }
        }
        myList = getMyList(myDeviceList);
        mAdapter.setData(myList);
    }

    // 根据组id进行分组
    public List<GroupDeviceBean> getMyList(List<DeviceBean> groupList) {
        // The field itself is cleared and refilled, so callers that assign the result get the same
        // list object back.
        myList.clear();
        // The order of groupingBy's map is not defined, so the final sort by sortId is what fixes
        // the card order.
        Map<Long, List<DeviceBean>> maps = StreamSupport.stream(groupList).collect(Collectors.groupingBy(DeviceBean::getGroupId));
        // Card ids count up from 1 on every rebuild in map order, before sorting, so they do not
        // follow the displayed order.
        Long uniqueId = 0L;
        for (Map.Entry<Long, List<DeviceBean>> entry : maps.entrySet()) {
            Long key = entry.getKey();
            List<DeviceBean> groupDevList = entry.getValue();
            if (key > 0) { // 组
                GroupDeviceBean myGroupObj = new GroupDeviceBean();
                myGroupObj.setGroupId(key);
                // Puts the lowest device type at index 0, which the switch handler and the sortId
                // and view state below depend on.
                Collections.sort(groupDevList, new Comparator<DeviceBean>() {
                    @Override
                    public int compare(DeviceBean o1, DeviceBean o2) {
                        return o1.getDeviceType() - o2.getDeviceType();
                    }
                });
                myGroupObj.setGroupDevList(groupDevList);
                myGroupObj.setSortId(groupDevList.get(0).getSortId());
                List<DeviceBean> connectedList = StreamSupport.stream(groupDevList).filter(bean -> bean.getConnectionStatu() == 2).collect(Collectors.toList()); // 筛选
                if (connectedList.size() > 0) {
                    myGroupObj.setConnectionStatu(2);
                } else {
                    myGroupObj.setConnectionStatu(0);
                }
                myGroupObj.setViewState(groupDevList.get(0).getViewState()); // 组的显示状态 取里面第一个
                uniqueId++;
                myGroupObj.setId(uniqueId);
                myList.add(myGroupObj);
            } else { // 单个设备，一个设备 拆分成一组
                for (DeviceBean deviceBean : groupDevList) {
                    List<DeviceBean> deviceBeanList = new ArrayList<>();
                    deviceBeanList.add(deviceBean);
                    GroupDeviceBean myGroupObj = new GroupDeviceBean();
                    myGroupObj.setGroupId(key);
                    myGroupObj.setGroupDevList(deviceBeanList);
                    myGroupObj.setSortId(deviceBean.getSortId());
                    myGroupObj.setConnectionStatu(deviceBean.getConnectionStatu());
                    myGroupObj.setViewState(deviceBean.getViewState());
                    uniqueId++;
                    myGroupObj.setId(uniqueId);
                    myList.add(myGroupObj);
                }
            }
        }

        // Ascending by sortId; Collections.sort is stable, so equal sortIds keep the order in
        // which they were built.
        Collections.sort(myList, new Comparator<GroupDeviceBean>() {
            @Override
            public int compare(GroupDeviceBean o1, GroupDeviceBean o2) {
                return o1.getSortId() - o2.getSortId();
            }
        });
        return myList;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ivAddDevice) {
            Intent intent = new Intent(mContext, AddDeviceGuideActivity.class);
            // Tells the guide screen it was opened from the home list.
            intent.putExtra("fromAct", "home");
            startActivity(intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataBus(DataBus dataBus) {
        // State 1 reloads rows, handles and cards from scratch.
        if (dataBus.getState() == 1) { // 刷新设备
            initData();
        }
    }

    // 订阅并查询设备数据
    public void getDevData(BleDevice myBleDevice) {
        Message message = new Message();
        message.what = 1;
        message.obj = myBleDevice;
        handler.sendMessage(message);
    }

    int count = 0;
    private boolean shouldShowDialog = false;
    /**
     * Created without a Looper argument, so it uses the creating thread's looper, the main thread
     * for a fragment. Message 1 subscribes and queries, 3 rebuilds the cards, 4 rebuilds and then
     * queries.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    BleDevice bleDevice = (BleDevice) msg.obj;

                    // 先开启订阅
                    subscriptionData(bleDevice);
                    // The query is written 200 ms after subscribing so its reply can arrive on the
                    // notify channel; it is posted, so the main thread does not wait.
                    // 数据初始化
                    byte[] temp = new byte[7];
                    // Seven-byte status query whose last byte is the ByteUtils.byteXOR checksum;
                    // reports that come back on the notify channel are handled in onIndicateBus.
                    temp[0] = (byte) 0xaa;
                    temp[1] = 0x55;
                    temp[2] = 0x01;
                    temp[3] = 0x02;
                    temp[4] = 0x02;
                    temp[5] = 0x01;
                    temp[6] = ByteUtils.byteXOR(temp);
                    postDelayed(() -> writeToBle(bleDevice, temp), 200);
                    break;
                case 3:
                    // Sent after a disconnect so the card shows the new status.
                    myList = getMyList(myDeviceList);
                    mAdapter.setData(myList);
                    break;
                case 4:
                    // Sent after a connect: the cards are rebuilt first, then the device is
                    // subscribed and queried.
                    myList = getMyList(myDeviceList);
                    mAdapter.setData(myList);
                    BleDevice bleDevice2 = (BleDevice) msg.obj;
                    getDevData(bleDevice2);
                    break;
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectBle(ConnectBus connectBus) {
        // Only stored rows are changed; getMyDevice returns null for a MAC that is not stored, and
        // each case below skips that row.
        connectBle = connectBus;
        bleState = connectBle.getState();
        BleDevice myBleDevice = connectBle.getBleDevice();
        switch (bleState) {
            case 0: // 连接失败
                Log.i(TAG, "连接失败0");
                isConnecting = true;
                DeviceBean myObj = getMyDevice(myBleDevice.getMac());
                // A device that is not stored (one being paired from the search screen) has no
                // card here.
                if (myObj == null) {
                    break;
                }
                myObj.setConnectionStatu(0);
                break;
            case 1: // 正在连接中
                Log.i(TAG, "正在连接1");
                isConnecting = true;
                break;
            case 2: // 连接成功
                Log.i(TAG, "连接成功2");
                isConnecting = false;
                // Added to the application's list even when no row matches, so a later initData
                // can attach it.
                BaseApplication.getInstance().addMyBleDeviceList(myBleDevice);
                DeviceBean myObj2 = getMyDevice(myBleDevice.getMac());
                if (myObj2 == null) {
                    break;
                }
                myObj2.setMyBleDevice(myBleDevice);
                myObj2.setConnectionStatu(2);
                // Timing and gear are zeroed until the query queued by message 4 brings the
                // device's real values.
                myObj2.setTimingTime(0);
                myObj2.setHeatGear(0);
                Message message = new Message();
                message.what = 4;
                message.obj = myBleDevice;
                handler.sendMessage(message);
                break;
            case 3: // 断开连接
                Log.i(TAG, "断开连接3");
                isConnecting = false;
                DeviceBean myObj3 = getMyDevice(myBleDevice.getMac());
                if (myObj3 == null) {
                    break;
                }
                // Message 3 rebuilds the cards so the group status, which depends on every member,
                // is recomputed.
                myObj3.setConnectionStatu(0);
                Message message2 = new Message();
                message2.what = 3;
                handler.sendMessage(message2);
                break;
        }
    }

    /**
     * Linear search by exact, case-sensitive MAC string; returns the first match or null.
     */
    public DeviceBean getMyDevice(String mac) {
        for (DeviceBean device : myDeviceList) {
            if (device.getDeviceMac().equals(mac)) {
                return device;
            }
        }
        return null;
    }

    // 订阅
    public void subscriptionData(BleDevice bleDevice) {
        // Notify subscription on the write service with the notify characteristic; its results
        // come back as IndicateBus events.
        BluetoothManage.getInstance().notify(bleDevice, BaseActivity.serviceWriteUUIDStr, BaseActivity.charaNotifyUUIDStr);
    }

    // 发送数据
    public void writeToBle(BleDevice bleDevice, byte[] temp) {
        // Write to the write characteristic; the outcome comes back as a WriteBus event.
        BluetoothManage.getInstance().write(bleDevice, BaseActivity.serviceWriteUUIDStr, BaseActivity.charaWriteUUIDStr, temp);
    }

    // 订阅
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIndicateBus(IndicateBus indicateBus) {
        // Only state 2 carries report bytes; states 1 and 0 are logged only.
        if (indicateBus.getState() == 1) {
            Log.i(TAG, "订阅Notify已成功");
        } else if (indicateBus.getState() == 0) {
            Log.i(TAG, "订阅Notify失败");
        } else if (indicateBus.getState() == 2) {
            Log.i(TAG, "订阅Notify数据上报");
            byte[] temp = indicateBus.getCharacteristicChanged();
            analyticalData(indicateBus.getBleDevice().getMac(), temp);
        }
    }

    // 写数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWriteBus(WriteBus writeBus) {
        if (writeBus.getState() == 1) {
            Log.i(TAG, "发送成功");
        } else if (writeBus.getState() == 0) {
            Log.i(TAG, "发送失败");
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Takes the context as soon as the fragment is attached, before onCreateView uses it.
        mContext = context;
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach; the low-battery path checks mActivity before using it.
        mContext = null;
        mActivity = null;
    }

    /**
     * Parses one notify frame into the stored row for that MAC and saves it. Each byte is masked
     * with 0xff so it reads as 0 to 255 instead of a negative Java byte.
     */
    public void analyticalData(String deviceMac, byte[] value) {
        try {
            Log.i(TAG, deviceMac + "设备上报数据：" + ByteUtils.byteArrayTo16String(value));
            // aa 55 01 02 02 ntcType mode electricQuantity heatGear timingHigh timingLow crcData
            if (value != null) {
                //aa 55 01 02 02 01 00 08 64 00 00 4B
                //aa5501020201030000010000b0
                if ((value[0] & 0xff) == 0xaa && (value[1] & 0xff) == 0x55) {
                    // Only frames whose byte 4 is 0x02 are applied; others are logged and ignored.
                    if ((value[4] & 0xff) == 0x02) { // 温度、状态上报
                        int ntcType = value[5] & 0xff; // 0:摄氏度，1：华氏度
                        int mode = value[6] & 0xff;  // 工作模式
                        int electricQuantity = value[7] & 0xff; // 电量值
                        int heatGear = value[8] & 0xff; // 加热档位：0:不加热；1：低档；2：中档；3：高档
                        // Big-endian 16-bit value: byte 9 = 0x01 and byte 10 = 0x2C give 1*256 +
                        // 44 = 300.
                        int timingTime = (value[9] & 0xff) * 256 + (value[10] & 0xff);
                        // A MAC not in myDeviceList returns null, the first setter throws, and the
                        // catch below drops the frame.
                        DeviceBean devObj = getMyDevice(deviceMac);
                        devObj.setNtcType(ntcType);
                        devObj.setMode(mode);
                        devObj.setElectricQuantity(electricQuantity);
                        devObj.setHeatGear(heatGear);
                        devObj.setTimingTime(timingTime);
                        // Saves the parsed values so a later initData reload keeps them.
                        daoSession.update(devObj);

                        // 低电量报警
                        if (devObj.getAlarmFlag() == 1 && mActivity != null && electricQuantity <= 20) {
                            count = 0;
                            devObj.setAlarmFlag(0);
                            String deviceName = devObj.getDeviceName();
                            String title = "";
                            // The title uses the sub type when one is set, otherwise the device
                            // type.
                            if (devObj.getDeviceSubType() > 0) {
                                title = CommonUtil.getDevSubName(mActivity, devObj.getDeviceSubType());
                            } else {
                                title = CommonUtil.getGroupDevName(mActivity, devObj.getDeviceType());
                            }
                            // In the background a notification is posted; in the foreground
                            // AlarmActivity starts in a new task that stays out of recents, as
                            // needed when starting from a non-activity context.
                            if (shouldShowDialog) {
                                if (isAppBackstage) {
                                    alarmNotification(title, mActivity.getResources().getString(R.string.low_battery));
                                } else {
                                    Intent i = new Intent(mContext, AlarmActivity.class);
                                    i.putExtra("title", title);
                                    i.putExtra("content", mActivity.getResources().getString(R.string.low_battery));
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    mContext.startActivity(i);
                                }
                            }
                        }
                        // Cards hold the same DeviceBean objects as myDeviceList, so redrawing
                        // shows the new values without regrouping.
                        mAdapter.setData(myList);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as a frame shorter than 11 bytes, drops that frame.
            e.printStackTrace();
        }
    }

    // 设备低电量弹窗
    public void setAlarmDialog(DeviceBean devObj, String title, String content) {
        if (isAppBackstage) {
            alarmNotification(title, content);
        } else {
            startSound();
            setVibrator();
            View alarm = LayoutInflater.from(mActivity).inflate(R.layout.dialog_alarm, null, false);
            TextView tv_title = alarm.findViewById(R.id.tv_title);
            TextView tv_content = alarm.findViewById(R.id.tv_content);
            LinearLayout llConfirm = alarm.findViewById(R.id.llConfirm);
            tv_title.setText(title);
            tv_content.setText(content);

            Dialog dialog = new Dialog(mActivity, R.style.alarm_dialog);
            dialog.setCanceledOnTouchOutside(true);  // 可取消
            dialog.setContentView(alarm);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            Display d = mActivity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
            WindowManager.LayoutParams p = window.getAttributes();  // 获取对话框当前的参数值
            // Sizes follow the screen: on 1080 x 2400 the dialog is 960 high and 756 wide.
            p.height = (int) (d.getHeight() * 0.4); // 高度设置为屏幕的0.4
            p.width = (int) (d.getWidth() * 0.7);    // 宽度设置为屏幕的0.7
            window.setAttributes(p);     //设置生效
            dialog.show();
            // 设置点击事件
            llConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    devObj.setAlarmFlag(0);
                    Log.i(TAG, "停止报警");
                    stopSoundPool();
                    cancelVibrator();
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Dismisses any previous AlarmDialog and stops its sound and vibration first, so only one
     * alarm runs at a time.
     */
    private void showAlarmDialog(DeviceBean devObj, String title, String content) {
        if (alarmDialog != null) {
            alarmDialog.dismiss();
            alarmDialog.cancel();
            stopSoundPool();
            cancelVibrator();
        }
        if (isAppBackstage) {
            alarmNotification(title, content);
        } else {
            startSound();
            setVibrator();
            alarmDialog = new AlarmDialog(mContext, title, content, new AlarmDialog.OnAlarmDialogListener() {
                @Override
                public void onConfirm() {
                    devObj.setAlarmFlag(0);
                    Log.i(TAG, "停止报警");
                    stopSoundPool();
                    cancelVibrator();
                }

                @Override
                public void onDismiss() {

                }
            });
            alarmDialog.create();
        }
    }

    // 在通知上显示内容 title:---  content:---
    private void alarmNotification(String title, String content) {
        // Delay 0, vibrate 1000 ms, pause 500 ms, vibrate 1000 ms.
        long[] vibrates = new long[]{0, 1000, 500, 1000};// 数组更为灵活, 可以重复播放振动
        // Points at the raw resource R.raw.h by an android.resource URI.
        Uri sound = Uri.parse("android.resource://" + mContext.getPackageName() + "/" + R.raw.h);
        Notification.Builder notificationBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8 the channel's settings control sound and vibration; Android keeps a
            // channel's settings from its first creation, so later calls with the same id do not
            // change them.
            NotificationChannel channel = new NotificationChannel("channel_01", "channel_name", NotificationManager.IMPORTANCE_MAX);
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            channel.setShowBadge(true);
            if (vibrateFlag == 1) {
                channel.setVibrationPattern(vibrates);
                channel.enableVibration(true);
            }
            channel.enableLights(true);
            if (soundFlag == 1) {
                channel.setSound(sound, new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).build());
            }
            manager.createNotificationChannel(channel);
            notificationBuilder = new Notification.Builder(mContext, "channel_01");
        } else {
            notificationBuilder = new Notification.Builder(mContext);
        }
        notificationBuilder.setSmallIcon(R.mipmap.setup_logo);//设置提示出现在状态栏里的小图标
        notificationBuilder.setContentTitle(title);//设置内容中的标题
        notificationBuilder.setContentText(content);//设置显示在内容里面的文字
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);//让通知显示更多内容
        }
        notificationBuilder.setAutoCancel(true);//点击后自动取消
        notificationBuilder.setWhen(System.currentTimeMillis());//可以指定通知的产生时间
        Intent intent = new Intent(mContext, MainActivity.class);
        // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every alarm.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 1,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(pendingIntent);// 设置点击跳转
        Notification notification = notificationBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;  // 点击后自动取消
        // FLAG_INSISTENT repeats the sound until the notification is cancelled or opened.
        notification.flags |= Notification.FLAG_INSISTENT;  // 重复播放
        if (vibrateFlag == 1) {
            // These legacy fields are what sets sound and vibration below Android 8.
            notification.vibrate = vibrates;
        }
        if (soundFlag == 1) {
            notification.sound = sound; // 设置声音
        }
        // Fixed id 1, so a new alarm replaces the one already shown.
        manager.notify(1, notification);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fetched once and reused by setVibrator and cancelVibrator.
        if (mVibrator == null) {
            mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        }
    }

    // 播放声音
    private void startSound() {
        // Returns at once when muted; otherwise stopSoundPool releases the old pool first, so a
        // new pool is built on every call.
        if (soundFlag == 0) return;
        stopSoundPool();
        if (soundPool == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                SoundPool.Builder builder = new SoundPool.Builder();
                // One stream, so only one alarm sound plays at a time.
                builder.setMaxStreams(1);
                AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
                attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
                builder.setAudioAttributes(attrBuilder.build());
                soundPool = builder.build();
            } else {
                soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
            }
        }
        soundPool.load(mContext, R.raw.h, 1);
        // Playback waits for the load callback because a sample cannot play before loading ends;
        // loop -1 repeats it until stopSoundPool.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                soundPool.play(1, 1, 1, 0, -1, 1);
            }
        });
    }

    // 停止播放
    private void stopSoundPool() {
        if (soundPool != null) {
            // Stopped, released and set to null so the next startSound builds a fresh pool.
            soundPool.stop(1);
            soundPool.release();
            soundPool = null;
        }
    }

    // 设置震动
    private void setVibrator() {
        // Returns at once when vibration is disabled or already running.
        if (vibrateFlag == 0) return;
        if (isVibratoring) {
            return;
        }
        if (mVibrator != null) {
            // Wait 500 ms, vibrate 2000 ms, four times; repeat index 0 loops the pattern until
            // cancelVibrator.
            mVibrator.vibrate(new long[]{500, 2000, 500, 2000, 500, 2000, 500, 2000}, 0);
        }
        isVibratoring = true;
    }

    // 取消震动
    private void cancelVibrator() {
        isVibratoring = false;
        if (mVibrator != null) {
            mVibrator.cancel();
        }
    }

    // *****************************注册蓝牙广播*******************************
    private void initBroadCastReceiver() {
        // Only adapter on/off state changes are received, and the receiver only logs them.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        mReceiver = new BleBroadcastReceiver();
        mContext.registerReceiver(mReceiver, filter);
    }

    private class BleBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {// 监听蓝牙的打开和关闭状态
                // 12：打开 10 关闭 13 正在关闭 11：正在打开
                switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                    case BluetoothAdapter.STATE_ON:
                        Log.i(TAG, "STATE_ON 手机蓝牙开启");
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        Log.i(TAG, "STATE_TURNING_ON 手机蓝牙正在开启");
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        Log.i(TAG, "STATE_OFF 手机蓝牙关闭");
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Log.i(TAG, "STATE_TURNING_OFF 手机蓝牙正在关闭");
                        break;
                }
            }
        }
    }

    // 检查是否低功耗版本
    private void checkLowBle() {
        // A local variable, separate from the NotificationManager field of the same name.
        BluetoothManager manager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        // 在使用蓝牙之前，我们需要先初始化蓝牙适配器
        bluetoothAdapter = manager.getAdapter();
        // 判断设备是否有蓝牙适配器
        if (null == bluetoothAdapter) {
            showShortToast(getString(R.string.no_support_ble));
            return;
        }
        //判断是否支持BLE蓝牙
        if (!mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            showShortToast(getString(R.string.no_support_ble));
        }
    }

    public void showShortToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Back from the app settings screen: Bluetooth is enabled if permissions are now granted,
        // and the check runs again either way.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            if (hasBlePermissions()) {
                mainBleEnable();
            } else {
                showLongToast(mContext.getResources().getString(R.string.returned_from_app_settings_failed));
            }
            applayBlePermissions();
        } else if (requestCode == REQUEST_ENABLE_BT) {
            if (!BleManager.getInstance().isBlueEnable())
                showShortToast(mContext.getResources().getString(R.string.ble_dont_ask_tip));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    applayBlePermissions();
                }
            }, 2000);
            Log.i(TAG, "操作回调");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called from onResume and again by EasyPermissions after a grant, because of the annotation.
     */
    @AfterPermissionGranted(RC_BLE_LOCATION_PERM)
    public void applayBlePermissions() {
        if (hasBlePermissions()) {
            mainBleEnable();
        } else {
            // The request shows the rationale dialog first when the system requires one; results
            // come back through onRequestPermissionsResult.
            EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, RC_BLE_LOCATION_PERM, requestPermissionsStr).setRationale(mContext.getResources().getString(R.string.ble_dont_ask_tip)).setPositiveButtonText(R.string.ok).setNegativeButtonText(R.string.cancel).setTheme(R.style.Dialog_Alert).build());
        }
    }

    private boolean hasBlePermissions() {
        return EasyPermissions.hasPermissions(mContext, requestPermissionsStr);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets EasyPermissions call the granted and denied callbacks and the annotated
        // method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        Log.d(TAG, "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Log.d(TAG, "onPermissionsDenied:" + requestCode + ":" + perms.size());
        // 检查是否有被拒绝，并且设置了不再询问
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).setThemeResId(R.style.Dialog_Alert).build().show();
        }
    }

    @Override
    public void onRationaleAccepted(int requestCode) {
        Log.d(TAG, "onRationaleAccepted:" + requestCode);
    }

    @Override
    public void onRationaleDenied(int requestCode) {
        Log.d(TAG, "onRationaleDenied:" + requestCode);
        // Declining the rationale asks again 2 seconds later, each time it is declined.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                applayBlePermissions();
            }
        }, 2000);
    }

    /**
     * Does nothing when Bluetooth is already on.
     */
    public void mainBleEnable() {
        if (!BleManager.getInstance().isBlueEnable()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // From Android 13 the system enable screen needs BLUETOOTH_CONNECT; without it the
                // method returns quietly.
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    // 没有蓝牙连接权限时不处理
                    return;
                }
                startActivityForResult(intent, REQUEST_ENABLE_BT);
            } else {
                // On older versions FastBle turns Bluetooth on directly without a screen.
                BleManager.getInstance().enableBluetooth();
            }
        }
    }
}
