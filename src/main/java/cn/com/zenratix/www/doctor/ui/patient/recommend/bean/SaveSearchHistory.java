/*
 * Holds the history strings given to the constructor. getList returns that same list reference, so
 * changes made to it show through.
 */
package cn.com.zenratix.www.doctor.ui.patient.recommend.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 保存在本地的搜索历史（转成 JSON 存入 SharedPreferences）
 */
public class SaveSearchHistory implements Serializable {
    private List<String> list;

    public SaveSearchHistory(List<String> list) {
        this.list = list;
    }

    public List<String> getList() {
        return list;
    }
}
