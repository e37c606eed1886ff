/*
 * Models a response nested three levels deep: status fields, a data object, and a list of
 * duplicate entries that each hold four strings. No getter substitutes defaults, so every level
 * can be null and callers must check each one.
 */
package cn.com.zenratix.www.doctor.ui.home.invitepatient.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 上架药品时返回1014（与在售药品重复）的完整响应体：data.repetArray为每一条重复，
 * off*为将要上架的供应方与药品，on*为当前在售的供应方与药品
 */
public class GroundingDrug1014Bean implements Serializable {
    /**
     * Top-level status code and message, kept alongside the payload.
     */
    private int ret;
    private String msg;
    private DataBean data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private List<RepetArrayBean> repetArray;

        public List<RepetArrayBean> getRepetArray() {
            return repetArray;
        }
    }

    public static class RepetArrayBean implements Serializable {
        /**
         * Supplier and drug text shown in the duplicate prompt.
         */
        private String offSZName;
        private String targetInfo;
        private String onSZName;
        private String destinationInfo;

        public String getOffSZName() {
            return offSZName;
        }

        public String getTargetInfo() {
            return targetInfo;
        }

        public String getOnSZName() {
            return onSZName;
        }

        public String getDestinationInfo() {
            return destinationInfo;
        }
    }
}
