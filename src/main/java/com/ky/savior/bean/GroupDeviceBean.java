package com.ky.savior.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

import java.util.List;

/**
 * 设备列表的一张卡片：groupId 大于 0 为一组设备，否则为单个设备
 */
@Entity
public class GroupDeviceBean {
    @Id(autoincrement = true)
    private Long id;
    private Long groupId;//分组id
    private int sortId;//排序
    private int connectionStatu;//0:未连接;1:连接中;2:已连接
    private int viewState;//显示状态，取组内第一个设备的
    @Transient
    private List<DeviceBean> groupDevList;//组内设备
    @Generated(hash = 898002195)
    public GroupDeviceBean(Long id, Long groupId, int sortId, int connectionStatu,
                           int viewState) {
        this.id = id;
        this.groupId = groupId;
        this.sortId = sortId;
        this.connectionStatu = connectionStatu;
        this.viewState = viewState;
    }
    @Generated(hash = -598402177)
    public GroupDeviceBean() {
    }
    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public Long getGroupId() {
        return this.groupId;
    }
    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }
    public int getSortId() {
        return this.sortId;
    }
    public void setSortId(int sortId) {
        this.sortId = sortId;
    }
    public int getConnectionStatu() {
        return this.connectionStatu;
    }
    public void setConnectionStatu(int connectionStatu) {
        this.connectionStatu = connectionStatu;
    }
    public int getViewState() {
        return this.viewState;
    }
    public void setViewState(int viewState) {
        this.viewState = viewState;
    }
    public List<DeviceBean> getGroupDevList() {
        return groupDevList;
    }
    public void setGroupDevList(List<DeviceBean> groupDevList) {
        this.groupDevList = groupDevList;
    }
}
