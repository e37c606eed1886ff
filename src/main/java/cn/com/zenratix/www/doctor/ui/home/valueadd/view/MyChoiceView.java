/*
 * Builds a bottom filter sheet on NewThreeTimePickerView where the user picks a preset time range
 * or a custom start and end date, plus a transaction status, and reports the result through
 * MyPickerViewEvent. customLayout, passed to setLayoutRes as the CustomListener, binds the views
 * and hooks three radio groups. Their callbacks keep mChoiceTime, mChoiceTag, startTime and
 * endTime in step and switch the sheet between the status panel and an embedded date wheel.
 * Whether the wheel is open is tracked twice: by tv_time_title's visibility and by the reset
 * button's text, which reads "取消" while a custom date is being edited and "重置" otherwise.
 */
package cn.com.zenratix.www.doctor.ui.home.valueadd.view;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.appcompat.app.AppCompatActivity;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.utils.DisplayUtil;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.view.picker_view.NewThreeTimePickerView;
import cn.com.zenratix.www.doctor.view.picker_view.listener.CustomListener;
import cn.com.zenratix.www.doctor.view.picker_view.listener.OnDismissListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Serves as its own time-select, layout, dismiss and click listener, so every callback writes to
 * the same fields.
 */
public class MyChoiceView implements NewThreeTimePickerView.OnTimeSelectListener, CustomListener, OnDismissListener, View.OnClickListener {

