/*
 * Serializable department record with a public id and name; both department levels use this one
 * shape.
 */
package cn.com.zenratix.www.doctor.ui.certify.bean;

import java.io.Serializable;

/**
 * 科室: DEPARTMENT_LIST 的列表项(一级和二级科室同一结构)
 */
public class DepartmentBean implements Serializable {

    public String departmentId;
    public String departmentName;
}
