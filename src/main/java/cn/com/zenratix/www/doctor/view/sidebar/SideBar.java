/*
 * Draws a column of index letters at the view's right edge. While a finger is on that column, it
 * also draws a large rounded box in the middle showing the letter under the finger.
 * setDataResource supplies the letters with their list positions and resizes the view once the
 * parent has laid out. Touches set eventY and request a redraw. onDraw then finds the band that
 * holds eventY, reports it to the callback and draws the box, so the callback fires on every
 * redraw while the finger stays on the column. An eventY of zero means nothing is selected.
 */
package cn.com.zenratix.www.doctor.view.sidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.utils.LogUtil;

import java.util.ArrayList;

/***
 * 侧边栏
 */
public class SideBar extends TextView {

    /**
     * tag
     */
    private final String tag = "SideBar";
    /**
     * 数据
     */
    private ArrayList<SideBarPosition> list = new ArrayList<>();
    /**
     * View的宽高
     */
    private int viewWidth, viewHeight;
    /**
     * item的高度
     */
    private int itemH;
    /**
     * 右侧字母paint
     */
    private Paint textPaint;
    /**
     * 滑动到某个位置 的文字指示图  color
     */
    private int bigLetterColor = Color.WHITE;
    private final int LETTER_SPACE = 24;
    /**
     * 滑动到某个位置 的文字指示图  size
     */
    private float bigTextSize;
    /**
     * 滑动到某个位置 的文字指示图  Paint
     */
    private Paint bigTextPaint;
    /**
     * 滑动到某个位置 的文字指示图  bg color
     */
    private int bgColor = Color.BLACK;
    /**
     * 滑动到某个位置 的文字指示图  相对于文字的scale倍数
     */
    private int scaleSize;
    /**
     * 滑动到某个位置 的文字指示图bg  Paint
     */
    private Paint scaleTextPaint;
    private float cornerRadius;
    private RectF rect;
    private Canvas canvas;
    private ISideBarSelectCallBack callBack;
    /**
     * 当前的position
     */
    private SideBarPosition currentPosition;
    /**
     * 手指触摸到的Y
     */
    private float eventY = 0;

