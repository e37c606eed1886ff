/*
 * Serializable holder for one answer option, with its text and its score; the score is kept as a
 * string, so any numeric use must parse it.
 */
package cn.com.zenratix.www.doctor.ui.patient.inquirytable.bean;

import java.io.Serializable;

/**
 * 问题的一个选项：内容与分值
 */
public class TableItemQuestionForItem implements Serializable {
    private String optionContent;
    private String optionScore;

    public String getOptionContent() {
        return optionContent;
    }

    public void setOptionContent(String optionContent) {
        this.optionContent = optionContent;
    }

    public String getOptionScore() {
        return optionScore;
    }

    public void setOptionScore(String optionScore) {
        this.optionScore = optionScore;
    }
}
