/*
 * One page of prescription orders in a public list field, which nothing in this class initialises.
 */
package cn.com.zenratix.www.doctor.ui.user.drugrecord.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 用药记录分页结果（PRESCRIPTION_LIST_V2）。
 */
public class PrescriptionData implements Serializable {
    public List<Prescription> orderList;
}
