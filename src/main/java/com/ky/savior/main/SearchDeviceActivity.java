/*
 * Scans for Bluetooth LE devices, lists those not already stored in the local database, and
 * connects to the one the user taps. Startup chains the permission check, Bluetooth enabling and
 * reConnect(), which posts message 1 so the handler starts scanBle(). Scan hits fill mNewList and
 * reach the adapter through message 2. A tap marks one entry with status 1, and message 4 asks
 * BluetoothManage to connect. ConnectBus events report the result; on success, message 3 opens
 * SelectProductActivity with the connected MACs. A Bluetooth state receiver and delayed retries
 * rerun the permission check so scanning resumes.
 */
package com.ky.savior.main;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.ky.savior.R;
import com.ky.savior.adapter.SearchDeviceNewAdapter;
import com.ky.savior.base.BaseActivity;
import com.ky.savior.base.BaseApplication;
import com.ky.savior.bean.DaoSession;
import com.ky.savior.bean.DeviceBean;
import com.ky.savior.bus.ConnectBus;
import com.ky.savior.tools.BluetoothManage;
import com.ky.savior.tools.DividerItemDecoration;
import com.ky.savior.tools.PermissionUtils;
import com.ky.savior.tools.SharedPreferencesUtils;
import com.ky.savior.tools.WaveView;

