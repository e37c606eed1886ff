/*
 * Describes how one text label is drawn: its text, background, border and text colours, plus
 * corner radius, horizontal and vertical spacing and border width as ints that default to 0. Text
 * and colours exist twice, once in a camelCase set filled by the constructors and setters and once
 * in an underscore set filled only by its own setters or by deserialisation. The two sets never
 * copy into each other, so a caller must read the getter family that matches how the bean was
 * filled. Every string getter maps null or "" to "", and the int getters return the stored value.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class LabelBean implements Serializable {
    private String flagText;//标签文本
    private String flagBackgroundColor;//标签颜色
    private String flagBorderColor;//边框颜色
    private String flagTextColor;//标签字体颜色
    /**
     * Second copy of the text and colour fields under underscore names; no constructor sets them,
     * so for a bean built through a constructor getFlag_text and its siblings return "".
     */
    private String flag_text;//标签文本
    private String flag_backgroundColor;//标签颜色
    private String flag_borderColor;//边框颜色
    private String flag_textColor;//标签字体颜色
    private int radius = 0;//圆角
    private int bothAndsides = 0;//左右间距
    private int upAnddown = 0;//上下间距
    private int borderWidth = 0;//边框宽度

    /**
     * Leaves every string null and every int 0, so all string getters return "" until something is
     * set.
     */
    public LabelBean() {
    }

    /**
     * Sets only the camelCase text and colours; radius, spacing and border width stay 0.
     */
    public LabelBean(String flagText, String flagBackgroundColor, String flagBorderColor, String flagTextColor) {
        this.flagText = flagText;
        this.flagBackgroundColor = flagBackgroundColor;
        this.flagBorderColor = flagBorderColor;
        this.flagTextColor = flagTextColor;
    }

    /**
     * Same as the four-string form plus radius and spacing, with borderWidth left at 0; for
     * example new LabelBean(4, 6, 2, "A", bg, bd, tc) gives getRadius() 4, getBothAndsides() 6,
     * getUpAnddown() 2 and getBorderWidth() 0.
     */
    public LabelBean(int radius, int bothAndsides, int upAnddown, String flagText, String flagBackgroundColor, String flagBorderColor, String flagTextColor) {
        this.radius = radius;
        this.bothAndsides = bothAndsides;
        this.upAnddown = upAnddown;
        this.flagText = flagText;
        this.flagBackgroundColor = flagBackgroundColor;
        this.flagBorderColor = flagBorderColor;
        this.flagTextColor = flagTextColor;
    }
    /**
     * Only constructor that sets borderWidth; the ints come in the order radius, horizontal
     * spacing, vertical spacing, border width, and since all four are plain ints a swapped
     * argument compiles and silently changes the label.
     */
    public LabelBean(int radius, int bothAndsides, int upAnddown,int borderWidth, String flagText, String flagBackgroundColor, String flagBorderColor, String flagTextColor) {
        this.radius = radius;
        this.bothAndsides = bothAndsides;
        this.upAnddown = upAnddown;
        this.borderWidth = borderWidth;
        this.flagText = flagText;
        this.flagBackgroundColor = flagBackgroundColor;
        this.flagBorderColor = flagBorderColor;
        this.flagTextColor = flagTextColor;
    }

    /**
     * Reads the underscore copy, which is separate from flagText, so it returns "" even when
     * flagText holds text.
     */
    public String getFlag_text() {
        return TextUtils.isEmpty(flag_text) ? "" : flag_text;
    }

    public String getFlag_backgroundColor() {
        return TextUtils.isEmpty(flag_backgroundColor) ? "" : flag_backgroundColor;
    }

    public String getFlag_borderColor() {
        return TextUtils.isEmpty(flag_borderColor) ? "" : flag_borderColor;
    }

    public String getFlag_textColor() {
        return TextUtils.isEmpty(flag_textColor) ? "" : flag_textColor;
    }

    public String getFlagText() {
        return TextUtils.isEmpty(flagText) ? "" : flagText;
    }

    public String getFlagBackgroundColor() {
        return TextUtils.isEmpty(flagBackgroundColor) ? "" : flagBackgroundColor;
    }

    public String getFlagBorderColor() {
        return TextUtils.isEmpty(flagBorderColor) ? "" : flagBorderColor;
    }

    public String getFlagTextColor() {
        return TextUtils.isEmpty(flagTextColor) ? "" : flagTextColor;
    }

    /**
     * Returned without any unit conversion, so whoever draws the label decides how the number is
     * applied.
     */
    public int getBorderWidth() {
        return borderWidth;
    }

    public int getBothAndsides() {
        return bothAndsides;
    }

    public int getRadius() {
        return radius;
    }

    public int getUpAnddown() {
        return upAnddown;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setBothAndsides(int bothAndsides) {
        this.bothAndsides = bothAndsides;
    }

    public void setFlagBackgroundColor(String flagBackgroundColor) {
        this.flagBackgroundColor = flagBackgroundColor;
    }

    public void setFlagBorderColor(String flagBorderColor) {
        this.flagBorderColor = flagBorderColor;
    }

    public void setFlagText(String flagText) {
        this.flagText = flagText;
    }

    public void setFlagTextColor(String flagTextColor) {
        this.flagTextColor = flagTextColor;
    }

    public void setFlag_backgroundColor(String flag_backgroundColor) {
        this.flag_backgroundColor = flag_backgroundColor;
    }

    public void setFlag_borderColor(String flag_borderColor) {
        this.flag_borderColor = flag_borderColor;
    }

    public void setFlag_text(String flag_text) {
        this.flag_text = flag_text;
    }

    public void setFlag_textColor(String flag_textColor) {
        this.flag_textColor = flag_textColor;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setUpAnddown(int upAnddown) {
        this.upAnddown = upAnddown;
    }
}
