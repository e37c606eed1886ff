/*
 * Binds one TableQuestion to an EditText in a list row and keeps the question's content
 * StringBuilder in step with what the user types. The constructor wires a text watcher and a
 * space-dropping input filter once per view. setData then swaps in the question, and the watcher
 * always writes into whichever question is currently bound.
 */
package cn.com.zenratix.www.doctor.ui.patient.inquirytable.adapter.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.base.baseadapter.TextWatchAdapter;
import cn.com.zenratix.www.doctor.ui.patient.inquirytable.bean.TableQuestion;

public class EditTextViewForItemQuestionHolder extends BaseRecyclerViewHolder {

    /**
     * Drops an insertion only when the inserted text is exactly one space; returning null keeps
     * any other input as typed.
     */
    private class DeleteInputFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String speChat = " ";
            if (source.equals(speChat)) {
                return "";
            }
            return null;
        }
    }

    private InputFilter filter = new DeleteInputFilter();
    private EditText et;
    private TableQuestion question;

    public EditTextViewForItemQuestionHolder(Context context, View itemView) {
        super(context, itemView);
        et = itemView.findViewById(R.id.et_edit_question);
        if (et != null) {

            et.addTextChangedListener(new TextWatchAdapter() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (question != null) {
                        // The builder is cleared and refilled in place, not replaced, so anything
                        // else holding the same StringBuilder sees the edit.
                        StringBuilder oldQuestionContent = question.content;
                        if (oldQuestionContent.length() > 0) {
                            oldQuestionContent.delete(0, oldQuestionContent.length());
                        }
                        oldQuestionContent.append(s);
                    }

                }
            });
            et.setFilters(new InputFilter[]{filter});
        }
    }

    public void setData(TableQuestion tableQuestion) {
        question = tableQuestion;
        // The question is assigned before init because setText fires the watcher, which copies the
        // text back into the bound question.
        init();
    }

    private void init() {
        if (et != null && question != null) {
            et.setText(question.content.toString());
        }
    }

}
