/*
 * Shows a paged drug list that can be filtered and sorted, and lets the doctor add a drug to their
 * selection, optionally also as a common drug. Three inputs each set a filter field and then call
 * mRefresh_ly.autoRefresh: the first-level category list sets category_id, the three status tabs
 * set soldMethod, and the sort popup sets sort_method. On refresh, page resets to 1 and
 * requestLySelectDrug runs; load more increments page, and showCommonList replaces or appends the
 * adapter data. Adding a drug is a chain: getDrugPolicyList picks a policy, directly or through
 * SpecsChoiceDialog, then followDrug checks for duplicates and may show popwindowForRepeat, then
 * followDrug2 does the add and reloads. The doingGuanzhu flag is raised at the start of that chain
 * and cleared on its success, failure and cancel paths, and item detail taps are ignored while it
 * is raised.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.net.exception.GroundingDrug1014ResultException;
import cn.com.zenratix.www.doctor.popwindow.AlertPopwindowForRepeat;
import cn.com.zenratix.www.doctor.popwindow.SpecsChoiceDialog;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.home.invitepatient.bean.GroundingDrug1014Bean;
import cn.com.zenratix.www.doctor.ui.home.invitepatient.bean.GroundingDrugBean;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.adapter.LySelectAdapter;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.adapter.MedicineTypeOneAdapter;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugList;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugPolicyBean;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.LySelectBean;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.MedicineListOne;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.ClassicsHeader;
import cn.com.zenratix.www.doctor.view.SmartRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LySelectActivity extends BaseActivity implements View.OnClickListener, MedicineTypeOneAdapter.GetItemClick {

    /**
     * Sort label; its right-hand arrow switches to the top icon when the sort popup opens and back
     * to the bottom icon when the popup is dismissed.
     */
    private TextView mTv_sort;

    /**
     * Read in followDrug2 twice, to choose the opr value and the success toast, so both use the
     * checked state at the moment the response arrives.
     */
    private CheckBox cb_add_commond;
    /**
     * First-level category list; a tap on an item comes back through oneItemClick and sets
     * category_id.
     */
    private ListView lv_list_one;
    private MedicineTypeOneAdapter listOneAdapter;

    /**
     * Guards requestListOne so that only one category request runs at a time; it is cleared in
     * both the success and the failure handler.
     */
    private boolean isLoadingListOne = false;
    /**
     * One-based page number. It returns to 1 for every fresh load, goes up on load more, and goes
     * back down when a load-more request fails.
     */
    private int page = 1;
    /**
     * A response with fewer rows than this marks the list as having no more data.
     */
    private int pageSize = 10;
    /**
     * Index in labList of the selected tab, set by selectTab; followDrug2 compares it with
     * NO_PUTAWAY.
     */
    private int labPosition = 0;

    /**
     * Tab indices; they match the order in which initView adds the tab views to labList.
     */
    private final int ALL_LIST = 0;
    private final int HAD_PUTAWAY = 1;
    private final int NO_PUTAWAY = 2;

    /**
     * Underline views for the three tabs; clickLab shows exactly one of them for a valid tab
     * index.
     */
    private View view_list_all, view_list_putaway, view_list_sold_out;
    private PopupWindow darkPopupWindow;     //排序方式
    private SmartRefreshLayout mRefresh_ly;
    private RecyclerView mLy_recycler;
    private RelativeLayout mRl_no_drug;
    private boolean isLoadMore;

    /**
     * Tab views in index order: all, putaway, sold out.
     */
    private ArrayList<TextView> labList;
    /**
     * Sent to the list request under the attentionStatus key; drugListRequest maps the tab index
     * onto "-1", "1" or "0".
     */
    private String soldMethod = "-1";// 1:在售,0:售完,-1:全部
    /**
     * Sort code chosen from the sort popup in onClick; 0 is the default option.
     */
    private int sort_method = 0;
    private LySelectAdapter mSelectAdapter;
    /**
     * Adapter position of the row whose follow button was tapped last; followDrug2 uses it to
     * update a single row.
     */
    private int mPosition;
    /**
     * "-1" means no category filter, and requestLySelectDrug then sends an empty drugCategoryId.
     */
    private String category_id = "-1";
    /**
     * Created on the first response that has more than one policy, then reused with its listener
     * still attached.
     */
    SpecsChoiceDialog specsChoiceDialog;
    /**
     * True while an add-to-selection chain is running; it blocks the details callback from opening
     * drug details.
     */
    private boolean doingGuanzhu = false;
    private AlertPopwindowForRepeat popwindowForRepeat;
    /**
     * The policy and replace id are saved before the duplicate popup opens, so that its confirm
     * callback can call followDrug2 with the same arguments.
     */
    private DrugPolicyBean currentPolicyBean;
    private String currentReplacePolicyId;
    private LySelectBean showDrug;

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, LySelectActivity.this, R.color.white);
        setPublicTitleText("优选商城");

        findViewById(R.id.ed_patientand_fragment_found).setOnClickListener(this);

        TextView tv_drug_list_all = findViewById(R.id.tv_drug_list_all);
        tv_drug_list_all.setOnClickListener(this);
        view_list_all = findViewById(R.id.view_list_all);

        TextView tv_drug_list_putaway = findViewById(R.id.tv_drug_list_putaway);
        tv_drug_list_putaway.setOnClickListener(this);
        view_list_putaway = findViewById(R.id.view_list_putaway);

        TextView tv_drug_list_sold_out = findViewById(R.id.tv_drug_list_sold_out);
        tv_drug_list_sold_out.setOnClickListener(this);
        view_list_sold_out = findViewById(R.id.view_list_sold_out);

        mTv_sort = findViewById(R.id.tv_drug_list_sort);
        mTv_sort.setOnClickListener(this);
        cb_add_commond = findViewById(R.id.cb_add_commond);

        lv_list_one = findViewById(R.id.lv_list_one);
        listOneAdapter = new MedicineTypeOneAdapter(this);
        listOneAdapter.setOnItemClick(this);
        // Divider colour and a one-dp height for the category list.
        lv_list_one.setDivider(new ColorDrawable(ContextCompat.getColor(this, R.color.color_fafafa)));
        lv_list_one.setDividerHeight((int) getResources().getDimension(R.dimen.dp1));

        lv_list_one.setAdapter(listOneAdapter);

        mRefresh_ly = findViewById(R.id.refresh_ly);
        mLy_recycler = findViewById(R.id.ly_recycler);
        mRl_no_drug = findViewById(R.id.rl_no_drug);
        // The recycler uses a vertical linear layout with a drawable divider between rows.
        mSelectAdapter = new LySelectAdapter(LySelectActivity.this, R.layout.item_new_lyselect_drug, true);
        mLy_recycler.setLayoutManager(new LinearLayoutManager(LySelectActivity.this, LinearLayoutManager.VERTICAL, false));
        mLy_recycler.setAdapter(mSelectAdapter);
        DividerItemDecoration decoration = new DividerItemDecoration(LySelectActivity.this, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(LySelectActivity.this, R.drawable.line_recycleview));
        mLy_recycler.addItemDecoration(decoration);
        mRefresh_ly.setRefreshHeader(new ClassicsHeader(LySelectActivity.this));
        mRefresh_ly.setHeaderHeight(60);
        // 防止局部刷新时闪烁
        ((DefaultItemAnimator) mLy_recycler.getItemAnimator()).setSupportsChangeAnimations(false);

        labList = new ArrayList<>();
        labList.add(tv_drug_list_all);
        labList.add(tv_drug_list_putaway);
        labList.add(tv_drug_list_sold_out);

        // The all tab starts selected with its underline visible, which matches the initial
        // soldMethod "-1" and labPosition 0.
        labList.get(0).setSelected(true);

        view_list_all.setVisibility(View.VISIBLE);

        for (TextView textView : labList) {
            textView.setOnClickListener(this);
        }
        initListener();
    }

    /**
     * Turns clicks on all three tabs on or off together; the refresh state listener calls it so
     * the filter cannot change while a page is loading.
     */
    private void clickAbleSetting(boolean b) {
        for (TextView textView : labList) {
            textView.setClickable(b);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        //一级药房列表
        requestListOne();
        mRefresh_ly.autoRefresh();
    }

    @Override
    protected void initPopwindow() {
        super.initPopwindow();
        showEditPop();
        initReplacePop();
    }

    @Override
    protected void rightTextListening() {
        Drawable topDrawable = getDrawable(R.drawable.icon_right_convert_top);
        topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
        mTv_sort.setCompoundDrawables(null, null, topDrawable, null);
        darkPopupWindow.showAsDropDown(tv_public_right, 50, -50);
    }

    private void showEditPop() {
        View view = LayoutInflater.from(this).inflate(R.layout.view_lydrug_pop, null);
        darkPopupWindow = new PopupWindow(view, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Focusable together with outside-touchable means a tap outside closes the popup, which
        // also runs the dismiss listener.
        darkPopupWindow.setFocusable(true);// 取得焦点
        //点击其他地方消失
        darkPopupWindow.setOutsideTouchable(true);
        darkPopupWindow.setAnimationStyle(R.style.popwindow_anim_style_top);
        TextView tvDefault = view.findViewById(R.id.tv_drug_sort_default);
        TextView tvShangJia = view.findViewById(R.id.tv_shangjia);
        TextView tvSelectUp = view.findViewById(R.id.tv_drug_sort_select_up);
        TextView tvSelectDown = view.findViewById(R.id.tv_drug_sort_select_down);
        TextView tvPriceUp = view.findViewById(R.id.tv_drug_sort_price_up);
        TextView tvPriceDown = view.findViewById(R.id.tv_drug_sort_price_down);

        tvDefault.setOnClickListener(this);
        tvShangJia.setOnClickListener(this);
        tvPriceUp.setOnClickListener(this);
        tvPriceDown.setOnClickListener(this);
        tvSelectUp.setOnClickListener(this);
        tvSelectDown.setOnClickListener(this);

        // Puts the bottom arrow back each time the popup closes, whether an option was picked or
        // the user tapped outside.
        darkPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Drawable topDrawable = getResources().getDrawable(R.drawable.icon_right_convert_bottom);
                topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
                mTv_sort.setCompoundDrawables(null, null, topDrawable, null);
            }
        });
    }

    private void initListener() {
        mRefresh_ly.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isLoadMore = true;
                // page goes up before the request is sent; if the request fails, onFailure lowers
                // it again so the next load more asks for the same page.
                page++;
                requestLySelectDrug(soldMethod, page, pageSize, sort_method);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Retries the categories only when the category adapter still holds no items, for
                // example after an empty or failed first request.
                if (listOneAdapter != null && listOneAdapter.getList().isEmpty()) {
                    requestListOne();
                }
                isLoadMore = false;
                page = 1;
                // Clears the no-more-data flag so load more works again after an earlier short
                // page.
                mRefresh_ly.setNoMoreData(false);
                requestLySelectDrug(soldMethod, page, pageSize, sort_method);
            }
        });
        // Tabs and category items stay clickable only while the layout is in RefreshState.None,
        // that is, with no refresh or load more running.
        mRefresh_ly.setOnStatListener(refreshState -> {
            listOneAdapter.clickAbleSetting(refreshState == RefreshState.None);
            clickAbleSetting(refreshState == RefreshState.None);
        });

        mSelectAdapter.setClick(new LySelectAdapter.SelectLyCallBack() {
            @Override
            public void follow(int position, LySelectBean bean) {
                MobclickAgent.onEvent(LySelectActivity.this, "doctor027");
                mPosition = position;
                getDrugPolicyList(bean);
            }

            @Override
            public void details(int position, LySelectBean bean, boolean isCommonDrug) {
                // Detail taps do nothing while an add chain is running.
                if (!doingGuanzhu) {
                    MobclickAgent.onEvent(LySelectActivity.this, "doctor026");
                    DrugList drugList = new DrugList();
                    drugList.drugstock_id = bean.getDrugStockId();
                    // The stock string is parsed as an int; a value that is not numeric throws
                    // NumberFormatException here.
                    drugList.stock_num = Integer.parseInt(bean.getStockNum());
                    drugList.specification = bean.getSpecification();
                    drugList.commonName = bean.getCommonName();
                    drugList.drug_url = bean.getDrugUrl();
                    drugList.productName = bean.getProductName();
                    drugList.soldstatus = bean.getSoldStatus();
                    drugList.hot_level = bean.getHotLevel();
                    drugList.attentionStatus = bean.getAttentionStatus();
                    drugList.setHas_useage(bean.getHas_useage());
                    // An empty policy id is replaced with "-1", as getDrugPolicyList does.
                    drugList.policyId = TextUtils.isEmpty(bean.getPolicyId()) ? "-1" : bean.getPolicyId();
                    drugList.setLabels(bean.getLabels());
                    drugList.setDrug_price(bean.getDrugPrice());
                    // A stock of exactly "0" passes false as the third argument and any other
                    // stock passes true. Both calls use request code 10086, which onActivityResult
                    // checks before it reloads.
                    if (bean.getStockNum().equals("0")) {
                        CommonTools.getInstance().getDrugDetailsUrl(LySelectActivity.this, drugList, false, false, 2
                                , true,
                                isCommonDrug,
                                10086);
                    } else {
                        CommonTools.getInstance().getDrugDetailsUrl(LySelectActivity.this, drugList, true, false, 2, true,
                                isCommonDrug,
                                10086);
                    }
                }
            }
        });
    }

    /**
     * Takes a clicked view id, turns it into a tab index through selectTab, shows that tab's
     * underline, and then reloads with the matching status filter.
     */
    private void clickLab(int id) {
        LogUtil.e("loadDrug", "clickLab()=====>>>");
        page = 1;
        mRefresh_ly.setNoMoreData(false);
        // If the id matches no tab, selectTab deselects every label and returns the previous
        // labPosition, so the filter for the previous tab is applied again.
        int tabId = selectTab(id);
        if (tabId == ALL_LIST) {
            view_list_all.setVisibility(View.VISIBLE);
            view_list_putaway.setVisibility(View.GONE);
            view_list_sold_out.setVisibility(View.GONE);
        } else if (tabId == HAD_PUTAWAY) {
            view_list_all.setVisibility(View.GONE);
            view_list_putaway.setVisibility(View.VISIBLE);
            view_list_sold_out.setVisibility(View.GONE);
        } else if (tabId == NO_PUTAWAY) {
            view_list_all.setVisibility(View.GONE);
            view_list_putaway.setVisibility(View.GONE);
            view_list_sold_out.setVisibility(View.VISIBLE);
        }

        drugListRequest(tabId);
    }

    /**
     * Maps the tab index to soldMethod (0 to "-1", 1 to "1", 2 to "0"), then autoRefresh runs
     * onRefresh, which sends the request for page 1.
     */
    private void drugListRequest(int tabId) {
        page = 1;
        isLoadMore = false;
        mRefresh_ly.setNoMoreData(false);
        switch (tabId) {
            case ALL_LIST:
                soldMethod = "-1";
                break;
            case HAD_PUTAWAY:
                soldMethod = "1";
                break;
            case NO_PUTAWAY:
                soldMethod = "0";
                break;
        }
        mRefresh_ly.autoRefresh();
    }

    /**
     * Marks only the label whose view id equals tabId as selected and returns its index; when
     * nothing matches, labPosition keeps its old value.
     */
    private int selectTab(int tabId) {
        for (int i = 0; i < labList.size(); i++) {
            TextView textView = labList.get(i);
            if (tabId == textView.getId()) {
                labPosition = i;
                textView.setSelected(true);
            } else {
                textView.setSelected(false);
            }
        }
        return labPosition;
    }

    /**
     * 获取一级药房列表
     */
    private void requestListOne() {
        // If a category request is already running, the call returns after only logging.
        if (!isLoadingListOne) {
            isLoadingListOne = true;
            Map<String, Object> params = new HashMap<>();
            params.put("task", "DRUG_CATEGORY_V3");
            params.put("level", 1);
            params.put("type", 1);
            mDataManager.getDrugTypeOne(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<List<MedicineListOne>>(this, true) {
                        @Override
                        protected void onSuccees(List<MedicineListOne> medicineListOne) throws Exception {
                            quickLog("requestListOne()====>");
                            // A null or empty response is treated as an empty list, so the adapter
                            // is cleared and the next onRefresh asks for the categories again.
                            if (medicineListOne != null && medicineListOne.size() > 0) {
                                listOneAdapter.refreshList(medicineListOne);
                            } else {
                                listOneAdapter.refreshList(new ArrayList<>());
                            }
                            isLoadingListOne = false;
                        }

                        @Override
                        protected void onFailure(Throwable e, boolean isNetError) throws Exception {
                            LogUtil.e(tag, e.getLocalizedMessage());
                            if (e instanceof GateWayErrorException) {
                                toast(e.getLocalizedMessage());
                            }
                            isLoadingListOne = false;
                        }
                    });
        }
        quickLog("请求一级药房列表已发送");
    }

    /**
     * @param soldMethod1 -1 全部，1 在售，0 售完
     */
    private void requestLySelectDrug(String soldMethod1, int page, int pageSize, int sort_method) {
        Map<String, Object> params = new HashMap<>();
        params.put("task", "LIANGYI_OPTIMIZATION_LIST");
        params.put("pageNo", page);
        params.put("pageSize", pageSize);
        // With a null status, attentionStatus is left out of the request.
        if (soldMethod1 != null) {
            params.put("attentionStatus", soldMethod1);
        }

        // 按一级药房分类筛选，sort_method 为排序方式
        params.put("category_id", "-1");// 固定传 -1，分类通过 drugCategoryId 传递
        // The "-1" category sentinel is sent as an empty drugCategoryId.
        if (category_id.equals("-1")) {
            params.put("drugCategoryId", "");
        } else {
            params.put("drugCategoryId", category_id);
        }
        params.put("sort_method", sort_method);
        mDataManager.getOptimizaTionList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<LySelectBean>>() {
                    @Override
                    protected void onSuccees(List<LySelectBean> lySelectBeans) throws Exception {
                        showCommonList(lySelectBeans);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetError) throws Exception {
                        if (e instanceof GateWayErrorException) {
                            toast(e.getLocalizedMessage());
                        }
                        // A page above 1 means this was a load more, so page is rolled back; for
                        // example, a failure on page 3 leaves page at 2. A failed first page
                        // finishes the refresh and shows the empty view.
                        if (LySelectActivity.this.page > 1) {
                            LySelectActivity.this.page--;
                            mRefresh_ly.finishLoadMore(true);
                        } else {
                            mRefresh_ly.finishRefresh(true);
                            noDataPage();
                        }
                    }
                });
        LogUtil.d(tag, "请求良医优选列表");
    }

    /**
     * Uses the page field as it stands when the response arrives to decide whether the rows
     * replace the list or are appended to it.
     */
    private void showCommonList(List<LySelectBean> lyList) {
        // With an empty result, a load more only finishes and keeps the rows already shown. On the
        // first page the empty view is shown instead, and the adapter data is hidden but not
        // cleared.
        if (lyList == null || lyList.isEmpty() || lyList.size() == 0) {
            if (page > 1) {
                mRefresh_ly.finishLoadMore(true);
            } else {
                mRefresh_ly.finishRefresh(true);
                noDataPage();
            }
        } else {
            if (page > 1) {
                mRefresh_ly.finishLoadMore(true);
                mSelectAdapter.addList(lyList);
            } else {
                mRefresh_ly.finishRefresh(true);
                mSelectAdapter.setmData(lyList);
            }
            // A short page marks the end: with pageSize 10, a response of 7 rows disables load
            // more. A full page of 10 leaves load more on, and a following empty page just
            // finishes.
            if (lyList.size() < pageSize) {
                mRefresh_ly.setNoMoreData(true);
            }
            showData();
        }
    }

    /**
     * 无数据显示的页面
     */
    private void noDataPage() {
        mLy_recycler.setVisibility(View.GONE);
        mRl_no_drug.setVisibility(View.VISIBLE);
    }

    /**
     * 有数据显示的页面
     */
    private void showData() {
        mLy_recycler.setVisibility(View.VISIBLE);
        mRl_no_drug.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (v.getId()) {
            case R.id.ed_patientand_fragment_found:
                // Opens search with request code 10086, so a RESULT_OK returned from it reloads
                // the first page in onActivityResult.
                CommonTools.getInstance().startActivityForResult(LySelectActivity.this, OptimizationSearchActivity.class, null, 10086);
                break;
            default:
                clickLab(id);
                break;
            case R.id.tv_drug_list_sort:
                Drawable topDrawable = getResources().getDrawable(R.drawable.icon_right_convert_top);
                topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
                mTv_sort.setCompoundDrawables(null, null, topDrawable, null);
                // The popup drops below the sort label, offset 50 pixels to the right and 50 up.
                darkPopupWindow.showAsDropDown(mTv_sort, 50, -50);
                break;
            // Each option stores its sort code and closes the popup: default 0, price up 4, price
            // down 5, select up 6, select down 7, and the tv_shangjia option 8.
            // drugListSortRequest already closes the popup, so this second dismiss follows that.
            case R.id.tv_drug_sort_default:
                drugListSortRequest(0);
                darkPopupWindow.dismiss();
                break;
            case R.id.tv_drug_sort_price_up:
                drugListSortRequest(4);
                darkPopupWindow.dismiss();
                break;
            case R.id.tv_drug_sort_price_down:
                drugListSortRequest(5);
                darkPopupWindow.dismiss();
                break;
            case R.id.tv_drug_sort_select_up:
                drugListSortRequest(6);
                darkPopupWindow.dismiss();
                break;
            case R.id.tv_shangjia:
                drugListSortRequest(8);
                darkPopupWindow.dismiss();
                break;
            case R.id.tv_drug_sort_select_down:
                drugListSortRequest(7);
                darkPopupWindow.dismiss();
                break;
        }
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_ly_select;
    }

    @Override
    public void oneItemClick(int position, MedicineListOne data) {
        category_id = data.category_id;
        mRefresh_ly.autoRefresh();
    }

    /**
     * Closes the popup if it is showing, stores the sort code, and reloads through autoRefresh.
     */
    private void drugListSortRequest(int method) {
        if (darkPopupWindow != null) {
            if (darkPopupWindow.isShowing()) {
                darkPopupWindow.dismiss();
            }
        }
        sort_method = method;
        mRefresh_ly.autoRefresh();
    }

    /**
     * 请求药品策略列表，用于用户手动选择
     */
    private void getDrugPolicyList(LySelectBean data) {
        showDrug = data;
        doingGuanzhu = true;
        Map<String, Object> params = new HashMap<>();
        params.put("task", "GET_DRUG_POLICYLIST");
        params.put("drugId", data.getDrugStockId());
        params.put("policyType", "1");
        params.put("policyId", TextUtils.isEmpty(data.getPolicyId()) ? "-1" : data.getPolicyId());
        mDataManager.getDrugPolicyList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<DrugPolicyBean>>(this, true) {
                    @Override
                    protected void onSuccees(List<DrugPolicyBean> drugPolicyBeans) throws Exception {
                        if (drugPolicyBeans != null && drugPolicyBeans.size() > 0) {
                            if (drugPolicyBeans.size() > 1) {
                                // 如果大于一个，则弹出选择框
                                setDrugPolicyData(drugPolicyBeans);
                            } else {
                                // 如果只有一条则继续请求
                                followDrug(drugPolicyBeans.get(0), "");
                            }
                        } else {
                            toast("药品政策数据为空！");
                            doingGuanzhu = false;
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetError) throws Exception {
                        LogUtil.d(tag, "requestTable()==>" + e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                        doingGuanzhu = false;
                    }
                });
    }

    /**
     * The dialog and its listener are created once. The right button reads the selection when it
     * is clicked and goes on with followDrug, and the left button ends the chain.
     */
    private void setDrugPolicyData(List<DrugPolicyBean> policyBeans) {
        if (specsChoiceDialog == null) {
            specsChoiceDialog = new SpecsChoiceDialog(LySelectActivity.this, SpecsChoiceDialog.ShowType.TYPE_LIANG_YOU,
                    "取消", "加入优选");
            specsChoiceDialog.setOnKeyClickListener(new SpecsChoiceDialog.OnKeyClickListener() {
                @Override
                public void onLeftClick() {
                    doingGuanzhu = false;
                }

                @Override
                public void onRightClick() {
                    DrugPolicyBean bean = specsChoiceDialog.getSelectFollowDrug();
                    if (bean != null) {
                        followDrug(bean, "");
                    }
                }
            });
        }
        specsChoiceDialog.showAndSetDataForYou(policyBeans);
    }

    /**
     * Checks for a duplicate before adding; a successful response means no conflict and goes
     * straight on to followDrug2. The replacePolicyId is passed along unchanged.
     */
    private void followDrug(DrugPolicyBean bean, String replacePolicyId) {
        MobclickAgent.onEvent(LySelectActivity.this, "doctor033");
        // 先查看药品是否重复，再执行加入优选的逻辑
        Map params = new HashMap();
        params.put("task", "GET_REPET_DRUG");
        params.put("type", "2");
        // Turns the drug id into a string for the request map.
        params.put("drugId", "" + bean.getDrugId());
        params.put("specification", "y");
        mDataManager.getRepetDrUug(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<GroundingDrugBean>>(LySelectActivity.this, true) {
                    @Override
                    protected void onSuccees(List<GroundingDrugBean> groundingDrugBeans) throws Exception {
                        // The activity result is set to OK on both the success and the failure
                        // path of this check.
                        setResult(RESULT_OK);
                        followDrug2(bean, replacePolicyId, true);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetError) throws Exception {
                        setResult(RESULT_OK);
                        LogUtil.e(tag, e.getLocalizedMessage());
                        if (e instanceof GateWayErrorException) {
                            toast(e.getLocalizedMessage());
                            doingGuanzhu = false;
                        } else if ("1014".equals(e.getLocalizedMessage()) && e instanceof GroundingDrug1014ResultException) {
                            GroundingDrug1014Bean troData = ((GroundingDrug1014ResultException) e).getData();
                            if (troData != null) {
                                GroundingDrug1014Bean.DataBean bean1 = troData.getData();
                                if (bean1 != null) {
                                    List<GroundingDrug1014Bean.RepetArrayBean> array = bean1.getRepetArray();
                                    if (array != null && array.size() > 0) {
                                        // Saved here so the confirm button in initReplacePop can
                                        // resume the add with the same policy.
                                        currentPolicyBean = bean;
                                        currentReplacePolicyId = replacePolicyId;
                                        if (array.size() > 1) {
                                            showPopMore();
                                        } else {
                                            GroundingDrug1014Bean.RepetArrayBean data = array.get(0);
                                            // The popup receives empty strings for both policy
                                            // ids.
                                            showPop(data, "", "");
                                        }
                                    } else {
                                        followDrug2(bean, replacePolicyId, true);
                                    }
                                } else {
                                    followDrug2(bean, replacePolicyId, true);
                                }
                            } else {
                                followDrug2(bean, replacePolicyId, true);
                            }
                        } else {
                            // Any other error ends the chain with no toast, after logging.
                            doingGuanzhu = false;
                        }
                    }
                });
    }

    /**
     * 初始化重复弹窗
     */
    private void initReplacePop() {
        // Confirm sends followDrug2 with the policy saved in followDrug; cancel only ends the
        // chain.
        popwindowForRepeat = new AlertPopwindowForRepeat(this);
        popwindowForRepeat.setAction(new AlertPopwindowForRepeat.OnChangeAction() {
            @Override
            public void onChangeAction() {
                followDrug2(currentPolicyBean, currentReplacePolicyId, true);
            }

            @Override
            public void onCancelAction() {
                doingGuanzhu = false;
            }
        });
    }

    /**
     * 展示药品重复对比的弹窗
     */
    private void showPop(GroundingDrug1014Bean.RepetArrayBean data, String currentPolicyId, String policyId) {
        popwindowForRepeat.setTextMore(Html.fromHtml("是否将<font color='#37C2BC'>【" + data.getOffSZName() + "】</font>提供的【"
                        + data.getTargetInfo() + "】"),
                Html.fromHtml("覆盖当前在售卖的" + "<font color='#37C2BC'>【" + data.getOnSZName() + "】</font>提供的" + "【"
                        + data.getDestinationInfo() + "】"),
                currentPolicyId, policyId);
        popwindowForRepeat.showPopInScreenMiddle();
    }

    private void showPopMore() {
        // Used when several drugs repeat; it shows a single plain question instead of the
        // comparison.
        popwindowForRepeat.setTextOnly("现加入优选的药品和当前在售的药品多个重复，是否要批量覆盖？");
        popwindowForRepeat.showPopInScreenMiddle();
    }

    // 执行加入优选（勾选时同时加入常用药）逻辑
    private void followDrug2(DrugPolicyBean bean, String replacePolicyId, boolean res) {
        Map<String, Object> params = new HashMap<>();
        params.put("task", "DRUG_MANAGE");
        params.put("drugStockId", bean.getDrugId());
        params.put("opr", cb_add_commond.isChecked() ? "7" : "4");
        params.put("policyId", bean.getPolicyId());
        mDataManager.getDrugManager(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(LySelectActivity.this, true) {
                    @Override
                    protected void onSuccees(Object o) throws Exception {
                        // On the sold-out tab, or when res is true, the list reloads from page 1.
                        // Otherwise only the row at mPosition gets attentionStatus "1", and a
                        // single-item change redraws it without the flashing that initView
                        // switched off.
                        if (labPosition == NO_PUTAWAY) {
                            page = 1;
                            isLoadMore = false;
                            mRefresh_ly.setNoMoreData(false);
                            mRefresh_ly.autoRefresh();
                        } else {
                            if (res) {
                                page = 1;
                                isLoadMore = false;
                                mRefresh_ly.setNoMoreData(false);
                                mRefresh_ly.autoRefresh();
                            } else {
                                mSelectAdapter.getmList().get(mPosition).setAttentionStatus("1");
                                mSelectAdapter.notifyItemChanged(mPosition);
                            }
                        }

                        // The toast text reads the checkbox again, so it reflects the state at the
                        // time of the response.
                        toast(cb_add_commond.isChecked() ? "加入优选并加入常用药成功" : "加入优选成功");
                        setResult(RESULT_OK);
                        doingGuanzhu = false;
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetError) throws Exception {
                        // On failure the result is still set to OK, the server message is shown,
                        // and the chain ends.
                        setResult(RESULT_OK);
                        LogUtil.d(tag, "requestTable()==>" + e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                        doingGuanzhu = false;
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(tag, "onActivityResult======>resultCode=" + resultCode + " requestCode=" + requestCode);
        if (resultCode == RESULT_OK && requestCode == 10086) {
            setResult(RESULT_OK);
            isLoadMore = false;
            page = 1;
            mRefresh_ly.setNoMoreData(false);
            requestLySelectDrug(soldMethod, page, pageSize, sort_method);
        }
    }
}
