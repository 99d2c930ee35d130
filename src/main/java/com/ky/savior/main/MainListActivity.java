/*
 * Runs the home screen: a ViewPager holding the presenter's fragments, under a three-item bottom
 * bar whose icons are tinted white when selected and gray otherwise. Bar clicks are handed to the
 * HomePresenter. Swiping fires onPageSelected, which maps the page to a tab id, un-highlights the
 * presenter's current tab, stores the new one and highlights it. The adapter asks the presenter
 * for each fragment and for the page count, so the presenter must exist before the adapter is
 * attached. A second back press within three seconds exits the application.
 */
package com.ky.savior.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ky.savior.R;
import com.ky.savior.base.BaseActivity;
import com.ky.savior.base.BaseApplication;
import com.ky.savior.fragment.HomePresenter;
import com.ky.savior.tools.I18NUtils;
import com.ky.savior.tools.SharedPreferencesUtils;
import com.ky.savior.view.IHomeView;
import com.yariksoffice.lingver.Lingver;

public class MainListActivity extends BaseActivity implements IHomeView, View.OnClickListener{

    private static final String TAG = "MainListActivity";

    Activity mActivity;
    Context mContext;

    public TextView tvMyDevice;
    public TextView tvCustomer;
    public TextView tvSetting;
    public ImageView ivMyDevice;
    public ImageView ivCustomer;
    public ImageView ivSetting;

    protected HomePresenter mDevicePresenter;
    private int mFuncBarTextNormalColor = Color.GRAY;
    private int mFuncBarTextSelectColor = Color.WHITE;

    public ViewPager mFragmentContainer;
    RelativeLayout rlMyDevice;
    RelativeLayout rlCustomer;
    RelativeLayout rlSetting;

    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always falls outside the window.
     */
    long startTime;
    HomeFragmentAdapter mHomeFragmentAdapter;
    /**
     * Set between onStart and onStop. Being static, it is shared by every instance of this
     * activity.
     */
    static  boolean isActive;


    @Override
    protected void onStop() {
        super.onStop();
        isActive = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        isActive = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_list);
        mActivity = this;
        mContext = this;

        // Reads the saved language choice and falls back to "auto" when none was ever stored, so
        // toString() always has a value.
        String curLanguage = SharedPreferencesUtils.getParam(this, "cur_language", "auto").toString();

        Lingver.getInstance().setLocale(mContext, I18NUtils.getLocaleByType(curLanguage));

        initView();
        initData();
        // The presenter is created before initTab because the adapter's getCount and getItem call
        // into it. The pager itself must already have been found by initView.
        initPresenter();

        initTab();

