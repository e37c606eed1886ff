/*
 * Pairs a list of matching users with a separate count, both set and read through plain accessors;
 * the count is stored independently and is not derived from the list's size.
 */
package cn.com.zenratix.www.doctor.ui.patient.bean;

import java.util.List;

/**
 * 患者搜索结果：匹配的患者与用于显示总数的计数
 */
public class ResultBeanForSearch2 {
    private List<User> searchList;
    private int countTempListSize;

    public List<User> getSearchList() {
        return searchList;
    }

    public void setSearchList(List<User> searchList) {
        this.searchList = searchList;
    }

    public int getCountTempListSize() {
        return countTempListSize;
    }

    public void setCountTempListSize(int countTempListSize) {
        this.countTempListSize = countTempListSize;
    }
}
