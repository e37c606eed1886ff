/*
 * Holds the hospital list in a single public data field for parsing.
 */
package cn.com.zenratix.www.doctor.ui.certify.bean;

import java.util.List;

/**
 * 医院列表的原始json: {"data":[...]}
 */
public class HospitalListData {

    public List<HospitalBean> data;
}
