package com.ky.savior.tools;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

/**
 * Notch (display cutout) detection.
 */
public class judgeNotchUtils {

    /**
     * True when the window reports a display cutout (Android 9 and above). Before the window is
     * attached it has no insets, which counts as no notch.
     */
    public static boolean hasNotchScreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            return insets != null && insets.getDisplayCutout() != null;
        }
        return false;
    }
}
