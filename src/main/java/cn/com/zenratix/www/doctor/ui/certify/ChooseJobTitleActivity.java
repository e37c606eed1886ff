/*
 * Shows a server-provided list of job titles and returns the tapped one to the calling screen.
 * initView builds an empty adapter and wires its item listener. initData then requests
 * "PROFESSIONAL_LIST" on an IO thread and fills that same adapter on the main thread. The click
 * handler sends the chosen bean back under the key "value" through backForResult.
 */
package cn.com.zenratix.www.doctor.ui.certify;

import android.os.Bundle;
import android.widget.ListView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.certify.adapter.JobTitleAdapter;
import cn.com.zenratix.www.doctor.ui.certify.bean.NewJobTitleBean;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ChooseJobTitleActivity extends BaseActivity {
    private ListView listview;
    private JobTitleAdapter mJobTitleAdapter;



    @Override
    protected int getMainViewResourceId() {
        return R.layout.listview_activity;
    }


    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        listview = findViewById(R.id.listview);
        setPublicTitleText(getString(R.string.job_title));
        // Starts with an empty list so the ListView can be attached before the request returns;
        // refreshData later swaps in the loaded rows.
        mJobTitleAdapter = new JobTitleAdapter(this, new ArrayList<NewJobTitleBean>());


        mJobTitleAdapter.setWTypeOnclickListener((position, data) -> {
            // The adapter hands over the row as a plain object, so it is cast back; a null row
            // sends nothing back and the screen stays open.
            NewJobTitleBean bean = (NewJobTitleBean) data;
            if (bean != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("value", bean);
                CommonTools.getInstance().backForResult(ChooseJobTitleActivity.this, bundle);
            }
        });
        listview.setAdapter(mJobTitleAdapter);
    }

    @Override
    protected void initData() {

        // Relies on initView having created the adapter. The request runs on an IO thread and the
        // callbacks run on the main thread, because they touch the adapter and show toasts.
        mDataManager.getMedicalRecordInfo("PROFESSIONAL_LIST")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<NewJobTitleBean>>(this, true) {
                    @Override
                    protected void onSuccees(List<NewJobTitleBean> list) throws Exception {
                        LogUtil.d(tag, "loadDefaultData()==onSuccees>" + list);
                        // A null or empty list is treated as a failure: a toast is shown and the
                        // adapter keeps whatever rows it already had.
                        if (list == null || list.size() == 0) {
                            toast("职称数据获取失败！");
                            return;
                        }
                        mJobTitleAdapter.refreshData(list);
                    }


                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(tag, "toSetMention()==>" + e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });


    }
}
