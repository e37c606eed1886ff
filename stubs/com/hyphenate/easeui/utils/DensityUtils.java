// Stand-in for the chat UI kit's com.hyphenate.easeui.utils.DensityUtils (not served).
package com.hyphenate.easeui.utils;

import android.content.Context;

public class DensityUtils {
    /** Pixels to density-independent pixels, rounded. */
    public static int px2dp(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }
}
