package cn.com.zenratix.www.doctor.ui.patient.bean;

/**
 * 查询状态（searchStatus 的返回）
 */
public class StatusBean {
}
