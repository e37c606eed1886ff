/*
 * Shows one RecyclerView whose adapter is swapped between two lists that share a single paging
 * state: page number, loading flag, more-data flag and a load sequence counter. A refresh restarts
 * at page one, scrolling to the end asks for the next page, and a tab switch swaps the adapter and
 * refreshes. Every list response is checked against the sequence counter so only the newest
 * request updates the screen. Marking a recommendation read, deleting one, or an OK result from
 * the special page sets this activity's own result to OK.
 */
package cn.com.zenratix.www.doctor.ui.home.learnnotify;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.home.learnnotify.bean.LearnNotifyListV2Bean;
import cn.com.zenratix.www.doctor.ui.home.learnnotify.bean.LearnRecommendPageBean;
import cn.com.zenratix.www.doctor.ui.home.learnnotify.bean.LearnStudyItemBean;
import cn.com.zenratix.www.doctor.ui.home.learnnotify.bean.LearnStudyPageBean;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.SpecialCodeActivity;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugList;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学术推荐：两个标签页。“学术推荐”列出推荐的专区（点击进入专区选药，长按删除），
 * “视频学习”列出药品学术视频（点击看药品详情与学术，可点赞）。
 * 看过推荐后以RESULT_OK返回，首页据此刷新未读数
 */
