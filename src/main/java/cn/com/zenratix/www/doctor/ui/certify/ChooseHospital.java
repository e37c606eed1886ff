/*
 * Shows the hospitals of one area in a list and returns the tapped hospital to the calling screen.
 * initView reads the area id and name from the intent, sets up the list and adapter, wires the
 * search box, then loads the full list through requestHospitalList. That list is kept in
 * mCityBeans, so clearing the search box restores it without a new request. Typing a keyword calls
 * searchHospital, whose callbacks compare their keyword with the box's current text so that only
 * matching or restored results are shown. noHospital and hasHospital switch between the
 * empty-message panel and the list.
 */
package cn.com.zenratix.www.doctor.ui.certify;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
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
import cn.com.zenratix.www.doctor.ui.certify.bean.HospitalBean;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description ：选择医院界面
 */
public class ChooseHospital extends BaseActivity {

    /**
     * Empty-state panel that noHospital shows in front of the list, carrying
     * tv_no_hospital_message.
     */
    private View no_hospital;

    private RecyclerView recyclerView;
    private ChooseAdapter adapter;
    private TextView tv_no_hospital_message;
    private String areaId;//选择医院所属区域

    private EditText ed_hospital_found;

    /**
     * Full area list from the last successful requestHospitalList; null until then, and shown
     * again whenever the search box becomes empty.
     */
    private List<HospitalBean> mCityBeans;

    /**
     * Destroys the adapter and clears the field after the base class has done its own recycling.
     */
    @Override
    protected void recycle() {
        super.recycle();
        if (adapter != null) {
            adapter.destroy();
            adapter = null;
        }
    }

    @Override
    protected void initView() {

        StatusBarUtil.setStatusTextColor(true,this, R.color.white);
        setPublicTitleText(getString(R.string.choose_hospital));
        no_hospital = findViewById(R.id.no_hospital);
        tv_no_hospital_message = (TextView) findViewById(R.id.tv_no_hospital_message);

        Intent intent = getIntent();
        // The area id arrives under "value" and its name under "extras"; if either is empty, the
        // method toasts and returns before the list, search box or request are set up.
        areaId = intent.getStringExtra("value");
        String areaName = intent.getStringExtra("extras");
        if (TextUtils.isEmpty(areaId)) {
            toast("区id错误");
            quickLog("区id错误");
            return;
        }

        if (TextUtils.isEmpty(areaName)) {
            toast("区名字错误");
            quickLog("区名字错误");
            return;
        }

        recyclerView = (RecyclerView) findViewById(R.id.rv_choose);
        CommonTools.getInstance().setDefaultRecyclerView(this, recyclerView, true);
        DividerItemDecoration dividerItemDecoration=new DividerItemDecoration(this,DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);
        adapter = new ChooseAdapter(this);
        // A tap passes the item's HospitalBean to backFor; a null item is ignored.
        adapter.setClick((bean, position) -> {
            if (bean != null) {
                backFor(bean.getHospitalBean());
            }
        });

        recyclerView.setAdapter(adapter);

        // The text watcher is attached before the first request, so a search can start while the
        // full list is still loading.
        initSearch();
        requestHospitalList(areaId);

    }

