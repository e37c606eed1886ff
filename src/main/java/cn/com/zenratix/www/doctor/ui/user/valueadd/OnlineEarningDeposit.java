/*
 * Lets the user cash out online earnings to a bank card, with an SMS code check before the request
 * is sent. initData loads the last-used card, fee rule, minimum and maximum amounts through
 * getLastCardno, and setCard stores them. As the user types, a text watcher works out the fee and
 * the net amount and turns the submit button on or off. Pressing submit checks the amount against
 * the limits, saves it in mAmounts and mRealMoney and opens VerifyPop. A correct code leads to
 * sendWithdrawDeposit. ChooseBankCard can swap in another card through onActivityResult.
 */
package cn.com.zenratix.www.doctor.ui.user.valueadd;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.popwindow.VerifyPop;
import cn.com.zenratix.www.doctor.popwindow.WithdrawDepositHintPop;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.base.baseadapter.TextWatchAdapter;
import cn.com.zenratix.www.doctor.ui.user.myearning.ChooseBankCard;
import cn.com.zenratix.www.doctor.ui.user.myearning.bean.BankCard;
import cn.com.zenratix.www.doctor.ui.user.valueadd.model.ServiceValueAddOnlineLastCarNoBean;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.widget.MoneyEditUtils;
import cn.com.zenratix.www.doctor.view.widget.MyEditText;

