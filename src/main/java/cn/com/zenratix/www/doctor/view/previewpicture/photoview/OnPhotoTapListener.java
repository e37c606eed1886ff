package cn.com.zenratix.www.doctor.view.previewpicture.photoview;

import android.widget.ImageView;

/**
 * Use OnViewTapListener when view coordinates are needed; this listener reports positions relative
 * to the drawable.
 */
public interface OnPhotoTapListener {

    /**
     * 回调函数，当用户点击了图片时候会调用
     * A callback to receive when the user has tapped on the photo(Drawable) multi-point.
     *
     * @param view - ImageView that the user has tapped.
     * @param x    - X co-ordinate of the touch event, relative to the Drawable dimensions.
     * @param y    - Y co-ordinate of the touch event, relative to the Drawable dimensions.
     */
    void onPhotoTap(ImageView view, float x, float y);
}
