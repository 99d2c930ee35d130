package com.ky.savior.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Ripple of the search screen: every speed ms a new circle starts at the centre with the initial
 * radius, grows to half the view's smaller side over duration ms and fades out as it grows.
 */
public class WaveView extends View {

    private float mInitialRadius;
    private long mDuration = 2000;
    private int mSpeed = 500;
    private Interpolator mInterpolator = new LinearInterpolator();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Start times of the circles on screen. */
    private final List<Long> mCircles = new ArrayList<>();
    private long mLastCreateTime;
    private boolean mIsRunning;

    private final Runnable mCreateCircle = new Runnable() {
        @Override
        public void run() {
            if (mIsRunning) {
                newCircle();
                postDelayed(mCreateCircle, mSpeed);
            }
        }
    };

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInitialRadius(float radius) {
        mInitialRadius = radius;
    }

    /** How long one circle grows, in ms. */
    public void setDuration(long duration) {
        mDuration = duration;
    }

    /** Time between new circles, in ms. */
    public void setSpeed(int speed) {
        mSpeed = speed;
    }

    public void setStyle(Paint.Style style) {
        mPaint.setStyle(style);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
    }

    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    public void start() {
        if (!mIsRunning) {
            mIsRunning = true;
            mCreateCircle.run();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops posting new circles once the screen is gone.
        mIsRunning = false;
        removeCallbacks(mCreateCircle);
        super.onDetachedFromWindow();
    }

    private void newCircle() {
        long now = System.currentTimeMillis();
        if (now - mLastCreateTime < mSpeed) {
            return;
        }
        mCircles.add(now);
        mLastCreateTime = now;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        long now = System.currentTimeMillis();
        int alpha = mPaint.getAlpha();
        Iterator<Long> iterator = mCircles.iterator();
        while (iterator.hasNext()) {
            long elapsed = now - iterator.next();
            if (elapsed >= mDuration) {
                iterator.remove();
                continue;
            }
            float fraction = mInterpolator.getInterpolation((float) elapsed / mDuration);
            mPaint.setAlpha((int) (255 * (1 - fraction)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f,
                    mInitialRadius + (maxRadius - mInitialRadius) * fraction, mPaint);
        }
        mPaint.setAlpha(alpha);
        if (!mCircles.isEmpty()) {
            postInvalidateDelayed(10);
        }
    }
}
