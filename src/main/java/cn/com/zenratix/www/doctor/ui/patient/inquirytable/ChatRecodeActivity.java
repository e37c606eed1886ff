/*
 * Shows a patient's chat history with the current doctor as a pull-to-refresh list that is loaded
 * one page at a time, and turns taps on message bubbles into actions. Each pull raises the page
 * number and requests that page; results go to the adapter, while image URLs are gathered on a
 * worker thread into imgList, which the picture preview uses to find its start image and to save
 * images. Card bubbles are parsed from JSON and routed to web pages, schedule screens,
 * prescription, report, medication-plan or medical-record details. Video, file and voice bubbles
 * are downloaded first when needed and then opened or played, with one voice animation tracked at
 * a time and playback stopped on pause, detach and destroy.
 */
package cn.com.zenratix.www.doctor.ui.patient.inquirytable;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.listener.OnItemClick;
import cn.com.zenratix.www.doctor.net.download.DownFileCallback;
import cn.com.zenratix.www.doctor.net.download.DownloadInfo;
import cn.com.zenratix.www.doctor.net.download.DownloadManager;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.base.type.NoAlblumType;
import cn.com.zenratix.www.doctor.ui.home.doctorappointment.DoctorAppointDetail;
import cn.com.zenratix.www.doctor.ui.home.doctorappointment.DoctorAppointment;
import cn.com.zenratix.www.doctor.ui.home.doctorappointment.NewAppointmentMessage;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugList;
import cn.com.zenratix.www.doctor.ui.model.MessageCardBean;
import cn.com.zenratix.www.doctor.ui.patient.ChufangDetailsActivity;
import cn.com.zenratix.www.doctor.ui.patient.chat.ChatActivity;
import cn.com.zenratix.www.doctor.ui.patient.chat.bean.PatientInfo;
import cn.com.zenratix.www.doctor.ui.patient.customservice.CustomServiceSetting;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.AllRoundBaogaoDetailActivity;
import cn.com.zenratix.www.doctor.ui.patient.healthrecord.MedicationTypeDetailActivity;
import cn.com.zenratix.www.doctor.ui.patient.healthrecord.bean.AddMedicationSuccessBean;
import cn.com.zenratix.www.doctor.ui.patient.healthrecord.bean.MedicationTypeItemBean;
import cn.com.zenratix.www.doctor.ui.patient.inquirytable.adapter.ChatRecordAdapter;
import cn.com.zenratix.www.doctor.ui.patient.inquirytable.bean.ChatRecordBean;
import cn.com.zenratix.www.doctor.ui.patient.inquirytable.player.ChatRecordRowVoicePlayer;
import cn.com.zenratix.www.doctor.ui.patient.medicalrecord.MedicalRecordDetailActivity;
import cn.com.zenratix.www.doctor.ui.web.WebJSActivity;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.GsonUtil;
import cn.com.zenratix.www.doctor.utils.JsonMananger;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.utils.ToastUtils;
import cn.com.zenratix.www.doctor.view.LoadingDialog;
import cn.com.zenratix.www.doctor.view.chatrecodeview.PullToRefreshLayout;
import cn.com.zenratix.www.doctor.view.chatrecodeview.PullToRefreshRecyclerView;
import cn.com.zenratix.www.doctor.view.chatrecodeview.PullToRefreshView;
import cn.com.zenratix.www.doctor.view.chatrecodeview.WrapContentLinearLayoutManager;
import cn.com.zenratix.www.doctor.view.previewpicture.PicturePreviewDialog;

import com.bumptech.glide.Glide;
import com.danikula.videocache.file.Md5FileNameGenerator;
import com.hyphenate.easeui.ui.EaseShowLocalVideoActivity;
import com.hyphenate.easeui.utils.EaseCompat2;
import com.hyphenate.helpdesk.easeui.runtimepermission.PermissionsManager;
import com.hyphenate.helpdesk.easeui.util.EaseFileUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>描述：会话列表</p>
 */
public class ChatRecodeActivity extends BaseActivity implements ChatRecordAdapter.onMessageBubbleClick {
    /**
     * 是否是第一次进入加载
     */
    private boolean isFirstLoading = true;
    /**
     * The list view held inside pullList, taken from it in initView through returnMylist rather
     * than looked up on its own.
     */
    private PullToRefreshRecyclerView myList;
    /**
     * One-based page number sent as pageNo. It is raised before each pull request and lowered
     * again when that request fails or returns no rows, so the next pull asks for the same page
     * again.
     */
    private int page = 1;
    /**
     * Fixed page size sent with every request; it is never changed.
     */
    private int pageSize = 10;
    public List<ChatRecordBean> tblist = new ArrayList<>();

    public PullToRefreshLayout pullList;
    /**
     * Kept as a field so the scroll listener can ask it for the last fully visible row once
     * scrolling stops.
     */
    private WrapContentLinearLayoutManager wcLinearLayoutManger;
    /**
     * 向回滚动完成下面所在的位置
     */
    int firstVisibleItemPosition = 0;
    /**
     * Contents of image messages, rebuilt for page 1 and extended at the front for later pages.
     * The preview dialog is opened at an index into this list, and saving reads entries by the
     * preview's position, so it is only written on the UI thread.
     */
    protected List<String> imgList = new ArrayList<>();
    protected Map<String, Integer> imgListKeyMap = new HashMap<>();
    /**
     * Shown in place of the list when the first page is empty or fails to load.
     */
    private TextView mTvNoChatRecord;
    /**
     * Patient passed in under "user_info"; when it is absent the adapter receives "none" as the
     * patient id and loadRecords returns without a request.
     */
    private PatientInfo useInfo;
    /**
     * Current doctor's id, read once in initView and handed to the adapter.
     */
    private String doctorId = "";
    private ChatRecordAdapter recordAdapter;
    /**
     * Player obtained through getInstance in initView; cancel stops it when the screen goes away.
     */
    private ChatRecordRowVoicePlayer voicePlayer;
    /**
     * Animation of the voice bubble that is currently playing, kept so stopVoicePlayAnimation can
     * halt it later.
     */
    private AnimationDrawable voiceAnimation;
    /**
     * 语音播放的ImageView
     */
    private ImageView voiceImageView;

