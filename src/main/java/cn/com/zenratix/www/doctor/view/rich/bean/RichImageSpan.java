/*
 * ImageSpan that draws the given bitmap and also keeps the Uri made from the image tag, so whoever
 * reads the span can get the tag back through getUri.
 */
package cn.com.zenratix.www.doctor.view.rich.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.style.ImageSpan;

/**
 * 编辑框里的图片：显示位图，记着图片标签（&lt;pushImg&gt;路径&lt;/pushImg&gt;）
 */
public class RichImageSpan extends ImageSpan {
    private final Uri mUri;

    public RichImageSpan(Context context, Bitmap bitmap, Uri uri) {
        super(context, bitmap);
        mUri = uri;
    }

    public Uri getUri() {
        return mUri;
    }
}