import java.util.ArrayList;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class SearchDeviceActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks, View.OnClickListener, SearchDeviceNewAdapter.OnItemClickListener {

    /**
     * Loading dialog created when a row is selected; onConnectBle cancels it on a failed or
     * successful connection, so those two states expect it to have been created.
     */
    Dialog mDailog;
    ImageView ivBack;
    WaveView mWaveView;
    private RecyclerView recycler;
    private static final String TAG = "SearchDeviceActivity";
    Context mContext;
    private SearchDeviceNewAdapter mAdapter;
    /**
     * Devices already saved in the database, loaded by initData; a scanned device whose MAC equals
     * any entry here is not listed.
     */
    private List<DeviceBean> mList = new ArrayList<>();

    /**
     * Newly found devices in discovery order; adapter positions index into this list, and each
     * entry carries its own status (0 unselected, 1 selected, 2 connected).
     */
    public List<DeviceBean> mNewList = new ArrayList<DeviceBean>();
    boolean isAddNewDev = false;
    private DaoSession daoSession;

    private static final int RC_BLE_LOCATION_PERM = 124;
    private static final int REQUEST_ENABLE_BT = 125;
    private String fromAct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_device);
        // Registered before any scan or connection starts, so ConnectBus events reach
        // onConnectBle; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        //activity提交
        BaseApplication.getInstance().addDevActivity(this);
        mContext = this;

        daoSession = ((BaseApplication) getApplication()).getDaoInstant();

        Intent intent = getIntent();
        if (intent != null) {
            fromAct = intent.getStringExtra("fromAct");
        }

        // Picks the permission set for the running API level (33 and up, 31 to 32, or older). This
        // must happen before initData, whose permission check reads requestPermissionsStr.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermissionsStr = PermissionUtils.BLE_LOCATION_ANDROID13;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            requestPermissionsStr = PermissionUtils.BLE_LOCATION_ANDROID12;
        } else {
            requestPermissionsStr = PermissionUtils.BLE_LOCATION;
        }

        // Order matters: initView creates mAdapter, which messages 2 and 3 use, and the receiver
        // is registered before the first permission check can start a scan.
        initView();
        initBroadCastReceiver();
        initData();
    }

    public void initView() {
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        mWaveView = (WaveView) findViewById(R.id.wave_view);
        mWaveView.setInitialRadius(50);//设置最小半径
        mWaveView.setDuration(15000);//设置扩散的时长
        mWaveView.setSpeed(1000);//设置刷新的时长
        mWaveView.setStyle(Paint.Style.STROKE);
        mWaveView.setColor(Color.parseColor("#ffffff"));
        mWaveView.setInterpolator(new LinearOutSlowInInterpolator());
        mWaveView.start();

        /*   对于新设备列表    */
        mAdapter = new SearchDeviceNewAdapter(mContext, mList);
        recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        int color = getApplication().getResources().getColor(R.color.gray9);
        recycler.addItemDecoration(new DividerItemDecoration(mContext, 0, 1, color));
        // mContext is this activity, so row taps arrive in onItemClick.
        mAdapter.setOnItemClickListener((SearchDeviceNewAdapter.OnItemClickListener) mContext);
        recycler.setAdapter(mAdapter);
        recycler.setItemAnimator(new DefaultItemAnimator());
    }

    public void initData() {
        /**   从数据库获取数据   **/
        mList = daoSession.queryBuilder(DeviceBean.class).list();  //GreenDao
        isAddNewDev = false;
        // Starts the chain that ends in a scan once permissions are held and Bluetooth is on.
        applayBlePermissions();
    }

    /**
     * Single entry point for starting or restarting a scan; posting message 1 moves the work onto
     * the handler.
     */
    public void reConnect() {
        isAddNewDev = false;
        Message msg = new Message();
        msg.what = 1;
        handler.sendMessage(msg);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so every
     * case runs there and may touch views. Message 1 restarts the scan, 2 refreshes the list, 3
     * reports a connection and 4 connects.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Log.i(TAG, "搜索页面扫描状态：" + ((BleManager.getInstance().getScanSate().getCode() == 1) ? "正在扫描" : "停止扫描") + BleManager.getInstance().getScanSate().getCode());
                    try {
                        // Each sleep holds this thread for one second. If no scan is running,
                        // scanBle starts after 1 s; if one is running, it is cancelled after 1 s
                        // and the new scan starts after another 1 s.
                        Thread.sleep(1000);
                    } catch (Exception e) {

                    }
                    // A scan state code of 1 is read as scanning here and wherever else this class
                    // checks it. A running scan is cancelled first so scan() is not started over
                    // it.
                    if (BleManager.getInstance().getScanSate().getCode() == 1) {//如果正在扫描搜索设备中，则取消后再次开启扫描
                        BleManager.getInstance().cancelScan();
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {

                        }
                        scanBle();
                    } else {
                        scanBle();
                    }
                    break;
                case 2:
                    // Hands the whole mNewList to the adapter; this message follows every named
                    // scan hit, even a duplicate.
                    mAdapter.setData(mNewList);
                    break;
                case 3:
                    mAdapter.notifyDataSetChanged();
                    showShortToast(getResources().getString(R.string.device_connected));
                    if (isConnected) {
                        // Keeps the entries upReadyConnectDevice marked 2, so one selected device
                        // that connected gives an array with one MAC. isConnected was set by
                        // onConnectBle before it posted this message.
                        List<DeviceBean> readyConnectAddList = StreamSupport.stream(readyConnectList).filter(deviceBean -> deviceBean.getConnectionStatu() == 2).collect(Collectors.toList());
                        String[] addsStr = new String[readyConnectAddList.size()];
                        for (int i = 0; i < readyConnectAddList.size(); i++) {
                            addsStr[i] = readyConnectAddList.get(i).getDeviceMac();
                        }
                        Intent intent = new Intent(mContext, SelectProductActivity.class);
                        intent.putExtra("addsStr", addsStr);
                        startActivity(intent);
                    }
                    break;
                case 4:
                    connect();
                    break;
            }

        }
    };


    private void scanBle() {
        // The scan configuration is reapplied before every scan.
        BluetoothManage.getInstance().scanConfig();
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                Log.i(TAG, "添加设备开始扫描");
            }

            @Override
            public void onScanning(BleDevice bleDevice) {
                Log.i(TAG, "扫描到设备");
                if (bleDevice != null) {
                    boolean isNew = true;

                    /**   对于新设备新建ListBean加入mNewList  **/
                    DeviceBean db = new DeviceBean();
                    db.setDeviceMac(bleDevice.getMac());
                    db.setDeviceName(bleDevice.getName());
                    db.setConnectionStatu(0);

                    // Devices with no advertised name are dropped and cause no refresh. Devices
                    // already stored (mList) or already listed by an earlier scan (mNewList) are
                    // not added again.
                    if (bleDevice.getName() != null) {
                        Log.e(TAG, "mList大小：" + mList.size());
                        for (DeviceBean entity : mList) {
                            // Matching is exact string equality on the MAC; the loops do not stop
                            // early, they only clear isNew.
                            if (entity.getDeviceMac().equals(bleDevice.getMac())) {
                                isNew = false;
                            }
                        }
                        for (DeviceBean entity : mNewList) {
                            if (entity.getDeviceMac().equals(bleDevice.getMac())) {
                                isNew = false;
                            }
                        }
                        if (isNew) {
                            Log.e(TAG, "新设备跳转list");
                            mNewList.add(db);
                        }

                        // Posted for every named hit, new or not, so the list is redrawn on the
                        // handler's thread rather than inside the scan callback.
                        Message msg = new Message();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }
                }
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                Log.i(TAG, "扫描完成");
            }
        });
    }

    /**
     * -1 means nothing is selected; otherwise it is the index into mNewList of the selected row.
     */
    int curSelectPosition = -1;
    /**
     * Null until the first tap. After that it holds the mNewList entries with status 1 at tap
     * time; they are the same objects, so later status changes show in both lists.
     */
    List<DeviceBean> readyConnectList = null;

    @Override
    public void onItemClick(View view, int position) {
        /*   连接选择设备   */
        if (view.getId() == R.id.rlDevice) {
            // Once a device has connected, further taps are ignored.
            if (isConnected) return;//已经连接成功
            // MAC of the tapped row. The disconnect calls below use it even when a different row
            // was selected before.
            String deviceMac = mNewList.get(position).getDeviceMac();
            // At most one entry holds status 1: all are reset here, then only the tapped row can
            // be set.
            for (DeviceBean deviceBean : mNewList) {
                deviceBean.setConnectionStatu(0);
            }
            // Tapping the selected row again deselects it. For example, tapping row 2 twice leaves
            // every status at 0 and readyConnectList empty, so the tip toast shows instead of a
            // connection.
            if (curSelectPosition == position) {//已选择，则取消选择，复位
                mAdapter.setSelectedPosition(-1);
                curSelectPosition = -1;
                if (BluetoothManage.getInstance().isConnect) {
                    BluetoothManage.getInstance().disConnect(deviceMac);
                }
            } else {
                mAdapter.setSelectedPosition(position);
                curSelectPosition = position;
                mNewList.get(curSelectPosition).setConnectionStatu(1);
                if (BluetoothManage.getInstance().isConnect) {
                    BluetoothManage.getInstance().disConnect(deviceMac);
                }
            }
            mAdapter.setData(mNewList);
            //准备连接的设备
            readyConnectList = mNewList.stream().filter(bean -> bean.getConnectionStatu() == 1).collect(java.util.stream.Collectors.toList());
            if (readyConnectList.size() == 0) {
                showShortToast(getResources().getString(R.string.tip_select_device));
                return;
            }
            try {
                Log.i(TAG, "跳转到设备主页");
                // The dialog is created before message 4 triggers connect, because onConnectBle
                // cancels it when the result comes back.
                mDailog = createLoadingDialog(mContext, getString(R.string.connecting));
            } catch (Exception e) {
                e.printStackTrace();
            }
            Message msg = new Message();
            msg.what = 4;
            // connect() runs on the handler after this tap handling returns.
            handler.sendMessage(msg);

        }
    }

    /**
     * 页面点击事件
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivBack) {
            finish();
        }
    }


    /**
     * 蓝牙设备连接状态回调
     */

    BleDevice curBleDevice;
    /**
     * Set true by connection state 2 and false by states 0 and 3; it gates row taps and the
     * navigation in message 3.
     */
    Boolean isConnected = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectBle(ConnectBus connectBus) {
        // Only the device selected here connects or fails here: BleService may connect or lose
        // stored devices meanwhile. Any disconnect (state 3) still restarts the scan.
        if (connectBus.getState() != 3 && (readyConnectList == null || StreamSupport.stream(readyConnectList).noneMatch(bean -> bean.getDeviceMac().equals(connectBus.getBleDevice().getMac())))) {
            return;
        }
        Message msg = new Message();
        switch (connectBus.getState()) {
            // State 0 is a failed connection, 2 is connected, and 3 is disconnected. States 0
            // and 2 cancel mDailog, which onItemClick created with the selection.
            // State 3 restarts scanning through message 1.
            case 0:
                isConnected = false;
                // 连接失败
                mDailog.cancel();
                // Only the adapter highlight is cleared. The entry keeps status 1 and
                // curSelectPosition keeps its index, so tapping the same row next deselects it
                // rather than retrying.
                mAdapter.setSelectedPosition(-1);
                mAdapter.notifyDataSetChanged();
                break;
            case 2:
                isConnected = true;
                mDailog.cancel();
                BleDevice bleDevice = connectBus.getBleDevice();
                BaseApplication.getInstance().addMyBleDeviceList(bleDevice);
                upReadyConnectDevice(bleDevice.getMac());
                // companyCode is written only while no device is stored yet, chosen from the
                // advertised name. For example, "HZMB" stores "HZMB", while any unlisted name
                // falls back to "SAVIOR".
                if (mList.size() == 0) {
                    if (bleDevice.getName().equals("SAVIOR")) {
                        SharedPreferencesUtils.setParam(mContext, "companyCode", "SAVIOR");
                    } else if (bleDevice.getName().equals("HZMB")) {
                        SharedPreferencesUtils.setParam(mContext, "companyCode", "HZMB");
                    } else if (bleDevice.getName().equals("SNOW DEER")) {
                        SharedPreferencesUtils.setParam(mContext, "companyCode", "SNOW DEER");
                    } else {
                        SharedPreferencesUtils.setParam(mContext, "companyCode", "SAVIOR");
                    }
                }

                msg.what = 3;
                handler.sendMessage(msg);

                break;
            case 3:
                //断开连接
                isConnected = false;
                // Disconnect restarts scanning through message 1, the same path reConnect uses.
                curBleDevice = connectBus.getBleDevice();
                msg.what = 1;
                handler.sendMessage(msg);
                break;
        }
    }

    //已连接上的设备
    public void upReadyConnectDevice(String mac) {
        // The predicate is run for its side effect of setting status 2 on entries whose MAC
        // matches. collect is the terminal step that makes the lazy stream run, and its result is
        // discarded.
        readyConnectList.stream().filter(item -> {
            if (item.getDeviceMac().equals(mac)) {
                item.setConnectionStatu(2);
                return true;
            } else {
                return false;
            }
        }).collect(java.util.stream.Collectors.toList());
    }

    private void connect() {
        // Requires readyConnectList to be non-null; message 4 is posted only after onItemClick
        // built it with one entry. Only the first status-1 entry is connected, with 1 as the
        // second connectBle argument.
        for (DeviceBean db : readyConnectList) {
            if (db.getConnectionStatu() == 1) {
                BluetoothManage.getInstance().connectBle(db.getDeviceMac(), 1);
                break;
            }
        }
    }

    /**
     * 注册广播——监听蓝牙开关
     */
    private BleBroadcastReceiver mReceiver;

    /**
     * Registered on this activity for adapter state changes only, and unregistered in onDestroy.
     */
    private void initBroadCastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        mReceiver = new BleBroadcastReceiver();
        mContext.registerReceiver(mReceiver, filter);
    }

    private class BleBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The off and turning-off states stop an active scan. Turning Bluetooth on runs the
            // permission check again, which goes on to reConnect() and a new scan.
            if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // If the extra is missing, the ERROR default matches no case and nothing happens.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        Log.i(TAG, "STATE_OFF 手机蓝牙关闭");
                        if (BleManager.getInstance().getScanSate().getCode() == 1) {//如果正在扫描搜索设备中，则取消
                            BleManager.getInstance().cancelScan();
                        }
                        break;
                    case BluetoothAdapter.STATE_ON:
                        Log.i(TAG, "STATE_ON 手机蓝牙开启");
                        applayBlePermissions();
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Log.i(TAG, "STATE_TURNING_OFF 手机蓝牙正在关闭");
                        if (BleManager.getInstance().getScanSate().getCode() == 1) {//如果正在扫描搜索设备中，则取消
                            BleManager.getInstance().cancelScan();
                        }
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        Log.i(TAG, "STATE_TURNING_ON 手机蓝牙正在开启");

                        break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops a running scan before teardown, then drops the receiver and the EventBus
        // subscription made in onCreate.
        if (BleManager.getInstance().getScanSate().getCode() == 1) {//如果正在扫描搜索设备中，则取消
            BleManager.getInstance().cancelScan();
        }
        mContext.unregisterReceiver(mReceiver);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Return from the app settings screen opened by onPermissionsDenied. With permissions now
        // held, mainBleEnable runs here and again through applayBlePermissions.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            if (hasBlePermissions()) {
                mainBleEnable();
            } else {
                showLongToast(mContext.getResources().getString(R.string.returned_from_app_settings_failed));
            }
            applayBlePermissions();
        } else if (requestCode == REQUEST_ENABLE_BT) {
            if (!BleManager.getInstance().isBlueEnable()) {//蓝牙关闭，提示开启
                showShortToast(mContext.getResources().getString(R.string.ble_dont_ask_tip));
            }
            // 延迟后重新检查权限
            Handler handler = new Handler();
            // After 2000 ms the permission check reruns whatever the result. It reaches reConnect
            // if Bluetooth is now on, or shows the prompt again if it is still off.
            handler.postDelayed(new Runnable() {
                public void run() {
                    applayBlePermissions();
                }
            }, 2000);
            Log.i(TAG, "操作回调");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private String[] requestPermissionsStr;

    /**
     * EasyPermissions calls this method again once every permission in requestPermissionsStr is
     * granted for code 124, so granting from the dialog continues to mainBleEnable.
     */
    @AfterPermissionGranted(RC_BLE_LOCATION_PERM)//这个用于第一次申请的时候，使用默认的申请框；如果选择了不再询问的话，就不会走这个默认的申请框。
    public void applayBlePermissions() {

        if (hasBlePermissions()) {
            mainBleEnable();
        } else {//用户拒绝权限，EasyPermissions会自动提示用户授权对应的权限.但是如果选择了不再询问的话，就不会走这个默认的申请框。
            EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, RC_BLE_LOCATION_PERM, requestPermissionsStr)
                    .setRationale(mContext.getResources().getString(R.string.ble_dont_ask_tip))
                    .setPositiveButtonText(R.string.ok)
                    .setNegativeButtonText(R.string.cancel)
                    .setTheme(R.style.Dialog_Alert)
                    .build());
        }
    }

    /**
     * True only when every permission in the set chosen for this API level is granted.
     */
    private boolean hasBlePermissions() {
        return EasyPermissions.hasPermissions(this, requestPermissionsStr);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        Log.d(TAG, "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Log.d(TAG, "onPermissionsDenied:" + requestCode + ":" + perms.size());
        // After a permanent denial the system prompt no longer appears, so the app settings screen
        // is offered instead. Its result arrives in onActivityResult with
        // DEFAULT_SETTINGS_REQ_CODE.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setThemeResId(R.style.Dialog_Alert)
                    .build()
                    .show();
        }
    }

    @Override
    public void onRationaleAccepted(int requestCode) {
        Log.d(TAG, "onRationaleAccepted:" + requestCode);
    }

    @Override
    public void onRationaleDenied(int requestCode) {
        Log.d(TAG, "onRationaleDenied:" + requestCode);
        // 延迟后重新申请权限
        Handler handler = new Handler();
        // Declining the rationale asks again 2000 ms later, so the prompt repeats until it is
        // accepted.
        handler.postDelayed(new Runnable() {
            public void run() {
                applayBlePermissions();
            }
        }, 2000);
    }

    /**
     * 主要的安卓13版本进行蓝牙开启的询问
     */
    public void mainBleEnable() {
        if (!BleManager.getInstance().isBlueEnable()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {//安卓13蓝牙开启
                // 请求系统开启蓝牙
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // On API 33 and up, launching the enable request needs BLUETOOTH_CONNECT. Without
                // it the method returns and no scan starts from here.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            } else {
                // Below API 33, Bluetooth is switched on directly with no result callback; the
                // STATE_ON broadcast starts the scan.
                BleManager.getInstance().enableBluetooth();
            }
        } else {
            // Bluetooth is already on, so scanning starts straight away.
            reConnect();
        }
    }

}
