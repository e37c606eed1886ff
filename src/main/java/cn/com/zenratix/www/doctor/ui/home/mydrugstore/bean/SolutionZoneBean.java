package cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean;

import java.io.Serializable;

/**
 * 方案专区提示
 */
public class SolutionZoneBean implements Serializable {
    private String solutionZoneTip;

    public String getSolutionZoneTip() {
        return solutionZoneTip;
    }
}
