/*
 * Holds one category offered in category analysis: an id and a display name. Both are read only
 * through getters, since there are no setters or constructor.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean;

import java.io.Serializable;

/**
 * 品类分析可选的分类
 */
public class AnalyzeCheckBean implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
