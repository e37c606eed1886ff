/*
 * Six-character password box built on an EditText. The EditText keeps the text and handles input,
 * but its own text is painted transparent. onDraw instead draws six square cells, with a dot or
 * the character in each filled cell. The length filter caps input at LENGTH, and
 * togglePasswordVisibility only flips a flag and redraws.
 */
package cn.com.zenratix.www.doctor.view.gridpasswordview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 六格密码输入：每格一位，默认显示圆点，togglePasswordVisibility 切换为明文
 */
public class GridPasswordView extends AppCompatEditText {
    private static final int LENGTH = 6;

    private boolean mVisible;
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Limits typed and pasted text to LENGTH characters, so onDraw never has more characters
        // than cells.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setCursorVisible(false);
        setBackgroundColor(Color.TRANSPARENT);
        // The real text is hidden; the cells drawn in onDraw are the only visible content.
        setTextColor(Color.TRANSPARENT);
        setLongClickable(false);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(0xFFCCCCCC);
        // A stroke one dp wide, expressed in pixels.
        mBorderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        mTextPaint.setColor(0xFF333333);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // 20 sp in pixels; this paint draws both the characters and the dots.
        mTextPaint.setTextSize(20 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setPasswordType(PasswordType type) {
        switch (type) {
            case NUMBER:
                setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            case TEXTVISIBLE:
                setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            case TEXTWEB:
                setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
                break;
            default:
                setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
        }
        // 字由 onDraw 画在格子里
        setTextColor(Color.TRANSPARENT);
    }

    /**
     * 圆点和明文之间切换
     */
    public void togglePasswordVisibility() {
        mVisible = !mVisible;
        invalidate();
    }

    /**
     * Never returns null; an absent Editable yields an empty string.
     */
    public String getPassWord() {
        return getText() == null ? "" : getText().toString();
    }

    public void clearPassword() {
        setText("");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Cells are square, with a side equal to the smaller of one sixth of the width and the
        // full height, and the row is centered. Example: a 600 by 80 view gives cell 80, left0 60
        // and top 0.
        float cell = Math.min((float) getWidth() / LENGTH, getHeight());
        float left0 = (getWidth() - cell * LENGTH) / 2f;
        float top = (getHeight() - cell) / 2f;
        String password = getPassWord();
        for (int i = 0; i < LENGTH; i++) {
            float left = left0 + i * cell;
            mRect.set(left, top, left + cell, top + cell);
            canvas.drawRect(mRect, mBorderPaint);
            // Only the first password.length() cells get a mark; the rest stay empty boxes.
            if (i < password.length()) {
                if (mVisible) {
                    // Subtracting half of ascent plus descent centers the glyph vertically in the
                    // cell.
                    float baseline = mRect.centerY() - (mTextPaint.ascent() + mTextPaint.descent()) / 2;
                    canvas.drawText(String.valueOf(password.charAt(i)), mRect.centerX(), baseline, mTextPaint);
                } else {
                    // The dot radius is one eighth of the cell side.
                    canvas.drawCircle(mRect.centerX(), mRect.centerY(), cell / 8, mTextPaint);
                }
            }
        }
    }
}
