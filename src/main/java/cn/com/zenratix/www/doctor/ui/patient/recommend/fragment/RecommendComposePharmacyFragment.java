/*
 * Shows the doctor's prescription list, fetched page by page, with pull-to-refresh and load-more.
 * Each refresh or load-more request goes to getDoctorPrescripTionList, and its result is handled
 * by setComposePharmacyData or by the failure branch. The fields pageNo and isLoadMore are shared
 * between the listener and these callbacks, and they decide whether a response replaces the list
 * or is appended to it. A row can open a QR popup, and saving its image leads into a flow of
 * storage-permission prompts and OS permission results.
 */
package cn.com.zenratix.www.doctor.ui.patient.recommend.fragment;

import android.Manifest;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.popwindow.ShareQrPopwindow;
import cn.com.zenratix.www.doctor.ui.base.BaseFragment;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.event.ReLoadDrugSizeEvent;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.adapter.ComposePharmacyAdapter;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.ComposePharmacyBean;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.view.SmartRefreshLayout;

import com.hyphenate.helpdesk.easeui.photoview.PermissionRemarkPopwindow;
import com.hyphenate.helpdesk.easeui.runtimepermission.PermissionUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class RecommendComposePharmacyFragment extends BaseFragment {
    private SmartRefreshLayout compose_refresh;
    private RecyclerView compose_recycler;
    private RelativeLayout llt_no_drug;//无数据提示
    private ComposePharmacyAdapter composePharmacyAdapter;
    /**
     * Set by whichever gesture started the current request; the success and failure paths read it
     * to choose finishLoadMore or finishRefresh, and whether to append or replace.
     */
    private boolean isLoadMore;
    /**
     * pageNo is 1-based and counts pages already shown. pageSize is also the threshold for
     * detecting the last page.
     */
    private int pageSize = 10, pageNo = 1;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.fragment_recommend_compose_pharmacy;
    }

    @Override
    protected void onRequestSuccess(int requestType, String result) {

    }

    @Override
    protected void onRequestFail(int requestType, int errorCode, String result) {

    }

    @Override
    protected void startFirstNetRequest(int requestType) {

    }

    @Override
    protected void initView() {
        // Requires fragment arguments; without them getArguments() returns null and view setup
        // throws before any view is bound.
        String userName = getArguments().getString("userName");

        compose_refresh = (SmartRefreshLayout) findViewById(R.id.compose_refresh);
        compose_recycler = (RecyclerView) findViewById(R.id.compose_recycler);
        llt_no_drug = (RelativeLayout) findViewById(R.id.llt_no_drug);
        compose_refresh.setRefreshHeader(new ClassicsHeader(getContext()));
        compose_refresh.setHeaderHeight(60);
        compose_recycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Adapter is created once here, and later pages are appended to it or replace its data;
        // the same instance gets the row listener in initListener.
        composePharmacyAdapter = new ComposePharmacyAdapter(getActivity(), true, userName);

        compose_recycler.setAdapter(composePharmacyAdapter);

        initListener();
    }

    @Override
    protected void initData() {
        getPharmacyDrugList();
    }

    private void initListener() {
        compose_refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Increments before the request so it asks for the next page; the failure paths
                // decrement it back, e.g. 3 becomes 4, and a failed fetch returns it to 3, so the
                // same page is retried.
                isLoadMore = true;
                pageNo++;
                getDoctorPrescripTionList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh restarts from the first page and clears any earlier no-more-data
                // state, so load-more works again after the last page was reached.
                pageNo = 1;
                isLoadMore = false;
                compose_refresh.setNoMoreData(false);
                getDoctorPrescripTionList();
            }
        });

        composePharmacyAdapter.setDelectClickLitener(new ComposePharmacyAdapter.DelectClickLitener() {
            @Override
            public void delectCompose(int postion, String prescripTionId) {

            }

            @Override
            public void onShowChufangQr(int position, String prescripTionLinkUrl, String empiName) {
                // Only the link and patient name go to the popup; the row position is ignored.
                showQrPopuwindow(prescripTionLinkUrl, empiName);
            }
        });
    }

    private ShareQrPopwindow shareQrPopwindow;

    //展示二维码
    private void showQrPopuwindow(String url,String patientName) {
        // The popup and its save listener are built once and reused, so later taps only swap
        // content.
        if (shareQrPopwindow == null) {
            shareQrPopwindow = new ShareQrPopwindow(getActivity());
            shareQrPopwindow.setOnSaveToAblumClickListener(isSuccess -> {
                initPermissionRemarkPopwindow();
                // Both branches show the same prompt and differ only in the code passed along; 10
                // is the code the permission action below treats as a new request.
                if (isSuccess) {
                    permissionRemarkPopwindow.setContentAndShow(true, "安康诊所需要开启您手机访问相册的权限，用于保存图片到本地。",
                            "开启", 1086);
                } else {
                    permissionRemarkPopwindow.setContentAndShow(true, "安康诊所需要开启您手机访问相册的权限，用于保存图片到本地。",
                            "开启", 10);
                }
            });
        }
        shareQrPopwindow.setOneContentAndShow(url,patientName);
    }
    protected PermissionRemarkPopwindow permissionRemarkPopwindow;

    private void initPermissionRemarkPopwindow() {
        if (permissionRemarkPopwindow == null) {
            permissionRemarkPopwindow = new PermissionRemarkPopwindow(getActivity());
            // The popup's action callback uses only action 10022; its payload is turned into an
            // int, then 10 asks again for write-storage permission and any other value opens app
            // settings.
            permissionRemarkPopwindow.setAction((actionType, obj) -> {
                if (actionType == 10022) {
                    // Concatenating with an empty string turns any object into text before
                    // parsing; a non-numeric payload makes parseInt throw.
                    int requestCode = Integer.parseInt(obj + "");
                    if (requestCode != 10) {
                        PermissionUtils.getInstance().GoToSetting(getActivity());
                    } else {
                        requestPermissions(
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
                    }
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        // Only results for request code 10, the code used in the storage request above, are
        // handled here.
        if (requestCode == 10) {
            boolean isGrantedAlbum = PermissionUtils.getInstance().isAllGranted(grantResults);
            LogUtil.e("isGrantedAlbum===>" + isGrantedAlbum);
            if (!isGrantedAlbum) {
                initPermissionRemarkPopwindow();
                // If the OS will still show a rationale, code 10 is passed so the follow-up asks
                // again. Otherwise 110 is passed, which the action treats as not 10 and routes to
                // settings.
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    permissionRemarkPopwindow.setContentAndShow(true, "您没有访问相册的权限，请去开启。", "确定",
                            10);
                } else {
                    permissionRemarkPopwindow.setContentAndShow(true,
                            "在设置-应用-安康诊所-权限中开启访问相册的权限，以正常使用安康诊所", "设置", 110);
                }
            }
        }
    }

    /**
     * 通过下拉刷新获取处方列表数据
     */
    private void getPharmacyDrugList() {
        // Does not fetch directly: autoRefresh drives the layout's refresh listener, which resets
        // to page 1 and calls getDoctorPrescripTionList.
        compose_refresh.autoRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 on every resume, so returning to the screen discards loaded extra
        // pages; the event then tells other subscribers to reload their counts.
        getPharmacyDrugList();
        EventBus.getDefault().post(new ReLoadDrugSizeEvent(true));
    }

    private void getDoctorPrescripTionList() {
        // Page number and size come from fields, so the request always reflects the latest paging
        // state at the time of the call.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("task", "GET_DOCTORPRESCRIPTION_LIST");
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);

        // Network work runs on the IO scheduler and the callbacks run on the main thread, where
        // they update views.
        mDataManager.getDoctorPrescripTionList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<ComposePharmacyBean>>(){
                               @Override
                               protected void onSuccees(List<ComposePharmacyBean> t) throws Exception {
                                   setComposePharmacyData(t);
                               }

                               @Override
                               protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                                   // Mirrors the null-result path in setComposePharmacyData: a
                                   // failed load-more undoes the page increment, and a failed
                                   // refresh shows the empty view.
                                   if (isLoadMore) {
                                       pageNo--;
                                       compose_refresh.finishLoadMore(true);
                                   } else {
                                       compose_refresh.finishRefresh(true);
                                       llt_no_drug.setVisibility(View.VISIBLE);
                                       compose_recycler.setVisibility(View.GONE);
                                   }
                                   // Only gateway errors are shown to the user as a toast; every
                                   // error is logged.
                                   if(e instanceof GateWayErrorException){
                                       toast(e.getLocalizedMessage());
                                   }
                                   LogUtil.e(tag, e.getLocalizedMessage());
                               }
                           }
                );
    }

    /**
     * 设置处方笺数据
     */
    private void setComposePharmacyData(List<ComposePharmacyBean> result) {
        // A null list is handled like a failure, including rolling back pageNo on load-more.
        if (result == null) {
            if (isLoadMore) {
                pageNo--;
                compose_refresh.finishLoadMore(true);
            } else {
                compose_refresh.finishRefresh(true);
                llt_no_drug.setVisibility(View.VISIBLE);
                compose_recycler.setVisibility(View.GONE);
            }
            return;
        }
        // Load-more appends to the list. A refresh replaces it and shows the empty view only when
        // the list is empty.
        if (isLoadMore) {
            compose_refresh.finishLoadMore(true);
            composePharmacyAdapter.addList(result);
        } else {
            llt_no_drug.setVisibility(result.isEmpty() ? View.VISIBLE : View.GONE);
            compose_recycler.setVisibility(result.isEmpty() ? View.GONE : View.VISIBLE);
            compose_refresh.finishRefresh(true);
            composePharmacyAdapter.setmData(result);
        }
        // A short page marks the end: 7 items against a pageSize of 10 disables load-more. Exactly
        // 10 leaves it on, and an empty next page then turns it off, because 0 < 10.
        if (result.size() < pageSize) {
            compose_refresh.setNoMoreData(true);
        }
    }

}
