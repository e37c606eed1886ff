/*
 * Describes one guide page through fluent setters: a list of highlights, an optional layout
 * resource, whether a tap anywhere advances, the mask color and a callback for the inflated
 * layout. GuideLayout reads it through the getters when the page is shown.
 */
package cn.com.zenratix.www.doctor.view.guide.model;

import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import cn.com.zenratix.www.doctor.view.guide.listener.OnLayoutInflatedListener;

/**
 * 引导的一页：要高亮的位置、盖在上面的说明布局、点任意处是否进入下一页
 */
public class GuidePage {
    private final List<HighLight> highLights = new ArrayList<>();
    private int layoutResId;
    private boolean everywhereCancelable = true;
    /**
     * Mask color passed to Canvas.drawColor; there is no setter, so every page uses this value.
     */
    private int backgroundColor = 0xB3000000;
    private OnLayoutInflatedListener onLayoutInflatedListener;

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    public GuidePage addHighLight(View view) {
        // A rectangle with no corner radius.
        return addHighLight(view, HighLight.Shape.RECTANGLE, 0);
    }

    public GuidePage addHighLight(View view, HighLight.Shape shape, int round) {
        // The view's position is read at draw time rather than now, so it may still be unlaid out
        // when added.
        highLights.add(new HighlightView(view, shape, round));
        return this;
    }

    public GuidePage addHighLight(RectF rectF) {
        // The rectangle is stored as given, in the guide layer's coordinates.
        highLights.add(new HighlightRectF(rectF, HighLight.Shape.RECTANGLE, 0));
        return this;
    }

    public GuidePage setLayoutRes(int resId) {
        layoutResId = resId;
        return this;
    }

    public GuidePage setEverywhereCancelable(boolean cancelable) {
        everywhereCancelable = cancelable;
        return this;
    }

    public GuidePage setOnLayoutInflatedListener(OnLayoutInflatedListener listener) {
        onLayoutInflatedListener = listener;
        return this;
    }

    public List<HighLight> getHighLights() {
        // Returns the live list, not a copy.
        return highLights;
    }

    public int getLayoutResId() {
        return layoutResId;
    }

    public boolean isEverywhereCancelable() {
        return everywhereCancelable;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public OnLayoutInflatedListener getOnLayoutInflatedListener() {
        return onLayoutInflatedListener;
    }
}
