/*
 * Holds one answer choice as two mutable text buffers, content and fen, plus a delete flag that
 * starts false. Both buffers start empty and non-null, so callers can append without a null check
 * until a setter replaces them.
 */
package cn.com.zenratix.www.doctor.ui.patient.inquirytable.bean;

import java.io.Serializable;

public class TableItemQuestion implements Serializable {
    public StringBuilder content = new StringBuilder();
    public StringBuilder fen = new StringBuilder();
    private boolean deleteChoice = false;


    public StringBuilder getContent() {
        return content;
    }

    public StringBuilder getFen() {
        return fen;
    }

    public boolean isDeleteChoice() {
        return deleteChoice;
    }

    public void setContent(StringBuilder content) {
        this.content = content;
    }

    public void setDeleteChoice(boolean deleteChoice) {
        this.deleteChoice = deleteChoice;
    }

    public void setFen(StringBuilder fen) {
        this.fen = fen;
    }


}
