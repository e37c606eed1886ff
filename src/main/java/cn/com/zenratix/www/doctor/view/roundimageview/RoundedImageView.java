/*
 * Subclass of the makeramen RoundedImageView that adds no behaviour of its own; all three
 * constructors pass their arguments straight through, so the corner and oval handling comes
 * entirely from that library.
 */
package cn.com.zenratix.www.doctor.view.roundimageview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆角图片（头像等）：交给 makeramen 的 RoundedImageView（属性 riv_corner_radius、riv_oval 等）
 */
public class RoundedImageView extends com.makeramen.roundedimageview.RoundedImageView {

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
