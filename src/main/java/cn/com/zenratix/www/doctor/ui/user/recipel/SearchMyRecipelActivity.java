/*
 * Shows a paged list of orders matching either one keyword or a drug name plus common name, both
 * taken from the launching Intent. A source tab (0, 1 or 3), status tags that apply only to source
 * 0, and a time/tip filter dialog narrow the list. The fields act as shared request state: every
 * filter change writes them, resets pageNo to 1, clears the no-more-data flag and calls getNotify,
 * which builds the request map from them. setData or onFailure then fills the adapter and ends the
 * refresh or load-more. Each change is also copied into mReusltIntent and re-set as the result, so
 * the calling screen gets back the filters current at finish, plus an isChange flag after a
 * delete.
 */
package cn.com.zenratix.www.doctor.ui.user.recipel;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.popwindow.RemarkPopwindow;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.user.recipel.adapter.MyRecipelAdapter;
import cn.com.zenratix.www.doctor.ui.user.recipel.bean.MyRecipelBean;
import cn.com.zenratix.www.doctor.ui.user.recipel.bean.MyRecipelItemBean;
import cn.com.zenratix.www.doctor.ui.user.recipel.view.MyChoiceView;
import cn.com.zenratix.www.doctor.ui.user.wuliu.WuliuActivity;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DisplayUtil;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.ClassicsHeader;
import cn.com.zenratix.www.doctor.view.SmartRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 清单查找
 */

