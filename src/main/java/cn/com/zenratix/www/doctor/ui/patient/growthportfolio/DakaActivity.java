/*
 * Shows a child's check-in records: a header view with the child's details and a month calendar,
 * above a paged list of check-ins for the selected day. loadRiliRecord fetches the calendar for
 * currentMonth, and loadHealthRecord fetches page pageNo of records for currentDay at 10 per page.
 * pageNo is shared by the refresh/load-more listener, the calendar callback, setData and the
 * failure handler. It is set to 1 before a fresh load, raised before load-more, and lowered again
 * when a load-more page fails or comes back null. Picking a day reloads the records from page 1,
 * while changing the month reloads only the calendar.
 */
package cn.com.zenratix.www.doctor.ui.patient.growthportfolio;

import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.adapter.DakaAdapter;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model.DakaItemBean;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model.MonthRespBean;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.view.HeadView4PatientChildrenDaka;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.ClassicsHeader;
import cn.com.zenratix.www.doctor.view.SmartRefreshLayout;
import cn.com.zenratix.www.doctor.view.previewpicture.PicturePreviewDialog;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DakaActivity extends BaseActivity {
    private SmartRefreshLayout mRefresh;
    private RecyclerView mRecycler;
    private HeadView4PatientChildrenDaka headView4PatientChildren;

    private String userId = "";
    /**
     * Sent as "babyId" in both requests; an empty or missing extra finishes the activity.
     */
    private String mBabyId = "";

    private DakaAdapter adapter;

    /**
     * One-based records page; any value above 1 makes setData append the next response instead of
     * replacing the list.
     */
    private int pageNo = 1;

    @Override
    protected void recycle() {
        super.recycle();
        if (adapter != null) {
            adapter = null;
        }
    }


    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_daka;
    }

    @Override
    protected void initView() {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.changeStatusBarTextColor(this, true);
        setPublicTitleText("打卡记录");
        if (getIntent() != null) {
            userId = getIntent().getStringExtra("userId");
            mBabyId = getIntent().getStringExtra("babyId");
            if (TextUtils.isEmpty(mBabyId)) {
                toast("孩子数据错误");
                // finish() does not end initView, so the remaining setup still runs before the
                // activity closes.
                finish();
            }
        } else {
            toast("孩子数据错误");
            finish();
        }
        mRefresh = findViewById(R.id.refresh);
        mRefresh.setRefreshHeader(new ClassicsHeader(this));
        mRefresh.setHeaderHeight(60);
        mRecycler = findViewById(R.id.recycler);


        mRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Raised before the request so that it asks for the next page; setData or
                // onFailure lower it again if that page brings nothing.
                pageNo++;
                loadHealthRecord(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNo = 1;
                // Refresh reloads the current day from page 1 and passes false as showLoading, so
                // BaseObserver is not asked for its loading indicator.
                loadHealthRecord(false);
            }
        });

        adapter = new DakaAdapter(this);
        // Tapping a record opens the preview with that record's images, starting at the position
        // the adapter reports.
        adapter.setOnRecordClickListener((bean, position) -> {
            if (picturePreviewDialog == null) {
                picturePreviewDialog = new PicturePreviewDialog(DakaActivity.this, 1);
            }
            List<String> imgs = bean.getImages();
            picturePreviewDialog.setPicData(imgs, position);
            picturePreviewDialog.show();
        });

        ((SimpleItemAnimator) mRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mRecycler.setHasFixedSize(true);
        mRecycler.setAdapter(adapter);


        headView4PatientChildren = new HeadView4PatientChildrenDaka(this);
        headView4PatientChildren.setWTypeOnclickListener((type, data, view) -> {
            switch (type) {
                // a day was picked in the calendar
                case HeadView4PatientChildrenDaka.TYPE_DAY:
                    // The header's value is turned into a string with String.valueOf and becomes
                    // the "day" parameter of the records request.
                    currentDay = String.valueOf(data);
                    // Resetting to page 1 makes setData replace the list rather than append the
                    // new day's records to the old day's; the new day may have more pages than a
                    // short earlier day, so load-more is turned back on.
                    pageNo = 1;
                    mRefresh.setNoMoreData(false);
                    loadHealthRecord(true);
                    break;
                // the calendar month changed
                case HeadView4PatientChildrenDaka.TYPE_MONTH:
                    // Only the calendar is reloaded here; currentDay and the records list stay as
                    // they were.
                    currentMonth = String.valueOf(data);
                    loadRiliRecord(true);
                    break;
                default:
                    break;
            }
        });

        // Setting the header on the adapter makes it scroll together with the records.
        adapter.setHeaderView(headView4PatientChildren);

        // An empty list lets the header show before either request answers.
        adapter.setmData(new ArrayList<>());
        // Before the user picks anything, today's month and day are used, formatted as yyyy-MM and
        // yyyy-MM-dd in the default time zone.
        currentMonth = new SimpleDateFormat("yyyy-MM").format(new Date());
        currentDay = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

        String headImage = getIntent().getStringExtra("headImage");
        String babyName = getIntent().getStringExtra("babyName");
        String sex = getIntent().getStringExtra("sex");
        String age = getIntent().getStringExtra("age");

        // The four values come straight from intent extras, so any of them is null when its extra
        // is missing.
        headView4PatientChildren.setInfo(headImage, babyName, sex, age);
    }


    private PicturePreviewDialog picturePreviewDialog;
    private String currentMonth = "";
    private String currentDay = "";

    @Override
    protected void initData() {
        // The calendar and the first records page are requested independently, so their responses
        // may arrive in either order.
        loadRiliRecord(true);
        // Resetting pageNo makes the first records response replace the list.
        pageNo = 1;
        loadHealthRecord(true);
    }


    /**
     * For pages after the first, records are appended and load-more is finished. On page 1 the
     * list is replaced and refresh is finished. A null result ends whichever gesture is running,
     * rolls back a load-more page and shows the empty state.
     */
    private void setData(List<DakaItemBean> data) {
        if (data == null) {
            // For a null load-more page, the gesture is finished and pageNo is stepped back, so
            // the next load-more asks for the same page again.
            if (pageNo > 1) {
                mRefresh.finishLoadMore(true);
                pageNo--;
            } else {
                mRefresh.finishRefresh(true);
            }
            noDataPage();
            return;
        }

        // A later page is appended to the records already shown.
        if (pageNo > 1) {
            mRefresh.finishLoadMore(true);
            adapter.addList(data);
        } else {
            if (data == null || data.size() <= 0) {
                noDataPage();
            } else {
                adapter.setmData(data);
                showNotify();
            }
            mRefresh.finishRefresh(true);
            adapter.setmData(data);
        }
        // A page shorter than 10 is taken as the last one. For example, page 3 returning 4 items
        // turns load-more off until a day pick turns it back on.
        if (data.size() < 10) {
            mRefresh.setNoMoreData(true);
        }
    }

    private void showNotify() {
        LogUtil.e("showNotify()====>");
        headView4PatientChildren.setEmptyView(true);
        adapter.setmData(new ArrayList<>());
    }

    /**
     * Called for null results and for failed records requests alike.
     */
    private void noDataPage() {
        LogUtil.e("noDataPage()====>");
        headView4PatientChildren.setEmptyView(false);
    }

    /**
     * Sends currentMonth and babyId, and passes the returned checked-in days, consecutive count
     * and total count to the header; b is the showLoading flag.
     */
    private void loadRiliRecord(boolean b) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("month", currentMonth);
        hashMap.put("babyId", mBabyId);
        mDataManager.checkinsCalendar(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MonthRespBean>(this, b) {
                    @Override
                    protected void onSuccees(MonthRespBean data) throws Exception {
                        LogUtil.e("onSuccees()====>");
                        headView4PatientChildren.setRili(data.getCheckinDayArr(), data.getKeepUpCheckinCount(),
                                data.getCheckinTotalCount());
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.e("onFailure()====>");
                        toast(e.getLocalizedMessage());
                        // On failure the header gets an empty day list and counts of "0", so the
                        // previous month's marks are not kept.
                        headView4PatientChildren.setRili(new ArrayList(), "0", "0");
                    }
                });
        // This runs right after subscribing, before the response arrives, because the request is
        // asynchronous.
        LogUtil.d(tag, "请求患者数据");
    }


    /**
     * Sends currentDay, babyId and the current pageNo; whether the answer is appended or replaces
     * the list depends on pageNo when the response arrives.
     */
    private void loadHealthRecord(boolean b) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("day", currentDay);
        hashMap.put("babyId", mBabyId);
        // Pages of 10, the size setData takes as a full page.
        hashMap.put("pageNo", pageNo);
        hashMap.put("pageSize", 10);

        mDataManager.careplanCheckins(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<DakaItemBean>>(this, b) {
                    @Override
                    protected void onSuccees(List<DakaItemBean> data) throws Exception {
                        LogUtil.e("onSuccees()====>");
                        setData(data);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.e("onFailure()====>");
                        toast(e.getLocalizedMessage());
                        // Mirrors setData's null branch but finishes the gesture with false,
                        // marking it as failed; on page 1 pageNo is already 1, so it stays there.
                        if (pageNo > 1) {
                            mRefresh.finishLoadMore(false);
                            pageNo--;
                        } else {
                            mRefresh.finishRefresh(false);
                            pageNo = 1;
                        }
                        noDataPage();
                    }
                });

        LogUtil.d(tag, "请求患者数据");
    }


}
