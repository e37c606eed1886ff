/*
 * Loads a baby's height-curve data and draws it as a spline chart in an AAChartView. initView
 * reads the baby id from the fragment arguments and wires the chart callbacks, and initData then
 * triggers getData. getData requests the curve on an IO thread and, back on the main thread,
 * converts the response into AAOptions and draws them. Reference series come first in the chart,
 * followed by the baby's own measured series; on failure only a toast is shown and the chart is
 * left unchanged.
 */
package cn.com.zenratix.www.doctor.ui.patient.growthportfolio.fragment;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseFragment;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model.ReferenceValueBean;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model.ShengaoQuxianBean;
import cn.com.zenratix.www.doctor.utils.GsonUtil;
import cn.com.zenratix.www.doctor.view.chartcorelib.chartcreator.AAChartModel;
import cn.com.zenratix.www.doctor.view.chartcorelib.chartcreator.AAChartView;
import cn.com.zenratix.www.doctor.view.chartcorelib.chartcreator.AAMoveOverEventMessageModel;
import cn.com.zenratix.www.doctor.view.chartcorelib.chartcreator.AASeriesElement;
import cn.com.zenratix.www.doctor.view.chartcorelib.optionsmodel.AACrosshair;
import cn.com.zenratix.www.doctor.view.chartcorelib.optionsmodel.AADataElement;
import cn.com.zenratix.www.doctor.view.chartcorelib.optionsmodel.AADataLabels;
import cn.com.zenratix.www.doctor.view.chartcorelib.optionsmodel.AAMarker;
import cn.com.zenratix.www.doctor.view.chartcorelib.optionsmodel.AAOptions;
import cn.com.zenratix.www.doctor.view.chartcorelib.optionsmodel.AAStyle;
import cn.com.zenratix.www.doctor.view.chartcorelib.tools.AAColor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ShengaoQuxianFragment extends BaseFragment {

    private String day = "";

    private String userId = "";
    private String mBabyId = "";
    private AAChartView mAaChartView;
    /**
     * Holds the options last drawn; each successful load replaces it.
     */
    private AAOptions mAAOptions;

    @Override
    protected void initView() {
        userId = getArguments().getString("userId");
        // "babyId" must be present in the arguments, since it is the only value getData sends.
        mBabyId = getArguments().getString("babyId");
        mAaChartView = (AAChartView) findViewById(R.id.AAChartView1);
        // Both callbacks only print to standard output: one when the chart finishes loading, and
        // one with the hovered point's message as JSON.
        mAaChartView.callBack = new AAChartView.AAChartViewCallBack() {
            @Override
            public void chartViewDidFinishLoad(AAChartView aaChartView) {
                System.out.println("🔥🔥🔥🔥🔥图表加载完成回调方法!!!!!!!! ");
            }

            @Override
            public void chartViewMoveOverEventMessage(AAChartView aaChartView, AAMoveOverEventMessageModel messageModel) {
                System.out.println("👌👌👌👌👌move over event message " + GsonUtil.toJson(messageModel));
            }
        };
        day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    @Override
    protected void initData() {
        getData();
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.fragment_shengao_quxian;
    }

    /**
     * Can be called again to reload; each success rebuilds the options from scratch and redraws
     * the whole chart.
     */
    public void getData() {
        mDataManager.heightCurve(mBabyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ShengaoQuxianBean>(getActivity(), true) {
                    @Override
                    protected void onSuccees(ShengaoQuxianBean resultBean) throws Exception {
                        mAAOptions = configureAreaChartAndAreasplineChartStyle(resultBean);
                        mAaChartView.aa_drawChartWithChartOptions(mAAOptions);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        ShengaoQuxianFragment.this.toast(e.getLocalizedMessage());
                    }
                });
    }

    /**
     * Puts every series into one array sized reference count plus current count. Reference series
     * take indices 0 to n-1 and current series follow them, which is the order in which they are
     * handed to the chart.
     */
    private AAOptions configureAreaChartAndAreasplineChartStyle(ShengaoQuxianBean resultBean) {
        List<ReferenceValueBean> currentValue = resultBean.getCurrentValue();
        List<ReferenceValueBean> referenceValue = resultBean.getReferenceValue();
        AASeriesElement[] elements = new AASeriesElement[referenceValue.size() + currentValue.size()];
        String[] strArr = null;
        for (int i = 0; i < referenceValue.size(); i++) {
            ReferenceValueBean item = referenceValue.get(i);
            List x = item.getX();
            List<String> y = item.getY();

            // The x-axis categories come only from the first reference series, with "岁" appended
            // to each label; if there are no reference series, the categories stay null.
            if (i == 0) {//只取一次
                String[] arr = new String[x.size()];
                for (int ii = 0; ii < x.size(); ii++) {
                    arr[ii] = (String) x.get(ii) + "岁";
                }
                strArr = arr;
            }
            int size = y.size();
            Object[] array2 = new Object[size];
            for (int ii = 0; ii < size; ii++) {
                String str = y.get(ii);
                try {
                    // Only the last point of each reference series carries a data label, which
                    // prints the series name at the curve's end; dataLabelsEnabled(false) below
                    // keeps every other point unlabeled. Values that fail to parse become 0.
                    // Example: y "100.5", "x", "110" gives 100.5, 0 and a labeled point at 110.
                    if (ii == y.size() - 1) {//只取一次
                        double v = Double.parseDouble(str);
                        AADataLabels dataLabels = new AADataLabels()
                                .enabled(true)
                                .verticalAlign("middle")
                                .format("{series.name}")
                                .style(AAStyle.style(AAColor.Black, 5, "thin"));
                        array2[ii] = new AADataElement().y(v).dataLabels(dataLabels);
                    } else {
                        double v = Double.parseDouble(str);
                        array2[ii] = v;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    array2[ii] = 0;
                }
            }
            // Radius 0 hides the point markers, so reference series draw as plain lines.
            AAMarker aaMarker = new AAMarker().radius(0f).symbol("circle");

            elements[i] = new AASeriesElement()
                    .name(item.getName())
                    .marker(aaMarker)
                    .lineWidth(1)
                    .data(array2);
        }
        for (int i = 0; i < currentValue.size(); i++) {
            ReferenceValueBean item = currentValue.get(i);
            // Only y is read; each measured point lines up with the reference category at the same
            // index.
            List<String> y = item.getY();

            AAMarker aaMarker = new AAMarker().radius(4f).symbol("circle");
            Object[] array2 = new Object[y.size()];
            for (int ii = 0; ii < y.size(); ii++) {
                String str = y.get(ii);
                double v = 0;
                try {
                    v = Double.parseDouble(str);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Measured values that are 0, negative or unparsable become null, so no point is
                // drawn there instead of a drop to zero. Example: "0", "105.2", "" gives null,
                // 105.2, null.
                if (v > 0) {
                    array2[ii] = v;
                } else {
                    array2[ii] = null;
                }
            }
            elements[referenceValue.size() + i] = new AASeriesElement()
                    .name(item.getName())
                    .marker(aaMarker)
                    .data(array2);
        }

        // The y-axis title is emptied because the unit already appears in the subtitle, and
        // stacking("") leaves the series unstacked.
        AAOptions aaOptions = new AAChartModel()
                .backgroundColor("#ffffff")
                .subtitle("身高(cm)")
                .subtitleStyle(AAStyle.style(AAColor.Black, 12, "thin"))
                .subtitleAlign("left")
                .stacking("")
                .categories(strArr)
                .yAxisTitle("")
                .dataLabelsEnabled(false)
                .yAxisGridLineWidth(0.5f)
                .xAxisGridLineWidth(0.5f)
                .chartType("spline")
                .animationType("easeOutQuart")
                .legendEnabled(true)
                .colorsTheme(new Object[]{"#7C62F3", "#E89C83", "#EACD8A", "#7ECCA5", "#9EC4F6", "#9EC4F6", "#999FF0"})
                .series(elements)
                .aa_toAAOptions();
        // The crosshair is applied to xAxis on the converted AAOptions, after aa_toAAOptions, and
        // draws a thin dash-dot line at the hovered category.
        AACrosshair crosshair = new AACrosshair()
                .color(AAColor.Black)//设置线条颜色
                .width(0.5f)//设置线条宽度
                .dashStyle("DashDot");
        aaOptions.xAxis.crosshair(crosshair);
        return aaOptions;
    }
}
