/*
 * Shows a two-pane picker for recommending drugs within one zone: a list of first-level categories
 * on the left and a paged drug list on the right, filtered by the chosen category, zoneId and
 * zoneType. Pull-to-refresh and category clicks reload page 1 through onRefresh. Load-more asks
 * for the next page and rolls the page number back when that page is empty or fails. Adding a drug
 * first sends a server check covering the new drug plus every drug already held by
 * RecommendDrugManager. On success the code either opens a usage/dosage screen or stores the drug
 * directly and posts ReLoadDrugSizeEvent. An EventBus ReLoadDrugEvent from elsewhere forces a
 * refresh.
 */
package cn.com.zenratix.www.doctor.ui.patient.recommend.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.net.exception.Result101Exception;
import cn.com.zenratix.www.doctor.ui.base.BaseFragment;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.event.ReLoadDrugEvent;
import cn.com.zenratix.www.doctor.ui.event.ReLoadDrugSizeEvent;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.UsageOrDosageDialogActivity;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.adapter.MedicineTypeOneAdapter;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugList;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.MedicineListOne;
import cn.com.zenratix.www.doctor.ui.patient.recommend.adapter.PinpaiRecommendDrugAdapter;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.RecommendDrugManager;
import cn.com.zenratix.www.doctor.view.ClassicsHeader;
import cn.com.zenratix.www.doctor.view.SmartRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hyphenate.helpdesk.easeui.widget.IosDialog;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is both the refresh/load-more listener and the category adapter's click callback,
 * so pull gestures and category taps all end in requestDrug.
 */
public class RecommendPinpaiPharmacyFragment extends BaseFragment implements OnRefreshLoadMoreListener, MedicineTypeOneAdapter.GetItemClick {
    private MedicineTypeOneAdapter listOneAdapter;
    private PinpaiRecommendDrugAdapter adapter;
    private ListView lv_drug_list_show;
    private ListView lv_list_one;
    private View rl_no_drug;
    private IosDialog iosDialog;
    /**
     * Stops requestListOne from starting a second category request while one is pending; it is set
     * before subscribing and cleared in both the success and failure callbacks.
     */
    private boolean isLoadingListOne = false;
    private SmartRefreshLayout refresh_drug_list_show;
    /**
     * Page number sent as pageNo. onRefresh resets it to 1, onLoadMore increments it, and
     * requestDrug decrements it again when a later page comes back empty or fails, so the next
     * load-more asks for the same page.
     */
    private int page = 1;
    /**
     * Also the no-more-data threshold: any non-empty page shorter than this turns off further
     * load-more.
     */
    private int pageSize = 10;

    private int sortMethod = 0;
    private String soldMethod = "-1";
    /**
     * "-1" means no category is chosen; requestDrug sends it as an empty drugCategoryId.
     */
    private String category_id = "-1";
    /**
     * Default zone values, replaced in initView when the arguments supply non-empty ones.
     */
    private String zoneId = "-2";
    private String zoneType = "1";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole lifetime and matched by the unregister in onDestroy,
        // so events still arrive while the view is off screen.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReLoadDrugEvent event) {
        // Only a true flag reloads; autoRefresh runs onRefresh, which fetches page 1 again.
        if (event.isReload()){
            refresh_drug_list_show.autoRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.fragment_pinpai_pharmacy;
    }

