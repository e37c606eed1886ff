/*
 * Receives drag offsets, fling start points with their velocities, and scale factors with their
 * focus point.
 */
package cn.com.zenratix.www.doctor.view.photoview.gestures;

public interface OnGestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);

}
