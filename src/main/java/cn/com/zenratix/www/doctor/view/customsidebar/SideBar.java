/*
 * Draws a vertical strip of letters near the right edge of the view, highlights the selected
 * letter with an oval, circle or rounded rectangle, and can show a large letter in a box while a
 * finger is down. measuredTextHeight derives the text width, the row height and the total strip
 * height from the paint and the list size. confirmFirstLetter turns those into the start x and the
 * first baseline, centring the strip vertically. onDraw and onTouchEvent both use the same row
 * pitch (textHeight + letterSpace), so drawing and hit-testing stay in step. After the letter list
 * or the text metrics change, repaint must run so that isInit is set and the positions are
 * recomputed. addOne and deleteOne keep each row's adapter position up to date as items are added
 * or removed.
 */
package cn.com.zenratix.www.doctor.view.customsidebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.view.customsidebar.bean.SideBarPosition;
import cn.com.zenratix.www.doctor.view.customsidebar.port.SideBarTouchCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Each row is a SideBarPosition pairing a displayed letter with a list position; touches report
 * that position (plus positionOffset) through SideBarTouchCallBack.
 */
public class SideBar extends View {
    /**
     * 默认触摸点的基准位置为 A
     */
    private final String STANDARD = "A";
    /**
     * {@link #getPosition(String)}  查询某个字母的位置 位置不存在，返回这个值
     */
    public final static int ERROR_POSITION = -1;
    /**
     * 画笔对象
     */
    protected Paint paint;
    /**
     * 触碰到之后显示的字母，移动的时候根据位置更新这个字段
     */
    protected String selectLetter = "";
    /**
     * 画笔的线条（即文字）的宽度
     */
    protected float strokeWidth = 3f;
    /**
     * 字母之间的前置距离
     */
    protected float letterSpace = 20;
    /**
     * 文字大小
     */
    protected float textSize = 45;
    /**
     * 矩形长按时候的宽度
     */
    protected float rectWidth = 20;
    /**
     * 矩形圆角的弧度
     */
    protected float selectRectRound = 10;
    /**
     * 大写字母中间 的大写字母文字的高度
     */
    protected float middleLetterSize = 100;
    /**
     * 大写字母中间 的大写字母框框的圆角
     */
    protected float middleRectRound = 20;
    /**
     * 大写字母中间 的大写字母框框的边长
     */
    protected float middleRectSize = 100;
    /**
     * 选中背景的尺寸修正量
     */
    protected float revise;
    /**
     * 触摸时允许偏离字母区域的距离
     */
    private final float TOUCH_REVISE_PARAM_Y = 50;
    /**
     * A touch counts as being on the strip when its x is no more than this distance left of
     * letterStartX; there is no right-hand limit.
     */
    private final float TOUCH_REVISE_PARAM_X = 70;
    /**
     * 存储左侧的字母和数字（该数字是根据position属性来确定，0 表示第一个字母或者是数字 ）的数据
     */
    protected List<SideBarPosition> list;
    /**
     * 被选中的字母颜色
     */
    protected int selectLetterColor = Color.WHITE;
    /**
     * 长按选中之后，被选中的字母背景颜色
     */
    protected int selectRectColor = Color.BLUE;
    /**
     * 默认样式字母的颜色
     */
    protected int letterColorDefault = Color.BLACK;


    /**
     * Background of the middle letter box when colour mode is off.
     */
    protected int middleRectColor = Color.BLACK;

    /**
     * Text colour of the large middle letter.
     */
    protected int middleLetterColor = Color.WHITE;

    /**
     * 是否圆形
     */
    protected boolean isCircle = true;
    /**
     * 椭圆
     */
    protected boolean isOval;
    /**
     * 是否随手指移动
     */
    protected boolean isMiddleLetterFollowMove = true;
    /**
     * X轴偏离屏幕的位置
     */
    protected float followMoveX = 300;

    /**
     * 彩色模式的颜色
     */
    private int[] colors;

    /**
     * 是否是彩色模式
     */
    protected boolean isColors;

    /**
     * Divisor used wherever a length is halved for centring.
     */
    private final float HALF = 2f;

