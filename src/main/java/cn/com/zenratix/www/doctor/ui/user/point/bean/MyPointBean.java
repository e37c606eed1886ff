/*
 * Holds one rule's name, display message and points value; the class has getters only and no
 * setters.
 */
package cn.com.zenratix.www.doctor.ui.user.point.bean;

import java.io.Serializable;

/**
 * 积分规则（INTEGRAL_RULE_LIST）：一种获取积分的方式。
 */
public class MyPointBean implements Serializable {
    private String name;
    private String showMsg;
    private int integralValue;

    public String getName() {
        return name;
    }

    public String getShowMsg() {
        return showMsg;
    }

    public int getIntegralValue() {
        return integralValue;
    }
}
