/*
 * Shows a paged drug list in which a shelf tab, a category chosen in the side list and a sort code
 * from a popup together filter and order what is shown. Each pull-to-refresh or load-more reads
 * the shared page, soldMethod, category_id and sort_method fields and sends them in one list
 * request. A row action runs the async chain getDrugPolicyList, then followDrug (duplicate check),
 * then followDrug2 (DRUG_MANAGE). Adding to the prescription runs drugPrescriptionCheckjoin, which
 * opens a usage screen or saves straight into RecommendDrugManager and then calls removeSameDrug.
 * Fields such as mPosition, doingGuanzhu, popIsAddCompose and currentPolicyBean carry context
 * between these callbacks, and the bottom bar mirrors RecommendDrugManager's count and price.
 */
package cn.com.zenratix.www.doctor.ui.patient.recommend;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.net.exception.GroundingDrug1014ResultException;
import cn.com.zenratix.www.doctor.net.exception.Result101Exception;
import cn.com.zenratix.www.doctor.popwindow.AlertPopwindowForRepeat;
import cn.com.zenratix.www.doctor.popwindow.SpecsChoiceDialog;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.home.invitepatient.bean.GroundingDrug1014Bean;
import cn.com.zenratix.www.doctor.ui.home.invitepatient.bean.GroundingDrugBean;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.UsageOrDosageActivity;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.UsageOrDosageDialogActivity;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.adapter.MedicineTypeOneAdapter;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugList;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugPolicyBean;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.LySelectBean;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.MedicineListOne;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.RemoveSameDrugBean;
import cn.com.zenratix.www.doctor.ui.patient.recommend.adapter.RecommendLySelectAdapter;
import cn.com.zenratix.www.doctor.utils.ActivityQueue;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.RecommendDrugManager;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.ClassicsHeader;
import cn.com.zenratix.www.doctor.view.MoveRelativeLayout;
import cn.com.zenratix.www.doctor.view.SmartRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hyphenate.helpdesk.easeui.widget.IosDialog;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for the tabs, the sort popup entries, the search box and the bottom
 * bar, and as the category list's item callback, so picking a category reloads the drug list.
 */
public class RecommendLySelectActivity extends BaseActivity implements View.OnClickListener, MedicineTypeOneAdapter.GetItemClick {
    private SmartRefreshLayout mRefresh_ly;
    private RecyclerView mLy_recycler;
    private RelativeLayout mRl_no_drug;
    private RecommendLySelectAdapter mSelectAdapter;
    private MoveRelativeLayout move_layout_for_compose;

    private boolean isChat;
    private ArrayList<TextView> labList;

    private ListView lv_list_one;
    private TextView tv_recommend_num;
    private TextView tv_show_recommend_price;
    private View view_list_all, view_list_putaway, view_list_sold_out;
    private MedicineTypeOneAdapter listOneAdapter;
    /**
     * Both the success and the failure callback of requestListOne clear this flag, so one failed
     * request does not block later ones.
     */
    private boolean isLoadingListOne = false;//判断是否正在请求一级商城药房列表数据 防止重复请求
    /**
     * One-based page number. Load-more increments it before requesting, refresh and tab changes
     * reset it to 1, and a failed load-more decrements it so the same page is asked for again.
     */
    private int page = 1;
    private boolean isLoadMore;
    /**
     * Also marks the end of the list: a page with fewer than 10 rows sets no-more-data in
     * showCommonList.
     */
    private int pageSize = 10;

    private PopupWindow darkPopupWindow;
    private AlertPopwindowForRepeat popwindowForRepeat;

    /**
     * Index into labList. The tabs are added in the order all, on shelf, off shelf, which matches
     * ALL_LIST, HAD_PUTAWAY and NO_PUTAWAY below.
     */
    private int labPosition = 0;
    private final int ALL_LIST = 0;
    private final int HAD_PUTAWAY = 1;
    private final int NO_PUTAWAY = 2;

    private TextView mTv_sort;

    /**
     * drugListRequest sets this from the tab: ALL_LIST gives "-1", HAD_PUTAWAY gives "1" and
     * NO_PUTAWAY gives "0". It is sent as the attentionStatus request parameter.
     */
    private String soldMethod = "-1";//1上架 0 下架

    private int sort_method = 0;//0 默认排序 4 价格低->高 5 价格高->低 6 select_up 7 select_down 8 上架
    /**
     * While this is "-1" the request sends an empty drugCategoryId. Otherwise it sends this value,
     * set by oneItemClick.
     */
    private String category_id = "-1";//-1 不按分类筛选

    /**
     * Adapter position of the row last tapped for follow or add. followDrug2 uses it to update
     * that single row in place.
     */
    private int mPosition;
    /**
     * Set true when a policy fetch starts and cleared on the ending paths of the follow chain.
     * While it is true, details() ignores taps.
     */
    private boolean doingGuanzhu = false;
    /**
     * Holds isCompose across the replace popup, whose callbacks are bound once in initReplacePop
     * and cannot capture each call's argument.
     */
    private boolean popIsAddCompose = false;
    private LySelectBean showDrug;
    SpecsChoiceDialog specsChoiceDialog;

    /**
     * Saved by followDrug when duplicates are reported, so the popup's replace action can call
     * followDrug2 with the same policy.
     */
    private DrugPolicyBean currentPolicyBean;
    private String currentReplacePolicyId;

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        setPublicTitleText("优选商城");
        isChat = getIntent().getBooleanExtra("isChat", false);
        findViewById(R.id.ed_patientand_fragment_found).setOnClickListener(this);

