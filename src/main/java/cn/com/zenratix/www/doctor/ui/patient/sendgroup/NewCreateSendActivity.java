/*
 * Shows the doctor's sent group messages as a paged list with pull-to-refresh and load-more, and
 * starts new or repeated sends. initData, onRefresh, onLoadMore or a returning result set page and
 * isLoadMore just before getMassMsgList runs. They are read again when the response arrives, to
 * decide whether the rows replace or extend the adapter's list. A new send opens
 * GroupSendChoosePatient with empty "extras", which puts it in default message mode. "Send again"
 * passes the row's data by sticky event to SendGroupText under request code 105, and an OK result
 * reloads the list from page 1.
 */
package cn.com.zenratix.www.doctor.ui.patient.sendgroup;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.event.SendGroupNewCreateEvent;
import cn.com.zenratix.www.doctor.ui.patient.sendgroup.adapter.NewCreateSendAdapter;
import cn.com.zenratix.www.doctor.ui.patient.sendgroup.bean.SendGroupBean;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.ClassicsHeader;
import cn.com.zenratix.www.doctor.view.SmartRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class NewCreateSendActivity extends BaseActivity implements OnRefreshLoadMoreListener {

    /**
     * Set in initView and cleared in recycle, so it refers to this screen only while it is alive.
     */
    public static NewCreateSendActivity sNewCreateSendActivity;
    private SmartRefreshLayout send_history_refresh;
    private RecyclerView send_history_recycler;
    private Button btn_new_send;
    private NewCreateSendAdapter newCreateSendAdapter;
    /**
     * A 1-based page number sent as pageNo; pageSize fixes 10 rows per request.
     */
    private int page=1;
    private int pageSize=10;
    /**
     * True while the request in flight came from load-more. It decides whether rows are appended
     * or replace the list, and how a failure is undone.
     */
    private boolean isLoadMore=false;
    /**
     * Holds only the last page received, not the whole list on screen.
     */
    private List<SendGroupBean> mData;

    @Override
    protected void recycle() {
        super.recycle();
        sNewCreateSendActivity=null;
    }

    @Override
    protected void initView() {
        sNewCreateSendActivity = this;
        setPublicTitleText("群发信息");

        StatusBarUtil.setStatusTextColor(true, this, R.color.color_fafafa);

        send_history_refresh=this.findViewById(R.id.send_history_refresh);
        send_history_recycler=this.findViewById(R.id.send_history_recycler);
        btn_new_send=this.findViewById(R.id.btn_new_send);

        send_history_refresh.setRefreshHeader(new ClassicsHeader(this));
        send_history_refresh.setHeaderHeight(60);
        send_history_refresh.setOnRefreshLoadMoreListener(this);
        send_history_recycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        newCreateSendAdapter = new NewCreateSendAdapter(this);
        send_history_recycler.setAdapter(newCreateSendAdapter);

        btn_new_send.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            // An empty "extras" makes GroupSendChoosePatient fall back to its "send_default"
            // message mode.
            bundle.putString("extras", "");
            CommonTools.getInstance().startActivity(NewCreateSendActivity.this, GroupSendChoosePatient.class, bundle);
        });

        newCreateSendAdapter.setOnSendAgainClick((position, msgId, head, data, ids) -> {
            Bundle bundle = new Bundle();
            // The row's data goes in a sticky event, which stays on the bus for SendGroupText to
            // read when it starts.
            bundle.putBoolean("sendStickyForNewCreate", true);//标记数据通过粘性事件传递
            SendGroupNewCreateEvent event = new SendGroupNewCreateEvent(msgId, ids, data, head);
            EventBus.getDefault().postSticky(event);
            CommonTools.getInstance().startActivityForResult(NewCreateSendActivity.this, SendGroupText.class, bundle, 105);
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // The first load always starts from page 1 and replaces the list.
        isLoadMore=false;
        page=1;
        getMassMsgList();
    }

    /**
     * Refresh replaces the adapter's list and load more appends to it. An empty load-more page
     * marks that there is no more data. An empty refresh page stops the spinner and clears
     * the old rows.
     */
    private void setMassMsgList(List<SendGroupBean> beans) {

        this.mData = beans;
        if (mData == null||mData.size()==0) {
            if (isLoadMore) {
                send_history_refresh.finishLoadMore(true);
                send_history_refresh.finishLoadMoreWithNoMoreData();
            }else {
                send_history_refresh.finishRefresh(true);
                newCreateSendAdapter.setmData(new ArrayList<>());
            }
        } else {
            if (isLoadMore) {
                send_history_refresh.finishLoadMore(true);
                newCreateSendAdapter.addList(mData);
            } else {
                send_history_refresh.finishRefresh(true);
                newCreateSendAdapter.setmData(mData);
            }

        }

    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        isLoadMore=true;
        // The page is advanced before the request, so from page 2 this asks for page 3.
        page++;
        getMassMsgList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        isLoadMore=false;
        // A refresh resets to page 1 so that the response replaces the list.
        page=1;
        getMassMsgList();
    }

    private void getMassMsgList() {
        Map<String, Object> map = new HashMap<>();
        map.put("task", "GET_MASS_MSG_LIST");
        map.put("pageNo", page);
        map.put("pageSize", pageSize);

        mDataManager.getMassMsgList(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<SendGroupBean>>() {
                    @Override
                    protected void onSuccees(List<SendGroupBean> data) throws Exception {
                        setMassMsgList(data);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        if (isLoadMore) {
                            // Undoes the increment from onLoadMore, so if page 3 fails, the next
                            // load-more asks for page 3 again.
                            page--;
                            send_history_refresh.finishLoadMore(true);
                        }else {
                            send_history_refresh.finishRefresh(true);
                        }
                        LogUtil.e(tag, e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // 105 is the request code used when opening SendGroupText for "send again". On an OK
            // result the list reloads from the first page.
            case 105: //刷新列表
                isLoadMore=false;
                page=1;
                getMassMsgList();
                break;
        }
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_new_create_send;
    }
}
