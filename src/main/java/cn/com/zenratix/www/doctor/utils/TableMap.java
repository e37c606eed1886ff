/*
 * Keeps schedule cells in insertion order and maps their 1-based positions to selection state.
 * setData selects cells by position, getSelected reports the selected positions as a comma list,
 * and clearList and setEnable act on every cell. Positions follow the order of the put calls, not
 * the key values.
 */
package cn.com.zenratix.www.doctor.utils;

import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 排期表的格子：按放入的顺序编号，第 n 个放入的格子（从 1 开始）的编号就是接口里的 sort。
 * 周一上午、下午、晚上为 1、2、3，周二为 4、5、6，依此类推到周日晚上 21。
 */
public class TableMap extends LinkedHashMap<Integer, View> {

    private List<View> views() {
        // The values are copied into a list for index access, and LinkedHashMap iterates them in
        // insertion order.
        return new ArrayList<>(values());
    }

    /**
     * 选中给定编号的格子，其余取消
     */
    public void setData(int[] sorts) {
        List<View> list = views();
        clearList();
        if (sorts == null) {
            return;
        }
        for (int sort : sorts) {
            // Positions outside 1 to size are ignored, and a null array leaves every cell cleared.
            if (sort >= 1 && sort <= list.size()) {
                list.get(sort - 1).setSelected(true);
            }
        }
    }

    /**
     * 选中格子的编号，逗号分隔（如 "3,5,7"），没有选中时为 ""
     */
    public String getSelected() {
        StringBuilder builder = new StringBuilder();
        List<View> list = views();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelected()) {
                if (builder.length() > 0) {
                    builder.append(',');
                }
                builder.append(i + 1);
            }
        }
        return builder.toString();
    }

    /**
     * 取消所有格子的选中
     */
    public void clearList() {
        for (View view : values()) {
            view.setSelected(false);
        }
    }

    public void setEnable(boolean enable) {
        for (View view : values()) {
            view.setEnabled(enable);
        }
    }
}
