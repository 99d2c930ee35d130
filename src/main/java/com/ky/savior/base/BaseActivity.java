/*
 * Abstract base screen that subclasses inherit. On creation it registers itself with the
 * application's activity list, sets the locale through I18NUtils when the language differs, and
 * styles the status and navigation bars, with extra status-bar steps first when the screen has a
 * notch. onStart cancels every posted notification. onDestroy unregisters the activity, so the
 * shared list holds only screens that have not been destroyed. It also offers helpers that
 * subclasses call directly: a Bluetooth and location permission request, keyboard hiding, toasts,
 * a static loading dialog with its matching close call, and dp-to-px conversion.
 */
package com.ky.savior.base;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.ky.savior.R;
import com.ky.savior.tools.I18NUtils;
import com.ky.savior.tools.StatusBarUtils;
import com.ky.savior.tools.SystemBarTintManager;
import com.ky.savior.tools.judgeNotchUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * UUID strings for a BLE service and its write and notify characteristics. They are public and
     * static so any class can read them without an instance, and not final, so assigning one
     * changes it for the whole process.
     */
    public static String serviceWriteUUIDStr = "0000ae00-0000-1000-8000-00805f9b34fb";
    public static String charaNotifyUUIDStr = "0000ae02-0000-1000-8000-00805f9b34fb";
    public static String charaWriteUUIDStr = "0000ae01-0000-1000-8000-00805f9b34fb";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onDestroy removes the activity again, so exit and finishAllActivity reach the screens
        // still open.
        BaseApplication.getInstance().addActivity(this);
        // Runs inside the super call, before any code the subclass places after super.onCreate.
        setLocale();
        // On notched screens the status bar is forced visible and set to light mode first.
        // setBarTouMing19 then runs on every device, so its window flags are applied on top of the
        // notch handling.
        if (judgeNotchUtils.hasNotchScreen(this)){
            showStatusBar();
            StatusBarUtils.StatusBarLightMode(this);
        }
        setBarTouMing19();
    }

    private void setLocale() {
        // The locale is only changed when I18NUtils reports a mismatch, so a matching language
        // triggers no change.
        if (!I18NUtils.isSameLanguage(this)){
            I18NUtils.setLocale(this);
        }
    }

    public void setBarTouMing19() {
        //4.4 上用半透明状态栏加着色，其余版本走 setBarTouMing21
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //半透明的状态栏
            setTranslucentStatus(true);
            // The tint manager paints the area behind the translucent status bar with the
            // transparent colour resource.
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.transparent);

        } else {
            // The condition only holds on API 19 and 20, so every other version, including those
            // below 19, takes this path.
            setBarTouMing21();
        }
    }
    /**
     *
     * @return 是否为平板电脑
     */
    private boolean isTabletDevice(Context context) {
        // Masks out the size bits of screenLayout. LARGE and XLARGE compare greater than or equal,
        // so both count as tablets, while SMALL and NORMAL do not.
        return (context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
    /**
     *
     * 展示状态栏
     */
    public void showStatusBar() {
        // From API 30 the system UI visibility is reset to 0, dropping any fullscreen or hide
        // flags. Older versions instead clear FLAG_FULLSCREEN and force the not-fullscreen flag on
        // the window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().getDecorView().setSystemUiVisibility(0);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
    /**
     * 透明状态栏
     */
    public void setTranslucentStatus(Boolean on) {
        // The flag change only reaches the window once setAttributes writes the params back. on is
        // a boxed Boolean, so passing null throws NullPointerException when it is unboxed at the
        // if.
        Window win = getWindow();
        android.view.WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
    public void setBarTouMing21() {
        Window window = getWindow();
        // Net effect of the clear, add and conditional clear: FLAG_TRANSLUCENT_STATUS stays set
        // below API 23 and is cleared from API 23 on.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  //全面屏问题
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  //全面屏问题
        }

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);  //虚拟按键的透明

        // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content extend under the status bar with
        // stable insets. No hide flag is set here, so the bars stay visible.
        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        window.getDecorView().setSystemUiVisibility(option);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.black));
            //虚拟按键  的颜色
            window.setNavigationBarColor(Color.BLACK);
        }

        // android.R.id.content is the frame that holds the layout given to setContentView.
        // getChildAt(0) returns null when no layout has been set yet, which is why the check is
        // needed.
        android.view.ViewGroup mContentView = (android.view.ViewGroup) this.findViewById(android.R.id.content);
        //View.setFitsSystemWindows:通过取消fitsSystemWindows,让内容全屏显示，显示在透明状态栏之下
        View mChildView = mContentView.getChildAt(0);
        if (mChildView != null) {
            ViewCompat.setFitsSystemWindows(mChildView, false);
        }

    }

    /**
     *
     * 请求权限
     */
    public void requestPermissions(int requestCode) {
        // Each permission is checked on its own, and only those not yet granted are requested, all
        // in one batch. Nothing is requested when all are granted, or below API 23. Any exception
        // is caught and printed, so a failure leaves the permissions unrequested without crashing
        // the screen.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                List<String> permissionList = new ArrayList<>();
                //这个权限是用来 连接蓝牙设备的
                if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                }
                if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
                }
                //蓝牙连接权限控制   但使用蓝牙时应用程序所必需的
                if (checkSelfPermission(Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(Manifest.permission.BLUETOOTH);
                }
                //请求 管理蓝牙、广播和连接蓝牙设备权限
                if (checkSelfPermission(Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(Manifest.permission.BLUETOOTH_ADMIN);
                }
                if (checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(Manifest.permission.BLUETOOTH_SCAN);
                }
                if (checkSelfPermission(Manifest.permission.BLUETOOTH_ADVERTISE) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(Manifest.permission.BLUETOOTH_ADVERTISE);
                }
                if (checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(Manifest.permission.BLUETOOTH_CONNECT);
                }
                if (permissionList.size() >= 1) {
                    // Copies the list into the array that requestPermissions(String[], int) needs.
                    // For example, two missing permissions give an array of length 2.
                    String[] permissions = new String[permissionList.size()];
                    for (int i = 0; i < permissions.length; i++) {
                        permissions[i] = permissionList.get(i);
                    }
                    // The system reports the outcome to onRequestPermissionsResult with this same
                    // requestCode.
                    requestPermissions(permissions, requestCode);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {

        for (int i = 0; i < permissions.length; i++) {
            int grantResult = grantResults[i];
        }
    }

    /**
     * description ：隐藏输入法
     */
    public void hideKeyboard(View view) {
        // Uses the view's window token, so the view must be attached to a window. Flags 0 hides
        // the keyboard even if it was shown explicitly.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Notification service handle, fetched on the first onStart and reused on later starts.
     */
    public NotificationManager manager;
    @Override
    protected void onStart() {
        super.onStart();
        if (manager == null) {
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // 取消所有的通知消息
        manager.cancelAll();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, so the shared list never keeps a destroyed activity.
        BaseApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    public void showShortToast(String msg) {
        // 短暂显示
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 长时间显示
     *
     * @param msg
     *            提示文字
     */
    protected void showLongToast(String msg) {

        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     *
     * description :创建加载框
     */
    public static Dialog createLoadingDialog(Context mContext, String msg) {

        // Static so any Context can use it. The dialog is already showing when it is returned, and
        // callers keep the reference to pass it to closeDialog.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.dialog_loading, null);// 得到加载view
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_loading_view);// 加载布局
        TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
        tipTextView.setText(msg);// 设置加载信息

        Dialog mLoadProgressDialog = new Dialog(mContext,R.style.MyDialogStyle);// 创建自定义样式dialog
        // The back key cancels the dialog, but a tap outside it does not.
        mLoadProgressDialog.setCancelable(true);// 可以用“返回键”取消
        mLoadProgressDialog.setCanceledOnTouchOutside(false);
        mLoadProgressDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
        Window window = mLoadProgressDialog.getWindow();
        // The window is sized to full width with wrapped height and centred. This overrides the
        // FILL_PARENT params given to setContentView.
        WindowManager.LayoutParams lp = window.getAttributes();  //获取对话框当前的参数值
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;// 高度
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.PopWindowAnimStyle);
        mLoadProgressDialog.show();

        return mLoadProgressDialog;
    }

    /**
     * 关闭dialog
     */
    public static void closeDialog(Dialog mLoadProgressDialog) {
        // Checks for null and for a dialog that is not showing, so calling it twice or with no
        // dialog does nothing.
        if (mLoadProgressDialog != null && mLoadProgressDialog.isShowing()) {
            mLoadProgressDialog.dismiss();
        }
    }

    /**
     * dp 转 px
     */
    protected int dpTopx(Context ctx, float f) {

        // Example with the rounding offset: 10dp at density 2.75 gives 27.5 + 0.5 = 28.0, which
        // truncates to 28px.
        final float scale = ctx.getResources().getDisplayMetrics().density;
        //0.5为出入四舍五入做准备
        return (int) (f * scale + 0.5f);

    }


}
