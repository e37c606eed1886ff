/*
 * Shows a paged, pull-to-refresh list of drugs for a category, a zone or a fixed list, and lets
 * the doctor add drugs to a prescription list held by the shared RecommendDrugManager. initView
 * reads the launch extras and wires up the tabs, the sort popup and the adapter callbacks. Every
 * refresh or load-more goes through onRefresh or onLoadMore into requestDrug, which picks one of
 * four server tasks by drugType and feeds the reply into the adapter. The fields page, isLoadMore,
 * SORT and soldMethod are shared request state: tab and sort choices set them before autoRefresh
 * fires a new request, and empty or failed pages roll page back. Adding a drug first runs a server
 * check, then either opens a usage screen or stores the drug directly, and setDrugs updates the
 * count and total bar.
 */
package cn.com.zenratix.www.doctor.ui.patient.recommend;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.net.exception.Result101Exception;
import cn.com.zenratix.www.doctor.popwindow.BasePopwindow;
import cn.com.zenratix.www.doctor.popwindow.CommonOverstep;
import cn.com.zenratix.www.doctor.popwindow.RcommendDeletePop;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.UsageOrDosageActivity;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.UsageOrDosageDialogActivity;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugList;
import cn.com.zenratix.www.doctor.ui.model.BaseResponse;
import cn.com.zenratix.www.doctor.ui.patient.recommend.adapter.AddRecommendDrugAdapter;
import cn.com.zenratix.www.doctor.ui.patient.recommend.bean.RecommendUrl;
import cn.com.zenratix.www.doctor.utils.ActivityQueue;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.JsonMananger;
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
 * 常用药
 *
 */
