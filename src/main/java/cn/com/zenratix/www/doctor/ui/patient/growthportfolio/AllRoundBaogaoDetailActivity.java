/*
 * Shows one child's growth report as a list of typed rows. It reads the report and child ids from
 * the launching intent and fetches the detail through mDataManager on an IO thread. setDatatat
 * then flattens the response into rows for AllroundBaogaoDetailAdapter, filling blanks wherever a
 * section of the response is null. As a result, the row sequence is the same whatever parts the
 * server returns. The edit button hands the last fetched detail to AllRoundBaogaoEditActivity, and
 * a RESULT_OK from that screen triggers the same fetch again, which rebuilds the list. A second
 * button opens the report URL taken from the response's evaluation part in a web view, and tapping
 * an image opens one shared preview dialog.
 */
package cn.com.zenratix.www.doctor.ui.patient.growthportfolio;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.adapter.AllroundBaogaoDetailAdapter;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.adapter.AllroundBaogaoEditAdapter;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model.AllRoundBaogaoBean;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model.AllRoundBaogaoDetailBean;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model.child.BabyInfo;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model.child.Evaluation;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model.child.SecondarySex;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model.child.SleepQuality;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model.child.TotalTarget;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.previewpicture.PicturePreviewDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * getNotify and setDatatat depend on state set up in initView: the two ids, mAdapter and the four
 * label arrays. Those must be in place before any response is handled.
 */
