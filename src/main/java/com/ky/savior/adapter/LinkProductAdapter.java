/*
 * Shows a list of DeviceBean rows in a RecyclerView, each with the device name, a type icon and a
 * selection mark. The host supplies the list through the constructor or setData, marks one row
 * with setSelectedPosition, and receives row taps through an OnItemClickListener. Both setters
 * redraw every row, so the mark always follows the latest call. The listener must be set before
 * the first tap, because the click handler calls it without a check.
 */
package com.ky.savior.adapter;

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
import com.ky.savior.bean.DeviceBean;
import com.ky.savior.tools.CommonUtil;

import java.util.List;

public class LinkProductAdapter extends RecyclerView.Adapter<LinkProductAdapter.MyViewHolder> {

    private View inflater;

    private Context mContext;
    private List<DeviceBean> list;

    private OnItemClickListener onItemClickListener;

    /**
     * Index of the marked row. -1 matches no position, so no row shows the mark until
     * setSelectedPosition stores an index.
     */
    private int selectedPosition = -1;

    public LinkProductAdapter(Context mContext, List<DeviceBean> list) {
        this.mContext = mContext;
        this.list = list;

    }

    /**
     * Swaps in the new list reference and redraws all rows. selectedPosition is kept, so it now
     * points at the same index in the new list.
     */
    public void setData(List<DeviceBean> list){
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public LinkProductAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        // attachToRoot is false so that RecyclerView attaches the row itself, while parent still
        // supplies the layout parameters.
        inflater = LayoutInflater.from(mContext).inflate(R.layout.adapter_link_product_item,parent,false);

        LinkProductAdapter.MyViewHolder holder = new LinkProductAdapter.MyViewHolder(inflater);

        return holder;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull LinkProductAdapter.MyViewHolder holder, final int position) {

        DeviceBean bean = list.get(position);

        holder.tvDeviceName.setText(bean.getDeviceName());
        // The type icon is delegated to CommonUtil.getPhotoBySubType, keyed by the device sub
        // type.
        CommonUtil.getPhotoBySubType(holder.ivDeviceType,bean.getDeviceSubType());

        // Both branches are needed because holders are recycled: without the else, a mark shown on
        // an earlier row would stay. INVISIBLE keeps the mark's space, so the row layout does not
        // shift when the selection moves.
        if (selectedPosition == position){
            holder.ivSelect.setVisibility(View.VISIBLE);
        }else {
            holder.ivSelect.setVisibility(View.INVISIBLE);
        }

        holder.llSelectDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the tapped view and the position this holder was last bound to.
                onItemClickListener.onItemClick(v,position);
            }
        });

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
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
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

        private LinearLayout llSelectDevice,llSelect;
        private TextView tvDeviceName;
        private ImageView ivDeviceType,ivSelect;


        public MyViewHolder(View view) {
            super(view);

            ivDeviceType = view.findViewById(R.id.ivDeviceType);
            tvDeviceName = view.findViewById(R.id.tvDeviceName);
            llSelectDevice = view.findViewById(R.id.llSelectDevice);
            llSelect = view.findViewById(R.id.llSelect);
            ivSelect = view.findViewById(R.id.ivSelect);
        }
    }
}
