/*
 * Lists plain strings in striped RecyclerView rows with a selection mark, and forwards row taps
 * with their position to an OnItemClickListener. Data comes from the constructor or from setData,
 * which redraws every row. setSelectedPosition only stores the index, so the mark moves once the
 * host triggers a rebind. The constructor also reads the cur_language preference once, and the
 * listener must be set before the first tap.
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
import com.ky.savior.tools.SharedPreferencesUtils;

import java.util.List;

public class SearchDeviceAdapter extends RecyclerView.Adapter<SearchDeviceAdapter.MyViewHolder> {

    private View inflater;

    private Context mContext;
    private List<String> list;

    private OnItemClickListener onItemClickListener;

    private int selectedPosition = -1;

    /**
     * Read once in the constructor from the "cur_language" preference, with the default used when
     * the key is absent. Later changes to that preference are not seen by this adapter.
     */
    String language;

    public SearchDeviceAdapter(Context mContext, List<String> list) {
        this.mContext = mContext;
        this.list = list;

        language = SharedPreferencesUtils.getParam(mContext,"cur_language","").toString();

    }

    public void setData(List<String> list){
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public SearchDeviceAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        // attachToRoot is false so RecyclerView attaches the row, while parent supplies the layout
        // parameters.
        inflater = LayoutInflater.from(mContext).inflate(R.layout.adapter_connect_device_item,parent,false);

        SearchDeviceAdapter.MyViewHolder holder = new SearchDeviceAdapter.MyViewHolder(inflater);

        return holder;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public void onBindViewHolder(@NonNull SearchDeviceAdapter.MyViewHolder holder, final int position) {


        holder.tvMac.setText(list.get(position));

        // Same striping as the position rule: 0 and even positions get language_item_select, and
        // odd positions get language_item. So rows 0, 1, 2 show select, item, select.
        if (position == 0) {
            holder.rlDevice.setBackgroundResource(R.drawable.language_item_select);
        }else {
            int secion = position % 2;
            if(secion == 1){
                holder.rlDevice.setBackgroundResource(R.drawable.language_item);
            }else {
                holder.rlDevice.setBackgroundResource(R.drawable.language_item_select);
            }

        }

        // GONE removes the mark's space, unlike INVISIBLE. The else branch clears a mark carried
        // over in a recycled holder.
        if (selectedPosition == position){
            holder.ivSelect.setVisibility(View.VISIBLE);
        }else {
            holder.ivSelect.setVisibility(View.GONE);
        }


        holder.rlDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the tapped row view and the position bound into this click handler.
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
