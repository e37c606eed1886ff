/*
 * Immutable row value: the constructor sets all three fields once and they are only read
 * afterwards. ChooseAdapter passes null for the hospital on province and city rows, so callers
 * must check getHospitalBean before using it.
 */
package cn.com.zenratix.www.doctor.ui.certify.bean;

/**
 * 省/市/区/医院选择列表的一行: 显示的文字, 作为下一级 parent_id 的本级id, 医院行还带着医院
 */
public class MessageBean {

    private String message;
    private String parentId;
    private HospitalBean hospitalBean;

    public MessageBean(String message, String parentId, HospitalBean hospitalBean) {
        this.message = message;
        this.parentId = parentId;
        this.hospitalBean = hospitalBean;
    }

    public String getMessage() {
        return message;
    }

    public String getParentId() {
        return parentId;
    }

    public HospitalBean getHospitalBean() {
        return hospitalBean;
    }
}
