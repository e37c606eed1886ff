/*
 * Holds the categories offered when publishing an article as a list of groups, each listing its
 * tags, and each tag carries a select flag that callers toggle.
 */
package cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 发布文章时可选的分类：每组(DataBean)下的分类标签(TypedataBean)，select为是否选中
 */
public class PushTypeBean implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String name;
        private List<TypedataBean> typedata;

        public String getName() {
            return name;
        }

        public List<TypedataBean> getTypedata() {
            return typedata;
        }

        public static class TypedataBean implements Serializable {
            private String id;
            private String name;
            /**
             * Not transient, so a tag's selected state goes along with the object when it is
             * serialized.
             */
            private boolean select;

            /**
             * Builds a tag locally from id and name; select starts false until setSelect is
             * called.
             */
            public TypedataBean(String id, String name) {
                this.id = id;
                this.name = name;
            }

            public String getId() {
                return id;
            }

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
}
