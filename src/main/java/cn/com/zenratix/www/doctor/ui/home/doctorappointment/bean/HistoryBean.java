/*
 * Response model for one schedule time and the patients booked into it. The nested
 * SchedulePatientsBean carries per-patient details plus an isCheck selection flag that starts
 * false and is changed only through setCheck. Its string getters return "" for null, and int
 * fields read 0 when unset. It mirrors the top-level SchedulePatientsBean but is a separate type,
 * so instances of one cannot be used where the other is expected.
 */
package cn.com.zenratix.www.doctor.ui.home.doctorappointment.bean;

import cn.com.zenratix.www.doctor.ui.model.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class HistoryBean extends BaseResponse implements Serializable{

    private List<SchedulePatientsBean> schedulePatients;
    private String scheduleTime;

    /**
     * No default here: the list is returned as stored, so it may be null.
     */
    public List<SchedulePatientsBean> getSchedulePatients() {
        return schedulePatients;
    }

    public String getScheduleTime() {
        // Unlike the nested getters, a missing scheduleTime comes back as null.
        return scheduleTime;
    }

    public void setSchedulePatients(List<SchedulePatientsBean> schedulePatients) {
        this.schedulePatients = schedulePatients;
    }

    public void setScheduleTime(String scheduleTime) {
        this.scheduleTime = scheduleTime;
    }

    public static class SchedulePatientsBean implements Serializable{

        private String patientIconUrl;
        private int patientId;
        private String patientName;
        private String patientPhone;
        private String patientSex;
        private String confirmStatue;
        private String payStatus;
        private int scheduledID;
        /**
         * An unset value reads as 0, which is neither of the two listed codes.
         */
        private int remindStatus;   //是否提醒 1 提醒 ,2 不提醒
        /**
         * Each new instance starts unchecked, and setCheck is the only writer.
         */
        private boolean isCheck =false;

        /**
         * Returns "" for null so callers can compare or display the value without a null check;
         * the other string getters below follow the same rule.
         */
        public String getConfirmStatue() {
            if (confirmStatue!=null){
                return confirmStatue;
            }
            return "";
        }

        public String getPatientIconUrl() {

            if (patientIconUrl!=null){
                return patientIconUrl;
            }
            return "";
        }

        public int getPatientId() {
            // Reads 0 when the field was never set.
            return patientId;
        }

        public String getPatientName() {
            if (patientName!=null){
                return patientName;
            }
            return "";
        }

        public String getPatientPhone() {

            if (patientPhone!=null){
                return patientPhone;
            }
            return "";
        }

        public String getPatientSex() {
            if (patientSex!=null){
                return patientSex;
            }
            return "";
        }

        public String getPayStatus() {
            if (payStatus!=null){
                return payStatus;
            }
            return "";
        }

        public int getRemindStatus() {
            return remindStatus;
        }

        public int getScheduledID() {
            // Reads 0 when never set, the same as patientId.
            return scheduledID;
        }

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }

        public void setConfirmStatue(String confirmStatue) {
            this.confirmStatue = confirmStatue;
        }

        public void setPatientIconUrl(String patientIconUrl) {
            this.patientIconUrl = patientIconUrl;
        }

        public void setPatientId(int patientId) {
            this.patientId = patientId;
        }

        public void setPatientName(String patientName) {
            this.patientName = patientName;
        }

        public void setPatientPhone(String patientPhone) {
            this.patientPhone = patientPhone;
        }

        public void setPatientSex(String patientSex) {
            this.patientSex = patientSex;
        }

        public void setPayStatus(String payStatus) {
            this.payStatus = payStatus;
        }

        public void setRemindStatus(int remindStatus) {
            this.remindStatus = remindStatus;
        }

        public void setScheduledID(int scheduledID) {
            this.scheduledID = scheduledID;
        }
    }
}
