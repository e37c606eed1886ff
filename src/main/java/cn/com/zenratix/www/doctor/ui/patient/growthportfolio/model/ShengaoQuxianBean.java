/*
 * Groups chart lines into two lists, so both the current values and the reference set can hold
 * several named ReferenceValueBean lines.
 */
package cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model;

import java.io.Serializable;
import java.util.List;

/**
 * 身高曲线：当前值与参考值
 */
public class ShengaoQuxianBean implements Serializable {
    private List<ReferenceValueBean> currentValue;
    private List<ReferenceValueBean> referenceValue;

    public List<ReferenceValueBean> getCurrentValue() {
        return currentValue;
    }

    public List<ReferenceValueBean> getReferenceValue() {
        return referenceValue;
    }
}
