/*
 * Application object holding state that every screen shares through static fields and the instance
 * lists. onCreate stores the application context, then starts the language library with English as
 * default, crash reporting and the BLE manager. It then opens the database session and fills the
 * company map and the two product-type lists; that order matters because initData reads strings
 * through the stored context. Activities register in activityList so that exit and
 * finishAllActivity can finish them together, and a separate list tracks the add-device screens.
 * Two in-memory lists hold scanned BLE devices and device beans, and their add methods match
 * entries by MAC address.
 */
package com.ky.savior.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.ky.savior.R;
import com.ky.savior.bean.CompanyInfoBean;
import com.ky.savior.bean.DaoMaster;
import com.ky.savior.bean.DaoSession;
import com.ky.savior.bean.DeviceBean;
import com.ky.savior.bean.MyOpenHelper;
import com.ky.savior.bean.ProductBean;
import com.tencent.bugly.crashreport.CrashReport;
import com.yariksoffice.lingver.Lingver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BaseApplication extends Application {

    /**
     * Set at the start of onCreate and null before that, so getContext, initData and exit depend
     * on onCreate having run.
     */
    private static Context context;

    private static BaseApplication instance;

    public static BaseApplication getInstance(){
        if (instance == null){
            instance = new BaseApplication();
        }
        return instance;
    }

    //公司列表
    public static Map<String, Object> companyMap = new HashMap<>();
    //设备类型列表
    public static List<ProductBean> myLargeTypeList = new ArrayList<>();
    public static List<ProductBean> mySubTypeList = new ArrayList<>();
    //保存当前Activity
    private List<Activity> activityList = new LinkedList<Activity>();
    /**
     * Device beans. addDevice keeps at most one bean per non-null MAC.
     */
    private List<DeviceBean> deviceList = new LinkedList<DeviceBean>();
    //保存添加设备流程中的Activity
    private List<Activity> addActivityList = new LinkedList<Activity>();
    //保存扫描的蓝牙对象
    private List<BleDevice> myBleDeviceList = new ArrayList<>();


    /**
     * Returns the live list rather than a copy, so changes the caller makes affect the shared
     * state.
     */
    public List<DeviceBean> getDeviceList() {
        return deviceList;
    }


    public List<BleDevice> getMyBleDeviceList() {
        return myBleDeviceList;
    }

    public void addMyBleDeviceList(BleDevice bleDevice) {
        // Scans the whole list for a matching MAC and adds only when none is found. A rescan of
        // the same device therefore keeps the first BleDevice object instead of replacing it.
        boolean isAddMyDeviceList = false;
        for (BleDevice device : myBleDeviceList){
            if (device.getMac().equals(bleDevice.getMac())){
                isAddMyDeviceList = true;
            }
        }
        if (!isAddMyDeviceList){
            myBleDeviceList.add(bleDevice);
        }
    }

    public BleDevice getMyBleDevice(String mac) {
        // Linear search that returns the first match, or null when the MAC is not in the list.
        for (BleDevice device : myBleDeviceList){
            if (device.getMac().equals(mac)){
                return device;
            }
        }
        return null;
    }
    public void removeMyBleDevice(String mac) {
        // Removing through the iterator avoids ConcurrentModificationException, and every entry
        // with that MAC is removed, not just the first.
        Iterator<BleDevice> iterator = myBleDeviceList.iterator();
        while (iterator.hasNext()){
            if (iterator.next().getMac().equals(mac)){
                iterator.remove();
            }
        }
    }

    public void addDevice(DeviceBean deviceBean) {
        // Entries with the same MAC are removed before the new bean is appended, so the latest
        // bean replaces the old one and moves to the end. A bean with a null MAC removes nothing
        // and is always appended, so several null-MAC beans can coexist.
        Iterator<DeviceBean> iterator = deviceList.iterator();
        while (iterator.hasNext()){
            DeviceBean device = iterator.next();
            if (deviceBean.getDeviceMac() != null){
                if (deviceBean.getDeviceMac().equals(device.getDeviceMac())){
                    iterator.remove();
                }
            }
        }
        deviceList.add(deviceBean);
    }

    public void removeDevice(String mac) {
        Iterator<DeviceBean> iterator = deviceList.iterator();
        while (iterator.hasNext()){
            // The argument is the receiver of equals, so stored beans with a null MAC are skipped
            // without error, while a null mac argument throws NullPointerException.
            if (mac.equals(iterator.next().getDeviceMac())){
                iterator.remove();
            }
        }
    }

    /**
     * Finishes every tracked activity, kills each other process that getRunningAppProcesses lists,
     * and finally kills its own process, so no code after this call runs.
     */
    public void exit() {
        // finish only schedules destruction, so the onDestroy removals run after this loop, and by
        // then clear has already emptied the list.
        for (Activity act : activityList) {
            act.finish();
        }
        activityList.clear();
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runninglist = manager
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo myinfo : runninglist) {
            if (myinfo.pid != android.os.Process.myPid()) {
                android.os.Process.killProcess(myinfo.pid);
            }
        }
        // The own process is killed last, so the loop over the other processes completes first.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Same as the first half of exit, without killing any process.
     */
    public void finishAllActivity(){
        for (Activity act : activityList){
            act.finish();
        }
        activityList.clear();
    }

    // Called when the application is starting, before any other application objects have been created.
    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first because initData, which runs at the end of this method, reads resources
        // through this static field.
        context = getApplicationContext();
        // The language library is given English as its default before any screen starts.
        Lingver.init(this, "en");
        ///bugly
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        //在尽可能早的地方调用该方法，建议在application里
        BleManager.getInstance().init(this);

        //初始化数据库
        setupDatabase();
        //初始化公司logo等数据
        initCompanyData();
        //初始化设备类型列表
        initData();

    }

    public static Context getContext() {
        return context;
    }


    /**
     * 数据库
     */
    private static DaoSession daoSession;
    /**
     * Opens the database through MyOpenHelper with a null cursor factory and creates one
     * DaoSession. The session lives in a static field for the whole process, so getDaoInstant
     * returns null if it is called before onCreate.
     */
    private void setupDatabase() {
        // 创建数据库
        MyOpenHelper myOpenHelper = new MyOpenHelper(this, "smart_macna.db", null);
        SQLiteDatabase db = myOpenHelper.getWritableDatabase();
        // 创建数据库连接表
        DaoMaster master = new DaoMaster(db);
        // 创建数据库操作
        daoSession = master.newSession();
    }


    public DaoSession getDaoInstant() {
        return daoSession;
    }

    //添加Activity到容器中
    public void addActivity(Activity activity)  {
        // Does not check for duplicates. List.remove drops only the first occurrence, so an
        // activity added twice stays listed until it is removed twice.
        activityList.add(activity);
    }

    public void removeActivity(Activity activity)  {
        activityList.remove(activity);
    }

    /**
     * Matches by Activity equals, which is object identity.
     */
    public boolean existAct(Activity activity)  {
        boolean exist = false;
        if (activityList.contains(activity)){
            exist = true;
        }
        return exist;
    }

    /**
     * 设备类型  1 手套，2 袜子 3 帽子  4 上衣  5 裤子 6 鞋垫 7 鞋子 8 拖鞋
     * ProductType:[1]LeftGlove  [2]RightGlove[3]LeftMitten  [4]RightMitten[5]LeftLobster  [6]RightLobster
     * [11]LeftSock  [12]RightSock
     * [21]LeftInsole  [22]RightInsole
     * [31]LeftBoot  [32]RightBoot
     * [41]LeftSlipper  [42]RightSlipper
     */
    public void initData(){
        // Both static lists are cleared first, so a repeat call rebuilds them with names read
        // again from the current resources instead of appending duplicates. Large types 3, 4 and 5
        // get no sub types.
        myLargeTypeList.clear();
        mySubTypeList.clear();
        //手套
        ProductBean gloveProduct = new ProductBean();
        // Large types use the same number, 1 to 8, for id, largeType and productType, and parentId
        // 0 marks a top-level entry.
        gloveProduct.setId(1L);
        gloveProduct.setParentId(0);
        gloveProduct.setLargeType(1);
        gloveProduct.setProductType(1);
        gloveProduct.setProductName(context.getResources().getString(R.string.gloves));
        gloveProduct.setProductPhoto(R.mipmap.shoutao);
        myLargeTypeList.add(gloveProduct);
        //袜子
        ProductBean socksProduct = new ProductBean();
        socksProduct.setId(2L);
        socksProduct.setParentId(0);
        socksProduct.setLargeType(2);
        socksProduct.setProductType(2);
        socksProduct.setProductName(context.getResources().getString(R.string.socks));
        socksProduct.setProductPhoto(R.mipmap.wazi);
        myLargeTypeList.add(socksProduct);

        ////帽子
        ProductBean hatProduct = new ProductBean();
        hatProduct.setId(3L);
        hatProduct.setParentId(0);
        hatProduct.setLargeType(3);
        hatProduct.setProductType(3);
        hatProduct.setProductName(context.getResources().getString(R.string.hat));
        hatProduct.setProductPhoto(R.mipmap.maozi);
        myLargeTypeList.add(hatProduct);

        ////上衣
        ProductBean jacketProduct = new ProductBean();
        jacketProduct.setId(4L);
        jacketProduct.setParentId(0);
        jacketProduct.setLargeType(4);
        jacketProduct.setProductType(4);
        jacketProduct.setProductName(context.getResources().getString(R.string.jacket));
        jacketProduct.setProductPhoto(R.mipmap.yifu);
        myLargeTypeList.add(jacketProduct);

        ////裤子
        ProductBean pantsProduct = new ProductBean();
        pantsProduct.setId(5L);
        pantsProduct.setParentId(0);
        pantsProduct.setLargeType(5);
        pantsProduct.setProductType(5);
        pantsProduct.setProductName(context.getResources().getString(R.string.pants));
        pantsProduct.setProductPhoto(R.mipmap.kuzi);
        myLargeTypeList.add(pantsProduct);

        ////鞋垫
        ProductBean insoleProduct = new ProductBean();
        insoleProduct.setId(6L);
        insoleProduct.setParentId(0);
        insoleProduct.setLargeType(6);
        insoleProduct.setProductType(6);
        insoleProduct.setProductName(context.getResources().getString(R.string.insoles));
        insoleProduct.setProductPhoto(R.mipmap.xiedian);
        myLargeTypeList.add(insoleProduct);

        ////鞋子
        ProductBean bootProduct = new ProductBean();
        bootProduct.setId(7L);
        bootProduct.setParentId(0);
        bootProduct.setLargeType(7);
        bootProduct.setProductType(7);
        bootProduct.setProductName(context.getResources().getString(R.string.boots));
        bootProduct.setProductPhoto(R.mipmap.xuezi);
        myLargeTypeList.add(bootProduct);

        ////拖鞋
        ProductBean slipperProduct = new ProductBean();
        slipperProduct.setId(8L);
        slipperProduct.setParentId(0);
        slipperProduct.setLargeType(8);
        slipperProduct.setProductType(8);
        slipperProduct.setProductName(context.getResources().getString(R.string.slippers));
        slipperProduct.setProductPhoto(R.mipmap.tuoxie);
        myLargeTypeList.add(slipperProduct);

        //左手手套
        ProductBean leftGloveSub = new ProductBean();
        // Sub types use id equal to productType and name their large type in both parentId and
        // largeType; for example, the right glove has id 2, parentId 1 and productType 2. Sub ids
        // 1 to 6 repeat large-type ids, so ids are only unique within each list.
        leftGloveSub.setId(1L);
        leftGloveSub.setParentId(1);
        leftGloveSub.setLargeType(1);
        leftGloveSub.setProductType(1);
        leftGloveSub.setProductName(context.getResources().getString(R.string.glove1));
        leftGloveSub.setProductPhoto(R.mipmap.shoutao_left);
        mySubTypeList.add(leftGloveSub);
        //右手手套
        ProductBean rightGloveSub = new ProductBean();
        rightGloveSub.setId(2L);
        rightGloveSub.setParentId(1);
        rightGloveSub.setLargeType(1);
        rightGloveSub.setProductType(2);
        rightGloveSub.setProductName(context.getResources().getString(R.string.glove2));
        rightGloveSub.setProductPhoto(R.mipmap.shoutao_right);
        mySubTypeList.add(rightGloveSub);
        //左手连指手套
        ProductBean leftfinMittenSub = new ProductBean();
        leftfinMittenSub.setId(3L);
        leftfinMittenSub.setParentId(1);
        leftfinMittenSub.setLargeType(1);
        leftfinMittenSub.setProductType(3);
        leftfinMittenSub.setProductName(context.getResources().getString(R.string.mitten_left3));
        leftfinMittenSub.setProductPhoto(R.mipmap.mitten_left);
        mySubTypeList.add(leftfinMittenSub);
        //右手连指手套
        ProductBean rightfinMittenSub = new ProductBean();
        rightfinMittenSub.setId(4L);
        rightfinMittenSub.setParentId(1);
        rightfinMittenSub.setLargeType(1);
        rightfinMittenSub.setProductType(4);
        rightfinMittenSub.setProductName(context.getResources().getString(R.string.mitten_right4));
        rightfinMittenSub.setProductPhoto(R.mipmap.mitten_right);
        mySubTypeList.add(rightfinMittenSub);


        //左手龙虾手套
        ProductBean leftLobsterHandGloveSub = new ProductBean();
        leftLobsterHandGloveSub.setId(5L);
        leftLobsterHandGloveSub.setParentId(1);
        leftLobsterHandGloveSub.setLargeType(1);
        leftLobsterHandGloveSub.setProductType(5);
        leftLobsterHandGloveSub.setProductName(context.getResources().getString(R.string.lobster_left5));
        leftLobsterHandGloveSub.setProductPhoto(R.mipmap.lobster_left);
        mySubTypeList.add(leftLobsterHandGloveSub);
        //右手龙虾手套
        ProductBean rightLobsterHandGloveSub = new ProductBean();
        rightLobsterHandGloveSub.setId(6L);
        rightLobsterHandGloveSub.setParentId(1);
        rightLobsterHandGloveSub.setLargeType(1);
        rightLobsterHandGloveSub.setProductType(6);
        rightLobsterHandGloveSub.setProductName(context.getResources().getString(R.string.lobster_right6));
        rightLobsterHandGloveSub.setProductPhoto(R.mipmap.lobster_right);
        mySubTypeList.add(rightLobsterHandGloveSub);

        //左脚袜子
        ProductBean leftSockSub = new ProductBean();
        // Socks use productType 11 and 12 under parentId 2.
        leftSockSub.setId(11L);
        leftSockSub.setParentId(2);
        leftSockSub.setLargeType(2);
        leftSockSub.setProductType(11);
        leftSockSub.setProductName(context.getResources().getString(R.string.sock_left11));
        leftSockSub.setProductPhoto(R.mipmap.wazi_left);
        mySubTypeList.add(leftSockSub);
        //右脚袜子
        ProductBean rightSockSub = new ProductBean();
        rightSockSub.setId(12L);
        rightSockSub.setParentId(2);
        rightSockSub.setLargeType(2);
        rightSockSub.setProductType(12);
        rightSockSub.setProductName(context.getResources().getString(R.string.sock_right12));
        rightSockSub.setProductPhoto(R.mipmap.wazi_right);
        mySubTypeList.add(rightSockSub);

        ////左脚鞋垫
        ProductBean leftInsoleSub = new ProductBean();
        // Insoles use productType 21 and 22 under parentId 6.
        leftInsoleSub.setId(21L);
        leftInsoleSub.setParentId(6);
        leftInsoleSub.setLargeType(6);
        leftInsoleSub.setProductType(21);
        leftInsoleSub.setProductName(context.getResources().getString(R.string.insole_left21));
        leftInsoleSub.setProductPhoto(R.mipmap.xiedian_left);
        mySubTypeList.add(leftInsoleSub);
        ////右脚鞋垫
        ProductBean rightInsoleSub = new ProductBean();
        rightInsoleSub.setId(22L);
        rightInsoleSub.setParentId(6);
        rightInsoleSub.setLargeType(6);
        rightInsoleSub.setProductType(22);
        rightInsoleSub.setProductName(context.getResources().getString(R.string.insole_right22));
        rightInsoleSub.setProductPhoto(R.mipmap.xiedian_right);
        mySubTypeList.add(rightInsoleSub);

        ////左脚鞋子
        ProductBean leftBootSub = new ProductBean();
        // Boots use productType 31 and 32 under parentId 7.
        leftBootSub.setId(31L);
        leftBootSub.setParentId(7);
        leftBootSub.setLargeType(7);
        leftBootSub.setProductType(31);
        leftBootSub.setProductName(context.getResources().getString(R.string.boot_left31));
        leftBootSub.setProductPhoto(R.mipmap.xuezi_left);
        mySubTypeList.add(leftBootSub);
        ////右脚鞋子
        ProductBean rightBootSub = new ProductBean();
        rightBootSub.setId(32L);
        rightBootSub.setParentId(7);
        rightBootSub.setLargeType(7);
        rightBootSub.setProductType(32);
        rightBootSub.setProductName(context.getResources().getString(R.string.boot_right32));
        rightBootSub.setProductPhoto(R.mipmap.xuezi_right);
        mySubTypeList.add(rightBootSub);

        ////左脚拖鞋
        ProductBean leftSlipperSub = new ProductBean();
        // Slippers use productType 41 and 42 under parentId 8.
        leftSlipperSub.setId(41L);
        leftSlipperSub.setParentId(8);
        leftSlipperSub.setLargeType(8);
        leftSlipperSub.setProductType(41);
        leftSlipperSub.setProductName(context.getResources().getString(R.string.slipper_left41));
        leftSlipperSub.setProductPhoto(R.mipmap.tuoxie_left);
        mySubTypeList.add(leftSlipperSub);
        ////右脚拖鞋
        ProductBean rightSlipperSub = new ProductBean();
        rightSlipperSub.setId(42L);
        rightSlipperSub.setParentId(8);
        rightSlipperSub.setLargeType(8);
        rightSlipperSub.setProductType(42);
        rightSlipperSub.setProductName(context.getResources().getString(R.string.slipper_right42));
        rightSlipperSub.setProductPhoto(R.mipmap.tuoxie_right);
        mySubTypeList.add(rightSlipperSub);

    }

    public void addDevActivity(Activity activity)  {
        addActivityList.add(activity);
    }

    /**
     * Finishing here does not take these activities out of activityList; only removeActivity does
     * that.
     */
    public void clearAddDevActivity(){
        for (Activity act : addActivityList) {
            act.finish();
        }
        addActivityList.clear();
    }


    /**
     * Adds three CompanyInfoBean entries, each keyed by its own company code. put replaces an
     * entry with the same key, so a repeat call overwrites the entries instead of duplicating
     * them.
     */
    public void initCompanyData() {
        //公司logo
        CompanyInfoBean saviorCompany = new CompanyInfoBean();
        saviorCompany.setCompanyCode("SAVIOR");
        saviorCompany.setCompanyEmail("");
        saviorCompany.setTitleIcon(R.mipmap.home_top_logo);
        saviorCompany.setStartIcon(R.mipmap.start_logo);
        saviorCompany.setStartTitle("");
        saviorCompany.setCompanyUrl("");
        companyMap.put("SAVIOR",saviorCompany);

        CompanyInfoBean hzmbCompany = new CompanyInfoBean();
        hzmbCompany.setCompanyCode("HZMB");
        hzmbCompany.setCompanyEmail("");
        hzmbCompany.setTitleIcon(R.mipmap.home_top_logo_hzmb);
        hzmbCompany.setStartIcon(R.mipmap.home_top_logo_hzmb);
        hzmbCompany.setStartTitle("");
        hzmbCompany.setCompanyUrl("");
        companyMap.put("HZMB",hzmbCompany);

        CompanyInfoBean snowDeerCompany = new CompanyInfoBean();
        snowDeerCompany.setCompanyCode("SNOW DEER");
        snowDeerCompany.setCompanyEmail("");
        snowDeerCompany.setTitleIcon(R.mipmap.home_top_logo_snow_deer);
        snowDeerCompany.setStartIcon(R.mipmap.snow_deer_logo);
        snowDeerCompany.setStartTitle("");
        snowDeerCompany.setCompanyUrl("");
        companyMap.put("SNOW DEER",snowDeerCompany);
    }



}
