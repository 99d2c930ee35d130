/*
 * Shows ProductBean rows with a name and an image in a RecyclerView, and forwards taps on two
 * areas of each row to one OnItemClickListener. Rows come from the constructor list or from
 * setData, which redraws all of them. setSelectedPosition only stores an index and requests no
 * redraw. The listener must be set before any tap, since both click handlers call it without a
 * check.
 */
package com.ky.savior.adapter;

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
import com.ky.savior.bean.ProductBean;

import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.MyViewHolder> {

    private View inflater;

    private Context mContext;
    private List<ProductBean> list;

    private OnItemClickListener onItemClickListener;

    /**
     * -1 until setSelectedPosition stores a row index.
     */
    private int selectedPosition = -1;

    public ProductAdapter(Context mContext, List<ProductBean> list) {
        this.mContext = mContext;
        this.list = list;

    }

    /**
     * Replaces the list reference and redraws every row from it.
     */
    public void setData(List<ProductBean> list){
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ProductAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        // attachToRoot is false so that RecyclerView attaches the row, while parent supplies the
        // layout parameters.
        inflater = LayoutInflater.from(mContext).inflate(R.layout.adapter_product_item,parent,false);

        ProductAdapter.MyViewHolder holder = new ProductAdapter.MyViewHolder(inflater);

        return holder;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public void onBindViewHolder(@NonNull ProductAdapter.MyViewHolder holder, final int position) {

        ProductBean bean = list.get(position);

        holder.tvProductName.setText(bean.getProductName());
        // getProductPhoto gives a drawable resource id, which is set directly as the image.
        holder.ivPhoto.setImageResource(bean.getProductPhoto());

        // Taps on the whole row and on the rename area both reach onItemClick with the same
        // position. Only the view argument differs, so a listener that must tell them apart has to
        // inspect that view.
        holder.rlProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(v,position);
            }
        });

        // Same callback as the row tap, with v being the rename area here.
        holder.llRename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        private TextView tvProductName,tvProductType;
        private ImageView ivPhoto;
        private RelativeLayout rlProduct;
        private LinearLayout llRename;


        public MyViewHolder(View view) {
            super(view);

            rlProduct = view.findViewById(R.id.rlProduct);
            tvProductName = view.findViewById(R.id.tvProductName);
            ivPhoto = view.findViewById(R.id.ivPhoto);
            llRename = view.findViewById(R.id.llRename);
        }
    }
}
