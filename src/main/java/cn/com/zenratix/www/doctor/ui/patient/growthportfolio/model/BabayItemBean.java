/*
 * Holds one baby's profile for a list: id, sex, name, birthday, age, both parents' heights and a
 * head image path, plus a selection flag kept alongside these fields. All string getters return an
 * empty string for null, so no getter here returns null.
 */
package cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model;

import java.io.Serializable;

public class BabayItemBean implements Serializable {

    private String babyId;
    private String sex;
    private String babyName;
    private String birthday;
    private String age;
    private String fatherHeight;
    private String motherHeight;
    private String headImage;
    private boolean isSelect;  // 加工字段， 是否被选中

    public String getBabyId() {
        return babyId==null?"":babyId;
    }

    /**
     * Sex is returned as stored; an absent sex reads as an empty string, so any comparison against
     * an expected code is false.
     */
    public String getSex() {
        return sex==null?"":sex;
    }

    public String getBabyName() {
        return babyName==null?"":babyName;
    }

    public String getBirthday() {
        return birthday==null?"":birthday;
    }

    public String getAge() {
        return age==null?"":age;
    }

    /**
     * Heights stay as text, so any arithmetic must parse them and handle the empty string returned
     * when a height is unset.
     */
    public String getFatherHeight() {
        return fatherHeight==null?"":fatherHeight;
    }

    public String getMotherHeight() {
        return motherHeight==null?"":motherHeight;
    }

    public String getHeadImage() {
        return headImage==null?"":headImage;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setBabyId(String babyId) {
        this.babyId = babyId;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setBabyName(String babyName) {
        this.babyName = babyName;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setFatherHeight(String fatherHeight) {
        this.fatherHeight = fatherHeight;
    }

    public void setMotherHeight(String motherHeight) {
        this.motherHeight = motherHeight;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    /**
     * A new instance starts with the flag false, and this setter is the only way to change it.
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }
}
