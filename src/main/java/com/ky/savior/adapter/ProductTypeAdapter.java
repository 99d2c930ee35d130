/*
 * Shows ProductTypeBean names as striped rows in a RecyclerView, with a check image on one
 * selected row. Data comes from the constructor or from setData, which redraws all rows.
 * setSelectedPosition only stores the index, so the check moves only once rows are rebound, for
 * example after setData or a notify call by the host. Taps go to the OnItemClickListener with the
 * row position, and that listener must be set before the first tap.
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
import com.ky.savior.bean.ProductTypeBean;

import java.util.List;

public class ProductTypeAdapter extends RecyclerView.Adapter<ProductTypeAdapter.MyViewHolder> {

    private View inflater;

    private Context mContext;
    private List<ProductTypeBean> list;

    private OnItemClickListener onItemClickListener;

    /**
     * -1 leaves every row unchecked until an index is stored.
     */
    private int selectedPosition = -1;

    public ProductTypeAdapter(Context mContext, List<ProductTypeBean> list) {
        this.mContext = mContext;
        this.list = list;

    }

    public void setData(List<ProductTypeBean> list){
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ProductTypeAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        // attachToRoot is false so RecyclerView attaches the row, while parent supplies the layout
        // parameters.
        inflater = LayoutInflater.from(mContext).inflate(R.layout.adapter_product_type_item,parent,false);

        ProductTypeAdapter.MyViewHolder holder = new ProductTypeAdapter.MyViewHolder(inflater);

        return holder;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public void onBindViewHolder(@NonNull ProductTypeAdapter.MyViewHolder holder, final int position) {


        holder.tvRightLeft.setText(list.get(position).getTypeName());


        // Stripes by position: 0 and the other even positions get language_item_select, and odd
        // positions get language_item. For example, positions 0, 1, 2, 3 show select, item,
        // select, item, so the position 0 branch gives the same result as the even branch. Every
        // row sets its background because recycled holders keep the previous one.
        if (position == 0) {
            holder.rlProductType.setBackgroundResource(R.drawable.language_item_select);
        }else {
            int secion = position % 2;
            if(secion == 1){
                holder.rlProductType.setBackgroundResource(R.drawable.language_item);
            }else {
                holder.rlProductType.setBackgroundResource(R.drawable.language_item_select);
            }

        }

        // The check is drawn as the ImageView background. Resource 0 clears it, so a recycled
        // holder drops a check left over from another row.
        if (position == selectedPosition){
            holder.ivSelect.setBackgroundResource(R.mipmap.selected);
        }else {
            holder.ivSelect.setBackgroundResource(0);
        }


        holder.rlProductType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position this holder was last bound to.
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

        private TextView tvRightLeft;
        private ImageView ivSelect;
        private RelativeLayout rlProductType;


        public MyViewHolder(View view) {
            super(view);

            rlProductType = view.findViewById(R.id.rlProductType);
            tvRightLeft = view.findViewById(R.id.tvRightLeft);
            ivSelect = view.findViewById(R.id.ivSelect);

        }
    }
}
