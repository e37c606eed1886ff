/*
 * Static, stateless text helpers. They colour keyword matches with spans, split article content
 * into text and image segments by regex, read the address out of an img tag, size icon captions by
 * length and detect emoji code points. The three compiled patterns are shared by the splitting and
 * src lookups.
 */
package cn.com.zenratix.www.doctor.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.bean.ContentListBean;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串处理：关键字高亮、文章内容按图片拆分、专区图标文字、emoji 判断
 */
public class StringUtils {

    /**
     * DOTALL lets an address span line breaks. The reluctant group stops at the first closing tag,
     * so adjacent images stay separate.
     */
    private static final Pattern PUSH_IMG = Pattern.compile("<pushImg>(.*?)</pushImg>", Pattern.DOTALL);
    private static final Pattern IMG_TAG = Pattern.compile("<img[^>]*>", Pattern.CASE_INSENSITIVE);
    /**
     * Quotes are optional, and the value stops at a quote, whitespace or '>'. For <img SRC =
     * "a.png"/>, group 1 is a.png.
     */
    private static final Pattern IMG_SRC = Pattern.compile("src\\s*=\\s*[\"']?([^\"'\\s>]+)", Pattern.CASE_INSENSITIVE);

    private StringUtils() {
    }

    /**
     * 把 text 中 [start, end) 范围内出现的每个 keyword 标成 color；end 不大于 start 时在整段文字中查找
     */
    public static CharSequence highlight(String text, String keyword, String color, int start, int end) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        SpannableString spannable = new SpannableString(text);
        if (TextUtils.isEmpty(keyword)) {
            return spannable;
        }
        int from = Math.max(0, start);
        // Example: text "abcabc", keyword "bc", start 0 and end 4 give to = 4. The match at 1 is
        // coloured, but the one at 4 would end at 6, past to, so the loop stops.
        int to = end > start ? Math.min(end, text.length()) : text.length();
        // Color.parseColor throws IllegalArgumentException for a malformed colour, so color must
        // be a valid colour string whenever keyword is non-empty.
        int colorInt = Color.parseColor(color);
        int index = text.indexOf(keyword, from);
        while (index >= 0 && index + keyword.length() <= to) {
            spannable.setSpan(new ForegroundColorSpan(colorInt), index, index + keyword.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The next search starts after the end of the match, so matches never overlap: "aaa"
            // with keyword "aa" colours only 0 to 2.
            index = text.indexOf(keyword, index + keyword.length());
        }
        return spannable;
    }

    /**
     * 把编辑器内容按 &lt;pushImg&gt;地址&lt;/pushImg&gt; 拆成 "txt" 与 "photo" 段（photo 的内容为地址），空文字段跳过
     */
    public static List<ContentListBean> htmlSplit(String content) {
        List<ContentListBean> list = new ArrayList<>();
        if (content == null) {
            return list;
        }
        Matcher m = PUSH_IMG.matcher(content);
        int last = 0;
        while (m.find()) {
            // Zero-length text is skipped, so adjacent tags add no empty txt entries, and text
            // segments are not trimmed. "A<pushImg> u </pushImg>B" gives txt A, photo u, txt B.
            if (m.start() > last) {
                list.add(new ContentListBean("txt", content.substring(last, m.start())));
            }
            list.add(new ContentListBean("photo", m.group(1).trim()));
            last = m.end();
        }
        if (last < content.length()) {
            list.add(new ContentListBean("txt", content.substring(last)));
        }
        return list;
    }

    /**
     * 把 html 按 &lt;img .../&gt; 标签拆开，标签单独成段，顺序不变；空文字段跳过
     */
    public static List<String> cutStringByImgTag(String html) {
        List<String> list = new ArrayList<>();
        if (html == null) {
            return list;
        }
        Matcher m = IMG_TAG.matcher(html);
        int last = 0;
        while (m.find()) {
            if (m.start() > last) {
                list.add(html.substring(last, m.start()));
            }
            list.add(m.group());
            last = m.end();
        }
        if (last < html.length()) {
            list.add(html.substring(last));
        }
        return list;
    }

    /**
     * img 标签里 src 的值，没有时返回 ""
     */
    public static String getImgSrc(String imgTag) {
        if (imgTag == null) {
            return "";
        }
        Matcher m = IMG_SRC.matcher(imgTag);
        return m.find() ? m.group(1) : "";
    }

    /**
     * 专区大图标上的文字：字越多字号越小，保证放得下
     */
    public static void setZoneIconStringBig(TextView textView, String name) {
        if (textView == null) {
            return;
        }
        int length = name == null ? 0 : name.length();
        // One or two characters get 20sp, three or four get 16sp, and five or more get 12sp.
        float size = length <= 2 ? 20 : length <= 4 ? 16 : 12;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        textView.setText(name);
    }

    /**
     * 是否含有 emoji
     */
    public static boolean isEmoji(String source) {
        if (source == null) {
            return false;
        }
        // The loop steps by code point, so a surrogate pair is tested as one value above U+FFFF.
        // It returns true at the first code point that falls in a listed range.
        for (int i = 0; i < source.length(); ) {
            int cp = source.codePointAt(i);
            if ((cp >= 0x1F000 && cp <= 0x1FAFF) || (cp >= 0x2600 && cp <= 0x27BF)
                    || (cp >= 0x1F900 && cp <= 0x1F9FF) || cp == 0x200D || cp == 0xFE0F
                    || (cp >= 0x2300 && cp <= 0x23FF) || (cp >= 0x2B00 && cp <= 0x2BFF)) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }
}
