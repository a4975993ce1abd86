/*
 * Converts density-independent pixels to pixels; at density 2, 50 dp gives 100.0 px.
 */
package com.galridex.gameengine;

import android.content.Context;

public class DisplayUtil {
    // dp times the display density
    public static float dipToPx(Context context, int dip) {
        return dip * context.getResources().getDisplayMetrics().density;
    }
}
