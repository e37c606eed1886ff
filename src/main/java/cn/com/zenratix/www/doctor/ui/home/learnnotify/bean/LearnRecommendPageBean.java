/*
 * Wraps one page of zone-aware academic recommendations; unlike the item beans, getRecords returns
 * null when no list was set.
 */
package cn.com.zenratix.www.doctor.ui.home.learnnotify.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 学术推荐分页：records为当页数据，total为总条数
 */
public class LearnRecommendPageBean implements Serializable {
    private List<LearnNotifyListV2Bean> records;
    private int total;

    public List<LearnNotifyListV2Bean> getRecords() {
        return records;
    }

    public int getTotal() {
        return total;
    }
}
