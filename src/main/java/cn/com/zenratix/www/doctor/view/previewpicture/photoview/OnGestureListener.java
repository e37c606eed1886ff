/*
 * Package-private callbacks for drag offsets, fling start and velocity, and scale factor with
 * focus point.
 */
package cn.com.zenratix.www.doctor.view.previewpicture.photoview;

interface OnGestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX,
                 float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);
}
