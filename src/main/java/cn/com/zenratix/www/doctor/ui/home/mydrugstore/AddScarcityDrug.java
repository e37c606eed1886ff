/*
 * Screen where the doctor reports a drug that search could not find. initView binds the four input
 * fields and the submit button, and submit checks the name, builds the request map and sends it on
 * an IO thread. Results are handled on the main thread: success shows a toast, returns RESULT_OK
 * to the caller and closes the screen, while failure only shows a message and keeps the inputs.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore;

import android.text.TextUtils;
import android.widget.EditText;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 搜索不到的药品：填写药品名（必填）、生产企业、规格和说明，提交给平台备货
 */
public class AddScarcityDrug extends BaseActivity {
    private EditText et_scarcity_name, et_scarcity_company, et_scarcity_spec, et_scarcity_remark;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_add_scarcity_drug;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        setPublicTitleText("添加稀缺药");
        et_scarcity_name = findViewById(R.id.et_scarcity_name);
        et_scarcity_company = findViewById(R.id.et_scarcity_company);
        et_scarcity_spec = findViewById(R.id.et_scarcity_spec);
        et_scarcity_remark = findViewById(R.id.et_scarcity_remark);
        findViewById(R.id.btn_scarcity_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        String name = et_scarcity_name.getText().toString().trim();
        // Only the drug name is required; the other three fields are sent even when empty, as
        // trimmed empty strings.
        if (TextUtils.isEmpty(name)) {
            toast("请输入药品名称");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("task", "ADD_SCARCITY_DRUG");
        map.put("drugName", name);
        map.put("companyName", et_scarcity_company.getText().toString().trim());
        map.put("specification", et_scarcity_spec.getText().toString().trim());
        map.put("remark", et_scarcity_remark.getText().toString().trim());
        // subscribeOn moves the request onto an IO thread and observeOn brings the callbacks back
        // to the main thread, which the toasts, setResult and finish need.
        mDataManager.addScarcityDrug(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, true) {
                    @Override
                    protected void onSuccees(Object o) throws Exception {
                        toast("提交成功，我们会尽快为您备货");
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        // Gateway errors and non-network errors show the exception's own message;
                        // only plain network failures get the generic connectivity text.
                        if (e instanceof GateWayErrorException || !isNetWorkError) {
                            toast(e.getLocalizedMessage());
                        } else {
                            toast("网络异常，请检查网络连接！");
                        }
                    }
                });
    }
}
