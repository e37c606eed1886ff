/*
 * Shows up to three linked wheels over nested lists. The second level is options2Items[first
 * index], and the third level is options3Items[first index][second index]. The constructor creates
 * all three wheels hidden. It wires wheel one's selection to rebuild levels two and three, and
 * wheel two's selection to rebuild level three. setPicker must run before show, because it gives
 * wheel one its data and makes the levels in use visible. On submit, returnData reports the three
 * indexes with the content view, using 0 for any level that has no data.
 */
package cn.com.zenratix.www.doctor.view.picker_view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import cn.com.zenratix.www.doctor.view.picker_view.adapter.ArrayWheelAdapter;
import cn.com.zenratix.www.doctor.view.picker_view.lib.WheelView;
import cn.com.zenratix.www.doctor.view.picker_view.view.BasePickerView;

/**
 * 条件选择器：一到三级联动的滚轮（第二级随第一级变，第三级随前两级变），确定后回调各级选中位置
 */
public class OptionsPickerView<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final OnOptionsSelectListener optionsSelectListener;
    private final WheelView wv1, wv2, wv3;
    private List<T> options1Items;
    private List<List<T>> options2Items;
    private List<List<List<T>>> options3Items;
    /**
     * Builder's first-level position, applied on every setPicker call; setCurrentItem clamps it to
     * the list size.
     */
    private final int selectOption1;

    OptionsPickerView(Builder builder) {
        super(builder.context, builder.options);
        optionsSelectListener = builder.optionsSelectListener;
        selectOption1 = builder.selectOption1;
        wv1 = addWheel();
        wv2 = addWheel();
        wv3 = addWheel();
        // Level three is rebuilt after level two because it reads wheel two's index. After a new
        // adapter, that index is the previous selection clamped to the new list.
        wv1.setOnItemSelectedListener(index -> {
            updateOptions2();
            updateOptions3();
        });
        wv2.setOnItemSelectedListener(index -> updateOptions3());
    }

    /**
     * Creates a wheel with the shared style, hidden until setPicker decides which levels are used.
     * A zero size or color keeps the wheel's default.
     */
    private WheelView addWheel() {
        WheelView wheel = new WheelView(context);
        wheel.setCyclic(options.cyclic);
        if (options.contentSize != 0) {
            wheel.setTextSize(options.contentSize);
        }
        if (options.textColorCenter != 0) {
            wheel.setTextColorCenter(options.textColorCenter);
        }
        if (options.dividerColor != 0) {
            wheel.setDividerColor(options.dividerColor);
        }
        wheel.setVisibility(View.GONE);
        wheelContainer.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /**
     * The shorter forms pass null for the missing levels, which keeps those wheels hidden and
     * reported as 0.
     */
    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        wv1.setVisibility(View.VISIBLE);
        // Wheel one gets its data and starting position first, because updateOptions2 and
        // updateOptions3 read its current item.
        wv1.setAdapter(new ArrayWheelAdapter<>(options1Items));
        wv1.setCurrentItem(selectOption1);
        wv2.setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
        wv3.setVisibility(options3Items == null ? View.GONE : View.VISIBLE);
        // Resetting to 0 before the adapters are rebuilt means setAdapter keeps index 0, so the
        // lower levels open at their first item.
        wv2.setCurrentItem(0);
        wv3.setCurrentItem(0);
        updateOptions2();
        updateOptions3();
    }

    private void updateOptions2() {
        if (options2Items == null) {
            return;
        }
        int o1 = wv1.getCurrentItem();
        // A first index beyond the outer list gives a null list, which ArrayWheelAdapter treats as
        // empty. For example, two outer entries with first index 3 leave the second wheel blank.
        List<T> list = o1 < options2Items.size() ? options2Items.get(o1) : null;
        wv2.setAdapter(new ArrayWheelAdapter<>(list));
    }

    private void updateOptions3() {
        if (options3Items == null) {
            return;
        }
        int o1 = wv1.getCurrentItem();
        int o2 = wv2.getCurrentItem();
        List<T> list = null;
        // Each step of the nested lookup is bounds-checked or null-checked. Any miss leaves the
        // third wheel empty rather than throwing.
        if (o1 < options3Items.size() && options3Items.get(o1) != null && o2 < options3Items.get(o1).size()) {
            list = options3Items.get(o1).get(o2);
        }
        wv3.setAdapter(new ArrayWheelAdapter<>(list));
    }

    @Override
    public void returnData() {
        // Nothing is reported until setPicker has supplied level-one data. For example, a
        // single-level picker on its third item reports (2, 0, 0).
        if (optionsSelectListener != null && options1Items != null) {
            optionsSelectListener.onOptionsSelect(wv1.getCurrentItem(),
                    options2Items == null ? 0 : wv2.getCurrentItem(),
                    options3Items == null ? 0 : wv3.getCurrentItem(), contentView);
        }
    }

    /**
     * Collects options for build(). selectOption1 defaults to 0, and unset colors and sizes stay
     * 0, which means the defaults are kept.
     */
    public static class Builder {
        final Context context;
        final OnOptionsSelectListener optionsSelectListener;
        final Options options = new Options();
        int selectOption1;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.optionsSelectListener = listener;
        }

        public Builder isDialog(boolean isDialog) {
            options.isDialog = isDialog;
            return this;
        }

        public Builder setCancelColor(int color) {
            options.cancelColor = color;
            return this;
        }

        public Builder setSubmitColor(int color) {
            options.submitColor = color;
            return this;
        }

        public Builder setTitleText(String title) {
            options.textTitle = title;
            return this;
        }

        public Builder setTitleBgColor(int color) {
            options.titleBgColor = color;
            return this;
        }

        public Builder setTextColorCenter(int color) {
            options.textColorCenter = color;
            return this;
        }

        public Builder setContentTextSize(int size) {
            options.contentSize = size;
            return this;
        }

        /**
         * 只改文字颜色等，不改弹窗背景（保留默认背景）
         */
        public Builder setNeedResetBg(boolean needResetBg) {
            return this;
        }

        /**
         * 打开时第一级选中的位置
         */
        public Builder setSelectOptions(int option1) {
            selectOption1 = option1;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
