/*
 * Loads and saves the doctor's automatic reply settings: an on/off switch, the reply text, a
 * choice between all-day and set-time replies, and a list of time ranges. initView wires the
 * views, a live character counter and the save button, and sets the switch from the "isOpen"
 * extra. initData fetches the stored settings and fills the switch, radio choice, text and list
 * from them. Tapping a time row records its position in showEditTimeIndex and opens one shared
 * time picker that replaces that row. Save checks the text, posts everything and returns timeType
 * and isOpen to the caller.
 */
package cn.com.zenratix.www.doctor.ui.user.servicemanager;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.base.baseadapter.TextWatchAdapter;
import cn.com.zenratix.www.doctor.ui.user.servicemanager.adapter.TimeSettingAdapter;
import cn.com.zenratix.www.doctor.ui.user.servicemanager.bean.SmsReceiverSettingData;
import cn.com.zenratix.www.doctor.ui.user.servicemanager.bean.TimeSettingBean;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.SwitchButton;
import cn.com.zenratix.www.doctor.view.picker_view.NewTimePickerView;

import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZidongSendSettingActivity extends BaseActivity {


    private RadioGroup rg_zidong_send;
    private RecyclerView rv_time_list;
    private TimeSettingAdapter adapter;
    private String isOpenAutoReminder;
    /**
     * This is the position of the row tapped last. The picker callback writes to this index, so it
     * has to be set before the picker is shown.
     */
    private int showEditTimeIndex = 0;
    private SwitchButton switch_btn;
    /**
     * The picker is created lazily on the first row tap, reused afterwards, and released in
     * recycle.
     */
    private NewTimePickerView timeChoiceView;
    private TextView tv_max_content;
    private EditText et_zidong;
    /**
     * This holds the last settings reply from the server. It is read only inside the success
     * callback.
     */
    SmsReceiverSettingData mData;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_zidong_send_setting;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        setPublicTitleText("自动回复");
        isOpenAutoReminder = getIntent().getStringExtra("isOpen");
        switch_btn = findViewById(R.id.switch_btn);

        tv_max_content = findViewById(R.id.tv_max_content);
        et_zidong = findViewById(R.id.et_zidong);
        et_zidong.addTextChangedListener(new TextWatchAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the current length over 200, with the count coloured; for
                // example, 12 characters show as 12/200. This listener only displays the length.
                tv_max_content.setText(Html.fromHtml("<font color='#37C2BC'>" + s.length() + "</font>/200"));

            }
        });
        rg_zidong_send = findViewById(R.id.rg_zidong_send);
        rg_zidong_send.setOnCheckedChangeListener((group, checkId) -> {

        });

        rv_time_list = findViewById(R.id.rv_time_list);
        rv_time_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new TimeSettingAdapter(this);
        rv_time_list.setAdapter(adapter);
        adapter.setOnTimeClickListener((position, bean) -> {
            try {
                showEditTimeIndex = position;
                showChooseTime(bean.getStartTime(), bean.getEndTime());
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
        });
        // The switch starts checked only when the "isOpen" extra is exactly "1". initData sets it
        // again from the server.
        switch_btn.setChecked(isOpenAutoReminder.equals("1"));
        findViewById(R.id.tv_save).setOnClickListener(v -> {
            // Save is refused while the switch is on and the reply text is empty. With the switch
            // off, empty text is accepted and sent.
            if (switch_btn.isChecked() && TextUtils.isEmpty(et_zidong.getText())) {
                toast("请设置自动回复语！");
                return;
            }
            //设置自动回复语
            Map<String, Object> body = new HashMap<>();
            body.put("task", "SET_AUTO_RESPONSE_INFO");
            // "1" means the set-time button is checked, and "0" covers every other state. isOpen
            // is "1" only when the switch is on.
            body.put("timeType", rg_zidong_send.getCheckedRadioButtonId() == R.id.rb_setting_time ? "1" : "0");
            body.put("isOpen", !switch_btn.isChecked() ? "0" : "1");
            // Appending "" turns the Editable into a plain String for the request.
            body.put("content", et_zidong.getText() + "");
            // A copy is made only when an entry will be removed, so the adapter's own list is
            // never shortened. With more than one entry the last is dropped: three rows send two
            // ranges. With one entry, or none, the adapter's list is serialized directly.
            List<TimeSettingBean> mList = adapter.getmList();
            if (mList != null && mList.size() > 1) {
                mList = new ArrayList<>(mList);
                mList.remove(mList.size() - 1);
            }
            body.put("times", new Gson().toJson(mList));
            mDataManager.setAutoResponseInfo(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<Object>(this, true) {
                @Override
                protected void onSuccees(Object bean) throws Exception {
                    toast("设置成功！");
                    Bundle bundle = new Bundle();
                    // The returned values are read again from the views, using the same rules as
                    // the request body.
                    bundle.putString("timeType", rg_zidong_send.getCheckedRadioButtonId() == R.id.rb_setting_time ? "1" : "0");
                    bundle.putString("isOpen", !switch_btn.isChecked() ? "0" : "1");
                    CommonTools.getInstance().backForResult(ZidongSendSettingActivity.this, bundle);
                }

                @Override
                protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                    LogUtil.e(tag, "pushAppStute()===>" + e.getLocalizedMessage());
                    toast(e.getLocalizedMessage());
                }
            });
        });
    }

    private void showChooseTime(String startTime, String endTime) {
        if (timeChoiceView == null) {
            // A result above 0 stores a new bean at showEditTimeIndex and refreshes only that row.
            // Any other result shows msg as a toast and leaves the list unchanged.
            timeChoiceView = new NewTimePickerView.Builder(this, (result, msg, startT, endT) -> {
                if (result > 0) {
                    TimeSettingBean mBean = new TimeSettingBean();
                    mBean.setStartTime(startT);
                    mBean.setEndTime(endT);
                    adapter.getmList().set(showEditTimeIndex, mBean);
                    adapter.notifyItemChanged(showEditTimeIndex);
                    LogUtil.d("设置的时间是 : " + startT + "-" + endT);
                } else {
                    toast(msg);
                }
            }).setLabels("", "")
                    .isCyclic(true)
                    .setOutSideCancelable(false)
                    .isDialog(false)
                    .setTextColorCenter(ContextCompat.getColor(this, R.color.color_zhu_460))
                    .build().setKeyBackCancelable(false);
        }
        // The shared picker is preset to the tapped row's current range before it is shown.
        timeChoiceView.setTime(startTime, endTime);
        timeChoiceView.show();

    }

    @Override
    protected void initData() {
        super.initData();
        mDataManager.getAutoResponseInfo("GET_AUTO_RESPONSE_INFO").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<SmsReceiverSettingData>(this, true) {

            @Override
            protected void onSuccees(SmsReceiverSettingData bean) throws Exception {
                mData = bean;
                isOpenAutoReminder = mData.getIsOpen();
                switch_btn.setChecked(isOpenAutoReminder.equals("1"));

                String timeType = mData.getTimeType();
                // Only a timeType of "1" selects set-time; any other value selects all-day.
                rg_zidong_send.check(timeType.equals("1") ? R.id.rb_setting_time : R.id.rb_all_day);
                // Setting the text also fires the counter listener, so the count matches the
                // loaded reply.
                et_zidong.setText(mData.getContent());
                List<TimeSettingBean> mList = mData.getTimes();
                // A missing or empty list becomes a single 09:00–18:00 range, so there is always
                // one row to edit.
                if (mList == null || mList.size() == 0) {
                    if (mList == null) {
                        mList = new ArrayList<>();
                    }
                    TimeSettingBean mTime = new TimeSettingBean();
                    mTime.setStartTime("09:00");
                    mTime.setEndTime("18:00");
                    mList.add(mTime);
                }
                adapter.setmData(mList);
            }

            @Override
            protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                LogUtil.e(tag, e.getLocalizedMessage());
                toast(e.getLocalizedMessage());
            }
        });
    }

    @Override
    protected void recycle() {
        super.recycle();
        // This drops the picker reference; the next row tap would build a new picker.
        if (timeChoiceView != null) {
            timeChoiceView = null;
        }
    }

}
