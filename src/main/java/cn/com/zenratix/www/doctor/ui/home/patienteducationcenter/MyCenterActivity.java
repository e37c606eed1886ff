/*
 * Shows the signed-in doctor's patient-education articles in a paged, pull-to-refresh list with
 * two tabs, and handles each row's actions: toggling a collection mark, deleting, editing, viewing
 * details, counting plays and sharing. The enabled state of tag_collect decides which list is
 * requested, and handlers read it again later. The mIndexBean field holds the row an action
 * targets, so delete, share and edit callbacks read it after the user confirms. How sharing ends
 * is chosen by the chat extra: a share popup, returning the article to the caller, or sending a
 * card message to one patient. A single IosDialog is reused for every prompt, so each use sets its
 * buttons, message and listener again.
 */
package cn.com.zenratix.www.doctor.ui.home.patienteducationcenter;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.popwindow.BackgroundDarkPopupWindow;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.base.ShareAdapter;
import cn.com.zenratix.www.doctor.ui.base.type.ShareTypeEnum;
import cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.adapter.MyCenterAdapter;
import cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.bean.ArticleListMsgBean;
import cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.bean.ShareClickData;
import cn.com.zenratix.www.doctor.ui.patient.chat.bean.PatientInfo;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DisplayUtil;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.JsonMananger;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.SendMessageToServer;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.ClassicsHeader;
import cn.com.zenratix.www.doctor.view.SmartRefreshLayout;
import cn.com.zenratix.www.doctor.view.easeitem.DoctorScheduled;
import cn.com.zenratix.www.doctor.view.videoplayer.Jzvd;

import com.google.gson.Gson;
import com.hyphenate.easeui.model.RefreshChatListSelectEvent;
import com.hyphenate.helpdesk.easeui.photoview.PermissionRemarkPopwindow;
import com.hyphenate.helpdesk.easeui.widget.IosDialog;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Setup is split across the BaseActivity hooks. initView creates the views and the adapter,
 * initPopwindow creates the share popup and iosDialog, and initData loads the first page. getData
 * needs tag_collect and my_refresh from initView, and every dialog path needs iosDialog from
 * initPopwindow, so those hooks must run before any load or click.
 */
public class MyCenterActivity extends BaseActivity {
    /**
     * 分享的弹出框
     */
    private BackgroundDarkPopupWindow sharePopWindow;
    /**
     * Fills the share popup's four-column grid; showSharePop hands it the article and share data,
     * and its click listeners route to the permission prompt and to shareArticleV2.
     */
    private ShareAdapter shareAdapter;
    protected PermissionRemarkPopwindow permissionRemarkPopwindow;
    /**
     * 我的收藏、我发表的
     */
    private TextView tag_collect, tag_fa;
    /**
     * Kept in step with the refresh layout's state: true only in RefreshState.None. Tab clicks are
     * ignored while a refresh or load-more is running, so a second request cannot start against a
     * half-switched tab.
     */
    private boolean mCanClick = true;
    private MyCenterAdapter mAdapter;
    private RecyclerView my_recycler;
    private SmartRefreshLayout my_refresh;
    private PatientInfo info;
    private IosDialog iosDialog;
    /**
     * The row targeted by the last delete, share or more-button action. The delete dialog, edit
     * popup, share popup and send flow read it later, when the user confirms, not when they tap.
     */
    private ArticleListMsgBean mIndexBean;
    /**
     * Set to this activity in initView and cleared in recycle, so it is non-null only between
     * those two calls.
     */
    public static MyCenterActivity myCenterActivity;
    /**
     * One-based page index. It is incremented before a load-more request, reset to 1 on refresh,
     * and rolled back by one when a later page fails.
     */
    private int pageNo = 1;
    /**
     * Page length sent to the server. A reply shorter than this marks the list as having no more
     * data.
     */
    private 	final int pageSize = 10;
    //弹框数据
    private View view_for_edit;
    private PopupWindow pop_for_edit;
    private View sanjiao_top;
    private View sanjiao_down;
    /**
     * Filled once, on the first call to showEditPop, in pixels; showEditPop uses them to place the
     * more-actions popup above or below its anchor.
     */
    private int screenHeight, dip2px36, viewHeight, dp80;

