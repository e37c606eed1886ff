/*
 * Runs the screen where a doctor withdraws earnings to a bank card. initData asks the server for
 * the last used card, and setCard copies its fee rules, minimum amount and withdraw-allowed flag
 * into fields, stores the card in the CardManager singleton and redraws name and balance through
 * setAmount. As the amount is typed, a text watcher uses those fields to show the net amount after
 * the fee and to turn the withdraw button on or off. A withdraw click checks card, balance and
 * limits, saves the amount, then opens an SMS verification popup. Only a passing code check sends
 * the withdrawal, and success opens a hint popup whose close action finishes the screen.
 */
package cn.com.zenratix.www.doctor.ui.user.myearning;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.listener.AppRovePopListener;
import cn.com.zenratix.www.doctor.popwindow.VerifyPop;
import cn.com.zenratix.www.doctor.popwindow.WithdrawDepositHintPop;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.base.baseadapter.TextWatchAdapter;
import cn.com.zenratix.www.doctor.ui.certify.DoctorIdCardActivity;
import cn.com.zenratix.www.doctor.ui.user.myearning.bean.BankCard;
import cn.com.zenratix.www.doctor.ui.user.promptly.BeiAnStateActivity;
import cn.com.zenratix.www.doctor.ui.user.promptly.Promptly2Activity;
import cn.com.zenratix.www.doctor.ui.user.promptly.PromptlyActivity;
import cn.com.zenratix.www.doctor.utils.CardManager;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.PreferenceUtils;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.AppRovePopWindow;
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

/**
 * Handles clicks from three views: the bank row, the withdraw-all row and the withdraw button, all
 * routed through onClick.
 */
public class EarningDeposit extends BaseActivity implements View.OnClickListener {

    private View ll_cannot_deposit;//提现不可用的原因部分显示布局
    private TextView tv_cannot_deposti_reason;//提现不可用的原因
    private View layout_zhuyi_money;//注意提现部分显示布局
    private TextView tv_zhuyi_money;//提现注意事项
    private View ll_shiji;//实际到账部分显示布局
    private TextView tv_shiji_money;//实际到账的金额
    private MyEditText et_input_money;//输入提现金额
    private IosDialog iosDialog;

    private VerifyPop verifyPop;
    private WithdrawDepositHintPop hintPop;


    private View withdraw_deposit;//提现按钮
    private TextView tv_total_deposit;//总提现金额
    private TextView tv_bank_name;//银行名字

    /**
     * Starts empty, and only the exact value "0" blocks withdrawing, so the watcher may enable the
     * button before setCard replaces this with the server flag.
     */
    private String mIsCanWithdraw = "";
    /**
     * Suffix appended to every fee notice; setCard overwrites it with the card's own tips text.
     */
    private String mTips = "，预计1-3个工作日到账";

    /**
     * Request code used to open ChooseBankCard and matched again in onActivityResult.
     */
    private final static int TOSELECTBANK = 1;
    /**
     * Fee text shown in the notice when nothing valid is typed yet or the input cannot be parsed.
     */
    private final String NO_MONEY = "0";
    /**
     * Typed amount saved by a withdraw click; sendWithdrawDeposit sends it as "money" after the
     * SMS check and does nothing while it is empty.
     */
    private String mAmounts;
    private String mRealMoney;//真实提现金额 实际到账金额
    private String minAmount = "0";//最小提现金额
    /**
     * Read according to serviceType: with "0" it is a flat fee taken off the amount, otherwise a
     * rate multiplied by the amount.
     */
    private double serviceCharge;//提现费率
    private String serviceType = "0";//收取提现费用方式
    private String mRealNameStatus;
    private String mPlatformStatus;
    private String mInternetAuitStatus;

    /**
     * Two fixed decimals for the net amount, for example 8.5 becomes "8.50".
     */
    private DecimalFormat df = new DecimalFormat("0.00");//设置保留位数

