/*
 * Shows the home list, where each row stands for a group of devices and is drawn from the group's
 * first device. A group with more than one device gets a group icon and name chosen by sub type; a
 * single device gets its own icon and name. The row body and the power switch report taps through
 * one listener, which receives the tapped view and the position. setOpenEdit and
 * setSelectedPosition store caller state, and setOpenEdit also rebinds every row.
 */
package com.ky.savior.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ky.savior.R;
import com.ky.savior.base.BaseApplication;
import com.ky.savior.bean.DaoSession;
import com.ky.savior.bean.DeviceBean;
import com.ky.savior.bean.GroupDeviceBean;
import com.ky.savior.tools.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页列表
 */
public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.MyViewHolder> {
    private Context mContext;

    private List<GroupDeviceBean> myList;
    /**
     * Id list that is shared with the caller once setIDS is called; see clearIDS.
     */
    List<Long> dId = new ArrayList<>();
    public boolean openEdit = false;
    private DaoSession daoSession;
    private RecyclerView.ViewHolder holder;
    private int position;
    private int typeId=0;
    Long checkGroupId=0L;
    //列表绑定
    private View mView;
    //给item添加点击事件
    private DeviceListAdapter.OnItemClickListener onItemClickListener;

    public DeviceListAdapter(Context context, List<GroupDeviceBean> list) {
        this.mContext = context;
        daoSession = BaseApplication.getInstance().getDaoInstant();
        this.myList = list;
    }

    public void setData(List<GroupDeviceBean> list) {
        this.myList = list;
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list itself rather than a copy, so a later clearIDS also empties the
     * caller's list.
     */
    public void setIDS(List<Long> ids) {
        this.dId = ids;
    }

    public void clearIDS() {
        this.dId.clear();
    }

    /**
     * Stores the edit flag and rebinds every row.
     */
    public void setOpenEdit(boolean openedit) {
        openEdit = openedit;
        notifyDataSetChanged();
    }

    public boolean getOpenEdit() {
        return openEdit;
    }

    @NonNull
    @Override
    public DeviceListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mView = LayoutInflater.from(mContext).inflate(R.layout.adapter_device_list_item, parent, false);
        return new DeviceListAdapter.MyViewHolder(mView);

    }

    @Override
    public int getItemViewType(int position) {
        // Groups with an id above 0 get type 1 and all others get type 0. onCreateViewHolder
        // inflates the same layout for both, so the type only splits the recycling pools. The
        // group id must not be null, because intValue is called on it.
        if (myList.get(position).getGroupId().intValue() > 0) {
            return 1;
        } else {
            return 0;
        }
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    private int selectedPosition = -1;

    @SuppressLint({"SetTextI18n", "ResourceType"})
    @Override
    public void onBindViewHolder(@NonNull final DeviceListAdapter.MyViewHolder holder, final int position) {
        GroupDeviceBean group = myList.get(position);
        final Long groupId = group.getGroupId();
        final int groupConnectStatus = group.getConnectionStatu();
        final int groupViewState = group.getViewState();

        final List<DeviceBean> curlist = group.getGroupDevList();
        final int cursize = curlist.size();//分组数量

        // The group must hold at least one device, and its first device decides the switch, icon
        // and name for the whole row.
        DeviceBean temdev = curlist.get(0);
        // Connection status 2 swaps the status icon for the power switch, which shows on when the
        // heat gear is above 0 and off at 0 or below. Any other status shows the status icon and
        // hides the switch.
        if (temdev.getConnectionStatu() == 2) {
            holder.ivStatu.setVisibility(View.GONE);
            holder.ivSwitch.setVisibility(View.VISIBLE);
            if (temdev.getHeatGear() > 0) holder.ivSwitch.setImageResource(R.mipmap.dev_switch_on);
            else holder.ivSwitch.setImageResource(R.mipmap.dev_switch_off);
        } else {
            holder.ivStatu.setVisibility(View.VISIBLE);
            holder.ivSwitch.setVisibility(View.GONE);
        }

        // More than one device makes a group row: for example, three devices of one sub type show
        // that sub type's group icon and group name. A single device shows its own name, with its
        // icon taken from the device type when the sub type is 0 and from the sub type otherwise.
        if (cursize>1) {
            holder.ivType.setImageResource(CommonUtil.getGroupPhotoIdBySubType(temdev.getDeviceSubType()));
            holder.tvName.setText(CommonUtil.getGroupNameBySubType(mContext, temdev.getDeviceSubType()));
        } else
        {
            if (temdev.getDeviceSubType()==0) {
                holder.ivType.setImageResource(CommonUtil.getPhotoIdByType(temdev.getDeviceType()));
            }else holder.ivType.setImageResource(CommonUtil.getPhotoIdBySubType(temdev.getDeviceSubType()));
            holder.tvName.setText(temdev.getDeviceName());
            }
        holder.llDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onItemClick(view, position);
            }
        });
        // The switch reports the same position as the row; the listener tells the two apart by the
        // view passed in, which is the one tapped.
        holder.ivSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onItemClick(view, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return myList == null ? 0 : myList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llDevice;
        private ImageView ivType, ivSwitch, ivStatu;
        private TextView tvName;

        public MyViewHolder(@NonNull View view) {
            super(view);
            llDevice = view.findViewById(R.id.llDevice);
            ivType = view.findViewById(R.id.ivType);
            ivSwitch = view.findViewById(R.id.ivSwitch);
            ivStatu = view.findViewById(R.id.ivStatu);
            tvName = view.findViewById(R.id.tvName);
        }
    }
    public void setOnItemClickListener(DeviceListAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
