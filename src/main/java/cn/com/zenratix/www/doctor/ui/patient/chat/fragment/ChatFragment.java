/*
 * Doctor-side chat screen built on the EaseUI chat fragment. It customises how outgoing messages
 * are sent and reported to the app server, routes taps and long-presses on message bubbles to
 * detail screens, and fills the consultation-fee banner above the chat. Outgoing text is sent to a
 * server sensitive-word filter, and a new text message is then built from the result. Image, file
 * and video messages are reported once sending succeeds, through a PostEMMessageForImageEvent that
 * this fragment receives back on EventBus. State is shared with the host ChatActivity (pay data,
 * photo popup, progress popup) and with inherited fields such as imgList, conversation,
 * messageList and inputMenu. Gallery picks run through PictureSelector into
 * analyticalSelectResults, where large images are compressed and videos re-encoded before sending.
 */
package cn.com.zenratix.www.doctor.ui.patient.chat.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;

import cn.com.zenratix.www.doctor.LYZXApplication;
import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.listener.OnItemClick;
import cn.com.zenratix.www.doctor.net.DataManager;
import cn.com.zenratix.www.doctor.net.download.DownloadManager;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.popwindow.SendPop;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.base.type.NoAlblumType;
import cn.com.zenratix.www.doctor.ui.event.ChatRefreshPatientInfo;
import cn.com.zenratix.www.doctor.ui.event.HomeReloadChatMsgEvent;
import cn.com.zenratix.www.doctor.ui.event.RefershChatFeeEvent;
import cn.com.zenratix.www.doctor.ui.event.RefreshHomeChatEvent;
import cn.com.zenratix.www.doctor.ui.home.doctorappointment.DoctorAppointDetail;
import cn.com.zenratix.www.doctor.ui.home.doctorappointment.DoctorAppointment;
import cn.com.zenratix.www.doctor.ui.home.doctorappointment.NewAppointmentMessage;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugList;
import cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.PatientEducationCenter;
import cn.com.zenratix.www.doctor.ui.model.DoctorScheduledBean;
import cn.com.zenratix.www.doctor.ui.model.MedicalMessage;
import cn.com.zenratix.www.doctor.ui.model.MessageCardBean;
import cn.com.zenratix.www.doctor.ui.patient.ChufangDetailsActivity;
import cn.com.zenratix.www.doctor.ui.patient.EaseDrugMoreDetails;
import cn.com.zenratix.www.doctor.ui.patient.chat.ChatActivity;
import cn.com.zenratix.www.doctor.ui.patient.chat.EaseShowNormalFileActivity;
import cn.com.zenratix.www.doctor.ui.patient.chat.ShortReply;
import cn.com.zenratix.www.doctor.ui.patient.chat.TranspondActivity;
import cn.com.zenratix.www.doctor.ui.patient.chat.bean.ChatRefreshCurrentPatientEvent;
import cn.com.zenratix.www.doctor.ui.patient.chat.bean.CurrentPatientBean;
import cn.com.zenratix.www.doctor.ui.patient.chat.bean.PatientInfo;
import cn.com.zenratix.www.doctor.ui.patient.chat.bean.SendMessageBean;
import cn.com.zenratix.www.doctor.ui.patient.customservice.CustomServiceSetting;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.AllRoundBaogaoDetailActivity;
import cn.com.zenratix.www.doctor.ui.patient.healthrecord.MedicationTypeDetailActivity;
import cn.com.zenratix.www.doctor.ui.patient.healthrecord.bean.AddMedicationSuccessBean;
import cn.com.zenratix.www.doctor.ui.patient.healthrecord.bean.MedicationTypeItemBean;
import cn.com.zenratix.www.doctor.ui.patient.inquirytable.CurrentPatientActivity;
import cn.com.zenratix.www.doctor.ui.patient.inquirytable.InquiryTable;
import cn.com.zenratix.www.doctor.ui.patient.medicalrecord.MedicalRecordDetailActivity;
import cn.com.zenratix.www.doctor.ui.patient.recommend.NewRecommendMyPharmacyActivity;
import cn.com.zenratix.www.doctor.ui.user.servicemanager.bean.PayConsultData;
import cn.com.zenratix.www.doctor.ui.web.WebJSActivity;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.DoubleUtils;
import cn.com.zenratix.www.doctor.utils.EaseUtiles;
import cn.com.zenratix.www.doctor.utils.ErrorSend;
import cn.com.zenratix.www.doctor.utils.GsonUtil;
import cn.com.zenratix.www.doctor.utils.JsonMananger;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.NetUtils;
import cn.com.zenratix.www.doctor.utils.RecommendDrugManager;
import cn.com.zenratix.www.doctor.utils.SendMessageToServer;
import cn.com.zenratix.www.doctor.utils.ToastUtils;
import cn.com.zenratix.www.doctor.utils.image_utils.GlideEngine;
import cn.com.zenratix.www.doctor.view.LoadingDialog;
import cn.com.zenratix.www.doctor.view.PopupWindowList;
import cn.com.zenratix.www.doctor.view.easeitem.CustomChat;
import cn.com.zenratix.www.doctor.view.previewpicture.PicturePreviewDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.danikula.videocache.file.Md5FileNameGenerator;
import com.google.gson.Gson;
import com.hw.videoprocessor.model.MediaEditing;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageBody;
import com.hyphenate.chat.EMNormalFileMessageBody;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.model.EaseDingMessageHelper;
import com.hyphenate.easeui.model.PostEMMessageForImageEvent;
import com.hyphenate.easeui.model.RefreshChatListSelectEvent;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.ui.EaseShowLocalVideoActivity;
import com.hyphenate.easeui.utils.ContextUtils;
import com.hyphenate.easeui.utils.EaseCompat2;
import com.hyphenate.easeui.utils.FileType;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.helpdesk.easeui.photoview.PermissionRemarkPopwindow;
import com.hyphenate.helpdesk.easeui.runtimepermission.PermissionUtils;
import com.hyphenate.helpdesk.easeui.runtimepermission.PermissionsManager;
import com.hyphenate.helpdesk.easeui.util.EaseFileUtils;
import com.hyphenate.helpdesk.easeui.widget.ToastHelper;
import com.hyphenate.util.EMLog;
import com.hyphenate.util.VersionUtils;
import com.luck.picture.lib.basic.PictureSelectionModel;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.interfaces.OnVideoThumbnailEventListener;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.utils.PictureFileUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

import static com.bumptech.glide.request.target.Target.SIZE_ORIGINAL;

public class ChatFragment extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentHelper {


    /**
     * Request code for the document picker opened by selectFileFromLocal. onActivityResult matches
     * it and turns the chosen document into a file message, using a real path when one resolves
     * and the content Uri otherwise.
     */
    public static final int REQUEST_CODE_SELECT_FILE = 10089;// 选择文件
    /**
     * Request code used by selectVideoFromLocal. This class's onActivityResult has no branch of
     * its own for it; the result goes only to the superclass call.
     */
    public static final int REQUEST_CODE_SELECT_VIDEO = 10090;// 选择视频
    /**
     * Long-press menu for a bubble. showPopWindows builds a new one on every long-press, and it is
     * set to null after an item is chosen or in onDestroy.
     */
    private PopupWindowList mPopupWindowList;
    /**
     * Latest result of the CURRENT_PATIENT request; null after a failed request. The clickable
     * name span in setCurrentPatientName passes it to CurrentPatientActivity when tapped.
     */
    private CurrentPatientBean mCurrentPatient;
    /**
     * Shared prompt for every missing permission, created lazily by initPermissionRemarkPopwindow.
     * The action code given to setContentAndShow comes back through its listener and decides which
     * runtime request or settings page opens.
     */
    protected PermissionRemarkPopwindow permissionRemarkPopwindow;
    /**
     * Picks the wording when the storage request under code 10 is denied: true gives the
     * storage-device text, false the album text. Camera flows set it true; album, file and
     * image-save flows set it false.
     */
    private boolean openTakePhoto = false;
    /**
     * "Saving" progress dialog created in onActivityCreated. The preview dialog's save actions
     * show it before starting a background thread, and url2bitmap or savePhoto dismiss it on the
     * UI thread on every outcome.
     */
    private LoadingDialog mDialog;
    /**
     * Confirmation popup for sending the schedule card. It is created in setUpView and shown by
     * requestTable. Its action 10022 sends the schedule, and 10025 opens the schedule setup
     * screens.
     */
    private SendPop sendPop;
    /**
     * Ids for the extend-menu items. registerExtendMenuItem registers them with inputMenu, and
     * onExtendMenuItemClick switches on the same values, so each must stay distinct from the
     * others.
     */
    private final int ITEM_PROJECT = 100;
    private final int DOCTOR_SCHEDULED = 101;
    private final int DOCTOR_INQUIRY_TABLE = 102;
    private final int DOCTOR_PRESCRIPTION_TABLE = 103;
    private final int REQUEST_CODE_CONTEXT_MENU = 104;
    private final int DOCTOR_SHORT_REPLY = 105;
    private final int DOCTOR_HUANJIAO_CALL = 106;
    private final int DOCTOR_FILE = 107;
    /**
     * Called by the base fragment when camera or storage access is missing. requestCode 1 (camera
     * only) maps to action 11, 2 (storage) to action 10, and 3 (both) to action 12. Any other
     * value shows nothing. openTakePhoto is set true so a later storage denial under code 10 shows
     * the storage-device wording instead of the album wording.
     */
    @Override
    public void onNoTakePhotoPermission(int requestCode) {
        initPermissionRemarkPopwindow();
        openTakePhoto = true;
        switch (requestCode) {
            case 1:
                permissionRemarkPopwindow.setContentAndShow(true,"良医在线需要开启您手机拍照的权限，用于发送图片消息。","开启",11);
                break;
            case 2:
                permissionRemarkPopwindow.setContentAndShow(true,"良医在线需要开启您手机访问存储设备的权限，用于发送图片消息。","开启",10);
                break;
            case 3:
                permissionRemarkPopwindow.setContentAndShow(true,"良医在线需要开启您手机拍照和存储设备的权限，用于发送图片消息。","开启",12);
                break;
        }
    }

    /**
     * Album access is missing. This uses action 10, which requests read and write storage, and
     * clears openTakePhoto so a later denial shows the album wording.
     */
    @Override
    public void onNoAblumPermission() {
        initPermissionRemarkPopwindow();
        openTakePhoto = false;
        permissionRemarkPopwindow.setContentAndShow(true,"良医在线需要开启您手机访问相册的权限，用于发送图片消息。","开启",10);
    }
    /**
     * openStatus 0 comes from the pre-Android-11 path in onExtendMenuItemClick and uses action 10,
     * a runtime storage request. Any other value (1 from the Android 11+ path) uses action 1086,
     * which opens the all-files-access settings page because runtime requests cannot grant that
     * access.
     */
    @Override
    public void onNoFileStorePermission(int openStatus) {
        initPermissionRemarkPopwindow();
        openTakePhoto = false;
        if (openStatus==0) {
            permissionRemarkPopwindow.setContentAndShow(true,"良医在线需要开启您手机访问存储的权限，用于发送文件消息。","开启",10);
        } else {
            permissionRemarkPopwindow.setContentAndShow(true,"良医在线需要开启您手机访问外部存储设备（您有可能需要访问其他应用保存的文件）的权限，用于发送文件消息。","开启",1086);
        }
    }

    /**
     * Uses action 14, which requests RECORD_AUDIO. openTakePhoto is left unchanged because the
     * audio flow never reaches the storage branch.
     */
    @Override
    public void onNoAudioPermission() {
        initPermissionRemarkPopwindow();
        permissionRemarkPopwindow.setContentAndShow(true,"良医在线需要开启您手机访问录音的权限，用于语音消息。","开启",14);
    }

    /**
     * Delegates to the host activity's photo popup. It needs activity to have been assigned, which
     * happens in onActivityCreated or lazily in the event handlers.
     */
    public File getLoaclFile(){
        return activity.selectPhotoPop.getLoaclFile();
    }

