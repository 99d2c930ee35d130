/*
 * Callback that receives the RecyclerView view holder whose item should begin dragging.
 */
package com.ky.savior.inter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 开始拖拽接口
 */
public interface startDragListener {
    void startDragItem(RecyclerView.ViewHolder viewHolder);//参数是RecyclerView内操作的view
}
