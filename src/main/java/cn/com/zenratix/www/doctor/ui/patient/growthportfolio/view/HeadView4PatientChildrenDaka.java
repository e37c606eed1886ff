/*
 * A header that shows a child's details, two check-in counts, and a Sunday-first month grid that
 * showMonth rebuilds from scratch. Two calendars drive it: month sits on the first day of the
 * shown month, and selected holds the highlighted day. Tapping a day moves selected, redraws the
 * grid and reports the day. The arrows move month, drop the marked days and report the new month,
 * and marks come back only after setRili supplies new days.
 */
package cn.com.zenratix.www.doctor.ui.patient.growthportfolio.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.listener.ChildrenChoiceOnclickListener;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 打卡页头部：孩子信息、打卡统计和月历。月历上有打卡的日子标出；点某天回调 231（"yyyy-MM-dd"），
 * 切换月份回调 232（"yyyy-MM"）。
 */
public class HeadView4PatientChildrenDaka extends LinearLayout implements View.OnClickListener {
    public static final int TYPE_DAY = 231;
    public static final int TYPE_MONTH = 232;

    /**
     * A fixed locale keeps these strings in the same pattern and digits whatever the device
     * language, because they are both displayed and sent to the listener.
     */
    private final SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    private final ImageView iv_baby_head;
    private final TextView tv_baby_name, tv_baby_info;
    private final TextView tv_keep_up_count, tv_total_count, tv_month;
    private final GridLayout gl_calendar;
    private final View tv_empty_daka;
    /**
     * Both start at the current time, and only month is moved to day 1. selected keeps its time of
     * day, which is harmless because days are compared by formatted date.
     */
    private final Calendar month = Calendar.getInstance();
    private final Calendar selected = Calendar.getInstance();
    private List<String> checkinDays = new ArrayList<>();
    private ChildrenChoiceOnclickListener mListener;

    public HeadView4PatientChildrenDaka(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_head_patient_children_daka, this, true);
        iv_baby_head = findViewById(R.id.iv_baby_head);
        tv_baby_name = findViewById(R.id.tv_baby_name);
        tv_baby_info = findViewById(R.id.tv_baby_info);
        tv_keep_up_count = findViewById(R.id.tv_keep_up_count);
        tv_total_count = findViewById(R.id.tv_total_count);
        tv_month = findViewById(R.id.tv_month);
        gl_calendar = findViewById(R.id.gl_calendar);
        tv_empty_daka = findViewById(R.id.tv_empty_daka);
        findViewById(R.id.iv_last_month).setOnClickListener(this);
        findViewById(R.id.iv_next_month).setOnClickListener(this);
        // Setting day 1 makes DAY_OF_WEEK give the weekday the month starts on, and it stops
        // Calendar.add from clamping the day when stepping into a shorter month.
        month.set(Calendar.DAY_OF_MONTH, 1);
        showMonth();
    }

    public void setWTypeOnclickListener(ChildrenChoiceOnclickListener listener) {
        mListener = listener;
    }

    public void setInfo(String headImage, String babyName, String sex, String age) {
        tv_baby_name.setText(babyName);
        tv_baby_info.setText(CommonTools.getInstance().getSex(sex) + "  " + (age == null ? "" : age));
        ImageLoaderManager.getInstance().loadCircle(getContext(), headImage, iv_baby_head, R.drawable.head_default);
    }

    /**
     * 所选那天有打卡记录时传 true（DakaActivity.showNotify），没有时传 false 并显示提示（noDataPage）
     */
    public void setEmptyView(boolean hasRecords) {
        tv_empty_daka.setVisibility(hasRecords ? View.GONE : View.VISIBLE);
    }

    /**
     * @param days 本月打卡的日期（"yyyy-MM-dd" 或日数）
     */
    public void setRili(List<String> days, String keepUpCount, String totalCount) {
        // The given list is stored as is, not copied, and null becomes empty so isCheckinDay can
        // loop safely.
        checkinDays = days == null ? new ArrayList<>() : days;
        tv_keep_up_count.setText(getContext().getString(R.string.daka_keep_up_count, keepUpCount == null ? "0" : keepUpCount));
        tv_total_count.setText(getContext().getString(R.string.daka_total_count, totalCount == null ? "0" : totalCount));
        showMonth();
    }

    private boolean isCheckinDay(Calendar day) {
        String full = dayFormat.format(day.getTime());
        // Either form matches. For the 5th of the shown month, an entry "5" or the full date text
        // marks it, but "05" does not, because String.valueOf adds no leading zero. A bare day
        // number matches that day in whichever month is shown.
        String dayOfMonth = String.valueOf(day.get(Calendar.DAY_OF_MONTH));
        for (String d : checkinDays) {
            if (full.equals(d) || dayOfMonth.equals(d)) {
                return true;
            }
        }
        return false;
    }

    private void showMonth() {
        tv_month.setText(monthFormat.format(month.getTime()));
        // The whole grid is rebuilt on each call, so every change of month, selection or check-in
        // days goes through here.
        gl_calendar.removeAllViews();
        // These are the leading empty cells for a Sunday-first grid; a month that starts on a
        // Wednesday gives 4 - 1 = 3 blanks.
        int blank = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        // Each cell is a square one seventh of the screen width, using integer division, so 1080
        // px gives 154 px.
        int cell = getResources().getDisplayMetrics().widthPixels / 7;
        for (int i = 0; i < blank; i++) {
            gl_calendar.addView(new View(getContext()), new GridLayout.LayoutParams(new android.view.ViewGroup.LayoutParams(cell, cell)));
        }
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int d = 1; d <= days; d++) {
            // Each cell gets its own clone, because month is changed later and the click lambda
            // must keep this exact day.
            Calendar day = (Calendar) month.clone();
            day.set(Calendar.DAY_OF_MONTH, d);
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setText(String.valueOf(d));
            boolean isSelected = dayFormat.format(day.getTime()).equals(dayFormat.format(selected.getTime()));
            // The selected highlight wins over the check-in mark, and 0 removes any background.
            tv.setBackgroundResource(isSelected ? R.drawable.bg_daka_day_selected
                    : isCheckinDay(day) ? R.drawable.bg_daka_day_checkin : 0);
            tv.setOnClickListener(v -> {
                // Redraws before the callback, so the highlight moves whatever the listener does.
                selected.setTime(day.getTime());
                showMonth();
                if (mListener != null) {
                    mListener.typeOnclick(TYPE_DAY, dayFormat.format(day.getTime()), v);
                }
            });
            gl_calendar.addView(tv, new GridLayout.LayoutParams(new android.view.ViewGroup.LayoutParams(cell, cell)));
        }
    }

    @Override
    public void onClick(View v) {
        month.add(Calendar.MONTH, v.getId() == R.id.iv_last_month ? -1 : 1);
        // Old days are dropped before redrawing, because a bare day number would otherwise mark
        // the same day in the new month.
        checkinDays = new ArrayList<>();
        showMonth();
        if (mListener != null) {
            mListener.typeOnclick(TYPE_MONTH, monthFormat.format(month.getTime()), v);
        }
    }
}