    /**
     * Destroys both popups and drops view references; setAmount null-checks its two text views, so
     * a late call after this only skips the redraw.
     */
    @Override
    protected void recycle() {
        super.recycle();
        if (hintPop != null) {
            hintPop.destroy();
            hintPop = null;
        }
        if (verifyPop != null) {
            verifyPop.destroy();
            verifyPop = null;
        }
        et_input_money = null;
        mAmounts = null;
        tv_total_deposit = null;
        tv_bank_name = null;
    }

    /**
     * Reads everything from the CardManager singleton, so it shows whatever setCard or
     * onActivityResult stored last, with placeholders for a missing name or balance.
     */
    private void setAmount() {
        if (tv_bank_name != null) {
            String name = CardManager.getInstance().toString();
            if (TextUtils.isEmpty(name)) {
                tv_bank_name.setText("请添加银行卡");
            } else {
                tv_bank_name.setText(name);
                LogUtil.d(tag, "bankName : " + name);
            }
        }
        if (tv_total_deposit != null) {
            String amount = CardManager.getInstance().getAmount();
            // Only the exact strings empty and "0" count as no balance; a value such as "0.00" is
            // shown as it is.
            if (TextUtils.isEmpty(amount) || "0".equals(amount)) {
                tv_total_deposit.setText("可提现金额￥0.00");
            } else {
                tv_total_deposit.setText("可提现金额￥" + amount);
            }
        }
    }

    @Override
    protected void initView() {
        setPublicTitleText(getString(R.string.earning_withdraw_deposit));
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        findViewById(R.id.ll_bank).setOnClickListener(this);
        findViewById(R.id.ll_deposit_all).setOnClickListener(this);
        ll_cannot_deposit = findViewById(R.id.ll_cannot_deposit);
        tv_cannot_deposti_reason = (TextView) findViewById(R.id.tv_cannot_deposti_reason);
        layout_zhuyi_money = findViewById(R.id.layout_zhuyi_money);
        tv_zhuyi_money = (TextView) findViewById(R.id.tv_zhuyi_money);
        ll_shiji = findViewById(R.id.ll_shiji);
        tv_shiji_money = (TextView) findViewById(R.id.tv_shiji_money);
        withdraw_deposit = findViewById(R.id.tv_withdraw_deposit);
        // Stays off until the watcher finds a positive net amount while withdrawing is allowed.
        withdraw_deposit.setEnabled(false);
        withdraw_deposit.setOnClickListener(this);
        et_input_money = (MyEditText) findViewById(R.id.et_input_money);
        tv_total_deposit = (TextView) findViewById(R.id.tv_total_deposit);
        tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);

