/*
 * Shows a paged, selectable list of drugs for one recommendation zone and lets the user submit
 * selected drugs or all of them. The screen runs in one of two modes, chosen by the "specialType"
 * extra: academic-recommendation mode queries by the bean's academicId, and input-code mode
 * queries by the "zoneCode" extra. Both modes require the serialized "specialData" bean, or the
 * activity closes. initView binds views and listeners, then initData triggers a refresh. The
 * refresh and load-more callbacks share pageNo with the response handlers. Selection state lives
 * in SpecialAdapter and is read back when submitting through drugSpecialManage. On success, that
 * method opens SpecialDrugListActivity and closes this screen.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.home.learnnotify.bean.LearnNotifyListV2Bean;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.adapter.SpecialAdapter;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugList;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugListDataForSpecial;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugListForSpecial;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.ClassicsHeader;
import cn.com.zenratix.www.doctor.view.SmartRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own refresh/load-more and click listener; the listeners are registered in initView
 * only when valid data is present.
 */
public class SpecialCodeActivity extends BaseActivity implements OnRefreshLoadMoreListener, View.OnClickListener {
    private LearnNotifyListV2Bean learnNotifyListBean;
    private RecyclerView lv_drug_list_show;
    private SmartRefreshLayout smart_refresh;
    /**
     * One-based index of the most recently requested page. onRefresh resets it to 1, onLoadMore
     * increments it before requesting, and a failed load-more decrements it again. Example: pages
     * 1 and 2 are loaded, so pageNo is 2; a load-more sets it to 3, and if that request fails it
     * returns to 2, so the next attempt asks for page 3 again.
     */
    private int pageNo = 1;
    private TextView tv_select_all, tv_special_name;
    private LinearLayout ll_top_special, ll_bottom;
    private RelativeLayout rl_no_drug;
    private TextView tv_no_drug;
    private Button bt_look_drugs;
    /**
     * Compared against comeType, which holds the "specialType" intent extra; comeInputCode below
     * is the other mode value.
     */
    public static int comeLearnNotify = 1;//1是学术跳转过来的
    public static int comeInputCode = 2;//2是输入编号过来的
    /**
     * getIntExtra falls back to 1, so a missing extra means academic-recommendation mode.
     */
    private int comeType = 1;//1是学术跳转过来的
    private String zoneCode = "";//专区code
    /**
     * Set when a manage request starts and cleared in both of its callbacks; taps on the submit
     * button while a request is in flight are ignored.
     */
    private boolean isSubmiting = false;//阻止重复点击按钮
    /**
     * 适配器
     */
    private SpecialAdapter specialAdapter;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_special_code;
    }

    @Override
    protected void initView() {
        setPublicTitleText("推荐详情");
        StatusBarUtil.setStatusTextColor(true, SpecialCodeActivity.this, R.color.white);
        if (getIntent() != null) {
            // Required in both modes: without this extra the activity toasts and finishes before
            // any view is bound.
            Serializable specialData = getIntent().getSerializableExtra("specialData");//推荐详情参数
            comeType = getIntent().getIntExtra("specialType", 1);
            if (comeType == comeInputCode) {
                // Only read in input-code mode; in academic mode zoneCode stays empty and
                // academicId is used instead.
                zoneCode = getIntent().getStringExtra("zoneCode");//专区参数
            }
            if (specialData != null) {
                try {
                    // A bean of the wrong type throws ClassCastException here, which is caught to
                    // toast, finish and skip all view setup.
                    learnNotifyListBean = (LearnNotifyListV2Bean) specialData;
                } catch (Exception e) {
                    e.printStackTrace();
                    toast("数据有误！");
                    finish();
                    return;
                }
                ll_top_special = (LinearLayout) findViewById(R.id.ll_top_special);
                tv_special_name = (TextView) findViewById(R.id.tv_special_name);
                // Only academic mode fills the heading as "【zone name】title"; input-code mode just
                // changes the page title.
                if (comeType == comeLearnNotify) {
                    tv_special_name.setText("【".concat(learnNotifyListBean.getZoneName()).concat("】").concat(learnNotifyListBean.getTitle()));
                } else {
                    setPublicTitleText("专区详情");
                }
                ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
                tv_select_all = (TextView) findViewById(R.id.tv_select_all);
                tv_select_all.setOnClickListener(this);

                findViewById(R.id.btn_up_and_commond).setOnClickListener(this);
                rl_no_drug = (RelativeLayout) findViewById(R.id.rl_no_drug);
                tv_no_drug = (TextView) findViewById(R.id.tv_no_drug);

                bt_look_drugs = (Button) findViewById(R.id.bt_look_drugs);
                bt_look_drugs.setOnClickListener(this);

                smart_refresh = (SmartRefreshLayout) findViewById(R.id.smart_refresh);
                smart_refresh.setRefreshHeader(new ClassicsHeader(this));
                smart_refresh.setHeaderHeight(60);
                lv_drug_list_show = (RecyclerView) findViewById(R.id.lv_drug_list_show);
                specialAdapter = new SpecialAdapter(this);
                lv_drug_list_show.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                lv_drug_list_show.setAdapter(specialAdapter);
                // details wraps the item in a DrugList to open its detail page; onCheck keeps the
                // select-all icon in step with single-item toggles.
                specialAdapter.setClick(new SpecialAdapter.DurgClick() {
                    @Override
                    public void details(int postion, DrugListForSpecial details) {
                        DrugList drugList = new DrugList();
                        drugList.setAnalyzeBean(details);
                        CommonTools.getInstance().getDrugDetailsUrl(SpecialCodeActivity.this, drugList, false);//查看药品详情
                    }

                    @Override
                    public void onCheck(int postion, DrugListForSpecial details, boolean check, boolean isAdd) {
                        // A check only marks select-all as checked when the adapter also reports
                        // isAdd, while any uncheck always clears the select-all icon.
                        if (check) {
                            if (isAdd) {
                                tv_select_all.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_yes_history), null, null, null);//修改全选checkbox
                            }
                        } else {
                            tv_select_all.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_no_history), null, null, null);//修改全选checkbox
                        }
                        LogUtil.d("onCheck====>" + postion + "===" + check + "===>" + details.getDrugStockId());
                    }
                });
                // Registered last so the autoRefresh call in initData reaches onRefresh with every
                // view already bound.
                smart_refresh.setOnRefreshLoadMoreListener(this);
            } else {
                toast("数据有误！");
                finish();
            }
        } else {
            toast("数据有误！");
            finish();
        }
    }

    @Override
    protected void initData() {
        // autoRefresh ends in onRefresh, which loads page 1; the read-mark request is sent
        // alongside it without waiting.
        smart_refresh.autoRefresh();
        setReadAcademicRecommend();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_look_drugs:
                Bundle bundle = new Bundle();
                bundle.putInt("drugType", 3);
                bundle.putString("drugName", learnNotifyListBean.getZoneName());

                bundle.putString("drugId", learnNotifyListBean.getZoneId());
                bundle.putString("zoneType", learnNotifyListBean.getZoneType());
                bundle.putString("zoneIcon", learnNotifyListBean.getZoneIcon());
                bundle.putBoolean("ifshow_tab_down_drug_manager", false);
                bundle.putBoolean("isAdd", false);
                bundle.putBoolean("isMyPharmacy", false);
                bundle.putBoolean("ifZhuanFlag", true);
                bundle.putBoolean("backForMyPharmacy", true);
                // Request code 10086; when the opened list returns RESULT_OK, onActivityResult
                // closes this screen as well.
                CommonTools.getInstance().startActivityForResult(SpecialCodeActivity.this, SpecialDrugListActivity.class, bundle, 10086);
                break;
            case R.id.tv_select_all:
                // Flips the adapter's add-all state and draws the icon for the new state, so
                // tapping twice returns to the original state.
                boolean addAll = specialAdapter.ifAddAll();
                specialAdapter.setAddAll(!addAll);
                tv_select_all.setCompoundDrawablesWithIntrinsicBounds(!addAll ? getResources().getDrawable(R.drawable.icon_yes_history) : getResources().getDrawable(R.drawable.icon_no_history), null, null, null);
                break;
            case R.id.btn_up_and_commond:
                // In add-all mode no ids are sent. Otherwise the adapter's selected ids are used,
                // and a null result means nothing is selected, which only shows a toast.
                if(specialAdapter.ifAddAll()){
                    drugSpecialManage("2",true,null,learnNotifyListBean.getAcademicId(),learnNotifyListBean.getZoneId());
                }else{
                    String[] ids = specialAdapter.getIds();
                    if(ids == null){
                        toast("请先选择药品");
                    }else{
                        drugSpecialManage("2",false,ids,learnNotifyListBean.getAcademicId(),learnNotifyListBean.getZoneId());
                    }
                }
                LogUtil.d("btn_up_and_commond==>" + specialAdapter.ifAddAll());
                break;
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Incremented before the request so the response handlers see the page being fetched;
        // onFailure undoes it.
        pageNo++;
        getSpecialDrugList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        pageNo = 1;
        // Clears a previous end-of-list flag so that load-more works again after a refresh.
        smart_refresh.setNoMoreData(false);
        getSpecialDrugList();
    }

    /**
     * 获取专区药品列表
     */
    private void getSpecialDrugList() {
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("task", "DRUG_LIST_SPECIAL");
        // The page size of 10 is also the threshold onSuccees uses to detect the last page.
        parameter.put("pageSize", "10");
        parameter.put("pageIndex", pageNo);
        // Academic mode filters by academicId, and input-code mode filters by zoneId; only one of
        // them is sent.
        if (comeType == comeLearnNotify) {
            parameter.put("academicId", learnNotifyListBean.getAcademicId());
        } else {
            parameter.put("zoneId", zoneCode);
        }
        mDataManager.getSpecialDrugList(parameter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<DrugListDataForSpecial>(this, false) {
                    @Override
                    protected void onSuccees(DrugListDataForSpecial specialData) throws Exception {
                        int total = specialData.getTotal();
                        // The server total goes to the adapter on every page, before that page's
                        // items are added.
                        specialAdapter.setTotalDrugs(total);
                        List<DrugListForSpecial> listForSpecials = specialData.getData();
                        LogUtil.e(tag, "getAnalyzeDrug()===>>>>onSuccees()" + (listForSpecials != null ? listForSpecials.size() : "listForSpecials==null"));
                        if (listForSpecials != null && listForSpecials.size() > 0) {//不为空
                            rl_no_drug.setVisibility(View.GONE);
                            if (comeType == comeLearnNotify) {
                                ll_top_special.setVisibility(View.VISIBLE);
                            }
                            ll_bottom.setVisibility(View.VISIBLE);
                            // Later pages are appended, while page 1 replaces the adapter's data
                            // so a refresh never duplicates rows.
                            if (pageNo > 1) {
                                smart_refresh.finishLoadMore(true);
                                specialAdapter.addList(listForSpecials);
                            } else {
                                smart_refresh.finishRefresh(true);
                                specialAdapter.setmData(listForSpecials);
                            }
                            // A short page ends paging. Example: a total of 23 gives pages of 10,
                            // 10 and 3, and the third page sets no-more-data. When the last page
                            // holds exactly 10 items, the next load-more returns empty and just
                            // finishes loading.
                            if (listForSpecials.size() < 10) {
                                smart_refresh.setNoMoreData(true);
                            }
                        } else {//为空
                            // An empty later page only stops the load-more spinner; rows already
                            // shown stay.
                            if (pageNo > 1) {//加载更多
                                smart_refresh.finishLoadMore(true);
                            } else {//刷新
                                specialAdapter.setmData(new ArrayList<DrugListForSpecial>());
                                rl_no_drug.setVisibility(View.VISIBLE);
                                ll_top_special.setVisibility(View.GONE);
                                ll_bottom.setVisibility(View.GONE);
                                if (comeType == comeLearnNotify) {
                                    // In academic mode, existsRelation 1 shows the "already added"
                                    // message with a button to view the zone's drugs; any other
                                    // value shows the no-data message and hides the button.
                                    // Input-code mode always takes the "already added" path.
                                    if (specialData.getExistsRelation() == 1) {
                                        tv_no_drug.setText("药品已添加到专区");
                                        bt_look_drugs.setVisibility(View.VISIBLE);
                                    } else {
                                        tv_no_drug.setText("暂无药品数据");
                                        bt_look_drugs.setVisibility(View.GONE);
                                    }
                                } else {
                                    tv_no_drug.setText("药品已添加到专区");
                                    bt_look_drugs.setVisibility(View.VISIBLE);
                                }
                                smart_refresh.finishRefresh(true);
                            }
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.e(tag, "getAnalyzeDrug()==onFailure()==>" + e.getLocalizedMessage());
                        // A failed first page clears the list and shows the empty panel, leaving
                        // its text and button as they were. A failed later page rolls pageNo back,
                        // so the next load-more retries the same page.
                        if (pageNo == 1) {
                            specialAdapter.setmData(new ArrayList<DrugListForSpecial>());
                            rl_no_drug.setVisibility(View.VISIBLE);
                            ll_top_special.setVisibility(View.GONE);
                            ll_bottom.setVisibility(View.GONE);
                            smart_refresh.finishRefresh(true);
                        } else {
                            pageNo--;
                            smart_refresh.finishLoadMore(true);
                        }
                        // Only gateway errors are shown to the user; other failures are logged
                        // only.
                        if (e instanceof GateWayErrorException) {
                            toast(e.getLocalizedMessage());
                        }
                    }
                });
    }

    /**
     * 药品筛选操作
     */
    private void drugSpecialManage(String opr, boolean isAddAll, String[] ids,String academicId,String zoneId) {
        // Drops the call while a previous manage request is unanswered; both callbacks reset the
        // flag.
        if(isSubmiting){
            return;
        }
        isSubmiting = true;
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("task", "DRUG_SPECIAL_MANAGE");
        parameter.put("opr", opr);
        // Fills only the id for the current mode and sends the other as an empty string.
        if (comeType == comeLearnNotify) {
            parameter.put("academicId", learnNotifyListBean.getAcademicId());
            parameter.put("zoneId", "");
        } else {
            parameter.put("academicId", "");
            parameter.put("zoneId", zoneCode);
        }
        // Add-all sends "1" with empty id fields. Otherwise ids[0], ids[1] and ids[2] are sent as
        // drugStockId, policyId and representDrugDetailId, so the array from the adapter must have
        // at least three entries.
        parameter.put("isAddAll", isAddAll?"1":"0");
        parameter.put("drugStockId", isAddAll?"":ids[0]);
        parameter.put("policyId", isAddAll?"":ids[1]);
        parameter.put("representDrugDetailId", isAddAll?"":ids[2]);
        mDataManager.drugSpecialManage(parameter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, true) {
                    @Override
                    protected void onSuccees(Object specialData) throws Exception {
                        // Opens the same zone drug list as the look-drugs button, then reports
                        // RESULT_OK to this screen's caller and closes.
                        Bundle bundle = new Bundle();
                        bundle.putInt("drugType", 3);
                        bundle.putString("drugName", learnNotifyListBean.getZoneName());
                        bundle.putString("drugId", learnNotifyListBean.getZoneId());
                        bundle.putString("zoneType", learnNotifyListBean.getZoneType());
                        bundle.putString("zoneIcon", learnNotifyListBean.getZoneIcon());
                        bundle.putBoolean("ifshow_tab_down_drug_manager", false);
                        bundle.putBoolean("isAdd", false);
                        bundle.putBoolean("isMyPharmacy", false);
                        bundle.putBoolean("ifZhuanFlag", true);
                        bundle.putBoolean("backForMyPharmacy", true);
                        CommonTools.getInstance().startActivityForResult(SpecialCodeActivity.this, SpecialDrugListActivity.class, bundle, 10086);
                        setResult(RESULT_OK);
                        finish();
                        isSubmiting = false;
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        // Still reports RESULT_OK to the caller but stays open and shows the error
                        // text, so the user can try again.
                        setResult(RESULT_OK);
                        toast(e.getLocalizedMessage());
                        isSubmiting = false;
                    }
                });
        LogUtil.d(tag, "药品筛选操作");
    }

    /**
     * 将学术推荐设为已读状态
     */
    private void setReadAcademicRecommend(){
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("task", "READ_ACADEMIC_RECOMMEND");
        // Sends type "1" in both modes; only the id field differs, as in getSpecialDrugList.
        parameter.put("type", "1");
        if (comeType == comeLearnNotify) {
            parameter.put("academicId", learnNotifyListBean.getAcademicId());
        } else {
            parameter.put("zoneId", zoneCode);
        }
        mDataManager.setReadAcademicRecommend(parameter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccees(Object data) throws Exception {
                        // Both outcomes set RESULT_OK, so the caller gets OK when this screen
                        // later finishes, unless a later setResult replaces it.
                        setResult(RESULT_OK);
                        LogUtil.d("学术推荐-标记当前学术推荐已读==recommend=>成功");
                    }
                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        setResult(RESULT_OK);
                        LogUtil.d("学术推荐-标记当前学术推荐已读==recommend=>失败");
                    }
                });
        LogUtil.d(tag, "药品筛选操作");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked: any OK result from a started activity closes this screen and
        // passes OK on to its caller.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public Resources getResources() {//字体大小
        // Returns the resources reset to a default Configuration on every call. This includes a
        // font scale of 1, so text on this screen ignores the system font-size setting.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}
