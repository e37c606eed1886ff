/*
 * Shows the offline settlement (核销) screen, lets the user enter an amount, and submits it after an
 * SMS code check. initData fetches the settlement status, and setCard stores the minimum amount,
 * fee, fee type, available balance and can-withdraw flag in fields. The text watcher reads those
 * fields to show the net amount and to enable the submit button. onClick checks the input against
 * those limits, keeps the amount in mAmounts and mRealMoney, and opens verifyPop. A correct code
 * then leads to sendWithdrawDeposit, and a successful submission shows hintPop, whose close action
 * finishes the activity.
 */
package cn.com.zenratix.www.doctor.ui.user.valueadd;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.popwindow.VerifyPop;
import cn.com.zenratix.www.doctor.popwindow.WithdrawDepositHintPop;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.base.baseadapter.TextWatchAdapter;
import cn.com.zenratix.www.doctor.ui.user.valueadd.model.ServiceValueAddOfflineStatusBean;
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

/**
 * 线下核销页面
 */
public class OfflineEarningDeposit extends BaseActivity implements View.OnClickListener
{

    /**
     * Code-entry popup whose action callback, set in initView, either checks the entered code or
     * asks for a new SMS.
     */
    private VerifyPop verifyPop;
    /**
     * The flag value "0" blocks submission: the watcher then always disables the button, and
     * setCard shows the reason panel.
     */
    private String mIsCanWithdraw = "";
    private WithdrawDepositHintPop hintPop;
    /**
     * Typed amount saved when submit is clicked and read once the code check succeeds; while it is
     * empty, sendWithdrawDeposit sends nothing.
     */
    private String mAmounts = "";
    /**
     * Net amount saved at click time from tv_shiji_money with "元" removed, e.g. "99.40元" becomes
     * "99.40".
     */
    private String mRealMoney = "";
    private View ll_cannot_deposit;            //暂时不能提现 面板
    private TextView tv_cannot_deposti_reason; //不能提现原因
    private View layout_zhuyi_money;            //提现注意
    private TextView tv_zhuyi_money;           //提现注意金额
    private TextView tv_shiji_money;           //到账金额
    private MyEditText et_input_money;         //输入金额
    private TextView tv_total_deposit;         //总余额
    private View withdraw_deposit;             //提现按钮
    private String serviceType;                         //手续费类型：0 固定金额，否则按比例
    /**
     * Suffix added to every fee note; setCard replaces it with the tip from the server.
     */
    private String mTips = "，预计1-3个工作日到账";
    /**
     * Available balance as text; setCard turns an empty value or "0" into "0.00", and the "all"
     * button copies it into the input.
     */
    private String withdrawMoney;
    /**
     * Parsed balance used as the upper limit in onClick.
     */
    private double withdrawMoneyDouble = 0;
    private final String NO_MONEY = "0";
    private String minAmount = NO_MONEY; //最小提现金额
    private double minAmountDouble = 0;   //minAmount 转换为 double 类型
    /**
     * With fee type "0" this is a fixed amount taken off each submission; with any other type it
     * is a rate multiplied by the amount.
     */
    private double serviceCharge;         //提现手续费
    private IosDialog iosDialog;          //核销金额低于 minAmount 时的弹框
    /**
     * Appends "元" to every formatted amount, e.g. 99.4 becomes "99.40元".
     */
    private DecimalFormat df = new DecimalFormat("0.00元");

    @Override
    protected void recycle()
    {
        // Destroys both popups and drops view and amount references so they are not kept after the
        // screen goes away.
        super.recycle();
        if (hintPop != null)
        {
            hintPop.destroy();
            hintPop = null;
        }
        if (verifyPop != null)
        {
            verifyPop.destroy();
            verifyPop = null;
        }
        et_input_money = null;
        mAmounts = null;
        tv_total_deposit = null;
    }


    @Override
    protected int getMainViewResourceId()
    {
        return R.layout.activity_offline_earning_deposit;
    }


