/*
 * Builds one styled text in which each non-empty tag becomes a padded chip with a coloured
 * background and white text, followed by the plain content, and sets it on the view in a single
 * call. The chip colour is chosen once per call from reportType, so all tags in one call share it.
 */
package cn.com.zenratix.www.doctor.ui.patient.growthportfolio.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import cn.com.zenratix.www.doctor.R;

import java.util.List;

/**
 * 检查报告标题：报告名等标签在前（带底色），正文在后。reportType "1" 为官方报告，标签用主色，其余用灰色。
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
     * Each call replaces the previous text. Null tags and null or empty content add nothing, so
     * with both missing the view ends up with empty text.
     */
    public void setContentAndTag(String content, List<String> tags, String reportType) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int tagBg = ContextCompat.getColor(getContext(),
                "1".equals(reportType) ? R.color.patient_tag_official : R.color.patient_tag_other);
        int tagText = ContextCompat.getColor(getContext(), R.color.white);
        if (tags != null) {
            for (String tag : tags) {
                if (TextUtils.isEmpty(tag)) {
                    continue;
                }
                // start records where this chip begins, so both spans cover exactly the padded
                // tag. For example, tag "CT" at offset 0 spans offsets 0 to 4.
                int start = builder.length();
                builder.append(' ').append(tag).append(' ');
                builder.setSpan(new BackgroundColorSpan(tagBg), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(tagText), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // This trailing space lies outside both spans, so neighbouring chips stay visually
                // apart.
                builder.append(' ');
            }
        }
        if (!TextUtils.isEmpty(content)) {
            builder.append(content);
        }
        setText(builder);
    }
}
