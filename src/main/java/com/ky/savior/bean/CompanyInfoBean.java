package com.ky.savior.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class CompanyInfoBean {
    @Id(autoincrement = true)
    private Long id;
    private String companyCode;
    private String companyEmail;
    private String companyUrl;
    private int titleIcon;
    private int startIcon;
    private String startTitle;
    private String activityLink;
    @Generated(hash = 1482278422)
    public CompanyInfoBean(Long id, String companyCode, String companyEmail,
                           String companyUrl, int titleIcon, int startIcon, String startTitle,
                           String activityLink) {
        this.id = id;
        this.companyCode = companyCode;
        this.companyEmail = companyEmail;
        this.companyUrl = companyUrl;
        this.titleIcon = titleIcon;
        this.startIcon = startIcon;
        this.startTitle = startTitle;
        this.activityLink = activityLink;
    }
    @Generated(hash = 1386111314)
    public CompanyInfoBean() {
    }
    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getCompanyCode() {
        return this.companyCode;
    }
    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }
    public String getCompanyEmail() {
        return this.companyEmail;
    }
    public void setCompanyEmail(String companyEmail) {
        this.companyEmail = companyEmail;
    }
    public String getCompanyUrl() {
        return this.companyUrl;
    }
    public void setCompanyUrl(String companyUrl) {
        this.companyUrl = companyUrl;
    }
    public int getTitleIcon() {
        return this.titleIcon;
    }
    public void setTitleIcon(int titleIcon) {
        this.titleIcon = titleIcon;
    }
    public int getStartIcon() {
        return this.startIcon;
    }
    public void setStartIcon(int startIcon) {
        this.startIcon = startIcon;
    }
    public String getStartTitle() {
        return this.startTitle;
    }
    public void setStartTitle(String startTitle) {
        this.startTitle = startTitle;
    }
    public String getActivityLink() {
        return this.activityLink;
    }
    public void setActivityLink(String activityLink) {
        this.activityLink = activityLink;
    }
}
