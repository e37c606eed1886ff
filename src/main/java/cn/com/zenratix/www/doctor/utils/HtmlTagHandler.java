/*
 * Styles the text inside one custom tag, matched without regard to case. On an opening tag it
 * pushes the current output length with the parsed color and size; on the close it pops that mark
 * and spans the text written in between. Because marks are kept on a stack, nested tags close in
 * reverse order and each gets its own span. Attributes come by reflection from the parser's
 * current element, so if those fields are missing the defaults apply.
 */
package cn.com.zenratix.www.doctor.utils;

import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import org.xml.sax.Attributes;
import org.xml.sax.XMLReader;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Html.fromHtml 的自定义标签，如 &lt;myfont color='#999999' size='36px'&gt;文字&lt;/myfont&gt;：
 * color 为文字颜色（没有或无法解析时用灰色 #999999），size 为像素字号（"36px" 或 "36"）。
 */
public class HtmlTagHandler implements Html.TagHandler {

    private static final int DEFAULT_COLOR = Color.parseColor("#999999");

    private final String tagName;
    private final Deque<Mark> marks = new ArrayDeque<>();

    public HtmlTagHandler(String tagName) {
        this.tagName = tagName;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Every other tag is ignored here.
        if (!tag.equalsIgnoreCase(tagName)) {
            return;
        }
        if (opening) {
            Attributes attributes = attributes(xmlReader);
            String color = attributes == null ? null : attributes.getValue("color");
            String size = attributes == null ? null : attributes.getValue("size");
            // start is where this tag's text will begin in output.
            marks.push(new Mark(output.length(), parseColor(color), parseSize(size)));
        } else if (!marks.isEmpty()) {
            Mark mark = marks.pop();
            int end = output.length();
            // An empty element such as <myfont></myfont> adds no spans.
            if (end <= mark.start) {
                return;
            }
            output.setSpan(new ForegroundColorSpan(mark.color), mark.start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The color span is always applied; a size of 0 or less keeps the surrounding font
            // size.
            if (mark.sizePx > 0) {
                output.setSpan(new AbsoluteSizeSpan(mark.sizePx), mark.start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private static int parseColor(String color) {
        if (color == null || color.trim().length() == 0) {
            return DEFAULT_COLOR;
        }
        try {
            return Color.parseColor(color.trim());
        } catch (IllegalArgumentException e) {
            return DEFAULT_COLOR;
        }
    }

    /**
     * "36px" 或 "36" → 36；无法解析时 0（不改字号）
     */
    private static int parseSize(String size) {
        if (size == null) {
            return 0;
        }
        String s = size.trim().toLowerCase();
        if (s.endsWith("px")) {
            // "36px" becomes "36"; "12.6" rounds to 13; "abc" or "2em" fail to parse and give 0.
            s = s.substring(0, s.length() - 2).trim();
        }
        try {
            return Math.round(Float.parseFloat(s));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Html 的解析器（TagSoup）不把属性交给 TagHandler，这里从正在解析的元素上取出属性
     */
    private static Attributes attributes(XMLReader xmlReader) {
        try {
            Object element = field(xmlReader, "theNewElement");
            Object atts = element == null ? null : field(element, "theAtts");
            return atts instanceof Attributes ? (Attributes) atts : null;
        } catch (Exception e) {
            LogUtil.e("HtmlTagHandler", "attributes: " + e.getMessage());
            return null;
        }
    }

    /**
     * Looks for a declared field on the class and then each superclass, returning null when none
     * declares it.
     */
    private static Object field(Object target, String name) throws Exception {
        Class<?> cls = target.getClass();
        while (cls != null) {
            try {
                Field f = cls.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                cls = cls.getSuperclass();
            }
        }
        return null;
    }

    private static class Mark {
        final int start;
        final int color;
        final int sizePx;

        Mark(int start, int color, int sizePx) {
            this.start = start;
            this.color = color;
            this.sizePx = sizePx;
        }
    }
}
