/*
 * Lets the prescriber set the quantity, frequency, per-dose amount and unit, days, taking method
 * and remark for one drug in a bottom-anchored window, then adds the result to the shared
 * recommendation list held by RecommendDrugManager. initData requests the drug details; that
 * request's success handler fills the form through setUserDosageData and then requests the option
 * lists and package totals, which the manager caches and setAutoDrugCount applies. Quantity,
 * frequency value, per-dose amount and package total are shared fields, and most edits recompute
 * days as round(drugNum * mDrugTotalCount / (mCurrentFreqValue * everyNum)). One popup serves the
 * frequency, unit and method pickers, and selectType decides which field its confirm button
 * writes. Saving works only after the details response has arrived; it validates the form, builds
 * a DrugList, and then opens the patient list, closes, or asks the server to remove duplicate
 * drugs before closing and possibly opening the purchase screen.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import cn.com.zenratix.www.doctor.ui.patient.recommend.RecommendComposeDrugActivity;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DisplayUtil;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.RecommendDrugManager;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every clickable view on the form and in the popup reports to the single onClick switch below,
 * which dispatches on view id.
 */
public class UsageOrDosageDialogActivity extends BaseActivity implements View.OnClickListener {

    /**
     * View references bound in initView; the popup's own views (llt_edit, tv_pop_canle,
     * tv_pop_right_ok) are bound separately in initPopwindow.
     */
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
    private TextView btn_save_and_add;
    private TextView btn_save_and_send;

    /**
     * Reused buffer for the displayed drug name; deleteBuilder empties it before each build so
     * repeated fills do not append the name twice.
     */
    private StringBuilder sb = new StringBuilder();
    /**
     * Appended after the product name only when that name is non-empty, so a drug with just a
     * common name gets no leading space.
     */
    private final String SPACE = " ";//药品名称后面加空格

    /**
     * mDrugstockId comes from the "drugstockId" extra and is sent as "drugstockId" in the details
     * request and as "drugId" in the option-list request.
     */
    private String mRemark, mDrugstockId;
    private BackgroundDarkPopupWindow popupWindow;
    /**
     * mNum, mDayNum and mUseage are filled only at save time from the form text; mDrugPrice and
     * mPolicyId come from intent extras and are copied into the saved DrugList.
     */
    private String mNum, mDayNum, mUseage, mDrugPrice, mPolicyId;
    /**
     * Minimum purchase quantity. Only values above 1 are enforced, in the minus button, the
     * focus-loss check and save. A parse failure in setUserDosageData sets it to 0, which means no
     * minimum.
     */
    private int mLeastPurchaseNum = 1;
    /**
     * drugNum and dayNum mirror the integer fields through their text watchers; when the text
     * fails to parse, they keep their previous values.
     */
    private int drugNum = 1;
    private int dayNum = 1;
    /**
     * Per-dose amount. It can be fractional and serves as a divisor in the day formula, so every
     * recomputation first checks that the other factors are positive.
     */
    private double everyNum = 1.00;
    /**
     * Package total from the option response. The shown total is round(drugNum * mDrugTotalCount);
     * for example, 3 packs with a total of 12 show 36. A value of 0 or less hides the total line
     * and stops days from being recomputed.
     */
    private double mDrugTotalCount = 1.00;
    /**
     * Frequency multiplier. It comes from the option response, from the chosen option's
     * getFreqValue, or is set to 1 after free-text editing. Example: drugNum 2, total 24, freq 3,
     * everyNum 2 gives 48 / 6 = 8 days.
     */
    private double mCurrentFreqValue = 1.00;
    /**
     * Taken from the "change" extra. When true, save closes right after storing the drug, and
     * setAutoDrugCount prefers the day count passed in over a computed one.
     */
    private boolean mChange = false;
    /**
     * Always yields two decimals (2 becomes "2.00"), so every use trims the result before display.
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    private SelectUsageTypeAdapter usageTypeAdapter;
    private UsageBean mUsageBean;
    private List<CodeValueBean> mList;
    /**
     * Picker mode: 0 frequency, 1 unit, 2 method. It tells the popup's confirm button which field
     * to fill.
     */
    private int selectType = 0;
    private LinearLayout llt_edit;
    private TextView tv_pop_canle;
    private TextView tv_pop_right_ok;
    /**
     * Set to TOEDIT by the frequency picker and to TOEDIT + 1 by the method picker. It is sent as
     * "type" to the edit screen and read back in onActivityResult to choose the target field; the
     * unit picker leaves it unchanged.
     */
    private int mType;
    /**
     * Serves both as the edit screen's request code and as the mType value for frequency.
     */
    private final int TOEDIT = 4;
    /**
     * mPinCi and mMeiCi hold the text before and after the "|" of a usage string, and mUnit holds
     * the unit that subStr splits from mMeiCi. mMethod starts from the "takingMethod" extra, which
     * may be null; every check uses TextUtils.isEmpty, which treats null as empty.
     */
    private String mPinCi = "", mMeiCi = "", mMethod = "", mUnit = "";
    /**
     * The first three flags record that a preset value was found in the matching option list.
     * isNewTwork turns true only in setUserDosageData and gates both save buttons.
     */
    private boolean ismUnit = false, ismPinCi = false, ismMethod = false, isNewTwork = false;
    /**
     * Earlier entry passed as the "data" extra. When present, its usage, quantity, days and remark
     * override the server defaults.
     */
    private DrugList mDrugs;

    /**
     * Read from "stock_num" with -1 as the default, and copied unchanged into the saved DrugList.
     */
    private int mStock_num;

