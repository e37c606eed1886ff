/*
 * Holds one drug line of an order. Each getter turns a null field into an empty string, so callers
 * can concatenate or display the values without null checks.
 */
package cn.com.zenratix.www.doctor.ui.home.valueadd.model;

public class DrugBean {


  private String drugId;
  private String drugName;
  private String drugUrl;
  private String num;
  private String specification;
  private String totalPrice;

  public String getDrugId() {
    return drugId == null ? "" : drugId;
  }

  public String getDrugName() {
    return drugName == null ? "" : drugName;
  }

  public String getDrugUrl() {
    return drugUrl == null ? "" : drugUrl;
  }

  /**
   * The count is kept as text. The order adapter shows it as "x" followed by this value, so a
   * missing count shows as a bare x.
   */
  public String getNum() {
    return num == null ? "" : num;
  }

  public String getSpecification() {
    return specification == null ? "" : specification;
  }


  public String getTotalPrice() {
    return totalPrice == null ? "" : totalPrice;
  }

  public void setDrugId(String drugId) {
    this.drugId = drugId;
  }

  public void setDrugName(String drugName) {
    this.drugName = drugName;
  }

  public void setDrugUrl(String drugUrl) {
    this.drugUrl = drugUrl;
  }

  public void setNum(String num) {
    this.num = num;
  }

  public void setSpecification(String specification) {
    this.specification = specification;
  }


  public void setTotalPrice(String totalPrice) {
    this.totalPrice = totalPrice;
  }
}
