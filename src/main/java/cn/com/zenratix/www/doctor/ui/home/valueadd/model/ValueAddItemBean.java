/*
 * Holds one drug order row: its amount, patient, order number and time, settle and refund flags,
 * and a nested DrugBean. Every String getter turns null into an empty string.
 */
package cn.com.zenratix.www.doctor.ui.home.valueadd.model;

/**
 * 增值列表子项
 */
public class ValueAddItemBean {

  private String amount;//金额
  private DrugBean drug;

  private String id;

  private String isRefund; // 1 是已退款
  private String orderNo; //订单编号
  private String orderTime;//日期

  private String patientName;//患者姓名
  private String settleStatus;// 1 已结算  2待结算

  public String getAmount() {
    return amount == null ? "" : amount;
  }

  /**
   * Unlike the String getters, this returns the field as is, so it can be null.
   */
  public DrugBean getDrug() {
    return drug;
  }

  public String getId() {
    return id == null ? "" : id;
  }

  /**
   * An empty value means no refund information, and the order adapter then hides both the flag
   * icon and the refund tag.
   */
  public String getIsRefund() {
    return isRefund == null ? "" : isRefund;
  }

  public String getOrderNo() {
    return orderNo == null ? "" : orderNo;
  }

  public String getOrderTime() {
    return orderTime == null ? "" : orderTime;
  }

  public String getPatientName() {
    return patientName == null ? "" : patientName;
  }

  /**
   * An empty result makes the order adapter clear the status text, the same as any value other
   * than 1 or 2.
   */
  public String getSettleStatus() {
    return settleStatus == null ? "" : settleStatus;
  }

  public void setAmount(String amount) {
    this.amount = amount;
  }

  public void setDrug(DrugBean drug) {
    this.drug = drug;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setIsRefund(String isRefund) {
    this.isRefund = isRefund;
  }

  public void setOrderNo(String orderNo) {
    this.orderNo = orderNo;
  }

  public void setOrderTime(String orderTime) {
    this.orderTime = orderTime;
  }

  public void setPatientName(String patientName) {
    this.patientName = patientName;
  }

  public void setSettleStatus(String settleStatus) {
    this.settleStatus = settleStatus;
  }
}