    @Override
    protected void initView() {
        // Arguments are optional. A missing or empty "drugId" or "zoneType" keeps the defaults
        // "-2" and "1". Note that the "drugId" value is used as the zone id.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String tempZoneId = bundle.getString("drugId");
            String tempZoneType = bundle.getString("zoneType");
            if (!TextUtils.isEmpty(tempZoneId)){
                zoneId = tempZoneId;
            }
            if (!TextUtils.isEmpty(tempZoneType)){
                zoneType = tempZoneType;
            }
        }
        refresh_drug_list_show = (SmartRefreshLayout) findViewById(R.id.refresh_drug_list_show);
        refresh_drug_list_show.setRefreshHeader(new ClassicsHeader(getContext()));
        refresh_drug_list_show.setHeaderHeight(60);
        refresh_drug_list_show.setOnRefreshLoadMoreListener(this);
        lv_drug_list_show = (ListView) findViewById(R.id.lv_drug_list_show);
        rl_no_drug = findViewById(R.id.rl_no_drug);
        lv_list_one = (ListView) findViewById(R.id.lv_list_one);
        listOneAdapter = new MedicineTypeOneAdapter(getActivity());
        listOneAdapter.setOnItemClick(this);
        lv_list_one.setDivider(new ColorDrawable(ContextCompat.getColor(requireContext(),R.color.color_fafafa)));
        lv_list_one.setDividerHeight((int) getResources().getDimension(R.dimen.dp1));
        lv_list_one.setAdapter(listOneAdapter);
        // Category rows are clickable only while the refresh layout is idle (RefreshState.None),
        // so a category switch cannot start during a refresh or load-more that would then finish
        // with the wrong page.
        refresh_drug_list_show.setOnStatListener(state -> {
            listOneAdapter.clickAbleSetting(state==RefreshState.None);
        });
        findViewById(R.id.move_layout_for_compose).setVisibility(View.GONE);
        adapter = new PinpaiRecommendDrugAdapter(getActivity());
        // Both branches block drugs with zero stock. has_useage "1" passes true, so a successful
        // check opens the dosage screen instead of adding the drug at once.
        adapter.setClick(new PinpaiRecommendDrugAdapter.AddRecommendDurg() {
            @Override
            public void addRecommend(int position, DrugList thisDrug, View view) {
                if (thisDrug.has_useage.equals("1")) {//需要填写用量用法的处方
                    if (thisDrug.getStock_num() != 0){
                        drugPrescriptionCheckjoin(true,thisDrug);
                    }else {
                        toast("该药品库存为0");
                    }
                } else {
                    if (thisDrug.getStock_num() != 0){
                        drugPrescriptionCheckjoin(false,thisDrug);
                    }else {
                        toast("该药品库存为0");
                    }
                }
            }

            @Override
            public void details(int position, DrugList thisDrug) {
                // Opens the drug's detail page through CommonTools; the list itself is not
                // changed.
                CommonTools.getInstance().getDrugDetailsUrl(getActivity(), thisDrug, false, true);
            }
        });
        lv_drug_list_show.setAdapter(adapter);
        lv_drug_list_show.setDivider(new ColorDrawable(ContextCompat.getColor(requireContext() ,R.color.color_fafafa)));
        lv_drug_list_show.setDividerHeight((int) getResources().getDimension(R.dimen.dp8));
    }

    @Override
    protected void initData() {
        // Requests categories once here. autoRefresh then calls onRefresh, which asks again only
        // if the category list is still empty, and isLoadingListOne drops that second call if the
        // first is still pending.
        requestListOne();
        refresh_drug_list_show.autoRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the drug rows each time the fragment resumes, for example after returning from
        // the activity opened in drugPrescriptionCheckjoin.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void oneItemClick( int position,MedicineListOne medicineListOne) {
        // Stores the chosen category and reloads from page 1 via onRefresh. The drug request reads
        // category_id when it is built.
        category_id = medicineListOne.category_id;
        refresh_drug_list_show.autoRefresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Increments the page before the request. For example, with pages 1 and 2 shown, load-more
        // asks for 3; if page 3 is empty, page returns to 2.
        ++page;
        requestDrug();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Retries loading the categories on each pull-down until the list has entries, which
        // covers an earlier failed or empty category response.
        if (listOneAdapter != null&&listOneAdapter.getList().isEmpty()) {
            requestListOne();
        }
        page = 1;
        // Clears the no-more-data flag left by a short last page, so load-more works again for the
        // new category or after a pull-down.
        refresh_drug_list_show.setNoMoreData(false);
        requestDrug();
    }

    /*查询专区一级列表*/
    private void requestListOne() {
        if (!isLoadingListOne) {
            isLoadingListOne = true;
            Map<String, Object> params = new HashMap<>();
            params.put("task", "DRUG_CATEGORY_V3");
            params.put("level", 1);
            params.put("ignoreDrug", 1);
            params.put("type", 1);
            mDataManager.getDrugTypeOne(params).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<List<MedicineListOne>>(getActivity(), true) {
                @Override
                protected void onSuccees(List<MedicineListOne> list) throws Exception {
                    // A null or empty response installs an empty list, so old categories are never
                    // left on screen.
                    if (list == null || list.size() <= 0) {
                        listOneAdapter.refreshList(new ArrayList<>());
                    } else {
                        listOneAdapter.refreshList(list);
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
    }

    /*查询专区药品列表*/
    private void requestDrug() {
        Map<String, Object> params = new HashMap<>();
        params.put("task", "PREFECTURE_DRUG_LIST_V2");
        params.put("pageNo", page);
        params.put("pageSize", pageSize);
        // The category_id parameter is always sent as "-1"; the selected category travels in
        // drugCategoryId instead.
        params.put("category_id", "-1");
        if (category_id.equals("-1")) {
            params.put("drugCategoryId", "");
        } else {
            params.put("drugCategoryId", category_id);
        }
        params.put("zoneId", zoneId);
        params.put("zoneType", zoneType);
        params.put("sort_method", sortMethod);

        if (soldMethod != null) {
            params.put("sold_method", soldMethod);
        }
        mDataManager.getPrefectureDrug(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<DrugList>>() {
                    @Override
                    protected void onSuccees(List<DrugList> result) throws Exception {
                        // For a non-empty result, later pages are appended and page 1 replaces the
                        // list and scrolls to the top. With pageSize 10, a page of 7 sets
                        // no-more-data.
                        if (result != null && !result.isEmpty()) {
                            if (page > 1) {
                                refresh_drug_list_show.finishLoadMore(true);
                                adapter.addList(result);
                            } else {
                                setHaveDrug();
                                refresh_drug_list_show.finishRefresh(true);
                                adapter.setList(result);
                                lv_drug_list_show.setSelection(0);
                            }
                            if (result.size() < pageSize) {
                                refresh_drug_list_show.setNoMoreData(true);
                            }
                        } else {
                            // For an empty result, a later page undoes its increment and only ends
                            // the load-more; an empty page 1 ends the refresh and shows the
                            // no-drug view.
                            if (page > 1) {
                                --page;
                                refresh_drug_list_show.finishLoadMore(true);
                            } else {
                                refresh_drug_list_show.finishRefresh(true);
                                setNoDrug();
                            }
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        // A failure uses the same rollback as an empty result, then shows and logs
                        // the error message.
                        if (page > 1) {
                            --page;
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
     * setNoDrug and setHaveDrug swap the drug list and the empty placeholder, so exactly one of
     * them is visible.
     */
    private void setNoDrug() {
        lv_drug_list_show.setVisibility(View.GONE);
        rl_no_drug.setVisibility(View.VISIBLE);
    }

    private void setHaveDrug() {
        lv_drug_list_show.setVisibility(View.VISIBLE);
        rl_no_drug.setVisibility(View.GONE);
    }
    /*直接加入*/
    private void saveDoctorPrescripTion(DrugList drugList) {
        // Builds a new DrugList instead of storing the list item. It copies only identity, stock,
        // policy, price and packing fields, leaves the usage fields blank, and sets the quantity
        // to "1" when none is given. The list's drugstock id becomes the stored drugId.
        DrugList realDrug = new DrugList();
        if (TextUtils.isEmpty(drugList.getNum())) {
            realDrug.setNum("1");
        } else {
            realDrug.setNum(drugList.getNum());
        }
        realDrug.setRemark("");
        realDrug.setUseage("");
        realDrug.setTakingMethod("");
        realDrug.setRegularUse("");
        realDrug.setPacking(drugList.getSpecification());
        realDrug.setDrug_url(drugList.getDrug_url());
        realDrug.setCommonSpec("");
        realDrug.setCommonName(drugList.getCommon_name());
        realDrug.setDrugId(drugList.getDrugstock_id());
        realDrug.setProductName(drugList.getProduct_name());
        realDrug.setPreDrugId(drugList.getPreDrugId());
        realDrug.setHas_useage(drugList.isHas_useage());
        realDrug.setStock_num(drugList.stock_num);
        realDrug.setSoldstatus(drugList.soldstatus);
        realDrug.setPolicyId(drugList.getPolicyId());
        realDrug.setDayNum(drugList.getDayNum());
        realDrug.setDrug_price(drugList.getDrug_price());
        // Adds the copy to the shared RecommendDrugManager, posts ReLoadDrugSizeEvent(true) to
        // other subscribers, and redraws rows that depend on what the manager now holds.
        RecommendDrugManager.getInstance().addRecommendDrug(realDrug, true);
        EventBus.getDefault().post(new ReLoadDrugSizeEvent(true));
        adapter.notifyDataSetChanged();
    }


    /**
     * 点击加入进入
     *
     * @param isNeed
     */
    private void  drugPrescriptionCheckjoin(boolean isNeed,DrugList thisDrug) {
        // The check payload puts the candidate drug first, followed by each non-null drug already
        // in RecommendDrugManager, each as a drugId/policyId pair. The candidate uses
        // getDrugstock_id and stored drugs use getDrugId, which matches how saveDoctorPrescripTion
        // copies the id.
        Map<String, Object> params = new HashMap<>();
        params.put("task", "PRESCRIPTION_CHECK_JOIN");
        List<DrugList> beforeList = RecommendDrugManager.getInstance().getRecommendList();
        JsonArray jsonArray = new JsonArray();
        JsonObject jsonObject1 = new JsonObject();
        jsonObject1.addProperty("drugId", thisDrug.getDrugstock_id());
        jsonObject1.addProperty("policyId", thisDrug.getPolicyId());
        jsonArray.add(jsonObject1);
        for (int i = 0; i < beforeList.size(); i++) {
            DrugList drugList = beforeList.get(i);
            if (drugList != null) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("drugId", drugList.getDrugId());
                jsonObject.addProperty("policyId", drugList.getPolicyId());
                jsonArray.add(jsonObject);
            }
        }
        // The JSON array is sent as a single string parameter, not as nested parameters.
        params.put("drugIDs", jsonArray.toString());
        mDataManager.drugPrescriptionCheckjoin(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<Object>(getActivity(), true) {
            @Override
            protected void onSuccees(Object result) throws Exception {
                // When usage must be entered, nothing is added here. The dosage activity receives
                // the stock id, stock, policy and price with isRecommend true; otherwise the drug
                // is saved immediately.
                if (isNeed) {
                    Bundle bundle = new Bundle();
                    bundle.putString("drugstockId", thisDrug.getDrugstock_id());
                    bundle.putBoolean("isRecommend", true);
                    bundle.putInt("stock_num", thisDrug.stock_num);
                    bundle.putString("policyId", thisDrug.getPolicyId());
                    bundle.putString("drugPrice", thisDrug.getDrug_price());
                    CommonTools.getInstance().startActivity(getActivity(), UsageOrDosageDialogActivity.class,
                            bundle);
                } else {
                    saveDoctorPrescripTion(thisDrug);
                }
            }

            @Override
            protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                if (e instanceof Result101Exception) {        //境内境外商品警告提示
                    // Result101Exception carries a server message about mixing domestic and
                    // overseas goods, shown in a modal dialog; all other errors only raise a
                    // toast.
                    showTipDialog(((Result101Exception)e).getMessage());
                } else {
                    toast(e.getLocalizedMessage());
                }
            }
        });
    }

    /*境内境外商品警告提示*/
    private void showTipDialog(String alert_message) {
        // Builds the dialog once and reuses it. Only one button is shown, and it just dismisses;
        // each call replaces the message.
        if (iosDialog == null) {
            iosDialog = new IosDialog(getActivity());
            iosDialog.hideLeft();
            iosDialog.setTv_sureback_popwindow_countermand("知道了");
            iosDialog.setOnDialogClickListener(v -> iosDialog.dismiss());
        }
        // When the server message is empty, a fixed default warning is used instead.
        iosDialog.setTv_alert_message(TextUtils.isEmpty(alert_message) ? "境外商品与非境外商品不能同时加入处方！" : alert_message);
        iosDialog.show();

    }
}
