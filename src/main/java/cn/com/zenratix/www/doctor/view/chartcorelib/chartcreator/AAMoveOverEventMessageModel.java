/*
 * Plain data holder that AAChartView fills and passes to its callback when the touched column
 * changes.
 */
package cn.com.zenratix.www.doctor.view.chartcorelib.chartcreator;

/**
 * 手指移到某个数据点时的信息
 */
public class AAMoveOverEventMessageModel {
    public String name;
    public Double y;
    public String category;
    public int index;
}
