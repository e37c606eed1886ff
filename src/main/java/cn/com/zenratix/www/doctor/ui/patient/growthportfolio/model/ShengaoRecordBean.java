/*
 * Bundles one page's data: heightRecord is the HeightRecordBean that
 * HeadView4ShengaoRecord.showQuxian draws, and it sits beside a list of HeightEvaluationsBean
 * entries.
 */
package cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model;

import java.io.Serializable;
import java.util.List;

/**
 * 身高记录页数据：身高曲线与身高评估记录
 */
public class ShengaoRecordBean implements Serializable {
    private HeightRecordBean heightRecord;
    private List<HeightEvaluationsBean> heightEvaluations;

    public HeightRecordBean getHeightRecord() {
        return heightRecord;
    }

    public List<HeightEvaluationsBean> getHeightEvaluations() {
        return heightEvaluations;
    }
}