public class RecommendCommonDrugActivity extends BaseActivity implements View.OnClickListener,BasePopwindow.PopAction,
        OnRefreshLoadMoreListener,SmartRefreshLayout.onStatListener{
    /**
     * 常用药
     */
    private final int DRUG_COMMON = 585;
    /**
     * Together with DRUG_COMMON, these request codes pick the branches of onRequestFail, and all
     * three branches behave the same way.
     */
    private final int COMPOSE_COMMON = 1188;
    private final int STAR_DRUG = 666;
    private final int REQUEST_ADD = 0x262d;
    /**
     * Indexes into labList, in the order initView adds the three tab views: first the all tab,
     * then putaway, then sold out.
     */
    private final int LAB_ALL = 0;
    private final int LAB_ALL_PUTAWAY = 1;
    private final int LAB_ALL_SOLD_OUT = 2;
    /**
     * Index of the selected tab, set by selectTab. drugListSortRequest reads it so that a new sort
     * keeps the current tab's sold_method filter.
     */
    private int labPosition = LAB_ALL;
    /**
     * One-based page number. Load-more increments it before the request, and an empty or failed
     * reply decrements it again so it points back at the last page that loaded.
     */
    private int page = 1;
    private int pageSize = 10;
    private String category_name;
    private String categoryId ;
    /**
     * Sort choice sent by the popup's default option. drugListSortRequest turns it into SORT "0".
     */
    private final int ALL_LIST = 0;
    private final int HAD_PUTAWAY = 1;
    private final int NO_PUTAWAY = 2;
    /**
     * Sent as sort_method. When it is null the key is left out of the request. A tab switch sets
     * it to null, the popup sets "0" to "5", and the ifDownDrugManager launch starts it at "6".
     */
    private String SORT = "0";
    /**
     * Sent as sold_method. Tabs map to "-1" (all), "2" (second tab) and "1" (third tab). Launches
     * with drugType 0 or 1, or with ifDownDrugManager, start it at "1".
     */
    private String soldMethod = "-1";
    private View noDrug;
    private ArrayList<TextView> labList;
    private View view_list_all;
    private View view_list_putaway;
    private View view_list_sold_out;
    private TextView tv_sort;
    private TextView tv_drug_list_sort2;
    /**
     * Sort dropdown built in showEditPop. Both sort labels open this one instance.
     */
    private PopupWindow darkPopupWindow;
    private boolean isChat;
    /**
     * True while a load-more request is running. It decides whether a reply is appended or
     * replaces the list, and whether a failure rolls page back or shows the empty view.
     */
    private boolean isLoadMore;
    private boolean ifDownDrugManager=false;
    private SmartRefreshLayout mRefresh_drug_list_show;
    private ListView xlv_list;
    private AddRecommendDrugAdapter adapter;
    private MoveRelativeLayout move_layout_for_compose;
    /**
     * Read from the intent, defaulting to -2. requestDrug uses it to pick the server task (3, 1, 0
     * or any other value), and initView and initData use it for layout and title choices.
     */
    private int drugType;
    private TextView tv_recommend_num;
    private TextView tv_show_recommend_price;
    /**
     * When true, and neither earlier initView branch matched, zoneIcon and zoneType are read from
     * the intent and the second sort label is shown.
     */
    private boolean ifZhuanFlag=false;
    private String zoneIcon="";
    /**
     * Sent with prefecture requests and compared with "1" when the search screen opens. It stays
     * "" unless the ifZhuanFlag branch in initView sets it.
     */
    private String zoneType="";
    protected RcommendDeletePop popwindow;//删除弹窗
    protected CommonOverstep overstep;
    private boolean mIsAdd;
    /**
     * Created lazily by showTipDialog on its first call and reused afterwards.
     */
    IosDialog iosDialog;
    private View show_pop;
    /**
     * Index into the shared recommend list that onAction removes when it receives type 10022.
     */
    private int pos;
    @Override
    protected int getMainViewResourceId() {
        return R.layout.recommend_common_drug_activity;
    }

    @Override
    protected void onRequestSuccess(int requestCode, String result) {

    }

    @Override
    protected void netRequestFirst(int requestCode) {
        // autoRefresh makes the refresh layout call onRefresh, which resets paging and requests
        // page 1.
        mRefresh_drug_list_show.autoRefresh();
    }

    @Override
    protected void onRequestFail(int requestCode, int status, String msg) {
        // For status 601 on a list request, a failed load-more steps page back and closes the
        // footer, while a failed first page shows the no-drug view and closes the header.
        if (requestCode==DRUG_COMMON&&status==601){
            if (isLoadMore){
                page--;
                mRefresh_drug_list_show.finishLoadMore(true);
            }else {
                setNoDrug();
                mRefresh_drug_list_show.finishRefresh(true);
            }
        }else if (requestCode==COMPOSE_COMMON&&status==601){
            if (isLoadMore){
                page--;
                mRefresh_drug_list_show.finishLoadMore(true);
            }else {
                setNoDrug();
                mRefresh_drug_list_show.finishRefresh(true);
            }
        }else if (requestCode==STAR_DRUG&&status==601){
            if (isLoadMore){
                page--;
                mRefresh_drug_list_show.finishLoadMore(true);
            }else {
                setNoDrug();
                mRefresh_drug_list_show.finishRefresh(true);
            }
        }else if (status==601){
            setNoDrug();
        } else if (status == 301) {
            try {
                BaseResponse response = JsonMananger.jsonToBean(msg, BaseResponse.class);
                commonOverstep(response.getMsg());
            } catch (Exception e) {
                e.printStackTrace();
                // If the JSON cannot be parsed, the popup is shown without setting new text.
                overstep.showPopInScreenMiddle();
            }
        }
    }

    private void commonOverstep(String msg) {
        overstep.setTextAndShow(msg);
    }

    @Override
    protected void recycle() {
        // Destroys both popups and clears the references so they are not used after teardown.
        if (popwindow != null) {
            popwindow.destroy();
            popwindow = null;
        }
        if (overstep != null){
            overstep.destroy();
            overstep = null;
        }
    }

    @Override
    protected void initPopwindow() {
        // Builds the sort dropdown and the overstep popup here, so both exist before any click or
        // request failure can use them.
        super.initPopwindow();
        showEditPop();
        overstep = new CommonOverstep(this);
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true,this,R.color.white);
        // Launch extras: drugName becomes the title and drugId the category or zone id. drugType
        // and the boolean flags choose which list is loaded and which controls are shown.
        category_name=getIntent().getStringExtra("drugName");
        categoryId = getIntent().getStringExtra("drugId");
        drugType=getIntent().getIntExtra("drugType",-2);
        mIsAdd=getIntent().getBooleanExtra("isAdd",false);
        isChat=getIntent().getBooleanExtra("isChat",false);
        ifZhuanFlag=getIntent().getBooleanExtra("ifZhuanFlag",false);
        ifDownDrugManager=getIntent().getBooleanExtra("ifshow_tab_down_drug_manager",false);
        // Title row that the drugType, ifDownDrugManager and ifZhuanFlag branches below hide.
        LinearLayout ll_title= (LinearLayout) findViewById(R.id.ll_title);
        tag = this.getClass().getSimpleName();
        xlv_list= (ListView) findViewById(R.id.lv_drug_list_show);
        mRefresh_drug_list_show= (SmartRefreshLayout) findViewById(R.id.refresh_drug_list_show);
        // Pull-down header with a 60 height. This activity receives both the refresh/load
        // callbacks and the state changes used to lock the tabs.
        mRefresh_drug_list_show.setRefreshHeader(new ClassicsHeader(this));
        mRefresh_drug_list_show.setHeaderHeight(60);
        mRefresh_drug_list_show.setOnRefreshLoadMoreListener(this);
        mRefresh_drug_list_show.setOnStatListener(this);
        show_pop=findViewById(R.id.show_pop_view);
        // Wires the bottom prescription bar before the list views are looked up.
        setRecommendView();
        TextView tv_drug_list_all = (TextView) findViewById(R.id.tv_drug_list_all);
        view_list_all = findViewById(R.id.view_list_all);
        TextView tv_drug_list_putaway = (TextView) findViewById(R.id.tv_drug_list_putaway);
        view_list_putaway = findViewById(R.id.view_list_putaway);
        TextView tv_drug_list_sold_out = (TextView) findViewById(R.id.tv_drug_list_sold_out);
        view_list_sold_out = findViewById(R.id.view_list_sold_out);
        tv_sort = (TextView) findViewById(R.id.tv_drug_list_sort);
        tv_drug_list_sort2 = (TextView) findViewById(R.id.tv_drug_list_sort2);

        View ll_search=findViewById(R.id.ll_search);
        // Forwards the launch flags to the search screen. Its result uses the same request code,
        // 57610, as the compose screen.
        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                bundle.putBoolean("isRecommend",getIntent().getBooleanExtra("isRecommend",false));
                bundle.putBoolean("isSignRecommend",getIntent().getBooleanExtra("isSignRecommend",false));
                bundle.putBoolean("mIsAdd",getIntent().getBooleanExtra("mIsAdd",false));
                bundle.putBoolean("isChat",isChat);
                // The search screen gets this flag as true only when zoneType is "1".
                bundle.putBoolean("isLiangyiZhuanqu",zoneType.equals("1"));
                CommonTools.getInstance().startActivityForResult(RecommendCommonDrugActivity.this, RecommendSearchDrugActivity.class,bundle, 57610);

            }
        });

        tv_sort.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Swaps in the upward arrow while the dropdown is open. The popup's dismiss
                // listener switches it back.
                Drawable drawable= getResources().getDrawable(R.drawable.icon_right_convert_top);
                drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                tv_sort.setCompoundDrawables(null,null,drawable,null);//只放右边
                // Opens the dropdown below the label, shifted by 50 and -50 pixels.
                darkPopupWindow.showAsDropDown(tv_sort,50,-50);
            }
        });
        tv_drug_list_sort2.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Drawable drawable= getResources().getDrawable(R.drawable.icon_right_convert_top);
                drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                tv_drug_list_sort2.setCompoundDrawables(null,null,drawable,null);//只放右边
                darkPopupWindow.showAsDropDown(tv_drug_list_sort2,50,-50);
            }
        });
        // Tab views are stored in labList in a fixed order that the LAB_ constants index. The
        // first tab starts selected with its underline visible.
        noDrug = findViewById(R.id.rl_no_drug);
        labList = new ArrayList<>();
        labList.add(tv_drug_list_all);
        labList.add(tv_drug_list_putaway);
        labList.add(tv_drug_list_sold_out);
        labList.get(0).setSelected(true);
        view_list_all.setVisibility(View.VISIBLE);
        for (TextView it : labList) {
            it.setOnClickListener(this);
        }
        adapter = new AddRecommendDrugAdapter(this);
        // Row callbacks from the adapter. addRecommend is the only one that changes the
        // prescription list.
        adapter.setClick(new AddRecommendDrugAdapter.AddRecommendDurg() {
            @Override
            public void addRecommend(int position, final DrugList list, View view) {
                // has_useage "1" marks a drug whose server check is followed by a usage screen
                // instead of a direct add. A stock_num of 0 stops before any request and only
                // shows a toast.
                if (list.has_useage.equals("1")){
                    if (list.getStock_num()!=0){
                        drugPrescriptionCheckjoin(true,list);
                    }else {
                        toast( "该药品库存为0");
                    }
                }else {
                    if (list.getStock_num()!=0){
                        drugPrescriptionCheckjoin(false,list);
                    }else {
                        toast( "该药品库存为0");
                    }
                }

            }

            @Override
            public void details(int position, DrugList list) {
                LogUtil.d(tag, "position : " + position);
                if (list.stock_num==0)
                    CommonTools.getInstance().getDrugDetailsUrl(RecommendCommonDrugActivity.this,list,false,true);
                else
                    CommonTools.getInstance().getDrugDetailsUrl(RecommendCommonDrugActivity.this,list,false,true);
            }

            @Override
            public void addYouxuan(int position, DrugList list) {
                LogUtil.d(tag, "position : " + position);
            }
        });
        xlv_list.setAdapter(adapter);
        // drugType 0 or 1 are served by requestStartDrug and requestCommonDrug, which send no
        // category, and the search bar and title row are hidden. The branches exclude each other,
        // so the two flags below matter only for other drugType values.
        if (drugType==0||drugType==1){
            soldMethod="1";
            ll_search.setVisibility(View.GONE);
            ll_title.setVisibility(View.GONE);
        }else if (ifDownDrugManager){
            SORT="6";
            soldMethod="1";
            ll_title.setVisibility(View.GONE);
        }else if (ifZhuanFlag){
            zoneIcon=getIntent().getStringExtra("zoneIcon");
            zoneType=getIntent().getStringExtra("zoneType");
            ll_title.setVisibility(View.GONE);
            tv_drug_list_sort2.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Enables or disables all three tabs at once.
     */
    private void clickAbleSetting(boolean enable) {
        for (TextView textview : labList) {
            textview.setClickable(enable);
        }
    }

    @Override
    public void statHasChange(RefreshState newStat) {
        LogUtil.e("anim", "statHasChange()====>>" + newStat);
        // Tabs are clickable only when the refresh layout is idle, so page, SORT and soldMethod
        // cannot change while a request is still running.
        if (newStat == RefreshState.None) {
            clickAbleSetting(true);
        } else {
            clickAbleSetting(false);
        }
    }

    /**
     * 推荐
     */
    private void setRecommendView() {
        // Bottom bar showing the count and total. Tapping it either closes the picking screens or
        // opens the compose screen.
        move_layout_for_compose= (MoveRelativeLayout) findViewById(R.id.move_layout_for_compose);
        tv_recommend_num = (TextView) findViewById(R.id.tv_show_recommend_num);
        tv_show_recommend_price = (TextView) findViewById(R.id.tv_show_recommend_price);
        move_layout_for_compose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Decided by the isRecommend launch extra. The two paths use different emptiness
                // tests on the shared list.
                boolean ifRecommend=getIntent().getBooleanExtra("isRecommend",false);
                if (ifRecommend) {
                    List<DrugList> dataList = RecommendDrugManager.getInstance().getRecommendList();
                    // Without isChat, one entry counts as empty: the bar acts only when the size
                    // differs from head (0 in chat, 1 otherwise). For example, outside chat a list
                    // of 1 entry shows the empty toast, and 2 entries close the screens.
                    int head=isChat ? 0 : 1;
                    if (dataList.size() != head) {
                        List<String> actList = new ArrayList<>();
                        actList.add("GeneralDrugsActivity");
                        actList.add("RecommendSearchDrugActivity");
                        // Asks ActivityQueue to finish activities with these names, then finishes
                        // this one.
                        ActivityQueue.getInstance().finishAboutName(actList);
                        RecommendCommonDrugActivity.this.finish();
                    } else {
                        toast("处方单空空如也");
                    }
                }else {
                    List<DrugList> dataList = RecommendDrugManager.getInstance().getRecommendList();
                    if (dataList.size() != 0) {
                        // The isSignRecommend launch closes the picking screens. Any other launch
                        // opens the compose screen with the whole list.
                        boolean ifFirstRecommend=getIntent().getBooleanExtra("isSignRecommend",false);
                        if (ifFirstRecommend){
                            List<String> actList = new ArrayList<>();
                            actList.add("GeneralDrugsActivity");
                            actList.add("RecommendSearchDrugActivity");
                            ActivityQueue.getInstance().finishAboutName(actList);
                            RecommendCommonDrugActivity.this.finish();
                        }else {
                            Bundle bundle = new Bundle();
                            // The shared list is passed by casting it to Serializable, so the list
                            // that RecommendDrugManager returns must be a serializable
                            // implementation.
                            bundle.putSerializable("data", (Serializable) dataList);
                            bundle.putString("userName", getIntent().getStringExtra("userName"));
                            bundle.putString("remark", "");
                            CommonTools.getInstance().startActivityForResult(RecommendCommonDrugActivity.this, RecommendComposeDrugActivity.class, bundle, 57610);
                        }
                    } else {
                        toast("处方单空空如也");
                    }
                }

            }
        });
    }


    @Override
    protected void initData() {
        // drugType 2 or 3 with no drugId extra shows a service-failure toast instead of a title.
        // The refresh below still runs either way.
        if (drugType == 2 || drugType == 3){
            if (categoryId != null) {
                loadDrugList(category_name);
            } else {
                loadDefault();
            }
        }else {
            loadDrugList(category_name);
        }
        // Starts loading page 1 through onRefresh. setDrugs then shows the current state of the
        // shared prescription list.
        mRefresh_drug_list_show.autoRefresh();
        setDrugs();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the rows and the summary bar on return, so any change made to the shared
        // RecommendDrugManager list while another screen was in front shows up here.
        adapter.notifyDataSetChanged();
        setDrugs();
    }


    /**
     * Reads the count and total from RecommendDrugManager and hides the badge when the count is 0.
     */
    private void setDrugs(){
        int num = RecommendDrugManager.getInstance().getRecNum();
        if (num == 0) {
            tv_recommend_num.setVisibility(View.GONE);
            // INVISIBLE keeps the price view's space in the layout, while GONE removes the badge
            // from the layout entirely.
            tv_show_recommend_price.setVisibility(View.INVISIBLE);
        } else {
            tv_recommend_num.setVisibility(View.VISIBLE);
            tv_recommend_num.setText(""+num);
            tv_show_recommend_price.setVisibility(View.VISIBLE);
            String price=RecommendDrugManager.getInstance().getPriceValue();

            // The label and the amount share one TextView through HTML, with the label in grey.
            // For example, a price of "12.50" shows a grey 总计 followed by ￥12.50.
            tv_show_recommend_price.setText(Html.fromHtml("<font color='#999999'>总计</font>￥"+price));
        }
    }



    private void loadDefault() {
        toast(getString(R.string.service_failed));
    }

    /**
     * Does nothing when drugName is absent. Otherwise the title text is built from HTML, so markup
     * in the name is rendered rather than shown as literal text.
     */
    private void loadDrugList(String category_name) {
        if (category_name != null) {
            setPublicTitleText("");
            tv_public_title.setText(Html.fromHtml(category_name));
        }
    }

    /**
     * Parses a RecommendUrl reply. A non-empty data URL is returned to the caller as extra "rdu"
     * with result code 57604, and the screen then finishes.
     */
    private void sendUrl(String result) {
        RecommendUrl recommendUrl = null;
        try {
            recommendUrl = JsonMananger.jsonToBean(result, RecommendUrl.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed parse leaves recommendUrl null and shows the failure toast. A parsed reply with
        // an empty URL does nothing.
        if (recommendUrl != null) {
            String url = recommendUrl.getData();
            if (!TextUtils.isEmpty(url)) {
                Intent intent = new Intent();
                intent.putExtra("rdu", url);
                setResult(57604, intent);
                finish();
            }
        } else {
            toast(getString(R.string.recommend_failed));
        }
    }

    /**
     * Swaps the list for the no-drug placeholder. setHaveDrug below reverses this.
     */
    private void setNoDrug() {
        xlv_list.setVisibility(View.GONE);
        noDrug.setVisibility(View.VISIBLE);
    }

    private void setHaveDrug() {
        xlv_list.setVisibility(View.VISIBLE);
        noDrug.setVisibility(View.GONE);
    }

    private void requestDrugList(){
        // Single entry point for onRefresh and onLoadMore. It passes the current SORT and
        // soldMethod.
        requestDrug(SORT, soldMethod,DRUG_COMMON);
    }
    private void requestDrug(String sort_method, String sold_method, int DRUG_COMMON) {
        // drugType picks the task: 3 uses the zone list, 1 the common list, 0 the star list, and
        // any other value the category list.
        if (drugType==3){//专区
            requestPrefectureDrug(sort_method, sold_method);
        }else if (drugType==1){

           //常用药
            requestCommonDrug("0");
        }else if (drugType==0){
            //明星药品
            requestStartDrug(sort_method,"2");
        }else{
            // Category list for all other drugType values, including the default -2.
            requestDrugList(sort_method, sold_method);
        }
    }
    //常用药
    private void requestCommonDrug(String sort_method) {
        // The common-list request takes its sort from requestDrug, which fixes it at "0". SORT and
        // soldMethod are not sent on this path.
        Map<String, Object> map = new HashMap<>();
        map.put("task", "COMMON_DRUG_LIST_V2");
        map.put("pageNo", page);
        map.put("pageSize", pageSize);
        if (sort_method != null){
            map.put("sort_method",sort_method);
        }
        mDataManager.getCommonList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<DrugList>>() {
                    @Override
                    protected void onSuccees(List<DrugList> list) throws Exception {
                        // A non-empty page shows the list. It is appended during load-more and
                        // replaces the rows otherwise, and then the matching header or footer is
                        // closed.
                        if (list != null && !list.isEmpty()) {
                            LogUtil.e(tag, "drugListSize : " + list.size());
                            setHaveDrug();
                            if (isLoadMore){
                                mRefresh_drug_list_show.finishLoadMore(true);
                                adapter.addList(list);
                            }else {
                                mRefresh_drug_list_show.finishRefresh(true);
                                adapter.setList(list);
                                // After rows are replaced, the list scrolls back to the top so a
                                // new sort or tab does not open in the middle.
                                xlv_list.setSelection(0);
                            }
                            // A short page ends paging. For example, with pageSize 10, a reply of
                            // 7 rows turns load-more off until onRefresh clears the flag.
                            if (list.size()<pageSize){
                                mRefresh_drug_list_show.setNoMoreData(true);
                            }
                        }else {
                            // An empty page during load-more steps page back, so the next attempt
                            // asks for the same page again. An empty first page shows the no-drug
                            // view.
                            if (isLoadMore){
                                page--;
                                mRefresh_drug_list_show.finishLoadMore(true);
                            }else {
                                mRefresh_drug_list_show.finishRefresh(true);
                                setNoDrug();
                            }
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        // On failure, load-more rolls page back, and a first-page failure shows
                        // the no-drug view.
                        if (isLoadMore){
                            page--;
                            mRefresh_drug_list_show.finishLoadMore(true);
                        }else {
                            setNoDrug();
                            mRefresh_drug_list_show.finishRefresh(true);
                        }
                        // Only GateWayErrorException messages are shown to the user. Every failure
                        // is logged.
                        if (e instanceof GateWayErrorException) {
                            toast(e.getLocalizedMessage());
                        }
                        LogUtil.e(tag, e.getLocalizedMessage());
                    }
                });
        LogUtil.d(tag, "请求常用药列表");
    }
    //明星药品
    private final void requestStartDrug(String sort_method, String sold_method) {
        // Star list: sort_method comes from SORT, and sold_method is the fixed "2" passed by
        // requestDrug. Replies are handled exactly as in requestCommonDrug.
        Map<String, Object> map = new HashMap<>();
        map.put("task", "GET_MY_OPTIMIZATION");
        map.put("pageNo", page);
        map.put("pageSize", pageSize);
        if (sort_method != null){
            map.put("sort_method",sort_method);
        }
        if (sold_method != null) {
            map.put("sold_method", sold_method);
        }
        // Same page handling as requestCommonDrug: append or replace, a short page ends paging,
        // and an empty or failed page rolls back or shows the empty view.
        mDataManager.getStarDrugTypeTwo(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<DrugList>>() {
                    @Override
                    protected void onSuccees(List<DrugList> list) throws Exception {
                        if (list != null && !list.isEmpty()) {
                            LogUtil.e(tag, "drugListSize : " + list.size());
                            setHaveDrug();
                            if (isLoadMore){
                                mRefresh_drug_list_show.finishLoadMore(true);
                                adapter.addList(list);
                            }else {
                                mRefresh_drug_list_show.finishRefresh(true);
                                adapter.setList(list);
                                xlv_list.setSelection(0);
                            }
                            if (list.size()<pageSize){
                                mRefresh_drug_list_show.setNoMoreData(true);
                            }
                        }else {
                            if (isLoadMore){
                                page--;
                                mRefresh_drug_list_show.finishLoadMore(true);
                            }else {
                                mRefresh_drug_list_show.finishRefresh(true);
                                setNoDrug();
                            }
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        // A failed load-more keeps the rows already shown and only restores page.
                        if (isLoadMore){
                            page--;
                            mRefresh_drug_list_show.finishLoadMore(true);
                        }else {
                            setNoDrug();
                            mRefresh_drug_list_show.finishRefresh(true);
                        }
                        if (e instanceof GateWayErrorException) {
                            toast(e.getLocalizedMessage());
                        }
                        LogUtil.e(tag, e.getLocalizedMessage());
                    }
                });
        LogUtil.d(tag, "请求明星药品列表已发送");
    }
    private void requestPrefectureDrug(String sort_method, String sold_method) {
        // Zone list: category_id is fixed at "-1", and the zone is given by the drugId extra in
        // zoneId together with zoneType.
        Map<String, Object> map = new HashMap<>();
        map.put("task", "PREFECTURE_DRUG_LIST_V2");
        map.put("pageNo", page);
        map.put("pageSize", pageSize);
        map.put("category_id","-1");
        map.put("zoneId", categoryId);
        map.put("zoneType", zoneType);
        if (sort_method != null){
            map.put("sort_method",sort_method);
        }
        if (sold_method != null) {
            map.put("sold_method", sold_method);
        }
        mDataManager.getPrefectureDrug(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<DrugList>>() {
                    @Override
                    protected void onSuccees(List<DrugList> list) throws Exception {
                        // Replies are handled exactly as in the other three list requests.
                        if (list != null && !list.isEmpty()) {
                            LogUtil.e(tag, "drugListSize : " + list.size());
                            setHaveDrug();
                            if (isLoadMore){
                                mRefresh_drug_list_show.finishLoadMore(true);
                                adapter.addList(list);
                            }else {
                                mRefresh_drug_list_show.finishRefresh(true);
                                adapter.setList(list);
                                xlv_list.setSelection(0);
                            }
                            if (list.size()<pageSize){
                                mRefresh_drug_list_show.setNoMoreData(true);
                            }
                        }else {
                            if (isLoadMore){
                                page--;
                                mRefresh_drug_list_show.finishLoadMore(true);
                            }else {
                                mRefresh_drug_list_show.finishRefresh(true);
                                setNoDrug();
                            }
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        // Failure handling matches the other list requests.
                        if (isLoadMore){
                            page--;
                            mRefresh_drug_list_show.finishLoadMore(true);
                        }else {
                            setNoDrug();
                            mRefresh_drug_list_show.finishRefresh(true);
                        }
                        if (e instanceof GateWayErrorException) {
                            toast(e.getLocalizedMessage());
                        }
                        LogUtil.e(tag, e.getLocalizedMessage());
                    }
                });
    }

    private void requestDrugList(String sort_method, String sold_method) {
        // Category list filtered by the drugId extra, with optional sort_method and sold_method.
        Map<String, Object> map = new HashMap<>();
        map.put("task", "BASE_DRUG_LIST_V2");
        map.put("pageNo", page);
        map.put("pageSize", pageSize);
        // When the drugId extra is missing, categoryId is null and goes into the map as null.
        map.put("category_id", categoryId);
        if (sort_method != null){
        map.put("sort_method",sort_method);
        }
        if (sold_method != null) {
            map.put("sold_method", sold_method);
        }
        mDataManager.getCommonList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<DrugList>>() {
                    @Override
                    protected void onSuccees(List<DrugList> list) throws Exception {
                        // Replies are handled exactly as in the other three list requests.
                        if (list != null && !list.isEmpty()) {
                            LogUtil.e(tag, "drugListSize : " + list.size());
                            setHaveDrug();
                            if (isLoadMore){
                                mRefresh_drug_list_show.finishLoadMore(true);
                                adapter.addList(list);
                            }else {
                                mRefresh_drug_list_show.finishRefresh(true);
                                adapter.setList(list);
                                xlv_list.setSelection(0);
                            }
                            if (list.size()<pageSize){
                                mRefresh_drug_list_show.setNoMoreData(true);
                            }
                        }else {
                            if (isLoadMore){
                                page--;
                                mRefresh_drug_list_show.finishLoadMore(true);
                            }else {
                                mRefresh_drug_list_show.finishRefresh(true);
                                setNoDrug();
                            }
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        // Failure handling matches the other list requests.
                        if (isLoadMore){
                            page--;
                            mRefresh_drug_list_show.finishLoadMore(true);
                        }else {
                            setNoDrug();
                            mRefresh_drug_list_show.finishRefresh(true);
                        }
                        if (e instanceof GateWayErrorException) {
                            toast(e.getLocalizedMessage());
                        }
                        LogUtil.e(tag, e.getLocalizedMessage());
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // One listener serves the five popup sort options and the three tabs. Sort ids map to sort
        // codes 0, 2, 3, 4 and 5 and close the popup.
        int id = view.getId();
        if (id==R.id.tv_drug_sort_default){
            drugListSortRequest(ALL_LIST);
            darkPopupWindow.dismiss();
        }else if (id==R.id.tv_drug_sort_sales_up){
            drugListSortRequest(2);
            darkPopupWindow.dismiss();
        }else if (id==R.id.tv_drug_sort_sales_down){
            drugListSortRequest(3);
            darkPopupWindow.dismiss();
        }else if (id==R.id.tv_drug_sort_price_up){
            drugListSortRequest(4);
            darkPopupWindow.dismiss();
        }else if (id==R.id.tv_drug_sort_price_down){
            drugListSortRequest(5);
            darkPopupWindow.dismiss();
        }else {
            clickLab(id);
        }
    }

    /**
     * Resets paging, highlights the tab, shows only its underline and then requests the tab's
     * list.
     */
    private void clickLab(int id) {
        page = 1;
        int position = selectTab(id);
        // Turns load-more back on after a short page on the previous tab had turned it off.
        mRefresh_drug_list_show.setNoMoreData(false);
        switch (position) {
            case LAB_ALL_PUTAWAY:
                view_list_all.setVisibility(View.GONE);
                view_list_putaway.setVisibility(View.VISIBLE);
                view_list_sold_out.setVisibility(View.GONE);
                break;
            case LAB_ALL_SOLD_OUT:
                view_list_all.setVisibility(View.GONE);
                view_list_putaway.setVisibility(View.GONE);
                view_list_sold_out.setVisibility(View.VISIBLE);
                break;
            default:
                view_list_all.setVisibility(View.VISIBLE);
                view_list_putaway.setVisibility(View.GONE);
                view_list_sold_out.setVisibility(View.GONE);
                break;
        }
        // drugListRequest sets soldMethod for the chosen index and triggers the refresh.
        drugListRequest(position);
    }

    /**
     * 非排序选择
     * @param position
     */
    private void drugListRequest(int position) {
        // Repeats the paging reset so that the method is complete when called without clickLab.
        page = 1;
        mRefresh_drug_list_show.setNoMoreData(false);
        isLoadMore = false;
        // Switching tab drops the chosen sort: a null SORT leaves sort_method out of the next
        // request.
        SORT = null;
        switch (position) {
            case LAB_ALL_PUTAWAY:
                soldMethod = "2";
                mRefresh_drug_list_show.autoRefresh();
                break;
            case LAB_ALL_SOLD_OUT:
                soldMethod = "1";
                mRefresh_drug_list_show.autoRefresh();
                break;
            default:
                soldMethod = "-1";
                mRefresh_drug_list_show.autoRefresh();
                break;
        }
    }

    /**
     * 切换标签
     *
     * @param id 被点击的标签id
     * @return 返回该标签下标
     */
    private int selectTab(int id) {
        // Marks the tab whose id matches as selected and deselects the rest. If no id matches, all
        // tabs are deselected and the previous labPosition is returned.
        for (int i = 0; i < labList.size(); i++) {
            TextView tab = labList.get(i);
            if (id == tab.getId()) {
                labPosition = i;
                tab.setSelected(true);
            } else {
                tab.setSelected(false);
            }
        }
        return labPosition;
    }

    /**
     * 药品列表排序
     * @param sort
     */
    private void drugListSortRequest(int sort) {
        // Works out soldMethod again from the current tab, using the same values as
        // drugListRequest, so sorting keeps the tab's filter.
        switch (labPosition) {
            case LAB_ALL_PUTAWAY:
                soldMethod = "2";
                break;
            case LAB_ALL_SOLD_OUT:
                soldMethod = "1";
                break;
            default:
                soldMethod = "-1";
                break;
        }
        // Sort values with no case here, such as 1, leave SORT unchanged.
        switch (sort) {
            case ALL_LIST:
                SORT = "0";
                break;
            case 2:
                SORT = "2";
                break;
            case 3:
                SORT = "3";
                break;
            case 4:
                SORT = "4";
                break;
            case 5:
                SORT="5";
                break;
        }
        // The refresh goes through onRefresh, which resets page to 1 and clears the no-more-data
        // flag before the request.
        mRefresh_drug_list_show.autoRefresh();
    }

    @Override
    public void onAction(int type,Object obj) {
        // Type 10022 from a popup removes the entry at pos from the shared list and closes the
        // delete popup.
        if (type == 10022) {
            RecommendDrugManager.getInstance().removeRecommend(pos,false);
            popwindow.dismissPop();
        }
    }

    private void showEditPop() {
        // Inflates the sort menu into a wrap-content popup and routes its five options to onClick.
        View view = LayoutInflater.from(this).inflate(R.layout.view_commondrug_pop,null);
        darkPopupWindow =new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable lets an outside touch or the back key dismiss the
        // dropdown, which runs the dismiss listener below.
        darkPopupWindow.setFocusable(true);
        darkPopupWindow.setOutsideTouchable(true);
        darkPopupWindow.setAnimationStyle(R.style.popwindow_anim_style_top);
        TextView tv_drug_sort_default = (TextView) view.findViewById(R.id.tv_drug_sort_default);
        TextView tv_drug_sort_sales_up = (TextView) view.findViewById(R.id.tv_drug_sort_sales_up);
        TextView tv_drug_sort_sales_down = (TextView) view.findViewById(R.id.tv_drug_sort_sales_down);
        TextView tv_drug_sort_price_up = (TextView) view.findViewById(R.id.tv_drug_sort_price_up);
        TextView tv_drug_sort_price_down = (TextView) view.findViewById(R.id.tv_drug_sort_price_down);

        tv_drug_sort_default.setOnClickListener(this);
        tv_drug_sort_sales_up.setOnClickListener(this);
        tv_drug_sort_sales_down.setOnClickListener(this);
        tv_drug_sort_price_up.setOnClickListener(this);
        tv_drug_sort_price_down.setOnClickListener(this);

        // Puts the downward arrow back on both sort labels, whichever label opened the popup.
        darkPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Drawable drawable= getResources().getDrawable(R.drawable.icon_right_convert_bottom);
                drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                tv_sort.setCompoundDrawables(null,null,drawable,null);//只放右边
                tv_drug_list_sort2.setCompoundDrawables(null,null,drawable,null);//只放右边
            }
        });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // page is advanced before the request, and an empty or failed reply decrements it again.
        isLoadMore = true;
        page++;
        requestDrugList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-down and autoRefresh both land here: page 1, paging re-enabled and the reply
        // replacing the list.
        page = 1;
        mRefresh_drug_list_show.setNoMoreData(false);
        isLoadMore = false;
        requestDrugList();
    }



    /**
     * 保存用药方案
     *
     * @param thisDrug
     */
    private void saveDoctorPrescripTion(DrugList thisDrug) {
        // Builds a new DrugList from the row's fields instead of storing the row object itself,
        // then adds it to the shared list.
        DrugList drug = new DrugList();
        // A null or empty quantity defaults to "1".
        if (TextUtils.isEmpty(thisDrug.getNum())) {
            drug.setNum("1");
        } else {
            drug.setNum(thisDrug.getNum());
        }
        // The usage fields are left blank because this path runs only for drugs whose has_useage
        // is not "1".
        drug.setRemark("");
        drug.setUseage("");
        drug.setTakingMethod("");
        drug.setRegularUse("");
        drug.setPacking(thisDrug.getSpecification());
        drug.setDrug_url(thisDrug.getDrug_url());
        drug.setCommonSpec("");
        drug.setCommonName(thisDrug.getCommon_name());
        // The row's drugstock_id becomes the stored drugId, which is the key
        // drugPrescriptionCheckjoin sends for entries already in the list.
        drug.setDrugId(thisDrug.getDrugstock_id());
        drug.setProductName(thisDrug.getProduct_name());
        drug.setPreDrugId(thisDrug.getPreDrugId());
        drug.setHas_useage(thisDrug.isHas_useage());
        drug.setStock_num(thisDrug.stock_num);
        drug.setSoldstatus(thisDrug.soldstatus);
        drug.setPolicyId(thisDrug.getPolicyId());
        drug.setDayNum(thisDrug.getDayNum());
        drug.setDrug_price(thisDrug.getDrug_price());
        // After the add, the rows and the summary bar are refreshed so the count and total match
        // the shared list.
        RecommendDrugManager.getInstance().addRecommendDrug(drug,true);
        adapter.notifyDataSetChanged();
        setDrugs();

    }
    @Override
    public Resources getResources() {
        // Resets the configuration to defaults on every call, which includes a font scale of 1, so
        // text sizes here do not follow the system font-size setting.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    private void drugPrescriptionCheckjoin(final boolean hasUsage, final DrugList thisDrug){
        LogUtil.d(tag,"drugPrescriptionCheckjoin()===================>");
        // Asks the server whether the candidate may join the current list. The drugIDs parameter
        // is a JSON array string of drugId and policyId pairs.
        Map<String, Object> maps = new HashMap<>();
        maps.put("task", "PRESCRIPTION_CHECK_JOIN");
        List<DrugList> recommendList = RecommendDrugManager.getInstance().getRecommendList();
        JsonArray jsonArray = new JsonArray();
        // The candidate comes first, keyed by its drugstock_id. For example, candidate A with B
        // and C already listed gives [A, B, C].
        JsonObject jo = new JsonObject();
        jo.addProperty("drugId", thisDrug.getDrugstock_id());
        jo.addProperty("policyId",thisDrug.getPolicyId());
        jsonArray.add(jo);
        // Null slots in the shared list are skipped, so the array holds the candidate plus each
        // non-null entry.
        for (int i = 0; i < recommendList.size(); i++) {
            DrugList drug = recommendList.get(i);
            if (drug != null) {
                JsonObject jo1 = new JsonObject();
                jo1.addProperty("drugId", drug.getDrugId());
                jo1.addProperty("policyId",drug.getPolicyId());
                jsonArray.add(jo1);
            }
        }
        maps.put("drugIDs",jsonArray.toString());
        mDataManager.drugPrescriptionCheckjoin(maps)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, true) {
                    @Override
                    protected void onSuccees(Object object) throws Exception {
                        LogUtil.e("onSuccees(点击“加入处方”校验)====>");
                        // If the check passes, a drug needing usage opens the full usage screen
                        // when the launch had isRecommend, and the dialog-style screen otherwise.
                        // Any other drug is stored at once.
                        if (hasUsage){
                            Bundle bundle = new Bundle();
                            bundle.putString("drugstockId", thisDrug.getDrugstock_id());
                            bundle.putBoolean("isRecommend", true);
                            bundle.putInt("stock_num", thisDrug.stock_num);
                            bundle.putString("policyId",thisDrug.getPolicyId());
                            bundle.putString("drugPrice",thisDrug.getDrug_price());
                            boolean ifRecommend=getIntent().getBooleanExtra("isRecommend",false);
                            if (ifRecommend){
                                CommonTools.getInstance().startActivity(RecommendCommonDrugActivity.this, UsageOrDosageActivity.class,bundle);
                            }else {
                                CommonTools.getInstance().startActivity(RecommendCommonDrugActivity.this,UsageOrDosageDialogActivity.class,bundle);
                            }
                        }else {
                            saveDoctorPrescripTion(thisDrug);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(tag, "点击“加入处方”校验失败");
                        LogUtil.e(tag, e.getLocalizedMessage());
                        // A Result101Exception message is shown in a dialog. Other failures show
                        // their message as a toast.
                        if (e instanceof Result101Exception) {
                            Result101Exception exception = (Result101Exception) e;
                            showTipDialog(exception.getMessage());
                        } else {
                            toast(e.getLocalizedMessage());
                        }
                    }
                });
        LogUtil.d(tag, "请求患者数据");
    }
    private void showTipDialog(String msg){
        // Built once with a single confirm button that only dismisses the dialog. Later calls only
        // change the message.
        if (iosDialog ==null){
            iosDialog = new IosDialog(this);
            iosDialog.hideLeft();
            iosDialog.setTv_sureback_popwindow_countermand("知道了");
            iosDialog.setOnDialogClickListener(v -> iosDialog.dismiss());
        }
        // An empty or null message falls back to the built-in warning text.
        iosDialog.setTv_alert_message(TextUtils.isEmpty(msg) ? "境外商品与非境外商品不能同时加入处方！" : msg);
        iosDialog.show();
    }
}
