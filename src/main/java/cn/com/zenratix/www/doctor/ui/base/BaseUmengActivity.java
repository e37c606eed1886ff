/*
 * Shared base for the app's screens. onCreate inflates the subclass layout, runs the setup hooks
 * in a fixed order, and then registers with EventBus so that push events reach whichever screen is
 * alive. It wires a common title bar when the layout has one, hides the soft keyboard on taps
 * outside the focused field, shows throttled toasts, and maps runtime-permission results onto an
 * explanatory popup. Push events about certification, account cancellation and logins on other
 * devices are handled at once when the screen is visible; otherwise they are parked in per-doctor
 * preferences that onResume consumes. It also checks for updates, downloads the APK into a
 * progress dialog, verifies its signature before installing, and compresses images with Luban,
 * reporting back through overridable hooks.
 */
package cn.com.zenratix.www.doctor.ui.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 功能描述: Activity基类
 */

public abstract class BaseUmengActivity extends AppCompatActivity{


    /**
     * Request code passed to onRequestSuccess when the doctor-info request succeeds, so subclasses
     * can tell that callback apart from the CHECK_UPDATE one.
     */
    protected final int GET_DOCTOR_INFO=1000000;
    /**
     * Activity request code used when opening the unknown-sources settings screen;
     * onActivityResult matches it to resume installing the downloaded APK.
     */
    protected final int INSTALL_PERMISS_CODE=65344;
    protected final int CHECK_UPDATE=1008;

    private Dialog mShowAccountDialog;
    /**
     * Passed to FirstNet.FirstNetOk and netRequestFirst on first focus; nothing in this class
     * changes it from 0.
     */
    private int firstType = 0; // 首次网络请求type
    /**
     * Callback stored by getFirstNet and invoked once by onWindowFocusChanged, so it must be set
     * before the window first gains focus or it never runs.
     */
    protected FirstNet fn;
    protected int width, height, color = 0;// 屏幕宽度 ,高度  颜色
    protected String tag;// 类的设别
    protected RelativeLayout relativeLayout; // title布局
    protected TextView tv_public_left; // 左边文字
    protected ImageView iv_public_left; // 左边图片
    protected TextView tv_public_right; // 右边文字
    protected TextView tv_public_right2; // 右边文字 背景为圆角包
    protected ImageView iv_public_right; // 右边图片
    protected TextView tv_public_title; // 中间title
    public PhotoPickerDialog selectPhotoPop; // 照片选择对话框
    public boolean openTakePhoto = false;//打开的是拍照还是文件中的照片（默认是文件中的照片）
    /**
     * Holds the intent extras on a fresh start or the saved state after recreation;
     * onSaveInstanceState copies it back, so the same values survive repeated recreation.
     */
    protected Bundle myBundle; // 保存数据的bundle
    /**
     * One-shot latch read by onWindowFocusChanged: it is cleared on the first focus, so a subclass
     * must set it true again to repeat the first request.
     */
    protected boolean firstNetRequest = true; // 是否启动网络请求，防止生命周期每次调用都重新刷新界面，可自己复写
    /**
     * Busy flag for subclasses; the request callbacks in this class and noNetConnect reset it to
     * false.
     */
    protected boolean isSend; // 是否正在发送
    protected boolean isDefault = true; // 是否下拉刷新或者上拉加载
    /**
     * True while getDoctorInfo is in flight, so handleCertify does not start a second profile
     * request; both result callbacks clear it.
     */
    private boolean ifLoadingInfo = false;//当前是否正在请求医生信息

    protected BaseAlertPopwindow popwindow;
    protected NetConnectingPopwindow connectingPopwindow;
    protected DataManager mDataManager; // 数据管理类
    private AlertDialog.Builder builder = null;
    private AlertDialog dialog;

    private InputMethodManager inputManager;
    /**
     * 检查更新相关
     */
    private Dialog upDataDialog;
    private NumberProgressBar progressBar;
    private TextView tvUpDataOk;
    private TextView tv_updata_dec;
    private TextView tv_updata_version;
    private ImageView mImageView;
    /**
     * Optional failure text stored by checkUpdate and shown when the APK download fails; a null or
     * empty value falls back to the default retry message.
     */
    private String updateFaileText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDataManager = new DataManager(this);
        inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The runtime subclass name; the recreation check below compares it against fixed screen
        // names.
        tag = this.getClass().getSimpleName();
        LogUtil.d(tag, "onCreate()==>" + tag + "===>" + (savedInstanceState != null));
        // Runs only when the activity is recreated from saved state. If the doctor-profile
        // singleton has lost its data, it is reloaded, except on the five screens listed by class
        // name.
        if (savedInstanceState != null) {
            // 当activity被系统回收时，在 onSaveInstanceState方法中保存的数据被系统回收时，
            // 在这里我们将数据恢复回来
            if (DoctorInfoManager.getInstance().getDoctorInfo() == null) {
                if (!tag.equals("WelcomePageActivity")&&!tag.equals("LoginActivity")&&!tag.equals("RegisterDoctorActivity")&&!tag.equals("RegisterActivity")&&!tag.equals("ForgetPwdActivity")) {
                    DoctorInfoManager.getInstance().initDoctorInfo();
                }
            }
        }
        // Saved state wins over intent extras, so after recreation subclasses read what
        // onSaveInstanceState stored rather than the original intent.
        myBundle=savedInstanceState==null?getIntent().getExtras():savedInstanceState;

