/*
 * Shows the signed-in user's order list ("清单"), paged from the data manager and filtered by source
 * tab, status tag, time range and tip type, in a RecyclerView whose adapter also shows a totals
 * header. Every reload resets pageNo to 1, calls getOrderList, and sends the response through
 * setData, which either replaces or appends rows and closes the refresh or load-more indicator.
 * Source tabs, status tags, the filter dialog, delete and clear confirmations, and the keyword
 * search result all end in that same reload. Unread counts from UserCenterUtils become capped
 * badges, and the counts cleared here are recorded in backIntent, which is returned as the result
 * on leaving.
 */
package cn.com.zenratix.www.doctor.ui.user.recipel;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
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
import cn.com.zenratix.www.doctor.utils.UserCenterUtils;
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
 * 我的清单列表
 */
public class MyRecipelActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Three source tabs (平台, 站外, 线下), each with a red badge view that initData fills from the
     * stored unread counts.
     */
    private TextView tv_pingtai, tv_red_pingtai, tv_zhanwai, tv_red_zhanwai, tv_xianxia, tv_red_xianxia;

    /**
     * Holds the status tags; shown only for the platform source, because other sources always send
     * orderStatue "1".
     */
    private View tag_layout;
    /**
     * The five status tags in layout order; each tag view's tag is parsed as its index here, and
     * index i maps to orderStatue i+1.
     */
    private List<TextView> mTags;
    private SmartRefreshLayout recipel_refresh;
    private RecyclerView recipel_recycler;
    private MyRecipelAdapter mAdapter;
    /**
     * Created in initData; source tab clicks add reset flags to it, and it is set as the result
     * from both exit paths.
     */
    private Intent backIntent;

    private TextView tv_no_recipel;//暂无清单页面的TextView

    /**
     * 刷新结束或初始状态时才可点击
     */
    private boolean mCanClick = true;
    /**
     * 默认为第一页
     */
    private int pageNo = 1;
    /**
     * Page size sent to the server; setData separately compares a page's length against 10 to
     * decide whether more pages exist.
     */
    private final int pageSize = 10;
    /**
     * 0==平台
     * 1==站外
     * 3== 线下
     */
    private String orderSource = "0";
    /**
     * Only sent as chosen for the platform source; getOrderList sends "1" for every other source.
     */
    private String orderStatue = "1";
    /**
     * Defaults to "1"; only the value "5" also sends startTime and endTime, which the filter
     * dialog fills.
     */
    private String orderTimeType = "1";
    private String startTime = "", endTime = "";
    /**
     * Set by the filter dialog callback to a value from "1" to "4"; it stays at its last value
     * when the dialog reports an unknown tag.
     */
    private String orderTipType = "1";

    private MyChoiceView shaoxuanDialog;//筛选框
    /**
     * Type codes passed to the remark popup and read back in its action callback, where they
     * separate clear-all from delete-one; NONE triggers neither.
     */
    private final int CLEARDATA = 1123;
    private final int DELETEITEM = 1124;
    private final int NONE = 1125;
    RemarkPopwindow mRemarkPop;
    /**
     * Captured in initData before the stored counts are cleared, then used for the adapter's red
     * point and passed to keyword search.
     */
    private boolean showPingtaiRed = false;
    private boolean showZhanwaiRed = false;
    private boolean showXianxiaRed = false;

    @Override
    protected void recycle() {
        super.recycle();
        if (shaoxuanDialog != null) {
            shaoxuanDialog.destroy();
            shaoxuanDialog = null;
        }
    }

    @Override
    protected void initData() {
        // Loads the first page of the default platform source with the loading indicator, then
        // sets up the badges and backIntent.
        pageNo = 1;
        recipel_refresh.setNoMoreData(false);
        getOrderList(true);
        backIntent = new Intent();
        if (UserCenterUtils.getInstance().getQingdanPingtaiCount() > 0) {
            showPingtaiRed = true;
            tv_red_pingtai.setVisibility(View.VISIBLE);
            // Badge text is capped at 99, so a stored count of 150 shows "99" and a count of 7
            // shows "7".
            tv_red_pingtai.setText(
                    String.valueOf(UserCenterUtils.getInstance().getQingdanPingtaiCount() > 99 ?
                            99 : UserCenterUtils.getInstance().getQingdanPingtaiCount()));
            // The platform tab is selected on entry, so its count is cleared at once and flagged
            // in backIntent; the other two counts are cleared only when their tab is first chosen
            // in onClick.
            UserCenterUtils.getInstance().setQingdanPingtaiCount("0", false);
            backIntent.putExtra("resetPingtai", true);
        } else {
            tv_red_pingtai.setVisibility(View.GONE);
        }
        if (UserCenterUtils.getInstance().getQingdanZhanwaiCount() > 0) {
            showZhanwaiRed = true;
            tv_red_zhanwai.setVisibility(View.VISIBLE);
            tv_red_zhanwai.setText(String.valueOf(UserCenterUtils.getInstance().getQingdanZhanwaiCount() > 99 ?
                    99 : UserCenterUtils.getInstance().getQingdanZhanwaiCount()));
        } else {
            tv_red_zhanwai.setVisibility(View.GONE);
        }
        if (UserCenterUtils.getInstance().getQingdanXianxiaCount() > 0) {
            showXianxiaRed = true;
            tv_red_xianxia.setVisibility(View.VISIBLE);
            tv_red_xianxia.setText(String.valueOf(UserCenterUtils.getInstance().getQingdanXianxiaCount() > 99 ?
                    99 : UserCenterUtils.getInstance().getQingdanXianxiaCount()));
        } else {
            tv_red_xianxia.setVisibility(View.GONE);
        }
    }

    @Override
    protected void leftImageListening() {
        // Puts backIntent in place as the result before the base handler runs, so the caller sees
        // which counts were reset.
        setResult(Activity.RESULT_OK, backIntent);
        super.leftImageListening();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按下的如果是BACK
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Sets the result on the key-down event only; returning super's value keeps the normal
            // back handling.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                setResult(Activity.RESULT_OK, backIntent);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        setPublicTitleText("我的清单");
        tv_pingtai = findViewById(R.id.tv_pingtai);
        tv_red_pingtai = findViewById(R.id.tv_red_pingtai);
        tv_zhanwai = findViewById(R.id.tv_zhanwai);
        tv_red_zhanwai = findViewById(R.id.tv_red_zhanwai);
        tv_xianxia = findViewById(R.id.tv_xianxia);
        tv_red_xianxia = findViewById(R.id.tv_red_xianxia);
        tag_layout = findViewById(R.id.tag_layout);
        mTags = new ArrayList<>();
        mTags.add((TextView) findViewById(R.id.tag_all));
        mTags.add((TextView) findViewById(R.id.tag_hold_fa));
        mTags.add((TextView) findViewById(R.id.tag_hold_shou));
        mTags.add((TextView) findViewById(R.id.tag_hold_ti));
        mTags.add((TextView) findViewById(R.id.tag_over));
        recipel_refresh = findViewById(R.id.recipel_refresh);
        recipel_refresh.setRefreshHeader(new ClassicsHeader(this));
        recipel_refresh.setHeaderHeight(60);
        recipel_recycler = findViewById(R.id.recipel_recycler);
        tv_no_recipel = findViewById(R.id.tv_no_recipel);
        mAdapter = new MyRecipelAdapter(this, true);
        recipel_recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recipel_recycler.setAdapter(mAdapter);
        // Must run after every view above is found and the adapter is attached, because the
        // listeners refer to those fields.
        initListener();
    }

    private void initListener() {
        findViewById(R.id.tv_keyworld_found).setOnClickListener(this);
        findViewById(R.id.tv_shaixuan).setOnClickListener(this);
        findViewById(R.id.tv_clear).setOnClickListener(this);
        for (TextView view : mTags) {
            view.setOnClickListener(myTagClick);
        }
        // Load-more advances pageNo before the request, and getOrderList's onFailure steps it
        // back. Refresh returns to page 1 and clears the no-more flag. Both pass false for the
        // loading dialog.
        recipel_refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                //执行加载逻辑
                pageNo++;
                getOrderList(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //执行刷新逻辑
                pageNo = 1;
                recipel_refresh.setNoMoreData(false);
                getOrderList(false);
            }
        });
        // Clicks are allowed only while the layout is idle, so tab and tag switches cannot change
        // pageNo or filters while a refresh or load-more is running.
        recipel_refresh.setOnStatListener(state -> {
            if (state == RefreshState.None) {
                mCanClick = true;
            } else {
                mCanClick = false;
            }
        });
        mAdapter.setItemClickListener(new MyRecipelAdapter.OnItemClickListener() {

            @Override
            public void onWuliu(int position, MyRecipelItemBean item) {
                // Skips rows without an order id; the current orderSource goes along with the id
                // to the logistics screen.
                if (!TextUtils.isEmpty(item.getOrderId())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", TextUtils.isEmpty(item.getOrderId()) ? "" : item.getOrderId());
                    bundle.putString("orderSource", orderSource);

                    CommonTools.getInstance().startActivity(MyRecipelActivity.this, WuliuActivity.class, bundle);
                }
            }

            @Override
            public void onDeleteOrder(int position, MyRecipelItemBean item) {
                showRemarkText(true, "确认删除此订单？\n订单删除后不可恢复", DELETEITEM, item);
            }

            @Override
            public void onRemarkDialogText(String text) {
                showRemarkText(false, text, NONE, null);
            }

            // The text is stored in mOrderNo by showCopyPop and copied only when the popup's copy
            // button is tapped.
            @Override
            public void onFuzhiClick(String text, View view) {
                LogUtil.e("view.getTag()===>" + view.getTag());
                showCopyPop(text, view);
            }
        });
        tv_pingtai.setOnClickListener(this);
        tv_zhanwai.setOnClickListener(this);
        tv_xianxia.setOnClickListener(this);
    }

    /**
     * Parses the clicked view's tag as an index. For example, tag "2" disables the third tag to
     * mark it selected, sets orderStatue to "3", and reloads page 1, while the other tags are
     * re-enabled. Only the matching index triggers a request, so each click loads once. Ignored
     * while a refresh is running.
     */
    View.OnClickListener myTagClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mCanClick) {
                Integer tagIndex = Integer.parseInt(v.getTag().toString());
                for (int i = 0; i < mTags.size(); i++) {
                    if (tagIndex == i) {
                        mTags.get(i).setEnabled(false);
                        orderStatue = String.valueOf(tagIndex + 1);
                        pageNo = 1;
                        recipel_refresh.setNoMoreData(false);
                        getOrderList(true);
                    } else {
                        mTags.get(i).setEnabled(true);
                    }
                }
            }
        }
    };
    /**
     * Text last shown by the copy popup, read by the tv_copy branch of onClick.
     */
    private String mOrderNo = "";
    private PopupWindow copyPopWindow;
    /**
     * Pixel offsets computed once when the copy popup is first built: dip80 is 80dp and dip45 is
     * the negative of 65dp.
     */
    private int dip45, dip80;

    /**
     * Builds the popup on first use and reuses it afterward. Its copy button routes to this
     * activity's onClick. It drops down from the anchor shifted 80dp right and 65dp up.
     */
    private void showCopyPop(String text, View view) {
        this.mOrderNo = text;
        if (copyPopWindow == null) {
            dip45 = DisplayUtil.getInstance().dip2px(65) * (-1);
            dip80 = DisplayUtil.getInstance().dip2px(80);
            View contentView = LayoutInflater.from(this).inflate(R.layout.view_orderno_pop, null);
            copyPopWindow = new PopupWindow(contentView,
                    WindowManager.LayoutParams.WRAP_CONTENT,//PopupWindow的宽度
                    WindowManager.LayoutParams.WRAP_CONTENT
            );
            copyPopWindow.setFocusable(true);
            copyPopWindow.setOutsideTouchable(true);
            copyPopWindow.setAnimationStyle(R.style.popwindow_anim_style_top);
            TextView tv_copy = contentView.findViewById(R.id.tv_copy);
            tv_copy.setOnClickListener(this);
        }
        copyPopWindow.showAsDropDown(view, dip80, dip45);
    }

    /**
     * Reuses one popup; isTwo selects the two-part content call. The action is set again on every
     * call so it captures this call's item. Action code 10022 with an Integer equal to DELETEITEM
     * deletes that item, and CLEARDATA clears the source. Any other code or value does nothing.
     */
    private void showRemarkText(boolean isTwo, String content, int type, MyRecipelItemBean item) {
        if (mRemarkPop == null) {
            mRemarkPop = new RemarkPopwindow(this);
        }
        if (isTwo) {
            mRemarkPop.setTwoContentAndShow(content, type);
        } else {
            mRemarkPop.setOneContentAndShow(content, type);
        }
        mRemarkPop.setAction((code, object) -> {
            if (code == 10022 && object != null) {
                Integer itemType = (Integer) object;
                if (itemType == DELETEITEM) {
                    if (item != null) {
                        LogUtil.d(tag, "删除====>" + item.getOrderId());
                        deleteMyOrder(item, false);
                    } else {
                        toast("数据错误");
                    }
                } else if (itemType == CLEARDATA) {
                    LogUtil.d(tag, "清空数据====>");
                    deleteMyOrder(null, true);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Copies mOrderNo to the clipboard as plain text labelled "text", then dismisses the
            // copy popup if it is showing.
            case R.id.tv_copy:
                // 获取系统剪贴板
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // 创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
                ClipData clipData = ClipData.newPlainText("text", mOrderNo);
                // 把数据集设置（复制）到剪贴板
                clipboard.setPrimaryClip(clipData);
                toast("复制成功");
                if (copyPopWindow != null && copyPopWindow.isShowing()) {
                    copyPopWindow.dismiss();
                }
                break;
            // Each source tab sets orderSource, restyles the tabs, and reloads from page 1 with
            // the loading dialog; only the platform tab shows the status tags.
            case R.id.tv_pingtai:
                if (mCanClick) {
                    tag_layout.setVisibility(View.VISIBLE);
                    orderSource = "0";
                    reSetTabView(0);
                    pageNo = 1;
                    recipel_refresh.setNoMoreData(false);
                    getOrderList(true);
                }
                break;
            case R.id.tv_zhanwai:
                if (mCanClick) {
                    tag_layout.setVisibility(View.GONE);
                    orderSource = "1";
                    reSetTabView(1);
                    pageNo = 1;
                    recipel_refresh.setNoMoreData(false);
                    getOrderList(true);
                    // Clears the stored count only the first time it is non-zero and records the
                    // reset in backIntent; showZhanwaiRed stays true, so the adapter keeps its red
                    // point for this source.
                    if (UserCenterUtils.getInstance().getQingdanZhanwaiCount() > 0) {
                        UserCenterUtils.getInstance().setQingdanZhanwaiCount("0", false);
                        backIntent.putExtra("resetZhanwai", true);
                    }
                }
                break;
            case R.id.tv_xianxia:
                if (mCanClick) {
                    tag_layout.setVisibility(View.GONE);
                    orderSource = "3";
                    reSetTabView(2);
                    pageNo = 1;
                    recipel_refresh.setNoMoreData(false);
                    getOrderList(true);
                    if (UserCenterUtils.getInstance().getQingdanXianxiaCount() > 0) {
                        UserCenterUtils.getInstance().setQingdanXianxiaCount("0", false);
                        backIntent.putExtra("resetXianxia", true);
                    }
                }
                break;
            case R.id.tv_shaixuan:
                // Only the platform source shows the tip-type tags in the filter dialog.
                showShaixuanDialog(orderSource.equals("0"));
                break;
            // Opens keyword search with the badge flags and the current source; request code 10086
            // is matched in onActivityResult to refresh on return.
            case R.id.tv_keyworld_found:
                Bundle bundle = new Bundle();
                bundle.putBoolean("showPingtaiRed", showPingtaiRed);
                bundle.putBoolean("showZhanwaiRed", showZhanwaiRed);
                bundle.putBoolean("showXianxiaRed", showXianxiaRed);
                bundle.putString("orderSource", orderSource);
                CommonTools.getInstance().startActivityForResult(this, KeyWorldSearchActivity.class, bundle, 10086);
                break;
            case R.id.tv_clear:
                // Uses CLEARDATA and no item, so a confirmation reaches deleteMyOrder with isClear
                // true.
                showRemarkText(true, "确认清空全部清单明细？\n订单删除后不可恢复", CLEARDATA, null);
                break;
            default:
                break;
        }
    }

    /**
     * The selected tab is disabled and bold, and the others are enabled and normal, all at 14dip;
     * positions other than 0 to 2 leave the tabs unchanged.
     */
    private void reSetTabView(int position) {
        switch (position) {
            case 0:
                tv_pingtai.setEnabled(false);
                tv_pingtai.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                tv_pingtai.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                tv_zhanwai.setEnabled(true);
                tv_zhanwai.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                tv_zhanwai.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                tv_xianxia.setEnabled(true);
                tv_xianxia.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                tv_xianxia.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                break;
            case 1:
                tv_pingtai.setEnabled(true);
                tv_pingtai.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                tv_pingtai.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                tv_zhanwai.setEnabled(false);
                tv_zhanwai.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                tv_zhanwai.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                tv_xianxia.setEnabled(true);
                tv_xianxia.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                tv_xianxia.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                break;
            case 2:
                tv_pingtai.setEnabled(true);
                tv_pingtai.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                tv_pingtai.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                tv_zhanwai.setEnabled(true);
                tv_zhanwai.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                tv_zhanwai.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                tv_xianxia.setEnabled(false);
                tv_xianxia.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                tv_xianxia.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                break;
            default:
                break;
        }
    }


    /**
     * 设置列表数据
     */
    private void setData(MyRecipelBean data, String time) {
        // Treats a null bean, null records or an empty list as no data, and branches on pageNo to
        // tell a first page from a load-more page.
        if (data != null &&
                data.getRecords() != null &&
                !data.getRecords().isEmpty() &&
                data.getRecords().size() != 0) {
            if (pageNo > 1) {
                //加载更多，追加数据
                mAdapter.addList(data.getRecords());
                recipel_refresh.finishLoadMore(true);
            } else {
                // A first page sets the header totals and the time label, then replaces the rows;
                // only load-more pages append.
                mAdapter.setHeaderData(data.getOrderCount(),
                        data.getDrugsCount(), data.getSumMoneyCount(),
                        time,
                        orderSource);
                // Each source uses its own red point flag.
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
            // A short page ends paging. For example, 7 rows on page 1 disables load-more; exactly
            // 10 rows leave it on, and an empty page 2 then ends it in the else branch.
            if (data.getRecords().size() < 10) {
                recipel_refresh.setNoMoreData(true);
                //no more data
            }
            showDataPage();
        } else {
            // An empty load-more page closes the footer and marks the end of paging. An empty first
            // page resets the header to zero totals and shows the no-data text.
            if (pageNo > 1) {
                recipel_refresh.finishLoadMore(true);
                recipel_refresh.setNoMoreData(true);
            } else {
                //Header
                mAdapter.setHeaderData("0", "0", "0.0", time, orderSource);
                mAdapter.setmData(new ArrayList<>());
                recipel_refresh.finishRefresh(true);
                noDataPage();
            }
        }
    }

    private void showDataPage() {
        recipel_recycler.setVisibility(View.VISIBLE);
        tv_no_recipel.setVisibility(View.GONE);

    }

    private void noDataPage() {
        tv_no_recipel.setVisibility(View.VISIBLE);

    }

    /**
     * Creates the dialog once, so the callback is registered a single time and writes straight
     * into the filter fields. Tip constants map to "1" through "4". autoRefresh then reaches
     * onRefresh, which reloads page 1.
     */
    private void showShaixuanDialog(boolean showTipType) {
        if (shaoxuanDialog == null) {
            shaoxuanDialog = new MyChoiceView(this);
            shaoxuanDialog.setEvent((startItem, endItem, time, tipType) -> {
                startTime = startItem;
                endTime = endItem;
                orderTimeType = String.valueOf(time);
                switch (tipType) {
                    case MyChoiceView.TAG_ALL:
                        //全部清单
                        orderTipType = "1";
                        break;
                    case MyChoiceView.TAG_PINGPAI:
                        //未处理
                        orderTipType = "2";
                        break;
                    case MyChoiceView.TAG_YOUXUAN:
                        //已处理
                        orderTipType = "3";
                        break;
                    case MyChoiceView.TAG_GUANGGAO:
                        //待完善

                        orderTipType = "4";
                        break;
                    default:
                        break;
                }
                LogUtil.d(tag, "选择：" + startTime + "-" + endTime + "-time-" + orderTimeType + "-tag-" + orderTipType);
                recipel_refresh.autoRefresh();
            });
        }
        // The current filters are passed back in so the picker reopens showing the last selection.
        // The tip-type tags are shown only for platform orders.
        shaoxuanDialog.showMyPickerView(orderTimeType, startTime, endTime, showTipType, orderTipType);
    }

    /**
     * Builds the request from the current page and filter fields, runs it on the io scheduler, and
     * delivers the result on the main thread; showLoading is forwarded to BaseObserver.
     */
    private void getOrderList(boolean showLoading) {
        Map<String, Object> map = new HashMap<>();
        map.put("task", "MY_ORDER_PAGE");
        map.put("current", pageNo);
        map.put("size", pageSize);
        map.put("orderTimeType", orderTimeType);
        /*
         *
         * 订单时间类型：  1：1个月内  2：3个月  3：6个月  4：今年  5：自定义时间  6：当月
         */
        if (orderTimeType.equals("5")) {
            map.put("startTime", startTime);
            map.put("endTime", endTime);
        }
        // Status filtering applies only to platform orders; other sources always send "1",
        // whatever tag was last chosen.
        if (orderSource.equals("0")) {
            map.put("orderStatue", orderStatue);
        } else {
            map.put("orderStatue", "1");
        }
        /*
         * 订单类型：1：全部订单  2:未处理   3：已处理   4：待完善
         */
        map.put("orderTipType", orderTipType);

        /*
          订单来源0:平台订单   1：站外订单   3：线下清单
         */
        map.put("orderSource", orderSource);

        mDataManager.getMyOrderPage(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MyRecipelBean>(this, showLoading) {

                    @Override
                    protected void onSuccees(MyRecipelBean bean) throws Exception {
                        // The header's time label is built from the filter fields as they are when
                        // the response arrives.
                        setData(bean, getTimeShaixuan(orderTimeType, startTime, endTime));
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        // Only gateway errors show their message here; other failures fall through
                        // silently to the list handling below.
                        if (e instanceof GateWayErrorException) {
                            toast(((GateWayErrorException) e).getLocalizedMessage());
                        }
                        // A failed load-more rolls pageNo back so the next attempt asks for the
                        // same page; for example, failing on page 3 leaves pageNo at 2. A failed
                        // first page shows zero totals, an empty list and the no-data text.
                        if (pageNo > 1) {
                            pageNo--;
                            recipel_refresh.finishLoadMore(true);
                        } else {
                            recipel_refresh.finishRefresh(true);
                            mAdapter.setHeaderData("0", "0", "0.0", getTimeShaixuan(orderTimeType, startTime, endTime), orderSource);
                            mAdapter.setmData(new ArrayList<>());
                            noDataPage();
                        }
                    }
                });
    }

    /**
     * Turns the time-type code into the header label; for "5" the result is startTime, " 至 ", then
     * endTime, so "S" and "E" give "S 至 E". Unknown codes give an empty label.
     */
    private String getTimeShaixuan(String orderTimeType, String startTime, String endTime) {
        switch (orderTimeType) {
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

            default:
                return "";

        }

    }

    /**
     * deleteType "2" clears every order of the current source; "1" deletes one order, so item must
     * be non-null when isClear is false. On success a toast is shown and autoRefresh reloads page
     * 1; failure toasts the error message.
     */
    private void deleteMyOrder(MyRecipelItemBean item, boolean isClear) {
        Map<String, Object> map = new HashMap<>();
        map.put("task", "DELETE_ORDER");
        if (isClear) {
            map.put("deleteType", "2");
        } else {
            map.put("deleteType", "1");
            map.put("orderId", item.getOrderId());
        }
        map.put("orderSource", orderSource);
        mDataManager.deleteMyOrder(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, true) {

                    @Override
                    protected void onSuccees(Object o) throws Exception {
                        toast(isClear ? "清空成功" : "删除成功");
                        recipel_refresh.autoRefresh();
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        toast(e.getLocalizedMessage());

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10086:
                    recipel_refresh.autoRefresh();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_my_recipel;
    }
}
