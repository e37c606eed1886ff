/*
 * Read-only hospital and department names for one practice location; both getters may return null.
 */
package cn.com.zenratix.www.doctor.ui.model;

import java.io.Serializable;

/**
 * 医生执业网点：医院与科室
 */
public class HospitalItemBean implements Serializable {
    private String hospitalName;
    private String departmentName;

    public String getHospitalName() {
        return hospitalName;
    }

    public String getDepartmentName() {
        return departmentName;
    }
}
