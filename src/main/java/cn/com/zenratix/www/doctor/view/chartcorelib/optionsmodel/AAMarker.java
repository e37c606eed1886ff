/*
 * Marker settings; a null radius makes AAChartView use 3dp, and setters return this for chaining.
 */
package cn.com.zenratix.www.doctor.view.chartcorelib.optionsmodel;

/**
 * 数据点标记：半径（dp，0 不画）和形状
 */
public class AAMarker {
    public Float radius;
    public String symbol;

    public AAMarker radius(Float radius) {
        this.radius = radius;
        return this;
    }

    public AAMarker symbol(String symbol) {
        this.symbol = symbol;
        return this;
    }
}
