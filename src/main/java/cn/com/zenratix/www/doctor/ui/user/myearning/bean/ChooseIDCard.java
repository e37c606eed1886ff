/*
 * Holds identity card details from a server response, together with a list of image entries. Each
 * image entry pairs a type string with a URL string. Only the name, number and showChoiceMan
 * getters replace null with an empty string. The other getters return the stored value as is, so
 * callers must handle null for address, birth, nation, sex, sign data, sign office, the
 * unvaildDate field and the image list.
 */
package cn.com.zenratix.www.doctor.ui.user.myearning.bean;

import cn.com.zenratix.www.doctor.ui.model.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class ChooseIDCard extends BaseResponse implements Serializable {
    private String idCardAddress;
    private String idCardBirth;
    /**
     * Stays null until setIdCardImgs is called or the response fills it, and nothing here creates
     * an empty list in its place.
     */
    private List<IdCardImgsBean> idCardImgs;
    private String idCardName;
    private String idCardNation;
    private String idCardNo;
    private String idCardSex;
    private String idCardSignData;
    private String idCardSignOffice;
    private String idCardUnvaildDate;
    private String showChoiceMan;

    /**
     * Declared static, so an image entry can be built and serialized without an outer
     * ChooseIDCard. It implements Serializable itself because the outer class's serialization
     * would fail on a non-serializable list element.
     */
    public static class IdCardImgsBean implements Serializable {
        private String type;
        private String viewUrl;

        /**
         * May return null, like getViewUrl, because neither getter has a fallback.
         */
        public String getType() {
            return this.type;
        }

        public String getViewUrl() {
            return this.viewUrl;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setViewUrl(String viewUrl) {
            this.viewUrl = viewUrl;
        }
    }

    public String getIdCardAddress() {
        return this.idCardAddress;
    }

    public String getIdCardBirth() {
        return this.idCardBirth;
    }

    /**
     * Returns the same list reference the object holds, so changes a caller makes to it also
     * change this object.
     */
    public List<IdCardImgsBean> getIdCardImgs() {
        return this.idCardImgs;
    }

    /**
     * A null name becomes "", so string operations such as length are safe on the result.
     */
    public String getIdCardName() {
        String idCardName = this.idCardName;
        return idCardName == null ? "" : idCardName;
    }

    public String getIdCardNation() {
        return this.idCardNation;
    }

    public String getIdCardNo() {
        String idCardNo = this.idCardNo;
        return idCardNo == null ? "" : idCardNo;
    }

    public String getIdCardSex() {
        return this.idCardSex;
    }

    public String getIdCardSignData() {
        return this.idCardSignData;
    }

    public String getIdCardSignOffice() {
        return this.idCardSignOffice;
    }

    public String getIdCardUnvaildDate() {
        return this.idCardUnvaildDate;
    }

    /**
     * Falls back to "" when null, like the name and number getters.
     */
    public String getShowChoiceMan() {
        String showChoiceMan = this.showChoiceMan;
        return showChoiceMan == null ? "" : showChoiceMan;
    }

    public void setIdCardAddress(String idCardAddress) {
        this.idCardAddress = idCardAddress;
    }

    public void setIdCardBirth(String idCardBirth) {
        this.idCardBirth = idCardBirth;
    }

    /**
     * Stores the caller's list reference directly, so the caller and this object share one list.
     */
    public void setIdCardImgs(List<IdCardImgsBean> idCardImgs) {
        this.idCardImgs = idCardImgs;
    }

    public void setIdCardName(String idCardName) {
        this.idCardName = idCardName;
    }

    public void setIdCardNation(String idCardNation) {
        this.idCardNation = idCardNation;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public void setIdCardSex(String idCardSex) {
        this.idCardSex = idCardSex;
    }

    public void setIdCardSignData(String idCardSignData) {
        this.idCardSignData = idCardSignData;
    }

    public void setIdCardSignOffice(String idCardSignOffice) {
        this.idCardSignOffice = idCardSignOffice;
    }

    public void setIdCardUnvaildDate(String idCardUnvaildDate) {
        this.idCardUnvaildDate = idCardUnvaildDate;
    }

    public void setShowChoiceMan(String showChoiceMan) {
        this.showChoiceMan = showChoiceMan;
    }
}