        int layoutId = getMainViewResourceId();
        // A subclass returning 0 from getMainViewResourceId fails fast with IllegalStateException
        // instead of running with no content view.
        if (layoutId == 0) {
            throw new IllegalStateException("请设置布局文件！！");
        }
        setContentView(layoutId);
        // Order matters here. The title and views are looked up after setContentView, and the
        // popups exist before initView so subclasses can use them there. EventBus registration
        // comes last because a sticky JPushMessageEvent is delivered during register, and its
        // handler relies on the popups and views.
        setStatusBar();
        initPopwindow();
        initTitle();
        initView();
        initData();
        EventBus.getDefault().register(this);
    }

    /**
     * 设置状态栏颜色
     */
    protected void setStatusBar() {
        // Colors the status bar with colorToolbar and hides the support action bar whenever the
        // theme supplies one.
        setColor(ContextCompat.getColor(this,R.color.colorToolbar));
        ActionBar supportActionBar = this.getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }
    }

    // 设置不同页面顶栏的颜色
    protected void setColor(int color) {
        getWindow().setStatusBarColor(color);
    }

    /**
     * 非统一头部时将title的设置去掉
     */
    protected void initTitle() {
        View view = findViewById(R.id.rl_public_title);
        // Layouts without rl_public_title leave every title field null; the title setters below
        // check for null, so on such screens they do nothing.
        if (view == null) {
            // 没有公共状体栏

            LogUtil.d(tag, "没有使用公共头部");
            return;
        }
        relativeLayout = (RelativeLayout) view;
        initTitleView();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 当网络对话框显示时，屏蔽用户的点击效果
        if (connectingPopwindow != null && connectingPopwindow.popIsShowing()) {
            return false;
        }
        // 点击空白处，隐藏软键盘

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // When none of the three chat-style screens holds a static instance, any tap outside
            // the focused EditText hides the keyboard.
            if(KfChatActivity.instance==null&&ChatActivity.activity==null&&PushActivity.instance==null){
                if (isShouldHideInput(v, event)) {

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {


                        hideInput();
                    }
                }
            }else {
                // While a chat-style screen exists, hiding happens only if one of these four
                // screens also has a live instance; otherwise outside taps leave the keyboard
                // alone.
                if(DiagnoseActivity.diagnoseActivity!=null||AddCustomService.sAddCustomService!=null
                        ||CustomServiceDetails.sCustomServiceDetails!=null||ChatActivity.activity!=null){
                    if (isShouldHideInput(v, event)) {

                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {

                            //主聊天页面手动触摸更多菜单的时候不需要点击空白键盘消失
                            if(ChatActivity.activity==null
                                    ||(ChatActivity.currentPage!=ChatActivity.TAB_CHAT)
                                    ||!EaseChatPrimaryMenu.touchEventInView(event.getX(), event.getY())){
                                hideInput();
                            }
                        }
                    }
                }
            }

        }
        return super.dispatchTouchEvent(event);
    }

    protected void setPublicTitleBg(int color) {
        if (relativeLayout != null)
            relativeLayout.setBackgroundColor(color);
    }

    protected abstract void initView();

    protected void initData() {

    }

    protected void netRequestFirst(int type) {

    }

    ;

    protected abstract int getMainViewResourceId();

    /**
     * 点击了标题中的图片，子类可复写
     */
    protected void leftImageListening() {
        // The left title image closes the screen by default; subclasses override this to change
        // that.
        finish();
    }

    ;

    /**
     * 点击了标题中的文字，子类可复写
     */
    protected void leftTextListening() {
        finish();
    }

    ;

    /**
     * 点击了标题中的文字，子类可复写
     */
    protected void rightTextListening() {

    }

    ;

    /**
     * 点击了标题中的图片，子类可复写
     */
    protected void rightImageListening() {

    }

    ;


    /**
     * 初始化标题数据
     * initTitle()==========>JAVA
     */
    protected void initTitleView() {
        tv_public_title = (TextView) findViewById(R.id.tv_public_title);
        tv_public_right = (TextView) findViewById(R.id.tv_public_right_tv);
        tv_public_right2 = (TextView) findViewById(R.id.tv_public_right_tv2);
        tv_public_left = (TextView) findViewById(R.id.tv_public_left_tv);
        iv_public_left = (ImageView) findViewById(R.id.iv_public_left_image);
        iv_public_right = (ImageView) findViewById(R.id.iv_public_right_image);
        // Listeners are attached only after all six views are looked up, and addListening skips
        // any view the layout lacks.
        addListening();
    }

    ;

    /**
     * addListening()==========>JAVA
     */
    protected void addListening() {
        if (tv_public_left != null)
            tv_public_left.setOnClickListener(v -> leftTextListening());

        if (iv_public_left != null)
            iv_public_left.setOnClickListener(v -> leftImageListening());

        if (iv_public_right != null)
            iv_public_right.setOnClickListener(v -> rightImageListening());

        if (tv_public_right != null)
            tv_public_right.setOnClickListener(v -> rightTextListening());

        // Both right-hand labels call rightTextListening, so the callback cannot tell which of the
        // two was tapped.
        if (tv_public_right2 != null)
            tv_public_right2.setOnClickListener(v -> rightTextListening());
    }

    /**
     * setTextMsg()==========>JAVA
     */
    protected void setTextMsg(TextView tv, String text) {
        // Integer.MAX_VALUE is the sentinel that setTextAndColor reads as keep the current color,
        // so only the text changes.
        setTextAndColor(tv, text, Integer.MAX_VALUE);
    }

    protected void setTextColor(TextView tv, int color) {
        // Passes null as the text, so besides recoloring the view, its text is set to null, which
        // a TextView shows as empty.
        setTextAndColor(tv, null, color);
    }

    protected void setTextAndColor(TextView tv, String text, int color) {
        // Null views are ignored, so callers need not check whether the title bar exists. A color
        // equal to Integer.MAX_VALUE can never be applied through here, because that value means
        // leave the color unchanged.
        if (tv != null) {
            tv.setText(text);
            if (color != Integer.MAX_VALUE) {
                tv.setTextColor(color);
            }
        }
    }

    /**
     * setImage()==========>JAVA
     */
    protected void setImage(ImageView im, int resId) {
        // Negative ids are skipped, so passing -1 keeps the current image; 0 still passes the
        // check.
        if (im != null && resId > -1)
            im.setImageResource(resId);
    }

    /**
     * setPublicTitleText()==========>JAVA
     */
    protected void setPublicTitleText(String text) {
        setTextMsg(tv_public_title, text);
    }

    /**
     * setPublicTitleText()==========>JAVA
     */
    protected void setPublicTitleText(int resId) {
        setPublicTitleText(getString(resId));
    }

    /**
     * setPublicTitleRightText()==========>JAVA
     */
    protected void setPublicTitleRightText(int resId) {
        String text = getString(resId);
        setTextMsg(tv_public_right, text);
    }

    protected void setPublicTitleRightTextbg(String text) {
        setTextMsg(tv_public_right2, text);
        // Unlike the other setters, this also forces the second right-hand label visible after
        // setting its text.
        if (tv_public_right2 != null) {
            tv_public_right2.setVisibility(View.VISIBLE);
        }
    }


    /**
     * setPublicTitleLeftText()==========>JAVA
     */
    protected void setPublicTitleLeftText(int resId) {
        String text = getString(resId);
        setTextMsg(tv_public_left, text);
    }

    /**
     * setPublicTitleRightText()==========>JAVA
     */
    protected void setPublicTitleRightText(String text) {
        setTextMsg(tv_public_right, text);
    }

    /**
     * setPublicTitleRightTextColor()==========>JAVA
     */
    protected void setPublicTitleRightTextColor(int color) {
        if (tv_public_right != null) {
            // Takes a color resource id and resolves it with ContextCompat.getColor, whereas
            // setTextColor takes an already resolved color value.
            tv_public_right.setTextColor(ContextCompat.getColor(this, color));
        }
    }

    /**
     * 显示哪一个 true 显示文字 false 显示图片
     * setRightWhichShow()==========>JAVA
     */
    protected void setRightWhichShow(boolean which) {
        // The image and text end in opposite visibility states; any view missing from the layout
        // is skipped.
        if (iv_public_right != null) {
            iv_public_right.setVisibility(which ? View.GONE : View.VISIBLE);
        }
        if (tv_public_right != null) {
            tv_public_right.setVisibility(which ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 显示哪一个 true 显示文字 false 显示图片
     * setLeftWhichShow()==========>JAVA
     */
    protected void setLeftWhichShow(boolean whitch) {
        if (tv_public_left != null) {
            tv_public_left.setVisibility(whitch ? View.VISIBLE : View.GONE);
        }
        if (iv_public_left != null) {
            iv_public_left.setVisibility(whitch ? View.GONE : View.VISIBLE);
        }
    }


    /**
     * setLeftShow(false)不显示
     */
    protected void setLeftShow(boolean isShow) {
        // Affects only the left image; the left text keeps its current visibility.
        if (iv_public_left != null) {
            iv_public_left.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置左图
     * setImageLeft()==========>JAVA
     */
    protected void setImageLeft(int resId) {
        setImage(iv_public_left, resId);
    }

    /**
     * 设置右图
     * setImageRight()==========>JAVA
     */
    protected void setImageRight(int resId) {
        setImage(iv_public_right, resId);
    }

    /**
     * 初始化 popwindow ，如果子类要使用popwindow ，那么需要在子类的initPopwindow()方法中覆盖父类的方法
     * initPopwindow()==========>JAVA
     */
    protected void initPopwindow() {
        // Creates the alert and connecting popups and builds the update dialog. checkUpdate and
        // downloadApk later write into the dialog's views, so a subclass override must call super
        // or those fields stay null.
        popwindow = new BaseAlertPopwindow(BaseUmengActivity.this);
        connectingPopwindow = new NetConnectingPopwindow(BaseUmengActivity.this);
        upDataDialog = new Dialog(this, R.style.Theme_Light_FullScreenDialogAct);
        View contentView = LayoutInflater.from(this).inflate(R.layout.updata_dialog, null);
        upDataDialog.setContentView(contentView);
        // Tapping outside never closes the update dialog; for forced updates checkUpdate also
        // blocks the back key.
        upDataDialog.setCanceledOnTouchOutside(false);
        TextView tv_title = (TextView) contentView.findViewById(R.id.tv_updata_title);
        progressBar = (NumberProgressBar) contentView.findViewById(R.id.sb_seekbar_out);
        tvUpDataOk = (TextView) contentView.findViewById(R.id.tv_updata_ok);
        tv_updata_dec = (TextView) contentView.findViewById(R.id.tv_updata_dec);
        tv_updata_version = contentView.findViewById(R.id.tv_updata_version);
        mImageView = (ImageView) contentView.findViewById(R.id.img_update_del);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For a forced update the close icon never dismisses the dialog. It only shows a
                // reminder while the progress bar is visible and does nothing before the download
                // starts.
                if(UserCenterUtils.getInstance().isNeedForceUpdate){
                    if(progressBar.getVisibility()==View.VISIBLE){
                        toast("安装包正在下载中...");
                    }
                }else{
                    upDataDialog.dismiss();
                }
            }
        });
        /**
         * 点击下载
         * */
        tvUpDataOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The button is swapped for the progress bar before starting, so the download
                // cannot be launched again from this dialog; every failure path swaps them back.
                tvUpDataOk.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                downloadApk();
            }
        });

    }



    /**
     * 权限请求回调,请求一个权限用数组
     *
     * @param requestCode  申请码
     * @param permissions  申请的权限类型数组
     * @param grantResults 授权结果数组
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Default guidance text pointing to the storage settings; some branches replace it before
        // it is shown.
        String remarkContent = "在设置-应用-示例应用-权限中开启访问存储设备的权限，以正常使用示例应用";
        // A denied request shows the remark popup in one of two forms. When the system would still
        // show its own prompt, the popup gets the same request code, so confirming re-asks.
        // Otherwise it gets the code plus 100, which the popup action turns into opening app
        // settings (113 instead reopens the update dialog). Example: a denied camera request 11
        // becomes 11 or 111.
        switch (requestCode) {
            //读取相册:检查存储权限的回调
            case 10:
                boolean isGrantedAlbum = PermissionUtils.getInstance().isAllGranted(grantResults);
                LogUtil.e("isGrantedAlbum===>" + isGrantedAlbum);
                if (!isGrantedAlbum) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        String tipMsg = "您没有访问相册的权限，请去开启。";
                        // The album request checks the same storage permission as the photo path,
                        // so only the wording depends on openTakePhoto.
                        if (openTakePhoto) {
                            tipMsg = "您没有访问存储设备的权限，请去开启";
                        }
                        permissionRemarkPopwindow.setContentAndShow(true, tipMsg, "确定", 10);
                    } else {
                        if (!openTakePhoto) {
                            remarkContent = "在设置-应用-示例应用-权限中开启访问相册的权限，以正常使用示例应用";
                        }
                        permissionRemarkPopwindow.setContentAndShow(true, remarkContent, "设置", 110);
                    }
                }
                break;

            //启动拍照:检查相机权限的回调
            case 11:
                boolean isGrantedTakePhoto = PermissionUtils.getInstance().isAllGranted(grantResults);
                LogUtil.e("isGrantedTakePhoto===>" + isGrantedTakePhoto);
                if (!isGrantedTakePhoto) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                        String tipMsg = "您没有访问相机的权限，请去开启。";
                        permissionRemarkPopwindow.setContentAndShow(true, tipMsg, "确定", 11);
                    } else {
                        remarkContent = "在设置-应用-示例应用-权限中开启访问相机的权限，以正常使用示例应用";
                        permissionRemarkPopwindow.setContentAndShow(true, remarkContent, "设置", 111);
                    }
                }
                break;

            //选择拍照或者选择相册的入口-检查权限的回调
            case 12:
                boolean isAllGranted = PermissionUtils.getInstance().isAllGranted(grantResults);
                LogUtil.e("isAllGranted===>" + isAllGranted);
                if (!isAllGranted) {
                    //只要有一个权限被禁止，isAllGranted就为false
                    //这时单独对每一个权限判断是否可以再弹出授权提示框
                    boolean allowWriteExternal = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    boolean allowShouldCamera = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);
                    // The rationale popup is offered only when both permissions can still be asked
                    // for; if either was denied permanently, the user is sent to settings instead.
                    if (allowWriteExternal && allowShouldCamera) {
                        permissionRemarkPopwindow.setContentAndShow(true, "您没有访问相机和存储设备的权限，请去开启。", "确定", 12);
                    } else {
                        //引导去设置中开启权限
                        remarkContent = "在设置-应用-示例应用-权限中开启访问相机和存储设备的权限，以正常使用示例应用";
                        permissionRemarkPopwindow.setContentAndShow(true, remarkContent, "设置", 112);
                    }
                }
                break;

            case 16:
                boolean isReadPhontGranted = PermissionUtils.getInstance().isAllGranted(grantResults);
                LogUtil.e("isReadPhontGranted===>" + isReadPhontGranted);
                // Code 16 reports to subclasses through onGrantReadPhone, with 0 for granted, 1
                // for denied and 2 for denied permanently, instead of showing a popup here.
                if (!isReadPhontGranted) {
                    //第一次请求权限时，用户如果拒绝，下一次请求shouldShowRequestPermissionRationale()返回true
                    //用户选中禁止后不再询问,或因为系统问题没有该权限，该方法返回false
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                        onGrantReadPhone(1);
                    } else {
                        onGrantReadPhone(2);
                    }
                } else {
                    //如果已经授予了权限
                    onGrantReadPhone(0);
                }
                break;
            case 15:
                boolean isPhoneContacts = PermissionUtils.getInstance().isAllGranted(grantResults);
                LogUtil.e("isPhoneContacts===>" + isPhoneContacts);
                if (!isPhoneContacts) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                        permissionRemarkPopwindow.setContentAndShow(true, "您没有访问手机通讯录的权限，请去开启", "确定", 15);
                    } else {
                        remarkContent = "在设置-应用-示例应用-权限中开启访问手机通讯录的权限，以正常使用示例应用";
                        permissionRemarkPopwindow.setContentAndShow(true, remarkContent, "设置", 115);
                    }
                }
                break;
            //下载安装包:检查存储权限的回调
            case 13:
                boolean isGrantedTakePhoto1 = PermissionUtils.getInstance().isAllGranted(grantResults);
                LogUtil.e("isGrantedTakePhoto===>" + isGrantedTakePhoto1);
                if (!isGrantedTakePhoto1) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        String tipMsg = "您没有访问存储设备的权限，请去开启。";
                        permissionRemarkPopwindow.setContentAndShow(true, tipMsg, "确定", 13);
                    } else {
                        remarkContent = "在设置-应用-示例应用-权限中开启访问存储设备的权限，以正常使用示例应用";
                        permissionRemarkPopwindow.setContentAndShow(true, remarkContent, "设置", 113);
                    }
                } else {
                    // On grant this continues exactly like the dialog's download button: it
                    // reopens the update dialog if needed, swaps the button for the progress bar
                    // and starts the download.
                    if (upDataDialog!=null&&!upDataDialog.isShowing()) {
                        upDataDialog.show();
                    }
                    tvUpDataOk.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    downloadApk();
                }
                break;
        }
    }

    /**
     * initPermissionRemarkPopwindow处理选择的逻辑
     */
    //权限说明弹窗
    protected PermissionRemarkPopwindow permissionRemarkPopwindow;

    /**
     * Creates the remark popup once. onRequestPermissionsResult uses the field in every denied
     * branch and the field is only assigned here, so this must run before such a result arrives.
     */
    public void initPermissionRemarkPopwindow() {
        if (permissionRemarkPopwindow == null) {
            permissionRemarkPopwindow = new PermissionRemarkPopwindow(this);
            permissionRemarkPopwindow.setAction((action, o) -> {
                // Action 10022 is the popup's confirm. Codes below 100 re-request the same
                // permissions under the same code, 113 only reopens the update dialog, and every
                // other code opens the app settings page.
                if (action == 10022) {
                    // The code arrives as an Object and is parsed from its string form, so any
                    // payload whose text is an integer works here.
                    int requestCode = Integer.parseInt(o + "");
                    switch (requestCode) {
                        case 10:
                            //申请读取相册的权限
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
                            break;

                        case 11:
                            //启动拍照:请求相机权限
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 11);
                            break;
                        case 16:
                            //获取设备信息:请求读取手机状态权限
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 16);
                            break;
                        case 15:
                            //读取手机通讯录的权限
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 15);
                            break;
                        case 12:
                            //发起多个权限的请求,请权限组
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
                            break;
                        case 13:
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 13);
                            break;
                        case 113:
                            //重新显示更新弹窗
                            if (upDataDialog != null && !upDataDialog.isShowing()) {
                                upDataDialog.show();
                            }
                            break;
                        default:
                            //去设置
                            PermissionUtils.getInstance().GoToSetting(this);
                            break;
                    }
                } else if (action == 10023) {
                    //只执行拒绝了提示框,不请求权限
                    Integer requestCode = (Integer) o;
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
     *  获取手机状态权限的结果回调
     * @param status 0-成功，1-拒绝，2-拒绝不再询问
     */
    public void onGrantReadPhone(int status0_1_2){

    }

    /**
     * 开启软件的设置界面
     */
    private void askPermissionError() {
        LogUtil.d(tag, "shouldShowRequestPermissionRationale is true");
        if (builder == null) {
            builder = new AlertDialog.Builder(this);
        }
        if (dialog == null || !dialog.isShowing()) {
            /**提示用户开启权限*/
            builder.setTitle("温馨提示").setMessage("示例应用APP版本更新需要获取手机SD卡的读写权限，请注意允许相关权限，以防影响您的正常使用。")
                    .setPositiveButton("去设置", (dialogInterface, which) -> {
                        LogUtil.d("askPermissionError()=====>去设置");
                        PermissionUtils.getInstance().GoToSetting(this);
                        if (dialogInterface != null) {
                            dialogInterface.dismiss();
                        }

                    });

            dialog = builder.create();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }


    /**
     * 检测是否有网络链接
     * isNetConnect()==========>JAVA
     */
    protected boolean isNetConnect() {
        LogUtil.e("isNetConnect", NetUtils.isNetWorkAvailable() + "");
        return NetUtils.isNetWorkAvailable();
    }

    @Override
    protected void onDestroy() {
        // Unregisters first so that no EventBus event reaches the activity while its popups are
        // being torn down.
        EventBus.getDefault().unregister(this);
        // recycle dismisses any showing update or certification window before the activity is
        // destroyed, because Android reports a window still attached to a destroyed activity as
        // leaked.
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

        // Drops the pending toast-reset message so the handler no longer holds this activity after
        // destruction.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        cancelToast();

        CommonTools.getInstance().reSetCheckDoubleClick();
        super.onDestroy();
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
     * toastErrorMessage()==========>JAVA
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
        // The first-request hooks run only on the first gain of focus, after the window is laid
        // out and shown. FirstNet runs before netRequestFirst.
        if (firstNetRequest && hasFocus) {
            firstNetRequest = false;
            // 首次获得焦点时发起首次请求
            if (fn != null) {
                fn.FirstNetOk(firstType);
            }
            netRequestFirst(firstType);
        }
    }


    protected void noNetConnect() {
        // Shows the no-network text and clears isSend so the caller can try sending again.
        toast(getString(R.string.no_net_connect));
        isSend = false;
    }

    ;

    /**
     * 回收
     */
    protected void recycle() {

        // Called from onDestroy. The fields are nulled after dismissing, so getUpdateDialogShowing
        // reports false and initRenzhengPop would build a new popup.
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
    protected void onSaveInstanceState(Bundle bundle) {
        // Copies myBundle into the saved state; onCreate then adopts that bundle as myBundle, so
        // data a subclass put into myBundle survives recreation.
        if (myBundle != null)
            bundle.putAll(myBundle);
        super.onSaveInstanceState(bundle);
    }



    /**
     * 检测推送
     */
    protected void handlePushMessage(String type,MyReceiverBean bean) {
        LogUtil.d(tag, "BaseActivity==handlePushMessage======>");
        // The base handling covers only type 3; other types pass through untouched for subclasses
        // that override this method. Type 3 calls come from onEvent when the screen is visible,
        // and from onResume when a stored certification flag is found.
        if (type.equals("3")) {

            // Skipped on the three screens named here and while the update dialog is showing, so
            // the certification popup is not stacked on top of them.
            if(!this.getClass().getSimpleName().equals("CertifyHeadActivity")
                    && !this.getClass().getSimpleName().equals("DoctorIdCardActivity")
                    && !this.getClass().getSimpleName().equals("Promptly2Activity")){
                //避免在认证中升级导致的错误弹窗提示
                if(!getUpdateDialogShowing()){
                    // The popup content is chosen by the cached verify status "0" to "3"; any
                    // other status leaves the content as it was.
                    initRenzhengPop();
                    //审核状态改变的推送
                    UserCenterUtils.getInstance().isCertifyStatusChanged = false;
                    String verifyStatus = DoctorInfoManager.getInstance().getVerifyStatus();
                    if ("1".equals(verifyStatus)) {
                        //认证成功
                        statusOkVerify();
                    } else if ("2".equals(verifyStatus)) {
                        //认证失败
                        statusVerifyFailed(DoctorInfoManager.getInstance().getAuditFailReason());
                    } else if ("0".equals(verifyStatus)) {
                        //未认证
                        statusVerify();
                    } else if ("3".equals(verifyStatus)) {
                        //认证中
                        statusVerifying();
                    }
                }
            }
        }

    }

    /**
     * Asks the server whether a newer build exists. A plain success means the app is current, and
     * the current version plus a false forced flag are saved. A newer build arrives as an
     * UpDateResultException with code 201 whose message is UpdateData JSON; it fills
     * UserCenterUtils and preferences, configures the update dialog and shows it. Any other
     * failure is only logged.
     */
    protected void checkUpdate(String updateFaileText) {
        this.updateFaileText = updateFaileText;
        Map<String, Object> params = new HashMap<>();
        params.put("task", "CHECK_VERSION");
        params.put("app_name", "YSZS-ANDROID");
        String currentAppVersion = "5.9.13";
        params.put("version_code", currentAppVersion);
        // The request runs on the io scheduler and results are observed on the main thread, so
        // both callbacks can touch the dialog views directly.
        mDataManager.getUpdateRequest(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, true) {

                    @Override
                    protected void onSuccees(Object t) throws Exception {
                        onRequestSuccess(CHECK_UPDATE, "");
                        LogUtil.e("checkUpdate", "onSuccees===>>>>");
                        isSend = false;
                        PreferenceUtils.getInstance().setPreferences("checkUpdateVersion", currentAppVersion);
                        PreferenceUtils.getInstance().setPreferences("isNeedForceUpdate", false);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        isSend = false;
                        LogUtil.e("checkUpdate", "onFailure===>>>>" + e.getMessage());
                        if (e instanceof UpDateResultException) {
                            UpDateResultException apiException = (UpDateResultException) e;
                            if (apiException.getCode() == 201) {
                                UpdateData updateData = new Gson().fromJson(apiException.getMessage(), UpdateData.class);
                                if (updateData != null) {
                                    UpdateBean updateBean = updateData.getData();
                                    if (updateBean != null) {
                                        //发现新版本
                                        UserCenterUtils.getInstance().isHasCheckUpdate = true;
                                        // An empty forcibly_update keeps the previous forced flag
                                        // rather than resetting it; "1" means forced and any other
                                        // non-empty value means optional.
                                        if (!TextUtils.isEmpty(updateBean.getForcibly_update())) {
                                            UserCenterUtils.getInstance().isNeedForceUpdate = "1".equals(updateBean.getForcibly_update());
                                        }
                                        PreferenceUtils.getInstance().setPreferences("checkUpdateVersion", updateBean.getVersion());
                                        PreferenceUtils.getInstance().setPreferences("isNeedForceUpdate", UserCenterUtils.getInstance().isNeedForceUpdate);
                                        UserCenterUtils.getInstance().updateNote = updateBean.getDirections();
                                        UserCenterUtils.getInstance().updateAddress = updateBean.getDownload_url();
                                        // Falls back to a fixed version label when the server
                                        // sends no version.
                                        if (updateBean.getVersion() != null && !TextUtils.isEmpty(updateBean.getVersion())) {
                                            tv_updata_version.setText("v." + updateBean.getVersion());
                                        } else {
                                            tv_updata_version.setText("v.4.0.0");
                                        }
                                        // Forced updates hide the close icon and make the dialog
                                        // ignore the back key, leaving the download button as the
                                        // only way forward.
                                        if (UserCenterUtils.getInstance().isNeedForceUpdate) {
                                            mImageView.setVisibility(View.GONE);
                                            upDataDialog.setCancelable(false);
                                        }
                                        // Turns each literal backslash followed by n in the server
                                        // text into a real line break. The regex matches those two
                                        // characters, so text arriving as line1, backslash, n,
                                        // line2 is shown on two lines.
                                        tv_updata_dec.setText(updateBean.getDirections() == null ? "" : updateBean.getDirections().replaceAll("\\\\n", "\n"));
                                        if(upDataDialog!=null&&!upDataDialog.isShowing()){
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

    public boolean getUpdateDialogShowing(){
        boolean isUpdateDialogShow = false;
        // Returns false both when the dialog is hidden and when recycle has already cleared it.
        if(upDataDialog!=null){
            isUpdateDialogShow = upDataDialog.isShowing();
        }
        return isUpdateDialogShow;
    }
    protected void getDoctorInfo() {
        getDoctorInfo(false);
    }
    /**
     * Refreshes the doctor profile. On success it stores the profile in DoctorInfoManager and
     * reports GET_DOCTOR_INFO through onRequestSuccess; on failure it only logs. Both paths reset
     * isSend and ifLoadingInfo. isShowD is passed to BaseObserver unchanged.
     */
    protected void getDoctorInfo(boolean isShowD) {
        ifLoadingInfo = true;
        Map<String, Object> params = new HashMap<>();
        params.put("task", "DOCTOR_INFO");
        mDataManager.getDoctorInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<DoctorInfo>(this, isShowD) {

                    @Override
                    protected void onSuccees(DoctorInfo info) throws Exception {
                        DoctorInfoManager.getInstance().setDoctorInfo(info);
                        onRequestSuccess(GET_DOCTOR_INFO, "");
                        isSend = false;
                        ifLoadingInfo = false;
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(tag, "getDoctorInfo()==>" + e.getLocalizedMessage());
                        isSend = false;
                        ifLoadingInfo = false;
                    }
                });
        LogUtil.d(tag, "获取医生信息的请求已发送");
    }


    /**
     * Hook called with GET_DOCTOR_INFO or CHECK_UPDATE and an empty message; the code says which
     * request finished.
     */
    protected void onRequestSuccess(int requestCode, String msg) {

    }

    protected void onRequestFail(int requestCode, int status, String msg) {

    }


    /**
     * 获取全局URL
     */
    protected void appAppDefaultUrlRequest() {
        // The request is sent only when checkAllUrlHaskLoaded returns true; otherwise neither the
        // request nor appDefaultRequestCallBack happens. The callback receives true after the URLs
        // are saved and false on failure.
        if (DoctorInfoManager.getInstance().checkAllUrlHaskLoaded()) {
            LogUtil.d(tag, "获取全局URL发起请求");
            mDataManager.getAppAllUrl("PROJECT_URL_ALL")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<AppAllUrlBean>() {

                        @Override
                        protected void onSuccees(AppAllUrlBean appUrlBean) throws Exception {
                            LogUtil.d(tag, "appUrls请求成功结果=");
                            DoctorInfoManager.getInstance().saveAppAllUrl(appUrlBean);
                            appDefaultRequestCallBack(true);
                        }

                        @Override
                        protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                            LogUtil.d(tag, "appUrls请求失败结果=" + e);
                            appDefaultRequestCallBack(false);
                        }

                    });
        }
    }

    ;

    protected void appDefaultRequestCallBack(boolean requestResult) {

    }

    protected void quickLog(String log) {
        LogUtil.d(tag, log);
    }

    /**
     * 通过点击的坐标x,y来判断是否可以隐藏键盘
     *
     * @param v     被点击的view
     * @param event 触摸事件
     * @return true-view为输入框View,且点击范围不在输入框View内
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Compares the touch point with the focused EditText's rectangle in the window, using
        // strict bounds. Example: a field at left 100, top 200, 300 wide and 50 high spans x 100
        // to 400 and y 200 to 250. A tap at (250, 225) keeps the keyboard, while a tap at (100,
        // 225) or (250, 300) hides it, because edges count as outside.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    /**
     * 隐藏输入法 隐藏键盘
     */
    public void hideInput() {
        // Uses the decor view's window token, so it works whichever view currently holds focus.
        inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * 显示输入法 显示键盘
     */
    public void showInput(View et) {
        inputManager.showSoftInput(et, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 更新APK包的下载
     */
    private void downloadApk() {
        // Downloads from UserCenterUtils.updateAddress, which checkUpdate sets, into the download
        // manager's cache folder. Every failure path swaps the progress bar back to the button so
        // the user can retry.
        String target = DownloadManager.getInstance().getCachePath(BaseUmengActivity.this);
        DownloadManager.getInstance().downloadPath(target)
                .download(UserCenterUtils.getInstance().updateAddress, "", new DownFileCallback() {
                    @Override
                    public void onSuccess(DownloadInfo downloadInfo) {
                        // Only an error value of 200 counts as a finished download; any other
                        // value is reported like a failure.
                        if (downloadInfo.getError() == 200) {
                            // Kept in a field so that onActivityResult can install the same file
                            // after the user returns from the install settings screen.
                            getSavePath = downloadInfo.getSavepath();
                            // setInstallPermission checks the signature and commits an installer
                            // session; only when it returns true is the file also passed to
                            // installApp.
                            if (setInstallPermission(getSavePath)) {
                                installApp(downloadInfo.getSavepath());
                            } else {
                                progressBar.setVisibility(View.GONE);
                                tvUpDataOk.setVisibility(View.VISIBLE);
                                toast("更新异常中断，请重试！");
                            }
                        } else {
                            progressBar.setVisibility(View.GONE);
                            tvUpDataOk.setVisibility(View.VISIBLE);
                            // 错误提示
                            toast("更新异常中断，请重试！");
                        }
                    }

                    @Override
                    public void onFail(String errorInfo) {
                        progressBar.setVisibility(View.GONE);
                        tvUpDataOk.setVisibility(View.VISIBLE);
                        // Uses the failure text passed to checkUpdate when one was given.
                        toast(TextUtils.isEmpty(updateFaileText) ? "更新异常中断，请重试！" : updateFaileText);
                    }

                    @Override
                    public void onProgress(final long total, final long current) {
                        // Progress is applied on the UI thread. The total > 0 check skips updates
                        // while the size is unknown and avoids dividing by zero. Example:
                        // 3,000,000 of 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25;
                        // multiplying before dividing keeps whole-percent precision in long
                        // arithmetic.
                        runOnUiThread(() -> {
                            if (total > 0) {
                                int progress = (int) ((current * 100) / total);
                                progressBar.setProgress(progress);
                            }
                        });
                    }

                });

    }

    /**
     * 安装应用
     *
     * @param filePath 应用路径
     */
    private void installApp(String filePath) {

        // Hands the file to InstallUtils together with a provider authority string. A failure
        // restores the download button; success changes nothing in the UI here.
        InstallUtils.installAPK(this, filePath, "cn.com.zenratix.www.doctor.MyAppProvider",
                new InstallUtils.InstallCallBack() {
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
     * Accepts the APK only if its signing certificates equal the installed app's as sets, so order
     * does not matter. A missing archive, no signatures on either side, or a failed lookup of this
     * package all yield false.
     */
    private boolean hasSameSignature(String apkPath) {
        PackageManager pm = getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo ownInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (ownInfo.signatures == null || ownInfo.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(ownInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * After the signature check, this creates a full-install session for this app's package on
     * internal storage only, streams the file into it in 4096-byte chunks, syncs and commits. It
     * returns false on a null path or a signature mismatch; on an IOException it also closes the
     * streams and abandons the session.
     */
    private boolean setInstallPermission(String path) {
        if (path == null || !hasSameSignature(path)) {
            return false;
        }
        PackageInstaller.Session session = null;
        OutputStream out = null;
        FileInputStream fileInputStream = null;
        try {
            PackageManager pm = getPackageManager();
            PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
            params.setAppPackageName("cn.com.zenratix.www.doctor");
            params.setInstallLocation(PackageInfo.INSTALL_LOCATION_INTERNAL_ONLY);

            PackageInstaller packageInstaller = pm.getPackageInstaller();
            int sessionId = packageInstaller.createSession(params);

            session = packageInstaller.openSession(sessionId);

            // A length of -1 tells the session the size is unknown, so the loop below can write
            // until the end of the file.
            out = session.openWrite("my_app", 0, -1);
            byte[] buffer = new byte[4096];
            int c;
            fileInputStream = new FileInputStream(path);
            while ((c = fileInputStream.read(buffer)) != -1) {
                out.write(buffer, 0, c);
            }
            // fsync forces the written bytes to storage before commit. The streams are closed
            // before commit because the installer requires every stream opened with openWrite to
            // be closed first.
            session.fsync(out);
            fileInputStream.close();
            out.close();

            // The result is delivered through a broadcast PendingIntent whose request code is the
            // session id. FLAG_IMMUTABLE supplies the explicit mutability flag that recent Android
            // versions demand.
            session.commit(PendingIntent.getBroadcast(this, sessionId,
                    new Intent(Intent.ACTION_MAIN), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE).getIntentSender());

        } catch (IOException e) {
            e.printStackTrace();
            closeQuietly(fileInputStream);
            closeQuietly(out);
            if (session != null) {
                session.abandon();
            }
            return false;
        }
        return true;
    }

    /**
     * Swallows a failure while closing, so cleanup after an earlier IOException still reaches the
     * session abandon.
     */
    private void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Path of the last successful download; it stays empty until then, and onActivityResult
     * installs nothing while it is empty.
     */
    private String getSavePath = "";

    private void toInstallPermissionSettingIntent() {
        Uri packageURI = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        startActivityForResult(intent, INSTALL_PERMISS_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return for INSTALL_PERMISS_CODE retries installing the stored file;
        // other results just reach super.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case INSTALL_PERMISS_CODE:
                    //如果权限成功获取
                    if (!TextUtils.isEmpty(getSavePath)) {
                        installApp(getSavePath);
                    }
                    break;
            }
        }
    }

    /**
     * Compresses each listed image with Luban, leaving files below the size threshold given to
     * ignoreBy as they are. Each result goes through AppImageFileHelper.ensureSandboxImageFile and
     * is then delivered to compressSuccess, on the UI thread when the context is a live activity.
     * With several paths, compressSuccess can therefore run once per image.
     */
    public void doLuBanPic(Context context, List<String> filePath, int size) {
        Luban.with(context)
                .load(filePath)
                .ignoreBy(size)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        final File out = AppImageFileHelper.ensureSandboxImageFile(context, file);
                        runCompressCallbackOnUiThread(context, () -> deliverLubanFileToUi(context, out));
                    }

                    @Override
                    public void onError(Throwable e) {
                        runCompressCallbackOnUiThread(context, () -> handleLubanCompressError(context, e));
                    }
                }).launch();


    }

    /**
     * Single-file variant with the same flow. The sandboxed result goes to compressSuccess, and a
     * null sandbox file or a Luban error becomes an error toast.
     */
    public void doLuBanPic(Context context, String filePath, int size) {

        Luban.with(context)
                .load(filePath)
                .ignoreBy(size)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        final File out = AppImageFileHelper.ensureSandboxImageFile(context, file);
                        runCompressCallbackOnUiThread(context, () -> deliverLubanFileToUi(context, out));
                    }

                    @Override
                    public void onError(Throwable e) {
                        runCompressCallbackOnUiThread(context, () -> handleLubanCompressError(context, e));
                    }
                }).launch();
    }

    /** Luban 回调可能在子线程；Activity 未销毁时切回主线程执行 */
    private void runCompressCallbackOnUiThread(Context context, Runnable uiWork) {
        // If the context is a destroyed activity or not an activity at all, the work runs directly
        // on the calling thread instead of being dropped.
        if (context instanceof AppCompatActivity && !((AppCompatActivity) context).isDestroyed()) {
            ((AppCompatActivity) context).runOnUiThread(uiWork);
            return;
        }
        uiWork.run();
    }

    private void deliverLubanFileToUi(Context context, File outputFile) {
        // A null result from ensureSandboxImageFile is turned into an IOException, so it follows
        // the same error path as a Luban failure.
        if (outputFile != null) {
            compressSuccess(outputFile);
        } else {
            handleLubanCompressError(context, new IOException("ensureSandboxImageFile failed"));
        }
    }

    private void handleLubanCompressError(Context context, Throwable e) {
        if (e != null) {
            LogUtil.e(getClass().getSimpleName(), "Luban: " + e);
        }
        // Acts on the activity passed as context, not necessarily this one: it dismisses that
        // activity's connecting popup and shows its generic error toast. A context that is not a
        // BaseUmengActivity only gets the log line.
        if (context instanceof BaseUmengActivity) {
            NetConnectingPopwindow conn = ((BaseUmengActivity) context).connectingPopwindow;
            if (conn != null) {
                conn.dismissPop();
            }
            ((BaseUmengActivity) context).toastErrorMessage();
        }
    }

    /**
     * Hook that receives each compressed file; it runs on the UI thread whenever the context was a
     * live activity.
     */
    protected void compressSuccess(File file) {

    }

    ;

    private long mLastClickTime = 0;

    /**
     * 是否快速点击
     *
     * @return
     */
    private boolean isFastDoubleClick() {
        return isFastDoubleClick(500);
    }

    /**
     * @param timeMillis 距离时间戳
     */
    private boolean isFastDoubleClick(long timeMillis) {
        // The timestamp moves only when a call is let through, so the window is measured from the
        // last accepted call. Example with 500 ms: after a call accepted at 1000, a call at 1300
        // is rejected (300 < 500), and one at 1600 is accepted and becomes the new reference.
        long time = System.currentTimeMillis();
        boolean fastDoubleClick = false;
        if (time - mLastClickTime < timeMillis) {
            fastDoubleClick = true;
        } else {
            mLastClickTime = time;
        }
        return fastDoubleClick;
    }

    /**
     * A single Toast is reused for every message, so a new text replaces the old one instead of
     * queuing behind it.
     */
    private Toast mToast = null;

    public void toast(String str) {
        showToast(str, Toast.LENGTH_SHORT);
    }

    public void toast(int strRes) {
        showToast(BaseUmengActivity.this.getString(strRes), Toast.LENGTH_SHORT);
    }

    /**
     * True while a toast is assumed to be on screen; the handler below clears it after the
     * estimated display time.
     */
    private boolean isShowingToast = false;
    // toast显示结束后重置显示标记
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x0100_0001:
                    isShowingToast = false;
                    break;
            }
        }
    };

    /**
     * @param mMsg     提示信息
     * @param duration toast弹出的时长
     */
    private void showToast(String mMsg, int duration) {
        // A message is dropped, not queued, if it comes less than 500 ms after the last call that
        // passed the timing check, or while the previous toast is still flagged as showing.
        if (isFastDoubleClick() || isShowingToast) {
            return;
        }

        // The null fallback text is applied only when the toast is first created, and that first
        // call also fixes the toast's duration.
        if (mToast == null) {
            mToast = Toast.makeText(
                    BaseUmengActivity.this,
                    mMsg == null ? "错误" : mMsg,
                    duration);

            mToast.setText(mMsg == null ? "错误" : mMsg);

        } else {
            mToast.setText(mMsg);
        }
        mToast.show();

        isShowingToast = true;

        int toastShowTimer;
        // The reset delay approximates how long the system shows the toast: 2000 ms for
        // LENGTH_SHORT and 3500 ms otherwise, judged from the reused Toast's original duration.
        if (mToast.getDuration() == Toast.LENGTH_SHORT) {
            toastShowTimer = 2000;
        } else {
            toastShowTimer = 3500;
        }
        mHandler.sendEmptyMessageDelayed(0x0100_0001, toastShowTimer);
    }


    private void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Falls back to the class name if tag is empty, because the logging below uses it.
        if (TextUtils.isEmpty(tag)) {
            tag = this.getClass().getSimpleName();
        }

        // Consumes push flags that onEvent parked while this screen was not visible. The
        // login/account key comes first: a value starting with 0 toasts and logs out, and one
        // starting with 6 shows the account-cancellation dialog. The certification key is checked
        // only when that first key is empty. Each flag is cleared before acting, so it fires once.
        // Example: a type 0 push with id p1 stored 0_p1, which is read here, cleared and handled.
        String doctorId = DoctorInfoManager.getInstance().getDoctorId();
        String loginType = PreferenceUtils.getInstance().getPreferences(doctorId.concat("_").concat("push_data_temp06"), "");
        if(TextUtils.isEmpty(loginType)){
            String certifyStatus = PreferenceUtils.getInstance().getPreferences(doctorId.concat("_").concat("push_data_temp3"), "");
            if(!TextUtils.isEmpty(certifyStatus)){
                PreferenceUtils.getInstance().setPreferences(doctorId.concat("_").concat("push_data_temp3"), "");
                handlePushMessage("3",null);
            }
        }else{
            if (loginType.startsWith("0")) {
                PreferenceUtils.getInstance().setPreferences(doctorId.concat("_").concat("push_data_temp06"),  "");
                LogUtil.d(tag, "onResume()==>多设备登录的推送");
                toast("该账号已在其他设备上登录！");
                diffLogin();
            } else if (loginType.startsWith("6")) {
                PreferenceUtils.getInstance().setPreferences(doctorId.concat("_").concat("push_data_temp06"),  "");
                showOverAccountPopwindow();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (TextUtils.isEmpty(tag)) {
            tag = this.getClass().getSimpleName();
        }

    }


    /**
     * 医生本人认证流程
     */
    public void handleCertify() {

        // The verify status is read from the cached profile before the refresh below starts, so
        // this call decides on the data already held; refreshed data only affects later calls.
        String verifyStatus = DoctorInfoManager.getInstance().getVerifyStatus();
        // Without a doctor id the user is sent to login and this screen closes, skipping
        // everything else.
        if (TextUtils.isEmpty(DoctorInfoManager.getInstance().getDoctorId())) {
            CommonTools.getInstance().logoutForOpenLoginActivity(this);
            finish();
            return;
        }
        LogUtil.d(tag, "verify_status : " + verifyStatus);
        LogUtil.d(tag, "getDoctorInfo()398");
        // ifLoadingInfo stops repeated calls from stacking profile requests while one is still in
        // flight.
        if (!ifLoadingInfo) {//如果没有加载新的医生信息
            getDoctorInfo();
        }
        if ("1".equals(verifyStatus)) {
            //医生已认证成功
            String realNameStatus = DoctorInfoManager.getInstance().getRealNameStatus();
            if (realNameStatus.equals("0")) {//实名认证
                String realNameStatusTime = DoctorInfoManager.getInstance().getRealNameStatusTime();
                String currentTime = MyDateUtils.getTimeString(new Date(), "yyyyMMdd");
                LogUtil.d("yyyyMMdd====>" + currentTime + "====realNameStatustime===>" + realNameStatusTime);
                // realNameStatusTime holds the yyyyMMdd day on which the real-name prompt was last
                // closed or acted on; the popup's dismiss and go callbacks write it, so the prompt
                // appears at most once per day. setRealNameStatusTimeShowing(true) marks this
                // prompt as the one on screen, and only that flag makes those callbacks record the
                // day.
                if (realNameStatusTime.equals(currentTime)) {
                    //当天已弹窗
                    if (mAppRovePopWindow != null && mAppRovePopWindow.isShowing()) {
                        mAppRovePopWindow.dismiss();
                    }
                } else {
                    DoctorInfoManager.getInstance().setRealNameStatusTimeShowing(true);
                    statusRealNameVerify();
                }
            } else {
                if (mAppRovePopWindow != null && mAppRovePopWindow.isShowing()) {
                    mAppRovePopWindow.dismiss();
                }
            }
        } else {
            // Any status other than "1" shows the certification popup first, and the branches
            // below then fill in its content; an unknown status leaves the content as it was.
            lockFragment();
            if ("0".equals(verifyStatus)) {
                //0表示未审核 1表示审核成功 2表示审核失败 3表示审核中
                statusVerify();
            } else if ("3".equals(verifyStatus)) {
                //弹出认证窗口
                statusVerifying();
            } else if ("2".equals(verifyStatus)) {
                statusVerifyFailed(DoctorInfoManager.getInstance().getAuditFailReason());
            }
        }
    }

    /**
     * 未认证
     */
    public void statusVerify() {
        // Each status method lazily creates the popup and sets its button text, message, icon and
        // two boolean flags through setContentData; AppRovePopWindow decides what the flags do.
        initRenzhengPop();
        mAppRovePopWindow.setContentData("立即认证", "开启我的线上诊室\n解锁更多功能", R.drawable.icon_apply_no, true, true);
    }

    /**
     * 已认证
     */
    public void statusOkVerify() {
        initRenzhengPop();
        mAppRovePopWindow.setContentData("立即认证", "认证成功\n开启我的线上诊室", R.drawable.icon_apply_init, false, false);
    }

    /**
     * 认证失败
     */
    public void statusVerifyFailed(String text) {
        initRenzhengPop();
        mAppRovePopWindow.setContentData("再次提交", text, R.drawable.icon_apply_no, true, true);
    }

    /**
     * 认证中
     */
    public void statusVerifying() {
        initRenzhengPop();
        mAppRovePopWindow.setContentData("", getString(R.string.waiting_verify), R.drawable.icon_apply_no, false, false);
    }

    /**
     * 实名验证
     */
    public void statusRealNameVerify(){
        initRenzhengPop();
        mAppRovePopWindow.setContentData("去实名认证", "您还未完成实名认证\n完成后即可开通全部服务", R.drawable.icon_apply_no, true, true);
    }

    /**
     * 显示认证弹窗
     */
    public final void lockFragment() {
        // final, so subclasses cannot change how the popup is shown; any exception from show is
        // logged and swallowed instead of crashing the screen.
        initRenzhengPop();
        if (mAppRovePopWindow != null && !mAppRovePopWindow.isShowing()) {
            try {
                mAppRovePopWindow.show();
            } catch (Exception e) {
                LogUtil.e(tag, e.getLocalizedMessage());
            }
        }
    }


    /**
     * 多设备登录时退出当前账号
     */
    private void diffLogin() {
        // Does nothing without a doctor id; otherwise it finishes this screen and logs out through
        // CommonTools.
        if (TextUtils.isEmpty(DoctorInfoManager.getInstance().getDoctorId())) {
            return;
        }
        finish();
        CommonTools.getInstance().logout(this, true, 2);
    }

    /**
     * 显示账户注销弹框
     * 我同意按钮退出登录
     */
    protected void showOverAccountPopwindow() {
        // The dialog is built once and reused; back is disabled, so the agree button is its only
        // exit.
        if (mShowAccountDialog == null) {
            mShowAccountDialog = new Dialog(this, R.style.alert_dialog);
            View view = LayoutInflater.from(this).inflate(R.layout.pop_over_account, null);
            mShowAccountDialog.setContentView(view);
            mShowAccountDialog.setCancelable(false);
            view.findViewById(R.id.tv_i_agree).setOnClickListener(view1 -> {
                UserCenterUtils.getInstance().setOverAccountSuccess(false);
                if (mShowAccountDialog != null && mShowAccountDialog.isShowing()) {
                    mShowAccountDialog.dismiss();
                }
                CommonTools.getInstance().logoutForOpenLoginActivity(BaseUmengActivity.this);
                finish();
            });
        }
        // logoutForClearData runs on every call before the dialog appears, that is, before the
        // user agrees. The agree button then resets the over-account flag, opens the login screen
        // and finishes this one.
        CommonTools.getInstance().logoutForClearData(this,true,1);
        mShowAccountDialog.show();
    }

    private AppRovePopWindow mAppRovePopWindow;

    private void initRenzhengPop() {
        // Creates the certification popup once per activity; recycle nulls it on destroy.
        if (mAppRovePopWindow == null) {
            mAppRovePopWindow = new AppRovePopWindow(this);
            mAppRovePopWindow.setPopDismissListener(new AppRovePopListener() {
                @Override
                public void onDismiss() {
                    // Records today as the day the real-name prompt was seen, but only if
                    // handleCertify flagged it as showing; closing the popup in other states
                    // therefore does not suppress the prompt for the rest of the day.
                    String verifyStatus = DoctorInfoManager.getInstance().getVerifyStatus();
                    if ("1".equals(verifyStatus)) {
                        String realNameStatus = DoctorInfoManager.getInstance().getRealNameStatus();
                        if (realNameStatus.equals("0")) {
                            //实名认证
                            if (DoctorInfoManager.getInstance().getRealNameStatusTimeShowing()) {
                                DoctorInfoManager.getInstance().setRealNameStatusTimeShowing(false);
                                String currentTime = MyDateUtils.getTimeString(new Date(), "yyyyMMdd");
                                DoctorInfoManager.getInstance().setRealNameStatusTime(currentTime);
                                LogUtil.d("onDismiss()==>setRealNameStatusTime===yyyyMMdd=>" + currentTime);
                            }


                        }
                    }
                }

                @Override
                public void onGoRenzheng() {
                    String verifyStatus = DoctorInfoManager.getInstance().getVerifyStatus();
                    // A doctor who is not yet verified goes to the certification flow with request
                    // code 100. A verified doctor without real-name status first records the day,
                    // as onDismiss does, and then goes to the ID card screen with request code
                    // 112. Any other real-name status does nothing.
                    if (!"1".equals(verifyStatus)) {
                        //未认证成功，进入认证流程
                        CommonTools.getInstance().startActivityForResult(BaseUmengActivity.this, CertifyActivity.class
                                , null, 100);
                    } else {
                        String realNameStatus = DoctorInfoManager.getInstance().getRealNameStatus();
                        if (realNameStatus.equals("0")) {
                            //实名认证
                            if (DoctorInfoManager.getInstance().getRealNameStatusTimeShowing()) {
                                DoctorInfoManager.getInstance().setRealNameStatusTimeShowing(false);
                                String currentTime = MyDateUtils.getTimeString(new Date(), "yyyyMMdd");
                                DoctorInfoManager.getInstance().setRealNameStatusTime(currentTime);
                                LogUtil.d("onDismiss()==>setRealNameStatusTime===yyyyMMdd=>" + currentTime);
                            }

                            Bundle bundle1 = new Bundle();
                            bundle1.putBoolean("show_yhzs_button", false);
                            bundle1.putInt("come_from", 4);
                            bundle1.putBoolean("isShowBeian", true);
                            CommonTools.getInstance().startActivityForResult(BaseUmengActivity.this, DoctorIdCardActivity.class, bundle1, 112);
                        }
                    }
                }
            });
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(JPushMessageEvent event) {
        LogUtil.e(tag, "BaseActivity onEvent JPushMessageEvent====>" + event.getType() + "==>" + sdf.format(System.currentTimeMillis()));
        String doctorId = DoctorInfoManager.getInstance().getDoctorId();
        // Events are ignored when no doctor is logged in, and in that case they also stay sticky,
        // because removal happens only inside this block.
        if (event != null && !TextUtils.isEmpty(doctorId)) {
            //查看当前是否在栈顶
            boolean isForegroundTop = false;//标志当前的Activity是否在栈顶
            // A visible decor view is treated as being on top; when it is not visible, types 0, 3
            // and 6 are parked in preferences for onResume instead of being handled.
            if(getWindow().getDecorView().getVisibility()==View.VISIBLE){
                isForegroundTop = true;
            }
            LogUtil.d(tag,"收到了推送====>"+isForegroundTop);
            // Removing the sticky event keeps it from being replayed to activities that register
            // later.
            EventBus.getDefault().removeStickyEvent(event);//推送过来要移除掉此事件
            int type = event.getType();
            MyReceiverBean myreceiverBean = event.getMyreceiverBean();
            LogUtil.d(tag,"我接收到的推送信息="+myreceiverBean.toString());
            // Types 1, 2, 5, 99, 100 and 101 go straight to handlePushMessage with the type as
            // text; only 5, 100 and 101 pass the receiver bean along.
            switch (type) {
                case 2:
                    handlePushMessage("2",null);
                    break;
                case 1:
                    handlePushMessage("1",null);
                    break;
                case 3://审核的推送
                    String doctID2 = DoctorInfoManager.getInstance().getDoctorId();
                    if(isForegroundTop){
                        PreferenceUtils.getInstance().setPreferences(doctID2.concat("_").concat("push_data_temp3"), "");
                        handlePushMessage("3",null); //认证的推送
                    }else {
                        //设置推送的标签
                        //取出之前的推送 如果不包含此推送就加上
                        String pushData = PreferenceUtils.getInstance().getPreferences(doctID2.concat("_").concat("push_data_temp3"), "");
                        String push_id = event.getPush_id();
                        // Stores 3_ plus the push id unless the stored value already contains that
                        // id; a different id overwrites the earlier flag, so only the latest one
                        // is kept.
                        if(TextUtils.isEmpty(pushData)||!pushData.contains(push_id)){
                            PreferenceUtils.getInstance().setPreferences(doctID2.concat("_").concat("push_data_temp3"), "3".concat("_").concat(push_id));
                        }
                    }
                    break;
                case 5:
                    handlePushMessage("5",myreceiverBean);
                    break;
                case 99:
                    handlePushMessage("99",null);
                    break;
                case 100:
                    handlePushMessage("100",myreceiverBean);
                    break;
                case 101:
                    handlePushMessage("101",myreceiverBean);
                    break;

                case 6:
                    LogUtil.d(tag, "注销账户的推送");
                    //注销
                    String doctID = DoctorInfoManager.getInstance().getDoctorId();
                    // Types 6 and 0 share the push_data_temp06 key, so a later push of either type
                    // overwrites the other; onResume tells them apart by the first character.
                    if(isForegroundTop){//处于栈顶
                        //设置标记来消除多设备登录的标记
                        PreferenceUtils.getInstance().setPreferences(doctID.concat("_").concat("push_data_temp06"), "");
                        showOverAccountPopwindow();
                    } else {
                        //设置推送的标签
                        //取出之前的推送 如果不包含此推送就加上
                        String pushData = PreferenceUtils.getInstance().getPreferences(doctID.concat("_").concat("push_data_temp06"), "");
                        String push_id = event.getPush_id();
                        if(TextUtils.isEmpty(pushData)||!pushData.contains(push_id)){
                            PreferenceUtils.getInstance().setPreferences(doctID.concat("_").concat("push_data_temp06"), "6".concat("_").concat(push_id));
                        }
                    }
                    break;
                case 0://多设备登录
                    // Clears any parked flag before handling, so onResume does not repeat this
                    // logout; the push's own message is shown when present.
                    if (isForegroundTop) {
                        PreferenceUtils.getInstance().setPreferences(doctorId.concat("_").concat("push_data_temp06"), "");
                        LogUtil.d(tag, "多设备登录的推送");
                        String message = myreceiverBean.getMessage();
                        toast(TextUtils.isEmpty(message) ? "该账号已在其他设备上登录！" : message);
                        diffLogin();
                    } else {
                        //设置推送的标签
                        //取出之前的推送 如果不包含此推送就加上
                        String pushData = PreferenceUtils.getInstance().getPreferences(doctorId.concat("_").concat("push_data_temp06"), "");
                        String push_id = event.getPush_id();
                        if(TextUtils.isEmpty(pushData)||!pushData.contains(push_id)){
                            PreferenceUtils.getInstance().setPreferences(doctorId.concat("_").concat("push_data_temp06"), "0".concat("_").concat(push_id));
                        }
                    }
                    break;
            }
        }
    }
    /**
     * Used only to timestamp the onEvent log line.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public NetConnectingPopwindow getConnectPop() {
        return connectingPopwindow;
    }

    /**
     * Stores the callback that onWindowFocusChanged runs on first focus; if it is set after that,
     * it does not run unless firstNetRequest is set true again.
     */
    public void getFirstNet(FirstNet fn) {
        this.fn = fn;
    }

}
