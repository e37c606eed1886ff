// Stand-in for the chat UI kit's com.hyphenate.easeui.utils.EaseSmileUtils (not served).
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

/**
 * Turns emoji codes of chat text into pictures. The stand-in kit ships no emoji pictures, so the
 * codes stay as text; spans already on the text are kept.
 */
public class EaseSmileUtils {
    public static Spannable getSmiledText(Context context, CharSequence text) {
        return new SpannableString(text == null ? "" : text);
    }
}
