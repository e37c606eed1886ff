/*
 * Settings for the vertical line AAChartView draws at the touched column; setters return this for
 * chaining.
 */
package cn.com.zenratix.www.doctor.view.chartcorelib.optionsmodel;

/**
 * 手指所在位置的竖向准星线
 */
public class AACrosshair {
    public String color;
    public Float width;
    /**
     * Null or "Solid" (in any case) draws a solid line; any other value draws a dashed line.
     */
    public String dashStyle;

    public AACrosshair color(String color) {
        this.color = color;
        return this;
    }

    public AACrosshair width(Float width) {
        this.width = width;
        return this;
    }

    public AACrosshair dashStyle(String dashStyle) {
        this.dashStyle = dashStyle;
        return this;
    }
}
