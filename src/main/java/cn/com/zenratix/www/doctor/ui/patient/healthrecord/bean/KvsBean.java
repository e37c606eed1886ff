/*
 * A read-only key and value pair. Both stay null unless set from outside, since the class has no
 * setters.
 */
package cn.com.zenratix.www.doctor.ui.patient.healthrecord.bean;

import java.io.Serializable;

/**
 * 字典的一项：key 显示名，value 值
 */
public class KvsBean implements Serializable {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
