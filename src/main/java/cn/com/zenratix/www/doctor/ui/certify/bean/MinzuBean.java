/*
 * Serializable nation record with private id and name fields; the list shows the name through its
 * getter.
 */
package cn.com.zenratix.www.doctor.ui.certify.bean;

import java.io.Serializable;

/**
 * 民族: NATION_LIST 的列表项
 */
public class MinzuBean implements Serializable {

    private String nationId;
    private String nationName;

    public String getNationName() {
        return nationName;
    }
}
