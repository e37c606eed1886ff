package cn.com.zenratix.www.doctor.view.previewpicture.photoview;

import android.view.View;

/**
 * Coordinates here are view-relative, so they stay meaningful when the tap misses the drawable.
 */
public interface OnViewTapListener {

    /**
     * A callback to receive when the user taps on the photo(Drawable)  view. This will be triggered even when the user
     * taps outside of the actual Drawable area within the photo view.
     *
     * @param view - View the user tapped.
     * @param x    - X co-ordinate of the up event.
     * @param y    - Y co-ordinate of the up event.
     */
    void onViewTap(View view, float x, float y);

}
