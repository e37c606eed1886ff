/*
 * Shows the doctor's service packages as a paged list and lets the doctor publish either all of
 * them or a chosen subset. initData loads page 1, pull-to-refresh resets pageNo to 1, and
 * load-more advances it; every response lands in getEarningDetail's observer. On the first page
 * that observer reads the server's select-all flag into isAllSelect, then enables the header
 * toggle and send button or greys them out. The header toggle and the adapter's per-item callback
 * both write isCheck, which decides at send time between a publish-all request with no ids and a
 * publish of the adapter's chosen ids. A successful publish opens a dialog whose confirm button
 * closes the screen.
 */
package cn.com.zenratix.www.doctor.ui.user.valueadd;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.user.valueadd.adapter.ServicePackageManagerAdapter;
import cn.com.zenratix.www.doctor.ui.user.valueadd.model.ServicePackageManagerItemBean;
import cn.com.zenratix.www.doctor.ui.user.valueadd.model.ServicePackageManagerListBean;
import cn.com.zenratix.www.doctor.ui.user.valueadd.view.PublishSuccessDialog;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DisplayUtil;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.SmartRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务包管理Activity
 */

public class SevicePackageManagerActivityActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_send;

    private TextView tv_no_detial;
    private TextView tv_select;

    private RecyclerView rv_cost_list;
    private ServicePackageManagerAdapter adapter;
    private SmartRefreshLayout earning_refresh;

    /**
     * Created on the first successful publish and reused after that, so repeated publishes show
     * the same dialog instance.
     */
    private PublishSuccessDialog publichSuccessDialog;


    /**
     * Icons for the header toggle's checked, unchecked and disabled states; each is given 20dp
     * bounds in initView, because setCompoundDrawables draws with the bounds a drawable already
     * has.
     */
    Drawable drawableYes, drawableNo, drawableGray;
    /**
     * One-based page index sent with every list request: load-more raises it, refresh resets it to
     * 1, and a failed load-more lowers it again.
     */
    private int pageNo = 1;
    private int pageSize = 10;

    /**
     * Besides the header icon, this flag picks the publish mode: true sends a publish-all request,
     * false sends only the ids the adapter reports as chosen.
     */
    private boolean isCheck = true;//状态存储 ： 是否全选发布
    /**
     * Read from the first page's response only; when false, the send button and header toggle are
     * disabled and the header shows the grey icon.
     */
    private boolean isAllSelect = true;//是否全部选中  false 为仅选中部分可发布

    @Override
    public void onClick(View v) {
        // Both branches read isCheck, so a tap on the header and the state reported by the adapter
        // share one flag.
        switch (v.getId()) {
            case R.id.tv_select:
                isCheck = !isCheck;
                if (isCheck) {
                    tv_select.setCompoundDrawables(drawableYes, null, null, null);

                } else {
                    tv_select.setCompoundDrawables(drawableNo, null, null, null);
                }
                // Pushes the new header state to every row so the list matches the toggle.
                adapter.setAllCheck(isCheck);
                break;
            case R.id.btn_send://点击发送  发送选择的内容到接口
                LogUtil.d("isChcek==>" + isCheck);
                // A publish is attempted only when the adapter holds at least one package;
                // otherwise a toast explains there is nothing to publish.
                if (adapter.getmList() != null && adapter.getmList().size() > 0) {//存在服务包，
                    if (isCheck) {
                        // In publish-all mode the ids list is sent empty, since the request type
                        // alone selects every package.
                        sendCheckServicePackage(isCheck, new ArrayList<String>());

                    } else {
                        List<String> ids = adapter.getIds();
                        // An empty selection in partial mode sends nothing and only shows a toast.
                        if (ids.size() > 0) {
                            sendCheckServicePackage(isCheck, ids);
                        } else {
                            toast("您还未选择要发布的增值服务包");
                        }
                        LogUtil.d("ids==>" + ids);
                    }
                } else {
                    toast("暂无可发布的增值服务包");
                }

                break;
        }
    }

    @Override
    protected void initView() {
        setPublicTitleText("服务包管理");

        StatusBarUtil.setStatusTextColor(true, this, R.color.white);

        btn_send = findViewById(R.id.btn_send);
        tv_select = findViewById(R.id.tv_select);
        // The label is built from HTML so the hint in brackets renders in grey beside the "select
        // all" text.
        tv_select.setText(Html.fromHtml("全选 <font color='#999999'>（新服务包自动发布）</font>"));

        drawableYes = getDrawable(R.drawable.icon_yes_history);
        drawableNo = getDrawable(R.drawable.icon_no_history);
        drawableGray = getDrawable(R.drawable.icon_checkbox_gray);
        drawableYes.setBounds(0, 0, DisplayUtil.getInstance().dip2px(20), DisplayUtil.getInstance().dip2px(20));
        drawableNo.setBounds(0, 0, DisplayUtil.getInstance().dip2px(20), DisplayUtil.getInstance().dip2px(20));
        drawableGray.setBounds(0, 0, DisplayUtil.getInstance().dip2px(20), DisplayUtil.getInstance().dip2px(20));

        tv_select.setCompoundDrawables(drawableYes, null, null, null);

        earning_refresh = findViewById(R.id.earning_refresh);
        tv_no_detial = findViewById(R.id.tv_no_detial);
        rv_cost_list = findViewById(R.id.rv_cost_list);
        rv_cost_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // One adapter serves the whole screen; refresh clears its list in place rather than
        // creating a new one.
        adapter = new ServicePackageManagerAdapter(this, true);
        adapter.setOnPackageItemClickListner(new ServicePackageManagerAdapter.OnPackageItemClick() {
            @Override
            public void onCheck(int position, ServicePackageManagerItemBean item, boolean isCheck) {
                // The header mirrors the row state only while the server allows free selection;
                // when isAllSelect is false, row checks leave isCheck and the icon untouched.
                if (isAllSelect) {//全部选中后  可随意选择发布条目
                    SevicePackageManagerActivityActivity.this.isCheck = isCheck;
                    if (SevicePackageManagerActivityActivity.this.isCheck) {
                        tv_select.setCompoundDrawables(drawableYes, null, null, null);

                    } else {
                        tv_select.setCompoundDrawables(drawableNo, null, null, null);
                    }
                }


            }

            @Override
            public void details(int position, ServicePackageManagerItemBean item) {
                // Opens the package detail page in a web view only when the item carries a
                // non-empty URL; otherwise a toast is shown.
                if (!TextUtils.isEmpty(item.getServerPackUrl())) {
                    CommonTools.getInstance().skipWebView(SevicePackageManagerActivityActivity.this, "服务包详情", item.getServerPackUrl(), false);
                } else {
                    toast("详情链接为空！");
                }
            }
        });
        rv_cost_list.setAdapter(adapter);
        initListener();

    }

    private void initListener() {
        btn_send.setOnClickListener(this);
        tv_select.setOnClickListener(this);


        earning_refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page number is raised before the request; if the request fails, onFailure
                // lowers it so the next load-more asks for the same page again.
                pageNo++;
                getEarningDetail(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The list is cleared and redrawn before page 1 is reloaded, so refreshed rows
                // replace the old ones instead of being appended to them.
                adapter.getmList().clear();
                adapter.notifyDataSetChanged();
                pageNo = 1;
                getEarningDetail(false);
            }
        });
    }

    @Override
    protected void initData() {
        // Only this first load passes true for the loading indicator; refresh and load-more pass
        // false.
        getEarningDetail(true);
    }

    private void getEarningDetail(boolean isShowLoading) {
        Map<String, Object> map = new HashMap();
        map.put("pageNo", pageNo);
        map.put("pageSize", pageSize);
        // The request runs on an IO thread and the callbacks run on the main thread, so the
        // observer can update views directly.
        mDataManager.getServerPacks(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ServicePackageManagerListBean>(this, isShowLoading) {
                    @Override
                    protected void onSuccees(ServicePackageManagerListBean servicePackageManagerListBean) throws Exception {
                        LogUtil.d(tag, "医生收入详细请求成功");
                        // A null body is replaced with an empty bean so the page-1 and list checks
                        // below still run.
                        if (servicePackageManagerListBean == null) {
                            servicePackageManagerListBean = new ServicePackageManagerListBean();
                        }
                        if (pageNo == 1) {
                            // Any flag value other than "0" turns on free selection; for example
                            // "1" enables the controls and resets isCheck to true.
                            isAllSelect = !servicePackageManagerListBean.getIsAllSelect().equals("0");
                            if (isAllSelect) {
                                isCheck = true;
                                btn_send.setEnabled(true);
                                tv_select.setEnabled(true);
                                tv_select.setCompoundDrawables(drawableYes, null, null, null);
                            } else {
                                btn_send.setEnabled(false);
                                tv_select.setEnabled(false);
                                tv_select.setCompoundDrawables(drawableGray, null, null, null);
                            }
                        }


                        List<ServicePackageManagerItemBean> data = servicePackageManagerListBean.getList();
                        // A non-empty page is shown and handed to setEarningDetail, which also
                        // ends the refresh or load-more animation.
                        if (data != null && data.size() > 0) {
                            showDetail();
                            setEarningDetail(data);
                        } else {
                            // An empty first page switches to the empty-state view; an empty later
                            // page only ends the load-more animation.
                            if (pageNo == 1) {
                                LogUtil.d(tag, "data = null " + "或 医生暂时还没有收入");
                                showNoDetail();
                                earning_refresh.finishRefresh(true);
                            } else {
                                LogUtil.d(tag, "data = null " + "或 医生暂时还没有收入");
                                earning_refresh.finishLoadMore(true);
                            }
                        }


                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {

                        // For example, if loading page 3 fails, pageNo goes back to 2 and the rows
                        // already shown stay; a failed first page shows the empty view instead.
                        if (pageNo > 1) {
                            pageNo--;
                            earning_refresh.finishLoadMore(true);
                        } else {
                            showNoDetail();
                            earning_refresh.finishRefresh(true);
                        }
                        LogUtil.e(tag, e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }

                });
        LogUtil.d(tag, "医生收入详细请求已发送");
    }

    /**
     * 发送选中发布或全部发布内容到接口
     */
    private void sendCheckServicePackage(boolean isAll, List<String> list) {
        Map<String, Object> map = new HashMap<>();
        // The server tells the modes apart by this type: "2" publishes all packages and "1"
        // publishes only the ids given.
        map.put("publishType", isAll ? "2" : "1");
        map.put("ids", list);
        mDataManager.publishServerPackage(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(SevicePackageManagerActivityActivity.this, true) {
                    @Override
                    protected void onSuccees(Object o) throws Exception {
                        LogUtil.d(tag, "增值服务包管理发布请求成功");
                        // Only a successful publish opens the dialog; a failure just shows the
                        // error message as a toast.
                        showPublishSuccess();

                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        toast(e.getLocalizedMessage());
                        LogUtil.d(tag, "增值服务包管理发布请求失败");
                    }
                });

        LogUtil.d(tag, "增值服务包管理发布请求已发送");
    }

    /**
     * 展示发布成功的弹窗
     */
    private void showPublishSuccess() {
        if (publichSuccessDialog == null) {
            publichSuccessDialog = PublishSuccessDialog.buildAlert(this, new PublishSuccessDialog.DialogOnClickListener() {
                @Override
                public void onSure() {
                    // Confirming the dialog closes the screen; cancelling leaves it open.
                    finish();
                }

                @Override
                public void onCancel() {

                }
            });
        }


        publichSuccessDialog.show();
    }


    private void setEarningDetail(List<ServicePackageManagerItemBean> list) {
        // Later pages are appended to the list; page 1 replaces it and first resets every row's
        // check to isAllSelect, so a reload starts from the server's default.
        if (pageNo > 1) {
            adapter.addList(list);
            earning_refresh.finishLoadMore(true);
        } else {
            adapter.setAllCheck(isAllSelect);
            adapter.setmData(list);
            earning_refresh.finishRefresh(true);
        }
        LogUtil.d(tag, "医生收入详情设置成功");
    }


    private void showNoDetail() {
        tv_no_detial.setVisibility(View.VISIBLE);
        rv_cost_list.setVisibility(View.GONE);
    }

    private void showDetail() {
        tv_no_detial.setVisibility(View.GONE);
        rv_cost_list.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_service_page_manager;
    }


}