    /**
     * Direction of the bubble whose animation is running, used to pick which idle icon to restore
     * when it stops.
     */
    private boolean mIsSend = false;

    @Override
    protected int getMainViewResourceId() {
        // The layout must contain content_lv, tv_no_chatrecord and tv_chat_recode_bottom, which
        // initView looks up by id.
        return R.layout.activity_chat_recode;
    }

    @Override
    protected void initView() {
        setPublicTitleText(R.string.chat_group);
        useInfo = getIntent().getParcelableExtra("user_info");
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        pullList = (PullToRefreshLayout) findViewById(R.id.content_lv);
        pullList.setSlideView(new PullToRefreshView(this).getSlideView(1));
        mTvNoChatRecord = (TextView) findViewById(R.id.tv_no_chatrecord);

        myList = pullList.returnMylist();
        doctorId = DoctorInfoManager.getInstance().getDoctorId();
        //适配器
        recordAdapter = new ChatRecordAdapter(this, this
                , doctorId, useInfo == null ? "none" : useInfo.getPatient_id());
        // A vertical, non-reversed layout manager; the scroll listener below also reads positions
        // from this same instance.
        wcLinearLayoutManger = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        myList.setLayoutManager(wcLinearLayoutManger);
        myList.setAdapter(recordAdapter);

        // Pulling the list loads the next page; page is raised before loadRecords runs so the
        // request carries the new number.
        pullList.setpulltorefreshNotifier(new PullToRefreshLayout.pulltorefreshNotifier() {

            @Override
            public void onPull() {
                page++;
                loadRecords();
            }
        });
        //转到最下面
        findViewById(R.id.tv_chat_recode_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the live chat screen to item 1 through its static activity reference
                // and then closes this history screen.
                ChatActivity.activity.setItem(1);
                finish();
            }
        });
        myList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Despite its name, firstVisibleItemPosition receives the last completely visible
                // row once scrolling stops; setChatRecordData adds the new page size to it to
                // choose where to scroll.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    firstVisibleItemPosition = wcLinearLayoutManger.findLastCompletelyVisibleItemPosition();
                }
            }
        });

        // The player is fetched last, after the adapter and views exist.
        voicePlayer = ChatRecordRowVoicePlayer.getInstance(this);
    }

    /**
     * 加载会话列表数据
     */
    private void loadRecords() {
        // Without a patient id there is nothing to request, so neither the loading flag nor the
        // page changes.
        if (useInfo == null || TextUtils.isEmpty(useInfo.getPatient_id())) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        // The request names its operation in the task field and sends the patient id with userType
        // 1 and the paging values.
        map.put("task", "CHAT_LIST_GROUP_MONTH");
        map.put("userId", useInfo.getPatient_id());
        map.put("userType", "1");
        map.put("pageNo", page);
        map.put("pageSize", pageSize);
        // The network call runs on the io scheduler and its callbacks on the main thread, so both
        // handlers may touch views directly.
        mDataManager.chatListGroupMonth(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<ChatRecordBean>>(this, isFirstLoading) {
                    @Override
                    protected void onSuccees(final List<ChatRecordBean> data) throws Exception {
                        // isFirstLoading is read only when the observer is created, so clearing it
                        // here means only the very first request is created with true.
                        isFirstLoading = false;
                        setChatRecordData(data);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean b) throws Exception {
                        isFirstLoading = false;
                        // A failed later page restores the page number so the next pull retries it
                        // and ends the refresh; a failed first page shows the empty view instead
                        // of the list.
                        if (page != 1) {
                            page--;
                            pullList.refreshComplete();
                            pullList.setPullGone();
                        } else {
                            hideView();
                        }
                        LogUtil.d(tag, "requestTable()==>" + e.getLocalizedMessage());
                        // Only gateway errors show their message to the user; every other failure
                        // is only logged.
                        if (e instanceof GateWayErrorException) {
                            toast(e.getLocalizedMessage());
                        }
                    }
                });
    }

    @Override
    protected void netRequestFirst(int what) {
        // Initial load requested by the base class; page is still 1 at this point, so the first
        // page replaces the adapter data.
        loadRecords();
    }

    /**
     * 设置聊天数据
     *
     * @param data
     */
    private void setChatRecordData(final List<ChatRecordBean> data) {
        // An empty result on page 1 swaps the list for the empty view; on a later page it undoes
        // the increment, ends the refresh and calls setPullGone, so the same page is asked for on
        // the next pull.
        if (data == null || data.size() == 0) {
            if (page == 1) {
                pullList.refreshComplete();
                pullList.setPullGone();
                hideView();
            } else {
                page--;
                pullList.refreshComplete();
                pullList.setPullGone();
            }
            return;
        }

        // A non-empty page always ends the refresh and makes the list visible, even if the empty
        // view was shown before.
        int size = data.size();
        pullList.refreshComplete();
        showView();
        if (page != 1) {
            recordAdapter.addList(data);
            // Scroll target is the remembered row plus the new row count minus one: if row 9 was
            // the last fully visible and 10 rows arrive, the list scrolls to 9 + 10 - 1 = 18.
            myList.scrollToPosition((firstVisibleItemPosition + size) - 1);
            //获取聊天记录中的图片
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Walks the page backwards and inserts each image at index 0, so pageImgList
                    // ends in the page's own order: images a then b are visited as b, a and end as
                    // [a, b].
                    final List<String> pageImgList = new ArrayList<>();
                    for (int i = data.size(); i > 0; i--) {
                        ChatRecordBean bean = data.get(i - 1);
                        if (bean != null) {
                            String msgType = bean.getMsgType();
                            // getMsgType is compared without a null check, so each non-null row
                            // must carry a message type.
                            if (msgType.equals("image")) {
                                pageImgList.add(0, bean.getContent());
                            }
                        }
                    }
                    // The whole page of image contents is put in front of the existing entries on
                    // the UI thread, where the preview also reads imgList.
                    runOnUiThread(() -> imgList.addAll(0, pageImgList));
                }
            }).start();
        } else {
            //赋值给适配器
            recordAdapter.setmData(data);
            // The first page replaces the adapter data and jumps to its last row, size - 1.
            myList.scrollToPosition(size - 1);
            //获取聊天记录中的图片
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Same scan as for later pages, walking forwards and appending, since this
                    // list replaces rather than extends imgList.
                    final List<String> pageImgList = new ArrayList<>();
                    for (int i = 0; i < data.size(); i++) {
                        ChatRecordBean bean = data.get(i);
                        if (bean != null) {
                            String msgType = bean.getMsgType();
                            if (msgType.equals("image")) {
                                pageImgList.add(bean.getContent());
                            }
                        }
                    }
                    runOnUiThread(() -> {
                        // Cleared before filling so that loading page 1 again does not leave
                        // duplicate image entries behind.
                        imgList.clear();
                        imgList.addAll(pageImgList);
                    });
                }
            }).start();
        }
    }

    @Override
    public void onMsgBubbleClick(ChatRecordBean model) {
        // A null bubble and text bubbles have no tap action.
        if (model == null) {
            return;
        }
        String msgType = model.getMsgType();
        if (msgType.equals("text")) {
            return;
        }
        if (msgType.equals("image")) {
            // 查看大图
            int index = 0;
            // Finds the first imgList entry equal to the tapped content; index stays 0 when none
            // matches, for instance while the background scan has not yet filled the list.
            for (int i = 0; i < imgList.size(); i++) {
                LogUtil.e("imgList", i + "=<=" + "imgList===>" + imgList.get(i));
                if (model.getContent().equals(imgList.get(i))) {
                    index = i;
                    break;
                }
            }
            picturePreviewDialog.setPicData(imgList, index);
            picturePreviewDialog.show();

        } else if (msgType.equals("voice")) {
            // Voice taps are only logged here; playback comes through onMsgVoicePlay.
            LogUtil.e("voice", "onclick=======>voice");
        } else if (msgType.equals("card")) {//卡片消息
            // Cards whose source is "1" go through clickReceiveCardMessage and its own routing;
            // cards from any other source use the two switches below.
            if (model.getSource().equals("1")) {
                clickReceiveCardMessage(model);
            } else {
                String content = model.getContent();
                if (null == content || TextUtils.isEmpty(content)) {
                    return;
                }
                // Any exception from parsing the card JSON or from the routing below is caught and
                // only printed.
                try {
                    //解析内容
                    MessageCardBean cardBean = JsonMananger.jsonToBean(content, MessageCardBean.class);
                    String cardType = "";
                    if (cardBean != null) {
                        cardType = cardBean.getCardType();
                    }
                    if (null == cardType && TextUtils.isEmpty(cardType)) {
                        return;
                    }
                    int index = -1;
                    // The first switch maps the card type to a number and the second acts on that
                    // number; unknown types get -1, which lands in the default branch and opens
                    // drug details.
                    switch (cardType) {//判断
                        case "teachingArticle"://跳专业文章
                            index = 0;
                            break;
                        case "scheduleRecord":// 跳医生日程
                            index = 1;
                            break;
                        case "schedule":
                            index = 2;
                            break;
                        case "DOCTOR_SCHEDULED":
                            index = 3;
                            break;
                        case "scheduleAppointRefund":
                            index = 4;
                            break;
                        case "service"://跳客服设置
                            index = 5;
                            break;
                        case "doctorserver":
                            index = 6;
                            break;
                        case "inquiry_patient":
                            index = 7;
                            break;
                        case "inquiry"://跳问诊表
                            index = 8;
                            break;
                        case "medicine"://跳处方详情
                            index = 9;
                            break;
                        case "report":
                            index = 10;
                            break;
                        case "medicationPlan":
                            index = 11;
                            break;
                        case "medicalRecord":
                            index = 12;
                            break;
                        default:
                            index = -1;
                            break;
                    }

                    switch (index) {
                        case 11://用药方案
                            // Medication-plan cards are parsed a second time with GsonUtil into
                            // AddMedicationSuccessBean; a missing outer bean and a missing plan
                            // inside it show two different toasts.
                            String content2 = model.getContent();
                            AddMedicationSuccessBean mBean = (AddMedicationSuccessBean) GsonUtil.getObject(content2, AddMedicationSuccessBean.class);
                            if (mBean != null) {
                                MedicationTypeItemBean mMedicationPlan = mBean.getMedicationPlan();
                                if (mMedicationPlan != null) {
                                    Bundle bundle3 = new Bundle();
                                    bundle3.putSerializable("medicationPlan", mMedicationPlan);
                                    CommonTools.getInstance().startActivity(this, MedicationTypeDetailActivity.class, bundle3);
                                } else {
                                    toast("用药方案数据错误！");
                                }
                            } else {
                                toast("用药方案数据出错！");
                            }
                            break;
                        case 8://问诊信息
                        // Both inquiry card types open the card's URL and title in the web page
                        // screen.
                        case 7:
                            //跳转h5问卷
                            skipWebScheduled(cardBean);
                            break;
                        case 6:
                        // Service cards of either type open the customer-service settings screen
                        // with no extras.
                        case 5:
                            CommonTools.getInstance().startActivity(this, CustomServiceSetting.class, null);
                            break;
                        case 4:
                        case 3:
                        case 2:
                        case 1:
                            //判断当前是否是周排班表结构
                            String doctorTableType = DoctorInfoManager.getInstance().getDoctorTableType();
                            if (TextUtils.isEmpty(doctorTableType)) {
                                CommonTools.getInstance().startActivity(
                                        this, NewAppointmentMessage.class, null);
                            } else {
                                if (doctorTableType.equals("week")) {
                                    CommonTools.getInstance().startActivity(
                                            this, DoctorAppointment.class, null);
                                } else {
                                    CommonTools.getInstance().startActivity(
                                            this, DoctorAppointDetail.class, null);
                                }
                            }
                            break;
                        case 0://跳医生专业文章
                            // Teaching-article cards pass the card title and URL on; skipWebView
                            // appends the source and doctor id.
                            skipWebView(cardBean.cardTit, cardBean.cardUrl);
                            break;
                        case 9:
                            // Prescription details are loaded by the chat message id rather than
                            // by anything in the card content.
                            toIntentMoreDrug(cardBean, model.getMsgId());
                            break;
                        case 10:
                            // Report cards need both a report id and a baby id; the first one
                            // missing shows its toast and nothing opens.
                            if (TextUtils.isEmpty(cardBean.getReportId())) {
                                toast("报告ID异常");
                                return;
                            }
                            if (TextUtils.isEmpty(cardBean.getBabyId())) {
                                toast("宝贝ID异常");
                                return;
                            }
                            toReportDetail(cardBean.getReportId(), cardBean.getBabyId());
                            break;
                        case 12:
                            Bundle bundle = new Bundle();
                            // Medical-record cards need both ids; either one empty shows an error
                            // toast and nothing opens.
                            if (!TextUtils.isEmpty(cardBean.getMedicalRecordId()) && !TextUtils.isEmpty(cardBean.getChatMsgRecordId())) {
                                bundle.putString("medicalRecordId", cardBean.getMedicalRecordId());
                                bundle.putString("chatMsgRecordId", cardBean.getChatMsgRecordId());
                            } else {
                                toast("数据出错了");
                                return;
                            }
                            CommonTools.getInstance().startActivity(this, MedicalRecordDetailActivity.class, bundle);
                            break;
                        default:
                            //药品详情
                            DrugList data = new DrugList();
                            // The drug stock id is the text after the last slash of cardUrl and
                            // before its first question mark, or up to the end: a URL ending in
                            // /drug/123?x=1 gives "123" and one ending in /drug/456 gives "456".
                            int startIdx = cardBean.cardUrl.lastIndexOf("/") + 1;
                            int endIdx = cardBean.cardUrl.indexOf("?");
                            if (endIdx < 0) {
                                endIdx = cardBean.cardUrl.length();
                            }
                            data.drugstock_id = cardBean.cardUrl.substring(startIdx, endIdx);
                            CommonTools.getInstance().getDrugDetailsUrl(this, data, true, true);
                            break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onMsgBubbleVideoClick(int position, ChatRecordBean msgBean, String dowloadPath, String fileName, String url, boolean isNeedDownload) {

        if (isNeedDownload) {
            // From API 33 onward the legacy write-storage permission is not checked and the
            // download starts at once; below it, a missing permission opens the explanation popup
            // with request code 18 instead of downloading.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                onDownloadFile(position, dowloadPath, fileName, url);
            } else {
                boolean noAblumPerssion = PermissionsManager.getInstance().lacksPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (noAblumPerssion) {
                    // The permission popup is built lazily the first time it is needed.
                    if (permissionRemarkPopwindow == null) {
                        initPermissionRemarkPopwindow();
                    }
                    permissionRemarkPopwindow.setContentAndShow(true, "康途助手需要开启您手机访问存储设备的权限，用下载存储文件。", "开启", 18);
                } else {
                    onDownloadFile(position, dowloadPath, fileName, url);
                }
            }

        } else {
            // An already downloaded video is addressed by concatenating the directory and file
            // name into a Uri.
            Uri filePath = Uri.parse(dowloadPath.concat(fileName));

            LogUtil.d(tag, "filePath===>" + dowloadPath);
            LogUtil.d(tag, "fileName===>" + fileName);
            LogUtil.d(tag, "fileUri===>" + filePath);
            // Persistable permission is taken before the existence check; when the file is not
            // there, nothing happens and no message is shown.
            EaseFileUtils.takePersistableUriPermission(this, filePath);
            boolean fileExist = EaseFileUtils.isFileExistByUri(this, filePath);
            if (fileExist) {
                // The extension is matched anywhere in the lower-cased path; the five listed video
                // types open the local video player, everything else goes to openFile.
                String fileSuffix = filePath.toString().toLowerCase();
                if (fileSuffix.contains(".mp4") || fileSuffix.contains(".avi") || fileSuffix.contains(".mov")
                        || fileSuffix.contains(".rmvb") || fileSuffix.contains(".3gp")) {
                    EaseShowLocalVideoActivity.actionStart(this, filePath.toString());
                } else {
                    EaseCompat2.openFile(this, filePath);//打开本地文件
                }
            }
        }
    }

    @Override
    public void onMsgBubbleFileClick(int position, ChatRecordBean msgBean, String dowloadPath, String fileName, String url, boolean isNeedDownload) {
        if (isNeedDownload) {
            // Files that still need downloading are fetched by onDownloadFile, which opens them
            // once saved.
            onDownloadFile(position, dowloadPath, fileName, url);
        } else {
            // An existing local file is opened directly; if the Uri points to nothing, the tap
            // does nothing.
            Uri filePath = Uri.parse(dowloadPath.concat(fileName));

            LogUtil.d(tag, "filePath===>" + dowloadPath);
            LogUtil.d(tag, "fileName===>" + fileName);
            LogUtil.d(tag, "fileUri===>" + filePath);
            EaseFileUtils.takePersistableUriPermission(this, filePath);
            boolean fileExist = EaseFileUtils.isFileExistByUri(this, filePath);
            if (fileExist) {
                EaseCompat2.openFile(this, filePath);//打开本地文件
            }
        }
    }

    @Override
    public void onMsgVoicePlay(int position, ChatRecordBean msgBean, boolean isSend, ImageView voiceImageView, boolean isNeedDownload, String dowloadPath, String fileName) {
        // Same permission rule as video: from API 33 download directly, below it ask through the
        // popup with request code 18 when write access is missing.
        if (isNeedDownload) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                onDownloadVoice(position, msgBean, isSend, voiceImageView, dowloadPath, fileName);
            } else {
                boolean noAblumPerssion = PermissionsManager.getInstance().lacksPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (noAblumPerssion) {
                    if (permissionRemarkPopwindow == null) {
                        initPermissionRemarkPopwindow();
                    }
                    permissionRemarkPopwindow.setContentAndShow(true, "康途助手需要开启您手机访问存储设备的权限，用下载存储文件。", "开启", 18);
                } else {
                    onDownloadVoice(position, msgBean, isSend, voiceImageView, dowloadPath, fileName);
                }
            }

        } else {
            // When the voice file is already local it is played from the directory joined with the
            // file name.
            onVoiceClick(msgBean, isSend, voiceImageView, dowloadPath.concat(fileName));
        }
    }

    /**
     * 点击播放语音
     *
     * @param model
     * @param isSend
     * @param viewHolder
     * @param voicePath
     */
    private void onVoiceClick(ChatRecordBean model, boolean isSend, ImageView viewHolder, String voicePath) {
        // The message content must be non-empty even though playback uses voicePath; an empty
        // content ends the tap with nothing played.
        String voiceLocalPath = model.getContent();
        if (TextUtils.isEmpty(voiceLocalPath)) {
            return;
        }
        String msgId = model.getMsgId();
        // Tapping the bubble that is playing stops it and stays stopped; tapping a different
        // bubble stops the current one and then starts the new one.
        if (voicePlayer.isPlaying()) {
            voicePlayer.stop();
            stopVoicePlayAnimation();
            if (msgId.equals(voicePlayer.getCurrentPlayingId())) {
                return;
            }
        }
        try {
            LogUtil.e("file====>" + voicePath);
            // Exceptions from starting playback are printed and the tap is otherwise ignored.
            playVoice(voicePath, model, viewHolder, isSend);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playVoice(String filePath, ChatRecordBean model, ImageView viewHolder, boolean isSend) {
        // The animation starts before playback is requested, and the player's state-change
        // callback restores the idle icon when playback ends.
        startVoicePlayAnimation(viewHolder, isSend);
        voicePlayer.play(filePath, model, new ChatRecordRowVoicePlayer.onVoicePlayAnimation() {
            @Override
            public void onVoicePlayStateChanged(MediaPlayer mp) {
                stopVoicePlayAnimation();
            }
        });
    }

    /**
     * 开始语音播放动画
     */
    public void startVoicePlayAnimation(ImageView voiceImageView, boolean isSend) {
        // The view and direction are stored so stopVoicePlayAnimation can reset the right bubble
        // later, from the player callback or from a tap on another bubble.
        mIsSend = isSend;
        this.voiceImageView = voiceImageView;
        if (isSend) {
            this.voiceImageView.setImageResource(R.drawable.voice_to_icon);
        } else {
            this.voiceImageView.setImageResource(R.drawable.voice_from_icon);
        }
        // The drawable set just above is cast to AnimationDrawable, so voice_to_icon and
        // voice_from_icon must be animation drawables.
        voiceAnimation = (AnimationDrawable) this.voiceImageView.getDrawable();
        voiceAnimation.start();
    }

    /**
     * 停止语音播放动画
     */
    public void stopVoicePlayAnimation() {
        // Both checks let this run safely before any voice has been played, when the fields are
        // still null.
        if (voiceAnimation != null) {
            voiceAnimation.stop();
        }
        if (voiceImageView != null) {
            if (mIsSend) {
                voiceImageView.setImageResource(R.drawable.ease_chatto_voice_playing);
            } else {
                voiceImageView.setImageResource(R.drawable.ease_chatfrom_voice_playing);
            }
        }
    }

    /**
     * 停止语音播放
     */
    public void cancel() {
        // Errors from the player are swallowed so that the lifecycle callbacks calling this never
        // fail because of playback.
        try {
            if (null != voicePlayer && voicePlayer.isPlaying()) {
                voicePlayer.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载音频文件
     *
     * @param position
     * @param msgBean
     */
    private void onDownloadVoice(int position, ChatRecordBean msgBean, boolean isSend, ImageView voiceImageView, String dowloadPath, String fileName) {
        // Downloads the voice whose URL is the message content into dowloadPath under fileName,
        // then plays the saved file.
        DownloadManager download = DownloadManager.getInstance();
        LogUtil.e("Voice onDownloadFile(dowloadPath)===>" + dowloadPath);
        LogUtil.e("Voice onDownloadFile(fileName)===>" + fileName);
        LogUtil.e("Voice onDownloadFile(url)===>" + msgBean.getContent());
        // A null directory means no download, no popup and no message.
        if (dowloadPath != null) {
            connectingPopwindow.showPopInScreenMiddle();
            File dirFile = new File(dowloadPath);
            // The target directory is created first when it does not exist yet.
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            download.downloadPath(dowloadPath).download(msgBean.getContent(), fileName, new DownFileCallback() {
                @Override
                public void onSuccess(DownloadInfo downloadInfo) {
                    // Only error code 200 counts as success; any other code is just logged. The
                    // connecting popup is closed on every outcome.
                    if (downloadInfo.getError() == 200) {
                        // The row is refreshed before playback starts on the saved path.
                        recordAdapter.notifyItemChanged(position);
                        LogUtil.e("onSuccess()--->下载成功==>" + downloadInfo.getSavepath());
                        Uri filePath = Uri.parse(downloadInfo.getSavepath());
                        LogUtil.d(tag, "filePath===>" + filePath);
                        playVoice(filePath.toString(), msgBean, voiceImageView, isSend);
                    } else {
                        LogUtil.e("onSuccess()--->更新异常中断，请重试！");
                    }
                    connectingPopwindow.dismissPop();
                }

                @Override
                public void onFail(String error) {
                    LogUtil.e("onFail()--->" + error);
                    connectingPopwindow.dismissPop();
                }

                @Override
                public void onProgress(long totalBytes, long currentBytes) {
                    runOnUiThread(() -> {
                        if (totalBytes > 0) {
                            // Example: 512 of 2048 bytes gives 51200 / 2048 = 25; the
                            // multiplication stays in long before narrowing, and the totalBytes
                            // guard avoids dividing by zero when the size is unknown.
                            int progress = (int) ((currentBytes * 100) / totalBytes);
                            LogUtil.e("progress===>" + progress);
                        }
                    });
                }
            });
        }
    }

    /**
     * 下载文件
     */
    private void onDownloadFile(int position, String dowloadPath, String fileName, String url) {
        // Downloads a file or video from url into dowloadPath under fileName and opens it on
        // success; a null directory only shows a failure toast.
        DownloadManager download = DownloadManager.getInstance();
        LogUtil.e("File onDownloadFile(dowloadPath)===>" + dowloadPath);
        LogUtil.e("File onDownloadFile(fileName)===>" + fileName);
        LogUtil.e("File onDownloadFile(url)===>" + url);
        if (dowloadPath != null) {
            connectingPopwindow.showPopInScreenMiddle();
            File dirFile = new File(dowloadPath);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            download.downloadPath(dowloadPath).download(url, fileName, new DownFileCallback() {
                @Override
                public void onSuccess(DownloadInfo downloadInfo) {
                    if (downloadInfo.getError() == 200) {
                        LogUtil.e("onSuccess()--->下载成功==>" + downloadInfo.getSavepath());
                        Uri filePath = Uri.parse(downloadInfo.getSavepath());
                        LogUtil.d(tag, "filePath===>" + filePath);
                        EaseFileUtils.takePersistableUriPermission(ChatRecodeActivity.this, filePath);
                        boolean fileExist = EaseFileUtils.isFileExistByUri(ChatRecodeActivity.this, filePath);
                        if (fileExist) {
                            String fileSuffix = filePath.toString().toLowerCase();
                            // After a download only a path ending in mp4 opens the video player;
                            // every other type, including the other video extensions accepted on
                            // tap, goes to openFile.
                            if (fileSuffix.endsWith("mp4")) {
                                EaseShowLocalVideoActivity.actionStart(ChatRecodeActivity.this, filePath.toString());
                            } else {
                                EaseCompat2.openFile(ChatRecodeActivity.this, filePath);//打开本地文件
                            }
                            // The row is refreshed only when the saved file is found, after it has
                            // been opened.
                            recordAdapter.notifyItemChanged(position);
                        }
                    } else {
                        // A non-200 code shows a retry toast; the popup is dismissed below on both
                        // branches.
                        toast("打开错误，请重试！");
                        LogUtil.e("onSuccess()--->更新异常中断，请重试！");
                    }
                    connectingPopwindow.dismissPop();
                }

                @Override
                public void onFail(String error) {
                    LogUtil.e("onFail()--->" + error);
                    toast("打开失败");
                    connectingPopwindow.dismissPop();
                }

                @Override
                public void onProgress(long totalBytes, long currentBytes) {
                    runOnUiThread(() -> {
                        if (totalBytes > 0) {
                            int progress = (int) ((currentBytes * 100) / totalBytes);
                            LogUtil.e("progress===>" + progress);
                        }
                    });
                }
            });
        } else {
            toast("打开失败！");
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops any voice playback when the window detaches.
        cancel();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops voice playback.
        cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The saving dialog may still be up if the screen closes during a save, so it is dismissed
        // before the screen goes away.
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        cancel();
    }

    private PicturePreviewDialog picturePreviewDialog;
    private LoadingDialog mDialog;

    @Override
    protected void initPopwindow() {
        super.initPopwindow();
        // The preview dialog is created once here in chat-record mode and reused for every image
        // tap.
        picturePreviewDialog = new PicturePreviewDialog(this, this, PicturePreviewDialog.TYPE_CHAT_RECORD);
        picturePreviewDialog.setOnItemClick(new OnItemClick() {
            @Override
            public void onClick(final int position, int code) {
                // Menu actions are ignored while imgList is empty.
                if (imgList != null && imgList.size() > 0) {
                    switch (code) {
                        // DEFAULT_TO and SAVE_TO behave the same: save the image at the preview
                        // position on a worker thread behind the loading dialog.
                        case OnItemClick.DEFAULT_TO: //保存图片前判断存储权限
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                mDialog.show();
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // url2bitmap blocks on the network, so it runs off the
                                        // main thread and dismisses mDialog itself when done.
                                        url2bitmap(imgList.get(position));
                                    }
                                }).start();
                            } else {
                                boolean noAblumPerssion = PermissionsManager.getInstance().lacksPermission(ChatRecodeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                LogUtil.d("存储权限noAblumPerssion===>" + noAblumPerssion);
                                if (noAblumPerssion) {
                                    //关闭长按菜单
                                    picturePreviewDialog.dismiss();
                                    initPermissionRemarkPopwindow();
                                    openTakePhoto = false;
                                    permissionRemarkPopwindow.setContentAndShow(true, "康途助手需要开启您手机访问相册的权限，用于保存图片到本地。", "开启", 10);
                                } else {
                                    mDialog.show();
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            url2bitmap(imgList.get(position));
                                        }
                                    }).start();
                                }
                            }
                            break;
                        case OnItemClick.SAVE_TO: //保存图片前判断存储权限
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                mDialog.show();
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        url2bitmap(imgList.get(position));
                                    }
                                }).start();
                            } else {
                                boolean noAblumPerssion = PermissionsManager.getInstance().lacksPermission(ChatRecodeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                LogUtil.d("存储权限noAblumPerssion===>" + noAblumPerssion);
                                if (noAblumPerssion) {
                                    //关闭长按菜单
                                    picturePreviewDialog.dismiss();
                                    initPermissionRemarkPopwindow();
                                    openTakePhoto = false;
                                    permissionRemarkPopwindow.setContentAndShow(true, "康途助手需要开启您手机访问相册的权限，用于保存图片到本地。", "开启", 10);
                                } else {
                                    mDialog.show();
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            url2bitmap(imgList.get(position));
                                        }
                                    }).start();
                                }
                            }
                            break;
                        default:
                            break;

                    }
                }

            }

            @Override
            public void onNoAblumPermission(NoAlblumType type, boolean deny) {
                //信息分享的时候，读取相册权限
                initPermissionRemarkPopwindow();
                openTakePhoto = false;
                // Request code 1086 is used instead of 10 when deny is true, for all three
                // permission types.
                int requestCode = 1086;
                switch (type) {
                    case ABLUM:
                        permissionRemarkPopwindow.setContentAndShow(true, "康途助手需要开启您手机访问相册的权限，用于保存图片到本地。", "开启", deny ? requestCode : 10);
                        break;
                    case QQ:
                        permissionRemarkPopwindow.setContentAndShow(true, "康途助手需要开启您手机访问存储设备的权限，用于分享到QQ。", "开启", deny ? requestCode : 10);
                        break;
                    case QZONE:
                        permissionRemarkPopwindow.setContentAndShow(true, "康途助手需要开启您手机访问存储设备的权限，用于分享到QQ空间。", "开启", deny ? requestCode : 10);
                        break;
                }
                // The preview is closed after the permission popup is shown, whatever the type.
                picturePreviewDialog.dismiss();
            }
        });
        // The dialog cannot be cancelled by the user; url2bitmap and savePhoto close it on every
        // path.
        mDialog = new LoadingDialog.Builder(this).setMessage("保存中...").setCancelable(false).create();
    }


    /**
     * 显示聊天列表数据和隐藏无数据的布局
     */
    private void showView() {
        pullList.setVisibility(View.VISIBLE);
        mTvNoChatRecord.setVisibility(View.GONE);
    }

    /**
     * 隐藏聊天列表数据和显示无数据显示的布局
     */
    private void hideView() {
        pullList.setVisibility(View.GONE);
        mTvNoChatRecord.setVisibility(View.VISIBLE);
    }

    /**
     * 来自用户的卡片消息
     *
     * @param model
     */
    private void clickReceiveCardMessage(ChatRecordBean model) {
        // Parses the card JSON from the message content and routes it by card type; null content
        // returns at once, and a parse failure is printed and ends the same way as a null bean.
        MessageCardBean cardBean = null;
        String cardJson = model.getContent();
        LogUtil.d(tag, "receiveCardJson : " + cardJson);
        if (null == cardJson) {
            return;
        }
        try {
            cardBean = JsonMananger.jsonToBean(cardJson, MessageCardBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null == cardBean) {
            LogUtil.d(tag, "cardBean = null");
            return;
        }
        String cardType = cardBean.cardType;
        chooseReceiveType(cardType, cardBean);

    }

    /**
     * 请根据聊天类型跳进不同页面
     *
     * @param cardType
     * @param cardBean
     */
    private void chooseReceiveType(String cardType, MessageCardBean cardBean) {
        // An empty card type or a missing bean ends the tap with nothing opened.
        if (null == cardType || TextUtils.isEmpty(cardType) || null == cardBean) {
            return;
        }
        String cardUrl = cardBean.cardUrl;
        String cardTit = cardBean.cardTit;
        // Web card types all open cardUrl through skipWebView; medicalRecord and report need their
        // ids; scheduleRecord always opens NewAppointmentMessage; any other type does nothing.
        switch (cardType) {
            //跳转h5
            case "chat":
            case "inquiry_patient":
            case "order":
                skipWebView(cardTit, cardUrl);
                break;
            //跳转h5并携带docId
            case "doctorArticle":
            case "service":
            case "doctorserver":
            case "teachingArticle":
                skipWebView(cardTit, cardUrl);
                break;

            //跳病历详情
            case "medicalRecord": {
                Bundle bundle = new Bundle();
                if (!TextUtils.isEmpty(cardBean.getMedicalRecordId()) && !TextUtils.isEmpty(cardBean.getChatMsgRecordId())) {
                    bundle.putString("medicalRecordId", cardBean.getMedicalRecordId());
                    bundle.putString("chatMsgRecordId", cardBean.getChatMsgRecordId());
                } else {
                    toast("数据出错了");
                    return;
                }
                CommonTools.getInstance().startActivity(this, MedicalRecordDetailActivity.class, bundle);
                break;
            }
            case "scheduleRecord": {
                CommonTools.getInstance().startActivity(this, NewAppointmentMessage.class, null);
                break;
            }
            //报告详情
            case "report": {
                if (TextUtils.isEmpty(cardBean.getReportId())) {
                    toast("报告ID异常");
                    return;
                }
                if (TextUtils.isEmpty(cardBean.getBabyId())) {
                    toast("宝贝ID异常");
                    return;
                }
                toReportDetail(cardBean.getReportId(), cardBean.getBabyId());
            }
            break;
            default:
                break;
        }
    }

    /**
     * 问诊信息-跳h5问卷
     *
     * @param cardBean
     */
    private void skipWebScheduled(MessageCardBean cardBean) {
        // A null card only logs and returns; otherwise the card's URL and title go to skipWebView.
        if (null == cardBean) {
            LogUtil.d(tag, "cardBean = null");
            return;
        }
        String cardUrl = cardBean.cardUrl;
        String cardTit = cardBean.cardTit;
        skipWebView(cardTit, cardUrl);
    }

    /**
     * 跳h5
     *
     * @param cardTit
     * @param cardUrl
     */
    private void skipWebView(String cardTit, String cardUrl) {
        Bundle bundle = new Bundle();
        //直接传标题
        bundle.putString("title", cardTit);
        // Adds source=APP and the current doctor's id to the URL: "page.html" becomes
        // "page.html?source=APP&doctorId=42" and "page.html?id=7" becomes
        // "page.html?id=7&source=APP&doctorId=42".
        String doctorId = DoctorInfoManager.getInstance().getDoctorId();
        //拼接doctorId
        String toUrl = cardUrl.contains("?") ? (cardUrl.concat("&" + "source=APP&" + "doctorId=").concat(doctorId)) : (cardUrl.concat("?" + "source=APP&" + "doctorId=").concat(doctorId));
        bundle.putString("url", toUrl);
        CommonTools.getInstance().startActivity(this, WebJSActivity.class, bundle);
    }

    /**
     * 打开处方详情
     */
    private void toIntentMoreDrug(MessageCardBean cardBean, String msgId) {
        // Opens the prescription screen in load-only mode, with the message id as the lookup key.
        Bundle departmentBundle = new Bundle();
        departmentBundle.putString("title", "处方详情");
        departmentBundle.putBoolean("loadChufangStatus", true);//加载处方 不展示按钮
        departmentBundle.putString("messageId", msgId);
        CommonTools.getInstance().startActivity(this, ChufangDetailsActivity.class, departmentBundle);
    }

    /**
     * 打开报告详情
     */
    private void toReportDetail(String reportId, String babyId) {
        Bundle departmentBundle = new Bundle();
        // The report id is passed under the key "baotaoId", next to the baby id.
        departmentBundle.putString("baotaoId", reportId);
        departmentBundle.putString("babyId", babyId);
        CommonTools.getInstance().startActivity(this, AllRoundBaogaoDetailActivity.class, departmentBundle);
    }

    /**
     * Runs on a worker thread started by the preview menu; every path ends by dismissing mDialog
     * on the UI thread, here or in savePhoto.
     */
    public void url2bitmap(String url) {
        try {
            // Paths containing storage/emulated are taken as images already on the device, so only
            // a toast with the path is shown.
            if (url.contains("storage/emulated")) {//本地图片无需再保存
                runOnUiThread(() -> {
                    ToastUtils.getInstance().centreTextToastShort(this, "本地已保存，路径：" + url);
                    mDialog.dismiss();
                });
                return;
            }
            LogUtil.e(tag, "url====>" + url);
            Bitmap bitmap = null;
            // Integer.MIN_VALUE for both sizes is Glide's original-size value; get blocks until
            // the file is in Glide's cache.
            File file = Glide.with(this).load(url).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
            FileInputStream stream = new FileInputStream(file);
            // The stream is closed right after decoding; any failure up to saving falls into the
            // catch, which shows the save-failed toast.
            bitmap = BitmapFactory.decodeStream(stream);
            stream.close();
            // The saved name is the MD5-based name of the URL; when that name has a dot after its
            // first character it is kept, otherwise .jpg is appended.
            String md5 = new Md5FileNameGenerator().generate(url);
            if (md5.lastIndexOf(".") > 0)
                savePhoto(bitmap, md5);
            else
                savePhoto(bitmap, md5.concat(".jpg"));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("xception", e.toString());
            runOnUiThread(() -> {
                mDialog.dismiss();
                ToastUtils.getInstance().centreTextToastShort(this, getString(R.string.saved_to_photoalbum_failed));
            });
        }
    }

    /**
     * saveBitmap runs on the calling worker thread; only the dialog dismissal and the result toast
     * move to the UI thread.
     */
    private void savePhoto(Bitmap bitmap, String md5) {
        LogUtil.e("md5", "md5====>" + md5);
        boolean saved = CommonTools.getInstance().saveBitmap(this, bitmap, md5);
        runOnUiThread(() -> {
            mDialog.dismiss();
            if (saved) {
                ToastUtils.getInstance().centreTextToastShort(this, getString(R.string.saved_to_photoalbum));
            } else {
                ToastUtils.getInstance().centreTextToastShort(this, getString(R.string.saved_to_photoalbum_failed));
            }
        });
    }

}
