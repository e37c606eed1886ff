/*
 * Holds one selectable drug row from a BaseResponse-based reply. It covers IDs, names,
 * specification, indication text and flags, price and fee, sale and follow status, star count,
 * stock, minimum purchase, labels, advert and award markers and an image URL. All numbers and
 * flags are strings, so no parsing happens here. Most getters turn null into a default ("0" for
 * stock and minimum purchase, "" elsewhere) but keep "" unchanged. getUseage and getHasUseage also
 * map "" to "", while getPolicyId and getLabels return the raw value, which can be null.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean;

import android.text.TextUtils;

import cn.com.zenratix.www.doctor.ui.model.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class LySelectBean extends BaseResponse implements Serializable {
    private String doctorFee;//医生服务费，单位（分）
    private String companyName;//厂商名称
    private String commonName;//商品通用名
    private String drugPrice;//药品价格，单位（分）
    private String productName;//商品名称
    private String specification;//药品规格
    private String useage;//适应症
    /**
     * Two copies of the indication marker under snake and camel names, filled independently;
     * getHas_useage reads the first, getHasUseage the second, and nothing keeps them in step.
     */
    private String has_useage;//是否有适应症 0表示无 1表示有
    private String hasUseage;//是否有适应症 0表示无 1表示有
    private String drugStockId;//id
    private String policyId;//策略id
    private String hotLevel;//热销等级(1,2,3,4,5)
    private String soldStatus;//销售状态(0不可销售,1可销售)
    private String attentionStatus;//关注状态(0未关注,1已关注)
    /**
     * Public, so direct access skips the null check in getDrugStarCount.
     */
    public String drugStarCount;//药品星级(最高5颗星)
    private String stockNum;//商品库存数
    private String leastPurchaseNum;//最低采购量
    /**
     * getLabels returns this same list or null, never an empty default, so callers must null-check
     * before iterating.
     */
    private List<LabelBean> labels;//标签
    private String advertisizeFlag;//广告标识(0不是广告,1是广告)需要显示广告的标识前面
    private String isExistAcademicAward ;//是否存在学术奖 0 不存在 1 存在字符串
    private String academicAwardStatue ;//学术奖类型

    public String getUseage() {
        return TextUtils.isEmpty(useage) ? "" : useage;
    }

    public String getHasUseage() {
        return TextUtils.isEmpty(hasUseage) ? "" : hasUseage;
    }

    public String getAcademicAwardStatue() {
        return academicAwardStatue != null ? academicAwardStatue : "";
    }

    public String getAdvertisizeFlag() {
        return advertisizeFlag == null ? "" : advertisizeFlag;
    }

    public String getAttentionStatus() {
        return attentionStatus == null ? "" : attentionStatus;
    }

    public String getCommonName() {
        return commonName == null ? "" : commonName;
    }

    public String getCompanyName() {
        return companyName == null ? "" : companyName;
    }

    public String getDoctorFee() {
        return doctorFee == null ? "" : doctorFee;
    }

    public String getDrugPrice() {
        return drugPrice == null ? "" : drugPrice;
    }

    public String getDrugStarCount() {
        return drugStarCount != null ? drugStarCount : "";
    }

    public String getDrugStockId() {
        return drugStockId == null ? "" : drugStockId;
    }

    public String getHas_useage() {
        return has_useage == null ? "" : has_useage;
    }

    public String getHotLevel() {
        return hotLevel == null ? "" : hotLevel;
    }

    public String getIsExistAcademicAward() {
        return isExistAcademicAward != null ? isExistAcademicAward : "";
    }

    public List<LabelBean> getLabels() {
        return labels;
    }

    public String getLeastPurchaseNum() {
        // Only null becomes "0", so a missing field parses as 0, but an empty string stays "" and
        // would make Integer.parseInt throw NumberFormatException.
        return leastPurchaseNum == null ? "0" : leastPurchaseNum;
    }

    public String getPolicyId() {
        // Returns the stored value as is, so an unset strategy ID comes back as null, unlike most
        // getters in this class.
        return policyId;
    }

    public String getProductName() {
        return productName == null ? "" : productName;
    }

    public String getSoldStatus() {
        return soldStatus == null ? "" : soldStatus;
    }

    public String getSpecification() {
        return specification == null ? "" : specification;
    }

    public String getStockNum() {
        // Same rule as getLeastPurchaseNum: null gives "0" and "" is returned unchanged.
        return stockNum == null ? "0" : stockNum;
    }

    public void setAcademicAwardStatue(String academicAwardStatue) {
        this.academicAwardStatue = academicAwardStatue;
    }

    public void setAdvertisizeFlag(String advertisizeFlag) {
        this.advertisizeFlag = advertisizeFlag;
    }

    public void setAttentionStatus(String attentionStatus) {
        this.attentionStatus = attentionStatus;
    }

    public void setCommonName(String commonName) {
        this.commonName = commonName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setDoctorFee(String doctorFee) {
        this.doctorFee = doctorFee;
    }

    public void setDrugPrice(String drugPrice) {
        this.drugPrice = drugPrice;
    }

    public void setDrugStarCount(String drugStarCount) {
        this.drugStarCount = drugStarCount;
    }

    public void setDrugStockId(String drugStockId) {
        this.drugStockId = drugStockId;
    }

    public void setHas_useage(String has_useage) {
        this.has_useage = has_useage;
    }

    public void setHotLevel(String hotLevel) {
        this.hotLevel = hotLevel;
    }

    public void setIsExistAcademicAward(String isExistAcademicAward) {
        this.isExistAcademicAward = isExistAcademicAward;
    }

    public void setLabels(List<LabelBean> labels) {
        this.labels = labels;
    }

    public void setLeastPurchaseNum(String leastPurchaseNum) {
        this.leastPurchaseNum = leastPurchaseNum;
    }

    public void setPolicyId(String policyId) {
        this.policyId = policyId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setSoldStatus(String soldStatus) {
        this.soldStatus = soldStatus;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public void setStockNum(String stockNum) {
        this.stockNum = stockNum;
    }

    public void setUseage(String useage) {
        this.useage = useage;
    }

    public void setHasUseage(String hasUseage) {
        this.hasUseage = hasUseage;
    }

    public String getDrugUrl() {
        return drugUrl == null ? "" : drugUrl;
    }

    public void setDrugUrl(String drugUrl) {
        this.drugUrl = drugUrl;
    }

    /**
     * Declared after its accessors; field position has no effect in Java, so getDrugUrl maps null
     * to "" like the other getters.
     */
    private String drugUrl;
}
