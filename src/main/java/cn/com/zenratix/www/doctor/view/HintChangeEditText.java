/*
 * Switches an edit text between two pixel text sizes: a hint size while the field is empty and an
 * input size once it holds text. init reads both sizes from styled attributes and applies the one
 * that fits the current text. A text watcher flips the size when the field goes from empty to
 * non-empty or back, and the attach and detach callbacks keep that watcher registered exactly once
 * while the view is on screen.
 */
package cn.com.zenratix.www.doctor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatEditText;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.baseadapter.TextWatchAdapter;

public class HintChangeEditText extends AppCompatEditText {

    private float hintTextSize;
    private float inputTextSize;
    private boolean inputOrHint = true;
    private boolean watcherInflated;
    /**
     * afterTextChanged acts only on transitions. Typing the first character switches to the input
     * size, further characters change nothing, and deleting the last one restores the hint size.
     * setTextSize therefore runs only when the size really changes.
     */
    private final TextWatchAdapter watchAdapter = new TextWatchAdapter() {

        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            if (s.length() != 0) {
                if (inputOrHint) {
                    inputOrHint = !inputOrHint;
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, inputTextSize);
                }
            } else {
                if (!inputOrHint) {
                    inputOrHint = !inputOrHint;
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, hintTextSize);
                }
            }
        }
    };

    public HintChangeEditText(Context context) {
        super(context);
    }

    public HintChangeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public HintChangeEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private final void init(Context context, AttributeSet attrs, int defStyle) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.HintChangeEditText, defStyle, 0);
        // Attributes are read by index, 0 for the hint size and 1 for the input size; getDimension
        // returns pixels, with 10 px when an attribute is absent, which is why sizes are applied
        // with COMPLEX_UNIT_PX.
        hintTextSize = array.getDimension(0, 10);
        inputTextSize = array.getDimension(1, 10);
        array.recycle();
        // Text already set in XML starts the field on the input size; an empty field starts on the
        // hint size.
        inputOrHint = length() == 0;
        setTextSize(TypedValue.COMPLEX_UNIT_PX, inputOrHint ? hintTextSize : inputTextSize);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate runs only for XML inflation, so the watcher is attached only then. It is
        // removed on detach and added again on reattach.
        addTextChangedListener(watchAdapter);
        watcherInflated = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (watcherInflated) {
            // The watcher is already added in onFinishInflate before the first attach, so removing
            // it first keeps a single copy instead of two.
            removeTextChangedListener(watchAdapter);
            addTextChangedListener(watchAdapter);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeTextChangedListener(watchAdapter);
    }
}
