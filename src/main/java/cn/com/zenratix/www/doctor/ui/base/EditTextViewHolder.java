/*
 * RecyclerView holder for a free-text question. Each edit in its EditText is written back into the
 * bound TableQuestion's content builder, and setData switches the bound question and refills the
 * field from it. Input rejects a lone typed space and is capped at the given length.
 */
package cn.com.zenratix.www.doctor.ui.base;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.baseadapter.TextWatchAdapter;
import cn.com.zenratix.www.doctor.ui.patient.inquirytable.bean.TableQuestion;

public class EditTextViewHolder extends BaseRecyclerViewHolder {
    private EditText et;
    private TableQuestion question;

    /**
     * Inserted text that is exactly one space becomes nothing, and returning null keeps any other
     * input as typed. Longer text that contains spaces, such as a paste, passes through.
     */
    private InputFilter filter = (source, start, end, dest, dstart, dend) -> {
        if (source.equals(" ")) {
            return "";
        }
        return null;
    };

    public EditTextViewHolder(Context context, View itemView, int maxLenth) {
        super(context, itemView);
        et = itemView.findViewById(R.id.et_edit_question);
        if (et != null) {
            et.addTextChangedListener(new TextWatchAdapter() {
                @Override
                public void afterTextChanged(Editable s) {
                    // Edits made before setData binds a question are not stored. The content is
                    // cleared and refilled in place, so the question keeps the same StringBuilder
                    // object.
                    if (question != null) {
                        StringBuilder content = question.content;
                        if (content.length() > 0) content.delete(0, content.length());
                        content.append(s);
                    }
                }
            });
            et.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(maxLenth)});
        }
    }

    public void setData(TableQuestion question) {
        // The question is assigned before init calls setText, so the watcher that setText triggers
        // writes into the new question rather than the old one.
        this.question = question;
        init();
    }

    private void init() {
        if (et != null && question != null) {
            et.setText(question.content.toString());
        }
    }
}
