/*
 * Lists patient-education articles page by page with pull-to-refresh and load-more, and lets the
 * doctor toggle favourites, report reads and share articles that have passed review. The mode
 * argument `chat` routes a share: 1 opens a share popup, 2 returns the article id and title to the
 * caller, and any other value sends the article as a card message to the patient in `info`.
 * Loading starts only through prepareFetchData, when the fragment is both visible and
 * view-initiated. The refresh listener and the response handlers share the `page`, `isLoadMore`
 * and `mSearchName` fields. Video players are reset on pause, on destroy, when the fragment is
 * hidden, and when a playing row scrolls out of the list.
 */
package cn.com.zenratix.www.doctor.ui.home.patienteducationcenter;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.popwindow.BackgroundDarkPopupWindow;
import cn.com.zenratix.www.doctor.ui.base.BaseFragment;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.base.ShareAdapter;
import cn.com.zenratix.www.doctor.ui.base.type.ShareTypeEnum;
import cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.adapter.ArticleListAdapter;
import cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.bean.ArticleListMsgBean;
import cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.bean.ShareClickData;
import cn.com.zenratix.www.doctor.ui.patient.chat.bean.PatientInfo;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.JsonMananger;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.SendMessageToServer;
import cn.com.zenratix.www.doctor.view.ClassicsHeader;
import cn.com.zenratix.www.doctor.view.SmartRefreshLayout;
import cn.com.zenratix.www.doctor.view.easeitem.DoctorScheduled;
import cn.com.zenratix.www.doctor.view.videoplayer.Jzvd;

