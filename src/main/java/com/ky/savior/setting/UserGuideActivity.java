/*
 * Shows the user guide and a side menu, anchored at the END edge, from which the user moves to
 * other screens. Taps on ivMenu open or close the drawer according to menuState, and only the
 * click handlers below change it. Moving to another screen finishes this activity before starting
 * the next one, so pressing back on that screen does not return to the guide.
 */
package com.ky.savior.setting;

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

/**
 * User guide screen: the guide text (@string/user_guide_content, set in the layout) plus the
 * shared side menu. Each menu entry except this screen's own finishes this activity and opens its
 * target.
 */
public class UserGuideActivity extends BaseActivity implements View.OnClickListener {
    ImageView ivBack;
    ImageView ivMenu;
    private DrawerLayout drawerLayout;
    private RelativeLayout rlMenuLayoutLeft;
    LinearLayout llSettings;
    LinearLayout llSetupNewProduct;
    LinearLayout llUserGuide;
    LinearLayout llAccessories;
    LinearLayout llSupport;
    /** 0 is closed and 1 is open, as last set by menu clicks. */
    int menuState = 0;

    /**
     * The layout must be set before initView, which looks up every view by id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_guide);
        initView();
    }

    /**
     * Binds the back and menu buttons, the drawer and its panel, and registers this activity as
     * the click listener for each of the five menu entries, all handled in onClick.
     */
    public void initView() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);

        ivMenu = (ImageView) findViewById(R.id.ivMenu);
        ivMenu.setOnClickListener(this);

        // rlMenuLayoutLeft is the drawer's panel view; it is the view passed when closing the
        // drawer.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            // The toggle reads menuState alone and flips it after each open or close call.
            case R.id.ivMenu:
                if (menuState == 0) {
                    drawerLayout.openDrawer(Gravity.END);
                    menuState = 1;
                } else {
                    drawerLayout.closeDrawer(rlMenuLayoutLeft);
                    menuState = 0;
                }
                break;
            // finish only schedules the end of this activity, so the startActivity call after it
            // still runs and opens the settings screen.
            case R.id.llSettings:
                finish();
                Intent intent = new Intent(UserGuideActivity.this,SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.llSetupNewProduct:
                finish();
                Intent intent1 = new Intent(UserGuideActivity.this,AddDeviceActivity.class);
                startActivity(intent1);
                break;
            // This screen is already showing, so nothing is opened; the drawer is only closed if
            // menuState says it is open.
            case R.id.llUserGuide:
                if (menuState == 1) {
                    drawerLayout.closeDrawer(rlMenuLayoutLeft);
                    menuState = 0;
                }
                break;
            // Same finish-then-start pattern as the other menu entries.
            case R.id.llAccessories:
                finish();
                Intent intent3 = new Intent(UserGuideActivity.this,AccessoriesActivity.class);
                startActivity(intent3);
                break;
            case R.id.llSupport:
                finish();
                Intent intent4 = new Intent(UserGuideActivity.this,SupportActivity.class);
                startActivity(intent4);
                break;
        }
    }
}
