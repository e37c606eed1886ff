// Stand-in for the chat UI kit's com.hyphenate.easeui.widget.EaseChatPrimaryMenu (not served).
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;

/**
 * The input row of the chat page: voice/keyboard switch, text field or "按住 说话" button, the "+"
 * button for the extend menu and the send button (shown while there is text).
 */
public class EaseChatPrimaryMenu extends LinearLayout {
    private static WeakReference<EaseChatPrimaryMenu> current = new WeakReference<>(null);

    private final EditText editText;
    private final Button voiceSwitch;
    private final Button speakButton;
    private final Button moreButton;
    private final Button sendButton;
    private Listener listener;

    interface Listener {
        void onSendBtnClicked(String content);

        void onToggleExtendClicked();

        boolean onPressToSpeakBtnTouch(View v, MotionEvent event);
    }

    public EaseChatPrimaryMenu(Context context) {
        this(context, null);
    }

    public EaseChatPrimaryMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setBackgroundColor(Color.parseColor("#F5F5F5"));

        voiceSwitch = button(context, "语音");
        editText = new EditText(context);
        editText.setMaxLines(4);
        editText.setTextColor(Color.parseColor("#333333"));
        speakButton = button(context, "按住 说话");
        speakButton.setVisibility(GONE);
        moreButton = button(context, "+");
        sendButton = button(context, "发送");
        sendButton.setVisibility(GONE);

        addView(voiceSwitch, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(speakButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(moreButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean hasText = !TextUtils.isEmpty(s);
                sendButton.setVisibility(hasText ? VISIBLE : GONE);
                moreButton.setVisibility(hasText ? GONE : VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        sendButton.setOnClickListener(v -> {
            String content = editText.getText().toString();
            editText.setText("");
            if (listener != null) {
                listener.onSendBtnClicked(content);
            }
        });
        moreButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onToggleExtendClicked();
            }
        });
        voiceSwitch.setOnClickListener(v -> {
            boolean toVoice = speakButton.getVisibility() != VISIBLE;
            speakButton.setVisibility(toVoice ? VISIBLE : GONE);
            editText.setVisibility(toVoice ? GONE : VISIBLE);
            voiceSwitch.setText(toVoice ? "键盘" : "语音");
        });
        speakButton.setOnTouchListener((v, event) -> listener != null && listener.onPressToSpeakBtnTouch(v, event));
    }

    private static Button button(Context context, String text) {
        Button button = new Button(context);
        button.setText(text);
        button.setAllCaps(false);
        return button;
    }

    void setListener(Listener listener) {
        this.listener = listener;
    }

    public EditText getEditText() {
        return editText;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        current = new WeakReference<>(this);
    }

    /**
     * Whether a touch at these window coordinates falls on the input row of the chat page on
     * screen, so that touching it keeps the keyboard up.
     */
    public static boolean touchEventInView(float x, float y) {
        EaseChatPrimaryMenu menu = current.get();
        if (menu == null || !menu.isShown()) {
            return false;
        }
        int[] location = new int[2];
        menu.getLocationInWindow(location);
        return x >= location[0] && x <= location[0] + menu.getWidth()
                && y >= location[1] && y <= location[1] + menu.getHeight();
    }
}
