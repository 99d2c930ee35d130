package com.ky.savior.bean;

import com.clj.fastble.data.BleDevice;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.NotNull;
import org.greenrobot.greendao.annotation.Transient;

@Entity
public class DeviceBean {

    @Id(autoincrement = true)
    private Long id;

    private String deviceName;//设备名称

    private int deviceType;    //设备类型

    private int deviceSubType;    //设备子类型

    private String deviceMac;//设备mac

    private int CurrentTemp;//当前温度

    private int SetTemp;//设置温度

    private int electricQuantity;//电池电量

    private int heatGear;//加热档位

    private int lastHeatGear;//上次加热档位

    private int timingTime;//计时时间

    private int sortId;//排序

    private int linkId;//窗口配对ID

    private Long groupId;//所属分组

    @NotNull
    private int ntcType = 0;

    @NotNull
    private int mode = 1;

    @Transient
    private BleDevice myBleDevice;

    @Transient
    private int connectionStatu = 0; //0:未连接;1:连接中;2:已连接

    @Transient
    private int viewState = 1; //0:不显示;1:类型图标;2:断开;3:未设置显示子类型图标;4:利用子类型图标显示


    @Transient
    private int alarmFlag = 1;
    @Generated(hash = 1372076050)
    public DeviceBean(Long id, String deviceName, int deviceType, int deviceSubType,
                      String deviceMac, int ntcType, int mode, int CurrentTemp, int SetTemp,
                      int electricQuantity, int heatGear, int lastHeatGear, int timingTime,
                      int sortId, Long groupId, int linkId) {
        this.id = id;
        this.deviceName = deviceName;
        this.deviceType = deviceType;
        this.deviceSubType = deviceSubType;
        this.deviceMac = deviceMac;
        this.ntcType = ntcType;
        this.mode = mode;
        this.CurrentTemp = CurrentTemp;
        this.SetTemp = SetTemp;
        this.electricQuantity = electricQuantity;
        this.heatGear = heatGear;
        this.lastHeatGear = lastHeatGear;
        this.timingTime = timingTime;
        this.sortId = sortId;
        this.groupId = groupId;
        this.linkId = linkId;
    }

    @Generated(hash = 1627687378)
    public DeviceBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceMac() {
        return this.deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public int getElectricQuantity() {
        return this.electricQuantity;
    }

    public void setElectricQuantity(int electricQuantity) {
        this.electricQuantity = electricQuantity;
    }

    public int getHeatGear() {
        return this.heatGear;
    }

    public void setHeatGear(int heatGear) {
        this.heatGear = heatGear;
    }

    public int getTimingTime() {
        return this.timingTime;
    }

    public void setTimingTime(int timingTime) {
        this.timingTime = timingTime;
    }

    public int getSortId() {
        return this.sortId;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }


    public Long getGroupId() {
        return this.groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }


    public BleDevice getMyBleDevice() {
        return myBleDevice;
    }

    public void setMyBleDevice(BleDevice myBleDevice) {
        this.myBleDevice = myBleDevice;
    }

    public int getConnectionStatu() {
        return connectionStatu;
    }

    public void setConnectionStatu(int connectionStatu) {
        this.connectionStatu = connectionStatu;
    }

    public int getLinkId() {
        return this.linkId;
    }

    public void setLinkId(int linkId) {
        this.linkId = linkId;
    }

    public int getViewState() {
        return viewState;
    }

    public void setViewState(int viewState) {
        this.viewState = viewState;
    }

    public int getAlarmFlag() {
        return alarmFlag;
    }

    public void setAlarmFlag(int alarmFlag) {
        this.alarmFlag = alarmFlag;
    }

    public int getLastHeatGear() {
        return this.lastHeatGear;
    }

    public void setLastHeatGear(int lastHeatGear) {
        this.lastHeatGear = lastHeatGear;
    }

    public int getNtcType() {
        return ntcType;
    }

    public void setNtcType(int ntcType) {
        this.ntcType = ntcType;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getCurrentTemp() {
        return CurrentTemp;
    }

    public void setCurrentTemp(int currentTemp) {
        CurrentTemp = currentTemp;
    }

    public int getSetTemp() {
        return SetTemp;
    }

    public void setSetTemp(int setTemp) {
        SetTemp = setTemp;
    }

    public int getDeviceSubType() {
        return this.deviceSubType;
    }

    public void setDeviceSubType(int deviceSubType) {
        this.deviceSubType = deviceSubType;
    }
}
