/*
 * Carries one drug strategy record from a BaseResponse-based reply: drug and strategy IDs, price,
 * star count, hot level and stock, all kept as strings, plus a client-side selection flag. Each
 * string getter turns null into "" but leaves an empty string as it is, so callers that parse
 * numbers must still handle "" themselves.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean;

import cn.com.zenratix.www.doctor.ui.model.BaseResponse;

import java.io.Serializable;

public class DrugPolicyBean extends BaseResponse implements Serializable {
    private String drugId;//	药品ID	String	1
    private String price;//			商品价格，单位为分，展示时记得格式化为元	String	1
    /**
     * Public, unlike the other fields, so code can read or write it directly and skip the
     * null-to-"" mapping in getDrugStarCount.
     */
    public String drugStarCount;//			药品星级	String	1
    private String hotLevel;//			商品热销等级(1,2,3,4,5)	String	1
    private String stockNum;//			商品库存数	String	1
    private String policyId;//			药品策略ID	String	1

    //自定义字段
    private boolean isSelct = false;


    public String getDrugId() {
        return drugId == null ? "" : drugId;
    }

    public String getDrugStarCount() {
        return drugStarCount != null ? drugStarCount : "";
    }

    public String getHotLevel() {
        return hotLevel == null ? "" : hotLevel;
    }

    public String getPolicyId() {
        return policyId == null ? "" : policyId;
    }

    public String getPrice() {
        return price == null ? "" : price;
    }

    public String getStockNum() {
        return stockNum == null ? "" : stockNum;
    }

    /**
     * Reports the local selection flag, which is not part of the strategy data; it starts false
     * and changes only through setSelct.
     */
    public boolean isSelct() {
        return isSelct;
    }

    public void setDrugId(String drugId) {
        this.drugId = drugId;
    }

    public void setDrugStarCount(String drugStarCount) {
        this.drugStarCount = drugStarCount;
    }

    public void setHotLevel(String hotLevel) {
        this.hotLevel = hotLevel;
    }

    public void setPolicyId(String policyId) {
        this.policyId = policyId;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSelct(boolean selct) {
        isSelct = selct;
    }

    public void setStockNum(String stockNum) {
        this.stockNum = stockNum;
    }
}
