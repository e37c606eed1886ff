/*
 * Per-point label settings read when AAChartView draws a series; setters return this for chaining.
 */
package cn.com.zenratix.www.doctor.view.chartcorelib.optionsmodel;

/**
 * 数据点旁的文字：format 里的 {series.name} 换成系列名，{point.y} 换成数值
 */
public class AADataLabels {
    /**
     * Only TRUE shows the label; null or false hides it, even when the chart-wide switch is on.
     */
    public Boolean enabled;
    /**
     * Only "middle" is checked; any other value puts the label above the point.
     */
    public String verticalAlign;
    public String format;
    public AAStyle style;

    public AADataLabels enabled(Boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public AADataLabels verticalAlign(String verticalAlign) {
        this.verticalAlign = verticalAlign;
        return this;
    }

    public AADataLabels format(String format) {
        this.format = format;
        return this;
    }

    public AADataLabels style(AAStyle style) {
        this.style = style;
        return this;
    }
}
