/*
 * One dose, mutable through setters. All three values are plain strings, so nothing here parses or
 * checks the dosage number, unit or time.
 */
package cn.com.zenratix.www.doctor.ui.patient.healthrecord.bean;

import java.io.Serializable;

/**
 * 一次服药：剂量、单位、时间
 */
public class MethodsItemBean implements Serializable {
    private String dosage;
    private String dosageUnit;
    private String time;

    public String getDosage() {
        return dosage;
    }

    public void setDosage(String dosage) {
        this.dosage = dosage;
    }

    public String getDosageUnit() {
        return dosageUnit;
    }

    public void setDosageUnit(String dosageUnit) {
        this.dosageUnit = dosageUnit;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
