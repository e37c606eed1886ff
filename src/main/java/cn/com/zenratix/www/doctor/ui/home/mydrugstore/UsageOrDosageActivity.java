/*
 * Edits one drug's package count, frequency, dose per time, unit, days of use, taking method and
 * remark, then hands the result to RecommendDrugManager's recommendation list. initData fetches
 * the drug's dosage record and fills the form, then fetches the frequency, unit and method option
 * lists and uses them to compute counts. The fields drugNum, everyNum, dayNum, mDrugTotalCount and
 * mCurrentFreqValue are kept in step, so a change to quantity, dose or frequency recomputes days
 * of use. One bottom popup serves three pickers, chosen by selectType. Saving validates the input,
 * builds a DrugList, then opens the patient list or finishes.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.popwindow.BackgroundDarkPopupWindow;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.base.baseadapter.TextWatchAdapter;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.adapter.SelectUsageTypeAdapter;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.CodeValueBean;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugList;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.RemoveSameDrugBean;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.UsageBean;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.UseDrugFrequencyBean;
import cn.com.zenratix.www.doctor.ui.patient.PatientListActivity;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.RecommendDrugManager;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the click listener for the form's buttons and rows and for every control in the shared
 * popup; onClick dispatches on the view id.
 */
public class UsageOrDosageActivity extends BaseActivity implements View.OnClickListener {

