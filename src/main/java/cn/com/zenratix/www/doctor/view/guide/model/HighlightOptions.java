/*
 * Per-highlight extras; the listener is null until set, and GuideLayout calls it after erasing the
 * hole.
 */
package cn.com.zenratix.www.doctor.view.guide.model;

import cn.com.zenratix.www.doctor.view.guide.listener.OnHighlightDrewListener;

/**
 * 高亮的附加设置：在高亮处再做自定义绘制
 */
public class HighlightOptions {
    public OnHighlightDrewListener onHighlightDrewListener;
}
