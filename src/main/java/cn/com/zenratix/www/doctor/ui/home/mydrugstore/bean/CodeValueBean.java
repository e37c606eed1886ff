/*
 * Holds a code-name option with its per-day frequency and a selected flag that a picker can
 * toggle. Only value and select can be changed after creation.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean;

import java.io.Serializable;

/**
 * 编码-名称选项（用法、频次、病情分类等）；freqValue为频次对应的每日次数，select为是否选中
 */
public class CodeValueBean implements Serializable {
    private String code;
    private String value;
    private double freqValue;
    private boolean select;

    /**
     * The no-arg form leaves every field at its default.
     */
    public CodeValueBean() {
    }

    /**
     * freqValue stays 0 and select stays false with this constructor, so it suits options that
     * have no frequency.
     */
    public CodeValueBean(String code, String value) {
        this.code = code;
        this.value = value;
    }

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public double getFreqValue() {
        return freqValue;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
