/*
 * Carries the bought and refunded totals for the service-package list header.
 */
package cn.com.zenratix.www.doctor.ui.home.valueadd.model;

/**
 * 增值接口合计
 */
public class ValueviewPackageBean {


  /**
   * boughtAmount : 0.00 refundAmount : 0.00
   */

  private String boughtAmount;
  private String refundAmount;

  /**
   * Null becomes 0.00, which the package header prints with no currency sign.
   */
  public String getBoughtAmount() {
    return boughtAmount == null ? "0.00" : boughtAmount;
  }

  public String getRefundAmount() {
    return refundAmount == null ? "0.00" : refundAmount;
  }

  public void setBoughtAmount(String boughtAmount) {
    this.boughtAmount = boughtAmount;
  }

  public void setRefundAmount(String refundAmount) {
    this.refundAmount = refundAmount;
  }
}
