/*
 * Picks a province from a server-loaded list, then hands off to a city or hospital-search screen
 * and relays that screen's answer back to its own caller. initView wires the search bar and the
 * RecyclerView, then fires the province request whose result fills the adapter. Both child screens
 * are opened with request code 103. When either returns RESULT_OK, onActivityResult copies its
 * "value" extra into a new bundle and closes this screen with it. recycle releases the adapter.
 */
package cn.com.zenratix.www.doctor.ui.certify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.certify.adapter.ChooseAdapter;
import cn.com.zenratix.www.doctor.ui.certify.bean.MessageBean;
import cn.com.zenratix.www.doctor.ui.certify.bean.ProvinceBean;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.List;

/**
 * @Description:选择省份
 */
public class ChooseProvince extends BaseActivity {
    /**
     * Created in initView and released and nulled in recycle.
     */
    private ChooseAdapter adapter;

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        setPublicTitleText(getString(R.string.choose_province));
        initSearch();
        TextView tv_choose_message = findViewById(R.id.tv_choose_message);
        // The layout's message line is not used by this screen and is hidden.
        tv_choose_message.setVisibility(View.GONE);
        RecyclerView rv_choose = findViewById(R.id.rv_choose);
        CommonTools.getInstance().setDefaultRecyclerView(this, rv_choose, true);
        rv_choose.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter = new ChooseAdapter(this);
        adapter.setClick(new ChooseAdapter.ChooseClick() {
            @Override
            public void click(MessageBean bean, int pos) {
                Bundle bundle = new Bundle();
                // The city screen receives the tapped item's parent id under "value" and its text
                // under "extras". Request code 103 matches the branch handled in onActivityResult.
                bundle.putString("value", bean.getParentId());
                bundle.putString("extras", bean.getMessage());
                CommonTools.getInstance().startActivityForResult(ChooseProvince.this, ChooseCity.class, bundle, 103);
            }
        });
        rv_choose.setAdapter(adapter);
        // Fired last, after the adapter is attached, so the response always has an adapter to
        // fill.
        requestProvinceList();
    }

    private void initSearch() {
        findViewById(R.id.ll_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same code 103 as the city picker, so a hospital chosen through search
                // is relayed back exactly like a city.
                CommonTools.getInstance().startActivityForResult(ChooseProvince.this, SearchHospital.class, null, 103);
            }
        });
        TextView tv_search = findViewById(R.id.tv_search);
        tv_search.setText(R.string.input_hospital_name_search);
    }

    @Override
    protected void rightTextListening() {
        super.rightTextListening();
    }

    private void requestProvinceList() {
        // A null list only logs and leaves the adapter empty; an empty list is passed to setData
        // unchanged.
        mDataManager.getProvinceList("PROVINCE_LIST")
                .cache()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<ProvinceBean>>() {
                    @Override
                    protected void onSuccees(List<ProvinceBean> provinceBean) throws Exception {
                        if (provinceBean == null) {
                            quickLog("list = null");
                            return;
                        }
                        adapter.setData(provinceBean);
                        quickLog("数据适配完毕");
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.e(tag, e.getLocalizedMessage());
                        if (e instanceof GateWayErrorException) {
                            toast(e.getLocalizedMessage());
                        }
                    }
                });
        // Logged as soon as subscribe returns, before any response, because the request itself
        // runs on an IO thread.
        quickLog("开始请求城市列表");
    }

    @Override
    protected void netRequestFirst(int requestCode) {

    }

    @Override
    protected void onRequestSuccess(int code, String msg) {

    }

    @Override
    protected void onRequestFail(int requestCode, int code, String msg) {

    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.choose_province;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child returns nothing here, so this screen stays open for another choice.
        if (resultCode != RESULT_OK) {
            quickLog("resultCode != RESULT_OK");
            return;
        }
        if (requestCode == 103) {
            // Forwards the child's "value" extra unchanged, whatever Serializable type the child
            // put there. The original caller therefore receives the city or hospital result
            // directly, without this screen's own data.
            Serializable value = data.getSerializableExtra("value");
            Bundle bundle = new Bundle();
            bundle.putSerializable("value", value);
            CommonTools.getInstance().backForResult(this, bundle);
        }
    }

    @Override
    protected void recycle() {
        super.recycle();
        // The null check and the reset keep a repeated recycle call from destroying the adapter
        // twice.
        if (adapter != null) {
            adapter.destroy();
            adapter = null;
        }
    }
}