public class LearnNotifyActivity extends BaseActivity {
    /**
     * A page shorter than this ends paging: 20 records leaves hasMore true, 7 sets it false.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Request codes for the two detail pages; only a result from the special page is forwarded.
     */
    private static final int OPEN_SPECIAL = 0x1a1;
    private static final int OPEN_DRUG = 0x1a2;
    private SwipeRefreshLayout learn_refresh;
    private TextView tv_learn_recommend, tv_learn_study, tv_learn_empty;
    private RecyclerView rv_learn;
    private RecommendAdapter mRecommendAdapter;
    private StudyAdapter mStudyAdapter;
    /**
     * true为学术推荐页，false为视频学习页
     */
    private boolean isRecommend = true;
    private int pageNo = 1;
    /**
     * Set when a request starts and cleared when the newest response is handled; blocks
     * scroll-triggered loads meanwhile.
     */
    private boolean isLoading;
    private boolean hasMore = true;
    /**
     * 每次加载递增，只处理最近一次加载的返回
     */
    private int mLoadSeq;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_learn_notify;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        String title = getIntent().getStringExtra("title");
        // The caller may pass a title extra; an empty or missing one falls back to the default.
        setPublicTitleText(TextUtils.isEmpty(title) ? "学术推荐" : title);
        learn_refresh = findViewById(R.id.learn_refresh);
        tv_learn_recommend = findViewById(R.id.tv_learn_recommend);
        tv_learn_study = findViewById(R.id.tv_learn_study);
        tv_learn_empty = findViewById(R.id.tv_learn_empty);
        rv_learn = findViewById(R.id.rv_learn);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rv_learn.setLayoutManager(manager);
        mRecommendAdapter = new RecommendAdapter();
        mStudyAdapter = new StudyAdapter();
        // The recommend tab is shown first, matching isRecommend's initial true.
        rv_learn.setAdapter(mRecommendAdapter);
        tv_learn_recommend.setSelected(true);
        tv_learn_recommend.setOnClickListener(v -> switchTab(true));
        tv_learn_study.setOnClickListener(v -> switchTab(false));
        // Pull-to-refresh restarts the current tab at page one.
        learn_refresh.setOnRefreshListener(() -> load(true));
        rv_learn.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Fires only on downward scrolls, when no load is running and the last page was full,
            // once the last visible row is the adapter's last item; with 20 rows, seeing index 19
            // loads page two. getAdapter() is read each time because a tab switch replaces it.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // 滚到最后一条时加载下一页
                if (dy > 0 && !isLoading && hasMore
                        && manager.findLastVisibleItemPosition() >= rv_learn.getAdapter().getItemCount() - 1) {
                    load(false);
                }
            }
        });
    }

    @Override
    protected void initData() {
        load(true);
    }

    private void switchTab(boolean recommend) {
        // Tapping the current tab does nothing, so it never reloads.
        if (isRecommend == recommend) {
            return;
        }
        // The flag is set before load so the request picks the new tab's task and adapter.
        isRecommend = recommend;
        tv_learn_recommend.setSelected(recommend);
        tv_learn_study.setSelected(!recommend);
        rv_learn.setAdapter(recommend ? mRecommendAdapter : mStudyAdapter);
        load(true);
    }

    private void load(boolean refresh) {
        // A refresh resets paging; a next-page load advances pageNo before sending, and onLoadFail
        // steps it back if the request fails.
        if (refresh) {
            pageNo = 1;
            hasMore = true;
        } else {
            pageNo++;
        }
        isLoading = true;
        // Each request takes a new number; a response whose number is no longer the latest, such
        // as one from the tab just left, is dropped so it cannot fill the wrong adapter.
        final int seq = ++mLoadSeq;
        Map<String, Object> map = new HashMap<>();
        map.put("pageNo", pageNo);
        map.put("pageSize", PAGE_SIZE);
        if (isRecommend) {
            map.put("task", "ACADEMIC_RECOMMEND_LIST");
            mDataManager.getLearnNotifyListV3(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<LearnRecommendPageBean>(this, refresh && !learn_refresh.isRefreshing()) {
                        @Override
                        protected void onSuccees(LearnRecommendPageBean bean) throws Exception {
                            if (seq == mLoadSeq) {
                                showPage(mRecommendAdapter, bean == null ? null : bean.getRecords());
                            }
                        }

                        @Override
                        protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                            if (seq == mLoadSeq) {
                                onLoadFail(e);
                            }
                        }
                    });
        } else {
            map.put("task", "ACADEMIC_VIDEO_STUDY_LIST");
            mDataManager.getAcademicVideoStudyList(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<LearnStudyPageBean>(this, refresh && !learn_refresh.isRefreshing()) {
                        @Override
                        protected void onSuccees(LearnStudyPageBean bean) throws Exception {
                            if (seq == mLoadSeq) {
                                showPage(mStudyAdapter, bean == null ? null : bean.getRecords());
                            }
                        }

                        @Override
                        protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                            if (seq == mLoadSeq) {
                                onLoadFail(e);
                            }
                        }
                    });
        }
    }

    private <T> void showPage(BaseRecyclerAdapter<T> adapter, List<T> list) {
        // Clears both loading indicators first, also for an empty page.
        isLoading = false;
        learn_refresh.setRefreshing(false);
        // A null list is treated as empty, which also ends paging.
        List<T> data = list == null ? new ArrayList<>() : list;
        hasMore = data.size() >= PAGE_SIZE;
        // Page one replaces the list; later pages append.
        if (pageNo == 1) {
            adapter.setmData(data);
        } else {
            adapter.addList(data);
        }
        // The empty label follows the adapter's total, not this page: an empty page two below
        // existing rows keeps it hidden.
        tv_learn_empty.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    private void onLoadFail(Throwable e) {
        isLoading = false;
        learn_refresh.setRefreshing(false);
        // Rolls back the advance made by load so the next scroll retries the same page; page one
        // is never decremented.
        if (pageNo > 1) {
            pageNo--;
        }
        LogUtil.e(tag, e.getLocalizedMessage());
        // Only gateway errors are shown; other failures are just logged.
        if (e instanceof GateWayErrorException) {
            toast(e.getLocalizedMessage());
        }
    }

    private void openRecommend(int position, LearnNotifyListV2Bean bean) {
        // Only the first open of an unread item flips it to read, redraws the row and sets the
        // result; later opens skip this.
        if (!"1".equals(bean.getReadStatus())) {
            bean.setReadStatus("1");
            mRecommendAdapter.notifyItemChanged(position);
            setResult(RESULT_OK);
        }
        Bundle bundle = new Bundle();
        // The bean itself is passed as a Serializable extra together with the entry type.
        bundle.putSerializable("specialData", bean);
        bundle.putInt("specialType", SpecialCodeActivity.comeLearnNotify);
        CommonTools.getInstance().startActivityForResult(this, SpecialCodeActivity.class, bundle, OPEN_SPECIAL);
    }

    private void deleteRecommend(int position, LearnNotifyListV2Bean bean) {
        new AlertDialog.Builder(this)
                .setMessage("确定删除这条学术推荐吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("删除", (dialog, which) -> {
                    // Runs only after the user confirms; cancel dismisses with no request.
                    Map<String, Object> map = new HashMap<>();
                    map.put("task", "DELETE_ACADEMIC_RECOMMEND");
                    map.put("academicId", bean.getAcademicId());
                    mDataManager.deleteLearnNotify(map)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseObserver<Object>(this, true) {
                                @Override
                                protected void onSuccees(Object o) throws Exception {
                                    // Removes by the position bound when the row was drawn, then
                                    // updates the empty label since the list may now be empty.
                                    mRecommendAdapter.deleteItem(position);
                                    setResult(RESULT_OK);
                                    tv_learn_empty.setVisibility(mRecommendAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                                }

                                @Override
                                protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                                    toast(e.getLocalizedMessage());
                                }
                            });
                })
                .show();
    }

    private void openStudy(LearnStudyItemBean bean) {
        DrugList drugList = new DrugList();
        drugList.setLearnStudyBean(bean);
        // Wraps the study item in a DrugList for the shared drug-detail opener, with OPEN_DRUG as
        // request code.
        CommonTools.getInstance().getDrugDetailsUrl(this, drugList, true, false, false, true, OPEN_DRUG);
    }

    /**
     * 点赞或取消点赞，成功后改本地的点赞状态与人数
     */
    private void like(int position, LearnStudyItemBean bean) {
        // The current state is read before the request and the opposite is sent: liked sends "0",
        // not liked sends "1".
        boolean liked = "1".equals(bean.getLikeStatus());
        Map<String, Object> map = new HashMap<>();
        map.put("task", "ACADEMIC_LIKE");
        map.put("id", bean.getId());
        map.put("likeStatus", liked ? "0" : "1");
        mDataManager.academicLikeOperation(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccees(Object o) throws Exception {
                        // The new state is the inverse of the one read before sending; a failure
                        // leaves the row unchanged.
                        getDataAfterLike(position, bean, !liked);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        toast(e.getLocalizedMessage());
                    }
                });
    }

    private void getDataAfterLike(int position, LearnStudyItemBean bean, boolean liked) {
        // The local change is left to the bean's setLike; the row is then rebound to show it.
        bean.setLike(liked);
        mStudyAdapter.notifyItemChanged(position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK from the special page is forwarded; results from the drug detail page are
        // ignored here.
        if (resultCode == RESULT_OK && requestCode == OPEN_SPECIAL) {
            setResult(RESULT_OK);
        }
    }

    private class RecommendAdapter extends BaseRecyclerAdapter<LearnNotifyListV2Bean> {
        RecommendAdapter() {
            super(LearnNotifyActivity.this);
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.item_learn_notify;
        }

        @Override
        public void bindData(BaseRecyclerViewHolder holder, int position, LearnNotifyListV2Bean item) {
            // Title shown as the zone name in square brackets followed by the title.
            holder.setText(R.id.tv_learn_title, "【".concat(item.getZoneName()).concat("】").concat(item.getTitle()));
            holder.setText(R.id.tv_learn_time, item.getTime());
            // The unread mark shows for any readStatus other than "1", including null.
            holder.setVisibility(R.id.tv_learn_unread, "1".equals(item.getReadStatus()) ? View.GONE : View.VISIBLE);
            // Both adapters share one row layout, so each sets every optional view; the like label
            // is hidden here.
            holder.setVisibility(R.id.tv_learn_like, View.GONE);
            holder.itemView.setOnClickListener(v -> openRecommend(position, item));
            // Returning true consumes the long press so the click listener does not also fire.
            holder.itemView.setOnLongClickListener(v -> {
                deleteRecommend(position, item);
                return true;
            });
        }
    }

    private class StudyAdapter extends BaseRecyclerAdapter<LearnStudyItemBean> {
        StudyAdapter() {
            super(LearnNotifyActivity.this);
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.item_learn_notify;
        }

        @Override
        public void bindData(BaseRecyclerViewHolder holder, int position, LearnStudyItemBean item) {
            holder.setText(R.id.tv_learn_title, item.getTitle());
            // The time slot is reused for the product name.
            holder.setText(R.id.tv_learn_time, item.getProductName());
            holder.setVisibility(R.id.tv_learn_unread, View.GONE);
            holder.setVisibility(R.id.tv_learn_like, View.VISIBLE);
            boolean liked = "1".equals(item.getLikeStatus());
            // Label reads "已赞 n" or "点赞 n"; an empty like count shows as 0.
            holder.setText(R.id.tv_learn_like, (liked ? "已赞 " : "点赞 ").concat(TextUtils.isEmpty(item.getLikeNum()) ? "0" : item.getLikeNum()));
            // Only the like label toggles the like; a tap elsewhere on the row opens the detail
            // page.
            holder.setClickListener(R.id.tv_learn_like, v -> like(position, item));
            holder.itemView.setOnClickListener(v -> openStudy(item));
        }
    }
}
