/*
 * Drives a date-range chooser that shows either preset periods (one, three or six months, this
 * year) or a custom start and end date set on a three-wheel picker. The two radio groups are kept
 * mutually exclusive, and custom dates are held in startTime and endTime as epoch millis, where 0
 * means unset. The confirm button checks the choice and reports it through MyPickerViewEvent as
 * yyyy-MM-dd strings plus a type constant. The view fields stay null until customLayout receives
 * the inflated layout, and the show, clear and select methods all depend on them.
 */
package cn.com.zenratix.www.doctor.ui.user.valueadd.view;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.utils.DisplayUtil;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.view.picker_view.NewThreeTimePickerView;
import cn.com.zenratix.www.doctor.view.picker_view.listener.CustomListener;
import cn.com.zenratix.www.doctor.view.picker_view.listener.OnDismissListener;
import cn.com.zenratix.www.doctor.view.picker_view.listener.TimeChangeListener;
import cn.com.zenratix.www.doctor.view.picker_view.view.NewThreeWheelTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * One instance acts as the picker's selection, custom-layout, dismiss and click listener, so every
 * callback shares the fields below.
 */
public class MyChoiceView implements NewThreeTimePickerView.OnTimeSelectListener, CustomListener, OnDismissListener, View.OnClickListener {

    private BaseActivity context;
    private NewThreeTimePickerView pvTime;
    private RadioGroup rg_time;
    private RadioGroup rg_custom_time;
    private RadioButton rb_start_time;
    private RadioButton rb_end_time;
    /**
     * The visibility of tv_time_title, which is toggled together with timepicker, is the flag that
     * the show methods use to tell which mode is on screen.
     */
    private LinearLayout timepicker;
    private TextView tv_time_title;

    //一个月
    public final static int ONE_MONTH = 1;
    //三个月
    public final static int THREE_MONTH = 2;
    //六个月
    public final static int SIX_MONTH = 3;
    //今年
    public final static int THIS_YEAR = 4;
    //自定义时间
    public final static int CUSTOM_TIME = 5;
    //全部
    public final static int TAG_ALL = 6;

    //选择的时间,默认一个月
    private int mChoiceTime = ONE_MONTH;
    //缓存记录选择的时间,用于检验是否改变选择时间
    private int mCacheTimeType = TAG_ALL;

    /**
     * Holds 0 until a date is chosen. Confirmation and the picker-opening branches treat 0 as "not
     * chosen".
     */
    private long startTime; // 开始时间
    private long endTime; // 截至时间
    //日期转换器
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Receives the confirmed result. If it is null, the confirm button does nothing.
     */
    private MyPickerViewEvent event;

    /**
     * The picker is built at once, so the layout views are obtained through customLayout during
     * construction.
     */
    public MyChoiceView(BaseActivity context) {
        this.context = context;
        initPickerView();
    }

    /**
     * Opens the wheels on today within a fixed range. The wheels are cyclic, and outside touches
     * are not cancelable.
     */
    private void initPickerView() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(2015, Calendar.JANUARY, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2036, Calendar.DECEMBER, 28);

        pvTime = new NewThreeTimePickerView
                .Builder(context, this)
                .setLayoutRes(R.layout.pickerview_custom_my_zzfw2, this)
                .setLabel("", "", "")
                .setDividerColor(Color.DKGRAY)
                .setContentSize(20)
                .isCyclic(true)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setBackgroundId(0x00000000)
                .setOutSideCancelable(false)
                .setDismissListener(this)
                .build();

        // Together with setOutSideCancelable(false), this means the picker closes only through
        // dismiss calls: the close button, a valid confirm, or dimissPickerView.
        pvTime.setKeyBackCancelable(false);

