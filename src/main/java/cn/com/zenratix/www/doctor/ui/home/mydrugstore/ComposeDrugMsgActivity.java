/*
 * Edits a saved common prescription: a diagnosis name plus a list of drugs. The drug list is held
 * in the shared RecommendDrugManager singleton; this screen reads it on every resume and puts a
 * null placeholder at index 0 that the adapter uses as its header row. Whenever the manager
 * reports a change, or a row is deleted, the current drugs go to the server's REPLACE_SAME_DRUG
 * task, and the reply can show a notice, prune duplicates and add replacement drugs. Saving skips
 * the placeholder and posts every drug with ADD_DOCTORPRESCRIPTION, then returns the diagnosis
 * name to the caller.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.popwindow.RemarkPopwindow;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.adapter.ComposeDrugMsgAdapter;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.ComposePharmacyBean;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugList;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.LySelectBean;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.ReplaceSameDrugBean;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.RecommendDrugManager;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hyphenate.helpdesk.easeui.widget.IosDialog;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用 途：常用处方编辑
 */

public class ComposeDrugMsgActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code handled in onActivityResult, where the returned "msg" extra becomes the
     * diagnosis name.
     */
    final public static int TOEDIT = 2;
    private RecyclerView compose_drug_recycler;
    private ComposeDrugMsgAdapter composeDrugMsgAdapter;

    /**
     * Empty means no name yet; rightTextListening refuses to save in that state while
     * mIsWriteDiagnose is "1".
     */
    private String mDiagnoseName="";//常用处方总名
    /**
     * After each refresh, index 0 holds the null header placeholder and real drugs start at index
     * 1, so a size above 1 means at least one drug.
     */
    private List<DrugList> mDrugsList;
    private ComposePharmacyBean mDataBean;
    RemarkPopwindow mRemarkPop;

    /**
     * True for a new prescription, false when an existing ComposePharmacyBean is passed in as
     * "data".
     */
    private boolean mIsAdd = true;
    /**
     * Cleared only after a successful save, so an edited prescription's drugs stay in the manager
     * when the screen closes.
     */
    private boolean mNeedClearDrugs = true;

    /**
     * -1 marks a new prescription; any other value is sent as componentId on save.
     */
    private int mComponentId =-1;
    //是否需要填写初步诊断 0 不要 1 需要
    private String mIsWriteDiagnose = "1";

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_compose_drug_msg;
    }

    @Override
    protected void recycle() {
        super.recycle();
        // The shared list is always cleared for a new prescription; when editing, it is kept only
        // if the save succeeded.
        if (mIsAdd||mNeedClearDrugs) {
            RecommendDrugManager.getInstance().clearRecommend(true);
        }
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, ComposeDrugMsgActivity.this, R.color.white);

        setPublicTitleText("常用处方详情");

        compose_drug_recycler = (RecyclerView) findViewById(R.id.compose_drug_recycler);
        composeDrugMsgAdapter = new ComposeDrugMsgAdapter(this);
        compose_drug_recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        compose_drug_recycler.setAdapter(composeDrugMsgAdapter);
        // Edit mode on the adapter lets rows be removed, which fires the delete listener set in
        // initListener.
        composeDrugMsgAdapter.setIsEdit(true);
        setPublicTitleRightText("保存");

        // Any failure reading the extras, such as a failed cast of "data", shows an error toast
        // and finishes the screen.
        try {
            mIsAdd = getIntent().getBooleanExtra("isAdd", true);
            if (!mIsAdd) {
                //编辑模式
                Serializable dataBean = getIntent().getSerializableExtra("data");
                if (dataBean != null) {
                    mDataBean = (ComposePharmacyBean) dataBean;
                    mDiagnoseName = mDataBean.getName();
                    mComponentId = mDataBean.getId();
                    composeDrugMsgAdapter.setComposeMsg(mDiagnoseName);

                    List<DrugList> drugs = mDataBean.getDrugs();
                    // Seeds the shared manager with the saved drugs; onResume then reads them back
                    // with the placeholder added.
                    RecommendDrugManager.getInstance().setRecommendList(drugs, true);
                }
            }
        } catch (Exception e) {
            LogUtil.e(e.getLocalizedMessage());
            toast("数据错误！");
            finish();
        }
        initListener();
    }

    private void initListener() {
        findViewById(R.id.llt_add_compose_bottom).setOnClickListener(this);

        // After a row is removed from the shared list, the duplicate check runs again on what is
        // left.
        composeDrugMsgAdapter.setOnDiagnoseDelectListener((position) -> {
            //删除推荐的处方数据
            RecommendDrugManager.getInstance().removeRecommend(position, true);
            loadCheckReplaceDrugs();
        });
    }

    @Override
    protected void initData() {
        super.initData();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Normalizes the list so index 0 is the null placeholder: [] becomes [null], [A,B] becomes
        // [null,A,B], and [null,A] is left as it is. It runs on every resume, so drugs added to
        // the manager on another screen appear when this one comes back to the front.
        mDrugsList = RecommendDrugManager.getInstance().getRecommendList();
        if (mDrugsList != null && mDrugsList.size() == 0) {
            //添加编辑常用处方按钮
            mDrugsList.add(0, null);
            composeDrugMsgAdapter.setmData(mDrugsList);
        } else if (mDrugsList.size() > 0) {
            if (mDrugsList.get(0) == null) {
                composeDrugMsgAdapter.setmData(mDrugsList);
            } else {
                mDrugsList.add(0, null);
                composeDrugMsgAdapter.setmData(mDrugsList);
            }
        }
        // The change flag is set outside this class; loadCheckReplaceDrugs clears it first, so the
        // check runs once per change and not on every resume.
        if (RecommendDrugManager.getInstance().hasChangeDrug()) {
            loadCheckReplaceDrugs();
        }
    }

    private void loadCheckReplaceDrugs() {
        // Clearing the flag before the request means a failed request is not retried on the next
        // resume.
        RecommendDrugManager.getInstance().setChangeDrug(false);
        LogUtil.d(tag, "loadCheckReplaceDrugs()===================>");

        Map<String, Object> map = new HashMap<>();
        map.put("task", "REPLACE_SAME_DRUG");

        List<DrugList> recommendList = RecommendDrugManager.getInstance().getRecommendList();
        JsonArray gArray = new JsonArray();
        // saveId is the index in the full list, placeholder included, and null entries are
        // skipped; for [null,A,B] the ids are "1" and "2".
        for (int i = 0; i < recommendList.size(); i++) {
            DrugList drugList = recommendList.get(i);
            if (drugList!=null){
                JsonObject gObj = new JsonObject();
                gObj.addProperty("drugId", drugList.getDrugId());
                gObj.addProperty("policyId", drugList.getPolicyId());
                gObj.addProperty("saveId", String.valueOf(i));
                gArray.add(gObj);
            }
        }
        map.put("saveDrugs", gArray.toString());

        mDataManager.replaceSameDrug(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ReplaceSameDrugBean>(this, true) {
                    @Override
                    protected void onSuccees(ReplaceSameDrugBean result) throws Exception {
                        LogUtil.d(tag, "loadCheckReplaceDrugs()==onSuccees>");
                        if (result != null) {
                            // The server decides whether a diagnosis name is needed, and
                            // rightTextListening reads this value on save.
                            mIsWriteDiagnose = result.getIsWriteDiagnose();
                            // 1、提示用户重复添加的错误提示msg
                            String msg = result.getMsg();
                            // A non-empty msg describes duplicate drugs and is shown in the remark
                            // popup.
                            if (!TextUtils.isEmpty(msg)) {
                                showRemarkText(msg);
                            }
                            // 2、判断满足条件的保留id
                            List records = result.getRecords();
                            // When records come back, they go to the manager as the entries to
                            // keep; an empty or missing list clears the recommendations instead.
                            if (records != null && records.size() > 0) {
                                LogUtil.d("result====>" + records.size());
                                RecommendDrugManager.getInstance().setRemoveSameDrugBean(records);
                            } else {
                                LogUtil.d("result====>null");
                                RecommendDrugManager.getInstance().clearRecommend(false);
                            }
                            // 3、替换推荐药品中的数据
                            List<LySelectBean> drugs = result.getDrugs();
                            // Each replacement drug becomes a new DrugList with a quantity of "1",
                            // blank usage fields and a dayNum of "0". Because of that "0", saving
                            // is blocked until the user enters days for the drug.
                            if (drugs != null && drugs.size() > 0) {
                                for (int i = 0; i < drugs.size(); i++) {
                                    LySelectBean ly = drugs.get(i);
                                    DrugList drugList = new DrugList();
                                    // 默认用量为1
                                    drugList.setNum("1");
                                    drugList.setRemark("");
                                    drugList.setUseage("");
                                    drugList.setTakingMethod("");
                                    drugList.setRegularUse("");
                                    drugList.setPacking(ly.getSpecification());
                                    drugList.setDrug_url(ly.getDrugUrl());
                                    drugList.setCommonSpec("");
                                    drugList.setCommonName(ly.getCommonName());
                                    drugList.setDrugId(ly.getDrugStockId());
                                    drugList.setProductName(ly.getProductName());
                                    drugList.setPreDrugId(0);
                                    drugList.setHas_useage(ly.getHasUseage());
                                    // stockNum arrives as a string and is parsed here; a value
                                    // that is not numeric throws NumberFormatException and stops
                                    // the loop.
                                    drugList.setStock_num(Integer.parseInt(ly.getStockNum()));
                                    drugList.setSoldstatus(ly.getSoldStatus());
                                    drugList.setPolicyId(ly.getPolicyId());
                                    drugList.setDayNum("0");
                                    drugList.setDrug_price(ly.getDrugPrice());
                                    drugList.setLeastPurchaseNum(ly.getLeastPurchaseNum());
                                    RecommendDrugManager.getInstance().addRecommendDrug(drugList, false);
                                }
                            }

                            // Same placeholder normalization as onResume, applied to the list
                            // after the server's changes so the adapter shows the result.
                            if (null != composeDrugMsgAdapter) {
                                mDrugsList = RecommendDrugManager.getInstance().getRecommendList();
                                if (mDrugsList != null && mDrugsList.size() == 0) {
                                    //添加编辑常用处方按钮
                                    mDrugsList.add(0, null);
                                    composeDrugMsgAdapter.setmData(mDrugsList);
                                } else if (mDrugsList.size() > 0) {
                                    if (mDrugsList.get(0) == null) {
                                        composeDrugMsgAdapter.setmData(mDrugsList);
                                    } else {
                                        mDrugsList.add(0, null);
                                        composeDrugMsgAdapter.setmData(mDrugsList);
                                    }
                                }
                                composeDrugMsgAdapter.setmData(mDrugsList);
                            }
                        }

                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(tag, "loadCheckReplaceDrugs()==>" + e.getLocalizedMessage());
                        // Only gateway errors reach the user as a toast; every other failure,
                        // network errors included, is only logged.
                        if (e instanceof GateWayErrorException) {
                            toast(e.getLocalizedMessage());
                        }
                    }
                });
    }

    private void showRemarkText(String msg) {
        // The popup is created on first use and reused for later messages.
        if (mRemarkPop == null) {
            mRemarkPop = new RemarkPopwindow(this);
        }
        mRemarkPop.setOneContentAndShow(msg, 100, 16.0F);
    }

    @Override
    protected void leftImageListening() {
        // More than one entry means at least one drug besides the placeholder, so the user
        // confirms before unsaved edits are dropped; with no drugs the screen closes at once.
        if (mDrugsList.size() > 1) {
            //提示
            IosDialog dialog = new IosDialog(ComposeDrugMsgActivity.this);
            dialog.setTv_alert_message("退出常用处方编辑，编辑内容\n将不做保存，您确定退出吗？");
            dialog.setTvSurebackPopwindowBack("取消", ContextCompat.getColor(this, R.color.color_4C97FF));
            dialog.setTv_sureback_popwindow_countermand("退出");
            // Confirming closes with RESULT_CANCELED, the same result as leaving when there are no
            // drugs.
            dialog.setOnDialogClickListener(view -> {
                setResult(RESULT_CANCELED);
                finish();
            });
            dialog.show();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }

    }

    @Override
    protected void rightTextListening() {
        //保存或编辑常用处方
        MobclickAgent.onEvent(ComposeDrugMsgActivity.this, "doctor018");

        // mIsWriteDiagnose starts as "1", so a name is required until a server check returns
        // another value.
        if (mIsWriteDiagnose.equals("1")&&TextUtils.isEmpty(mDiagnoseName)) {
            toast("请先添加相关的诊断名称");
            return;
        }

        if (mDrugsList.size() > 1) {
            JSONArray drugArray = new JSONArray();
            for (int i = 0; i < mDrugsList.size(); i++) {
                // Index 0 is the null placeholder and is never sent.
                if (i != 0) {
                    JSONObject drugobject = new JSONObject();
                    try {
                        drugobject.put("drugId", mDrugsList.get(i).getDrugId());
                        //用量单位
                        drugobject.put("useage", mDrugsList.get(i).getUseage());
                        //用量值
                        drugobject.put("num", mDrugsList.get(i).getNum());
                        //用法用量--服法
                        drugobject.put("takingMethod", mDrugsList.get(i).getTakingMethod());

                        drugobject.put("remark", mDrugsList.get(i).getRemark());
                        drugobject.put("commonName", mDrugsList.get(i).getCommonName());
                        drugobject.put("productName", mDrugsList.get(i).getProductName());
                        drugobject.put("packing", mDrugsList.get(i).getPacking());
                        drugobject.put("policyId", mDrugsList.get(i).getPolicyId());
                        drugobject.put("has_useage", mDrugsList.get(i).isHas_useage());
                        //天数
                        String daynum = mDrugsList.get(i).getDayNum();
                        // A drug with an empty dayNum or "0" stops the whole save with a toast and
                        // sends nothing. For example, a replacement drug added by the check still
                        // has dayNum "0".
                        if (!TextUtils.isEmpty(daynum) && !daynum.equals("0")) {
                            drugobject.put("dayNum", daynum);
                            drugobject.put("drugPrice", mDrugsList.get(i).getDrug_price());
                            drugobject.put("leastPurchaseNum", mDrugsList.get(i).getLeastPurchaseNum());
                            drugArray.put(drugobject);
                        } else {
                            toast("请补充用药天数和用药频次！");
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            Map<String, Object> map = new HashMap<>();
            map.put("task", "ADD_DOCTORPRESCRIPTION");
            map.put("name", mDiagnoseName);
            map.put("drugs", drugArray.toString());
            map.put("remark", "");
            // Including componentId tells the server to update the existing prescription; without
            // it a new one is added.
            if(mComponentId!=-1){
                map.put("componentId",mComponentId);
            }
            mDataManager.addDoctorPrescripTion(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<String>(this, true) {
                        @Override
                        protected void onSuccees(String result) throws Exception {
                            // Keeps the shared list when recycle runs, unless this was a new
                            // prescription.
                            mNeedClearDrugs = false;
                            Intent intent = new Intent();
                            // The caller receives the saved diagnosis name under "diagnoseName".
                            intent.putExtra("diagnoseName",mDiagnoseName);
                            setResult(RESULT_OK, intent);
                            finish();
                        }

                        @Override
                        protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                            LogUtil.d(tag, "requestTable()==>" + e.getLocalizedMessage());
                            if (e instanceof GateWayErrorException) {
                                toast(e.getLocalizedMessage());
                            }
                        }
                    });

        } else {
            toast("请先添加相关的处方药品");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llt_add_compose_bottom:
                // Flags for the drug picker; its choices are read back from the shared manager
                // when onResume runs on return.
                Bundle bundle = new Bundle();
                bundle.putInt("isAdd", 1);
                bundle.putBoolean("mIsAdd", true);
                bundle.putBoolean("isTui", true);
                bundle.putBoolean("isEditCompose", true);
                bundle.putBoolean("isRecommend",true);
                CommonTools.getInstance().startActivity(ComposeDrugMsgActivity.this, GeneralDrugsActivity.class, bundle);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result is ignored, so data is not read when it may be null.
        if (resultCode != RESULT_OK) {
            LogUtil.d(tag, "onActivityResult   resultCode != RESULT_OK");
            return;
        }
        switch (requestCode) {
            case TOEDIT:
                // A missing "msg" extra sets the name to null, which the empty check on save then
                // treats as no name.
                String msg = data.getStringExtra("msg");
                mDiagnoseName = msg;
                composeDrugMsgAdapter.setComposeMsg(msg);
                break;
        }
    }
}
