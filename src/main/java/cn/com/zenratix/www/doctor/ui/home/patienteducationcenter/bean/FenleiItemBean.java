/*
 * Read-only id and name of one category; the class declares no setters, so callers can only read
 * them.
 */
package cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.bean;

import java.io.Serializable;

/**
 * 分类项（患教文章分类、患者动态类型）
 */
public class FenleiItemBean implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
