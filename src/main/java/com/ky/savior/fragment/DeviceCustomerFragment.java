/*
 * Shows a customer-service page inside the app: onCreateView applies the saved language, inflates
 * the layout, then initView checks connectivity and either sets the customer-service title and
 * loads a fixed web page into a JavaScript-enabled WebView, or only sets a no-network title. The
 * connectivity check reads mActivity, so onCreateView must assign it before calling initView. The
 * check and the page load run once each time the view is created.
 */
package com.ky.savior.fragment;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ky.savior.R;
import com.ky.savior.tools.I18NUtils;
import com.ky.savior.tools.SharedPreferencesUtils;
import com.yariksoffice.lingver.Lingver;

public class DeviceCustomerFragment extends Fragment  {
    private String TAG = "DeviceCustomerFragment";
    private Context mContext;

    private View view;
    Activity mActivity;

    private TextView tvTitle;
    private WebView webView;

    /**
     * Builds the fragment with no arguments; all setup happens in onCreateView.
     */
    public static DeviceCustomerFragment newInstance() {
        DeviceCustomerFragment fragment = new DeviceCustomerFragment();
        return fragment;
    }

    /**
     * Public no-argument constructor, which the Fragment framework needs to re-create the
     * fragment.
     */
    public DeviceCustomerFragment(){
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_device_customer, container, false);
        mActivity=getActivity();
        mContext=getActivity();
        // Reads the stored language key, falling back to "auto" when none is saved, and applies
        // its locale through Lingver before initView looks up the title strings.
        String lag = SharedPreferencesUtils.getParam(getContext(), "cur_language", "auto").toString();

        Lingver.getInstance().setLocale(getContext(), I18NUtils.getLocaleByType(lag));

        initView();
        initData();
        return view;
    }

    public void initView() {
        tvTitle = view.findViewById(R.id.tvTitle);

        webView = view.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());

        if (isNetworkAvailable()) {
            tvTitle.setText(mContext.getString(R.string.customer_service));
            webView.loadUrl("https://warranty-shop.example/pages/free-extended-warranty");
        } else {
            tvTitle.setText(mContext.getString(R.string.no_network));
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so the null check must come
        // before isConnected.
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    public void initData() {
    }


}
