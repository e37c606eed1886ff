/*
 * Stores a saved schedule as three strings and parses the comma-separated slot list into integers
 * on demand.
 */
package cn.com.zenratix.www.doctor.ui.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存的约诊排期：选中的时段（逗号分隔的 sort）、每个时段的人数与价格
 */
public class SaveInfo {
    public String appointment;
    public String setCount;
    public String setPrice;

    public SaveInfo(String appointment, String setCount, String setPrice) {
        this.appointment = appointment;
        this.setCount = setCount;
        this.setPrice = setPrice;
    }

    public String getSetCount() {
        return setCount;
    }

    /**
     * 选中的时段编号；空串或非数字的项跳过
     */
    public int[] getDays() {
        // Example: "1, 3,x,,5" splits into "1", " 3", "x", "" and "5"; trimming and parsing keeps
        // 1, 3 and 5, while "x", the empty item and any value too large for int throw and are
        // skipped.
        List<Integer> days = new ArrayList<>();
        if (!TextUtils.isEmpty(appointment)) {
            for (String s : appointment.split(",")) {
                try {
                    days.add(Integer.parseInt(s.trim()));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        int[] result = new int[days.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = days.get(i);
        }
        return result;
    }
}
