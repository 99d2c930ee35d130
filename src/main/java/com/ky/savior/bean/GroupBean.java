package com.ky.savior.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 分组（名称列表，GroupAdapter 显示 groupName）
 */
@Entity
public class GroupBean {
    @Id(autoincrement = true)
    private Long id;
    private String groupName;//分组名称
    @Generated(hash = 2009836223)
    public GroupBean(Long id, String groupName) {
        this.id = id;
        this.groupName = groupName;
    }
    @Generated(hash = 137523081)
    public GroupBean() {
    }
    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getGroupName() {
        return this.groupName;
    }
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