    private void initSearch() {
        ed_hospital_found = (EditText) findViewById(R.id.ed_hospital_found);
        // A single typed space is dropped by the filter before afterTextChanged sees the text.
        setEditTextInhibitInputSpace(ed_hospital_found);

        ed_hospital_found.addTextChangedListener(new TextWatchAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text starts a remote search. Empty text restores mCityBeans locally,
                // or shows the empty-area message when no list was loaded, for example after the
                // first request failed.
                if (s != null) {
                    String keyName = s.toString();
                    if (!TextUtils.isEmpty(keyName)) {
                        searchHospital(areaId, keyName);
                    } else {
                        if (mCityBeans != null && mCityBeans.size()>0){
                            hasHospital();
                            adapter.setData(mCityBeans);
                        }else {
                            noHospital("本地区暂无数据，请添加医院。");
                        }
                    }
                } else {
                    if (mCityBeans != null && mCityBeans.size()>0){
                        hasHospital();
                        adapter.setData(mCityBeans);
                    }else {
                        noHospital("本地区暂无数据，请添加医院。");
                    }
                }

            }
        });

    }


    @Override
    protected void rightTextListening() {
        super.rightTextListening();
        CommonTools.getInstance().startActivityForResult(this, SearchHospital.class,null,103);
    }

    private void requestHospitalList(String parentId) {

        Map<String,Object> map = new HashMap<>();
        map.put("task","HOSPITAL_LIST");
        map.put("regionId",parentId);

        mDataManager.getHospitalList(map)
                .cache()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                        new BaseObserver<List<HospitalBean>>(this,true) {
                            @Override
                            protected void onSuccees(List<HospitalBean> hospitalBeans) throws Exception {
                                // An empty or null list leaves mCityBeans unchanged, so clearing
                                // the search box later also leads to the empty-area message.
                                if (hospitalBeans == null || hospitalBeans.size() == 0) {
                                    quickLog("list = null");
                                    noHospital("本地区暂无数据，请添加医院。");
                                } else {
                                    hasHospital();
                                    mCityBeans = hospitalBeans;
                                    adapter.setData(hospitalBeans);
                                    quickLog("数据适配完毕");
                                }
                            }

                            @Override
                            protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                                // On failure the error is toasted and the empty-area message
                                // replaces the list.
                                toast(e.getLocalizedMessage());
                                noHospital("本地区暂无数据，请添加医院。");
                            }
                        }
                );

        quickLog("parentId : " + parentId);
        quickLog("开始请求医院列表");
    }

    /**
     * Called on every text change with a non-empty keyword, so several requests can be pending at
     * once and may answer in any order; the callbacks therefore check keyName against the box.
     */
    private void searchHospital(String parentId,String keyName) {
        Map<String,Object> map = new HashMap<>();
        map.put("task","HOSPITAL_SEARCH");
        map.put("regionId",parentId);
        map.put("keyName",keyName);

        mDataManager.hospitalSearch(map)
                .cache()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                        new BaseObserver<List<HospitalBean>>() {
                            @Override
                            protected void onSuccees(List<HospitalBean> hospitalBeans) throws Exception {
                                // The response can arrive after the box was cleared. In that case
                                // the full list (or the empty-area message) is shown instead of
                                // stale search results. Responses for an older keyword are ignored.
                                Editable searchContent = ed_hospital_found.getText();
                                if (searchContent == null || TextUtils.isEmpty(searchContent.toString())){
                                    if (mCityBeans != null && mCityBeans.size()>0){
                                        hasHospital();
                                        adapter.setData(mCityBeans);
                                    }else {
                                        noHospital("本地区暂无数据，请添加医院。");
                                    }
                                }else if (keyName.equals(searchContent.toString())) {
                                    // hasHospital runs first so that the list is visible when
                                    // results exist; on an empty result noHospital hides it again.
                                    // Example: the box holds "ab", and a late response for "a" is
                                    // ignored, while an empty response for "ab" shows the no-match
                                    // message.
                                    hasHospital();
                                    if (hospitalBeans == null || hospitalBeans.size() == 0) {
                                        quickLog("list = null");
                                        noHospital("没有搜索到相关医院，请添加医院。");
                                    } else {

                                        adapter.setData(hospitalBeans);
                                        quickLog("数据适配完毕");
                                    }
                                }

                            }

                            @Override
                            protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                                // Errors are reported only while the box still holds this keyword,
                                // so a late failure does not replace the restored or newer list.
                                Editable searchContent = ed_hospital_found.getText();
                                if (searchContent != null && keyName.equals(searchContent.toString())){
                                    toast(e.getLocalizedMessage());
                                    noHospital("没有搜索到相关医院，请添加医院。");
                                }
                            }
                        }
                );

        quickLog("parentId : " + parentId);
        quickLog("开始请求医院列表搜索=="+keyName);
    }

    /**
     * Shows the panel in front, hides the list and sets the message; callers pass either the
     * empty-area text or the no-search-match text.
     */
    private void noHospital(String message) {
        no_hospital.setVisibility(View.VISIBLE);
        no_hospital.bringToFront();
        recyclerView.setVisibility(View.GONE);
        tv_no_hospital_message.setText(message);
    }

    private void hasHospital() {
        no_hospital.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the hospital back under key "value" through CommonTools.backForResult; a null bean
     * shows the generic error toast instead.
     */
    private void backFor(HospitalBean hospitalBean) {
        if (hospitalBean == null) {
            quickLog("hospitalBean == null");
            toastErrorMessage();
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("value",hospitalBean);

        CommonTools.getInstance().backForResult(this,bundle);
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.choose_hospital;
    }

    /**
     * 限制不能输入空格
     *
     * @param editText 输入框
     */
    public void setEditTextInhibitInputSpace(EditText editText) {
        // Returning "" drops the typed input and null accepts it. Only input exactly equal to one
        // space is blocked, so pasted text that contains spaces passes. setFilters replaces any
        // filters already on the field.
        InputFilter filter = (source, start, end, dest, dstart, dend) -> {
            if (source.equals(" ")) { // 不允许有空格
                return "";
            }
            return null;
        };
        editText.setFilters(new InputFilter[]{filter});
    }
}