    /**
     * A letter starting with this character is kept at the end of the list by addOne.
     */
    private final char OTHER = '#';
    /**
     * 初始及Y轴偏离屏幕的位置
     */
    protected float letterStartY;
    /**
     * 初始X轴偏离屏幕的位置
     */
    protected float letterStartX;
    /**
     * 字母列表距离控件顶部的距离
     */
    protected float marTop;
    /**
     * 仅仅测量文字的宽度
     * 目前是根据A大写字母的宽度来确定，即默认所有的字母都是这个宽度
     */
    protected float textWidth;
    /**
     * 文字的高度
     */
    protected float textHeight;
    /**
     * 中间大字体 文字的高度
     */
    protected float middleTextHeight;
    /**
     * 所有字母加上间距的总高度
     */
    protected float totalHeight;
    /**
     * 控件加载完成后，是否第一次执行 onDraw
     * 在{@link #onLayout}中会根据Layout尺寸计算其实位置
     */
    protected boolean isInit = true;
    /**
     * 当前控件被选择的位置
     */
    protected int select;
    /**
     * 空方法，子类重写可以提供日志
     */
    protected void quickLog(String log) {
    }

    private final String LOG_TAG = "SideBar";
    private final boolean WRITE_LOG = false;
    /**
     * 手指按在侧边栏上时为 true，此时显示中间的大写字母
     */
    protected boolean capitalLetter;

