/*
 * Turns the platform seek bar upright. It swaps width and height when measuring and laying out,
 * and rotates the canvas before the base class draws. The rotation setting, 90 or 270 from the
 * layout attribute, decides both the drawing transform and how a touch's y position becomes
 * progress, so the two must stay in step. Touches are handled here rather than in the base class:
 * each move or release turns y into progress, stores it through calProgress, lays the bar out
 * again through onSizeChanged, and tells the listener held in this class.
 */
package com.ky.savior.tools;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.ky.savior.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class VerticalSeekBar extends AppCompatSeekBar {

    private static final String TAG = "VerticalSeekBar";

    /**
     * Kept here rather than passed to the base class, so the start, change and stop callbacks come
     * only from onTouchEvent.
     */
    protected SeekBar.OnSeekBarChangeListener changeListener;
    public static final int ROTATION_ANGLE_CW_90 = 90;
    public static final int ROTATION_ANGLE_CW_270 = 270;
    /**
     * Starts at 90; only a valid attribute value replaces it.
     */
    private int mRotationAngle = ROTATION_ANGLE_CW_90;

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs, defStyle, 0);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs, 0, 0);
    }

    public VerticalSeekBar(Context context) {
        super(context);
        initialize(context, null, 0, 0);
    }

    /**
     * defStyleRes is 0 from every constructor. The attribute defaults to 0, which fails the check,
     * so a missing or unsupported value such as 180 keeps the 90 default.
     */
    private void initialize(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VerticalSeekBar, defStyle, defStyleRes);
            int rotationAngle = typedArray.getInteger(R.styleable.VerticalSeekBar_seekBarRotation, 0);
            if (isValidRotationAngle(rotationAngle)) {
                mRotationAngle = rotationAngle;
            }
            typedArray.recycle();
        }
    }

    private static boolean isValidRotationAngle(int rotationAngle) {
        return rotationAngle == ROTATION_ANGLE_CW_90 || rotationAngle == ROTATION_ANGLE_CW_270;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Hands height over as width and width as height, so the base class lays out track and
        // thumb for the rotated shape.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures the base bar with the specs swapped, then swaps the result, so a bar that would
        // be 300 wide and 40 tall is reported as 40 wide and 300 tall.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas c) {
        // With 270 the bar's drawing runs from top to bottom, so progress grows downward; with 90
        // it runs from bottom to top. Each translate brings the rotated drawing back inside the
        // view bounds, and the touch formulas below assume these same directions.
        if (mRotationAngle == ROTATION_ANGLE_CW_270) {
            c.rotate(90);
            c.translate(0, -getWidth());
        } else if (mRotationAngle == ROTATION_ANGLE_CW_90) {
            c.rotate(270);
            c.translate(-getHeight(), 0);
        }

        super.onDraw(c);
    }

    @Override
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener l) {
        this.changeListener = l;
    }

    @Override
    public void setProgress(int progress) {
        super.setProgress(progress);
        // Runs onSizeChanged again so the base class lays the bar out with the swapped size once
        // the value has changed.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false and leaves the touch unconsumed.
        if (!isEnabled()) {
            return false;
        }
        int progress = 0;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // don't call setPressed()
                if (null != changeListener) {
                    changeListener.onStartTrackingTouch(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                setPressed(true);
                if (getThumb() != null) {
                    invalidate(getThumb().getBounds());
                }
                // Example with max 100 and height 400. For 90, y 0 gives 100 - (int)0.5 = 100, y
                // 100 gives 100 - (int)(25.125 + 0.5) = 75, and y 400 gives 100 - 101 = -1,
                // floored to 0. For 270, y 100 gives (int)25.0 = 25.
                if (mRotationAngle == ROTATION_ANGLE_CW_270) {
                    progress = (int) (getMax() * event.getY() / getHeight());
                } else if (mRotationAngle == ROTATION_ANGLE_CW_90) {
                    int pro = getMax()
                            - (int) (event.getY() * (getMax() * 2 + 1) / (getHeight() * 2) + 0.5);
                    Log.d(TAG, "set progress " + pro
                            + " max " + getMax()
                            + " getY " + event.getY()
                            + " getHeight " + getHeight()
                    );
                    progress = pro > 0 ? pro : 0;
                }
                // A finger above or below the bar still gives a value within 0..max.
                progress = Math.max(0, Math.min(progress, getMax()));
                // The listener hears the clamped value computed here before calProgress stores it.
                if (null != changeListener) {
                    changeListener.onProgressChanged(this, progress, true);
                }
                calProgress(event);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                setPressed(false);
                if (getThumb() != null) {
                    invalidate(getThumb().getBounds());
                }
                // Up and cancel also commit the progress at the release point, so a tap without a
                // drag moves the bar too; the listener hears of the stored value, then of the stop.
                calProgress(event);
                if (null != changeListener) {
                    changeListener.onProgressChanged(this, getProgress(), true);
                    changeListener.onStopTrackingTouch(this);
                }
                break;
        }
        // Every action is consumed while the bar is enabled, so the later moves and the release of
        // the gesture keep arriving.
        return true;
    }

    private void reflectSetProgress(int progress) {
        Method method = null;
        try {
            // Reflective call into ProgressBar's declared setProgressInternal with (progress,
            // true, false). Where the platform lacks or blocks it, the public setter stores the
            // progress instead.
            method = ProgressBar.class.getDeclaredMethod("setProgressInternal", int.class, boolean.class, boolean.class);
            method.setAccessible(true);
            method.invoke(this,progress,true,false);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            super.setProgress(progress);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            super.setProgress(progress);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same y-to-progress mapping as the move case, so the stored value follows the finger
     * the way the listener was told. Then it runs onSizeChanged so the base class lays the bar out
     * for the new value.
     */
    private void calProgress(MotionEvent event){
        if (mRotationAngle == ROTATION_ANGLE_CW_270) {
            int progress = (int) (getMax() * event.getY() / getHeight());
            reflectSetProgress(progress);
        } else if (mRotationAngle == ROTATION_ANGLE_CW_90) {
            int pro = getMax()
                    - (int) (event.getY() * (getMax() * 2 + 1) / (getHeight() * 2) + 0.5);
            Log.d(TAG, "set progress " + pro
                    + " max " + getMax()
                    + " getY " + event.getY()
                    + " getHeight " + getHeight()
            );
            reflectSetProgress(pro > 0 ? pro : 0);
        }
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }
}
