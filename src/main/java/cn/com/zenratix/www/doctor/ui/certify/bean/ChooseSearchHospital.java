/*
 * Holds one hospital's id and name as plain public fields.
 */
package cn.com.zenratix.www.doctor.ui.certify.bean;

/**
 * 全国医院搜索(不限地区)的结果项
 */
public class ChooseSearchHospital {

    public String hospitalId;
    public String hospitalName;
}
