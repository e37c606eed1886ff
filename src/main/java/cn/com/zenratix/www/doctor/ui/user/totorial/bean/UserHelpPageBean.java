/*
 * Wraps the records for one page of help items, each a HelpItemBean.
 */
package cn.com.zenratix.www.doctor.ui.user.totorial.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 使用教程分页（USER_HELP_LIST，current/size 分页）。
 */
public class UserHelpPageBean implements Serializable {
    private List<HelpItemBean> records;

    public List<HelpItemBean> getRecords() {
        return records;
    }
}
