/*
 * A data point with its own label settings; AAChartView treats a null y as a gap in the line.
 */
package cn.com.zenratix.www.doctor.view.chartcorelib.optionsmodel;

/**
 * 带自己设置（如文字）的数据点
 */
public class AADataElement {
    public Number y;
    public AADataLabels dataLabels;

    public AADataElement y(Number y) {
        this.y = y;
        return this;
    }

    public AADataElement dataLabels(AADataLabels dataLabels) {
        this.dataLabels = dataLabels;
        return this;
    }
}
