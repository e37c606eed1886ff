/*
 * Holds the department list in a single public data field for parsing.
 */
package cn.com.zenratix.www.doctor.ui.certify.bean;

import java.util.List;

/**
 * 科室列表的原始json: {"data":[...]}
 */
public class DepartmentListData {

    public List<DepartmentBean> data;
}
