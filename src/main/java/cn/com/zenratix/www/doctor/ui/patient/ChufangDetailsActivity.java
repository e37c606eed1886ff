/*
 * Shows a prescription's details by requesting them for a message id taken from the launching
 * intent and handing the result to a list adapter. initView reads the extras, sets the title and
 * builds the list; initData then sends the request, so it relies on mMessageId already being set.
 * A missing id or a null response only shows an error toast and leaves the list empty. recycle
 * releases the adapter and clears the reference.
 */
package cn.com.zenratix.www.doctor.ui.patient;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.patient.adapter.ChufangDetailAdapter;
import cn.com.zenratix.www.doctor.ui.patient.bean.ChufangDetailBean;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天里处方卡片的详情（extras title loadChufangStatus messageId）：按消息 id 读取处方，显示处方头、药品和底部。
 * loadChufangStatus 为 true 时只查看，不显示操作按钮。
 */
public class ChufangDetailsActivity extends BaseActivity {

    private ChufangDetailAdapter adapter;
    /**
     * Set once in initView from the messageId extra and sent as msgId.
     */
    private String mMessageId;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_chufang_details;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        Bundle extras = getIntent().getExtras();
        // The extras may be absent entirely, so each read falls back to null rather than
        // dereferencing a null Bundle.
        String title = extras == null ? null : extras.getString("title");
        // A null or empty title falls back to the default title string.
        setPublicTitleText(TextUtils.isEmpty(title) ? getString(R.string.chufang_detail_title) : title);
        mMessageId = extras == null ? null : extras.getString("messageId");
        RecyclerView rv_chufang = findViewById(R.id.rv_chufang);
        rv_chufang.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new ChufangDetailAdapter(this);
        rv_chufang.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // Stops before any request when there is no id, since the lookup needs one.
        if (TextUtils.isEmpty(mMessageId)) {
            toast(getString(R.string.chufang_detail_error));
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("msgId", mMessageId);
        mDataManager.chatDrugsDetail(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ChufangDetailBean>(this, true) {
                    @Override
                    protected void onSuccees(ChufangDetailBean bean) throws Exception {
                        if (bean == null) {
                            toast(getString(R.string.chufang_detail_error));
                            return;
                        }
                        // The adapter is cleared in recycle, so a response arriving after teardown
                        // is dropped instead of hitting null.
                        if (adapter != null) {
                            adapter.setmData(bean.toRows());
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        toast(e.getLocalizedMessage());
                    }
                });
    }

    @Override
    protected void recycle() {
        super.recycle();
        if (adapter != null) {
            adapter.destroy();
            adapter = null;
        }
    }
}
