/*
 * Base class for the app's screens: onCreate runs a fixed setup order (data manager, saved bundle,
 * layout, status bar, popups and update dialog, title bar, then the subclass's initView and
 * initData) and registers for EventBus push events, which onDestroy unregisters. A push that
 * arrives while the window is hidden is parked in per-doctor preferences and replayed in onResume.
 * A push that arrives while the window is visible drives the certification popup, a forced logout
 * or the account-closure dialog. The update flow checks the server, fills the update dialog,
 * downloads the package with progress, compares its signature with the running app and installs
 * it. Shared helpers handle permission results through explanatory popups, throttled toasts, Luban
 * image compression and turning URIs into file paths, and subclasses react through empty hooks
 * such as onRequestSuccess, onGrantReadPhone and compressSuccess.
 */
package cn.com.zenratix.www.doctor.ui.base;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.dialog.PhotoPickerDialog;
import cn.com.zenratix.www.doctor.listener.AppRovePopListener;
import cn.com.zenratix.www.doctor.listener.FirstNet;
import cn.com.zenratix.www.doctor.net.DataManager;
import cn.com.zenratix.www.doctor.net.download.DownFileCallback;
import cn.com.zenratix.www.doctor.net.download.DownloadInfo;
import cn.com.zenratix.www.doctor.net.download.DownloadManager;
import cn.com.zenratix.www.doctor.net.exception.UpDateResultException;
import cn.com.zenratix.www.doctor.popwindow.BaseAlertPopwindow;
import cn.com.zenratix.www.doctor.popwindow.NetConnectingPopwindow;
import cn.com.zenratix.www.doctor.receiver.bean.MyReceiverBean;
import cn.com.zenratix.www.doctor.ui.certify.CertifyActivity;
import cn.com.zenratix.www.doctor.ui.certify.DoctorIdCardActivity;
import cn.com.zenratix.www.doctor.ui.event.JPushMessageEvent;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.DiagnoseActivity;
import cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.PushActivity;
import cn.com.zenratix.www.doctor.ui.model.AppAllUrlBean;
import cn.com.zenratix.www.doctor.ui.model.DoctorInfo;
import cn.com.zenratix.www.doctor.ui.model.UpdateBean;
import cn.com.zenratix.www.doctor.ui.model.UpdateData;
import cn.com.zenratix.www.doctor.ui.patient.chat.ChatActivity;
import cn.com.zenratix.www.doctor.ui.patient.customservice.AddCustomService;
import cn.com.zenratix.www.doctor.ui.patient.customservice.CustomServiceDetails;
import cn.com.zenratix.www.doctor.ui.patient.kefuchat.KfChatActivity;
import cn.com.zenratix.www.doctor.utils.AppImageFileHelper;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.InstallUtils;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.NetUtils;
import cn.com.zenratix.www.doctor.utils.PreferenceUtils;
import cn.com.zenratix.www.doctor.utils.UserCenterUtils;
import cn.com.zenratix.www.doctor.view.AppRovePopWindow;
import cn.com.zenratix.www.doctor.view.NumberProgressBar;