    @Override
    protected void recycle() {
        // Drops the adapter and clears the static self-reference so the finished activity is not
        // kept reachable through myCenterActivity.
        super.recycle();
        if (mAdapter!=null){
            mAdapter=null;
        }
        myCenterActivity=null;
    }

    private View ll_no_drug;
    /**
     *是否从聊天页面进来
     * 0:从聊天主页进入（底部发宣教文章）、1：从聊天页面单个发送、2、群发
     */
    private int chat;

    @Override
    protected void initView() {
        myCenterActivity=this;
        setPublicTitleText("我的患教");
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        // Patient the page was opened for. It is forwarded to the detail page, and
        // sendShareToPatients needs its patient_id to address the card message.
        info = getIntent().getParcelableExtra("info");
        // Defaults to -1 when the extra is missing. In onShare, -1 takes the same branch as 0 and
        // sends the article straight to the patient.
        chat=getIntent().getIntExtra("chat",-1);

        my_refresh = findViewById(R.id.my_refresh);
        my_refresh.setRefreshHeader(new ClassicsHeader(this));
        my_refresh.setHeaderHeight(60f);
        my_recycler = findViewById(R.id.my_recycler);
        tag_collect = findViewById(R.id.tag_collect);
        tag_fa = findViewById(R.id.tag_fa);
        // Switching tabs swaps the enabled states first, then autoRefresh fires onRefresh, which
        // resets pageNo to 1 and calls getData; getData reads the new enabled state to pick the
        // list type.
        tag_collect.setOnClickListener(view -> {
            if (mCanClick) {
                resetTagView(tag_collect,tag_fa);
                my_refresh.autoRefresh();
            }
        });

        tag_fa.setOnClickListener(view -> {
            if (mCanClick) {
                resetTagView(tag_fa,tag_collect);
                my_refresh.autoRefresh();
            }
        });
        ll_no_drug = findViewById(R.id.ll_no_drug);

        // Any state other than None (refreshing or loading) blocks the tab switches above until
        // the layout settles.
        my_refresh.setOnStatListener(state -> {
            if (state == RefreshState.None)
                mCanClick = true;
            else
                mCanClick = false;
        });
        my_refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page number is advanced before the request; getData's failure handler undoes
                // this so the same page is asked for again next time.
                pageNo++;
                getData(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh always restarts from page 1 and clears the no-more-data flag that a
                // short earlier page may have set.
                pageNo = 1;
                my_refresh.setNoMoreData(false);
                getData(false);
            }
        });
        // The adapter gets chat as well, so rows can reflect how the page was opened.
        mAdapter = new MyCenterAdapter(this,chat);
        setAdapterClickListener();
        my_recycler.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        //解决adapter局部刷新导致屏幕闪烁现象
        RecyclerView.ItemAnimator itemAnimator = my_recycler.getItemAnimator();
        ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        // Change animations are switched off just above because notifyItemChanged, used after a
        // collect toggle, otherwise makes the row flicker.
        my_recycler.setAdapter(mAdapter);
        //消失与视频播放监听
        my_recycler.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // When a scrolled-out row holds the player that is currently active, every video
                // is reset unless that player's screen field is 1; in that case playback continues
                // after the row leaves the list.
                Jzvd jzvd = view.findViewById(R.id.videoview);
                if (jzvd != null && Jzvd.CURRENT_JZVD != null && jzvd.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl())) {
                    if (Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.screen != 1) {
                        Jzvd.resetAllVideos();
                    }
                }
            }
        });

    }

    @Override
    protected void initData() {
        // The only call in this file that passes true to getData; refreshes, load-more and tab
        // switches pass false.
        pageNo = 1;
        my_refresh.setNoMoreData(false);
        getData(true);
    }

    private void setAdapterClickListener() {
        mAdapter.setOnHJClickListener(new MyCenterAdapter.OnHJClickListener() {
            @Override
            public void onShoucang(int position, ArticleListMsgBean bean) {
                // True when the row is currently marked (flag "1"). markStatus sends the opposite
                // value: flag "1" sends "0", and flag "0" sends "1".
                boolean collect = bean.getCollectFlag().equals(1+"");
                Map<String, Object> map = new HashMap<>();
                map.put("task", "ADD_COLLECT_V2");
                map.put("articleId", String.valueOf(bean.getId()));
                //0：未收藏，1：已收藏
                map.put("markStatus", collect ? "0": "1");
                mDataManager.addCollectV2(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new BaseObserver<Object>() {
                            @Override
                            protected void onSuccees(Object obj) throws Exception {
                                // With tag_collect enabled, the row's flag is flipped in place and
                                // only that row is redrawn. Otherwise the whole list is reloaded
                                // from page 1, because the row may no longer belong in the list
                                // shown.
                                if (tag_collect.isEnabled()) {
                                    bean.setCollectFlag(collect ? "0":"1");
                                    mAdapter.notifyItemChanged(position);
                                } else {
                                    initData();
                                }
                            }

                            @Override
                            protected void onFailure(Throwable t, boolean isNetWorkError) throws Exception {
                                if (t instanceof GateWayErrorException) {
                                    toast(t.getLocalizedMessage());
                                } else {
                                    // The message is chosen by collect, the state before the
                                    // request was sent.
                                    toast(collect ? "收藏失败，请检查网络连接是否正常" : "取消收藏失败，请检查网络连接是否正常");
                                }
                            }
                        });
            }

            @Override
            public void showAuditReason(int position, ArticleListMsgBean bean) {
                //显示审核理由
                iosDialog.hideLeft();
                // Turns the shared dialog into a single-button notice; hideLeft removes the second
                // button that the delete and send prompts show.
                iosDialog.setTv_sureback_popwindow_countermand("知道了",R.color.color_zhu_460);
                iosDialog.setTv_alert_message(""+bean.getAuditReason());
                iosDialog.setOnDialogClickListener(v -> {
                    iosDialog.dismiss();
                });
                iosDialog.show();
            }

            @Override
            public void onDelete(int position, ArticleListMsgBean bean) {
                mIndexBean=bean;
                showDeleteDialog();
            }

            @Override
            public void onShare(int position, ArticleListMsgBean bean) {
                // Only articles whose auditStatus is "1" go on to fetch share data; any other
                // status shows a notice instead.
                if (bean.getAuditStatus().equals("1")){
                 // Stored before the request so the success handler and the share popup can reach
                 // the same article.
                 mIndexBean=bean;

                 Map<String, Object> map = new HashMap<>();
                    map.put("task", "GET_SHARE_DATA_V2");
                    map.put("articleId", String.valueOf(bean.getId()));
                    mDataManager.getShareDataV2(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new BaseObserver<ShareClickData>() {
                            @Override
                            protected void onSuccees(ShareClickData data) throws Exception {
                                // chat 1 opens the share popup with the fetched data. chat 2
                                // returns the article id and title to the caller and asks it to
                                // close. Any other value, including 0 and the default -1, sends
                                // the article to the patient through getShareData.
                                if (chat==1){
                                    showSharePop(data);
                                }else if (chat==2){
                                    Bundle bundle = new Bundle();
                                    bundle.putString("mArticleId", mIndexBean.getId()+"");
                                    bundle.putString("title", mIndexBean.getTitle());
                                    bundle.putBoolean("isClose", true);
                                    CommonTools.getInstance().backForResult(MyCenterActivity.this, bundle);
                                }else{
                                    getShareData();
                                }

                            }

                            @Override
                            protected void onFailure(Throwable t, boolean isNetWorkError) throws Exception {
                                if (t instanceof GateWayErrorException) {
                                    toast(t.getLocalizedMessage());
                                }
                            }
                        });
                } else {//未通过
                    iosDialog.hideLeft();
                    iosDialog.setTv_sureback_popwindow_countermand("知道了",R.color.color_007CFA);
                    // The notice says "share" unless chat is 2, where the text says "group send".
                    if (chat!=2) {
                        iosDialog.setTv_alert_message("审核通过后的文章才可以进行分享");
                    } else {
                        iosDialog.setTv_alert_message("审核通过后的文章才可以进行群发");
                    }
                    iosDialog.setOnDialogClickListener(v -> {
                        iosDialog.dismiss();
                    });
                    iosDialog.show();
                }
            }

            @Override
            public void onEdit(int position, ArticleListMsgBean bean) {
                Bundle bundle = new Bundle();
                bundle.putString("articleId", String.valueOf(bean.getId()));
                // Request code 333 is handled in onActivityResult, which refreshes the list after
                // a successful edit.
                CommonTools.getInstance().startActivityForResult(MyCenterActivity.this, PushActivity.class, bundle, 333);
            }

            @Override
            public void onMore(int position, ArticleListMsgBean bean, View view) {
                mIndexBean=bean;
                // The popup is positioned against the row's more button, which is passed in as
                // view.
                showEditPop(view);
            }

            @Override
            public void onStartPlay(int position, ArticleListMsgBean bean) {
                // Each start of playback reports one read for the article; the result is only
                // logged.
                readNumber(bean.getId());
            }

            @Override
            public void onDetail(int position, ArticleListMsgBean bean) {
                Bundle bundle = new Bundle();
                bundle.putString("articleId", bean.getId());
                //患教文章可被编辑
                if (tag_collect.isEnabled()||bean.getIsCanEdit().equals("1")) {//我的收藏
                    bundle.putString("doctorId", DoctorInfoManager.getInstance().getDoctorId());
                } else {
                    bundle.putString("doctorId", "");
                }
                bundle.putString("auditStatus",bean.getAuditStatus());
                bundle.putString("name", bean.getTitle());
                bundle.putInt("chat",chat);
                bundle.putParcelable("info",info);

                bundle.putString("clickUrl", bean.getClickUrl());
                CommonTools.getInstance().startActivity(MyCenterActivity.this, ArticleMsgActivity.class, bundle);
            }
        });
    }

    private void showEditPop(View view) {
        // The popup content is inflated once and reused. Its delete and edit handlers read
        // mIndexBean when clicked, so they always act on the row whose more button opened the
        // popup last.
        if (view_for_edit == null) {
            view_for_edit = LayoutInflater.from(this).inflate(R.layout.view_hj_more, null);
            view_for_edit.findViewById(R.id.pop_del).setOnClickListener(v -> {
                if (pop_for_edit != null && pop_for_edit.isShowing()) {
                    pop_for_edit.dismiss();
                }
                showDeleteDialog();
            });
            view_for_edit.findViewById(R.id.pop_edit).setOnClickListener(v -> {
                if (pop_for_edit != null && pop_for_edit.isShowing()) {
                    pop_for_edit.dismiss();
                }
                Bundle bundle = new Bundle();
                bundle.putString("articleId", String.valueOf(mIndexBean.getId()));
                //编辑
                CommonTools.getInstance().startActivityForResult(MyCenterActivity.this, PushActivity.class, bundle, 333);
            });
            sanjiao_top = view_for_edit.findViewById(R.id.sanjiao_top);
            sanjiao_down = view_for_edit.findViewById(R.id.sanjiao_down);
            screenHeight = DisplayUtil.getInstance().getScreenHeight(this);
            // Negative horizontal offset for the drop-down placement: 109 - 41 = 68, so this is
            // -68dp in pixels, which is -204 at density 3.
            dip2px36 = (DisplayUtil.getInstance().dip2px(109 - 41)*-1);
            // Treated as the popup's height when choosing placement; dp80 holds 70dp and shifts
            // the popup left when it opens above the anchor.
            viewHeight = DisplayUtil.getInstance().dip2px(120);
            dp80 = DisplayUtil.getInstance().dip2px(70);
        }
        if (pop_for_edit == null) {
            pop_for_edit = new PopupWindow(view_for_edit, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            pop_for_edit.setFocusable(true);
            pop_for_edit.setOutsideTouchable(true);
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        // The popup goes above the anchor when the anchor's top plus the popup height would pass
        // the screen bottom. Example at density 3: screenHeight 2000 and anchor top 1900 give 1900
        // + 360 = 2260 > 2000, so it opens at y = 1540 and x = left - 210, with the lower arrow
        // shown.
        int px = location[1] + viewHeight;
        //下方空间不足时显示在按钮上方
        if (px > screenHeight) {
            pop_for_edit.setAnimationStyle(R.style.popwindow_anim_style_bottom2);
            pop_for_edit.showAtLocation(view, Gravity.NO_GRAVITY, location[0] - dp80, location[1] - viewHeight);
            sanjiao_top.setVisibility(View.GONE);
            sanjiao_down.setVisibility(View.VISIBLE);
        } else {
            pop_for_edit.setAnimationStyle(R.style.popwindow_anim_style_top);
            sanjiao_top.setVisibility(View.VISIBLE);
            sanjiao_down.setVisibility(View.GONE);
            // Below the anchor: dropped down 20px upward and shifted by the -68dp offset, with the
            // upper arrow shown.
            pop_for_edit.showAsDropDown(view, dip2px36, -20);
        }
    }

    private void showDeleteDialog() {
        // Used by both the row delete action and the popup delete item, so mIndexBean must already
        // hold the target row; after a successful delete, autoRefresh reloads page 1.
        iosDialog.showLeft();
        iosDialog.setTv_alert_message("是否删除文章");
        iosDialog.setTvSurebackPopwindowBack("取消",R.color.color_999999);
        iosDialog.setTv_sureback_popwindow_countermand("确定",R.color.color_007CFA);
        iosDialog.setOnDialogClickListener(v -> {
            iosDialog.dismiss();
            Map<String, Object> map = new HashMap<>();
            map.put("task", "DELETE_ARTICLE");
            map.put("articleId", String.valueOf(mIndexBean.getId()));
            mDataManager.deleteTeaChingArticle(String.valueOf(mIndexBean.getId()),map).subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<Object>() {
                @Override
                protected void onSuccees(Object o) throws Exception {
                    my_refresh.autoRefresh();
                }

                @Override
                protected void onFailure(Throwable t, boolean isNetWorkError) throws Exception {
                    // A failed delete is logged and toasted; the list is left as it is.
                    LogUtil.e(tag, t.getLocalizedMessage());
                    toast(t.getLocalizedMessage());
                }
            });
        });
        iosDialog.show();
    }

    @Override
    protected void initPopwindow() {
        //分享的PopWindow
        View sharePopWindowView = LayoutInflater.from(this).inflate(R.layout.pop_share,null);
        //填充的view， 宽度和给出的宽度fill-parent（match-parent），高度是包裹内容wrap-content
        sharePopWindow = new BackgroundDarkPopupWindow(sharePopWindowView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // The grid and cancel text live in the inflated share layout; cancel only dismisses the
        // popup.
        RecyclerView shareRecycler = (RecyclerView) sharePopWindowView.findViewById(R.id.share_recycler);
        TextView cancelShareText = (TextView) sharePopWindowView.findViewById(R.id.tv_cancel_share);
        // Four share targets per row.
        shareRecycler.setLayoutManager(new GridLayoutManager(this,4,RecyclerView.VERTICAL,false));
        shareAdapter = new ShareAdapter(this, 1);
        shareRecycler.setAdapter(shareAdapter);
        cancelShareText.setOnClickListener(v -> sharePopWindow.dismiss());
        //保存到相册的点击事件
        shareAdapter.setOnSaveToAblumClickListener((type, showRationale) -> {
            // Each permission request builds and shows the explanation popup; the value passed is
            // jump when showRationale is true, otherwise 10. Types other than the three listed
            // show nothing.
            initPermissionRemarkPopwindow();
            openTakePhoto = false;
            int jump = 1086;
            switch (type) {
                case ABLUM:
                    permissionRemarkPopwindow.setContentAndShow(true, "良医在线需要开启您手机访问相册的权限，用于保存图片到本地。", "开启", showRationale ? jump : 10);
                    break;
                case QQ:
                    permissionRemarkPopwindow.setContentAndShow(true, "良医在线需要开启您手机访问存储设备的权限，用于分享到QQ。", "开启", showRationale ? jump : 10);
                    break;
                case QZONE:
                    permissionRemarkPopwindow.setContentAndShow(true, "良医在线需要开启您手机访问存储设备的权限，用于分享到QQ空间。", "开启", showRationale ? jump : 10);
                    break;
            }
        });
        // Picking a target records the share for the current article's platform through
        // shareArticleV2.
        shareAdapter.setOnShareTypeClickListener(shareType -> shareArticleV2(mIndexBean.getId(), shareType));
        // Created here and reused by every dialog in this class; code that calls iosDialog needs
        // initPopwindow to have run first.
        iosDialog=new IosDialog(this);
    }

    /**
     * 分享的pop
     */
    private void showSharePop(ShareClickData data) {
        // The subtitle is the doctor's name joined to a fixed sentence; the popup is passed along
        // with the data.
        shareAdapter.setLabPos(mIndexBean.getTitle(), DoctorInfoManager.getInstance().getDoctorName().concat("医生分享了一篇疾病知识文章，如有疑问可向医生发起咨询。"), data,String.valueOf(mIndexBean.getId()), sharePopWindow);
        sharePopWindow.setDarkStyle(1);
        sharePopWindow.setDarkColor(ContextCompat.getColor(this,R.color.color_66000000));
        sharePopWindow.resetDarkPosition();
        sharePopWindow.setAnimationStyle(R.style.popwindow_anim_style_bottom);
        // ll_no_drug serves only as the anchor that supplies the window; Gravity.BOTTOM pins the
        // popup to the screen bottom.
        sharePopWindow.showAtLocation(ll_no_drug, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 获取分享数据并发送给患者
     */
    private void getShareData() {
        Map<String, Object> map = new HashMap<>();
        map.put("task", "SEND_ARTICLE_V2");
        map.put("articleId", String.valueOf(mIndexBean.getId()));
        mDataManager.sendArticleV2(String.valueOf(mIndexBean.getId()),map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccees(Object data) throws Exception {
                        // The untyped reply is turned back into JSON so sendShareToPatients can
                        // parse it as DoctorScheduled.
                        sendShareToPatients(new Gson().toJson(data));
                    }

                    @Override
                    protected void onFailure(Throwable t, boolean isNetWorkError) throws Exception {
                        LogUtil.e(tag, t.getLocalizedMessage());
                        toast(t.getLocalizedMessage());
                    }
                });
    }
    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops and resets every player, so no video keeps playing in the
        // background.
        resetVideo();
    }

    /**
     * 清空所有视频状态
     */
    private void resetVideo() {
        // On pause, every player view the adapter holds is reset.
        if (mAdapter != null && mAdapter.getVideoView().size() != 0) {
            LogUtil.d("resetVideo", mAdapter.getVideoView().size() + "");
            for (int index = 0; index < mAdapter.getVideoView().size(); index++) {
                mAdapter.getVideoView().get(index).reset();
            }
        }
    }



    /**
     * 重置切换
     */
    private void resetTagView(TextView selected, TextView unselected) {
        // The selected tab is disabled, 16dp and bold; the other is enabled, 14dp and normal.
        // These enabled states are what getData, the collect success handler and onDetail read as
        // the current tab.
        selected.setEnabled(false);
        selected.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
        selected.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        unselected.setEnabled(true);
        unselected.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        unselected.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    private void showNotify() {
        // Non-empty first page: show the list and hide the empty view.
        my_recycler.setVisibility(View.VISIBLE);
        ll_no_drug.setVisibility(View.GONE);
    }

    private void noDataPage() {
        // Used for an empty first page and for a failed first-page load.
        my_recycler.setVisibility(View.GONE);
        ll_no_drug.setVisibility(View.VISIBLE);
    }

    /**
     * Fire-and-forget read counter; success and failure are only logged and never shown to the
     * user.
     */
    private void readNumber(String articleId) {
        Map<String, Object> map = new HashMap<>();
        map.put("task", "TEACHING_READ_NUMBER");
        map.put("articleId", articleId);
        mDataManager.readNumber(articleId,map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccees(Object data) throws Exception {
                        LogUtil.e(tag,"患教中心-标记患教教文章阅读数量====>成功");
                    }

                    @Override
                    protected void onFailure(Throwable t, boolean isNetWorkError) throws Exception {
                        LogUtil.e(tag, t.getLocalizedMessage());
                    }
                });
    }

    /**
     *标记患教教文章分享数量
     */
    private void shareArticleV2(String articleId,ShareTypeEnum shareType){
        // Maps the share target to the platform string the server expects. Types without a case
        // leave it empty, and then no request is sent.
        String mTagetPlatform = "";
        switch (shareType){
            case Wechat:
                mTagetPlatform="wx_user";
                break;
            case WechatCrile:
                mTagetPlatform="wx_circle";
                break;
            case WechatCollect:
                mTagetPlatform="wx_colect";
                break;
            case QQ:
                mTagetPlatform="QQ";
                break;
            case QQArea:
                mTagetPlatform="qzone";
                break;
                default:
        }
        if (!TextUtils.isEmpty(mTagetPlatform)){
            Map<String, Object> map = new HashMap<>();
            map.put("task", "SHARE_ARTICLE_V2");
            map.put("articleId", articleId);
            map.put("targetPlatform", mTagetPlatform);
            mDataManager.shareArticleV2(articleId,map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new BaseObserver<Object>() {
                        @Override
                        protected void onSuccees(Object data) throws Exception {
                            LogUtil.e(tag,"患教中心-标记患教教文章分享数量====>成功");
                        }

                        @Override
                        protected void onFailure(Throwable t, boolean isNetWorkError) throws Exception {
                            LogUtil.e(tag, t.getLocalizedMessage());
                            LogUtil.e(tag,"患教中心-标记患教教文章分享数量====>失败");
                        }
                    });
        }
    }


    /**
     * 获取我的收藏/我发表的
     */
    public void getData(boolean show) {
        Map<String, Object> map = new HashMap<>();
        map.put("task", "GET_MY_TEACHING");
        // The list type comes from tag_collect's enabled state: enabled sends "1", disabled sends
        // "0".
        map.put("type",tag_collect.isEnabled() ? 1+"" : 0+"");//1:我的收藏 0:我发表的
        map.put("pageIndex",pageNo);
        map.put("pageSize",pageSize);
        mDataManager.getMyTeaching(map).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new BaseObserver<List<ArticleListMsgBean>>(MyCenterActivity.this,show) {
                    @Override
                    protected void onSuccees(List<ArticleListMsgBean> list) throws Exception {
                        // A later page is appended; an empty later page ends loading with no more
                        // data, and the current rows stay.
                        if (pageNo>1){
                            if (list != null && list.size() != 0) {
                                my_refresh.finishLoadMore(true);
                                mAdapter.addList(list);
                            } else {
                                my_refresh.finishLoadMoreWithNoMoreData();
                            }
                        }else{
                            // Page 1 replaces the list and gets the tab flag, or switches to the
                            // empty view when nothing came back.
                            my_refresh.finishRefresh(true);
                            if (list != null && list.size() != 0) {
                                mAdapter.setmList(list,tag_collect.isEnabled());
                                showNotify();
                            } else {
                                noDataPage();
                            }
                        }
                        // A short or missing page turns off further loading. With pageSize 10, a
                        // page of 7 items sets no-more-data, so the user cannot pull for page 2.
                        if (list == null || list.size()<pageSize) {
                            my_refresh.setNoMoreData(true);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable t, boolean isNetWorkError) throws Exception {
                        // Only gateway errors are toasted; other failures only end the refresh or
                        // load-more state.
                        if (t instanceof GateWayErrorException){
                            toast(t.getLocalizedMessage());
                        }
                        // Failed later page: with pageNo 3 failing, it drops to 2, so the next
                        // load-more asks for page 3 again. A failed first page shows the empty
                        // view.
                        if (pageNo>1){
                            pageNo--;
                            my_refresh.finishLoadMore(true);
                        }else{
                            my_refresh.finishRefresh(true);
                            noDataPage();
                        }
                    }
                });
    }
    /**
     * 分享数据到患者
     * 先拿到json再进行二次解析
     *
     * @param json 分享数据到患者
     */
    private void sendShareToPatients(String json) {
        // Parse errors are printed and leave the value null; a null result is logged and no dialog
        // is shown.
        DoctorScheduled doctorScheduled = null;
        try {
            doctorScheduled = JsonMananger.jsonToBean(json, DoctorScheduled.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (doctorScheduled == null) {
            LogUtil.d(tag, "data = null");
            return;
        }
        final DoctorScheduled data = doctorScheduled;
        iosDialog.showLeft();
        iosDialog.setTvSurebackPopwindowBack("取消", R.color.color_999999);
        iosDialog.setTv_sureback_popwindow_countermand("确定", R.color.color_007CFA);
        // Only the confirmation text depends on whether the article type is "video"; the same card
        // is sent either way.
        if (mIndexBean.getType().equals("video")) {
            iosDialog.setTv_alert_message("确定分享患教视频文章");
        } else {
            iosDialog.setTv_alert_message("确定分享患教文章");
        }
        iosDialog.setOnDialogClickListener(v -> {
            // The card goes to the chat user named "user" plus the patient id, for example
            // "user123" for id 123. The chat list is told to refresh, and the page returns to its
            // caller with isClose. Without a patient id, only a toast is shown.
            if (info != null && info.patient_id != null) {
                final String mTagUserName = "user" + info.patient_id;
                SendMessageToServer.getInstance().sendCardMessage("文章分享", mTagUserName, data, "doctorArticle");
                EventBus.getDefault().post(new RefreshChatListSelectEvent(true));
                Bundle bundle = new Bundle();
                bundle.putBoolean("isClose", true);
                CommonTools.getInstance().backForResult(MyCenterActivity.this, bundle);
            } else {
                toast("分享异常，可尝试重新打开此页面再进行此操作！");
            }
        });
        iosDialog.show();
    }



    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_my_center;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies refresh; request codes 10086 and 333 (the edit page) both reload
        // page 1 through autoRefresh.
        if (resultCode == RESULT_OK) {
            if (requestCode == 10086) {
                my_refresh.autoRefresh();
            }else if (requestCode == 333) {//修改文章后刷新数据
                my_refresh.autoRefresh();
            }
        }
    }
}
