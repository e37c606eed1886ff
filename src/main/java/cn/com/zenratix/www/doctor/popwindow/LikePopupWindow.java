/*
 * Small like/comment bar that pops up to the left of an anchor view and reports which of its two
 * buttons was tapped for a given list position. Callers chain setCurrentPosition and
 * setOnPraiseOrCommentClickListener, then call showPopupWindow with the anchor. A tap dismisses
 * the bar and forwards the stored position to the listener.
 */
package cn.com.zenratix.www.doctor.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.listener.OnPraiseOrCommentClickListener;
import cn.com.zenratix.www.doctor.utils.DisplayUtil;

/**
 * description：赞和评论框
 */

public class LikePopupWindow extends PopupWindow implements View.OnClickListener {
    private Context mContext;
    /**
     * Index handed back to the listener. It is never reset after a click, so it must be set before
     * every showing or the previous item's position is reported.
     */
    private int mCurrentPosition;
    private int mPopupWindowHeight;

    private int mPopupWindowWidth;
    private OnPraiseOrCommentClickListener mOnPraiseOrCommentClickListener;

    public LikePopupWindow(Context context, int message) {
        View view = LayoutInflater.from(context).inflate(R.layout.iten_updata_record_view, null);
        //设置弹出窗体的布局
        this.setContentView(view);
        //初始化控件
        view.findViewById(R.id.ll_like).setOnClickListener(this);
        view.findViewById(R.id.ll_comment).setOnClickListener(this);

        //设置弹出窗体的宽和高
        mPopupWindowHeight = DisplayUtil.getInstance().dp2px(40);
        mPopupWindowWidth = DisplayUtil.getInstance().dp2px(200);

        this.setHeight(mPopupWindowHeight);
        this.setWidth(mPopupWindowWidth);
        //设置弹出窗体可获取焦点
        this.setFocusable(true);
        //设置点击窗体外部可关闭
        this.setOutsideTouchable(true);
        //设置弹出窗口的动画
        this.setAnimationStyle(R.style.anim_push_bottom);
        //刷新状态
        this.update();
        // A fully transparent background, so only the layout's own drawing shows.
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        setTextView(message);
    }


    /**
     * 在控件左侧弹出，并与控件垂直居中
     */
    public void showPopupWindow(View mRlClassHeader) {
        if (mRlClassHeader == null) {
            return;
        }
        int[] local = new int[2];
        mRlClassHeader.getLocationOnScreen(local);

        // The bar's right edge sits 10dp left of the anchor, and the bar is vertically centered on
        // the anchor. For example, take an anchor at screen (800, 300) that is 60px tall, with
        // dp2px giving 400, 80 and 20. Then x = 800 - 400 - 20 = 380 and y = 300 + (60 - 80) / 2 =
        // 290.
        int positionX = local[0] - mPopupWindowWidth - DisplayUtil.getInstance().dp2px(10);
        int positionY = local[1] + (mRlClassHeader.getHeight() - mPopupWindowHeight) / 2;
        this.showAtLocation(mRlClassHeader, Gravity.NO_GRAVITY, positionX, positionY);
        Log.e("location", positionX + " -------------------" + positionY);

    }

    /**
     * 文本设置，当前不做处理
     */
    public LikePopupWindow setTextView(int message) {
        return this;
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means the bar is gone before the listener runs; with no listener set, a
        // tap just closes it.
        this.dismiss();
        switch (v.getId()) {
            case R.id.ll_like:
                if (mOnPraiseOrCommentClickListener != null) {
                    mOnPraiseOrCommentClickListener.onPraiseClick(mCurrentPosition);
                }
                break;
            case R.id.ll_comment:
                if (mOnPraiseOrCommentClickListener != null) {
                    mOnPraiseOrCommentClickListener.onCommentClick(mCurrentPosition);
                }
                break;
        }
    }

    public LikePopupWindow setCurrentPosition(int currentPosition) {
        mCurrentPosition = currentPosition;
        return this;
    }

    public LikePopupWindow setOnPraiseOrCommentClickListener(OnPraiseOrCommentClickListener onPraiseOrCommentClickListener) {
        mOnPraiseOrCommentClickListener = onPraiseOrCommentClickListener;
        return this;
    }
}
