/*
 * Builds a grid of thirty consecutive days starting today, lets the doctor toggle days into a
 * selection, and submits that selection with one patient limit and one fee. Existing schedules for
 * the current and the next month are fetched into a date-keyed map that each day cell reads when
 * drawn. After a save or a clear, the selection is emptied and both months are fetched again, so
 * the grid redraws from server data. The host reads the selection through getSelectList and starts
 * clearing through cleanMonthSchedule.
 */
package cn.com.zenratix.www.doctor.ui.home.doctorappointment.fragment;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseFragment;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.home.doctorappointment.bean.DoctorMonthBean;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 月排班：列出今天起30天，点选日期后设置接诊量与挂号费保存；已排班的日子显示已约/可约人数。
 * 清除由宿主页发起：有选中日期时只清除这些日期，否则清除当月全部
 */
public class DoctorMonthFragment extends BaseFragment {
    /**
     * Thirty cells in a seven-column grid fill four full rows plus two cells of a fifth.
     */
    private static final int DAYS = 30;
    /**
     * The formatted strings are the one key shared by the day list, the selection set, the
     * schedule map and the dates sent to the server; a server date shows counts only if it matches
     * this pattern exactly.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private final List<String> mDates = new ArrayList<>();
    /**
     * Insertion order is kept, so the joined list follows tap order; untapping and retapping a day
     * moves it to the end.
     */
    private final Set<String> mSelected = new LinkedHashSet<>();
    /**
     * Date to schedule entry, merged from both month requests; a missing key means the cell shows
     * no counts.
     */
    private final Map<String, DoctorMonthBean> mSchedule = new HashMap<>();
    private DayAdapter mAdapter;
    private EditText et_month_count, et_month_price;
    private TextView tv_month_select;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.fragment_doctor_month;
    }

    @Override
    protected void initView() {
        et_month_count = (EditText) findViewById(R.id.et_month_count);
        et_month_price = (EditText) findViewById(R.id.et_month_price);
        tv_month_select = (TextView) findViewById(R.id.tv_month_select);
        // Starts from the current moment; adding one day per step lets Calendar roll over month
        // and year ends.
        Calendar c = Calendar.getInstance();
        for (int i = 0; i < DAYS; i++) {
            mDates.add(sdf.format(c.getTime()));
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        RecyclerView rv_month_days = (RecyclerView) findViewById(R.id.rv_month_days);
        // The first cell is always today, so columns do not line up with weekdays.
        rv_month_days.setLayoutManager(new GridLayoutManager(getActivity(), 7));
        mAdapter = new DayAdapter();
        rv_month_days.setAdapter(mAdapter);
        mAdapter.setmData(mDates);
        findViewById(R.id.btn_month_save).setOnClickListener(v -> submitMonthSchedule());
        showSelectCount();
    }

    @Override
    protected void initData() {
        getMonthSchedule();
    }

    /**
     * 选中的日期，按选择先后用逗号连接；没有选中时为空串
     */
    public String getSelectList() {
        return TextUtils.join(",", mSelected);
    }

    private void showSelectCount() {
        tv_month_select.setText(mSelected.isEmpty() ? "请点选需要排班的日期" : "已选" + mSelected.size() + "天");
    }

    /**
     * 30天可跨到下个月：本月与下月的排班都取
     */
    private void getMonthSchedule() {
        // Cleared before refetching so days removed on the server vanish; each of the two
        // responses merges into the map and redraws on its own, and since keys are dates the order
        // in which they arrive does not matter.
        mSchedule.clear();
        getMonthSchedule("0");
        getMonthSchedule("1");
    }

    private void getMonthSchedule(String monthIndex) {
        Map<String, Object> map = new HashMap<>();
        map.put("task", "MONTH_SCHEDULE_DETAIL");
        map.put("month_index", monthIndex);
        map.put("month_all", "y");
        mDataManager.getMonthAppointmentList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<DoctorMonthBean>>() {
                    @Override
                    protected void onSuccees(List<DoctorMonthBean> list) throws Exception {
                        // A null list adds nothing, but the grid is still redrawn.
                        if (list != null) {
                            for (DoctorMonthBean bean : list) {
                                mSchedule.put(bean.getDate(), bean);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.e(tag, e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });
    }

    private void submitMonthSchedule() {
        String count = et_month_count.getText().toString().trim();
        String price = et_month_price.getText().toString().trim();
        // Checks run selection first, then count, then fee, and stop at the first one missing.
        // Only emptiness is tested; the trimmed text is sent unparsed.
        if (mSelected.isEmpty()) {
            toast("请选择排班日期");
            return;
        }
        if (TextUtils.isEmpty(count)) {
            toast(getString(R.string.please_set_count));
            return;
        }
        if (TextUtils.isEmpty(price)) {
            toast(getString(R.string.please_set_price));
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("task", "MONTH_SCHEDULE_SETTING");
        // Dates in tap order, comma-separated: picking day A then day B sends "A,B".
        map.put("dates", getSelectList());
        map.put("dalcount", count);
        map.put("dalfree", price);
        mDataManager.submitMonthSchedule(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(getActivity(), true) {
                    @Override
                    protected void onSuccees(Object o) throws Exception {
                        // Marks the hosting activity's result as OK, then records "month" in the
                        // shared doctor info singleton.
                        getActivity().setResult(Activity.RESULT_OK);
                        DoctorInfoManager.getInstance().setDoctorTableType("month");
                        toast(getString(R.string.table_succeed));
                        // The saved days leave the selection before the refetch, so the grid shows
                        // the new counts without highlight.
                        mSelected.clear();
                        showSelectCount();
                        getMonthSchedule();
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        toast(e.getLocalizedMessage());
                    }
                });
    }

    /**
     * 清除排班：isSign为true时只清除selectList里的日期，否则清除当月全部
     */
    public void cleanMonthSchedule(boolean isSign, String selectList) {
        Map<String, Object> map = new HashMap<>();
        map.put("task", "MONTH_SCHEDULE_CLEAN");
        map.put("month_index", "0");
        // Both conditions must hold for the list to be sent: isSign true with "A,B" sends "A,B";
        // isSign false, or a null list, sends an empty string.
        map.put("dates", isSign && selectList != null ? selectList : "");
        mDataManager.cleanMonthSchedule(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(getActivity(), true) {
                    @Override
                    protected void onSuccees(Object o) throws Exception {
                        mSelected.clear();
                        showSelectCount();
                        getMonthSchedule();
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        toast(e.getLocalizedMessage());
                    }
                });
    }

    private class DayAdapter extends BaseRecyclerAdapter<String> {
        DayAdapter() {
            super(DoctorMonthFragment.this.getActivity());
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.item_appoint_detail_day;
        }

        @Override
        public void bindData(BaseRecyclerViewHolder holder, int position, String date) {
            // Dropping the first five characters removes the year and its dash, leaving month-day.
            holder.setText(R.id.tv_day, date.substring(5));
            DoctorMonthBean bean = mSchedule.get(date);
            // INVISIBLE rather than GONE keeps the count's space, so cells with and without a
            // schedule stay the same height.
            holder.setVisibility(R.id.tv_count, bean == null ? View.INVISIBLE : View.VISIBLE);
            if (bean != null) {
                // Shown as dalcount, a slash, then available.
                holder.setText(R.id.tv_count, bean.getDalcount() + "/" + bean.getAvailable());
            }
            holder.itemView.setSelected(mSelected.contains(date));
            // Selected cells get a tint and others plain white; both branches set a colour on
            // every bind because holders are reused.
            holder.itemView.setBackgroundColor(mSelected.contains(date) ? 0xFFD6F2F1 : 0xFFFFFFFF);
            holder.itemView.setOnClickListener(v -> {
                // remove returns false when the date was absent, so one tap toggles: remove if
                // present, otherwise add.
                if (!mSelected.remove(date)) {
                    mSelected.add(date);
                }
                showSelectCount();
                // Only this cell is rebound; the selection count label was already updated just
                // above.
                notifyItemChanged(position);
            });
        }
    }
}
