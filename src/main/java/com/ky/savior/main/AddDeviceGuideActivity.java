/*
 * Guide step in the add-device flow: it sets the title, lets the back icon close this screen and
 * lets the next area open the device search screen. Like AddDeviceActivity, it registers itself
 * with the application through addDevActivity when it is created.
 */
package com.ky.savior.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ky.savior.R;
import com.ky.savior.base.BaseActivity;
import com.ky.savior.base.BaseApplication;

public class AddDeviceGuideActivity extends BaseActivity implements View.OnClickListener{
    ImageView ivBack;
    TextView tvTitle;
    TextView tvGuide;
    LinearLayout llNext;

    int menuState = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.getInstance().addDevActivity(this);
        setContentView(R.layout.activity_add_device_guide);
        initView();
        initData();
    }

    public void initView() {
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.add_device_boot);

        llNext = findViewById(R.id.llNext);
        llNext.setOnClickListener(this);
    }

    public void initData() {

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                // Finishing returns to the screen below this one in the back stack.
                this.finish();
                break;
            case R.id.llNext:
                // This activity stays open under the search screen, so backing out of the search
                // returns here.
                startActivity(new Intent(this, SearchDeviceActivity.class));
                break;
        }
    }
}
