/*
 * Extends PushComposeDrug with one extra signUrl string, inheriting every parent field and its
 * null handling, and reads signUrl back as "" when unset.
 */
package cn.com.zenratix.www.doctor.ui.patient.recommend.bean;

import java.io.Serializable;

/**
 * 医生对病例 的 自动推荐 的  数据bean
 * 特殊版
 */
public class PushComposeDrugForHainan extends PushComposeDrug implements Serializable {

    //私人订制化的字段
    private String signUrl ;

    public String getSignUrl() {
        if (signUrl == null){
            return "" ;
        }
        return signUrl;
    }

    public void setSignUrl(String signUrl) {
        this.signUrl = signUrl;
    }
}
