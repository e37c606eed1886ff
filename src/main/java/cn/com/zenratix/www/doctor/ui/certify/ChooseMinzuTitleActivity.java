/*
 * Lists MinzuBean entries fetched with the task "NATION_LIST" and returns the tapped entry to the
 * calling screen under the key "value". initView attaches an adapter backed by an empty list.
 * initData then loads the entries off the main thread and refreshes that adapter on the main
 * thread.
 */
package cn.com.zenratix.www.doctor.ui.certify;

import android.os.Bundle;
import android.widget.ListView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.certify.adapter.MinzuTitleAdapter;
import cn.com.zenratix.www.doctor.ui.certify.bean.MinzuBean;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class  ChooseMinzuTitleActivity extends BaseActivity {
    private ListView listview;
    private MinzuTitleAdapter mMinzuTitleAdapter;
    private List<MinzuBean> mList;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.listview_activity;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        // This empty list is handed to the adapter as its initial backing data, so the ListView
        // can be attached before any response arrives.
        mList = new ArrayList<>();
        listview = findViewById(R.id.listview);
        setPublicTitleText(getString(R.string.minzu_title));
        mMinzuTitleAdapter = new MinzuTitleAdapter(this, mList);

        mMinzuTitleAdapter.setWTypeOnclickListener((position, data) -> {
            // The row arrives as a plain object and is cast back; a null row leaves the screen
            // open and returns nothing.
            MinzuBean bean= (MinzuBean) data;
            if (bean != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("value", bean);
                CommonTools.getInstance()
                        .backForResult(ChooseMinzuTitleActivity.this, bundle);
            }
        });
        listview.setAdapter(mMinzuTitleAdapter);
    }

    @Override
    protected void initData() {


        // Request parameters travel in a map under the key "task". cache() keeps the emitted
        // result, so a further subscriber would get it without a second request.
        Map<String,Object>map=new HashMap<>();
        map.put("task","NATION_LIST");
        mDataManager.getMinzu(map)
                .cache()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<MinzuBean>>(this, true) {

                    @Override
                    protected void onSuccees(List<MinzuBean> respondBean) throws Exception {
                        // A null or empty result is ignored without any message, so the list
                        // simply stays empty.
                        if (respondBean != null && respondBean.size() > 0) {
                            mMinzuTitleAdapter.refreshData(respondBean);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        // Only gateway errors reach the user as a toast; any other failure,
                        // network errors included, is dropped silently.
                        if (e instanceof GateWayErrorException) {
                            toast(e.getLocalizedMessage());
                        }
                    }
                });
    }
}
