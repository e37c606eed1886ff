/*
 * Third step of choosing a hospital by region. It takes a city id ("value") and the accumulated
 * name ("extras"), sends a CITY_LIST request with that id as parent_id, and lists the returned
 * rows through a ChooseAdapter. Tapping a row starts ChooseHospital with the row's parent id and
 * the name so far plus the row text. The search bar and the title's right text both start
 * SearchHospital. All three launches use request code 103. A 103 result's Serializable "value" is
 * handed back unchanged to this page's caller, which passes it further up.
 */
package cn.com.zenratix.www.doctor.ui.certify;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.certify.adapter.ChooseAdapter;
import cn.com.zenratix.www.doctor.ui.certify.bean.CityBean;
import cn.com.zenratix.www.doctor.ui.certify.bean.MessageBean;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @des 选择医院: 选择区
 */

public class ChooseDistrict extends BaseActivity {

    /**
     * Holds the "province - city - " prefix; it is hidden, but its text is still read when
     * building the name for ChooseHospital.
     */
    private TextView textView;

    /**
     * Created only once both extras are valid; otherwise it stays null, which is why recycle
     * checks it first.
     */
    private ChooseAdapter adapter;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.choose_province;
    }

    @Override
    protected void recycle() {
        super.recycle();
        // The adapter is released and the field cleared on recycle.
        if (null != adapter) {
            adapter.destroy();
            adapter = null;
        }
    }

    @Override
    protected void netRequestFirst(int requestCode) {

    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        setPublicTitleText(getString(R.string.choose_district));
        textView = (TextView) findViewById(R.id.tv_choose_message);
        // Search is wired before the extras check, so it works even if this page returns early.
        initSearch();

        Intent intent = getIntent();
        String id = intent.getStringExtra("value");
        String name = intent.getStringExtra("extras");
        // An empty city id or name shows a toast and returns before the list or the request is set
        // up.
        if (TextUtils.isEmpty(id)) {
            toast("市id错误");
            quickLog("市id错误");
            return;
        }
        if (TextUtils.isEmpty(name)) {
            toast("市名字错误");
            quickLog("市名字错误");
            return;
        }
        // For an incoming name "A - B" the prefix becomes "A - B - ", and tapping row "C" passes
        // "A - B - C" to ChooseHospital.
        textView.setText(name + " - ");
        // The view is hidden with GONE, but getText still returns the prefix built above.
        textView.setVisibility(View.GONE);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_choose);
        CommonTools.getInstance().setDefaultRecyclerView(this, recyclerView, true);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter = new ChooseAdapter(this);
        adapter.setClick(new ChooseAdapter.ChooseClick() {
            @Override
            public void click(MessageBean data, int position) {
                Bundle bundle = new Bundle();
                // The tapped row's getParentId value is sent on as the "value" id for the next
                // page.
                bundle.putString("value", data.getParentId());
                bundle.putString("extras", textView.getText().toString()+data.getMessage());
                // Request code 103 matches the search launches, so both kinds of result flow
                // through the same onActivityResult branch.
                CommonTools.getInstance().startActivityForResult(ChooseDistrict.this, ChooseHospital.class, bundle, 103);
            }
        });
        recyclerView.setAdapter(adapter);
        requestDistrictList(id);
    }

    /**
     * 初始化搜索框样式
     * 未隐藏
     */
    private void initSearch() {
        findViewById(R.id.ll_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转来搜索医院
                CommonTools.getInstance().
                        startActivityForResult(ChooseDistrict.this, SearchHospital.class, null, 103);
            }
        });
        TextView tv = (TextView) findViewById(R.id.tv_search);
        tv.setText(R.string.input_hospital_name_search);
    }

    /**
     * 跳转到搜索医院
     */
    @Override
    protected void rightTextListening() {
        super.rightTextListening();
        CommonTools.getInstance().startActivityForResult(this, SearchHospital.class, null, 103);
    }

    /**
     * 请求区列表
     */
    private void requestDistrictList(String parentId) {
        Map<String, Object> map = new HashMap<>();
        // This uses the same task as the city page; only parent_id, here the city id, changes what
        // comes back.
        map.put("task", "CITY_LIST");
        map.put("parent_id", parentId);

        // The request runs on the io scheduler and results arrive on the main thread, where the
        // adapter is filled.
        mDataManager.getCityList(map).cache().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<CityBean>>() {
                    @Override
                    protected void onSuccees(List<CityBean> data) throws Exception {
                        // A null list is only logged; the list stays empty with no message to the
                        // user.
                        if (null == data) {
                            quickLog("list = null");
                            return;
                        }
                        adapter.setData(data);
                        quickLog("数据适配完毕");
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWork) throws Exception {
                        // Only gateway errors reach the user as a toast; other failures are
                        // dropped.
                        if (e instanceof GateWayErrorException) {
                            toast(e.getLocalizedMessage());
                        }
                    }
                });

        // Logged right after subscribing, so these lines appear before any reply.
        quickLog("parentId : " + parentId);
        quickLog("开始请求区列表");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the child was cancelled, nothing is returned and this page stays open.
        if (resultCode != RESULT_OK) {
            quickLog("resultCode != RESULT_OK");
            return;
        }
        // A 103 result's "value" is copied unchanged into a new bundle and sent to this page's
        // caller; other request codes are ignored.
        if (requestCode == 103) {
            //将选择的医院返回上一级
            Serializable serializable = data.getSerializableExtra("value");
            Bundle bundle = new Bundle();
            bundle.putSerializable("value", serializable);
            CommonTools.getInstance().backForResult(this, bundle);
        }
    }

    @Override
    protected void onRequestSuccess(int requestCode, String result) {

    }

    @Override
    protected void onRequestFail(int requestCode, int errorCode, String errorMsg) {

    }
}
