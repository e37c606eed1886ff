package cn.com.zenratix.www.doctor.ui.home.serverreport.bean;

import java.io.Serializable;

/**
 * 服务报告用户：sex "1"男 "2"女；hasNoReadReport "1"有未读报告
 */
public class ReportUsersItemBean implements Serializable {
    private String userId;
    private String babyName;
    private String age;
    private String sex;
    private String headImage;
    private String growUpPlanUrl;
    private String hasNoReadReport;

    public String getUserId() {
        return userId;
    }

    public String getBabyName() {
        return babyName;
    }

    public String getAge() {
        return age;
    }

    public String getSex() {
        return sex;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getGrowUpPlanUrl() {
        return growUpPlanUrl;
    }

    public String getHasNoReadReport() {
        return hasNoReadReport;
    }
}
