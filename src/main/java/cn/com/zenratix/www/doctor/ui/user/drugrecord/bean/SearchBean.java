/*
 * Mutable holder for one search string, with a getter and setter that store and return it
 * unchanged.
 */
package cn.com.zenratix.www.doctor.ui.user.drugrecord.bean;

import java.io.Serializable;

/**
 * 一条搜索历史，存于 SharedPreferences 的 JSON 列表中。
 */
public class SearchBean implements Serializable {
    private String searchText;

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }
}
