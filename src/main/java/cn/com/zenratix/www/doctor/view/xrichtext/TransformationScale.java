/*
 * Glide target that shows the loaded bitmap and sets the ImageView's height so the picture keeps
 * its aspect ratio across the available width.
 */
package cn.com.zenratix.www.doctor.view.xrichtext;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;

/**
 * Glide 目标：图片铺满 ImageView 的宽度，高度按图片比例
 */
public class TransformationScale extends ImageViewTarget<Bitmap> {
    private final ImageView target;

    public TransformationScale(ImageView target) {
        super(target);
        this.target = target;
    }

    @Override
    protected void setResource(Bitmap resource) {
        if (resource == null) {
            return;
        }
        target.setImageBitmap(resource);
        int width = target.getWidth();
        // Before layout the view's width is 0, so the parent's width minus its horizontal padding
        // is used instead.
        if (width <= 0 && target.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) target.getParent();
            width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        }
        // With no width known, the existing height is kept.
        if (width > 0 && resource.getWidth() > 0) {
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            // A 800x600 bitmap at width 1080 gives round(1080*600/800) = 810 px.
            lp.height = Math.round((float) width * resource.getHeight() / resource.getWidth());
            target.setLayoutParams(lp);
        }
    }
}
