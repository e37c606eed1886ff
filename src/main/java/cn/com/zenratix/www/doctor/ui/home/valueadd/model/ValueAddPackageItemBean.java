/*
 * Holds one service-package order row: title, id, time, refund flag, order number, patient name
 * and amount. Each getter returns an empty string in place of null, so the package adapter can
 * prefix text such as the order number label without null checks.
 */
package cn.com.zenratix.www.doctor.ui.home.valueadd.model;

/**
 * 增值列表子项
 */
public class ValueAddPackageItemBean {

  private String serverPackTitle;
  private String serverPackId;
  private String serverPackTime;
  private String isRefund; // 1 是已退款
  private String orderNo; //订单编号
  private String patientName;//患者姓名
  private String serverPackAmount;//金额

  public String getServerPackTitle() {
    return serverPackTitle == null ? "" : serverPackTitle;
  }

  public String getServerPackId() {
    return serverPackId == null ? "" : serverPackId;
  }

  public String getServerPackTime() {
    return serverPackTime == null ? "" : serverPackTime;
  }
  /**
   * The package adapter treats this empty default the same as any value other than 1, and hides
   * the refund tag.
   */
  public String getIsRefund() {
    return isRefund == null ? "" : isRefund;
  }

  public String getOrderNo() {
    return orderNo == null ? "" : orderNo;
  }

  public String getPatientName() {
    return patientName == null ? "" : patientName;
  }

  /**
   * When this is empty, the package row shows only the ￥ sign.
   */
  public String getServerPackAmount() {
    return serverPackAmount == null ? "" : serverPackAmount;
  }

  public void setServerPackTitle(String serverPackTitle) {
    this.serverPackTitle = serverPackTitle;
  }

  public void setServerPackId(String serverPackId) {
    this.serverPackId = serverPackId;
  }

  public void setServerPackTime(String serverPackTime) {
    this.serverPackTime = serverPackTime;
  }

  public void setIsRefund(String isRefund) {
    this.isRefund = isRefund;
  }

  public void setOrderNo(String orderNo) {
    this.orderNo = orderNo;
  }

  public void setPatientName(String patientName) {
    this.patientName = patientName;
  }

  public void setServerPackAmount(String serverPackAmount) {
    this.serverPackAmount = serverPackAmount;
  }

}
