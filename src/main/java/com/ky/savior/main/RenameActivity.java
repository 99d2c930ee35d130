/*
 * Shows the rename layout, with back and next text buttons that both report to one click handler.
 * Tapping back finishes the activity.
 */
package com.ky.savior.main;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ky.savior.R;
import com.ky.savior.base.BaseActivity;

public class RenameActivity extends BaseActivity implements View.OnClickListener {
    TextView tvNext;
    TextView tvBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rename);

        initView();
    }

    public void initView() {
        tvNext = (TextView)findViewById(R.id.tvNext);
        tvNext.setOnClickListener(this);
        tvBack = (TextView)findViewById(R.id.tvBack);
        tvBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id. The back case closes this screen and returns to the previous
        // activity in the task.
        switch (view.getId()){
            case R.id.tvBack:
                finish();
                break;
        }
    }
}
