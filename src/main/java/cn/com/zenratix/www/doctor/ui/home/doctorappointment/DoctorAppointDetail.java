/*
 * Shows a doctor's schedule for the current month and the next as two swipeable calendar pages,
 * and fills each page with schedule entries fetched for that month. initView builds both month
 * grids on a background thread. It then hands the inflated pages to the pager adapter on the main
 * thread and requests month 0; month 1 is requested the first time its page is selected.
 * getMonthData stores each response in a per-month map keyed by date and passes it to the adapter
 * at the same index in monthAdapters, so that list must hold page 0 before page 1. Returning from
 * the schedule editor with RESULT_OK reloads the visible page and marks both months as not loaded.
 */
package cn.com.zenratix.www.doctor.ui.home.doctorappointment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.home.doctorappointment.adapter.AppointDetailPageAdapter;
import cn.com.zenratix.www.doctor.ui.home.doctorappointment.adapter.ApppointDetailAdapter;
import cn.com.zenratix.www.doctor.ui.home.doctorappointment.bean.DoctorMonthBean;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.PreferenceUtils;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.calendar.GridItemDecoration;
import cn.com.zenratix.www.doctor.view.calendar.Utils;
import cn.com.zenratix.www.doctor.view.calendar.component.CalendarAttr;
import cn.com.zenratix.www.doctor.view.calendar.component.State;
import cn.com.zenratix.www.doctor.view.calendar.model.CalendarDate;
import cn.com.zenratix.www.doctor.view.calendar.model.Day;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DoctorAppointDetail extends BaseActivity {
    private ViewPager monthPager;
    /**
     * One adapter per month page, in page order: index 0 is the current month and index 1 the
     * next. onPageSelected and getMonthData both look adapters up by page number.
     */
    List<ApppointDetailAdapter> monthAdapters;
    /**
     * The date the screen was built on. Page p's month is derived as mCurrentDate.modifyMonth(p),
     * and the grid cell whose string form matches this date is marked TODAY.
     */
    private CalendarDate mCurrentDate;
private View  rl_meng;
private  ImageView img_meng;
    /**
     * Schedule entries for page 0, keyed by DoctorMonthBean.getDate(). The same map object is
     * cleared and refilled on each load and handed to the page 0 adapter; memenber1 does the same
     * for page 1.
     */
    private Map<String, DoctorMonthBean> memenber0;
    private Map<String, DoctorMonthBean> memenber1;
    /**
     * Request code passed when the editor is launched in rightTextListening and matched again in
     * onActivityResult.
     */
    private int REQUEST_EDIT_SCHEDULE = 234;
    /**
     * Set once any outcome for month 0 arrives (data, empty or failure), so onPageSelected does
     * not request it again. onActivityResult clears both flags.
     */
    private boolean ifLoadMonth0 = false;
    private boolean ifLoadMonth1 = false;
    AppointDetailPageAdapter mPageAdapter;
    /**
     * Static handle to the live instance, set in initView and cleared in recycle.
     */
    public static DoctorAppointDetail mineActivity;

    @Override
    protected void recycle() {
        super.recycle();
        // Clears the static handle only if it still points to this instance, so a newer instance
        // that already replaced it keeps its reference.
        if (mineActivity == this) {
            mineActivity = null;
        }
        memenber0.clear();
        memenber0 = null;
        memenber1.clear();
        memenber1 = null;
        monthAdapters = null;
    }

    @Override
    protected void initView() {
        mineActivity = this;
        setPublicTitleText(getString(R.string.app_consult_setting_detail));
        tv_public_right.setText(R.string.short_reply_edit);
        tv_public_right.setTextColor(getResources().getColor(R.color.color_zhu_460));
        StatusBarUtil.setStatusTextColor(true, this,R.color.white);


        // The guide overlay is shown while the "meng_paiban" preference is true, which is also its
        // default. Tapping img_zhdao stores false, so the overlay stops appearing after the first
        // dismissal.
        if (PreferenceUtils.getInstance().getPreferences("meng_paiban", true)) { // 表示显示
         rl_meng =    findViewById(R.id.rl_meng);
          img_meng = findViewById(R.id.img_meng);
            rl_meng.setVisibility(View.VISIBLE);
            img_meng.setImageResource(R.drawable.paiban_eg);
            findViewById(R.id.img_zhdao).setOnClickListener(v -> {
                        PreferenceUtils.getInstance().setPreferences("meng_paiban", false);
                        // Setting resource 0 drops the guide image before the overlay is hidden.
                        img_meng.setImageResource(0);
                        rl_meng.setVisibility(View.GONE);

                    }
            );

        }

        monthPager = findViewById(R.id.calendar_view);
        monthAdapters = new ArrayList<>();
        mCurrentDate = new CalendarDate();
        refreshText(mCurrentDate);
        monthPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int p) {
                // Page p shows the month p months after today. If the adapter's shown month
                // differs from mCurrentDate.modifyMonth(p), it is reset and redrawn. The title is
                // then updated, and the month is fetched unless already loaded, so page 1 loads
                // lazily on its first visit.
                pageIndex = p;
                ApppointDetailAdapter mMonthAdapter = monthAdapters.get(p);

                CalendarDate adapterCalendarDate = mMonthAdapter.getmSeeDate();
                CalendarDate pagerCalendarDate = mCurrentDate.modifyMonth(p);
                LogUtil.e("tag", "p====" + pagerCalendarDate.toString3() + "==pos" + p + "===adapterCalendarDate=>>>" + adapterCalendarDate.toString3());
                if (!adapterCalendarDate.toString().equals(pagerCalendarDate.toString())) {
                    mMonthAdapter.setmSeeDate(pagerCalendarDate);
                    mMonthAdapter.refreshView();
                }
                refreshText(pagerCalendarDate);
                if (p == 0) {
                    if (!ifLoadMonth0) {
                        getMonthData("0");
                    }
                } else if (p == 1) {
                    if (!ifLoadMonth1) {
                        getMonthData("1");
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        connectingPopwindow.showPopInScreenMiddle();
        // The pager starts with an empty page list; the real pages arrive through setDatas once
        // the background build finishes.
        mPageAdapter = new AppointDetailPageAdapter(new ArrayList<>());
        monthPager.setAdapter(mPageAdapter);
        // Builds both month pages and emits them as one list. The subscribe block runs on a new
        // thread, and the consumer below runs on the main thread.
        Observable observable = Observable.create(new ObservableOnSubscribe<List<View>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<View>> emitter) throws Exception {
                final List<View> list = new ArrayList<>();
               // Seven columns per row, and datecountMax makes a fixed six rows, so each month has
               // 42 cells.
               final int cadLineNum = 7;
                for (int MV = 0; MV < 2; MV ++){
                    CalendarDate nowCad = new CalendarDate().modifyMonth(MV);
                    int daysOfPreviousMonth = Utils.getMonthDays(nowCad.year, nowCad.month - 1);
                    int daysOfMonth = Utils.getMonthDays(nowCad.year,  nowCad.month);
                    // The column of the month's first day, with weeks starting on Sunday. It is
                    // also the number of leading cells taken from the previous month.
                    int firstDayWeekPosition = Utils.getFirstDayWeekPosition(nowCad.year,  nowCad.month, CalendarAttr.WeekArrayType.Sunday);
                    int datecountMax = cadLineNum * 6;
                    int weekRow = -1;
                    int weekColom = -1;
                    int currentDateMonth =mCurrentDate.getMonth() ;
                    int currentDateDay =mCurrentDate.getDay() ;

                    List<Day> calendarList = new ArrayList<>();
                    // Leading cells pass offsets from 1 - firstDayWeekPosition up to 0 to
                    // nowCad.modifyDay. For example, with firstDayWeekPosition 3 the offsets are
                    // -2, -1 and 0, all placed in row 0.
                    for (int position = 0; position < firstDayWeekPosition; position++) {
                        CalendarDate pre = nowCad.modifyDay(position + 1 - firstDayWeekPosition);
                        // With at most 42 cells the row stays in 0..5, so the modulo by 8 leaves
                        // it unchanged.
                        weekRow = (position / cadLineNum) % (cadLineNum+1);
                        weekColom = position % cadLineNum;
                        calendarList.add(new Day( State.PAST_MONTH,pre,weekRow,weekColom ));
                    }

                    // Here position is the day number and the grid index is position +
                    // firstDayWeekPosition - 1. Example: the first day falls in column 3 of a
                    // 30-day month. Position 1 maps to index 3, which is row 0, column 3.
                    // Positions 31..39 become next-month cells, and position 39 maps to index 41,
                    // which is row 5, column 6.
                    for (int position = 1; position <= datecountMax - firstDayWeekPosition; position++) {
                        int daySubstract = position - daysOfMonth;
                        weekRow = (position + firstDayWeekPosition - 1)/cadLineNum%(cadLineNum+1);
                        weekColom = (position + firstDayWeekPosition - 1) % cadLineNum;
                        // Past the month's last day, daySubstract counts days into the following
                        // month. In the example above it runs from 1 to 9 and is applied to
                        // nowCad.modifyMonth(1).
                        if (position > daysOfMonth) {
                            CalendarDate nextD = nowCad.modifyMonth(1).modifyDay(daySubstract);
                            calendarList.add(new Day(State.NEXT_MONTH, nextD,weekRow,weekColom ));

                        }else {
                            CalendarDate af = nowCad.modifyDay(position );
                            // Dates are compared by their string form, so two distinct objects for
                            // the same date still match.
                            if(mCurrentDate.toString().equals(af.toString())) {
                                calendarList.add(new Day(State.TODAY, af, weekRow, weekColom));
                            }else {
                                    int seeMonth = af.getMonth();
                                    int seeDay = af.getDay();

                                    LogUtil.e("tag", "===currentDateMonth==" + currentDateMonth
                                            + "===seeMonth==" + seeMonth
                                            +"====currentDateDay==" + currentDateDay
                                            +"=====seeDay==="+seeDay
                                            +"========================================================================"
                                    );
                                // Only days earlier than today that fall in today's month are
                                // marked as already past. Other days of the shown month stay
                                // CURRENT_MONTH.
                                if (currentDateMonth == seeMonth && currentDateDay > seeDay ){
                                    calendarList.add(new Day(State.CURRENT_MONTH_PAST_DAY, af, weekRow, weekColom));
                               }else{
                                    calendarList.add(new Day(State.CURRENT_MONTH, af, weekRow, weekColom));

                                }

                            }

                        }

                    }

                    // One inflated page per month, each holding its own seven-column grid and
                    // adapter.
                    View itemview = LayoutInflater.from(DoctorAppointDetail.this).inflate(R.layout.rili_monty_item2, null, false);
                    final RecyclerView recyclerView = itemview.findViewById(R.id.calendar_view);
                    final GridLayoutManager layoutManager = new GridLayoutManager(DoctorAppointDetail.this, cadLineNum);
                    recyclerView.addItemDecoration(new GridItemDecoration.Builder(DoctorAppointDetail.this)
                            .setHorizontalSpan(Utils.dpi2px2(DoctorAppointDetail.this, 3))
                            .setVerticalSpan(Utils.dpi2px2(DoctorAppointDetail.this, 2))
                            .setColorResource(R.color.color_eeeeee)
                            .setShowLastLine(true)
                            .build());
                    recyclerView.setLayoutManager(layoutManager);
                    ApppointDetailAdapter monthAdapter = new ApppointDetailAdapter(DoctorAppointDetail.this, calendarList,mCurrentDate);
                    recyclerView.setAdapter(monthAdapter);
                    // Added in loop order, MV 0 and then MV 1, which keeps monthAdapters aligned
                    // with the pager's page order.
                    monthAdapters.add(monthAdapter);
                    monthAdapter.setOnDataChangeListener(new ApppointDetailAdapter.OnDataChangeListener() {
                        @Override
                        public void dataChage(int i) {
                            // GridLayoutManager extends LinearLayoutManager, so the first check
                            // matches the grid set above. Either branch scrolls only when i is 21
                            // or more, that is, a cell from the fourth row onward.
                            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                                if (i >= 21) {
                                    recyclerView.smoothScrollToPosition(i);
                                }
                            } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                                if (i >= 21) {
                                    recyclerView.smoothScrollToPosition(i);
                                }
                            }
                        }
                    });

                    list.add(itemview);



                }


                // Emits a single list holding both pages.
                emitter.onNext(list);

            }
        });
        Consumer consumer = new Consumer<List<View>>() {
            @Override
            public void accept(List<View> o) throws Exception {
                LogUtil.e("tag", "p====accept====>>" + o.size());
                // Pages are installed on the main thread and the pager moves to pageIndex. Month 0
                // is then requested directly rather than through onPageSelected.
                mPageAdapter.setDatas(o);
                monthPager.setCurrentItem(pageIndex);
                getMonthData("0");
            }
        };
        observable.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(consumer);

    }

    @Override
    protected void initData() {
        memenber0 = new HashMap<>();
        memenber1 = new HashMap<>();
    }

    /**
     * "0" fills page 0, and any other string, "1" included, fills page 1. Every outcome marks the
     * month as loaded and hands its map, possibly empty, to the matching adapter.
     */
    private void getMonthData(final String month_index) {

        Map<String, Object> map = new HashMap<>();
        // Request parameters: the task name, the month offset and the "y" flag for month_all.
        map.put("task", "MONTH_SCHEDULE_DETAIL");
        map.put("month_index", month_index);
        map.put("month_all", "y");
        mDataManager.getMonthAppointmentList(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<DoctorMonthBean>>() {
                    @Override
                    protected void onSuccees(List<DoctorMonthBean> DoctorMonthBeans) throws Exception {
                        if (DoctorMonthBeans != null && DoctorMonthBeans.size() > 0) {
                            // Each bean is stored under its date, so a later bean with the same
                            // date overwrites an earlier one.
                            if (month_index.equals("0")) {
                                ifLoadMonth0 = true;
                                memenber0.clear();
                                for (int i = 0; i < DoctorMonthBeans.size(); i++) {
                                    DoctorMonthBean doctorMonthBean = DoctorMonthBeans.get(i);
                                    memenber0.put(doctorMonthBean.getDate(), doctorMonthBean);
                                }
                                monthAdapters.get(0).setMember(memenber0);
                            } else {
                                ifLoadMonth1 = true;
                                memenber1.clear();
                                for (int i = 0; i < DoctorMonthBeans.size(); i++) {
                                    DoctorMonthBean doctorMonthBean = DoctorMonthBeans.get(i);
                                    memenber1.put(doctorMonthBean.getDate(), doctorMonthBean);
                                }
                                monthAdapters.get(1).setMember(memenber1);
                            }
                        } else {
                            // A null or empty response leaves the page with an empty map, and it
                            // still counts as loaded.
                            if (month_index.equals("0")) {
                                ifLoadMonth0 = true;
                                memenber0.clear();
                                monthAdapters.get(0).setMember(memenber0);
                            } else {
                                ifLoadMonth1 = true;
                                memenber1.clear();
                                monthAdapters.get(1).setMember(memenber1);
                            }
                        }
                    }


                    @Override
                   protected void onFailure(Throwable e, boolean network) throws Exception {
                        // The error message is logged and shown as a toast. The month is still
                        // marked loaded, so revisiting the page does not retry until
                        // onActivityResult clears the flags.
                        LogUtil.e(tag, e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                        if (month_index.equals("0")) {
                            ifLoadMonth0 = true;
                            memenber0.clear();
                            monthAdapters.get(0).setMember(memenber0);
                        } else {
                            ifLoadMonth1 = true;
                            memenber1.clear();
                            monthAdapters.get(1).setMember(memenber1);
                        }
                    }
                });

    }


    @Override
    protected void rightTextListening() {
        // Opens the schedule editor and expects its result under REQUEST_EDIT_SCHEDULE.
        CommonTools.getInstance().startActivityForResult(this, NewDoctorAppointmentActivity.class, null, REQUEST_EDIT_SCHEDULE);
    }

    /**
     * Index of the selected page, updated in onPageSelected. It decides the pager position when
     * the pages are first installed and which month reloads after editing.
     */
    private int pageIndex = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_EDIT_SCHEDULE) { // 修改排班成功，刷新页面
                // The reload callback runs on the main thread only after this method returns, so
                // it sets the visible month's flag back to true after the reset below. The other
                // month stays unloaded until its page is selected.
                getMonthData(""+pageIndex);
                ifLoadMonth0 = false;
                ifLoadMonth1 = false;
            }

        }
    }

    private void refreshText(CalendarDate calendarDate) {

        // The title is prefixed with the month value from getMonth2 followed by the month
        // character.
        setPublicTitleText(calendarDate.getMonth2() + "月 " + getString(R.string.app_consult_setting_detail));
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.doctor_appointdetail;
    }
}
