/*
 * Entry screen for adding a device: tapping the add icon opens the add-device guide, and tapping
 * skip opens the main screen. Neither action finishes this activity, so it stays underneath the
 * screen it opens.
 */
package com.ky.savior.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ky.savior.R;
import com.ky.savior.base.BaseActivity;
import com.ky.savior.base.BaseApplication;

public class AddDeviceActivity extends BaseActivity implements View.OnClickListener {

    ImageView ivAdd;
    TextView tvSkip;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_device);
        // Registers this activity with the application through addDevActivity, as the guide screen
        // also does.
        BaseApplication.getInstance().addDevActivity(this);
        initView();
        initData();
    }

    public void initView() {
        ivAdd = findViewById(R.id.ivAdd);
        ivAdd.setOnClickListener(this);
        tvSkip = findViewById(R.id.tvSkip);
        tvSkip.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivAdd:
                startActivity(new Intent(this, AddDeviceGuideActivity.class));
                break;
            case R.id.tvSkip:
                startActivity(new Intent(this, MainActivity.class));
                break;
        }
    }

    public void initData() {

    }
}