    private BaseActivity context;
    private NewThreeTimePickerView pvTime;
    /**
     * Codes 1 to 5 are time-range types and 6 to 9 are status tags; these ints, not the string
     * codes used by showMyPickerView(String...), are what pickOk receives.
     */
    public static final int ONE_MONTH = 1;
    public static final int THREE_MONTH = 2;
    public static final int SIX_MONTH = 3;
    public static final int THIS_YEAR = 4;
    public static final int CUSTOM_TIME = 5;
    public static final int TAG_ALL = 6;
    public static final int TAG_YJS = 7;
    public static final int TAG_DJS = 8;
    public static final int TAG_YTK = 9;
    private MyPickerViewEvent event;
    /**
     * Set only by the rg_time and rg_custom_time callbacks and by the "5" branch of
     * showMyPickerView(String...), never directly by clearTime.
     */
    private int mChoiceTime = ONE_MONTH;//时间类型   1、近一个月 2、近三个月 3、近六个月  4、今年 5、自定义
    private int mChoiceTag = TAG_ALL;//交易状态  默认全部  6全部 7已结算 8待结算 9已退款
    //缓存时间选项卡指定时间后取消返回到指定标签
    private int mCacheTimeType = TAG_ALL;
    private TextView tv_remark_jiesuan;
    private RadioButton rb_start_time;
    private RadioButton rb_end_time;
    private RadioGroup rg_status;
    private RadioGroup rg_time;
    private TextView tv_reset;
    private TextView tv_time_title;
    private LinearLayout timepicker;
    /**
     * Zero means no date chosen; the confirm checks in onClick depend on that.
     */
    private long startTime;//选择的开始时间  毫秒值
    private long endTime;//选择的结束时间毫秒值
    private RadioGroup rg_custom_time;
    /**
     * Used both to show dates on the start and end buttons and to parse incoming dates, so both
     * sides use the yyyy-MM-dd text form.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    public MyChoiceView(BaseActivity context) {
        this.context = context;
        initPickerView();
    }

    private void initPickerView() {
        //时间选择器
        Calendar selectedDate = Calendar.getInstance();
        // The wheel's range runs from this minimum up to the current moment, because setRangDate
        // below takes selectedDate, which is now, as its upper bound.
        Calendar startDate = Calendar.getInstance();
        startDate.set(2015, Calendar.JANUARY, 23);//设置最小时间
        Calendar endDate = Calendar.getInstance();
        endDate.set(2016, Calendar.DECEMBER, 28);
        //时间选择器
        pvTime = new NewThreeTimePickerView.Builder(context, this)
                .setLayoutRes(R.layout.pickerview_custom_my_zzfw, this)
                .setLabel("", "", "")
                .setDividerColor(Color.DKGRAY)
                .setContentSize(20)
                .isCyclic(true)
                .setDate(selectedDate)
                .setRangDate(startDate, selectedDate)
                .setBackgroundId(0)
                .setOutSideCancelable(false)
                .setDismissListener(this)
                .build();
        // Together with setOutSideCancelable(false), this means this class closes the sheet only
        // through iv_close or a successful confirm.
        pvTime.setKeyBackCancelable(false);    //系统返回键监听屏蔽掉

    }

    /**
     * Binds every view field, so it has to run before any method that touches them, including
     * showMyPickerView and clearTime.
     */
    @Override
    public void customLayout(final View view) {
        rg_time = view.findViewById(R.id.rg_time);
        rg_custom_time = view.findViewById(R.id.rg_custom_time);
        rb_start_time = view.findViewById(R.id.rb_start_time);
        rb_end_time = view.findViewById(R.id.rb_end_time);
        tv_remark_jiesuan = view.findViewById(R.id.tv_remark_jiesuan);
        rg_status = view.findViewById(R.id.rg_status);
        timepicker = view.findViewById(R.id.timepicker);
        tv_time_title = view.findViewById(R.id.tv_time_title);
        tv_reset = view.findViewById(R.id.tv_reset);
        View bottemView = view.findViewById(R.id.bottom);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bottemView.getLayoutParams();
        // Only above API level 33 with a visible navigation bar does the bottom spacer get
        // DisplayUtil's bottom height; otherwise the layout keeps its own height.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.TIRAMISU) {
            if (isNavigationBarVisible(context)) {
                layoutParams.height = DisplayUtil.getInstance().getBottomHeight(context);
                bottemView.setLayoutParams(layoutParams);
            }
        }
        // root_view matches no case in onClick, so taps on it do nothing.
        view.findViewById(R.id.root_view).setOnClickListener(this);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        tv_reset.setOnClickListener(this);
        view.findViewById(R.id.tv_sure).setOnClickListener(this);
        // Choosing a preset closes the wheel and wipes custom dates in showSelectTimeView, then
        // records the preset in both mChoiceTime and mCacheTimeType so a later cancel can restore
        // it.
        rg_time.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkJiaoyan(view, checkedId)) {
                LogUtil.e("rg_time===>mChoiceTime=>" + mChoiceTime + " ==mChoiceTag=>" + mChoiceTag + " =mCacheTimeType=>" + mCacheTimeType);
                switch (checkedId) {
                    case R.id.rb_one_month:
                        showSelectTimeView();
                        mChoiceTime = ONE_MONTH;
                        mCacheTimeType = mChoiceTime;
                        break;
                    case R.id.rb_six_month:
                        showSelectTimeView();
                        mChoiceTime = SIX_MONTH;
                        mCacheTimeType = mChoiceTime;
                        break;
                    case R.id.rb_this_year:
                        showSelectTimeView();
                        mChoiceTime = THIS_YEAR;
                        mCacheTimeType = mChoiceTime;

                        break;
                    case R.id.rb_three_month:
                        showSelectTimeView();
                        mChoiceTime = THREE_MONTH;
                        mCacheTimeType = mChoiceTime;
                        break;
                }
            }
        });
        // Start and end open the wheel and change only the title. mCacheTimeType is left alone
        // here, so the preset chosen before editing survives.
        rg_custom_time.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkJiaoyan(view, checkedId)) {
                LogUtil.e("rg_custom_time===>mChoiceTime=>" + mChoiceTime + " ==mChoiceTag=>" + mChoiceTag + " =mCacheTimeType=>" + mCacheTimeType);
                switch (checkedId) {
                    case R.id.rb_start_time:
                        showCustomTimeView();
                        mChoiceTime = CUSTOM_TIME;
                        tv_time_title.setText(context.getString(R.string.set_start_time));
                        break;
                    case R.id.rb_end_time:
                        showCustomTimeView();
                        mChoiceTime = CUSTOM_TIME;
                        tv_time_title.setText(context.getString(R.string.set_end_time));
                        break;
                    // Checked by onTimeSelect after an end date is picked: the wheel closes and
                    // the status panel returns, while mChoiceTime stays CUSTOM_TIME.
                    case R.id.rb_custom_time_hold:
                        if (tv_time_title.getVisibility() == View.VISIBLE) {
                            tv_remark_jiesuan.setVisibility(View.VISIBLE);
                            rg_status.setVisibility(View.VISIBLE);
                            timepicker.setVisibility(View.GONE);
                            tv_time_title.setText(context.getString(R.string.set_start_time));
                            tv_time_title.setVisibility(View.GONE);
                            tv_reset.setText("重置");
                        }
                        break;
                }
            }
        });
        // For example, checking rb_yjs sets mChoiceTag to TAG_YJS, which is 7.
        rg_status.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkJiaoyan(view, checkedId)) {
                switch (checkedId) {
                    case R.id.rb_all:
                        mChoiceTag = TAG_ALL;
                        break;
                    case R.id.rb_djs:
                        mChoiceTag = TAG_DJS;
                        break;
                    case R.id.rb_yjs:
                        mChoiceTag = TAG_YJS;
                        break;
                    case R.id.rb_ytk:
                        mChoiceTag = TAG_YTK;
                        break;
                }
            }
        });
    }

    /**
     * A null activity gives false. Otherwise neither the hide-navigation nor the fullscreen flag
     * may be set, and a gap must also exist below the visible frame.
     */
    protected boolean isNavigationBarVisible(AppCompatActivity activity) {
        boolean isVisible = false;
        if (activity == null) {
            return isVisible;
        }
        View decorView = activity.getWindow().getDecorView();
        int visibility = decorView.getSystemUiVisibility();
        boolean canMove = (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0;
        boolean notFullscreen = (visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0;
        if (canMove && notFullscreen) {
            if (isNavigationBarPresent(activity)) {
                isVisible = true;
            }
        }
        return isVisible;
    }

    /**
     * Treats any gap between the display height and the bottom of the visible window frame as a
     * navigation bar.
     */
    protected boolean isNavigationBarPresent(AppCompatActivity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        int visibleBottom = frame.bottom;
        // For example, a display height of 2400 and a frame bottom of 2268 give true; equal values
        // give false.
        return screenHeight > visibleBottom;
    }

    /**
     * 校验RadioGroup回调时对应按钮是否处于选中状态
     */
    private boolean checkJiaoyan(View view, @IdRes int checkedId) {
        // RadioGroup reports -1 after clearCheck, so the many clearCheck calls in this class never
        // reach the switch statements.
        if (-1 == checkedId) {
            return false;
        }
        // Looked up in the whole sheet, not just the group. An id that is not found, or is not a
        // RadioButton, still passes.
        View view1 = view.findViewById(checkedId);
        if (null != view1 && view1 instanceof RadioButton) {
            if (((RadioButton) view1).isChecked()) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    private void showSelectTimeView() {
        if (tv_time_title.getVisibility() == View.VISIBLE) {
            tv_remark_jiesuan.setVisibility(View.VISIBLE);// 已结算三个字
            rg_status.setVisibility(View.VISIBLE);//结算状态数
            timepicker.setVisibility(View.GONE);//时间选择器
            tv_time_title.setVisibility(View.GONE);//提示文字
        }
        // Zeroing here means that switching to a preset always drops any half-entered custom
        // range.
        startTime = 0;
        endTime = 0;
        rb_start_time.setText("");
        rb_end_time.setText("");
        tv_time_title.setText(context.getString(R.string.set_start_time));
        tv_reset.setText("重置");
        // Fires rg_custom_time's listener with -1, which checkJiaoyan filters out.
        rg_custom_time.clearCheck();
    }

    private void showCustomTimeView() {
        // Opens the wheel only if it is closed. rg_time is cleared in both cases, so no preset
        // stays highlighted while custom dates are edited.
        if (tv_time_title.getVisibility() == View.GONE) {
            rg_time.clearCheck();
            tv_remark_jiesuan.setVisibility(View.GONE);// 已结算三个字
            rg_status.setVisibility(View.GONE);//结算状态数
            timepicker.setVisibility(View.VISIBLE);//时间选择器
            tv_time_title.setVisibility(View.VISIBLE);//提示文字
            tv_reset.setText("取消");
        }
        rg_time.clearCheck();
    }

    /**
     * 显示底部选择
     */
    public void showMyPickerView() {
        // Resets to one month and all statuses. Checking rb_one_month in clearTime runs rg_time's
        // listener, which sets mChoiceTime and closes the wheel if it is open.
        clearTime();
        tv_remark_jiesuan.setVisibility(View.VISIBLE);
        rg_status.setVisibility(View.VISIBLE);
        pvTime.show(true);
    }

    /**
     * @param type      时间标签  1、近一个月 2、近三个月 3、近六个月  4、今年 5、自定义
     * @param startTime 如果时间类型为自定义，时间必须存在，否则可以为空
     * @param endTime
     * @param tag       状态标签  1已结算  2待结算 3已退款 其他为全部
     */
    public void showMyPickerView(String type, String startTime, String endTime, String tag) {
        // type and tag must not be null, because a switch on a null String throws
        // NullPointerException. A type outside "1" to "5" leaves rg_time as it is.
        switch (type) {
            case "1":
                rg_time.check(R.id.rb_one_month);
                break;
            case "2":
                rg_time.check(R.id.rb_three_month);
                break;
            case "3":
                rg_time.check(R.id.rb_six_month);
                break;
            case "4":
                rg_time.check(R.id.rb_this_year);
                break;
            case "5":
                // For a custom range the preset is unchecked, and the -1 this produces is ignored.
                // The wheel stays closed and the dates are loaded straight into the buttons and
                // fields.
                rg_time.clearCheck();
                rb_start_time.setText(startTime);
                rb_end_time.setText(endTime);
                mChoiceTime = CUSTOM_TIME;
                // An unparseable date becomes 0, which confirm then reports as a missing start or
                // end time.
                this.startTime = parseTime(startTime);
                this.endTime = parseTime(endTime);
                break;
        }
        // Maps the string codes to status buttons: for example, "2" checks rb_djs, and its
        // listener sets mChoiceTag to TAG_DJS, which is 8.
        switch (tag) {
            case "1":
                rg_status.check(R.id.rb_yjs);
                break;
            case "2":
                rg_status.check(R.id.rb_djs);
                break;
            case "3":
                rg_status.check(R.id.rb_ytk);
                break;
            default:
                rg_status.check(R.id.rb_all);
                break;
        }
        pvTime.show(true);
    }


    /**
     * 选中时间之后的回调
     */
    @Override
    public void onTimeSelect(Date date, View v) {
        // Picks are chained. Storing a start date checks rb_end_time, which keeps the wheel open
        // for the end date. Storing an end date checks rb_custom_time_hold, which closes the
        // wheel.
        if (rg_custom_time.getCheckedRadioButtonId() == R.id.rb_start_time) {
            LogUtil.d("onTimeSelect=start==>mChoiceTime=>" + mChoiceTime + " ==mChoiceTag=>" + mChoiceTag);
            startTime = date.getTime();
            rb_start_time.setText(getTime(startTime));
            rg_custom_time.check(R.id.rb_end_time);
        } else {
            LogUtil.d("onTimeSelect=end==>mChoiceTime=>" + mChoiceTime + " ==mChoiceTag=>" + mChoiceTag);
            endTime = date.getTime();
            rb_end_time.setText(getTime(endTime));
            rg_custom_time.check(R.id.rb_custom_time_hold);
        }
    }

    /**
     * The custom group is cleared before rg_time is checked, so the one-month callback runs
     * showSelectTimeView last and leaves the wheel closed.
     */
    private void clearTime() {
        startTime = 0;
        endTime = 0;
        rb_start_time.setText("");
        rb_end_time.setText("");
        rg_status.check(R.id.rb_all);
        rg_custom_time.clearCheck();
        rg_time.check(R.id.rb_one_month);
        tv_reset.setText("重置");
    }

    @Override
    public void onDismiss(Object o) {

    }

    @Override
    public void onClick(View v) {
        // The same tv_reset and tv_sure buttons act differently depending on whether the wheel is
        // open, which is judged by tv_reset's text.
        switch (v.getId()) {
            case R.id.iv_close:
                dimissPickerView();
                break;
            case R.id.tv_reset:
                // While the wheel is open, reset acts as cancel: it drops custom dates and
                // re-checks the cached preset. That check runs rg_time's listener, which closes
                // the wheel.
                if (tv_reset.getText().equals("取消")) {
                    LogUtil.d("mCacheTimeType===>" + mCacheTimeType + " ==mChoiceTime=>" + mChoiceTime);
                    startTime = 0;
                    endTime = 0;
                    rb_start_time.setText("");
                    rb_end_time.setText("");
                    rg_custom_time.clearCheck();
                    tv_reset.setText("重置");
                    // 取消自定义时间后回到之前选中的时间标签
                    switch (mCacheTimeType) {
                        case ONE_MONTH:
                            rg_time.check(R.id.rb_one_month);
                            break;
                        case THREE_MONTH:
                            rg_time.check(R.id.rb_three_month);
                            break;
                        case SIX_MONTH:
                            rg_time.check(R.id.rb_six_month);
                            break;
                        case THIS_YEAR:
                            rg_time.check(R.id.rb_this_year);
                            break;
                    }
                } else {
                    // With the wheel closed, reset restores one month and all statuses.
                    clearTime();
                }
                break;
            case R.id.tv_sure:
                // While the wheel is open, confirm calls the picker's returnData instead of
                // submitting the filter.
                if (tv_reset.getText().equals("取消")) {
                    pvTime.returnData();
                } else {
                    // Without a registered event, confirm does nothing and the sheet stays open.
                    if (null != event) {
                        if (mChoiceTime == CUSTOM_TIME) {
                            if (startTime == 0) {
                                context.toast("请选择开始时间！");
                            } else {
                                if (endTime == 0) {
                                    context.toast("请选择结束时间！");
                                } else {
                                    // Equal dates are allowed. For example, start 1000 and end 500
                                    // show a toast and keep the sheet open.
                                    if (startTime > endTime) {
                                        context.toast(context.getString(R.string.start_exceed_now));
                                        return;
                                    }
                                    // Millisecond values are formatted back to yyyy-MM-dd strings
                                    // for the caller.
                                    event.pickOk(getTime(startTime), getTime(endTime), mChoiceTime, mChoiceTag);
                                    pvTime.dismiss();
                                }
                            }
                        } else {
                            // Presets send empty date strings, so the caller must derive the range
                            // from the type.
                            event.pickOk("", "", mChoiceTime, mChoiceTag);
                            pvTime.dismiss();
                        }
                    }
                }
                break;
        }
    }

    private void dimissPickerView() {
        pvTime.dismiss();
    }

    /**
     * DateFormat.format(Object) accepts a Number and treats it as milliseconds since the epoch, so
     * the long can be passed without building a Date.
     */
    private String getTime(long date) {//可根据需要自行截取数据显示
        return format.format(date);
    }

    /**
     * time must not be null, because only ParseException is caught.
     */
    private long parseTime(String time) {
        try {
            return format.parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Clears the references, so no other method may be called afterward.
     */
    public void destroy() {
        // 释放引用，防止内存泄漏
        context = null;
        event = null;
        format = null;
        pvTime = null;
    }

    /**
     * Must be set before confirm can report anything.
     */
    public void setEvent(MyPickerViewEvent event) {
        this.event = event;
    }
}
