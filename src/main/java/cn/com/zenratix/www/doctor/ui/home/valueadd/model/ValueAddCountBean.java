/*
 * Carries the three order totals shown in the drug order list header; each getter returns 0.00
 * when its field is null.
 */
package cn.com.zenratix.www.doctor.ui.home.valueadd.model;

/**
 * 增值接口合计
 */
public class ValueAddCountBean {

  private String refundAmount;
  private String settledAmount;
  private String settlingAmount;

  /**
   * The order adapter prefixes these amounts with ￥, so a missing amount reads ￥0.00.
   */
  public String getRefundAmount() {
    return refundAmount == null ? "0.00" : refundAmount;
  }

  public String getSettledAmount() {
    return settledAmount == null ? "0.00" : settledAmount;
  }

  public String getSettlingAmount() {
    return settlingAmount == null ? "0.00" : settlingAmount;
  }

  public void setRefundAmount(String refundAmount) {
    this.refundAmount = refundAmount;
  }

  public void setSettledAmount(String settledAmount) {
    this.settledAmount = settledAmount;
  }

  public void setSettlingAmount(String settlingAmount) {
    this.settlingAmount = settlingAmount;
  }
}