    public SideBar(Context context) {
        this(context,null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set before init, which reads it: with a value of 1, the preview letter is three times
        // the view's text size.
        this.scaleSize = 1;
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        //默认样式
        bigTextSize = getTextSize() * (scaleSize + 2);

        // Index letters use the view's own text colour and size and are centred on the x passed to
        // drawText.
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(getCurrentTextColor());
        textPaint.setTextSize(getTextSize());
        textPaint.setTextAlign(Paint.Align.CENTER);

        bigTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bigTextPaint.setColor(bigLetterColor);
        bigTextPaint.setTextSize(bigTextSize);
        bigTextPaint.setTextAlign(Paint.Align.CENTER);

        scaleTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        scaleTextPaint.setColor(bgColor);
    }

    /**
     * 设置数据源
     */
    public void setDataResource(final ArrayList<SideBarPosition> data) {
        // Without a parent the call returns at once and the data is not stored.
        final ViewParent parent = getParent();
        if (parent == null) {
            return;
        }
        final ViewGroup vg = ((ViewGroup) parent);
        // Posted so the parent's height is read after layout; an empty list or a zero height hides
        // the bar instead.
        vg.post(new Runnable() {
            @Override
            public void run() {
                final int height = vg.getHeight();
                LogUtil.d(tag,"height : " + height);
                if (data == null || data.isEmpty() || height < 1) {
                    LogUtil.d(tag,"data为空 或 height = 0");
                    setVisibility(View.GONE);
                    return;
                }
                list = data;
                int size = list.size();
                // Fewer than four entries are sized as four. With a parent 1200 px tall and 10
                // entries, scale is 11, mHeight is 1200 / 24 * 11 = 550 and the floor minHeight is
                // (int) 8.8 * 2 = 16.
                if (size < 4) {
                    size = 4;
                }
                float scale = size * 1.1f;
                int mHeight = (int) (height * 1.0f/24 * scale);
                int minHeight = (int) (scale * 4f/5) * 2;
                LogUtil.d(tag,"mHeight : " + mHeight);
                if (mHeight < minHeight) {
                    mHeight = minHeight;
                }
                getLayoutParams().height = mHeight;
                // Cleared so the preview box is rebuilt from the new size on the next draw.
                rect = null;
                setVisibility(View.VISIBLE);
                requestLayout();
                invalidate();
            }
        });
    }

    private int dpToPx(final int DP) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (DP * scale + 0.5f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The touch column spans one text line height plus 10 px to the left of the right
                // padding; viewWidth and singleTextH are only set while drawing, so before the
                // first draw any x counts.
                if (event.getX() > viewWidth - getPaddingRight() -singleTextH - 10) {
                    eventY = event.getY();
                    invalidate();
                    return true;
                }
                // A press outside the column clears the selection and falls back to the TextView's
                // own handling.
                eventY = 0;
                invalidate();
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_UP:
                // Lifting inside the column clears the preview; lifting outside leaves eventY
                // unchanged.
                if (event.getX() > viewWidth - getPaddingRight() -singleTextH - 10) {
                    eventY = 0;
                    invalidate();
                    return true;
                }
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_CANCEL:
                eventY = 0;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Kept in a field because DrawView and drawLetters draw on it without taking it as a
        // parameter.
        this.canvas = canvas;
        DrawView(eventY);
    }

    float singleTextH;

    private void DrawView(float y) {
        if (y != 0) {
            for (int i = 0; i < list.size(); i++) {
                currentPosition = list.get(i);
                // Each entry owns a band itemH tall counted from the top, so with itemH 50, y =
                // 120 selects entry 2; a y below the last band selects nothing.
                if (y >= itemH * i && y < itemH * (i+1)) {

                    if (callBack != null) {
                        callBack.onSelectStr(currentPosition.position,currentPosition.letter);
                    }
                    // The box is cached and centred on the view, reaching 0.8 of bigTextSize in
                    // each direction from the centre.
                    if (rect == null) {
                        int amend = (int) (bigTextSize * 4f / 5);
                        LogUtil.d(tag,"amend : " + amend);
                        int left = getMeasuredWidth()/2 - amend;
                        int right = getMeasuredWidth()/2 + amend;
                        int top = getMeasuredHeight()/2 - amend;
                        int bottom = getMeasuredHeight()/2 + amend;
                        rect = new RectF(left,top,right,bottom);
                    }
                    canvas.drawRoundRect(rect,cornerRadius,cornerRadius,scaleTextPaint);
                    // The baseline is pushed down by a third of the text size so the letter sits
                    // near the centre of the box.
                    canvas.drawText(currentPosition.letter,getMeasuredWidth()/2,getMeasuredHeight()/2 + (bigTextSize/3),bigTextPaint);
                }
            }
        }
        drawLetters();
    }

    private void drawLetters() {
        //属性获取
        viewWidth = getWidth();
        viewHeight = getHeight();
        LogUtil.d(tag,"w : " + viewWidth);
        LogUtil.d(tag,"h : " + viewHeight);
        // Bands are sized for at least four entries, the same minimum setDataResource uses, so a
        // short list leaves empty space at the bottom.
        if (list.size() < 4) {
            itemH = viewHeight/4;
        }else {
            itemH = viewHeight/list.size();
        }
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        singleTextH = fontMetrics.descent - fontMetrics.ascent;

        //绘制
        for (int i = 0; i < list.size(); i++) {
            currentPosition = list.get(i);
            // Each letter's baseline is one line height below the top of its band.
            canvas.drawText(currentPosition.letter, viewWidth - getPaddingRight(),itemH * i + singleTextH,textPaint);
        }
    }

    /**
     * The callback is invoked from onDraw, on the UI thread.
     */
    public void setOnStrSelectCallBack(ISideBarSelectCallBack callBack) {
        this.callBack = callBack;
    }

}