import com.google.gson.Gson;
import com.hyphenate.easeui.utils.MyDateUtils;
import com.hyphenate.easeui.widget.EaseChatPrimaryMenu;
import com.hyphenate.helpdesk.easeui.photoview.PermissionRemarkPopwindow;
import com.hyphenate.helpdesk.easeui.runtimepermission.PermissionUtils;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.permissions.PermissionConfig;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Subclasses must return a nonzero layout id from getMainViewResourceId, or onCreate throws. The
 * left title hooks finish the activity by default; the other hooks here do nothing until
 * overridden.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Passed to onRequestSuccess after the doctor info has been stored. CHECK_UPDATE plays the
     * same role for an update check that found no new version, so a subclass can tell the two
     * results apart.
     */
    protected final int GET_DOCTOR_INFO = 1000000;
    /**
     * Request code for the unknown-sources settings screen; onActivityResult matches it to retry
     * installing the saved package.
     */
    protected final int INSTALL_PERMISS_CODE = 65344;
    protected final int CHECK_UPDATE = 1008;
    /**
     * Handed to FirstNetOk and netRequestFirst on the first window focus. Nothing in this class
     * assigns it, so those calls receive 0 unless a subclass changes it.
     */
    private int firstType = 0;
    protected int width;    //屏幕宽度
    protected int height;   //屏幕高度
    protected int color = 0;
    protected TextView tv_public_title, tv_public_right, tv_public_right2, tv_public_left;
    protected ImageView iv_public_left, iv_public_right;
    private AppRovePopWindow mAppRovePopWindow;

    protected DataManager mDataManager;
    protected BaseAlertPopwindow popwindow;
    protected NetConnectingPopwindow connectingPopwindow;
    protected PermissionRemarkPopwindow permissionRemarkPopwindow;
    /**
     * Cleared on the first focus gain, so the first-request hooks run once per instance. Setting
     * it back to true makes them run again on the next focus.
     */
    protected boolean firstNetRequest = true;
    /**
     * Set to false by the update-check callbacks, the doctor-info callbacks and noNetConnect;
     * nothing in this class sets it to true.
     */
    protected boolean isSend;
    protected boolean isDefault = true;
    /**
     * Keeps getDoctorInfo from starting a second request while one is in flight. It is set before
     * sending and cleared in both the success and the failure callback.
     */
    private boolean ifLoadingInfo = false;
    public PhotoPickerDialog selectPhotoPop;
    /**
     * Picks the wording of the denial popup for request code 10: storage wording when true, album
     * wording when false.
     */
    public boolean openTakePhoto = false;
    /**
     * Toast text for a failed package download, stored by checkUpdate. A null or empty value falls
     * back to the default retry message.
     */
    private String updateFaileText;
    /**
     * Path of the last downloaded package that passed the signature check. onActivityResult
     * installs it again when the unknown-sources screen returns RESULT_OK.
     */
    private String getSavePath="";

    /**
     * Holds the intent extras on a fresh start and the saved state on recreation.
     * onSaveInstanceState copies it back out, so extras survive recreation.
     */
    protected Bundle myBundle;
    /**
     * Simple class name of the concrete screen, used as the log tag and compared against screen
     * names in onCreate.
     */
    protected String tag;

    /**
     * The update dialog and its views are built once in initPopwindow. recycle sets the dialog to
     * null during onDestroy, so code that reaches it afterwards has to null-check it.
     */
    private Dialog upDataDialog;
    private NumberProgressBar progressBar;
    private TextView tvUpDataOk;
    private TextView tv_updata_dec;
    private TextView tv_updata_version;
    private ImageView mImageView;
    /**
     * Optional listener set through getFirstNet. It is notified once, on the first window focus,
     * before netRequestFirst runs.
     */
    protected FirstNet fn;
    protected abstract int getMainViewResourceId();

    protected abstract void initView();

    protected void initData() {
    }

    /**
     * Runs once, right after fn is notified, the first time the window gains focus; type is
     * firstType.
     */
    protected void netRequestFirst(int type) {

    }

    protected void quickLog(String s) {
        LogUtil.d(tag, s);
    }

    /**
     * Left icon and left text both finish the activity by default, while the right-side hooks do
     * nothing until overridden.
     */
    protected void leftImageListening() {
        finish();
    }

    protected void rightImageListening() {

    }

    protected void leftTextListening() {
        finish();
    }

    protected void rightTextListening() {

    }

    /**
     * Called in onCreate after setContentView. It paints the status bar with the toolbar colour
     * and hides any support action bar, so only the layout's own title views remain.
     */
    protected void setStatusBar() {
        setColor(ContextCompat.getColor(this, R.color.colorToolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * 导航栏是否可见：未全屏、未隐藏导航栏且导航栏存在
     */
    protected boolean isNavigationBarVisible(AppCompatActivity activity) {
        // Reads the legacy system UI flags of the decor view. Either the fullscreen flag or the
        // hide-navigation flag counts the bar as hidden before the geometric check in
        // isNavigationBarPresent runs.
        if (activity == null) {
            return false;
        }
        int visibility = activity.getWindow().getDecorView().getSystemUiVisibility();
        boolean isFullscreen = (visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;
        boolean isHideNavigation = (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0;
        return !isFullscreen && !isHideNavigation && isNavigationBarPresent(activity);
    }

    /**
     * 屏幕高度大于可见区域底边时认为存在导航栏（可见区域不含状态栏）
     */
    protected boolean isNavigationBarPresent(AppCompatActivity activity) {
        // The visible frame ends above a navigation bar. With a screen height of 2340 and a frame
        // bottom of 2214 this reports a bar; a bottom equal to the screen height reports none.
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return activity.getResources().getDisplayMetrics().heightPixels > rect.bottom;
    }

    protected void setColor(int color) {
        getWindow().setStatusBarColor(color);
    }

    /**
     * 初始化titile。以获取titile对应的控件id以及setOnclick监听事件
     */
    protected void initTitle() {
        // onCreate calls this after initPopwindow and before initView, so a subclass's initView
        // can already use the title views.
        initTitleView();
    }

    /**
     * Every touch passes through here before any view sees it. Only ACTION_DOWN can hide the
     * keyboard, so moves and lifts go straight to super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false without calling super means no view receives any touch while the
        // connecting popup is showing, which blocks the screen for the length of a request.
        if (connectingPopwindow!=null && connectingPopwindow.popIsShowing()) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The focused view decides the outcome: isShouldHideInput is true only when that view
            // is an EditText and the press lands outside it.
            View v = getCurrentFocus();
            // These static instance fields belong to other screens. The branch taken depends on
            // whether a customer-service chat, chat or push screen exists anywhere in the app, not
            // on which screen receives the touch.
            if (KfChatActivity.instance == null && ChatActivity.activity == null && PushActivity.instance==null) {
                if (isShouldHideInput(v, ev)) {
                    // Only this local manager is null-checked; hideInput itself uses the
                    // inputManager field fetched in onCreate.
                    InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        hideInput();
                    }
                }
            } else if ( (DiagnoseActivity.diagnoseActivity !=null || AddCustomService.sAddCustomService !=null || CustomServiceDetails.sCustomServiceDetails!=null || ChatActivity.activity!=null)  && isShouldHideInput(v, ev)) {
                InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    // On ChatActivity's chat tab, a press inside the primary input menu keeps the
                    // keyboard up. On any other tab, or when ChatActivity does not exist, the
                    // keyboard is hidden.
                    if (ChatActivity.activity==null || (ChatActivity.currentPage!=ChatActivity.TAB_CHAT || (ChatActivity.currentPage==ChatActivity.TAB_CHAT && !EaseChatPrimaryMenu.touchEventInView(ev.getX(),ev.getY())))) {
                        hideInput();
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    protected void initTitleView() {
        // A layout may omit any of these ids. findViewById then returns null, and every title
        // setter below skips null views.
        tv_public_title = (TextView) findViewById(R.id.tv_public_title);
        tv_public_right = (TextView) findViewById(R.id.tv_public_right_tv);
        tv_public_right2 = (TextView) findViewById(R.id.tv_public_right_tv2);
        tv_public_left = (TextView) findViewById(R.id.tv_public_left_tv);
        iv_public_left = (ImageView) findViewById(R.id.iv_public_left_image);
        iv_public_right = (ImageView) findViewById(R.id.iv_public_right_image);
        addListening();
    }

    /**
     * 添加title点击事件
     */
    protected void addListening() {
        // Each listener forwards to an overridable hook. Listeners are attached only to views that
        // the layout actually contains.
        if (tv_public_left != null) {
            tv_public_left.setOnClickListener(v -> leftTextListening());
        }
        if (iv_public_left != null) {
            iv_public_left.setOnClickListener(v -> leftImageListening());
        }
        if (iv_public_right != null) {
            iv_public_right.setOnClickListener(v -> rightImageListening());
        }
        if (tv_public_right != null) {
            tv_public_right.setOnClickListener(v -> rightTextListening());
        }
        if (tv_public_right2 != null) {
            // The second right text uses the same rightTextListening hook as the first, so a
            // subclass cannot tell the two apart by callback alone.
            tv_public_right2.setOnClickListener(v -> rightTextListening());
        }
    }

    protected void setTextMsg(TextView tv, String msg) {
        // Integer.MAX_VALUE is the sentinel for "keep the current colour" in setTextAndColor, so a
        // colour equal to that value can never be applied through this path.
        setTextAndColor(tv, msg, Integer.MAX_VALUE);
    }

    protected void setTextColor(TextView textView, int color) {
        // Because the message passed on is null, this call also sets the text to null, leaving the
        // view empty rather than only recoloured.
        setTextAndColor(textView, null, color);
    }

    protected void setTextAndColor(TextView textView, String msg, int color) {
        if (textView != null) {
            textView.setText(msg);
            if (color != Integer.MAX_VALUE) {
                textView.setTextColor(color);
            }
        }
    }

    protected void setImage(ImageView imageView, int imgResId) {
        // Only negative ids are ignored, so -1 leaves the current image in place; 0 and positive
        // ids go to setImageResource.
        if (imageView != null && imgResId > -1)
            imageView.setImageResource(imgResId);
    }

    protected void setPublicTitleText(String msg) {
        setTextMsg(tv_public_title, msg);
    }

    protected void setPublicTitleText(int id) {
        setPublicTitleText(getString(id));
    }

    protected void setPublicTitleRightText(int id) {
        String msg = getString(id);
        setTextMsg(tv_public_right, msg);
    }

    protected void setPublicTitleRightTextbg(String msg) {
        // Unlike the other title setters, this one also forces the second right text visible.
        setTextMsg(tv_public_right2, msg);
        if (tv_public_right2 != null) {
            tv_public_right2.setVisibility(View.VISIBLE);
        }
    }

    protected void setPublicTitleLeftText(int id) {
        String msg = getString(id);
        setTextMsg(tv_public_left, msg);
    }

    protected void setPublicTitleRightText(String msg) {
        setTextMsg(tv_public_right, msg);
    }

    protected void setPublicTitleRightTextColor(int id) {
        if (tv_public_right != null) {
            tv_public_right.setTextColor(ContextCompat.getColor(this, id));
        }
    }

    protected void setRightWhichShow(boolean isRightText) {
        // Right text and right icon are mutually exclusive: true shows the text and hides the
        // icon, false does the reverse.
        if (iv_public_right != null)
            iv_public_right.setVisibility(isRightText ? View.GONE : View.VISIBLE);
        if (tv_public_right != null)
            tv_public_right.setVisibility(isRightText ? View.VISIBLE : View.GONE);
    }

    protected void setLeftWhichShow(boolean isLeftText) {
        // The left side follows the same rule, where true shows the text and hides the icon.
        if (tv_public_left != null)
            tv_public_left.setVisibility(isLeftText ? View.VISIBLE : View.GONE);
        if (iv_public_left != null)
            iv_public_left.setVisibility(isLeftText ? View.GONE : View.VISIBLE);
    }

    /**
     * 设置左边是否显示
     *
     * @param isShow
     */
    protected void setLeftShow(boolean isShow) {
        // Only the left icon is toggled; the left text keeps whatever visibility it had.
        if (iv_public_left != null) {
            iv_public_left.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    protected void setImageLeft(int id) {
        setImage(iv_public_left, id);
    }

    protected void setImageRight(int id) {
        setImage(iv_public_right, id);
    }

    /**
     * 初始化popwindow和dialog
     */
    protected void initPopwindow() {
        // Must run after setContentView and only once per instance. Outside touches never cancel
        // the update dialog, and the forced-update path in checkUpdate also turns off back-button
        // cancelling.
        popwindow = new BaseAlertPopwindow(this);
        connectingPopwindow = new NetConnectingPopwindow(this);
        upDataDialog = new Dialog(this, R.style.Theme_Light_FullScreenDialogAct);
        View view = LayoutInflater.from(this).inflate(R.layout.updata_dialog, null);
        upDataDialog.setContentView(view);
        upDataDialog.setCanceledOnTouchOutside(false);
        progressBar = (NumberProgressBar) view.findViewById(R.id.sb_seekbar_out);
        tvUpDataOk = (TextView) view.findViewById(R.id.tv_updata_ok);
        tv_updata_dec = (TextView) view.findViewById(R.id.tv_updata_dec);
        tv_updata_version = (TextView) view.findViewById(R.id.tv_updata_version);
        mImageView = (ImageView) view.findViewById(R.id.img_update_del);
        // During a forced update the close button only shows a toast while the progress bar is
        // visible, and otherwise does nothing. During an optional update it dismisses the dialog.
        mImageView.setOnClickListener(v -> {
            if (UserCenterUtils.getInstance().isNeedForceUpdate) {
                if (progressBar.getVisibility() == View.VISIBLE) {
                    toast("安装包正在下载中...");
                }
            }else {
                upDataDialog.dismiss();
            }
        });
        tvUpDataOk.setOnClickListener(v -> {
            // Taps within 500 ms of the last accepted tap or toast are ignored, because showToast
            // and this button share mLastClickTime.
            if (isFastDoubleClick()) {
                return;
            }
            // downloadType from the last update check selects the channel. "2" opens the web page
            // when a web URL exists and otherwise downloads in the app, "1" opens the app market,
            // and an empty or other value downloads in the app.
            if (!TextUtils.isEmpty(UserCenterUtils.getInstance().downloadType)){
                if (UserCenterUtils.getInstance().downloadType.equals("2")) {
                    if (!TextUtils.isEmpty(UserCenterUtils.getInstance().downloadWebUrl)) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri uri = Uri.parse(UserCenterUtils.getInstance().downloadWebUrl);
                        intent.setData(uri);
                        startActivity(intent);
                    } else {
                        // The button gives way to the progress bar before the download starts; the
                        // download and install failure callbacks swap them back.
                        tvUpDataOk.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        downloadApk();
                    }
                } else if (UserCenterUtils.getInstance().downloadType.equals("1")) {
                    InstallUtils.openAppMarket(this,"cn.com.zenratix.www.doctor");
                } else {
                    tvUpDataOk.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    downloadApk();
                }
            } else {
                tvUpDataOk.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                downloadApk();
            }
        });
    }

    /**
     * Codes below 100 are runtime requests. On denial most of them show permissionRemarkPopwindow
     * with the same code as extra, which re-requests, or with the code plus 100, which falls to
     * the popup's default branch and opens system settings. The popup is used here without a null
     * check, so initPermissionRemarkPopwindow must run before these requests.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean isGranted;
        switch (requestCode) {
            case 15:
                isGranted = PermissionUtils.getInstance().isAllGranted(grantResults);
                LogUtil.e("isPhoneContacts===>" + isGranted);
                if (!isGranted) {
                    // shouldShowRequestPermissionRationale is true after a plain denial and false
                    // once "don't ask again" is set. That result chooses between the retry prompt
                    // and the settings prompt.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                        permissionRemarkPopwindow.setContentAndShow(true, "您没有访问手机通讯录的权限，请去开启", "确定", 15);
                    } else {
                        permissionRemarkPopwindow.setContentAndShow(true, "在设置-应用-良医在线-权限中开启访问手机通讯录的权限，以正常使用良医在线", "设置", 115);
                    }
                }
                break;
            case 16:
                isGranted = PermissionUtils.getInstance().isAllGranted(grantResults);
                LogUtil.e("isReadPhontGranted===>" + isGranted);
                // Phone-state outcomes go to onGrantReadPhone as 0 for granted, 1 for denied but
                // askable again, and 2 for permanently denied.
                if (isGranted) {
                    onGrantReadPhone(0);
                } else {
                    // 用户拒绝但未勾选不再询问时返回true
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                        onGrantReadPhone(1);
                    } else {
                        //用户勾选了不再询问
                        onGrantReadPhone(2);
                    }
                }
                break;
            case 18:
                isGranted = PermissionUtils.getInstance().isAllGranted(grantResults);
                LogUtil.e("isGrantedTakePhoto===>" + isGranted);
                // A storage grant is reported as onGrantReadPhone(18). On denial, the retry prompt
                // appears only when both storage permissions still allow a rationale; otherwise
                // the settings prompt appears.
                if (isGranted) {
                    onGrantReadPhone(18);
                } else {
                    boolean isStoragePermissionOn = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    boolean isRedaPermissionOn = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    if (isStoragePermissionOn && isRedaPermissionOn) {
                        permissionRemarkPopwindow.setContentAndShow(true, "您没有访问存储设备的权限，请去开启。", "确定", 18);
                    } else {
                        permissionRemarkPopwindow.setContentAndShow(true, "在设置-应用-良医在线-权限中开启访问存储设备的权限，以便正常使用良医在线", "设置", 118);
                    }

                }
                break;
            // Results for 186 and 187 come from popup extras 1086 and 1087. They are forwarded
            // without looking at grantResults, leaving the subclass to check the state itself.
            case 186:
                onGrantReadPhone(186);
                break;
            case 187:
                onGrantReadPhone(187);
                break;
            case 10:
                isGranted = PermissionUtils.getInstance().isAllGranted(grantResults);
                LogUtil.e("isGrantedAlbum===>" + isGranted);
                if (!isGranted) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        // openTakePhoto switches both messages between album wording and storage
                        // wording.
                        permissionRemarkPopwindow.setContentAndShow(true, openTakePhoto ? "您没有访问存储设备的权限，请去开启" : "您没有访问相册的权限，请去开启。", "确定", 10);
                    } else {
                        permissionRemarkPopwindow.setContentAndShow(true, !openTakePhoto ? "在设置-应用-良医在线-权限中开启访问相册的权限，以正常使用良医在线" : "在设置-应用-良医在线-权限中开启访问存储设备的权限，以正常使用良医在线", "设置", 110);
                    }
                }
                break;
            case 11:
                isGranted = PermissionUtils.getInstance().isAllGranted(grantResults);
                LogUtil.e("isGrantedTakePhoto===>" + isGranted);
                if (!isGranted) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                        permissionRemarkPopwindow.setContentAndShow(true, "您没有访问相机的权限，请去开启。", "确定", 11);
                    } else {
                        permissionRemarkPopwindow.setContentAndShow(true, "在设置-应用-良医在线-权限中开启访问相机的权限，以正常使用良医在线", "设置", 111);
                    }
                }
                break;
            case 12:
                isGranted = PermissionUtils.getInstance().isAllGranted(grantResults);
                LogUtil.e("isAllGranted===>" + isGranted);
                if (!isGranted) {
                    boolean isStoragePermissionOn = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    boolean isRedaPermissionOn = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    boolean isCameraPermissionOn = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);
                    // && binds tighter than ||, so the settings prompt appears when the camera
                    // rationale is off, or when both storage rationales are off. Any other mix
                    // gets the retry prompt.
                    if (!isStoragePermissionOn && !isRedaPermissionOn || !isCameraPermissionOn) {
                        permissionRemarkPopwindow.setContentAndShow(true, "在设置-应用-良医在线-权限中开启访问相机和存储设备的权限，以正常使用良医在线", "设置", 112);
                    } else {
                        permissionRemarkPopwindow.setContentAndShow(true, "您没有访问相机和存储设备的权限，请去开启。", "确定", 12);
                    }
                }
                break;
            case 13:
                isGranted = PermissionUtils.getInstance().isAllGranted(grantResults);
                LogUtil.e("isGrantedTakePhoto===>" + isGranted);
                // Code 13 is the storage request behind the update download. A grant reopens the
                // update dialog if it was closed and starts the download at once.
                if (isGranted) {
                    if (upDataDialog!=null && !upDataDialog.isShowing()) {
                        upDataDialog.show();
                    }
                    tvUpDataOk.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    downloadApk();
                } else {
                    // A denial while both storage rationales are still allowed offers a retry
                    // through extra 13. Otherwise extra 113 shows the settings prompt, and the
                    // popup handles 113 by reopening the update dialog.
                    boolean isStoragePermissionOn = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    boolean isRedaPermissionOn = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    if (isStoragePermissionOn && isRedaPermissionOn) {
                        permissionRemarkPopwindow.setContentAndShow(true, "您没有访问存储设备的权限，请去开启。", "确定", 13);
                    } else {
                        permissionRemarkPopwindow.setContentAndShow(true, "在设置-应用-良医在线-权限中开启访问存储设备的权限，以正常使用良医在线", "设置", 113);
                    }
                }
                break;
            // Codes 810 to 812 all pass extra 111, which reaches the popup's default branch and
            // opens settings, so these denials never re-request directly.
            case 810:
                if (!PermissionUtils.getInstance().isAllGranted(grantResults)) {
                    permissionRemarkPopwindow.setContentAndShow(true, "在设置-应用-良医在线-权限中开启访问相册的权限，以便正常使用良医在线", "设置", 111);
                }
                break;
            case 811:
                isGranted = PermissionUtils.getInstance().isAllGranted(grantResults);
                LogUtil.e("isGrantedAlbum===>" + isGranted);
                if (!isGranted) {
                    permissionRemarkPopwindow.setContentAndShow(true, "在设置-应用-良医在线-权限中开启访问相机的权限，以便正常使用良医在线", "设置", 111);
                }
                break;
            case 812:
                isGranted = PermissionUtils.getInstance().isAllGranted(grantResults);
                LogUtil.e("isGrantedAlbum===>" + isGranted);
                if (!isGranted) {
                    permissionRemarkPopwindow.setContentAndShow(true, "在设置-应用-良医在线-权限中开启访问存储文件的权限，以便正常使用良医在线", "设置", 111);
                }
                break;
            default:
                break;
        }
    }

    public void initPermissionRemarkPopwindow() {
        // The popup is created once and reused. Action 10022 either re-requests the permission set
        // that matches the extra code or opens settings. Action 10023 maps extras 16 and 116 to
        // onGrantReadPhone outcomes 1 and 2.
        if (permissionRemarkPopwindow == null) {
            permissionRemarkPopwindow = new PermissionRemarkPopwindow(this);
            permissionRemarkPopwindow.setAction((action, extra) -> {
                if (action == 10022) {
                    // Concatenating with an empty string accepts any extra whose text is a number;
                    // a non-numeric extra throws NumberFormatException.
                    int requestCode = Integer.parseInt("" + extra);
                    switch (requestCode) {
                        case 16:
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 16);
                            break;
                        case 15:
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 15);
                            break;
                        case 10:
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
                            break;
                        case 11:
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 11);
                            break;
                        case 12:
                            ActivityCompat.requestPermissions(this, new String[]{
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            }, 12);
                            break;
                        case 13:
                            ActivityCompat.requestPermissions(this, new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 13);
                            break;
                        case 18:
                            ActivityCompat.requestPermissions(this, new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 18);
                            break;
                        // Popup codes 1086 and 1087 request the Android 13 media permissions, the
                        // second together with the camera. Their results come back as 186 and 187.
                        case 1086:
                            ActivityCompat.requestPermissions(this, new String[]{
                                    Manifest.permission.READ_MEDIA_IMAGES,
                                    Manifest.permission.READ_MEDIA_AUDIO,
                                    Manifest.permission.READ_MEDIA_VIDEO}, 186);
                            break;
                        case 1087:
                            ActivityCompat.requestPermissions(this, new String[]{
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.READ_MEDIA_IMAGES,
                                    Manifest.permission.READ_MEDIA_AUDIO,
                                    Manifest.permission.READ_MEDIA_VIDEO
                            }, 187);
                            break;
                        case 710:
                            // PermissionConfig picks the image-read permission set for the running
                            // Android version, and the result returns under code 810. The video
                            // case works the same way under 812.
                            ActivityCompat.requestPermissions(this, PermissionConfig.getReadPermissionArray(this, SelectMimeType.ofImage()), 810);
                            break;
                        case 711:
                            ActivityCompat.requestPermissions(this, new String[]{
                                    Manifest.permission.CAMERA}, 811);
                            break;
                        case 712:
                            ActivityCompat.requestPermissions(this, PermissionConfig.getReadPermissionArray(this, SelectMimeType.ofVideo()), 812);
                            break;

                        case 113:      //存储权限提示后重新显示升级对话框

                            if (upDataDialog!=null && !upDataDialog.isShowing()) {
                                upDataDialog.show();
                            }
                            break;

                        // Any other code, including the 1xx codes shown after a permanent denial,
                        // opens the app's system settings page.
                        default:
                            PermissionUtils.getInstance().GoToSetting(this);
                            break;
                    }
                } else if (action == 10023) {
                    // This branch casts extra directly, so it expects an Integer here rather than
                    // a numeric string.
                    int requestCode = (int) extra;
                    if (requestCode == 16) {
                        onGrantReadPhone(1);
                    } else if (requestCode == 116) {
                        onGrantReadPhone(2);
                    }
                }
            });
        }
    }

    /**
     * Receives 0, 1 or 2 for phone-state results, 18 for a storage grant, and 186 or 187 for media
     * requests. The base version does nothing.
     */
    public void onGrantReadPhone(int requestCode) {

    }

    /**
     * 判断网络
     *
     * @return true-已连接 false-未连接
     */
    protected boolean isNetConnect() {
        LogUtil.e("isNetConnect", "" + NetUtils.isNetWorkAvailable());
        return NetUtils.isNetWorkAvailable();
    }

    /**
     * 销毁popwindw
     */
    @Override
    protected void onDestroy() {
        // EventBus is unregistered first so that no push reaches an activity being torn down.
        // Popups and dialogs are released next, and pending handler messages are dropped so the
        // toast-flag reset does not run after destruction.
        EventBus.getDefault().unregister(this);
        recycle();
        if (popwindow != null) {
            popwindow.destroy();
            popwindow = null;
        }
        if (connectingPopwindow != null) {
            connectingPopwindow.destroy();
            connectingPopwindow = null;
        }
        if (permissionRemarkPopwindow != null) {
            permissionRemarkPopwindow.destroy();
            permissionRemarkPopwindow = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        cancelToast();
        // Resets the double-click state kept by CommonTools.
        CommonTools.getInstance().reSetCheckDoubleClick();
        super.onDestroy();
    }

    protected void onRequestSuccess(int requestCode, String pushType) {

    }

    protected void onRequestFail(int requestCode, int error, String msg) {

    }

    public void statusRealNameVerify(){
        // handleCertify calls this only for verified doctors whose real-name status is "0", and at
        // most once per calendar day.
        initRenzhengPop();
        mAppRovePopWindow.setContentData("去实名认证", "您还未完成实名认证\n完成后即可开通全部服务", R.drawable.icon_apply_no, true, true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * 提示错误信息
     */
    protected void toastErrorMessage() {
        toast(R.string.message_error);
    }

    public String[] getStrArray(int resId) {
        return getResources().getStringArray(resId);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The first focus gain, rather than onResume, triggers the first-request hooks. The flag
        // is cleared before the callbacks run, so they execute once even if focus changes again.
        if (firstNetRequest && hasFocus) {
            firstNetRequest = false;
            if (fn != null) {
                fn.FirstNetOk(firstType);
            }
            netRequestFirst(firstType);
        }
    }

    /**
     * 无网络的提示
     */
    protected void noNetConnect() {
        // Clears isSend the same way the request callbacks do.
        toast(getString(R.string.no_net_connect));
        isSend = false;
    }

    /**
     * 关闭并释放认证弹窗和升级对话框
     */
    protected void recycle() {
        // Called from onDestroy. Each window is dismissed before its reference is dropped, so none
        // stays attached to the finishing activity.
        if (mAppRovePopWindow != null) {
            if (mAppRovePopWindow.isShowing()) {
                mAppRovePopWindow.dismiss();
            }
            mAppRovePopWindow = null;
        }
        if (upDataDialog != null) {
            if (upDataDialog.isShowing()) {
                upDataDialog.dismiss();
            }
            upDataDialog = null;
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // myBundle is merged into the outgoing state, and onCreate reads that state back as
        // myBundle, so the original extras persist across recreation.
        if (myBundle != null) {
            outState.putAll(myBundle);
        }
        super.onSaveInstanceState(outState);
    }

    public void getFirstNet(FirstNet fn) {
        // The listener must be set before the first focus gain to be notified at all.
        this.fn = fn;
    }

    /**
     * Only type "3", a certification status change, is handled here; subclasses override this for
     * the other types that onEvent forwards. The certify-head, ID-card and Promptly2Activity
     * screens, and an open update dialog, all block the popup.
     */
    protected void handlePushMessage(String pushType, MyReceiverBean bean) {
        LogUtil.d(tag,"BaseActivity==handlePushMessage======>");
        if (pushType.equals("3")) {
            //认证状态推送
            if (!getClass().getSimpleName().equals("CertifyHeadActivity") && !getClass().getSimpleName().equals("DoctorIdCardActivity") && !getClass().getSimpleName().equals("Promptly2Activity") && !getUpdateDialogShowing()) {
                initRenzhengPop();
                UserCenterUtils.getInstance().isCertifyStatusChanged = false;
                // The status comes from the cached doctor info, not from the push payload, so it
                // reflects the last getDoctorInfo result.
                String verify_status = DoctorInfoManager.getInstance().getVerifyStatus();
                if ("1".equals(verify_status)) {
                    //认证成功
                    statusOkVerify();
                } else if ("2".equals(verify_status)) {
                    //认证失败
                    statusVerifyFailed(DoctorInfoManager.getInstance().getAuditFailReason());
                } else if ("0".equals(verify_status)) {
                    //去认证
                    statusVerify();
                } else if ("3".equals(verify_status)) {
                    //认证中
                    statusVerifying();
                }
            }
        }
    }

    /**
     * 检测更新
     */
    protected void checkUpdate(String updateFaileText) {
        // The request carries a fixed version string. The server answers with success when no
        // update exists; an available update arrives in onFailure as an UpDateResultException with
        // code 201.
        this.updateFaileText = updateFaileText;
        Map<String, Object> params = new HashMap<>();
        params.put("task", "CHECK_VERSION");
        params.put("app_name", "YSZS-ANDROID");
        params.put("version_code", "5.9.13");

        // Lower-casing with Locale.ROOT keeps the comparison independent of the device language.
        // Each recognised brand maps to an upper-case channel, two brand strings share one
        // channel, and any other brand sends the literal "NULL".
        String brand = Build.BRAND.toLowerCase(Locale.ROOT);
        if (brand.equals("xiaomi") || brand.equals("redmi")){
            params.put("channel", "XIAOMI");
        } else if (brand.equals("honor")){
            params.put("channel", "HONOR");
        }else if(brand.equals("huawei")){
            params.put("channel", "HUAWEI");
        } else if (brand.equals("vivo")){
            params.put("channel", "VIVO");
        } else if (brand.equals("realme")){
            params.put("channel", "REALME");
        } else if (brand.equals("oneplus")){
            params.put("channel", "ONEPLUS");
        } else if (brand.equals("oppo")){
            params.put("channel", "OPPO");
        } else {
            params.put("channel", "NULL");
        }

        mDataManager.getUpdateRequest(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this,true) {
                    @Override
                    protected void onSuccees(Object object) throws Exception {
                        // Success means the installed version is current, so the fixed version
                        // string is stored and the forced-update flag is cleared.
                        onRequestSuccess(CHECK_UPDATE,"");
                        LogUtil.e("checkUpdate","onSuccees===>>>>");
                        isSend = false;
                        PreferenceUtils.getInstance().setPreferences("checkUpdateVersion","5.9.13");
                        PreferenceUtils.getInstance().setPreferences("isNeedForceUpdate",false);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean errorMsg) throws Exception {
                        isSend = false;
                        LogUtil.e("checkUpdate","onFailure===>>>>"+e.getMessage());

                        // 有新版本时以code 201返回升级信息
                        if (e instanceof UpDateResultException){
                            UpDateResultException updateResultException = (UpDateResultException) e;
                            // 201 is the only code treated as "update available". Its exception
                            // message is the raw JSON that Gson parses into UpdateData; a null
                            // parse shows the error toast.
                            if (updateResultException.getCode() == 201){
                                UpdateData updateData = new Gson().fromJson(updateResultException.getMessage(),UpdateData.class);
                                if (updateData != null){
                                    UpdateBean updateBean = updateData.getData();
                                    if (updateBean != null){
                                        UserCenterUtils.getInstance().isHasCheckUpdate = true;
                                        // '1' marks a forced update. An empty forcibly_update
                                        // keeps the flag's previous value, and that value is what
                                        // gets written to preferences.
                                        if (!TextUtils.isEmpty(updateBean.getForcibly_update())){
                                            UserCenterUtils.getInstance().isNeedForceUpdate = "1".equals(updateBean.getForcibly_update());
                                        }
                                        PreferenceUtils.getInstance().setPreferences("checkUpdateVersion",updateBean.getVersion());
                                        PreferenceUtils.getInstance().setPreferences("isNeedForceUpdate",UserCenterUtils.getInstance().isNeedForceUpdate);
                                        UserCenterUtils.getInstance().downloadType = updateBean.getDownload_type();
                                        UserCenterUtils.getInstance().downloadWebUrl = updateBean.getDownload_web_url();
                                        UserCenterUtils.getInstance().updateNote = updateBean.getDirections();
                                        UserCenterUtils.getInstance().updateAddress = updateBean.getDownload_url();

                                        // A fixed label is shown when the server sends no version.
                                        if (updateBean.getVersion() != null && !TextUtils.isEmpty(updateBean.getVersion())){
                                            tv_updata_version.setText("v." + updateBean.getVersion());       //更新版本号
                                        } else {
                                            tv_updata_version.setText("v.4.0.0");       //更新版本号
                                        }
                                        // A forced update hides the close button and turns off
                                        // back-button cancelling, so the dialog can only be left
                                        // through the download.
                                        if (UserCenterUtils.getInstance().isNeedForceUpdate){ //是否需要强制更新
                                            mImageView.setVisibility(View.GONE);   //隐藏关闭按钮
                                            upDataDialog.setCancelable(false);
                                        }
                                        // The server text contains a literal backslash followed by
                                        // n. The regex matches that two-character pair and turns
                                        // it into a real line break, so "Fix a\nFix b" is shown on
                                        // two lines.
                                        tv_updata_dec.setText(updateBean.getDirections() == null ? "" : updateBean.getDirections().replaceAll("\\\\n","\n"));  //更新描述
                                        if (upDataDialog != null && !upDataDialog.isShowing()){
                                            upDataDialog.show();
                                        }
                                    }
                                } else {
                                    toast("更新出错");
                                }
                            }
                        }


                    }
                });
        LogUtil.d(tag, "检测更新已发送");
    }

    /**
     * 升级对话框是否正在显示
     */
    public boolean getUpdateDialogShowing(){
        return upDataDialog != null && upDataDialog.isShowing();
    }

    protected void getDoctorInfo() {
        getDoctorInfo(false);
    }

    /**
     * 获取医生信息
     */
    protected void getDoctorInfo(boolean isShowLoading) {
        // A call made while a request is in flight only logs and returns. Both callbacks clear the
        // flag, so the next call can send again.
        if (!ifLoadingInfo) {
            ifLoadingInfo = true;
            Map<String, Object> params = new HashMap<>();
            params.put("task", "DOCTOR_INFO");
            mDataManager.getDoctorInfo(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<DoctorInfo>(this,isShowLoading) {
                        @Override
                        protected void onSuccees(DoctorInfo doctorInfo) throws Exception {
                            // The info is stored before onRequestSuccess, so subclass hooks read
                            // fresh values through DoctorInfoManager.
                            DoctorInfoManager.getInstance().setDoctorInfo(doctorInfo);
                            onRequestSuccess(GET_DOCTOR_INFO, "");
                            isSend = false;
                            ifLoadingInfo = false;
                        }

                        @Override
                        protected void onFailure(Throwable e, boolean errorMsg) throws Exception {
                            LogUtil.d(tag, "getDoctorInfo()==>" + e.getLocalizedMessage());
                            isSend = false;
                            ifLoadingInfo = false;
                        }
                    });
            LogUtil.d(tag, "获取医生信息的请求已发送");
        } else {
            LogUtil.d(tag, "获取医生信息的请求已发送 ing");
        }
    }

    protected void appAppDefaultUrlRequest() {
        // The request is sent only when checkAllUrlHaskLoaded returns true. Otherwise no callback
        // fires and appDefaultRequestCallBack is never reached.
        if (DoctorInfoManager.getInstance().checkAllUrlHaskLoaded()) {
            LogUtil.d(tag,"获取全局URL发起请求");
            mDataManager.getAppAllUrl("PROJECT_URL_ALL")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<AppAllUrlBean>() {
                        @Override
                        protected void onSuccees(AppAllUrlBean appAllUrlBean) throws Exception {
                            LogUtil.d(tag, "appUrls请求成功结果=");
                            DoctorInfoManager.getInstance().saveAppAllUrl(appAllUrlBean);
                            appDefaultRequestCallBack(true);
                        }

                        @Override
                        protected void onFailure(Throwable e, boolean errorMsg) throws Exception {
                            LogUtil.d(tag, "appUrls请求失败结果=" + e);
                            appDefaultRequestCallBack(false);
                        }
                    });
        }
    }

    /**
     * Receives true after the URL set has been saved and false on failure. It is not called when
     * the request was skipped.
     */
    protected void  appDefaultRequestCallBack(boolean isSuccess){

    }


    /**
     * Coordinates come from the touch event as delivered to the activity and are compared with the
     * view's position in the window.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The comparisons are strict, so the border counts as outside. For an EditText at
            // window position (40, 300) sized 600 by 100, a press at (640, 350) returns true and
            // one at (300, 350) returns false.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        // When the focused view is not an EditText, or nothing has focus, the keyboard is left
        // alone.
        return false;
    }

    /**
     * Fetched in onCreate; hideInput and showInput both depend on onCreate having run.
     */
    private InputMethodManager inputManager;//软键盘管理类

    //    隐藏软键盘
    public void hideInput() {
        // Uses the decor view's window token, so the keyboard is hidden whichever view holds
        // focus.
        inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    //    显示键盘
    public void showInput(View v) {
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
        inputManager.showSoftInput(v, InputMethodManager.SHOW_FORCED);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The data manager exists before initView and initData run, so subclasses can send
        // requests from them.
        mDataManager = new DataManager(this);
        inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        tag = getClass().getSimpleName();
        LogUtil.d(tag, "onCreate()==>" + tag + "===>" + (savedInstanceState != null));
        // After process death the doctor singleton is empty while saved state exists. Every screen
        // except welcome, login, registration and password reset reloads it with initDoctorInfo.
        if (savedInstanceState != null && DoctorInfoManager.getInstance().getDoctorInfo() == null && !tag.equals("WelcomePageActivity") && !tag.equals("LoginActivity") && !tag.equals("RegisterDoctorActivity") && !tag.equals("RegisterActivity") && !tag.equals("ForgetPwdActivity")) {
            //恢复医生的信息
            DoctorInfoManager.getInstance().initDoctorInfo();
        }

        if (savedInstanceState == null) {
            myBundle = getIntent().getExtras();
        } else {
            myBundle = savedInstanceState;
        }

        // A zero layout id throws IllegalStateException, which enforces the abstract contract.
        int id = getMainViewResourceId();
        if (id != 0) {
            setContentView(id);
        } else {
            throw new IllegalStateException("请设置布局文件！！");
        }
        // setContentView has to come first, because initPopwindow and initTitleView look up views.
        // EventBus registers last because sticky events are delivered during register, and their
        // handlers touch views and popups.
        setStatusBar();
        initPopwindow();
        initTitle();
        initView();
        initData();
        EventBus.getDefault().register(this);
    }

    /**
     * A single Toast is reused for every message. isShowingToast blocks new toasts until the
     * delayed handler message clears it.
     */
    private Toast mToast = null;
    private boolean isShowingToast = false;
    /**
     * Used only to timestamp the push-event log line.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 是否是快速点击
     */
    private boolean isFastDoubleClick() {
        return isFastDoubleClick(500);
    }

    /**
     * 是否是快速点击
     *
     * @param threshold 指定的时间段 内为快速点击
     */
    private boolean isFastDoubleClick(long threshold) {
        // A rejected call does not move mLastClickTime, so the window counts from the last
        // accepted call. With a threshold of 500, calls at 1000 ms and 1600 ms are accepted and a
        // call at 1300 ms is rejected.
        long time = System.currentTimeMillis();
        long timeD = time - mLastClickTime;
        if (timeD < threshold) {
            return true;
        }
        mLastClickTime = time;
        return false;
    }

    /**
     * Shared by the update button and showToast; either one accepting a call restarts the 500 ms
     * window for both.
     */
    private long mLastClickTime = 0;

    public void toast(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    public void toast(int resId) {
        showToast(getString(resId), Toast.LENGTH_SHORT);
    }

    /**
     * 展示toast
     */
    private void showToast(String msg, int duration) {
        //防止反复快速点击 快速弹出toast
        if (isFastDoubleClick()) {
            return;
        }
        // Two guards apply: a toast within 500 ms of the last accepted click or toast is dropped,
        // and so is any toast requested while the previous one is still marked as showing.
        if (isShowingToast) {
            return;
        }
        // Only the first toast is created, with "错误" replacing a null message; later toasts reuse
        // it and change only the text.
        if (mToast == null) {
            mToast = Toast.makeText(this, msg == null ? "错误" : msg, duration);
            mToast.setText(msg == null ? "错误" : msg);
        } else {
            mToast.setText(msg);
        }

        mToast.show();
        isShowingToast = true;

        // Short toasts count as 2000 ms and long toasts as 3500 ms; after that delay the handler
        // clears isShowingToast.
        int during = mToast.getDuration() == Toast.LENGTH_SHORT ? 2000 : 3500;
        mHandler.sendEmptyMessageDelayed(0x01000001, during);
    }

    private void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

    /**
     * Created on the thread that constructs the activity, so its messages run there; onDestroy
     * removes any still pending.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0x01000001) {
                isShowingToast = false;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // tag is normally set in onCreate; this refills it if it is empty.
        if (TextUtils.isEmpty(tag)) {
            tag = getClass().getSimpleName();
        }
        // Replays pushes that onEvent parked while this window was hidden, under keys prefixed
        // with the doctor id. temp06 holds "0_<pushId>" for a login elsewhere or "6_<pushId>" for
        // account closure. temp3 is checked only when temp06 is empty, and each entry is cleared
        // before handling so it runs once.
        String check_id = DoctorInfoManager.getInstance().getDoctorId();
        String push_data_temp06 = PreferenceUtils.getInstance().getPreferences(check_id + "_" + "push_data_temp06", "");
        if (TextUtils.isEmpty(push_data_temp06)) {
            String push_data_temp3 = PreferenceUtils.getInstance().getPreferences(check_id + "_" + "push_data_temp3", "");
            if (!TextUtils.isEmpty(push_data_temp3)) {
                PreferenceUtils.getInstance().setPreferences(check_id + "_" + "push_data_temp3", "");
                handlePushMessage("3", null);
            }
        } else {
            if (push_data_temp06.startsWith("0")) {
                PreferenceUtils.getInstance().setPreferences(check_id + "_" + "push_data_temp06", "");
                LogUtil.d(tag, "onResume()==>多设备登录的推送");
                toast("该账号已在其他设备上登录！");
                diffLogin();
            } else if (push_data_temp06.startsWith("6")) {
                PreferenceUtils.getInstance().setPreferences(check_id + "_" + "push_data_temp06", "");
                showOverAccountPopwindow();
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (TextUtils.isEmpty(tag)) {
            tag = getClass().getSimpleName();
        }
    }

    public void handleCertify() {
        // A missing doctor id logs out and closes the screen. Otherwise the doctor info is
        // refreshed, and the cached verify status decides which popup content to show.
        String verify_status = DoctorInfoManager.getInstance().getVerifyStatus();
        if (TextUtils.isEmpty(DoctorInfoManager.getInstance().getDoctorId())) {
            CommonTools.getInstance().logoutForOpenLoginActivity(this);
            finish();
        } else {
            LogUtil.d(tag, "verify_status : " + verify_status);
            LogUtil.d(tag, "getDoctorInfo()398");
            // getDoctorInfo already ignores overlapping calls; this check also skips its log line.
            if (!ifLoadingInfo) {
                getDoctorInfo();
            }
            // Any status other than "1" shows the popup through lockFragment before filling it. An
            // unrecognised status therefore shows it with whatever content it already had.
            if (!"1".equals(verify_status)) {
                lockFragment();
                if ("0".equals(verify_status)) {
                    //去认证
                    statusVerify();
                } else if ("3".equals(verify_status)) {
                    //认证中
                    statusVerifying();
                } else if ("2".equals(verify_status)) {
                    //认证失败
                    statusVerifyFailed(DoctorInfoManager.getInstance().getAuditFailReason());
                }
            } else {
                // A verified doctor whose real-name status is "0" gets the real-name prompt at
                // most once per calendar day; any other real-name status closes an open popup.
                if (DoctorInfoManager.getInstance().getRealNameStatus().equals("0")){
                    String realNameStatusTime = DoctorInfoManager.getInstance().getRealNameStatusTime(); // 实名认证弹窗上次关闭的日期
                    String yyyyMMdd = MyDateUtils.getTimeString(new Date(),"yyyyMMdd");       //年月日

                    LogUtil.d("yyyyMMdd====>"+yyyyMMdd+"====realNameStatustime===>"+realNameStatusTime);

                    // Both values are yyyyMMdd strings, so the prompt stays away for the rest of
                    // the day on which it was closed and returns the next day.
                    if (realNameStatusTime.equals(yyyyMMdd)){   //今天已关闭过弹窗
                        if (mAppRovePopWindow != null && mAppRovePopWindow.isShowing()) {
                            mAppRovePopWindow.dismiss();
                        }
                    } else {
                        // The showing flag tells the dismiss and go listeners in initRenzhengPop
                        // to record today's date when this prompt is closed or acted on.
                        DoctorInfoManager.getInstance().setRealNameStatusTimeShowing(true); //标记认证弹窗已经显示
                        statusRealNameVerify();
                    }
                    } else {
                    if (mAppRovePopWindow != null && mAppRovePopWindow.isShowing()) {
                        mAppRovePopWindow.dismiss();
                    }
                }
            }
        }
    }

    /**
     * 去认证
     */
    public void statusVerify() {
        initRenzhengPop();
        mAppRovePopWindow.setContentData("立即认证", "开启我的线上诊室\n解锁更多功能", R.drawable.icon_apply_no, true, true);
    }

    /**
     * 认证成功
     */
    public void statusOkVerify() {
        initRenzhengPop();
        mAppRovePopWindow.setContentData("立即认证", "认证成功\n开启我的线上诊室", R.drawable.icon_apply_init, false, false);
    }

    /**
     * 认证失败
     */
    public void statusVerifyFailed(String reason) {
        initRenzhengPop();
        mAppRovePopWindow.setContentData("再次提交", reason, R.drawable.icon_apply_no, true, true);
    }

    /**
     * 审核状态中
     */
    public void statusVerifying() {
        initRenzhengPop();
        mAppRovePopWindow.setContentData("", getString(R.string.waiting_verify), R.drawable.icon_apply_no, false, false);
    }

    public final void lockFragment() {
        // The method is final, so subclasses cannot change it. It creates the popup if needed, and
        // any exception thrown by show is logged instead of propagated.
        initRenzhengPop();
        if (mAppRovePopWindow != null && !mAppRovePopWindow.isShowing()) {
            try {
                mAppRovePopWindow.show();
            } catch (Exception e) {
                LogUtil.e(tag, e.getLocalizedMessage());
            }
        }
    }

    private void initRenzhengPop() {
        // The popup and its listener are created once per activity; recycle drops the instance, so
        // the next call builds a new one.
        if (mAppRovePopWindow == null) {
            mAppRovePopWindow = new AppRovePopWindow(this);
            mAppRovePopWindow.setPopDismissListener(new AppRovePopListener() {
                @Override
                public void onDismiss() {
                    // Today's date is recorded only when a verified doctor closes the real-name
                    // prompt, which is exactly when the showing flag was set. Closing any other
                    // certification popup records nothing.
                    if ("1".equals(DoctorInfoManager.getInstance().getVerifyStatus())){
                        if (DoctorInfoManager.getInstance().getRealNameStatus().equals("0")
                                && DoctorInfoManager.getInstance().getRealNameStatusTimeShowing()){ // 没有关闭的时候去关闭
                            DoctorInfoManager.getInstance().setRealNameStatusTimeShowing(false);
                            String yyyyMMdd = MyDateUtils.getTimeString(new Date(),"yyyyMMdd");       //年月日
                            DoctorInfoManager.getInstance().setRealNameStatusTime(yyyyMMdd);
                            LogUtil.d("onDismiss()==>setRealNameStatusTime===yyyyMMdd=>"+yyyyMMdd);
                        }
                    }
                }

                @Override
                public void onGoRenzheng() {
                    // Unverified doctors go to CertifyActivity with request code 100. A verified
                    // doctor missing real-name verification records today's date and opens
                    // DoctorIdCardActivity with request code 112.
                    if (!"1".equals(DoctorInfoManager.getInstance().getVerifyStatus())) {
                        CommonTools.getInstance().startActivityForResult(BaseActivity.this, CertifyActivity.class, null, 100);
                    } else if (DoctorInfoManager.getInstance().getRealNameStatus().equals("0")){
                        if (DoctorInfoManager.getInstance().getRealNameStatusTimeShowing()){
                            DoctorInfoManager.getInstance().setRealNameStatusTimeShowing(false);
                            String yyyyMMdd = MyDateUtils.getTimeString(new Date(),"yyyyMMdd");       //年月日
                            DoctorInfoManager.getInstance().setRealNameStatusTime(yyyyMMdd);
                            LogUtil.d("onDismiss()==>setRealNameStatusTime===yyyyMMdd=>"+yyyyMMdd);
                        }
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("show_yhzs_button",false);
                        bundle.putInt("come_from",4);
                        bundle.putBoolean("isShowBeian",true);
                        CommonTools.getInstance().startActivityForResult(BaseActivity.this, DoctorIdCardActivity.class, bundle, 112);
                    }
                }
            });
        }
    }

    /**
     * 处理推送消息
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(JPushMessageEvent event) {
        // Sticky delivery means an event posted before this activity registered still arrives on
        // registration. Removing it stops the next activity that registers from handling the same
        // push again.
        LogUtil.e(tag, "BaseActivity onEvent JPushMessageEvent====>" + event.getType() + "==>" + sdf.format(System.currentTimeMillis()));
        String check_id = DoctorInfoManager.getInstance().getDoctorId();
        if (event == null || TextUtils.isEmpty(check_id)) {
            return;
        }
        // A visible decor view marks this window as the one in front. Types 0, 3 and 6 are handled
        // at once when visible and otherwise parked in preferences for onResume.
        boolean isCurrent = getWindow().getDecorView().getVisibility() == View.VISIBLE;
        LogUtil.d(tag, "收到了推送====>" + isCurrent);
        //移除当前的事件消息 Sticky 事件
        EventBus.getDefault().removeStickyEvent(event);
        int type = event.getType();
        MyReceiverBean myreceiverBean = event.getMyreceiverBean();
        LogUtil.d(tag, "我接收到的推送信息=" + myreceiverBean.toString());
        switch (type) {
            case 1:
                handlePushMessage("1", null);
                break;
            case 2:
                handlePushMessage("2", null);
                break;
            case 3:
                if (isCurrent) {
                    PreferenceUtils.getInstance().setPreferences(check_id + "_" + "push_data_temp3", "");
                    handlePushMessage("3", null);
                } else {
                    String push_data_temp3 = PreferenceUtils.getInstance().getPreferences(check_id + "_" + "push_data_temp3", "");
                    String push_id = event.getPush_id();
                    // Parking is skipped when the stored entry already contains this push id; a
                    // new id overwrites the entry. For example, with "3_a1" stored, a second "a1"
                    // is ignored and "b2" stores "3_b2".
                    if (TextUtils.isEmpty(push_data_temp3) || !push_data_temp3.contains(push_id)) {
                        PreferenceUtils.getInstance().setPreferences(check_id + "_" + "push_data_temp3", "3" + "_" + push_id);
                    }
                }
                break;
            case 5:
                handlePushMessage("5", myreceiverBean);
                break;
            case 6:
                LogUtil.d(tag, "注销账户的推送");
                String check_id3 = DoctorInfoManager.getInstance().getDoctorId();
                if (isCurrent) {
                    PreferenceUtils.getInstance().setPreferences(check_id3 + "_" + "push_data_temp06", "");
                    showOverAccountPopwindow();
                } else {
                    String push_data_temp9 = PreferenceUtils.getInstance().getPreferences(check_id3 + "_" + "push_data_temp06", "");
                    String push_id = event.getPush_id();
                    if (TextUtils.isEmpty(push_data_temp9) || !push_data_temp9.contains(push_id)) {
                        // Types 0 and 6 share the temp06 slot, so whichever of them arrives last
                        // while the window is hidden is the one onResume replays.
                        PreferenceUtils.getInstance().setPreferences(check_id3 + "_" + "push_data_temp06", "6" + "_" + push_id);
                    }
                }
                break;
            case 0:
                if (isCurrent) {
                    PreferenceUtils.getInstance().setPreferences(check_id + "_" + "push_data_temp06", "");
                    LogUtil.d(tag, "多设备登录的推送");
                    // The push's own message is shown when present; an empty one falls back to the
                    // default text.
                    String msg = myreceiverBean.getMessage();
                    toast(TextUtils.isEmpty(msg) ? "该账号已在其他设备上登录！" : msg);
                    diffLogin();
                } else {
                    String push_data_temp0 = PreferenceUtils.getInstance().getPreferences(check_id + "_" + "push_data_temp06", "");
                    String push_id = event.getPush_id();
                    if (TextUtils.isEmpty(push_data_temp0) || !push_data_temp0.contains(push_id)) {
                        PreferenceUtils.getInstance().setPreferences(check_id + "_" + "push_data_temp06", "0" + "_" + push_id);
                    }
                }
                break;
            case 99:
                handlePushMessage("99", null);
                break;
            case 100:
                handlePushMessage("100", myreceiverBean);
                break;
            case 101:
                handlePushMessage("101", myreceiverBean);
                break;
            case 103:
                handlePushMessage("103", myreceiverBean);
                break;
            case 104:
                handlePushMessage("104", myreceiverBean);
                break;
            default:
                break;
        }
    }

    private void diffLogin() {
        // Without a doctor id there is no session, so nothing happens. Otherwise the activity
        // finishes before CommonTools logs out.
        String doctorId = DoctorInfoManager.getInstance().getDoctorId();
        if (TextUtils.isEmpty(doctorId)){
            return;
        }
        finish();
        CommonTools.getInstance().logout(this, true, 2);
    }

    private Dialog mShowAccountDialog;

    protected void showOverAccountPopwindow() {
        // The dialog is built once and cannot be cancelled. Data is cleared on every call before
        // it shows, and its agree button is the only way out, leading to the login screen.
        if (mShowAccountDialog == null) {
            mShowAccountDialog = new Dialog(this, R.style.alert_dialog);
            View view = LayoutInflater.from(this).inflate(R.layout.pop_over_account, null);
            mShowAccountDialog.setContentView(view);
            mShowAccountDialog.setCancelable(false);
            view.findViewById(R.id.tv_i_agree).setOnClickListener(view1 -> {
                UserCenterUtils.getInstance().setOverAccountSuccess(false);
                if (mShowAccountDialog!=null && mShowAccountDialog.isShowing()){
                    mShowAccountDialog.dismiss();
                }
                CommonTools.getInstance().logoutForOpenLoginActivity(this);
                finish();
            });
        }
        CommonTools.getInstance().logoutForClearData(this, true, 1);
        mShowAccountDialog.show();
    }


    private boolean setInstallPermission(String savePath) {
        return true;
    }

    /**
     * 安装包的包名和签名与当前应用一致
     */
    private boolean isSignedLikeCurrentApp(String apkPath) {
        // The package must have the same package name and a signature array equal, element by
        // element and in order, to the installed app's. A path that cannot be parsed, an empty
        // signature list or any exception gives false.
        if (TextUtils.isEmpty(apkPath)) {
            return false;
        }
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            LogUtil.e(tag, e.getLocalizedMessage());
            return false;
        }
    }

    /**
     * 下载apk
     */
    private void downloadApk() {

        // Downloads updateAddress into the download manager's cache path. Success with code 200
        // still needs the signature check before the path is kept and installation starts.
        DownloadManager downManager = DownloadManager.getInstance();
        String downloadPath = downManager.getCachePath(this);
        downManager.downloadPath(downloadPath).
                download(UserCenterUtils.getInstance().updateAddress, "", new DownFileCallback() {
                    @Override
                    public void onSuccess(DownloadInfo downloadInfo) {
                        if (downloadInfo.getError() == 200) {

                            // On a signature mismatch the path is not stored, and the button
                            // returns so the user can retry.
                            if (!isSignedLikeCurrentApp(downloadInfo.getSavepath())) {
                                progressBar.setVisibility(View.GONE);
                                tvUpDataOk.setVisibility(View.VISIBLE);
                                toast("更新异常中断，请重试！");
                                return;
                            }

                            getSavePath = downloadInfo.getSavepath();

                            if (setInstallPermission(getSavePath)) {
                                installApp(downloadInfo.getSavepath());
                            }
                        } else {
                            // Any result code other than 200 is handled like a failed download.
                            progressBar.setVisibility(View.GONE);
                            tvUpDataOk.setVisibility(View.VISIBLE);
                            toast("更新异常中断，请重试！");
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        // Views are only touched on the UI thread. The toast after the runnable
                        // uses updateFaileText when checkUpdate supplied one.
                        runOnUiThread(() -> {
                            progressBar.setVisibility(View.GONE);
                            tvUpDataOk.setVisibility(View.VISIBLE);
                        });
                        toast(TextUtils.isEmpty(updateFaileText) ? "更新异常中断，请重试！" : updateFaileText);
                    }

                    @Override
                    public void onProgress(final long total, final long current) {
                        runOnUiThread(() -> {
                            // Multiplying before dividing keeps whole-percent precision in long
                            // arithmetic: 3,000,000 of 12,000,000 bytes gives 25. A total of 0 or
                            // less skips the update, so there is never a division by zero.
                            if (total > 0) {
                                int p = (int) (current * 100 / total);
                                progressBar.setProgress(p);
                            }
                        });
                    }
                });
    }

    private void installApp(String savePath) {
        // The authority must match the FileProvider declared for the app. When installation fails
        // the button returns so the user can retry.
        InstallUtils.installAPK(BaseActivity.this, savePath, "cn.com.zenratix.www.doctor.MyAppProvider", new InstallUtils.InstallCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail(Exception e) {
                progressBar.setVisibility(View.GONE);
                tvUpDataOk.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 跳转到设置-允许安装未知来源-页面
     */
    private void toInstallPermissionSettingIntent() {
        Uri packageURI = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", packageURI);
        startActivityForResult(intent, INSTALL_PERMISS_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from the unknown-sources screen with RESULT_OK and a stored package path
        // retries installation.
        if (resultCode == RESULT_OK && requestCode == INSTALL_PERMISS_CODE) {
            if (!TextUtils.isEmpty(getSavePath)) {
                installApp(getSavePath);
            }
        }
    }

    public void doLuBanPic(final Context context, List<String> list, int i) {
        // Luban's ignoreBy leaves files under i kilobytes uncompressed. Each result is copied into
        // the app sandbox and handed to compressSuccess; a failed copy or a compression error
        // shows the error toast instead.
        Luban.with(context)
                .load(list)
                .ignoreBy(i)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        File stable = AppImageFileHelper.ensureSandboxImageFile(context, file);
                        runCompressCallbackOnUiThread(context, () -> deliverLubanFileToUi(context, stable));
                    }

                    @Override
                    public void onError(Throwable e) {
                        runCompressCallbackOnUiThread(context, () -> handleLubanCompressError(context, e));
                    }
                }).launch();
    }

    public void doLuBanPic(final Context context, String path, int i) {
        // Single-path variant with the same sandbox copy and delivery as the list variant.
        Luban.with(context)
                .load(path)
                .ignoreBy(i)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        File stable = AppImageFileHelper.ensureSandboxImageFile(context, file);
                        runCompressCallbackOnUiThread(context, () -> deliverLubanFileToUi(context, stable));
                    }

                    @Override
                    public void onError(Throwable e) {
                        runCompressCallbackOnUiThread(context, () -> handleLubanCompressError(context, e));
                    }
                }).launch();
    }

    /**
     * 在主线程执行压缩回调；界面不可用时直接在当前线程执行。
     */
    private void runCompressCallbackOnUiThread(Context fallback, Runnable action) {
        // Callbacks go to the UI thread of a live activity context. Any other context, or a
        // destroyed activity, runs the action on Luban's callback thread.
        if (fallback instanceof AppCompatActivity) {
            AppCompatActivity a = (AppCompatActivity) fallback;
            if (!a.isDestroyed()) {
                a.runOnUiThread(action);
                return;
            }
        }
        action.run();
    }

    private void deliverLubanFileToUi(Context context, File stableFile) {
        // A null sandbox copy goes through the same error path as a failed compression.
        if (stableFile != null) {
            compressSuccess(stableFile);
        } else {
            handleLubanCompressError(context, new IOException("ensureSandboxImageFile failed"));
        }
    }

    private void handleLubanCompressError(Context context, Throwable e) {
        // Works on the passed context rather than on this activity, so the connecting popup of
        // that screen is dismissed. Contexts that are not a BaseActivity only get the log line.
        if (e != null) {
            LogUtil.e(getClass().getSimpleName(), "Luban: " + e);
        }
        if (context instanceof BaseActivity) {
            BaseActivity a = (BaseActivity) context;
            if (a.connectingPopwindow != null) {
                a.connectingPopwindow.dismissPop();
            }
            a.toastErrorMessage();
        }
    }

    protected void compressSuccess(File file) {

    }

    public String getRealPathFromUri(Context context, Uri contentUri, int maxl) {
        // A null context or URI gives null. File URIs return their path, content URIs are decoded
        // and saved again as a JPEG whose path is returned, and any other scheme is treated as a
        // document id looked up among media-store images.
        if (context == null || contentUri == null)
            return null;
        //根据不同的uri进行不同的解析
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(contentUri.getScheme())) {
            return getRealPathFromUri_Byfile(context, contentUri);
        } else if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(contentUri.getScheme())) {
            return getRealPathFromUri_Api11To18(context, contentUri, maxl);
        } else {
            return getRealPathFromUri_AboveApi19(context, contentUri);
        }
    }

    public String getRealPathFromUri(Context context, Uri uri) {
        // Uses a default long-side limit of 800 pixels.
        return getRealPathFromUri(context, uri, 800);
    }

    private String getRealPathFromUri_Byfile(Context context, Uri contentUri) {
        return contentUri.getPath();
    }

    private String getRealPathFromUri_AboveApi19(Context context, Uri uri) {
        String filePath = null;
        // Document ids have the form type:number. For example, "image:1234" gives "1234", which is
        // matched against the _ID column of external images.
        String wholeID = DocumentsContract.getDocumentId(uri);

        // 使用':'分割
        String id = wholeID.split(":")[1];

        String[] projection = {MediaStore.Images.Media.DATA};
        String selection = MediaStore.Images.Media._ID + "=?";
        String[] selectionArgs = {id};

        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
        int columnIndex = cursor.getColumnIndex(projection[0]);

        // Only the first row's DATA column is read; when there is no row the path stays null.
        if (cursor.moveToFirst()) {
            filePath = cursor.getString(columnIndex);
        }
        cursor.close();
        return filePath;
    }

    private String getRealPathFromUri_Api11To18(Context context, Uri uri, int maxl) {
        String filePath = null;
        InputStream input =null;
        try {
            // The first stream serves only the bounds decode. That read consumes it, so the pixels
            // are decoded from a second stream opened on the same URI.
            input = context.getContentResolver().openInputStream(uri);
            int available = input.available();
            LogUtil.e(tag,"available===> "+available + " bytes");
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true; // 只读取图片尺寸
            BitmapFactory.decodeStream(input, null, options);
            // Calculate inSampleSize
            options.inJustDecodeBounds = false;
            int outWidth = options.outWidth;
            int outHeight = options.outHeight;
            LogUtil.e(tag,"outWidth===> "+outWidth);
            LogUtil.e(tag,"outHeight===> "+outHeight);
            // Portrait example: 1000 by 2400 with maxl 800 gives 2400/800 = 3. A ratio below 1.5
            // rounds to 1, so an image 1100 wide with maxl 800 (1.375) is decoded at full size, as
            // is any image within maxl on both sides.
            int inSampleSize = 1;
            // The longer side is scaled toward maxl. For a 4000x3000 image and maxl 800, 4000/800
            // gives 5, and the decoder uses a power of two, so 4. Equal sides are scaled by the
            // width branch.
            if (outWidth >= outHeight && outWidth>maxl){
                inSampleSize = Math.round((float) outWidth/(float) maxl);
            } else if (outHeight>outWidth && outHeight>maxl) {
                inSampleSize = Math.round((float) outHeight/(float) maxl);
            }
            options.inSampleSize = inSampleSize>0?inSampleSize:1;
            Bitmap bitmap;
            try (InputStream inputStream2 = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(inputStream2,null,options);
            }
            // Every call writes the same file in the app's files directory, replacing the previous
            // copy, at JPEG quality 100.
            File storageDir = new File(getFilesDir(), "original.jpg");
            try (FileOutputStream fileOutputStream = new FileOutputStream(storageDir)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG,100,fileOutputStream);
            }

            filePath = storageDir.getAbsolutePath();

        } catch (Exception e) {
            LogUtil.e(tag, e.getLocalizedMessage());
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
        }
        // The path is null when any step throws, because the catch only logs; the first stream is
        // closed either way.
        return filePath;
    }

    public NetConnectingPopwindow getConnectPop() {
        // Lets other classes dismiss or check this screen's connecting popup, as
        // handleLubanCompressError does with its context.
        return connectingPopwindow;
    }
}
