/*
 * A header that turns range radio choices into a string code for the listener and draws height
 * records as a line chart. showQuxian decides whether any records exist, toggles the empty label
 * and hands the raw lists to the private HeightChartView. HeightChartView parses the heights,
 * keeps the dates aligned with them and redraws on each invalidate.
 */
package cn.com.zenratix.www.doctor.ui.patient.growthportfolio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.listener.ChildrenChoiceOnclickListener;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model.HeightRecordBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 身高记录页头部：时间范围（全部 0 / 近一年 1 / 近半年 2，切换时回调 221 和范围值）和身高曲线。
 */
public class HeadView4ShengaoRecord extends LinearLayout {
    public static final int TYPE_RANGE = 221;

    private final HeightChartView chart;
    private final TextView tv_no_record;
    private ChildrenChoiceOnclickListener mListener;

    public HeadView4ShengaoRecord(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_head_shengao_record, this, true);
        tv_no_record = findViewById(R.id.tv_no_record);
        LinearLayout ll_chart = findViewById(R.id.ll_chart);
        chart = new HeightChartView(context);
        ll_chart.addView(chart, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        RadioGroup rg_range = findViewById(R.id.rg_range);
        // Fires on every checked change, including ones made in code, and any unknown id falls
        // back to "0".
        rg_range.setOnCheckedChangeListener((group, checkedId) -> {
            String type;
            if (checkedId == R.id.rb_range_year) {
                type = "1";
            } else if (checkedId == R.id.rb_range_half_year) {
                type = "2";
            } else {
                type = "0";
            }
            if (mListener != null) {
                mListener.typeOnclick(TYPE_RANGE, type, group);
            }
        });
    }

    public void setWTypeOnclickListener(ChildrenChoiceOnclickListener listener) {
        mListener = listener;
    }

    public void showQuxian(HeightRecordBean record) {
        List<String> dates = record == null ? null : record.getDates();
        List<String> heights = record == null ? null : record.getHeights();
        // Counts as empty when either list is missing or there are no heights, and the chart then
        // gets fresh empty lists and clears itself.
        boolean empty = dates == null || heights == null || heights.isEmpty();
        tv_no_record.setVisibility(empty ? View.VISIBLE : View.GONE);
        chart.setData(empty ? new ArrayList<>() : dates, empty ? new ArrayList<>() : heights);
    }

    /**
     * 折线：横轴按记录顺序，纵轴按身高范围缩放，点下方标日期
     */
    private static class HeightChartView extends View {
        private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final List<String> dates = new ArrayList<>();
        private final List<Float> heights = new ArrayList<>();

        HeightChartView(Context context) {
            super(context);
            linePaint.setColor(ContextCompat.getColor(context, R.color.patient_chart_line));
            linePaint.setStrokeWidth(4f);
            linePaint.setStyle(Paint.Style.STROKE);
            textPaint.setColor(ContextCompat.getColor(context, R.color.color_666666));
            textPaint.setTextSize(24f);
        }

        void setData(List<String> dateList, List<String> heightList) {
            dates.clear();
            heights.clear();
            // Pairs entries only up to the shorter list, so any extra dates or heights are
            // ignored.
            int n = Math.min(dateList.size(), heightList.size());
            for (int i = 0; i < n; i++) {
                String h = heightList.get(i);
                if (TextUtils.isEmpty(h)) {
                    continue;
                }
                try {
                    heights.add(Float.parseFloat(h));
                    // The date is added only after the parse succeeds, which keeps both lists
                    // index-aligned. For example, heights "120.5", "", "abc", "123" with dates a
                    // to d keep 120.5 with a and 123 with d.
                    dates.add(dateList.get(i));
                } catch (NumberFormatException e) {
                    // 不是数字的记录不画
                }
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (heights.isEmpty()) {
                return;
            }
            float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
            for (float h : heights) {
                min = Math.min(min, h);
                max = Math.max(max, h);
            }
            // A flat series would divide by zero, so a range of 1 is used instead, which puts
            // every point on the bottom line.
            float range = max - min == 0 ? 1 : max - min;
            float pad = 40f;
            float w = getWidth() - pad * 2;
            float h = getHeight() - pad * 2;
            Path path = new Path();
            for (int i = 0; i < heights.size(); i++) {
                // A single point is centred, and otherwise points are spread evenly; a width of
                // 1000 gives w = 920 and three points at x = 40, 500 and 960.
                float x = pad + (heights.size() == 1 ? w / 2 : w * i / (heights.size() - 1));
                // The lowest height sits at the bottom and the highest at the top. Heights 100,
                // 110 and 120 in a 440 px view give h = 360 and y = 400, 220 and 40.
                float y = pad + h - h * (heights.get(i) - min) / range;
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
                // linePaint is a stroke paint, so points are drawn as rings, and the path is drawn
                // after the loop on top of them.
                canvas.drawCircle(x, y, 6f, linePaint);
                // Heights print as parsed floats, so "120" shows as 120.0.
                canvas.drawText(String.valueOf(heights.get(i)), x - 20, y - 12, textPaint);
                canvas.drawText(dates.get(i), x - 40, getHeight() - 8, textPaint);
            }
            canvas.drawPath(path, linePaint);
        }
    }
}
