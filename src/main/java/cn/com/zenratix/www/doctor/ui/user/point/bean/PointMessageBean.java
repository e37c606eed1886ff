/*
 * Holds one points record: its name, type, points amount and creation time.
 */
package cn.com.zenratix.www.doctor.ui.user.point.bean;

import java.io.Serializable;

/**
 * 积分明细（GET_INTEGRAL_LIST）：type "1" 为获得，其余为消耗；createdTime 为毫秒时间戳。
 */
public class PointMessageBean implements Serializable {
    private String name;
    private String type;
    private int integralValue;
    private long createdTime;

    public String getName() {
        return name;
    }

    /**
     * Returns "" instead of null, so callers can compare the type with equals without checking for
     * null first.
     */
    public String getType() {
        return type == null ? "" : type;
    }

    public int getIntegralValue() {
        return integralValue;
    }

    public long getCreatedTime() {
        return createdTime;
    }
}