        mDevicePresenter.showTab(HomePresenter.TAB_MY_DEVICE);
        // The page listener is added after the first tab is shown, so it only reacts to later page
        // changes.
        initViewPager();

    }

    public void initData() {

    }

    public void initView() {
        mFragmentContainer = (ViewPager) findViewById(R.id.home_fragment_container);

        rlMyDevice = (RelativeLayout) findViewById(R.id.rlMyDevice);
        rlMyDevice.setOnClickListener(this);
        rlCustomer = (RelativeLayout) findViewById(R.id.rlCustomer);
        rlCustomer.setOnClickListener(this);
        rlSetting = (RelativeLayout) findViewById(R.id.rlSetting);
        rlSetting.setOnClickListener(this);

        ivMyDevice = (ImageView) findViewById(R.id.ivMyDevice);
        ivMyDevice.setImageResource(R.mipmap.tab_my_setting);
        // My device starts white and the other two start gray, matching the tab shown at startup.
        ivMyDevice.setColorFilter(mFuncBarTextSelectColor);
        ivCustomer = (ImageView) findViewById(R.id.ivCustomer);
        ivCustomer.setImageResource(R.mipmap.tab_customer);
        ivCustomer.setColorFilter(mFuncBarTextNormalColor);
        ivSetting = (ImageView) findViewById(R.id.ivSetting);
        ivSetting.setImageResource(R.mipmap.tab_setting);
        ivSetting.setColorFilter(mFuncBarTextNormalColor);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlMyDevice:
                mDevicePresenter.showMyDevicePage();
                break;
            case R.id.rlCustomer:
                mDevicePresenter.showCustomerPage();
                break;
            case R.id.rlSetting:
                mDevicePresenter.showSetting();
                break;
            default:
                break;
        }
    }

    protected void initTab() {
        mHomeFragmentAdapter = new HomeFragmentAdapter(getSupportFragmentManager());
        mFragmentContainer.setAdapter(mHomeFragmentAdapter);
    }

    public void initPresenter() {
        mDevicePresenter = new HomePresenter(this, this);
    }

    private void initViewPager() {
        // Keeps up to three pages on each side of the current one alive, so switching tabs does
        // not tear down their fragments.
        mFragmentContainer.setOffscreenPageLimit(3);
        mFragmentContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                int postionToId = postionToId(position);

                // offItem must read the old tab before setCurrentTab replaces it, otherwise the
                // previous icon would stay white next to the new one.
                offItem(mDevicePresenter.getCurrentTab());
                mDevicePresenter.setCurrentTab(postionToId);
                onItem(postionToId);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onItem(int id) {
        // Tints the chosen icon white and moves the pager to its page with a smooth scroll. Ids
        // outside the three tabs are ignored.
        switch (id) {
            case HomePresenter.TAB_MY_DEVICE:
                ivMyDevice.setColorFilter(mFuncBarTextSelectColor);
                ivMyDevice.setImageResource(R.mipmap.tab_my_setting);
                // When reached from onPageSelected the pager is already on this page. From any
                // other caller this scrolls to it.
                mFragmentContainer.setCurrentItem(idToPosition(id), true);
                break;
            case HomePresenter.TAB_CUSTOMER:
                ivCustomer.setColorFilter(mFuncBarTextSelectColor);
                ivCustomer.setImageResource(R.mipmap.tab_customer);
                mFragmentContainer.setCurrentItem(idToPosition(id), true);
                break;
            case HomePresenter.TAB_SETTING:
                ivSetting.setColorFilter(mFuncBarTextSelectColor);
                ivSetting.setImageResource(R.mipmap.tab_setting);
                mFragmentContainer.setCurrentItem(idToPosition(id), true);
                break;
        }

    }

    @Override
    public void offItem(int id) {
        // Only resets the tint to gray. Unlike onItem it leaves the pager where it is, and unknown
        // ids do nothing.
        switch (id) {
            case HomePresenter.TAB_MY_DEVICE:
                ivMyDevice.setColorFilter(mFuncBarTextNormalColor);
                ivMyDevice.setImageResource(R.mipmap.tab_my_setting);
                break;
            case HomePresenter.TAB_CUSTOMER:
                ivCustomer.setColorFilter(mFuncBarTextNormalColor);
                ivCustomer.setImageResource(R.mipmap.tab_customer);
                break;
            case HomePresenter.TAB_SETTING:
                ivSetting.setColorFilter(mFuncBarTextNormalColor);
                ivSetting.setImageResource(R.mipmap.tab_setting);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void onBackPressed() {
        // A second back press within 3 seconds exits the app
        if ((System.currentTimeMillis() - startTime) < 3000) {
            BaseApplication.getInstance().exit();
            finish();
        } else {
            showShortToast(getString(R.string.exit_app));
            // Restarts the window from this press. For example, presses at 10000 and 12000 ms
            // differ by 2000 and exit, while 10000 and 14000 differ by 4000 and show the toast
            // again.
            startTime = System.currentTimeMillis();
        }
    }

    @Override
    public void goToFamilyEmptyActivity() {

    }

    /**
     * Maps each pager position to a tab id and lets the presenter supply the fragment for it and
     * the number of pages.
     */
    private class HomeFragmentAdapter extends FragmentPagerAdapter {

        public HomeFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            int postionToId = postionToId(position);
            return mDevicePresenter.getFragment(postionToId);
        }

        @Override
        public int getCount() {
            return mDevicePresenter.getFragmentCount();
        }

        @Override
        public int getItemPosition(Object object) {
            // Reports every page as changed, so notifyDataSetChanged makes the pager drop and
            // re-instantiate all of them instead of keeping the old ones.
            return POSITION_NONE;
        }
    }

    /**
     * Identity for positions 0 to 2. Any other position, such as 5 or -1, falls through to the
     * default and yields tab id 0.
     */
    protected int postionToId(int position) {
        int result = 0;
        switch (position) {
            case 0:
                result = 0;
                break;
            case 1:
                result = 1;
                break;
            case 2:
                result = 2;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Inverse of postionToId. Ids 0 to 2 map to themselves and any other id falls back to page 0.
     */
    protected int idToPosition(int id) {
        switch (id) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return 0;
        }
    }

}
