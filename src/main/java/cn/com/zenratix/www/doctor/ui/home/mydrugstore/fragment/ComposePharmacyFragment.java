/*
 * Shows the doctor's prescription compositions as a paged list with pull-to-refresh and load-more.
 * Users can add a composition, delete one, show its QR code, and grant the storage permission
 * needed to save that image. The fields pageNo and isLoadMore are shared state: each refresh or
 * load-more gesture sets them first, then calls getDoctorPrescripTionList. Its callbacks read them
 * to choose between appending and replacing rows, and to undo the page step on failure. initView
 * must run before initData, because the data path uses the refresh layout, list and empty view
 * found there.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.ComposeDrugMsgActivity;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.NewMyPharmacyActivity;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.adapter.ComposePharmacyAdapter;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.ComposePharmacyBean;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.view.SmartRefreshLayout;
import cn.com.zenratix.www.doctor.view.SwipeItemLayout;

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

/**
 * 处方列表
 */
public class ComposePharmacyFragment extends BaseFragment {

    /**
     * Sent as pageSize on every list request and compared with the size of each returned page to
     * decide when paging ends.
     */
    private int pageSize = 10;
    /**
     * One-based page index. Refresh and initData reset it to 1, onLoadMore increments it before
     * requesting, and a failed or null load-more page decrements it again.
     */
    private int pageNo = 1;

