/*
 * Lists devices to add to a group in zebra-striped rows labelled with name and MAC, using the same
 * row layout as the connect-device list. Unlike that list, every row shows an icon for its
 * device's connection status, whichever row is selected. Taps go to the listener by position.
 * getIsConnected checks a MAC against the application-wide device list captured at construction.
 */
package com.ky.savior.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ky.savior.R;
import com.ky.savior.base.BaseApplication;
import com.ky.savior.bean.DeviceBean;

import java.util.List;

/**
 * 分组中添加设备适配器
 */
public class GroupDeviceAdapter extends RecyclerView.Adapter<GroupDeviceAdapter.MyViewHolder> {
    private Context mContext;

    private List<DeviceBean> list;
    /**
     * Application device list taken once in the constructor; only getIsConnected reads it.
     */
    private List<DeviceBean> myList;
    String macAddress;

    //列表绑定
    private View inflater;
    //给item添加点击事件
    private GroupDeviceAdapter.OnItemClickListener onItemClickListener;

    public GroupDeviceAdapter(Context context, List<DeviceBean> list) {
        this.mContext = context;
        this.list = list;
        myList = BaseApplication.getInstance().getDeviceList();

    }

    public void setData(List<DeviceBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public GroupDeviceAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        inflater = LayoutInflater.from(mContext).inflate(R.layout.adapter_connect_device_item, parent, false);
        return new MyViewHolder(inflater);

    }


    /**
     * Only stores the index; binding here picks the icon from connection status alone.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    private int selectedPosition = -1;

    @SuppressLint({"SetTextI18n", "ResourceType"})
    @Override
    public void onBindViewHolder(@NonNull final GroupDeviceAdapter.MyViewHolder holder, final int position) {
        DeviceBean dev = list.get(position);
        holder.tvMac.setText(dev.getDeviceName() + "." + dev.getDeviceMac());
        // Row 0 and even rows use language_item_select and odd rows use language_item, so rows 0
        // to 3 alternate select, plain, select, plain.
        if (position == 0) {
            //获取第一行，设置选中背景
            holder.rlDevice.setBackgroundResource(R.drawable.language_item_select);
        } else {
            if (position % 2 == 1) {
                //获取奇数行，设置斑马线背景1
                holder.rlDevice.setBackgroundResource(R.drawable.language_item);
            } else {

                //获取偶数行，设置斑马线背景2
                holder.rlDevice.setBackgroundResource(R.drawable.language_item_select);
            }
        }

        // Status 1 shows the selected icon and status 2 the lan_lianjie icon. Any other status
        // passes Color.TRANSPARENT, which is 0, so the background is cleared; this also removes
        // icons left on recycled holders.
        if (dev.getConnectionStatu()==1) {
            holder.ivSelect.setBackgroundResource(R.mipmap.selected);
        } else if (dev.getConnectionStatu()==2) {
            holder.ivSelect.setBackgroundResource(R.mipmap.lan_lianjie);
        } else {
            holder.ivSelect.setBackgroundResource(Color.TRANSPARENT);
        }

        holder.rlDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the position captured at bind time; the listener must be set before any
                // tap.
                onItemClickListener.onItemClick(view, position);
            }
        });
    }
    /**
     * Returns true when any device in the application list has this MAC and a non-null BLE device
     * object. The loop keeps going after a match, and a null MAC matches nothing.
     */
    public boolean getIsConnected(String deviceMac){
        boolean isconected=false;
        for (DeviceBean bean : myList) {

            if (bean.getDeviceMac().equals(deviceMac) && bean.getMyBleDevice()!=null) {
                isconected=true;

            }
        }
        return isconected;

    }

    @Override
    public int getItemCount() {
        // The list must not be null.
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rlDevice;
        private TextView tvMac;
        private ImageView ivSelect;

        public MyViewHolder(@NonNull View view) {
            super(view);
            rlDevice = view.findViewById(R.id.rlDevice);
            tvMac = view.findViewById(R.id.tvMac);
            ivSelect=view.findViewById(R.id.ivSelect);
        }
    }

    public void setOnItemClickListener(GroupDeviceAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
