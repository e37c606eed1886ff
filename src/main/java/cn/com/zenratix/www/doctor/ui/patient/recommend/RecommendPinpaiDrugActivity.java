/*
 * Lists the drugs of one zone, passed in through the intent, for a doctor building a
 * recommendation. A category column sits on the left and a paged, sortable drug list on the right.
 * Pull-to-refresh resets to page 1 and load-more fetches the next page, both through requestDrug,
 * which reads the current category, sort method and zone fields; category clicks and sort choices
 * change those fields and then trigger a refresh. Adding a drug first asks the server whether it
 * may join the drugs already chosen, then either opens a usage screen or stores a copy in the
 * RecommendDrugManager singleton. The footer button shows the chosen count and total, and leads to
 * composing or closing the flow depending on intent flags.
 */
package cn.com.zenratix.www.doctor.ui.patient.recommend;

import android.content.res.Configuration;
import android.content.res.Resources;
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
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.net.exception.Result101Exception;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.UsageOrDosageActivity;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.UsageOrDosageDialogActivity;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.adapter.MedicineTypeOneAdapter;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugList;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.MedicineListOne;
import cn.com.zenratix.www.doctor.ui.patient.recommend.adapter.PinpaiRecommendDrugAdapter;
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

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 推荐品牌药
 */
