/*
 * Holds one drug entry for a special listing, extending AnalyzeDrugBean with a representative
 * same-drug strategy ID, star count and price, a new-item marker, a same-specification marker and
 * a nested SameSpecification with its own star count and price. Getters replace null or empty
 * strings with fixed defaults through TextUtils.isEmpty: "0" for star counts and the new marker,
 * and "" elsewhere. Display code therefore never receives null from the string getters.
 * getSameSpecification and the ifAdd flag are returned exactly as stored.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class DrugListForSpecial extends AnalyzeDrugBean implements Serializable {
    /**
     * Client-side selection flag, false until set; it is public, so it can be changed directly as
     * well as through setIfAdd.
     */
    public boolean ifAdd = false;
    private String representDrugDetailId;//	代表药品策略ID	number
    private String sameDrugStarCount;//	代表药品策略星级	number
    private String sameDrugPrice;//	代表药品策略价格	number
    private String isNew;//	是否相同药品新品:1是新品0否新品	number
    private String hasSameSpecification;//	是否存在多个相同规格	number
    private SameSpecification sameSpecification;

    /**
     * Non-static inner class, so each instance holds a reference to its enclosing
     * DrugListForSpecial, and serializing one also writes that outer object.
     */
    public class SameSpecification implements Serializable {
        private String sameDrugStarCount;
        private String sameDrugPrice;

        public String getSameDrugPrice() {
            return TextUtils.isEmpty(sameDrugPrice) ? "" : sameDrugPrice;
        }

        public String getSameDrugStarCount() {
            // TextUtils.isEmpty covers both null and "", so a missing nested star count reads as
            // "0", while a value such as "abc" passes through unchanged.
            return TextUtils.isEmpty(sameDrugStarCount) ? "0" : sameDrugStarCount;
        }

        public void setSameDrugPrice(String sameDrugPrice) {
            this.sameDrugPrice = sameDrugPrice;
        }

        public void setSameDrugStarCount(String sameDrugStarCount) {
            this.sameDrugStarCount = sameDrugStarCount;
        }
    }

    public String getSameDrugPrice() {
        return TextUtils.isEmpty(sameDrugPrice) ? "" : sameDrugPrice;
    }

    public String getSameDrugStarCount() {
        // Same rule as the nested getter: null or "" becomes "0", so parsing it never meets null,
        // though any non-numeric text is returned as is.
        return TextUtils.isEmpty(sameDrugStarCount) ? "0" : sameDrugStarCount;
    }

    public String getIsNew() {
        return TextUtils.isEmpty(isNew) ? "0" : isNew;
    }

    public String getHasSameSpecification() {
        return TextUtils.isEmpty(hasSameSpecification) ? "" : hasSameSpecification;
    }

    public String getRepresentDrugDetailId() {
        return TextUtils.isEmpty(representDrugDetailId) ? "" : representDrugDetailId;
    }

    /**
     * May return null when no nested object was set, so callers must check it before reading its
     * price or star count.
     */
    public SameSpecification getSameSpecification() {
        return sameSpecification;
    }

    public boolean isIfAdd() {
        return ifAdd;
    }

    public void setHasSameSpecification(String hasSameSpecification) {
        this.hasSameSpecification = hasSameSpecification;
    }

    public void setIfAdd(boolean ifAdd) {
        this.ifAdd = ifAdd;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public void setRepresentDrugDetailId(String representDrugDetailId) {
        this.representDrugDetailId = representDrugDetailId;
    }

    public void setSameDrugPrice(String sameDrugPrice) {
        this.sameDrugPrice = sameDrugPrice;
    }

    public void setSameDrugStarCount(String sameDrugStarCount) {
        this.sameDrugStarCount = sameDrugStarCount;
    }

    public void setSameSpecification(SameSpecification sameSpecification) {
        this.sameSpecification = sameSpecification;
    }
}
