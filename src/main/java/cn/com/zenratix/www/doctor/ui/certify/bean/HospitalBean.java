package cn.com.zenratix.www.doctor.ui.certify.bean;

import java.io.Serializable;

/**
 * 医院: HOSPITAL_LIST / HOSPITAL_SEARCH 的列表项, 选择后以 "value" 返回给认证页
 */
public class HospitalBean implements Serializable {

    public String hospitalId;
    public String hospitalName;

    public String getHospitalName() {
        return hospitalName;
    }
}
