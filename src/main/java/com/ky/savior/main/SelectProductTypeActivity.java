/*
 * Shows the product type selection page by inflating its layout on creation, with no further
 * behaviour.
 */
package com.ky.savior.main;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ky.savior.R;

/**
 * 选择产品类型页面
 */
public class SelectProductTypeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_product_type);
    }
}
