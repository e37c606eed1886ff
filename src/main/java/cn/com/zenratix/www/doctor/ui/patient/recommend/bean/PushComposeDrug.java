/*
 * Holds one automatic drug recommendation pushed for a case: link strings for a card, medicine,
 * order info and prescription detail, a message id and source, a push record id and type, a remark
 * and a list of MedicineDataBean entries. These fields sit on top of BaseResponse and are handled
 * only through getters and setters. Null handling is uneven: getCardType, getPushRecordId and
 * getRemark turn null into an empty string, while the other outer getters return null when a field
 * was never set. Each MedicineDataBean entry describes one drug with its drugstore, stock and
 * usage details, with the same mix of null-safe and raw getters.
 */
package cn.com.zenratix.www.doctor.ui.patient.recommend.bean;

import cn.com.zenratix.www.doctor.ui.model.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 *  医生对病例 的 自动推荐 的  数据bean
 */
public class PushComposeDrug extends BaseResponse implements Serializable {

    /**
     * cardUrl : 卡路径
     * pushRecordId : 推荐订单id
     */

    private String cardType;
    private String cardUrl;
    private String medicineImg;
    private String medicineNam;
    private String medicineTit;
    private String medicineUrl;
    private String msgId;
    private String msgSource;
    private String orderInfoUrl;
    private String preDetailUrl;
    private String preName;
    private String pushRecordId;
    private String pushType;
    private String remark;
    /**
     * Null when never set; the getter returns it without a copy, so callers iterating it need
     * their own null check.
     */
    private List<MedicineDataBean> medicineData;

    public String getCardType() {
        // An absent card type becomes "", so string comparisons on the result do not throw; an
        // explicit "" reads the same.
        if (cardType == null) {
            return "";
        }
        return cardType;
    }

    /**
     * Raw getter: returns null when cardUrl was never set, as do the other link and message
     * getters below.
     */
    public String getCardUrl() {
        return cardUrl;
    }

    public List<MedicineDataBean> getMedicineData() {
        return medicineData;
    }

    public String getMedicineImg() {
        return medicineImg;
    }

    public String getMedicineNam() {
        return medicineNam;
    }

    public String getMedicineTit() {
        return medicineTit;
    }

