/*
 * Forces a view to draw in software; below Honeycomb, where setLayerType doesn't exist, it does
 * nothing.
 */
package com.yx.circle;

import android.os.Build;
import android.view.View;

public class LayerType {

    public static void disableHardwareAcceleration(final View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }
}
