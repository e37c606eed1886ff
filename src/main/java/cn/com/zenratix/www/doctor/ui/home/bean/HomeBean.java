/*
 * Wraps a list of message entries; each DataBean holds a patient's latest message, send time and
 * unread count. getData overrides the inherited method so callers get the list typed as DataBean
 * entries.
 */
package cn.com.zenratix.www.doctor.ui.home.bean;

import cn.com.zenratix.www.doctor.ui.model.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class HomeBean extends BaseResponse implements Serializable {
    /**
     * Null until set, and getData returns it unchanged, so a missing list comes back as null
     * rather than empty.
     */
    private List<DataBean> data;

    @Override
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private String patientName;
        private String patientId;
        private String patientIconUrl;
        private String msgType;
        private String msgContent;
        private String sendTime;
        /**
         * Kept as a string; getUnReadCount returns it as stored, which may be null.
         */
        private String unReadCount;
        private String expireTime;
        /**
         * Primitive kept separately from the string sendTime; it is 0 when never set.
         */
        private long sendTimeMill;

        /**
         * Returns null when unset. expireTime, msgContent, sendTime and unReadCount have no
         * empty-string fallback, while the four other string getters do.
         */
        public String getExpireTime() {
            return expireTime;
        }

        public String getMsgContent() {
            return msgContent;
        }

        public String getMsgType() {
            return msgType == null ? "" : msgType;
        }

        public String getPatientIconUrl() {
            return patientIconUrl == null ? "" : patientIconUrl;
        }

        public String getPatientId() {
            return patientId == null ? "" : patientId;
        }

        public String getPatientName() {
            return patientName == null ? "" : patientName;
        }

        public String getSendTime() {
            return sendTime;
        }

        public long getSendTimeMill() {
            return sendTimeMill;
        }

        public String getUnReadCount() {
            return unReadCount;
        }

        public void setExpireTime(String expireTime) {
            this.expireTime = expireTime;
        }

        public void setMsgContent(String msgContent) {
            this.msgContent = msgContent;
        }

        public void setMsgType(String msgType) {
            this.msgType = msgType;
        }

        public void setPatientIconUrl(String patientIconUrl) {
            this.patientIconUrl = patientIconUrl;
        }

        public void setPatientId(String patientId) {
            this.patientId = patientId;
        }

        public void setPatientName(String patientName) {
            this.patientName = patientName;
        }

        public void setSendTime(String sendTime) {
            this.sendTime = sendTime;
        }

        public void setSendTimeMill(long sendTimeMill) {
            this.sendTimeMill = sendTimeMill;
        }

        public void setUnReadCount(String unReadCount) {
            this.unReadCount = unReadCount;
        }
    }
}