    /**
     * On API 26 only, when the window style is translucent or floating, the requested orientation
     * is reset to unspecified. This has to happen before super.onCreate, where that platform
     * release rejects a fixed orientation for such windows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //修复bug：8.0 禁止横屏
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            fixOrientation();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_usage_or_dosage_dialog;
    }

    /**
     * Reads the hidden com.android.internal.R$styleable.Window array by reflection, gets those
     * attributes from the current theme, and invokes the hidden static
     * ActivityInfo.isTranslucentOrFloating on them. Any reflective failure is logged and returns
     * false, so the orientation reset is skipped.
     */
    private boolean isTranslucentOrFloating() {
        LogUtil.e("isTranslucentOrFloating()=====>");
        boolean result = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            result = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
            ta.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reaches Activity's private mActivityInfo through reflection and sets screenOrientation to
     * unspecified in place. Returns true on success and false on any exception.
     */
    private boolean fixOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Turns the window into a bottom sheet of full screen width and 90% screen height; for
     * example, a 2000 px tall screen gives 1800 px. Reads the extras that drive loading and
     * saving, and binds the form views.
     */
    @Override
    protected void initView() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = DisplayUtil.getInstance().getScreenWidth(this);    //设置宽度
        lp.height = DisplayUtil.getInstance().getScreenHeight(this) * 9 / 10;    //设置高度
        lp.gravity = Gravity.BOTTOM; //显示的位置
        getWindow().setAttributes(lp);

        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        setPublicTitleText("用法用量");

        mDrugstockId = getIntent().getStringExtra("drugstockId");
        mMethod = getIntent().getStringExtra("takingMethod");
        mStock_num = getIntent().getIntExtra("stock_num", -1);

        mPolicyId = getIntent().getStringExtra("policyId");

        mDrugPrice = getIntent().getStringExtra("drugPrice");
        mDrugs = (DrugList) getIntent().getSerializableExtra("data");

        boolean isNeedResult = getIntent().getBooleanExtra("isNeedResult", false);
        mChange = getIntent().getBooleanExtra("change", false);
        LogUtil.d("isNeedResult====>" + isNeedResult);
        // Setting RESULT_OK up front means the caller receives OK even if the user leaves without
        // saving; save also sets it later.
        if (isNeedResult) {
            setResult(RESULT_OK);
        }
        img_usage_drug = (ImageView) findViewById(R.id.img_usage_drug);
        tv_drug_unit = (TextView) findViewById(R.id.tv_drug_unit);
        tv_drug_total = (TextView) findViewById(R.id.tv_drug_total);
        tv_qigou = (TextView) findViewById(R.id.tv_qigou);
        tv_usage_drug_name = (TextView) findViewById(R.id.tv_usage_drug_name);
        tv_usage_drug_spec = (TextView) findViewById(R.id.tv_usage_drug_spec);
        tv_usage_drug_common_spec_text = (TextView) findViewById(R.id.tv_usage_drug_common_spec_text);
        tv_usage_drug_common_spec = (TextView) findViewById(R.id.tv_usage_drug_common_spec);
        et_usage_drug_num = (EditText) findViewById(R.id.et_usage_drug_num);
        // The integer filter blocks a leading 0, and the length filter caps input at 10
        // characters. Both also act on text set from code.
        et_usage_drug_num.setFilters(new InputFilter[]{integerFilter, new InputFilter.LengthFilter(10)});

        tv_usage_drug_frequency = (TextView) findViewById(R.id.tv_usage_drug_frequency);
        et_usage_drug_every_num = (EditText) findViewById(R.id.et_usage_drug_every_num);
        // The decimal filter turns a leading "." into "0." and stops more than two decimal places.
        et_usage_drug_every_num.setFilters(new InputFilter[]{decimalFilter, new InputFilter.LengthFilter(10)});

        et_usage_drug_day_num = (EditText) findViewById(R.id.et_usage_drug_day_num);
        et_usage_drug_day_num.setFilters(new InputFilter[]{integerFilter, new InputFilter.LengthFilter(10)});

        tv_usage_drug_unit = (TextView) findViewById(R.id.tv_usage_drug_unit);
        tv_usage_drug_method = (TextView) findViewById(R.id.tv_usage_drug_method);
        et_usage_drug_remarks = (EditText) findViewById(R.id.et_usage_drug_remarks);
        btn_save_and_add = (TextView) findViewById(R.id.btn_save_and_add);
        btn_save_and_send = (TextView) findViewById(R.id.btn_save_and_send);

        // Runs after every view is bound, because the listeners attach to those fields.
        initListener();
    }


