/*
 * Carries one drug's data as a serializable value with plain setters and no other logic. The six
 * text getters replace a null or empty field with an empty string, so they can go straight into a
 * text view. The id, the policy id and the label list are returned as stored, so they are null
 * until set. This class is also the element type of the drug list held by MyRecipelItemBean.
 */
package cn.com.zenratix.www.doctor.ui.user.recipel.bean;

import android.text.TextUtils;

import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.LabelBean;

import java.io.Serializable;
import java.util.List;

public class DrugBean implements Serializable {

    private String count;
    private String drawbackStatue;
    private String drugId;
    private String drugName;
    private String drugUrl;
    /**
     * setLabels stores the caller's list reference and getLabels returns that same reference, so
     * changes made through either one show up in the other.
     */
    private List<LabelBean> labels;
    private String policyId;
    private String price;
    private String specification;

    public String getDrugName() {
        return TextUtils.isEmpty(drugName) ? "" : drugName;
    }

    public String getDrugUrl() {
        return TextUtils.isEmpty(drugUrl) ? "" : drugUrl;
    }

    public String getSpecification() {
        return TextUtils.isEmpty(specification) ? "" : specification;
    }

    /**
     * Price and count are kept as text, and an unset value gives "" rather than a zero, unlike the
     * totals in MyRecipelBean; a caller that parses them must handle the empty case.
     */
    public String getPrice() {
        return TextUtils.isEmpty(price) ? "" : price;
    }

    public String getCount() {
        return TextUtils.isEmpty(count) ? "" : count;
    }

    public String getDrawbackStatue() {
        return TextUtils.isEmpty(drawbackStatue) ? "" : drawbackStatue;
    }

    /**
     * Unlike the text getters above, this returns the raw field, so it is null when no id was set.
     */
    public String getDrugId() {
        return drugId;
    }

    public List<LabelBean> getLabels() {
        return labels;
    }

    public String getPolicyId() {
        return policyId;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setDrawbackStatue(String drawbackStatue) {
        this.drawbackStatue = drawbackStatue;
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

    public void setLabels(List<LabelBean> labels) {
        this.labels = labels;
    }

    public void setPolicyId(String policyId) {
        this.policyId = policyId;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }
}
