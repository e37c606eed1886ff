/*
 * Holds one city's name and the names of its districts; name can be read directly or through
 * getName.
 */
package cn.com.zenratix.www.doctor.ui.user.point.bean;

import java.io.Serializable;
import java.util.List;

/**
 * province.json 中的一个市及其区县。
 */
public class CityBean implements Serializable {
    public String name;
    private List<String> area;

    public String getName() {
        return name;
    }

    public List<String> getArea() {
        return area;
    }
}
