/*
 * Shows one medical report as a vertical list. The report id comes from the launching intent, and
 * initData fetches the report through mDataManager on an IO thread, delivering it on the main
 * thread. The response is flattened into KeyValueBean rows: fixed rows for time, hospital and
 * report type, one row per project, and a final picture row when pictures exist. These rows go to
 * BaogaoDetailAdapter in one call. Tapping a picture opens a shared preview dialog at that
 * picture.
 */
package cn.com.zenratix.www.doctor.ui.patient.growthportfolio;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.adapter.BaogaoDetailAdapter;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model.BaogaoDetailBean;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model.CheckinDataBean;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model.KeyValueBean;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.previewpicture.PicturePreviewDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class BaogaoDetailActivity extends BaseActivity {

    /**
     * Report id sent to medicalReportsDetail; it starts empty and is overwritten from the
     * "baotaoId" extra, which yields null when that extra is absent.
     */
    private String baotaoId = "";

    private RecyclerView recycler;

    private BaogaoDetailAdapter mAdapter;

    @Override
    protected void recycle() {
        super.recycle();
        if (mAdapter != null) {
            mAdapter = null;
        }
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_baogao_detail;
    }

    @Override
    protected void initView() {
        setPublicTitleText("报告详情");
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);

        if (getIntent() != null) {
            baotaoId = getIntent().getStringExtra("baotaoId");
        } else {
            toast("数据错误");
            // finish() does not return from initView, so the view setup below still runs in this
            // branch.
            finish();
        }
        recycler = findViewById(R.id.recycler);

        mAdapter = new BaogaoDetailAdapter(this);

        recycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recycler.setAdapter(mAdapter);

        // The adapter hands over the whole picture list and the tapped index, so the dialog opens
        // on the tapped picture; the dialog is built on the first tap and reused afterwards.
        mAdapter.setOnImageClickListener((list, pos) -> {
            if (picturePreviewDialog == null) {
                picturePreviewDialog = new PicturePreviewDialog(BaogaoDetailActivity.this, 1);
            }
            picturePreviewDialog.setPicData(list, pos);
            picturePreviewDialog.show();
        });
    }

    private PicturePreviewDialog picturePreviewDialog;


    @Override
    protected void initData() {
        // Passes true as showLoading to BaseObserver for the first load.
        getNotify(true);
    }

    private void getNotify(boolean showLoading) {
        // The request runs on Schedulers.io() and is observed on the main thread, so both
        // callbacks may touch the adapter directly.
        mDataManager.medicalReportsDetail(baotaoId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaogaoDetailBean>(this, showLoading) {
                    @Override
                    protected void onSuccees(BaogaoDetailBean bean) throws Exception {
                        if (bean != null) {
                            // item type 0: text row, 1: image row
                            List<KeyValueBean> kvList = new ArrayList<>();
                            kvList.add(new KeyValueBean(0, "检查时间", bean.getTime()));
                            kvList.add(new KeyValueBean(0, "医院", bean.getHospital()));
                            kvList.add(new KeyValueBean(0, "报告类型", bean.getReportName()));
                            // Project rows follow the three fixed rows in response order; for
                            // example, two projects plus pictures give 3 + 2 + 1 = 6 rows.
                            for (CheckinDataBean para : bean.getProjects()) {
                                kvList.add(new KeyValueBean(0, para.getName(), para.getValue()));
                            }
                            List<String> pics = bean.getPictures();
                            // The picture row is added only for a non-null, non-empty list, so the
                            // image row never appears empty and is always last.
                            if (pics != null && pics.size() > 0) {
                                kvList.add(new KeyValueBean(1, "上传报告", pics));
                            }
                            // The adapter's list is replaced wholesale rather than appended to.
                            mAdapter.setmData(kvList);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        // On failure only the exception's localized message is shown; the adapter
                        // keeps whatever rows it already had.
                        toast(e.getLocalizedMessage());
                    }
                });
    }

}
