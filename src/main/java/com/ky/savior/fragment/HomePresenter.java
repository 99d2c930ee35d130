/*
 * Tracks which of the three bottom tabs on the home screen is selected and creates their
 * fragments: 0 is the device list, 1 customer service and 2 settings. showTab tells the IHomeView
 * to switch the previous tab off and the new one on, then records the new tab.
 */
package com.ky.savior.fragment;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.ky.savior.view.IHomeView;

public class HomePresenter {


    private IHomeView mHomeView;


    /**
     * -1 means no tab is selected yet, so the first showTab passes -1 to offItem.
     */
    protected int mCurrentTab = -1;
    protected  Activity mActivity ;
    public static final String TAG = "HomePresenter";

    /**
     * 主页底部标签
     */
    public static final int TAB_MY_DEVICE = 0;
    public static final int TAB_CUSTOMER = 1;
    public static final int TAB_SETTING = 2;

    public static final String TAB_FRGMENT="TAB_FRGMENT";


    public HomePresenter(IHomeView view, Activity activity) {
        this.mHomeView =  view;
        mActivity=activity;
    }

    public  void showMyDevicePage(){
        showTab(TAB_MY_DEVICE);
    }
    public void showCustomerPage() {
        showTab(TAB_CUSTOMER);
    }
    public  void showSetting(){
        showTab(TAB_SETTING);
    }

    /**
     * 显示主页对应的tab页
     *
     * @param tab TAB index
     */
    public  void showTab(int tab) {
        // Reselecting the current tab does nothing, so the view is never told to toggle the same
        // item.
        if(tab==mCurrentTab){
            return;
        }
        int oldtab=mCurrentTab;
        mHomeView.offItem(oldtab);
        mHomeView.onItem(tab);
        mCurrentTab = tab;

    }




    /**
     * 获取homeFragment
     */
    public Fragment getFragment(int position) {

        // Every call creates a new fragment; positions outside 0 to 2 return null.
        if (position == TAB_MY_DEVICE) {
            return DeviceListFragment.newInstance();
        } else if (position == TAB_CUSTOMER) {
            return DeviceCustomerFragment.newInstance();
        } else if (position == TAB_SETTING) {
            return DeviceSettingFragment.newInstance();
        }
        return null;

    }

    public int getFragmentCount() {
        // Must equal the number of positions getFragment handles.
        return 3;
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    /**
     * Sets the index without telling the view, so a later showTab with the same index returns
     * early.
     */
    public void setCurrentTab(int index) {
        mCurrentTab = index;
    }

}
