/*
 * Shows a two-level product picker and stores each device address passed in the launching intent
 * under the product the user chooses. onCreate fills the shared static top-level and sub-type
 * lists, builds the list view, then shows the top-level entries. Tapping a top-level entry that
 * has sub-types narrows the list to its children by parent id; tapping any other entry calls
 * linkedDevice. linkedDevice either inserts the addresses as ungrouped devices, or opens a dialog
 * to pair them with an existing ungrouped partner under a fresh group id from getNewGroupId.
 * Either way it then starts StartActivity.
 */
package com.ky.savior.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ky.savior.R;
import com.ky.savior.adapter.LinkProductAdapter;
import com.ky.savior.adapter.ProductAdapter;
import com.ky.savior.base.BaseActivity;
import com.ky.savior.base.BaseApplication;
import com.ky.savior.bean.DaoSession;
import com.ky.savior.bean.DeviceBean;
import com.ky.savior.bean.DeviceBeanDao;
import com.ky.savior.bean.ProductBean;
import com.ky.savior.tools.CommonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

/**
 * 选择产品页面
 */
public class SelectProductActivity extends BaseActivity implements View.OnClickListener,ProductAdapter.OnItemClickListener{
    private final static String TAG = "SelectProductActivity";
    private ProductAdapter mAdapter;

    private RecyclerView recycler;
    private TextView tvTitle;
    private ImageView ivBack;

    Context mContext;

    /**
     * Static, so every instance of this page shares these two lists; initTypeData clears and
     * refills both on each onCreate, which stops entries from piling up across launches.
     */
    public static List<ProductBean> myLargeTypeList = new ArrayList<>();// 大类列表
    public static List<ProductBean> mySubTypeList = new ArrayList<>();// 小类列表
    /**
     * Snapshot of all stored devices taken in initData. Its size becomes the sort id of every
     * device inserted later, so all devices added in one batch share the same sort id.
     */
    List<DeviceBean> myDeviceList = new ArrayList<>();
    /**
     * Device addresses taken from the intent's addsStr array; linkedDevice inserts one DeviceBean
     * per entry.
     */
    List<String> macList = new ArrayList<>();
    List<DeviceBean> addDeviceList = new ArrayList<>();
    /**
     * 0 while the top-level list is shown and 1 while a sub-type list is shown; the back button
     * reads it to choose between closing the page and going back to the top level.
     */
    int backFlag = 0;
    /**
     * The list currently handed to the adapter. onItemClick indexes into it with the adapter
     * position, so it must always be the same list the adapter is drawing.
     */
    private List<ProductBean> mList = new ArrayList<>();
    String[] addsStr;
    private DaoSession daoSession;
    int curSelectPosition = -1;
    /**
     * Ungrouped devices of the partner sub-type, found by linkedDevice; the pairing dialog's rows
     * are built from it and indexed into it.
     */
    List<DeviceBean> mDevList = new ArrayList<>();
    /**
     * Database id of the device picked in the pairing dialog; 0 means none, and the link button
     * does nothing but show a toast unless it is above 0.
     */
    long selectedDevId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.getInstance().addDevActivity(SelectProductActivity.this);
        setContentView(R.layout.activity_select_product);
        // mContext must be set before initTypeData, which reads string resources through it.
        mContext = this;
        daoSession = ((BaseApplication) getApplication()).getDaoInstant();
        Intent intent = getIntent();
        if(intent != null){
            addsStr = intent.getStringArrayExtra("addsStr");
        }

