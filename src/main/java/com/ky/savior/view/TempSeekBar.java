/*
 * Draws a vertical slider from two bitmaps. The background image fixes the view's size, an orange
 * rounded column rises from a bottom margin in proportion to progress, and a thumb image sits at
 * the top of the column. A scale of 36 tick lines with five number labels is drawn over it. Touch
 * y positions map linearly onto 0..maxProgress between the top and bottom margins, and setProgress
 * turns a value into column height, redraws and notifies the listener. isFromUser is true only
 * while onTouchEvent runs, which lets the listener tell touches from calls made by other code.
 */
package com.ky.savior.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ky.savior.R;
import com.ky.savior.tools.SharedPreferencesUtils;

import java.math.BigDecimal;

public class TempSeekBar extends View {

    /**
     * Start arrives on touch down. Change arrives on every applied value, from a touch or from
     * code. Stop arrives on touch up, with the value in effect after the release.
     */
    public interface OnTempSeekBarChangeListener {

        void onStartTrackingTouch(View view);

        void onProgressChanged(View view, int progress, boolean fromUser);

        void onStopTrackingTouch(View view, int progress);
    }

    Paint titlePaint;

    private Bitmap mBitmap;
    private Bitmap thumbBitmap;

    private int mHeight;
    private int mWidth;
    private int mThumbWidth;

    Paint mPaint;
    TempSeekBar.OnTempSeekBarChangeListener listener;
    private boolean isFromUser;

    /**
     * Starts true; when false, onTouchEvent ignores all touches.
     */
    private boolean isTracking;
    /**
     * Column travel in pixels between the top and bottom margins; progress 0 sits at the bottom
     * margin.
     */
    private int totalHeight;
    private int columnHeight;
    private int columnWidth;
    private int radius;
    private int maxProgress;
    private int columnTop;
    private int columnBottom;
    private Paint pointerPaint;
    private int currentProgress;
    /**
     * Starts at -1, which no clamped touch value equals, so the first touch always applies;
     * setProgress updates it together with currentProgress.
     */
    private int mValue;

    private String unit;

    public TempSeekBar(Context context) {
        this(context, null);
    }

