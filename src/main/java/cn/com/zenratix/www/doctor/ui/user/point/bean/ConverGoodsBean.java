/*
 * Holds a points product's id, name, cost in points, detail pictures and selectable attributes.
 * Only AttributeBean.value can be changed after parsing, through its setter.
 */
package cn.com.zenratix.www.doctor.ui.user.point.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 积分商品详情（GET_INTEGRAL_PRODUCT_DETAIL）。attribute 为兑换时需要选择的属性（如颜色、尺码）。
 */
public class ConverGoodsBean implements Serializable {
    private int id;
    private String name;
    private int integralValue;
    private String detailPics;
    private List<AttributeBean> attribute;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIntegralValue() {
        return integralValue;
    }

    public String getDetailPics() {
        return detailPics;
    }

    public List<AttributeBean> getAttribute() {
        return attribute;
    }

    /**
     * Holds one attribute type with its allowed values, plus the value the user picked, which
     * starts out null.
     */
    public static class AttributeBean implements Serializable {
        private String attributeType;
        private List<String> attributeValue;
        /**
         * 用户选中的值，仅在本地填写。
         */
        private String value;

        public String getAttributeType() {
            return attributeType;
        }

        public List<String> getAttributeValue() {
            return attributeValue;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
