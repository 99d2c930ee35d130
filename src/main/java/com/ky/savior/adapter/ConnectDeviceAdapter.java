/*
 * Shows a list of devices as zebra-striped rows, each labelled with its name and MAC, and reports
 * row taps to a listener by position. The caller supplies rows through the constructor or setData
 * and marks one row with setSelectedPosition. Only that row shows a connection marker, coloured by
 * the device's connection status. getIsConnected works separately: it reads the application-wide
 * device list captured at construction, not the rows on screen.
 */
package com.ky.savior.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ky.savior.R;
import com.ky.savior.base.BaseApplication;
import com.ky.savior.bean.DeviceBean;

import java.util.List;

/**
 * 连接设备适配器
 */
public class ConnectDeviceAdapter extends RecyclerView.Adapter<ConnectDeviceAdapter.MyViewHolder> {
    private Context mContext;

    /**
     * Rows being displayed; setData replaces the whole list.
     */
    private List<DeviceBean> list;
    /**
     * Application-wide device list taken once in the constructor; only getIsConnected reads it.
     */
    private List<DeviceBean> myList;
    String macAddress;

    //列表绑定
    private View inflater;
    //给item添加点击事件
    private ConnectDeviceAdapter.OnItemClickListener onItemClickListener;

    public ConnectDeviceAdapter(Context context, List<DeviceBean> list) {
        this.mContext = context;
        this.list = list;
        myList = BaseApplication.getInstance().getDeviceList();

    }

    /**
     * Swaps in a new list and rebinds every row; the list must not be null, since getItemCount
     * calls size on it.
     */
    public void setData(List<DeviceBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ConnectDeviceAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        inflater = LayoutInflater.from(mContext).inflate(R.layout.adapter_connect_device_item, parent, false);
        return new MyViewHolder(inflater);

    }


    /**
     * Only records the index and redraws nothing, so the caller must refresh the adapter for the
     * marker to move; -1 means no row is selected.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    private int selectedPosition = -1;

    @SuppressLint({"SetTextI18n", "ResourceType"})
    @Override
    public void onBindViewHolder(@NonNull final ConnectDeviceAdapter.MyViewHolder holder, final int position) {
        DeviceBean dev = list.get(position);
        holder.tvMac.setText(dev.getDeviceName() + "." + dev.getDeviceMac());
        // Row 0 and every even row use language_item_select and odd rows use language_item, so
        // rows 0 to 3 alternate select, plain, select, plain.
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

        // The marker appears only on the selected row: status 1 gives a yellow strip with the
        // select icon, status 2 a blue strip with the connected icon, and any other status hides
        // it. Every other row hides it too, which clears markers left on recycled holders.
        if (position == selectedPosition) {
            if (dev.getConnectionStatu()==1) {
                //连接成功图标
                holder.llSelect.setVisibility(View.VISIBLE);
                holder.llSelect.setBackgroundColor(mContext.getResources().getColor(R.color.yellow));
                holder.ivSelect.setImageResource(R.mipmap.setup_but_select);
            } else if(dev.getConnectionStatu()==2){
                holder.llSelect.setVisibility(View.VISIBLE);
                holder.llSelect.setBackgroundColor(mContext.getResources().getColor(R.color.blue));
                holder.ivSelect.setImageResource(R.mipmap.setup_icon_ble_connected);
            } else {
                holder.llSelect.setVisibility(View.GONE);
            }
        } else {
            holder.llSelect.setVisibility(View.GONE);
        }
        holder.rlDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the position captured at bind time; setOnItemClickListener must be called
                // before any tap, since the listener is called directly.
                onItemClickListener.onItemClick(view, position);
            }
        });
    }
    /**
     * Scans every device in the application list and returns true when one has the given MAC and a
     * non-null BLE device object; a null MAC matches nothing. Each stored device must have a
     * non-null MAC, since equals is called on it.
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
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rlDevice;
        private TextView tvMac;
        private LinearLayout llSelect;
        private ImageView ivSelect;

        public MyViewHolder(@NonNull View view) {
            super(view);
            rlDevice = view.findViewById(R.id.rlDevice);
            tvMac = view.findViewById(R.id.tvMac);
            llSelect=view.findViewById(R.id.llSelect);
            ivSelect=view.findViewById(R.id.ivSelect);
        }
    }

    public void setOnItemClickListener(ConnectDeviceAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
