/*
 * Wraps a TimePickerView that shows only year, month and day, bounded by a fixed start and the
 * moment of construction and opened on that moment. On confirm the chosen date is formatted as
 * yyyy-MM-dd and passed to the TimeEvent set by setEvent; with no event set, the choice is
 * dropped.
 */
package cn.com.zenratix.www.doctor.view.timepicker;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import cn.com.zenratix.www.doctor.view.picker_view.TimePickerView;

/**
 * 选一天（2015-01-01 到今天），确定后以 yyyy-MM-dd 交给 TimeEvent
 */
public class MyTimepickerView {

    public interface TimeEvent {
        void onTimeSelect(String date);
    }

    private final TimePickerView pvTime;
    private TimeEvent event;

    public MyTimepickerView(Context context) {
        Calendar startDate = Calendar.getInstance();
        startDate.set(2015, Calendar.JANUARY, 1);
        // "Today" is captured once here, so a picker kept across midnight still ends on the day it
        // was built.
        Calendar today = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        pvTime = new TimePickerView.Builder(context, (date, v) -> {
            // The event is read at confirm time, so setEvent may be called after construction.
            if (event != null) {
                event.onTimeSelect(format.format(date));
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "", "", "")
                .setDate(today)
                .setRangDate(startDate, today)
                .isDialog(false)
                .build();
    }

    public void setEvent(TimeEvent event) {
        this.event = event;
    }

    public void showMyPickerView() {
        pvTime.show();
    }
}
