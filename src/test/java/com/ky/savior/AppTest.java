package com.ky.savior;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ky.savior.base.BaseApplication;
import com.ky.savior.bean.DeviceBean;
import com.ky.savior.bean.DeviceBeanDao;
import com.ky.savior.main.MainListActivity;
import com.ky.savior.service.BleService;
import com.ky.savior.stand.HeaterStandIn;
import com.ky.savior.tools.BluetoothManage;
import com.ky.savior.view.TempSeekBar;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared set-up for the app's tests: the application as the manifest starts it, Bluetooth on and
 * its permissions granted, the JVM-wide singletons (EventBus, the device lists) reset, and every
 * screen a test opens closed again afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private ServiceController<BleService> service;

    @Before
    public void setUpApp() {
        app = RuntimeEnvironment.getApplication();
        EventBus.getDefault().removeAllStickyEvents();
        BaseApplication.getInstance().getMyBleDeviceList().clear();
        BaseApplication.getInstance().getDeviceList().clear();
        BluetoothManage.getInstance().isConnect = false;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.POST_NOTIFICATIONS);
        shadowOf(adapter()).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
    }

    @After
    public void closeScreens() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            try {
                controllers.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished or destroyed by the app
            }
        }
        if (service != null) {
            service.destroy();
        }
        idle();
    }

    protected static BluetoothAdapter adapter() {
        return ((BluetoothManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a screen the way Android would for this intent, and lets it settle. */
    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        controllers.add(controller);
        controller.setup();
        idle();
        return controller.get();
    }

    protected <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(app, type));
    }

    /** Opens the screen the given one started last, checking that it is of the expected type. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getName() + " to be started, got " + next);
        }
        return open(type, next);
    }

    /** Android's part of startForegroundService: builds BleService and hands it the start. */
    protected BleService startBleService() {
        service = Robolectric.buildService(BleService.class).create().startCommand(0, 1);
        idle();
        return service.get();
    }

    /** Stores a device as SelectProductActivity does. */
    protected DeviceBean storeDevice(String mac, String name, int type, int subType, long groupId, int sortId) {
        DeviceBean bean = new DeviceBean();
        bean.setDeviceMac(mac);
        bean.setDeviceName(name);
        bean.setDeviceType(type);
        bean.setDeviceSubType(subType);
        bean.setGroupId(groupId);
        bean.setSortId(sortId);
        BaseApplication.getInstance().getDaoInstant().getDeviceBeanDao().insert(bean);
        return bean;
    }

    protected static DeviceBean stored(String mac) {
        return BaseApplication.getInstance().getDaoInstant().getDeviceBeanDao().queryBuilder()
                .where(DeviceBeanDao.Properties.DeviceMac.eq(mac)).unique();
    }

    /**
     * Lets the stand-in heater and the app talk until both are quiet, over a second of the phone's
     * time, so frames the app posts with a delay go out too.
     */
    protected static void serve(HeaterStandIn... heaters) {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            for (HeaterStandIn heater : heaters) {
                heater.serve();
            }
        }
        idle();
    }

    /**
     * Starts BleService, whose timer (on its own thread) connects the first stored device; any
     * further heater is connected the way the service does it. Waits until each link is up.
     */
    protected void reconnect(HeaterStandIn... heaters) {
        startBleService();
        for (HeaterStandIn heater : heaters) {
            if (heater != heaters[0]) {
                BluetoothManage.getInstance().connectBle(heater.mac, 1);
            }
            for (int i = 0; i < 100 && !heater.isConnected(); i++) {
                idle();
                sleep();
                heater.serve();
            }
            assertTrue(heater.mac + " connected", heater.isConnected());
            serve(heaters);
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen's list item at this position, laid out on the phone's screen so it can be tapped. */
    protected static View card(Activity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.recycler);
        DisplayMetrics phone = screen.getResources().getDisplayMetrics();
        list.measure(View.MeasureSpec.makeMeasureSpec(phone.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(phone.heightPixels, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, phone.widthPixels, phone.heightPixels);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The view of the home's page of this type. */
    protected static View page(MainListActivity home, Class<? extends Fragment> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + type.getName());
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Lifts a finger off the temperature bar at the height of this progress (°C - 30). */
    protected static void dropTemperature(TempSeekBar bar, int progress) {
        bar.measure(0, 0);
        int height = bar.getMeasuredHeight();
        int top = (int) (height * 0.08F);
        int track = height - (int) (height * 0.25F) - top;
        float y = top + track * (1 - (progress + 0.5F) / bar.getMaxProgress());
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y, 0));
    }

    /** Every visible text under the view, for checks on what a screen shows. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    protected static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
