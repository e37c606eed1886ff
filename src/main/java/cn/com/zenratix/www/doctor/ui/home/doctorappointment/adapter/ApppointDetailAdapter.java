/*
 * Shows one month as a grid of day cells. refreshView builds the cells from mSeeDate, and
 * setMember supplies schedule entries keyed by date string. onBindViewHolder joins the two, so
 * in-month days that have an entry show booked/available counts. Call refreshView after changing
 * mSeeDate and before setMember, because setMember reports the TODAY cell's index to the listener
 * and reports nothing when the grid lacks that cell.
 */
package cn.com.zenratix.www.doctor.ui.home.doctorappointment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.home.doctorappointment.bean.DoctorMonthBean;
import cn.com.zenratix.www.doctor.view.calendar.component.State;
import cn.com.zenratix.www.doctor.view.calendar.model.CalendarDate;
import cn.com.zenratix.www.doctor.view.calendar.model.Day;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 预约详情的一个月：7列的日期格子，有排班的日子显示已约人数/可约人数。
 * 排班按日期(yyyy-MM-dd)放在member里；设置后把今天的位置回传给OnDataChangeListener以便滚动
 */
public class ApppointDetailAdapter extends RecyclerView.Adapter<ApppointDetailAdapter.DayHolder> {
    private Context mContext;
    private List<Day> mDays;
    private CalendarDate mSeeDate;
    /**
     * Starts empty so onBindViewHolder can look up dates before setMember is ever called;
     * setMember also turns null into an empty map.
     */
    private Map<String, DoctorMonthBean> mMember = new HashMap<>();
    private OnDataChangeListener mListener;

    public ApppointDetailAdapter(Context context, List<Day> days, CalendarDate seeDate) {
        this.mContext = context;
        this.mDays = days == null ? new ArrayList<>() : days;
        this.mSeeDate = seeDate;
    }

    public CalendarDate getmSeeDate() {
        return mSeeDate;
    }

    public void setmSeeDate(CalendarDate seeDate) {
        this.mSeeDate = seeDate;
    }

    /**
     * 按mSeeDate所在的月重建格子：前面补上月、后面补下月凑满整周
     */
    public void refreshView() {
        CalendarDate today = new CalendarDate();
        Calendar c = Calendar.getInstance();
        c.clear();
        // Calendar months start at 0, so getMonth() is shifted down by one; day 1 gives the first
        // of the month.
        c.set(mSeeDate.getYear(), mSeeDate.getMonth() - 1, 1);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so firstCol is the Sunday-based column 0–6 of the
        // first day and also the number of leading previous-month cells.
        int firstCol = c.get(Calendar.DAY_OF_WEEK) - 1;
        int daysOfMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Rounds up to whole weeks, e.g. firstCol 3 plus 31 days gives 34, then ceil(34/7) = 5
        // rows, so 35 cells and one trailing next-month cell.
        int cells = (int) Math.ceil((firstCol + daysOfMonth) / 7.0) * 7;
        List<Day> days = new ArrayList<>(cells);
        for (int i = 0; i < cells; i++) {
            // Cell i asks for day i-firstCol+1, so leading cells pass 0 or negative values and
            // trailing cells pass values past the month's last day.
            CalendarDate date = mSeeDate.modifyDay(i - firstCol + 1);
            State state;
            if (i < firstCol) {
                state = State.PAST_MONTH;
            } else if (i >= firstCol + daysOfMonth) {
                state = State.NEXT_MONTH;
            } else if (date.equals(today)) {
                state = State.TODAY;
            } else if (date.getYear() == today.getYear() && date.getMonth() == today.getMonth() && date.getDay() < today.getDay()) {
                state = State.CURRENT_MONTH_PAST_DAY;
            } else {
                state = State.CURRENT_MONTH;
            }
            // Row and column come from the cell index, e.g. cell 10 is row 1, column 3.
            days.add(new Day(state, date, i / 7, i % 7));
        }
        mDays = days;
        notifyDataSetChanged();
    }

    public void setMember(Map<String, DoctorMonthBean> member) {
        this.mMember = member == null ? new HashMap<>() : member;
        notifyDataSetChanged();
        if (mListener != null) {
            // Reports the first TODAY cell's index so the host can scroll to it; when today is not
            // in the grid the listener is not called.
            for (int i = 0; i < mDays.size(); i++) {
                if (mDays.get(i).getState() == State.TODAY) {
                    mListener.dataChage(i);
                    break;
                }
            }
        }
    }

    @NonNull
    @Override
    public DayHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DayHolder(LayoutInflater.from(mContext).inflate(R.layout.item_appoint_detail_day, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DayHolder holder, int position) {
        Day day = mDays.get(position);
        boolean otherMonth = day.getState() == State.PAST_MONTH || day.getState() == State.NEXT_MONTH;
        holder.tv_day.setText(day.getState() == State.TODAY ? "今" : String.valueOf(day.getDate().getDay()));
        holder.tv_day.setTextColor(otherMonth || day.getState() == State.CURRENT_MONTH_PAST_DAY ? 0xFFCCCCCC : 0xFF333333);
        // Padding cells never look up schedule data, so a neighbouring month's entry appears only
        // on that month's own grid.
        DoctorMonthBean bean = otherMonth ? null : mMember.get(day.getDate().toString3());
        if (bean != null) {
            holder.tv_count.setVisibility(View.VISIBLE);
            holder.tv_count.setText(bean.getDalcount() + "/" + bean.getAvailable());
        } else {
            // INVISIBLE rather than GONE keeps a cell's layout the same whether or not the day has
            // a schedule.
            holder.tv_count.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mDays.size();
    }

    class DayHolder extends RecyclerView.ViewHolder {
        TextView tv_day, tv_count;

        DayHolder(@NonNull View itemView) {
            super(itemView);
            tv_day = itemView.findViewById(R.id.tv_day);
            tv_count = itemView.findViewById(R.id.tv_count);
        }
    }

    public void setOnDataChangeListener(OnDataChangeListener listener) {
        this.mListener = listener;
    }

    public interface OnDataChangeListener {
        void dataChage(int i);
    }
}
