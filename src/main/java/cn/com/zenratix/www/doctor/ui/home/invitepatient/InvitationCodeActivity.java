/*
 * Runs a query-then-bind flow keyed by an invitation code: a query fills the representative panel
 * and remembers the code, and the bind button chains step one, then step two, each only after the
 * previous one succeeds. Step two either finishes with a plain OK result or, on a duplicate error,
 * goes through onRepeat, which ends in back1014 directly or after the popup's choice. Every
 * failure outside the duplicate path goes through showError and leaves the screen open.
 */
package cn.com.zenratix.www.doctor.ui.home.invitepatient;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.net.exception.GroundingDrug1014ResultException;
import cn.com.zenratix.www.doctor.popwindow.AlertPopwindowForRepeat;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.home.invitepatient.bean.GroundingDrug1014Bean;
import cn.com.zenratix.www.doctor.ui.home.invitepatient.bean.GroundingDrugBean;
import cn.com.zenratix.www.doctor.ui.home.invitepatient.bean.InvitationCodeBean;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 输入医药代表的邀请码添加代表品：先查出代表及其药品，确认后绑定代表(第一步)并上架代表品(第二步)。
 * 上架时与在售药品重复(1014)：只有一条时在这里询问是否覆盖；多条时带回type 1014与ifMore1014，
 * 由药房页询问批量覆盖。结果都以RESULT_OK返回药房(请求码0x385)，药房切到方案专区
 */
