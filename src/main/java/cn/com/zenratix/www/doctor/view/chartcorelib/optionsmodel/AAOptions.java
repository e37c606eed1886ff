/*
 * Chart settings that AAChartView reads while drawing and handling touches. legendEnabled starts
 * true and xAxis starts as an empty AAXAxis, so a new instance shows a legend and AAChartView's
 * xAxis reads work without setup.
 */
package cn.com.zenratix.www.doctor.view.chartcorelib.optionsmodel;

import cn.com.zenratix.www.doctor.view.chartcorelib.chartcreator.AASeriesElement;

/**
 * AAChartView 画图用的完整设置（由 AAChartModel.aa_toAAOptions 生成）
 */
public class AAOptions {
    public String chartType;
    public String backgroundColor;
    public String subtitle;
    public AAStyle subtitleStyle;
    public String subtitleAlign;
    public String yAxisTitle;
    public Float yAxisGridLineWidth;
    public boolean dataLabelsEnabled;
    public boolean legendEnabled = true;
    public Object[] colors;
    public AASeriesElement[] series;
    public AAXAxis xAxis = new AAXAxis();
}
