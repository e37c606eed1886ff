/*
 * Holds color strings in a form Color.parseColor accepts.
 */
package cn.com.zenratix.www.doctor.view.chartcorelib.tools;

/**
 * 图表用的颜色（"#RRGGBB" 字符串）
 */
public class AAColor {
    public static final String Black = "#000000";
}
