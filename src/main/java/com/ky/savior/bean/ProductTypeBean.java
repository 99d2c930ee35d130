package com.ky.savior.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 产品左右类型（ProductTypeAdapter 显示 typeName）
 */
@Entity
public class ProductTypeBean {
    @Id(autoincrement = true)
    private Long id;
    private String typeName;//类型名称
    @Generated(hash = -1673274824)
    public ProductTypeBean(Long id, String typeName) {
        this.id = id;
        this.typeName = typeName;
    }
    @Generated(hash = -505240941)
    public ProductTypeBean() {
    }
    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getTypeName() {
        return this.typeName;
    }
    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