public class SearchMyRecipelActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_no_recipel;
    private RecyclerView recipel_recycler;
    private SmartRefreshLayout recipel_refresh;
    private TextView tv_keyworld_found;
    private TextView tv_pingtai, tv_zhanwai, tv_xianxia;

    /**
     * Popup offsets, computed once in showCopyPop: dip45 holds minus 65dp, a vertical shift
     * upward, and dip80 holds 80dp to the right.
     */
    private int dip45, dip80;
    private MyRecipelAdapter mAdapter;

    /**
     * This default is replaced in initView by the "orderSource" Intent extra. The tab index
     * differs from the value: "3" is shown on tab 2.
     */
    private String orderSource = "0";//0平台 1院外 3线下
    /**
     * Set to false whenever the refresh layout's state is not None. While a refresh or load-more
     * runs, this blocks tab and tag switches that would reset pageNo under it.
     */
    private boolean mCanClick = true;

    /**
     * Page numbers start at 1. Load-more increments pageNo before the request, and an empty or
     * failed page decrements it again, so it keeps naming the last page that loaded.
     */
    private int pageNo = 1;
    /**
     * setData compares the record count with the literal 10, not with this field, to detect the
     * last page.
     */
    private final int pageSize = 10;

    private String keyName = "", drugName = "", commonName = "";
    //搜索默认值
    private String orderStatue = "1";//订单状态，取标签下标+1
    private String orderTimeType = "1";//1一个月内 2三个月内 3六个月内 4今年 5自定义时间段 6当前月份
    private String startTime = "";
    private String endTime = "";
    private String orderTipType = "1";//标签过滤
    /**
     * These codes are passed to RemarkPopwindow and come back as the action's arg, so the callback
     * knows what was confirmed. NONE marks a message-only popup.
     */
    private final int CLEARDATA = 1123;
    private final int DELETEITEM = 1124;
    private final int NONE = 1125;
    /**
     * A tag view's tag string must equal its index in this list (0 to 4), because myTagClick
     * matches the parsed tag against the loop index.
     */
    private List<TextView> mTags;
    private MyChoiceView shaoxuanDialog;

    /**
     * These flags are read from the Intent and applied only when page 1 loads with data, one flag
     * per source.
     */
    private boolean showPingtaiRed = false;//平台是否显示小红点
    private boolean showZhanwaiRed = false;//院外是否显示小红点
    private boolean showXianxiaRed = false;//线下是否显示小红点

    private View tag_layout;
    private PopupWindow copyPopWindow;
    /**
     * Stored by showCopyPop for the copy button. The popup and its listener are built once, so the
     * listener reads the order number from here rather than capturing it.
     */
    private String mOrderNo = "";

    /**
     * The result returned to the caller. Extras are overwritten in place and setResult is called
     * again after each change.
     */
    Intent mReusltIntent;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_my_recipel_search;
    }

    @Override
    protected void recycle() {
        super.recycle();
    }

    @Override
    protected void initData() {
        // Uses tag_layout, recipel_refresh and orderSource, which initView assigns, so it must run
        // after initView.
        pageNo = 1;
        recipel_refresh.setNoMoreData(false);
        // The status tags are shown only for source "0". "1" selects tab 1, and any other value,
        // including "3", selects tab 2.
        if (orderSource.equals("0")) {
            tag_layout.setVisibility(View.VISIBLE);
            reSetTabView(0);
        } else if (orderSource.equals("1")) {
            tag_layout.setVisibility(View.GONE);
            reSetTabView(1);
        } else {
            tag_layout.setVisibility(View.GONE);
            reSetTabView(2);
        }
        // Passes true to the BaseObserver, as tab and tag switches do. Pull-to-refresh and
        // load-more pass false.
        getNotify(true);
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        setPublicTitleText("我的清单");
        tv_pingtai = findViewById(R.id.tv_pingtai);
        tv_zhanwai = findViewById(R.id.tv_zhanwai);
        tv_xianxia = findViewById(R.id.tv_xianxia);

        tag_layout = findViewById(R.id.tag_layout);
        mTags = new ArrayList<>();
        mTags.add((TextView) findViewById(R.id.tag_all));
        mTags.add((TextView) findViewById(R.id.tag_hold_fa));
        mTags.add((TextView) findViewById(R.id.tag_hold_shou));
        mTags.add((TextView) findViewById(R.id.tag_hold_ti));
        mTags.add((TextView) findViewById(R.id.tag_over));

        recipel_refresh = findViewById(R.id.recipel_refresh);
        recipel_refresh.setRefreshHeader(new ClassicsHeader(this));
        recipel_refresh.setHeaderHeight(60f);
        recipel_recycler = findViewById(R.id.recipel_recycler);
        tv_no_recipel = findViewById(R.id.tv_no_recipel);
        tv_keyworld_found = findViewById(R.id.tv_keyworld_found);
        keyName = getIntent().getStringExtra("keyName");
        drugName = getIntent().getStringExtra("drugName");
        commonName = getIntent().getStringExtra("commonName");
        showPingtaiRed = getIntent().getBooleanExtra("showPingtaiRed", false);
        showZhanwaiRed = getIntent().getBooleanExtra("showZhanwaiRed", false);
        showXianxiaRed = getIntent().getBooleanExtra("showXianxiaRed", false);
        // A non-empty keyName wins. Otherwise the header shows the two names joined by a space,
        // e.g. drugName "A" and commonName "B" give "A B".
        if (!TextUtils.isEmpty(keyName)) {
            tv_keyworld_found.setText(keyName);
        } else {
            tv_keyworld_found.setText(drugName.concat(" ").concat(commonName));
        }
        //初始化来源，时间等数据
        orderSource = getIntent().getStringExtra("orderSource");
        startTime = getIntent().getStringExtra("startTime");
        endTime = getIntent().getStringExtra("endTime");
        orderTimeType = getIntent().getStringExtra("orderTimeType");
        orderTipType = getIntent().getStringExtra("orderTipType");

        //返回给上一页的结果
        mReusltIntent = new Intent();
        mReusltIntent.putExtra("orderSource", orderSource);
        mReusltIntent.putExtra("startTime", startTime);
        mReusltIntent.putExtra("endTime", endTime);
        mReusltIntent.putExtra("orderTimeType", orderTimeType);
        mReusltIntent.putExtra("orderTipType", orderTipType);
        setResult(RESULT_OK, mReusltIntent);

        mAdapter = new MyRecipelAdapter(this, true);
        recipel_recycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recipel_recycler.setAdapter(mAdapter);
        initListener();
    }

    private void initListener() {
        tv_keyworld_found.setOnClickListener(this);
        findViewById(R.id.tv_shaixuan).setOnClickListener(this);
        tv_pingtai.setOnClickListener(this);
        tv_zhanwai.setOnClickListener(this);
        tv_xianxia.setOnClickListener(this);
        for (TextView tag : mTags) {
            tag.setOnClickListener(myTagClick);
        }
        // Load-more asks for the next page. Refresh goes back to page 1 and clears the no-more
        // flag so that load-more can fire again.
        recipel_refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                pageNo++;
                getNotify(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNo = 1;
                recipel_refresh.setNoMoreData(false);
                getNotify(false);
            }
        });
        // Only the idle state re-enables tab and tag clicks.
        recipel_refresh.setOnStatListener(state -> {
            if (state == RefreshState.None) {
                mCanClick = true;
            } else {
                mCanClick = false;
            }
        });
        mAdapter.setItemClickListener(new MyRecipelAdapter.OnItemClickListener() {
            @Override
            public void onWuliu(int pos, MyRecipelItemBean data) {
                Bundle b = new Bundle();
                // A null order id is passed on as an empty string.
                b.putString("orderId", TextUtils.isEmpty(data.getOrderId()) ? "" : data.getOrderId());
                b.putString("orderSource", orderSource);
                CommonTools.getInstance().startActivity(SearchMyRecipelActivity.this, WuliuActivity.class, b);
            }

            @Override
            public void onDeleteOrder(int pos, MyRecipelItemBean data) {
                // Deletion waits for confirmation. DELETEITEM and this row's bean reach
                // deleteMyOrder through the action set in showRemarkText.
                showRemarkText(true, "确认删除此订单？\n" +
                        "订单删除后不可恢复", DELETEITEM, data);
            }

            @Override
            public void onRemarkDialogText(String toastStr) {
                // A one-button message with the NONE code, which the action callback ignores.
                showRemarkText(false, toastStr, NONE, null);
            }

            @Override
            public void onFuzhiClick(String orderNo, View v) {
                // The tapped view is the popup's anchor, and its order number is kept for the copy
                // button.
                LogUtil.e("view.getTag()===>" + v.getTag());
                showCopyPop(orderNo, v);
            }
        });
    }

    /**
     * Builds the popup on first use only and routes its tv_copy to this activity's onClick. Each
     * call updates mOrderNo and shows the popup 80dp right of and 65dp above the anchor's
     * bottom-left corner.
     */
    private void showCopyPop(String statusTip, View view) {
        mOrderNo = statusTip;
        if (copyPopWindow == null) {
            dip45 = -DisplayUtil.getInstance().dip2px(65f);
            dip80 = DisplayUtil.getInstance().dip2px(80f);
            View copyContent = LayoutInflater.from(this).inflate(R.layout.view_orderno_pop, null);
            copyPopWindow = new PopupWindow(copyContent,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            copyPopWindow.setFocusable(true);
            copyPopWindow.setOutsideTouchable(true);
            copyPopWindow.setAnimationStyle(R.style.popwindow_anim_style_top);
            TextView tv_copy = copyContent.findViewById(R.id.tv_copy);
            tv_copy.setOnClickListener(this);
        }
        copyPopWindow.showAsDropDown(view, dip80, dip45);
    }

    /**
     * 提示框
     */
    RemarkPopwindow mRemarkPop;

    /**
     * One popup instance is reused. The action is set again on every call so the lambda holds the
     * current data and type, and an older row's bean is never deleted.
     */
    private void showRemarkText(boolean isTwo, String msg, int type, MyRecipelItemBean data) {
        if (mRemarkPop == null) {
            mRemarkPop = new RemarkPopwindow(this);
        }
        if (isTwo) {
            mRemarkPop.setTwoContentAndShow(msg, type);
        } else {
            mRemarkPop.setOneContentAndShow(msg, type);
        }
        mRemarkPop.setAction((op, arg) -> {
            //删除订单item或清空数据
            if (op == 10022) {
                if (arg != null) {
                    int popType = (Integer) arg;
                    if (popType == DELETEITEM) {
                        // A delete confirmation without a row bean only shows an error toast and
                        // sends no request.
                        if (data != null) {
                            LogUtil.d(tag, "删除====>" + data.getOrderId());
                            deleteMyOrder(data, false);
                        } else {
                            toast("数据错误");
                        }
                    } else if (popType == CLEARDATA) {
                        LogUtil.d(tag, "清空数据====>");
                        deleteMyOrder(null, true);
                    }
                }
            }
        });
    }

    View.OnClickListener myTagClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignored while a refresh or load-more runs.
            if (mCanClick) {
                Integer choiceIndex = Integer.parseInt(v.getTag().toString());

                // The chosen tag is disabled to mark it selected, and all other tags are enabled.
                // The request is sent once, when the loop reaches the chosen index. Its status is
                // the index plus 1, e.g. tag index 2 sends orderStatue "3".
                for (int i = 0; i < mTags.size(); i++) {
                    if (choiceIndex == i) {
                        mTags.get(i).setEnabled(false);
                        //订单状态取标签下标+1
                        orderStatue = String.valueOf(choiceIndex + 1);
                        pageNo = 1;
                        recipel_refresh.setNoMoreData(false);
                        getNotify(true);
                    } else {
                        mTags.get(i).setEnabled(true);
                    }
                }
            }

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_copy:
                // Copies the order number saved by the last showCopyPop call, then closes the
                // popup if it is open.
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("text", mOrderNo);
                clipboardManager.setPrimaryClip(clipData);
                toast("复制成功");
                if (copyPopWindow != null && copyPopWindow.isShowing()) {
                    copyPopWindow.dismiss();
                }
                break;
            case R.id.tv_keyworld_found:
                // Tapping the keyword closes the screen and returns mReusltIntent as set so far.
                finish();
                break;
            //订单显示来源，0平台 1院外 3线下
            case R.id.tv_pingtai:
                // Each source tab runs the same sequence: set the tag row's visibility, set the
                // source, mark the tab, reset paging and fetch, then store the source in the
                // result.
                if (mCanClick) {
                    tag_layout.setVisibility(View.VISIBLE);
                    orderSource = "0";
                    reSetTabView(0);
                    pageNo = 1;
                    recipel_refresh.setNoMoreData(false);
                    getNotify(true);
                    mReusltIntent.putExtra("orderSource", orderSource);
                    setResult(RESULT_OK, mReusltIntent);
                }
                break;
            case R.id.tv_zhanwai:
                if (mCanClick) {
                    tag_layout.setVisibility(View.GONE);
                    orderSource = "1";
                    reSetTabView(1);
                    pageNo = 1;
                    recipel_refresh.setNoMoreData(false);
                    getNotify(true);
                    mReusltIntent.putExtra("orderSource", orderSource);
                    setResult(RESULT_OK, mReusltIntent);
                }
                break;
            case R.id.tv_xianxia:
                if (mCanClick) {
                    tag_layout.setVisibility(View.GONE);
                    orderSource = "3";
                    reSetTabView(2);
                    pageNo = 1;
                    recipel_refresh.setNoMoreData(false);
                    getNotify(true);
                    mReusltIntent.putExtra("orderSource", orderSource);
                    setResult(RESULT_OK, mReusltIntent);
                }
                break;
            case R.id.tv_shaixuan://筛选按钮,依据不同tab弹出不同选择器
                // Tip-type choices are offered only on the platform source.
                showShaixuanDialog(orderSource.equals("0"));
                break;
            default:
                break;
        }
    }

    /**
     * 切换顶部tab
     *
     * @param pos
     */
    private void reSetTabView(int pos) {
        // The selected tab is disabled and bold, and the others are enabled and normal. All use
        // 14dp. A pos outside 0 to 2 changes nothing.
        switch (pos) {
            case 0:
                tv_pingtai.setEnabled(false);
                tv_pingtai.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
                tv_pingtai.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv_zhanwai.setEnabled(true);
                tv_zhanwai.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
                tv_zhanwai.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_xianxia.setEnabled(true);
                tv_xianxia.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
                tv_xianxia.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                break;
            case 1:
                tv_pingtai.setEnabled(true);
                tv_pingtai.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
                tv_pingtai.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_zhanwai.setEnabled(false);
                tv_zhanwai.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
                tv_zhanwai.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv_xianxia.setEnabled(true);
                tv_xianxia.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
                tv_xianxia.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                break;
            case 2:
                tv_pingtai.setEnabled(true);
                tv_pingtai.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
                tv_pingtai.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_zhanwai.setEnabled(true);
                tv_zhanwai.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
                tv_zhanwai.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_xianxia.setEnabled(false);
                tv_xianxia.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
                tv_xianxia.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                break;
        }
    }

    /**
     * 弹出选择器
     */
    private void showShaixuanDialog(boolean showTipType) {
        // The dialog and its callback are created once. The callback saves the dates and time
        // type, maps the tip choice to "1" to "4", and keeps the old tip type for any other value.
        // It then updates the result and calls autoRefresh, whose onRefresh resets to page 1 and
        // fetches.
        if (shaoxuanDialog == null) {
            shaoxuanDialog = new MyChoiceView(this);
            shaoxuanDialog.setEvent((start, end, type, tipType) -> {
                //保存选择的时间
                startTime = start;
                endTime = end;
                orderTimeType = String.valueOf(type);
                switch (tipType) {
                    case MyChoiceView.TAG_ALL:
                        orderTipType = "1";
                        break;
                    case MyChoiceView.TAG_PINGPAI:
                        orderTipType = "2";
                        break;
                    case MyChoiceView.TAG_YOUXUAN:
                        orderTipType = "3";
                        break;
                    case MyChoiceView.TAG_GUANGGAO:
                        orderTipType = "4";
                        break;
                }
                LogUtil.d(tag, "选择：" + startTime + "-" + endTime + "-time-" + orderTimeType + "-tag-" + orderTipType);
                mReusltIntent.putExtra("startTime", startTime);
                mReusltIntent.putExtra("endTime", endTime);
                mReusltIntent.putExtra("orderTimeType", orderTimeType);
                mReusltIntent.putExtra("orderTipType", orderTipType);
                setResult(RESULT_OK, mReusltIntent);
                recipel_refresh.autoRefresh();
            });
        }
        //传递时间过去，以便下次显示
        shaoxuanDialog.showMyPickerView(orderTimeType, startTime, endTime, showTipType, orderTipType);
    }

    private void setData(MyRecipelBean data, String shaixuanText) {
        // Empty page after the first: pageNo steps back and no more loading is allowed. Empty
        // first page: the header is zeroed, the list is cleared and the empty text is shown.
        if (data == null || data.getRecords() == null || data.getRecords().isEmpty() || data.getRecords().size() == 0) {
            //无数据
            if (pageNo > 1) {
                pageNo--;
                recipel_refresh.finishLoadMore(true);
                recipel_refresh.setNoMoreData(true);
            } else {
                // noDataPage changes only the empty text's visibility. The recycler stays as it
                // was, showing the zeroed header.
                mAdapter.setHeaderData("0", "0", "0.0", shaixuanText, orderSource);
                mAdapter.setmData(new ArrayList<MyRecipelItemBean>());
                recipel_refresh.finishRefresh(true);
                noDataPage();
            }
        } else {
            //有数据
            if (pageNo > 1) {
                mAdapter.addList(data.getRecords());
                recipel_refresh.finishLoadMore(true);
            } else {
                // The first page replaces the header totals and the list. Later pages are
                // appended.
                mAdapter.setHeaderData(data.getOrderCount(), data.getDrugsCount(), data.getSumMoneyCount(), shaixuanText, orderSource);
                // Each source uses its own red-point flag.
                if (orderSource.equals("0")) {
                    mAdapter.showRedPoint(showPingtaiRed);
                } else if (orderSource.equals("3")) {
                    mAdapter.showRedPoint(showXianxiaRed);
                } else {
                    mAdapter.showRedPoint(showZhanwaiRed);
                }
                mAdapter.setmData(data.getRecords());
                recipel_refresh.finishRefresh(true);
            }
            // A short page ends paging. For example, 7 records on page 2 set no-more-data, while
            // exactly 10 allow one more request, which then comes back empty.
            if (data.getRecords().size() < 10) {
                recipel_refresh.setNoMoreData(true);
            }
            // Hides the empty text left by an earlier empty result and makes sure the list is
            // visible.
            showNotify();
        }
    }

    private void showNotify() {
        recipel_recycler.setVisibility(View.VISIBLE);
        tv_no_recipel.setVisibility(View.GONE);
    }

    private void noDataPage() {
        tv_no_recipel.setVisibility(View.VISIBLE);
    }

    private void getNotify(boolean show) {
        Map<String, Object> params = new HashMap<>();
        // "current" and "size" carry the page number and the page size of 10.
        params.put("task", "ORDER_SEARCH_PAGE");
        params.put("current", pageNo);
        params.put("size", pageSize);
        //平台来源tab，可以选择状态
        if (orderSource.equals("0")) {
            params.put("orderStatue", orderStatue);
        } else {
            params.put("orderStatue", "1");
        }
        // Keyword search and name search exclude each other. The unused fields are sent as empty
        // strings, not left out.
        if (!TextUtils.isEmpty(keyName)) {
            params.put("keyName", keyName);
            params.put("drugName", "");
            params.put("commonName", "");
        } else {
            params.put("keyName", "");
            params.put("drugName", drugName);
            params.put("commonName", commonName);
        }
        params.put("orderTimeType", orderTimeType);
        // Dates are sent only for the custom range, code "5". For other codes the server is given
        // only the type.
        if (orderTimeType.equals("5")) {//自定义时间段
            params.put("startTime", startTime);
            params.put("endTime", endTime);
        }
        params.put("orderTipType", orderTipType);
        params.put("orderSource", orderSource);
        mDataManager.getOrderSearchPage(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MyRecipelBean>(SearchMyRecipelActivity.this, show) {
                    @Override
                    protected void onSuccees(MyRecipelBean data) throws Exception {
                        // The header's filter text is built from the time state at the moment the
                        // response arrives.
                        setData(data, getTimeShaixuan(orderTimeType, startTime, endTime));
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        // Only gateway errors show a message. Other failures fail silently.
                        if (e instanceof GateWayErrorException) {
                            toast(e.getLocalizedMessage());
                        }
                        // A failed later page rolls pageNo back so the next load-more retries the
                        // same page. A failed first page clears the list and shows an empty filter
                        // label.
                        if (pageNo > 1) {
                            pageNo--;
                            recipel_refresh.finishLoadMore(true);
                        } else {
                            recipel_refresh.finishRefresh(true);
                            mAdapter.setHeaderData("0", "0", "0.0", "", orderSource);
                            mAdapter.setmData(new ArrayList<MyRecipelItemBean>());
                            noDataPage();
                        }
                    }
                });
    }

    /**
     * 获取选中筛选时间
     *
     * @param type
     * @param startTime
     * @param endTime
     * @return
     */
    private String getTimeShaixuan(String type, String startTime, String endTime) {
        // Turns the time code into the header label; code "5" gives the two dates joined by " 至 ",
        // e.g. "a" and "b" give "a 至 b". Any unknown code gives an empty label.
        switch (type) {
            case "1":
                return "1个月内";
            case "2":
                return "3个月内";
            case "3":
                return "6个月内";
            case "4":
                return "今年";
            case "5":
                return startTime.concat(" 至 ").concat(endTime);
            case "6":
                return "当前月份";
        }
        return "";
    }

    /**
     * 删除
     */
    private void deleteMyOrder(MyRecipelItemBean data, boolean all) {
        // deleteType "2" clears every order of the current source and needs no data. Type "1"
        // reads data's order id, so data must be non-null then.
        Map<String, Object> params = new HashMap<>();
        params.put("task", "DELETE_ORDER");
        //删除类型1:单个2：清空
        if (all) {
            params.put("deleteType", "2");
        } else {
            params.put("deleteType", "1");
            params.put("orderId", data.getOrderId());
        }
        params.put("orderSource", orderSource);
        mDataManager.deleteMyOrder(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(SearchMyRecipelActivity.this, true) {
                    @Override
                    protected void onSuccees(Object data) throws Exception {
                        // After success, autoRefresh reloads page 1 through onRefresh, and the
                        // caller is told that data changed.
                        toast(all ? "清空成功" : "删除成功");
                        recipel_refresh.autoRefresh();
                        //标记数据已更改
                        mReusltIntent.putExtra("isChange", true);
                        setResult(RESULT_OK, mReusltIntent);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        // A failed delete also sets isChange to true, so the caller reloads either
                        // way.
                        toast(e.getLocalizedMessage());

                        mReusltIntent.putExtra("isChange", true);
                        setResult(RESULT_OK, mReusltIntent);
                    }
                });
    }
}
