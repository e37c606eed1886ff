/*
 * A TextView whose text comes from TextViewHelper.setLabelText, built from body text and a list of
 * LabelBean tags.
 */
package cn.com.zenratix.www.doctor.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.List;

import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.LabelBean;
import cn.com.zenratix.www.doctor.utils.TextViewHelper;

/**
 * 文字前带圆角标签的 TextView（药品名前的"处方""OTC"等）
 */
public class TagTextView extends AppCompatTextView {

    public TagTextView(Context context) {
        super(context);
    }

    public TagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param content 正文
     * @param labels  正文前的标签，空列表时只显示正文
     */
    public void setContentAndTag(String content, List<LabelBean> labels) {
        // Each call replaces the whole text with the helper's result, so tags from an earlier call
        // are not kept.
        setText(TextViewHelper.setLabelText(getContext(), content, labels, false));
    }
}
