/*
 * Holds one province's name and its list of CityBean entries; the picker text and getName both
 * return the same name field.
 */
package cn.com.zenratix.www.doctor.ui.user.point.bean;

import java.io.Serializable;
import java.util.List;

/**
 * assets/province.json 中的一个省：{"name":"省","city":[{"name":"市","area":["区",…]},…]}
 */
public class JsonBean implements Serializable {
    public String name;
    private List<CityBean> city;

    public String getName() {
        return name;
    }

    public List<CityBean> getCityList() {
        return city;
    }

    /**
     * 三级联动选择器第一列显示的文字。
     */
    public String getPickerViewText() {
        return name;
    }
}
