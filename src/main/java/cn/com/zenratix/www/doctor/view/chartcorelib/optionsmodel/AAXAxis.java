/*
 * X-axis settings; a grid width above zero turns on vertical lines, and a crosshair enables the
 * touch line.
 */
package cn.com.zenratix.www.doctor.view.chartcorelib.optionsmodel;

/**
 * X 轴：分类文字、网格线宽、准星线
 */
public class AAXAxis {
    public String[] categories;
    public Float gridLineWidth;
    public AACrosshair crosshair;

    public AAXAxis crosshair(AACrosshair crosshair) {
        this.crosshair = crosshair;
        return this;
    }
}
