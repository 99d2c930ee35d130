/*
 * Lists groups by name in zebra-striped rows and puts a check icon on the row whose index was
 * given to setSelectedPosition. A tap greys the tapped row at once, then passes the view and
 * position to the listener.
 */
package com.ky.savior.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ky.savior.R;
import com.ky.savior.bean.GroupBean;

import java.util.List;

/**
 * 列表
 */
public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.MyViewHolder> {
    private Context mContext;

    private List<GroupBean> list;

    //列表绑定
    private View inflater;
    //给item添加点击事件
    private GroupAdapter.OnItemClickListener onItemClickListener;

    public GroupAdapter(Context context, List<GroupBean> list) {
        this.mContext = context;
        this.list=list;
    }

    public void setData(List<GroupBean> list){
        this.list=list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public GroupAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        inflater = LayoutInflater.from(mContext).inflate(R.layout.item_group, parent, false);
        return new GroupAdapter.MyViewHolder(inflater);

    }
    /**
     * Only stores the index, so the caller must refresh the adapter for the check icon to move; -1
     * selects nothing.
     */
    public void setSelectedPosition(int position){
        selectedPosition = position;
    }
    private int selectedPosition = -1;

    @SuppressLint({"SetTextI18n", "ResourceType"})
    @Override
    public void onBindViewHolder(@NonNull final GroupAdapter.MyViewHolder holder, final int position) {

        holder.tvGroup.setText(list.get(position).getGroupName());

        // Row 0 and even rows use language_item_select and odd rows use language_item, so rows 0
        // to 3 alternate select, plain, select, plain.
        if(position==0){
            //获取第一行，设置选中背景
            holder.llItemGroup.setBackgroundResource(R.drawable.language_item_select);
        }else {
            if (position % 2 == 1) {
                //获取奇数行，设置斑马线背景1
                holder.llItemGroup.setBackgroundResource(R.drawable.language_item);
            } else {
                //获取偶数行，设置斑马线背景2
                holder.llItemGroup.setBackgroundResource(R.drawable.language_item_select);
            }
        }

        // Color.TRANSPARENT is 0, and a background resource id of 0 clears the background, so
        // unselected rows, including recycled ones, lose the check icon.
        if(position==selectedPosition){
            holder.ivSelect.setBackgroundResource(R.mipmap.selected);
        }else {
            holder.ivSelect.setBackgroundResource(Color.TRANSPARENT);
        }

        holder.llItemGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Greys the tapped row before notifying the listener; the grey stays until the row
                // is bound again and gets its zebra background back. The listener must be set
                // before any tap.
                holder.llItemGroup.setBackgroundResource(R.color.gray5);
                onItemClickListener.onItemClick(view, position);
            }
        });
    }
    @Override
    public int getItemCount() {
        // The list must not be null.
        return list.size();
    }
    class MyViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout llItemGroup;
        private TextView tvGroup;
        private ImageView ivSelect;
        public MyViewHolder(@NonNull View view) {
            super(view);
            llItemGroup = view.findViewById(R.id.llItemGroup);
            tvGroup = view.findViewById(R.id.tvGroup);
            ivSelect=view.findViewById(R.id.ivSelect);
        }
    }
    public void setOnItemClickListener(GroupAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
