/*
 * Keeps dates and heights as parallel string lists paired by index, and the height chart reads
 * only up to the shorter one and skips blank or non-numeric heights.
 */
package cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model;

import java.io.Serializable;
import java.util.List;

/**
 * 身高记录曲线：横轴日期与对应身高（cm）
 */
public class HeightRecordBean implements Serializable {
    private List<String> dates;
    private List<String> heights;

    public List<String> getDates() {
        return dates;
    }

    public List<String> getHeights() {
        return heights;
    }
}
