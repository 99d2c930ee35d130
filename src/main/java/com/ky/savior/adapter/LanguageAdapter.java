/*
 * Lists languages on the settings page and marks the chosen one with a check icon. A row is
 * checked when it is the selected position or when its entry equals the language saved under
 * cur_language in shared preferences. That saved value is read at construction and again in
 * setSelectedPosition. A tap checks the row at once, then passes the view and position to the
 * listener.
 */
package com.ky.savior.adapter;

import android.annotation.SuppressLint;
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

/**
 * 设置页面语言列表适配器
 */
public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.MyViewHolder> {
    private Context mContext;

    private List<String> list;

    //列表绑定
    private View inflater;
    //给item添加点击事件
    private LanguageAdapter.OnItemClickListener onItemClickListener;
    /**
     * Saved language, compared with each entry exactly as stored.
     */
    String language;

    public LanguageAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.list = list;
        language = SharedPreferencesUtils.getParam(mContext, "cur_language", "").toString();

    }

    public void setData(List<String> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public LanguageAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        inflater = LayoutInflater.from(mContext).inflate(R.layout.adapter_language_item, parent, false);
        return new LanguageAdapter.MyViewHolder(inflater);

    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Rereads the saved language before rebinding every row, so a value saved before this call
        // shows its check.
        language = SharedPreferencesUtils.getParam(mContext, "cur_language", "").toString();
        notifyDataSetChanged();
    }

    private int selectedPosition = -1;

    @SuppressLint({"SetTextI18n", "ResourceType"})
    @Override
    public void onBindViewHolder(@NonNull final LanguageAdapter.MyViewHolder holder, final int position) {
        // The entry CHINESE is shown as 中文 and other entries are shown as stored; the matching
        // below still uses the raw entry.
        if (list.get(position).equals("CHINESE")) {
            holder.tvName.setText("中文");
        } else {
            holder.tvName.setText(list.get(position));

        }
        if (selectedPosition == position) {
            holder.ivSelect.setVisibility(View.VISIBLE);
        } else {
            holder.ivSelect.setVisibility(View.GONE);
        }
        // This check can only turn the icon on, so it must run after the selection check. For
        // example, with CHINESE saved and row 1 selected, rows 0 and 1 both show the check.
        if(language.equals(list.get(position))){
            holder.ivSelect.setVisibility(View.VISIBLE);
        }
        holder.rlLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the check on the tapped row before notifying the listener; other rows keep
                // their checks until the next rebind.
                holder.ivSelect.setVisibility(View.VISIBLE);
                onItemClickListener.onItemClick(view, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rlLanguage;
        private TextView tvName;
        private ImageView ivSelect;

        public MyViewHolder(@NonNull View view) {
            super(view);
            rlLanguage = view.findViewById(R.id.rlLanguage);
            tvName = view.findViewById(R.id.tvName);
            ivSelect = view.findViewById(R.id.ivSelect);
        }
    }

    public void setOnItemClickListener(LanguageAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