    public TempSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TempSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        isTracking = true;
        columnHeight = 0;
        columnWidth = 8;
        radius = 5;
        maxProgress = 153;
        mValue = -1;
        unit = "℃";
        // Any value here other than exactly ℃ makes onDraw pick the second set of labels.
        unit = SharedPreferencesUtils.getParam(context,"TempUnit","℃").toString();
        mBitmap =  BitmapFactory.decodeResource(context.getResources(), R.mipmap.t_t);
        thumbBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.t_t_s);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mHeight = mBitmap.getHeight();
        mWidth = mBitmap.getWidth();
        mThumbWidth = thumbBitmap.getWidth();
        // Margins are fixed fractions of the background height: a 400-pixel image gives a bottom
        // margin of 100, a top margin of 32 and a travel of 268.
        columnBottom = (int)(mHeight * 0.25F);
        columnTop = (int)(mHeight * 0.08F);
        totalHeight = mHeight - columnBottom - columnTop;

        initPaint();
    }

    private void initPaint() {
        // 右侧刻度线画笔
        pointerPaint = new Paint();
        pointerPaint.setColor(Color.parseColor("#F88B2F"));
        pointerPaint.setAntiAlias(true);
        pointerPaint.setTextAlign(Paint.Align.CENTER);
        pointerPaint.setStrokeWidth(1); // 设置画笔粗细
        titlePaint = new Paint();
        titlePaint.setColor(Color.parseColor("#ffffff"));
        titlePaint.setAntiAlias(true);
        titlePaint.setTextAlign(Paint.Align.LEFT);
        titlePaint.setTextSize(25f);
    }

    /**
     * Changes only the label text; progress and column height stay as they are.
     */
    public void changeCelsiusDegree(boolean celsius) {
        if (celsius){
            unit = "℃";
        }else {
            unit = "℉";
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(mBitmap, 0.0F, 0.0F, mPaint);
        onDrawProgress(canvas);
        // The thumb is centred horizontally and raised by half its width so that it straddles the
        // column's top edge.
        canvas.drawBitmap(thumbBitmap, (mWidth / 2 - mThumbWidth / 2), mHeight - columnHeight - columnBottom - mThumbWidth / 2, mPaint);
        // A 268-pixel travel gives 268 / 35 = 7.657…, rounded to 7.66 between ticks. Index 35
        // lands on the bottom margin and index 0 on the top margin.
        float space = (float) totalHeight / 35;
        BigDecimal spaceDecimal = new BigDecimal(space);
        float spaceF = spaceDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();


        // Ticks 35, 25, 15, 5 and 0 get long lines and a label. The labels run 30, 40, 50, 60, 65
        // in ℃, or 86, 104, 122, 140, 149 otherwise, so each tick step is 1 ℃ or 1.8 ℉. Each text
        // baseline is lowered by half the text height to centre the label on its tick.
        for (int i = 35; i >= 0; --i) {

            if (i == 35) {
                String mText = unit.equals("℃") ? "30" : "86";
                Rect rect = new Rect();
                titlePaint.getTextBounds(mText, 0, mText.length(), rect);
                int textHeight = rect.height();
                canvas.drawText(mText, 0, i * spaceF + columnTop + textHeight / 2, titlePaint);
                canvas.drawLine(30, i * spaceF + columnTop, 70, totalHeight + columnTop, pointerPaint);
            } else if (i == 25) {
                String mText = unit.equals("℃") ? "40" : "104";
                Rect rect = new Rect();
                titlePaint.getTextBounds(mText, 0, mText.length(), rect);
                int textHeight = rect.height();
                canvas.drawText(mText, 0, i * spaceF + columnTop + textHeight / 2, titlePaint);
                canvas.drawLine( 30 , i * spaceF + columnTop, 70, i * spaceF + columnTop, pointerPaint); //右侧
            } else if (i == 15) {
                String mText = unit.equals("℃") ? "50" : "122";
                Rect rect = new Rect();
                titlePaint.getTextBounds(mText, 0, mText.length(), rect);
                int textHeight = rect.height();
                canvas.drawText(mText, 0, i * spaceF + columnTop + textHeight / 2, titlePaint);
                canvas.drawLine( 30, i * spaceF + columnTop, 70, i * spaceF + columnTop, pointerPaint); //右侧
            } else if (i == 5) {
                String mText = unit.equals("℃") ? "60" : "140";
                Rect rect = new Rect();
                titlePaint.getTextBounds(mText, 0, mText.length(), rect);
                int textHeight = rect.height();
                canvas.drawText(mText, 0, i * spaceF + columnTop + textHeight / 2, titlePaint);
                canvas.drawLine( 30, i * spaceF + columnTop, 70, i * spaceF + columnTop, pointerPaint); //右侧
            } else if (i == 0) {
                String mText = unit.equals("℃") ? "65" : "149";
                Rect rect = new Rect();
                titlePaint.getTextBounds(mText, 0, mText.length(), rect);
                int textHeight = rect.height();
                canvas.drawText(mText, 0, i * spaceF + columnTop + textHeight / 2, titlePaint);
                canvas.drawLine( 30, i * spaceF + columnTop, 70, i * spaceF + columnTop, pointerPaint); //右侧
            } else {
                canvas.drawLine( 45, i * spaceF + columnTop, 70, i * spaceF + columnTop, pointerPaint); //右侧
            }
        }

    }

    private void onDrawProgress(Canvas canvas) {
        mPaint.setColor(Color.parseColor("#ff8244"));
        mPaint.setStyle(Paint.Style.FILL);
        // Spans from the bottom margin up by columnHeight, columnWidth pixels wide around the
        // horizontal centre; at progress 0 it has zero height.
        RectF rect = new RectF(mWidth / 2 - columnWidth / 2, mHeight - columnHeight - columnBottom, mWidth / 2 + columnWidth / 2, mHeight - columnBottom);
        canvas.drawRoundRect(rect, radius, radius, mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs and always takes the size of the background bitmap.
        this.setMeasuredDimension(mWidth, mHeight);
    }

    public void setTracking(boolean tracking) {
        isTracking = tracking;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setProgress( int progress) {
        // Example with maxProgress 153 and travel 268: progress 51 gives 51 / 153 = 0.333 and an
        // 89-pixel column. postInvalidate allows this to be called off the UI thread.
        float percent = (float)progress / maxProgress;

        columnHeight = (int)(percent * totalHeight);
        postInvalidate();
        currentProgress = progress;
        mValue = progress;
        if (listener != null) {
            // fromUser is true only when this call comes from onTouchEvent.
            listener.onProgressChanged(this, progress, isFromUser);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With tracking off, returning false leaves the gesture unconsumed.
        if (!isTracking) {
            return false;
        } else {
            int action = event.getAction();
            float x = event.getX();
            float y = event.getY();
            // Raised for the whole event and lowered on every return path, so setProgress reports
            // touch-driven values as coming from the user.
            isFromUser = true;
            switch(action) {
                case MotionEvent.ACTION_DOWN:
                    log("MotionEvent.ACTION_DOWN.... x = " + x + " , y = " + y);
                    if (listener != null) {
                        listener.onStartTrackingTouch(this);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    log("MotionEvent.ACTION_UP....x = " + x + " , y = " + y);
                    // y at columnTop maps to maxProgress and y at the bottom margin maps to 0.
                    // With travel 268, top 32 and max 153, y 166 gives (268 - 134) / 268 * 153 =
                    // 76.5, truncated to 76. A release outside the margins is clamped into range.
                    int progress = (int) ((totalHeight - (y - columnTop)) / totalHeight * maxProgress);
                    progress = progress < 0 ? 0 : progress;
                    progress = progress > maxProgress ? maxProgress : progress;
                    // setProgress is skipped when the value is unchanged, but the stop callback
                    // still fires with the current value.
                    if (mValue != progress) {
                        setProgress(progress);
                    }
                    if (listener != null) {
                        listener.onStopTrackingTouch(this, currentProgress);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    log("MotionEvent.ACTION_MOVE....x = " + x + " , y = " + y);
                    progress = (int) ((totalHeight - (y - columnTop)) / totalHeight * maxProgress);
                    // The int cast truncates toward zero, so being just below the bottom already
                    // gives 0. A move more than 3 below 0 or more than 5 above maxProgress is
                    // dropped with no change, while smaller overshoots are clamped.
                    if (progress < 0){
                        if (progress < -3) {
                            isFromUser = false;
                            return true;
                        }
                        progress = 0;
                    }

                    if (progress > maxProgress){
                        if (progress > maxProgress + 5) {
                            isFromUser = false;
                            return true;
                        }
                        progress = maxProgress;
                    }

                    if (mValue != progress) {
                        setProgress(progress);
                    }
            }

            // ACTION_CANCEL and any other action reach here without changing progress or calling
            // the listener.
            isFromUser = false;
            return true;
        }
    }

    private void log(String msg) {
    }

    public void setOnTempSeekBarChangeListener(TempSeekBar.OnTempSeekBarChangeListener listener) {
        this.listener = listener;
    }
}