    @Override
    protected void initView()
    {
        setPublicTitleText("线下核销");
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        findViewById(R.id.ll_bank).setOnClickListener(this);

        findViewById(R.id.ll_deposit_all).setOnClickListener(this);       //全部提现
        ll_cannot_deposit = findViewById(R.id.ll_cannot_deposit);         //暂时不能提现 面板
        tv_cannot_deposti_reason = findViewById(R.id.tv_cannot_deposti_reason); //不能提现原因

        layout_zhuyi_money = findViewById(R.id.layout_zhuyi_money);


        tv_zhuyi_money = findViewById(R.id.tv_zhuyi_money);
        tv_shiji_money = findViewById(R.id.tv_shiji_money);

        withdraw_deposit = findViewById(R.id.tv_withdraw_deposit);

        // Disabled until the watcher sees a valid amount and the status allows submission.
        withdraw_deposit.setEnabled(false);
        withdraw_deposit.setOnClickListener(this);

        et_input_money = findViewById(R.id.et_input_money);
        tv_total_deposit = findViewById(R.id.tv_total_deposit);

        // Recomputes the net amount on every edit, using the fee fields that setCard filled in.
        et_input_money.addTextChangedListener(new TextWatchAdapter()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (s.length() != 0)
                {
                    try
                    {
                        // Rounds the typed text to two places, half up, e.g. "12.345" becomes
                        // 12.35.
                        double intValue = new BigDecimal("" + s).setScale(2, RoundingMode.HALF_UP).doubleValue();
                        // Rate-based fee: the fee is amount × rate, rounded to cents, e.g. 100 ×
                        // 0.006 gives 0.60, so the screen shows "99.40元".
                        if (!serviceType.equals("0"))
                        {
                            BigDecimal serviceCharge1 = new BigDecimal("" + intValue)
                                    .multiply(new BigDecimal("" + serviceCharge))
                                    .setScale(2, RoundingMode.HALF_UP);
                            tv_shiji_money.setText(df.format(intValue - serviceCharge1.doubleValue()));
                            // The button is enabled only when submission is allowed and the net
                            // amount is above zero.
                            if (!mIsCanWithdraw.equals("0") && intValue - serviceCharge1.doubleValue() > 0)
                            {
                                withdraw_deposit.setEnabled(true);
                            }
                            else
                            {
                                withdraw_deposit.setEnabled(false);
                            }
                            String big = minAmount;
                            // Rewrites the note with the fee for this exact amount, in red through
                            // the HTML font tag.
                            tv_zhuyi_money.setText(Html.fromHtml("核销金额不能少于"
                                    .concat(big)
                                    .concat("元，核销手续费<font color='#FF4444'>")
                                    .concat(serviceCharge1.toString())
                                    .concat("元</font>")
                                    .concat(mTips)));
                        }
                        else if (intValue - serviceCharge > 0)
                        {
                            //手续费
                            tv_shiji_money.setText(df.format(intValue - serviceCharge));
                            if (!mIsCanWithdraw.equals("0"))
                            {
                                withdraw_deposit.setEnabled(true);
                            }
                            else
                            {
                                withdraw_deposit.setEnabled(false);
                            }
                        }
                        else {
                            // Fixed fee at least as large as the amount, e.g. 1 − 2 shows
                            // "-1.00元", and the button stays off.
                            tv_shiji_money.setText(df.format(intValue - serviceCharge));
                            withdraw_deposit.setEnabled(false);
                        }

                        // Final override, so a blocked status disables the button whatever the
                        // branches above did.
                        if (mIsCanWithdraw.equals("0"))
                        {
                            withdraw_deposit.setEnabled(false);
                        }

                    }
                    catch (Exception e)
                    {
                        // Reached when the text is not a number, e.g. a lone "." that BigDecimal
                        // rejects; the net amount and the fee note are reset.
                        LogUtil.e(e.getMessage());
                        tv_shiji_money.setText("0.00");
                        withdraw_deposit.setEnabled(false);
                        tv_zhuyi_money.setText(Html.fromHtml("核销金额不能少于"
                                .concat(minAmount)
                                .concat("元，核销手续费<font color='#FF4444'>0元</font>")
                                .concat(mTips)));
                    }

                }
                else
                {
                    // For an empty field the net amount resets to "0.00". A fixed-fee note keeps
                    // the text set by setCard, while a rate-based note goes back to a zero fee.
                    tv_shiji_money.setText("0.00");
                    withdraw_deposit.setEnabled(false);
                    if (!"0".equals(serviceType))
                    {
                        tv_zhuyi_money.setText(Html.fromHtml("核销金额不能少于"
                                .concat(minAmount)
                                .concat("元，核销手续费<font color='#FF4444'>0元</font>")
                                .concat(mTips)));
                    }
                }


            }
        });

        //============================ 提现验证============================

        verifyPop = new VerifyPop(this);
        verifyPop.setAction((action, data) -> {
            // Code 10022 carries the entered code as a String; other payload types are ignored.
            if (action == 10022) //校验验证码
            {
                if (data instanceof String)
                {
                    checkVerifyCode((String) data);
                }
            }
            else if (action == 10025) //重新发送验证码
            {
                sendVerifyCode();
            }
        });

        // Shown after a successful submission; its close action, 10025, finishes the activity.
        hintPop = new WithdrawDepositHintPop(this);
        hintPop.initTips("核销提示",
                "核销操作已申请，预计1-3个工作日到账");
        hintPop.setAction((action, data) -> {
            if (action == 10025) //关闭页面
            {
                finish();
            }
        });
        MoneyEditUtils.afterDotTwo(et_input_money);
    }


    /**
     * 初始化弹窗
     */
    @Override
    protected void initPopwindow()
    {
        super.initPopwindow();

        // Dialog with only a confirm button, shown when the amount is below the minimum; setCard
        // puts the minimum into its message.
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
     */
    private void checkVerifyCode(String verifyCode)
    {
        // Checks the entered code against the user's stored phone number before any money request
        // is made.
        String phone = DoctorInfoManager.getInstance().getDoctorTele();

        Map<String, Object> map = new HashMap<>();
        map.put("task", "CHECK_MOBILE");
        map.put("mobile", phone);
        map.put("verify_code", verifyCode);
        // The request runs on the io scheduler and its result is delivered on the main thread, so
        // the callbacks can update views.
        mDataManager.checkPhoneNum(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>()
                {
                    protected void onSuccees(Object o) throws Exception
                    {
                        LogUtil.d(tag, "校验验证码请求成功");
                        // The code has passed, so the popup closes and the amount saved in onClick
                        // is submitted.
                        verifyPop.dismissPop();
                        sendWithdrawDeposit();
                    }

                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception
                    {
                        LogUtil.d(tag, "校验 验证码请求失败===>" + e.getLocalizedMessage());
                        // Calls setClickable on the popup after a failure so the user can try
                        // again.
                        verifyPop.setClickable();
                        toast(e.getLocalizedMessage());
                    }
                });
        LogUtil.d(tag, "校验验证码已发送");

    }


    /**
     * 发送验证码
     */
    private void sendVerifyCode()
    {
        // Asks the server to send a new SMS code to the stored phone number; it is started by the
        // popup's resend action.
        String phone = DoctorInfoManager.getInstance().getDoctorTele();

        Map<String, Object> map = new HashMap<>();
        map.put("task", "SMS_VERIF_CODE");
        map.put("mobile", phone);
        //设置请求的验证码的方式，是登陆还是注册
        map.put("isRegister", "0");
        mDataManager.getDynamicPwd(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, true)
                {
                    protected void onSuccees(Object o) throws Exception
                    {
                        toast(getString(R.string.have_send_verify_code));
                    }

                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception
                    {
                        LogUtil.d(tag, "发送验证码请求失败==>" + e.getLocalizedMessage());
                        verifyPop.setClickable();
                        toast(e.getLocalizedMessage());
                    }
                });
        LogUtil.d(tag, "请求验证码已发送");
        LogUtil.d(tag, "phone : " + phone);

    }


    @Override
    protected void initData()
    {
        // Loads the settlement status when the screen opens; onActivityResult calls the same
        // method to reload it.
        getLastCardno();
    }


    /**
     * 获取线下核销状态
     */
    private void getLastCardno()
    {
        LogUtil.d(tag, "getLastCardno====>>");
        mDataManager.getServiceValueAddOfflineStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ServiceValueAddOfflineStatusBean>(this, true)
                {
                    protected void onSuccees(ServiceValueAddOfflineStatusBean data) throws Exception
                    {
                        LogUtil.d(tag, "sendLastCardno==onSuccees()==>>");
                        setCard(data);
                    }

                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception
                    {
                        LogUtil.d(tag, "sendLastCardno==onFailure()==>>");
                        toast(e.getLocalizedMessage());
                        // On failure an empty bean is still passed to setCard so the panels and
                        // the limits get updated.
                        setCard(new ServiceValueAddOfflineStatusBean()); // 如果接口出错
                    }
                });

        LogUtil.d(tag, "默认使用的银行卡 请求已发送");
    }

    /**
     * 显示核销信息
     */
    private void setCard(ServiceValueAddOfflineStatusBean data)
    {
        LogUtil.d(tag, "setCard====>>");

        // A null bean hides the note and returns early, so the balance and the submit flag stay as
        // they were.
        if (data == null)
        {
            tv_zhuyi_money.setVisibility(View.GONE);
            LogUtil.d(tag, "data = null");
            return;
        }

        mTips = data.getTips(); // 到账提示由后台返回
        try
        {
            // Parsing errors in this block fall through to the catch, which resets the fee and the
            // minimum.
            minAmount = data.getMinAmount();
            serviceCharge = Double.parseDouble(data.getServiceCharge());
            serviceType = data.getServiceFeeType();

            withdrawMoney = data.getWithdrawMoney();
            if (TextUtils.isEmpty(withdrawMoney) || "0".equals(withdrawMoney))
            {
                withdrawMoney = NO_MONEY + ".00";
            }

            withdrawMoneyDouble = Double.parseDouble(withdrawMoney);
            minAmountDouble = Double.parseDouble(minAmount);

            // A positive minimum shows the note panel; zero or less resets minAmount to "0" and
            // hides it.
            if (Float.parseFloat(minAmount) > 0)
            {
                // With a rate-based fee the fee depends on the amount, so "0元" is shown until the
                // user types one.
                if (!serviceType.equals("0"))
                {
                    tv_zhuyi_money.setText(Html.fromHtml("核销金额不能少于"
                            .concat(minAmount)
                            .concat("元，核销手续费<font color='#FF4444'>0元</font>")
                            .concat(mTips)));
                }
                else
                {
                    // With a fixed fee the server's fee string is shown as it is, e.g. "2" gives
                    // "手续费2元".
                    tv_zhuyi_money.setText(Html.fromHtml("核销金额不能少于"
                            .concat(minAmount)
                            .concat("元，核销手续费<font color='#FF4444'>")
                            .concat(data.getServiceCharge()).concat("元</font>")
                            .concat(mTips)));
                }

                // Puts the minimum into the dialog text, e.g. "核销金额不能少于10元".
                iosDialog.setTv_alert_message("核销金额不能少于".concat(minAmount).concat("元"));
                layout_zhuyi_money.setVisibility(View.VISIBLE);
            }
            else
            {
                minAmount = NO_MONEY;
                layout_zhuyi_money.setVisibility(View.GONE);
            }

        }
        catch (Exception e)
        {
            // After bad data the fee type becomes "", so the watcher uses the rate path with a
            // rate of 0 and no fee is taken off.
            toast("数据出错");
            minAmount = NO_MONEY;
            serviceType = "";
            serviceCharge = 0;
            layout_zhuyi_money.setVisibility(View.GONE);
        }


        LogUtil.d(tag, "setCard====>>" + data.toString());


        // Shows the balance after the earlier "0.00" substitution, so an empty balance shows as
        // 0.00.
        tv_total_deposit.setText("最多可核销 ￥" + withdrawMoney + "元");

        // Read after the fee fields are set; "0" shows the reason panel and keeps submission
        // blocked.
        mIsCanWithdraw = data.getIsCanWithdraw();
        if (mIsCanWithdraw.equals("0"))
        {
            String reason = data.getWithdrawReason(); //理由

            ll_cannot_deposit.setVisibility(View.VISIBLE); //暂时不能提现
            tv_cannot_deposti_reason.setText(reason); //暂时不能提现 文本
        }
        else
        {
            ll_cannot_deposit.setVisibility(View.GONE);
        }
    }


    /**
     * 发送提现请求
     */
    private void sendWithdrawDeposit()
    {
        // Guards against a code-check success arriving before any amount was saved in onClick.
        if (TextUtils.isEmpty(mAmounts))
        {
            LogUtil.d(tag, "mAmounts为空");
            return;
        }

        Map<String, Object> map = new HashMap<>();
        // money is the raw typed text, and realMoney is the net amount the watcher displayed.
        map.put("money", mAmounts);
        map.put("realMoney", mRealMoney);
        mDataManager.postWithdrawOffline(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, true)
                {
                    protected void onSuccees(Object o) throws Exception
                    {
                        // The hint popup stays open until the user closes it, and closing it
                        // finishes the screen.
                        hintPop.showPopInScreenMiddle();
                        setResult(RESULT_OK);
                    }

                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception
                    {
                        LogUtil.d(tag, "提现请求失败===>" + e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                        setResult(RESULT_OK);
                    }
                });

        LogUtil.d(tag, "mAmounts : " + mAmounts);
        LogUtil.d(tag, "提现请求已发送");
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ll_bank:

                // Opens the list screen with request code 10086; a RESULT_OK return with that code
                // reloads the status.
                CommonTools.getInstance().startActivityForResult(this, OfflineApplyListActivity.class, null, 10086);

                break;

            case R.id.ll_deposit_all: //全部提现

                if (amountIsEmpty())
                    break;
                // Filling in the whole balance fires the watcher, which recomputes the fee and the
                // button state.
                et_input_money.setText(withdrawMoney);
                et_input_money.setSelection(withdrawMoney.length());

                break;
            case R.id.tv_withdraw_deposit:

                // The checks run in order: balance present, field not empty, a number, above zero,
                // at least the minimum, at most the balance.
                if (amountIsEmpty())
                {
                    LogUtil.d(tag, "暂无收入");
                    return;
                }

                String submitMoney = et_input_money.getText().toString();

                if (TextUtils.isEmpty(submitMoney))
                {
                    toast(getString(R.string.input_amount));
                    return;
                }


                double input;
                try
                {
                    input = Double.parseDouble(submitMoney);
                }
                catch (Exception e)
                {
                    // Text that cannot be parsed counts as 0, so it ends at the "cannot be 0"
                    // toast.
                    input = 0;
                }

                if (input <= 0)
                {
                    toast("核销金额不能为0");
                    return;
                }

                // Example: with a minimum of 10 and an input of 5, the dialog opens and nothing is
                // submitted.
                if (input < minAmountDouble)
                {
                    //"核销金额不能少于XX元"
                    iosDialog.show();
                    return;
                }

                // Example: with a balance of 50.00 and an input of 60, submission is refused.
                if (input > withdrawMoneyDouble)
                {
                    toast("核销金额超过可核销金额！");
                    return;
                }

                // Removes the "元" added by the formatter so a plain number is sent as realMoney.
                mRealMoney = tv_shiji_money.getText().toString().replaceAll("元", "");
                mAmounts = submitMoney;
                // The values are saved before the popup opens; the request itself is sent only
                // after the code check succeeds.
                if (verifyPop != null)
                    verifyPop.showPopInScreenMiddle();

                break;
        }
    }

    /**
     * 是否有收益
     */
    private boolean amountIsEmpty()
    {
        // "", "0" and "0.00" all count as no balance; before setCard runs, withdrawMoney is null
        // and TextUtils.isEmpty treats it as empty.
        if (TextUtils.isEmpty(withdrawMoney) || NO_MONEY.equals(withdrawMoney) || "0.00".equals(withdrawMoney))
        {
            toast(getString(R.string.no_withdraw_deposit_hint));
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed returns do not reload the status.
        if (resultCode != RESULT_OK)
            return;

        switch (requestCode)
        {
            case 10086:
                LogUtil.d(tag, "onActivityResult bankCard==false=>");
                getLastCardno();
                break;
        }
    }
}
