/*
 * Callback receiving a drag's horizontal and vertical offsets, dx and dy.
 */
package cn.com.zenratix.www.doctor.view.previewpicture.photoview;

public interface OnViewDragListener {

    void onDrag(float dx, float dy);

}
