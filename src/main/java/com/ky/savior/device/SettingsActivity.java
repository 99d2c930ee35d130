package com.ky.savior.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ky.savior.R;
import com.ky.savior.base.BaseActivity;
import com.ky.savior.base.BaseApplication;
import com.ky.savior.bean.DaoSession;
import com.ky.savior.bean.DeviceBean;
import com.ky.savior.bean.DeviceBeanDao;
import com.ky.savior.bus.DataBus;
import com.ky.savior.tools.BluetoothManage;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Settings of one device ("DeviceMac" extra, from DeviceActivity) or of a pair ("GroupId" extra,
 * a long, from TwoDeviceActivity and TwoDeviceNewActivity). A single device can be renamed or
 * deleted; a pair can only be dissolved, since the pair screens take their title from the sub
 * type or the left device, not from a stored group name.
 * A delete posts DataBus state 1: the device and pair screens close, the device list and
 * BleService reload. A rename posts nothing, because both states 1 and 2 close DeviceActivity;
 * DeviceActivity and the list reload the name in onResume.
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private ImageView ivBack;
    private TextView tvTitle;
    private EditText etName;
    private LinearLayout llSave, llDelete;
    private DaoSession daoSession;
    private String devMac;
    private long groupId = 0;
    private DeviceBean myDeviceObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_settings);
        mContext = this;
        daoSession = ((BaseApplication) getApplication()).getDaoInstant();
        Intent intent = getIntent();
        if (intent != null) {
            devMac = intent.getStringExtra("DeviceMac");
            groupId = intent.getLongExtra("GroupId", 0);
        }
        initView();
    }

    public void initView() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.device_settings);
        etName = (EditText) findViewById(R.id.etName);
        llSave = (LinearLayout) findViewById(R.id.llSave);
        llSave.setOnClickListener(this);
        llDelete = (LinearLayout) findViewById(R.id.llDelete);
        llDelete.setOnClickListener(this);
        if (devMac != null) {
            myDeviceObj = daoSession.queryBuilder(DeviceBean.class).where(DeviceBeanDao.Properties.DeviceMac.eq(devMac)).unique();
            etName.setText(myDeviceObj.getDeviceName());
        } else {
            // 组：只能解散
            etName.setVisibility(View.GONE);
            llSave.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.llSave:
                if (etName.getText().toString().equals("")) {
                    showShortToast(getString(R.string.not_null));
                    return;
                }
                myDeviceObj.setDeviceName(etName.getText().toString().trim());
                daoSession.update(myDeviceObj);
                finish();
                break;
            case R.id.llDelete:
                if (devMac != null) {
                    // 断开、移出已连接列表、删除数据库记录
                    BluetoothManage.getInstance().disConnect(devMac);
                    BaseApplication.getInstance().removeMyBleDevice(devMac);
                    daoSession.delete(myDeviceObj);
                } else {
                    // 解散分组：组内每个设备 groupId 置 0
                    List<DeviceBean> list = daoSession.queryBuilder(DeviceBean.class).where(DeviceBeanDao.Properties.GroupId.eq(groupId)).list();
                    for (DeviceBean bean : list) {
                        bean.setGroupId(0L);
                        daoSession.update(bean);
                    }
                }
                EventBus.getDefault().post(new DataBus(1));
                finish();
                break;
        }
    }
}
