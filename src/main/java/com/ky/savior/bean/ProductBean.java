package com.ky.savior.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 产品类型：parentId 为 0 是大类，否则为所属大类的小类（见 BaseApplication.initData）
 */
@Entity
public class ProductBean {
    @Id(autoincrement = true)
    private Long id;
    private int parentId;//父类id，0:大类
    private int largeType;//大类
    private int productType;//产品类型
    private String productName;//产品名称
    private int productPhoto;//产品图片资源id
    @Generated(hash = -1810551631)
    public ProductBean(Long id, int parentId, int largeType, int productType,
                       String productName, int productPhoto) {
        this.id = id;
        this.parentId = parentId;
        this.largeType = largeType;
        this.productType = productType;
        this.productName = productName;
        this.productPhoto = productPhoto;
    }
    @Generated(hash = 1975397433)
    public ProductBean() {
    }
    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public int getParentId() {
        return this.parentId;
    }
    public void setParentId(int parentId) {
        this.parentId = parentId;
    }
    public int getLargeType() {
        return this.largeType;
    }
    public void setLargeType(int largeType) {
        this.largeType = largeType;
    }
    public int getProductType() {
        return this.productType;
    }
    public void setProductType(int productType) {
        this.productType = productType;
    }
    public String getProductName() {
        return this.productName;
    }
    public void setProductName(String productName) {
        this.productName = productName;
    }
    public int getProductPhoto() {
        return this.productPhoto;
    }
    public void setProductPhoto(int productPhoto) {
        this.productPhoto = productPhoto;
    }
}
