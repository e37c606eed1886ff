/*
 * Lets a doctor view and change consultation settings: free or paid, fee per consultation, free
 * message count, paid message cap, reply time window, explanation text, and two on/off switches
 * for auto-reply and SMS reminders. initData fetches the current settings, and setPayConsultData
 * copies them into the m* fields and the screen. Picker popups and one shared numeric keyboard
 * then edit those fields; mType records which field the keyboard's result in onAction belongs to.
 * Sub-screens opened with request codes 150, 151 and 152 report back through onActivityResult.
 * Saving sends the fields as a map, posts a reload event on success and closes the screen.
 */
package cn.com.zenratix.www.doctor.ui.user.servicemanager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.popwindow.BasePopwindow;
import cn.com.zenratix.www.doctor.popwindow.NumKeyBoard;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.event.ReLoadPatientsEvent;
import cn.com.zenratix.www.doctor.ui.model.AppAllUrlBean;
import cn.com.zenratix.www.doctor.ui.user.servicemanager.bean.PayConsultData;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.DoubleUtils;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Show:问诊设置页面
 */
public class NewPayConsultSetActivity extends BaseActivity implements View.OnClickListener, BasePopwindow.PopAction,
        RadioGroup.OnCheckedChangeListener {
    //--start--控件--start--//
    private RadioGroup rg_pay_value;
    /**
     * Each line_* divider and ll_* row is shown or hidden as a pair by setFreePay; the tv_* views
     * inside the rows hold the formatted values.
     */
    private View line_zixufei;
    private View ll_zixunfei;
    private TextView tv_zixunfei;
    private View line_free_num;
    private View ll_free_num;
    private TextView tv_free_num;
    private View line_pay_num;
    private View ll_pay_num;
    private TextView tv_pay_num;
    private View line_server_time;
    private View ll_server_time;
    private TextView tv_server_time;
    private TextView tv_zidong_status;
    private TextView tv_sms_status;
    private TextView tv_remark;
    /**
     * One keyboard popup is reused for the fee and both count inputs; its confirmed value comes
     * back through onAction, read according to mType.
     */
    private NumKeyBoard keyBoard;
    //---end---控件---end---//
    private float mChatFee = 0f;
    /**
     * Together with mChatFee and mPayNum, holds the value that savePayConsult sends, whether it
     * was loaded from the server or edited on this screen.
     */
    private long mFreeMsgNum = 0;//默认免费诊断次数
    /**
     * Zero means no limit, here, in onAction and in setPayConsultData, and is shown as "不设限".
     */
    private long mPayNum = 0;//默认付费次数
    /**
     * Holds either one of the first four raw entries of R.array.time_out (an hour count) or one of
     * the codes "week", "month" or "year"; the label in tv_server_time is built separately.
     */
    private String mServerTime = "";
    /**
     * Changed only by the fetched data or by the "msg" result of request 150, and sent as
     * serverExplain on save.
     */
    private String mServerExplain = "";
    /**
     * Last fetched settings; null until the fetch succeeds. The switch states passed to
     * sub-screens and the fee restored when switching to paid are read from it.
     */
    PayConsultData mData;

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        setPublicTitleText("问诊咨询");
        // The group's listener is attached here, so any later check() call from code also runs
        // onCheckedChanged.
        rg_pay_value = findViewById(R.id.rg_pay_value);
        rg_pay_value.setOnCheckedChangeListener(this);
        line_zixufei = findViewById(R.id.line_zixufei);
        ll_zixunfei = findViewById(R.id.ll_zixunfei);
        tv_zixunfei = findViewById(R.id.tv_zixunfei);
        ll_zixunfei.setOnClickListener(this);
        line_free_num = findViewById(R.id.line_free_num);
        ll_free_num = findViewById(R.id.ll_free_num);
        tv_free_num = findViewById(R.id.tv_free_num);
        ll_free_num.setOnClickListener(this);
        line_pay_num = findViewById(R.id.line_pay_num);
        ll_pay_num = findViewById(R.id.ll_pay_num);
        tv_pay_num = findViewById(R.id.tv_pay_num);
        ll_pay_num.setOnClickListener(this);
        line_server_time = findViewById(R.id.line_server_time);
        ll_server_time = findViewById(R.id.ll_server_time);
        tv_server_time = findViewById(R.id.tv_server_time);
        ll_server_time.setOnClickListener(this);
        tv_zidong_status = findViewById(R.id.tv_zidong_status);
        findViewById(R.id.rl_zidong).setOnClickListener(this);
        tv_sms_status = findViewById(R.id.tv_sms_status);
        findViewById(R.id.rl_sms).setOnClickListener(this);
        tv_remark = findViewById(R.id.tv_remark);
        TextView tvFuWuShuoMing = findViewById(R.id.tv_fuwu_shuoming);
        // Underlining the link-style text through its paint flags; a click opens the service
        // description web page.
        TextPaint tp = tvFuWuShuoMing.getPaint();
        tp.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvFuWuShuoMing.setOnClickListener(this);

        findViewById(R.id.rl_pay_wenzhen).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);

        // Created once and given this activity as its PopAction, so every confirmed value arrives
        // in onAction.
        keyBoard = new NumKeyBoard(this);
        keyBoard.setAction(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // Runs the request on the IO scheduler and delivers the result on the main thread, so
        // setPayConsultData can touch views; on failure the error text is logged and shown.
        mDataManager.getdefaultchatfee("GET_DEFAULT_CHAT_FEE")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PayConsultData>() {
                    @Override
                    protected void onSuccees(PayConsultData payConsultData) throws Exception {
                        setPayConsultData(payConsultData);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.e(tag, e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });
    }

    /**
     * describe : 切换免费 / 需要付费
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Switching to paid restores the fee from mData when it exists, discarding any fee picked
        // since; with no data yet the current mChatFee is shown. Switching to free zeroes the fee
        // but leaves the counts and time window as they are.
        switch (checkedId) {
            case R.id.rb_need_pay:
                if (null != mData) {
                    mChatFee = mData.getChatFee();
                }
                tv_zixunfei.setText(DoubleUtils.replace(String.valueOf(mChatFee)).concat("元/次"));
                setFreePay(false);
                break;
            case R.id.rb_free:
                mChatFee = 0;
                setFreePay(true);
                break;
        }
    }

    /**
     * 改变显示
     *
     * @param isFree 是否免费 ture 免费
     */
    private void setFreePay(boolean isFree) {
        // Only visibility changes: in free mode the fee, count and time rows and the remark are
        // hidden, but their field values are kept and still sent on save.
        if (isFree) {
            line_zixufei.setVisibility(View.GONE);
            ll_zixunfei.setVisibility(View.GONE);
            line_free_num.setVisibility(View.GONE);
            ll_free_num.setVisibility(View.GONE);
            line_pay_num.setVisibility(View.GONE);
            ll_pay_num.setVisibility(View.GONE);
            line_server_time.setVisibility(View.GONE);
            ll_server_time.setVisibility(View.GONE);
            tv_remark.setVisibility(View.GONE);
        } else {
            line_zixufei.setVisibility(View.VISIBLE);
            ll_zixunfei.setVisibility(View.VISIBLE);
            line_free_num.setVisibility(View.VISIBLE);
            ll_free_num.setVisibility(View.VISIBLE);
            line_pay_num.setVisibility(View.VISIBLE);
            ll_pay_num.setVisibility(View.VISIBLE);
            line_server_time.setVisibility(View.VISIBLE);
            ll_server_time.setVisibility(View.VISIBLE);
            tv_remark.setVisibility(View.VISIBLE);
        }
    }

    //--start--操作数据--start--//
    private List<String> mPriceArr;
    /**
     * Set in onClick before a popup can open the keyboard; the fee picker's and the count picker's
     * "custom" entries rely on the value their row click has already set.
     */
    private int mType;//0:输入咨询费；1：输入免费诊断次数；2输入付费诊断次数；

    /**
     * 设置键盘显示位置和限制
     *
     * @param isPoint 是否显示点,限制时间和次数，false ，限制金额true
     * @param max     限制金额时最大金额,限制时间和次数时最大次数
     * @param hint    键盘上部显示的标题内容
     */
    private void setKeyBoardPop(boolean isPoint, int max, String hint) {
        // isPoint true allows a decimal point and is used only for the fee (max 50000); both
        // counts use whole numbers with max 99999. The popup is anchored at the bottom of the
        // window's decor view.
        keyBoard.setPoint(isPoint);
        keyBoard.setMAX(max);
        keyBoard.setHint(hint);
        keyBoard.showPopwindow(getWindow().getDecorView(), Gravity.BOTTOM);
    }


    /**
     * 键盘确定数据
     *
     * @param action
     * @param extra
     */
    @Override
    public void onAction(int action, Object extra) {
        // The action code is not used; a null extra is ignored. The branch taken depends only on
        // mType, so mType must be set before the keyboard is shown.
        if (extra != null) {
            switch (mType) {
                case 0:
                    //设置单次咨询费用
                    float price = Float.parseFloat(extra.toString());
                    mChatFee = price;
                    // A typed fee of 0 becomes the free mode: checking rb_free also fires
                    // onCheckedChanged. A fee such as 25.5 instead gives the label
                    // DoubleUtils.replace("25.5") followed by "元/次", and the paid rows stay
                    // visible.
                    if (price == 0) {//为零时切换为免费
                        mChatFee = 0;
                        rg_pay_value.check(R.id.rb_free);
                        setFreePay(true);
                    } else {
                        tv_zixunfei.setText(DoubleUtils.replace(String.valueOf(price)).concat("元/次"));
                        setFreePay(false);
                    }
                    break;
                case 1:
                    mFreeMsgNum = Long.parseLong(extra.toString());
                    // The typed text itself is shown with the suffix, so the label matches what
                    // was entered, e.g. "5" shows as "5条".
                    tv_free_num.setText(extra.toString().concat("条"));
                    break;
                case 2:
                    mPayNum = Long.parseLong(extra.toString());
                    // As with the "不限条数" picker entry, a typed 0 means unlimited and is shown as
                    // "不设限".
                    if (mPayNum == 0) {
                        tv_pay_num.setText("不设限");
                    } else {
                        tv_pay_num.setText(extra.toString().concat("条"));
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The three numeric rows set mType first; the time row does not, because it only uses a
        // list picker and never the keyboard.
        switch (v.getId()) {
            case R.id.ll_zixunfei://输入单次咨询费
                mType = 0;
                selectPayPrice();
                break;
            case R.id.ll_free_num://输入免费诊断次数

                mType = 1;
                setKeyBoardPop(false, 99999, getString(R.string.set_consult_free_num));
                break;
            case R.id.ll_pay_num://输入付费诊断次数
                mType = 2;
                selectSendNum();
                break;
            case R.id.ll_server_time://付费回复時限
                changeTimeOut();
                break;
            case R.id.rl_pay_wenzhen://收费咨询
                // Passes the fee, message cap and the shown time label (e.g. "24小时", not the raw
                // mServerTime) to the explanation screen; its "msg" result comes back under
                // request code 150.
                Bundle bundle = new Bundle();
                bundle.putFloat("mChatFee", mChatFee);
                bundle.putLong("mPayNum", mPayNum);
                bundle.putString("mServerTime", tv_server_time.getText().toString().trim());
                CommonTools.getInstance().startActivityForResult(this, PayExplainActivity.class
                        , bundle, 150);
                break;
            case R.id.rl_zidong:

                Bundle bundleZiDong = new Bundle();
                // An empty string is passed when settings have not loaded yet; the result returns
                // under request code 151 (152 for the SMS screen below).
                bundleZiDong.putString("isOpen", mData != null ? mData.getIsOpenAutoResponse
                        () : "");
                CommonTools.getInstance().startActivityForResult(this, ZidongSendSettingActivity
                        .class, bundleZiDong, 151);
                break;
            case R.id.rl_sms:
                Bundle bundleSms = new Bundle();
                bundleSms.putString("isOpen", mData != null ? mData.getIsOpenNoteReminder() :
                        "");
                CommonTools.getInstance().startActivityForResult(this,
                        SmSReceiverSettingActivity.class,
                        bundleSms, 152);
                break;
            case R.id.tv_fuwu_shuoming:
                //查看问诊咨询服务描述
                openWebView();
                break;
            case R.id.tv_save://保存
                savePayConsult();
                break;
        }
    }

    /**
     * 选择单次支付价格
     */
    private void selectPayPrice() {
        // The price list is built once and kept in mPriceArr; positions in the callback match the
        // order added here.
        if (mPriceArr == null) {
            mPriceArr = new ArrayList<>();
            mPriceArr.add("自定义价格");
            mPriceArr.add("免费");
            mPriceArr.add("19元/次");
            mPriceArr.add("29元/次");
            mPriceArr.add("39元/次");
            mPriceArr.add("49元/次");
            mPriceArr.add("99元/次");
            mPriceArr.add("149元/次");
        }
        CommonTools.getInstance().showPopSelectMarriage(this, "设置咨询费", mPriceArr,
                (position, id, extra, view) -> {
                    switch (position) {
                        case 0:
                            // "Custom" opens the keyboard with decimals allowed; mType is already
                            // 0 from the row click, so onAction treats the value as the fee.
                            setKeyBoardPop(true, 50000, getString(R.string.set_consult_price));
                            break;
                        case 1:
                            // Checking rb_free fires onCheckedChanged, which also zeroes the fee
                            // and hides the paid rows.
                            mChatFee = 0;
                            rg_pay_value.check(R.id.rb_free);
                            break;
                        case 2:
                            // Preset prices only set the field and label; the free/paid selection
                            // does not change here, because this picker opens from a row shown
                            // only in paid mode.
                            mChatFee = 19;
                            tv_zixunfei.setText(DoubleUtils.replace(String.valueOf(19.0F)).concat("元/次"));
                            break;
                        case 3:
                            mChatFee = 29;
                            tv_zixunfei.setText(DoubleUtils.replace(String.valueOf(29.0F)).concat("元/次"));
                            break;
                        case 4:
                            mChatFee = 39;
                            tv_zixunfei.setText(DoubleUtils.replace(String.valueOf(39.0F)).concat("元/次"));
                            break;
                        case 5:
                            mChatFee = 49;
                            tv_zixunfei.setText(DoubleUtils.replace(String.valueOf(49.0F)).concat("元/次"));
                            break;
                        case 6:
                            mChatFee = 99;
                            tv_zixunfei.setText(DoubleUtils.replace(String.valueOf(99.0F)).concat("元/次"));
                            break;
                        case 7:
                            mChatFee = 149;
                            tv_zixunfei.setText(DoubleUtils.replace(String.valueOf(149.0F)).concat("元/次"));
                            break;
                    }

                });
    }

    /**
     * 选择付费问诊总条数
     */
    private void selectSendNum() {
        // Rebuilt on every call; list positions map to the cases below, with position 0 opening
        // the keyboard and mType already set to 2.
        List list = new ArrayList();
        list.add("自定义");
        list.add("20条");
        list.add("40条");
        list.add("60条");
        list.add("不限条数");

        CommonTools.getInstance().showPopSelectMarriage(this, "设置付费咨询条数"
                , list
                , (position, id, extra, view) -> {
                    switch (position) {
                        case 0:
                            setKeyBoardPop(false, 99999, getString(R.string.set_consult_pay_num));
                            break;
                        case 1:
                            mPayNum = 20;
                            tv_pay_num.setText(mPayNum + "条");
                            break;
                        case 2:
                            mPayNum = 40;
                            tv_pay_num.setText(mPayNum + "条");
                            break;
                        case 3:
                            mPayNum = 60;
                            tv_pay_num.setText(mPayNum + "条");
                            break;
                        case 4:
                            // The "不限条数" entry stores 0, which every other place treats as
                            // unlimited.
                            mPayNum = 0;
                            tv_pay_num.setText("不设限");
                            break;
                    }
                });

    }

    /**
     * describe : 选择付费咨询时效，前四项为小时数
     */
    private void changeTimeOut() {
        // Entries at indices 0 to 3 are hour counts and get the "小时" suffix in the list; later
        // entries are shown as stored.
        String[] strings = getResources().getStringArray(R.array.time_out);

        List list = new ArrayList();
        for (int j = 0; j < strings.length; j++) {
            String data = strings[j];
            if (j > 3) {
                list.add(data);
            } else {
                list.add(data.concat("小时"));
            }
        }
        CommonTools.getInstance().showPopSelectMarriage(this, "设置付费咨询时效", list,

                (position, id, extra, view) -> {
                    switch (position) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                            // For the hour entries the raw array text is stored, e.g. an entry
                            // "24" gives mServerTime "24", label "24小时" and a remark quoting 24
                            // hours.
                            mServerTime = strings[position];
                            tv_server_time.setText(mServerTime.concat("小时"));
                            tv_remark.setText("提示：从医生回复起，" + mServerTime + "小时内咨询有效，超时将再次付费。若" + mServerTime + "小时内医生未回复，将自动退款给患者。");
                            break;
                        case 4:
                            // Positions 4 to 6 store a fixed code instead of the shown text, so
                            // what is saved does not depend on the text in the resource array;
                            // other positions change nothing.
                            mServerTime = "week";
                            tv_server_time.setText(strings[position]);
                            tv_remark.setText("提示：从医生回复起，一周内咨询有效，超时将再次付费。若一周内医生未回复，将自动退款给患者。");
                            break;
                        case 5:
                            mServerTime = "month";
                            tv_server_time.setText(strings[position]);
                            tv_remark.setText("提示：从医生回复起，一个月内咨询有效，超时将再次付费。若一个月内医生未回复，将自动退款给患者。");
                            break;
                        case 6:
                            mServerTime = "year";
                            tv_server_time.setText(strings[position]);
                            tv_remark.setText("提示：从医生回复起，一年内咨询有效，超时将再次付费。若一年内医生未回复，将自动退款给患者。");
                            break;
                    }
                });
    }
    //---end---操作数据---end---//

    /**
     * describe : 设置医生端问诊数据
     */
    private void setPayConsultData(PayConsultData data) {
        // A null result leaves the fields and views unchanged apart from a debug log.
        if (data == null) {
            LogUtil.d(tag, "data = null");
            return;
        }
        mData = data;
        mChatFee = data.getChatFee();
        mFreeMsgNum = data.getFreeMsgNum();
        mPayNum = data.getMsgCountLimit();
        mServerTime = data.getServerTime();
        mServerExplain = data.getServerExplain();

        // Only a positive fee selects paid mode; checking rb_need_pay runs onCheckedChanged, which
        // rereads the fee from mData, which has just been set, so it stays the same.
        if (mChatFee > 0) {
            tv_zixunfei.setText(DoubleUtils.replace(String.valueOf(mChatFee)).concat("元/次"));
            rg_pay_value.check(R.id.rb_need_pay);
        } else {
            rg_pay_value.check(R.id.rb_free);
        }

        // The free count is always shown with "条", including 0, unlike the paid cap where 0 is
        // shown as unlimited.
        tv_free_num.setText(String.valueOf(mFreeMsgNum).concat("条"));

        if (mPayNum == 0) {
            tv_pay_num.setText("不设限");
        } else {
            tv_pay_num.setText(mPayNum + "条");
        }

        // Matches the codes written by changeTimeOut; any other value leaves the time label and
        // remark unchanged. Example: "72" gives "72小时" and a remark quoting 72 hours.
        switch (mServerTime) {
            case "week":
                tv_server_time.setText("周卡");
                tv_remark.setText("提示：从医生回复起，一周内咨询有效，超时将再次付费。若一周内医生未回复，将自动退款给患者。");
                break;
            case "month":
                tv_server_time.setText("月卡");
                tv_remark.setText("提示：从医生回复起，一个月内咨询有效，超时将再次付费。若一个月内医生未回复，将自动退款给患者。");
                break;
            case "year":
                tv_server_time.setText("年卡");
                tv_remark.setText("提示：从医生回复起，一年内咨询有效，超时将再次付费。若一年内医生未回复，将自动退款给患者。");
                break;
            case "12":
            case "24":
            case "36":
            case "72":
                tv_server_time.setText(data.getServerTime().concat("小时"));
                tv_remark.setText("提示：从医生回复起，" + mServerTime + "小时内咨询有效，超时将再次付费。若" + mServerTime + "小时内医生未回复，将自动退款给患者。");
                break;
        }

        //0:关闭，1：开启
        if (TextUtils.isEmpty(data.getIsOpenAutoResponse())) {
            tv_zidong_status.setText("");
        } else {
            // A missing flag shows blank; "1" shows open and any other non-empty value shows
            // closed. The same mapping is repeated in onActivityResult.
            if (data.getIsOpenAutoResponse().equals("1")) {
                tv_zidong_status.setText("打开");
            } else {
                tv_zidong_status.setText("关闭");
            }
        }

        if (TextUtils.isEmpty(data.getIsOpenNoteReminder())) {
            tv_sms_status.setText("");
        } else {
            if (data.getIsOpenNoteReminder().equals("1")) {
                tv_sms_status.setText("打开");
            } else {
                tv_sms_status.setText("关闭");
            }
        }
    }

    /**
     * 跳转到webview
     */
    private void openWebView() {
        // The page URL is cached in DoctorInfoManager; when it is empty, all app URLs are fetched
        // and saved first, then the page opens with the newly saved URL.
        if (TextUtils.isEmpty(DoctorInfoManager.getInstance().getPayConsult())) {
            LogUtil.d(tag, "获取全局URL发起请求");
            mDataManager.getAppAllUrl("PROJECT_URL_ALL")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<AppAllUrlBean>(NewPayConsultSetActivity.this, true) {
                        @Override
                        protected void onSuccees(AppAllUrlBean urlBean) throws Exception {
                            LogUtil.d(tag, "appUrls请求成功结果=");
                            DoctorInfoManager.getInstance().saveAppAllUrl(urlBean);
                            CommonTools.getInstance().skipWebView(NewPayConsultSetActivity.this, getString(R.string.pay_consult_desc),
                                    DoctorInfoManager.getInstance().getPayConsult(), false);
                        }

                        @Override
                        protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                            LogUtil.d(tag, "appUrls请求失败结果=" + e);
                            toast(e.getLocalizedMessage());
                        }

                    });
        } else {
            CommonTools.getInstance().skipWebView(this, getString(R.string.pay_consult_desc),
                    DoctorInfoManager.getInstance().getPayConsult(), false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed sub-screen leaves all settings unchanged.
        if (resultCode != Activity.RESULT_OK) {
            LogUtil.d(tag, "resultCode != RESULT_OK");
            return;
        }
        if (requestCode == 150) {//问诊咨询描述
            String message = data.getStringExtra("msg");
            // Only the field changes; nothing on this screen displays the explanation, and it is
            // sent on the next save.
            mServerExplain = message;
        } else if (requestCode == 151) {//自动发送消息
            // The timeType extra is read but its value is not used.
            data.getStringExtra("timeType");
            String isOpen = data.getStringExtra("isOpen");
            // The new flag is stored in mData so that reopening the sub-screen passes it back;
            // with no data loaded, only the label changes.
            if (mData != null) {
                mData.setIsOpenAutoResponse(isOpen);//0:关闭，1：开启
            }
            if (TextUtils.isEmpty(isOpen)) {
                tv_zidong_status.setText("");
            } else {
                if (isOpen.equals("1")) {
                    tv_zidong_status.setText("打开");
                } else {
                    tv_zidong_status.setText("关闭");
                }
            }
        } else if (requestCode == 152) {//短信提醒
            data.getStringExtra("timeType");
            String isOpen = data.getStringExtra("isOpen");
            if (mData != null) {
                mData.setIsOpenNoteReminder(isOpen);//0:关闭，1：开启
            }
            if (TextUtils.isEmpty(isOpen)) {
                tv_sms_status.setText("");
            } else {
                if (isOpen.equals("1")) {
                    tv_sms_status.setText("打开");
                } else {
                    tv_sms_status.setText("关闭");
                }
            }
        }
    }

    /**
     * describe : 保存医生端问诊数据
     */
    private void savePayConsult() {
        // All current field values are sent, even in free mode, where the fee is 0 but the counts
        // and time window keep their last values.
        Map<String, Object> map = new HashMap<>();
        map.put("task", "SET_DEFAULT_CHAT_FEE");
        map.put("chatFee", mChatFee);
        map.put("freeMsgNum", mFreeMsgNum);
        map.put("serverTime", mServerTime);
        map.put("msgCountLimit", mPayNum);
        map.put("serverExplain", mServerExplain);

        // The success and failure callbacks run on the main thread, so they can show toasts and
        // finish the activity.
        mDataManager.setdefaultchatfee(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccees(Object object) throws Exception {
                        toast("保存成功");
                        //发送事件刷新数据
                        EventBus.getDefault().post(new ReLoadPatientsEvent(true));
                        finish();
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        toast(e.getLocalizedMessage());
                    }
                });

    }

    @Override
    protected int getMainViewResourceId() {
        // Layout that holds every view ID looked up in initView.
        return R.layout.activity_new_pay_consult_set;
    }
}