    private ImageView img_usage_drug;
    private TextView tv_drug_unit;
    private TextView tv_drug_total;
    private TextView tv_qigou;
    private TextView tv_usage_drug_name;
    private TextView tv_usage_drug_spec;
    private TextView tv_usage_drug_common_spec_text;
    private TextView tv_usage_drug_common_spec;
    private EditText et_usage_drug_num;
    private TextView tv_usage_drug_frequency;
    private EditText et_usage_drug_every_num;
    private EditText et_usage_drug_day_num;
    private TextView tv_usage_drug_unit;
    private TextView tv_usage_drug_method;
    private EditText et_usage_drug_remarks;
    private Button btn_save;
    private StringBuilder sb = new StringBuilder();
    private final String SPACE = " ";// 空格
    /**
     * Minimum purchase quantity from the dosage record. Above 1 it sets a floor on drugNum in the
     * minus button, on focus loss and on save. At 1, or at 0 after a parse failure, only the
     * non-zero rules apply.
     */
    private int mLeastPurchaseNum = 1;
    private DrugList mDrugs;
    /**
     * drugNum, dayNum and everyNum mirror the three editable fields. The text watchers parse text
     * into them, and the plus and minus buttons change them and write the text back. A parse
     * failure leaves the previous value in place.
     */
    private int drugNum = 1;
    private int dayNum = 1;
    private double everyNum = 1;
    private int mStock_num;
    private String mNum;
    private String mDayNum;
    /**
     * Multiplier from the option-list response. When it is positive, the shown total is
     * round(drugNum × mDrugTotalCount) and it feeds the days formula. Zero or less hides the total
     * and turns off automatic days.
     */
    private double mDrugTotalCount = 1;// 药物总数量
    /**
     * Numeric weight of the chosen frequency, used as days = round(drugNum × mDrugTotalCount ÷
     * (mCurrentFreqValue × everyNum)). For example, count 2, multiplier 24, weight 3 and dose 2
     * give 48 ÷ 6 = 8 days.
     */
    private double mCurrentFreqValue = 1;// 频次值
    /**
     * True when the intent marks an edit of an already chosen drug. setAutoDrugCount then keeps
     * the intent's day count, and save finishes at once instead of calling removeSameDrug.
     */
    private boolean mChange = false;
    private String mUseage;
    private String mMethod;
    private String mRemark;
    private String mPolicyId;
    private DecimalFormat df = new DecimalFormat("0.00");
    private String mDrugstockId;
    private String mDrugPrice;
    private UsageBean mUsageBean;
    private BackgroundDarkPopupWindow popupWindow;
    private SelectUsageTypeAdapter usageTypeAdapter;
    /**
     * Which picker the shared popup shows: 0 is frequency, 1 is unit and 2 is method. The popup's
     * confirm button reads it to know which field gets the choice.
     */
    private int selectType = 0;
    private TextView tv_pop_canle;
    private LinearLayout llt_edit;
    private TextView tv_pop_right_ok;
    /**
     * Request code for the free-text editor. The same value in mType means the frequency field,
     * and mType 5 means the method field.
     */
    private final int TOEDIT = 4;
    private int mType;
    /**
     * Frequency, dose text and unit parsed from a usage string such as 一日3次|每次2片, where the
     * frequency comes before the bar and the dose text after it. The pickers use these values to
     * put the drug's own value first.
     */
    private String mPinCi = "";
    private String mMeiCi = "";
    private String mUnit = "";
    /**
     * Set when a picker finds its default value already in the option list. This stops the picker
     * from inserting that value as a new first entry.
     */
    private boolean ismUnit = false;
    private boolean ismPinCi = false;
    private boolean ismMethod = false;
    private List<CodeValueBean> mList;
    /**
     * Becomes true once the dosage request succeeds, even with a null body. Until then the save
     * button only shows a slow-down toast.
     */
    private boolean isNewTwork = false;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_usage_or_dosage;
    }

    @Override
    protected void initView() {

        StatusBarUtil.setStatusTextColor(true, this, R.color.white);

        setPublicTitleText("用法用量");

        // Reads the intent extras: the stock id used by both requests, a preset taking method, the
        // stock count (-1 when absent), the policy id, an overriding price, a saved DrugList to
        // prefill from, and the edit flag.
        mDrugstockId = getIntent().getStringExtra("drugstockId");
        mMethod = getIntent().getStringExtra("takingMethod");
        mStock_num = getIntent().getIntExtra("stock_num", -1);
        mPolicyId = getIntent().getStringExtra("policyId");
        mDrugPrice = getIntent().getStringExtra("drugPrice");
        mDrugs = (DrugList) getIntent().getSerializableExtra("data");
        mChange = getIntent().getBooleanExtra("change", false);
        boolean isNeedResult = getIntent().getBooleanExtra("isNeedResult", false);
        LogUtil.d("isNeedResult====>" + isNeedResult);
        // With isNeedResult the caller receives RESULT_OK even if the user leaves without saving;
        // save sets it again.
        if (isNeedResult) {
            setResult(RESULT_OK);
        }

        img_usage_drug = findViewById(R.id.img_usage_drug);
        tv_drug_unit = findViewById(R.id.tv_drug_unit);
        tv_drug_total = findViewById(R.id.tv_drug_total);
        tv_qigou = findViewById(R.id.tv_qigou);
        tv_usage_drug_name = findViewById(R.id.tv_usage_drug_name);
        tv_usage_drug_spec = findViewById(R.id.tv_usage_drug_spec);
        tv_usage_drug_common_spec_text = findViewById(R.id.tv_usage_drug_common_spec_text);
        tv_usage_drug_common_spec = findViewById(R.id.tv_usage_drug_common_spec);
        et_usage_drug_num = findViewById(R.id.et_usage_drug_num);
        // Count and days accept whole numbers that do not start with a zero typed into an empty
        // field. Dose accepts decimals with at most two places. All three are capped at 10
        // characters.
        et_usage_drug_num.setFilters(new InputFilter[]{integerFilter, new InputFilter.LengthFilter(10)});

        tv_usage_drug_frequency = findViewById(R.id.tv_usage_drug_frequency);
        et_usage_drug_every_num = findViewById(R.id.et_usage_drug_every_num);
        et_usage_drug_every_num.setFilters(new InputFilter[]{decimalFilter, new InputFilter.LengthFilter(10)});
        et_usage_drug_day_num = findViewById(R.id.et_usage_drug_day_num);
        et_usage_drug_day_num.setFilters(new InputFilter[]{integerFilter, new InputFilter.LengthFilter(10)});
        tv_usage_drug_unit = findViewById(R.id.tv_usage_drug_unit);
        tv_usage_drug_method = findViewById(R.id.tv_usage_drug_method);
        et_usage_drug_remarks = findViewById(R.id.et_usage_drug_remarks);
        btn_save = findViewById(R.id.btn_save);

        initListener();

    }

    @Override
    protected void initPopwindow() {
        super.initPopwindow();

        // Builds the shared bottom picker: a three-column option grid plus cancel, confirm,
        // right-side confirm, edit row and edit controls, each routed to onClick.
        View contentView = LayoutInflater.from(UsageOrDosageActivity.this).inflate(R.layout.view_generaldrugs_pop, null);

        popupWindow = new BackgroundDarkPopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setDarkStyle(1);
        popupWindow.setDarkColor(ContextCompat.getColor(UsageOrDosageActivity.this, R.color.color_66000000));
        popupWindow.resetDarkPosition();

        popupWindow.setAnimationStyle(R.style.popwindow_anim_style_bottom);

        RecyclerView pop_recycler = contentView.findViewById(R.id.pop_recycler);

        usageTypeAdapter = new SelectUsageTypeAdapter(this);
        pop_recycler.setLayoutManager(new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false));
        pop_recycler.setAdapter(usageTypeAdapter);

        // The adapter starts with an empty list; each picker later replaces it with its own option
        // list.
        mList = new ArrayList<>();
        usageTypeAdapter.setmData(mList);

        tv_pop_canle = contentView.findViewById(R.id.tv_pop_canle);
        tv_pop_right_ok = contentView.findViewById(R.id.tv_pop_right_ok);
        llt_edit = contentView.findViewById(R.id.llt_edit);
        View tv_pop_ok = contentView.findViewById(R.id.tv_pop_ok);
        View tv_pop_edit = contentView.findViewById(R.id.tv_pop_edit);
        tv_pop_canle.setOnClickListener(this);
        tv_pop_right_ok.setOnClickListener(this);
        llt_edit.setOnClickListener(this);
        tv_pop_ok.setOnClickListener(this);
        tv_pop_edit.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        getUserDosageData();
    }

    private void initListener() {
        findViewById(R.id.img_usage_drug_num_jian).setOnClickListener(this);
        findViewById(R.id.img_usage_drug_num_jia).setOnClickListener(this);
        findViewById(R.id.llt_usage_drug_frequency).setOnClickListener(this);
        findViewById(R.id.img_usage_drug_every_num_jian).setOnClickListener(this);
        findViewById(R.id.img_usage_drug_every_num_jia).setOnClickListener(this);
        findViewById(R.id.img_usage_drug_day_num_jian).setOnClickListener(this);
        findViewById(R.id.img_usage_drug_day_num_jia).setOnClickListener(this);
        findViewById(R.id.llt_usage_drug_unit).setOnClickListener(this);
        findViewById(R.id.llt_usage_drug_method).setOnClickListener(this);
        btn_save.setOnClickListener(this);
        tv_usage_drug_common_spec.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Lets the scrollable regular-use text scroll inside a scrolling parent. From down through
        // move the parent may not intercept touches, and on up it gets control back.
        tv_usage_drug_common_spec.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                default:
                    break;
            }
            // Returning false leaves the event unconsumed, so the scrolling movement method still
            // receives it.
            return false;
        });
        // Parses the count, then refreshes the total label and recomputes days. Empty or
        // unparsable text keeps the previous drugNum. Writing the days text fires the days
        // watcher, which stores the same number.
        et_usage_drug_num.addTextChangedListener(new TextWatchAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    try {
                        drugNum = Integer.parseInt(s.toString().trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Automatic totals run only after a positive multiplier has arrived from the
                    // option lists. A count of 0 or less hides the total label.
                    if (mDrugTotalCount > 0) {
                        try {
                            if (drugNum > 0) {
                                tv_drug_total.setVisibility(View.VISIBLE);
                                tv_drug_total.setText("(药品总数量：".concat(String.valueOf((int) Math.round(drugNum * mDrugTotalCount))).concat(")"));
                            } else {
                                tv_drug_total.setVisibility(View.GONE);
                            }
                            if (mCurrentFreqValue > 0) {
                                // For example, count 3, multiplier 10, weight 2 and dose 1.5 give
                                // round(30 ÷ 3) = 10 days. The weight check above keeps the
                                // divisor's first factor positive.
                                dayNum = (int) Math.round((drugNum * mDrugTotalCount) / (mCurrentFreqValue * everyNum));
                                et_usage_drug_day_num.setText(String.valueOf(dayNum));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            tv_drug_total.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (mDrugTotalCount > 0) {
                        tv_drug_total.setVisibility(View.VISIBLE);
                        tv_drug_total.setText("(药品总数量：0)");
                    }
                }
            }
        });
        // Applies only when a minimum above 1 exists. When the count field loses focus below that
        // minimum, a toast shows, the text is reset to the minimum, and the total and days are
        // computed from the minimum; the count watcher then stores it in drugNum.
        et_usage_drug_num.setOnFocusChangeListener((v, hasFocus) -> {
            if (mLeastPurchaseNum > 1) {
                if (!hasFocus) {
                    if (mLeastPurchaseNum > 1) {
                        if (mLeastPurchaseNum > drugNum) {
                            toast("药物数量不能少于" + mLeastPurchaseNum);
                            et_usage_drug_num.setText(String.valueOf(mLeastPurchaseNum));
                            if (mDrugTotalCount > 0) {
                                tv_drug_total.setVisibility(View.VISIBLE);
                                tv_drug_total.setText("(药品总数量：".concat(String.valueOf((int) Math.round(mLeastPurchaseNum * mDrugTotalCount))).concat(")"));
                                if (mCurrentFreqValue > 0) {
                                    dayNum = (int) Math.round((mLeastPurchaseNum * mDrugTotalCount) / (mCurrentFreqValue * everyNum));
                                    et_usage_drug_day_num.setText(String.valueOf(dayNum));
                                }
                            }
                        }
                    }
                }
            }
        });
        // Only stores the typed days and triggers no recomputation. A manual day count therefore
        // stays until the quantity, dose or frequency changes it again.
        et_usage_drug_day_num.addTextChangedListener(new TextWatchAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    try {
                        dayNum = Integer.parseInt(s.toString().trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Dose edits recompute days only when the dose is positive, which also keeps the divisor
        // non-zero. Empty text throws and keeps the old dose; "0." parses to 0 and skips the
        // recomputation.
        et_usage_drug_every_num.addTextChangedListener(new TextWatchAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    try {
                        everyNum = Double.parseDouble(s.toString().trim());
                        if (mDrugTotalCount > 0 && mCurrentFreqValue > 0 && everyNum > 0) {
                            dayNum = (int) Math.round((drugNum * mDrugTotalCount) / (mCurrentFreqValue * everyNum));
                            et_usage_drug_day_num.setText(String.valueOf(dayNum));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                // Saving waits until setUserDosageData has run, because save copies drug details
                // from mUsageBean.
                if (isNewTwork) {
                    saveDoctorPrescripTion();
                } else {
                    toast("请别点击太快");
                }
                break;
            case R.id.img_usage_drug_num_jian:
                // The minus button lowers the count by one. If the count falls under the minimum
                // (when that is above 1) or to zero, the step is undone and a toast shows.
                int num = drugNum;
                drugNum = --num;
                if ((mLeastPurchaseNum > 1)) {
                    if (drugNum < mLeastPurchaseNum) {
                        drugNum++;
                        toast("药物数量不能少于" + mLeastPurchaseNum);
                    }
                } else {
                    if (drugNum <= 0) {
                        drugNum++;
                        toast("药物数量不能少于0");
                    }
                }
                // Writing the text re-runs the count watcher, which repeats this total and days
                // computation with the same numbers.
                et_usage_drug_num.setText(String.valueOf(drugNum));
                if (mDrugTotalCount > 0) {
                    tv_drug_total.setVisibility(View.VISIBLE);
                    tv_drug_total.setText("(药品总数量：".concat(String.valueOf((int) Math.round(drugNum * mDrugTotalCount))).concat(")"));
                    if (mCurrentFreqValue > 0) {
                        dayNum = (int) Math.round((drugNum * mDrugTotalCount) / (mCurrentFreqValue * everyNum));
                        et_usage_drug_day_num.setText(String.valueOf(dayNum));
                    }
                }
                break;
            case R.id.img_usage_drug_num_jia:
                // The plus button raises the count by one and recomputes the total and days the
                // same way as the minus button.
                drugNum++;
                et_usage_drug_num.setText(String.valueOf(drugNum));
                if (mDrugTotalCount > 0) {
                    tv_drug_total.setVisibility(View.VISIBLE);
                    tv_drug_total.setText("(药品总数量：".concat(String.valueOf((int) Math.round(drugNum * mDrugTotalCount))).concat(")"));
                    if (mCurrentFreqValue > 0) {
                        dayNum = (int) Math.round((drugNum * mDrugTotalCount) / (mCurrentFreqValue * everyNum));
                        et_usage_drug_day_num.setText(String.valueOf(dayNum));
                    }
                }
                break;
            case R.id.llt_usage_drug_frequency://频次
                // The option lists are cached in RecommendDrugManager. When none are cached, they
                // are fetched first and type 1 opens this picker when they arrive. Unit (type 2)
                // and method (type 3) below work the same way.
                if (RecommendDrugManager.getInstance().getUseDrugDefaultData() == null) {
                    loadUseDrugDefaultData(true, 1);
                } else {
                    showUsageDrugFrequency();
                }

                break;
            case R.id.img_usage_drug_every_num_jia:
                // The dose plus and minus buttons step by whole units and keep any fraction, so
                // 1.5 becomes 2.5. The text drops trailing zeros from the two-place format: 2.00
                // shows as 2, 2.50 as 2.5, and 2.25 stays as it is.
                everyNum += 1;
                String everyNumAdd = df.format(everyNum);
                if (everyNumAdd.contains(".")) {
                    if (everyNumAdd.endsWith(".00") || everyNumAdd.endsWith(".0")) {
                        et_usage_drug_every_num.setText("" + (int) everyNum);
                    } else if (everyNumAdd.endsWith("0")) {
                        et_usage_drug_every_num.setText(everyNumAdd.substring(0, everyNumAdd.length() - 1));
                    } else {
                        et_usage_drug_every_num.setText(everyNumAdd);
                    }
                } else {
                    et_usage_drug_every_num.setText(everyNumAdd);
                }

                if (mDrugTotalCount > 0) {
                    if (mCurrentFreqValue > 0) {
                        dayNum = (int) Math.round((drugNum * mDrugTotalCount) / (mCurrentFreqValue * everyNum));
                        et_usage_drug_day_num.setText(String.valueOf(dayNum));
                    }
                }
                break;
            case R.id.img_usage_drug_every_num_jian:
                // A step that would reach 0 or below is undone with a toast. So 1.5 becomes 0.5,
                // but 0.5 stays 0.5 and 1 stays 1.
                everyNum -= 1;
                if (everyNum <= 0) {
                    everyNum += 1;
                    toast("剂量不能为负数");
                }
                String everyNumJia = df.format(everyNum);
                if (everyNumJia.contains(".")) {
                    if (everyNumJia.endsWith(".00") || everyNumJia.endsWith(".0")) {
                        et_usage_drug_every_num.setText("" + (int) everyNum);
                    } else if (everyNumJia.endsWith("0")) {
                        et_usage_drug_every_num.setText(everyNumJia.substring(0, everyNumJia.length() - 1));
                    } else {
                        et_usage_drug_every_num.setText(everyNumJia);
                    }
                } else {
                    et_usage_drug_every_num.setText(everyNumJia);
                }
                if (mDrugTotalCount > 0) {
                    if (mCurrentFreqValue > 0) {
                        dayNum = (int) Math.round((drugNum * mDrugTotalCount) / (mCurrentFreqValue * everyNum));
                        et_usage_drug_day_num.setText(String.valueOf(dayNum));
                    }
                }
                break;
            case R.id.img_usage_drug_day_num_jia:
                int day = dayNum;
                // The day buttons change only dayNum and its text; count, dose and the total label
                // stay as they are.
                dayNum = ++day;
                et_usage_drug_day_num.setText(String.valueOf(dayNum));
                break;
            case R.id.img_usage_drug_day_num_jian:
                int dayNum1 = dayNum;
                dayNum = --dayNum1;
                // Days cannot drop below 1: a step to 0 is undone with a toast.
                if (dayNum <= 0) {
                    dayNum++;
                    toast("用药天数不能少于0");
                }
                et_usage_drug_day_num.setText(String.valueOf(dayNum));
                break;
            case R.id.llt_usage_drug_unit://单位
                if (RecommendDrugManager.getInstance().getUseDrugDefaultData() == null) {
                    loadUseDrugDefaultData(true, 2);
                } else {
                    showDrugUnit();
                }
                break;
            case R.id.llt_usage_drug_method://用法
                if (RecommendDrugManager.getInstance().getUseDrugDefaultData() == null) {
                    loadUseDrugDefaultData(true, 3);
                } else {
                    showUsagaDrugMethod();
                }
                break;
            // Cancel and the edit row both close the popup without applying a choice.
            case R.id.tv_pop_canle:
            case R.id.llt_edit:
                popupWindow.dismiss();
                break;
            case R.id.tv_pop_ok:
                // Applies the highlighted option to the field that matches selectType. An empty
                // selection leaves the field unchanged. Unit and method choices only change text.
                switch (selectType) {
                    case 0: //选择频次
                        CodeValueBean selectData = usageTypeAdapter.getSelectData();
                        if (selectData != null) {
                            tv_usage_drug_frequency.setText(selectData.getValue());
                            // A frequency choice also brings its numeric weight. A weight that is
                            // not positive skips the days recomputation.
                            mCurrentFreqValue = selectData.getFreqValue();
                            if (mDrugTotalCount > 0 && mCurrentFreqValue > 0) {
                                dayNum = (int) Math.round((drugNum * mDrugTotalCount) / (mCurrentFreqValue * everyNum));
                                et_usage_drug_day_num.setText(String.valueOf(dayNum));
                            }
                        }
                        break;
                    case 1:
                        if (!TextUtils.isEmpty(usageTypeAdapter.getSelectName())) {
                            tv_usage_drug_unit.setText(usageTypeAdapter.getSelectName());
                        }
                        break;
                    case 2:
                        if (!TextUtils.isEmpty(usageTypeAdapter.getSelectName())) {
                            tv_usage_drug_method.setText(usageTypeAdapter.getSelectName());
                        }
                        break;
                }
                popupWindow.dismiss();
                break;
            case R.id.tv_pop_edit:
                // Opens the free-text editor with mType (4 for frequency, 5 for method) as its
                // type and TOEDIT as the request code. onActivityResult uses mType to know which
                // field receives the text.
                Bundle bundle = new Bundle();
                bundle.putInt("type", mType);
                bundle.putString("msg", "");
                CommonTools.getInstance().startActivityForResult(UsageOrDosageActivity.this, EditMedicalMessageActivity.class, bundle, TOEDIT);
                popupWindow.dismiss();
                break;
            case R.id.tv_pop_right_ok:
                // The right-side confirm is visible only in the unit picker, so it writes the unit
                // field.
                if (!TextUtils.isEmpty(usageTypeAdapter.getSelectName())) {
                    tv_usage_drug_unit.setText(usageTypeAdapter.getSelectName());
                }
                popupWindow.dismiss();
                break;
        }
    }

    /**
     * Fills the popup with frequency options. The drug's default (mPinCi) is moved to the front by
     * swap; for example, [A, B, C] with C as default becomes [C, B, A]. If the default is absent,
     * it is inserted as the first entry. Then the entry equal to the shown frequency is marked
     * selected and all others are cleared. Any exception is printed, and the popup still opens.
     */
    private void showUsageDrugFrequency() {  //显示频次
        try {
            mList = RecommendDrugManager.getInstance().getUseDrugDefaultData().getUseDrugFrequency();
            if (!TextUtils.isEmpty(mPinCi)) {
                for (int i = 0; i < mList.size(); i++) {
                    if (mPinCi.equals(mList.get(i).getValue())) {
                        Collections.swap(mList, i, 0);
                        ismPinCi = true;
                    }
                }
                if (!ismPinCi) {
                    CodeValueBean bean = new CodeValueBean();
                    bean.setValue(mPinCi);
                    bean.setSelect(true);
                    mList.add(0, bean);
                }
            }
            for (CodeValueBean bean : mList) {
                if (tv_usage_drug_frequency.getText().toString().trim().equals(bean.getValue())) {
                    bean.setSelect(true);
                } else {
                    bean.setSelect(false);
                }
            }
            usageTypeAdapter.setmData(mList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Frequency layout: the edit row is visible, cancel is aligned right and the right-side
        // confirm is hidden. mType 4 sends edited text to the frequency field.
        selectType = 0;
        llt_edit.setVisibility(View.VISIBLE);
        tv_pop_canle.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        tv_pop_right_ok.setVisibility(View.GONE);
        mType = TOEDIT;
        popupWindow.showAtLocation(btn_save, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Uses the same ordering and selection steps as the frequency picker, over the unit options
     * with mUnit as the default.
     */
    private void showDrugUnit() { //显示单位
        try {
            mList = RecommendDrugManager.getInstance().getUseDrugDefaultData().getUseDrugDoesUnit();
            if (!TextUtils.isEmpty(mUnit)) {
                for (int i = 0; i < mList.size(); i++) {
                    if (mUnit.equals(mList.get(i).getValue())) {
                        Collections.swap(mList, i, 0);
                        ismUnit = true;
                    }
                }
                if (!ismUnit) {
                    CodeValueBean bean = new CodeValueBean();
                    bean.setValue(mUnit);
                    bean.setSelect(true);
                    mList.add(0, bean);
                }
            }
            for (CodeValueBean bean : mList) {
                if (tv_usage_drug_unit.getText().toString().trim().equals(bean.getValue())) {
                    bean.setSelect(true);
                } else {
                    bean.setSelect(false);
                }
            }
            usageTypeAdapter.setmData(mList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unit layout hides the edit row and shows the right-side confirm, with cancel on the
        // left. mType is left unchanged.
        selectType = 1;
        llt_edit.setVisibility(View.GONE);
        tv_pop_canle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        tv_pop_right_ok.setVisibility(View.VISIBLE);
        popupWindow.showAtLocation(btn_save, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Uses the same steps over the method options with mMethod as the default. mMethod may come
     * from the intent, the dosage record or the first option, and after a save it holds the saved
     * text.
     */
    private void showUsagaDrugMethod() { // 显示用法
        try {
            mList = RecommendDrugManager.getInstance().getUseDrugDefaultData().getTakeMedicine();
            if (!TextUtils.isEmpty(mMethod)) {
                for (int i = 0; i < mList.size(); i++) {
                    if (mMethod.equals(mList.get(i).getValue())) {
                        Collections.swap(mList, i, 0);
                        ismMethod = true;
                    }
                }
                if (!ismMethod) {
                    CodeValueBean bean = new CodeValueBean();
                    bean.setValue(mMethod);
                    bean.setSelect(true);
                    mList.add(0, bean);
                }
            }
            for (CodeValueBean bean : mList) {
                if (tv_usage_drug_method.getText().toString().trim().equals(bean.getValue())) {
                    bean.setSelect(true);
                } else {
                    bean.setSelect(false);
                }
            }
            usageTypeAdapter.setmData(mList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        selectType = 2;
        llt_edit.setVisibility(View.VISIBLE);
        tv_pop_canle.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        tv_pop_right_ok.setVisibility(View.GONE);
        // mType 5 sends an edited result to the method field.
        mType = 5;
        popupWindow.showAtLocation(btn_save, Gravity.BOTTOM, 0, 0);
    }


    /**
     * Checks in order: the count is present and does not start with 0, and it reaches the minimum
     * when that is above 1. Then the days are present and do not start with 0, a frequency is set,
     * and a non-zero dose is present. The first failure shows a toast and returns without saving.
     */
    private void saveDoctorPrescripTion() {
        hideInput();
        mNum = et_usage_drug_num.getText().toString().trim();
        if (TextUtils.isEmpty(mNum)) {
            toast("请填写用药品数量");
            return;
        }
        if (mNum.startsWith("0") && !mNum.startsWith("0.")) {
            toast("药品数量不能为0");
            return;
        }

        if ((mLeastPurchaseNum > 1)) {
            if (mLeastPurchaseNum > drugNum) {
                toast("药物数量不能少于" + mLeastPurchaseNum);
                return;
            }
        }
        mDayNum = et_usage_drug_day_num.getText().toString().trim();
        if (TextUtils.isEmpty(mDayNum)) {
            toast("请填写用药天数");
            return;
        }
        if (mDayNum.startsWith("0")) {
            if (!mDayNum.startsWith("0.")) {
                toast("用药天数不能为0");
                return;
            }
        }

        if (tv_usage_drug_frequency.getText() == null || TextUtils.isEmpty(tv_usage_drug_frequency.getText().toString().trim())) {
            toast("请填写用药频次");
            return;
        }
        String everyNum = et_usage_drug_every_num.getText().toString().trim();

        if (TextUtils.isEmpty(everyNum)) {
            toast("请填写用药剂量");
            return;
        }
        // Dose text starting with 0 passes only as a fraction with a non-zero digit. "0", "0.",
        // "0.00" and "05" fail; "0.5" and "0.05" pass.
        if (everyNum.startsWith("0")) {
            if (!everyNum.startsWith("0.") || everyNum.matches("0\\.0*")) {
                toast("用药剂量不能为0");
                return;
            }
        }
        // Usage is stored as frequency, then |每次, then the dose text and the unit, e.g.
        // 一日3次|每次1.5片. setUserDosageData and subStr split it back in this same shape. The dose is
        // the trimmed text rather than the field value, so it stays exactly as typed.
        mUseage = tv_usage_drug_frequency.getText().toString().trim().concat("|每次").concat(everyNum).concat(tv_usage_drug_unit.getText().toString().trim());
        mMethod = tv_usage_drug_method.getText().toString().trim();
        mRemark = et_usage_drug_remarks.getText().toString();
        DrugList data = new DrugList();
        data.setNum(mNum);
        data.setDayNum(mDayNum);
        data.setRemark(mRemark);
        data.setTakingMethod(mMethod);
        data.setUseage(mUseage);
        data.setStock_num(mStock_num);
        data.setPolicyId(mPolicyId);

        // Drug identity, image, spec, regular use, minimum and price are copied only when the
        // dosage record loaded. After that, a non-empty price from the intent replaces the
        // record's price.
        if (mUsageBean != null) {
            data.setPacking(mUsageBean.getSpecification());//规格
            data.setDrug_url(mUsageBean.getDrugUrl());
            data.setCommonSpec(mUsageBean.getUseage());//常规用量
            data.setCommonName(mUsageBean.getConmonName());
            data.setDrugId(String.valueOf(mUsageBean.getDrugId()));
            data.setProductName(mUsageBean.getProductName());
            data.setRegularUse(mUsageBean.getRegularUse());
            data.setPreDrugId(-1);
            data.setHas_useage("1");
            data.setSoldstatus("1");
            data.setDayNum(mDayNum);
            data.setDrug_price(mUsageBean.getPrice());
            data.setLeastPurchaseNum(mUsageBean.getLeastPurchaseNum());
        }
        if (!TextUtils.isEmpty(mDrugPrice)) {
            data.setDrug_price(mDrugPrice);
        }

        // Passes the entry to RecommendDrugManager before navigating, so each of the three exits
        // below works from the updated list.
        RecommendDrugManager.getInstance().addAndRetRecommendDrug(data, true);

        // With isSignRecommend, the patient list opens with the entry as a parcelable and this
        // screen stays open. Otherwise an edit finishes at once, and a new drug first goes through
        // removeSameDrug, which finishes when its request ends.
        boolean mIsAddRecommend = getIntent().getBooleanExtra("isSignRecommend", false);
        setResult(RESULT_OK);
        if (mIsAddRecommend) {  //完成开单
            Bundle bundle = new Bundle();
            bundle.putParcelable("value", data);
            CommonTools.getInstance().startActivity(this, PatientListActivity.class, bundle);
        } else { //继续开单
            if (mChange) {
                finish();
            } else {
                removeSameDrug();
            }
        }

    }

    // 不允许以0开头
    private InputFilter integerFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            LogUtil.e("==>>>", "integerFilter==>source=" + String.valueOf(source) + ",start=" + start + ",end=" + end + ",dest=" + dest.toString() + ",dstart=" + dstart + ",dend=" + dend);
            // Returning "" drops the input and null accepts it unchanged. Only a "0" typed into an
            // empty field is refused, so a zero can still be inserted before existing digits.
            if (dest.length() == 0 && source.equals("0")) {
                return "";
            }
            return null;
        }
    };

    // 以"."开头时补0，小数点后最多两位
    private InputFilter decimalFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            LogUtil.e("==>>>", "decimalFilter==>source=" + String.valueOf(source) + ",start=" + start + ",end=" + end + ",dest=" + dest.toString() + ",dstart=" + dstart + ",dend=" + dend);
            // A dot typed into an empty field becomes "0.", so the value never starts with a dot.
            if (dest.length() == 0 && source.equals(".")) {
                return "0.";
            }

            // When two digits already follow the dot, input at the cursor is refused if fewer than
            // 3 characters lie after it. For "1.25" (length 4), positions 2 to 4 leave 2 or fewer
            // and are blocked. Position 1, before the dot, leaves 3 and is accepted, so the
            // integer part stays editable.
            String dValue = dest.toString();
            String[] splitArray = dValue.split("\\.");
            if (splitArray.length > 1) {
                String dotValue = splitArray[1];
                if (dotValue.length() == 2) {
                    if (dest.length() - dstart < 3) {
                        return "";
                    }
                }
            }
            return null;
        }
    };

    /**
     * Empties the shared builder before setUserDosageData reuses it for the name line.
     */
    private void deleteBuilder() {
        if (sb != null && sb.length() > 0) {
            sb.delete(0, sb.length());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with RESULT_OK are handled, and msg is the text typed in the editor.
        if (resultCode != RESULT_OK) return;

        String msg = data.getStringExtra("msg");
        switch (requestCode) {
            case TOEDIT:
                switch (mType) {
                    case TOEDIT:
                        tv_usage_drug_frequency.setText(msg);
                        // Free text has no numeric weight, so the weight falls back to 1 and days
                        // are recomputed. For example, count 1, multiplier 30 and dose 2 give 15
                        // days.
                        mCurrentFreqValue = 1.0;
                        if (mDrugTotalCount > 0) {
                            dayNum = (int) Math.round((drugNum * mDrugTotalCount) / (mCurrentFreqValue * everyNum));
                            et_usage_drug_day_num.setText(String.valueOf(dayNum));
                        }
                        break;
                    case 5:
                        tv_usage_drug_method.setText(msg);
                        break;
                }
                break;
        }
    }

    /**
     * Sends each non-null entry of the recommendation list with its drugId, its policyId and its
     * list index as saveId, so skipped null entries leave gaps in the ids. A non-empty answer is
     * stored as RemoveSameDrugBean data; an empty or null answer calls clearRecommend(false).
     */
    private void removeSameDrug() {
        Map<String, Object> params = new HashMap<>();
        params.put("task", "REMOVE_SAME_DRUG");
        List<DrugList> selectRecommendDrugs = RecommendDrugManager.getInstance().getRecommendList();
        JsonArray jsonArray = new JsonArray();
        for (int i = 0; i < selectRecommendDrugs.size(); i++) {
            DrugList drugList = selectRecommendDrugs.get(i);
            if (drugList != null) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("drugId", drugList.getDrugId());
                jsonObject.addProperty("policyId", drugList.getPolicyId());
                jsonObject.addProperty("saveId", String.valueOf(i));
                jsonArray.add(jsonObject);
            }
        }
        params.put("saveDrugs", jsonArray.toString());
        mDataManager.removeSameDrug(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<RemoveSameDrugBean>>(this, true) {
                    @Override
                    protected void onSuccees(List<RemoveSameDrugBean> result) throws Exception {
                        if (result != null && result.size() > 0) {
                            LogUtil.d("result====>" + result.size());
                            RecommendDrugManager.getInstance().setRemoveSameDrugBean(result);
                        } else {
                            LogUtil.d("result====>null");
                            RecommendDrugManager.getInstance().clearRecommend(false);
                        }
                        // The screen finishes on success and on failure, so leaving never waits on
                        // a retry.
                        finish();
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.e(tag, e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                        finish();
                    }
                });
    }

    /**
     * Fetches the dosage record for mDrugstockId. Only on success is the form filled and then the
     * option lists requested, so at startup setAutoDrugCount runs after setUserDosageData and can
     * override the count and days set there. On failure only a toast shows, and save stays
     * blocked.
     */
    private void getUserDosageData() {
        Map<String, Object> params = new HashMap<>();
        params.put("task", "GET_DRUG_USEAGE");
        params.put("drugstockId", mDrugstockId);
        mDataManager.getDrugUseage(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UsageBean>(this, true) {
                    @Override
                    protected void onSuccees(UsageBean result) throws Exception {
                        setUserDosageData(result);
                        loadUseDrugDefaultData(false, 0);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.e(tag, e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });
    }

    /**
     * Fetches the frequency, unit and method options for the drug and policy and caches them in
     * RecommendDrugManager. With showPop, type 1, 2 or 3 opens the matching picker; type 0 is the
     * silent startup load.
     */
    private void loadUseDrugDefaultData(boolean showPop, int type) {  //加载频次、单位和用法的默认数据
        Map<String, Object> params = new HashMap<>();
        params.put("task", "USE_DRUG_FREQUENCY");
        params.put("drugId", mDrugstockId);
        params.put("policyId", mPolicyId);
        mDataManager.getUseDrugFrequentcy(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UseDrugFrequencyBean>(this, true) {
                    @Override
                    protected void onSuccees(UseDrugFrequencyBean result) throws Exception {
                        if (result != null) {
                            RecommendDrugManager.getInstance().setUseDrugDefaultData(result);
                            if (showPop) {
                                switch (type) {
                                    case 1:
                                        showUsageDrugFrequency();
                                        break;
                                    case 2:
                                        showDrugUnit();
                                        break;
                                    case 3:
                                        showUsagaDrugMethod();
                                        break;
                                }
                            }
                            // Every non-null result reruns setAutoDrugCount, so opening a picker
                            // for the first time also recomputes the count and days.
                            setAutoDrugCount(result);
                        } else {
                            // A null result shows a failure toast only for types 1 to 3; the
                            // startup load stays silent.
                            switch (type) {
                                case 1:
                                    toast("频次获取失败！");
                                    break;
                                case 2:
                                    toast("药品单位获取失败！");
                                    break;
                                case 3:
                                    toast("服用方法获取失败！");
                                    break;
                            }
                        }

                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.e(tag, e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });
    }

    /**
     * Fills the form in layers. The dosage record goes first, then the intent's DrugList, whose
     * frequency, dose, unit, count, days and remark override the record. The taking method comes
     * from the intent extra, else from the record, else from the first cached method option.
     */
    private void setUserDosageData(UsageBean result) {
        // This is set before the null check, so even an empty response unblocks save; save then
        // copies no record fields.
        isNewTwork = true;
        if (result == null) {
            return;
        }
        mUsageBean = result;
        ImageLoaderManager.getInstance().load(this, mUsageBean.getDrugUrl(), img_usage_drug);
        String proName = mUsageBean.getProductName();
        String product = mUsageBean.getConmonName();
        String specification = mUsageBean.getSpecification();
        deleteBuilder();
        if (!TextUtils.isEmpty(proName)) {
            sb.append(proName).append(SPACE);
        }
        if (!TextUtils.isEmpty(product)) {
            sb.append(product);
        }
        tv_usage_drug_name.setText(sb.toString());
        tv_usage_drug_spec.setText("规格：".concat(specification));
        try {
            // A missing or non-numeric minimum becomes 0, which, like 1, sets no floor. Above 1,
            // the count starts at the minimum and the 起购 label shows it.
            mLeastPurchaseNum = Integer.parseInt(mUsageBean.getLeastPurchaseNum());
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            mLeastPurchaseNum = 0;
        }
        if (mLeastPurchaseNum > 1) {
            tv_qigou.setText(mUsageBean.getLeastPurchaseNum().concat("件起购"));
            drugNum = mLeastPurchaseNum;
            et_usage_drug_num.setText(String.valueOf(drugNum));
        } else {
            tv_qigou.setText("");
            et_usage_drug_num.setText(String.valueOf(drugNum));
        }
        et_usage_drug_day_num.setText(String.valueOf(dayNum));
        if (!TextUtils.isEmpty(mUsageBean.getRegularUse())) {
            tv_usage_drug_common_spec_text.setVisibility(View.VISIBLE);
            tv_usage_drug_common_spec.setVisibility(View.VISIBLE);
            tv_usage_drug_common_spec.setText(mUsageBean.getRegularUse());
        } else {
            tv_usage_drug_common_spec_text.setVisibility(View.GONE);
            tv_usage_drug_common_spec.setVisibility(View.GONE);
        }


        // The record's usage string is split at the bar: frequency text before it, dose text after
        // it. subStr turns 每次2片 into dose 2.0 and unit 片. A string without a bar leaves the dose,
        // frequency and unit untouched.
        String commonSpec = mUsageBean.getUseage();
        if (!TextUtils.isEmpty(commonSpec)) {
            if (commonSpec.contains("|")) {
                String[] commonSpecString = commonSpec.split("\\|");
                mPinCi = commonSpecString[0];
                mMeiCi = commonSpecString[1];
                Object[] spec = subStr(mMeiCi);
                everyNum = (double) spec[0];
                mUnit = String.valueOf(spec[1]);
                String everyNumJia = df.format(everyNum);
                if (everyNumJia.contains(".")) {
                    if (everyNumJia.endsWith(".00") || everyNumJia.endsWith(".0")) {
                        et_usage_drug_every_num.setText("" + (int) everyNum);
                    } else if (everyNumJia.endsWith("0")) {
                        et_usage_drug_every_num.setText(everyNumJia.substring(0, everyNumJia.length() - 1));
                    } else {
                        et_usage_drug_every_num.setText(everyNumJia);
                    }
                } else {
                    et_usage_drug_every_num.setText(everyNumJia);
                }
                tv_usage_drug_frequency.setText(mPinCi);
                tv_usage_drug_unit.setText(mUnit);
            }
        }

        // The cached option lists may be absent here, because at startup they are requested only
        // after this method returns. In that case the method stays empty unless the record has
        // one.
        if (TextUtils.isEmpty(mMethod)) {
            LogUtil.e(tag, "mMethod===>" + mMethod);
            mMethod = mUsageBean.getTakingMethod();
            if (TextUtils.isEmpty(mMethod)) {
                try {
                    LogUtil.e(tag, "mMethod===>" + mMethod);
                    UseDrugFrequencyBean useDrugDefaultData = RecommendDrugManager.getInstance().getUseDrugDefaultData();
                    if (useDrugDefaultData != null) {
                        mList = useDrugDefaultData.getTakeMedicine();
                        if (mList != null && mList.size() > 0) {
                            mMethod = mList.get(0).getValue();
                        }
                    }
                    LogUtil.e(tag, "mMethod===>" + mMethod);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (!TextUtils.isEmpty(mMethod)) {
            tv_usage_drug_method.setText(mMethod);
        }

        if (!TextUtils.isEmpty(mUsageBean.getRemark())) {
            et_usage_drug_remarks.setText(mUsageBean.getRemark());
        }

        // A DrugList from the intent wins over the record. Its usage string replaces frequency,
        // dose and unit. A count or day value that is not empty and not "0" replaces the default;
        // otherwise that value resets to 1.
        if (mDrugs != null) {

            if (!TextUtils.isEmpty(mDrugs.getUseage()) && mDrugs.getUseage().contains("|")) {
                String[] drugsUsage = mDrugs.getUseage().split("\\|");
                mPinCi = drugsUsage[0];
                mMeiCi = drugsUsage[1];
                Object[] spec = subStr(mMeiCi);
                everyNum = (double) spec[0];
                mUnit = String.valueOf(spec[1]);
                String everyNumJia = df.format(everyNum);
                if (everyNumJia.contains(".")) {
                    if (everyNumJia.endsWith(".00") || everyNumJia.endsWith(".0")) {
                        et_usage_drug_every_num.setText("" + (int) everyNum);
                    } else if (everyNumJia.endsWith("0")) {
                        et_usage_drug_every_num.setText(everyNumJia.substring(0, everyNumJia.length() - 1));
                    } else {
                        et_usage_drug_every_num.setText(everyNumJia);
                    }
                } else {
                    et_usage_drug_every_num.setText(everyNumJia);
                }
                tv_usage_drug_frequency.setText(mPinCi);
                tv_usage_drug_unit.setText(mUnit);
            }
            if (!TextUtils.isEmpty(mDrugs.getNum()) && !mDrugs.getNum().equals("0")) {
                drugNum = Integer.parseInt(mDrugs.getNum());
                et_usage_drug_num.setText(mDrugs.getNum());
            } else {
                drugNum = 1;
                et_usage_drug_num.setText("1");
            }
            if (!TextUtils.isEmpty(mDrugs.getDayNum()) && !mDrugs.getDayNum().equals("0")) {
                dayNum = Integer.parseInt(mDrugs.getDayNum());
                et_usage_drug_day_num.setText(mDrugs.getDayNum());
            } else {
                dayNum = 1;
                et_usage_drug_day_num.setText("1");
            }

            // Repeats the method fallback chain for the intent branch before the method text is
            // written.
            if (TextUtils.isEmpty(mMethod)) {
                LogUtil.e(tag, "mMethod===>" + mMethod);
                mMethod = mUsageBean.getTakingMethod();
                if (TextUtils.isEmpty(mMethod)) {
                    try {
                        LogUtil.e(tag, "mMethod===>" + mMethod);
                        UseDrugFrequencyBean useDrugDefaultData = RecommendDrugManager.getInstance().getUseDrugDefaultData();
                        if (useDrugDefaultData != null) {
                            mList = useDrugDefaultData.getTakeMedicine();
                            if (mList != null && mList.size() > 0) {
                                mMethod = mList.get(0).getValue();
                            }
                        }
                        LogUtil.e(tag, "mMethod===>" + mMethod);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (!TextUtils.isEmpty(mMethod)) {
                tv_usage_drug_method.setText(mMethod);
            }
            if (!TextUtils.isEmpty(mDrugs.getRemark())) {
                et_usage_drug_remarks.setText(mDrugs.getRemark());
            }
        }
    }


    /**
     * Applies the option-list response: shows the drug unit and stores the multiplier and the
     * current frequency weight. When the multiplier is not positive, the total is hidden and the
     * count and days keep their current values.
     */
    private void setAutoDrugCount(UseDrugFrequencyBean result) { //设置系统自动计算处方
        tv_drug_unit.setText(result.getDrugUnit());
        mDrugTotalCount = result.getDrugTotalCount();
        mCurrentFreqValue = result.getCurrentFreqValue();
        // With a positive multiplier, the count comes from the intent DrugList when one exists (1
        // if its count is empty or "0"). Without one, the current drugNum is kept. The total label
        // then shows round(drugNum × multiplier).
        if (mDrugTotalCount > 0) {
            if (mDrugs != null) {
                if (!TextUtils.isEmpty(mDrugs.getNum()) && !mDrugs.getNum().equals("0")) {
                    drugNum = Integer.parseInt(mDrugs.getNum());
                    et_usage_drug_num.setText(mDrugs.getNum());
                } else {
                    drugNum = 1;
                    et_usage_drug_num.setText("1");
                }
                tv_drug_total.setVisibility(View.VISIBLE);
                tv_drug_total.setText("(药品总数量：".concat(String.valueOf((int) Math.round(drugNum * mDrugTotalCount))).concat(")"));
            } else {
                tv_drug_total.setVisibility(View.VISIBLE);
                tv_drug_total.setText("(药品总数量：".concat(String.valueOf((int) Math.round(drugNum * mDrugTotalCount))).concat(")"));
            }

            // A new entry always recomputes days from the formula when the weight is positive.
            if (!mChange) {
                if (mCurrentFreqValue > 0) {
                    dayNum = (int) Math.round((drugNum * mDrugTotalCount) / (mCurrentFreqValue * everyNum));
                    et_usage_drug_day_num.setText(String.valueOf(dayNum));
                }
            } else {
                // An edit keeps its saved day count unless that is empty or "0". Then the formula
                // is used, or 1 when the weight is not positive.
                if (!TextUtils.isEmpty(mDrugs.getDayNum()) && !mDrugs.getDayNum().equals("0")) {
                    dayNum = Integer.parseInt(mDrugs.getDayNum());
                    et_usage_drug_day_num.setText(mDrugs.getDayNum());
                } else {
                    if (mCurrentFreqValue > 0) {
                        dayNum = (int) Math.round((drugNum * mDrugTotalCount) / (mCurrentFreqValue * everyNum));
                        et_usage_drug_day_num.setText(String.valueOf(dayNum));
                    } else {
                        dayNum = 1;
                        et_usage_drug_day_num.setText("1");
                    }
                }
            }
        } else {
            tv_drug_total.setVisibility(View.GONE);
        }

    }


    /**
     * Reports whether the text contains at least one digit. The pattern must match the whole
     * string, so it has .* on both sides.
     */
    public boolean HasDigit(String content) {
        Pattern p = Pattern.compile(".*\\d+.*");
        Matcher m = p.matcher(content);
        return m.matches();
    }


    /**
     * 截取数字
     */
    private static Object[] subStr(String content) {
        // Splits dose text into a number and the unit text after it. Without a dot, only a whole
        // number starting with 1 to 9 is found, so 每次2粒 gives 2.0 and 粒.
        Object[] objects = new Object[2];
        Matcher m;
        Pattern p;
        if (content.contains(".")) {
            // With a dot in the text, the first alternative takes a non-zero integer part with an
            // optional decimal part, e.g. "1.5" in "每次1.5片". The second
            // alternative catches values below one, such as "0.5" in "每次0.5片".
            p = Pattern.compile("[1-9]\\d*(\\.\\d*)?|0\\.\\d*[1-9]\\d*");
            m = p.matcher(content);
        } else {
            p = Pattern.compile("[1-9]\\d*");
            m = p.matcher(content);
        }
        // Only the first match counts. The number is the matched span, the unit is everything
        // after it, and any text before the number is dropped.
        if (m.find()) {
            objects[0] = Double.parseDouble(content.substring(m.start(),m.end()));
            objects[1] = content.substring(m.end());
        } else {
            // Text with no matching number falls back to dose 1.0 and unit 片. With no dot, 每次0片
            // also falls back, because a leading 0 never matches.
            objects[0] = 1.0;
            objects[1] = "片";
        }
        return objects;
    }
}
