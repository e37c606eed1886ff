/*
 * Serializable holder for the first-visit tip shown in the solution zone, with a single check that
 * decides whether to show it.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 方案专区首次进入的提示：isShowTip "1"为需要提示，solutionZoneTip为提示内容
 */
public class SolutionZoneBean implements Serializable {
    private String isShowTip;
    private String solutionZoneTip;

    public String getSolutionZoneTip() {
        return solutionZoneTip;
    }

    /**
     * 需要提示且有提示内容时才弹窗
     */
    public boolean shouldShowTip() {
        // The literal-first equals keeps a null flag false, and isEmpty treats null and "" alike;
        // for example, flag "1" with tip "" gives false.
        return "1".equals(isShowTip) && !TextUtils.isEmpty(solutionZoneTip);
    }
}
