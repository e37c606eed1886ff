/*
 * Stores three sleep values as raw strings with getters and setters. They are not parsed as times
 * or durations, so a caller that compares or sums them must convert them first, and any value
 * never set is null.
 */
package cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model.child;

import java.io.Serializable;

/**
 * 睡眠质量
 */
public class SleepQuality implements Serializable {
    private String fallAsleepTime;
    private String nightSleepTime;
    private String noonSleepTime;

    public String getFallAsleepTime() {
        return fallAsleepTime;
    }

    public void setFallAsleepTime(String fallAsleepTime) {
        this.fallAsleepTime = fallAsleepTime;
    }

    public String getNightSleepTime() {
        return nightSleepTime;
    }

    public void setNightSleepTime(String nightSleepTime) {
        this.nightSleepTime = nightSleepTime;
    }

    public String getNoonSleepTime() {
        return noonSleepTime;
    }

    public void setNoonSleepTime(String noonSleepTime) {
        this.noonSleepTime = noonSleepTime;
    }
}