        // Order matters: initTypeData fills the static lists, initView creates mAdapter, and
        // initData then hands the top-level list to that adapter.
        initTypeData();
        initView();
        initData();
    }

    public void initView(){
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);

        tvTitle = (TextView)findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.select_product);

        mAdapter = new ProductAdapter(mContext,mList);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        // The cast works because this activity implements ProductAdapter.OnItemClickListener; taps
        // on a row's body, rename view and more icon all arrive in onItemClick.
        mAdapter.setOnItemClickListener((ProductAdapter.OnItemClickListener) mContext);
        recycler.setAdapter(mAdapter);
        recycler.setItemAnimator(new DefaultItemAnimator());
    }

    public void initData(){

        myDeviceList = daoSession.queryBuilder(DeviceBean.class).list();

        // Depends on the addsStr extra, since Arrays.asList on a null array throws; the resulting
        // list is fixed-size.
        macList = Arrays.asList(addsStr);

        // mList refers to the static list itself, not a copy.
        mList = myLargeTypeList;
        mAdapter.setData(mList);
    }

    @Override
    public void onItemClick(View view, int pos) {
        ProductBean productObj = mList.get(pos);
        // The rename view and the more icon both open the rename dialog; only a tap on the row
        // body selects the product.
        if(view.getId() == R.id.llRename){
            resetName(productObj);
        }else if(view.getId() == R.id.rlProduct){
            // Only top-level entries with ids 1, 2, 6, 7 and 8 have children in mySubTypeList. Ids
            // 3, 4 and 5 go straight to linkedDevice, and so does every sub-type, because its
            // parentId is never 0.
            if((productObj.getParentId() == 0) && (productObj.getId()==1 || productObj.getId()==2
                    || productObj.getId()==6 || productObj.getId()==7|| productObj.getId()==8)){
                backFlag = 1;
                // Keeps the sub-types whose parentId equals the tapped id; for example, tapping id
                // 2 leaves the two entries with ids 11 and 12.
                mList = StreamSupport.stream(mySubTypeList).filter(product ->
                        product.getParentId()==productObj.getId()
                ).collect(Collectors.toList());
                mAdapter.setData(mList);
            }else {
                linkedDevice(productObj);
            }
        }else if(view.getId() == R.id.ivMore){
            resetName(productObj);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.ivBack){
            // With a sub-type list open, back returns to the top-level list instead of closing the
            // page.
            if(backFlag == 0) {
                finish();
            }else {
                backFlag = 0;
                mList = BaseApplication.myLargeTypeList;
                mAdapter.setData(mList);
            }
        }
    }

    /**
     * Returns one more than the highest stored groupId, or 1 when no device is stored.
     */
    public long getNewGroupId(){
        List<DeviceBean> list = daoSession.queryBuilder(DeviceBean.class).list();
        //按GroupId倒序
        for (int i = 0; i < list.size(); i++) {
            // Each pass moves the smallest remaining groupId to the end of the unsorted part,
            // which shrinks by one, so the largest ends at index 0; for groupIds 0, 3, 1 the list
            // becomes 3, 1, 0.
            int bound = list.size() - 1 - i;
            for (int j = 0; j < bound; j++) {
                if (list.get(j + 1).getGroupId() > list.get(j).getGroupId()) {
                    DeviceBean temp = list.get(j);
                    list.set(j, list.get(j + 1));
                    list.set(j + 1, temp);
                }
            }
        }
        // With groupIds 3, 1, 0 the result is 4. Because linkedDevice stores ungrouped devices
        // with groupId 0, a new group starts above 0 as long as stored ids are not negative.
        long groupId = 1;
        if(list.size()>0){
            groupId = list.get(0).getGroupId()+1;
        }
        return groupId;
    }

    /**
     * Looks for stored ungrouped devices whose sub-type is the partner of the chosen product type.
     * It then either stores the new addresses on their own or lets the user pair them with one of
     * those devices.
     */
    public void linkedDevice(ProductBean productObj){
        DeviceBeanDao deviceBeanDao = daoSession.getDeviceBeanDao();

        // Each type is mapped to its partner sub-type: 1 and 2 swap, as do 3 and 4, 5 and 6, 11
        // and 12, 21 and 22, 31 and 32, and 41 and 42. Every query also requires GroupId 0. A type
        // with no branch here leaves mDevList as the previous call set it, or empty on first use.
        if(productObj.getProductType()==1){
            mDevList = deviceBeanDao.queryBuilder().where(deviceBeanDao.queryBuilder().and(DeviceBeanDao.Properties.DeviceSubType.eq(2),
                    DeviceBeanDao.Properties.GroupId.eq(0))).list();
        }else if(productObj.getProductType()==2){
            mDevList = deviceBeanDao.queryBuilder().where(deviceBeanDao.queryBuilder().and(DeviceBeanDao.Properties.DeviceSubType.eq(1),
                    DeviceBeanDao.Properties.GroupId.eq(0))).list();
        }else if(productObj.getProductType()==3){
            mDevList = deviceBeanDao.queryBuilder().where(deviceBeanDao.queryBuilder().and(DeviceBeanDao.Properties.DeviceSubType.eq(4),
                    DeviceBeanDao.Properties.GroupId.eq(0))).list();
        }else if(productObj.getProductType()==4){
            mDevList = deviceBeanDao.queryBuilder().where(deviceBeanDao.queryBuilder().and(DeviceBeanDao.Properties.DeviceSubType.eq(3),
                    DeviceBeanDao.Properties.GroupId.eq(0))).list();
        }else if(productObj.getProductType()==5){
            mDevList = deviceBeanDao.queryBuilder().where(deviceBeanDao.queryBuilder().and(DeviceBeanDao.Properties.DeviceSubType.eq(6),
                    DeviceBeanDao.Properties.GroupId.eq(0))).list();
        }else if(productObj.getProductType()==6){
            mDevList = deviceBeanDao.queryBuilder().where(deviceBeanDao.queryBuilder().and(DeviceBeanDao.Properties.DeviceSubType.eq(5),
                    DeviceBeanDao.Properties.GroupId.eq(0))).list();
        }else if(productObj.getProductType()==11){
            mDevList = deviceBeanDao.queryBuilder().where(deviceBeanDao.queryBuilder().and(DeviceBeanDao.Properties.DeviceSubType.eq(12),
                    DeviceBeanDao.Properties.GroupId.eq(0))).list();
        }else if(productObj.getProductType()==12){
            mDevList = deviceBeanDao.queryBuilder().where(deviceBeanDao.queryBuilder().and(DeviceBeanDao.Properties.DeviceSubType.eq(11),
                    DeviceBeanDao.Properties.GroupId.eq(0))).list();
        }else if(productObj.getProductType()==21){
            mDevList = deviceBeanDao.queryBuilder().where(deviceBeanDao.queryBuilder().and(DeviceBeanDao.Properties.DeviceSubType.eq(22),
                    DeviceBeanDao.Properties.GroupId.eq(0))).list();
        }else if(productObj.getProductType()==22){
            mDevList = deviceBeanDao.queryBuilder().where(deviceBeanDao.queryBuilder().and(DeviceBeanDao.Properties.DeviceSubType.eq(21),
                    DeviceBeanDao.Properties.GroupId.eq(0))).list();
        }else if(productObj.getProductType()==31){
            mDevList = deviceBeanDao.queryBuilder().where(deviceBeanDao.queryBuilder().and(DeviceBeanDao.Properties.DeviceSubType.eq(32),
                    DeviceBeanDao.Properties.GroupId.eq(0))).list();
        }else if(productObj.getProductType()==32){
            mDevList = deviceBeanDao.queryBuilder().where(deviceBeanDao.queryBuilder().and(DeviceBeanDao.Properties.DeviceSubType.eq(31),
                    DeviceBeanDao.Properties.GroupId.eq(0))).list();
        }else if(productObj.getProductType()==41){
            mDevList = deviceBeanDao.queryBuilder().where(deviceBeanDao.queryBuilder().and(DeviceBeanDao.Properties.DeviceSubType.eq(42),
                    DeviceBeanDao.Properties.GroupId.eq(0))).list();
        }else if(productObj.getProductType()==42){
            mDevList = deviceBeanDao.queryBuilder().where(deviceBeanDao.queryBuilder().and(DeviceBeanDao.Properties.DeviceSubType.eq(41),
                    DeviceBeanDao.Properties.GroupId.eq(0))).list();
        }

        // No partner was found, so each address is stored as its own ungrouped device.
        if(mDevList.size() == 0){
            DeviceBean deviceBean;
            for(String mac:macList){
                deviceBean = new DeviceBean();
                deviceBean.setDeviceMac(mac);
                // A top-level product is stored with sub-type 0, and a sub-type with its own
                // productType; tapping the entry with id 11, for example, stores sub-type 11 with
                // device type 2.
                if(productObj.getParentId()==0){
                    deviceBean.setDeviceType(productObj.getLargeType());
                    deviceBean.setDeviceSubType(0);
                }else {
                    deviceBean.setDeviceType(productObj.getLargeType());
                    deviceBean.setDeviceSubType(productObj.getProductType());
                }
                // Uses the product's current name, which resetName may have changed during this
                // visit.
                deviceBean.setDeviceName(productObj.getProductName());
                deviceBean.setConnectionStatu(2);//1连接上，2没连接上
                deviceBean.setViewState(1);// 自定义类型用作此设备是否在当前页展示
                deviceBean.setGroupId(0L);
                deviceBean.setSortId((myDeviceList==null)?0:myDeviceList.size());

                daoSession.insert(deviceBean);
            }
            // StartActivity is opened without finishing this page.
            startActivity(new Intent(mContext,StartActivity.class));
        }else {

            // Partners exist, so they are listed in a dialog and the user picks one to group with.
            final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View layoutView = inflater.inflate(R.layout.alert_dialog_list, null);

            RecyclerView recyclerView = (RecyclerView) layoutView.findViewById(R.id.recyclerProduct);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            LinkProductAdapter mLinkProductAdapter = new LinkProductAdapter(mContext,mDevList);
            mLinkProductAdapter.setOnItemClickListener(new LinkProductAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if(view.getId() == R.id.llSelectDevice){
                        //设置选中的position
                        mLinkProductAdapter.setSelectedPosition(position);
                        // Records the tapped row's database id for the link button.
                        selectedDevId = mDevList.get(position).getId();
                    }
                }
            });
            recyclerView.setAdapter(mLinkProductAdapter);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // Preselects the first row so that linking works without a tap. This branch only runs
            // with a non-empty list, so the check always passes here.
            if(mDevList.size()>0){
                mLinkProductAdapter.setSelectedPosition(0);
                selectedDevId = mDevList.get(0).getId();
            }

            LinearLayout llLink = (LinearLayout) layoutView.findViewById(R.id.llLink);
            llLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(selectedDevId>0){
                        // The group id is computed once before the loop, so every inserted address
                        // and the chosen partner share it.
                        long groupId = getNewGroupId();
                        DeviceBean deviceBean;
                        for(String mac:macList){
                            deviceBean = new DeviceBean();
                            deviceBean.setDeviceMac(mac);
                            // The same type as in the single-device branch.
                            deviceBean.setDeviceType(productObj.getLargeType());
                            deviceBean.setDeviceSubType(productObj.getProductType());
                            // Grouped devices take their name from the large type via
                            // CommonUtil.getGroupDevName, not from the product name used in the
                            // ungrouped branch.
                            deviceBean.setDeviceName(CommonUtil.getGroupDevName(mContext,productObj.getLargeType()));
                            deviceBean.setConnectionStatu(2);//1连接上，2没连接上
                            deviceBean.setViewState(1);// 自定义类型用作此设备是否在当前页展示
                            deviceBean.setGroupId(groupId);
                            deviceBean.setSortId((myDeviceList==null)?0:myDeviceList.size());
                            // insert returns the new row id, and only a positive id leads to the
                            // partner being updated.
                            long id = daoSession.insert(deviceBean);
                            if(id>0){
                                // Reloaded by selectedDevId and updated after each successful
                                // insert, so with several addresses the partner is written several
                                // times with the same values.
                                DeviceBean mDeviceBean = daoSession.queryBuilder(DeviceBean.class).where(DeviceBeanDao.Properties.Id.eq(selectedDevId)).unique();
                                //修改设备名称,备注：需要查找到已有配对位置的类型，并修改类型相对应的名称，切记不可直接改为现在产品的名称
                                mDeviceBean.setGroupId(groupId);
                                mDeviceBean.setDeviceName(CommonUtil.getGroupDevName(mContext,mDeviceBean.getDeviceType()));
                                daoSession.update(mDeviceBean);
                            }
                        }
                        startActivity(new Intent(mContext,StartActivity.class));
                        // The dialog closes only after a link. Without a selection it stays open
                        // and a toast asks for a choice.
                        dialog.cancel();
                    }else {
                        showShortToast(getResources().getString(R.string.select_related_product));
                    }
                }
            });

            dialog.setView(((Activity)mContext).getLayoutInflater().inflate(R.layout.alert_dialog_list, null));
            dialog.show();
            // setContentView runs after show so that layoutView replaces the content the dialog
            // installs when it is shown.
            dialog.getWindow().setContentView(layoutView);
        }

    }

    /**
     * Renames the product in memory only: the trimmed text is set on the ProductBean and the list
     * is redrawn, with no database write here. linkedDevice later uses this name for ungrouped
     * devices.
     */
    public void resetName(ProductBean productObj){
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View layoutView = inflater.inflate(R.layout.alert_dialog_edittext, null);
        EditText etNumber = layoutView.findViewById(R.id.etNumber);
        etNumber.setHint(R.string.hint_rename);
        etNumber.setText(productObj.getProductName());
        etNumber.setFocusable(true);//设置输入框可聚集
        etNumber.setFocusableInTouchMode(true);//设置触摸聚焦
        etNumber.requestFocus();//请求焦点
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Brings up the soft keyboard as the dialog opens; confirming toggles it again.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);

        LinearLayout llConfirm = (LinearLayout) layoutView.findViewById(R.id.llConfirm);
        llConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input is rejected with a toast, and the dialog stays
                // open.
                if(etNumber.getText().toString().trim().equals("")){
                    showLongToast(getResources().getString(R.string.not_null));
                }else{
                    Log.i(TAG, "" + etNumber.getText().toString());
                    productObj.setProductName(etNumber.getText().toString().trim());
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    dialog.cancel();
                    // Redraws the current list so the changed name shows at once.
                    mAdapter.setData(mList);
                }
            }
        });

        dialog.setView(((Activity)mContext).getLayoutInflater().inflate(R.layout.alert_dialog_edittext, null));
        dialog.show();
        // Same pattern as in linkedDevice: the custom layout replaces the dialog content after
        // show.
        dialog.getWindow().setContentView(layoutView);
    }

    /**
     * Rebuilds both static lists from scratch. Top-level entries use ids 1 to 8 with parentId 0,
     * and their productType and largeType equal their id. Each sub-type's parentId and largeType
     * name its top-level id, and its productType equals its own id. Ids 1 to 6 appear in both
     * lists, so the code tells the two levels apart by parentId.
     */
    public void initTypeData(){
        myLargeTypeList.clear();// 大类列表
        mySubTypeList.clear();// 小类列表
        //初始设备大类
        ProductBean productBean;

        productBean = new ProductBean();
        productBean.setId(1L);
        productBean.setParentId(0);
        productBean.setLargeType(1);
        productBean.setProductType(1);
        productBean.setProductName(mContext.getResources().getString(R.string.gloves));
        productBean.setProductPhoto(R.mipmap.shoutao);
        myLargeTypeList.add(productBean);

        productBean = new ProductBean();
        productBean.setId(2L);
        productBean.setParentId(0);
        productBean.setLargeType(2);
        productBean.setProductType(2);
        productBean.setProductName(mContext.getResources().getString(R.string.socks));
        productBean.setProductPhoto(R.mipmap.wazi);
        myLargeTypeList.add(productBean);

        productBean = new ProductBean();
        productBean.setId(3L);
        productBean.setParentId(0);
        productBean.setLargeType(3);
        productBean.setProductType(3);
        productBean.setProductName(mContext.getResources().getString(R.string.hat));
        productBean.setProductPhoto(R.mipmap.maozi);
        myLargeTypeList.add(productBean);

        productBean = new ProductBean();
        productBean.setId(4L);
        productBean.setParentId(0);
        productBean.setLargeType(4);
        productBean.setProductType(4);
        productBean.setProductName(mContext.getResources().getString(R.string.jacket));
        productBean.setProductPhoto(R.mipmap.yifu);
        myLargeTypeList.add(productBean);

        productBean = new ProductBean();
        productBean.setId(5L);
        productBean.setParentId(0);
        productBean.setLargeType(5);
        productBean.setProductType(5);
        productBean.setProductName(mContext.getResources().getString(R.string.pants));
        productBean.setProductPhoto(R.mipmap.kuzi);
        myLargeTypeList.add(productBean);

        productBean = new ProductBean();
        productBean.setId(6L);
        productBean.setParentId(0);
        productBean.setLargeType(6);
        productBean.setProductType(6);
        productBean.setProductName(mContext.getResources().getString(R.string.insoles));
        productBean.setProductPhoto(R.mipmap.xiedian);
        myLargeTypeList.add(productBean);

        productBean = new ProductBean();
        productBean.setId(7L);
        productBean.setParentId(0);
        productBean.setLargeType(7);
        productBean.setProductType(7);
        productBean.setProductName(mContext.getResources().getString(R.string.boots));
        productBean.setProductPhoto(R.mipmap.xuezi);
        myLargeTypeList.add(productBean);

        productBean = new ProductBean();
        productBean.setId(8L);
        productBean.setParentId(0);
        productBean.setLargeType(8);
        productBean.setProductType(8);
        productBean.setProductName(mContext.getResources().getString(R.string.slippers));
        productBean.setProductPhoto(R.mipmap.tuoxie);
        myLargeTypeList.add(productBean);


        //设备小类
        productBean = new ProductBean();
        // Parent 1 owns the six sub-types with ids 1 to 6, which pair up as 1 and 2, 3 and 4, and
        // 5 and 6 in linkedDevice.
        productBean.setId(1L);
        productBean.setParentId(1);
        productBean.setLargeType(1);
        productBean.setProductType(1);
        productBean.setProductName(mContext.getResources().getString(R.string.glove1));
        productBean.setProductPhoto(R.mipmap.shoutao_left);
        mySubTypeList.add(productBean);

        productBean = new ProductBean();
        productBean.setId(2L);
        productBean.setParentId(1);
        productBean.setLargeType(1);
        productBean.setProductType(2);
        productBean.setProductName(mContext.getResources().getString(R.string.glove2));
        productBean.setProductPhoto(R.mipmap.shoutao_right);
        mySubTypeList.add(productBean);

        productBean = new ProductBean();
        productBean.setId(3L);
        productBean.setParentId(1);
        productBean.setLargeType(1);
        productBean.setProductType(3);
        productBean.setProductName(mContext.getResources().getString(R.string.mitten_left3));
        productBean.setProductPhoto(R.mipmap.mitten_left);
        mySubTypeList.add(productBean);

        productBean = new ProductBean();
        productBean.setId(4L);
        productBean.setParentId(1);
        productBean.setLargeType(1);
        productBean.setProductType(4);
        productBean.setProductName(mContext.getResources().getString(R.string.mitten_right4));
        productBean.setProductPhoto(R.mipmap.mitten_right);
        mySubTypeList.add(productBean);

        productBean = new ProductBean();
        productBean.setId(5L);
        productBean.setParentId(1);
        productBean.setLargeType(1);
        productBean.setProductType(5);
        productBean.setProductName(mContext.getResources().getString(R.string.lobster_left5));
        productBean.setProductPhoto(R.mipmap.lobster_left);
        mySubTypeList.add(productBean);

        productBean = new ProductBean();
        productBean.setId(6L);
        productBean.setParentId(1);
        productBean.setLargeType(1);
        productBean.setProductType(6);
        productBean.setProductName(mContext.getResources().getString(R.string.lobster_right6));
        productBean.setProductPhoto(R.mipmap.lobster_right);
        mySubTypeList.add(productBean);

        // Parent 2 owns the pair with ids 11 and 12, which linkedDevice treats as each other's
        // partners.
        productBean = new ProductBean();
        productBean.setId(11L);
        productBean.setParentId(2);
        productBean.setLargeType(2);
        productBean.setProductType(11);
        productBean.setProductName(mContext.getResources().getString(R.string.sock_left11));
        productBean.setProductPhoto(R.mipmap.wazi_left);
        mySubTypeList.add(productBean);

        productBean = new ProductBean();
        productBean.setId(12L);
        productBean.setParentId(2);
        productBean.setLargeType(2);
        productBean.setProductType(12);
        productBean.setProductName(mContext.getResources().getString(R.string.sock_right12));
        productBean.setProductPhoto(R.mipmap.wazi_right);
        mySubTypeList.add(productBean);

        // Parent 6 owns ids 21 and 22, parent 7 owns 31 and 32, and parent 8 owns 41 and 42, each
        // pair being partners in linkedDevice.
        productBean = new ProductBean();
        productBean.setId(21L);
        productBean.setParentId(6);
        productBean.setLargeType(6);
        productBean.setProductType(21);
        productBean.setProductName(mContext.getResources().getString(R.string.insole_left21));
        productBean.setProductPhoto(R.mipmap.xiedian_left);
        mySubTypeList.add(productBean);

        productBean = new ProductBean();
        productBean.setId(22L);
        productBean.setParentId(6);
        productBean.setLargeType(6);
        productBean.setProductType(22);
        productBean.setProductName(mContext.getResources().getString(R.string.insole_right22));
        productBean.setProductPhoto(R.mipmap.xiedian_right);
        mySubTypeList.add(productBean);

        productBean = new ProductBean();
        productBean.setId(31L);
        productBean.setParentId(7);
        productBean.setLargeType(7);
        productBean.setProductType(31);
        productBean.setProductName(mContext.getResources().getString(R.string.boot_left31));
        productBean.setProductPhoto(R.mipmap.xuezi_left);
        mySubTypeList.add(productBean);

        productBean = new ProductBean();
        productBean.setId(32L);
        productBean.setParentId(7);
        productBean.setLargeType(7);
        productBean.setProductType(32);
        productBean.setProductName(mContext.getResources().getString(R.string.boot_right32));
        productBean.setProductPhoto(R.mipmap.xuezi_right);
        mySubTypeList.add(productBean);

        productBean = new ProductBean();
        productBean.setId(41L);
        productBean.setParentId(8);
        productBean.setLargeType(8);
        productBean.setProductType(41);
        productBean.setProductName(mContext.getResources().getString(R.string.slipper_left41));
        productBean.setProductPhoto(R.mipmap.tuoxie_left);
        mySubTypeList.add(productBean);

        productBean = new ProductBean();
        productBean.setId(42L);
        productBean.setParentId(8);
        productBean.setLargeType(8);
        productBean.setProductType(42);
        productBean.setProductName(mContext.getResources().getString(R.string.slipper_right42));
        productBean.setProductPhoto(R.mipmap.tuoxie_right);
        mySubTypeList.add(productBean);
    }

}// Main Class
