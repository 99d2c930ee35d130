/*
 * Shows a support web page in a WebView below the header, with the same side drawer menu as the
 * other top-level screens. initView enables JavaScript and installs a plain WebViewClient, then
 * initData loads a fixed address once the view exists. onClick routes taps by id. The back arrow
 * finishes, and the menu icon toggles the drawer. Entries for other screens finish this one and
 * start their target, and the support entry only closes the drawer.
 */
package com.ky.savior.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import com.ky.savior.R;
import com.ky.savior.base.BaseActivity;
import com.ky.savior.main.AddDeviceActivity;

public class SupportActivity extends BaseActivity implements View.OnClickListener{
    ImageView ivBack;
    ImageView ivMenu;
    private DrawerLayout drawerLayout;
    private RelativeLayout rlMenuLayoutLeft;
    LinearLayout llSettings;
    LinearLayout llSetupNewProduct;
    LinearLayout llUserGuide;
    LinearLayout llAccessories;
    LinearLayout llSupport;

    private WebView webView;
    private String url;

    /**
     * 0 means the drawer is treated as closed and 1 as open. Only onClick updates it, so opening
     * or closing the drawer by swiping leaves it unchanged.
     */
    int menuState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);

        initView();
        initData();
    }

    public void initView() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);

        ivMenu = (ImageView) findViewById(R.id.ivMenu);
        ivMenu.setOnClickListener(this);

        webView = (WebView) findViewById(R.id.webView);

        //设置WebView属性，能够执行Javascript脚本
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links tapped in the page load inside this WebView rather than
        // being handed to another app.
        webView.setWebViewClient(new WebViewClient());

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        rlMenuLayoutLeft = (RelativeLayout) findViewById(R.id.rlMenuLayoutLeft);

        llSettings = (LinearLayout) findViewById(R.id.llSettings);
        llSettings.setOnClickListener(this);
        llSetupNewProduct = (LinearLayout) findViewById(R.id.llSetupNewProduct);
        llSetupNewProduct.setOnClickListener(this);
        llUserGuide = (LinearLayout) findViewById(R.id.llUserGuide);
        llUserGuide.setOnClickListener(this);
        llAccessories = (LinearLayout) findViewById(R.id.llAccessories);
        llAccessories.setOnClickListener(this);
        llSupport = (LinearLayout) findViewById(R.id.llSupport);
        llSupport.setOnClickListener(this);
    }

    /**
     * This must run after initView, because webView stays null until it is looked up there.
     */
    public void initData() {
        url = "https://www.vendor.example/";
        //加载需要显示的网页
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            // Toggles on menuState. From 0 it opens the drawer at the end edge and sets 1; from 1
            // it closes rlMenuLayoutLeft and sets 0.
            case R.id.ivMenu:
                if (menuState == 0) {
                    drawerLayout.openDrawer(Gravity.END);
                    menuState = 1;
                } else {
                    drawerLayout.closeDrawer(rlMenuLayoutLeft);
                    menuState = 0;
                }
                break;
            // Finishing before starting means Back from the settings screen skips this page; the
            // entries below follow the same pattern.
            case R.id.llSettings:
                finish();
                Intent intent = new Intent(SupportActivity.this,SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.llSetupNewProduct:
                finish();
                Intent intent1 = new Intent(SupportActivity.this,AddDeviceActivity.class);
                startActivity(intent1);
                break;
            case R.id.llUserGuide:
                finish();
                Intent intent2 = new Intent(SupportActivity.this,UserGuideActivity.class);
                startActivity(intent2);
                break;
            case R.id.llAccessories:
                finish();
                Intent intent3 = new Intent(SupportActivity.this,AccessoriesActivity.class);
                startActivity(intent3);
                break;
            // The user is already on this screen, so the entry only closes the drawer, and only
            // when menuState says it is open.
            case R.id.llSupport:
                if (menuState == 1) {
                    drawerLayout.closeDrawer(rlMenuLayoutLeft);
                    menuState = 0;
                }
                break;
        }
    }
}
