/*
 * Eight linear gradient directions: four edges and four corners.
 */
package cn.com.zenratix.www.doctor.view.chartcorelib.tools;

public enum AALinearGradientDirection {
    ToTop,
    ToBottom,
    ToLeft,
    ToRight,
    ToTopLeft,
    ToTopRight,
    ToBottomLeft,
    ToBottomRight
}
