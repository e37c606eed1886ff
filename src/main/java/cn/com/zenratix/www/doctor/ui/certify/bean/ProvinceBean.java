/*
 * Serializable province record; ChooseAdapter turns its id and name into a picker row.
 */
package cn.com.zenratix.www.doctor.ui.certify.bean;

import java.io.Serializable;

/**
 * 省份: PROVINCE_LIST 的列表项
 */
public class ProvinceBean implements Serializable {

    public String provinceId;
    public String provinceName;
}
