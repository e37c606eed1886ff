/*
 * Carries one row of a form-like list. An int type picks the kind of row, and the other fields
 * supply what that kind needs: a label and value, input limits and flags, a choice value, header
 * text with patient and baby details, or a list of image paths. Each constructor fills a different
 * subset and leaves the rest at their field defaults. So a row built with the three-argument form
 * still allows 200 characters of plain text, is not editable, is not required and has isBoy true.
 * Most string getters return an empty string for null, but getTitle and getImages can return null.
 */
package cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model;

import android.text.InputType;

import java.io.Serializable;
import java.util.List;

public class AllRoundBaogaoBean implements Serializable {

    /**
     * Row kind; nothing in this class checks it, and the no-argument constructor leaves it at 0.
     */
    private int type;
    private String name;
    private String value;
    private int length = 200; // 可输入最大字数范围
    /**
     * Holds an android.text.InputType bit set, for example TYPE_CLASS_NUMBER for a digits-only
     * row; only setInputType and the constructors that take inputType change it.
     */
    private int inputType = InputType.TYPE_CLASS_TEXT;
    private boolean canEdit = false;   // 是否可编辑
    /**
     * Defaults to true, so only setBoy and the constructors that take an isBoy argument can make
     * it false.
     */
    private boolean isBoy = true;
    private String choiceValue;
    private boolean isMust = false;   // 是否 是必须输入的

    private String title;
    private String patientName;
    private String babyName;
    private String babyAge;
    /**
     * If the bean is serialized, this must be a serializable List such as ArrayList, because Java
     * serialization writes the list along with the bean.
     */
    private List<String> images;

    public String getBabyAge() {
        return babyAge == null ? "" : babyAge;
    }

    public void setBabyAge(String babyAge) {
        this.babyAge = babyAge;
    }

    public String getBabyName() {
        return babyName == null ? "" : babyName;
    }

    public void setBabyName(String babyName) {
        this.babyName = babyName;
    }

    public String getChoiceValue() {
        return choiceValue == null ? "" : choiceValue;
    }

    public void setChoiceValue(String choiceValue) {
        this.choiceValue = choiceValue;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public boolean isBoy() {
        return isBoy;
    }

    public void setBoy(boolean boy) {
        isBoy = boy;
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public int getInputType() {
        return inputType;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public String getPatientName() {
        return patientName == null ? "" : patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    /**
     * Unlike the other string getters, this returns null when no title was set.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public boolean isMust() {
        return isMust;
    }

    public void setMust(boolean must) {
        isMust = must;
    }

    public AllRoundBaogaoBean() {
    }

    public AllRoundBaogaoBean(int type) {
        this.type = type;
    }
    public AllRoundBaogaoBean(int type,boolean isBoy, String name, String value) {
        this.type = type;
        this.name = name;
        this.value = value;
        this.isBoy = isBoy;
    }
    public AllRoundBaogaoBean(int type, String name, String value) {
        this.type = type;
        this.name = name;
        this.value = value;
    }

    /**
     * Sets choiceValue and babyAge but no input settings, so length stays 200 and canEdit stays
     * false.
     */
    public AllRoundBaogaoBean(int type, String name, String value, String choiceValue, String babyAge) {
        this.type = type;
        this.name = name;
        this.value = value;
        this.choiceValue = choiceValue;
        this.babyAge = babyAge;
    }
    public AllRoundBaogaoBean(int type, boolean isBoy,String name, String value, String choiceValue, String babyAge) {
        this.type = type;
        this.name = name;
        this.value = value;
        this.choiceValue = choiceValue;
        this.babyAge = babyAge;
        this.isBoy = isBoy;
    }

    public AllRoundBaogaoBean(int type, String name, String value,boolean isMust) {
        this.type = type;
        this.name = name;
        this.value = value;
        this.isMust = isMust;
    }

    /**
     * Same as the three-argument form, but it also replaces the character limit and the input
     * type; passing length 0 sets the limit to 0 rather than keeping 200.
     */
    public AllRoundBaogaoBean(int type, String name, String value,int length, int inputType,boolean isMust) {
        this.length = length;
        this.inputType = inputType;
        this.type = type;
        this.isMust = isMust;
        this.name = name;
        this.value = value;
    }

    public AllRoundBaogaoBean(int type, String name,String value ,int length, int inputType,boolean isMust,boolean canEdit) {
        this.length = length;
        this.inputType = inputType;
        this.type = type;
        this.isMust = isMust;
        this.name = name;
        this.canEdit = canEdit;
        this.value = value;
    }

    /**
     * Only constructor that sets choiceValue together with the input settings and canEdit; babyAge
     * stays null, so getBabyAge returns an empty string.
     */
    public AllRoundBaogaoBean(int type, String name,String value,String choiceValue ,int length, int inputType,boolean isMust,boolean canEdit) {
        this.length = length;
        this.inputType = inputType;
        this.type = type;
        this.isMust = isMust;
        this.name = name;
        this.canEdit = canEdit;
        this.value = value;
        this.choiceValue = choiceValue;
    }

    /**
     * Fills name, value, the header fields and images in one call; length, inputType, canEdit and
     * isBoy keep their defaults.
     */
    public AllRoundBaogaoBean(int type, String name, String value, String title, String patientName, String babyName, String babyAge, List<String> images,boolean label) {
        this.type = type;
        this.name = name;
        this.value = value;
        this.title = title;
        this.patientName = patientName;
        this.babyName = babyName;
        this.babyAge = babyAge;
        this.images = images;
        this.isMust = isMust();
    }

    /**
     * Header-style row: only type and title are set, so getName and getValue return empty strings
     * and getImages returns null.
     */
    public AllRoundBaogaoBean(int type,String title) {
        this.type = type;
        this.title = title;
    }
    /**
     * Patient and baby row; getTitle returns null for rows built this way.
     */
    public AllRoundBaogaoBean(int type, String patientName, String babyName, String babyAge) {
        this.type = type;
        this.patientName = patientName;
        this.babyName = babyName;
        this.babyAge = babyAge;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Never returns null, so callers can call length() or equals() on it directly; a value that
     * was never set and an empty one look the same.
     */
    public String getValue() {
        return value == null ? "" : value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public AllRoundBaogaoBean(int type, String name, List<String> images) {
        this.type = type;
        this.name = name;
        this.images = images;
    }

    /**
     * Image row that can be marked required; the list reference is stored as given, so later
     * changes to the caller's list show up here.
     */
    public AllRoundBaogaoBean(int type, String name, List<String> images,boolean isMust) {
        this.type = type;
        this.name = name;
        this.images = images;
        this.isMust = isMust;
    }
}
