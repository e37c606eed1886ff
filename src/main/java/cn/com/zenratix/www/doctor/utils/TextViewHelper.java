/*
 * Builds a CharSequence that puts each label's text, drawn as a rounded badge by LabelSpan, in
 * front of the given text, with a space after every badge. Both public overloads go through build,
 * which chooses label fields through pick. LabelSpan then resolves colours through parseColor,
 * takes sizes from the label or from density-based defaults, and draws the badge when the TextView
 * lays out the text.
 */
package cn.com.zenratix.www.doctor.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.util.TypedValue;

import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.LabelBean;

import java.util.List;

/**
 * 文字前面加圆角标签（药品名前的"处方""OTC"等）
 */
public class TextViewHelper {

    private TextViewHelper() {
    }

    /**
     * @param underline true 时先读 flag_text 一组字段，false 时先读 flagText 一组；先读的为空时用另一组
     */
    public static CharSequence setLabelText(Context context, String text, List<LabelBean> labels, boolean underline) {
        // The badge text size is fixed at 10sp, converted to pixels for the span.
        int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                context.getResources().getDisplayMetrics());
        return build(context, text, labels, underline, textSize);
    }

    /**
     * @param textSize 标签字号（px）
     */
    public static CharSequence setLabelText(Context context, String text, List<LabelBean> labels, int textSize) {
        // This overload always reads the camelCase fields first.
        return build(context, text, labels, false, textSize);
    }

    private static CharSequence build(Context context, String text, List<LabelBean> labels, boolean underline, int textSize) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        float density = context.getResources().getDisplayMetrics().density;
        if (labels != null) {
            for (LabelBean label : labels) {
                String labelText = pick(underline, label.getFlag_text(), label.getFlagText());
                if (TextUtils.isEmpty(labelText)) {
                    continue;
                }
                // Example: labels A and B with text "name" give "A B name", with one span over A
                // and one over B. A label whose text is empty in both field groups is left out.
                int start = builder.length();
                builder.append(labelText);
                LabelSpan span = new LabelSpan(label, underline, textSize, density);
                builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(" ");
            }
        }
        if (text != null) {
            builder.append(text);
        }
        return builder;
    }

    private static String pick(boolean underline, String underlineValue, String camelValue) {
        String first = underline ? underlineValue : camelValue;
        String second = underline ? camelValue : underlineValue;
        // With underline true, flag_text "" and flagText "Rx", the result is "Rx".
        return TextUtils.isEmpty(first) ? second : first;
    }

    private static int parseColor(String color, int defaultColor) {
        try {
            // An empty or unparsable colour string falls back to defaultColor instead of throwing.
            return TextUtils.isEmpty(color) ? defaultColor : Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    /**
     * 圆角背景 + 边框 + 文字的标签
     */
    private static class LabelSpan extends ReplacementSpan {
        private final int bgColor;
        private final int borderColor;
        private final int textColor;
        private final float textSize;
        private final float radius;
        private final float paddingH;
        private final float paddingV;
        private final float borderWidth;

        LabelSpan(LabelBean label, boolean underline, int textSize, float density) {
            bgColor = parseColor(pick(underline, label.getFlag_backgroundColor(), label.getFlagBackgroundColor()), Color.TRANSPARENT);
            // The border defaults to the background colour, the background to transparent and the
            // text to red.
            borderColor = parseColor(pick(underline, label.getFlag_borderColor(), label.getFlagBorderColor()), bgColor);
            textColor = parseColor(pick(underline, label.getFlag_textColor(), label.getFlagTextColor()), Color.RED);
            this.textSize = textSize;
            // Positive label values are used as pixels as given. Otherwise the defaults scale with
            // density: density 3 gives radius 6, horizontal padding 9 and vertical padding 3 px,
            // and the border width defaults to 1 px.
            radius = label.getRadius() > 0 ? label.getRadius() : 2 * density;
            paddingH = label.getBothAndsides() > 0 ? label.getBothAndsides() : 3 * density;
            paddingV = label.getUpAnddown() > 0 ? label.getUpAnddown() : 1 * density;
            borderWidth = label.getBorderWidth() > 0 ? label.getBorderWidth() : 1;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // Measuring with a copy leaves the TextView's own paint size unchanged. fm is not
            // touched, so the badge does not change the line height.
            Paint p = new Paint(paint);
            p.setTextSize(textSize);
            return (int) (p.measureText(text, start, end) + paddingH * 2);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Paint p = new Paint(paint);
            p.setTextSize(textSize);
            float width = p.measureText(text, start, end) + paddingH * 2;
            Paint.FontMetrics fm = p.getFontMetrics();
            float textHeight = fm.descent - fm.ascent;
            // The box is centred on the middle of the line and reaches paddingV above and below
            // the text height.
            float centerY = (top + bottom) / 2f;
            RectF rect = new RectF(x, centerY - textHeight / 2 - paddingV, x + width, centerY + textHeight / 2 + paddingV);
            p.setStyle(Paint.Style.FILL);
            p.setColor(bgColor);
            // The fill is drawn first, then the stroke, then the text, so the border sits over the
            // fill and the text over both.
            canvas.drawRoundRect(rect, radius, radius, p);
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(borderWidth);
            p.setColor(borderColor);
            canvas.drawRoundRect(rect, radius, radius, p);
            p.setStyle(Paint.Style.FILL);
            p.setColor(textColor);
            // The baseline centerY - (ascent + descent)/2 centres the glyph box: ascent -10 and
            // descent 3 put it 3.5 px below centerY.
            canvas.drawText(text, start, end, x + paddingH, centerY - (fm.ascent + fm.descent) / 2, p);
        }
    }
}
