/*
 * Models one paid order and the drugs in it, with plain getters and setters and no other logic.
 * The order holds a list of DrugListBean groups. Each group pairs a SectionHeadBean for store and
 * logistics status with a SectionRearBean for freight and totals, plus a list of ListBean drug
 * lines. Most String getters turn an unset field into an empty string so callers can show them
 * without null checks, but a few return the raw field. Every nested class also implements
 * Serializable, so the whole tree can be serialized with the outer object as long as the lists it
 * holds are serializable.
 */
package cn.com.zenratix.www.doctor.ui.patient.patientpayhistory.bean;

import cn.com.zenratix.www.doctor.ui.model.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class PayHistoryBean extends BaseResponse implements Serializable {

    private String title;
    private String orderNo;
    /**
     * An int, so it reads 0 when never set, while the unset String fields read back as "" through
     * their getters.
     */
    private int orderId;
    private String payTime;
    private String orderAmount;
    private String payStatus;
    private String patientPhone;
    private String patientName;
    /**
     * Kept as text rather than a boolean, so callers must compare strings; the getter gives ""
     * when nothing was set.
     */
    private String hasPre;
    private String prescriptionUrl;
    private String refundAmount;
    /**
     * Stays null until setDrugList is called; nothing here fills in a default list.
     */
    private List<DrugListBean> drugList;

    public String getTitle() {
        return title==null?"":title;
    }

    public String getOrderNo() {
        return orderNo==null?"":orderNo;
    }

    public int getOrderId() {
        return orderId;
    }

    public String getPayTime() {
        return payTime==null?"":payTime;
    }

    public String getOrderAmount() {
        return orderAmount==null?"":orderAmount;
    }

    public String getPayStatus() {
        return payStatus==null?"":payStatus;
    }

    public String getPatientPhone() {
        return patientPhone==null?"":patientPhone;
    }

    public String getPatientName() {
        return patientName==null?"":patientName;
    }

    public String getHasPre() {
        return hasPre==null?"":hasPre;
    }

    public String getPrescriptionUrl() {
        return prescriptionUrl==null?"":prescriptionUrl;
    }

    /**
     * Unlike most getters in this class, returns the field unchanged, so an unset refund amount
     * comes back as null rather than "".
     */
    public String getRefundAmount() {
        return refundAmount;
    }

    /**
     * Hands back the held reference itself, so a caller that adds or removes entries changes this
     * bean's list; null if never set.
     */
    public List<DrugListBean> getDrugList() {
        return drugList;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public void setPatientPhone(String patientPhone) {
        this.patientPhone = patientPhone;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setHasPre(String hasPre) {
        this.hasPre = hasPre;
    }

    public void setPrescriptionUrl(String prescriptionUrl) {
        this.prescriptionUrl = prescriptionUrl;
    }

    public void setRefundAmount(String refundAmount) {
        this.refundAmount = refundAmount;
    }

    public void setDrugList(List<DrugListBean> drugList) {
        this.drugList = drugList;
    }

    /**
     * One group of drugs within the order: a head section, a rear section and the drug lines
     * between them.
     */
    public static class DrugListBean implements Serializable {

        private String postWay;
        private SectionHeadBean sectionHead;
        private SectionRearBean sectionRear;
        private List<ListBean> list;

        public String getPostWay() {
            return postWay==null?"":postWay;
        }

        public SectionHeadBean getSectionHead() {
            return sectionHead;
        }

        public SectionRearBean getSectionRear() {
            return sectionRear;
        }

        /**
         * Returns the held list reference or null, with no empty-list fallback.
         */
        public List<ListBean> getList() {
            return list;
        }

        public void setPostWay(String postWay) {
            this.postWay = postWay;
        }

        public void setSectionHead(SectionHeadBean sectionHead) {
            this.sectionHead = sectionHead;
        }

        public void setSectionRear(SectionRearBean sectionRear) {
            this.sectionRear = sectionRear;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class SectionHeadBean implements Serializable {

            /**
             * An int that reads 0 when never set; the field and its accessors are used under this
             * spelling.
             */
            private int drguStoreId;
            private String drugStoreName;
            private String logisticsStatus;

            public int getDrguStoreId() {
                return drguStoreId;
            }

            public String getDrugStoreName() {
                return drugStoreName==null?"":drugStoreName;
            }

            /**
             * Returns the raw field, so a missing logistics status is null here, whereas the store
             * name falls back to "".
             */
            public String getLogisticsStatus() {
                return logisticsStatus;
            }

            public void setDrguStoreId(int drguStoreId) {
                this.drguStoreId = drguStoreId;
            }

            public void setDrugStoreName(String drugStoreName) {
                this.drugStoreName = drugStoreName;
            }

            public void setLogisticsStatus(String logisticsStatus) {
                this.logisticsStatus = logisticsStatus;
            }
        }

        /**
         * Footer values for one drug group: freight fields as text, and total price and count as
         * numbers that default to 0.0 and 0.
         */
        public static class SectionRearBean implements Serializable {

            private String freightStatus;
            private String freightPrice;
            /**
             * Held as a double while freightPrice is a String, so combining the two needs a parse
             * step by the caller.
             */
            private double totalPrice;
            private int totalCount;

            public String getFreightStatus() {
                return freightStatus==null?"":freightStatus;
            }

            public String getFreightPrice() {
                return freightPrice==null?"":freightPrice;
            }

            public double getTotalPrice() {
                return totalPrice;
            }

            public int getTotalCount() {
                return totalCount;
            }

            public void setFreightStatus(String freightStatus) {
                this.freightStatus = freightStatus;
            }

            public void setFreightPrice(String freightPrice) {
                this.freightPrice = freightPrice;
            }

            public void setTotalPrice(double totalPrice) {
                this.totalPrice = totalPrice;
            }

            public void setTotalCount(int totalCount) {
                this.totalCount = totalCount;
            }
        }

        /**
         * One drug line within a group, with price, quantity, names, specification and image
         * address.
         */
        public static class ListBean implements Serializable {

            /**
             * A double, so an unset price reads 0.0, and the value carries binary rounding.
             */
            private double drugPrice;
            private int drugId;
            private int count;
            private String drugName;
            private String commonName;
            private String specification;
            private String drugUrl;

            public String getCommonName() {
                return commonName==null?"":commonName;
            }

            public double getDrugPrice() {
                return drugPrice;
            }

            public int getDrugId() {
                return drugId;
            }

            public int getCount() {
                return count;
            }

            /**
             * Returns the raw field, so it may be null, while getCommonName falls back to "" for
             * the same case.
             */
            public String getDrugName() {
                return drugName;
            }

            public String getSpecification() {
                return specification==null?"":specification;
            }

            public String getDrugUrl() {
                return drugUrl==null?"":drugUrl;
            }

            public void setDrugPrice(double drugPrice) {
                this.drugPrice = drugPrice;
            }

            public void setDrugId(int drugId) {
                this.drugId = drugId;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public void setDrugName(String drugName) {
                this.drugName = drugName;
            }

            public void setCommonName(String commonName) {
                this.commonName = commonName;
            }

            public void setSpecification(String specification) {
                this.specification = specification;
            }

            public void setDrugUrl(String drugUrl) {
                this.drugUrl = drugUrl;
            }
        }
    }
}
