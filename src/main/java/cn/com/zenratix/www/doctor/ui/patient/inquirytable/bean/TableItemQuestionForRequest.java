/*
 * Serializable holder for one question: its title, its type as a string, and its options, each
 * pairing text with a score. The setter stores the given list reference, and the getter returns
 * that same reference.
 */
package cn.com.zenratix.www.doctor.ui.patient.inquirytable.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 问诊表中的一个问题（保存/发送时提交）
 */
public class TableItemQuestionForRequest implements Serializable {
    private String questionTitle;
    private String questionType;
    private List<TableItemQuestionForItem> options;

    public String getQuestionTitle() {
        return questionTitle;
    }

    public void setQuestionTitle(String questionTitle) {
        this.questionTitle = questionTitle;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public List<TableItemQuestionForItem> getOptions() {
        return options;
    }

    public void setOptions(List<TableItemQuestionForItem> options) {
        this.options = options;
    }
}