        // Each wheel movement is written straight into the checked end of the range. For example,
        // with rb_start_time checked, scrolling sets startTime and relabels that button as
        // yyyy-MM-dd.
        pvTime.setOnTimeChangeListener(new TimeChangeListener() {
            @Override
            public void changeTime(String time) {
                try {
                    Date date = NewThreeWheelTime.dateFormat.parse(time);
                    int checkId = rg_custom_time.getCheckedRadioButtonId();
                    if (checkId == R.id.rb_start_time) {
                        LogUtil.d("changeTime=start==>mChoiceTime=>" + mChoiceTime);
                        startTime = date.getTime();
                        rb_start_time.setText(getTime(startTime));
                    } else {
                        LogUtil.d("changeTime=end==>mChoiceTime=>" + mChoiceTime);
                        endTime = date.getTime();
                        rb_end_time.setText(getTime(endTime));
                    }
                } catch (ParseException e) {
                    // A time string the picker's own format cannot parse surfaces as an unchecked
                    // exception.
                    throw new RuntimeException(e);
                }

            }
        });

    }

    @Override
    public void customLayout(View v) {
        rg_time = v.findViewById(R.id.rg_time);
        rg_custom_time = v.findViewById(R.id.rg_custom_time);
        rb_start_time = v.findViewById(R.id.rb_start_time);
        rb_end_time = v.findViewById(R.id.rb_end_time);
        timepicker = v.findViewById(R.id.timepicker);
        tv_time_title = v.findViewById(R.id.tv_time_title);
        View bottomView = v.findViewById(R.id.bottom);

        LinearLayout.LayoutParams bottomViewLayoutParams = (LinearLayout.LayoutParams) bottomView.getLayoutParams();

        // The bottom spacer is resized only above API 33 and only when a navigation bar is
        // detected. Its height is then whatever DisplayUtil reports.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU && isNavigationBarVisible(context)) {
            bottomViewLayoutParams.height = DisplayUtil.getInstance().getBottomHeight(context);
            bottomView.setLayoutParams(bottomViewLayoutParams);
        }

        // onClick has no case for root_view, so taps on the background are consumed without
        // effect.
        v.findViewById(R.id.root_view).setOnClickListener(this);
        v.findViewById(R.id.iv_close).setOnClickListener(this);
        v.findViewById(R.id.tv_sure).setOnClickListener(this);

        // Checking a preset first runs showSelectTimeView, which wipes any custom dates, and then
        // records the type. checkJiaoyan drops the -1 event that fires when showCustomTimeView
        // clears this group.
        rg_time.setOnCheckedChangeListener((group, checkedId) -> {
            if (!checkJiaoyan(v, checkedId)) {
                return;
            }
            LogUtil.e("rg_time===>mChoiceTime=>" + mChoiceTime + " == "
                    + "=mCacheTimeType=>" + mCacheTimeType);
            switch (checkedId) {
                case R.id.rb_one_month:
                    showSelectTimeView();
                    mChoiceTime = ONE_MONTH;
                    mCacheTimeType = ONE_MONTH;
                    break;
                case R.id.rb_three_month:
                    showSelectTimeView();
                    mChoiceTime = THREE_MONTH;
                    mCacheTimeType = THREE_MONTH;
                    break;
                case R.id.rb_six_month:
                    showSelectTimeView();
                    mChoiceTime = SIX_MONTH;
                    mCacheTimeType = SIX_MONTH;
                    break;
                case R.id.rb_this_year:
                    showSelectTimeView();
                    mChoiceTime = THIS_YEAR;
                    mCacheTimeType = THIS_YEAR;
                    break;
            }
        });
        // Choosing start or end switches to the custom view and loads any stored date into the
        // wheels. Because showCustomTimeView clears rg_time, that group's listener fires with -1
        // and is filtered out.
        rg_custom_time.setOnCheckedChangeListener((group, checkedId) -> {
            if (!checkJiaoyan(v, checkedId)) {
                return;
            }
            LogUtil.e("rg_custom_time===>mChoiceTime=>" + mChoiceTime + " == "
                    + "=mCacheTimeType=>" + mCacheTimeType);
            switch (checkedId) {
                case R.id.rb_start_time:
                    showCustomTimeView();
                    mChoiceTime = CUSTOM_TIME;
                    tv_time_title.setText(context.getString(R.string.set_start_time));
                    // With no stored start, pvTime.returnData is called instead of moving the
                    // wheels.
                    if (startTime == 0) {
                        pvTime.returnData();
                    } else {
                        Calendar c = Calendar.getInstance();
                        c.setTimeInMillis(startTime);
                        pvTime.setDate(c);
                    }
                    break;
                case R.id.rb_end_time:
                    showCustomTimeView();
                    mChoiceTime = CUSTOM_TIME;
                    tv_time_title.setText(context.getString(R.string.set_end_time));
                    if (endTime == 0) {
                        pvTime.returnData();
                    } else {
                        Calendar c = Calendar.getInstance();
                        c.setTimeInMillis(endTime);
                        pvTime.setDate(c);
                    }
                    break;
            }
        });
    }

    /**
     * Returns false for a null activity, or when the HIDE_NAVIGATION or FULLSCREEN flag is set.
     * Otherwise it falls back to measuring the window.
     */
    protected boolean isNavigationBarVisible(AppCompatActivity activity) {
        if (activity == null) return false;
        boolean isNavigationBarVisible = false;
        //获取顶层窗口decorView
        View decorView = activity.getWindow().getDecorView();
        //获取各类显示常量值
        int visibility = decorView.getSystemUiVisibility();
        //获取导航栏是否隐藏的值
        boolean noHideNavigation = (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0;
        //获取的全屏的值
        boolean noFullScreen = (visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0;
        //非全屏且不隐藏底部导航栏时,再检查底部导航栏是否存在
        if (noFullScreen && noHideNavigation) {
            isNavigationBarVisible = isNavigationBarPresent(activity);
        }
        return isNavigationBarVisible;
    }

    /**
     * 获取底部导航栏是否存在
     */
    protected boolean isNavigationBarPresent(AppCompatActivity activity) {
        // Example: heightPixels 2400 with a visible frame bottom of 2268 gives true, and a bottom
        // of 2400 gives false.
        final View decorView = activity.getWindow().getDecorView();
        // define a rectangle to measure the usable area
        final Rect rect = new Rect();
        // fill the rectangle with the visible display frame
        decorView.getWindowVisibleDisplayFrame(rect);
        // get display height from the display metrics
        final DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // if display height is bigger than current usable -> navigation bar present
        return dm.heightPixels > rect.bottom;
    }


    /**
     * 检验,防止闪退
     */
    private boolean checkJiaoyan(View v, int checkedId) {
        //检验,防止闪退
        if (-1 == checkedId) {
            // clearCheck on a group delivers -1. Rejecting it stops the reset done by the show
            // methods from being handled as a new choice.
            return false;
        }
        View childView = v.findViewById(checkedId);
        // If the id is not found under the layout root, or is not a RadioButton, the event is
        // allowed through.
        if (childView == null || !(childView instanceof RadioButton)) {
            return true;
        }
        // Only an event whose button is really checked is handled.
        boolean checked = ((RadioButton) childView).isChecked();
        if (!checked) {
            return false;
        }
        return true;
    }

    /**
     * 显示预选时间
     */
    private void showSelectTimeView() {
        // Runs only when leaving custom mode: it hides the wheels and moves them back to today.
        if (tv_time_title.getVisibility() == View.VISIBLE) {
            timepicker.setVisibility(View.GONE);
            tv_time_title.setVisibility(View.GONE);
            Calendar selectedDate = Calendar.getInstance();
            pvTime.setDate(selectedDate);
        }
        // Custom dates are always cleared, even when switching between presets, so a later custom
        // choice starts empty.
        startTime = 0; // 开始时间
        endTime = 0; // 截至时间
        rb_start_time.setText("");
        rb_end_time.setText("");
        tv_time_title.setText(context.getString(R.string.set_start_time));
        // Fires rg_custom_time's listener with -1, which checkJiaoyan discards.
        rg_custom_time.clearCheck();
    }

    /**
     * 显示自定义时间
     */
    private void showCustomTimeView() {
        // Runs only when entering custom mode: it reveals the wheels and title.
        if (tv_time_title.getVisibility() == View.GONE) {
            rg_time.clearCheck();
            timepicker.setVisibility(View.VISIBLE);
            tv_time_title.setVisibility(View.VISIBLE);
        }
        // The preset group is cleared on every call, so no preset stays checked while a custom
        // date is being edited.
        rg_time.clearCheck();
    }

    /**
     * Resets to the default one-month choice before showing. This goes through clearTime, whose
     * check call drives the rg_time listener.
     */
    public void showMyPickerView() {
        clearTime();
        pvTime.show(true);
    }

    /**
     * Keys "1" to "4" match the numeric values of the preset constants. Key "5" restores a custom
     * range from yyyy-MM-dd strings. Any other key leaves the current selection and just shows the
     * picker.
     */
    public void showMyPickerView(String choiceKey, String time1, String time2) {
        switch (choiceKey) {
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
                rg_time.clearCheck();
                rb_start_time.setText(time1);
                rb_end_time.setText(time2);
                mChoiceTime = CUSTOM_TIME;
                // An unparseable string becomes 0, so confirming later asks for that date again.
                startTime = parseTime(time1);
                endTime = parseTime(time2);
                break;
        }
        pvTime.show(true);
    }

    /**
     * Final selection from the picker. It is routed the same way as the live change listener, with
     * an unchecked group falling to endTime.
     */
    @Override
    public void onTimeSelect(Date date, View v) {
        int checkId = rg_custom_time.getCheckedRadioButtonId();
        if (checkId == R.id.rb_start_time) {
            LogUtil.d("onTimeSelect=start==>mChoiceTime=>" + mChoiceTime);
            startTime = date.getTime();
            rb_start_time.setText(getTime(startTime));
        } else {
            LogUtil.d("onTimeSelect=end==>mChoiceTime=>" + mChoiceTime);
            endTime = date.getTime();
            rb_end_time.setText(getTime(endTime));
        }
    }

    @Override
    public void onDismiss(Object o) {

    }

    /**
     * Checking rb_one_month fires the rg_time listener only if it was not already checked, because
     * RadioGroup ignores a repeat check of the same id.
     */
    private void clearTime() {
        startTime = 0; // 开始时间
        endTime = 0; // 截至时间
        rb_start_time.setText("");
        rb_end_time.setText("");
        rg_custom_time.clearCheck();
        rg_time.check(R.id.rb_one_month);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                pvTime.dismiss();
                break;
            case R.id.tv_sure:
                // Without an event receiver, confirm neither reports nor dismisses.
                if (event != null) {
                    // Custom checks run in a fixed order: missing start, then missing end, then
                    // start after end. Equal start and end pass.
                    if (mChoiceTime == CUSTOM_TIME) {
                        if (startTime == 0) {
                            context.toast("请选择开始时间！");
                        } else if (endTime == 0) {
                            context.toast("请选择结束时间！");
                        } else if (startTime > endTime) {
                            context.toast(context.getString(R.string.start_exceed_now));
                        } else {
                            event.pickOk(getTime(startTime), getTime(endTime), mChoiceTime);
                            pvTime.dismiss();
                        }
                    } else {
                        // Preset types report empty strings, leaving the receiver to derive the
                        // range from mChoiceTime.
                        event.pickOk("", "", mChoiceTime);
                        pvTime.dismiss();
                    }
                }
                break;
        }
    }

    /**
     * Can be called at any time. It dismisses only a picker that still exists and is showing.
     */
    public void dimissPickerView() {
        if (pvTime != null && pvTime.isShowing()) {
            pvTime.dismiss();
        }
    }

    /**
     * Passing a long works because DateFormat.format(Object) accepts a Number as epoch millis. The
     * result is in the default time zone.
     */
    private String getTime(long timeLong) {
        return format.format(timeLong);
    }

    /**
     * A parsed date gives local midnight of that day. A parse failure returns 0, which the rest of
     * the class already reads as "unset".
     */
    private long parseTime(String time) {
        try {
            return format.parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Call this last. After it, format and pvTime are null, so formatting or showing the picker
     * can no longer be done.
     */
    public void destroy() {
        context = null;
        event = null;
        format = null;
        pvTime = null;
    }

    public void setEvent(MyPickerViewEvent event) {
        this.event = event;
    }
}
