/*
 * Holds one node of a department tree read from a response; nodes nest through children, so one
 * root list can carry the whole tree.
 */
package cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 科室树：value为科室编号，children为下级科室，count为文章数
 */
public class DepartmentItemBean implements Serializable {
    private String name;
    private String value;
    private String count;
    /**
     * Each child has the same type as its parent, so the tree may be any depth.
     */
    private List<DepartmentItemBean> children;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getCount() {
        return count;
    }

    public List<DepartmentItemBean> getChildren() {
        return children;
    }
}
