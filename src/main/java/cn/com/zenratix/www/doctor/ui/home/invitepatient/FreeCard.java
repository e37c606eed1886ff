/*
 * Collects a recipient name, phone and address, prefilled with the doctor's own name and phone,
 * validates them and sends an apply request. On success it toasts and closes; on failure it stays
 * open so the form can be sent again.
 */
package cn.com.zenratix.www.doctor.ui.home.invitepatient;

import android.text.TextUtils;
import android.widget.EditText;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 免费领取邀请患者的二维码桌牌：填写收件人、手机号和地址后提交
 */
public class FreeCard extends BaseActivity {
    private EditText et_card_name, et_card_phone, et_card_address;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_free_card;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        setPublicTitleText("免费领取桌牌");
        et_card_name = findViewById(R.id.et_card_name);
        et_card_phone = findViewById(R.id.et_card_phone);
        et_card_address = findViewById(R.id.et_card_address);
        // Prefill only; the doctor can overwrite either field before submitting.
        et_card_name.setText(DoctorInfoManager.getInstance().getDoctorName());
        et_card_phone.setText(DoctorInfoManager.getInstance().getDoctorPhone());
        findViewById(R.id.btn_card_submit).setOnClickListener(v -> submit());
    }

    /**
     * 手机号为1开头的11位数字
     */
    static boolean isPhone(String phone) {
        // matches needs the whole string to fit: a 1 followed by exactly ten digits. An
        // eleven-digit string starting with 2, or a ten-digit one, is rejected, and null returns
        // false.
        return phone != null && phone.matches("1\\d{10}");
    }

    private void submit() {
        // Input is trimmed first, so surrounding spaces never fail the phone check; validation
        // stops at the first bad field.
        String name = et_card_name.getText().toString().trim();
        String phone = et_card_phone.getText().toString().trim();
        String address = et_card_address.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            toast("请输入收件人");
            return;
        }
        if (!isPhone(phone)) {
            toast("请输入正确的手机号");
            return;
        }
        if (TextUtils.isEmpty(address)) {
            toast("请输入收件地址");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("task", "APPLY_FREE_CARD");
        map.put("name", name);
        map.put("phone", phone);
        map.put("address", address);
        mDataManager.getFreeCard(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, true) {
                    @Override
                    protected void onSuccees(Object o) throws Exception {
                        toast("申请成功，桌牌将尽快寄出");
                        finish();
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        // Gateway errors and any non-network failure show the server's message;
                        // other network failures show a fixed connectivity message.
                        if (e instanceof GateWayErrorException || !isNetWorkError) {
                            toast(e.getLocalizedMessage());
                        } else {
                            toast("网络异常，请检查网络连接！");
                        }
                    }
                });
    }
}
