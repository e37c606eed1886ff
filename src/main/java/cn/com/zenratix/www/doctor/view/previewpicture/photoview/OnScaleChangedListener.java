package cn.com.zenratix.www.doctor.view.previewpicture.photoview;

/**
 * ClassName: OnScaleChangedListener.java
 * <p>
 * interface for receiving scale changes.
 **/
public interface OnScaleChangedListener {
    /**
     * invoked when scaling changes
     * <p>
     * Callback invoked when the user is 缩放 using the current scaling factor
     */
    void onScaleChange(float scaleFactor, float focusX, float focusY);

}
