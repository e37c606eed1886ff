/*
 * Lays out a radio group's children in rows that wrap left to right instead of in one line.
 * onMeasure measures every child, adds each child's width plus margins to the current row, and
 * starts a new row when the next child would pass the available width, summing the row heights as
 * it goes. onLayout repeats the same walk against the final width to place each child. Both passes
 * apply the same wrap test, so placement matches the measured size.
 */
package cn.com.zenratix.www.doctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

public class FlowRadioGroup extends RadioGroup {

    public FlowRadioGroup(Context context) {
        super(context);
    }

    public FlowRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        //记录最终宽度
        int width = 0;
        //记录最终高度
        int height = 0;
        //记录当前行的宽度
        int lineWidth = 0;
        //记录当前行的高度
        int lineHeight = 0;
        //子View个数
        int cCount = getChildCount();
        //测量子View
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // Example with widthSize 300, no padding or margins, and three children each 120 wide and
        // 40 tall: rows become [120, 120] and [120], so width ends at 240 and height at 80.
        for (int i = 0; i < cCount; i++) {
            View childView = getChildAt(i);
            // The cast relies on RadioGroup's layout params, which extend MarginLayoutParams; a
            // child carrying other params would throw ClassCastException here.
            MarginLayoutParams mlp = (MarginLayoutParams) childView.getLayoutParams();
            int childWidth = childView.getMeasuredWidth() + mlp.leftMargin + mlp.rightMargin;
            int childHeight = childView.getMeasuredHeight() + mlp.topMargin + mlp.bottomMargin;
            if (childWidth + lineWidth + getPaddingLeft() + getPaddingRight() > widthSize) {//子View超出父View的宽度,换行
                //记录最大行宽
                width = Math.max(lineWidth, width);
                lineWidth = childWidth;
                //记录当前的高
                height += lineHeight;
                //获取下一行的行高
                lineHeight = childHeight;
            } else {
                lineWidth = childWidth + lineWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            // The last row is never closed by a wrap, so its width and height are added here; with
            // no children the loop never runs and only padding is reported.
            if (i == cCount - 1) {
                width = Math.max(lineWidth, width);
                height += lineHeight;
            }
        }
        //最终宽度
        int measureWidth = width + (getPaddingLeft() + getPaddingRight());
        //最终高度
        int measureHeigh = height + (getPaddingTop() + getPaddingBottom());
        // An EXACTLY spec keeps the parent's given size; any other mode reports the computed
        // content size plus padding.
        setMeasuredDimension((widthMode == MeasureSpec.EXACTLY) ? widthSize : measureWidth, (heightMode == MeasureSpec.EXACTLY) ? heightSize : measureHeigh);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //父控件总宽度
        int width = r - l;
        //子View的个数
        int cCount = getChildCount();
        //布局的View left
        int left = getPaddingLeft();
        //布局的View top
        int top = getPaddingTop();
        //记录行高
        int lineHeight = 0;
        for (int i = 0; i < cCount; i++) {
            View childView = getChildAt(i);
            MarginLayoutParams mlp = (MarginLayoutParams) childView.getLayoutParams();
            //布局的叶子节点宽度大于父View的宽度  需要换行
            if (left + mlp.leftMargin + childView.getMeasuredWidth() + mlp.rightMargin + getPaddingRight() > width) {
                // left already includes paddingLeft, so the wrap test above counts both paddings,
                // as onMeasure does; a wrap restarts at the left padding and moves down by the
                // finished row's height.
                left = getPaddingLeft();
                top += lineHeight;
                lineHeight = getChildAt(i).getMeasuredHeight() + mlp.topMargin + mlp.bottomMargin;
            } else {
                lineHeight = Math.max(lineHeight, childView.getMeasuredHeight() + mlp.topMargin + mlp.bottomMargin);
            }
            // Margins offset the child inside its slot, and left then advances past the right
            // margin so the next child starts after it.
            int startLeft = left + mlp.leftMargin;
            int startTop = top + mlp.topMargin;
            childView.layout(startLeft, startTop, startLeft + childView.getMeasuredWidth(), startTop + childView.getMeasuredHeight());
            left = left + mlp.leftMargin + childView.getMeasuredWidth() + mlp.rightMargin;
        }
    }
}
