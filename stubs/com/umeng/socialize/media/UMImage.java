/* Stand-in for Umeng share's com.umeng.socialize.media.UMImage: an image to share (resource, bitmap or url/data). */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    public UMImage(Context context, int resId) {
    }

    public UMImage(Context context, Bitmap bitmap) {
    }

    public UMImage(Context context, String urlOrData) {
    }
}
