/*
 * One day of a doctor's schedule: date, weekday, note, price, counts and a list of per-period
 * ListBean entries. Getters normalise raw values. Most strings fall back to "" when null,
 * getWeekInfo maps English weekday names to short Chinese labels, and getPrice runs the price
 * through DoubleUtils.replace. WeekAdapter reads getDate, getWeekInfo and each entry's period,
 * available and haveCount to style its slots.
 */
package cn.com.zenratix.www.doctor.ui.home.doctorappointment.bean;

import android.text.TextUtils;

import cn.com.zenratix.www.doctor.ui.model.BaseResponse;
import cn.com.zenratix.www.doctor.utils.DoubleUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DoctorMonthBean extends BaseResponse implements Serializable {

    private int available;
    private int dalcount;
    private String date;    //日期，格式 yyyy-MM-dd
    private List<ListBean> list;    //每天安排
    private String note;    //特殊时间的备注
    private String periods;
    private String price; //每天的约诊单价
    private String weekInfo;  //当前日期是星期几

    private Map<String, String> mMap = new HashMap<>();

    public String getPrice() {
        // String.valueOf turns a null price into the text "null", so replace never receives null
        // itself.
        return DoubleUtils.replace(String.valueOf(price));
    }

    public String getWeekInfo() {
        // Returning early keeps null out of the String switch, which would throw a
        // NullPointerException.
        if (null == weekInfo || TextUtils.isEmpty(weekInfo))
            return "";
        // Matching is exact and case-sensitive: "Tuesday" gives "周二", while "tuesday" or "Tue"
        // fall through to "".
        switch (weekInfo) {
            case "Monday":
                return "周一";
            case "Tuesday":
                return "周二";
            case "Wednesday":
                return "周三";
            case "Thursday":
                return "周四";
            case "Friday":
                return "周五";
            case "Saturday":
                return "周六";
            case "Sunday":
                return "周日";
            default:
                return "";
        }
    }

    public int getAvailable() {
        return available;
    }

    public int getDalcount() {
        return dalcount;
    }

    public String getDate() {

        return date == null ? "" : date;
    }

    public List<ListBean> getList() {
        // May return null; WeekAdapter checks for null and empty before looping.
        return list;
    }

    public String getNote() {
        return note == null ? "" : note;
    }

    public String getPeriods() {
        return periods == null ? "" : periods;
    }

    public void setAvailable(int available) {
        this.available = available;
    }

    public void setDalcount(int dalcount) {
        this.dalcount = dalcount;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPeriods(String periods) {
        this.periods = periods;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setWeekInfo(String weekInfo) {
        this.weekInfo = weekInfo;
    }

    /**
     * One period slot within the day. haveCount and available decide how WeekAdapter styles the
     * slot, and scheduleId is 0 if never set.
     */
    public static class ListBean implements Serializable {
        private int available;
        private int dalcount;
        private int haveCount;   //已预约人数
        private String note;    //特殊时间的备注
        private String period;  //时段：上午、下午、晚上
        private String price;   //价格
        private int scheduleId; //医生安排的编号

        public String getPrice() {
            // As with the day price, a null value reaches DoubleUtils.replace as the text "null".
            return DoubleUtils.replace(String.valueOf(price));
        }

        public int getAvailable() {
            return available;
        }

        public int getDalcount() {
            return dalcount;
        }

        public int getHaveCount() {
            return haveCount;
        }

        public String getNote() {
            return note == null ? "" : note;
        }

        public String getPeriod() {
            // The "" fallback lets WeekAdapter skip entries with no period by a single isEmpty
            // check.
            return period == null ? "" : period;
        }


        public int getScheduleId() {
            return scheduleId;
        }

        public void setAvailable(int available) {
            this.available = available;
        }

        public void setDalcount(int dalcount) {
            this.dalcount = dalcount;
        }

        public void setHaveCount(int haveCount) {
            this.haveCount = haveCount;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public void setPeriod(String period) {
            this.period = period;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setScheduleId(int scheduleId) {
            this.scheduleId = scheduleId;
        }
    }
}