public class AllRoundBaogaoDetailActivity extends BaseActivity {
    /**
     * Receives the complete row list on every successful fetch. recycle sets it to null.
     */
    private AllroundBaogaoDetailAdapter mAdapter;
    private RecyclerView recycler;
    /**
     * Starts empty but is overwritten in initView with the "babyId" extra. getStringExtra returns
     * null for a missing key, so the field can end up null.
     */
    private String mBabyId = "";
    /**
     * Filled from the "baotaoId" extra, while this id is sent to the edit screen under the key
     * "reportId". Like mBabyId, it becomes null if the extra is absent.
     */
    private String mReportId = "";
    /**
     * Assigned only when a response carries a non-null evaluation. The tv_check handler treats
     * null or empty as having no report to show.
     */
    private String mBaogaoUrl = "";
    /**
     * Last response body from getNotify, which may be null. The edit button sends it as a
     * Serializable extra and refuses to open the edit screen while it is null.
     */
    private AllRoundBaogaoDetailBean mDetail;
    /**
     * Replaced by a new list on each successful fetch, so a reload swaps the rows rather than
     * adding to them.
     */
    ArrayList<AllRoundBaogaoBean> mData;
    /**
     * Label arrays for the breast, armpit hair, pubic hair and male genital codes. setDatatat maps
     * code "n" to index n-1, so each array needs at least five entries.
     */
    private String[] rufangArray;
    private String[] yemaoArray;
    private String[] yinmaoArray;
    private String[] nanxingArray;
    /**
     * Created on the first image tap and reused for every later tap.
     */
    private PicturePreviewDialog picturePreviewDialog;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_allround_baogaodetail;
    }

    @Override
    protected void initView() {
        // Sets the title and status bar, reads the ids, wires the list and both buttons, and loads
        // the label arrays last.
        setPublicTitleText("数据详情");
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        if (getIntent() != null) {
            // Both extras replace the empty-string defaults, even when they come back null.
            mReportId = getIntent().getStringExtra("baotaoId");
            mBabyId = getIntent().getStringExtra("babyId");
        } else {
            toast("数据错误");
            // finish() does not return early from this method, so the views, listeners and arrays
            // below are still set up.
            finish();
        }
        recycler = findViewById(R.id.recycler);
        mAdapter = new AllroundBaogaoDetailAdapter(this);
        // Vertical and not reversed, so rows appear top to bottom in the order setDatatat adds
        // them.
        recycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recycler.setAdapter(mAdapter);
        // The adapter reports the image list and the tapped position, and both are passed straight
        // to the dialog before it is shown.
        mAdapter.setOnImageClickListener((data, position) -> {
            if (picturePreviewDialog == null) {
                picturePreviewDialog = new PicturePreviewDialog(AllRoundBaogaoDetailActivity.this, 1);
            }
            picturePreviewDialog.setPicData(data, position);
            picturePreviewDialog.show();

        });
        // Opens the edit screen with the cached detail plus both ids. Without a loaded detail it
        // only shows a toast.
        findViewById(R.id.tv_edit).setOnClickListener(view -> {
            if (mDetail != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", mDetail);
                bundle.putString("reportId", mReportId);
                bundle.putString("babyId", mBabyId);
                // Request code 10086 must match the check in onActivityResult, otherwise the list
                // is not refreshed after an edit.
                CommonTools.getInstance().startActivityForResult(this, AllRoundBaogaoEditActivity.class, bundle, 10086);
            } else {
                toast("数据异常！");
            }
        });
        findViewById(R.id.tv_check).setOnClickListener(view -> {
            // TextUtils.isEmpty covers both null and "", so a report URL is opened only after a
            // response supplied a non-empty one.
            if (!TextUtils.isEmpty(mBaogaoUrl)) {
                CommonTools.getInstance().skipNewWebView(this, "报告详情", mBaogaoUrl, 3);
            } else {
                toast("暂无报告！");
            }
        });
        // setDatatat indexes these arrays as soon as a response arrives, so they must be loaded
        // before any detail is handled.
        rufangArray = getResources().getStringArray(R.array.rufangArray);
        yemaoArray = getResources().getStringArray(R.array.yemaoArray);
        yinmaoArray = getResources().getStringArray(R.array.yinmaoArray);
        nanxingArray = getResources().getStringArray(R.array.nanxingArray);
    }


    @Override
    protected void initData() {
        // Also serves as the reload path from onActivityResult. Each call issues a new request
        // rather than reusing an earlier one.
        getNotify(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the result code and the request code must match. Cancelling the edit screen leaves
        // the current rows unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 10086) {
                initData();
            }
        }
    }

    @Override
    protected void recycle() {
        super.recycle();
        // Only the adapter reference is dropped here. The cached detail and row list remain in
        // their fields.
        if (mAdapter != null) {
            mAdapter = null;
        }
    }

    /**
     * Subscribes on Schedulers.io() so the request runs off the main thread, and observes on the
     * main thread so the callbacks can update fields and the adapter. isshow is handed to
     * BaseObserver unchanged.
     */
    private void getNotify(boolean isshow) {
        mDataManager.getReportDetail(mReportId, mBabyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<AllRoundBaogaoDetailBean>(this, isshow) {
                    @Override
                    protected void onSuccees(AllRoundBaogaoDetailBean bean) throws Exception {
                        // The assignment comes before the null check, so a null body also clears
                        // the detail the edit button would forward, and the old rows stay on
                        // screen.
                        mDetail = bean;
                        if (bean != null) {
                            setDatatat(bean);
                        } else {
                            toast("数据异常！");
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWork) throws Exception {
                        // Only a toast is shown. Rows and mDetail from any earlier load stay as
                        // they were.
                        toast(e.getLocalizedMessage());
                    }
                });

    }

    /**
     * Rebuilds the whole row list from the response. Each section emits the same rows with or
     * without data: a header and 7 baby rows, a title and 4 secondary-sex rows, a title and 3
     * sleep rows, a title and 26 indicator rows, and one photo row. That makes 8 + 5 + 4 + 27 + 1
     * = 45 rows every time.
     */
    private void setDatatat(AllRoundBaogaoDetailBean data) {
        mData = new ArrayList<>();
        Evaluation evaluation = data.getEvaluation();
        // Without an evaluation, mBaogaoUrl keeps its earlier value, which is empty on the first
        // load.
        if(evaluation != null) {
            mBaogaoUrl = evaluation.getReportUrl();
        }
        BabyInfo babyinfoData = data.getBabyInfo();
        // Falls back to "" when there is no baby info, which makes sex.equals("1") false for the
        // male genital row.
        String sex = babyinfoData != null ? babyinfoData.getSex() : "";
        // The header row carries the patient name, baby name and age. It stays blank but is still
        // added when baby info is missing, so it is always row 0.
        AllRoundBaogaoBean babyInfoBean = new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.HEADER);
        if (babyinfoData != null) {
            babyInfoBean.setPatientName(babyinfoData.getPatientName());
            babyInfoBean.setBabyName(babyinfoData.getBabyName());
            babyInfoBean.setBabyAge(babyinfoData.getBabyAge());
        }
        mData.add(babyInfoBean);
        if (babyinfoData != null) {
            // Gestational weeks use plain TYPE_CLASS_NUMBER, allowing no decimal point. The other
            // six rows combine TYPE_CLASS_NUMBER with TYPE_NUMBER_FLAG_DECIMAL so fractions can be
            // typed. All seven rows pass the same numeric argument, 200.
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "孕周", babyinfoData.getGestationalAge(), 200, InputType.TYPE_CLASS_NUMBER, true, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "体重（kg）", babyinfoData.getBirthWeight(), 200, InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER, true, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "父亲身高（cm）", babyinfoData.getFatherHeight(), 200, InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER, true, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "母亲身高（cm）", babyinfoData.getMotherHeight(), 200, InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER, true, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "当前身高（cm）", babyinfoData.getHeight(), 200, InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER, true, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "当前体重（kg）", babyinfoData.getWeight(), 200, InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER, true, true));
            // Bone age differs from the six rows above only in its first boolean argument, which
            // is false here.
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "骨龄（岁）", babyinfoData.getBoneAge(), 200, InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER, false, true));
        } else {
            // Mirrors the seven rows above with empty values, so later rows keep the same
            // positions when baby info is absent.
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "孕周", "", 200, InputType.TYPE_CLASS_NUMBER, true, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "体重（kg）", "", 200, InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER, true, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "父亲身高（cm）", "", 200, InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER, true, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "母亲身高（cm）", "", 200, InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER, true, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "当前身高（cm）", "", 200, InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER, true, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "当前体重（kg）", "", 200, InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER, true, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "骨龄（岁）", "", 200, InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER, false, true));
        }
        // Section title row. It is always added, even when the secondary sex data is null.
        AllRoundBaogaoBean firstsexBean = new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.TITLE, "第二性征");
        mData.add(firstsexBean);
        SecondarySex secondsex = data.getSecondarySex();
        if (secondsex != null) {
            String breast = secondsex.getBreast();
            // A switch on a null String throws NullPointerException, so null is mapped to "" first
            // and falls to the default case. Codes "1" to "5" pick index code-1; for example, "3"
            // gives rufangArray[2]. Any other text, such as "0" or "6", gives an empty value.
            switch (breast == null ? "" : breast) {
                case "1":
                    mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_CHOICE, "乳房", rufangArray[0]));
                    break;
                case "2":
                    mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_CHOICE, "乳房", rufangArray[1]));
                    break;
                case "3":
                    mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_CHOICE, "乳房", rufangArray[2]));
                    break;
                case "4":
                    mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_CHOICE, "乳房", rufangArray[3]));
                    break;
                case "5":
                    mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_CHOICE, "乳房", rufangArray[4]));
                    break;
                default:
                    mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_CHOICE, "乳房", ""));
                    break;
            }

            String pubicHair = secondsex.getPubicHair();
            // Same mapping as the breast row but against yinmaoArray. For example, a code of "5"
            // reads yinmaoArray[4].
            switch (pubicHair == null ? "" : pubicHair) {
                case "1":
                    mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_CHOICE, "阴毛", yinmaoArray[0]));
                    break;
                case "2":
                    mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_CHOICE, "阴毛", yinmaoArray[1]));
                    break;
                case "3":
                    mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_CHOICE, "阴毛", yinmaoArray[2]));
                    break;
                case "4":
                    mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_CHOICE, "阴毛", yinmaoArray[3]));
                    break;
                case "5":
                    mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_CHOICE, "阴毛", yinmaoArray[4]));
                    break;
                default:
                    mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_CHOICE, "阴毛", ""));
                    break;
            }

            String armpitHair = secondsex.getArmpitHair();
            // Same mapping against yemaoArray. Every branch adds exactly one row, so this section
            // always contributes one armpit hair row.
            switch (armpitHair == null ? "" : armpitHair) {
                case "1":
                    mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_CHOICE, "腋毛", yemaoArray[0]));
                    break;
                case "2":
                    mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_CHOICE, "腋毛", yemaoArray[1]));
                    break;
                case "3":
                    mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_CHOICE, "腋毛", yemaoArray[2]));
                    break;
                case "4":
                    mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_CHOICE, "腋毛", yemaoArray[3]));
                    break;
                case "5":
                    mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_CHOICE, "腋毛", yemaoArray[4]));
                    break;
                default:
                    mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_CHOICE, "腋毛", ""));
                    break;
            }

            String maleGenitalOrgan = secondsex.getMaleGenitalOrgan();
            // The male genital row uses the constructor with an extra boolean, which is true only
            // when the baby info's sex is exactly "1". The code-to-index mapping matches the rows
            // above and reads nanxingArray.
            switch (maleGenitalOrgan == null ? "" : maleGenitalOrgan) {
                case "1":
                    mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_CHOICE,sex.equals("1"), "男性生殖器", nanxingArray[0]));
                    break;
                case "2":
                    mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_CHOICE,sex.equals("1"), "男性生殖器", nanxingArray[1]));
                    break;
                case "3":
                    mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_CHOICE,sex.equals("1"), "男性生殖器", nanxingArray[2]));
                    break;
                case "4":
                    mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_CHOICE,sex.equals("1"), "男性生殖器", nanxingArray[3]));
                    break;
                case "5":
                    mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_CHOICE,sex.equals("1"), "男性生殖器", nanxingArray[4]));
                    break;
                default:
                    mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_CHOICE, sex.equals("1"),"男性生殖器", ""));
                    break;
            }
        } else {
            // Without secondary sex data, the same four rows are added with empty values. The male
            // row still receives the sex.equals("1") flag.
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_CHOICE, "乳房", ""));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_CHOICE, "阴毛", ""));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_CHOICE, "腋毛", ""));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_CHOICE, sex.equals("1"),"男性生殖器", ""));
        }


        // Sleep section title, followed by exactly three rows in either branch.
        AllRoundBaogaoBean sleepBean = new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.TITLE, "睡眠情况");
        mData.add(sleepBean);
        SleepQuality sleepQuality = data.getSleepQuality();
        if (sleepQuality != null) {
            // The fall-asleep time is passed through as the raw string, not looked up in any
            // array, and uses the time-choice row type.
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_CHOICE_TIME, "入睡时间", sleepQuality.getFallAsleepTime()));
            // Night and noon sleep durations accept decimal numbers and pass the numeric argument
            // 5 instead of the 200 used for the baby measurements.
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "夜间睡眠总时长（h）", sleepQuality.getNightSleepTime(), 5, InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "午睡时长（h）", sleepQuality.getNoonSleepTime(), 5, InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER, false, true));
        } else {
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_CHOICE_TIME, "入睡时间", ""));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "夜间睡眠总时长（h）", "", 5, InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "午睡时长（h）", "", 5, InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER, false, true));
        }

        // Indicator section title, followed by 26 edit rows in a fixed order.
        AllRoundBaogaoBean quanmianBean = new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.TITLE, "全面指标");
        mData.add(quanmianBean);
        TotalTarget totalTarget = data.getTotalTarget();
        if (totalTarget != null) {
            // Every indicator row passes TYPE_CLASS_TEXT and the numeric argument 10, except
            // glycated hemoglobin, which uses decimal number input.
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "体脂含量", totalTarget.getBodyFat(), 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "血常规-白细胞（10^9/L）", totalTarget.getHemameba(), 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "血红蛋白（g/L）", totalTarget.getHemoglobin(), 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "谷丙转氨酶（U/L）", totalTarget.getAlt(), 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "谷草转氨酶（U/L）", totalTarget.getAst(), 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "血碱性磷酸酶（U/L）", totalTarget.getAkp(), 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "葡萄糖（mmol/L）", totalTarget.getGlucose(), 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "总胆固醇（mmol/L）", totalTarget.getTc(), 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "甘油三酯（mmol/L）", totalTarget.getTg(), 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "高密度脂蛋白（mmol/L）", totalTarget.getHdl(), 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "低密度脂蛋白（mmol/L）", totalTarget.getLdl(), 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "血钾（mmol/L）", totalTarget.getSerumPotassium(), 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "血尿素（mmol/L）", totalTarget.getBloodUrea(), 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "血肌酐（umol/L）", totalTarget.getSerumCreatinine(), 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "血尿酸（umol/L）", totalTarget.getUa(), 10, InputType.TYPE_CLASS_TEXT, false, true));
            // The only indicator row with TYPE_NUMBER_FLAG_DECIMAL | TYPE_CLASS_NUMBER instead of
            // TYPE_CLASS_TEXT. Its empty-data twin in the else branch matches.
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "糖化血红蛋白（%）", totalTarget.getGhb(), 10, InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "三碘甲状腺原氨酸（ng/ml）", totalTarget.getTriiodothyronine(), 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "甲状腺素（ng/ml）", totalTarget.getThyroxine(), 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "促甲状腺激素（uIU/ml）", totalTarget.getTsh(), 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "游离三碘甲状原氨酸（pmol/L）", totalTarget.getFt(), 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "游离甲状腺素（pmol/L）", totalTarget.getFreeThyroxine(), 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "胰岛素样生长因子（ng/ml）", totalTarget.getIgf(), 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "生长激素（ng/ml）", totalTarget.getGrowthHormone(), 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "C肽（ng/ml）", totalTarget.getPeptide(), 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "胰岛素（uIU/mL）", totalTarget.getInsulin(), 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "25-羟基维生素D（ng/ml）", totalTarget.getHydroxyvitamin(), 10, InputType.TYPE_CLASS_TEXT, false, true));
        } else {
            // Without total target data, the same 26 rows are added with empty values, in the same
            // order and with the same input types.
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "体脂含量", "", 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "血常规-白细胞（10^9/L）", "", 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "血红蛋白（g/L）", "", 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "谷丙转氨酶（U/L）", "", 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "谷草转氨酶（U/L）", "", 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "血碱性磷酸酶（U/L）", "", 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "葡萄糖（mmol/L）", "", 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "总胆固醇（mmol/L）", "", 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "甘油三酯（mmol/L）", "", 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "高密度脂蛋白（mmol/L）", "", 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "低密度脂蛋白（mmol/L）", "", 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "血钾（mmol/L）", "", 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "血尿素（mmol/L）", "", 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "血肌酐（umol/L）", "", 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "血尿酸（umol/L）", "", 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "糖化血红蛋白（%）", "", 10, InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "三碘甲状腺原氨酸（ng/ml）", "", 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "甲状腺素（ng/ml）", "", 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "促甲状腺激素（uIU/ml）", "", 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "游离三碘甲状原氨酸（pmol/L）", "", 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "游离甲状腺素（pmol/L）", "", 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "胰岛素样生长因子（ng/ml）", "", 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "生长激素（ng/ml）", "", 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "C肽（ng/ml）", "", 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "胰岛素（uIU/mL）", "", 10, InputType.TYPE_CLASS_TEXT, false, true));
            mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.KEY_VALUE_EDIT, "25-羟基维生素D（ng/ml）", "", 10, InputType.TYPE_CLASS_TEXT, false, true));
        }
        List<String> pictures = data.getPictures();
        // A null picture list becomes an empty list, so the photo row always receives a non-null
        // list.
        if(pictures == null) {
            pictures = new ArrayList<>();
        }
        // The photo row is always last, at index 44 of the 45 rows.
        mData.add(new AllRoundBaogaoBean(AllroundBaogaoEditAdapter.PHOTO, "上传报告", pictures));
        // Hands over the freshly built list as a whole. The row type constants come from
        // AllroundBaogaoEditAdapter, so both adapters share the same type values.
        mAdapter.setmData(mData);
    }
}
