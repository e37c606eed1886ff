/*
 * Runs a bottom filter panel, built on a NewThreeTimePickerView with a custom layout, that lets
 * the user choose a preset period (one, three or six months, or this year) or a custom start and
 * end date, plus a tag category, and reports the result through MyPickerViewEvent.pickOk. The
 * constructor builds the picker and passes this object as the layout listener, so customLayout
 * binds the widgets that the show methods, radio listeners and onClick all read. State is shared
 * through mChoiceTime, mChoiceTag, mCacheTimeType and the startTime/endTime millis, and the text
 * of tv_reset ("取消" or "重置") also serves as the flag that the custom-date editor is open. setEvent
 * must be called before confirming, and nothing may be used after destroy.
 */
package cn.com.zenratix.www.doctor.ui.user.recipel.view;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MyChoiceView implements NewThreeTimePickerView.OnTimeSelectListener, CustomListener, OnDismissListener, View.OnClickListener {
    /**
     * Current period code, ONE_MONTH through CUSTOM_TIME, set by the radio listeners and passed
     * unchanged to pickOk.
     */
    private int mChoiceTime = ONE_MONTH;
    private int mChoiceTag = TAG_ALL;
    public static final int ONE_MONTH = 1;
    public static final int THREE_MONTH = 2;
    public static final int SIX_MONTH = 3;
    public static final int THIS_YEAR = 4;
    public static final int CUSTOM_TIME = 5;
    /**
     * Last preset period chosen, kept while the custom editor is open so that cancelling can
     * re-check it; the initial 6 matches none of the preset cases in onClick, so a cancel before
     * any preset was chosen checks nothing.
     */
    private int mCacheTimeType = 6;//记录上一次选中的值
    public static final int TAG_ALL = 6;
    public static final int TAG_PINGPAI = 7;
    public static final int TAG_YOUXUAN = 8;
    public static final int TAG_GUANGGAO = 9;
    //私有变量
    private NewThreeTimePickerView pvTime;
    /**
     * Custom range bounds in epoch millis; 0 means "not chosen", which the confirm check relies
     * on.
     */
    private long startTime;
    private long endTime;
    private BaseActivity context;
    private MyPickerViewEvent event;
    private RadioGroup rg_time;
    private RadioGroup rg_custom_time;
    private RadioButton rb_end_time;
    private RadioButton rb_start_time;
    private RadioGroup rg_tag;
    private TextView tv_remark_tag;
    private LinearLayout timepicker;
    private TextView tv_time_title;
    private TextView tv_reset;
    /**
     * Whether the tag title and tag group are shown when the editor is collapsed; onDismiss resets
     * it to true.
     */
    private boolean mShowTipType = true;
    /**
     * One pattern serves both the button labels and the strings handed to pickOk, so they always
     * share the yyyy-MM-dd form.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    public MyChoiceView(BaseActivity context) {
        this.context = context;
        initPickerView();
    }

    public void setEvent(MyPickerViewEvent event) {
        this.event = event;
    }

    private void initPickerView() {
        Calendar now = Calendar.getInstance();

        //起始时间的最小时间
        Calendar startDate = Calendar.getInstance();
        // Lower bound of the selectable wheel range; the upper bound is the current moment, set
        // below via setRangDate.
        startDate.set(2015, Calendar.JANUARY, 23);
        //起始时间最大时间
        Calendar endDate = Calendar.getInstance();
        endDate.set(2016, Calendar.DECEMBER, 28);

        // This object is both the date-select listener and the custom-layout listener. Outside
        // taps and the back key are disabled, so the panel closes only through iv_close or a
        // successful confirm.
        pvTime = new NewThreeTimePickerView.Builder(context, this)
                .setLayoutRes(R.layout.pickerview_custom_my_qingdan, this)
                .setLabel("", "", "")
                .setDividerColor(Color.DKGRAY)//设置分割线的颜色
                .setContentSize(20)//设置滚轮文字大小
                .isCyclic(true)
                .setDate(now)
                .setRangDate(startDate, now)
                .setBackgroundId(0x00000000) //设置外部遮罩颜色
                .setOutSideCancelable(false)
                .setDismissListener(this)
                .build();
        pvTime.setKeyBackCancelable(false);//系统返回键监听屏蔽掉
    }

    @Override
    public void customLayout(View v) {
        rg_time = v.findViewById(R.id.rg_time);
        rg_custom_time = v.findViewById(R.id.rg_custom_time);
        rb_start_time = v.findViewById(R.id.rb_start_time);
        rb_end_time = v.findViewById(R.id.rb_end_time);
        rg_tag = v.findViewById(R.id.rg_tag);
        tv_remark_tag = v.findViewById(R.id.tv_remark_tag);
        timepicker = v.findViewById(R.id.timepicker);
        tv_time_title = v.findViewById(R.id.tv_time_title);
        tv_reset = v.findViewById(R.id.tv_reset);

        //调整BottomView高度
        View bottom=v.findViewById(R.id.bottom);
        // The bottom spacer is resized to DisplayUtil's bottom height only on APIs above TIRAMISU
        // and only when a navigation bar is detected; otherwise the layout height stays as
        // inflated.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bottom.getLayoutParams();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU && isNavigationBarVisible(context)) {
            int bottomHeight = DisplayUtil.getInstance().getBottomHeight(context);
            layoutParams.height = bottomHeight;
            bottom.setLayoutParams(layoutParams);
        }
        v.findViewById(R.id.root_view).setOnClickListener(this);
        v.findViewById(R.id.iv_close).setOnClickListener(this);
        tv_reset.setOnClickListener(this);
        v.findViewById(R.id.tv_sure).setOnClickListener(this);

        // Preset listener: checkJiaoyan drops the -1 callback that clearCheck produces, and each
        // preset collapses the custom editor, wipes custom dates and records the choice both as
        // current and as the cached preset.
        rg_time.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkJiaoyan(v, checkedId)) {
                LogUtil.e("rg_time===>mChoiceTime=>" + mChoiceTime + " ==mChoiceTag=>" + mChoiceTag + " =mCacheTimeType=>" + mCacheTimeType);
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
                    case R.id.rb_this_year:
                        showSelectTimeView();
                        mChoiceTime = THIS_YEAR;
                        mCacheTimeType = THIS_YEAR;
                        break;
                    case R.id.rb_six_month:
                        showSelectTimeView();
                        mChoiceTime = SIX_MONTH;
                        mCacheTimeType = SIX_MONTH;
                        break;
                }

            }
        });
        // Custom-date listener: start or end opens the wheel with a matching title.
        // rb_custom_time_hold is checked by onTimeSelect after the end date is set, and collapses
        // the editor while mChoiceTime stays CUSTOM_TIME.
        rg_custom_time.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkJiaoyan(v, checkedId)) {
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
                    case R.id.rb_custom_time_hold:
                        if (tv_time_title.getVisibility() == View.VISIBLE) {
                            tv_remark_tag.setVisibility(mShowTipType ? View.VISIBLE : View.GONE);
                            rg_tag.setVisibility(mShowTipType ? View.VISIBLE : View.GONE);
                            timepicker.setVisibility(View.GONE);
                            tv_time_title.setText(context.getString(R.string.set_start_time));
                            tv_time_title.setVisibility(View.GONE);
                            tv_reset.setText("重置");
                        }
                        break;
                }

            }
        });
        // Tag listener stores codes 6 to 9, which are the values pickOk reports.
        rg_tag.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkJiaoyan(v, checkedId)) {
                switch (checkedId) {
                    case R.id.rb_all:
                        mChoiceTag = TAG_ALL;
                        break;
                    case R.id.rb_pinpai:
                        mChoiceTag = TAG_PINGPAI;
                        break;
                    case R.id.rb_youxuan:
                        mChoiceTag = TAG_YOUXUAN;
                        break;
                    case R.id.rb_guanggao:
                        mChoiceTag = TAG_GUANGGAO;
                        break;
                }
            }
        });

    }

    /**
     * Returns false for a null activity or when fullscreen or hide-navigation flags are set;
     * otherwise defers to the display-height comparison.
     */
    protected boolean isNavigationBarVisible(AppCompatActivity activity) {
        if (activity == null) {
            return false;
        }
        boolean isVisible = false;
        View decorView = activity.getWindow().getDecorView();
        int systemUiVisibility = decorView.getSystemUiVisibility();
        boolean isFullscreen = (systemUiVisibility & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;
        boolean isHideNavigation = (systemUiVisibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0;
        isVisible = !isFullscreen && !isHideNavigation && isNavigationBarPresent(activity);
        return isVisible;
    }

    protected boolean isNavigationBarPresent(AppCompatActivity activity) {
        Rect visibleRect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleRect);
        // This is a heuristic. Anything that leaves the visible frame's bottom above the display
        // height counts as a present bar.
        return activity.getResources().getDisplayMetrics().heightPixels > visibleRect.bottom;
    }

    /**
     * Returns false for -1 (group cleared) and for a found RadioButton that is not checked, so
     * only the newly checked button is handled; an id that resolves to no view passes.
     */
    private boolean checkJiaoyan(View v, int checkedId) {
        if (-1 == checkedId) {
            return false;
        }
        View viewById = v.findViewById(checkedId);
        if (viewById != null && viewById instanceof RadioButton) {
            if (!((RadioButton) viewById).isChecked()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Title visibility is the marker for an open editor, so collapsing happens only then. Dates
     * and the custom group are cleared every time, and the resulting -1 callback is ignored.
     */
    private void showSelectTimeView() {
        if (tv_time_title.getVisibility() == View.VISIBLE) {
            tv_remark_tag.setVisibility(mShowTipType ? View.VISIBLE : View.GONE);
            rg_tag.setVisibility(mShowTipType ? View.VISIBLE : View.GONE);
            timepicker.setVisibility(View.GONE);
            tv_time_title.setVisibility(View.GONE);
        }
        startTime = 0;
        endTime = 0;
        rb_start_time.setText("");
        rb_end_time.setText("");
        tv_time_title.setText(context.getString(R.string.set_start_time));
        tv_reset.setText("重置");
        rg_custom_time.clearCheck();
    }

    /**
     * 显示开始、结束时间
     */
    private void showCustomTimeView() {
        // Opens the editor only when it is collapsed. mCacheTimeType is left alone so a later
        // cancel can restore the preset.
        if (tv_time_title.getVisibility() == View.GONE) {
            rg_time.clearCheck();
            tv_remark_tag.setVisibility(View.GONE);
            rg_tag.setVisibility(View.GONE);
            timepicker.setVisibility(View.VISIBLE);
            tv_time_title.setVisibility(View.VISIBLE);
            tv_reset.setText("取消");
        }
        // Unchecks the presets even when the editor is already open, so no preset appears chosen
        // during custom editing; the -1 callback is ignored.
        rg_time.clearCheck();
    }

    /**
     * 外部调用，显示默认选择
     */
    public void showMyPickerView() {
        // clearTime checks rb_one_month and rb_all, and through the listeners that sets
        // mChoiceTime to ONE_MONTH and mChoiceTag to TAG_ALL.
        clearTime();
        tv_remark_tag.setVisibility(mShowTipType ? View.VISIBLE : View.GONE);
        rg_tag.setVisibility(mShowTipType ? View.VISIBLE : View.GONE);
        pvTime.show(true);
    }
    /**
     * 外部调用，显示上次选择
     */
    public void showMyPickerView(String mChoiceTime, String mStartTime, String mEndTime, boolean mShowTipType, String mChoiceTag) {
        // The flag is stored before delegating so that later collapses of the editor use the same
        // tag visibility.
        this.mShowTipType = mShowTipType;
        tv_remark_tag.setVisibility(mShowTipType ? View.VISIBLE : View.GONE);
        rg_tag.setVisibility(mShowTipType ? View.VISIBLE : View.GONE);
        showMyPickerView(mChoiceTime,mStartTime,mEndTime,mChoiceTag);
    }

    /**
     * 外部调用，显示上次选择
     */
    public void showMyPickerView(String mChoiceTime, String mStartTime, String mEndTime, String mChoiceTag) {
        // Codes "1" to "4" check a preset, and the listener then sets mChoiceTime and
        // mCacheTimeType. "5" restores the custom range without opening the editor; an unparsable
        // date becomes 0, so confirming would ask for that date again. Unknown codes leave the
        // previous state, and a null code throws NullPointerException in the string switch.
        switch (mChoiceTime) {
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
                rb_start_time.setText(mStartTime);
                rb_end_time.setText(mEndTime);
                this.mChoiceTime = CUSTOM_TIME;
                startTime = parseTime(mStartTime);
                endTime = parseTime(mEndTime);
                break;
        }
        // Codes "1" to "4" select rb_all to rb_guanggao, which the listener stores as 6 to 9.
        switch (mChoiceTag) {
            case "1":
                rg_tag.check(R.id.rb_all);
                break;
            case "2":
                rg_tag.check(R.id.rb_pinpai);
                break;
            case "3":
                rg_tag.check(R.id.rb_youxuan);
                break;
            case "4":
                rg_tag.check(R.id.rb_guanggao);
                break;
        }
        pvTime.show(true);
    }

    @Override
    public void onTimeSelect(Date date, View v) {
        // Reached through pvTime.returnData when confirm is pressed with the editor open. A start
        // date is stored and then moves the editor to the end date; an end date checks the hold
        // button, which collapses the editor and restores "重置", so the next confirm reports.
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
     * Full reset: the checks fire the listeners, which restore ONE_MONTH and TAG_ALL and clear
     * custom state.
     */
    private void clearTime() {
        startTime = 0;
        endTime = 0;
        rb_start_time.setText("");
        rb_end_time.setText("");
        rg_tag.check(R.id.rb_all);
        rg_custom_time.clearCheck();
        rg_time.check(R.id.rb_one_month);
        tv_reset.setText("重置");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:// 隐藏选择器
                dimissPickerView();
                break;
            case R.id.tv_reset:// 重置或取消自定义时间
                // "取消" means the custom editor is open. Example: with three months chosen, the
                // user opens the start date and presses cancel; the dates are wiped, the switch
                // checks rb_three_month, and the listener sets mChoiceTime back to THREE_MONTH.
                if (tv_reset.getText().equals("取消")) {
                    LogUtil.d("mCacheTimeType===>" + mCacheTimeType + " ==mChoiceTime=>" + mChoiceTime);
                    startTime = 0;
                    endTime = 0;
                    rb_start_time.setText("");
                    rb_end_time.setText("");
                    rg_custom_time.clearCheck();
                    tv_reset.setText("重置");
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
                    clearTime();
                }
                break;
            case R.id.tv_sure:// 选中
                // With the editor open, confirm commits the wheel date instead of closing the
                // panel.
                if (tv_reset.getText().equals("取消")) {
                    pvTime.returnData();
                } else {
                    // Without an event nothing happens and the panel stays open.
                    if (event != null) {
                        // Custom ranges need both dates and start not after end; each failure
                        // toasts and keeps the panel open, and equal dates pass.
                        if (mChoiceTime == CUSTOM_TIME) {// 校验时间
                            if (startTime == 0) {
                                context.toast("请选择开始时间！");
                                return;
                            }
                            if (endTime == 0) {
                                context.toast("请选择结束时间！");
                                return;
                            }
                            if (startTime > endTime) {
                                context.toast(context.getString(R.string.start_exceed_now));
                                return;
                            }
                            event.pickOk(getTime(startTime),
                                    getTime(endTime),
                                    mChoiceTime, mChoiceTag);
                            pvTime.dismiss();
                        } else {
                            // Presets report empty date strings and leave range computation to the
                            // receiver.
                            event.pickOk("",
                                    "",
                                    mChoiceTime, mChoiceTag);
                            pvTime.dismiss();
                        }
                    }
                }
                break;
            // Clicks on the root are consumed so they do not fall through; nothing else happens.
            case R.id.root_view:// 拦截点击，不做处理
                break;
        }
    }

    @Override
    public void onDismiss(Object o) {
        // Restores the default so a later showMyPickerView() without the flag shows the tag row.
        mShowTipType = true;
    }

    private void dimissPickerView() {
        pvTime.dismiss();
    }

    /**
     * The long is formatted as a Date by DateFormat, so 0 would print the epoch day; callers
     * format only after checking for 0.
     */
    private String getTime(long date) {
        return format.format(date);
    }

    /**
     * A parse failure yields 0, which confirm treats as "not chosen".
     */
    private long parseTime(String time) {
        try {
            return format.parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Drops references to the activity, listener, formatter and picker; any later show, click or
     * date call would then hit a null field.
     */
    public void destroy() {
        context = null;
        event = null;
        format = null;
        pvTime = null;
    }
}
