/*
 * Edits the free-text explanation that a doctor attaches to the paid consultation service,
 * optionally for the user named by the userId extra. netRequestFirst loads the saved text into the
 * edit box. The look button opens LookExplainActivity to preview the current text, and the save
 * button uploads it. A successful save returns the text both as an activity result and as a
 * PayExplainEvent on the default EventBus, then closes the screen.
 */
package cn.com.zenratix.www.doctor.ui.user.servicemanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.event.PayExplainEvent;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PayExplainActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTvLookExplain;
    private TextView mTvSaveExplain;
    private EditText mEtExplainDesc;
    private String mMessage;
    /**
     * Never null after initView. An empty value means no userId is added to either request.
     */
    private String userId;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_pay_explain;
    }


    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        userId = getIntent().getStringExtra("userId");
        if (userId == null) {
            userId = "";
        }
        mTvLookExplain = findViewById(R.id.tv_look_explain);
        mTvSaveExplain = findViewById(R.id.tv_save_explain);
        mEtExplainDesc = findViewById(R.id.et_explain_desc);

        mTvLookExplain.setOnClickListener(this);
        mTvSaveExplain.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        super.initData();
        setPublicTitleText(getString(R.string.pay_consult_service));

    }

    /**
     * Fetches the stored explanation and replaces the edit box contents with it. A failure only
     * logs and toasts, leaving the box as it was.
     */
    @Override
    protected void netRequestFirst(int apiTag) {
        Map<String, Object> objectMap = new HashMap<>();
        objectMap.put("task", "GET_SERVER_EXPLAIN");
        if (!TextUtils.isEmpty(userId)) {
            objectMap.put("userId", userId);
        }
        mDataManager.getserverexplain(objectMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {

                    @Override
                    protected void onSuccees(String data) throws Exception {
                        mEtExplainDesc.setText(data);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.e(tag, e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });
    }

    @Override
    protected void onRequestSuccess(int apiTag, String data) {

    }

    @Override
    protected void onRequestFail(int apiTag, int resultCode, String message) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_look_explain:
                //查看说明  跳页面
                Bundle mBundle = getIntent().getExtras();
                mBundle.putString("message", mEtExplainDesc.getText().toString().trim());
                CommonTools.getInstance().startActivity(this, LookExplainActivity.class, mBundle);
                break;
            case R.id.tv_save_explain:
                //保存
                saveExplainData();

                break;
        }
    }

    //保存数据
    private void saveExplainData() {

        // Kept in a field because the success callback needs the exact text that was sent, even if
        // the box is edited while the request is running.
        mMessage = mEtExplainDesc.getText().toString().trim();
        Map<String, Object> objectMap = new HashMap<>();
        objectMap.put("serverExplain", mMessage);
        objectMap.put("task", "SAVE_SERVER_EXPLAIN");
        if (!TextUtils.isEmpty(userId)) {
            objectMap.put("userId", userId);
        }
        mDataManager.saveserverexplain(objectMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {

                    @Override
                    protected void onSuccees(Object data) throws Exception {

                        // The result carries the text under msg for a caller waiting on this
                        // activity. The EventBus post below reaches other subscribers.
                        Intent intent = new Intent();
                        intent.putExtra("msg", mMessage);
                        setResult(RESULT_OK, intent);

                        EventBus.getDefault().post(new PayExplainEvent(mMessage));

                        // Finishing only after a successful save keeps the screen open for another
                        // try when the request fails.
                        finish();
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.e(tag, e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });
    }
}
