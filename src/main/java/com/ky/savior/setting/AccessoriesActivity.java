/*
 * Shows the accessories screen with a back arrow and a side drawer menu that links to the other
 * top-level screens. onCreate inflates the layout, then initView makes this activity the single
 * click listener for the back arrow, the menu icon and the five menu entries, and onClick routes
 * each tap by view id. Tapping an entry for another screen finishes this activity before starting
 * the target, so the menu swaps screens rather than stacking them. The accessories entry itself
 * only closes the drawer.
 */
package com.ky.savior.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import com.ky.savior.R;
import com.ky.savior.base.BaseActivity;
import com.ky.savior.main.AddDeviceActivity;

public class AccessoriesActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private String TAG = "AccessoriesActivity";
    ImageView ivBack;
    ImageView ivMenu;
    private DrawerLayout drawerLayout;
    private RelativeLayout rlMenuLayoutLeft;
    LinearLayout llSettings;
    LinearLayout llSetupNewProduct;
    LinearLayout llUserGuide;
    LinearLayout llAccessories;
    LinearLayout llSupport;
    /**
     * 0 means the drawer is treated as closed and 1 as open. Only the ivMenu and llAccessories
     * branches of onClick change it, so opening or closing the drawer by swiping leaves it as it
     * was.
     */
    int menuState = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accessories);
        mContext = this;
        initView();
        initData();
    }

    public void initView() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);

        ivMenu = (ImageView) findViewById(R.id.ivMenu);
        ivMenu.setOnClickListener(this);

        drawerLayout = (DrawerLayout)findViewById(R.id.drawerLayout);
        rlMenuLayoutLeft = (RelativeLayout)findViewById(R.id.rlMenuLayoutLeft);

        llSettings = (LinearLayout)findViewById(R.id.llSettings);
        llSettings.setOnClickListener(this);
        llSetupNewProduct = (LinearLayout)findViewById(R.id.llSetupNewProduct);
        llSetupNewProduct.setOnClickListener(this);
        llUserGuide= (LinearLayout)findViewById(R.id.llUserGuide);
        llUserGuide.setOnClickListener(this);
        llAccessories = (LinearLayout)findViewById(R.id.llAccessories);
        llAccessories.setOnClickListener(this);
        llSupport = (LinearLayout)findViewById(R.id.llSupport);
        llSupport.setOnClickListener(this);
    }
    /**
     * Nothing is loaded here; the screen's content comes entirely from the layout inflated in
     * onCreate.
     */
    public void initData() {
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            // The menu icon toggles on menuState. From 0 it opens the drawer at the end edge and
            // sets 1; from 1 it closes the rlMenuLayoutLeft drawer and sets 0.
            case R.id.ivMenu:
                if (menuState == 0) {
                    drawerLayout.openDrawer(Gravity.END);
                    menuState = 1;
                } else {
                    drawerLayout.closeDrawer(rlMenuLayoutLeft);
                    menuState = 0;
                }
                break;
            // finish() runs before startActivity, so this screen leaves the back stack and Back
            // from the target does not return here.
            case R.id.llSettings:
                finish();
                Intent intent = new Intent(AccessoriesActivity.this,SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.llSetupNewProduct:
                finish();
                Intent intent1 = new Intent(AccessoriesActivity.this,AddDeviceActivity.class);
                startActivity(intent1);
                break;
            case R.id.llUserGuide:
                finish();
                Intent intent2 = new Intent(AccessoriesActivity.this,UserGuideActivity.class);
                startActivity(intent2);
                break;
            // The user is already on this screen, so the entry only closes the drawer, and only
            // when menuState says the menu icon opened it.
            case R.id.llAccessories:
                if (menuState == 1) {
                    drawerLayout.closeDrawer(rlMenuLayoutLeft);
                    menuState = 0;
                }
                break;
            case R.id.llSupport:
                finish();
                Intent intent4 = new Intent(AccessoriesActivity.this,SupportActivity.class);
                startActivity(intent4);
                break;
        }
    }

}
