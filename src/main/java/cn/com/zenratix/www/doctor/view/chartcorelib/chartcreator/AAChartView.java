/*
 * Draws a line chart on a plain View from an AAOptions object. aa_drawChartWithChartOptions stores
 * the options and schedules a redraw. onDraw then works out the plot area (mLeft, mTop, mRight,
 * mBottom) from the view size and text sizes, and draws in order: the grid with Y labels, the
 * category labels, each series as a path broken at null points, markers and labels, the legend,
 * and the crosshair. xAt, yAt and onTouchEvent all read those plot-area fields, so touches map
 * onto the layout of the last draw. A down or move picks the nearest column, redraws with the
 * crosshair and reports that column through callBack; up or cancel clears it.
 */
package cn.com.zenratix.www.doctor.view.chartcorelib.chartcreator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.com.zenratix.www.doctor.view.chartcorelib.optionsmodel.AACrosshair;
import cn.com.zenratix.www.doctor.view.chartcorelib.optionsmodel.AADataElement;
import cn.com.zenratix.www.doctor.view.chartcorelib.optionsmodel.AADataLabels;
import cn.com.zenratix.www.doctor.view.chartcorelib.optionsmodel.AAOptions;
import cn.com.zenratix.www.doctor.view.chartcorelib.optionsmodel.AAStyle;

/**
 * 折线图：按 AAOptions 画副标题、Y 轴刻度和网格、X 轴分类、每条数据线（空值处断开）、点标记、
 * 点旁文字和图例；手指按住时画准星线并回调所在点。
 */
public class AAChartView extends View {

    public interface AAChartViewCallBack {
        /**
         * Called synchronously right after invalidate(), so the chart has only been scheduled for
         * drawing, not drawn, when this runs.
         */
        void chartViewDidFinishLoad(AAChartView aaChartView);

        /**
         * Sent from notifyMoveOver, only when the touched column changes, callBack is set and
         * series is non-null.
         */
        void chartViewMoveOverEventMessage(AAChartView aaChartView, AAMoveOverEventMessageModel messageModel);
    }

    /**
     * May stay null; every notification checks it first.
     */
    public AAChartViewCallBack callBack;

    /**
     * Null until aa_drawChartWithChartOptions runs; onDraw draws nothing and onTouchEvent refuses
     * touches while it is null.
     */
    private AAOptions mOptions;
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixels per dp; every dp size in the drawing code is multiplied by it.
     */
    private final float mDensity;
    /**
     * -1 means no finger down; otherwise a column index in [0, pointCount()).
     */
    private int mTouchIndex = -1;
    // 绘图区
    private float mLeft, mTop, mRight, mBottom;

    public AAChartView(Context context) {
        this(context, null);
    }