    /**
     * Code-created instances keep the field initialisers, so isCircle and isMiddleLetterFollowMove
     * start true; the XML path defaults both to false.
     */
    public SideBar(Context context) {
        super(context);
        initialize();
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read before initialize so that the paint gets the attribute stroke width
        // and the text is measured at the attribute sizes.
        initAttrs(context, attrs, 0);
        initialize();
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr);
        initialize();
    }

    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        // TypedArray is recycled at the end of this method, so every value is copied into a field
        // before that.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SideBar, defStyleAttr, 0);
        this.strokeWidth = typedArray.getDimension(R.styleable.SideBar_strokeWidth, 3f);
        this.letterSpace = typedArray.getDimension(R.styleable.SideBar_letterSpace, 20f);
        this.textSize = typedArray.getDimension(R.styleable.SideBar_textSize, 45f);
        this.rectWidth = typedArray.getDimension(R.styleable.SideBar_rectWidth, 20f);
        this.selectRectRound = typedArray.getDimension(R.styleable.SideBar_selectRectRound, 10f);
        // revise enlarges the oval and rectangle highlights vertically on each side but shrinks
        // the circle radius (see onDraw).
        this.revise = typedArray.getDimension(R.styleable.SideBar_revise, 0f);
        this.middleLetterSize = typedArray.getDimension(R.styleable.SideBar_middleLetterSize, 100f);
        this.middleRectRound = typedArray.getDimension(R.styleable.SideBar_middleRectRound, 20f);
        // onDraw uses middleRectSize as the distance from the box centre to each edge, so this
        // attribute value is taken as that half-side, while setMiddleRectSize and the Builder
        // halve their argument.
        this.middleRectSize = typedArray.getDimension(R.styleable.SideBar_middleRectSize, 100f);
        this.followMoveX = typedArray.getDimension(R.styleable.SideBar_followMoveX, 300f);
        this.isOval = typedArray.getBoolean(R.styleable.SideBar_isOval, false);
        this.isCircle = typedArray.getBoolean(R.styleable.SideBar_isCircle, false);
        this.isMiddleLetterFollowMove = typedArray.getBoolean(R.styleable.SideBar_isMiddleLetterFollowMove, false);
        this.selectLetterColor = typedArray.getColor(R.styleable.SideBar_selectLetterColor, Color.WHITE);
        this.selectRectColor = typedArray.getColor(R.styleable.SideBar_selectRectColor, Color.BLUE);
        this.letterColorDefault = typedArray.getColor(R.styleable.SideBar_letterColorDefault, Color.BLACK);
        this.middleRectColor = typedArray.getColor(R.styleable.SideBar_middleRectColor, Color.BLACK);
        this.middleLetterColor = typedArray.getColor(R.styleable.SideBar_middleLetterColor, Color.WHITE);
        // When true, onDraw skips the middle letter entirely.
        this.isMiddleLetterVisible = typedArray.getBoolean(R.styleable.SideBar_isMiddleLetterVisible, false);
        typedArray.recycle();
    }

    /**
     * 移除界面之后停止回调，让gc 帮忙回收
     */
    @Override
    protected void onDetachedFromWindow() {

        super.onDetachedFromWindow();

        // After detaching, touches no longer reach any listener until setCallBack is called again.
        callBack = null;
    }

    /**
     * 方形
     */
    public void setRectangle() {
        // With both flags false, onDraw falls through to the rounded rectangle branch.
        this.isCircle = false;
        this.isOval = false;
        invalidate();
    }

    /**
     * 圆形
     */
    public void setCircle() {
        // isOval is cleared because onDraw tests it before isCircle.
        this.isCircle = true;
        this.isOval = false;
        invalidate();
    }

    /**
     * 设置彩色模式的颜色数组，操作过程中会根据选中位置从中选择颜色，不建议存在透明色
     */
    public void setColors(int[] colors) {
        // A null or empty array is ignored and the previous array stays, so colors always has at
        // least one entry and the modulo in onDraw never divides by zero.
        if (colors == null || colors.length == 0) {
            return;
        }
        // The array is kept as given, so changes the caller makes to it show up on the next draw.
        this.colors = colors;
        invalidate();
    }

    /**
     * 是否开启彩色模式，中间字母的背景颜色按选中位置从颜色数组中选取
     */
    public void setColors(boolean isColors) {
        // When true, the middle box colour is colors[select % colors.length] instead of
        // middleRectColor.
        this.isColors = isColors;
        invalidate();
    }

    /**
     * 是否是跟着手指移动  isMiddleLetterFollowMove
     */
    public void setMiddleLetterFollowMove(boolean isMiddleLetterFollowMove) {
        this.isMiddleLetterFollowMove = isMiddleLetterFollowMove;
        invalidate();
    }

    /**
     * 中间大写字母跟随手指移动偏移位置
     */
    public void setFollowMoveX(float followMoveX) {
        this.followMoveX = followMoveX;
        invalidate();
    }

    /**
     * 椭圆
     */
    public void setOval() {
        // isCircle is left unchanged, but the oval still wins because onDraw checks it first.
        this.isOval = true;
        invalidate();
    }

    /**
     * 设置笔宽度
     */
    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        // The paint is updated here because the stroke width is otherwise applied only in
        // initialize.
        paint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    /**
     * 设置字母间距 任何 有关文字的 都调用文字高度计算，这里只做自身的逻辑，例如增加上下距离。
     */
    public void setLetterSpace(float letterSpace) {
        this.letterSpace = letterSpace;
        // Spacing changes totalHeight and therefore marTop and letterStartY, so the full recompute
        // in repaint is needed rather than just invalidate.
        repaint();
    }

    /**
     * 设置字母大小
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
        // textWidth, textHeight and totalHeight all depend on textSize, so repaint remeasures them
        // before the positions are recomputed.
        repaint();
    }

    /**
     * 设置触碰的字母背景的长（宽）度
     */
    public void setRectWidth(float rectWidth) {
        this.rectWidth = rectWidth;
        // Stored as given here, while the Builder halves it; it is the extra width added on each
        // side of textWidth / 2 for the oval and rectangle highlights.
        invalidate();
    }

    /**
     * 设置触碰的字母背景的角弧度
     */
    public void setSelectRectRound(float selectRectRound) {
        this.selectRectRound = selectRectRound;
        invalidate();
    }

    /**
     * 调整 绘制选中背景的尺寸
     */
    public void setRevise(float revise) {
        this.revise = revise;
        invalidate();
    }

    /**
     * 设置中间提示大写字母的文本高度
     */
    public void setMiddleLetterSize(float middleLetterSize) {
        this.middleLetterSize = middleLetterSize;
        paint.setTextSize(middleLetterSize);
        // The paint is set back to textSize, so later reads of its ascent use the letter size.
        middleTextHeight = getTextHeight();
        paint.setTextSize(textSize);
        invalidate();
    }

    /**
     * 设置中间提示大写字母的背景圆角
     */
    public void setMiddleRectRound(float middleRectRound) {
        this.middleRectRound = middleRectRound;
        invalidate();
    }

    /**
     * 设置中间提示大写字母的背景长宽
     * 本身为正方形背景，故一个边长就可以确定形状
     */
    public void setMiddleRectSize(float middleRectSize) {
        // Stored as a half-side: passing 100 gives a box reaching 50 from its centre in each
        // direction, 100 across.
        this.middleRectSize = middleRectSize / 2;
        invalidate();
    }

    /**
     * 设置长按触碰的长按文字的颜色
     */
    public void setSelectLetterColor(int selectLetterColor) {
        this.selectLetterColor = selectLetterColor;
        invalidate();
    }

    /**
     * 设置长按触碰的长按文字的背景颜色
     */
    public void setSelectRectColor(int selectRectColor) {
        this.selectRectColor = selectRectColor;
        invalidate();
    }

    /**
     * 设置默认 文字的颜色
     */
    public void setLetterColorDefault(int letterColorDefault) {
        this.letterColorDefault = letterColorDefault;
        invalidate();
    }

    /**
     * 设置中间大写字母的背景颜色
     */
    public void setMiddleRectColor(int middleRectColor) {
        this.middleRectColor = middleRectColor;
        invalidate();
    }

    /**
     * 设置中间大写字母的文本颜色
     */
    public void setMiddleLetterColor(int middleLetterColor) {
        this.middleLetterColor = middleLetterColor;
        invalidate();
    }

    /**
     * 设置为 true 时，触摸过程中不绘制中间的提示字母
     */
    public void setMiddleLetterVisible(boolean middleLetterVisible) {
        // Despite the setter's name, passing true hides the middle letter.
        isMiddleLetterVisible = middleLetterVisible;
        invalidate();
    }

    /**
     * The Builder writes fields directly without invalidating; build runs initialize again so that
     * the paint and the measurements pick up the new values.
     */
    public static class Builder {

        private SideBar sideBar;

        public Builder(Context context) {

            // The view is created through the one-argument constructor, so it starts from the
            // field initialisers rather than from XML attributes.
            this.sideBar = new SideBar(context);
        }

        /**
         * 设置笔宽度
         */
        public Builder setStrokeWidth(float strokeWidth) {

            sideBar.strokeWidth = strokeWidth;
            return this;
        }

        /**
         * 设置字母间距 任何 有关文字的 都调用文字高度计算，这里只做自身的逻辑，例如增加上下距离。
         */
        public Builder setLetterSpace(float letterSpace) {
            sideBar.letterSpace = letterSpace;

            return this;
        }

        /**
         * 设置字母大小
         */
        public Builder setTextSize(float textSize) {
            sideBar.textSize = textSize;
            return this;
        }

        /**
         * 设置触碰的字母背景的长（宽）度
         */
        public Builder setRectWidth(float rectWidth) {
            // Halved here, unlike SideBar.setRectWidth, which stores the value as given.
            sideBar.rectWidth = rectWidth / 2;
            return this;
        }

        /**
         * 设置触碰的字母背景的角弧度
         */
        public Builder setSelectRectRound(float selectRectRound) {
            sideBar.selectRectRound = selectRectRound;
            return this;
        }

        /**
         * 调整 绘制选中背景的尺寸
         */
        public Builder setRevise(float revise) {
            sideBar.revise = revise;
            return this;
        }

        /**
         * 设置长按触碰的长按文字的颜色
         */
        public Builder setSelectLetterColor(int selectLetterColor) {
            sideBar.selectLetterColor = selectLetterColor;
            return this;
        }

        /**
         * 设置长按触碰的长按文字的背景颜色
         */
        public Builder setSelectRectColor(int selectRectColor) {
            sideBar.selectRectColor = selectRectColor;
            return this;
        }

        /**
         * 设置默认 文字的颜色
         */
        public Builder setLetterColorDefault(int letterColorDefault) {
            sideBar.letterColorDefault = letterColorDefault;
            return this;
        }

        /**
         * 设置中间大写字母的背景颜色
         */
        public Builder setMiddleRectColor(int middleRectColor) {
            sideBar.middleRectColor = middleRectColor;
            return this;
        }

        /**
         * 设置中间大写字母的文本颜色
         */
        public Builder setMiddleLetterColor(int middleLetterColor) {
            sideBar.middleLetterColor = middleLetterColor;
            return this;
        }

        /**
         * 设置中间提示大写字母的文本高度
         */
        public Builder setMiddleLetterSize(float middleLetterSize) {
            sideBar.middleLetterSize = middleLetterSize;
            return this;
        }

        /**
         * 设置中间提示大写字母的背景圆角
         */
        public Builder setMiddleRectRound(float middleRectRound) {
            sideBar.middleRectRound = middleRectRound;
            return this;
        }

        /**
         * 设置中间提示大写字母的背景长宽
         */
        public Builder setMiddleRectSize(float middleRectSize) {
            // Stored as a half-side, matching SideBar.setMiddleRectSize.
            sideBar.middleRectSize = middleRectSize / 2;
            return this;
        }

        /**
         * 锁定大写字母
         */
        public Builder setLockCapitalLetter(boolean lockCapitalLetter) {
            // Sets isMiddleLetterVisible; true stops the middle letter from being drawn.
            sideBar.isMiddleLetterVisible = lockCapitalLetter;
            return this;
        }

        /**
         * 是否是椭圆
         */
        public Builder setOval(boolean isOval) {
            sideBar.isOval = isOval;
            return this;
        }

        /**
         * 设置 跟随手指移动的X轴坐标
         */
        public Builder setFollowMoveX(float moveX) {
            sideBar.followMoveX = moveX;
            return this;
        }

        /**
         * 设置 是否跟随手指移动 大写字母 true跟着移动 ，false 固定
         */
        public Builder setIsMiddleLetterFollowMove(boolean isMiddleLetterFollowMove) {
            sideBar.isMiddleLetterFollowMove = isMiddleLetterFollowMove;
            return this;
        }

        /**
         * 是否是圆形
         */
        public Builder setCircle(boolean isCircle) {
            sideBar.isCircle = isCircle;
            return this;
        }

        public SideBar build() {

            // initialize creates a new paint with the builder's stroke width and measures the text
            // at the builder's sizes; it also starts a new empty letter list and resets colors to
            // a single black entry.
            sideBar.initialize();
            return sideBar;
        }
    }


    /**
     * 设置选中的字母
     */
    public void setSelectLetter(String selectLetter) {
        // Null clears the selection to an empty string and redraws.
        if (selectLetter == null) {
            quickLog("setSelectLetter  selectLetter = null");
            this.selectLetter = "";
            invalidate();
            return;
        }
        // Choosing the letter that is already selected skips the redraw.
        if (this.selectLetter.equals(selectLetter)) {
            quickLog("this.selectLetter = selectLetter");
            return;
        }
        this.selectLetter = selectLetter;
        quickLog("selectLetter : " + selectLetter);
        invalidate();
    }

    /**
     * 批量添加字符串
     * 可以优化性能，不过一般不用于大集合
     */
    public void setLetter(List<SideBarPosition> sideBarPositions) {

        // Null is ignored and the current list stays.
        if (sideBarPositions == null) {
            return;
        }
        // The caller's list is used directly, so addOne and deleteOne change that same list.
        this.list = sideBarPositions;
        this.selectLetter = "";
        // The row count changes totalHeight, so the layout positions must be recomputed.
        repaint();
    }


    /**
     * The order matters: isInit must be set first or confirmFirstLetter returns early, and
     * measuredTextHeight must run before it because it supplies textWidth and totalHeight.
     */
    protected void repaint() {
        isInit = true;
        measuredTextHeight();
        confirmFirstLetter();
        invalidate();
    }

    /**
     * When true, the large middle letter is never drawn, even while a finger is down.
     */
    protected boolean isMiddleLetterVisible;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The colour and text size are reset on every draw because the middle-letter step at the
        // end leaves the paint at middleLetterSize and middleLetterColor.
        paint.setColor(letterColorDefault);
        paint.setTextSize(textSize);

        // Row i has its baseline at letterStartY + (textHeight + letterSpace) * i; with textHeight
        // 60 and letterSpace 20, row 3 sits 240 below the first baseline.
        for (int i = 0; i < list.size(); i++) {

            //y 坐标根据 i 增加 在减去baseline到顶部的距离  该离顶部的距离需要计算，然后减去
            SideBarPosition position = list.get(i);

            // The comparison is by string equality, so every row whose letter equals selectLetter
            // is highlighted.
            if (!selectLetter.equals(position.getLetter())) {
                canvas.drawText(position.letter
                        , letterStartX
                        , letterStartY + (textHeight + letterSpace) * (i)
                        , paint);
            } else {
                paint.setColor(selectRectColor);

                if (isOval) {
                    // The text is centre-aligned, so letterStartX is the letter's centre; the box
                    // spans textWidth / 2 + rectWidth on each side and covers the row from its
                    // top, marTop + i * (textHeight + letterSpace), down by textHeight, grown by
                    // revise at the top and bottom.
                    canvas.drawOval(letterStartX - textWidth / 2 - rectWidth
                            , marTop + textHeight * i + letterSpace * i - revise
                            , letterStartX + textWidth / 2 + rectWidth
                            , marTop + textHeight * (i + 1) + letterSpace * i + revise
                            , paint);
                } else if (isCircle) {
                    // The circle is centred on the middle of the row, and its radius textHeight /
                    // 2 - revise shrinks as revise grows.
                    canvas.drawCircle(letterStartX
                            , marTop + textHeight * i + letterSpace * i + (textHeight / 2)
                            , textHeight / 2 - revise
                            , paint);
                } else {
                    canvas.drawRoundRect(letterStartX - textWidth / 2 - rectWidth
                            , marTop + textHeight * i + letterSpace * i - revise
                            , letterStartX + textWidth / 2 + rectWidth
                            , marTop + textHeight * (i + 1) + letterSpace * i + revise
                            , selectRectRound, selectRectRound
                            , paint);
                }

                paint.setColor(selectLetterColor);

                canvas.drawText(position.letter
                        , letterStartX
                        , letterStartY + (textHeight + letterSpace) * (i)
                        , paint);
                // The default colour is restored so that the following rows are drawn normally.
                paint.setColor(letterColorDefault);
            }
        }

        /*
          长按出现 中间的大写字母
         */
        if (!isMiddleLetterVisible && capitalLetter) {/*长按出现*/
            float l, t, r, b;
            float middleTextWidth;
            if (isMiddleLetterFollowMove) {/*自动跟随手指移动*/
                // After this, paint.ascent() returns the ascent at the middle letter size, which
                // the baseline below needs.
                paint.setTextSize(middleLetterSize);

                // Only y follows the finger: the box centre stays followMoveX left of the view's
                // right edge.
                mX = getMeasuredWidth() - followMoveX;
                // The centre is clamped to the strip's vertical span, marTop to marTop +
                // totalHeight, so touches in the margins above or below do not move it further.
                if (mY < marTop) {
                    mY = marTop;
                } else if (mY > marTop + totalHeight) {
                    mY = marTop + totalHeight;
                }
                // With centred text alignment, drawing at mX centres the letter horizontally in
                // the box.
                middleTextWidth = mX;
                // The text block of height middleTextHeight is centred on mY, and the baseline is
                // its top plus the ascent; for example, with mY 400, height 120 and ascent -93
                // this gives 400 - 60 + 93 = 433.
                float baseLineY = mY - middleTextHeight / HALF + Math.abs(paint.ascent());
                l = mX - middleRectSize;
                t = mY - middleRectSize;
                r = mX + middleRectSize;
                b = mY + middleRectSize;

                // The colour is chosen cyclically by row index; with 3 colours, row 5 uses
                // colors[2].
                paint.setColor(isColors ? colors[select % colors.length] : middleRectColor);
                canvas.drawRoundRect(l, t, r, b, middleRectRound, middleRectRound, paint);

                paint.setColor(middleLetterColor);
                canvas.drawText(selectLetter
                        , middleTextWidth
                        , baseLineY
                        , paint);
            } else {/*正中间*/
                paint.setTextSize(middleLetterSize);


                // The fixed variant centres both the box and the letter on the middle of the view.
                middleTextWidth = getMeasuredWidth() / HALF;
                // This uses the same centring as the following variant, with the view's vertical
                // centre in place of mY.
                float baseLineY = (getMeasuredHeight() - middleTextHeight) / HALF + Math.abs(paint.ascent());

                l = getMeasuredWidth() / HALF - middleRectSize;
                t = getMeasuredHeight() / HALF - middleRectSize;
                r = getMeasuredWidth() / HALF + middleRectSize;
                b = getMeasuredHeight() / HALF + middleRectSize;

                paint.setColor(isColors ? colors[select % colors.length] : middleRectColor);

                canvas.drawRoundRect(l, t, r, b, middleRectRound, middleRectRound, paint);

                paint.setColor(middleLetterColor);

                canvas.drawText(selectLetter
                        , middleTextWidth
                        , baseLineY
                        , paint);
            }
        }
    }

    /**
     * Called from every constructor and again by Builder.build; each call replaces the letter list
     * with a new empty one.
     */
    private void initialize() {
        list = new ArrayList<>(16);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(letterColorDefault);
        // Centre alignment makes every drawText x coordinate in this class the letter's centre.
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setDither(true);
        measuredTextHeight();
        // A single default colour keeps the colour-mode modulo valid before setColors is called.
        colors = new int[]{Color.BLACK};
    }

    /**
     * The result depends on the paint's current text size, so callers set the size first.
     */
    private float getTextHeight() {
        return Math.abs(paint.ascent()) + Math.abs(paint.descent());
    }

    protected void measuredTextHeight() {
        // The middle size is measured first so that the paint ends at textSize, which onDraw and
        // confirmFirstLetter expect.
        paint.setTextSize(middleLetterSize);
        middleTextHeight = getTextHeight();
        paint.setTextSize(textSize);
        // The width of "A" is used for every letter when placing and highlighting rows.
        textWidth = paint.measureText(STANDARD);
        textHeight = getTextHeight();
        final int size = list.size();
        // For example, 26 letters with textHeight 60 and letterSpace 20 give 1560 + 25 * 20 =
        // 2060.
        totalHeight = textHeight * size + letterSpace * (size - 1);
        quickLog("totalHeight : " + totalHeight);
        quickLog("textHeight : " + textHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view's default measuring rules are kept unchanged.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // A layout size change forces the positions to be recomputed, since they depend on the
        // measured width and height.
        if (changed) {
            isInit = true;
        }
        confirmFirstLetter();
    }

    /**
     * 0 布局和刷新 的时候执行，增加重复执行，
     * 有可能会影响性能。
     */
    protected void confirmFirstLetter() {
        // Positions are recomputed only after repaint or a layout size change sets isInit. Other
        // layouts reuse the stored values.
        if (!isInit) {
            return;
        }

        // This is the centre x of the letters: width 1080, textWidth 30 and right padding 10 give
        // 1040.
        letterStartX = getMeasuredWidth() - textWidth - getPaddingRight();
        // The strip is centred vertically: a height of 1920 and totalHeight 1500 give marTop 210.
        marTop = (getMeasuredHeight() - totalHeight) / HALF;
        // The first baseline sits one ascent below the strip top, using the paint's current text
        // size, which measuredTextHeight leaves at textSize.
        letterStartY = (marTop) + Math.abs(paint.ascent());

        isInit = false;


        quickLog("letterStartY : " + letterStartY);
        quickLog("letterStartX : " + letterStartX);
    }

    /**
     * The centre of the following middle box; the touch handler sets mY, and onDraw sets mX and
     * clamps mY.
     */
    private float mX;
    private float mY;

    /**
     * Once a touch lands on the strip, every later event goes to the strip branch even if the
     * finger leaves the hit area, until up or cancel clears the lock.
     */
    protected boolean moveLock;

    protected SideBarTouchCallBack callBack;

    /**
     * The listener receives touchLetter on each down or move over the strip and touchUp on
     * release; it is cleared when the view detaches.
     */
    public void setCallBack(SideBarTouchCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Added only to positions reported through touchLetter, not to the values returned by
     * getPosition or addOne.
     */
    protected int positionOffset;
    /**
     * 设置一个偏移量 原本的position + positionOffset
     */
    public void setPositionOffset(int positionOffset) {
        this.positionOffset = positionOffset;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float y = event.getY();
        float x = event.getX();

        quickLog("x :" + x);
        quickLog("y :" + y);

        int action = event.getAction();
        // The hit area covers the strip's vertical span extended by 50 above and below, with x no
        // further than 70 left of letterStartX.
        if (moveLock || (y >= (marTop - TOUCH_REVISE_PARAM_Y) && y <= (marTop + totalHeight + TOUCH_REVISE_PARAM_Y)
                && x >= (letterStartX - TOUCH_REVISE_PARAM_X))) {

            // Lifting hides the middle letter and releases the lock, but selectLetter is kept, so
            // the row stays highlighted.
            if (action == MotionEvent.ACTION_UP
                    || action == MotionEvent.ACTION_CANCEL) {/*手指抬起*/

                quickLog("ACTION_UP或ACTION_CANCEL");

                mX = 0;
                mY = 0;
                capitalLetter = false;
                invalidate();
                moveLock = false;
                if (callBack != null) {
                    callBack.touchUp();
                }
            } else {/*手指触摸*/

                // 没有字母时无可选中的项
                if (list.isEmpty()) {
                    // With no letters the event is consumed but moveLock stays false and no
                    // callback fires.
                    return true;
                }

                capitalLetter = true;

                // Row index from the touch y. Half a gap is added so a touch in the gap above a
                // letter counts with that letter; the result is then clamped to
                // 0..size-1. For example, with marTop 100, textHeight 60, letterSpace 20 and y
                // 250: (250-100+10)/80 = 2.
                select = (int) ((y - marTop + letterSpace / HALF) / (textHeight + letterSpace));

                // The margins let the index fall below 0 or reach size or more, so it is clamped
                // to a valid row.
                final int size = list.size();
                if (select < 0) {
                    select = 0;
                } else if (select >= size) {
                    select = size - 1;
                }

                quickLog("select : " + select);
                SideBarPosition cap = list.get(select);
                selectLetter = cap.letter;

                // The raw touch y is stored; onDraw clamps it to the strip.
                mY = y;

                invalidate();

                moveLock = true;

                if (callBack != null) {

                    // Fires on every down and move event, including repeats for the same row.
                    callBack.touchLetter(cap.position + positionOffset, selectLetter);
                }
                quickLog("点到了sideBar");
                return true;
            }
        } else {

            /*
              全局的防误触法
             */
            if (capitalLetter) {
                // A touch outside the strip with no lock hides any middle letter and goes to the
                // default View handling.
                capitalLetter = false;
                invalidate();
            }
            quickLog("未点到sideBar");
            return super.onTouchEvent(event);
        }

        // Reached after up or cancel on the strip, so the event is consumed.
        return true;
    }

    /**
     * 查询某个字母的位置
     */
    public int getPosition(String letter) {
        // This is a linear scan that returns the position of the first row whose letter matches.
        if (list == null || letter == null) {
            return ERROR_POSITION;
        }
        for (int i = 0; i < list.size(); i++) {
            SideBarPosition sideBarPosition = list.get(i);
            if (letter.equals(sideBarPosition.letter)) {
                return sideBarPosition.position;
            }
        }
        return ERROR_POSITION;
    }

    /**
     * 添加一个首字母，并调整其后字母的位置
     *
     * @return 该字母对应的位置，首字母为空时返回 {@link #ERROR_POSITION}
     */
    public int addOne(String firstLetter, int age) {

        // Returns the list position of the first item in the letter's group after accounting for
        // one added item; rows after that group shift by one.
        if (TextUtils.isEmpty(firstLetter)) {
            quickLog("addOne  firstLetter is empty");

            return ERROR_POSITION;
        }

        if (list.isEmpty()) {

            quickLog("list is empty");
            // The first letter always gets position 0, whatever age is.
            list.add(new SideBarPosition(firstLetter, 0));
            repaint();
            return 0;
        }

        for (int i = 0; i < list.size(); i++) {
            SideBarPosition sideBarPosition = list.get(i);
            if (firstLetter.equals(sideBarPosition.letter)) {
                // An existing letter gains an item, so every following row starts one later; the
                // row count is unchanged, so no repaint is needed.
                increasePos(i + 1);
                return sideBarPosition.position;
            }
        }

        // Matching above uses the whole string, but from here on only the first character is used,
        // so "Zh" is added as "Z".
        char first = firstLetter.charAt(0);
        if (first == OTHER) {

            // A '#' entry is appended at the end with position age, and no other rows shift.
            list.add(new SideBarPosition(first + "", age));
            repaint();
            return age;
        }

        for (int i = 0; i < list.size(); i++) {

            SideBarPosition sideBarPosition = list.get(i);
            // The new letter goes before the first row whose first character is greater in char
            // order; for example, with A(0) and C(3), adding "B" gives B(3) and C(4).
            if (first < sideBarPosition.letter.charAt(0)) {

                int positionNow = sideBarPosition.position;

                list.add(i, new SideBarPosition(first + "", positionNow));

                // The displaced row, now at i + 1, and all rows after it move one later.
                increasePos(i + 1);
                repaint();
                return positionNow;
            }
        }

        SideBarPosition lastSideBarPosition = list.get(list.size() - 1);
        // '#' sorts below the letters, so the loop above never stops at it; this keeps '#' last by
        // inserting before it and pushing its position up by one.
        if (lastSideBarPosition.letter.charAt(0) == OTHER) {

            int positionNow = lastSideBarPosition.position;

            list.add(list.size() - 1, new SideBarPosition(first + "", positionNow));

            lastSideBarPosition.position += 1;
            repaint();
            return positionNow;
        }


        // A character greater than every existing row, with no trailing '#', is appended with
        // position age.
        list.add(new SideBarPosition(first + "", age));
        repaint();
        return age;
    }

    /**
     * @param remove true 只让其后字母的位置往前移动，不删除该字母。
     *               false 删除该字母，并让其后字母的位置往前移动
     */
    public void deleteOne(String firstLetter, boolean remove) {

        // Only the first matching row is handled, because of the break below.
        if (list == null || firstLetter == null) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            SideBarPosition sideBarPosition = list.get(i);
            if (firstLetter.equals(sideBarPosition.letter)) {
                // remove true keeps the row and shifts only the following rows back by one; false
                // deletes the row, shifts the rows that moved into its place and beyond, and
                // redraws because the count changed.
                if (remove) {/*仅修改剩余的字母的position*/

                    reducePos(i + 1);

                } else {/*删除后修改剩余的字母的position*/

                    list.remove(i);
                    reducePos(i);
                    repaint();
                }
                break;
            }
        }
    }


    /**
     * 从指定下标开始减少position
     */
    protected void reducePos(int startIndex) {
        changePos(startIndex, -1);
    }

    /**
     * 增加position小坐标移动
     */
    protected void increasePos(int startIndex) {

        changePos(startIndex, 1);
    }

    /**
     * 从指定下标开始，把每个字母的position加上 num
     */
    protected void changePos(int startIndex, int num) {
        // An out-of-range start does nothing; for example, adding to the last group calls
        // increasePos(size), which changes no rows.
        if (startIndex < 0 || startIndex >= list.size()) {
            quickLog("changePos  start < 0 || start >= list.size()");
            return;
        }

        for (int i = startIndex; i < list.size(); i++) {
            SideBarPosition sideBarPosition = list.get(i);
            sideBarPosition.position += num;
        }
    }

}