public class InvitationCodeActivity extends BaseActivity {
    /**
     * Sent as the "type" extra so the caller can tell a duplicate outcome from a plain bind
     * success, whose intent carries no extras.
     */
    public static final int TYPE_1014 = 1014;
    private EditText et_invite_code;
    private View ll_represent_info;
    private TextView tv_represent_name, tv_represent_company, tv_represent_drugs;
    /**
     * Set only after a successful query, so binding uses the code that was looked up even if the
     * field is edited afterwards; null until then.
     */
    private String mCode;
    private AlertPopwindowForRepeat popwindowForRepeat;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_invitation_code;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        setPublicTitleText("邀请码添加产品");
        et_invite_code = findViewById(R.id.et_invite_code);
        ll_represent_info = findViewById(R.id.ll_represent_info);
        tv_represent_name = findViewById(R.id.tv_represent_name);
        tv_represent_company = findViewById(R.id.tv_represent_company);
        tv_represent_drugs = findViewById(R.id.tv_represent_drugs);
        findViewById(R.id.btn_invite_query).setOnClickListener(v -> queryRepresent());
        findViewById(R.id.btn_invite_bind).setOnClickListener(v -> bindStep1());
        // Created once here and reused for every duplicate prompt.
        popwindowForRepeat = new AlertPopwindowForRepeat(this);
        // 覆盖：在售的换成代表品；不覆盖：保留在售的。两种都回到药房的方案专区
        popwindowForRepeat.setAction(new AlertPopwindowForRepeat.OnChangeAction() {
            @Override
            public void onChangeAction() {
                replace(true);
            }

            @Override
            public void onCancelAction() {
                replace(false);
            }
        });
    }

    private void queryRepresent() {
        String code = et_invite_code.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            toast("请输入邀请码");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("task", "GET_REPRESENT_INFO");
        map.put("code", code);
        mDataManager.getRepresentInfo(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<InvitationCodeBean>(this, true) {
                    @Override
                    protected void onSuccees(InvitationCodeBean bean) throws Exception {
                        // A null body is treated as an invalid code; mCode and the panel keep
                        // their previous state.
                        if (bean == null) {
                            toast("邀请码无效");
                            return;
                        }
                        mCode = code;
                        ll_represent_info.setVisibility(View.VISIBLE);
                        tv_represent_name.setText("医药代表：".concat(bean.getRepresentName()));
                        tv_represent_company.setText("所属企业：".concat(bean.getCompanyName()));
                        List<String> drugs = bean.getDrugNames();
                        // Drug names joined with an enumeration comma; a null list shows the label
                        // alone.
                        tv_represent_drugs.setText("代表产品：".concat(drugs == null ? "" : TextUtils.join("、", drugs)));
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        // Hides the panel on failure; mCode is not touched here.
                        ll_represent_info.setVisibility(View.GONE);
                        showError(e, isNetWorkError);
                    }
                });
    }

    private void bindStep1() {
        // Without a queried code the tap is ignored silently.
        if (TextUtils.isEmpty(mCode)) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("task", "REPRESENT_BINDING_STEP1");
        map.put("code", mCode);
        mDataManager.representBindingStep1(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<GroundingDrugBean>(this, true) {
                    @Override
                    protected void onSuccees(GroundingDrugBean bean) throws Exception {
                        // Step one's result is not read; its success alone starts step two.
                        bindStep2();
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        showError(e, isNetWorkError);
                    }
                });
    }

    private void bindStep2() {
        Map<String, Object> map = new HashMap<>();
        map.put("task", "REPRESENT_BINDING_STEP2");
        map.put("code", mCode);
        mDataManager.representBindingStep2(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<GroundingDrugBean>(this, true) {
                    @Override
                    protected void onSuccees(GroundingDrugBean bean) throws Exception {
                        // A null body reports zero drugs.
                        toast("已上架" + (bean == null ? 0 : bean.getDrugNum()) + "种代表品");
                        // An empty intent with no type extra, unlike the duplicate outcome.
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        // Both the message "1014" and the dedicated exception type are required;
                        // only then is the exception's payload handed to onRepeat.
                        if ("1014".equals(e.getLocalizedMessage()) && e instanceof GroundingDrug1014ResultException) {
                            onRepeat(((GroundingDrug1014ResultException) e).getData());
                        } else {
                            showError(e, isNetWorkError);
                        }
                    }
                });
    }

    /**
     * 与在售药品重复：多条交给药房批量询问，一条在这里询问
     */
    private void onRepeat(GroundingDrug1014Bean bean) {
        // Each level may be null, and any null collapses to a null list. Three duplicates return
        // with ifMore1014 true for the caller to handle, one opens the popup here, and none
        // returns with false.
        List<GroundingDrug1014Bean.RepetArrayBean> repetArray = bean == null || bean.getData() == null ? null : bean.getData().getRepetArray();
        if (repetArray == null || repetArray.isEmpty()) {
            back1014(false);
        } else if (repetArray.size() > 1) {
            back1014(true);
        } else {
            GroundingDrug1014Bean.RepetArrayBean repet = repetArray.get(0);
            // Html.fromHtml colours the two supplier names; the first line names the incoming
            // supplier and drug, the second the ones now on sale.
            popwindowForRepeat.setTextMore(Html.fromHtml("是否将<font color='#37C2BC'>【" + repet.getOffSZName() + "】</font>提供的【" + repet.getTargetInfo() + "】"),
                    Html.fromHtml("覆盖当前在售卖的<font color='#37C2BC'>【" + repet.getOnSZName() + "】</font>提供的【" + repet.getDestinationInfo() + "】"), "", "");
            popwindowForRepeat.showPopInScreenMiddle();
        }
    }

    /**
     * Either choice ends the same way on success: a toast, then back1014(false), since the single
     * duplicate is settled. A failure leaves the screen open through showError.
     */
    private void replace(boolean isReplace) {
        (isReplace ? mDataManager.representReplaceDrug("REPRESENT_REPLACE_DRUG")
                : mDataManager.representReplaceDrugCancel("REPRESENT_REPLACE_DRUG_CANCEL"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, true) {
                    @Override
                    protected void onSuccees(Object o) throws Exception {
                        toast(isReplace ? "药品更换成功" : "药品取消更换成功");
                        back1014(false);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        showError(e, isNetWorkError);
                    }
                });
    }

    /**
     * Finishes with RESULT_OK; ifMore1014 tells the caller whether duplicates are left for it to
     * resolve.
     */
    private void back1014(boolean ifMore1014) {
        Intent intent = new Intent();
        intent.putExtra("type", TYPE_1014);
        intent.putExtra("ifMore1014", ifMore1014);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void showError(Throwable e, boolean isNetWorkError) {
        LogUtil.e(tag, e.getLocalizedMessage());
        // Logs first, then applies the same rule used elsewhere: gateway or non-network errors
        // show their message, network errors a fixed text.
        if (e instanceof GateWayErrorException || !isNetWorkError) {
            toast(e.getLocalizedMessage());
        } else {
            toast("网络异常，请检查网络连接！");
        }
    }
}