    private SmartRefreshLayout compose_refresh;
    private RecyclerView compose_recycler;
    private RelativeLayout llt_no_drug;
    /**
     * Set before each request and read when the response arrives. It decides whether rows are
     * appended or replaced, and whether the load-more or the refresh animation is finished.
     */
    private boolean isLoadMore;//是否加载更多
    private ComposePharmacyAdapter composePharmacyAdapter;
    private NewMyPharmacyActivity myPharmacyActivity;
    private int mPosition;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.fragment_compose_pharmacy;
    }

    @Override
    protected void initView() {
        compose_refresh = (SmartRefreshLayout) findViewById(R.id.compose_refresh);
        compose_recycler = (RecyclerView) findViewById(R.id.compose_recycler);
        llt_no_drug = (RelativeLayout) findViewById(R.id.llt_no_drug);

        // Lets rows built from SwipeItemLayout react to horizontal drags inside this RecyclerView.
        compose_recycler.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getContext()));

        ClassicsHeader header = new ClassicsHeader(getContext());
        compose_refresh.setRefreshHeader(header);
        compose_refresh.setHeaderHeight(60);
        compose_recycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        composePharmacyAdapter = new ComposePharmacyAdapter(getActivity(), this, false, "");
        compose_recycler.setAdapter(composePharmacyAdapter);
        initListener();
    }

    private void initListener() {
        // Starts the add screen with isAdd set to true under request code ADD_COMPOSE. A RESULT_OK
        // reply is handled in onActivityResult, which refreshes the list.
        findViewById(R.id.llt_add_compose).setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isAdd", true);
            CommonTools.getInstance().startActivityForResult(getActivity(), ComposeDrugMsgActivity.class, bundle, NewMyPharmacyActivity.ADD_COMPOSE);
        });
        compose_refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: with pages 1 and 2 loaded, pageNo becomes 3 and the reply is appended.
                // If the request fails, pageNo falls back to 2, so the next attempt asks for page
                // 3 again.
                isLoadMore = true;
                pageNo++;
                getDoctorPrescripTionList(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh always restarts from the first page and replaces the adapter contents.
                pageNo = 1;
                isLoadMore = false;
                // Clears a "no more data" state left by an earlier short page, so load-more works
                // again after the refresh.
                compose_refresh.setNoMoreData(false);
                getDoctorPrescripTionList(false);
            }
        });
        composePharmacyAdapter.setDelectClickLitener(new ComposePharmacyAdapter.DelectClickLitener() {
            @Override
            public void delectCompose(int position, String id) {
                // The tapped row is captured here so the success callback removes that row.
                mPosition = position;
                // Keeps the row object rather than only its index. The success callback looks it
                // up again, so it still removes the right row if the list changed while the
                // request ran.
                final Object deletedItem = composePharmacyAdapter.getmList().get(position);
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("task", "DELETE_DOCTORPRESCRIPTION");
                map.put("componentId", id);
                mDataManager.deleteDoctorPrescriPtion(map).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<Object>() {
                            @Override
                            protected void onSuccees(Object o) throws Exception {
                                // indexOf returns -1 when the item is gone, for example after a
                                // refresh replaced the list. In that case nothing is removed.
                                int deletedIndex = composePharmacyAdapter.getmList().indexOf(deletedItem);
                                if (deletedIndex >= 0) {
                                    composePharmacyAdapter.deleteItem(deletedIndex);
                                }
                                // Once the last row is deleted, the empty view is shown and a
                                // refresh is started, so any rows from later pages are fetched
                                // again.
                                if (composePharmacyAdapter.getmList().size() == 0) {
                                    llt_no_drug.setVisibility(View.VISIBLE);
                                    compose_recycler.setVisibility(View.GONE);
                                    compose_refresh.autoRefresh();
                                }
                            }

                            @Override
                            protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                                LogUtil.d(tag, "requestTable()==>" + e.getLocalizedMessage());
                                toast(e.getLocalizedMessage());
                            }
                        });
            }

            @Override
            public void onShowChufangQr(int position, String prescriptionNo, String imgUrl) {
                showQrPopuwindow(prescriptionNo, imgUrl);
            }
        });
    }

    @Override
    protected void initData() {
        if (getActivity() instanceof NewMyPharmacyActivity) {
            myPharmacyActivity = (NewMyPharmacyActivity) getActivity();
        }
        pageNo = 1;
        isLoadMore = false;
        compose_refresh.setNoMoreData(false);
        // The host's isFirstLoading value is passed as the BaseObserver's second argument. When
        // the fragment is not hosted by NewMyPharmacyActivity, false is passed.
        getDoctorPrescripTionList(myPharmacyActivity != null ? myPharmacyActivity.isFirstLoading() : false);
    }


    //处方列表
    private void getDoctorPrescripTionList(boolean isNoCancle) {
        Map<String, Object> map = new HashMap<>();
        map.put("task", "GET_DOCTORPRESCRIPTION_LIST");
        map.put("pageNo", pageNo);
        map.put("pageSize", pageSize);
        mDataManager.getDoctorPrescripTionList(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<ComposePharmacyBean>>(getActivity(), isNoCancle) {

                    @Override
                    protected void onSuccees(List<ComposePharmacyBean> composePharmacyBeans) throws Exception {
                        setComposePharmacyData(composePharmacyBeans);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        // On a failed load-more, only the page step is undone and rows already
                        // shown stay. On a failed refresh, the list is hidden behind the empty
                        // view.
                        if (isLoadMore) {
                            pageNo--;
                            compose_refresh.finishLoadMore(true);
                        } else {
                            compose_refresh.finishRefresh(true);
                            llt_no_drug.setVisibility(View.VISIBLE);
                            compose_recycler.setVisibility(View.GONE);
                        }
                        LogUtil.d(tag, "requestTable()==>" + e.getLocalizedMessage());
                        // Only gateway errors are shown to the user; all other failures are only
                        // logged.
                        if (e instanceof GateWayErrorException) {
                            toast(e.getLocalizedMessage());
                        }
                    }
                });
    }

    private void setComposePharmacyData(List<ComposePharmacyBean> composePharmacyBeans) {
        // A null reply is handled like a failure. A non-null but empty list on refresh still shows
        // the list view, which then has no rows.
        if (composePharmacyBeans != null) {
            if (isLoadMore) {
                compose_refresh.finishLoadMore(true);
                composePharmacyAdapter.addList(composePharmacyBeans);
            } else {
                llt_no_drug.setVisibility(View.GONE);
                compose_recycler.setVisibility(View.VISIBLE);
                compose_refresh.finishRefresh(true);
                composePharmacyAdapter.setmData(composePharmacyBeans);
            }
            // Example: a page of 7 rows is less than 10, so load-more is switched off. A full page
            // of 10 leaves it on, and the next pull may return fewer rows or none, which switches
            // it off then.
            if (composePharmacyBeans.size() < pageSize) {
                compose_refresh.setNoMoreData(true);
            }
        } else {
            if (isLoadMore) {
                pageNo--;
                compose_refresh.finishLoadMore(true);
            } else {
                compose_refresh.finishRefresh(true);
                llt_no_drug.setVisibility(View.VISIBLE);
                compose_recycler.setVisibility(View.GONE);
            }
        }
    }

    private ShareQrPopwindow shareQrPopwindow;//分享的二维码图片弹窗

    private void showQrPopuwindow(String prescriptionNo, String imgUrl) {
        // The popup and its save listener are created once and reused. Later calls only update the
        // prescription number and image.
        if (shareQrPopwindow == null) {
            shareQrPopwindow = new ShareQrPopwindow(getActivity());
            // Creates the permission popup on first use. The isShow flag from the QR popup picks
            // which code is passed to setContentAndShow.
            shareQrPopwindow.setOnSaveToAblumClickListener((isShow) -> {
                initPermissionRemarkPopwindow();
                if (isShow) {
                    permissionRemarkPopwindow.setContentAndShow(true, "示例医疗需要开启您手机访问相册的权限，用于保存图片到本地。", "开启", 1086);
                } else {
                    permissionRemarkPopwindow.setContentAndShow(true, "示例医疗需要开启您手机访问相册的权限，用于保存图片到本地。", "开启", 10);
                }
            });
        }
        shareQrPopwindow.setOneContentAndShow(prescriptionNo, imgUrl);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 10 is the request code used by requestPermissions in the permission popup's action
        // below.
        if (requestCode == 10) {
            boolean isGrantedAlbum = PermissionUtils.getInstance().isAllGranted(grantResults);
            LogUtil.e("isGrantedAlbum===>" + isGrantedAlbum);
            if (!isGrantedAlbum) {
                initPermissionRemarkPopwindow();
                // If Android would still show a rationale, the popup offers to ask again with code
                // 10. Otherwise, for example after "don't ask again", it offers a path through
                // system settings with a different code.
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    permissionRemarkPopwindow.setContentAndShow(true, "您没有访问相册的权限，请去开启。", "确定", 10);
                } else {
                    permissionRemarkPopwindow.setContentAndShow(true, "在设置-应用-示例医疗-权限中开启访问相册的权限，以正常使用示例医疗", "设置", 110);
                }
            }
        }
    }

    ///--------------------权限授权-------------------------------------------------
    protected PermissionRemarkPopwindow permissionRemarkPopwindow;// 申请权限备注的popwindow

    private void initPermissionRemarkPopwindow() {
        if (permissionRemarkPopwindow == null) {
            permissionRemarkPopwindow = new PermissionRemarkPopwindow(getActivity());
            // Only action code 10022 is handled. The object it receives is parsed as an integer: a
            // value of 10 requests the storage permission again, and any other value opens the
            // app's system settings page.
            permissionRemarkPopwindow.setAction((int code, Object object) -> {
                if (code == 10022) {
                    // Converts through string concatenation, so a non-numeric object makes
                    // parseInt throw a NumberFormatException.
                    int request = Integer.parseInt(object + "");
                    if (request != 10) {
                        //去系统设置页面
                        PermissionUtils.getInstance();
                        PermissionUtils.GoToSetting(getActivity());
                    } else {
                        //申请相册权限
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        LogUtil.d(tag, "onActivityResult=resultCode=>" + resultCode + "==requestCode=>>" + requestCode);
        // Only a RESULT_OK reply to the ADD_COMPOSE request started by the add button triggers a
        // refresh. Cancelled results and other request codes change nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case NewMyPharmacyActivity.ADD_COMPOSE:
                    //刷新页面
                    compose_refresh.autoRefresh();
                    break;
            }
        }
    }
}