        //商城药房
        TextView drug_list_all = (TextView) findViewById(R.id.tv_drug_list_all);
        drug_list_all.setOnClickListener(this);
        view_list_all = findViewById(R.id.view_list_all);
        TextView drug_list_putaway = (TextView) findViewById(R.id.tv_drug_list_putaway);
        drug_list_putaway.setOnClickListener(this);
        view_list_putaway = findViewById(R.id.view_list_putaway);
        TextView drug_list_sold_out = (TextView) findViewById(R.id.tv_drug_list_sold_out);
        drug_list_sold_out.setOnClickListener(this);
        view_list_sold_out = findViewById(R.id.view_list_sold_out);


        mTv_sort = findViewById(R.id.tv_drug_list_sort);
        mTv_sort.setOnClickListener(this);

        move_layout_for_compose = (MoveRelativeLayout) findViewById(R.id.move_layout_for_compose);
        move_layout_for_compose.setOnClickListener(this);
        tv_recommend_num = (TextView) findViewById(R.id.tv_show_recommend_num);
        tv_show_recommend_price = (TextView) findViewById(R.id.tv_show_recommend_price);

        lv_list_one = (ListView) findViewById(R.id.lv_list_one);
        listOneAdapter = new MedicineTypeOneAdapter(this);
        listOneAdapter.setOnItemClick(this);
        lv_list_one.setDivider(new ColorDrawable(ContextCompat.getColor(this, R.color.color_fafafa)));
        lv_list_one.setDividerHeight((int) getResources().getDimension(R.dimen.dp1));
        lv_list_one.setAdapter(listOneAdapter);

