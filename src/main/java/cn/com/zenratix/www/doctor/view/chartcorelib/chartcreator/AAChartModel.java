/*
 * Collects chart settings through chainable setters, each returning this, and copies them into a
 * new AAOptions in aa_toAAOptions. The defaults give a white line chart with a left-aligned
 * subtitle, the legend shown, a five-colour palette and no series.
 */
package cn.com.zenratix.www.doctor.view.chartcorelib.chartcreator;

import cn.com.zenratix.www.doctor.view.chartcorelib.optionsmodel.AAOptions;
import cn.com.zenratix.www.doctor.view.chartcorelib.optionsmodel.AAStyle;

/**
 * 图表的简单描述，aa_toAAOptions 转成 AAChartView 画图的设置
 */
public class AAChartModel {
    private String chartType = "line";
    private String backgroundColor = "#ffffff";
    private String subtitle;
    private AAStyle subtitleStyle;
    private String subtitleAlign = "left";
    private String[] categories;
    private String yAxisTitle;
    private boolean dataLabelsEnabled;
    /**
     * Nullable: null means no width was given, and it is passed on as null.
     */
    private Float yAxisGridLineWidth;
    private Float xAxisGridLineWidth;
    private boolean legendEnabled = true;
    /**
     * This palette is passed to options.colors unless colorsTheme replaces it.
     */
    private Object[] colorsTheme = new Object[]{"#7C62F3", "#E89C83", "#EACD8A", "#7ECCA5", "#9EC4F6"};
    private AASeriesElement[] series = new AASeriesElement[0];

    public AAChartModel chartType(String chartType) {
        this.chartType = chartType;
        return this;
    }

    public AAChartModel backgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public AAChartModel subtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public AAChartModel subtitleStyle(AAStyle subtitleStyle) {
        this.subtitleStyle = subtitleStyle;
        return this;
    }

    public AAChartModel subtitleAlign(String subtitleAlign) {
        this.subtitleAlign = subtitleAlign;
        return this;
    }

    /**
     * 堆叠方式（"" 不堆叠；本图只画不堆叠的线）
     */
    public AAChartModel stacking(String stacking) {
        return this;
    }

    public AAChartModel categories(String[] categories) {
        this.categories = categories;
        return this;
    }

    public AAChartModel yAxisTitle(String yAxisTitle) {
        this.yAxisTitle = yAxisTitle;
        return this;
    }

    public AAChartModel dataLabelsEnabled(Boolean enabled) {
        // A null argument counts as false here.
        this.dataLabelsEnabled = enabled != null && enabled;
        return this;
    }

    public AAChartModel yAxisGridLineWidth(Float width) {
        this.yAxisGridLineWidth = width;
        return this;
    }

    public AAChartModel xAxisGridLineWidth(Float width) {
        this.xAxisGridLineWidth = width;
        return this;
    }

    /**
     * 动画方式（本图直接画出，不做动画）
     */
    public AAChartModel animationType(String animationType) {
        return this;
    }

    public AAChartModel legendEnabled(Boolean enabled) {
        // Unlike dataLabelsEnabled, a null argument here keeps the legend on.
        this.legendEnabled = enabled == null || enabled;
        return this;
    }

    public AAChartModel colorsTheme(Object[] colorsTheme) {
        this.colorsTheme = colorsTheme;
        return this;
    }

    public AAChartModel series(Object[] series) {
        // A null array gives an empty series. Each element is cast, so anything that is not an
        // AASeriesElement throws ClassCastException here rather than during drawing.
        AASeriesElement[] elements = new AASeriesElement[series == null ? 0 : series.length];
        for (int i = 0; i < elements.length; i++) {
            elements[i] = (AASeriesElement) series[i];
        }
        this.series = elements;
        return this;
    }

    /**
     * Builds a fresh AAOptions on every call but hands over the arrays and the style by reference.
     * Changing those objects later also changes results returned earlier.
     */
    public AAOptions aa_toAAOptions() {
        AAOptions options = new AAOptions();
        options.chartType = chartType;
        options.backgroundColor = backgroundColor;
        options.subtitle = subtitle;
        options.subtitleStyle = subtitleStyle;
        options.subtitleAlign = subtitleAlign;
        options.yAxisTitle = yAxisTitle;
        options.yAxisGridLineWidth = yAxisGridLineWidth;
        options.dataLabelsEnabled = dataLabelsEnabled;
        options.legendEnabled = legendEnabled;
        options.colors = colorsTheme;
        options.series = series;
        // The categories and the x-axis grid width go onto options.xAxis, not onto top-level
        // fields.
        options.xAxis.categories = categories;
        options.xAxis.gridLineWidth = xAxisGridLineWidth;
        return options;
    }
}
