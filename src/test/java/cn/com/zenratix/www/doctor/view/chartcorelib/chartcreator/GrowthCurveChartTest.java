/*
 * Builds an AAChartModel with a reference series and a child series, converts it with
 * aa_toAAOptions, and checks what AAChartView reads from the result. Categories, series and
 * colours carry over by index. A null point reads as a gap, and an AADataElement reads through its
 * y value. The value range and the label text are checked last.
 */
package cn.com.zenratix.www.doctor.view.chartcorelib.chartcreator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import cn.com.zenratix.www.doctor.view.chartcorelib.optionsmodel.AADataElement;
import cn.com.zenratix.www.doctor.view.chartcorelib.optionsmodel.AAOptions;

/**
 * The height curve: the chart model becomes the options that the view draws, gaps stay gaps,
 * the value axis covers every point, and the reference curves are named at their labelled point.
 */
public class GrowthCurveChartTest {

    @Test
    public void modelBecomesDrawableOptions() {
        AASeriesElement reference = new AASeriesElement().name("P50")
                .data(new Object[]{80.0, 90.0, new AADataElement().y(101.5)});
        // The leading null is a gap in the child curve, and valueOf returns null for it.
        AASeriesElement child = new AASeriesElement().name("宝宝").data(new Object[]{null, 96.2, 104});
        AAOptions options = new AAChartModel()
                .categories(new String[]{"1岁", "2岁", "3岁"})
                .colorsTheme(new Object[]{"#7C62F3", "#E89C83"})
                .series(new AASeriesElement[]{reference, child})
                .aa_toAAOptions();

        assertArrayEquals(new String[]{"1岁", "2岁", "3岁"}, options.xAxis.categories);
        assertSame(child, options.series[1]);
        assertEquals("#E89C83", options.colors[1]);

        assertNull(AAChartView.valueOf(child.data[0]));
        assertEquals(101.5, AAChartView.valueOf(reference.data[2]), 0.0);
        double[] range = AAChartView.valueRange(options);
        assertEquals(80.0, range[0], 0.0);
        // The points run from 80 to 104, yet the upper end is expected to be 105, so valueRange
        // does not just return the largest point.
        assertEquals(105.0, range[1], 0.0);

        assertEquals("P50", AAChartView.labelText("{series.name}", "P50", 101.5));
        assertEquals("101.5", AAChartView.labelText(null, "P50", 101.5));
    }
}
