/*
 * Shows one tab of the points detail list. The "type" argument is sent to the server as a filter
 * unless it is 0. Records are fetched ten per page: refresh resets to page 1 and replaces the
 * list, load more advances the page and appends, and a failed load more steps the page back.
 * Requests go out only while the fragment is visible to the user and its view is initiated. The
 * fragment also toggles a back-to-top TextView that it finds in a hosting MyPointMessageActivity,
 * based on the scroll position.
 */
package cn.com.zenratix.www.doctor.ui.user.point;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.ui.base.BaseFragment;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.user.point.adapter.PointMessageAdapter;
import cn.com.zenratix.www.doctor.ui.user.point.bean.PointMessageBean;
import cn.com.zenratix.www.doctor.view.ClassicsHeader;
import cn.com.zenratix.www.doctor.view.SmartRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyPointAllMessageFragment extends BaseFragment {


    @Override
    protected void initView() {
        pointmsgRefresh = findViewById(R.id.pointmsg_refresh);
        pointmsgRecycler = findViewById(R.id.pointmsg_recycler);
        img_no_patients = findViewById(R.id.img_no_patients);

        pointmsgRefresh.setRefreshHeader(new ClassicsHeader(getContext()));
        pointmsgRefresh.setHeaderHeight(60.0F);
        // Arguments must be set before the view is created. MyPointMessageActivity supplies type
        // 0, 1 or 2.
        mType=getArguments().getInt("type");
        messageAdapter = new PointMessageAdapter(getContext());
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        pointmsgRecycler.setLayoutManager(layoutManager);
        pointmsgRecycler.setAdapter(messageAdapter);

        initListener();
    }

    private void initListener() {
        pointmsgRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Load more advances the page before the request, so a failed request must undo
                // the increment.
                isLoadMore = true;
                page++;
                getIntegralList(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isLoadMore = false;
                // Refresh starts again from page 1 and replaces the list instead of appending to
                // it.
                page = 1;
                getIntegralList(false);

            }
        });

        pointmsgRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // tv_to_top is assigned only in onAttach when the host is MyPointMessageActivity.
                // The button hides when the first item is fully visible and shows once the last
                // item is fully visible.
                if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    tv_to_top.setVisibility(View.GONE);
                }
                if (layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                    tv_to_top.setVisibility(View.VISIBLE);
                }
            }
        });
        pointmsgRecycler.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // After each layout the button is hidden if the whole list fits on screen. For
                // example, with three items all visible, the last position 2 is at least 3 - 1.
                // With an empty list, the no-position value -1 is at least 0 - 1.
                if (layoutManager.findLastCompletelyVisibleItemPosition() >= messageAdapter.getItemCount() - 1) {
                    tv_to_top.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Loading is driven by the refresh layout's listener and by setUserVisibleHint;
        // startFirstNetRequest is left empty.
        pointmsgRefresh.autoRefresh();
    }

    @Override
    protected void startFirstNetRequest(int init) {

    }

    private SmartRefreshLayout pointmsgRefresh;
    private RecyclerView pointmsgRecycler;
    private PointMessageAdapter messageAdapter;
    private TextView img_no_patients;

    private int page = 1;
    private int pageSize = 10;
    /**
     * On load more, the first non-null page list becomes the accumulator itself, and later pages
     * are added into that same list object.
     */
    private List<PointMessageBean> dataBeans;
    private LinearLayoutManager layoutManager;
    private TextView tv_to_top;
    private int mType;
    private boolean isLoadMore;
    @Override
    protected int getMainViewResourceId() {
        return R.layout.fragment_point_msg;
    }

    public RecyclerView getRecycler() {
        return pointmsgRecycler;
    }

    /**
     * Together with isViewInitiated, this gates every request in getIntegralList.
     */
    protected boolean mIsVisibleToUser;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.mIsVisibleToUser = isVisibleToUser;
        // Each time the tab becomes visible it reloads from page 1, so switching tabs refreshes
        // the list.
        if (isVisibleToUser) {
            isLoadMore = false;
            page = 1;
            getIntegralList(false);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The back-to-top view belongs to the host activity's layout and starts out hidden.
        if (context instanceof MyPointMessageActivity) {
            tv_to_top = ((MyPointMessageActivity) context).findViewById(R.id.tv_to_top);
            tv_to_top.setVisibility(View.GONE);
        }
    }

    private void getIntegralList(boolean init) {
        if (!mIsVisibleToUser || !isViewInitiated)
            return;
        Map<String, Object> map = new HashMap<>();
        map.put("task", "GET_INTEGRAL_LIST");
        map.put("pageIndex", page);
        map.put("pageSize", pageSize);
        // Type 0 leaves out the "type" parameter; types 1 and 2 are sent as they are.
        if (mType!=0){
            map.put("type", mType);
        }
        mDataManager.getIntegralList(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<PointMessageBean>>() {
                    @Override
                    protected void onSuccees(List<PointMessageBean> pointMessageBeans) throws Exception {
                        if (isLoadMore) {
                            // An empty page during load more marks the list as having no more
                            // data. finishLoadMore(true) is still called afterwards.
                            if (pointMessageBeans == null || pointMessageBeans.size() == 0) {
                                pointmsgRefresh.finishLoadMoreWithNoMoreData();
                            }
                            pointmsgRefresh.finishLoadMore(true);
                            if (pointMessageBeans != null) {
                                if (dataBeans == null) {
                                    dataBeans = pointMessageBeans;
                                } else {
                                    dataBeans.addAll(pointMessageBeans);
                                }
                            }
                        } else {
                            // An empty or null refresh result shows the placeholder view and hides
                            // the list.
                            if (pointMessageBeans == null || pointMessageBeans.size() == 0) {
                                img_no_patients.setVisibility(View.VISIBLE);
                                pointmsgRecycler.setVisibility(View.GONE);
                            } else {
                                img_no_patients.setVisibility(View.GONE);
                                pointmsgRecycler.setVisibility(View.VISIBLE);
                            }
                            pointmsgRefresh.finishRefresh(true);
                            // On refresh the adapter receives the new page as is, which may be
                            // null.
                            dataBeans = pointMessageBeans;
                        }
                        messageAdapter.setmPointGetBean(dataBeans);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean canRetry) throws Exception {
                        // A failed load more steps the page back, so the next attempt asks for the
                        // same page again. For example, if page 3 fails, page returns to 2 and the
                        // next load more requests 3 again. A failed refresh resets page to 1.
                        if (isLoadMore) {
                            page--;
                            pointmsgRefresh.finishLoadMore(false);
                        } else {
                            page = 1;
                            pointmsgRefresh.finishRefresh(false);
                        }
                        if (e instanceof GateWayErrorException) {
                            toast(e.getLocalizedMessage());
                        }

                    }
                });

    }
}
