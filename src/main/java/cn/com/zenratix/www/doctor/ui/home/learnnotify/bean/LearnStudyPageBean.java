/*
 * Wraps one page of study video items; getRecords returns null when no list was set, so check it
 * before iterating.
 */
package cn.com.zenratix.www.doctor.ui.home.learnnotify.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 学术视频学习分页：records为当页数据，total为总条数
 */
public class LearnStudyPageBean implements Serializable {
    private List<LearnStudyItemBean> records;
    private int total;

    public List<LearnStudyItemBean> getRecords() {
        return records;
    }

    public int getTotal() {
        return total;
    }
}
