/*
 * Shows a paged list of system notifications in an XListView and opens a notification's web page
 * when it is tapped. Pull-to-refresh, load-more and onResume set the table mode and page, then
 * call getNotify. getNotify's callback hands the page to setData, which appends or replaces the
 * adapter contents, and then to stopXlist, which ends the matching pull animation. A tap first
 * reports the message as read, then follows its click type.
 */
package cn.com.zenratix.www.doctor.ui.home.systemmessage;

import android.text.TextUtils;
import android.view.View;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.listener.OnHistoryClickListener;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.home.systemmessage.adapter.SystemNotifyAdapter;
import cn.com.zenratix.www.doctor.ui.home.systemmessage.bean.SystemMsgListBean;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.custom_view.xlistview.XListView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：系统通知界面
 */
public class SystemNotifyActivity extends BaseActivity implements OnHistoryClickListener {

    private XListView xlv_notify;
    /**
     * Page index sent as pageIndex. It starts at 1, is reset to 1 on refresh and onResume, and is
     * incremented before each load-more request.
     */
    private int page = 1;
    private final int page_size = 10;
    // 10: first load, 11: refresh, 12: load more
    private int table = 10;

    private SystemNotifyAdapter notifyAdapter;
    private View no_notify;
    private View show_notify;

    private final String SKIP_H5 = "2";
    private final String SKIP_APP = "1";


    @Override
    protected void recycle() {
        super.recycle();
        if (null != notifyAdapter) {
            notifyAdapter.destory();
            notifyAdapter = null;
        }
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.system_notify_activity;
    }

    @Override
    protected void initView() {
        setPublicTitleText(getString(R.string.system_notifys));
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);

        no_notify = findViewById(R.id.rl_no_notify);
        show_notify = findViewById(R.id.fl_show_notify);
        xlv_notify = findViewById(R.id.xlv_notify);
        // The listener sets table and page before requesting, because setData and stopXlist read
        // those fields when the response arrives.
        xlv_notify.setPullLoadEnable(true);
        xlv_notify.setPullRefreshEnable(true);
        xlv_notify.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                table = 11;
                page = 1;
                getNotify();
            }

            @Override
            public void onLoadMore() {
                table = 12;
                page++;
                getNotify();
            }
        });
        notifyAdapter = new SystemNotifyAdapter(this);
        notifyAdapter.setOnHistoryClickListener(this);
        xlv_notify.setAdapter(notifyAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen reloads from page 1 in refresh mode, so the adapter list is
        // replaced rather than appended.
        table = 11;
        page = 1;
        getNotify();
    }

    /**
     * Modes 10 and 12 append the page and 11 replaces the list; a non-empty page switches to the
     * list view. An empty or null result on page 1 shows the empty-state view, while on a later
     * page it only toasts that there is no more data.
     */
    private void setData(List<SystemMsgListBean> list) {
        if (list != null && !list.isEmpty()) {
            if (table == 10 || table == 12) {
                notifyAdapter.addList(list);
            } else if (table == 11) {
                notifyAdapter.setList(list);
            }
            showNotify();
        } else {
            if (page == 1) {
                showNoNotify();
            } else {
                toast(getString(R.string.no_more_data));
            }
        }
    }

    private void showNotify() {
        show_notify.setVisibility(View.VISIBLE);
        no_notify.setVisibility(View.GONE);
    }

    private void showNoNotify() {
        show_notify.setVisibility(View.GONE);
        no_notify.setVisibility(View.VISIBLE);
    }

    private void stopXlist() {
        // Only the animation matching the current mode is stopped; in mode 10 neither is.
        if (table == 11) {
            xlv_notify.stopRefresh();
        } else if (table == 12) {
            xlv_notify.stopLoadMore();
        }
    }

    /**
     * Runs on the io scheduler and delivers on the main thread, so setData can touch views. The
     * callbacks see table and page as they are when the response arrives, not as they were when
     * the request was sent.
     */
    private void getNotify() {
        Map<String, Object> map = new HashMap<>();
        map.put("task", "GET_SYSTEM_MSG_LIST");
        map.put("pageIndex", page);
        map.put("pageSize", page_size);
        mDataManager.getSystemMsgList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<SystemMsgListBean>>() {
                    @Override
                    protected void onSuccees(List<SystemMsgListBean> list) throws Exception {
                        setData(list);
                        stopXlist();
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        // A failed load-more rolls page back so the next pull asks for the same
                        // page again. For example, page 3 fails and page returns to 2, then the
                        // next onLoadMore raises it to 3. Page 1 is never decremented.
                        if (table == 12 && page > 1) {
                            page--;
                        }
                        stopXlist();
                        LogUtil.d(tag, "requestTable()==>" + e.getLocalizedMessage());
                        // Only gateway errors are toasted; other failures are only logged.
                        if (e instanceof GateWayErrorException) {
                            toast(e.getLocalizedMessage());
                        }
                    }
                });
    }

    @Override
    public void onHistoryClick(int position) {
        LogUtil.d(position+"");
        // The message is reported as read before its click type is checked, so items with no click
        // action are reported too.
        readSystemMsg(String.valueOf(notifyAdapter.getItem(position).getId()));
        String clickType = notifyAdapter.getItem(position).getClickType();
        if (TextUtils.isEmpty(clickType)) {
            return;
        }
        // Only type "2" with a non-empty clickUrl navigates, opening a web view titled with the
        // item's title.
        if (SKIP_H5.equals(clickType)) {
            String clickUrl = notifyAdapter.getItem(position).getClickUrl();
            if (TextUtils.isEmpty(clickUrl)) {
                return;
            }
            CommonTools.getInstance().skipWebView(this, notifyAdapter.getItem(position).getTitle(), clickUrl, true);

        } else if (SKIP_APP.equals(clickType)) {
        }
    }

    private void readSystemMsg(String msgId) {
        Map<String, Object> map = new HashMap<>();
        map.put("task", "READ_SYSTEM_MSG");
        map.put("msgId", msgId);
        // Success is only logged. Any failure is toasted with the exception message, unlike
        // getNotify, which toasts only gateway errors.
        mDataManager.readSystemMsg(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccees(Object result) throws Exception {
                        LogUtil.d("已读");
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(tag, "requestTable()==>" + e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });
    }
}