import com.google.gson.Gson;
import com.hyphenate.easeui.model.RefreshChatListSelectEvent;
import com.hyphenate.helpdesk.easeui.photoview.PermissionRemarkPopwindow;
import com.hyphenate.helpdesk.easeui.runtimepermission.PermissionUtils;
import com.hyphenate.helpdesk.easeui.widget.IosDialog;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PatientFragment extends BaseFragment {

    private RecyclerView recycler;
    private SmartRefreshLayout refresh;
    private ArticleListAdapter articleListAdapter;
    private ShareAdapter shareAdapter;

    private BackgroundDarkPopupWindow sharePopWindow;
    private TextView img_no_patients;

    /**
     * 1-based page index sent as pageIndex; onLoadMore raises it before the request, a failed
     * load-more lowers it again, and refresh sets it back to 1.
     */
    private int page=1; //分页
    private int chat; //0是原始界面、1是单发、2是群发
    private int pagesize=10; //每页条数

    private int mPosition;
    private PatientInfo info;
    /**
     * A non-empty search name overrides the department and category filters in getPatientData.
     */
    private String mSearchName="";
    private String mDepartmentId="";
    private String categoryId="";
    /**
     * Tells the list response handler whether to append to the current data (true) or replace it
     * (false).
     */
    private boolean isLoadMore=false;
    /**
     * The id, name and type fields are copied from the row at share-click time and read later by
     * the share popup, the share-type callback and the card-send dialog.
     */
    private String id;
    private PatientEducationCenter educationCenter;
    private String name;
    private String type;
    /**
     * The list handed to the adapter: replaced on refresh, appended to on load-more. The share
     * listener indexes it by adapter position, so it must stay the same list the adapter shows.
     */
    private List<ArticleListMsgBean> articleListMsgBeanData=new ArrayList<>();
    private LinearLayout llt_tab;


    /**
     * Last value passed to setUserVisibleHint; prepareFetchData requires it together with
     * isViewInitiated.
     */
    protected boolean mIsVisibleToUser;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must be a PatientEducationCenter, otherwise this cast throws
        // ClassCastException.
        educationCenter= (PatientEducationCenter) context;
        // The tab bar is looked up in the activity's layout, not in the fragment's own view, so
        // its visibility can be switched from the list response.
        llt_tab=educationCenter.findViewById(R.id.llt_tab);
    }


    @Override
    protected void initView() {
        // Expects non-null arguments; `info` may be absent, and only the card-send path checks it.
        info = getArguments().getParcelable("info");
        chat = getArguments().getInt("chat");
        categoryId = getArguments().getString("categoryId","");
        mDepartmentId= getArguments().getString("departmentId","");

        refresh=(SmartRefreshLayout) findViewById(R.id.refresh);
        img_no_patients=(TextView) findViewById(R.id.img_no_patients);
        refresh.setRefreshHeader(new ClassicsHeader(getContext()));
        refresh.setHeaderHeight(60f);
        recycler=(RecyclerView) findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        articleListAdapter = new ArticleListAdapter(educationCenter,info);
        ((SimpleItemAnimator) recycler.getItemAnimator()).setSupportsChangeAnimations(false);
        recycler.setAdapter(articleListAdapter);

        recycler.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                Jzvd jzVideoPlayer = view.findViewById(R.id.videoview);
                //正在播放的视频滑出列表时重置，screen为1时不重置
                if (jzVideoPlayer != null && Jzvd.CURRENT_JZVD!=null && jzVideoPlayer.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl())&&Jzvd.CURRENT_JZVD != null &&
                        (Jzvd.CURRENT_JZVD.screen != 1)){
                    Jzvd.resetAllVideos();

                }
            }
        });

        // Must run after the adapter is created, because initListener registers callbacks on
        // articleListAdapter.
        initListener();



    }


    @Override
    protected void initPopwindow() {
        //分享弹窗
        View popupView = LayoutInflater.from(getContext()).inflate(R.layout.pop_share, null);
        // Full width and content height; showSharePop later anchors it to the bottom of the
        // window.
        sharePopWindow = new BackgroundDarkPopupWindow(popupView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        RecyclerView rcrShareIcons = popupView.findViewById(R.id.share_recycler);
        TextView tvCancelShare = popupView.findViewById(R.id.tv_cancel_share);

        // Share targets are laid out four per row.
        rcrShareIcons.setLayoutManager(new GridLayoutManager(getContext(), 4, RecyclerView.VERTICAL, false));
        shareAdapter = new ShareAdapter(getActivity(),1);
        rcrShareIcons.setAdapter(shareAdapter);

        tvCancelShare.setOnClickListener(view -> sharePopWindow.dismiss());

        // Shares the article whose id was stored by the most recent share click, not the row the
        // popup was built from.
        shareAdapter.setOnShareTypeClickListener(type -> shareArticleV2(id,type));

        // For QQ, ABLUM and QZONE a permission explanation is shown. Its last argument is 1086 on
        // a first request and 10 otherwise; that value comes back as `data` in the popup action,
        // where 10 means request at runtime and anything else opens settings.
        shareAdapter.setOnSaveToAblumClickListener((type, isFirst) -> {
            initPermissionRemarkPopwindow();
            // False selects the album wording in the denial messages of
            // onRequestPermissionsResult.
            openTakePhoto = false;
            switch (type) {
                case QQ: {
                    permissionRemarkPopwindow.setContentAndShow(true, "示例健康需要开启您手机访问存储设备的权限，用于分享到QQ。", "开启", isFirst ? 1086 : 10);
                }
                break;
                case ABLUM: {
                    permissionRemarkPopwindow.setContentAndShow(true, "示例健康需要开启您手机访问相册的权限，用于保存图片到本地。", "开启", isFirst ? 1086 : 10);
                }
                break;
                case QZONE: {
                    permissionRemarkPopwindow.setContentAndShow(true, "示例健康需要开启您手机访问存储设备的权限，用于分享到QQ空间。", "开启", isFirst ? 1086 : 10);
                }
                break;
                default:
                    break;
            }
        });



    }

    //权限设置
    protected PermissionRemarkPopwindow permissionRemarkPopwindow;
    private boolean openTakePhoto = false;

    /**
     * The popup is created once and reused; its action is registered only at creation, so later
     * calls just reuse it.
     */
    private void initPermissionRemarkPopwindow() {
        if (permissionRemarkPopwindow == null) {
            permissionRemarkPopwindow = new PermissionRemarkPopwindow(getActivity());
            permissionRemarkPopwindow.setAction((eventType, data) -> {
                if (eventType == 10022) {
                    // The data value is parsed as an int through String.valueOf. For example, 10
                    // requests WRITE_EXTERNAL_STORAGE with request code 10, while 110 or 1086
                    // sends the user to the app settings.
                    if (Integer.parseInt(String.valueOf(data)) != 10) {
                        PermissionUtils.getInstance();
                        PermissionUtils.GoToSetting(getActivity());
                    } else {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},10);
                    }
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 10 is handled, matching the runtime request made from the popup
        // action.
        if (requestCode == 10) {
            boolean isGrantedAlbum = PermissionUtils.getInstance().isAllGranted(grantResults);
            LogUtil.e("isGrantedAlbum===>" + isGrantedAlbum);
            if (!isGrantedAlbum) {
                initPermissionRemarkPopwindow();
                // After a denial, shouldShowRequestPermissionRationale returns false when the user
                // chose not to be asked again. In that case the popup carries 110, which leads to
                // settings; otherwise it carries 10, which asks again.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    permissionRemarkPopwindow.setContentAndShow(true, openTakePhoto ? "在设置-应用-示例健康-权限中开启访问存储设备的权限，以正常使用示例健康" : "在设置-应用-示例健康-权限中开启访问相册的权限，以正常使用示例健康", "设置", 110);
                } else {
                    permissionRemarkPopwindow.setContentAndShow(true, openTakePhoto ? "您没有访问存储设备的权限，请去开启" : "您没有访问相册的权限，请去开启。", "确定", 10);
                }
            }
        }
    }



    private void initListener() {


        // Both refresh and load-more reuse the last search name and department and pass
        // isShow=false, so the refresh header stands in for a loading dialog.
        refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is raised before the request; a failed request lowers it again, so page
                // 3 failing leaves page at 2.
                page++;
                isLoadMore=true;
                getPatientData(mSearchName,mDepartmentId,false);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page=1;
                isLoadMore=false;
                getPatientData(mSearchName,mDepartmentId,false);


            }
        });
        articleListAdapter .setOnCollEctClickListener(new ArticleListAdapter.OnCollEctClickListener() {
            @Override
            public void onCollEctClick(boolean b, int position,String isCollectId) {
                // The success handler updates the item captured in this call and looks up its
                // current row when the response arrives.
                mPosition=position;
                // The item is captured now so the success handler updates this bean even if the
                // list is replaced before the response arrives.
                ArticleListMsgBean item = articleListAdapter.getmList().get(position);
                Map<String, Object> params = new HashMap<>();
                params.put("task", "ADD_COLLECT_V2");
                params.put("articleId",String.valueOf(isCollectId));
                // b=true sends markStatus "0" and b=false sends "1"; the same value is written to
                // collectFlag on success.
                params.put("markStatus",b?"0":"1");
                mDataManager.addCollectV2(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccees(Object o) throws Exception {
                        item.setCollectFlag(b?"0":"1");
                        int index = articleListAdapter.getmList().indexOf(item);
                        if (index >= 0) {
                            // Payload 1 asks the adapter for a partial rebind of the row; an index
                            // of -1 means the item is no longer listed, so nothing is notified.
                            articleListAdapter.notifyItemChanged(index,1);
                        }


                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        if (e instanceof GateWayErrorException) {
                            toast(e.getLocalizedMessage());
                        } else {
                            toast(b?"收藏失败，请检查网络连接是否正常":"取消收藏失败，请检查网络连接是否正常");
                        }
                    }
                });
            }

            @Override
            public void onStartPlay(String id) {
                // Each play start reports one read of the article to the server.
                readNumber(id);
            }
        });

        //分享或群发
        articleListAdapter.setOnArticleShareListener((v, position) -> {
            //先对审核过的文章进行单发或群发操作，未审核完成的文章则弹窗提示
            if (articleListMsgBeanData.get(position).getAuditStatus().equals("1")) {
                name = articleListMsgBeanData.get(position).getTitle();
                id = articleListMsgBeanData.get(position).getId();
                type=articleListMsgBeanData.get(position).getType();

                Map<String, Object> params1 = new HashMap<>();
                params1.put("task", "GET_SHARE_DATA_V2");
                params1.put("articleId", String.valueOf(articleListMsgBeanData.get(position).getId()));

                mDataManager.getShareDataV2(params1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<ShareClickData>() {
                    @Override
                    protected void onSuccees(ShareClickData data) throws Exception {
                        // chat decides the route once the share data arrives; the card-send path
                        // needs `info` to be set.
                        if (chat==1){
                            //获取文章链接显示在弹窗界面 并且进入分享
                            showSharePop(data);
                        } else if (chat==2) {
                            Bundle bundle = new Bundle();
                            // The id is stringified with concatenation, so a null id becomes
                            // "null" instead of failing.
                            bundle.putString("mArticleId", id + "");
                            bundle.putString("title", name);
                            CommonTools.getInstance().backForResult(getActivity(), bundle);
                        } else {
                            getShareData();

                        }

                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        // Only gateway errors are shown to the user; other failures of this
                        // request are silent.
                        if (e instanceof GateWayErrorException) {
                            toast(e.getLocalizedMessage());
                        }
                    }


                });

            } else {
                IosDialog iosDialog= new IosDialog(getContext());
                iosDialog.hideLeft();
                iosDialog.setTv_sureback_popwindow_countermand("知道了");
                // Only the wording differs by mode; the dialog always has a single confirm button
                // that dismisses it.
                if (chat != 2) {
                    iosDialog.setTv_alert_message("审核通过后的文章才可以进行分享");
                }else{
                    iosDialog.setTv_alert_message("审核通过后的文章才可以进行群发");
                }
                iosDialog.setOnDialogClickListener(view1 -> {
                    iosDialog.dismiss();
                });
                iosDialog.show();
            }



        });

    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The flag is saved before branching, so a later onResume or initData can still trigger
        // the deferred load.
        mIsVisibleToUser = isVisibleToUser;
        LogUtil.e("DoctorCenter", "setUserVisibleHint==isVisibleToUser=>" + mIsVisibleToUser + " ==isViewInitiated==>" + isViewInitiated);
        if (isVisibleToUser) {
            // If the view is not initiated yet, this does nothing, and initData or onResume
            // performs the load later.
            prepareFetchData();
        } else {
            resetVideo();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        LogUtil.e("DoctorCenter", "onResume==isVisibleToUser=>" + mIsVisibleToUser + " ==isViewInitiated==>" + isViewInitiated);

        // Runs on each resume, so a visible and initiated fragment refreshes its list every time
        // it comes back.
        prepareFetchData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resetVideo();
    }

    @Override
    public void onPause() {
        super.onPause();
        resetVideo();
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.fragment_education;
    }

    @Override
    protected void initData() {

        prepareFetchData();
    }

    /**
     * Called from setUserVisibleHint, onResume and initData; autoRefresh fires onRefresh, which
     * resets page to 1 and fetches.
     */
    private void prepareFetchData() {
        if (mIsVisibleToUser&&isViewInitiated) {
            refresh.autoRefresh();
        }
    }


    //标记患教数量
    private void readNumber(String id) {
        Map<String,Object>params=new HashMap<>();
        params.put("task","TEACHING_READ_NUMBER");
        params.put("articleId",id);

        // The read report only logs its outcome; the user never sees an error from it.
        mDataManager.readNumber(id,params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<Object>() {
            @Override
            protected void onSuccees(Object o) throws Exception {
                LogUtil.e(tag, "患教中心-标记患教教文章阅读数量====>成功");
            }

            @Override
            protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                LogUtil.e(tag, e.getLocalizedMessage());

            }
        });

    }


    //标记患教数量
    private void shareArticleV2(String mArticleId,ShareTypeEnum type) {
        // Maps share targets to platform codes. Any unmapped type, such as the album save, leaves
        // shareType empty, and no request is made.
        String shareType="";
        switch (type) {
            case Wechat://微信好友」
                shareType="wx_user";
                break;
            case WechatCrile://微信朋友圈
                shareType="wx_circle";
                break;
            case WechatCollect: //"微信收藏"
                shareType="wx_colect";
                break;
            case QQ: //QQ好友
                shareType="QQ";
                break;
            case QQArea: //QQ空间
                shareType="qzone";
                break;
            default: //"暂不支持此分享方式"
                break;
        }

        // The share count is reported only for the mapped platforms.
        if (!TextUtils.isEmpty(shareType)){
            Map<String, Object> params = new HashMap<>();
            params.put("task", "SHARE_ARTICLE_V2");
            params.put("articleId", mArticleId);
            params.put("targetPlatform", shareType);
            mDataManager.shareArticleV2(mArticleId,params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<Object>() {
                @Override
                protected void onSuccees(Object o) throws Exception {
                    LogUtil.e(tag, "患教中心-标记患教教文章分享数量====>成功");

                }

                @Override
                protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                    LogUtil.e(tag, e.getLocalizedMessage());
                    LogUtil.e(tag, "患教中心-标记患教教文章分享数量====>失败");

                }
            });
        }


    }


    //请求患教数据
    public void getPatientData(String searchName,String departmentId,boolean isShow){
        // Stored so that later refresh and load-more calls repeat the same query.
        this.mSearchName=searchName;
        this.mDepartmentId=departmentId;



        Map<String, Object> params = new HashMap<>();
        params.put("task", "GET_TEACHING_ARTICLE_LIST_V2");
        params.put("pageIndex", page);
        // For example, searchName "x" sends departmentId "" and categoryId "", so a search ignores
        // the filters; an empty search sends the department and category instead.
        if (!TextUtils.isEmpty(mSearchName)) {
            params.put("searchName", mSearchName);
            params.put("departmentId", "");
            params.put("categoryId", "");
        }else{
            params.put("searchName", "");
            params.put("departmentId", mDepartmentId);
            params.put("categoryId",categoryId);
        }

        params.put("pageSize", pagesize);


        // The host activity and isShow are passed to BaseObserver for its own handling; the
        // listener paths pass false.
        mDataManager.getTeachingArticleListV2(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<List<ArticleListMsgBean>>(educationCenter,isShow) {
            @Override
            protected void onSuccees(List<ArticleListMsgBean> data) throws Exception {
                //有内容展示并且关键字搜索还没有输入就显示
                if (TextUtils.isEmpty(mSearchName)&&educationCenter.title!=null&&educationCenter.title.size()>1){
                    llt_tab.setVisibility(View.VISIBLE);
                }else{
                    llt_tab.setVisibility(View.GONE);
                }

                if (isLoadMore) {
                    // An empty or null page during load-more ends paging with no-more-data; page
                    // keeps its incremented value.
                    if (data!=null&&data.size()!=0) {
                        refresh.finishLoadMore(true);
                        articleListMsgBeanData.addAll(data);
                        articleListAdapter.setmList(articleListMsgBeanData, false,chat);
                    }else{
                        refresh.finishLoadMoreWithNoMoreData();
                    }

                }else{
                    refresh.finishRefresh(true);
                    if (data != null && data.size() != 0) {
                        img_no_patients.setVisibility(View.GONE);
                        recycler.setVisibility(View.VISIBLE);
                        // Refresh replaces the list reference with the response list, which later
                        // load-more calls append to.
                        articleListMsgBeanData = data;
                        articleListAdapter.setmList(articleListMsgBeanData,true, chat);
                    }else{
                        // An empty first page shows the empty-state view and hides the list,
                        // without calling setmList.
                        img_no_patients.setVisibility(View.VISIBLE);
                        recycler.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                // Failure undoes the paging step: load-more lowers page by one, and refresh resets
                // it to 1.
                if (isLoadMore){
                    refresh.finishLoadMore(false);
                    page--;
                }else{
                    refresh.finishRefresh(false);
                    page=1;
                }

                LogUtil.e(tag, e.getLocalizedMessage());
                if (e instanceof GateWayErrorException) {
                    toast(e.getLocalizedMessage());
                }
            }
        });
    }


    private void showSharePop(ShareClickData data) {
        // The share text is the doctor's name followed by a fixed message, and the article id is
        // stringified for the adapter.
        shareAdapter.setLabPos(name, DoctorInfoManager.getInstance().getDoctorName().concat("医生分享了一篇疾病知识文章，如有疑问可向医生发起咨询。"), data, String.valueOf(id), sharePopWindow);
        sharePopWindow.setDarkStyle(1);
        sharePopWindow.setDarkColor(ContextCompat.getColor(getContext(), R.color.color_66000000));
        sharePopWindow.resetDarkPosition();
        sharePopWindow.setAnimationStyle(R.style.popwindow_anim_style_bottom);
        // img_no_patients is used only as an anchor view to reach the window; the popup appears at
        // the bottom whether or not that view is visible.
        sharePopWindow.showAtLocation(img_no_patients, Gravity.BOTTOM, 0, 0);
    }

    ////停止播放
    private void resetVideo() {
        // The adapter may not exist yet, because setUserVisibleHint can arrive before initView.
        if (articleListAdapter != null && articleListAdapter.getVideoView().size() != 0 ) {
            Log.d("resetVideo", articleListAdapter.getVideoView().size() + "");
            // Resets every player the adapter has registered, not only the one that is playing.
            for (int i = 0; i < articleListAdapter.getVideoView().size(); i++) {
                articleListAdapter.getVideoView().get(i).reset();

            }
        }
    }


    //分享
    private void getShareData() {
        Map<String, Object> params = new HashMap<>();
        params.put("task", "SEND_ARTICLE_V2");
        // The id field set at share-click time is sent both as the path argument and as articleId.
        params.put("articleId", id + "");
        mDataManager.sendArticleV2(id,params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<Object>() {
            @Override
            protected void onSuccees(Object data) throws Exception {
                // The untyped response is serialized back to JSON so sendShareToPatients can parse
                // it into a DoctorScheduled.
                sendShareToPatients(new Gson().toJson(data));
            }

            @Override
            protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                LogUtil.e(tag, e.getLocalizedMessage());
                toast(e.getLocalizedMessage());
            }
        });
    }



    //发送给患者
    private void sendShareToPatients(String data) {
        DoctorScheduled doctorScheduled=null;
        try {
            // A parse failure is only printed and leaves the bean null, and the null check below
            // then ends the method.
            doctorScheduled = JsonMananger.jsonToBean(data, DoctorScheduled.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (doctorScheduled==null){
            LogUtil.d(tag,"data = null");
            return;
        }

        // Copied into an effectively final local so the dialog lambda can capture it.
        DoctorScheduled finalDoctorScheduled = doctorScheduled;

        IosDialog iosDialog=new IosDialog(getActivity());
        // `type` comes from the shared row; a null type would throw here.
        if (type.equals("video")){
            iosDialog.setTv_alert_message("确定分享患教视频文章");
        }else {
            iosDialog.setTv_alert_message("确定分享患教文章");
        }
        iosDialog.setOnDialogClickListener(view -> {
                // A patient id is required; the receiver's chat username is "user" plus that id.
                if (null != info && null != info.patient_id) {
                    String toChatUsername = "user" + info.patient_id;
                    String content = "文章分享";
                    SendMessageToServer.getInstance().sendCardMessage(content, toChatUsername, finalDoctorScheduled, "doctorArticle");
                    // After the card is sent, a chat-list refresh event is posted and the host
                    // activity closes.
                    EventBus.getDefault().post(new RefreshChatListSelectEvent(true));
                    educationCenter.finish();
                } else {
                    toast("分享异常，可尝试重新打开此页面再进行此操作！");
                }

        });
        iosDialog.show();

    }


}
