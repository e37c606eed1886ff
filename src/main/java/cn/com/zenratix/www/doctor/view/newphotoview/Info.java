/*
 * Snapshot of a PhotoView's placement, as filled by getInfo: mRect is the view's screen rectangle,
 * mImgRect is the drawn image's bounds in screen coordinates, and mScaleType is the scale type at
 * that moment.
 */
package cn.com.zenratix.www.doctor.view.newphotoview;

import android.graphics.RectF;
import android.widget.ImageView;

/**
 * PhotoView 当前的位置信息（用于从这里放大预览）：控件在屏幕上的区域、图片显示区域、缩放方式
 */
public class Info {
    public final RectF mRect;
    public final RectF mImgRect;
    public final ImageView.ScaleType mScaleType;

    public Info(RectF rect, RectF imgRect, ImageView.ScaleType scaleType) {
        mRect = rect;
        mImgRect = imgRect;
        mScaleType = scaleType;
    }
}
