/*
 * Lists DeviceBean entries by MAC in a RecyclerView, marks one selected row, and forwards row taps
 * with their position to an OnItemClickListener. The constructor also keeps the device list held
 * by BaseApplication. getIsConnected scans that list, not the displayed one, to report whether a
 * given MAC has an entry with a non-null getMyBleDevice(). setData and setSelectedPosition both
 * redraw all rows, and the listener must be set before the first tap.
 */
package com.ky.savior.adapter;

import android.content.Context;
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

public class SearchDeviceNewAdapter extends RecyclerView.Adapter<SearchDeviceNewAdapter.MyViewHolder> {

    private View inflater;

    private Context mContext;
    private List<DeviceBean> list;

    private OnItemClickListener onItemClickListener;

    private int selectedPosition = -1;

    /**
     * Reference taken from BaseApplication once in the constructor. getIsConnected reads whatever
     * that list holds at call time, independent of the rows shown.
     */
    private List<DeviceBean> myList;

    public SearchDeviceNewAdapter(Context mContext, List<DeviceBean> list) {
        this.mContext = mContext;
        this.list = list;

        myList = BaseApplication.getInstance().getDeviceList();

    }

    public void setData(List<DeviceBean> list){
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public SearchDeviceNewAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        // attachToRoot is false so RecyclerView attaches the row, while parent supplies the layout
        // parameters.
        inflater = LayoutInflater.from(mContext).inflate(R.layout.adapter_new_device_item,parent,false);

        SearchDeviceNewAdapter.MyViewHolder holder = new SearchDeviceNewAdapter.MyViewHolder(inflater);

        return holder;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull SearchDeviceNewAdapter.MyViewHolder holder, final int position) {

        DeviceBean bean = list.get(position);

        // Shows the fixed "MAC*" prefix followed by the bean's MAC string.
        holder.tvMac.setText("MAC*" + bean.getDeviceMac());

        // GONE drops the mark's space. The else branch clears a mark left in a recycled holder.
        if (selectedPosition == position){
            holder.ivSelect.setVisibility(View.VISIBLE);
        }else {
            holder.ivSelect.setVisibility(View.GONE);
        }

        holder.rlDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(v,position);
            }
        });

    }

    /**
     * Returns true when at least one entry in myList has exactly this MAC (case-sensitive
     * String.equals) and a non-null getMyBleDevice(). The loop visits every entry even after a
     * match, so the result does not depend on order. An empty myList gives false.
     */
    public boolean getIsConnected(String mac){
        boolean isConnected = false;
        for (DeviceBean bean : myList){
            if (bean.getDeviceMac().equals(mac) && bean.getMyBleDevice() != null){
                isConnected = true;
            }
        }
        return isConnected;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * 定义一个设置点击监听的方法
     *
     * @param onItemClickListener 点击监听
     */
    public void setOnItemClickListener(SearchDeviceNewAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 定义一个container的接口
     */
    public interface OnItemClickListener {
        /**
         * 当container被点击的时候回调的接口方法
         *
         * @param view 触发事件的view
         * @param position adapter的位置
         */
        void onItemClick(View view, int position);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tvMac;
        private ImageView ivSelect;
        private RelativeLayout rlDevice;


        public MyViewHolder(View view) {
            super(view);

            rlDevice = view.findViewById(R.id.rlDevice);
            tvMac = view.findViewById(R.id.tvMac);
            ivSelect = view.findViewById(R.id.ivSelect);

        }
    }
}
