/*
 * Does the same conversion as DisplayUtil.dipToPx; at density 3, 50 dp gives 150.0 px.
 */
package com.galridex.gameengine;

import android.content.Context;

public class ScreenUtil {
    // dp times the display density
    public static float dpToPixels(Context context, int dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