public class RecommendPinpaiDrugActivity extends BaseActivity implements View.OnClickListener,
        OnRefreshLoadMoreListener, MedicineTypeOneAdapter.GetItemClick {
    /**
     * Filled from the intent extras "drugName" and "drugId"; zoneName becomes the title and zoneId
     * scopes every drug request.
     */
    private String zoneName;
    private String zoneId;
    private ListView lv_list_one;
    private SmartRefreshLayout refresh_drug_list_show;
    private MedicineTypeOneAdapter listOneAdapter;
    private ListView lv_drug_list_show;

    private PopupWindow sortPopupWindow;
    /**
     * Guards requestListOne so that a second call while a category request is in flight does
     * nothing; both the success and failure callbacks clear it.
     */
    private boolean isLoadingListOne = false;
    /**
     * 1-based page of the drug list; onLoadMore raises it before requesting, and requestDrug
     * lowers it again when a later page comes back empty or fails.
     */
    private int page = 1;
    private int pageSize = 10;

    /**
     * Sort code sent as sort_method; the popup sets it to 0, 2, 3, 4 or 5 through
     * drugListSortRequest.
     */
    private int sortMethod = 0;
    /**
     * Sent as sold_method on every drug request, since nothing in this class sets it to null.
     */
    private String soldMethod = "-1";

    /**
     * Selected top-level category; "-1" means none is chosen and is sent as an empty
     * drugCategoryId.
     */
    private String category_id = "-1";

    private PinpaiRecommendDrugAdapter adapter;

    private TextView tv_show_recommend_num;
    private TextView tv_show_recommend_price;
    private MoveRelativeLayout move_layout_for_compose;
    private View rl_no_drug;

    private String zoneIcon = "";
    private String zoneType = "";
    /**
     * Forwarded to the search screen, and decides how many chosen drugs the compose button treats
     * as empty when isRecommend is set.
     */
    private boolean isChat = false;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_recommend_pinpai_drug;
    }

    @Override
    protected void initView() {

        tag = this.getClass().getSimpleName();

        StatusBarUtil.setStatusTextColor(true, this, R.color.white);

        zoneName = getIntent().getStringExtra("drugName");

        zoneId = getIntent().getStringExtra("drugId");
        zoneIcon = getIntent().getStringExtra("zoneIcon");
        zoneType = getIntent().getStringExtra("zoneType");
        isChat = getIntent().getBooleanExtra("isChat",false);

        refresh_drug_list_show = (SmartRefreshLayout) findViewById(R.id.refresh_drug_list_show);
        refresh_drug_list_show.setRefreshHeader(new ClassicsHeader(this));
        refresh_drug_list_show.setHeaderHeight(60.0F);
        refresh_drug_list_show.setOnRefreshLoadMoreListener(this);
        lv_drug_list_show = (ListView) findViewById(R.id.lv_drug_list_show);
        rl_no_drug = findViewById(R.id.rl_no_drug);

        lv_list_one = (ListView) findViewById(R.id.lv_list_one);
        listOneAdapter = new MedicineTypeOneAdapter(this);
        listOneAdapter.setOnItemClick(this);
        lv_list_one.setDivider(new ColorDrawable(ContextCompat.getColor(this, R.color.color_fafafa)));
        lv_list_one.setDividerHeight((int) getResources().getDimension(R.dimen.dp1));
        lv_list_one.setAdapter(listOneAdapter);
        // Category items are clickable only while the refresh layout is idle, so a category change
        // cannot start a refresh on top of a running refresh or load-more.
        refresh_drug_list_show.setOnStatListener(state -> listOneAdapter.clickAbleSetting(state == RefreshState.None));

        //合成处方笺按钮
        move_layout_for_compose = (MoveRelativeLayout) findViewById(R.id.move_layout_for_compose);
        move_layout_for_compose.setOnClickListener(this);
        tv_show_recommend_num = (TextView) findViewById(R.id.tv_show_recommend_num);
        tv_show_recommend_price = (TextView) findViewById(R.id.tv_show_recommend_price);

        //去搜索药品按钮
        findViewById(R.id.ed_patientand_fragment_found).setOnClickListener(this);

        adapter = new PinpaiRecommendDrugAdapter(this);
        adapter.setClick(new PinpaiRecommendDrugAdapter.AddRecommendDurg() {
            @Override
            public void addRecommend(int position, DrugList drugList, View view) {
                // Both paths require stock above zero; has_useage of "1" means the server check is
                // followed by a usage and dosage step instead of adding the drug directly.
                if (drugList.has_useage.equals("1")) {
                    if (drugList.getStock_num() != 0) {
                        checkDrug(true, drugList);
                    } else {
                        toast("该药品库存为0");
                    }
                } else if (drugList.getStock_num() != 0) {
                    checkDrug(false, drugList);
                } else {
                    toast("该药品库存为0");
                }
            }

            @Override
            public void details(int position, DrugList drugList) {
                LogUtil.d(RecommendPinpaiDrugActivity.this.tag, "position : " + position);
                // Both stock cases open the same detail page with the same flags.
                if (drugList.stock_num == 0) {
                    CommonTools.getInstance().getDrugDetailsUrl(RecommendPinpaiDrugActivity.this, drugList,
                            false, true);
                } else {
                    CommonTools.getInstance().getDrugDetailsUrl(RecommendPinpaiDrugActivity.this, drugList,
                            false, true);
                }

            }
        });
        lv_drug_list_show.setAdapter(adapter);
        lv_drug_list_show.setDivider(new ColorDrawable(ContextCompat.getColor(this, R.color.color_fafafa)));
        lv_drug_list_show.setDividerHeight((int) getResources().getDimension(R.dimen.dp8));
    }

    /**
     * 初始化popwindow
     */
    @Override
    protected void initPopwindow() {
        super.initPopwindow();

        // Inflated with a null parent, so the popup's size comes from the WRAP_CONTENT values
        // passed to the PopupWindow.
        View drugSortPopView = LayoutInflater.from(this).inflate(R.layout.view_pinpai_drug_pop, null);
        sortPopupWindow = new PopupWindow(drugSortPopView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                .WRAP_CONTENT);
        // Focusable plus outside-touchable lets a tap outside the popup dismiss it, and the
        // dismissal fires the listener below.
        sortPopupWindow.setFocusable(true);
        sortPopupWindow.setOutsideTouchable(true);
        sortPopupWindow.setAnimationStyle(R.style.popwindow_anim_style_top);
        drugSortPopView.findViewById(R.id.tv_drug_sort_default).setOnClickListener(this);
        drugSortPopView.findViewById(R.id.tv_drug_sort_sales_up).setOnClickListener(this);
        drugSortPopView.findViewById(R.id.tv_drug_sort_sales_down).setOnClickListener(this);
        drugSortPopView.findViewById(R.id.tv_drug_sort_price_up).setOnClickListener(this);
        drugSortPopView.findViewById(R.id.tv_drug_sort_price_down).setOnClickListener(this);
        // Restores the downward arrow on the title's right text; rightTextListening swaps in the
        // upward arrow when the popup opens.
        sortPopupWindow.setOnDismissListener(() -> {
            Drawable drawable = getResources().getDrawable(R.drawable.icon_right_convert_bottom);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_public_right.setCompoundDrawables(null, null, drawable, null);
        });
    }

    @Override
    protected void initData() {
        setPublicTitleText(TextUtils.isEmpty(zoneName) ? "" : zoneName);
        // If onRefresh sees the category list still empty while this request is pending, the
        // loading flag turns its call into a no-op.
        requestListOne();
        // autoRefresh drives onRefresh, which loads page 1 of the drugs with the current filters.
        refresh_drug_list_show.autoRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on each resume so that the rows and the footer match the RecommendDrugManager
        // singleton after returning from another screen.
        adapter.notifyDataSetChanged();
        setDrugs();
    }

    private void setDrugs() {
        int recNum = RecommendDrugManager.getInstance().getRecNum();
        // With nothing chosen, the count is removed from the layout while the price goes invisible
        // but keeps its space; otherwise the count shows and the total gets a grey label prefix
        // via Html.fromHtml.
        if (recNum == 0) {
            tv_show_recommend_num.setVisibility(View.GONE);
            tv_show_recommend_price.setVisibility(View.INVISIBLE);
        } else {
            tv_show_recommend_num.setVisibility(View.VISIBLE);
            tv_show_recommend_num.setText("" + recNum);
            String priceValue = RecommendDrugManager.getInstance().getPriceValue();
            tv_show_recommend_price.setVisibility(View.VISIBLE);
            tv_show_recommend_price.setText(Html.fromHtml("<font color='#999999'>总计</font>￥".concat
                    (priceValue)));
        }
    }

    @Override
    public void onClick(View v) {
        final int i = v.getId();
        if (i == R.id.ed_patientand_fragment_found) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isRecommend", getIntent().getBooleanExtra("isRecommend", false));
            bundle.putBoolean("isSignRecommend", getIntent().getBooleanExtra("isSignRecommend", false));
            bundle.putBoolean("mIsAdd", getIntent().getBooleanExtra("mIsAdd", false));
            bundle.putBoolean("isChat",isChat);
            // isLiangyiZhuanqu is true only when zoneType is exactly "1".
            bundle.putBoolean("isLiangyiZhuanqu",zoneType.equals("1"));
            CommonTools.getInstance().startActivity(this, RecommendSearchDrugActivity.class, bundle);
        } else if (i == R.id.move_layout_for_compose) { //合成处方笺按钮
            if (getIntent().getBooleanExtra("isRecommend", false)) {
                List<DrugList> recommendData = RecommendDrugManager.getInstance().getRecommendList();
                // Example: with isChat false, number is 1, so a list of exactly one entry shows
                // the empty toast and a list of two entries closes the flow; with isChat true,
                // only an empty list shows the toast.
                int number = !isChat ? 1 : 0;
                if (recommendData.size() != number) {
                    List<String> aboutClassNames = new ArrayList<>();
                    aboutClassNames.add("GeneralDrugsActivity");
                    aboutClassNames.add("RecommendSearchDrugActivity");
                    // Finishes the activities named here through ActivityQueue, then this one.
                    ActivityQueue.getInstance().finishAboutName(aboutClassNames);
                    finish();
                } else {
                    toast("处方单空空如也");
                }
            } else {
                List<DrugList> dataList = RecommendDrugManager.getInstance().getRecommendList();
                if (dataList.size() != 0) {
                    // With isSignRecommend set, the flow closes the same way; otherwise the chosen
                    // list, the intent's userName and an empty remark go to the compose screen.
                    if (getIntent().getBooleanExtra("isSignRecommend", false)) {
                        List<String> aboutClassNames = new ArrayList<>();
                        aboutClassNames.add("GeneralDrugsActivity");
                        aboutClassNames.add("RecommendSearchDrugActivity");
                        ActivityQueue.getInstance().finishAboutName(aboutClassNames);
                        finish();
                    } else {
                        Bundle bundle2 = new Bundle();
                        bundle2.putSerializable("data", (Serializable) dataList);
                        bundle2.putString("userName", getIntent().getStringExtra("userName"));
                        bundle2.putString("remark", "");
                        CommonTools.getInstance().startActivity(this, RecommendComposeDrugActivity.class,
                                bundle2);
                    }
                } else {
                    toast("处方单空空如也");
                }
            }
        } else if (i == R.id.tv_drug_sort_default) {
            drugListSortRequest(0);
        } else if (i == R.id.tv_drug_sort_sales_up) {
            drugListSortRequest(2);
        } else if (i == R.id.tv_drug_sort_sales_down) {
            drugListSortRequest(3);
        } else if (i == R.id.tv_drug_sort_price_up) {
            drugListSortRequest(4);
        } else if (i == R.id.tv_drug_sort_price_down) {
            drugListSortRequest(5);
        }

    }

    /**
     * 药品排序请求
     *
     * @param method 0 默认排序 2 销量升序 3 销量降序 4 价格升序 5 价格降序
     */
    private void drugListSortRequest(int method) {
        // The field must be set before autoRefresh, because onRefresh reads sortMethod when it
        // builds the page 1 request.
        this.sortMethod = method;
        sortPopupWindow.dismiss();
        refresh_drug_list_show.autoRefresh();
    }

    /**
     * 药品一级目录基本设置点击item
     */
    @Override
    public void oneItemClick(int position, MedicineListOne itemDrug) {
        // Replaces the category filter with the tapped item's category_id and refreshes from page
        // 1.
        category_id = itemDrug.category_id;
        refresh_drug_list_show.autoRefresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // Incremented before the request; requestDrug rolls it back if this page is empty or the
        // call fails, so the next load-more asks for the same page again.
        page++;
        requestDrug();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Retries the category list only when it is empty, for example after a failed first load.
        if (listOneAdapter != null && listOneAdapter.getList().isEmpty()) {
            requestListOne();
        }
        page = 1;
        // Clears the no-more-data state set when an earlier page returned fewer than pageSize
        // items, so load-more works again after filtering or sorting.
        refresh_drug_list_show.setNoMoreData(false);
        requestDrug();
    }

    /**
     * Created lazily by showTipDialog and reused for later tips.
     */
    IosDialog iosDialog;

    /**
     * 请求药品一级目录数据
     */
    private void requestListOne() {
        if (!isLoadingListOne) {
            isLoadingListOne = true;
            Map<String, Object> params = new HashMap<>();
            // Requests level-1 categories of type 1; a null or empty reply clears the adapter
            // instead of keeping the old items.
            params.put("task", "DRUG_CATEGORY_V3");
            params.put("level", 1);
            params.put("type", 1);
            mDataManager.getDrugTypeOne(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<List<MedicineListOne>>(this, true) {
                        @Override
                        protected void onSuccees(List<MedicineListOne> medicineListOnes) throws Exception {
                            quickLog("requestListOne()====>");
                            if (medicineListOnes != null && medicineListOnes.size() > 0) {
                                listOneAdapter.refreshList(medicineListOnes);
                            } else {
                                listOneAdapter.refreshList(new ArrayList<MedicineListOne>());
                            }
                            isLoadingListOne = false;
                        }

                        @Override
                        protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                            LogUtil.e(tag, e.getLocalizedMessage());
                            toast(e.getLocalizedMessage());
                            isLoadingListOne = false;
                        }
                    });
        }
        quickLog("请求一级药房列表已发送");
    }

    /**
     * 请求药品数据
     */
    private void requestDrug() {
        Map<String, Object> params = new HashMap<>();
        params.put("task", "PREFECTURE_DRUG_LIST_V2");
        params.put("pageNo", page);//当前页
        params.put("pageSize", pageSize);//每页数量
        // The category_id parameter stays "-1"; the selected category travels as drugCategoryId,
        // which is empty when none is chosen.
        params.put("category_id", "-1");//分类编号
        if(category_id.equals("-1")){
            params.put("drugCategoryId", "");
        }else{
            params.put("drugCategoryId", category_id);
        }
        params.put("zoneId", zoneId);//专区Id
        params.put("zoneType", zoneType);//专区类型
        params.put("sort_method", sortMethod);  // 排序方法

        // 售卖方式筛选
        if (soldMethod != null) {
            params.put("sold_method", soldMethod);
        }
        mDataManager.getPrefectureDrug(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<DrugList>>() {
                    @Override
                    protected void onSuccees(List<DrugList> drugLists) throws Exception {
                        // Empty result: on a later page, for example page 3, page drops back to 2
                        // and load-more finishes; on page 1 the empty view replaces the list.
                        if (drugLists == null || drugLists.isEmpty()) {
                            if (page > 1) {
                                page--;
                                refresh_drug_list_show.finishLoadMore(true);
                            } else {
                                refresh_drug_list_show.finishRefresh(true);
                                setNoDrug();
                            }
                        } else {
                            LogUtil.e(tag, "drugListSize : " + drugLists.size());
                            // Later pages append their rows; page 1 replaces the rows, shows the
                            // list and scrolls back to the top.
                            if (page > 1) {
                                refresh_drug_list_show.finishLoadMore(true);
                                adapter.addList(drugLists);
                            } else {
                                setHaveDrug();
                                refresh_drug_list_show.finishRefresh(true);
                                adapter.setList(drugLists);
                                lv_drug_list_show.setSelection(0);
                            }
                            // A short page ends paging: with pageSize 10, a reply of 7 items
                            // disables further load-more until the next refresh.
                            if (drugLists.size() < pageSize) {
                                refresh_drug_list_show.setNoMoreData(true);
                            }
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        // Failure handling mirrors the empty case, and also shows a toast with the
                        // error message.
                        if (page > 1) {
                            page--;
                            refresh_drug_list_show.finishLoadMore(true);
                        } else {
                            setNoDrug();
                            refresh_drug_list_show.finishRefresh(true);
                        }
                        toast(e.getLocalizedMessage());
                        LogUtil.e(tag, e.getLocalizedMessage());
                    }
                });
    }

    /**
     * Swaps the list for the empty placeholder; setHaveDrug does the reverse when page 1 has rows.
     */
    private void setNoDrug() {
        lv_drug_list_show.setVisibility(View.GONE);
        rl_no_drug.setVisibility(View.VISIBLE);
    }

    private void setHaveDrug() {
        lv_drug_list_show.setVisibility(View.VISIBLE);
        rl_no_drug.setVisibility(View.GONE);
    }

    @Override
    protected void rightTextListening() {
        Drawable drawable = getResources().getDrawable(R.drawable.icon_right_convert_top);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_public_right.setCompoundDrawables(null, null, drawable, null);
        // Shown below the right title text, shifted 50 pixels right and 50 pixels up.
        sortPopupWindow.showAsDropDown(tv_public_right, 50, -50);
    }

    /**
     * 将药品添加到处方池
     */
    private void saveDoctorPrescripTion(DrugList mosaicDrug) {
        // Builds a fresh entry instead of storing the row object, mapping drugstock_id to drugId,
        // specification to packing and common_name to commonName.
        DrugList drugList = new DrugList();
        // An empty or missing quantity defaults to "1".
        if (TextUtils.isEmpty(mosaicDrug.getNum())) {
            drugList.setNum("1");
        } else {
            drugList.setNum(mosaicDrug.getNum());
        }

        // Usage fields start blank, because checkDrug takes this path only for drugs without a
        // usage step.
        drugList.setRemark("");
        drugList.setUseage("");
        drugList.setTakingMethod("");
        drugList.setRegularUse("");
        drugList.setPacking(mosaicDrug.getSpecification());
        drugList.setDrug_url(mosaicDrug.getDrug_url());
        drugList.setCommonSpec("");
        drugList.setCommonName(mosaicDrug.getCommon_name());
        drugList.setDrugId(mosaicDrug.getDrugstock_id());
        drugList.setProductName(mosaicDrug.getProduct_name());
        drugList.setPreDrugId(mosaicDrug.getPreDrugId());
        drugList.setHas_useage(mosaicDrug.isHas_useage());
        drugList.setStock_num(mosaicDrug.stock_num);
        drugList.setSoldstatus(mosaicDrug.soldstatus);
        drugList.setPolicyId(mosaicDrug.getPolicyId());
        drugList.setDayNum(mosaicDrug.getDayNum());
        drugList.setDrug_price(mosaicDrug.getDrug_price());
        // Stored in the shared singleton; notifying the adapter and calling setDrugs then update
        // the rows and the footer count and total.
        RecommendDrugManager.getInstance().addRecommendDrug(drugList, true);

        adapter.notifyDataSetChanged();
        setDrugs();
    }


    private void checkDrug(boolean hasUseage, DrugList thisDrug) {
        LogUtil.d(tag, "drugPrescriptionCheckjoin()===================>");

        Map<String, Object> params = new HashMap<>();
        params.put("task", "PRESCRIPTION_CHECK_JOIN");
        List<DrugList> drugs = RecommendDrugManager.getInstance().getRecommendList();
        // The drug being added goes first in drugIDs, followed by each non-null chosen drug, each
        // as an object with drugId and policyId, all sent as one JSON string.
        JsonArray jsonArray = new JsonArray();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("drugId", thisDrug.getDrugstock_id());
        jsonObject.addProperty("policyId", thisDrug.getPolicyId());
        jsonArray.add(jsonObject);
        for (int i = 0; i < drugs.size(); i++) {
            DrugList drugList = drugs.get(i);
            if (drugList != null) {
                JsonObject existObj = new JsonObject();
                // Entries saved by saveDoctorPrescripTion hold the stock id in drugId, while the
                // new row still holds it in drugstock_id.
                existObj.addProperty("drugId", drugList.getDrugId());
                existObj.addProperty("policyId", drugList.getPolicyId());
                jsonArray.add(existObj);
            }
        }
        params.put("drugIDs", jsonArray.toString());
        mDataManager.drugPrescriptionCheckjoin(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, true) {
                    @Override
                    protected void onSuccees(Object object) throws Exception {
                        LogUtil.e("onSuccees(点击“加入处方”校验)====>");

                        // Success only means the drug may join. With a usage step, the stock id,
                        // stock count, policy and price go to the full-screen usage page when
                        // isRecommend is set, otherwise to its dialog form.
                        if (hasUseage) {
                            Bundle stepBundle = new Bundle();
                            stepBundle.putString("drugstockId", thisDrug.getDrugstock_id());
                            stepBundle.putBoolean("isRecommend", true);
                            stepBundle.putInt("stock_num", thisDrug.stock_num);
                            stepBundle.putString("policyId", thisDrug.getPolicyId());
                            stepBundle.putString("drugPrice", thisDrug.getDrug_price());
                            if (getIntent().getBooleanExtra("isRecommend", false)) {
                                CommonTools.getInstance().startActivity(RecommendPinpaiDrugActivity.this,
                                        UsageOrDosageActivity.class, stepBundle);
                            } else {
                                CommonTools.getInstance().startActivity(RecommendPinpaiDrugActivity.this,
                                        UsageOrDosageDialogActivity.class, stepBundle);
                            }
                        } else {
                            saveDoctorPrescripTion(thisDrug);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(tag, "点击“加入处方”校验失败");
                        LogUtil.e(tag, e.getLocalizedMessage());

                        // A Result101Exception's message is shown in a dialog; any other error is
                        // shown as a toast.
                        if (e instanceof Result101Exception) {  // 不能同时加入处方
                            Result101Exception thisE = (Result101Exception) e;
                            showTipDialog(thisE.getMessage());
                        } else {
                            toast(e.getLocalizedMessage());
                        }
                    }
                });

        LogUtil.d(tag, "请求患者数据");
    }

    private void showTipDialog(String tip) {
        if (iosDialog == null) {
            iosDialog = new IosDialog(this);
            iosDialog.hideLeft();
            iosDialog.setTv_sureback_popwindow_countermand("知道了");
            iosDialog.setOnDialogClickListener(v -> iosDialog.dismiss());
        }
        // An empty message falls back to the fixed text here.
        iosDialog.setTv_alert_message(TextUtils.isEmpty(tip) ? "境外商品与非境外商品不能同时加入处方！" : tip);
        iosDialog.show();
    }

    @Override
    public Resources getResources() {
        // Resets the configuration to defaults on every call, which sets fontScale back to 1 so
        // the system font-size setting does not scale this screen's text.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}
