/*
 * Models a payment history list: a total amount string plus a list of RecordBean entries, each
 * summarising one order with its amount, id, number, type, pay time and title. It has plain
 * getters and setters with no other logic. Most RecordBean String getters return "" for unset
 * fields, but the outer getters and getOrderNo return raw values.
 */
package cn.com.zenratix.www.doctor.ui.patient.patientpayhistory.bean;

import cn.com.zenratix.www.doctor.ui.model.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class PayHistoryData extends BaseResponse implements Serializable{

    private String amount;
    private List<RecordBean> record;

    /**
     * Returns the raw field, so an unset amount is null rather than "".
     */
    public String getAmount() {
        return amount;
    }

    /**
     * Returns the held list reference, or null if never set.
     */
    public List<RecordBean> getRecord() {
        return record;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setRecord(List<RecordBean> record) {
        this.record = record;
    }

    public static class RecordBean implements Serializable{

        private String orderAmount;
        /**
         * An int, so it reads 0 when never set.
         */
        private int orderId;
        private String orderNo;
        private String orderType;
        private String payTime;
        private String title;

        public String getOrderAmount() {
            return orderAmount==null?"":orderAmount;
        }

        public int getOrderId() {
            return orderId;
        }

        /**
         * Unlike the other String getters in RecordBean, returns the field unchanged, so an unset
         * order number is null.
         */
        public String getOrderNo() {
            return orderNo;
        }

        public String getOrderType() {
            return orderType==null?"":orderType;
        }

        public String getPayTime() {
            return payTime==null?"":payTime;
        }

        public String getTitle() {
            return title==null?"":title;
        }

        public void setOrderAmount(String orderAmount) {
            this.orderAmount = orderAmount;
        }

        public void setOrderId(int orderId) {
            this.orderId = orderId;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public void setOrderType(String orderType) {
            this.orderType = orderType;
        }

        public void setPayTime(String payTime) {
            this.payTime = payTime;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
