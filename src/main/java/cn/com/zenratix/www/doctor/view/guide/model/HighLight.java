/*
 * Describes a highlight: it computes a RectF from a target View and exposes its options, one of
 * four shapes, a corner round value and a radius.
 */
package cn.com.zenratix.www.doctor.view.guide.model;

import android.graphics.RectF;
import android.view.View;

public interface HighLight {

    RectF getRectF(View targetView);

    HighlightOptions getOptions();

    enum Shape {

        CIRCLE,

        RECTANGLE,

        OVAL,

        ROUND_RECTANGLE
    }

    /**
     * 矩形圆角
     * @return
     */
    int getRound();

    /**
     * 自定义处理高亮
     * @return
     */
    Shape getShape();

    /**
     * 弧形高亮半径
     * @return
     */
    float getRadius();

}
