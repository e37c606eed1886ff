/*
 * Shows a patient's child growth portfolio: a list whose header shows the selected child and sends
 * clicks on to the height, check-in, examination, assessment and growth-plan screens. It starts
 * either from a serialized report item that carries one child (fromReport) or from a user id, in
 * which case the children are fetched and the first is selected. initView reads the intent and
 * wires the views, then initData starts the first load. Loading the children leads into
 * getChengzhangReport, which sets the header's unread tag and the plan URL; pull-to-refresh and an
 * OK result from the assessment screen run that report fetch again.
 */
package cn.com.zenratix.www.doctor.ui.patient.growthportfolio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.home.serverreport.bean.ReportUsersItemBean;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.adapter.GrowthPortfolioAdapter;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model.BabayItemBean;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model.ChengzhangtReportBean;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.view.ChoiceChildrenPopwindow;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.view.HeadView4PatientChildren;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.ClassicsHeader;
import cn.com.zenratix.www.doctor.view.SmartRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description:宝贝成长档案
 */

public class GrowthPortfolioActivity extends BaseActivity {

    private RecyclerView mRecycler;
    private GrowthPortfolioAdapter adapter;
    private HeadView4PatientChildren headView4PatientChildren;

    /**
     * Children returned by loadChildrens; while null or empty, pull-to-refresh retries the child
     * load instead of the report fetch.
     */
    private List<BabayItemBean> babyList;
    /**
     * Child shown in the header; in fromReport mode it is the report item itself. While null,
     * every header click only shows a toast.
     */
    private BabayItemBean babaySelect;
    private ChoiceChildrenPopwindow choicePop;
    private SmartRefreshLayout mRefresh;
    private boolean fromReport=false;

    private String userId="";
    private String mBabyId = "";
    private String userType = "";
    /**
     * Growth-plan URL from the last report response, reset to "" on failure; the plan entry opens
     * it only when it starts with "http".
     */
    private String chengZhangUrl = "";

    @Override
    protected void recycle() {
        super.recycle();
        if (adapter!=null){
            adapter = null;
        }
    }

