/*
 * Searches hospitals by name as the user types. Every edit of the search box sends a
 * SEARCH_HOSPITAL request with the trimmed text, and a reply is shown only if the box still holds
 * that text, so late replies for older keywords are dropped. Results are converted to HospitalBean
 * rows, and tapping one returns it as "value". When nothing is found, an add-hospital panel
 * appears; its button opens AddHospital with the current keyword, and whatever that page returns
 * is forwarded. recycle releases the adapter.
 */
package cn.com.zenratix.www.doctor.ui.certify;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.base.baseadapter.TextWatchAdapter;
import cn.com.zenratix.www.doctor.ui.certify.adapter.ChooseAdapter;
import cn.com.zenratix.www.doctor.ui.certify.bean.ChooseSearchHospital;
import cn.com.zenratix.www.doctor.ui.certify.bean.HospitalBean;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按名称搜索全国的医院(请求码103): 点选的医院以 Serializable HospitalBean 放在 "value" 返回.
 * 搜不到时可以去 AddHospital 新增, 新增结果同样返回.
 */
public class SearchHospital extends BaseActivity {

    /**
     * This is the request code for AddHospital, and onActivityResult forwards only results that
     * carry it.
     */
    private static final int REQUEST_ADD_HOSPITAL = 106;

    private EditText et_search_hospital;
    private RecyclerView rv_search_hospital;
    private View ll_search_no_hospital;
    private ChooseAdapter adapter;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_search_hospital;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        setPublicTitleText(getString(R.string.choose_hospital));
        et_search_hospital = findViewById(R.id.et_search_hospital);
        rv_search_hospital = findViewById(R.id.rv_search_hospital);
        ll_search_no_hospital = findViewById(R.id.ll_search_no_hospital);
        TextView tv_search_add_hospital = findViewById(R.id.tv_search_add_hospital);

        CommonTools.getInstance().setDefaultRecyclerView(this, rv_search_hospital, true);
        rv_search_hospital.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter = new ChooseAdapter(this);
        // Rows without a HospitalBean are ignored, so a tap never returns an empty value.
        adapter.setClick((bean, position) -> {
            if (bean != null && bean.getHospitalBean() != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("value", bean.getHospitalBean());
                CommonTools.getInstance().backForResult(SearchHospital.this, bundle);
            }
        });
        rv_search_hospital.setAdapter(adapter);

        et_search_hospital.addTextChangedListener(new TextWatchAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                // The null guard plus trim make a box holding only spaces count as empty, so no
                // request is sent.
                String keyName = s == null ? "" : s.toString().trim();
                if (TextUtils.isEmpty(keyName)) {
                    // Clearing the box empties the list and hides the no-result panel, instead of
                    // showing it for an empty query.
                    adapter.setData(null);
                    ll_search_no_hospital.setVisibility(View.GONE);
                } else {
                    searchHospital(keyName);
                }
            }
        });
        tv_search_add_hospital.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            // The current keyword is handed to AddHospital under "value", and it may be empty.
            bundle.putString("value", et_search_hospital.getText().toString().trim());
            CommonTools.getInstance().startActivityForResult(SearchHospital.this, AddHospital.class, bundle, REQUEST_ADD_HOSPITAL);
        });
    }

    private void searchHospital(String keyName) {
        Map<String, Object> map = new HashMap<>();
        map.put("task", "SEARCH_HOSPITAL");
        map.put("keyName", keyName);
        mDataManager.getSearchHospital(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<ChooseSearchHospital>>() {
                    @Override
                    protected void onSuccees(List<ChooseSearchHospital> list) throws Exception {
                        // 输入框已经变了的旧结果不再显示
                        if (!keyName.equals(et_search_hospital.getText().toString().trim())) {
                            // For example, typing "a" and then "ab" sends two requests. If the
                            // reply for "a" lands after the box reads "ab", it returns here, and
                            // only the "ab" reply is displayed.
                            return;
                        }
                        // Only the id and name are copied into each HospitalBean, and a null reply
                        // list becomes an empty one.
                        List<HospitalBean> hospitals = new ArrayList<>();
                        if (list != null) {
                            for (ChooseSearchHospital item : list) {
                                HospitalBean bean = new HospitalBean();
                                bean.hospitalId = item.hospitalId;
                                bean.hospitalName = item.hospitalName;
                                hospitals.add(bean);
                            }
                        }
                        adapter.setData(hospitals);
                        // An empty result, including a null reply list, shows the add-hospital
                        // panel.
                        ll_search_no_hospital.setVisibility(hospitals.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(tag, "searchHospital()==>" + e.getLocalizedMessage());
                        // The list keeps whatever it showed before the failed request.
                        toast(e.getLocalizedMessage());
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled AddHospital leaves this page open for another search.
        if (requestCode == REQUEST_ADD_HOSPITAL && resultCode == RESULT_OK && data != null) {
            // 新增的医院交给上一级
            Serializable value = data.getSerializableExtra("value");
            Bundle bundle = new Bundle();
            bundle.putSerializable("value", value);
            CommonTools.getInstance().backForResult(this, bundle);
        }
    }

    @Override
    protected void recycle() {
        super.recycle();
        if (adapter != null) {
            // The adapter is destroyed and the field nulled so it is not reused after recycle.
            adapter.destroy();
            adapter = null;
        }
    }
}
