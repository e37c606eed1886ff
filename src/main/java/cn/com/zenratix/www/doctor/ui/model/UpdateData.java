/*
 * Single-field wrapper so the nested data object parses into an UpdateBean.
 */
package cn.com.zenratix.www.doctor.ui.model;

import java.io.Serializable;

/**
 * 需要更新时服务器返回的 data 部分：{"data":{版本信息}}
 */
public class UpdateData implements Serializable {
    private UpdateBean data;

    public UpdateBean getData() {
        return data;
    }
}