    public AAChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mLinePaint.setStyle(Paint.Style.STROKE);
        mGridPaint.setColor(0xFFDDDDDD);
    }

    public void aa_drawChartWithChartOptions(AAOptions options) {
        mOptions = options;
        // Clears any crosshair left from the old data, whose columns may not exist in the new
        // options.
        mTouchIndex = -1;
        invalidate();
        if (callBack != null) {
            callBack.chartViewDidFinishLoad(this);
        }
    }

    public AAOptions getOptions() {
        return mOptions;
    }

    /**
     * 数据点的数值：Number 或 AADataElement 的 y；null 或其它为空
     */
    static Double valueOf(Object point) {
        if (point instanceof Number) {
            return ((Number) point).doubleValue();
        }
        // An element whose y is null counts as a gap, the same as a null entry.
        if (point instanceof AADataElement && ((AADataElement) point).y != null) {
            return ((AADataElement) point).y.doubleValue();
        }
        return null;
    }

    /**
     * 所有数据的 [最小值, 最大值]，留出上下空白并取整到刻度
     */
    static double[] valueRange(AAOptions options) {
        // Seeds are chosen so the first value replaces both; if no value is found, min stays above
        // max.
        double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
        if (options.series != null) {
            for (AASeriesElement s : options.series) {
                if (s == null || s.data == null) {
                    continue;
                }
                for (Object p : s.data) {
                    Double v = valueOf(p);
                    if (v != null) {
                        min = Math.min(min, v);
                        max = Math.max(max, v);
                    }
                }
            }
        }
        // No numeric point at all: a default 0..1 span keeps yAt from dividing by zero.
        if (min > max) {
            return new double[]{0, 1};
        }
        // Every point is equal: pad by 1 on each side so the span is not zero.
        if (min == max) {
            return new double[]{min - 1, max + 1};
        }
        // Example: min 3.2, max 17.8 gives raw step 2.92, nice step 5, range [0, 20]. Both bounds
        // are multiples of the step, so drawAxes' grid lines land on them.
        double step = niceStep((max - min) / 5);
        return new double[]{Math.floor(min / step) * step, Math.ceil(max / step) * step};
    }

    static double niceStep(double raw) {
        // raw must be positive, since log10 of zero or a negative number is not finite; both
        // callers pass a positive span.
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double n = raw / magnitude;
        // Rounds the mantissa up to 1, 2, 5 or 10, so the step is never below raw. Example: raw
        // 0.34 gives magnitude 0.1 and n 3.4, so the step is 0.5.
        double nice = n <= 1 ? 1 : n <= 2 ? 2 : n <= 5 ? 5 : 10;
        return nice * magnitude;
    }

    /**
     * Column count is the larger of the category count and the longest series, so unlabeled points
     * still get a column.
     */
    private int pointCount() {
        int count = 0;
        if (mOptions.xAxis.categories != null) {
            count = mOptions.xAxis.categories.length;
        }
        if (mOptions.series != null) {
            for (AASeriesElement s : mOptions.series) {
                if (s != null && s.data != null) {
                    count = Math.max(count, s.data.length);
                }
            }
        }
        return count;
    }

    private int colorAt(int index) {
        Object[] colors = mOptions.colors;
        if (colors == null || colors.length == 0) {
            return Color.BLUE;
        }
        // Colors cycle by series index: with 3 colors, series 4 uses colors[1]. A null or
        // unparseable entry becomes blue.
        return parseColor(String.valueOf(colors[index % colors.length]), Color.BLUE);
    }

    /**
     * Color.parseColor throws on an unrecognized string and on null; either way the fallback is
     * returned instead.
     */
    private static int parseColor(String color, int fallback) {
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            return fallback;
        }
    }

    /**
     * Changes the shared mTextPaint and leaves it changed, so callers that apply a custom style
     * reset it afterwards. Text alignment is not set here.
     */
    private void applyStyle(AAStyle style, float defaultSp) {
        float sp = style != null && style.fontSize != null ? style.fontSize.floatValue() : defaultSp;
        mTextPaint.setTextSize(sp * getResources().getDisplayMetrics().scaledDensity);
        // With no style color the text is grey; with a color that does not parse it is black.
        mTextPaint.setColor(style != null && style.color != null ? parseColor(style.color, Color.BLACK) : 0xFF666666);
        mTextPaint.setTypeface(style != null && "bold".equals(style.fontWeight) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    /**
     * A single column is centered. Example: mLeft 40, mRight 340, count 4, index 2 gives 40 +
     * 300·2/3 = 240.
     */
    private float xAt(int index, int count) {
        if (count <= 1) {
            return (mLeft + mRight) / 2;
        }
        return mLeft + (mRight - mLeft) * index / (count - 1);
    }

    /**
     * Maps range[0] to mBottom and range[1] to mTop. Example: range [0,20], mTop 20, mBottom 220,
     * value 5 gives 170.
     */
    private float yAt(double value, double[] range) {
        return (float) (mBottom - (mBottom - mTop) * (value - range[0]) / (range[1] - range[0]));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mOptions == null) {
            return;
        }
        canvas.drawColor(parseColor(mOptions.backgroundColor, Color.WHITE));
        float pad = 8 * mDensity;
        mTop = pad;
        // The baseline sits one ascent below mTop, so the top of the text lines up with the
        // padding; the plot then starts 1.5 text sizes lower.
        if (mOptions.subtitle != null && !mOptions.subtitle.isEmpty()) {
            applyStyle(mOptions.subtitleStyle, 12);
            mTextPaint.setTextAlign("center".equals(mOptions.subtitleAlign) ? Paint.Align.CENTER : Paint.Align.LEFT);
            float x = "center".equals(mOptions.subtitleAlign) ? getWidth() / 2f : pad;
            canvas.drawText(mOptions.subtitle, x, mTop - mTextPaint.ascent(), mTextPaint);
            mTop += mTextPaint.getTextSize() * 1.5f;
        }
        int count = pointCount();
        double[] range = valueRange(mOptions);
        // Resets the text paint to the 10sp axis size before measuring margins.
        applyStyle(null, 10);
        float textHeight = mTextPaint.getTextSize();
        // Four legend entries fit in each row, and each row is 1.8 text heights tall; 5 series
        // give 2 rows.
        float legendHeight = mOptions.legendEnabled && mOptions.series != null ? legendRows() * textHeight * 1.8f : 0;
        // Left margin is the width of the top-of-range label plus 4dp.
        mLeft = pad + mTextPaint.measureText(format(range[1])) + 4 * mDensity;
        mRight = getWidth() - pad * 3;
        // Leaves room for the legend and for one row of category labels, 1.6 text heights tall.
        mBottom = getHeight() - pad - legendHeight - textHeight * 1.6f;
        // The view is too small: only the background and subtitle are drawn. mRight <= mLeft then
        // also makes onTouchEvent refuse touches.
        if (mRight <= mLeft || mBottom <= mTop) {
            return;
        }
        drawAxes(canvas, range, count);
        if (mOptions.series != null) {
            for (int i = 0; i < mOptions.series.length; i++) {
                drawSeries(canvas, mOptions.series[i], colorAt(i), range, count);
            }
            if (mOptions.legendEnabled) {
                drawLegend(canvas, getHeight() - pad - legendHeight, textHeight);
            }
        }
        // Drawn last so the crosshair sits over the lines.
        drawCrosshair(canvas, count);
    }

    /**
     * Whole values print without decimals (20.0 becomes "20"), others with one decimal (2.5). The
     * fixed locale keeps the decimal mark from following the device setting.
     */
    private static String format(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format(java.util.Locale.CHINA, "%.1f", v);
    }

    private void drawAxes(Canvas canvas, double[] range, int count) {
        // Same step rule as valueRange, so the lines start and end on the range bounds.
        double step = niceStep((range[1] - range[0]) / 5);
        // Width in dp, 0.5 when unset, and never thinner than 1px.
        mGridPaint.setStrokeWidth(Math.max(1, (mOptions.yAxisGridLineWidth == null ? 0.5f : mOptions.yAxisGridLineWidth) * mDensity));
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        // Half a step of slack keeps floating-point drift from skipping the top line. [0,20] with
        // step 5 draws 0, 5, 10, 15, 20.
        for (double v = range[0]; v <= range[1] + step / 2; v += step) {
            float y = yAt(v, range);
            canvas.drawLine(mLeft, y, mRight, y, mGridPaint);
            // Shifting the baseline by half of (ascent + descent) centers the label vertically on
            // its grid line.
            canvas.drawText(format(v), mLeft - 4 * mDensity, y - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
        }
        String[] categories = mOptions.xAxis.categories;
        if (categories == null || count == 0) {
            return;
        }
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        float labelWidth = mTextPaint.measureText("00岁") + 4 * mDensity;
        // Shows only every n-th category so labels don't overlap. Example: label width 40px, plot
        // 300px, 31 columns gives 10px spacing, so n is 4. The max(1, …) guards handle a single
        // column and a zero-width plot.
        int every = Math.max(1, (int) Math.ceil(labelWidth / Math.max(1, (mRight - mLeft) / Math.max(1, count - 1))));
        for (int i = 0; i < categories.length; i += every) {
            float x = xAt(i, count);
            // Vertical grid lines appear only when the x-axis grid width is positive; they use the
            // Y grid paint and its width.
            if (mOptions.xAxis.gridLineWidth != null && mOptions.xAxis.gridLineWidth > 0) {
                canvas.drawLine(x, mTop, x, mBottom, mGridPaint);
            }
            canvas.drawText(categories[i], x, mBottom + mTextPaint.getTextSize() * 1.3f, mTextPaint);
        }
    }

    private void drawSeries(Canvas canvas, AASeriesElement series, int color, double[] range, int count) {
        if (series == null || series.data == null) {
            return;
        }
        mLinePaint.setColor(color);
        // Width in dp, 2 when unset.
        mLinePaint.setStrokeWidth((series.lineWidth == null ? 2 : series.lineWidth.floatValue()) * mDensity);
        Path path = new Path();
        // Tracks whether a sub-path is open. A null closes it, so the next value starts a new
        // sub-path with moveTo and leaves a gap. With [1, null, 3, 4] only the segment from point
        // 2 to point 3 is drawn.
        boolean open = false;
        for (int i = 0; i < series.data.length; i++) {
            Double v = valueOf(series.data[i]);
            if (v == null) {
                open = false;
                continue;
            }
            float x = xAt(i, count), y = yAt(v, range);
            if (open) {
                path.lineTo(x, y);
            } else {
                path.moveTo(x, y);
                open = true;
            }
        }
        canvas.drawPath(path, mLinePaint);
        // Radius in dp, 3 when unset; 0 or less draws no marker but still allows a label.
        float radius = series.marker != null && series.marker.radius != null ? series.marker.radius : 3f;
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        fill.setColor(color);
        for (int i = 0; i < series.data.length; i++) {
            Double v = valueOf(series.data[i]);
            if (v == null) {
                continue;
            }
            float x = xAt(i, count), y = yAt(v, range);
            if (radius > 0) {
                canvas.drawCircle(x, y, radius * mDensity, fill);
            }
            AADataLabels labels = series.data[i] instanceof AADataElement ? ((AADataElement) series.data[i]).dataLabels : null;
            // && binds before ||. A label shows if the point's own labels have enabled TRUE, or if
            // the point has no labels and the chart-wide switch is on. A point with labels whose
            // enabled is null or false shows none.
            if (labels != null && Boolean.TRUE.equals(labels.enabled) || labels == null && mOptions.dataLabelsEnabled) {
                String text = labelText(labels == null ? null : labels.format, series.name, v);
                applyStyle(labels == null ? null : labels.style, 10);
                mTextPaint.setTextAlign(Paint.Align.LEFT);
                // "middle" centers the text on the point; any other value puts the baseline 4dp
                // above it.
                float baseline = labels != null && "middle".equals(labels.verticalAlign)
                        ? y - (mTextPaint.ascent() + mTextPaint.descent()) / 2 : y - 4 * mDensity;
                canvas.drawText(text, x + 3 * mDensity, baseline, mTextPaint);
                // Restores the default style so the next point's axis-size measurements are not
                // affected.
                applyStyle(null, 10);
            }
        }
    }

    /**
     * Example: format "{series.name}: {point.y}", name "A", value 12.5 gives "A: 12.5". A null
     * name becomes empty text.
     */
    static String labelText(String format, String seriesName, double value) {
        if (format == null) {
            return format(value);
        }
        return format.replace("{series.name}", seriesName == null ? "" : seriesName)
                .replace("{point.y}", format(value)).replace("{y}", format(value));
    }

    private int legendRows() {
        // Rounds up to whole rows of four: 4 series give 1 row, 5 give 2, 0 give 0.
        return (mOptions.series.length + 3) / 4;
    }

    private void drawLegend(Canvas canvas, float top, float textHeight) {
        // Four equal columns across the width, less 8dp on each side.
        float cellWidth = (getWidth() - 16 * mDensity) / 4;
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (int i = 0; i < mOptions.series.length; i++) {
            AASeriesElement s = mOptions.series[i];
            float x = 8 * mDensity + (i % 4) * cellWidth;
            // Row i/4; the baseline sits one text height below the row's top.
            float y = top + (i / 4) * textHeight * 1.8f + textHeight;
            dot.setColor(colorAt(i));
            // The color dot has a radius of a third of the text height and is centered a little
            // above the baseline.
            canvas.drawCircle(x + textHeight / 2, y - textHeight / 3, textHeight / 3, dot);
            canvas.drawText(s == null || s.name == null ? "" : s.name, x + textHeight * 1.2f, y, mTextPaint);
        }
    }

    private void drawCrosshair(Canvas canvas, int count) {
        AACrosshair crosshair = mOptions.xAxis.crosshair;
        // Draws only when a crosshair is configured and the stored index is valid for the current
        // column count.
        if (crosshair == null || mTouchIndex < 0 || mTouchIndex >= count) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(parseColor(crosshair.color, Color.BLACK));
        paint.setStrokeWidth(Math.max(1, (crosshair.width == null ? 1 : crosshair.width) * mDensity));
        // Any dashStyle other than "Solid" (in any case) gives the same 6dp-on, 3dp-off dash.
        if (crosshair.dashStyle != null && !"Solid".equalsIgnoreCase(crosshair.dashStyle)) {
            paint.setPathEffect(new DashPathEffect(new float[]{6 * mDensity, 3 * mDensity}, 0));
        }
        float x = xAt(mTouchIndex, count);
        canvas.drawLine(x, mTop, x, mBottom, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mOptions == null) {
            return false;
        }
        int count = pointCount();
        // Relies on the layout from the last onDraw. Before the first draw mLeft and mRight are
        // both 0, so touches are refused.
        if (count == 0 || mRight <= mLeft) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Keeps a parent scroll container from taking the gesture while the finger slides
                // along the chart.
                getParent().requestDisallowInterceptTouchEvent(true);
                // Rounds to the nearest column, then clamps for touches outside the plot. Example:
                // mLeft 40, mRight 340, count 4, x 150 gives 110/300·3 = 1.1, so column 1.
                int index = count == 1 ? 0 : Math.round((event.getX() - mLeft) / (mRight - mLeft) * (count - 1));
                index = Math.max(0, Math.min(count - 1, index));
                // Redraws and notifies only when the column changes, not on every move event.
                if (index != mTouchIndex) {
                    mTouchIndex = index;
                    invalidate();
                    notifyMoveOver(index);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clears the crosshair without a callback.
                mTouchIndex = -1;
                invalidate();
                return true;
            default:
                // Other actions are consumed so the gesture stays with this view.
                return true;
        }
    }

    private void notifyMoveOver(int index) {
        // Sends nothing when no series is set.
        if (callBack == null || mOptions.series == null) {
            return;
        }
        AAMoveOverEventMessageModel model = new AAMoveOverEventMessageModel();
        model.index = index;
        String[] categories = mOptions.xAxis.categories;
        // The category is null when the index is past the end of categories.
        model.category = categories != null && index < categories.length ? categories[index] : null;
        // 报告这一列上最后一条有值的线（通常是孩子自己的数据）
        for (AASeriesElement s : mOptions.series) {
            // If no series has a value in this column, name and y stay null; index and category
            // are still sent.
            if (s != null && s.data != null && index < s.data.length && valueOf(s.data[index]) != null) {
                model.name = s.name;
                model.y = valueOf(s.data[index]);
            }
        }
        callBack.chartViewMoveOverEventMessage(this, model);
    }
}
