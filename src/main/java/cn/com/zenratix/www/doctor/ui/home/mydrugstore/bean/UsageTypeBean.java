/*
 * Serializable list of named options that each carry a selected flag, which callers toggle to
 * support multiple selection.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 可多选的时间/用法类型
 */
public class UsageTypeBean implements Serializable {
    private List<DataBean> data;

    /**
     * Returns the field itself, so select flags changed on its items stay in this bean; it may be
     * null.
     */
    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String name;
        /**
         * The only field with a setter, so selection is the one piece of state callers change; it
         * starts false.
         */
        private boolean select;

        public String getName() {
            return name;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
