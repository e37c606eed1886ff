/*
 * Lets the user drag this text view inside a RelativeLayout parent by changing its left and top
 * margins on every move event. Each constructor queues a task that stores the view's laid-out
 * width and height. onTouchEvent uses the stored size and the public mWidth and mHeight to keep
 * the view inside its area. An up event that ends more than five moves is consumed, so it does not
 * count as a click.
 */
package cn.com.zenratix.www.doctor.view.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

public class MoveTextView extends AppCompatTextView {
    private final String tag = getClass().getSimpleName();
    //创建一个可以让我们算出横向移动距离以及纵向移动距离的变量
    private int lastX, lastY;
    //这个变量用来记录view的宽度和高度
    private int width, height;
    //当移动次数超过5次, 那么代表这是个拖动事件, 把它的正常点击事件给消费掉
    private final int HAVE_MOVE = 5;
    private int moveCount = 0;
    /**
     * Drag bounds set by the caller; while they are still -1 the upper clamps below produce
     * negative margins.
     */
    public int mWidth = -1;
    public int mHeight = -1;

    public MoveTextView(Context context) {
        super(context);
        getHeightAndWidth();
    }

    public MoveTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHeightAndWidth();
    }

    public MoveTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getHeightAndWidth();
    }
    /**
     * 获取下这个view的高度跟宽度
     */
    private void getHeightAndWidth() {
        // The size is read in a posted task because it is still 0 while the constructor runs; it
        // is read once and not updated on later resizes.
        post(new Runnable() {
            @Override
            public void run() {
                width = getWidth();
                height = getHeight();
                Log.d(tag, "width : " + width);
                Log.d(tag, "height : " + height);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //获取到手指处的横坐标跟纵坐标
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        int id = event.getAction();
        switch (id) {
            case MotionEvent.ACTION_DOWN:
                moveCount = 0;
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                moveCount++;
                //计算出我们手指在横向和纵向上的移动距离 ---------- 必须在Layout中
                int offX = x - lastX;
                int offY = y - lastY;
                //获取到当前的left跟top的距离, 再加上横向的移动距离,得到最终的left值
                int left = getLeft() + offX;
                int top = getTop() + offY;
                //获取到控件的params,因为要改变top,left的值
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
                // Fixing width and height to the stored size keeps the text view the same size
                // while its margins change.
                params.height = height;
                params.width = width;
                //把偏移后的位置限制在范围内,并且设置给params
                if (left < 0) {
                    left = 0;
                }
                // Example: mWidth 720, width 120 and left 650 give left 600; because this check
                // comes second, it overrides the zero bound when the view is wider than mWidth.
                if (left > mWidth - width) {
                    left = mWidth - width;
                }
                if (top < 0) {
                    top = 0;
                }
                if (top > mHeight - height) {
                    top = mHeight - height;
                }
                params.leftMargin = left;
                params.topMargin = top;
                //设置控件新的位置情况
                setLayoutParams(params);
                //上面这个设置完了,再把lastX, lastY 设置成最新位置情况
                lastX = x;
                lastY = y;
                //当前事件已经被消耗了,不会再往上传递,所以此处需要返回true, 表示我消耗了这个事件.
                return true;
            case MotionEvent.ACTION_UP:
                //判断如果当前的移动次数大于5,那么代表用户有拖动的想法,而不是点击,于是我把这个onTouch事件给拦截了,不让它再继续往上传. 否则就往上传
                if (moveCount > HAVE_MOVE) {
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

}
