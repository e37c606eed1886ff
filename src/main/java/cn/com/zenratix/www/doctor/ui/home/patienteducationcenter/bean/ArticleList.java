/*
 * Serializable id and name pair for an article category, read through getters only.
 */
package cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.bean;

import java.io.Serializable;

/**
 * 患教文章分类（旧接口）
 */
public class ArticleList implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
