/*
 * Holds one series for AAChartView. Each setter assigns one field and returns this, so calls can
 * be chained.
 */
package cn.com.zenratix.www.doctor.view.chartcorelib.chartcreator;

import cn.com.zenratix.www.doctor.view.chartcorelib.optionsmodel.AAMarker;

/**
 * 一条数据线：名字、点标记、线宽（dp）和数据（Number、AADataElement 或 null 表示断开）
 */
public class AASeriesElement {
    public String name;
    public AAMarker marker;
    public Number lineWidth;
    /**
     * Entry i is drawn in column i; null, or a non-numeric entry, breaks the line.
     */
    public Object[] data;

    public AASeriesElement name(String name) {
        this.name = name;
        return this;
    }

    public AASeriesElement marker(AAMarker marker) {
        this.marker = marker;
        return this;
    }

    public AASeriesElement lineWidth(Number lineWidth) {
        this.lineWidth = lineWidth;
        return this;
    }

    public AASeriesElement data(Object[] data) {
        this.data = data;
        return this;
    }
}
