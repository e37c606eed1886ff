/*
 * Holds four observations as free strings with getters and setters. Nothing here checks their
 * contents, so any grading scheme belongs to the code that fills and shows them, and a field that
 * is never set stays null.
 */
package cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model.child;

import java.io.Serializable;

/**
 * 第二性征
 */
public class SecondarySex implements Serializable {
    private String breast;
    private String pubicHair;
    private String armpitHair;
    private String maleGenitalOrgan;

    public String getBreast() {
        return breast;
    }

    public void setBreast(String breast) {
        this.breast = breast;
    }

    public String getPubicHair() {
        return pubicHair;
    }

    public void setPubicHair(String pubicHair) {
        this.pubicHair = pubicHair;
    }

    public String getArmpitHair() {
        return armpitHair;
    }

    public void setArmpitHair(String armpitHair) {
        this.armpitHair = armpitHair;
    }

    public String getMaleGenitalOrgan() {
        return maleGenitalOrgan;
    }

    public void setMaleGenitalOrgan(String maleGenitalOrgan) {
        this.maleGenitalOrgan = maleGenitalOrgan;
    }
}