    /**
     * Builds the prompt once and installs its listener. The listener acts only when the popup
     * reports requestCode 10022. The action code is turned into a runtime request: 10 requests
     * storage, 11 camera, 12 camera plus storage, 14 audio, and 13 does nothing. 1086 opens the
     * all-files-access settings. The "settings" codes 110, 111, 112 and 114 used by
     * onRequestPermissionsResult have no case, so they fall to default and open the app settings
     * page.
     */
    private void initPermissionRemarkPopwindow() {
        if (permissionRemarkPopwindow == null) {
            permissionRemarkPopwindow = new PermissionRemarkPopwindow(getActivity());
            permissionRemarkPopwindow.setAction((requestCode, action) -> {
                if (requestCode == 10022) {
                    // The action is parsed through its string form. An action whose text is not a
                    // whole number throws NumberFormatException here.
                    int code = Integer.parseInt("" + action);
                    switch (code) {
                        case 10:
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
                            break;
                        case 11:
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, 11);
                            break;
                        case 12:
                            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
                            break;
                        case 13:
                            break;
                        case 14:
                            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 14);
                            break;
                        case 1086:
                            //打开所有文件访问权限设置
                            PermissionUtils.getInstance().goManagerFileAccess2(getActivity());
                            break;
                        default:
                            //跳转到应用设置页
                            PermissionUtils.getInstance().GoToSetting(getActivity());
                            break;
                    }
                }
            });
        }
    }

    /**
     * Each case returns quietly when every permission in the request was granted. Otherwise it
     * shows the prompt again. When shouldShowRequestPermissionRationale is true, the user can
     * still be asked, so the same code is reused and "confirm" re-requests. When it is false, the
     * platform will no longer show the dialog, so a 1xx code is used, and
     * initPermissionRemarkPopwindow routes it to the app settings page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Shared by the code 10 case when openTakePhoto is true, that is, when the storage denial
        // came from a camera flow.
        String storageDenied = "您没有访问存储设备的权限，请去开启";
        String storageSetting = "在设置-应用-良医在线-权限中开启访问存储设备的权限，以正常使用良医在线";
        switch (requestCode) {
            // Storage request. Only WRITE_EXTERNAL_STORAGE is checked for a rationale, although
            // the request also asked for READ_EXTERNAL_STORAGE.
            case 10: {
                boolean isGrantedAlbum = PermissionUtils.getInstance().isAllGranted(grantResults);
                LogUtil.e("isGrantedAlbum===>" + isGrantedAlbum);
                if (isGrantedAlbum) {
                    break;
                }
                initPermissionRemarkPopwindow();
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    permissionRemarkPopwindow.setContentAndShow(true, !openTakePhoto ? "您没有访问相册的权限，请去开启。" : storageDenied, "确定", 10);
                } else {
                    permissionRemarkPopwindow.setContentAndShow(true, !openTakePhoto ? "在设置-应用-良医在线-权限中开启访问相册的权限，以正常使用良医在线" : storageSetting, "设置", 110);
                }
                break;
            }
            case 11: {
                boolean isGrantedTakePhoto = PermissionUtils.getInstance().isAllGranted(grantResults);
                LogUtil.e("isGrantedTakePhoto===>" + isGrantedTakePhoto);
                if (isGrantedTakePhoto) {
                    break;
                }
                initPermissionRemarkPopwindow();
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                    permissionRemarkPopwindow.setContentAndShow(true, "您没有访问相机的权限，请去开启。", "确定", 11);
                } else {
                    permissionRemarkPopwindow.setContentAndShow(true, "在设置-应用-良医在线-权限中开启访问相机的权限，以正常使用良医在线", "设置", 111);
                }
                break;
            }
            // Combined camera and storage request. It works out which of the two is still missing
            // and prompts only for that one. If both are missing, the re-request prompt (code 12)
            // is used only when a rationale is allowed for both; otherwise code 112 sends the user
            // to settings. If neither is reported as missing, no prompt is shown.
            case 12: {
                boolean isAllGranted = PermissionUtils.getInstance().isAllGranted(grantResults);
                LogUtil.e("isAllGranted===>" + isAllGranted);
                if (isAllGranted) {
                    break;
                }
                initPermissionRemarkPopwindow();
                boolean lacksCamera = PermissionsManager.getInstance().lacksPermission(getActivity(), Manifest.permission.CAMERA);
                boolean lacksStorage = PermissionsManager.getInstance().lacksPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (lacksCamera) {
                    if (lacksStorage) {
                        boolean showCamera = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA);
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) && showCamera) {
                            permissionRemarkPopwindow.setContentAndShow(true, "您没有访问相机和存储设备的权限，请去开启。", "确定", 12);
                        } else {
                            permissionRemarkPopwindow.setContentAndShow(true, "在设置-应用-良医在线-权限中开启访问相机和存储设备的权限，以正常使用良医在线", "设置", 112);
                        }
                    } else if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                        permissionRemarkPopwindow.setContentAndShow(true, "在设置-应用-良医在线-权限中开启访问相机的权限，以正常使用良医在线", "设置", 111);
                    } else {
                        permissionRemarkPopwindow.setContentAndShow(true, "您没有访问相机的权限，请去开启。", "确定", 11);
                    }
                } else if (lacksStorage) {
                    boolean showStorage = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    // The follow-up code 10 request comes from a camera flow, so its denial must
                    // show the storage-device text rather than the album text.
                    openTakePhoto = true;
                    if (showStorage) {
                        permissionRemarkPopwindow.setContentAndShow(true, "您没有访问存储设备的权限，请去开启", "确定", 10);
                    } else {
                        permissionRemarkPopwindow.setContentAndShow(true, "在设置-应用-良医在线-权限中开启访问存储设备的权限，以正常使用良医在线", "设置", 110);
                    }
                }
                break;
            }
            // Audio request. The branches are ordered the other way round: no rationale sends the
            // user to settings (114), otherwise the plain re-request prompt (14) is shown.
            case 14: {
                boolean isAudioGranted = PermissionUtils.getInstance().isAllGranted(grantResults);
                LogUtil.e("isAudioGranted===>" + isAudioGranted);
                if (isAudioGranted) {
                    break;
                }
                initPermissionRemarkPopwindow();
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                    permissionRemarkPopwindow.setContentAndShow(true, "在设置-应用-良医在线-权限中开启访问录音的权限，以正常使用良医在线", "设置", 114);
                } else {
                    permissionRemarkPopwindow.setContentAndShow(true, "您没有访问录音的权限，请去开启。", "确定", 14);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Last value passed to setUserVisibleHint. onResume and onPause only report page analytics
     * while this is true.
     */
    private boolean mVisiable;
    private String tag = "ChatFragment";
    /**
     * Pairs the analytics page start and end calls. Becoming visible starts the page. Becoming
     * hidden ends it only if hasStarted shows a start is still open, so an end is never sent
     * without a start. onResume and onPause follow the same flag.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (tag == null) {
            tag = getClass().getSimpleName();
        }
        LogUtil.d(tag, "----setUserVisibleHint----" + isVisibleToUser);
        mVisiable = isVisibleToUser;
        if (isVisibleToUser) {
            // 可见
            hasStarted = true;
            LogUtil.e(tag,"调用==setUserVisibleHint()==>MobclickAgent.onPageStart(tag)");
            MobclickAgent.onPageStart(tag);
        } else {
            // 不可见
            if (hasStarted) {
                hasStarted = false;
                LogUtil.e(tag,"调用==setUserVisibleHint()==>MobclickAgent.onPageEnd(tag)");
                MobclickAgent.onPageEnd(tag);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * True between a MobclickAgent.onPageStart and its matching onPageEnd. setUserVisibleHint,
     * onResume and onPause all check or reset it.
     */
    private boolean hasStarted;

    /**
     * Restarts page tracking on resume only if the fragment is visible and no start is open. This
     * avoids a second start when setUserVisibleHint has already started the page.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d(tag, "----onResume");
        if (mVisiable && !hasStarted) {
            hasStarted = true;
            LogUtil.e(tag,"调用==onResume()==>MobclickAgent.onPageStart(tag)");
            MobclickAgent.onPageStart(tag);
        }
    }


    /**
     * Ends the page while visible and clears hasStarted, so the next onResume starts it again.
     */
    @Override
    public void onPause() {
        LogUtil.d(tag, "----onPause");
        super.onPause();
        if (mVisiable) {
            hasStarted = false;
            LogUtil.e(tag,"调用==onPause()==>MobclickAgent.onPageEnd(tag)");
            MobclickAgent.onPageEnd(tag);
        }
    }


    /**
     * Host ChatActivity. It is assigned in onActivityCreated and fetched again with getActivity()
     * in handlers that may run earlier. The cast assumes the host is always a ChatActivity.
     */
    private ChatActivity activity;
    /**
     * Set in onDestroy. Once true, doctorIsLogining and doctorIsLogin no longer start a re-login
     * for a fragment that is gone.
     */
    private boolean logout = false;
    /**
     * Request code for the ShortReply screen. onActivityResult puts the returned "value" text into
     * the input box.
     */
    public static final int REQUEST_SHORT_REPLY = 10088;


    /**
     * Undoes onCreate's EventBus registration and tears down every popup and dialog this fragment
     * owns. Clearing userWkId also means a ChatRefreshCurrentPatientEvent delivered later can no
     * longer match this chat. Setting logout stops any further reconnect attempts.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (sendPop != null) {
            sendPop.destroy();
            sendPop = null;
        }
        if (customChat!=null){
            customChat.destroy();
            customChat = null;
        }
        if (permissionRemarkPopwindow != null) {
            permissionRemarkPopwindow.destroy();
            permissionRemarkPopwindow = null;
        }
        if (mDialog!=null&&mDialog.isShowing()){
            mDialog.dismiss();
        }
        if (mPopupWindowList!=null&&mPopupWindowList.isShowing()){
            mPopupWindowList.hide();
        }
        info = null;
        userWkId = null;
        logout = true;
        mDialog = null;
        mPopupWindowList = null;
    }
    /**
     * Default PictureSelector style, created in onCreate and passed to selectPicFromLocal.
     */
    private PictureSelectorStyle selectorStyle;
    /**
     * Launcher used by forSelectResult in LAUNCHER_RESULT mode. It is created in onCreate because
     * registerForActivityResult must be called before a fragment reaches STARTED.
     */
    private ActivityResultLauncher<Intent> launcherResult;


    /**
     * Registers for EventBus events and creates the picker launcher. Both must happen here: the
     * launcher because of the registration-timing rule, and EventBus so the onEvent handlers
     * receive events for the rest of the fragment's life until onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        selectorStyle = new PictureSelectorStyle();
        launcherResult = createActivityResultLauncher();
        isCreated = true;
    }

    /**
     * Ways forSelectResult can deliver gallery results. resultMode is fixed to LAUNCHER_RESULT, so
     * only the launcher path runs unless that field is changed.
     */
    private static final int ACTIVITY_RESULT = 1;
    private static final int CALLBACK_RESULT = 2;
    private static final int LAUNCHER_RESULT = 3;

    /**
     * Replaces the cached patient info and userType, then rebuilds the banner. If the activity has
     * no pay data yet, an empty PayConsultData is passed only to get past setPayConsultData's null
     * check. setTopDescNum reads the activity's data itself, and skips building the banner when
     * that is null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatRefreshPatientInfo info) {
        this.info = info.getPatientInfo();
        userType = this.info.getUserType();
        if (activity == null) {
            activity = (ChatActivity) getActivity();
        }
        setPayConsultData(activity.getPayConsultData() == null ? new PayConsultData() : activity.getPayConsultData());
    }

    /**
     * Reloads the current patient only when the event names this chat's patient. An empty
     * userWkId, as after onDestroy, ignores every event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatRefreshCurrentPatientEvent currentPatientEvent) {
        if (!TextUtils.isEmpty(userWkId) && userWkId.equals(currentPatientEvent.getUserId())) {
            getCurrentPatientForUser(userWkId);
        }
    }



    /**
     * Runs on an EventBus background thread. Image, file and video messages that finished sending
     * are handed to the inherited fixSendToServer. A CMD message means the free-message gift sent
     * by givefreemsg has gone out, so the gift button is hidden and the pay state is reloaded.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(PostEMMessageForImageEvent event) {
        if (event.getMssage() == null) {
            return;
        }
        EMMessage mssage = event.getMssage();
        if (mssage.getType() == EMMessage.Type.IMAGE) {
            fixSendToServer(mssage);
        } else if (mssage.getType() == EMMessage.Type.FILE) {
            fixSendToServer(mssage);
        }else if (mssage.getType() == EMMessage.Type.VIDEO) {
            fixSendToServer(mssage);
        }else if (mssage.getType() == EMMessage.Type.CMD) {
            LogUtil.d(LOG_TAG, "消息发送成功 onSuccess的回调");
            // View and toast work must move to the main thread because this handler runs in ASYNC
            // mode.
            getActivity().runOnUiThread(
                () -> {
                    if (tv_to_setting.getVisibility()== View.VISIBLE){
                    ToastUtils.getInstance().centreTextToastShort(getContext(),"赠送成功");
                    tv_to_setting.setVisibility(View.GONE);
                    if (activity == null) {
                        activity = (ChatActivity) getActivity();
                    }
                    // Skips the reload while ChatActivity already has a pay-state request in
                    // flight, so only one request runs at a time.
                    if (!activity.ifIsLoadingPayConsultData()){
                        activity.getPayState(userWkId, false); }
                    }
                }
            );

        }
    }

    /**
     * Arrives on a background thread and scrolls the list to its last item through the inherited
     * refreshSelectLast.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(RefreshChatListSelectEvent event) {
        if (event != null) {
            refreshSelectLast();
        }
    }

    /**
     * Guards the gift button against double taps. The tap handler in setUpView clears it before
     * calling givefreemsg, and setTopDescNum sets it true again whenever it shows the gift button.
     * After a failed request it stays false until the banner is rebuilt.
     */
    private boolean isSong = true;

    /**
     * Returns the current EMClient login state straight away. When logged out, it also starts an
     * asynchronous re-login, without resending anything, unless the fragment has been destroyed.
     * The caller therefore gets false even if that re-login later succeeds.
     */
    @Override
    public boolean doctorIsLogining() {
        if (EMClient.getInstance().isLoggedIn()) {
            LogUtil.d(LOG_TAG, "用户正在线上");
            return true;
        } else {
            LogUtil.d(LOG_TAG, "用户掉线了");
            if (!logout) {
                HuanxinLogin();
            }
            return false;
        }
    }

    /**
     * Same check as doctorIsLogining, but the re-login is given the pending message, so a
     * successful reconnect sends it through sendMessage.
     */
    @Override
    public boolean doctorIsLogin(EMMessage message) {
        if (EMClient.getInstance().isLoggedIn()) {
            LogUtil.d(LOG_TAG, "用户正在线上");
            return true;
        } else {
            LogUtil.d(LOG_TAG, "用户掉线了");
            if (!logout) {
                HuanxinLogin(message);
            }
            inputMenu.getPrimaryMenu().getEditText();
            return false;
        }
    }


    /**
     * Reports the drop to the error service, reads the stored IM account and password from
     * DoctorInfoManager, and logs in again if the network is up. On success the pending message is
     * sent from the SDK callback. On failure a toast is posted and the error code is reported.
     * With no network, only the no-network toast is shown and no login is tried.
     */
    private void HuanxinLogin(EMMessage message) {
        String doctorId = DoctorInfoManager.getInstance().getDoctorId();
        ErrorSend.getInstance().sendErrorMessage("环信用户掉线了 doctorId : " + doctorId);
        String huanXinNumber = DoctorInfoManager.getInstance().getHXNumber();
        String huanXinPwd = DoctorInfoManager.getInstance().getHXPwd();
        LogUtil.d(LOG_TAG, "huanXinNumber : " + huanXinNumber);
        if (isNetConnect()) {
            EMClient.getInstance().login(huanXinNumber, huanXinPwd, new EMCallBack() {//回调
                @Override
                public void onSuccess() {
                    LogUtil.d(LOG_TAG, "重连成功 发送消息");
                    ErrorSend.getInstance().sendErrorMessage("环信用户重连成功 doctorId : " + doctorId);
                    sendMessage(message);
                }

                @Override
                public void onProgress(int progress, String status) {

                }

                @Override
                public void onError(int code, String message) {
                    LogUtil.d(LOG_TAG, "663重连失败");
                    LogUtil.d(LOG_TAG, message);
                    // The EMClient callback does not run on the main thread, so the toast is
                    // posted through the inherited handler.
                    handler.post(() -> CommonTools.getInstance().mToast(getString(R.string.huan_xin_login_failed)));
                    ErrorSend.getInstance().sendErrorMessage("环信用户重连失败 doctorId : " + doctorId + " errorCode: " + code + "##log:" + message);
                }
            });
        } else {
            noNetConnect();
        }

    }

    /**
     * Reconnect without a pending message. Unlike the other overload, it toasts before the attempt
     * and again on success, so the doctor sees the reconnect happen.
     */
    private void HuanxinLogin() {
        String doctorId = DoctorInfoManager.getInstance().getDoctorId();
        ErrorSend.getInstance().sendErrorMessage("环信用户掉线了 doctorId : " + doctorId);
        String huanXinNumber = DoctorInfoManager.getInstance().getHXNumber();
        String huanXinPwd = DoctorInfoManager.getInstance().getHXPwd();
        LogUtil.d(LOG_TAG, "huanXinNumber : " + huanXinNumber);
        if (isNetConnect()) {
            CommonTools.getInstance().mToast(getString(R.string.error_hx_connect));
            EMClient.getInstance().login(huanXinNumber, huanXinPwd, new EMCallBack() {//回调
                @Override
                public void onSuccess() {
                    LogUtil.d(LOG_TAG, "重连成功 发送消息");
                    ErrorSend.getInstance().sendErrorMessage("环信用户重连成功 doctorId : " + doctorId);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            CommonTools.getInstance().mToast(getString(R.string.error_hx_connect_success));
                        }
                    });
                }

                @Override
                public void onProgress(int progress, String status) {

                }

                @Override
                public void onError(int code, String message) {
                    LogUtil.d(LOG_TAG, "712重连失败");
                    LogUtil.d(LOG_TAG, message);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            CommonTools.getInstance().mToast(getString(R.string.huan_xin_login_failed));
                        }
                    });
                    ErrorSend.getInstance().sendErrorMessage("环信用户重连失败 doctorId : " + doctorId + " errorCode: " + code + "##log:" + message);
                }
            });
        } else {
            noNetConnect();
        }

    }

    /**
     * Called as an outgoing message is prepared. For image messages, the local file path is
     * appended to imgList and the message to imgMessages. The bubble-click preview later looks up
     * the tapped image in imgList by path.
     */
    @Override
    public void onSetMessageAttributes(EMMessage message) {
        if (message.getType() == EMMessage.Type.IMAGE) {
            LogUtil.d(LOG_TAG, "onSetMessageAttributes===>>>messae.getBody()===>>" + message.getBody());
            imgList.add(((EMImageMessageBody) message.getBody()).getLocalUrl());
            imgMessages.add(message);
        }
    }

    /**
     * Chooses the report path by message type. Text goes through the server's sensitive-word
     * filter, and the filtered text is sent as a new message by refeshMessage. Other types are
     * reported straight away with sendMsgToService. The patient id comes from info when loaded;
     * otherwise the first "user" is removed from the recipient id, so "user123" gives "123".
     */
    @Override
    protected void sendToServer(EMMessage message) {
        String patientId = info != null ? info.patient_id : message.getTo().replaceFirst("user", "");
        refreshSelectLast();
        if (message.getType() == EMMessage.Type.TXT) {
            Map<String, Object> map = new HashMap<>();
            map.put("task", "CAST_OFF_SENSITIVE");
            map.put("from", DoctorInfoManager.getInstance().getDoctorId());
            map.put("to", patientId);
            String original_content = ((EMTextMessageBody) message.getBody()).getMessage();
            map.put("content", original_content);
            // The filter call is asynchronous. The home-list event posted below therefore runs
            // before the response and carries the text as the doctor typed it.
            new DataManager(getActivity()).castOffSensitivi(map).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<SendMessageBean>() {
                        @Override
                        protected void onSuccees(SendMessageBean bean) throws Exception {
                            refeshMessage(bean.getContent(), original_content);
                        }

                        @Override
                        protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                            refeshMessage(original_content, original_content);//敏感词过滤失败时发送原文
                            toast(e.getLocalizedMessage());
                            ErrorSend.getInstance().sendErrorMessage("环信消息pushServer失败，doctorId:" + DoctorInfoManager.getInstance().getDoctorId() + ",patientId:" + (info != null ? info.patient_id : "type:text"));
                        }
                    });

            EMMessageBody body = message.getBody();
            String appType = message.getStringAttribute("apptype", null);
            LogUtil.d("sendToServer", "stringAttribute========>" + appType);

            EMTextMessageBody textBody = (EMTextMessageBody) body;
            String messageContent = "";
            String messageType = "";
            // The home-list preview is "text" with the body text when there is no apptype.
            // Otherwise it is "card" with JSON taken from the "medicine" attribute when apptype is
            // medicine, or from the "card" attribute for any other apptype. A missing attribute
            // gives null content.
            if (TextUtils.isEmpty(appType)) {
                messageContent = textBody.getMessage();
                messageType = "text";
            } else {
                if (appType.equals("medicine")) {
                    String mediaCard = message.getStringAttribute(appType, null);
                    messageContent = mediaCard;
                } else {
                    String mediaCard = message.getStringAttribute("card", null);
                    messageContent = mediaCard;
                }

                messageType = "card";
            }

            LogUtil.d("sendToServer", "content========>" + messageContent);

            EventBus.getDefault().post(new RefreshHomeChatEvent(messageContent, messageType, patientId));
        } else {
            LogUtil.e("chatFragment sendMsgToService======> 700");
            SendMessageToServer.getInstance().sendMsgToService(message, patientId);
        }

    }

    /**
     * The send type is not used; both overloads share one path.
     */
    @Override
    protected void sendToServerNotText(EMMessage message, int sendType) {
        sendToServerNotText(message);
    }

    /**
     * Adds a push extension naming the launch activity as the badge class, then sets a status
     * callback before sending, so no status change is missed. When sending succeeds, image, file
     * and video messages are reported through the PostEMMessageForImageEvent path. If the
     * fragment's activity is gone, an explicit broadcast to ImageFixSendReceiver is sent instead,
     * so the report still happens after the screen closes. Every other type is reported directly
     * with sendMsgToService.
     */
    @Override
    protected void sendToServerNotText(EMMessage message) {
        JSONObject extObject = new JSONObject();
        try {
            extObject.put("em_huawei_push_badge_class", "cn.com.zenratix.www.doctor.ui.WelcomePageActivity");
            message.setAttribute("em_apns_ext", extObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogUtil.e(LOG_TAG, "sendMessage : not txt");
        message.setMessageStatusCallback(new EMCallBack() {

            @Override
            public void onSuccess() {
                EMLog.e("EaseChatRowPresenter", "sendMessage setMessageStatusCallback====>onSuccess()=>" + message.getMsgId());

                // This check stands apart from the chain below. A CMD message therefore posts the
                // event and also reaches the final else, where it is reported with
                // sendMsgToService.
                if (message.getType() == EMMessage.Type.CMD) {
                    EventBus.getDefault().post(new PostEMMessageForImageEvent(message));//通知医生已发送该消息
                }

                if (message.getType() == EMMessage.Type.IMAGE) {
                    if (ContextUtils.isContextExisted(getActivity())) {
                        EMLog.d("EaseChatRowPresenter", "===onSuccess()==> context has exsited");
                        EventBus.getDefault().post(new PostEMMessageForImageEvent(message));//通知医生已发送该消息
                    } else {
                        EMLog.d("EaseChatRowPresenter", "===onSuccess()==> context is finished");
                        // The component is named explicitly so the broadcast reaches that receiver
                        // inside the app even with no screen open. The whole message travels as a
                        // Parcelable extra.
                        Intent intent = new Intent();
                        intent.setAction("cn.com.zenratix.www.doctor.IMAGEFIX");
                        intent.putExtra("message", message);
                        intent.setComponent(new ComponentName(LYZXApplication.getInstance(), "cn.com.zenratix.www.doctor.ease_im.ImageFixSendReceiver"));
                        LYZXApplication.getInstance().sendBroadcast(intent);//通知医生已发送该消息
                    }
                } else if (message.getType() == EMMessage.Type.FILE) {
                    if (ContextUtils.isContextExisted(getActivity())) {
                        EMLog.d("EaseChatRowPresenter", "===onSuccess()==> context has exsited");
                        EventBus.getDefault().post(new PostEMMessageForImageEvent(message));//通知医生已发送该消息
                    } else {
                        EMLog.d("EaseChatRowPresenter", "===onSuccess()==> context is finished");
                        Intent intent = new Intent();
                        intent.setAction("cn.com.zenratix.www.doctor.IMAGEFIX");
                        intent.putExtra("message", message);
                        intent.setComponent(new ComponentName(LYZXApplication.getInstance(), "cn.com.zenratix.www.doctor.ease_im.ImageFixSendReceiver"));
                        LYZXApplication.getInstance().sendBroadcast(intent);//通知医生已发送该消息
                    }
                }else if (message.getType() == EMMessage.Type.VIDEO) {
                    if (ContextUtils.isContextExisted(getActivity())) {
                        EMLog.d("EaseChatRowPresenter", "===onSuccess()==> context has exsited");
                        EventBus.getDefault().post(new PostEMMessageForImageEvent(message));//通知医生已发送该消息
                    } else {
                        EMLog.d("EaseChatRowPresenter", "===onSuccess()==> context is finished");
                        Intent intent = new Intent();
                        intent.setAction("cn.com.zenratix.www.doctor.IMAGEFIX");
                        intent.putExtra("message", message);
                        intent.setComponent(new ComponentName(LYZXApplication.getInstance(), "cn.com.zenratix.www.doctor.ease_im.ImageFixSendReceiver"));
                        LYZXApplication.getInstance().sendBroadcast(intent);//通知医生已发送该消息
                    }
                } else {
                    String patientId = info != null ? info.patient_id : message.getTo().replaceFirst("user", "");
                    LogUtil.e("chatFragment sendMsgToService======> 780");
                    SendMessageToServer.getInstance().sendMsgToService(message, patientId);//pushserver 信息。
                }
                refreshMessageList();

            }

            @Override
            public void onError(int i, String s) {
                EMLog.i("EaseChatRowPresenter", "onError: " + i + ", error: " + s);
                EMLog.e("EaseChatRowPresenter", "sendMessage setMessageStatusCallback====>onError()");
                // Error code 405 gets a file-too-large toast on the UI thread. Every error is
                // reported to the error service and the list is refreshed.
                if (i == 405) {
                    activity.runOnUiThread(() -> activity.toast("文件太大！"));
                }
                ErrorSend.getInstance().sendErrorMessage("环信消息pushServer失败，doctorId:" + DoctorInfoManager.getInstance().getDoctorId() + ",patientId:" + (info != null ? info.patient_id : "type:" + message.getType()));
                refreshMessageList();
            }

            @Override
            public void onProgress(int i, String progress) {
                EMLog.e("EaseChatRowPresenter", "sendMessage setMessageStatusCallback====>onProgress()=>" + i);
            }
        });
        EMLog.d("EaseChatRowPresenter", "chatFragment554==EMClient.getInstance().chatManager().sendMessage(message)=====================>>>");
        EMClient.getInstance().chatManager().sendMessage(message);

    }

    /**
     * Sends the filtered content as a new text message to the same chat, with the same push
     * extension. The server is told about it together with the original text on both success and
     * error, so a record is kept either way. The list is refreshed right away to show the pending
     * bubble, and again on success to show its final state.
     */
    public void refeshMessage(String content, String original_content) {
        EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
        JSONObject extObject = new JSONObject();
        try {
            extObject.put("em_huawei_push_badge_class", "cn.com.zenratix.www.doctor.ui.WelcomePageActivity");
            message.setAttribute("em_apns_ext", extObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        EMLog.d("EaseChatRowPresenter", "EaseChatFragment1515==EMClient.getInstance().chatManager().sendMessage(message)=====================>>>");
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                EMLog.i("EaseChatRowPresenter", "EaseChatFragment1515=====>onSuccess()");
                refreshMessageList();
                String patientId = info != null ? info.patient_id : message.getTo().replaceFirst("user", "");
                SendMessageToServer.getInstance().sendMsgToService(message, original_content, patientId);
            }

            @Override
            public void onError(int errorCode, String errMsg) {
                ErrorSend.getInstance().sendErrorMessage("环信消息pushServer失败，doctorId:" + DoctorInfoManager.getInstance().getDoctorId() + ",patientId:" + (info != null ? info.patient_id : "type:" + message.getType()));
                EMLog.i("EaseChatRowPresenter", "EaseChatFragment1515=====>onError()" + errMsg + " code=" + errorCode);
                String patientId = info != null ? info.patient_id : message.getTo().replaceFirst("user", "");
                SendMessageToServer.getInstance().sendMsgToService(message, original_content, patientId);
            }

            @Override
            public void onProgress(int i, String s) {
                EMLog.i("EaseChatRowPresenter", "EaseChatFragment1515=====>onProgress()" + i);
            }
        });
        EMClient.getInstance().chatManager().sendMessage(message);
        refreshMessageList();
    }

    @Override
    protected void sendTextMessage(String content) {
        super.sendTextMessage(content);
        LogUtil.d("send", content);
    }

    /**
     * Returning true means the click was handled here; false leaves it to the base fragment's
     * default. Routing order: voice gives false. A store-recommend tag opens drug details whatever
     * the type. Video gives false. Files are opened and images previewed. Other received messages
     * go to clickReceiveCardMessage, and other sent messages are routed by their "apptype"
     * attribute.
     */
    @Override
    public boolean onMessageBubbleClick(EMMessage message, int position) {
        LogUtil.e("imgList", "=<=onMessageBubbleClick===>" + position);
        LogUtil.e("imgList", "=<=onMessageBubbleClick===>" + message.getType());
        String patientId = "";
        if (message.getType().equals(EMMessage.Type.VOICE)) {
            return false;
        }
        patientId = info != null ? info.patient_id : message.getTo().replaceFirst("user", "");
        // Checked before the message type, so a recommendation card is handled the same way
        // whether it was sent or received.
        String storeRecommendTag = message.getStringAttribute("drug_store_recommend", null);
        if ("store_recommend".equals(storeRecommendTag)) {
            String receiveCardJson = message.getStringAttribute("card", null);
            if (TextUtils.isEmpty(receiveCardJson)) {
                LogUtil.d(LOG_TAG, "card1 = 空");
                return false;
            }
            MessageCardBean cardBean = null;
            try {
                cardBean = JsonMananger.jsonToBean(receiveCardJson, MessageCardBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (cardBean == null) {
                LogUtil.d(LOG_TAG, "bean = null");
                return false;
            }
            DrugList item = new DrugList();
            item.drugstock_id = cardBean.cardDrugId;
            CommonTools.getInstance().getDrugDetailsUrl(getActivity(), item, true, true);
            return true;
        } else {
            if (message.getType().equals(EMMessage.Type.VIDEO)) {
                return false;
            } else if (message.getType().equals(EMMessage.Type.FILE)) {
                // Below Android 13, opening or downloading a file needs WRITE_EXTERNAL_STORAGE.
                // Without it the prompt is shown and true is returned, so nothing else opens.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    boolean noAblumPerssion = PermissionsManager.getInstance().lacksPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    LogUtil.d("存储权限noAblumPerssion===>" + noAblumPerssion);
                    if (noAblumPerssion) {
                        initPermissionRemarkPopwindow();
                        openTakePhoto = false;
                        permissionRemarkPopwindow.setContentAndShow(true, "良医在线需要开启您手机访问存储设备的权限，用于下载网络文件到本地。", "开启", 10);
                        return true;
                    }
                }
                Uri fileLocalUri = ((EMNormalFileMessageBody) message.getBody()).getLocalUri();
                LogUtil.d(LOG_TAG, "filePath===>" + fileLocalUri);
                // Keeps access to a picked content Uri across restarts before the existence check
                // below reads it.
                EaseFileUtils.takePersistableUriPermission(getContext(), fileLocalUri);

                // A file already on the device opens in place: names ending in "mp4" (any case) go
                // to the local video player, everything else to the system opener. A missing file
                // opens EaseShowNormalFileActivity with the message and patient id.
                if (EaseFileUtils.isFileExistByUri(getContext(), fileLocalUri)) {
                    if (fileLocalUri.toString().toLowerCase().endsWith("mp4")) {
                       EaseShowLocalVideoActivity.actionStart(activity, fileLocalUri.toString());
                    } else {
                        EaseCompat2.openFile(getContext(), fileLocalUri);
                    }
                } else {
                    getContext().startActivity(new Intent(getContext(), EaseShowNormalFileActivity.class).putExtra("msg", message).putExtra("patientId", patientId));
                }
                // Sends a read receipt for a received, not-yet-acknowledged one-to-one file
                // message. A failure is only printed.
                if (message.direct() == EMMessage.Direct.RECEIVE && !message.isAcked() && message.getChatType() == EMMessage.ChatType.Chat) {
                    try {
                        EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(),message.getMsgId());
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            } else if (message.getType().equals(EMMessage.Type.IMAGE)) {
                LogUtil.e("imgList", "=<=onMessageBubbleClick===>IMAGE");
                LogUtil.e("imgList", "==imgList===>" + ((EMImageMessageBody) message.getBody()).getRemoteUrl());
                LogUtil.e("imgList", "==imgList===>" + ((EMImageMessageBody) message.getBody()).getLocalUrl());
                // Finds the tapped image in imgList, matching the remote URL first and then the
                // local path. For example, with imgList [localA, remoteB], tapping the message
                // whose local path is localA gives index 0. If no entry matches, the list is
                // rebuilt with upDateImgList and searched again. The adapter position in index is
                // only used as a starting value and is overwritten on a match.
                int index = position;
                boolean isOut = false;
                if (imgList != null && imgList.size() != 0) {
                    for (int i = 0; i < imgList.size(); i++) {
                        LogUtil.e("imgList", i + "=<=imgList===>" + imgList.get(i));
                        String remoteUrl = ((EMImageMessageBody) message.getBody()).getRemoteUrl();
                        String localUrl = ((EMImageMessageBody) message.getBody()).getLocalUrl();
                        if (remoteUrl.equals(imgList.get(i))) {
                            index = i;
                            isOut = false;
                            break;
                        } else if (localUrl.equals(imgList.get(i))) {
                            index = i;
                            isOut = false;
                            break;
                        } else {
                            isOut = true;
                        }
                    }
                    if (isOut) {
                        upDateImgList();
                        for (int i = 0; i < imgList.size(); i++) {
                            LogUtil.e("imgList", i + "=<=imgList===>" + imgList.get(i));
                            String remoteUrl = ((EMImageMessageBody) message.getBody()).getRemoteUrl();
                            String localUrl = ((EMImageMessageBody) message.getBody()).getLocalUrl();
                            if (remoteUrl.equals(imgList.get(i))) {
                                index = i;
                                isOut = false;
                                break;
                            } else if (localUrl.equals(imgList.get(i))) {
                                index = i;
                                isOut = false;
                                break;
                            } else {
                                isOut = true;
                            }
                        }
                    }
                } else {
                    upDateImgList();
                    isOut = true;
                    for (int i = 0; i < imgList.size(); i++) {
                        LogUtil.e("imgList", i + "=<=imgList===>" + imgList.get(i));
                        String remoteUrl = ((EMImageMessageBody) message.getBody()).getRemoteUrl();
                        String localUrl = ((EMImageMessageBody) message.getBody()).getLocalUrl();
                        if (remoteUrl.equals(imgList.get(i))) {
                            index = i;
                            isOut = false;
                            break;
                        } else if (localUrl.equals(imgList.get(i))) {
                            index = i;
                            isOut = false;
                            break;
                        } else {
                            isOut = true;
                        }
                    }
                }
                // Still not found: preview only this message's remote image, at position 0, and
                // pair it with a one-item message list so forwarding from the preview works.
                if (isOut) {
                    List<String> imgs = new ArrayList<>();
                    imgs.add(((EMImageMessageBody) message.getBody()).getRemoteUrl());
                    picturePreviewDialog.setPicData(imgs, 0);
                    previewImgList = imgs;
                    previewImgMessages = Collections.singletonList(message);
                } else {
                    picturePreviewDialog.setPicData(imgList, index);
                    previewImgList = imgList;
                    previewImgMessages = imgMessages;
                }
                picturePreviewDialog.show();
            } else if (message.direct() == EMMessage.Direct.RECEIVE) {
                clickReceiveCardMessage(message);
                return true;
            } else {
                String appType = message.getStringAttribute("apptype", null);
                // A sent medication plan is parsed from the "medicationPlan" attribute JSON. A
                // missing bean and a bean without a plan give different toasts. The medicationPlan
                // branch further down the chain is only reached when this check fails, so this one
                // always wins.
                if ("medicationPlan".equals(appType)) {
                    AddMedicationSuccessBean medicationBean = (AddMedicationSuccessBean) GsonUtil.getObject((String) message.ext().get("medicationPlan"), AddMedicationSuccessBean.class);
                    if (medicationBean != null) {
                        MedicationTypeItemBean mData = medicationBean.getMedicationPlan();
                        if (mData != null) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("medicationPlan", mData);
                            CommonTools.getInstance().startActivity(getActivity(), MedicationTypeDetailActivity.class, bundle);
                        } else {
                            toast("用药方案数据错误！");
                        }
                    } else {
                        toast("用药方案数据出错！");
                    }
                    return true;
                }
                // Sent message with no apptype. A missing or "{}" card is treated as a
                // prescription or medicine message. Otherwise the card's cardType picks the
                // screen. A cardType missing from the switch opens nothing but still returns true.
                // A null cardType throws inside the try and is only printed.
                if (TextUtils.isEmpty(appType)) {
                    try {
                        Map<String, Object> ext = message.ext();
                        String receiveCardJson = (String) ext.get("card");
                        if (receiveCardJson == null || receiveCardJson.equals("{}")) {
                            toIntentMoreDrug(message);
                        } else {
                            try {
                                MessageCardBean cardBean = JsonMananger.jsonToBean(message.getStringAttribute("card", null), MessageCardBean.class);
                                String cardType = cardBean.cardType;
                                switch (cardType) {
                                    case "teachingArticle":
                                        skipWebView(cardBean.cardTit, cardBean.cardUrl);
                                        break;
                                    case "report":
                                        if (TextUtils.isEmpty(cardBean.getReportId())) {
                                            toast("报告ID异常");
                                            return true;
                                        }
                                        if (TextUtils.isEmpty(cardBean.getBabyId())) {
                                            toast("宝贝ID异常");
                                            return true;
                                        }
                                        Bundle bundle = new Bundle();
                                        bundle.putString("baotaoId", cardBean.getReportId());
                                        bundle.putString("babyId", cardBean.getBabyId());
                                        CommonTools.getInstance().startActivity(getActivity(), AllRoundBaogaoDetailActivity.class, bundle);
                                        break;
                                    case "schedule":
                                        // Schedule screen choice, repeated in several places: an
                                        // empty table type opens NewAppointmentMessage, "week"
                                        // opens DoctorAppointment, and any other value opens
                                        // DoctorAppointDetail. requestTable stores this type from
                                        // the server's scheduleKind.
                                        String type = DoctorInfoManager.getInstance().getDoctorTableType();
                                        if (TextUtils.isEmpty(type)) {
                                            CommonTools.getInstance().startActivity(getContext(), NewAppointmentMessage.class, null);
                                        } else {
                                            if (type.equals("week")) {
                                                CommonTools.getInstance().startActivity(getActivity(), DoctorAppointment.class, null);
                                            } else {
                                                CommonTools.getInstance().startActivity(getActivity(), DoctorAppointDetail.class, null);
                                            }
                                        }
                                        break;
                                    case "service":
                                        CommonTools.getInstance().startActivity(getActivity(), CustomServiceSetting.class, null);
                                        break;
                                    case "drugDetail":
                                        // The drug id is the last path segment before the query.
                                        // For example, "drug/123?x=1" gives lastIndexOf("/")+1 = 5
                                        // and indexOf("?") = 8, so the id is "123". A URL without
                                        // "?" makes indexOf return -1, and substring throws, which
                                        // the catch below only prints.
                                        int index = cardBean.cardUrl.lastIndexOf("/") + 1;
                                        int index1 = cardBean.cardUrl.indexOf("?");
                                        DrugList item = new DrugList();
                                        item.drugstock_id = cardBean.cardUrl.substring(index, index1);
                                        CommonTools.getInstance().getDrugDetailsUrl(getActivity(), item, true, true);
                                        break;
                                    case "inquiry":
                                        skipWebScheduled(receiveCardJson);
                                        break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                } else if ("card".equals(appType)) {
                    toIntentSingerDrug(message);
                } else if ("medicalRecord".equals(appType)) {
                    Bundle bundle = new Bundle();
                    MessageCardBean cardBean = null;
                    try {
                        cardBean = JsonMananger.jsonToBean(message.getStringAttribute("card", null), MessageCardBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (cardBean == null || TextUtils.isEmpty(cardBean.getMedicalRecordId()) || TextUtils.isEmpty(cardBean.getChatMsgRecordId())) {
                        toast("数据出错了");
                    } else {
                        bundle.putString("medicalRecordId", cardBean.getMedicalRecordId());
                        bundle.putString("chatMsgRecordId", cardBean.getChatMsgRecordId());
                        CommonTools.getInstance().startActivity(getActivity(), MedicalRecordDetailActivity.class, bundle);
                    }
                } else if ("medicine".equals(appType)) {
                    toIntentMoreDrug(message);
                } else if ("medicationPlan".equals(appType)) {
                    AddMedicationSuccessBean medicationBean = (AddMedicationSuccessBean) GsonUtil.getObject((String) message.ext().get("medicationPlan"), AddMedicationSuccessBean.class);
                    if (medicationBean != null) {
                        MedicationTypeItemBean mData = medicationBean.getMedicationPlan();
                        if (mData != null) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("medicationPlan", mData);
                            CommonTools.getInstance().startActivity(getActivity(), MedicationTypeDetailActivity.class, bundle);
                        } else {
                            toast("用药方案数据错误！");
                        }
                    } else {
                        toast("用药方案数据出错！");
                    }
                    return true;
                }else if ("DOCTOR_SCHEDULED".equals(appType)) {
                    String extraparameter = message.getStringAttribute("extraparameter", null);
                    if (extraparameter == null|| TextUtils.isEmpty(extraparameter)){//没有 extraparameter 时按卡片类型处理
                        String receiveCardJson = message.getStringAttribute("card", null);
                        if (TextUtils.isEmpty(receiveCardJson)) {
                            return true;
                        }
                        try {
                            JSONObject object = new JSONObject(receiveCardJson);
                            String cardTit = (String) object.get("cardTit");
                            String cardUrl1 = (String) object.get("cardUrl");
                            String cardType = (String) object.get("cardType");
                            switch (cardType) {
                                case "teachingArticle":
                                    skipWebView(cardTit, cardUrl1);
                                    break;
                                case "schedule":
                                    String type = DoctorInfoManager.getInstance().getDoctorTableType();
                                    if (TextUtils.isEmpty(type)) {
                                        CommonTools.getInstance().startActivity(getContext(), NewAppointmentMessage.class, null);
                                    } else {
                                        if (type.equals("week")) {
                                            CommonTools.getInstance().startActivity(getActivity(), DoctorAppointment.class, null);
                                        } else {
                                            CommonTools.getInstance().startActivity(getActivity(), DoctorAppointDetail.class, null);
                                        }
                                    }
                                    break;
                                case "service":
                                    CommonTools.getInstance().startActivity(getActivity(), CustomServiceSetting.class, null);
                                    break;
                                // Unlike the no-apptype path, a drugDetail card here is passed
                                // whole to EaseDrugMoreDetails instead of cutting the drug id out
                                // of its URL.
                                case "drugDetail":
                                  toIntentSingerDrug(message);
                                    break;
                                case "inquiry":
                                    skipWebScheduled(receiveCardJson);
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                    // Known values: extra_service opens the service settings, DOCTOR_WORK_TABLE
                    // opens the schedule screens, DOCTOR_SCHEDULED opens the card URL in the web
                    // view, and doctorArticle opens the article. Any other value opens nothing and
                    // still counts as handled.
                    if (extraparameter.equals("extra_service")){
                        CommonTools.getInstance().startActivity(getActivity(), CustomServiceSetting.class, null);
                    } else if (extraparameter.equals("DOCTOR_WORK_TABLE")){
                        String type = DoctorInfoManager.getInstance().getDoctorTableType();
                        if (TextUtils.isEmpty(type)) {
                            CommonTools.getInstance().startActivity(getContext(), NewAppointmentMessage.class, null);
                        } else {
                            if (type.equals("week")) {
                                CommonTools.getInstance().startActivity(getActivity(), DoctorAppointment.class, null);
                            } else {
                                CommonTools.getInstance().startActivity(getActivity(), DoctorAppointDetail.class, null);
                            }
                        }
                    } else if (extraparameter.equals("DOCTOR_SCHEDULED")){
                        String receiveCardJson = message.getStringAttribute("card", null);
                        if (TextUtils.isEmpty(receiveCardJson)) {
                            return true;
                        }
                        skipWebScheduled(receiveCardJson);
                    }else if (extraparameter.equals("doctorArticle")){
                        String receiveCardJson = message.getStringAttribute("card", null);
                        if (TextUtils.isEmpty(receiveCardJson)) {
                            return true;
                        }
                        try {
                            JSONObject object = new JSONObject(receiveCardJson);
                            String cardTit = (String) object.get("cardTit");
                            String cardUrl1 = (String) object.get("cardUrl");
                            skipWebView(cardTit, cardUrl1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    return false;
                }
            }

        }
        // Reached after an image preview and after the handled sent-message branches.
        return true;
    }

    /**
     * Received messages without a "card" attribute, or with card JSON that fails to parse, do
     * nothing on click.
     */
    private void clickReceiveCardMessage(EMMessage message) {
        String receiveCardJson = message.getStringAttribute("card", null);
        LogUtil.d(LOG_TAG, "receiveCardJson : " + receiveCardJson);
        if (receiveCardJson == null) {
            return;
        }
        MessageCardBean cardBean = null;
        try {
            cardBean = JsonMananger.jsonToBean(receiveCardJson, MessageCardBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cardBean == null) {
            LogUtil.d(LOG_TAG, "cardBean = null");
            return;
        }
        chooseReceiveType(cardBean.cardType, cardBean);
    }

    /**
     * Most received card types open their cardUrl in the web view. report and medicalRecord need
     * both of their ids and toast otherwise. scheduleRecord opens the appointment screen. Unknown
     * or empty types are ignored.
     */
    private void chooseReceiveType(String cardType, MessageCardBean cardBean) {
        if (TextUtils.isEmpty(cardType) || cardBean == null) {
            return;
        }
        String cardUrl = cardBean.cardUrl;
        String cardTit = cardBean.cardTit;
        switch (cardType) {
            case "chat":
                skipWebView(cardTit, cardUrl);
                break;
            case "doctorArticle":
            case "teachingArticle":
                skipWebView(cardTit, cardUrl);
                break;
            case "report":
                if (TextUtils.isEmpty(cardBean.getReportId())) {
                    toast("报告ID异常");
                    return;
                }
                if (TextUtils.isEmpty(cardBean.getBabyId())) {
                    toast("宝贝ID异常");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("baotaoId", cardBean.getReportId());
                bundle.putString("babyId", cardBean.getBabyId());
                CommonTools.getInstance().startActivity(getActivity(), AllRoundBaogaoDetailActivity.class, bundle);
                break;
            case "scheduleRecord":
                CommonTools.getInstance().startActivity(getActivity(), NewAppointmentMessage.class, null);
                break;
            case "order":
                skipWebView(cardTit, cardUrl);
                break;
            case "inquiry_patient":
                skipWebView(cardTit, cardUrl);
                break;
            case "doctorserver":
            case "service":
                skipWebView(cardTit, cardUrl);
                break;
            case "medicalRecord":
                Bundle bundle1 = new Bundle();
                String medicalRecordId = cardBean.getMedicalRecordId();
                if (TextUtils.isEmpty(medicalRecordId) || TextUtils.isEmpty(cardBean.getChatMsgRecordId())) {
                    toast("数据出错了");
                } else {
                    bundle1.putString("medicalRecordId", cardBean.getMedicalRecordId());
                    bundle1.putString("chatMsgRecordId", cardBean.getChatMsgRecordId());
                    CommonTools.getInstance().startActivity(getActivity(), MedicalRecordDetailActivity.class, bundle1);
                }
                break;
        }
    }

    /**
     * Opens a card's URL in the web view with the card title. Unparseable card JSON is printed and
     * ignored.
     */
    private void skipWebScheduled(String receiveCardJson) {
        MessageCardBean cardBean;
        try {
            cardBean = JsonMananger.jsonToBean(receiveCardJson, MessageCardBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (cardBean == null) {
            LogUtil.d(LOG_TAG, "cardBean = null");
            return;
        }
        String cardUrl1 = cardBean.cardUrl;
        skipWebView(cardBean.cardTit, cardUrl1);
    }

    /**
     * Adds the source and doctor id as query parameters, using "&" when the URL already has a
     * query and "?" otherwise. For example, "page?a=1" becomes "page?a=1&source=APP&doctorId="
     * followed by the id. A null url throws at contains.
     */
    private void skipWebView(String title, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        String doctorId = DoctorInfoManager.getInstance().getDoctorId();
        if (url.contains("?")) {
            url += "&source=APP&doctorId=";
        } else {
            url += "?source=APP&doctorId=";
        }
        url += doctorId;
        bundle.putString("url", url);
        CommonTools.getInstance().startActivity(getActivity(), WebJSActivity.class, bundle);
    }

    /**
     * When the card attribute is missing, a fixed placeholder text is passed instead of null, so
     * the details screen always receives a string.
     */
    private void toIntentSingerDrug(EMMessage message) {
        String stringAttribute = message.getStringAttribute("card", "未取到值card");
        Bundle bundle = new Bundle();
        bundle.putString("type", "card");
        bundle.putString("medicine", stringAttribute);
        CommonTools.getInstance().startActivity(getActivity(), EaseDrugMoreDetails.class, bundle);
    }

    /**
     * Acts only when the message has no real card, that is, null or "{}". The "medicine" attribute
     * is parsed into MedicalMessage. A non-null preDetailUrl, or a non-empty preDetailUrl inside
     * the medicineUrl JSON, opens the prescription details by message id; otherwise the medicine
     * details screen opens. A null bean, medicineUrl that is not JSON, or a missing preDetailUrl
     * key throws, is printed, and opens nothing.
     */
    private void toIntentMoreDrug(EMMessage message) {
        LogUtil.d("toIntentMoreDrug()======>"+message.toString());
        String stringAttribute = (String) message.ext().get("medicine");
        String receiveCardJson = (String) message.ext().get("card");
        if (receiveCardJson == null || receiveCardJson.equals("{}")) {
            MedicalMessage bean = null;
            try {
                bean = JsonMananger.jsonToBean(stringAttribute, MedicalMessage.class);
                if (bean.getPreDetailUrl() != null) {
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("title", "处方详情");
                    bundle1.putBoolean("loadChufangStatus", true);
                    bundle1.putString("messageId", bean.getMsgId());
                    CommonTools.getInstance().startActivity(getActivity(), ChufangDetailsActivity.class, bundle1);
                } else {
                    if (!TextUtils.isEmpty((String) new JSONObject(bean.getMedicineUrl()).get("preDetailUrl"))) {//是处方
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("title", "处方详情");
                        bundle1.putBoolean("loadChufangStatus", true);
                        bundle1.putString("messageId", bean.getMsgId());
                        CommonTools.getInstance().startActivity(getActivity(), ChufangDetailsActivity.class, bundle1);
                    } else {
                        LogUtil.d(LOG_TAG, "stringAttribute : " + stringAttribute);
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "medicine");
                        bundle.putString("medicine", stringAttribute);
                        CommonTools.getInstance().startActivity(getActivity(), EaseDrugMoreDetails.class, bundle);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    @Override
    public void onMessageBubbleLongClick(View v, EMMessage message) {
        showPopWindows(v, message);
    }

    /**
     * Menu items depend on direction, tagging and type. Received messages never offer recall.
     * Tagged received messages (a recommendation tag or any apptype) get only delete, and
     * big-expression text loses copy. Sent messages add recall, except medicine and medicationPlan
     * cards, which allow delete only. Types outside the listed ones, such as CMD, get an empty
     * menu.
     */
    private void showPopWindows(View v, EMMessage message) {
        final List<String> data = new ArrayList<>();
        String storeRecommendTag = message.getStringAttribute("drug_store_recommend", null);
        String appType = message.getStringAttribute("apptype", null);
        // Types are compared by enum ordinal; the result is the same as comparing the enum values.
        int type = message.getType().ordinal();
        if (message.direct() == EMMessage.Direct.RECEIVE) {//接收消息
            if (!TextUtils.isEmpty(storeRecommendTag)||!TextUtils.isEmpty(appType)) {//特定处理
                data.add( "删除");
            } else if (type == EMMessage.Type.TXT.ordinal()) {
                if (message.getBooleanAttribute("em_is_big_expression", false)) {//大表情
                    data.add("删除");
                    data.add("转发");
                } else {
                    data.add( "复制");
                    data.add( "删除");
                    data.add( "转发");
                }

            } else if (type == EMMessage.Type.LOCATION.ordinal() || type == EMMessage.Type.VIDEO.ordinal() || type == EMMessage.Type.FILE.ordinal()) {
                data.add( "删除");
            }else if (type == EMMessage.Type.IMAGE.ordinal() || type == EMMessage.Type.VOICE.ordinal()) {//图片或语音才有的功能
                data.add("删除");
                data.add("转发");
            }
        } else {//发送消息
            if (!TextUtils.isEmpty(storeRecommendTag)||!TextUtils.isEmpty(appType)) {//特定处理
               if ("medicine".equals(appType)){//处方，只能删除
                   data.add("删除");
               } else if ("medicationPlan".equals(appType)) {//用药方案，只能删除
                   data.add("删除");
               } else {
                   data.add("删除");
                   data.add("撤回");
               }
            } else if (type == EMMessage.Type.TXT.ordinal()) {
                if (message.getBooleanAttribute("em_is_big_expression", false)) {//大表情
                    data.add("删除");
                    data.add("转发");
                    data.add("撤回");
                } else {
                    data.add( "复制");
                    data.add( "删除");
                    data.add( "转发");
                    data.add( "撤回");
                }

            } else if (type == EMMessage.Type.LOCATION.ordinal() || type == EMMessage.Type.VIDEO.ordinal() || type == EMMessage.Type.FILE.ordinal()) {
                data.add( "删除");
                data.add( "撤回");
            }else if (type == EMMessage.Type.IMAGE.ordinal() || type == EMMessage.Type.VOICE.ordinal()) {//图片或语音才有的功能
                data.add("删除");
                data.add("转发");
                data.add("撤回");
            }
        }

        mPopupWindowList = new PopupWindowList(v.getContext());
        mPopupWindowList.setAnchorView(v);
        mPopupWindowList.setItemData(data);
        mPopupWindowList.setModal(true);
        mPopupWindowList.show();
        mPopupWindowList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every action works on the inherited contextMenuMessage field, not on the message
                // passed to showPopWindows.
                String s = data.get(position);
                switch (s) {
                    case "复制":
                        ClipData clip = ClipData.newPlainText(null, ((EMTextMessageBody)
                            contextMenuMessage.getBody()).getMessage());
                        clipboard.setPrimaryClip(clip);
                        break;
                    case "删除":
                        // Deletion is local first: remove from the conversation, refresh the list,
                        // drop its read-receipt record, then ask the server to hide it.
                        conversation.removeMessage(contextMenuMessage.getMsgId());
                        messageList.refresh();
                        EaseDingMessageHelper.get().delete(contextMenuMessage);
                        deleteMsg(contextMenuMessage);
                        break;
                    case "撤回":
                        chehuiMsg(contextMenuMessage);
                        break;
                    case "转发":
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("em_message", contextMenuMessage);
                        CommonTools.getInstance().startActivity(getActivity(), TranspondActivity.class, bundle);
                        break;

                }
                // The menu is hidden and dropped after any choice; the next long-press builds a
                // new one.
                mPopupWindowList.hide();
                mPopupWindowList = null;
            }
        });
    }

    /**
     * Asks the server (HIDE_HX_MESSAGE) to hide the message by its IM message id. The home chat
     * list is told to reload on both success and failure, because the local copy is already gone
     * either way.
     */
    private void deleteMsg(EMMessage message) {
        //隐藏服务器的聊天记录
        long time = System.currentTimeMillis();
        LogUtil.d(LOG_TAG, "开始请求deleteMsg=" + time);
        Map<String, Object> params = new HashMap<>();
        params.put("hxId", message.getMsgId());
        params.put("task", "HIDE_HX_MESSAGE");
        new DataManager(getActivity()).deleteHXMessage(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(getActivity(), true) {
                    @Override
                    protected void onSuccees(Object bean) throws Exception {
                        LogUtil.d(LOG_TAG, "chehuiMsg==>" + "success");
                        EventBus.getDefault().post(new HomeReloadChatMsgEvent(true));
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(LOG_TAG, "chehuiMsg==>" + e.getMessage());
                        EventBus.getDefault().post(new HomeReloadChatMsgEvent(true));
                    }
                });
    }

    /**
     * Recall is allowed only within two minutes of the message time, that is, 2*60*1000 = 120000
     * ms by the device clock. A message sent 90000 ms ago is recalled; one sent 130000 ms ago gets
     * the too-late toast. After the server call, the local copy is removed whether the call
     * succeeded or failed.
     */
    private void chehuiMsg(EMMessage message) {
        long msgTime = message.getMsgTime();
        long currentTimeMillis = System.currentTimeMillis();
        LogUtil.d(LOG_TAG, "开始请求chehuiMsg" + currentTimeMillis);
        LogUtil.d(LOG_TAG, "开始请求chehuiMsg" + msgTime);
        if (currentTimeMillis - msgTime < (2 * 60 * 1000)) {
            Map<String, Object> params = new HashMap<>();
            params.put("hxId", message.getMsgId());
            params.put("task", "RECALL_HX_MESSAGE");
            new DataManager(getActivity()).recallHXMessage(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<Object>(getActivity(), true) {
                        @Override
                        protected void onSuccees(Object bean) throws Exception {
                            //操作本地消息
                            LogUtil.d(LOG_TAG, "chehuiMsg==>" + "success");
                            conversation.removeMessage(message.getMsgId());
                            messageList.refresh();
                            EaseDingMessageHelper.get().delete(message);
                            EventBus.getDefault().post(new HomeReloadChatMsgEvent(true));
                        }

                        @Override
                        protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                            LogUtil.d(LOG_TAG, "chehuiMsg==>" + e.getMessage());
                            //操作本地消息
                            conversation.removeMessage(message.getMsgId());
                            messageList.refresh();
                            EaseDingMessageHelper.get().delete(message);
                            EventBus.getDefault().post(new HomeReloadChatMsgEvent(true));
                        }
                    });
        } else {
            toast("消息已经超过两分钟，无法撤回");
        }
    }

    @Override
    public void onAvatarClick(String s) {
    }

    @Override
    public void onAvatarLongClick(String s) {
    }

    @Override
    public void onEnterToChatDetails() {
    }

    /**
     * Sent with the READ_CHAT_MSG and CURRENT_PATIENT requests. It comes from the fragment
     * arguments and is replaced by each ChatRefreshPatientInfo event.
     */
    private String userType;
    /**
     * Patient details from ChatRefreshPatientInfo. Until that event arrives it is null, so patient
     * ids are derived from the recipient id and the banner is not built.
     */
    private PatientInfo info;
    /**
     * Patient user id from the fragment arguments. It keys the pay-state, read, patient, gift and
     * video-path calls, and is cleared in onDestroy.
     */
    private String userWkId;
    /**
     * Custom row provider, created once in onSetCustomChatRowProvider and destroyed in onDestroy.
     */
    private CustomChat customChat;
    private PicturePreviewDialog picturePreviewDialog;
    /**
     * Image list the open preview was built from. The save callbacks index it by the position the
     * dialog reports.
     */
    private List<String> previewImgList;
    /**
     * Messages matching previewImgList by position. The forward action sends the one at the same
     * index.
     */
    private List<EMMessage> previewImgMessages;
    /**
     * Second title line supplied by the host through setTitleType. setTopDescNum writes into it,
     * so it must be set before the banner is first built.
     */
    private TextView mSecondTitleView;
    private boolean isCreated = false;
    private boolean flagFirst = true;
    /**
     * Passed to PictureSelector.setLanguage; it stays -1 here.
     */
    private int language = -1;
    /**
     * Order matters here. The activity and the ids are read first. onReceivedMsg(null) then marks
     * the chat as read without touching any counters. The preview dialog and the save dialog are
     * built next. setUserId runs last because it needs userWkId and activity to load the pay state
     * and the current patient.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (ChatActivity) getActivity();
        LogUtil.d(LOG_TAG, "onActivityCreated() ====>>");

        // userWkId comes from the inherited fragmentArgs, while userType is read from
        // getArguments().
        userWkId = fragmentArgs.getString("userWkId");
        userType = getArguments().getString("userType");
        onReceivedMsg(null);
        picturePreviewDialog = new PicturePreviewDialog(getActivity(), getActivity(), PicturePreviewDialog.TYPE_CHAT);
        picturePreviewDialog.setOnItemClick(new OnItemClick() {
            @Override
            public void onClick(int position, int status) {
                switch (status) {
                    // Saving downloads and writes on a new thread, because url2bitmap blocks on
                    // Glide's get(). From Android 13 the storage permission is not checked. Below
                    // that, WRITE_EXTERNAL_STORAGE is required; without it the preview is closed
                    // and the album-access prompt is shown.
                    case OnItemClick.SAVE_TO://图片保存
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            mDialog.show();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        url2bitmap(previewImgList.get(position));
                                    } catch (Exception e) {
                                        activity.runOnUiThread(() -> toast("保存失败！"));
                                    }
                                }
                            }).start();
                        } else {
                            boolean noAblumPerssion = PermissionsManager.getInstance().lacksPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            LogUtil.d("存储权限noAblumPerssion===>" + noAblumPerssion);
                            if (noAblumPerssion) {
                                picturePreviewDialog.dismiss();
                                initPermissionRemarkPopwindow();
                                openTakePhoto = false;
                                permissionRemarkPopwindow.setContentAndShow(true, "良医在线需要开启您手机访问相册的权限，用于保存图片到本地。", "开启", 10);
                            } else {
                                mDialog.show();
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            url2bitmap(previewImgList.get(position));
                                        } catch (Exception e) {
                                            activity.runOnUiThread(() -> toast("保存失败！"));
                                        }
                                    }
                                }).start();
                            }
                        }
                        break;
                    // Same save flow as SAVE_TO.
                    case OnItemClick.DEFAULT_TO://图片保存
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            mDialog.show();
                            new Thread(() -> {
                                try {
                                    url2bitmap(previewImgList.get(position));
                                } catch (Exception e) {
                                    activity.runOnUiThread(() -> toast("保存失败！"));
                                }
                            }).start();
                        } else {
                            boolean noAblumPerssion = PermissionsManager.getInstance().lacksPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            LogUtil.d("存储权限noAblumPerssion===>" + noAblumPerssion);
                            if (noAblumPerssion) {
                                picturePreviewDialog.dismiss();
                                initPermissionRemarkPopwindow();
                                openTakePhoto = false;
                                permissionRemarkPopwindow.setContentAndShow(true, "良医在线需要开启您手机访问相册的权限，用于保存图片到本地。", "开启", 10);
                            } else {
                                mDialog.show();
                                new Thread(() -> {
                                    try {
                                        url2bitmap(previewImgList.get(position));
                                    } catch (Exception e) {
                                        activity.runOnUiThread(() -> toast("保存失败！"));
                                    }
                                }).start();
                            }
                        }
                        break;
                    // Forwards the message at the tapped preview position; in the single-image
                    // fallback that is position 0.
                    case OnItemClick.SHARE_TO_PATIENT://转发
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("em_message", previewImgMessages.get(position));
                        CommonTools.getInstance().startActivity(getActivity(), TranspondActivity.class, bundle);
                        break;
                }
            }

            // A save or QQ share from the preview needed storage access. settingStatus true uses
            // action 1086, which opens the all-files settings page; false uses 10, a runtime
            // request. The preview is closed in both cases.
            @Override
            public void onNoAblumPermission(NoAlblumType noAlblumType, boolean settingStatus) {
                initPermissionRemarkPopwindow();
                openTakePhoto = false;
                switch (noAlblumType){
                    case ABLUM:
                        permissionRemarkPopwindow.setContentAndShow(true,"良医在线需要开启您手机访问相册的权限，用于保存图片到本地。","开启",settingStatus?1086:10);
                        break;
                    case QQ:
                        permissionRemarkPopwindow.setContentAndShow(true,"良医在线需要开启您手机访问存储设备的权限，用于分享到QQ。","开启",settingStatus?1086:10);
                        break;
                    case QZONE:
                        permissionRemarkPopwindow.setContentAndShow(true,"良医在线需要开启您手机访问存储设备的权限，用于分享到QQ空间。","开启",settingStatus?1086:10);
                        break;
                }
                picturePreviewDialog.dismiss();
            }
        });
        mDialog = new LoadingDialog.Builder(getActivity())
                .setMessage("保存中...")
                .setCancelable(false)
                .create();
        setUserId(userWkId);
    }
    /**
     * A fee change reloads the pay state unless a reload is already running.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefershChatFeeEvent feeEvent) {
        if (activity==null){
            activity = (ChatActivity) getActivity();
        }
        if (!activity.ifIsLoadingPayConsultData()){
        activity.getPayState(userWkId, false); }

    }

    /**
     * Asks for the patient currently being consulted for this user. Success shows the name; any
     * failure hides the label, and only a gateway error is logged.
     */
    private void getCurrentPatientForUser(String userWkId) {
        LogUtil.d("getPayState()===>" + userWkId);
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userWkId);
        map.put("task", "CURRENT_PATIENT");
        LogUtil.e("CURRENT_PATIENT info====>" + (info==null?"info==null===>userType="+userType:info.toString()));
        map.put("userType", userType);
        new DataManager(getActivity()).getCurrentPatient(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CurrentPatientBean>() {
                    @Override
                    protected void onSuccees(CurrentPatientBean bean) throws Exception {
                        LogUtil.d("getCurrentPatientForUser()===>");
                        setCurrentPatientName(bean);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        if(e instanceof GateWayErrorException){
                            LogUtil.e(e.getLocalizedMessage());
                        }
                        setCurrentPatientName(null);
                    }
                });
    }

    /**
     * Returns true for the handled items. DOCTOR_FILE breaks out of the switch and, like an
     * unknown id, returns false.
     */
    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {
        LogUtil.d(LOG_TAG, "itemId : " + itemId);
        switch (itemId) {
            case ITEM_PROJECT:
                toRecommendMyPharmacyActivity();
                return true;
            case DOCTOR_SCHEDULED:
                requestTable();
                return true;
            case DOCTOR_INQUIRY_TABLE:
                // Adds the current info, which may be null, to the fragment's own argument bundle
                // under "value" and passes that same bundle to InquiryTable.
                Bundle arguments = getArguments();
                ArrayList<PatientInfo> arrayList = new ArrayList<>();
                arrayList.add(info);
                arguments.putParcelableArrayList("value",arrayList);
                CommonTools.getInstance().startActivity(getActivity(), InquiryTable.class, arguments);
                return true;
            case DOCTOR_PRESCRIPTION_TABLE:
                activity.selectPhotoPop.show(3);
                return true;
            case DOCTOR_SHORT_REPLY:
                CommonTools.getInstance().startActivityForResult(getActivity(), ShortReply.class, null, REQUEST_SHORT_REPLY);
                return true;
            case DOCTOR_HUANJIAO_CALL:
                Bundle args = new Bundle();
                args.putInt("chat", 0);
                args.putParcelable("info", info);
                CommonTools.getInstance().startActivity(getActivity(), PatientEducationCenter.class, args);
                return true;
            case DOCTOR_FILE:
                // From Android 11 the file picker needs all-files access. Without it the helper is
                // called with 1, which routes to the settings page. Earlier versions need both
                // read and write storage at runtime; without them the helper is called with 0.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                    if (!Environment.isExternalStorageManager()) {
                        LogUtil.e("!Environment.isExternalStorageManager()=====>");
                        if (chatFragmentHelper!=null){
                            chatFragmentHelper.onNoFileStorePermission(1);
                        }
                    } else {
                        LogUtil.e("Environment.isExternalStorageManager()=====>");
                        selectFileFromLocal();
                    }
                } else {
                    boolean noFileStorePerssion = PermissionsManager.getInstance().hasNoAllPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
                    if (noFileStorePerssion) {
                        if (chatFragmentHelper != null) {
                            chatFragmentHelper.onNoFileStorePermission(0);
                        }
                    }else {
                        selectFileFromLocal();
                    }
                }
                break;
        }
        return false;
    }
    /**
     * select video from local
     */
    protected void selectVideoFromLocal() {
        Intent intent = new Intent();
        if (VersionUtils.isTargetQ(getActivity())) {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        } else {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("video/*");
        startActivityForResult(intent, REQUEST_CODE_SELECT_VIDEO);
    }

    /**
     * select file from local
     */
    protected void selectFileFromLocal() {
        Intent intent = new Intent();
        if (VersionUtils.isTargetQ(getActivity())) {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        } else {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(intent, REQUEST_CODE_SELECT_FILE);
    }

    /**
     * Fetches the doctor's schedule settings and stores the table type from scheduleKind. Status 0
     * means no schedule is set and gives a toast. Otherwise the confirmation popup opens with the
     * patient's name and avatar from the fragment arguments; confirming reaches
     * pushDoctorScheduled through sendPop's action 10022.
     */
    private void requestTable() {
        new DataManager(getActivity()).doctorScheduled("DOCTOR_SCHEDULED")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<DoctorScheduledBean>() {
                    @Override
                    protected void onSuccees(DoctorScheduledBean bean) throws Exception {
                        DoctorInfoManager.getInstance().setDoctorTableType(bean.getScheduleKind());
                        if (bean.getSchedeuledStatus() == 0) {
                            ToastUtils.getInstance().centreTextToastShort(getActivity(), R.string.please_table);
                        } else {
                            Bundle arguments = getArguments();
                            String userName = arguments.getString("userName");
                            String userPic = arguments.getString("userPic");
                            sendPop.setContentAndShow(userPic, userName, getString(R.string.send_hint));
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(LOG_TAG, e.getMessage());
                        toast(e.getLocalizedMessage());
                    }
                });
        LogUtil.d(LOG_TAG, "开始请求医生排期设置");
    }

    /**
     * The patient name is the first non-empty value among the three name getters, or empty when
     * info is null. It is stored in RecommendDrugManager for the next screen. onActivityResult
     * expects request code 57610 with result code 57604 to send the chosen drugs.
     */
    private void toRecommendMyPharmacyActivity() {
        String drugstoreId = DoctorInfoManager.getInstance().getDrugstoreId();
        LogUtil.d(LOG_TAG, "DrugstoreStatus : " + DoctorInfoManager.getInstance().getDrugstoreStatus());
        LogUtil.d(LOG_TAG, "DrugstoreId : " + drugstoreId);
        String patient_name="";
        if (info != null) {
            if (!TextUtils.isEmpty(info.getPatient_name())){
                patient_name = info.getPatient_name();
            }else if (!TextUtils.isEmpty(info.getPatientName())){
                patient_name =  info.getPatientName();
            }else if (!TextUtils.isEmpty(info.getpatient_name())){
                patient_name =  info.getpatient_name();
            }
        }
        RecommendDrugManager.getInstance().setUserName(patient_name);
        Bundle bundle = new Bundle();
        bundle.putString("patientId", userWkId);
        CommonTools.getInstance().startActivityForResult(getActivity(), NewRecommendMyPharmacyActivity.class, bundle, 57610);
    }

    /**
     * Created on first request and reused after that.
     */
    @Override
    public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
        if (customChat == null) {
            customChat = new CustomChat(getActivity());
        }
        return customChat;
    }

    /**
     * ================================================================================
     * 重写方法和添加方法
     * ================================================================================
     */

    @Override
    public void onReceivedMsg(EMMessage message) {
        if (message != null) {
            LogUtil.d(LOG_TAG, "messae.getBody()===>>" + message.getBody());
            if (message.getType() == EMMessage.Type.TXT) {
                upDateMessage(message);
            } else if (message.getType() == EMMessage.Type.IMAGE) {
                upDateMessage(message);
                imgList.add(((EMImageMessageBody) message.getBody()).getRemoteUrl());
            }
        }

        Map<String, Object> map = new HashMap<>();
        map.put("task", "READ_CHAT_MSG");
        map.put("userId", userWkId);
        LogUtil.e("READ_CHAT_MSG info====>" + (info==null?"info==null===>userType="+userType:info.toString()));
        map.put("userType", userType);
        new DataManager(getActivity()).readChatMsg(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {

                    @Override
                    protected void onSuccees(Object bean) throws Exception {
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        if(e instanceof  GateWayErrorException){
                            toast(e.getLocalizedMessage());
                        }
                    }
                });
        LogUtil.d(LOG_TAG, "READ_CHAT_MSG消息已读");
    }

    /**
     * A plain message (no card) uses up one paid or free message. With serverStatus "0" and
     * serverType other than "1", residueMsgNumByPay drops by one but not below 0: 1 becomes 0, and
     * 0 stays 0. Otherwise residueMsgNum drops by one only when it and the fee are both positive.
     * The counters are changed in place on the activity's data object, which setTopDescNum then
     * reads.
     */
    private void upDateMessage(EMMessage message) {
        String receiveCardJson = message.getStringAttribute("card", null);
        if (TextUtils.isEmpty(receiveCardJson)) {
            if (activity == null) {
                activity = (ChatActivity) getActivity();
            }
            PayConsultData data = activity.getPayConsultData();
            if (data != null && data.getServerStatus().equals("0")) {
                if (!data.getServerType().equals("1")) {
                    int residueMsgNumByPay = data.getResidueMsgNumByPay();
                    data.setResidueMsgNumByPay(residueMsgNumByPay > 0 ? residueMsgNumByPay - 1 : 0);
                    getActivity().runOnUiThread(() -> {
                        setTopDescNum();
                    });
                }
            } else {
                if (data != null && data.getResidueMsgNum() > 0 && data.getChatFee()>0){
                    data.setResidueMsgNum(data.getResidueMsgNum() - 1);
                    getActivity().runOnUiThread(() -> {
                        setTopDescNum();
                    });
                }
            }
            return;
        }
        MessageCardBean cardBean = null;
        try {
            cardBean = JsonMananger.jsonToBean(receiveCardJson, MessageCardBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A card that cannot be parsed is ignored. A "chat" card reloads the pay state from the
        // server instead of counting locally.
        if (cardBean == null) {
            LogUtil.d(LOG_TAG, "cardBean = null===>>" + message.getBody());
            return;
        } else {
            if (cardBean.cardType.equals("chat")) {
                if (activity==null){
                    activity = (ChatActivity) getActivity();
                }
                if (!activity.ifIsLoadingPayConsultData()){
                activity.getPayState(userWkId, false); }
                return;
            }
        }
    }

    /**
     * The helper is installed before the base setup runs. The banner's close button only hides the
     * banner. The setting button reads the tag that setTopDescNum gave it: 1 calls the host's
     * service-setting callback, and 2 gives free messages, at most once until isSong is reset.
     */
    @Override
    protected void setUpView() {
        LogUtil.d(LOG_TAG, "setUpView() ====>>");
        setChatFragmentHelper(this);
        /**
         * init view. initialize view，and event listener
         */
        super.setUpView();
        sendPop = new SendPop(getActivity());
        sendPop.setAction((requestCode, action) -> {
            if (requestCode == 10022) {
                pushDoctorScheduled();
            } else if (requestCode == 10025) {
                String type = DoctorInfoManager.getInstance().getDoctorTableType();
                if (TextUtils.isEmpty(type)) {
                    CommonTools.getInstance().startActivity(getContext(), NewAppointmentMessage.class, null);
                } else {
                    if (type.equals("week")) {
                        CommonTools.getInstance().startActivity(getActivity(), DoctorAppointment.class, null);
                    } else {
                        CommonTools.getInstance().startActivity(getActivity(), DoctorAppointDetail.class, null);
                    }
                }
            }
        });
        img_chat_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llt_top_desc.setVisibility(View.GONE);
            }
        });
        tv_to_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is always set by setTopDescNum before the button becomes visible; its
                // text is parsed back to an int.
                int tag = Integer.parseInt(view.getTag() + "");
                switch (tag) {
                    case 1:
                        if (buttonClick!=null){
                            buttonClick.serviceButtonClick();
                        }
                        break;
                    case 2:
                        if (isSong) {
                            isSong = false;
                            givefreemsg();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Once the patient id is known, pay data is requested only when the activity has none and none
     * is loading; otherwise the banner is rebuilt from the data already held. The current-patient
     * label is then loaded.
     */
    @Override
    protected void setUserId(String toChatUserId) {
        super.setUserId(toChatUserId);
        if (!TextUtils.isEmpty(userWkId)) {
            LogUtil.d(LOG_TAG, "setUserId() ====>>".concat(toChatUserId));
            if (activity == null) {
                activity = (ChatActivity) getActivity();
            }
            if (activity.getPayConsultData()==null&&!activity.ifIsLoadingPayConsultData()) {
                activity.getPayState(userWkId, true);
            } else {
                setPayConsultData(activity.getPayConsultData());
            }
            getCurrentPatientForUser(userWkId);
        }
    }

    /**
     * 发送排期表
     */
    private void pushDoctorScheduled() {
        requestDoctorScheduledMessage();
    }

    /**
     * 获取医生的排期表
     */
    private void requestDoctorScheduledMessage() {
        String userId = toChatUsername.replace("user", "");
        Map<String, Object> map = new HashMap<>();
        map.put("task", "SEND_DOCTOR_SCHEDULE");
        map.put("patientid", userId);
        new DataManager(getActivity()).getPushDoctorScheduled(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {

                    @Override
                    protected void onSuccees(Object bean) throws Exception {
                        // 判断当前页面是否已经销毁
                        if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
                            sendTable(new Gson().toJson(bean));
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        toast(e.getLocalizedMessage());
                    }
                });

        LogUtil.d(LOG_TAG, "获取医生的排期表请求已发送");
    }

    /**
     * ================================================================================
     * 添加扩展菜单按钮
     * ================================================================================
     */
    @Override
    protected void registerExtendMenuItem() {
        /**
         * mess menu. Register menu items and action events of the menu
         */
        super.registerExtendMenuItem();
        // Six doctor items are registered after the base items. Each id must match a case in
        // onExtendMenuItemClick.
        inputMenu.registerExtendMenuItem(getString(R.string.short_reply), R.drawable.short_reply, DOCTOR_SHORT_REPLY, extendMenuItemClickListener);
        inputMenu.registerExtendMenuItem("处理建议", R.drawable.tab_add_drug, ITEM_PROJECT, extendMenuItemClickListener);
        inputMenu.registerExtendMenuItem("患教中心", R.drawable.huanjiao, DOCTOR_HUANJIAO_CALL, extendMenuItemClickListener);
        inputMenu.registerExtendMenuItem(getString(R.string.inquiry_table), R.drawable.inquiry_table, DOCTOR_INQUIRY_TABLE, extendMenuItemClickListener);
        inputMenu.registerExtendMenuItem(getString(R.string.app_consult), R.drawable.doctor_scheduled, DOCTOR_SCHEDULED, extendMenuItemClickListener);
        inputMenu.registerExtendMenuItem("文件", R.drawable.icon_file, DOCTOR_FILE, extendMenuItemClickListener);
    }

    /**
     * Three results are handled. Request 57610 with result 57604 sends the chosen drugs with the
     * doctor's "rdu" note. The short-reply result fills the input box and puts the cursor at the
     * end. A picked file is sent from its real path when that file exists; otherwise read
     * permission on the Uri is kept and the content Uri itself is sent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(LOG_TAG, toChatUsername);
        if (requestCode == 57610 && resultCode == 57604) {//推荐药品返回
            String doctorDesc = data.getStringExtra("rdu");
            List<DrugList> recommendList = RecommendDrugManager.getInstance().getRecommendList();
            bundMassageData(doctorDesc, recommendList);
        } else if (requestCode == REQUEST_SHORT_REPLY) {
            if (data == null) {
                return;
            }
            String value = data.getStringExtra("value");
            EditText editText = inputMenu.getPrimaryMenu().getEditText();
            editText.setText(value);
            editText.setSelection(value.length());
        } else if (requestCode == (REQUEST_CODE_SELECT_FILE)) {
            if (data != null) {
                Uri uri=data.getData();
                if (uri != null) {
                    String path = EaseFileUtils.getFilePath(activity,uri);
                    if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                        sendFileMessage(Uri.parse(path));
                    } else {
                        EaseFileUtils.saveUriPermission(activity, uri, data);
                        sendFileMessage(uri);
                    }
                }
            }
        }
    }


    public boolean isActive() {
        return getActivity().isFinishing();
    }


    /**
     * send file
     *
     * @param uri
     */
    protected void sendFileByUri(Uri uri) {
        // content Uris are resolved through EaseUtiles and file Uris through their path. If
        // neither gives a path, the Uri's own path is used, and an empty one stops the send. A
        // path that does not exist shows the file-missing toast.
        if (uri == null) {
            return;
        }

        String filePath = null;
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            filePath = EaseUtiles.getInstance().getPath(getActivity(), uri);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            filePath = uri.getPath();
        }
        if (filePath == null) {
            if (TextUtils.isEmpty(uri.getPath())) {
                return;
            }
            filePath = uri.getPath();
        }
        File file = new File(filePath);
        if (!file.exists()) {
            ToastHelper.show(getActivity(), R.string.File_does_not_exist);
            return;
        }

        sendFileMessage(filePath);
    }

    /**
     * 绑定推药消息内容并发送
     */
    private void bundMassageData(String doctorDesc, List<DrugList> recommendList) {
        //---------------->>>发送消息给患者
        SendMessageToServer.getInstance().sendDrugs(userWkId, doctorDesc, recommendList);
        // Clears the recommendation list after handing it to the sender, so the next
        // recommendation starts empty.
        RecommendDrugManager.getInstance().clearRecommend(true);
    }

    /**
     *=================================================================================
     *=============网络及公共===============
     *=================================================================================*/
    protected boolean isNetConnect() {
        if (NetUtils.isNetWorkAvailable()) {
            return true;
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void noNetConnect() {
        CommonTools.getInstance().mToast(getString(R.string.no_net_connect));
    }

    // 刷新聊天界面数据，使用此方法避免自己调用notifyDatasetChanged()方法
    public void refreshChatList() {
        // Scrolls to the newest message through the list's own refresh, and does nothing before
        // the list exists.
        if (messageList != null) {
            messageList.refreshSelectLast();
        }
    }

    /**
     * 发送排期表，并添加到列表中
     */
    private void sendTable(String content) {
        // Sends the schedule JSON as a card message labelled DOCTOR_WORK_TABLE with the
        // recommend-table description, then refreshes the list so it appears.
        String desc = getString(R.string.recommend_table);
        SendMessageToServer.getInstance().sendCardMessage(content, desc, toChatUsername, "DOCTOR_WORK_TABLE");
        refreshChatList();
    }

    /**
     * Host callback for the banner's service-setting button, set through setOnBackButtonListener.
     */
    private OnSettingServiceButtonClick buttonClick;


    /**
     * Only a null gate. The banner is always rebuilt from activity.getPayConsultData(), not from
     * the argument.
     */
    public void setPayConsultData(PayConsultData data) {
        if (data == null) {
            LogUtil.d(LOG_TAG,"data = null");
            return;
        }
        LogUtil.d("setPayConsultData()=======>" + (data.toString()));
        if (data != null) {
            setTopDescNum();
        }
    }

    private final String LOG_TAG = "ChatFragment";
    /**
     * Needs both info and the activity's pay data; otherwise nothing changes. The second title
     * starts with "first visit/" when firstFouceStatus is "1", then "online user/" for identity
     * "1" or "in-person patient/" otherwise. With serverStatus "0" it shows the fee and time or
     * messages left and hides the setting button. Otherwise a zero fee offers the setup button
     * (tag 1), and a paid chat shows the free messages left.
     */
    private void setTopDescNum(){
        LogUtil.d(LOG_TAG,"setTopDescNum()===="+"=>"+(info!=null));
        if (activity==null){
            activity = (ChatActivity) getActivity();
        }
        PayConsultData data = activity.getPayConsultData();
        if (info != null && data != null) {
            StringBuilder builder = new StringBuilder();
            if (info.firstFouceStatus != null && info.firstFouceStatus.equals("1")) {
                builder.append("首次/");

            }
            if (info.getIdentity() != null && info.getIdentity().equals("1")) {
                builder.append("线上用户/");
            } else {
                builder.append("面诊患者/");
            }
            if (data.getServerStatus().equals("0")) {
                if (data.getChatFee() == 0) {
                    builder.append(getString(R.string.free_consult));
                } else {
                    builder.append("咨询费".concat(DoubleUtils.replace(String.valueOf(data.getChatFee())).concat("元")));
                }
                mSecondTitleView.setText(builder.toString());
                if (data.getServerType().equals("1")) {
                    tv_chat_desc.setText(Html.fromHtml("当前患者付费咨询还剩" +
                        "<font color='#4C97FF'>" + data.getResidueSecond() + "</font>到期"));
                } else {
                    tv_chat_desc.setText(Html.fromHtml("当前患者付费咨询剩余" +
                        "<font color='#4C97FF'>" + data.getResidueMsgNum() + "条</font>" +
                        "，剩余" +
                        "<font color='#4C97FF'>" + data.getResidueSecond() + "</font>到期"));
                }
                tv_to_setting.setVisibility(View.GONE);
                llt_top_desc.setVisibility(View.VISIBLE);
            } else {
                if (data.getChatFee() == 0) {
                    tv_chat_desc.setText("当前患者为免费咨询，您可设置咨询收费");
                    llt_top_desc.setVisibility(View.VISIBLE);
                    builder.append(getString(R.string.free_consult));
                    tv_to_setting.setText("立即设置 >");
                    tv_to_setting.setTag(1);
                    tv_to_setting.setVisibility(View.VISIBLE);
                } else {
                    builder.append("咨询费".concat(DoubleUtils.replace(String.valueOf(data.getChatFee())).concat("元")));
                    // The gift button appears only when at most one free message is left and there
                    // are free messages to give. With residueMsgNum 1 and freeMsgNum 5 the text
                    // offers 5 more and shows tag 2. With residueMsgNum 3 only the count is shown.
                    if (data.getResidueMsgNum()>1||data.getFreeMsgNum()==0) {
                        tv_to_setting.setVisibility(View.GONE);
                        tv_chat_desc.setText(Html.fromHtml("当前患者免费咨询" +
                            " <font color='#4C97FF'>" + data.getResidueMsgNum() + "条</font>"));

                    } else {
                        tv_to_setting.setText("立即赠送 >");
                        tv_to_setting.setTag(2);
                        tv_to_setting.setVisibility(View.VISIBLE);
                        isSong = true;
                        tv_chat_desc.setText(Html.fromHtml("当前患者免费咨询" +
                            " <font color='#4C97FF'>" + data.getResidueMsgNum()
                            + "条，赠送" +
                            "" + data.getFreeMsgNum() + "条</font>"));
                    }
                    llt_top_desc.setVisibility(View.VISIBLE);
                }
                mSecondTitleView.setText(builder.toString());
            }
        }
    }
    /**
     * 免费赠送
     */
    private void givefreemsg() {
        Map<String, Object> params = new HashMap<>();
        params.put("task", "GIVE_FREE_MSG");
        params.put("userId", userWkId);
        new DataManager(getActivity()).givefreemsg(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccees(Object bean) throws Exception {
                        if (activity == null) {
                            activity = (ChatActivity) getActivity();
                        }
                        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                            return;
                        }
                        sendCmdMessage(activity.getPayConsultData().getFreeMsgNum());
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        toast(e.getLocalizedMessage());
                    }
                });

    }

    /**
     * Runs on a worker thread. A path under "storage/emulated" is already on the device, so only
     * its path is shown. Otherwise Glide downloads the original-size file, blocking until it
     * finishes, and it is decoded to a Bitmap. The file name is the MD5-based name of the URL,
     * with ".jpg" added when it has no dot after its first character. Every failure dismisses the
     * dialog and shows a toast on the UI thread.
     */
    public void url2bitmap(String url) {
        try {
            if (url.contains("storage/emulated")) {
                activity.runOnUiThread(() -> {
                    ToastUtils.getInstance().centreTextToastShort(getContext(), "本地已保存，路径：" + url);
                    mDialog.dismiss();
                });
                return;
            }
            LogUtil.e(LOG_TAG, "url====>" + url);
            File targetFile = Glide.with(getContext())
                .load(url)
                .downloadOnly(SIZE_ORIGINAL, SIZE_ORIGINAL)
                .get();
            LogUtil.e("xception", "file===>" + targetFile.getAbsolutePath());
            Bitmap bitmap = BitmapFactory.decodeFile(targetFile.getAbsolutePath());
            String fileName = new Md5FileNameGenerator().generate(url);
            if (fileName.lastIndexOf(".") <= 0) {
                fileName = fileName.concat(".jpg");
            }

            savePhoto(bitmap, fileName);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("xception", e.toString());
            activity.runOnUiThread(() -> {
                mDialog.dismiss();
                toast("保存失败！");
            });

        }
    }

    /**
     * Writes through CommonTools.saveBitmap on the calling worker thread, then dismisses the
     * dialog and reports the result on the UI thread.
     */
    private void savePhoto(Bitmap bitmap, String fileName) {
        LogUtil.e("md5","md5====>"+fileName);
        boolean saved = CommonTools.getInstance().saveBitmap(getContext(), bitmap, fileName);
        activity.runOnUiThread(() -> {
            mDialog.dismiss();
            if (saved) {
                ToastUtils.getInstance().centreTextToastShort(getContext(), getActivity().getString(R.string.saved_to_photoalbum));
            } else {
                ToastUtils.getInstance().centreTextToastShort(getContext(), getActivity().getString(R.string.saved_to_photoalbum_failed));
            }
        });
    }

    /**
     * Uses the host's own toast when it is a BaseActivity, otherwise the shared centred toast.
     */
    protected void toast(String msg) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).toast(msg);
        } else {
            ToastUtils.getInstance().centreTextToastShort(getActivity(), msg);
        }
    }

    protected void toast(int msgStrRes) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).toast(msgStrRes);
        } else {
            ToastUtils.getInstance().centreTextToastShort(getActivity(), msgStrRes);
        }
    }

    /**
     * Stores the callback that the setting button with tag 1 calls.
     */
    public void setOnBackButtonListener(OnSettingServiceButtonClick click) {
        buttonClick = click;
    }

    public interface OnSettingServiceButtonClick {
         void serviceButtonClick();
    }

    /**
     * Must be called by the host before the banner is built, since setTopDescNum writes into this
     * view.
     */
    public void setTitleType(TextView textView) {
        mSecondTitleView = textView;
    }
    /**
     * A null bean or an empty name hides the label. Otherwise the 8-character prefix "当前咨询就诊人：" is
     * followed by the name, and both spans start at index 8, so only the name is coloured and
     * clickable. A 3-character name gives spans over [8, 11). LinkMovementMethod is needed for the
     * ClickableSpan to receive taps.
     */
    private void setCurrentPatientName(CurrentPatientBean patientBean) {
        mCurrentPatient = patientBean;
        if (patientBean == null || TextUtils.isEmpty(patientBean.getPatientName())){
            tv_current_patient.setVisibility(View.GONE);
            return;
        }
        String patientName = "当前咨询就诊人：".concat(patientBean.getPatientName());
        SpannableStringBuilder ssb= new SpannableStringBuilder(patientName);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#37C2BC"));
        ssb.setSpan(span,8,patientName.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 就诊人姓名单独点击
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("currentPatientData", mCurrentPatient);
                CommonTools.getInstance().startActivity(getActivity(), CurrentPatientActivity.class, bundle);
            }
        };
        ssb.setSpan(clickableSpan,8,patientName.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_current_patient.setMovementMethod(LinkMovementMethod.getInstance());
        tv_current_patient.setVisibility(View.VISIBLE);
        tv_current_patient.setText(ssb);

    }

    /**
     * 选择照片或视频，包括音频入口
     */
    private void forSelectResult(PictureSelectionModel model) {
        // Mode 1 delivers through onActivityResult with request code 188, and mode 2 through
        // MeOnResultCallbackListener. Mode 3, and any unknown mode, uses the launcher registered
        // in onCreate.
        switch (resultMode) {
            //方式一：调用Activity自带的onActivityResult()获取到选择结果
            case ACTIVITY_RESULT:
                model.forResult( 188);
                break;
            //方式二：回调监听获取选择结果
            case CALLBACK_RESULT:
                model.forResult( new MeOnResultCallbackListener());
                break;
            //方式三：ActivityResultLauncher获取选择结果
            case LAUNCHER_RESULT:
            default:
                model.forResult( launcherResult);
                break;
        }
    }
    private int resultMode = LAUNCHER_RESULT;

    /**
     * Only RESULT_OK carries a selection, read back with obtainSelectorList; a cancel is only
     * logged.
     */
    private ActivityResultLauncher<Intent> createActivityResultLauncher() {
        //方式三：ActivityResultLauncher获取选择结果
        return registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                int resultCode = result.getResultCode();
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<LocalMedia> result1 = PictureSelector.obtainSelectorList(result.getData());
                   analyticalSelectResults(result1);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    LogUtil.i("ChatFragment", "onActivityResult PictureSelector Cancel");
                }
            });
    }
    /**
     * Callback used in CALLBACK_RESULT mode; it feeds the same handler as the launcher.
     */
    private class MeOnResultCallbackListener implements OnResultCallbackListener<LocalMedia> {

        @Override
        public void onResult(ArrayList<LocalMedia> result) {
            analyticalSelectResults(result);
        }

        @Override
        public void onCancel() {
            LogUtil.i("ChatFragment", "PictureSelector Cancel");
        }
    }
    /**
     * Only the first item is used, which matches the picker's single-selection setting. Images go
     * to sendPicByUri2. A video already in the app's own video folder is sent as is: mp4 as video,
     * anything else as a file. Other videos are re-encoded by zipVideo first. Audio picks are
     * ignored.
     */
    private void analyticalSelectResults(ArrayList<LocalMedia> result) {

        if (result != null  && result.size()>0) {
            LocalMedia media = result.get(0);
            if (PictureMimeType.isHasImage(media.getMimeType())) {
                Uri uri = Uri.parse(media.getPath());
                if (uri != null) {
                    LogUtil.d("EaseChatFragment", "send local image 2772: " + uri);
                    sendPicByUri2(uri);
                }
            } else if (PictureMimeType.isHasVideo(media.getMimeType())) {
                LogUtil.i("ChatFragment", "文件名: " + media.getFileName());
                LogUtil.i("ChatFragment", "MimeType: " + media.getMimeType());
                LogUtil.i("ChatFragment", "初始路径:" + media.getPath());
                LogUtil.i("ChatFragment", "绝对路径:" + media.getRealPath());
                LogUtil.i("ChatFragment", "视频缩略图:" + media.getVideoThumbnailPath());
                LogUtil.i("ChatFragment", "文件时长: " + media.getDuration());
                //是否是我们的播放过的文件。
                if (media.getRealPath().contains("liangyi/video")) {//是我们的默认下载路径下的文件。
                    if(media.getRealPath().toLowerCase().endsWith("mp4")){
                        sendVideoMessage(media.getRealPath(),media.getVideoThumbnailPath(), (int) media.getDuration());
                    }else {//文件
                        sendFileMessage(Uri.parse(media.getRealPath()));
                    }

                } else {
                    zipVideo(media,media.getVideoThumbnailPath(), (int) media.getDuration());
                }
            } else if (PictureMimeType.isHasAudio(media.getMimeType())) {
            }
        }
    }

    /*  EaseUI 图片选择框*/
    protected void sendPicByUri2(Uri selectedImage) {
        // Resolves the picked image's file path through the media DATA column. A missing path or a
        // non-image MIME type gives a toast. Files over 1024*1024 = 1048576 bytes are compressed
        // with Luban first, so a 1500000-byte photo is compressed and an 800000-byte one is sent
        // directly. With no cursor, the Uri's path is used as the file.
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
        String picturePath;
        if (cursor != null) {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            picturePath = cursor.getString(columnIndex);
            cursor.close();
            cursor = null;
            if (picturePath == null || picturePath.equals("null")) {
                Toast toast = Toast.makeText(getActivity(), R.string.cant_find_pictures, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            String type = FileType.getMIMEType(new File(picturePath));
            if (!type.equals("image")) {
                Toast toast = Toast.makeText(getActivity(), "请选择图片发送", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            // 判断大小
            File file = new File(picturePath);
            if (file != null && file.exists()) {
                if (file.length() > 1024 * 1024) {//大于1M .
                    LogUtil.e("chat", "sendPicByUri(Cursor)==需要压缩==>" + picturePath);
                    doLuBanPic(getActivity(), picturePath);
                } else {
                    LogUtil.e("chat", "sendPicByUri(Cursor)==无需压缩==>" + picturePath);
                    sendImageMessage(file.getAbsolutePath());
                }
            } else {
                toast("图片发送失败！");
            }
        } else {
            File file = new File(selectedImage.getPath());
            if (!file.exists()) {
                Toast toast = Toast.makeText(getActivity(), R.string.cant_find_pictures, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            if (file.length() > 1024 * 1024) {//大于1M
                LogUtil.e("chat", "sendPicByUri(filePath)==需要压缩==>" + file.getAbsolutePath());
                doLuBanPic(getActivity(), file.getAbsolutePath());
            } else {
                LogUtil.e("chat", "sendPicByUri(filePath)==无需压缩==>" + file.getAbsolutePath());
                sendImageMessage(file.getAbsolutePath());
            }
        }
    }

    /**
     * Compression runs asynchronously. Success sends the compressed file as an image message;
     * failure shows a send-failed toast.
     */
    public void doLuBanPic(final Context context, String preUri) {
        Luban.with(context)
            .load(preUri)
            .setCompressListener(new OnCompressListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(File file) {
                    sendImageMessage(file.getAbsolutePath());
                }

                @Override
                public void onError(Throwable e) {
                    toast("图片发送失败！");
                }
            }).launch();
    }


    /**
     * Writes the re-encoded video to the doctor's video folder plus "patient" and the patient id,
     * keeping the original file name, and creates the folders first. An unknown width or height
     * falls back on its own, so width 0 with height 1920 gives 1080x1920. The connect popup stays
     * up until the callback. An mp4 result is sent as video with the original thumbnail and
     * duration; anything else is sent as a file.
     */
    private void zipVideo(LocalMedia media, String coverPath, int duration) {
        String doctorId = DoctorInfoManager.getInstance().getDoctorId();
        String fileName = DownloadManager.getInstance().getFileName(media.getRealPath());
        String path = DownloadManager.getInstance().getVideoFilePath(getContext(), doctorId).concat("patient").concat(userWkId)+  "/";
        String videoFilePath = path + fileName;
        File filePathCaChe = new File(path);
        if (!filePathCaChe.exists()) {
            filePathCaChe.mkdirs();
        }

        int width = media.getWidth() > 0 ? media.getWidth() : 1080;
        int height = media.getHeight() > 0 ? media.getHeight() : 720;
        Log.e("path",videoFilePath);
        activity.getConnectPop().showPopInScreenMiddle();
        MediaEditing.with(this.activity)
            .inputPath(media.getRealPath())
            .outputPath(videoFilePath)
            .frameRate(18)
            .bitRateF(0.38f)
            .outHeight(height)
            .outWidth(width)
            .callback(new MediaEditing.Callback() {

                @Override
                public void onSuccess(String path) {
                    activity.getConnectPop().dismissPop();
                    if(path.toLowerCase().endsWith("mp4")){
                        sendVideoMessage(path,coverPath, duration);
                    } else {
                        sendFileMessage(Uri.parse(path));
                    }
                }

                @Override
                public void onErr(String msg) {
                    activity.getConnectPop().dismissPop();
                    toast("发送失败或该文件有异常！");
                    LogUtil.e("视频处理异常："+msg);
                }

                @Override
                public void onProgress(int progress) {

                }
            })
            .start();

    }

    /**
     * Opens the picker over all media types, single selection with direct return, camera tile
     * shown, no previews and no GIFs. Each opening gets a new thumbnail listener aimed at this
     * patient's thumbnail folder, and the result goes through forSelectResult.
     */
    @Override
    public void selectPicFromLocal() {
        PictureSelectionModel selectionModel = PictureSelector.create(this)
            .openGallery(SelectMimeType.ofAll())
            .setSelectorUIStyle(selectorStyle)
            .setImageEngine(GlideEngine.createGlideEngine())
            .isAutoVideoPlay(false)
            .isLoopAutoVideoPlay(false)
            .isPageSyncAlbumCount(true)
            .setQueryFilterListener(media -> {
                return false;
            })
            .setSelectionMode(SelectModeConfig.SINGLE)
            .setLanguage(language)
            .isDisplayTimeAxis(true)
            .isOnlyObtainSandboxDir(false)
            .isPageStrategy(true)
            .setVideoThumbnailListener(getVideoThumbnailEventListener())
            .isOriginalControl(false)
            .isDisplayCamera(true)
                .isOpenClickSound(false)
                .isFastSlidingSelect(true)
            .isPreviewFullScreenMode(true)
            .isVideoPauseResumePlay(true)
            .isPreviewImage(false)
            .isPreviewVideo(false)
            .isPreviewAudio(false)
            .setGridItemSelectAnimListener(null)
            .setSelectAnimListener(null)
            .isMaxSelectEnabledMask(false)
            .isDirectReturnSingle(true)
            .setMaxSelectNum(1)
            .setMaxVideoSelectNum(1)
            .setRecyclerAnimationMode(-1)
            .isGif(false)
            .setSelectedData(new ArrayList<>());
        forSelectResult(selectionModel);
    }

    /* 获取视频缩略图的目录 */
    private String getVideoThumbnailDir() {
        // Creates the folder if needed and returns it with a trailing separator, so callers can
        // add a file name directly.
        String doctorId = DoctorInfoManager.getInstance().getDoctorId();
        String path = DownloadManager.getInstance().getVideoThumbnailPath(getContext(), doctorId).concat("patient").concat(userWkId) ;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return  file.getAbsolutePath() + File.separator;
    }
     private OnVideoThumbnailEventListener getVideoThumbnailEventListener() {
        return new MeOnVideoThumbnailEventListener(getVideoThumbnailDir());
    }

    /**
     * Static so it holds only the target folder, not the fragment.
     */
    private static class MeOnVideoThumbnailEventListener implements OnVideoThumbnailEventListener {
        private final String targetPath;

        public MeOnVideoThumbnailEventListener(String targetPath) {
            this.targetPath = targetPath;
        }

        @Override
        public void onVideoThumbnail(Context context, String videoPath, OnKeyValueResultCallbackListener call) {
            // Loads a 0.6-scaled frame, writes it as a JPEG at quality 60 to a file named with the
            // current millis, and returns that path to the picker. An IO error returns a null
            // path. A cleared load returns an empty path.
            Glide.with(context)
                    .asBitmap()
                    .sizeMultiplier(0.6f)
                    .load(videoPath)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            resource.compress(Bitmap.CompressFormat.JPEG, 60, stream);
                            String thumbnailPath = null;
                            FileOutputStream fos = null;
                            try {
                                File file = new File(targetPath, "thumbnails_" + System.currentTimeMillis() + ".jpg");
                                fos = new FileOutputStream(file);
                                fos.write(stream.toByteArray());
                                fos.flush();
                                thumbnailPath = file.getAbsolutePath();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                PictureFileUtils.close(fos);
                                PictureFileUtils.close(stream);
                            }
                            if (call != null) {
                                call.onCallback(videoPath, thumbnailPath);
                            }
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                            if (call != null) {
                                call.onCallback(videoPath, "");
                            }
                        }
                    });
        }
    }
}
