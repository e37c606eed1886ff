/*
 * One count read by the bind flow; as a primitive int it reads 0 when unset.
 */
package cn.com.zenratix.www.doctor.ui.home.invitepatient.bean;

import java.io.Serializable;

/**
 * 上架（代表品绑定、重复检查）的结果：drugNum为本次上架的药品种数
 */
public class GroundingDrugBean implements Serializable {
    private int drugNum;

    public int getDrugNum() {
        return drugNum;
    }
}
