/*
 * Keeps a gap of mSize pixels after every row but the last and paints it in the set colour.
 * getItemOffsets reserves the gap below each row when mOrientation is 0, or to its right
 * otherwise. onDraw then fills exactly that space, using the same orientation test and the same
 * last-position check, so a change to one method must be mirrored in the other.
 */
package com.ky.savior.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A line of the given size (px) and colour between the rows of a RecyclerView.
 * Orientation 0 is a vertical list (lines under the rows), 1 a horizontal one (lines to the right).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int mOrientation;
    private final int mSize;
    private final Paint mPaint;

    public DividerItemDecoration(Context context, int orientation, int size, int color) {
        mOrientation = orientation;
        mSize = size;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // No line after the last row.
        if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == 0) {
            // For example, with size 2 each row gets a bottom inset of 2, so the next row starts
            // 2px lower.
            outRect.set(0, 0, 0, mSize);
        } else {
            outRect.set(0, 0, mSize, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // The adapter position, not the child index, finds the last row, since scrolled lists
            // hold only some rows as children.
            if (parent.getChildAdapterPosition(child) == state.getItemCount() - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == 0) {
                // The gap starts after the bottom margin, where the reserved inset begins.
                int top = child.getBottom() + params.bottomMargin;
                // The line spans the width inside the list's padding.
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mSize, mPaint);
            } else {
                int left = child.getRight() + params.rightMargin;
                // The line runs from top to bottom padding, filling the gap to the right of the
                // row.
                c.drawRect(left, parent.getPaddingTop(), left + mSize, parent.getHeight() - parent.getPaddingBottom(), mPaint);
            }
        }
    }
}
