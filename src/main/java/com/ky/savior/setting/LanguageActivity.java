/*
 * Presents a fixed list of language names in a RecyclerView and applies the tapped one at once. A
 * tap stores the name under "cur_language" in shared preferences, switches the locale through
 * I18NUtils and highlights the row. How the screen is left depends on the "fromAct" extra. Opened
 * with "setting", it hands the chosen name back as a result and finishes; opened with "start", it
 * continues to AddDeviceGuideActivity. The back arrow always returns the current name as a result.
 */
package com.ky.savior.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ky.savior.R;
import com.ky.savior.adapter.LanguageAdapter;
import com.ky.savior.base.BaseActivity;
import com.ky.savior.base.BaseApplication;
import com.ky.savior.main.AddDeviceGuideActivity;
import com.ky.savior.tools.DividerItemDecoration;
import com.ky.savior.tools.I18NUtils;
import com.ky.savior.tools.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class LanguageActivity extends BaseActivity implements View.OnClickListener, LanguageAdapter.OnItemClickListener {
    private static final String TAG = "LanguageActivity";
    ImageView ivBack;
    TextView tvTitle;
    LinearLayout llTitle;
    Context mContext;
    List<String> mList = new ArrayList<>();
    private LanguageAdapter mAdapter;

    private RecyclerView recycler;
    RelativeLayout rlTop;
    LinearLayout llNext;

    /**
     * Copied from the "fromAct" intent extra in onCreate. onClick compares it against "setting"
     * and "start"; any other value makes the next button do nothing.
     */
    String fromAct = "";
    String curLanguage = "";
    /**
     * Sent to the caller as the result code; SettingActivity uses the same number as its request
     * code.
     */
    final int SELECT_LANGUAGE_CODE = 1001;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.getInstance().addDevActivity(this);

        setContentView(R.layout.activity_language);
        mContext = this;

        Intent intent = this.getIntent();
        if (intent!=null){
            fromAct = intent.getStringExtra("fromAct");
        }

        initView();
        initData();
    }

    public void initView() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.select_language);

        llNext = (LinearLayout)findViewById(R.id.llNext);
        llNext.setOnClickListener(this);

        // Seeds "ENGLISH" the first time, when nothing is stored yet, so later reads of
        // "cur_language" return a name that is in the list.
        String lang = SharedPreferencesUtils.getParam(this, "cur_language", "").toString();
        if (lang.equals("")) {
            SharedPreferencesUtils.setParam(this, "cur_language", "ENGLISH");
        }
        // The adapter is given mList while it is still empty; initData fills the same list and
        // passes it again with setData.
        mAdapter = new LanguageAdapter(mContext, mList);

        recycler = (RecyclerView) LanguageActivity.this.findViewById(R.id.recycler);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        int color = getApplication().getResources().getColor(R.color.gray9);
        recycler.addItemDecoration(new DividerItemDecoration(mContext, 0, 1, color));

        recycler.setLayoutManager(layoutManager);
        mAdapter.setOnItemClickListener(LanguageActivity.this);
        recycler.setAdapter(mAdapter);

        recycler.setItemAnimator(new DefaultItemAnimator());
    }

    public void initData() {
        // curLanguage starts as the stored name, and that is what both exits send back if the user
        // taps no row.
        curLanguage = SharedPreferencesUtils.getParam(mContext, "cur_language", "ENGLISH").toString();
        // The order of these additions fixes the row positions. onItemClick maps a position
        // straight back into mList, so position 3 is "FRANCAIS".
        mList.add("CHINESE");
        mList.add("ENGLISH");
        mList.add("NEDERLANDS");
        mList.add("FRANCAIS");
        mList.add("DEUTSCH");
        mList.add("ITALIANO");
        mList.add("ESPANOL");
        mList.add("PORTUGUES");
        mList.add("POLSKI");

        mAdapter.setData(mList);
    }

    @Override
    public void onItemClick(View view, int position) {
        SharedPreferencesUtils.setParam(mContext, "cur_language", mList.get(position));
        curLanguage = mList.get(position);
        toSetLanguage(mList.get(position));
        mAdapter.setSelectedPosition(position);
    }

    /**
     * The locale is changed only when it differs from the current one. The language type is stored
     * in both branches, so the saved type always matches the last tap.
     */
    private void toSetLanguage(String lang) {
        if (!I18NUtils.isSameLanguage(LanguageActivity.this, lang)) {
            I18NUtils.setLocale(LanguageActivity.this, lang);
            I18NUtils.putLanguageType(LanguageActivity.this, lang);
        } else {
            I18NUtils.putLanguageType(LanguageActivity.this, lang);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // With "setting", the name goes back in the "language" extra and BaseApplication
            // reinitialises its data before this screen finishes. With "start", the data is
            // reinitialised and the guide opens on top, without finishing this screen.
            case R.id.llNext: {
                if (fromAct.equals("setting")) {
                    Intent mIntent = new Intent();
                    mIntent.putExtra("language", curLanguage);
                    // 设置结果，并进行传送
                    setResult(SELECT_LANGUAGE_CODE, mIntent);

                    BaseApplication.getInstance().initData();
                    finish();

                } else if (fromAct.equals("start")) {
                    BaseApplication.getInstance().initData();

                    Intent intent = new Intent(LanguageActivity.this, AddDeviceGuideActivity.class);
                    startActivity(intent);
                }
            }
            break;
            // Back returns the same result as the "setting" path but does not call
            // BaseApplication.initData.
            case R.id.ivBack:
                Intent mIntent = new Intent();
                mIntent.putExtra("language", curLanguage);
                // 设置结果，并进行传送
                setResult(SELECT_LANGUAGE_CODE, mIntent);

                finish();
                break;
        }
    }
}
