/*
 * Converts density-independent pixels to physical pixels using the display density, rounding to
 * the nearest integer.
 */
package com.android.ui.widget.view.scrollable;

import android.content.Context;
import android.content.res.Resources;

/**
 * Dip conversion utils
 */
class DipUtils {
    private DipUtils() {
        // Prevents instantiation
    }

    static int dipToPx(Context context, int dip) {
        final Resources r = context.getResources();
        final float scale = r.getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds: 10 dip at density 1.5 gives 15.5, so 15.
        return (int) (dip * scale + 0.5f);
    }
}
