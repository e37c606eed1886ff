package cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model;

import java.io.Serializable;

/**
 * 身高记录：曲线数据与评估网页地址
 */
public class ShengaoRecordBean implements Serializable {
    private String clickUrl;
    private HeightRecordBean heightRecord;

    public String getClickUrl() {
        return clickUrl;
    }

    public HeightRecordBean getHeightRecord() {
        return heightRecord;
    }
}
