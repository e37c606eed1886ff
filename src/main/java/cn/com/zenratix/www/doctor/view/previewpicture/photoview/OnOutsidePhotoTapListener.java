package cn.com.zenratix.www.doctor.view.previewpicture.photoview;

import android.widget.ImageView;

/**
 * Counterpart to OnPhotoTapListener, for taps on the view that miss the drawable.
 */
public interface OnOutsidePhotoTapListener {

    /**
     * A callback to receive when the user has tapped outside the photo(Drawable) multi-point.
     *
     * @param imageView - ImageView that the user has tapped.
     */
    void onOutsidePhotoTap(ImageView imageView);
}