    public String getMedicineUrl() {
        return medicineUrl;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getMsgSource() {
        return msgSource;
    }

    public String getOrderInfoUrl() {
        return orderInfoUrl;
    }

    public String getPreDetailUrl() {
        return preDetailUrl;
    }

    public String getPreName() {
        return preName;
    }

    public String getPushRecordId() {
        // A missing record id reads as "" rather than null, so callers can pass it on as text
        // without a null check.
        if (pushRecordId == null) {
            return "";
        }
        return pushRecordId;
    }

    public String getPushType() {
        return pushType;
    }

    public String getRemark() {
        if (remark == null) {
            return "";
        }
        return remark;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setCardUrl(String cardUrl) {
        this.cardUrl = cardUrl;
    }

    /**
     * Stores the given list reference; later changes to that list show through getMedicineData.
     */
    public void setMedicineData(List<MedicineDataBean> medicineData) {
        this.medicineData = medicineData;
    }

    public void setMedicineImg(String medicineImg) {
        this.medicineImg = medicineImg;
    }

    public void setMedicineNam(String medicineNam) {
        this.medicineNam = medicineNam;
    }

    public void setMedicineTit(String medicineTit) {
        this.medicineTit = medicineTit;
    }

    public void setMedicineUrl(String medicineUrl) {
        this.medicineUrl = medicineUrl;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setMsgSource(String msgSource) {
        this.msgSource = msgSource;
    }

    public void setOrderInfoUrl(String orderInfoUrl) {
        this.orderInfoUrl = orderInfoUrl;
    }

    public void setPreDetailUrl(String preDetailUrl) {
        this.preDetailUrl = preDetailUrl;
    }

    public void setPreName(String preName) {
        this.preName = preName;
    }

    public void setPushRecordId(String pushRecordId) {
        this.pushRecordId = pushRecordId;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Per-drug entry; every field is a String, so numeric-looking values such as drugNum,
     * drug_price, stock_num and recommandCount need parsing by the caller.
     */
    public static class MedicineDataBean implements Serializable {

        /**
         * commonName and common_name are two separate fields, as are productName and product_name;
         * nothing copies one into the other, so each holds only what its own setter stored.
         */
        private String commonName;
        private String common_name;
        private String common_status;
        private String companyName;
        private String drugNum;
        private String drug_price;
        private String drug_url;
        private String drugstock_id;
        private String drugstock_name;
        private String drugstore_id;
        private String drugstore_name;
        private String efficacy;
        private String hot_level;
        private String productName;
        private String product_name;
        private String recommandCount;
        private String soldstatus;
        private String specification;
        private String stock_num;
        private String takingMethod;
        private String useage;

        public String getCommonName() {
            if (commonName == null) {
                return "";
            }
            return commonName;
        }

        /**
         * Returns "" for null, matching getCommonName, though the two fields may hold different
         * values.
         */
        public String getCommon_name() {

            if (common_name == null) {
                return "";
            }

            return common_name;
        }

        /**
         * Returns null when unset; there is no empty-string fallback here.
         */
        public String getCommon_status() {
            return common_status;
        }

        public String getCompanyName() {
            if (companyName == null) {
                return "";
            }
            return companyName;
        }

        public String getDrugNum() {
            return drugNum;
        }

        public String getDrug_price() {
            return drug_price;
        }

        public String getDrug_url() {

            if (drug_url == null) {
                return "";
            }

            return drug_url;
        }

        public String getDrugstock_id() {
            if (drugstock_id == null) {
                return "";
            }
            return drugstock_id;
        }

        public String getDrugstock_name() {
            if (drugstock_name == null) {
                return "";
            }
            return drugstock_name;
        }

        public String getDrugstore_id() {
            // Drugstore id and name return raw values, null included, unlike the null-safe
            // drugstock_id and drugstock_name getters.
            return drugstore_id;
        }

        public String getDrugstore_name() {
            return drugstore_name;
        }

        public String getEfficacy() {
            return efficacy;
        }

        public String getHot_level() {
            return hot_level;
        }

        public String getProductName() {
            if (productName == null) {
                return "";
            }
            return productName;
        }

        /**
         * Unlike getProductName, this returns null when unset, so for an unset field the two
         * product name getters give "" and null respectively.
         */
        public String getProduct_name() {
            return product_name;
        }

        public String getRecommandCount() {
            return recommandCount;
        }

        public String getSoldstatus() {
            if (soldstatus == null) {
                return "";
            }
            return soldstatus;
        }

        public String getSpecification() {
            if (specification == null) {
                return "";
            }
            return specification;
        }

        /**
         * Stock count as a String and null when unset; Integer.parseInt on that null throws
         * NumberFormatException.
         */
        public String getStock_num() {
            return stock_num;
        }

        public String getTakingMethod() {
            if (takingMethod == null) {
                return "";
            }
            return takingMethod;
        }

        public String getUseage() {
            if (useage == null) {
                return "";
            }
            return useage;
        }

        public void setCommonName(String commonName) {
            this.commonName = commonName;
        }

        public void setCommon_name(String common_name) {
            this.common_name = common_name;
        }

        public void setCommon_status(String common_status) {
            this.common_status = common_status;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public void setDrugNum(String drugNum) {
            this.drugNum = drugNum;
        }

        public void setDrug_price(String drug_price) {
            this.drug_price = drug_price;
        }

        public void setDrug_url(String drug_url) {
            this.drug_url = drug_url;
        }

        public void setDrugstock_id(String drugstock_id) {
            this.drugstock_id = drugstock_id;
        }

        public void setDrugstock_name(String drugstock_name) {
            this.drugstock_name = drugstock_name;
        }

        public void setDrugstore_id(String drugstore_id) {
            this.drugstore_id = drugstore_id;
        }

        public void setDrugstore_name(String drugstore_name) {
            this.drugstore_name = drugstore_name;
        }

        public void setEfficacy(String efficacy) {
            this.efficacy = efficacy;
        }

        public void setHot_level(String hot_level) {
            this.hot_level = hot_level;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public void setProduct_name(String product_name) {
            this.product_name = product_name;
        }

        public void setRecommandCount(String recommandCount) {
            this.recommandCount = recommandCount;
        }

        public void setSoldstatus(String soldstatus) {
            this.soldstatus = soldstatus;
        }

        public void setSpecification(String specification) {
            this.specification = specification;
        }

        public void setStock_num(String stock_num) {
            this.stock_num = stock_num;
        }

        public void setTakingMethod(String takingMethod) {
            this.takingMethod = takingMethod;
        }

        /**
         * Stores the value as given; getUseage turns a stored null back into "".
         */
        public void setUseage(String useage) {
            this.useage = useage;
        }
    }


}
