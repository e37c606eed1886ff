/*
 * Carries one inquiry table: its title, id, type, a detail title, a plain list of question strings
 * and a list of request-form question items. Only getInquiryTitle and getType turn null into an
 * empty string; the other getters return fields as stored, so they can be null.
 */
package cn.com.zenratix.www.doctor.ui.patient.inquirytable.bean;

import java.io.Serializable;
import java.util.List;

public class Table implements Serializable {

    /**
     * inquiryTitle, inquiryID and type are public, so they can be set directly as well as through
     * the setters.
     */
    public String inquiryTitle;
    public String inquiryID;
    public String type;
    private String detailTitle;
    private List<String> question;

    private List<TableItemQuestionForRequest> questionList;

    public String getDetailTitle() {
        return detailTitle;
    }

    public String getInquiryID() {
        return inquiryID;
    }

    public String getInquiryTitle() {
        return inquiryTitle == null ? "" : inquiryTitle;
    }

    public List<String> getQuestion() {
        return question;
    }

    public List<TableItemQuestionForRequest> getQuestionList() {
        return questionList;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public void setDetailTitle(String detailTitle) {
        this.detailTitle = detailTitle;
    }

    public void setInquiryID(String inquiryID) {
        this.inquiryID = inquiryID;
    }

    public void setInquiryTitle(String inquiryTitle) {
        this.inquiryTitle = inquiryTitle;
    }

    public void setQuestion(List<String> question) {
        this.question = question;
    }

    public void setQuestionList(List<TableItemQuestionForRequest> questionList) {
        this.questionList = questionList;
    }

    public void setType(String type) {
        this.type = type;
    }
}
