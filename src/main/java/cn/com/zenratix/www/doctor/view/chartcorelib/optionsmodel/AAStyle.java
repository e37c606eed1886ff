/*
 * Text style; the static factory sets all three fields at once, and AAChartView replaces null
 * fields with its defaults.
 */
package cn.com.zenratix.www.doctor.view.chartcorelib.optionsmodel;

/**
 * 文字样式：颜色、字号（sp）、粗细（"bold" 为粗体）
 */
public class AAStyle {
    public String color;
    public Number fontSize;
    public String fontWeight;

    public static AAStyle style(String color, Number fontSize, String fontWeight) {
        AAStyle style = new AAStyle();
        style.color = color;
        style.fontSize = fontSize;
        style.fontWeight = fontWeight;
        return style;
    }
}
