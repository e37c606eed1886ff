/*
 * A certification page where the user types a new hospital name. The box is prefilled from the
 * "value" extra, and the soft keyboard opens once, shortly after the window first gets focus.
 * Tapping the title's right text sends a HOSPITAL_ADD request. On success, a HospitalBean holding
 * the sent name goes back to the caller as the Serializable "value" result. On failure the error
 * text is shown and the page stays open for another try. The keyboard is hidden on both the title
 * back control and the hardware back key.
 */
package cn.com.zenratix.www.doctor.ui.certify;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.certify.bean.HospitalBean;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * @des 认证时, 新增医院的页面
 */
public class AddHospital extends BaseActivity {

    /**输入框*/
    private EditText et_hospital_name;

    /**弹出软键盘*/
    private boolean showKeyboard = true;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.add_hospital;
    }

    @Override
    protected void netRequestFirst(int requestCode) {

    }

    @Override
    protected void leftImageListening() {
        // The keyboard is hidden before finish() so it does not stay up after the page leaves
        // through the title's back control.
        CommonTools.getInstance().hideKeyboard(et_hospital_name);
        finish();
    }

    @Override
    protected void initView() {
        setPublicTitleText(getString(R.string.add_hospital));
        setPublicTitleRightText(getString(R.string.verify_add_hospital));
        setTextColor(tv_public_right, ContextCompat.getColor(this, R.color.blue));
        Intent intent = getIntent();
        // Without an intent the page finishes and returns before the edit box is looked up or
        // filled.
        if (intent == null) {
            quickLog("intent == null");
            finish();
            return;
        }
        String holderValue = intent.getStringExtra("value");
        // The "value" extra is optional; when absent, setText gets null and the box starts empty.
        quickLog(holderValue == null ? "null" : holderValue);

        et_hospital_name = findViewById(R.id.et_hospital_name);
        et_hospital_name.setText(holderValue);//设置原始值
        // With no prefill the cursor goes to 0; a five-character prefill puts it at 5.
        et_hospital_name.setSelection(holderValue == null ? 0 : holderValue.length());//光标定位到最后
    }

    @Override
    protected void rightTextListening() {
        super.rightTextListening();

        String value = et_hospital_name.getText().toString();

        // TextUtils.isEmpty only rejects an empty string, so a name made only of spaces still
        // passes and is sent.
        if (TextUtils.isEmpty(value)) {
            toast(R.string.please_input_hospital_name);
            return;
        }

        /**向网络发送医院的名称, 然后在回调, 将医院的名称返回到上一级*/
        requestAddHospital(value, null);
    }

    @Override
    protected void onRequestSuccess(int requestCode, String result) {

    }

    @Override
    protected void onRequestFail(int requestCode, int errorCode, String errorMsg) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flag flips to false after the first focus gain, so later focus changes, such as
        // coming back from a dialog, do not reopen the keyboard.
        if (showKeyboard) {
            // The 200 ms delay gives the window time to settle before the keyboard is requested
            // for the edit box.
            et_hospital_name.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CommonTools.getInstance().showKeyboard(et_hospital_name);
                    quickLog("弹出软键盘");
                }
            }, 200);
            showKeyboard = !showKeyboard;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key hides the keyboard; every key, back included, is still passed on to
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            CommonTools.getInstance().hideKeyboard(et_hospital_name);
        }

        return super.onKeyDown(keyCode, event);
    }

    //-------------------------------------------------------------personal definition

    private void backFor(HospitalBean value) {
        Bundle bundle = new Bundle();
        // The bean is stored under "value", so the caller reads it with
        // getSerializableExtra("value").
        bundle.putSerializable("value", value);
        CommonTools.getInstance().backForResult(this, bundle);
    }

    /**通过网络发送新增一个医院的请求*/
    private void requestAddHospital(final String name, String areaId) {

        Map<String, Object> map = new HashMap<>();
        map.put("task", "HOSPITAL_ADD");
        map.put("name", name);
        // areaId is optional and only added when non-null.
        if (areaId != null) {
            map.put("areaId", areaId);
        }

        // The request runs on the io scheduler and its callbacks run on the main thread, so toast
        // and backFor touch the UI from the right thread.
        mDataManager.getHospitalAdd(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {

                    @Override
                    protected void onSuccees(Object t) throws Exception {
                        quickLog("新增医院成功");
                        HospitalBean hospitalBean = new HospitalBean();
                        // Only hospitalName is set, to the name that was sent in the request, so
                        // edits made while waiting are not returned.
                        hospitalBean.hospitalName = name;
                        backFor(hospitalBean);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWork) throws Exception {
                        // The failure is logged and shown, but the page does not close, so the
                        // user can edit the name and tap again.
                        LogUtil.d(tag, "requestTable()==>"+e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });

        // This log runs right after subscribing, before any response arrives.
        quickLog("增加医院请求已发送");
    }

}