        mRefresh_ly = findViewById(R.id.refresh_ly);
        mLy_recycler = findViewById(R.id.ly_recycler);
        mRl_no_drug = findViewById(R.id.rl_no_drug);
        mSelectAdapter = new RecommendLySelectAdapter(this, R.layout.item_new_recommend_lyselect_drug);
        mLy_recycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mLy_recycler.setAdapter(mSelectAdapter);
        mRefresh_ly.setRefreshHeader(new ClassicsHeader(this));
        mRefresh_ly.setHeaderHeight(60);
        ((DefaultItemAnimator) mLy_recycler.getItemAnimator()).setSupportsChangeAnimations(false);

        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.line_recycleview));
        mLy_recycler.addItemDecoration(divider);

        labList = new ArrayList<>();
        labList.add(drug_list_all);
        labList.add(drug_list_putaway);
        labList.add(drug_list_sold_out);
        labList.get(0).setSelected(true);
        view_list_all.setVisibility(View.VISIBLE);

        for (TextView lab : labList) {
            lab.setOnClickListener(this);
        }
        // Must run after mRefresh_ly, listOneAdapter and mSelectAdapter are created above, because
        // the listeners reference all three.
        initListener();
    }

    /**
     * 点击切换后，在数据刷新之前不可再次点击
     */
    private void clickAbleSetting(boolean clickAble) {
        for (TextView lab : labList) {
            lab.setClickable(clickAble);
        }
    }

    @Override
    protected void initData() {
        super.initData();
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
        Drawable drawableright = getResources().getDrawable(R.drawable.icon_right_convert_top);
        drawableright.setBounds(0, 0, drawableright.getMinimumWidth(), drawableright.getMinimumHeight());
        mTv_sort.setCompoundDrawables(null, null, drawableright, null);
        darkPopupWindow.showAsDropDown(tv_public_right, 50, -50);
    }

    /**
     * The six sort entries all route to onClick, which maps each one to a sort_method code and
     * reloads.
     */
    private void showEditPop() {
        View view = LayoutInflater.from(this).inflate(R.layout.view_lydrug_pop, null);
        darkPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        darkPopupWindow.setFocusable(true);
        darkPopupWindow.setOutsideTouchable(true);
        darkPopupWindow.setAnimationStyle(R.style.popwindow_anim_style_top);
        TextView tv_drug_sort_default = (TextView) view.findViewById(R.id.tv_drug_sort_default);//默认排序
        TextView tv_shangjia = (TextView) view.findViewById(R.id.tv_shangjia);//上架排序
        TextView tv_drug_sort_select_up = (TextView) view.findViewById(R.id.tv_drug_sort_select_up);
        TextView tv_drug_sort_select_down = (TextView) view.findViewById(R.id.tv_drug_sort_select_down);
        TextView tv_drug_sort_price_up = (TextView) view.findViewById(R.id.tv_drug_sort_price_up);//药品价格由低到高
        TextView tv_drug_sort_price_down = (TextView) view.findViewById(R.id.tv_drug_sort_price_down);//药品价格由高到低

        tv_drug_sort_default.setOnClickListener(this);
        tv_shangjia.setOnClickListener(this);
        tv_drug_sort_price_up.setOnClickListener(this);
        tv_drug_sort_price_down.setOnClickListener(this);
        tv_drug_sort_select_up.setOnClickListener(this);
        tv_drug_sort_select_down.setOnClickListener(this);

        // Runs however the popup closes, whether an entry was chosen or the user tapped outside,
        // so the arrow always returns to pointing down.
        darkPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Drawable drawableright = getResources().getDrawable(R.drawable.icon_right_convert_bottom);
                drawableright.setBounds(0, 0, drawableright.getMinimumWidth(), drawableright.getMinimumHeight());
                mTv_sort.setCompoundDrawables(null, null, drawableright, null);
            }
        });

    }

    private void initListener() {
        mRefresh_ly.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // page rises before the request. requestLySelectDrug's failure path lowers it
                // again if the page cannot be fetched.
                isLoadMore = true;
                page++;
                requestLySelectDrug(soldMethod, page, pageSize, sort_method);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                //如果列表为空，那么刷新一次列表
                if (listOneAdapter != null && listOneAdapter.getList().isEmpty()) {
                    // requestListOne guards itself against overlapping calls, so repeated
                    // refreshes do not stack up category requests.
                    requestListOne();
                }
                isLoadMore = false;
                // Resetting the page and the no-more-data flag lets load-more work again after an
                // earlier page had reached the end.
                page = 1;
                mRefresh_ly.setNoMoreData(false);
                requestLySelectDrug(soldMethod, page, pageSize, sort_method);
            }
        });
        // Any state other than None (refreshing, loading and so on) disables both the category
        // list and the tabs, so the filter cannot change while a request is in flight.
        mRefresh_ly.setOnStatListener(state -> {
            //当在刷新或加载中则不可以切换分组
            listOneAdapter.clickAbleSetting(state == RefreshState.None);
            clickAbleSetting(state == RefreshState.None);
        });
        mSelectAdapter.setClick(new RecommendLySelectAdapter.SelectLyCallBack() {
            @Override
            public void follow(int position, LySelectBean bean) {
                MobclickAgent.onEvent(RecommendLySelectActivity.this, "doctor027");
                mPosition = position;
                getDrugPolicyList(bean, false);
            }

            @Override
            public void addCompose(int position, LySelectBean bean) {
                mPosition = position;
                if (bean.getAttentionStatus().equals("1")) {
                    // stockNum must be a decimal integer string, or parseInt throws. A stock of
                    // zero or less refreshes the list and shows a toast instead of adding.
                    Integer integer = Integer.parseInt(bean.getStockNum());
                    // hasUseage that is non-empty and not "1" selects the direct-save path. An
                    // empty hasUseage or "1" goes to the usage screen; for example, "" gives
                    // isuseage true.
                    if (!TextUtils.isEmpty(bean.getHasUseage()) && !bean.getHasUseage().equals("1")) {
                        //无用法用量,保存入处方
                        if (integer > 0) {
                            drugPrescriptionCheckjoin(false, bean, integer);
                        } else {
                            mRefresh_ly.autoRefresh();
                            toast("该药品库存为0");
                        }
                    } else {
                        //有用法用量
                        if (integer > 0) {
                            drugPrescriptionCheckjoin(true, bean, integer);
                        } else {
                            mRefresh_ly.autoRefresh();
                            toast("该药品库存为0");
                        }
                    }
                } else {
                    getDrugPolicyList(bean, true);
                }
            }

            @Override
            public void details(int position, LySelectBean bean) {
                if (!doingGuanzhu) {
                    MobclickAgent.onEvent(RecommendLySelectActivity.this, "doctor026");
                    DrugList drug = new DrugList();//数据重构
                    drug.drugstock_id = bean.getDrugStockId();
                    drug.stock_num = Integer.parseInt(bean.getStockNum());
                    drug.specification = bean.getSpecification();
                    drug.commonName = bean.getCommonName();
                    drug.drug_url = bean.getDrugUrl();
                    drug.productName = bean.getProductName();
                    drug.soldstatus = bean.getSoldStatus();
                    drug.hot_level = bean.getHotLevel();
                    drug.attentionStatus = bean.getAttentionStatus();
                    drug.setHas_useage(bean.getHas_useage());
                    drug.policyId = TextUtils.isEmpty(bean.getPolicyId()) ? "-1" : bean.getPolicyId();
                    drug.setLabels(bean.getLabels());
                    // Only the exact string "0" takes the first branch, which differs from the
                    // other only in the third argument being false.
                    if (bean.getStockNum().equals("0")) {
                        CommonTools.getInstance().getDrugDetailsUrl(RecommendLySelectActivity.this, drug, false, true, 2, false, 10086);
                    } else {
                        CommonTools.getInstance().getDrugDetailsUrl(RecommendLySelectActivity.this, drug, true, true, 2, false, 10086);
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSelectAdapter.notifyDataSetChanged();
        setDrugs();
    }

    private void setDrugs() {
        // A count of 0 hides the badge (GONE) and the price (INVISIBLE, which keeps its space).
        // Otherwise the badge shows the count and the price line shows the grey label followed by
        // ￥ and the price; for example, 3 drugs and "25.00" show "3" and ￥25.00.
        int recNum = RecommendDrugManager.getInstance().getRecNum();
        if (recNum == 0) {
            tv_recommend_num.setVisibility(View.GONE);
            tv_show_recommend_price.setVisibility(View.INVISIBLE);
        } else {
            tv_recommend_num.setVisibility(View.VISIBLE);
            tv_recommend_num.setText(recNum + "");
            tv_show_recommend_price.setVisibility(View.VISIBLE);
            String priceValue = RecommendDrugManager.getInstance().getPriceValue();
            tv_show_recommend_price.setText(Html.fromHtml("<font color='#999999'>总计</font>￥".concat(priceValue)));
        }
    }

    /**
     * Highlights the tapped tab, shows only its underline, then hands the position to
     * drugListRequest, which sets soldMethod and refreshes. For an id that is not a tab, selectTab
     * keeps the previous labPosition but clears every tab's selected state.
     */
    private void clickLab(int resId) {
        LogUtil.e("loadDrug", "clickLab()=====>>>");
        page = 1;
        mRefresh_ly.setNoMoreData(false);
        labPosition = selectTab(resId);
        switch (labPosition) {
            case ALL_LIST: {
                view_list_all.setVisibility(View.VISIBLE);
                view_list_putaway.setVisibility(View.GONE);
                view_list_sold_out.setVisibility(View.GONE);
                break;
            }
            case HAD_PUTAWAY: {
                view_list_all.setVisibility(View.GONE);
                view_list_putaway.setVisibility(View.VISIBLE);
                view_list_sold_out.setVisibility(View.GONE);
                break;
            }
            case NO_PUTAWAY: {
                view_list_all.setVisibility(View.GONE);
                view_list_putaway.setVisibility(View.GONE);
                view_list_sold_out.setVisibility(View.VISIBLE);
                break;
            }
            default:
                break;
        }
        drugListRequest(labPosition);
    }

    /**
     * The default case leaves soldMethod unchanged. autoRefresh leads to onRefresh, which requests
     * page 1 with the new soldMethod.
     */
    private void drugListRequest(int position) {
        page = 1;
        isLoadMore = false;
        mRefresh_ly.setNoMoreData(false);
        switch (position) {
            case ALL_LIST: {
                soldMethod = "-1";
                break;
            }
            case HAD_PUTAWAY: {
                soldMethod = "1";
                break;
            }
            case NO_PUTAWAY: {
                soldMethod = "0";
                break;
            }
            default:
                break;
        }
        mRefresh_ly.autoRefresh();
    }

    /**
     * Writes labPosition itself as well as returning it, and deselects every non-matching tab.
     */
    private int selectTab(int viewId) {
        for (int i = 0; i < labList.size(); i++) {
            TextView textView = labList.get(i);
            if (viewId == textView.getId()) {
                labPosition = i;
                textView.setSelected(true);
            } else {
                textView.setSelected(false);
            }
        }
        return labPosition;
    }

    //获取一级商城药房列表
    private void requestListOne() {
        // The flag stops a second category request while one is pending. The log line after this
        // block runs even when the request was skipped.
        if (!isLoadingListOne) {
            isLoadingListOne = true;
            Map<String, Object> map = new HashMap<>();
            map.put("task", "DRUG_CATEGORY_V3");
            map.put("level", 1);
            map.put("type", 1);
            mDataManager.getDrugTypeOne(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<List<MedicineListOne>>(this, true) {
                        @Override
                        protected void onSuccees(List<MedicineListOne> t) throws Exception {
                            quickLog("requestListOne()====>");
                            // A null or empty answer stores an empty list. onRefresh checks for
                            // that empty list and retries the category request on the next
                            // refresh.
                            if (t != null && t.size() > 0) {
                                listOneAdapter.refreshList(t);
                            } else {
                                listOneAdapter.refreshList(new ArrayList<>());
                            }
                            isLoadingListOne = false;
                        }

                        @Override
                        protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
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
     * The attentionStatus key is left out when the argument is null. The category_id key is always
     * sent as "-1", and real category filtering travels in drugCategoryId; for example,
     * category_id "12" sends drugCategoryId "12".
     */
    private void requestLySelectDrug(String attentionStatus, int pageNo, int pageSize, int sort_method) {
        Map<String, Object> map = new HashMap<>();
        map.put("task", "LIANGYI_OPTIMIZATION_LIST");
        map.put("pageNo", pageNo);
        map.put("pageSize", pageSize);
        if (attentionStatus != null) {
            map.put("attentionStatus", attentionStatus);
        }
        map.put("category_id", "-1");
        if (category_id.equals("-1")) {
            map.put("drugCategoryId", "");
        } else {
            map.put("drugCategoryId", category_id);
        }
        map.put("sort_method", sort_method);
        mDataManager.getOptimizaTionList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<LySelectBean>>() {
                    @Override
                    protected void onSuccees(List<LySelectBean> lySelectBeans) throws Exception {
                        showCommonList(lySelectBeans);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        if (e instanceof GateWayErrorException) {
                            toast(e.getLocalizedMessage());
                        }
                        // page above 1 means this was a load-more. Decrementing lets the next
                        // load-more retry the same page; for example, if page 3 fails, page drops
                        // to 2 and the next attempt asks for 3 again. A failed first page shows
                        // the empty view.
                        if (page > 1) {
                            page--;
                            mRefresh_ly.finishLoadMore(true);
                        } else {
                            mRefresh_ly.finishRefresh(true);
                            noDataPage();
                        }
                    }
                });
        LogUtil.d(tag, "请求良医优选列表");
    }

    private void showCommonList(List<LySelectBean> list) {
        // An empty later page only ends the load-more animation and keeps the rows already shown.
        // An empty first page switches to the empty view.
        if (list == null || list.isEmpty() || list.size() == 0) {//-------------无数据界面
            if (page > 1) {
                mRefresh_ly.finishLoadMore(true);
            } else {
                mRefresh_ly.finishRefresh(true);
                noDataPage();
            }
        } else {
            // Later pages are appended and page 1 replaces the adapter data.
            if (page > 1) {
                mRefresh_ly.finishLoadMore(true);
                mSelectAdapter.addList(list);
            } else {
                mRefresh_ly.finishRefresh(true);
                mSelectAdapter.setmData(list);
            }
            // A short page means the server has nothing further; for example, with 10 per page, a
            // page of 7 rows is added and load-more is switched off.
            if (list.size() < pageSize) {
                mRefresh_ly.setNoMoreData(true);
            }
            showData();
        }
    }

    private void noDataPage() {
        mLy_recycler.setVisibility(View.GONE);
        mRl_no_drug.setVisibility(View.VISIBLE);
    }

    private void showData() {
        mLy_recycler.setVisibility(View.VISIBLE);
        mRl_no_drug.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        int resId = view.getId();
        switch (view.getId()) {
            case R.id.tv_drug_list_all:
            case R.id.tv_drug_list_putaway:
            case R.id.tv_drug_list_sold_out: {
                clickLab(resId);
                break;
            }
            case R.id.ed_patientand_fragment_found: {//进入搜索
                // Forwards this screen's extras with the mode flags set explicitly as booleans.
                // The search screen's RESULT_OK under request code 10086 reloads page 1 in
                // onActivityResult.
                Bundle bundle = getIntent().getExtras();
                bundle.putBoolean("isAdd", getIntent().getBooleanExtra("isAdd", false));
                bundle.putBoolean("isSignRecommend", getIntent().getBooleanExtra("isSignRecommend", false));
                bundle.putBoolean("isRecommend", getIntent().getBooleanExtra("isRecommend", false));
                bundle.putBoolean("mIsAdd", getIntent().getBooleanExtra("mIsAdd", false));
                bundle.putBoolean("isChat", isChat);
                CommonTools.getInstance().startActivityForResult(RecommendLySelectActivity.this, RecommendLySelectSearchActivity.class, bundle, 10086);
                break;
            }
            case R.id.tv_drug_sort_default: {
                drugListSortRequest(0);//默认排序
                darkPopupWindow.dismiss();
                break;
            }
            case R.id.tv_drug_sort_price_up: {
                drugListSortRequest(4);//价格低到高
                darkPopupWindow.dismiss();
                break;
            }
            case R.id.tv_drug_sort_price_down: {
                drugListSortRequest(5);//药品价格由高到低
                darkPopupWindow.dismiss();
                break;
            }
            case R.id.tv_drug_sort_select_up: {
                drugListSortRequest(6);
                darkPopupWindow.dismiss();
                break;
            }
            case R.id.tv_drug_sort_select_down: {
                drugListSortRequest(7);
                darkPopupWindow.dismiss();
                break;
            }
            case R.id.tv_shangjia: {
                drugListSortRequest(8);//上架
                darkPopupWindow.dismiss();
                break;
            }
            // Same arrow flip as rightTextListening, but the popup is anchored under the sort
            // label instead of the title.
            case R.id.tv_drug_list_sort: {
                Drawable drawableright = getResources().getDrawable(R.drawable.icon_right_convert_top);
                drawableright.setBounds(0, 0, drawableright.getMinimumWidth(), drawableright.getMinimumHeight());
                mTv_sort.setCompoundDrawables(null, null, drawableright, null);
                darkPopupWindow.showAsDropDown(mTv_sort, 50, -50);
                break;
            }
            case R.id.move_layout_for_compose: {
                // In recommend mode the empty threshold depends on isChat: 0 when true, 1
                // otherwise. It proceeds only when the list size differs from that threshold; for
                // example, not chat with 1 drug shows the empty toast.
                if (getIntent().getBooleanExtra("isRecommend", false)) {
                    List<DrugList> list = RecommendDrugManager.getInstance().getRecommendList();
                    int i = isChat ? 0 : 1;
                    if (list.size() != i) {
                        List<String> popNames = new ArrayList<>();
                        popNames.add("GeneralDrugsActivity");
                        popNames.add("RecommendLySelectActivity");
                        popNames.add("RecommendLySelectSearchActivity");
                        popNames.add("RecommendSearchDrugActivity");
                        // Closes the listed screens by name through ActivityQueue and then
                        // finishes this one, returning to whatever screen started the flow.
                        ActivityQueue.getInstance().finishAboutName(popNames);
                        finish();
                    } else {
                        toast("处方单空空如也");
                    }
                } else {
                    List<DrugList> list = RecommendDrugManager.getInstance().getRecommendList();
                    if (list.size() != 0) {
                        if (getIntent().getBooleanExtra("isSignRecommend", false)) {
                            List<String> popNames = new ArrayList<>();
                            popNames.add("GeneralDrugsActivity");
                            popNames.add("RecommendLySelectActivity");
                            popNames.add("RecommendLySelectSearchActivity");
                            popNames.add("RecommendSearchDrugActivity");
                            ActivityQueue.getInstance().finishAboutName(popNames);
                            finish();
                        } else {
                            Bundle bundle = new Bundle();
                            // The cast throws ClassCastException if the list returned by
                            // RecommendDrugManager does not implement Serializable.
                            bundle.putSerializable("data", (Serializable) list);
                            bundle.putString("userName", getIntent().getStringExtra("userName"));
                            bundle.putString("remark", "");
                            CommonTools.getInstance().startActivity(this, RecommendComposeDrugActivity.class, bundle);
                        }
                    } else {
                        toast("处方单空空如也");
                    }
                }
                break;
            }
            default:
                // Any other clicked view registered with this listener is treated as a tab tap.
                clickLab(resId);
                break;
        }
    }

    @Override
    public void oneItemClick(int position, MedicineListOne medicineListOne) {
        category_id = medicineListOne.category_id;
        mRefresh_ly.autoRefresh();
    }

    private void drugListSortRequest(int method) {
        // onClick also dismisses the popup after this call, and the second dismiss is skipped
        // because isShowing is then false.
        if (darkPopupWindow != null && darkPopupWindow.isShowing()) {
            darkPopupWindow.dismiss();
        }
        sort_method = method;
        mRefresh_ly.autoRefresh();
    }

    private void getDrugPolicyList(LySelectBean bean, boolean isCompose) {
        // Sets doingGuanzhu before the request. Each outcome either clears it or passes control on
        // down the chain.
        showDrug = bean;
        doingGuanzhu = true;
        Map<String, Object> map = new HashMap<>();
        map.put("task", "GET_DRUG_POLICYLIST");
        map.put("drugId", bean.getDrugStockId());
        map.put("policyType", "1");
        map.put("policyId", TextUtils.isEmpty(bean.getPolicyId()) ? "-1" : bean.getPolicyId());
        mDataManager.getDrugPolicyList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<DrugPolicyBean>>(this, true) {
                    @Override
                    protected void onSuccees(List<DrugPolicyBean> t) throws Exception {
                        if (t == null || t.size() <= 0) {
                            toast("药品政策数据为空！");
                            doingGuanzhu = false;
                        } else {
                            // Several policies open a choice dialog. A single policy is followed
                            // directly with an empty replacePolicyId.
                            if (t.size() > 1) {
                                setDrugPolicyData(t, isCompose);
                            } else {
                                followDrug(t.get(0), "", isCompose);
                            }
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(tag, "requestTable()==>" + e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                        doingGuanzhu = false;
                    }
                });
    }

    /**
     * The dialog is created once, but its listener is replaced on every call, so the callback
     * captures the latest isCompose. The right button goes on only when the dialog reports a
     * selected policy.
     */
    private void setDrugPolicyData(List<DrugPolicyBean> list, boolean isCompose) {
        if (specsChoiceDialog == null) {
            specsChoiceDialog = new SpecsChoiceDialog(this, SpecsChoiceDialog.ShowType.TYPE_LIANG_YOU, "取消", "加入优选");
        }
        specsChoiceDialog.setOnKeyClickListener(new SpecsChoiceDialog.OnKeyClickListener() {
            @Override
            public void onLeftClick() {
                doingGuanzhu = false;
            }

            @Override
            public void onRightClick() {
                DrugPolicyBean drugPolicyBean = specsChoiceDialog.getSelectFollowDrug();
                if (drugPolicyBean != null) {
                    followDrug(drugPolicyBean, "", isCompose);
                }
            }
        });
        specsChoiceDialog.showAndSetDataForYou(list);
    }

    IosDialog iosDialog;

    /**
     * Checks for duplicates first. On success it follows directly. On failure, a
     * GroundingDrug1014ResultException whose message is "1014" carries the repeated entries. Both
     * paths set RESULT_OK so the caller of this screen sees a change.
     */
    private void followDrug(DrugPolicyBean bean, String replacePolicyId, boolean isCompose) {
        MobclickAgent.onEvent(this, "doctor033");
        Map map = new HashMap();
        map.put("task", "GET_REPET_DRUG");
        map.put("type", "2");
        map.put("drugId", bean.getDrugId() + "");
        map.put("specification", "y");
        mDataManager.getRepetDrUug(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<GroundingDrugBean>>(this, true) {
                    @Override
                    protected void onSuccees(List<GroundingDrugBean> t) throws Exception {
                        setResult(RESULT_OK);
                        followDrug2(bean, replacePolicyId, true, isCompose);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        setResult(RESULT_OK);
                        LogUtil.e(tag, e.getLocalizedMessage());
                        // Gateway errors end the chain with a toast. Any failure that is neither a
                        // gateway error nor message "1014" also clears doingGuanzhu.
                        if (e instanceof GateWayErrorException) {
                            toast(e.getLocalizedMessage());
                            doingGuanzhu = false;
                        } else if ("1014".equals(e.getLocalizedMessage())) {
                            if (e instanceof GroundingDrug1014ResultException) {
                                GroundingDrug1014Bean bean1014 = ((GroundingDrug1014ResultException) e).getData();
                                if (bean1014 != null) {
                                    GroundingDrug1014Bean.DataBean data = bean1014.getData();
                                    if (data != null) {
                                        List<GroundingDrug1014Bean.RepetArrayBean> repetArray = data.getRepetArray();
                                        if (repetArray != null && repetArray.size() > 0) {
                                            // Stored for the replace popup's callback, which
                                            // continues the follow chain with exactly this policy
                                            // once the user confirms.
                                            currentPolicyBean = bean;
                                            currentReplacePolicyId = replacePolicyId;
                                            // Several repeats get the bulk-replace text and one
                                            // repeat gets a detailed comparison. A missing body,
                                            // missing data or an empty repeat list falls through
                                            // to followDrug2 without asking.
                                            if (repetArray.size() > 1) {
                                                showPopMore(isCompose);
                                            } else {
                                                GroundingDrug1014Bean.RepetArrayBean repetArrayBean = repetArray.get(0);
                                                showPop(repetArrayBean, "", "", isCompose);
                                            }
                                        } else {
                                            followDrug2(bean, replacePolicyId, true, isCompose);
                                        }
                                    } else {
                                        followDrug2(bean, replacePolicyId, true, isCompose);
                                    }
                                } else {
                                    followDrug2(bean, replacePolicyId, true, isCompose);
                                }
                            }
                        } else {
                            doingGuanzhu = false;
                        }
                    }
                });
    }

    /**
     * Replace resumes followDrug2 with the fields saved in followDrug and popIsAddCompose. Cancel
     * only clears doingGuanzhu, which ends the chain.
     */
    private void initReplacePop() {
        popwindowForRepeat = new AlertPopwindowForRepeat(this);
        popwindowForRepeat.setAction(new AlertPopwindowForRepeat.OnChangeAction() {
            @Override
            public void onChangeAction() {//替换
                followDrug2(currentPolicyBean, currentReplacePolicyId, true, popIsAddCompose);
            }

            @Override
            public void onCancelAction() {//取消
                doingGuanzhu = false;
            }
        });
    }

    /**
     * The only caller passes empty strings for both ids. The two lines quote the repeat entry's
     * off and on names, highlighted, with their target and destination info.
     */
    private void showPop(GroundingDrug1014Bean.RepetArrayBean repetArrayBean, String policyID, String replacePolicyID, boolean isCompose) {
        popIsAddCompose = isCompose;
        popwindowForRepeat.setTextMore(Html.fromHtml("是否将<font color='#37C2BC'>【" + repetArrayBean.getOffSZName() + "】</font>提供的【" + repetArrayBean.getTargetInfo() + "】"),
                Html.fromHtml("覆盖当前在售卖的<font color='#37C2BC'>【" + repetArrayBean.getOnSZName() + "】</font>提供的【" + repetArrayBean.getDestinationInfo() + "】"),
                policyID, replacePolicyID);
        popwindowForRepeat.showPopInScreenMiddle();
    }

    private void showPopMore(boolean isCompose) {
        popIsAddCompose = isCompose;
        popwindowForRepeat.setTextOnly("现加入优选的药品和当前在售的药品多个重复，是否要批量覆盖？");
        popwindowForRepeat.showPopInScreenMiddle();
    }

    /**
     * Flags RecommendDrugManager as changed before the request. It sends the policy's drug id as
     * drugStockId with opr "4".
     */
    private void followDrug2(DrugPolicyBean bean, String replacePolicyId, boolean needRefresh, boolean isCompose) {
        RecommendDrugManager.getInstance().setChangeDrug(true);
        Map<String, Object> map = new HashMap<>();
        map.put("task", "DRUG_MANAGE");
        map.put("drugStockId", bean.getDrugId());
        map.put("opr", "4");
        map.put("policyId", bean.getPolicyId());
        mDataManager.requestDrugManager(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LySelectBean>(this, true) {
                    @Override
                    protected void onSuccees(LySelectBean t) throws Exception {
                        // Compose mode repeats addCompose's stock and usage branching on the
                        // returned bean. The only difference is that the direct-save branch also
                        // refreshes the list before the check.
                        if (isCompose) {
                            Integer integer = Integer.parseInt(t.getStockNum());
                            if (!TextUtils.isEmpty(t.getHasUseage()) && !t.getHasUseage().equals("1")) {
                                //无用法用量,保存入处方
                                if (integer > 0) {
                                    mRefresh_ly.autoRefresh();
                                    drugPrescriptionCheckjoin(false, t, integer);
                                } else {
                                    mRefresh_ly.autoRefresh();
                                    toast("该药品库存为0");
                                }
                            } else {
                                //有用法用量
                                if (integer > 0) {
                                    drugPrescriptionCheckjoin(true, t, integer);
                                } else {
                                    mRefresh_ly.autoRefresh();
                                    toast("该药品库存为0");
                                }
                            }
                        } else {
                            // Reloads from page 1 when on the off-shelf tab or when needRefresh is
                            // set; every caller in this class passes true. Otherwise only the row
                            // at mPosition is marked with attentionStatus "1".
                            if (labPosition == NO_PUTAWAY || needRefresh) {
                                page = 1;
                                isLoadMore = false;
                                mRefresh_ly.setNoMoreData(false);
                                mRefresh_ly.autoRefresh();
                            } else {
                                LySelectBean bean = mSelectAdapter.getmList().get(mPosition);
                                bean.setAttentionStatus("1");
                                mSelectAdapter.notifyItemChanged(mPosition);
                            }
                            toast("加入优选成功");
                        }
                        setResult(RESULT_OK);
                        doingGuanzhu = false;
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        setResult(RESULT_OK);
                        LogUtil.d(tag, "requestTable()==>" + e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                        doingGuanzhu = false;
                    }
                });

    }

    /**
     * 单独保存处方
     */
    private void saveDoctorPrescripTion(LySelectBean drug, int position) {
        DrugList bean = new DrugList();
        bean.setNum("1");
        bean.setRemark("");
        bean.setUseage("");
        bean.setTakingMethod("");
        bean.setRegularUse("");
        bean.setPacking(drug.getSpecification());
        bean.setDrug_url(drug.getDrugUrl());
        bean.setCommonSpec("");
        bean.setCommonName(drug.getCommonName());
        bean.setDrugId(drug.getDrugStockId());
        bean.setProductName(drug.getProductName());
        bean.setPreDrugId(0);
        bean.setHas_useage(drug.getHasUseage());
        bean.setStock_num(position);
        bean.setSoldstatus(drug.getSoldStatus());
        bean.setPolicyId(drug.getPolicyId());
        bean.setDayNum("1");//新处方默认送1天药
        bean.setDrug_price(drug.getDrugPrice());//设置商品价格
        RecommendDrugManager.getInstance().addRecommendDrug(bean, true);

        //去除处方中的重复药品
        removeSameDrug();
    }

    /**
     * Sends every non-null entry with its drugId, policyId and saveId, which is the entry's index
     * in the list; for example, three drugs give saveIds "0", "1" and "2".
     */
    private void removeSameDrug() {
        Map<String, Object> map = new HashMap<>();
        map.put("task", "REMOVE_SAME_DRUG");
        List<DrugList> list = RecommendDrugManager.getInstance().getRecommendList();
        JsonArray drugIds = new JsonArray();
        for (int i = 0; i < list.size(); i++) {
            DrugList bean = list.get(i);
            if (bean != null) {
                JsonObject object = new JsonObject();
                object.addProperty("drugId", bean.getDrugId());
                object.addProperty("policyId", bean.getPolicyId());
                object.addProperty("saveId", String.valueOf(i));
                drugIds.add(object);
            }
        }
        map.put("saveDrugs", drugIds.toString());
        mDataManager.removeSameDrug(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<RemoveSameDrugBean>>(this, true) {
                    @Override
                    protected void onSuccees(List<RemoveSameDrugBean> t) throws Exception {
                        // A non-empty answer is handed to RecommendDrugManager. A null or empty
                        // answer calls clearRecommend(false). Success and failure both redraw the
                        // rows and the bottom bar.
                        if (t != null && t.size() > 0) {
                            RecommendDrugManager.getInstance().setRemoveSameDrugBean(t);
                        } else {
                            RecommendDrugManager.getInstance().clearRecommend(false);
                        }
                        mSelectAdapter.notifyDataSetChanged();
                        setDrugs();
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.e(tag, e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                        mSelectAdapter.notifyDataSetChanged();
                        setDrugs();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(tag, "onActivityResult======>resultCode=" + resultCode + " requestCode=" + requestCode);
        if (requestCode == 10087) {
            LogUtil.d(tag, "onActivityResult======>mRefresh_ly.autoRefresh()");
            setResult(RESULT_OK);
            mRefresh_ly.autoRefresh();
            return;
        }
        if (resultCode == RESULT_OK && requestCode == 10086) {
            setResult(RESULT_OK);
            isLoadMore = false;
            page = 1;
            mRefresh_ly.setNoMoreData(false);
            requestLySelectDrug(soldMethod, page, pageSize, sort_method);
        }
    }

    //调用校验接口 且判断是保存处方还是进入用法用量
    private void drugPrescriptionCheckjoin(boolean isuseage, LySelectBean drug, int position) {
        // Sends the candidate first, then each non-null drug already in the recommend list, each
        // as a drugId and policyId pair; for example, candidate A with B and C already listed
        // gives [A,B,C].
        LogUtil.d(tag, "drugPrescriptionCheckjoin()===================>");
        Map<String, Object> map = new HashMap<>();
        map.put("task", "PRESCRIPTION_CHECK_JOIN");
        List<DrugList> list = RecommendDrugManager.getInstance().getRecommendList();
        JsonArray drugIds = new JsonArray();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("drugId", drug.getDrugStockId());
        jsonObject.addProperty("policyId", drug.getPolicyId());
        drugIds.add(jsonObject);
        for (int i = 0; i < list.size(); i++) {
            DrugList bean = list.get(i);
            if (bean != null) {
                JsonObject object = new JsonObject();
                object.addProperty("drugId", bean.getDrugId());
                object.addProperty("policyId", bean.getPolicyId());
                drugIds.add(object);
            }
        }
        map.put("drugIDs", drugIds.toString());
        mDataManager.drugPrescriptionCheckjoin(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, true) {
                    @Override
                    protected void onSuccees(Object obj) throws Exception {
                        LogUtil.e("onSuccees(点击“加入处方”校验)====>");
                        if (isuseage) {//有用法用量跳到用法用量页面
                            //带着bundle去添加处方
                            Bundle bundle = new Bundle();
                            bundle.putString("drugstockId", drug.getDrugStockId());
                            bundle.putBoolean("isRecommend", true);
                            // position holds the stock count here, forwarded as stock_num to the
                            // usage screen.
                            bundle.putInt("stock_num", position);
                            bundle.putString("policyId", drug.getPolicyId());
                            bundle.putString("drugPrice", drug.getDrugPrice());
                            // The isRecommend extra of this screen decides which of the two usage
                            // screens opens.
                            if (getIntent().getBooleanExtra("isRecommend", false)) {
                                CommonTools.getInstance().startActivity(RecommendLySelectActivity.this, UsageOrDosageActivity.class, bundle);
                            } else {
                                CommonTools.getInstance().startActivity(RecommendLySelectActivity.this, UsageOrDosageDialogActivity.class, bundle);
                            }
                        } else {//无用法用量则直接保存加入处方
                            saveDoctorPrescripTion(drug, position);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(tag, "点击“加入处方”校验失败");
                        LogUtil.e(tag, e.getLocalizedMessage());
                        // Result101Exception gets a dismiss-only dialog. Other failures only show
                        // a toast, and nothing is added.
                        if (e instanceof Result101Exception) {//境外校验，业务处理
                            Result101Exception exception = (Result101Exception) e;
                            showTipDialog(exception.getMessage());
                        } else {
                            toast(e.getLocalizedMessage());
                        }
                    }
                });
        LogUtil.d(tag, "请求患者数据");
    }

    /**
     * The dialog is built once with only the confirm button, and its message is replaced on each
     * call. An empty msg falls back to the built-in text.
     */
    private void showTipDialog(String msg) {
        if (iosDialog == null) {
            iosDialog = new IosDialog(this);
            iosDialog.hideLeft();
            iosDialog.setTv_sureback_popwindow_countermand("知道了");
            iosDialog.setOnDialogClickListener(view -> iosDialog.dismiss());
        }
        iosDialog.setTv_alert_message(TextUtils.isEmpty(msg) ? "境外商品与非境外商品不能同时加入处方！" : msg);
        iosDialog.show();
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_recommend_ly_select;
    }
}
