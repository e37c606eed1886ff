/*
 * Carries the whole tool-list response with its own ret and msg, since it is not wrapped; each
 * DataBean is one tool entry with title, icon, link, availability and a message.
 */
package cn.com.zenratix.www.doctor.ui.home.repository.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 知识库工具列表（接口直接返回，不经BaseResponse包装）。
 * DataBean.status为0时不可用，点击只提示msg
 */
public class QualityBean implements Serializable {
    private int ret;
    private String msg;
    private List<DataBean> data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String title;
        private String iconUrl;
        private String clickUrl;
        private int status;
        private String msg;

        public String getTitle() {
            return title;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        /**
         * Returns an empty string instead of null, so callers can test or open the link without a
         * null check; the other getters may return null.
         */
        public String getClickUrl() {
            return clickUrl == null ? "" : clickUrl;
        }

        public int getStatus() {
            return status;
        }

        public String getMsg() {
            return msg;
        }
    }
}
