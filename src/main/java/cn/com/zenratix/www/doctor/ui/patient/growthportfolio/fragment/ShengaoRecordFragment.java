/*
 * Shows a baby's height records: a header view that draws a height curve, above a list of height
 * evaluations. initView builds the list, the adapter and the header, and initData runs the first
 * getData. getData requests records for the current type and baby id and hands the response to
 * showCommonList. Choosing a type in the header stores it in mType and reloads, so mType must be
 * set before getData builds its request.
 */
package cn.com.zenratix.www.doctor.ui.patient.growthportfolio.fragment;

import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseFragment;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.adapter.ShengaoRecordAdapter;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model.HeightRecordBean;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model.ShengaoRecordBean;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.view.HeadView4ShengaoRecord;
import cn.com.zenratix.www.doctor.utils.CommonTools;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShengaoRecordFragment extends BaseFragment {
    private String userId = "";
    private String mBabyId = "";
    /**
     * The type sent with every request; it stays "0" until the header reports a selection.
     */
    private String mType = "0";
    private RecyclerView recycler;
    private ShengaoRecordAdapter mAdapter;
    private HeadView4ShengaoRecord headView4ShengaoRecord;

    @Override
    protected void initView() {
        userId = getArguments().getString("userId");
        mBabyId = getArguments().getString("babyId");
        recycler = (RecyclerView) findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        mAdapter = new ShengaoRecordAdapter(getActivity());
        // Tapping a record opens its click URL in a web view titled "身高评估"; a missing bean or an
        // empty URL shows a failure toast instead.
        mAdapter.setItemClickListener((ShengaoRecordAdapter.OnItemClickListener) (position, bean) -> {
            if (bean == null || TextUtils.isEmpty(bean.getClickUrl())) {
                toast("打开链接失败！");
                return;
            }
            CommonTools.getInstance().skipNewWebView(getActivity(), "身高评估", bean.getClickUrl());
        });
        recycler.setAdapter(mAdapter);
        headView4ShengaoRecord = new HeadView4ShengaoRecord(getActivity());
        // Only the TYPE_RANGE code triggers a reload; any other code from the header is ignored.
        headView4ShengaoRecord.setWTypeOnclickListener((code, value, view) -> {
            // 221: the header reports a changed type selection
            if (code == HeadView4ShengaoRecord.TYPE_RANGE) {
                // String.valueOf(Object) accepts any value type, and null becomes "null".
                mType = String.valueOf(value);
                getData();
            }
        });
        mAdapter.setHeaderView(headView4ShengaoRecord);
        // The adapter starts with an empty list, which the first successful response replaces
        // through showCommonList.
        mAdapter.setmData(new ArrayList<>());
    }

    @Override
    protected void initData() {
        getData();
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.fragment_shengao_jilu;
    }

    public void getData() {
        // The request map is rebuilt on each call, so it always carries the latest mType and the
        // baby id read in initView.
        Map<String, Object> map = new HashMap<>();
        map.put("type", mType);
        map.put("babyId", mBabyId);
        mDataManager.heightInfo(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ShengaoRecordBean>(getActivity(), true) {
                    @Override
                    protected void onSuccees(ShengaoRecordBean bean) throws Exception {
                        // Because of observeOn, this runs on the main thread, so showCommonList
                        // may update the header and adapter directly.
                        showCommonList(bean);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        ShengaoRecordFragment.this.toast(e.getLocalizedMessage());
                        // showCommonList(null) returns at once, so after a failure the header
                        // keeps its previous curve and the list its previous records.
                        showCommonList(null);
                    }
                });
    }

    /**
     * The header curve and the record list are both replaced from the response; a response without
     * records empties the list.
     */
    public void showCommonList(ShengaoRecordBean bean) {
        if (bean == null) {
            return;
        }
        HeightRecordBean chartData = bean.getHeightRecord();
        headView4ShengaoRecord.showQuxian(chartData);
        mAdapter.setmData(bean.getHeightEvaluations() == null ? new ArrayList<>() : bean.getHeightEvaluations());
    }
}