    @Override
    protected void initView() {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.changeStatusBarTextColor(this,true);

        setPublicTitleText(getString(R.string.growth_portfolio_text));

        if (getIntent()!=null){
            fromReport = getIntent().getBooleanExtra("fromReport",false);
            if (fromReport){
                try {
                    // If the "data" extra is missing, data.getUserId() throws, so the catch shows
                    // a toast and finishes. finish() does not end this method, so the view setup
                    // below still runs.
                    ReportUsersItemBean data = (ReportUsersItemBean) getIntent().getSerializableExtra("data");
                    userId=data.getUserId();
                    babaySelect = data;
                    mBabyId = babaySelect.getBabyId();
                }catch (Exception e){
                    e.printStackTrace();
                    toast("宝贝数据错误！");
                    finish();
                }

            }else {
                // Only userId is required here; userType may be null and is passed as is to the
                // child query.
                userId=getIntent().getStringExtra("userId");
                userType=getIntent().getStringExtra("userType");
                if (TextUtils.isEmpty(userId)){
                    toast("患者ID错误");
                    finish();
                }
            }

        }else {
            toast("患者ID错误！");
            finish();
        }

        mRefresh = findViewById(R.id.refresh);
        mRefresh.setRefreshHeader(new ClassicsHeader(this));
        mRefresh.setHeaderHeight(60);
        mRefresh.setEnableLoadMore(false);
        // In normal mode, a refresh before any children have loaded repeats the child load; after
        // that it only reloads the report for the child already selected.
        mRefresh.setOnRefreshListener((RefreshLayout refreshlayout) -> {
            if (fromReport){
                getChengzhangReport(false);
            }else {
                if (babyList==null||babyList.size()<=0){
                    loadChildrens(false);
                }else {
                    getChengzhangReport(false);
                }

            }
        });

        mRecycler = findViewById(R.id.recycler);
        adapter = new GrowthPortfolioAdapter(this);
        ((SimpleItemAnimator) mRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter.setOnRecordClickListener((position, bean) ->{
            Bundle bundle = new Bundle();
            // The clicked record's download URL is passed under "url" for PdfViewActivity to open.
            bundle.putString("url", bean.getDownloadUrl());
            CommonTools.getInstance().startActivity(GrowthPortfolioActivity.this, PdfViewActivity.class, bundle);
        });
        mRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecycler.setHasFixedSize(true);
        mRecycler.setAdapter(adapter);

        headView4PatientChildren = new HeadView4PatientChildren(this);
        // Every header action needs a selected child; with none, the switch falls through to the
        // "no baby data" toast.
        headView4PatientChildren.setWTypeOnclickListener((type, data, v) -> {
            if (babaySelect!=null){
                switch (type){
                    case HeadView4PatientChildren.TYPE_CHOICE:
                        showCheckPatients(v);
                        break;
                    case HeadView4PatientChildren.TYPE_HEIGHT:
                    {
                        // These are the same extra keys that HeightDetailActivity reads; it
                        // requires babyId and finishes without it.
                        Bundle bundle=new Bundle();
                        bundle.putString("userId",userId);
                        bundle.putString("babyId",mBabyId);
                        bundle.putString("headImage",babaySelect.getHeadImage());
                        bundle.putString("babyName",babaySelect.getBabyName());
                        bundle.putString("sex",babaySelect.getSex());
                        bundle.putString("age",babaySelect.getAge());
                        bundle.putString("fatherHeight",babaySelect.getFatherHeight());
                        bundle.putString("motherHeight",babaySelect.getMotherHeight());
                        CommonTools.getInstance().startActivity(this,HeightDetailActivity.class,bundle);
                    }
                        break;
                    case HeadView4PatientChildren.TYPE_DAKA:
                    {
                        Bundle bundle=new Bundle();
                        bundle.putString("userId",userId);
                        bundle.putString("babyId",mBabyId);
                        bundle.putString("headImage",babaySelect.getHeadImage());
                        bundle.putString("babyName",babaySelect.getBabyName());
                        bundle.putString("sex",babaySelect.getSex());
                        bundle.putString("age",babaySelect.getAge());
                        bundle.putString("fatherHeight",babaySelect.getFatherHeight());
                        bundle.putString("motherHeight",babaySelect.getMotherHeight());
                        CommonTools.getInstance().startActivity(this,DakaActivity.class,bundle);
                    }
                        break;
                    case HeadView4PatientChildren.TYPE_JIANCHA:
                    {
                        Bundle bundle=new Bundle();
                        bundle.putString("userId",userId);
                        bundle.putString("babyId",mBabyId);
                        CommonTools.getInstance().startActivity(this,JianChaBaogaoActivity.class,bundle);
                    }
                        break;
                    case HeadView4PatientChildren.TYPE_PINGGU:
                    {
                        Bundle bundle=new Bundle();
                        bundle.putString("userId",userId);
                        bundle.putString("babyId",mBabyId);
                        // Request code 10087 is matched in onActivityResult, so a RESULT_OK return
                        // refreshes the report and its unread tag.
                        CommonTools.getInstance().startActivityForResult(this,PingguBaogaoActivity.class,bundle,10087);
                    }
                        break;
                    case HeadView4PatientChildren.TYPE_PLAN:
                        if (!TextUtils.isEmpty(chengZhangUrl)&&chengZhangUrl.startsWith("http")){
                            // The trailing 3 is passed through to skipNewWebView unchanged.
                            CommonTools.getInstance().skipNewWebView(this,"成长方案",chengZhangUrl,3);
                        }else {
                            toast("宝贝未设置成长方案");
                        }
                        break;
                }
            }else {
                toast("没有宝贝数据！");
            }


        });


        adapter.setHeaderView(headView4PatientChildren);

        // Starts with an empty list, so only the header row shows; each report response resets the
        // list to empty again.
        adapter.setmData(new ArrayList<>());
    }

    @Override
    protected void initData() {
        if (fromReport){
            // A report item holds a single child, so the header gets false and shows no switcher.
            headView4PatientChildren.setInfo(babaySelect, false);
            getChengzhangReport(true);
        }else {
            loadChildrens(true);
        }

    }


    /**
     * Opens the child picker at the clicked view; with no children loaded it only shows a toast.
     */
    private void showCheckPatients(View v){
        if (babyList!=null&&babyList.size()>0){
            // The popup is created once, on first use, and gets babyList as it stood then; later
            // child reloads do not pass a new list to it.
            if (choicePop==null){
                choicePop = new ChoiceChildrenPopwindow(this, data -> {
                    // Picking a child replaces the selection and the babyId used by every header
                    // action, reloads that child's report, and keeps the switcher visible while
                    // more than one child exists.
                    babaySelect=data;
                    mBabyId = babaySelect.getBabyId();
                    getChengzhangReport(true);
                    headView4PatientChildren.setInfo(babaySelect, babyList.size()>1);
                });
                choicePop.setChildrenData(babyList);

            }
            choicePop.showPop(v);
        }else {
            toast("孩子数据为空！");
        }
    }


    /**
     *@description:获取宝贝数据
     */
    private void loadChildrens(boolean showLoading) {

        // Queries the children of userId; on success the first child becomes the selection and its
        // report is fetched.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("userType", userType);
        mDataManager.babysSelects(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<BabayItemBean>>(this,showLoading) {

                    @Override
                    protected void onSuccees(List<BabayItemBean> data) throws Exception {
                        LogUtil.e("onSuccees()====>");

                        babyList =data;
                        // Each load clears the old selection, so a reload always falls back to the
                        // first child. For example, three children select index 0 and the header
                        // switcher turns on because 3 > 1.
                        babaySelect = null;
                        if (babyList != null && babyList.size() > 0) {
                            babaySelect = babyList.get(0);
                            mBabyId = babaySelect.getBabyId();
                            babaySelect.setSelect(true);
                            // On this path the report callback finishes the refresh indicator;
                            // only the empty and failure branches finish it here.
                            getChengzhangReport(true);
                            headView4PatientChildren.setInfo(babaySelect, babyList.size() > 1);
                        } else {
                            toast("宝贝数据获取失败！");
                            mRefresh.finishRefresh(false);
                        }

                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {

                        LogUtil.e("onFailure()====>");
                        toast(e.getLocalizedMessage());
                        mRefresh.finishRefresh(false);

                    }
                });

        LogUtil.d(tag, "请求患者数据");

    }




    /**
     *@description:获取成长报告
     */
    private void getChengzhangReport(boolean showLoading){
        // Fetches the report for mBabyId, which must already be set by the report item, the child
        // load or the picker.
        mDataManager.getChengzhangReport(mBabyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ChengzhangtReportBean>(this,showLoading) {

                    @Override
                    protected void onSuccees(ChengzhangtReportBean data) throws Exception {
                        LogUtil.e("onSuccees()====>");
                        // The unread tag shows only when hasNoReadReport equals "1"; any other
                        // value or a null response clears it.
                        if (data!=null&&"1".equals(data.getHasNoReadReport())){
                            headView4PatientChildren.setNewTag(true);
                        }else {
                            headView4PatientChildren.setNewTag(false);
                        }
                        chengZhangUrl = data != null ? data.getGrowUpPlanUrl() : "";

                        mRefresh.finishRefresh(true);
                        // The report only drives the header, so the list body is reset to empty.
                        adapter.setmData(new ArrayList<>());
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {

                        LogUtil.e("onFailure()====>"+e.getLocalizedMessage());
                        // Clearing the URL makes the plan entry show "not set" instead of opening
                        // a stale plan.
                        chengZhangUrl = "";
                        mRefresh.finishRefresh(false);
                        headView4PatientChildren.setNewTag(false);
                        adapter.setmData(new ArrayList<>());

                    }
                });

        LogUtil.d(tag, "请求患者数据");
    }






    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Either request code 10087 or 10088 with RESULT_OK reloads the report; the assessment
        // screen above is started with 10087.
        if (resultCode== Activity.RESULT_OK && (requestCode==10087||requestCode==10088)){
            getChengzhangReport(true);
        }
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_growth_portfolio;
    }
}
