/*
 * Shows a splash screen whose logo depends on the saved company code, fades the whole layout in
 * over two seconds, then moves on. onCreate inflates the root view and fetches the DAO session
 * before calling initView and then initData, because initData needs both the logo view and the
 * session. When the fade ends, jumpHomeMain opens the language screen if no devices are stored,
 * and otherwise the main list.
 */
package com.ky.savior.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.ky.savior.R;
import com.ky.savior.base.BaseActivity;
import com.ky.savior.base.BaseApplication;
import com.ky.savior.bean.CompanyInfoBean;
import com.ky.savior.bean.DaoSession;
import com.ky.savior.bean.DeviceBean;
import com.ky.savior.setting.LanguageActivity;
import com.ky.savior.tools.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class StartActivity extends BaseActivity {
    ImageView ivStartLogo;
    Context mContext;
    AlphaAnimation aa = null;
    View view = null;
    List<DeviceBean> mList = new ArrayList<>();
    private DaoSession daoSession;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Registers this activity with the application; that list is cleared in jumpHomeMain when
        // stored devices already exist.
        BaseApplication.getInstance().addDevActivity(this);
        // The root view is kept in a field so startAnimation can fade the whole layout, not just
        // the logo.
        view = View.inflate(this, R.layout.activity_start, null);
        setContentView(view);
        mContext = this;
        daoSession = ((BaseApplication) getApplication()).getDaoInstant();
        initView();
        initData();
    }


    protected void initView() {
        ivStartLogo = (ImageView) findViewById(R.id.ivStartLogo);
    }

    protected void initData() {
        //选择公司
        String companyCode = SharedPreferencesUtils.getParam(mContext, "companyCode", "SAVIOR").toString();
        // If the stored code (default "SAVIOR") has no entry in companyMap, the layout's own logo
        // stays.
        CompanyInfoBean companyInfoBean = (CompanyInfoBean) BaseApplication.companyMap.get(companyCode);
        if (companyInfoBean != null) {
            ivStartLogo.setImageResource(companyInfoBean.getStartIcon());
        }
        // Read once here; jumpHomeMain checks this list after the fade, so devices stored during
        // those two seconds are not counted.
        mList = daoSession.queryBuilder(DeviceBean.class).list();
        // Opacity goes from 0.1 to 1 over 2000 ms, and onAnimationEnd is the only way out of this
        // screen.
        aa = new AlphaAnimation(0.1f, 1f);
        aa.setDuration(2000);
        aa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                jumpHomeMain();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation();
    }


    private void startAnimation() {
        view.startAnimation(aa);
    }

    private void jumpHomeMain() {
        // With no stored devices, LanguageActivity gets "fromAct"="start"; finish keeps Back from
        // returning to the splash.
        if (mList.size() == 0) {
            Intent it = new Intent(this, LanguageActivity.class);
            it.putExtra("fromAct","start");
            startActivity(it);
            finish();
        } else {
            Intent it = new Intent();
            BaseApplication.getInstance().clearAddDevActivity();
            // MainListActivity is started only when it is not already active; either way the
            // splash finishes.
            if (!MainListActivity.isActive) {
                it.setClass(this, MainListActivity.class);
                startActivity(it);
            }
            finish();
        }
    }
}
