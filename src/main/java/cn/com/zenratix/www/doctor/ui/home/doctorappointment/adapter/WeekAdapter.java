/*
 * Binds each DoctorMonthBean day to one item_week_view row. The date header shows the date with
 * its first five characters dropped, and the weekday label comes from getWeekInfo. Each ListBean
 * in the day's list is then routed by its period text to one of three slot views (morning,
 * afternoon, night). showViewData styles that slot from available and haveCount. Slots whose
 * period does not appear in the list are not touched by bindData.
 */
package cn.com.zenratix.www.doctor.ui.home.doctorappointment.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.home.doctorappointment.bean.DoctorMonthBean;

import java.util.List;

public class WeekAdapter extends BaseRecyclerAdapter<DoctorMonthBean> {

    public WeekAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, int position, DoctorMonthBean item) {
        // Slots missing from the list are never reset below, so a reused holder could keep another
        // day's slot styling. Keeping the holder out of the recycle pool avoids that.
        holder.setIsRecyclable(false);
        String date = item.getDate();
        if (!TextUtils.isEmpty(date)) {
            // For the "yyyy-MM-dd" format this leaves "MM-dd". The date needs at least five
            // characters, or substring throws. getDate never returns null, so the else branch only
            // covers the empty string.
            holder.setText(R.id.tv_day_two, date.substring(5, date.length()));
        } else holder.setText(R.id.tv_day_two, "");
        holder.setText(R.id.tv_week_two, item.getWeekInfo());

        List<DoctorMonthBean.ListBean> list = item.getList();
        if (list == null || list.size() == 0) {
            return;
        }
        // If two entries share a period, the later one overwrites the same slot views.
        for (int i = 0; i < list.size(); i++) {
            String period = list.get(i).getPeriod();
            int available = list.get(i).getAvailable();
            int haveCount = list.get(i).getHaveCount();
            // getPeriod turns null into "", so entries with a missing period are skipped here.
            if (!TextUtils.isEmpty(period)) {
                if (period.equals("上午")) {
                    showViewData((LinearLayout) holder.getView(R.id.iv_TuesdayAm), holder.getTextView(R.id.tv_two_am_name), holder.getTextView(R.id.tv_two_am_count), available, haveCount);
                } else if (period.equals("下午")) {
                    showViewData((LinearLayout) holder.getView(R.id.iv_TuesdayPm), holder.getTextView(R.id.tv_two_pm_name), holder.getTextView(R.id.tv_two_pm_count), available, haveCount);
                } else if (period.equals("晚上")) {
                    showViewData((LinearLayout) holder.getView(R.id.iv_TuesdayNight), holder.getTextView(R.id.tv_two_night_name), holder.getTextView(R.id.tv_two_night_count), available, haveCount);
                } else {
                    holder.setBackgroundColor(R.id.iv_TuesdayNight, mContext.getResources().getColor(R.color.white));
                    holder.setVisibility(R.id.tv_two_night_name, View.GONE);
                    holder.setVisibility(R.id.tv_two_night_count, View.GONE);
                }
            }
        }
    }

    /**
     * haveCount is checked before available, so bookings win. For example, available=0 with
     * haveCount=2 shows the booked style with "2人", available=5 with haveCount=0 shows the open
     * style with the count hidden, and both zero leaves a blank white slot.
     */
    private void showViewData(LinearLayout layout, TextView tv_name, TextView tv_count, int available, int haveCount) {
        if (available == 0 && haveCount == 0) {
            layout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            tv_name.setVisibility(View.GONE);
            tv_count.setVisibility(View.GONE);
        } else if (haveCount != 0) {
            layout.setBackgroundColor(mContext.getResources().getColor(R.color.color_zhu_460));
            tv_name.setText("已预约");
            tv_name.setTextColor(mContext.getResources().getColor(R.color.white));
            tv_count.setText(String.valueOf(haveCount).concat("人"));
            tv_count.setVisibility(View.VISIBLE);
        } else {
            layout.setBackgroundColor(mContext.getResources().getColor(R.color.color_EBFDFD));
            tv_name.setText("可预约");
            tv_name.setTextColor(mContext.getResources().getColor(R.color.color_CCB585));
            tv_count.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_week_view;
    }
}