import com.hyphenate.helpdesk.easeui.widget.IosDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class OnlineEarningDeposit extends BaseActivity implements View.OnClickListener {
    private TextView tv_bank_name;
    private TextView tv_total_deposit;
    private VerifyPop verifyPop;
    private TextView tv_shiji_money;
    private View withdraw_deposit;
    /**
     * Maximum amount as text from the server, set in setCard; empty or "0" becomes "0.00". It is
     * written into the input by the withdraw-all button.
     */
    private String withdrawMoney;//可提现金额

    private ImageView iv_bank;

    /**
     * Request code for ChooseBankCard, matched in onActivityResult.
     */
    private static final int TOSELECTBANK = 1;
    private MyEditText et_input_money;
    private View layout_zhuyi_money;
    private TextView tv_zhuyi_money;
    private IosDialog iosDialog;

    /**
     * Set from the server in setCard; "0" keeps the submit button disabled whatever amount is
     * typed and shows the reason row.
     */
    private String mIsCanWithdraw = "";//是否可以提现 0：不可以
    private TextView tv_cannot_deposti_reason;
    private View ll_cannot_deposit;
    /**
     * Amount typed by the user, saved on submit and posted by sendWithdrawDeposit only after the
     * SMS code passes.
     */
    private String mAmounts = "";//提现金额
    /**
     * Net amount copied from the on-screen text with the 元 suffix removed, e.g. "99.41元" becomes
     * "99.41".
     */
    private String mRealMoney = "";//实际到账金额
    private WithdrawDepositHintPop hintPop;
    /**
     * Meaning depends on serviceType: a fixed fee in yuan when the type is "0", otherwise a rate
     * multiplied by the amount.
     */
    private double serviceCharge;//核销手续费
    private String serviceType;//核销手续费类型 0.固定手续费 其他.按比例收手续费
    /**
     * Suffix added to every fee hint; setCard replaces it with the server's tips.
     */
    private String mTips = "，预计1-3个工作日到账";
    private final String NO_MONEY = "0";
    private double withdrawMoneyDouble = 0;//可核销金额
    private String minAmount = "0";//最小核销金额
    /**
     * Parsed copy of minAmount used in the numeric check in onClick.
     */
    private double minAmountDouble = 0;//最小核销金额
    /**
     * The 元 in the pattern is literal suffix text, so 8 formats as "8.00元" and -1 as "-1.00元".
     */
    private DecimalFormat df = new DecimalFormat("0.00元");

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_online_earning_deposit;
    }

    @Override
    protected void recycle() {
        super.recycle();
        if (null != hintPop) {
            hintPop.destroy();
            hintPop = null;
        }
        if (null != verifyPop) {
            verifyPop.destroy();
            verifyPop = null;
        }
        et_input_money = null;
        mAmounts = null;
        tv_total_deposit = null;
        tv_bank_name = null;
    }

    /**
     * Shows the card label in the bank row; an empty label shows a prompt and hides the bank icon.
     * Despite its name it touches no amount.
     */
    private void setAmount(String bankName) {
        if (null != tv_bank_name) {
            if (TextUtils.isEmpty(bankName)) {
                tv_bank_name.setText("请选择收款银行卡");
                iv_bank.setVisibility(View.GONE);
            } else {
                iv_bank.setVisibility(View.VISIBLE);
                tv_bank_name.setText(bankName);
                LogUtil.d(tag, "bankName : " + bankName);
            }
        }
    }

    @Override
    protected void initView() {
        setPublicTitleText("线上核销");

        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        findViewById(R.id.ll_bank).setOnClickListener(this);
        findViewById(R.id.ll_deposit_all).setOnClickListener(this);
        ll_cannot_deposit = findViewById(R.id.ll_cannot_deposit);
        tv_cannot_deposti_reason = (TextView) findViewById(R.id.tv_cannot_deposti_reason);

        layout_zhuyi_money = findViewById(R.id.layout_zhuyi_money);
        tv_zhuyi_money = (TextView) findViewById(R.id.tv_zhuyi_money);
        tv_shiji_money = (TextView) findViewById(R.id.tv_shiji_money);

        withdraw_deposit = findViewById(R.id.tv_withdraw_deposit);
        // Starts disabled; only the text watcher enables it, once a valid amount with a positive
        // net value is typed.
        withdraw_deposit.setEnabled(false);
        withdraw_deposit.setOnClickListener(this);
        et_input_money = (MyEditText) findViewById(R.id.et_input_money);
        tv_total_deposit = (TextView) findViewById(R.id.tv_total_deposit);
        iv_bank = (ImageView) findViewById(R.id.iv_bank);
        tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);

        et_input_money.addTextChangedListener(new TextWatchAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty input is rounded half-up to two places before any fee is worked out,
                // e.g. 100.005 becomes 100.01.
                if (s.length() != 0) {
                    try {
                        BigDecimal bigDecimalMoney = new BigDecimal(s + "");
                        double money = bigDecimalMoney.setScale(2, RoundingMode.HALF_UP).doubleValue();//保留两位小数
                        // Any type other than "0" is a percentage fee. For example, 100.01 at a
                        // rate of 0.006 gives 0.60006, rounded to 0.60, so 99.41元 is shown and the
                        // fee in the hint reads 0.60.
                        if (!serviceType.equals("0")) {//按比例收取手续费
                            BigDecimal bigDecimal = new BigDecimal((money + ""));
                            //手续费
                            BigDecimal bigDecimal1 = bigDecimal.multiply(new BigDecimal(serviceCharge + "")).setScale(2, RoundingMode.HALF_UP);
                            tv_shiji_money.setText(df.format(money - bigDecimal1.doubleValue()));
                            if (mIsCanWithdraw.equals("0") || money - bigDecimal1.doubleValue() <= 0) {//不可核销或者实际到账金额不大于0，不能点击
                                withdraw_deposit.setEnabled(false);
                            } else {
                                withdraw_deposit.setEnabled(true);
                            }
                            // The hint is rebuilt on each keystroke so the red fee figure follows
                            // the typed amount.
                            tv_zhuyi_money.setText(Html.fromHtml("核销金额不能少于".concat(minAmount)
                                    .concat("元，核销手续费<font color='#FF4444'>").concat(bigDecimal1.toString())
                                    .concat("元</font>").concat(mTips)));
                        } else {//固定手续费
                            // Fixed fee: with a fee of 2, an amount of 10 shows 8.00元 and may
                            // enable the button; an amount of 1 shows -1.00元 and keeps it
                            // disabled.
                            if (money - serviceCharge > 0) {//核销金额减去手续费大于0
                                tv_shiji_money.setText(df.format(money - serviceCharge));
                                if (mIsCanWithdraw.equals("0")) {//如果可核销=0 ,不能核销
                                    withdraw_deposit.setEnabled(false);
                                } else {
                                    withdraw_deposit.setEnabled(true);
                                }
                            } else {
                                tv_shiji_money.setText(df.format(money - serviceCharge));
                                withdraw_deposit.setEnabled(false);
                            }
                        }
                        // A final override so that a server "cannot withdraw" flag wins over every
                        // fee branch above.
                        if (mIsCanWithdraw.equals("0")) {
                            withdraw_deposit.setEnabled(false);
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage());
                        tv_shiji_money.setText("0.00");
                        withdraw_deposit.setEnabled(false);
                        tv_zhuyi_money.setText(Html.fromHtml("核销金额不能少于".concat(minAmount)
                                .concat("元，核销手续费<font color='#FF4444'>0元</font>").concat(mTips)));
                    }
                } else {
                    tv_shiji_money.setText("0.00");
                    withdraw_deposit.setEnabled(false);
                    // Only the percentage hint carries a per-amount fee, so it alone is reset when
                    // the input is cleared.
                    if (!"0".equals(serviceType)) {
                        tv_zhuyi_money.setText(Html.fromHtml("核销金额不能少于".concat(minAmount)
                                .concat("元，核销手续费<font color='#FF4444'>0元</font>").concat(mTips)));
                    }
                }
            }
        });
        verifyPop = new VerifyPop(this);
        // Popup action 10022 carries the typed code as a String and starts verification; 10025
        // asks for a new code.
        verifyPop.setAction((code, obj) -> {
            if (code == 10022) {
                if (obj instanceof String) {
                    checkVerifyCode((String) obj);
                }
            } else if (code == 10025) {//重新发送验证码
                sendVerifyCode();
            }
        });

        hintPop = new WithdrawDepositHintPop(this);
        hintPop.initTips("核销提示", "核销操作已申请，预计1-3个工作日到账");
        // Action 10025 from the success popup closes the screen.
        hintPop.setAction((code, obj) -> {
            if (code == 10025) {
                finish();
            }
        });
        MoneyEditUtils.afterDotTwo(et_input_money);
    }

    @Override
    protected void initPopwindow() {
        super.initPopwindow();
        iosDialog = new IosDialog(this);
        iosDialog.setTv_alert_message("核销金额不能少于");
        iosDialog.setTv_sureback_popwindow_countermand("知道了");
        iosDialog.hideLeft();
        iosDialog.setOnDialogClickListener(v -> {
            iosDialog.dismiss();
        });
    }

    /**
     * 验证验证码
     *
     * @param verifyCode 验证码
     */
    private void checkVerifyCode(String verifyCode) {
        String phone = DoctorInfoManager.getInstance().getDoctorTele();
        Map<String, Object> params = new HashMap<>();
        params.put("task", "CHECK_MOBILE");
        params.put("mobile", phone);
        params.put("verify_code", verifyCode);
        mDataManager.checkPhoneNum(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccees(Object data) throws Exception {
                        LogUtil.d(tag, "校验验证码请求成功");
                        verifyPop.dismissPop();
                        sendWithdrawDeposit();//发送核销
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(tag, "校验 验证码请求失败===>" + e.getLocalizedMessage());
                        verifyPop.setClickable();
                        toast(e.getLocalizedMessage());
                    }
                });
        LogUtil.d(tag, "校验验证码已发送");
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode() {
        String phone = DoctorInfoManager.getInstance().getDoctorTele();
        Map<String, Object> params = new HashMap<>();
        params.put("task", "SMS_VERIF_CODE");
        params.put("mobile", phone);
        params.put("isRegister", "0");
        mDataManager.getDynamicPwd(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, true) {
                    @Override
                    protected void onSuccees(Object data) throws Exception {
                        toast(getString(R.string.have_send_verify_code));
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(tag, "发送验证码请求失败==>" + e.getLocalizedMessage());
                        verifyPop.setClickable();
                        toast(e.getLocalizedMessage());
                    }
                });
        LogUtil.d(tag, "请求验证码已发送");
        LogUtil.d(tag, "phone : " + phone);
    }

    @Override
    protected void initData() {
        super.initData();
        getLastCardno();
    }

    /**
     * Loads the default card and withdrawal rules. On failure an empty bean is passed to setCard
     * so the screen still fills in its fields.
     */
    private void getLastCardno() {
        LogUtil.d(tag, "getLastCardno====>>");
        mDataManager.getServiceValueAddOnlineLastCarNo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ServiceValueAddOnlineLastCarNoBean>(this, true) {
                    @Override
                    protected void onSuccees(ServiceValueAddOnlineLastCarNoBean data) throws Exception {
                        LogUtil.d(tag, "sendLastCardno==onSuccees()==>>" + (null == data ? "" : data.getBankName()));
                        setCard(data);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(tag, "sendLastCardno==onFailure()==>>");
                        toast(e.getLocalizedMessage());
                        ServiceValueAddOnlineLastCarNoBean data = new ServiceValueAddOnlineLastCarNoBean();
                        setCard(data);
                    }
                });
        LogUtil.d(tag, "默认使用的银行卡 请求已发送");
    }


    /**
     * Account number posted with the withdrawal; it comes from setCard or from the card picked in
     * ChooseBankCard.
     */
    private String cardNo = "";

    /**
     * Copies the server rules into fields in the order the text watcher and onClick need them. Any
     * parse error resets the minimum to "0", the fee type to "", the charge to 0 and hides the
     * hint. After that it still sets the card, the maximum text and the can-withdraw flag.
     */
    private void setCard(ServiceValueAddOnlineLastCarNoBean data) {
        LogUtil.d(tag, "setCard====>>");

        if (data == null) {
            layout_zhuyi_money.setVisibility(View.GONE);
            LogUtil.d(tag, "data = null");
            return;
        }
        // Set before the try so the tips reach every later hint, even when the numbers fail to
        // parse.
        mTips = data.getTips();
        try {
            minAmount = data.getMinAmount();
            serviceCharge = Double.parseDouble(data.getServiceCharge());
            serviceType = data.getServiceFeeType();
            withdrawMoney = data.getWithdrawMoney();
            if (TextUtils.isEmpty(withdrawMoney) || "0".equals(withdrawMoney)) {
                withdrawMoney = "0.00";
            }
            withdrawMoneyDouble = Double.parseDouble(withdrawMoney);
            minAmountDouble = Double.parseDouble(minAmount);
            // A positive minimum shows the hint row. A percentage fee starts at 0 because no
            // amount is typed yet, while a fixed fee shows the server charge directly.
            if (Float.parseFloat(minAmount) > 0) {
                if (!serviceType.equals("0")) {//按比例收取手续费
                    tv_zhuyi_money.setText(Html.fromHtml("核销金额不能少于".concat(minAmount)
                            .concat("元，核销手续费<font color='#FF4444'>0元</font>").concat(mTips)));
                } else {
                    tv_zhuyi_money.setText(Html.fromHtml("核销金额不能少于".concat(minAmount)
                            .concat("元，核销手续费<font color='#FF4444'>").concat(data.getServiceCharge())
                            .concat("元</font>").concat(mTips)));
                }
                iosDialog.setTv_alert_message("核销金额不能少于".concat(minAmount).concat("元"));
                layout_zhuyi_money.setVisibility(View.VISIBLE);
            } else {
                // A zero or negative minimum is stored as "0" and the hint row is hidden.
                minAmount = "0";
                layout_zhuyi_money.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            toast("数据出错");
            minAmount = "0";
            serviceType = "";
            serviceCharge = 0;
            layout_zhuyi_money.setVisibility(View.GONE);
        }

        LogUtil.d(tag, "setCard====>>" + data.toString());
        cardNo = data.getCardNo();
        // The bean's toString output is used as the card label.
        setAmount(data.toString());


        tv_total_deposit.setText("最多可核销 ￥" + withdrawMoney + "元");

        mIsCanWithdraw = data.getIsCanWithdraw();//是否可以提现 0：不可以
        // A "0" flag shows the server's reason row; the text watcher then keeps submit disabled.
        if (mIsCanWithdraw.equals("0")) {
            String reason = data.getWithdrawReason();//不能提现原因
            ll_cannot_deposit.setVisibility(View.VISIBLE);
            tv_cannot_deposti_reason.setText(reason);
        } else {
            ll_cannot_deposit.setVisibility(View.GONE);
        }
    }

    /**
     * 发送核销提现
     */
    private void sendWithdrawDeposit() {
        if (TextUtils.isEmpty(mAmounts)) {
            LogUtil.d(tag, "mAmounts为空");
            return;
        }
        if (TextUtils.isEmpty(cardNo)) {
            LogUtil.d(tag, "银行卡号为空");
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("money", mAmounts);
        params.put("account", cardNo);
        params.put("realMoney", mRealMoney);
        mDataManager.postWithdrawOnline(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, true) {
                    @Override
                    protected void onSuccees(Object data) throws Exception {
                        setResult(RESULT_OK);
                        hintPop.showPopInScreenMiddle();
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(tag, "核销请求失败===>" + e.getLocalizedMessage());
                        setResult(RESULT_OK);
                        toast(e.getLocalizedMessage());
                    }
                });
        LogUtil.d(tag, "mAmounts : " + mAmounts);
        LogUtil.d(tag, "cardNo : " + cardNo);
        LogUtil.d(tag, "核销请求已发送");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_bank://选中银行卡
                CommonTools.getInstance().startActivityForResult(this, ChooseBankCard.class, null, TOSELECTBANK);
                break;

            // Puts the full maximum into the input and moves the cursor to the end. This fires the
            // text watcher, which fills in the fee and net amount.
            case R.id.ll_deposit_all://全部核销
                if (amountIsEmpty()) {
                    return;
                }
                et_input_money.setText(withdrawMoney);
                et_input_money.setSelection(withdrawMoney.length());
                break;
            case R.id.tv_withdraw_deposit://核销
                // Checks in this order: no balance, empty input, zero or unparsable (both count as
                // 0), below the minimum (dialog), then above the maximum (toast). Only an amount
                // that passes every check is saved and the SMS popup opened.
                if (amountIsEmpty()) {
                    LogUtil.d(tag, "暂无收入");
                    return;
                }

                //获取输入框核销金额
                String inputAmount = et_input_money.getText().toString();
                //输入框为空
                if (TextUtils.isEmpty(inputAmount)) {
                    toast(getString(R.string.input_amount));
                    return;
                }

                //转Double类型
                double amount = 0.00;
                try {
                    amount = Double.parseDouble(inputAmount);
                } catch (Exception e) {
                }
                //输入的核销金额为0
                if (amount <= 0) {
                    toast("核销金额不能为0");
                    return;
                }
                //最小金额限制
                if (amount < minAmountDouble) {
                    iosDialog.show();
                    return;
                }
                //核销金额超过剩余可核销金额
                else if (amount > withdrawMoneyDouble) {
                    toast("核销金额超过可核销金额！");
                    return;
                }
                // The net amount is taken from the label the text watcher last drew, so it matches
                // what the user saw.
                mRealMoney = tv_shiji_money.getText().toString().replaceAll("元", "");
                mAmounts = inputAmount;

                if (verifyPop != null) {
                    verifyPop.showPopInScreenMiddle();
                }
                break;
            default:
                break;
        }
    }

    /**
     * A withdrawable balance of empty, "0" or "0.00" counts as nothing to withdraw; this shows a
     * toast and returns true.
     */
    private boolean amountIsEmpty() {
        if (TextUtils.isEmpty(withdrawMoney) || NO_MONEY.equals(withdrawMoney) || "0.00".equals(withdrawMoney)) {
            toast(getString(R.string.no_withdraw_deposit_hint));
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TOSELECTBANK: {

                    // With select true, the picked BankCard is read from the "backCard" extra and
                    // its number and label replace the current card. Otherwise the default card is
                    // fetched again.
                    boolean isSelect = data.getBooleanExtra("select", false);
                    if (isSelect) {
                        BankCard bankCard = (BankCard) data.getSerializableExtra("backCard");
                        LogUtil.d(tag, "onActivityResult bankCard==true=>" + bankCard.toString());

                        cardNo = bankCard.getCardNo();
                        setAmount(bankCard.toString());

                    } else {
                        LogUtil.d(tag, "onActivityResult bankCard==false=>");
                        getLastCardno();
                    }

                    break;
                }
                default:
                    break;
            }
        }
    }

}
