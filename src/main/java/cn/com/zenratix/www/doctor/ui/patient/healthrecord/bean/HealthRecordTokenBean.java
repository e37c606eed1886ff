/*
 * A read-only token that the record screen appends to a web entry's URL as a token query
 * parameter.
 */
package cn.com.zenratix.www.doctor.ui.patient.healthrecord.bean;

import java.io.Serializable;

/**
 * 健康档案网页的访问令牌
 */
public class HealthRecordTokenBean implements Serializable {
    private String token;

    public String getToken() {
        return token;
    }
}
