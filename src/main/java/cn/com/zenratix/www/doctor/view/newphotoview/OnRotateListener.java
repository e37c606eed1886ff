/*
 * Callback that receives a rotation angle in degrees plus a focus point.
 */
package cn.com.zenratix.www.doctor.view.newphotoview;

interface OnRotateListener {


    void onRotate(float degrees, float focusX, float focusY);
}
