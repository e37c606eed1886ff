/*
 * Represents one question: its text as a StringBuilder that list rows edit in place, a type code
 * that defaults to "0", and its list of choices, which stays null until set.
 */
package cn.com.zenratix.www.doctor.ui.patient.inquirytable.bean;

import java.io.Serializable;
import java.util.List;

public class TableQuestion implements Serializable {
    /**
     * EditTextViewForItemQuestionHolder clears and refills this builder on each edit.
     */
    public StringBuilder content = new StringBuilder();
    private String questionType = "0";
    private List<TableItemQuestion> questionItems;


    public StringBuilder getContent() {
        return content;
    }

    public List<TableItemQuestion> getQuestionItems() {
        return questionItems;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setContent(StringBuilder content) {
        this.content = content;
    }

    public void setQuestionItems(List<TableItemQuestion> questionItems) {
        this.questionItems = questionItems;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }
}
