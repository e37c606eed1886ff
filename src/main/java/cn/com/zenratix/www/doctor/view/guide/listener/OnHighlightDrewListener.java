package cn.com.zenratix.www.doctor.view.guide.listener;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * 基于GuideView高亮绘制监听接口；
 * 继承该接口可用于在基于GuideView的高亮上做自定义绘制；
 *
 */
public interface OnHighlightDrewListener {
	/**
	 * 绘制<br>
	 * 在画布上的高亮处做绘制
	 * @param canvas 传入GuideView的画布
	 * @param rectF 高亮位置数据
	 */
	void onHighlightDrew(Canvas canvas, RectF rectF);
}
