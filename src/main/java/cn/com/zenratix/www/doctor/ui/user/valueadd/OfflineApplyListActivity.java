/*
 * Shows a paged list of offline apply records and lets the user confirm receipt of an entry or
 * delete it. Loading follows the same pattern as the help list: initData or a refresh fetches page
 * 1, load-more appends the next page, and pageNo is lowered again after a failed load. The row
 * buttons open a shared RemarkPopwindow with HTML text and an action tag. Its confirm action runs
 * the matching request for the captured record id, and on success the list reloads from page 1;
 * the result for the caller is set to RESULT_OK when the request is sent.
 */
package cn.com.zenratix.www.doctor.ui.user.valueadd;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.popwindow.RemarkPopwindow;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.user.valueadd.adapter.OfflineApplyListAdapter;
import cn.com.zenratix.www.doctor.ui.user.valueadd.model.OfflineApplyItemBean;
import cn.com.zenratix.www.doctor.ui.user.valueadd.model.OfflineApplyListBean;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.ClassicsHeader;
import cn.com.zenratix.www.doctor.view.SmartRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfflineApplyListActivity extends BaseActivity {
    private View ll_no_drug;
    private SmartRefreshLayout my_refresh;
    private RecyclerView my_recycler;
    /**
     * Created on first use in showRemarkText and reused for every later prompt.
     */
    RemarkPopwindow mRemarkPop;
    private OfflineApplyListAdapter mAdapter;
    /**
     * Page number starting at 1, sent as pageNo; above 1, a reply is appended instead of replacing
     * the list.
     */
    private int pageNo = 1;
    private final int pageSize = 10;
    /**
     * SURE_ITEM and DELETE_ITEM are handed to the popup as its type and come back as the action's
     * object, which picks the request to run.
     */
    private final int SURE_ITEM = 1123;
    private final int DELETE_ITEM = 1124;
    private final int NONE = 1125;

    @Override
    protected void recycle() {
        super.recycle();
        if (mAdapter != null) {
            mAdapter = null;
        }
    }

    @Override
    protected void initView() {

        setPublicTitleText("核销申请记录");

        StatusBarUtil.setStatusTextColor(true, this, R.color.white);

        my_refresh = findViewById(R.id.my_refresh);
        my_refresh.setRefreshHeader(new ClassicsHeader(this));
        my_refresh.setHeaderHeight(60.0F);
        my_recycler = findViewById(R.id.my_recycler);
        ll_no_drug = findViewById(R.id.ll_no_drug);
        my_refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                pageNo++;
                getNotify(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageNo = 1;
                my_refresh.setNoMoreData(false);
                getNotify(false);
            }
        });

        mAdapter = new OfflineApplyListAdapter(this);
        mAdapter.setItemClickListener(new OfflineApplyListAdapter.OnItemClickListener() {
            @Override
            public void onSureClick(OfflineApplyItemBean bean) {
                // The amount is wrapped in a font tag; this works because the two-button popup is
                // filled through its HTML setter.
                showRemarkText(true, "是否确认收到<font color='#37C2BC'>￥" + bean.getActualAmount() + "元</font>的款项?", SURE_ITEM, bean.getId());
            }

            @Override
            public void onDeleteClick(OfflineApplyItemBean bean) {
                showRemarkText(true, "确定要删除该记录吗?", DELETE_ITEM, bean.getId());
            }
        });

        my_recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        my_recycler.setAdapter(mAdapter);

    }

    @Override
    protected void initData() {
        pageNo = 1;
        my_refresh.setNoMoreData(false);
        getNotify(true);
    }

    private void setData(OfflineApplyListBean bean) {
        // A null reply is replaced by an empty bean so getList has a receiver; a null or empty
        // list then takes the no-data branch.
        if (bean == null) {
            bean = new OfflineApplyListBean();
        }
        List<OfflineApplyItemBean> list = bean.getList();
        // On page 1 an empty list shows the empty view; on later pages it only ends load-more and
        // keeps the existing rows.
        if (list == null || list.size() == 0) {
            if (pageNo > 1) {
                my_refresh.finishLoadMore(true);
            } else {
                my_refresh.finishRefresh(true);
                noDataPage();
            }
        } else {
            if (pageNo > 1) {
                my_refresh.finishLoadMore(true);
                mAdapter.addList(list);
            } else {
                my_refresh.finishRefresh(true);
                mAdapter.setmData(list);
            }
            // Fewer rows than pageSize, for example 4 of 10, marks the end, so load-more stops
            // until a refresh clears the flag.
            if (list.size() < pageSize) {
                my_refresh.setNoMoreData(true);
            }
            showNotify();
        }
    }

    private void showNotify() {
        my_recycler.setVisibility(View.VISIBLE);
        ll_no_drug.setVisibility(View.GONE);
    }

    private void noDataPage() {
        my_recycler.setVisibility(View.GONE);
        ll_no_drug.setVisibility(View.VISIBLE);
    }


    private void getNotify(boolean isFirst) {
        Map<String, Object> map = new HashMap<>();
        // This endpoint takes pageNo and pageSize keys rather than current and size.
        map.put("pageNo", pageNo);
        map.put("pageSize", pageSize);
        mDataManager.getOfflineApplyList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<OfflineApplyListBean>(this, isFirst) {
                    @Override
                    protected void onSuccees(OfflineApplyListBean bean) throws Exception {
                        setData(bean);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        // Gateway errors are shown as a toast. On load-more, any failure then
                        // lowers pageNo, so a failed move from page 3 to 4 leaves pageNo at 3; on
                        // page 1 it shows the empty view.
                        if (e instanceof GateWayErrorException) {
                            toast(e.getLocalizedMessage());
                        }
                        if (pageNo > 1) {
                            pageNo--;
                            my_refresh.finishLoadMore(true);
                        } else {
                            my_refresh.finishRefresh(true);
                            noDataPage();
                        }
                    }
                });

    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_offline_apply_list;
    }

    private void showRemarkText(boolean isTwoButton, String text, final int type, final String id) {
        if (mRemarkPop == null) {
            mRemarkPop = new RemarkPopwindow(OfflineApplyListActivity.this);
        }
        // isTwoButton chooses the HTML two-button content; the other path fills the popup through
        // its one-button setter.
        if (isTwoButton) {
            mRemarkPop.setTwoHtmlContentAndShow(text, type);
        } else {
            mRemarkPop.setOneContentAndShow(text, type);
        }
        // 10022: confirm action of the popup; the object carries the item type passed in above
        mRemarkPop.setAction((code, object) -> {
            if (code == 10022 && object != null) {
                // The object is unboxed from Integer, matching the int type passed to the popup; a
                // tag other than the two constants does nothing.
                Integer state = (Integer) object;
                if (state == DELETE_ITEM) {
                    deleteOfflineApply(id);
                } else if (state == SURE_ITEM) {
                    sureOfflineApply(id);
                }
            }
        });
    }

    private void sureOfflineApply(final String id) {
        // RESULT_OK is set before the request is sent, whatever its outcome.
        setResult(RESULT_OK);
        mDataManager.sureOfflineApply(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, true) {
                    @Override
                    protected void onSuccees(Object object) throws Exception {
                        toast("确认成功");
                        // initData resets to page 1 and clears the no-more-data flag, so the
                        // changed list is loaded again from the start.
                        initData();
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        // Every failure here shows its message, not only gateway errors, and the
                        // list is left unchanged.
                        toast(e.getLocalizedMessage());
                    }
                });
    }

    private void deleteOfflineApply(final String id) {
        // Same flow as sureOfflineApply, using the delete request and its own success message.
        setResult(RESULT_OK);
        mDataManager.deleteOfflineApply(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, true) {
                    @Override
                    protected void onSuccees(Object object) throws Exception {
                        toast("删除成功");
                        initData();
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        toast(e.getLocalizedMessage());
                    }
                });
    }
}
