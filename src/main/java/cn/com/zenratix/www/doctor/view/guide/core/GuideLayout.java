/*
 * One guide page on screen: it fills its parent, paints the page's mask color, erases a hole for
 * each highlight, and hosts the page's optional inflated layout as a child. Touches reaching this
 * layout are consumed, and a finger lift advances through the Controller when the page allows
 * tapping anywhere.
 */
package cn.com.zenratix.www.doctor.view.guide.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import cn.com.zenratix.www.doctor.view.guide.model.GuidePage;
import cn.com.zenratix.www.doctor.view.guide.model.HighLight;

/**
 * 一页引导：半透明遮罩，高亮处挖空，上面盖说明布局
 */
@SuppressLint("ViewConstructor")
public class GuideLayout extends FrameLayout {
    private final GuidePage mPage;
    private final Controller mController;
    private final Paint mClearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    GuideLayout(Context context, GuidePage page, Controller controller) {
        super(context);
        mPage = page;
        mController = controller;
        // FrameLayout skips onDraw by default; this turns it back on so the mask is painted.
        setWillNotDraw(false);
        // A software layer gives the view its own bitmap, so the CLEAR paint erases the mask to
        // transparency instead of drawing black over the views beneath.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // Together with onTouchEvent returning true, this keeps taps from reaching the activity
        // below.
        setClickable(true);
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Zero means the page has no layout, so only the mask and the holes are drawn.
        if (page.getLayoutResId() != 0) {
            // Inflating against this parent without attaching gives the XML root its layout params
            // before addView.
            View view = LayoutInflater.from(context).inflate(page.getLayoutResId(), this, false);
            addView(view);
            if (page.getOnLayoutInflatedListener() != null) {
                // The listener gets the controller so buttons in the layout can move to the next
                // page or end the guide.
                page.getOnLayoutInflatedListener().onLayoutInflated(view, controller);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Children are drawn after onDraw, so the inflated layout appears above the mask and
        // holes.
        canvas.drawColor(mPage.getBackgroundColor());
        for (HighLight highLight : mPage.getHighLights()) {
            // Rectangles are in the parent's coordinates; this layout fills the parent with
            // MATCH_PARENT, so they match its own.
            RectF rectF = highLight.getRectF((View) getParent());
            switch (highLight.getShape()) {
                case CIRCLE:
                    // The radius comes from the highlight: half the larger side of its target.
                    canvas.drawCircle(rectF.centerX(), rectF.centerY(), highLight.getRadius(), mClearPaint);
                    break;
                case OVAL:
                    canvas.drawOval(rectF, mClearPaint);
                    break;
                case ROUND_RECTANGLE:
                    canvas.drawRoundRect(rectF, highLight.getRound(), highLight.getRound(), mClearPaint);
                    break;
                default:
                    canvas.drawRect(rectF, mClearPaint);
                    break;
            }
            // Runs after the hole is cleared, so custom drawing lands on the highlighted area.
            if (highLight.getOptions() != null && highLight.getOptions().onHighlightDrewListener != null) {
                highLight.getOptions().onHighlightDrewListener.onHighlightDrew(canvas, rectF);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Advancing only on ACTION_UP fires once per tap; when the page is not
        // everywhere-cancelable, touches are still swallowed.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && mPage.isEverywhereCancelable()) {
            mController.showNextPage();
        }
        return true;
    }
}
