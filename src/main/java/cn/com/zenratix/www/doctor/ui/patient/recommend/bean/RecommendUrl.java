/*
 * Wraps a single String, data, which can be read through getData and has no setter in this class.
 */
package cn.com.zenratix.www.doctor.ui.patient.recommend.bean;

import java.io.Serializable;

/**
 * 推荐成功后网页返回的数据：data 为推荐链接
 */
public class RecommendUrl implements Serializable {
    private String data;

    public String getData() {
        return data;
    }
}
