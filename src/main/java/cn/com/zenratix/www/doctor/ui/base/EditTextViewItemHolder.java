/*
 * Mirrors a row's text box into the content builder of a TableItemQuestion. setData binds a
 * question and loads its text, after which the watcher copies every edit back. Lone spaces are
 * filtered out and length is capped by maxLength.
 */
package cn.com.zenratix.www.doctor.ui.base;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.baseadapter.TextWatchAdapter;
import cn.com.zenratix.www.doctor.ui.patient.inquirytable.bean.TableItemQuestion;

/**
 * 编辑子项文本框
 */
public class EditTextViewItemHolder extends BaseRecyclerViewHolder{

    private EditText et;
    private TableItemQuestion question;

    private InputFilter filter = (charSequence, i, i1, spanned, i2, i3) -> {
        if (charSequence.equals(" "))
            return "";
        return null;
    };

    public EditTextViewItemHolder(Context context, View view, int maxLength) {
        super(context, view);
        et = (EditText) view.findViewById(R.id.et_edit_question);
        if(et != null){
            et.addTextChangedListener(new TextWatchAdapter() {
                @Override
                public void afterTextChanged(Editable editable) {
                    if(question != null){
                        // Clearing then appending reuses the same StringBuilder, so the question
                        // object keeps its reference and only the characters change.
                        StringBuilder stringBuilder = question.content;
                        if(stringBuilder.length() > 0){
                            stringBuilder.delete(0, stringBuilder.length());
                        }
                        stringBuilder.append(editable);
                    }
                }
            });
            // The space filter runs first, then the length cap.
            et.setFilters(new InputFilter[]{filter,new InputFilter.LengthFilter(maxLength)});//不能为空格
        }
    }

    public void setData(TableItemQuestion data){
        // Assign before init, because the setText call inside it triggers afterTextChanged and
        // must write into this question.
        this.question = data;
        init();
    }

    private void init(){
        if(et != null && question != null){
            et.setText(question.content.toString());
        }
    }


}