        et_input_money.addTextChangedListener(new TextWatchAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() != 0) {
                    try {
                        // Text that is not a number, such as a lone ".", throws here and lands in
                        // the catch block, which resets the display.
                        BigDecimal moeny = new BigDecimal(s + "").setScale(2, RoundingMode.HALF_UP);//四舍五入 保留2位
                        double adprice = moeny.doubleValue();
                        // Flat fee example: serviceCharge 2 and input 10 give "8.00" and the
                        // button turns on; input 2 gives "0.00" and it stays off.
                        if (serviceType.equals("0")) {//固定手续费
                            if (adprice - serviceCharge > 0)//实际到账金额需大于0
                            {
                                tv_shiji_money.setText(df.format((adprice - serviceCharge)));
                                if (!mIsCanWithdraw.equals("0")) {//允许提现的条件下，提现按钮才允许被使用
                                    withdraw_deposit.setEnabled(true);
                                } else {
                                    withdraw_deposit.setEnabled(false);
                                }
                            } else {
                                // The net value is still shown when zero or negative, for example
                                // input 1 with fee 2 shows "-1.00".
                                tv_shiji_money.setText(df.format((adprice - serviceCharge)));
                                withdraw_deposit.setEnabled(false);
                            }
                        } else {//提现比例存在的情况下，条件为（输入金额*服务费率）<输入金额
                            // Rate example: serviceCharge 0.006 and input 100 give fee 0.60 and
                            // net "99.40". Turning the double into text first gives BigDecimal the
                            // short decimal form rather than the exact binary value.
                            String money = (moeny.multiply(new BigDecimal(serviceCharge + ""))).setScale(2, RoundingMode.HALF_UP).toString();
                            double result = adprice - Double.parseDouble(money);//实际到账
                            tv_shiji_money.setText(df.format(result));
                            if (!mIsCanWithdraw.equals("0") && result > 0) {//允许提现，且条件允许的情况下，提现按钮才允许被使用
                                withdraw_deposit.setEnabled(true);
                            } else {
                                withdraw_deposit.setEnabled(false);
                            }
                            // Only in rate mode is the notice rewritten on each keystroke with the
                            // fee just computed; in flat mode the text set by setCard stays.
                            tv_zhuyi_money.setText(
                                    Html.fromHtml("提现金额不能少于".concat(minAmount).concat("元，提现手续费<font color='#FF4444'>").concat(money).concat("元</font>").concat(mTips)));
                        }
                    } catch (Exception e) {
                        // Any parse or format failure shows a zero net amount and keeps the button
                        // off.
                        LogUtil.e(e.getMessage());
                        tv_shiji_money.setText("0.00");
                        withdraw_deposit.setEnabled(false);
                        if (!serviceType.equals("0")) {
                            tv_zhuyi_money.setText(
                                    Html.fromHtml("提现金额不能少于".concat(minAmount).concat("元，提现手续费<font color='#FF4444'>").concat(NO_MONEY).concat("元</font>").concat(mTips)));
                        }
                    }
                } else {
                    // An emptied field resets the net amount and, in rate mode, puts the fee in
                    // the notice back to zero.
                    tv_shiji_money.setText("0.00");
                    withdraw_deposit.setEnabled(false);
                    if (!serviceType.equals("0")) {
                        tv_zhuyi_money.setText(
                                Html.fromHtml("提现金额不能少于".concat(minAmount).concat("元，提现手续费<font color='#FF4444'>").concat(NO_MONEY).concat("元</font>").concat(mTips)));
                    }
                }
            }
        });
        // The verify popup reports a typed code with action 10022 and a request for a new SMS with
        // action 10025, so a code must be sent before it can be checked.
        verifyPop = new VerifyPop(this);
        verifyPop.setAction((actionId, value) -> {
            if (actionId == 10022) {//检查验证码
                if (value instanceof String) {
                    checkVerifyCode((String) value);
                }
            } else if (actionId == 10025) {//发送验证码
                sendVerifyCode();
            }
        });
        hintPop = new WithdrawDepositHintPop(this);
        // After a successful withdrawal this popup is shown; its close action ends the screen.
        hintPop.setAction((actionId, value) -> {
            if (actionId == 10025) {//关闭
                finish();
            }
        });
        //限制输入两位小数
        MoneyEditUtils.afterDotTwo(et_input_money);
    }

    @Override
    protected void initPopwindow() {
        super.initPopwindow();
        // Shown by onClick when the amount is below the minimum; setCard replaces the message with
        // one that includes the minimum value.
        iosDialog = new IosDialog(this);
        iosDialog.setTv_alert_message("提现金额不能少于");
        iosDialog.setTv_sureback_popwindow_countermand("知道了");
        iosDialog.hideLeft();
        // The only button just dismisses the dialog, leaving the typed amount in place.
        iosDialog.setOnDialogClickListener(v -> iosDialog.dismiss());
    }

    /**
     * 检验验证码
     *
     * @param verifyCodes
     */
    private void checkVerifyCode(String verifyCodes) {
        // Posts a CHECK_MOBILE request with the doctor's phone and the code. On success it closes
        // the popup and goes on to sendWithdrawDeposit, which relies on mAmounts saved by the
        // earlier click; on failure the popup is made clickable again and the error is shown.
        String phoneNum = DoctorInfoManager.getInstance().getDoctorTele();
        Map<String, Object> params = new HashMap<>();
        params.put("task", "CHECK_MOBILE");
        params.put("mobile", phoneNum);
        params.put("verify_code", verifyCodes);
        mDataManager.checkPhoneNum(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccees(Object data) throws Exception {
                        LogUtil.d(tag, "校验验证码请求成功");
                        verifyPop.dismissPop();
                        sendWithdrawDeposit();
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
        // Posts an SMS_VERIF_CODE request for the doctor's phone with isRegister set to "0"; a
        // failure makes the verify popup clickable again so the user can retry.
        String phoneNum = DoctorInfoManager.getInstance().getDoctorTele();
        Map<String, Object> params = new HashMap<>();
        params.put("task", "SMS_VERIF_CODE");
        params.put("mobile", phoneNum);
        params.put("isRegister", "0");
        mDataManager.getDynamicPwd(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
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
        LogUtil.d(tag, "phone : " + phoneNum);
    }

    @Override
    protected void initData() {
        // setAmount runs at once with any card already held by CardManager, and runs again from
        // setCard when the server reply arrives.
        super.initData();
        sendLastCardno();
        setAmount();
    }

    /**
     * 发送最后一张银行卡请求
     */
    private void sendLastCardno() {
        LogUtil.d(tag, "sendLastCardno====>>");
        // Also called from onActivityResult when the user comes back without choosing a card, so
        // the fee rules are loaded again.
        mDataManager.getLastCardno("LAST_CARDNO")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BankCard>(this, true) {
                    @Override
                    protected void onSuccees(BankCard data) throws Exception {
                        LogUtil.d(tag, "sendLastCardno==onSuccees()==>>" + (data == null ? "" : data.getBankName()));
                        setCard(data);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(tag, "sendLastCardno==onFailure()==>>");
                        toast(e.getLocalizedMessage());
                    }
                });
        LogUtil.d(tag, "默认使用的银行卡 请求已发送");
    }

    /**
     * 使用默认的银行卡
     *
     * @param data
     */
    private void setCard(BankCard data) {
        // A null card hides the notice and returns before CardManager, the balance view or
        // mIsCanWithdraw are touched, so their earlier values stay.
        LogUtil.d(tag, "setCard====>>");
        if (data == null) {
            layout_zhuyi_money.setVisibility(View.GONE);
            LogUtil.d(tag, "data = null");
            return;
        }
        mTips = data.getTips();
        //重新设置提现最低金额

        if (!TextUtils.isEmpty(data.getMinAmount()) && !data.getMinAmount().equals("0")) {
            // A minimum or fee that fails to parse ends here: a toast, no minimum and a hidden
            // notice.
            try {
                minAmount = data.getMinAmount();

                //重新设置费率
                serviceCharge = Double.parseDouble(data.getServiceCharge());

                serviceType = data.getServiceFeeType();

                // A zero or negative minimum, for example "-5", resets to no fee and no minimum.
                if (Float.parseFloat(minAmount) > 0) {
                    // Rate mode starts the notice with a fee of zero until an amount is typed;
                    // flat mode shows the server's fee text directly.
                    if (!serviceType.equals("0"))
                    {
                        tv_zhuyi_money.setText(
                                Html.fromHtml("提现金额不能少于".concat(minAmount).concat("元，提现手续费<font color='#FF4444'>").concat(NO_MONEY).concat("元</font>").concat(mTips)));
                    } else {
                        tv_zhuyi_money.setText(
                                Html.fromHtml("提现金额不能少于".concat(minAmount).concat("元，提现手续费<font color='#FF4444'>").concat(data.getServiceCharge()).concat("元</font>").concat(mTips)));
                    }
                    iosDialog.setTv_alert_message("提现金额不能少于".concat(minAmount).concat("元"));
                    layout_zhuyi_money.setVisibility(View.VISIBLE);
                } else {
                    serviceCharge = 0.0;
                    serviceType = "0";
                    minAmount = "0";
                    layout_zhuyi_money.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                toast("数据出错");
                minAmount = "0";
                layout_zhuyi_money.setVisibility(View.GONE);
            }
        } else {
            minAmount = "0";
            layout_zhuyi_money.setVisibility(View.GONE);
        }
        LogUtil.d(tag, "setCard====>>" + data.toString());
        // The card is stored before setAmount, because setAmount reads only from CardManager.
        CardManager.getInstance().setCard(data);
        setAmount();
        //判断是否可提现
        mIsCanWithdraw = data.getIsCanWithdraw();
        // The value "0" shows the server's reason, and the watcher then keeps the withdraw button
        // off.
        if (mIsCanWithdraw.equals("0")) {
            String reason = data.getWithdrawReason();
            ll_cannot_deposit.setVisibility(View.VISIBLE);
            tv_cannot_deposti_reason.setText(reason);
        } else {
            ll_cannot_deposit.setVisibility(View.GONE);
        }
    }

    /**
     * 发送提现请求
     */
    private void sendWithdrawDeposit() {
        // Both guards return quietly, so no request is made without a saved amount and a card
        // number.
        if (TextUtils.isEmpty(mAmounts)) {
            LogUtil.d(tag, "mAmounts为空");
            return;
        }
        String cardNo = CardManager.getInstance().getCardNum();
        if (TextUtils.isEmpty(cardNo)) {
            LogUtil.d(tag, "银行卡号为空");
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("task", "WITHDRAW_DEPOSIT");
        params.put("money", mAmounts);
        // This is the net text shown when the button was pressed, for example "99.40", not a value
        // computed again here.
        params.put("realMoney", mRealMoney);
        params.put("account", cardNo);
        mDataManager.getWithdrawDeposit(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, true) {
                    @Override
                    protected void onSuccees(Object data) throws Exception {
                        // The hint popup's close action finishes the screen, so a successful
                        // withdrawal leaves this page.
                        hintPop.showPopInScreenMiddle();
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(tag, "提现请求失败===>" + e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });
        LogUtil.d(tag, "mAmounts : " + mAmounts);
        LogUtil.d(tag, "cardNo : " + cardNo);
        LogUtil.d(tag, "提现请求已发送");
    }

    /**
     * Built once, lazily, by initRenzhengPop.
     */
    private AppRovePopWindow rezhenPop;

    /**
     * Dismissing finishes the screen. Going on routes by status: real-name "1" with platform "2"
     * opens the filing state page while the audit status is set and not "2", or else one of the
     * two filing pages, picked by the "firstBeian" preference that defaults to true; any other
     * real-name status opens identity certification. The screen is finished after each route.
     */
    private void initRenzhengPop() {
        if (rezhenPop == null) {
            rezhenPop = new AppRovePopWindow(this, "提现已申请");
            rezhenPop.setPopDismissListener(new AppRovePopListener() {
                @Override
                public void onDismiss() {
                    finish();
                }

                @Override
                public void onGoRenzheng() {
                    if (!TextUtils.isEmpty(mRealNameStatus) && mRealNameStatus.equals("1")) {
                        if (mPlatformStatus.equals("2")) {//备案
                            if (!TextUtils.isEmpty(mInternetAuitStatus) && !mInternetAuitStatus.equals("2")) {
                                //审核中无法操作
                                CommonTools.getInstance().startActivity(EarningDeposit.this, BeiAnStateActivity.class, null);
                            } else {
                                if (PreferenceUtils.getInstance().getPreferences("firstBeian", true)) {
                                    //第一次进入备案流程
                                    CommonTools.getInstance().startActivity(EarningDeposit.this, PromptlyActivity.class, null);
                                } else {
                                    //非第一次进入备案流程
                                    CommonTools.getInstance().startActivity(EarningDeposit.this, Promptly2Activity.class, null);
                                }
                            }
                        }
                    } else {//认证
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("show_yhzs_button", true);
                        bundle.putBoolean("isShowBeian", false);
                        bundle.putInt("come_from", 1);
                        CommonTools.getInstance().startActivity(EarningDeposit.this, DoctorIdCardActivity.class, bundle);
                    }
                    finish();
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_bank://转账到银行卡（选择银行卡）
                CommonTools.getInstance().startActivityForResult(this, ChooseBankCard.class, null, TOSELECTBANK);
                break;
            case R.id.ll_deposit_all://全部提现
                // Copies the whole balance into the field, which fires the watcher so the net
                // amount and button update; the cursor is then moved to the end.
                if (amountIsEmpty()) {
                    return;
                }
                String amount = CardManager.getInstance().getAmount();
                et_input_money.setText(amount);
                et_input_money.setSelection(amount.length());
                break;
            case R.id.tv_withdraw_deposit://提现
                //判断是否选择了银行卡
                String bankName = CardManager.getInstance().getBankName();
                if (TextUtils.isEmpty(bankName)) {
                    LogUtil.d(tag, "医生没有选择银行卡");
                    toast(getString(R.string.no_choose_bankcard));
                    return;
                }
                if (amountIsEmpty()) {
                    LogUtil.d(tag, "医生无收入");
                    return;
                }
                String value = et_input_money.getText().toString();
                if (TextUtils.isEmpty(value)) {
                    toast(getString(R.string.input_amount));
                    return;
                }
                // Input that cannot be parsed leaves 0 here and is then rejected by the positive
                // check.
                float money = 0;
                try {
                    money = Float.parseFloat(value);
                } catch (Exception e) {
                }
                if (money <= 0) {
                    toast(R.string.amount_not_zero);
                    return;
                }
                if (amountIsEmpty()) {
                    return;
                }
                try {
                    // Example: balance "50.00" and input 60 show the over-balance toast.
                    if (money > Float.parseFloat(CardManager.getInstance().getAmount())) {
                        toast(getString(R.string.money_more_than_balance));
                        return;
                    }
                } catch (Exception e) {
                    LogUtil.d(tag, "money格式化错误");
                    toast(getString(R.string.input_withdraw_deposit_error));
                    return;
                }
                try {
                    // Example: minimum "10" and input 5 open the minimum dialog; a minimum of 0
                    // skips this check.
                    float min = Float.parseFloat(minAmount);
                    if (min > 0 && money < min) {
                        iosDialog.show();
                        return;
                    }
                } catch (Exception e) {
                }
                mAmounts = value;
                // The net text is saved as shown; the formatter writes no "元", so the replace
                // changes nothing in that case.
                String realmoney = tv_shiji_money.getText().toString().replaceAll("元", "");
                mRealMoney = realmoney;
                if (verifyPop != null) {
                    // Nothing is sent yet; the withdrawal goes out only after the verify popup's
                    // code check succeeds.
                    verifyPop.showPopInScreenMiddle();
                }
                break;
        }

    }

    /**
     * 判断医生的余额是否为空
     *
     * @return
     */
    private boolean amountIsEmpty() {
        // Shows the no-balance toast as a side effect each time it finds the balance empty or "0".
        String amount = CardManager.getInstance().getAmount();
        if (TextUtils.isEmpty(amount) || "0".equals(amount)) {
            toast(getString(R.string.no_withdraw_deposit_hint));
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled return changes nothing, so the current card stays.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case TOSELECTBANK:
                boolean isSelect = data.getBooleanExtra("select", false);
                // A chosen card goes straight into CardManager without passing through setCard, so
                // fee rules and the withdraw flag keep their earlier values; with no choice the
                // last card is requested again.
                if (isSelect) {
                    BankCard card = (BankCard) data.getSerializableExtra("backCard");
                    LogUtil.d(tag, "onActivityResult bankCard==true=>" + card.toString());
                    CardManager.getInstance().setCard(card);
                    setAmount();
                } else {
                    LogUtil.d(tag, "onActivityResult bankCard==false=>");
                    sendLastCardno();
                }
                break;
        }
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.earning_deposit;
    }
}
