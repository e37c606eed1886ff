/*
 * Lets the user pick a date range in a day-level TimePickerView with a custom layout, then reports
 * both ends in milliseconds to a MyPickerViewEvent. The isStart flag decides which side the next
 * confirmed date fills, and startTime and endTime hold the chosen values, with 0 meaning unset.
 * Confirming one side while the other is unset stores it and switches to the other side. When both
 * are set, the event fires and the picker is dismissed and reset. A date that would put the start
 * after the end shows a toast and is not stored.
 */
package cn.com.zenratix.www.doctor.view.my_pickerview;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.view.picker_view.TimePickerView;
import cn.com.zenratix.www.doctor.view.picker_view.listener.CustomListener;
import cn.com.zenratix.www.doctor.view.picker_view.listener.OnDismissListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MyPickerView implements TimePickerView.OnTimeSelectListener, CustomListener,
        OnDismissListener, View.OnClickListener {

    /**
     * Built in initPickerView with this object as its time-select, custom-layout and dismiss
     * listener.
     */
    private TimePickerView pvTime;
    /**
     * 判断是否设置开始时间
     */
    private boolean isStart = true;
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * These views are assigned only in customLayout, and every method that updates labels or
     * underlines needs that to have run first.
     */
    private TextView tv_start, tv_finish, tv_title;
    private View line_start,line_end;
    /**
     * Selected dates as epoch milliseconds, where 0 marks a side as not yet chosen; isSetTimeOk
     * and the begin and finish checks rely on this.
     */
    private long startTime, endTime;
    private AppCompatActivity context;
    private MyPickerViewEvent event;


    public MyPickerView(AppCompatActivity context) {
        this.context = context;
        initPickerView();
    }

    private void initPickerView() {
        // The current time is both the initial date and the second bound given to setRangDate,
        // next to the fixed 2015 first bound.
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(2015, Calendar.JANUARY, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2016, Calendar.DECEMBER, 28);
        //返回时间方法
        pvTime = new TimePickerView.Builder(context, this)
                .setLayoutRes(R.layout.pickerview_custom_time, this)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("", "", "", "", "", "")
                .setDividerColor(Color.DKGRAY)
                .setContentSize(20)
                .setDate(selectedDate)
                .setRangDate(startDate, selectedDate)
                .setBackgroundId(0)
                .setOutSideCancelable(true)
                .setDismissListener(this)
                .build();
        pvTime.setKeyBackCancelable(false);
    }

    /**
     * 时间返回的方法
     */
    @Override
    public void onTimeSelect(Date date, View v) {
        // The current mode picks the branch, and beginTime or finishTime may then flip the mode
        // themselves.
        if (isStart) {
            beginTime(date);
        } else {
            finishTime(date);
        }

        // Example: in start mode the user confirms 2016-03-01, so startTime is set and the mode
        // becomes end; then 2016-03-05 sets endTime, both are positive, and the range is reported.
        // Without an event, nothing is dismissed and both values stay set.
        if (isSetTimeOk()) {
            if (event != null) {
                event.timeQuantum(startTime, endTime);
                dimissPickerView();
            }
        }
    }

    private void finishTime(Date date) {
        long second_Time = date.getTime();
        // With no start chosen yet, the end is accepted without a check and the mode switches to
        // start so the other side can be filled.
        if (startTime == 0) {
            setEndDate(getTime(date));
            endTime = second_Time;
            //设置开始时间
            setStart();
        } else {
            // An end earlier than the start is refused with a toast, and endTime keeps its
            // previous value, which is 0 right after setEnd.
            if (second_Time < startTime) {
                Toast toast = Toast.makeText(context,context.getString(R.string.start_exceed_now), Toast.LENGTH_SHORT);
                toast.setText(context.getString(R.string.start_exceed_now));
                toast.show();
            } else {
                setEndDate(getTime(date));
                endTime = second_Time;
            }
        }
    }

    private void beginTime(Date date) {
        long firstTime = date.getTime();
        if (endTime == 0) {
            setStartDate(getTime(date));
            startTime = firstTime;
            //设置结束时间
            setEnd();
        } else {
            // Mirror of the end check: with the end at 2016-03-05, a start of 2016-03-09 gives the
            // toast and startTime is left unchanged.
            if (firstTime > endTime) {
                Toast.makeText(context, context.getString(R.string.start_exceed_end), Toast.LENGTH_SHORT).show();
            } else {
                setStartDate(getTime(date));
                startTime = firstTime;
            }
        }
    }

    @Override
    public void customLayout(View v) {
        // Finds the title and label views in the inflated layout and routes all four clickable
        // views to onClick.
        TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
        TextView tvCanel = (TextView) v.findViewById(R.id.tv_cancel);
        tv_title = v.findViewById(R.id.tv_title);

        tv_start = v.findViewById(R.id.tv_start_time);
        tv_start.setOnClickListener(this);
        tv_finish = v.findViewById(R.id.tv_finish_time);
        tv_finish.setOnClickListener(this);

        line_start=v.findViewById(R.id.line_left);
        line_end=v.findViewById(R.id.line_right);

        tvFinish.setOnClickListener(this);
        tvCanel.setOnClickListener(this);
    }

    /**
     * 显示时间选择控件
     */
    public void showMyPickerView() {
        pvTime.show(true);
    }

    /**
     * 设置起始时间
     * @param str
     */
    private void setStartDate(String str) {
        tv_start.setText(str);
        line_start.setBackgroundColor(ContextCompat.getColor(context,R.color.blue));
    }

    /**
     * 设置结束时间
     * @param str
     */
    private void setEndDate(String str) {
        tv_finish.setText(str);
        line_end.setBackgroundColor(ContextCompat.getColor(context,R.color.blue));
    }

    /**
     * 关闭控件时清除时间
     */
    private void clearTime() {
        tv_start.setText("");
        tv_finish.setText("");
        tv_title.setText(context.getString(R.string.set_start_time));
        line_start.setBackgroundColor(ContextCompat.getColor(context,R.color.color_cbcbcb));
        line_end.setBackgroundColor(ContextCompat.getColor(context,R.color.color_cbcbcb));

        // Start mode with both values at zero makes the next confirmation fill the start first.
        startTime=0;
        endTime=0;
        isStart=true;
    }

    /**
     * date转String
     * @param date
     * @return
     */
    private String getTime(Date date) {
        //可根据需要自行截取数据显示
        return format.format(date);
    }

    @Override
    public void onClick(View v) {
        // Confirm reads the wheel through returnData. Tapping a label clears that side and
        // switches the mode to it, so it can be picked again.
        switch (v.getId()) {
            case R.id.tv_finish:
                pvTime.returnData();
                break;
            case R.id.tv_cancel:
                dimissPickerView();
                break;
            case R.id.tv_start_time:
                setStart();
                break;
            case R.id.tv_finish_time:
                setEnd();
                break;

        }
    }

    /**
     * Switching to a side always discards its previous value and greys its underline.
     */
    private void setStart(){
        isStart = true;
        tv_title.setText(context.getString(R.string.set_start_time));
        startTime = 0;
        tv_start.setText("");
        line_start.setBackgroundColor(ContextCompat.getColor(context,R.color.color_cbcbcb));
    }

    private void setEnd(){
        isStart = false;
        tv_title.setText(context.getString(R.string.set_end_time));
        endTime = 0;
        tv_finish.setText("");
        line_end.setBackgroundColor(ContextCompat.getColor(context,R.color.color_cbcbcb));
    }

    /**
     * 取消时间选控件
     */
    private void dimissPickerView() {
        // Dismisses first, then resets, so the next showMyPickerView begins in start mode with
        // blank labels.
        pvTime.dismiss();
        clearTime();
    }

    /**
     * 判断是否已设置时间
     * @return
     */
    private boolean isSetTimeOk() {
        // Both sides must be positive; any value at or below 0 counts as unset.
        if (startTime <= 0 || endTime <= 0) {
            return false;
        }
        return true;
    }

    /**
     * 回收再利用该对象的属性
     */
    public void destroy() {
        // After this, showMyPickerView and date formatting dereference null fields, so the
        // instance must not be used again.
        context = null;
        event = null;
        format = null;
        pvTime = null;
    }

    /**
     * Without an event, onTimeSelect neither reports the range nor dismisses the picker.
     */
    public void setEvent(MyPickerViewEvent event) {
        this.event = event;
    }

    /**
     * Registered as the picker's dismiss listener, it leaves the stored times, labels and mode
     * untouched; only dimissPickerView resets them.
     */
    @Override
    public void onDismiss(Object o) {

    }
}