    /**
     * Builds the one popup shared by the three pickers, with a 3-column grid of options and a dark
     * overlay behind it. mList starts empty and is replaced each time a picker opens. tv_pop_ok
     * confirms for every mode, and tv_pop_right_ok is shown only in unit mode.
     */
    @Override
    protected void initPopwindow() {
        super.initPopwindow();
        @SuppressLint("InflateParams")
        View contentView = LayoutInflater.from(this).inflate(R.layout.view_generaldrugs_pop, null);
        popupWindow = new BackgroundDarkPopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setDarkStyle(1);
        popupWindow.setDarkColor(ContextCompat.getColor(this, R.color.color_66000000));
        popupWindow.resetDarkPosition();
        popupWindow.setAnimationStyle(R.style.popwindow_anim_style_bottom);
        RecyclerView recyclerView = contentView.findViewById(R.id.pop_recycler);

        usageTypeAdapter = new SelectUsageTypeAdapter(UsageOrDosageDialogActivity.this);
        GridLayoutManager layoutManager = new GridLayoutManager(UsageOrDosageDialogActivity.this, 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(usageTypeAdapter);
        mList = new ArrayList<>();
        usageTypeAdapter.setmData(mList);

        tv_pop_canle = contentView.findViewById(R.id.tv_pop_canle);
        tv_pop_right_ok = contentView.findViewById(R.id.tv_pop_right_ok);
        llt_edit = contentView.findViewById(R.id.llt_edit);

        tv_pop_canle.setOnClickListener(this);
        tv_pop_right_ok.setOnClickListener(this);
        llt_edit.setOnClickListener(this);
        contentView.findViewById(R.id.tv_pop_ok).setOnClickListener(this);
        contentView.findViewById(R.id.tv_pop_edit).setOnClickListener(this);

    }

    /**
     * Starts only the details request; the option-list request is chained from its success
     * handler.
     */
    @Override
    protected void initData() {
        getUserDosageData();
    }

    /**
     * The title's right-hand text closes the screen without saving.
     */
    @Override
    protected void rightTextListening() {
        finish();
    }

    /**
     * Wires the steppers, the picker rows and the save buttons, and installs the watchers that
     * keep the shared numeric fields in sync with the text.
     */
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

        btn_save_and_add.setOnClickListener(this);
        btn_save_and_send.setOnClickListener(this);

        //tv_usage_drug_common_spec不可编辑、带滚动
        tv_usage_drug_common_spec.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Lets the scrollable regular-use text scroll inside the scrolling page. On down and move
        // it stops the parent from intercepting touches, and on up it releases the parent.
        // Returning false keeps the default touch handling.
        tv_usage_drug_common_spec.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
            return false;
        });
        // Quantity watcher. If parsing fails, for example on empty text, drugNum keeps its last
        // value and the total and days are still recomputed from it.
        et_usage_drug_num.addTextChangedListener(new TextWatchAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    try {
                        drugNum = Integer.parseInt(s.toString().trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (mDrugTotalCount > 0) {
                        try {
                            if (drugNum > 0) {
                                tv_drug_total.setVisibility(View.VISIBLE);
                                // Example: drugNum 4 and a package total of 6 show 24. A quantity
                                // of 0 or less hides the line.
                                tv_drug_total.setText("(药品总数量：" + String.valueOf((int) Math.round(drugNum * mDrugTotalCount) + ")"));
                            } else {
                                tv_drug_total.setVisibility(View.GONE);
                            }
                            if (mCurrentFreqValue > 0) {
                                // Writing the days field fires its watcher, which parses the same
                                // number back into dayNum.
                                dayNum = (int) Math.round(drugNum * mDrugTotalCount / (mCurrentFreqValue * everyNum));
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

        // On focus loss, a quantity below a minimum above 1 is reset to the minimum. The setText
        // call fires the quantity watcher, which updates drugNum to the minimum before the total
        // and days are recomputed here.
        et_usage_drug_num.setOnFocusChangeListener((v, hasFocus) -> {
            if (mLeastPurchaseNum > 1 && !hasFocus) {
                if (mLeastPurchaseNum > 1 && mLeastPurchaseNum > drugNum) {
                    toast("药物数量不能少于" + mLeastPurchaseNum);
                    et_usage_drug_num.setText(String.valueOf(mLeastPurchaseNum));
                    if (mDrugTotalCount > 0) {
                        tv_drug_total.setVisibility(View.VISIBLE);
                        tv_drug_total.setText("(药品总数量：" + String.valueOf((int) Math.round(mLeastPurchaseNum * mDrugTotalCount) + ")"));
                        if (mCurrentFreqValue > 0) {
                            dayNum = (int) Math.round(mLeastPurchaseNum * mDrugTotalCount / (mCurrentFreqValue * everyNum));
                            et_usage_drug_day_num.setText(String.valueOf(dayNum));
                        }
                    }
                }
            }
        });

        // Keeps dayNum in step with typed days and recomputes nothing else. Days are an output of
        // the other fields, not an input.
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

        // Per-dose watcher. Text such as "0." parses to 0 and skips the recomputation. Text that
        // does not parse, such as empty, keeps the previous everyNum.
        et_usage_drug_every_num.addTextChangedListener(new TextWatchAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    try {
                        everyNum = Double.parseDouble(s.toString().trim());
                        if (mDrugTotalCount > 0 && mCurrentFreqValue > 0 && everyNum > 0) {
                            dayNum = (int) Math.round(drugNum * mDrugTotalCount / (mCurrentFreqValue * everyNum));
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
            case R.id.img_usage_drug_num_jian:
                // Decrement first, then undo if the result breaks the floor. With a minimum of 5,
                // going from 5 gives 4, which is restored to 5 and a toast is shown. Without a
                // minimum, 1 goes to 0 and back to 1.
                drugNum--;
                //药品数量小于起购数量时提示
                if (mLeastPurchaseNum > 1) {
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
                // setText fires the quantity watcher, which recomputes too. The repeat below gives
                // the same numbers.
                et_usage_drug_num.setText(String.valueOf(drugNum));
                if (mDrugTotalCount > 0) {
                    tv_drug_total.setVisibility(View.VISIBLE);
                    tv_drug_total.setText("(药品总数量：" + String.valueOf((int) Math.round(drugNum * mDrugTotalCount) + ")"));
                    //药品数量根据当前用药频率计算天数
                    if (mCurrentFreqValue > 0) {
                        dayNum = (int) Math.round((drugNum * mDrugTotalCount) / (mCurrentFreqValue * everyNum));
                        et_usage_drug_day_num.setText(String.valueOf(dayNum));
                    }
                }
                break;

            case R.id.img_usage_drug_num_jia:
                // No upper bound here beyond the field's 10-character length filter.
                drugNum++;
                et_usage_drug_num.setText(String.valueOf(drugNum));
                if (mDrugTotalCount > 0) {
                    tv_drug_total.setVisibility(View.VISIBLE);
                    tv_drug_total.setText("(药品总数量：" + String.valueOf((int) Math.round(drugNum * mDrugTotalCount) + ")"));
                    //药品数量根据当前用药频率计算
                    if (mCurrentFreqValue > 0) {
                        dayNum = (int) Math.round(drugNum * mDrugTotalCount / (mCurrentFreqValue * everyNum));
                        et_usage_drug_day_num.setText(String.valueOf(dayNum));
                    }
                }
                break;

            case R.id.llt_usage_drug_frequency:
                // If the option lists are not cached yet, they are fetched first, and type 1 opens
                // the frequency picker when the response arrives. Otherwise the picker opens at
                // once.
                if (RecommendDrugManager.getInstance().getUseDrugDefaultData() == null) {
                    loadUseDrugDefaultData(true, 1);
                } else {
                    showUsageDrugFrequency();
                }
                break;

            case R.id.tv_pop_ok:
                // selectType, set by whichever picker opened the popup, decides which field gets
                // the chosen option.
                switch (selectType) {
                    case 0:
                        CodeValueBean codeValueBean = usageTypeAdapter.getSelectData();
                        if (codeValueBean != null) {
                            tv_usage_drug_frequency.setText(codeValueBean.getValue());
                            // The chosen option's multiplier drives the day count. Example: freq
                            // 2, drugNum 1, total 20, everyNum 1 gives 10 days.
                            mCurrentFreqValue = codeValueBean.getFreqValue();
                            if (mDrugTotalCount > 0 && mCurrentFreqValue > 0) {
                                dayNum = (int) Math.round(drugNum * mDrugTotalCount / (mCurrentFreqValue * everyNum));
                                et_usage_drug_day_num.setText(String.valueOf(dayNum));
                            }
                        }
                        break;
                    case 1:
                        // With no selection the unit and method fields keep their text.
                        if (!TextUtils.isEmpty(usageTypeAdapter.getSelectName())) {
                            tv_usage_drug_unit.setText(usageTypeAdapter.getSelectName());
                        }

                        break;
                    case 2:
                        if (!TextUtils.isEmpty(usageTypeAdapter.getSelectName())) {
                            tv_usage_drug_method.setText(usageTypeAdapter.getSelectName());
                        }
                        break;

                    default:

                        break;
                }
                // The popup closes after confirming in every mode, even when nothing was selected.
                popupWindow.dismiss();
                break;

            case R.id.img_usage_drug_every_num_jian:
                //当每次数量改变时，计算天数
                everyNum--;
                // Steps the dose down by 1 but never to 0 or below: 1 returns to 1 with a toast,
                // and 0.5 goes to -0.5 and back to 0.5.
                if (everyNum <= 0) {
                    everyNum++;
                    toast("剂量不能为负数");
                }
                // Trims the two-decimal text for display: "3.00" becomes "3", "2.50" becomes
                // "2.5", and "2.25" stays as it is. The setText fires the dose watcher, which
                // re-parses the shown value into everyNum.
                String everynum = df.format(everyNum);//返回String类型
                if (everynum.contains(".")) {
                    if (everynum.endsWith(".00") || everynum.endsWith(".0")) {
                        et_usage_drug_every_num.setText("" + (int) everyNum);
                    } else if (everynum.endsWith("0")) {
                        et_usage_drug_every_num.setText(everynum.substring(0, everynum.length() - 1) + "");
                    } else {
                        et_usage_drug_every_num.setText(everynum);
                    }
                } else {
                    et_usage_drug_every_num.setText(everynum);
                }
                // Days are recomputed only when the package total and the frequency are both
                // positive, which keeps the divisor meaningful.
                if (mDrugTotalCount > 0 && mCurrentFreqValue > 0) {
                    dayNum = (int) Math.round(drugNum * mDrugTotalCount / (mCurrentFreqValue * everyNum));
                    et_usage_drug_day_num.setText(String.valueOf(dayNum));
                }
                break;
            case R.id.img_usage_drug_every_num_jia:
                everyNum++;
                //当everyNum=5时带一位小数.0的情况的处理
                String everynum_jia = df.format(everyNum);//返回String类型
                // Same trimming as the minus button. Example: 1.5 + 1 formats as "2.50" and is
                // shown as "2.5".
                if (everynum_jia.contains(".")) {
                    if (everynum_jia.endsWith(".00") || everynum_jia.endsWith(".0")) {
                        et_usage_drug_every_num.setText("" + (int) everyNum);
                    } else if (everynum_jia.endsWith("0")) {
                        et_usage_drug_every_num.setText(everynum_jia.substring(0, everynum_jia.length() - 1) + "");
                    } else {
                        et_usage_drug_every_num.setText(everynum_jia);
                    }
                } else {
                    et_usage_drug_every_num.setText(everynum_jia);
                }
                if (mDrugTotalCount > 0 && mCurrentFreqValue > 0) {
                    dayNum = (int) Math.round(drugNum * mDrugTotalCount / (mCurrentFreqValue * everyNum));
                    et_usage_drug_day_num.setText(String.valueOf(dayNum));
                }
                break;
            case R.id.img_usage_drug_day_num_jian:
                // Days never go below 1: stepping down from 1 restores 1 and shows a toast. Days
                // are not fed back into quantity.
                dayNum--;
                if (dayNum <= 0) {
                    dayNum++;
                    toast("用药天数不能少于0");
                }
                et_usage_drug_day_num.setText(String.valueOf(dayNum));
                break;
            case R.id.img_usage_drug_day_num_jia:
                // Raising days leaves quantity and dose as they are.
                dayNum++;
                et_usage_drug_day_num.setText(String.valueOf(dayNum));
                break;
            case R.id.llt_usage_drug_unit:
                // Type 2 opens the unit picker once the option lists have arrived.
                if (RecommendDrugManager.getInstance().getUseDrugDefaultData() == null) {
                    loadUseDrugDefaultData(true, 2);
                } else {
                    showDrugUnit();
                }
                break;
            case R.id.llt_usage_drug_method:
                // Type 3 opens the method picker once the option lists have arrived.
                if (RecommendDrugManager.getInstance().getUseDrugDefaultData() == null) {
                    loadUseDrugDefaultData(true, 3);
                } else {
                    showUsagaDrugMethod();
                }

                break;
            // Tapping the edit row dismisses the popup in the same way as cancel; tv_pop_edit is
            // handled separately below.
            case R.id.tv_pop_canle:
            case R.id.llt_edit:
                popupWindow.dismiss();
                break;
            case R.id.tv_pop_right_ok:
                // Visible only in unit mode. It writes the selected name into the unit field just
                // as tv_pop_ok does for selectType 1.
                if (!TextUtils.isEmpty(usageTypeAdapter.getSelectName())) {
                    tv_usage_drug_unit.setText(usageTypeAdapter.getSelectName());
                }
                popupWindow.dismiss();
                break;
            case R.id.tv_pop_edit:
                // Opens EditMedicalMessageActivity for free text, passing mType so the result goes
                // to the frequency or method field, and passing an empty starting message. The
                // result arrives in onActivityResult under request code TOEDIT.
                Bundle bundle = new Bundle();
                bundle.putInt("type", mType);
                bundle.putString("msg", "");
                CommonTools.getInstance().startActivityForResult(this, EditMedicalMessageActivity.class, bundle, TOEDIT);
                popupWindow.dismiss();
                break;

            case R.id.btn_save_and_add:
                // isNewTwork stays false until the details response has reached setUserDosageData,
                // so saving before then only shows a toast.
                if (isNewTwork) {
                    saveDoctorPrescripTion(false);
                } else {
                    toast("请别点击太快");
                }
                break;

            case R.id.btn_save_and_send:
                if (isNewTwork) {
                    saveDoctorPrescripTion(true);
                } else {
                    toast("请别点击太快");
                }
                break;
        }
    }

    /**
     * Fills the popup with the cached frequency options and opens it in frequency mode with the
     * edit row showing. Any exception, such as the cache being absent, is swallowed and the popup
     * still opens with the adapter's previous data.
     */
    private void showUsageDrugFrequency() {

        try {
            mList = RecommendDrugManager.getInstance().getUseDrugDefaultData().getUseDrugFrequency();
            if (!TextUtils.isEmpty(mPinCi)) {
                // Every option equal to mPinCi is swapped to index 0. Example: [A, B, C] with
                // mPinCi C becomes [C, B, A].
                for (int i = 0; i < mList.size(); i++) {
                    if (mPinCi.equals(mList.get((i)).getValue())) {
                        Collections.swap(mList, i, 0);// 如果存在就将此选项置顶
                        ismPinCi = true;
                    }
                }
                // If the preset frequency is not among the options, it is inserted at the front as
                // a new entry so it can still be picked.
                if (!ismPinCi) {
                    CodeValueBean codeValueBean = new CodeValueBean();
                    codeValueBean.setValue(mPinCi);
                    codeValueBean.setSelect(true);
                    mList.add(0, codeValueBean);
                }
            }

            // Selection is recomputed from the field's current text, which overrides the select
            // flag set on an inserted entry unless it equals that text.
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
        // These settings decide what the shared popup's buttons do: confirm fills the frequency,
        // the edit row is shown, and free-text results go to the frequency field.
        selectType = 0;
        llt_edit.setVisibility(View.VISIBLE);
        tv_pop_canle.setGravity(Gravity.RIGHT | Gravity.CENTER);
        tv_pop_right_ok.setVisibility(View.GONE);
        mType = TOEDIT;
        popupWindow.showAtLocation(btn_save_and_add, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Same pattern as the frequency picker, using the unit list and mUnit. Unit mode hides the
     * edit row, moves cancel to the left and shows the right-hand confirm button.
     */
    private void showDrugUnit() {
        try {

            // Any exception in this block is caught below, and the popup still opens.
            mList = RecommendDrugManager.getInstance().getUseDrugDefaultData().getUseDrugDoesUnit();
            if (!TextUtils.isEmpty(mUnit)) {
                for (int i = 0; i < mList.size(); i++) {
                    if (mUnit.equals(mList.get(i).getValue())) {
                        Collections.swap(mList, i, 0);// 如果存在就将此选项置顶
                        ismUnit = true;
                    }
                }

                if (!ismUnit) {
                    CodeValueBean codeValueBean = new CodeValueBean();
                    codeValueBean.setValue(mUnit);
                    codeValueBean.setSelect(true);
                    mList.add(0, codeValueBean);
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
        // mType is not set here, because unit mode offers no free-text edit.
        selectType = 1;
        llt_edit.setVisibility(View.GONE);
        tv_pop_canle.setGravity(Gravity.LEFT | Gravity.CENTER);
        tv_pop_right_ok.setVisibility(View.VISIBLE);

        popupWindow.showAtLocation(btn_save_and_add, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Same pattern again, using the taking-method list and mMethod, with the edit row showing.
     */
    private void showUsagaDrugMethod() {

        try {
            mList = RecommendDrugManager.getInstance().getUseDrugDefaultData().getTakeMedicine();
            if (!TextUtils.isEmpty(mMethod)) {
                for (int i = 0; i < mList.size(); i++) {
                    if (mMethod.equals(mList.get(i).getValue())) {
                        Collections.swap(mList, i, 0);// 如果存在就将此选项置顶
                        ismMethod = true;
                    }
                }
                if (!ismMethod) {
                    CodeValueBean codeValueBean = new CodeValueBean();
                    codeValueBean.setValue(mMethod);
                    codeValueBean.setSelect(true);
                    mList.add(0, codeValueBean);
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
        //编辑框可见时
        tv_pop_canle.setGravity(Gravity.RIGHT | Gravity.CENTER);
        tv_pop_right_ok.setVisibility(View.GONE);

        // The value 5 sends free-text results to the method field in onActivityResult.
        mType = TOEDIT + 1;
        popupWindow.showAtLocation(btn_save_and_add, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Validates the form, turns it into a DrugList, and hands that to RecommendDrugManager.
     * isBuySend matters only on the duplicate-removal path, where it opens the purchase screen.
     */
    private void saveDoctorPrescripTion(boolean isBuySend) {
        //isBuySend 为true 推荐完成后直接进入购买页面， 为false为继续推荐
        hideInput();
        // The keyboard is hidden before reading, so all field text is read as it stands.
        mNum = et_usage_drug_num.getText().toString().trim();
        if (TextUtils.isEmpty(mNum)) {
            toast("请填写用药品数量");
            return;
        } else if (mNum.startsWith("0") && !mNum.startsWith("0.")) {
            toast("药品数量不能为0");
            return;
        }
        // The minimum is checked against drugNum, the watcher's last parsed value, not against
        // mNum.
        if (mLeastPurchaseNum > 1) {
            if (mLeastPurchaseNum > drugNum) {
                toast("药物数量不能少于" + mLeastPurchaseNum);
                return;
            }
        }
        // The same empty and leading-zero rules apply to days.
        mDayNum = et_usage_drug_day_num.getText().toString().trim();

        if (TextUtils.isEmpty(mDayNum)) {
            toast("请填写用药天数");
            return;
        } else if (mDayNum.startsWith("0") && !mDayNum.startsWith("0.")) {
            toast("用药天数不能为0");
            return;
        }
        if (tv_usage_drug_frequency.getText() == null || TextUtils.isEmpty(tv_usage_drug_frequency.getText().toString().trim())) {
            toast("请填写用药频次");
            return;
        } else {
            String drugEveryNum = et_usage_drug_every_num.getText().toString().trim();
            if (TextUtils.isEmpty(drugEveryNum)) {
                toast("请填写用药剂量");
                return;
            } else if (drugEveryNum.startsWith("0") && (!drugEveryNum.startsWith("0.") || drugEveryNum.matches("0\\.0*"))) {
                toast("用药剂量不能为0");
                return;
            }
            // Builds the stored usage string: frequency text, "|", a fixed prefix, the dose, then
            // the unit. Example: frequency F, dose 2, unit 片 gives "F|每次2片". This is the format
            // setUserDosageData splits on "|", and from which subStr takes 2 and the unit 片.
            mUseage = tv_usage_drug_frequency.getText().toString().trim() + "|" + "每次" + drugEveryNum + tv_usage_drug_unit.getText().toString().trim();
        }
        mMethod = tv_usage_drug_method.getText().toString().trim();
        mRemark = et_usage_drug_remarks.getText().toString();
        // Form values are always set; drug details are copied only when the details response was
        // not null.
        DrugList drugList = new DrugList();
        drugList.setNum(mNum);
        drugList.setDayNum(mDayNum);
        drugList.setRemark(mRemark);
        drugList.setTakingMethod(mMethod);
        drugList.setUseage(mUseage);
        drugList.setStock_num(mStock_num);
        drugList.setPolicyId(mPolicyId);
        if (mUsageBean != null) {
            drugList.setPacking(mUsageBean.getSpecification());
            drugList.setDrug_url(mUsageBean.getDrugUrl());

            drugList.setCommonSpec(mUsageBean.getUseage());
            drugList.setCommonName(mUsageBean.getConmonName());
            drugList.setDrugId(String.valueOf(mUsageBean.getDrugId()));
            drugList.setProductName(mUsageBean.getProductName());
            drugList.setRegularUse(mUsageBean.getRegularUse());
            // Fixed markers for a saved drug: preDrugId -1 and has_useage and soldstatus both "1".
            // The minimum purchase quantity is copied as the server's string.
            drugList.setPreDrugId(-1);
            drugList.setHas_useage("1");
            //药物是否可售
            drugList.setSoldstatus("1");
            drugList.setDayNum(mDayNum);
            drugList.setDrug_price(mUsageBean.getPrice());
            //起购数量
            drugList.setLeastPurchaseNum(mUsageBean.getLeastPurchaseNum());
        }
        //传入价格时优先使用传入的价格
        if (!TextUtils.isEmpty(mDrugPrice)) {
            // A non-empty price passed in the intent replaces the price from the details response.
            drugList.setDrug_price(mDrugPrice);
        }

        // The drug is stored before any of the exits below, so each of them sees it in the shared
        // list.
        RecommendDrugManager.getInstance().addAndRetRecommendDrug(drugList, true);

        // There are three exits. isSignRecommend opens the patient list with the drug under
        // "value" and leaves this screen open. mChange closes at once. Any other case runs
        // duplicate removal, which closes the screen when the server answers.
        boolean isSignRecommend = getIntent().getBooleanExtra("isSignRecommend", false);
        Bundle bundle = new Bundle();
        setResult(RESULT_OK);
        if (isSignRecommend) {
            bundle.putParcelable("value", drugList);
            CommonTools.getInstance().startActivity(this, PatientListActivity.class, bundle);
        } else {
            if (mChange) {
                //更改剂量直接关闭
                finish();
            } else {
                removeSameDrug(isBuySend);
            }
        }
    }

    /**
     * Clears sb in place; called before the name is rebuilt.
     */
    private void deleteBuilder() {
        if (sb != null && sb.length() > 0) {
            sb.delete(0, sb.length());
        }
    }

    /**
     * Handles only OK results from the free-text edit screen, started with request code TOEDIT,
     * and routes the text by mType.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // data is read only after the result-code check, so only OK results are read.
        String msg = data.getStringExtra("msg");
        switch (requestCode) {
            case TOEDIT:
                // mType holds the picker that opened the popup before the edit screen started.
                switch (mType) {
                    //用药频次
                    case TOEDIT:
                        tv_usage_drug_frequency.setText(msg);
                        // Free-text frequencies have no multiplier, so 1 is used. Example: drugNum
                        // 2, total 10, everyNum 1 gives 20 days.
                        mCurrentFreqValue = 1;
                        if (mDrugTotalCount > 0) {
                            dayNum = (int) Math.round(drugNum * mDrugTotalCount / (mCurrentFreqValue * everyNum));
                            et_usage_drug_day_num.setText(String.valueOf(dayNum));
                        }
                        break;
                    //用药方法
                    case TOEDIT + 1:
                        tv_usage_drug_method.setText(msg);
                        break;
                }
        }
    }

    /**
     * 筛选出同一种药， 将其他的删除
     */
    private void removeSameDrug(boolean isBuySend) {
        // Sends every stored drug to the server with the REMOVE_SAME_DRUG task and applies the
        // answer to the shared list. On success and on failure alike, it opens the purchase screen
        // if asked and then closes this screen.
        Map<String, Object> map = new HashMap<>();
        map.put("task", "REMOVE_SAME_DRUG");
        List<DrugList> listsList = RecommendDrugManager.getInstance().getRecommendList();
        JsonArray jsonArray = new JsonArray();

        // Null entries are skipped. saveId is the index in the full list, so it matches each
        // entry's position even when earlier entries are null.
        for (int i = 0; i < listsList.size(); i++) {
            DrugList drugList = listsList.get(i);
            if (drugList == null)
                continue;
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("drugId", drugList.getDrugId());
            jsonObject.addProperty("policyId", drugList.getPolicyId());
            jsonObject.addProperty("saveId", String.valueOf(i));
            jsonArray.add(jsonObject);
        }
        // Each entry is sent as a JSON object with drugId, policyId and saveId, all in a single
        // JSON array string.
        map.put("saveDrugs", jsonArray.toString());

        mDataManager.removeSameDrug(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<RemoveSameDrugBean>>(this, true) {
                    @Override
                    protected void onSuccees(List<RemoveSameDrugBean> result) throws Exception {
                        // A non-empty answer goes to the manager. An empty or null answer clears
                        // the whole recommendation list.
                        if (result != null && result.size() > 0) {
                            LogUtil.d("result====>" + result.size());
                            RecommendDrugManager.getInstance().setRemoveSameDrugBean(result);
                        } else {
                            LogUtil.d("result====>null");
                            //清空处方
                            RecommendDrugManager.getInstance().clearRecommend(false);
                        }
                        if (isBuySend) {
                            gotoSend();
                        }
                        finish();
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.e(tag, e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                        // A failed request still continues to purchase and closes the screen, with
                        // the list as it was after the local add.
                        if (isBuySend) {
                            gotoSend();
                        }
                        finish();
                    }
                });
    }

    /**
     * 跳转购买
     */
    private void gotoSend() {
        // Passes the recommendation list, as it stands after duplicate removal, to the purchase
        // screen under "data". The cast requires the returned list's class to implement
        // Serializable.
        List<DrugList> listsList = RecommendDrugManager.getInstance().getRecommendList();
        Bundle buyBundle = new Bundle();
        buyBundle.putSerializable("data", (Serializable) listsList);
        CommonTools.getInstance().startActivity(this, RecommendComposeDrugActivity.class, buyBundle);
    }

    /**
     * 从服务器获取药品的基本信息（图片，价格，规格）
     */
    private void getUserDosageData() {
        // Requests the drug details with the GET_DRUG_USEAGE task. If it fails, a toast is shown
        // and isNewTwork stays false, so saving remains blocked.
        Map<String, Object> map = new HashMap<>();

        map.put("task", "GET_DRUG_USEAGE");
        map.put("drugstockId", mDrugstockId);
        mDataManager.getDrugUseage(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UsageBean>(this, true) {
                    @Override
                    protected void onSuccees(UsageBean result) throws Exception {
                        setUserDosageData(result);
                        // The option request comes second so that setAutoDrugCount runs after
                        // setUserDosageData has parsed everyNum and the quantity. Type 0 opens no
                        // picker.
                        loadUseDrugDefaultData(false,0);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.e(tag, e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });
    }

    /***
     * 加载默认数据 剂量、用法、频率
     */
    private void loadUseDrugDefaultData (boolean isShow ,int type){
        // Fetches and caches the frequency, unit and method lists and the package totals. isShow
        // with type 1, 2 or 3 opens the matching picker when the data arrives.
        Map<String, Object> map = new HashMap<>();
        map.put("task", "USE_DRUG_FREQUENCY");
        map.put("drugId", mDrugstockId);
        map.put("policyId", mPolicyId);
        mDataManager.getUseDrugFrequentcy(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UseDrugFrequencyBean>(this, true) {
                    @Override
                    protected void onSuccees(UseDrugFrequencyBean result) throws Exception {
                        // A null response leaves the cache empty, so the next picker tap requests
                        // again.
                        if (result != null) {
                            RecommendDrugManager.getInstance().setUseDrugDefaultData(result);
                            // During the initial load isShow is false, so no picker opens.
                            if(isShow){
                                switch (type){
                                    case 1:
                                        showUsageDrugFrequency();
                                        break;
//            用药单位
                                    case 2:

                                        showDrugUnit();
                                        break;
//                    用药方法
                                    case 3:
                                        showUsagaDrugMethod();
                                        break;
                                }

                            }
                            // Runs on every successful response, including loads started by a
                            // picker tap, so the total line and days are recomputed then too.
                            setAutoDrugCount(result);

                        }else {
                            // The toast names which list failed to load; type 0 shows nothing.
                            switch (type){
                                case 1:
                                    toast("频次获取失败！");
                                    break;
//            用药单位
                                case 2:
                                    toast("药品单位获取失败！");
                                    break;
//                    用药方法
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
     * 显示数据
     *
     * @param usageBean 药品详情
     */
    @SuppressLint("SetTextI18n")
    private void setUserDosageData(UsageBean usageBean) {
        // Set before the null check, so saving is unlocked even when the details response is
        // empty.
        isNewTwork = true;
        if (usageBean == null) {
            return;
        }
        mUsageBean = usageBean;
        ImageLoaderManager.getInstance().load(this, mUsageBean.getDrugUrl(), img_usage_drug);
        String productName = mUsageBean.getProductName();
        String conmonName = mUsageBean.getConmonName();
        String spec = mUsageBean.getSpecification();

        // Builds "product common", or just one of them when the other is empty.
        deleteBuilder();

        if (!TextUtils.isEmpty(productName)) {
            sb.append(productName).append(SPACE);
        }
        if (!TextUtils.isEmpty(conmonName)) {
            sb.append(conmonName);
        }

        tv_usage_drug_name.setText(sb.toString());
        tv_usage_drug_spec.setText("规格：".concat(spec));

        //处理起购数量
        try {
            // A missing or non-numeric minimum becomes 0. Example: "3" sets the label to "3件起购"
            // and the quantity to 3.
            mLeastPurchaseNum = Integer.parseInt(usageBean.getLeastPurchaseNum());
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            mLeastPurchaseNum = 0;
        }
        if (mLeastPurchaseNum > 1) {
            tv_qigou.setText(usageBean.getLeastPurchaseNum().concat("件起购"));
            drugNum = mLeastPurchaseNum;
            et_usage_drug_num.setText(String.valueOf(mLeastPurchaseNum));
        } else {
            tv_qigou.setText("");
            et_usage_drug_num.setText(String.valueOf(drugNum));
        }
        // Days start from dayNum (initially 1); setAutoDrugCount recomputes them later when the
        // package total is positive.
        et_usage_drug_day_num.setText(String.valueOf(dayNum));

        // The regular-use label and text are shown only when the server gives regular-use text.
        if (!TextUtils.isEmpty(mUsageBean.getRegularUse())) {
            tv_usage_drug_common_spec_text.setVisibility(View.VISIBLE);
            tv_usage_drug_common_spec.setVisibility(View.VISIBLE);
            tv_usage_drug_common_spec.setText(mUsageBean.getRegularUse());
        } else {
            tv_usage_drug_common_spec_text.setVisibility(View.GONE);
            tv_usage_drug_common_spec.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(usageBean.getUseage())) {
            String str = usageBean.getUseage();
            // A usage string without "|" leaves the frequency, dose and unit fields unchanged.
            if (str.contains("|")) {
                String[] strings = str.split("\\|");
                mPinCi = strings[0];
                mMeiCi = strings[1];
                Object[] objects = subStr(mMeiCi);
                // subStr returns a Double or the Integer 1, so the value goes through
                // String.valueOf before parsing; both forms parse.
                everyNum = Double.parseDouble(String.valueOf(objects[0]));
                mUnit = String.valueOf(objects[1]);
                //当剂量为5时，使5.0为5的格式
                String everynum_edit = df.format(everyNum);//返回String类型
                if (everynum_edit.contains(".")) {
                    if (everynum_edit.endsWith(".00") || everynum_edit.endsWith(".0")) {
                        et_usage_drug_every_num.setText("" + (int) everyNum);
                    } else if (everynum_edit.endsWith("0")) {
                        et_usage_drug_every_num.setText(everynum_edit.substring(0, everynum_edit.length() - 1) + "");
                    } else {
                        et_usage_drug_every_num.setText(everynum_edit);
                    }
                } else {
                    et_usage_drug_every_num.setText(everynum_edit);
                }
                tv_usage_drug_frequency.setText(mPinCi);
                tv_usage_drug_unit.setText(mUnit);
            }
        }
        // Method fallback order: the intent extra, then the details response, then the first
        // cached method option. The cache is usually empty on the first load.
        if (TextUtils.isEmpty(mMethod)) {
            LogUtil.e(tag,"mMethod===>"+mMethod);
            mMethod = mUsageBean.getTakingMethod();
            if(TextUtils.isEmpty(mMethod)){
                try {
                    LogUtil.e(tag,"mMethod===>"+mMethod);
                    UseDrugFrequencyBean useDrugFrequencyBean = RecommendDrugManager.getInstance().getUseDrugDefaultData();
                    if (useDrugFrequencyBean != null) {
                        mList = useDrugFrequencyBean.getTakeMedicine();
                        if (mList != null && mList.size() > 0) {//服用方法
                            mMethod = mList.get(0).getValue();
                        }
                    }
                    LogUtil.e(tag,"mMethod===>"+mMethod);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // An empty method leaves the field's layout text in place.
        if(!TextUtils.isEmpty(mMethod)){
            tv_usage_drug_method.setText(mMethod);
        }
        if (!TextUtils.isEmpty(mUsageBean.getRemark())) {
            et_usage_drug_remarks.setText(mUsageBean.getRemark());
        }
        //返回处方，
        if (mDrugs != null) {
            // A previously saved entry overrides the server defaults. Its usage string goes
            // through the same split and trim.
            if (!TextUtils.isEmpty(mDrugs.getUseage())) {
                String str = mDrugs.getUseage();
                if (str.contains("|")) {
                    String[] strings = str.split("\\|");
                    mPinCi = strings[0];
                    mMeiCi = strings[1];
                    Object[] objects = subStr(mMeiCi);
                    everyNum = Double.parseDouble(String.valueOf(objects[0]));
                    mUnit = String.valueOf(objects[1]);
                    //当剂量为5时，使5.0为5的格式
                    String everynum_edit = df.format(everyNum);//返回String类型
                    if (everynum_edit.contains(".")) {
                        if (everynum_edit.endsWith(".00") || everynum_edit.endsWith(".0")) {
                            et_usage_drug_every_num.setText("" + (int) everyNum);
                        } else if (everynum_edit.endsWith("0")) {
                            et_usage_drug_every_num.setText(everynum_edit.substring(0, everynum_edit.length() - 1) + "");
                        } else {
                            et_usage_drug_every_num.setText(everynum_edit);
                        }
                    } else {
                        et_usage_drug_every_num.setText(everynum_edit);
                    }
                    tv_usage_drug_frequency.setText(mPinCi);
                    tv_usage_drug_unit.setText(mUnit);
                }

            }
            // An empty quantity or "0" falls back to 1.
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

            // mMethod has usually been set by the first fallback above, so this block normally
            // does nothing.
            if (TextUtils.isEmpty(mMethod)) {
                LogUtil.e(tag,"mMethod===>"+mMethod);
                mMethod = mUsageBean.getTakingMethod();
                if(TextUtils.isEmpty(mMethod)){
                    try {
                        LogUtil.e(tag,"mMethod===>"+mMethod);
                        UseDrugFrequencyBean useDrugFrequencyBean = RecommendDrugManager.getInstance().getUseDrugDefaultData();
                        if (useDrugFrequencyBean != null) {
                            mList = useDrugFrequencyBean.getTakeMedicine();
                            if (mList != null && mList.size() > 0) {//服用方法
                                mMethod = mList.get(0).getValue();
                            }
                        }
                        LogUtil.e(tag,"mMethod===>"+mMethod);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if(!TextUtils.isEmpty(mMethod)){
                tv_usage_drug_method.setText(mMethod);
            }

            if (!TextUtils.isEmpty(mDrugs.getRemark())) {
                et_usage_drug_remarks.setText(mDrugs.getRemark());
            }
        }
    }

    /***
     * 设置默认药品总数
     */
    private void setAutoDrugCount(UseDrugFrequencyBean usageBean) {
        // Applies the unit label, package total and frequency multiplier from the option response,
        // then sets the quantity and days.
        tv_drug_unit.setText(usageBean.getDrugUnit());
        mDrugTotalCount = usageBean.getDrugTotalCount();
        mCurrentFreqValue = usageBean.getCurrentFreqValue();
        // When there is no usable package total, the total line is hidden and days stay as
        // setUserDosageData left them.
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
                tv_drug_total.setText("(药品总数量：" + String.valueOf((int) Math.round(drugNum * mDrugTotalCount) + ")"));
            } else {
                tv_drug_total.setVisibility(View.VISIBLE);
                tv_drug_total.setText("(药品总数量：" + String.valueOf((int) Math.round(drugNum * mDrugTotalCount) + ")"));
            }
            // A new entry always has its days recomputed. When editing, the incoming non-zero day
            // count wins, then a computed value, then 1.
            if (!mChange) {
                //药品数量根据当前用药频率计算天数
                if (mCurrentFreqValue > 0) {
                    dayNum = (int) Math.round(drugNum * mDrugTotalCount / (mCurrentFreqValue * everyNum));
                    et_usage_drug_day_num.setText(String.valueOf(dayNum));
                }
            } else {
                //优先使用传入的用药天数
                if (!TextUtils.isEmpty(mDrugs.getDayNum()) && !mDrugs.getDayNum().equals("0")) {
                    dayNum = Integer.parseInt(mDrugs.getDayNum());
                    et_usage_drug_day_num.setText(mDrugs.getDayNum());
                } else {
                    //药品数量根据当前用药频率计算天数
                    if (mCurrentFreqValue > 0) {
                        dayNum = (int) Math.round(drugNum * mDrugTotalCount / (mCurrentFreqValue * everyNum));
                        et_usage_drug_day_num.setText(String.valueOf(dayNum));
                    } else {
                        dayNum = 1;
                        et_usage_drug_day_num.setText("1");
                    }
                }
            }
        } else {
            // The total line stays hidden until a response with a positive package total arrives.
            tv_drug_total.setVisibility(View.GONE);
        }
    }


    /*判断是否包含数字的方法*/
    public boolean HasDigit(String content) {
        // Returns true when content holds at least one digit anywhere; "abc1" is true and "abc" is
        // false.
        boolean flag = false;
        //通过正则表达式来匹配字符串中是否包含数字
        Pattern p = Pattern.compile(".*\\d+.*");
        Matcher m = p.matcher(content);
        if (m.matches()) {
            flag = true;
        }
        return flag;
    }

    /*截取数字*/
    private static Object[] subStr(String str) {
        // Splits a dose text into [number, unit]. The first match of a positive number gives the
        // number, and everything after that match becomes the unit; text before it is dropped.
        // Example: "每次2片" gives 2.0 and "片". A dose of "2.5片" gives 2.5 and "片".
        Object[] objects = new Object[2];
        Pattern pattern;
        // A "." in the text switches to the pattern that also accepts decimals, including values
        // starting with "0.".
        if (str.contains(".")) {
            pattern = Pattern.compile("[1-9]\\d*.\\d*|0\\.\\d*[1-9]\\d*");
        } else {
            pattern = Pattern.compile("[1-9]\\d*");
        }
        Matcher matcher = pattern.matcher(str);
        if (matcher.find()) {
            objects[0] = Double.parseDouble(str.substring(matcher.start(), matcher.end()));
            objects[1] = str.substring(matcher.end());
        } else {
            // With no positive number, such as "0片" or plain text, the result is the Integer 1 and
            // "片".
            objects[0] = 1;
            objects[1] = "片";
        }
        return objects;
    }


    /**
     * 禁止首位输入0
     */
    private InputFilter integerFilter = (source, start, end, dest, dstart, dend) -> {
        // Returning "" drops the input, and returning null keeps it unchanged.
        LogUtil.e("==>>>", "integerFilter==>" +
                "source=" + source + ",start=" + start + ",end=" + end + ",dest=" + dest.toString() +
                ",dstart=" + dstart + ",dend=" + dend);

        // Only a single "0" typed into an empty field is dropped; 0 is accepted anywhere else.
        if (dest.length() == 0 && source.equals("0")) {
            return "";
        } else {
            return null;
        }
    };

    /**
     * 限制剂量保留两位小数
     */
    private InputFilter decimalFilter = (source, start, end, dest, dstart, dend) -> {

        // Returning "0." replaces the typed point; returning "" drops input that would add a third
        // decimal place.
        LogUtil.e("==>>>", "decimalFilter==>" +
                "source=" + source + ",start=" + start + ",end=" + end + ",dest=" + dest.toString() +
                ",dstart=" + dstart + ",dend=" + dend);
        //判断第一个输入的是否是小数点，转化成 0.

        if (dest.length() == 0 && source.equals(".")) {
            return "0.";
        } else {
            String dValue = dest.toString();
            // Once the text already has two decimal places, insertion is blocked when the cursor
            // is within the last three positions. Example: for "1.25" (length 4), insertion is
            // refused at positions 2 to 4 but allowed at 0 or 1, which only changes the integer
            // part. A deletion is also replaced with "", so backspace still works.
            String[] splitArray = dValue.split("\\.");
            if (splitArray.length > 1) {
                String dotValue = splitArray[1];
                if (dotValue.length() == 2 && dest.length() - dstart < 3) {
                    return "";
                }
            }

            return null;
        }
    };

}
