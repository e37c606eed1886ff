/*
 * Same shape as CancelBean: a list of day groups, each a day string plus that day's patients. The
 * group list and the patient lists come back as stored and may be null.
 */
package cn.com.zenratix.www.doctor.ui.home.doctorappointment.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 未停诊的预约，按就诊日期分组：scheduleTime为日期，schedulePatients为当天预约的患者
 */
public class NocancelBean implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String scheduleTime;
        private List<SchedulePatientsBean> schedulePatients;

        public String getScheduleTime() {
            // Falls back to an empty string when unset.
            return scheduleTime == null ? "" : scheduleTime;
        }

        public List<SchedulePatientsBean> getSchedulePatients() {
            return schedulePatients;
        }
    }
}
