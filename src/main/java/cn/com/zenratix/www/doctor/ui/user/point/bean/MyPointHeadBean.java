/*
 * Holds a product's id, name, points cost, icon and attributeType. Nothing in the class writes
 * these fields, since it has no setters or constructor.
 */
package cn.com.zenratix.www.doctor.ui.user.point.bean;

import java.io.Serializable;

/**
 * 可兑换的积分商品（GET_INTEGRAL_PRODUCT_LIST）。attributeType "0" 为手机号充值类，其余为实物。
 */
public class MyPointHeadBean implements Serializable {
    private int id;
    private String name;
    private int integralValue;
    private String icon;
    private String attributeType;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIntegralValue() {
        return integralValue;
    }

    public String getIcon() {
        return icon;
    }

    public String getAttributeType() {
        return attributeType;
    }
}
