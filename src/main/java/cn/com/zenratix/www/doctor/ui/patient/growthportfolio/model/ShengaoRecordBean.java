package cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model;

import java.io.Serializable;

/**
 * 身高记录页数据：身高曲线
 */
public class ShengaoRecordBean implements Serializable {
    private HeightRecordBean heightRecord;

    public HeightRecordBean getHeightRecord() {
        return heightRecord;
    }
}
