/*
 * A lazily created, process-wide helper object that gathers app-wide chores: launching screens,
 * logging out, dimming windows, handling images, and formatting text, sex codes and times. Most
 * screen launches go through checkDoubleClick, which stores the last target tag and its uptime in
 * mActivityJumpTag and mClickTime, so a repeat of the same target within 2000 ms is dropped. The
 * two full logout paths post a logout request unless the test_config preference is set, and the
 * request is not awaited. Both then reopen LoginActivity in a cleared task, and logout() also
 * wipes local session data first. Screen metrics are read once at construction, and destory()
 * clears the stored instance so the next getInstance() builds a new one.
 */
package cn.com.zenratix.www.doctor.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.LYZXApplication;
import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.net.DataManager;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.corp.ClipImageActivity;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.DrugWebActivity;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugList;
import cn.com.zenratix.www.doctor.ui.patient.bean.User;
import cn.com.zenratix.www.doctor.ui.register.LoginActivity;
import cn.com.zenratix.www.doctor.ui.web.NewWebJSActivity;
import cn.com.zenratix.www.doctor.ui.web.WebForVideoActivity;
import cn.com.zenratix.www.doctor.ui.web.WebJSActivity;
import cn.com.zenratix.www.doctor.view.picker_view.OptionsPickerView;
import cn.com.zenratix.www.doctor.view.customsidebar.util.RecyclerViewUtils;
import cn.jpush.android.api.JPushInterface;

import com.hyphenate.easeui.database.GreenDaoManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 存储方便取用的数据
 */
public final class CommonTools {

    /**
     * Log tag used by getLocalVersion and by the failure callbacks of both logout requests.
     */
    final private String tag = "CommonTools";

    /**
     * Volatile so a thread that reads it outside the lock in getInstance sees a fully built object
     * once createInstance has stored it; destory() sets it back to null.
     */
    private static volatile CommonTools instance;

    /**
     * Only setUser writes this and only getUser reads it; nothing else in the class touches it.
     */
    private User mUser;
    /**
     * Filled once by the constructor through getScreenMetrics and never refreshed afterwards;
     * destory() nulls it.
     */
    private DisplayMetrics displayMetrics;
    /*封装拍摄图片的存放路径*/
    private Uri mCapturePath;
    /**
     * Uptime in milliseconds of the last checkDoubleClick call, whether that call allowed the jump
     * or not.
     */
    private long mClickTime;

    private String versionCode = "5.9.13";
    /**
     * Wall-clock time of the previous pintTimeJiange call; 0 means no call has happened yet.
     */
    private long startTime = 0;

    /**
     * Tag of the last target passed to checkDoubleClick; starts empty and is emptied again by
     * reSetCheckDoubleClick.
     */
    private String mActivityJumpTag = "";

    /**
     * Refuses to run while a stored instance exists, so only createInstance, after its null check,
     * can build one.
     */
    private CommonTools() {
        if (instance != null) {
            throw new IllegalStateException("instance has existed");
        }
        // The field has no initializer, so this test always passes on a fresh object, and the
        // metrics object exists before getScreenMetrics writes into it.
        if (displayMetrics == null) {
            displayMetrics = new DisplayMetrics();
        }
        getScreenMetrics();
    }

    /**
     * The first null test skips the lock on the common path, and createInstance tests again under
     * the class lock so two racing callers still build only one object.
     */
    public static CommonTools getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    private synchronized static void createInstance() {
        if (instance == null) {
            instance = new CommonTools();
        }
    }

    /**
     * Resolves through the application object, so the text follows the application's configuration
     * rather than any single activity's.
     */
    public String getString(int id) {
        return LYZXApplication.getInstance().getString(id);
    }

    public void nonFunction() {
        // Shows the undo_function string as a short centred toast.
        mToast(LYZXApplication.getInstance().getString(R.string.undo_function));
    }

    public void mToast(String msg) {
        ToastUtils.getInstance().centreTextToastShort(LYZXApplication.getInstance(), msg);
    }

    public void mToast(int msg) {
        mToast(getString(msg));
    }

    /**
     * Null or empty input returns false before the pattern is built.
     */
    public boolean isMobileNO(String str) {
        if (TextUtils.isEmpty(str)) return false;
        // matches() needs the whole string to fit: a 1 followed by exactly ten digits, eleven
        // characters in all. For example, 13812345678 passes, while 1381234567 (ten characters)
        // and the same number with a +86 prefix fail.
        Pattern isMobile = Pattern.compile("(1)[0-9]{10}");
        return isMobile.matcher(str).matches();
    }

    /**
     * 获取本地软件版本号
     */
    public int getLocalVersion(Context ctx) {
        // Stays 0 when the package lookup throws, so callers receive 0 rather than an exception.
        int localVersion = 0;
        try {
            PackageInfo packageInfo = ctx.getApplicationContext().getPackageManager()
                    .getPackageInfo(ctx.getPackageName(), 0);
            localVersion = packageInfo.versionCode;
            LogUtil.d(tag, "本软件的版本号。。" + localVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return localVersion;
    }

    /**
     * 获取本地软件版本号
     */
    public String getLocalVersion() {
        // String form of the numeric version code, for example 120 becomes "120", or "0" when the
        // lookup failed.
        return getLocalVersion(LYZXApplication.getInstance()) + "";
    }

    /**
     * 字符串MD5摘要
     */
    public String stringToMD5(String str) {
        byte[] hash;
        try {
            // Hashes the UTF-8 bytes of the input, so the digest does not depend on the device's
            // default charset; either checked exception logs and returns null.
            hash = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        // Two hex characters per byte, so the 16-byte MD5 digest always yields 32 lowercase
        // characters.
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Masking with 0xFF turns a negative byte such as -1 into 255 ("ff"). Values below
            // 0x10 need a leading zero because toHexString gives one digit, for example 0x0A gives
            // "0a" rather than "a".
            if ((b & 0xFF) < 0x10)
                hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }


    public void startServiceCall(Context context) {
        if (context != null) {
            // Dashes are removed from the main_phone resource, and ACTION_DIAL only opens the
            // dialer with the number filled in, without placing the call. A null context does
            // nothing.
            String number = context.getString(R.string.main_phone).replace("-", "");
            context.startActivity(new Intent(Intent.ACTION_DIAL, Uri
                    .parse("tel:" + number)));
        }
    }

    /**
     * 跳转Activity，短时间内重复跳转同一界面时忽略
     */
    public void startActivity(Context context, Class<?> clz, Bundle bundle) {
        // Extras are attached only when a bundle is given. The launch is gated by the target's
        // simple class name, so two classes that share a simple name also share one double-tap
        // window.
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setClass(context, clz);
        if (checkDoubleClick(clz.getSimpleName())) context.startActivity(intent);
    }


    public void getDrugDetailsUrl(Activity activity, DrugList drug, boolean isServer, boolean isRecommend) {
        // Every getDrugDetailsUrl overload opens DrugWebActivity with the drug under "value" plus
        // "button", "isRecommend", "comeFromType" and "academicId". All of them share the guard
        // tag "DrugWebActivity", so two quick calls to different overloads still block each other.
        // This form sends comeFromType 0 and an empty academicId, and it expects no result.
        Intent intent = new Intent(activity, DrugWebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("value", drug);
        bundle.putBoolean("button", isServer);
        bundle.putBoolean("isRecommend", isRecommend);
        bundle.putInt("comeFromType", 0);
        bundle.putString("academicId", "");
        intent.putExtras(bundle);
        if (checkDoubleClick("DrugWebActivity"))
            activity.startActivity(intent);
    }

    public void getDrugDetailsUrl(Activity activity, DrugList drug, boolean isServer, boolean isRecommend, boolean isShowBackToMyPharmacy, boolean openXueshuUseful, int code) {
        // Like the first form, but it adds the back-to-pharmacy flag and the openXueshu flag, and
        // it reports back to the caller's onActivityResult under the given code.
        Intent intent = new Intent(activity, DrugWebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("value", drug);
        bundle.putBoolean("button", isServer);
        bundle.putBoolean("isRecommend", isRecommend);
        bundle.putInt("comeFromType", 0);
        bundle.putBoolean("isShowBackToMyPharmacy", isShowBackToMyPharmacy);
        bundle.putBoolean("openXueshu", openXueshuUseful);// 学术是否开通
        bundle.putString("academicId", "");// 学术参数
        intent.putExtras(bundle);
        if (checkDoubleClick("DrugWebActivity"))
            activity.startActivityForResult(intent, code);
    }

    public void getDrugDetailsUrl(Activity activity, DrugList drug, boolean isServer, boolean isRecommend, boolean isShowBackToMyPharmacy) {
        // First form plus "isShowBackToMyPharmacy"; no result is expected.
        Intent intent = new Intent(activity, DrugWebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("value", drug);
        bundle.putBoolean("button", isServer);
        bundle.putBoolean("isRecommend", isRecommend);
        bundle.putBoolean("isShowBackToMyPharmacy", isShowBackToMyPharmacy);
        bundle.putInt("comeFromType", 0);
        bundle.putString("academicId", "");
        intent.putExtras(bundle);
        if (checkDoubleClick("DrugWebActivity"))
            activity.startActivity(intent);
    }

    public void getDrugDetailsUrl(Activity activity, DrugList drug, boolean isContinueRecommend) {
        // "button" and "isRecommend" are fixed to false, and the caller's flag travels under
        // "hasBottom" instead.
        Intent intent = new Intent(activity, DrugWebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("value", drug);
        bundle.putBoolean("button", false);
        bundle.putBoolean("isRecommend", false);
        bundle.putInt("comeFromType", 0);
        bundle.putString("academicId", "");
        bundle.putBoolean("hasBottom", isContinueRecommend);
        intent.putExtras(bundle);
        if (checkDoubleClick("DrugWebActivity"))
            activity.startActivity(intent);
    }

    public void getDrugDetailsUrl(Activity activity, DrugList drug, boolean isContinueRecommend, int requestCode) {
        // Same bundle as the previous overload, but started for a result under requestCode.
        Intent intent = new Intent(activity, DrugWebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("value", drug);
        bundle.putBoolean("button", false);
        bundle.putBoolean("isRecommend", false);
        bundle.putInt("comeFromType", 0);
        bundle.putString("academicId", "");
        bundle.putBoolean("hasBottom", isContinueRecommend);
        intent.putExtras(bundle);
        if (checkDoubleClick("DrugWebActivity"))
            activity.startActivityForResult(intent, requestCode);
    }

    public void getDrugDetailsUrl(Activity activity, DrugList drug, boolean isContinueRecommend, int requestCode, String academicId, boolean openXueshu) {
        // The only form that passes both a caller-supplied academicId and the "hasBottom" flag,
        // plus openXueshu; it expects a result.
        Intent intent = new Intent(activity, DrugWebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("value", drug);
        bundle.putBoolean("button", false);
        bundle.putBoolean("isRecommend", false);
        bundle.putInt("comeFromType", 0);
        bundle.putBoolean("hasBottom", isContinueRecommend);
        bundle.putString("academicId", academicId);
        bundle.putBoolean("openXueshu", openXueshu);// 学术是否开通
        intent.putExtras(bundle);
        if (checkDoubleClick("DrugWebActivity"))
            activity.startActivityForResult(intent, requestCode);
    }

    public void getDrugDetailsUrl(Activity activity, DrugList drug, String academicId, boolean isServer, boolean isRecommend, int comefrom, int code) {
        // The caller supplies both academicId and comeFromType. The String comes before the
        // booleans, which is what tells this overload apart from the next one.
        Intent intent = new Intent(activity, DrugWebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("value", drug);
        bundle.putBoolean("button", isServer);
        bundle.putBoolean("isRecommend", isRecommend);
        bundle.putInt("comeFromType", comefrom);
        bundle.putString("academicId", academicId);
        intent.putExtras(bundle);
        if (checkDoubleClick("DrugWebActivity"))
            activity.startActivityForResult(intent, code);
    }

    public void getDrugDetailsUrl(Activity activity, DrugList drug, boolean isServer, boolean isRecommend, int comefrom, int code) {
        // Caller-chosen comeFromType with an empty academicId, started for a result.
        Intent intent = new Intent(activity, DrugWebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("value", drug);
        bundle.putBoolean("button", isServer);
        bundle.putBoolean("isRecommend", isRecommend);
        bundle.putInt("comeFromType", comefrom);
        bundle.putString("academicId", "");
        intent.putExtras(bundle);
        if (checkDoubleClick("DrugWebActivity"))
            activity.startActivityForResult(intent, code);
    }

    public void getDrugDetailsUrl(Activity activity, DrugList drug, boolean isServer, boolean isRecommend, int comefrom, boolean isShowBackToMyPharmacy, int code) {
        // Adds "isShowBackToMyPharmacy" to the comeFromType form, started for a result.
        Intent intent = new Intent(activity, DrugWebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("value", drug);
        bundle.putBoolean("button", isServer);
        bundle.putBoolean("isRecommend", isRecommend);
        bundle.putBoolean("isShowBackToMyPharmacy", isShowBackToMyPharmacy);
        bundle.putInt("comeFromType", comefrom);
        bundle.putString("academicId", "");
        intent.putExtras(bundle);
        if (checkDoubleClick("DrugWebActivity"))
            activity.startActivityForResult(intent, code);
    }

    public void getDrugDetailsUrl(Activity activity, DrugList drug, boolean isServer, boolean isRecommend, int comefrom, boolean isShowBackToMyPharmacy, boolean openXueshuUseful, int code) {
        // The fullest comeFromType form: back-to-pharmacy and openXueshu flags, an empty
        // academicId, and a result under code.
        Intent intent = new Intent(activity, DrugWebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("value", drug);
        bundle.putBoolean("button", isServer);
        bundle.putBoolean("isRecommend", isRecommend);
        bundle.putBoolean("isShowBackToMyPharmacy", isShowBackToMyPharmacy);
        bundle.putBoolean("openXueshu", openXueshuUseful);// 学术是否开通
        bundle.putInt("comeFromType", comefrom);
        bundle.putString("academicId", "");
        intent.putExtras(bundle);
        if (checkDoubleClick("DrugWebActivity"))
            activity.startActivityForResult(intent, code);
    }

    public void printTimejiange() {
        // Same as pintTimeJiange with no label.
        pintTimeJiange("");
    }

    public void pintTimeJiange(String printTag) {
        // Logs the milliseconds since the previous call and then stores now, so calls at 1000 and
        // 1350 log 350. The first call ever logs 0 because startTime is seeded with the current
        // time. The timer is shared by every caller of the singleton.
        long pintTime = System.currentTimeMillis();
        if (startTime == 0) {
            startTime = pintTime;
        }
        LogUtil.e("jiange", "jiangeTime==>" + (TextUtils.isEmpty(printTag) ? "" : printTag) + "===>" + (pintTime - startTime));
        startTime = pintTime;
    }

    //防止短时间内重复点击相同界面
    protected boolean checkDoubleClick(String activityJumpTag) {
        // Blocks only when the tag equals the previous one and the previous call was at most 2000
        // ms of uptime ago. Both branches record the tag and time, so a blocked tap restarts the
        // window: the same tag at 0, 1500 and 3000 ms gives true, false, false. A different tag
        // always passes, and uptime does not jump when the wall clock is changed.
        boolean canJump = false;
        if (activityJumpTag.equals(mActivityJumpTag) && (mClickTime >= SystemClock.uptimeMillis() - 2000)) {
            LogUtil.d("checkDoubleClick()===false==>" + activityJumpTag + "==>" + (SystemClock.uptimeMillis() - mClickTime));
            canJump = false;
            mActivityJumpTag = activityJumpTag;
            mClickTime = SystemClock.uptimeMillis();
        } else {
            LogUtil.d("checkDoubleClick()===true==>" + activityJumpTag + "==>" + (SystemClock.uptimeMillis() - mClickTime));
            canJump = true;
            mActivityJumpTag = activityJumpTag;
            mClickTime = SystemClock.uptimeMillis();
        }
        return canJump;
    }

    public void getDrugDetailsUrl(Activity activity, DrugList drug, boolean isServer, boolean isRecommend, int comefrom) {
        // No-result form with a caller-chosen comeFromType and an empty academicId.
        Intent intent = new Intent(activity, DrugWebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("value", drug);
        bundle.putBoolean("button", isServer);
        bundle.putBoolean("isRecommend", isRecommend);
        bundle.putInt("comeFromType", comefrom);
        bundle.putString("academicId", "");
        intent.putExtras(bundle);
        if (checkDoubleClick("DrugWebActivity"))
            activity.startActivity(intent);
    }


    public void startActivityForResult(Activity activity, Class<?> clz, Bundle value, int requestCode) {
        // Same gating as startActivity, keyed by the target's simple class name; the outcome
        // arrives in the activity's onActivityResult under requestCode.
        Intent intent = new Intent();
        if (value != null) {
            intent.putExtras(value);
        }
        intent.setClass(activity, clz);
        if (checkDoubleClick(clz.getSimpleName()))
            activity.startActivityForResult(intent, requestCode);
    }

    public void backForResult(Activity activity, Bundle value) {
        // Not gated. setResult has to come before finish, otherwise the previous screen does not
        // receive OK and the extras.
        Intent intent = new Intent();
        if (value != null) {
            intent.putExtras(value);
        }
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    public void backToActivity(Context context, Class<?> clz, Bundle value) {
        Intent intent = new Intent();
        if (value != null) {
            intent.putExtras(value);
        }
        intent.setClass(context, clz);
        // setFlags replaces any earlier flags. CLEAR_TOP finishes the screens above an existing
        // instance of the target in the task, so the user returns to it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (checkDoubleClick(clz.getSimpleName()))
            context.startActivity(intent);
    }

    public void startActivityClearTask(Context context, Class<?> clz, Bundle value) {
        Intent intent = new Intent();
        if (value != null) {
            intent.putExtras(value);
        }
        intent.setClass(context, clz);
        // CLEAR_TASK takes effect only together with NEW_TASK; the pair empties the current task
        // and makes the target its root, which is how both logout paths reach LoginActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (checkDoubleClick(clz.getSimpleName()))
            context.startActivity(intent);
    }

    //弹出软键盘
    public void showKeyboard(View focusEditText) {
        // A null view does nothing; the system service comes from the view's own context.
        if (null == focusEditText) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) focusEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(focusEditText, 2);

    }

    //隐藏软键盘
    public void hideKeyboard(View focusEditText) {
        // Returns early when the input method manager reports it is not active. The window token
        // comes from the view, so the view must be attached to a window.
        if (null == focusEditText) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) focusEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!imm.isActive()) {
            LogUtil.d("键盘不处于isActive");
            return;
        }
        imm.hideSoftInputFromWindow(focusEditText.getWindowToken(), 0);
    }

    /**
     * popwindow弹出的时候遮罩后面界面，menu弹出的时候也可调用。
     */
    public void addScreenBg(PopupWindow popupWindow, final Activity activity) {
        // Dims at once and restores full alpha when the popup is dismissed. This replaces any
        // dismiss listener the popup already had.
        showScreenBg(activity);
        // 退出时清除背景颜色
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                hiddenScreenBg(activity);
            }
        });
    }

    //背景变暗
    public void showScreenBg(Activity activity) {
        // Setting alpha on the copied attributes has no visible effect until setAttributes writes
        // them back to the window.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.5f;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(params);
    }

    // 背景还原
    public void hiddenScreenBg(Activity activity) {
        // Puts window alpha back to 1 so the screen is no longer dimmed; it is the counterpart of
        // showScreenBg.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 1f;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(params);
    }

    /**
     * 打开相册
     */
    public Intent selectAlbumIntent() {
        // 获取图库图片
        Intent intent = new Intent(
                Intent.ACTION_PICK);
        // The intent is only built here; the caller must start it, normally for a result, and read
        // the chosen image's URI.
        intent.setType("image/*");
        return intent;
    }

    public void setPictureDegreeZero(String pathName) {
        try {
            // Only the EXIF orientation tag is rewritten in place, and the pixels are left as they
            // are. An image that relied on the tag for rotation will then show unrotated. An
            // IOException is logged and ignored.
            ExifInterface exifInterface = new ExifInterface(pathName);
            exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
            exifInterface.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * dp转px
     *
     * @return 以px为单位，也就是手机显示的实际像素值
     */
    public int dp2px(Context context, float dipValue) {
        // The +0.5 rounds positive values to the nearest pixel before truncation, for example 10
        // dp at density 2.75 gives 27.5 + 0.5, which becomes 28.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 动态设置宽和高
     */
    public void setLayoutWidthAndHeight(View view, int height, int width) {
        // The parameter order is height then width. The view must already have layout params, and
        // setLayoutParams is what triggers the new layout.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    public void skipDrugDetailActivity(Context context, String url, DrugList drugList, String drugTitle) {
        // The guard tag "WebJSActivity" equals that class's simple name, so this method and the
        // skipWebView overloads share one double-tap window.
        Intent intent = new Intent(context, WebJSActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("value", drugList);
        bundle.putString("url", url);
        bundle.putString("title", drugTitle);
        intent.putExtras(bundle);
        if (checkDoubleClick("WebJSActivity"))
            context.startActivity(intent);
    }

    public void startBigImageActivity(Activity context, String urls) {
    }


    public void skipWebView(Activity context, String title, String url, boolean isShowShare) {
        // All skip*WebView helpers build a bundle and go through startActivity, so each is gated
        // by its target class name.
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putBoolean("share", isShowShare);
        startActivity(context, WebJSActivity.class, bundle);
    }


    public void skipNewWebView(Activity context, String title, String url) {
        // Opens NewWebJSActivity with just the url and title.
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        startActivity(context, NewWebJSActivity.class, bundle);
    }


    public void skipNewWebView(Activity context, String title, String url, int cacheType) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        // Adds a cache mode under "CacheType"; the receiving screen decides what each value means.
        bundle.putInt("CacheType", cacheType);
        startActivity(context, NewWebJSActivity.class, bundle);
    }

    public void skipNewWebView(Activity context, String title, String url, boolean upload, boolean serveFail, String logTag) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        // The parameters land under other key names: upload becomes "needRefreshTitle", serveFail
        // becomes "needSetReaded" and logTag becomes "reportId".
        bundle.putBoolean("needRefreshTitle", upload);
        bundle.putBoolean("needSetReaded", serveFail);
        bundle.putString("reportId", logTag);
        startActivity(context, NewWebJSActivity.class, bundle);
    }

    public void skipWebView(Activity context, String title, String url, boolean isShowShare, String messageId) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putBoolean("share", isShowShare);
        // Besides messageId, this form always sets "loadChufangStatus" to true.
        bundle.putString("messageId", messageId);
        bundle.putBoolean("loadChufangStatus", true);
        startActivity(context, WebJSActivity.class, bundle);
    }


    public void skipWebView(Activity context, String title, String url, boolean isShowShare, String title1, String url1) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        // Carries a second url and title pair under "url1" and "title1" next to the main pair.
        bundle.putString("url1", url1);
        bundle.putString("title", title);
        bundle.putString("title1", title1);
        bundle.putBoolean("share", isShowShare);
        startActivity(context, WebJSActivity.class, bundle);
    }

    public void skipWebViewForVideo(Activity context, String title, String url, boolean isShowShare) {
        // Same bundle as the three-argument skipWebView, but it opens WebForVideoActivity.
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putBoolean("share", isShowShare);
        startActivity(context, WebForVideoActivity.class, bundle);
    }


    public DisplayMetrics getDisplayMetrics() {
        // Returns the shared object itself, holding the values read at construction, and null
        // after destory().
        return displayMetrics;
    }

    private void getScreenMetrics() {
        // Any exception while fetching the window manager, or a null manager or display, leaves
        // the metrics at their defaults.
        WindowManager windowManager = null;
        try {
            windowManager = (WindowManager) LYZXApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null == windowManager) return;
        Display display = windowManager.getDefaultDisplay();
        if (null != display) {
            display.getMetrics(displayMetrics);
        }
    }

    /**
     * 退出之前清空一些数据
     */
    public void logoutForClearData(Activity activity, boolean openLoginActivity, int logoutType) {
        // Clears local state only: it sends no server request and opens no screen. The steps are
        // chat sign-out, push alias removal, badge reset, token, password and counters, then
        // doctor data and locally added patients. Unlike logout(), it also resets the
        // over-account-success flag.
        EaseUtiles.getInstance().signEaseOut();
        // The push alias is the doctor id, an underscore and the device id without dashes, for
        // example id 42 and device a-b-c give 42_abc.
        String alias = DoctorInfoManager.getInstance().getDoctorId() + "_" + UserCenterUtils.getInstance().getDeviceId().replaceAll("-", "");
        String bindTag = alias;
        JPushInterface.checkTagBindState(LYZXApplication.getInstance(), 1, bindTag);
        JPushInterface.deleteAlias(LYZXApplication.getInstance(), 1);
        BadgeUtil.resetBadgeCount(LYZXApplication.getInstance(), R.mipmap.ic_launcher);
        LogUtil.e("noReadNum", "CommonTools697 set 0");
        LogUtil.e("noReadNum", "result========>0");
        // Saving empty strings is how the stored token is cleared.
        UserCenterUtils.getInstance().saveTokenInfo("", "");
        UserCenterUtils.getInstance().removePwd();
        UserCenterUtils.getInstance().setNewAddPatientCount(0);
        UserCenterUtils.getInstance().setNewServiceMoneyCount(false);
        UserCenterUtils.getInstance().setOverAccountSuccess(false);
        /*清空数据*/
        DoctorInfoManager.getInstance().clearUserInfo();
        DoctorInfoManager.getInstance().clearTable();
        /*清空本地添加的病人数据*/
        GreenDaoManager.getInstance(activity).deleteAllPatient();
    }

    public void logoutForOpenLoginActivity(Activity activity) {
        // The request is skipped when the test_config preference is true. It is fire-and-forget:
        // navigation below does not wait for it, and a failure is only logged.
        if (!PreferenceUtils.getInstance().getPreferences("test_config", false)) {
            // 提交网络请求
            Map<String, Object> mapData = new HashMap<String, Object>();
            mapData.put("task", "DOCTOR_LOGOUT");
            mapData.put("remark", "注销");
            DataManager manager = new DataManager(activity);
            // The request runs on the IO scheduler and its callbacks come back on the main thread.
            manager.loginOut(mapData).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<Object>() {
                        @Override
                        protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                            LogUtil.e(tag, "onFailure=====>" + e.getLocalizedMessage());
                        }

                        @Override
                        protected void onSuccees(Object o) throws Exception {

                        }
                    });
        }
        // Unlike logout(), this opens login without clearing any local data, and it always passes
        // "logout" as true.
        Bundle bundle = new Bundle();
        bundle.putBoolean("logout", true);
        // Tracked activities are cleared before the launch, and the CLEAR_TASK launch then empties
        // the task as well.
        ActivityQueue.getInstance().clearAll();
        CommonTools.getInstance().startActivityClearTask(activity, LoginActivity.class, bundle);
    }

    /**
     * 退出操作
     */
    public void logout(Activity activity, boolean openLoginActivity, int logoutType) {
        // The full sequence is: notify the server (unless test_config), clear the same local data
        // as logoutForClearData except the over-account-success flag, then open login in a fresh
        // task.
        if (!PreferenceUtils.getInstance().getPreferences("test_config", false)) {
            // 提交网络请求
            Map<String, Object> mapData = new HashMap<String, Object>();
            mapData.put("task", "DOCTOR_LOGOUT");
            // The remark text follows logoutType 0 to 3; any other value sends the request with no
            // "remark" key.
            switch (logoutType) {
                case 0://正常退出
                    mapData.put("remark", "正常退出");
                    break;
                case 1://注销
                    mapData.put("remark", "注销");
                    break;
                case 2://单点登录
                    mapData.put("remark", "单点登录");
                    break;
                case 3://token失效退出
                    mapData.put("remark", "token失效退出");
                    break;
            }
            DataManager manager = new DataManager(activity);
            manager.loginOut(mapData).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<Object>() {
                        @Override
                        protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                            LogUtil.e(tag, "onFailure=====>" + e.getLocalizedMessage());
                        }

                        @Override
                        protected void onSuccees(Object o) throws Exception {

                        }
                    });
        }
        // Created early but filled only after cleanup, with the caller's openLoginActivity under
        // "logout".
        Bundle bundle = new Bundle();
        EaseUtiles.getInstance().signEaseOut();
        String alias = DoctorInfoManager.getInstance().getDoctorId() + "_" + UserCenterUtils.getInstance().getDeviceId().replaceAll("-", "");
        String bindTag = alias;
        JPushInterface.checkTagBindState(LYZXApplication.getInstance(), 1, bindTag);
        JPushInterface.deleteAlias(LYZXApplication.getInstance(), 1);
        BadgeUtil.resetBadgeCount(LYZXApplication.getInstance(), R.mipmap.ic_launcher);
        LogUtil.e("noReadNum", "CommonTools697 set 0");
        LogUtil.e("noReadNum", "result========>0");
        UserCenterUtils.getInstance().saveTokenInfo("", "");
        UserCenterUtils.getInstance().removePwd();
        UserCenterUtils.getInstance().setNewAddPatientCount(0);
        UserCenterUtils.getInstance().setNewServiceMoneyCount(false);
        /*清空数据*/
        DoctorInfoManager.getInstance().clearUserInfo();
        DoctorInfoManager.getInstance().clearTable();
        /*清空本地添加的病人数据*/
        GreenDaoManager.getInstance(activity).deleteAllPatient();
        // LoginActivity is opened whatever this flag is; the flag only tells the login screen how
        // it was reached.
        bundle.putBoolean("logout", openLoginActivity);
        ActivityQueue.getInstance().clearAll();
        // This launch goes through checkDoubleClick with the tag "LoginActivity", so it is dropped
        // if the same jump happened less than 2000 ms earlier.
        CommonTools.getInstance().startActivityClearTask(activity, LoginActivity.class, bundle);
    }

    public void destory() {
        // After this, getInstance builds a fresh object; the constructor check passes because the
        // static is null, and it rereads the screen metrics. Code that still holds the old object
        // sees null metrics.
        instance = null;
        mCapturePath = null;
        displayMetrics = null;
    }

    /**
     * 提示窗口的背景字符串
     */
    public SpannableString getSpecialString(Activity activity) {
        // The two hint strings are joined with a newline, and each span covers one of them.
        StringBuilder builder = new StringBuilder();
        String tempstring1 = activity
                .getString(R.string.xia_jia_hint1);
        String tempstring2 = activity
                .getString(R.string.xia_jia_hint2);
        builder.append(tempstring1).append("\n").append(tempstring2);
        SpannableString spanbuilder = new SpannableString(builder.toString());
        spanbuilder.setSpan(new TextAppearanceSpan(activity, R.style.style_one),
                0, tempstring1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The second span starts one past the first string to skip the newline, for example hint
        // lengths 5 and 4 give spans 0 to 5 and 6 to 10 in a 10-character string.
        spanbuilder.setSpan(new TextAppearanceSpan(activity, R.style.style_two),
                tempstring1.length() + 1, builder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanbuilder;

    }

    public User getUser() {
        return mUser;
    }

    public void setUser(User user) {
        this.mUser = user;
    }

    /**
     * Holds the URI given for a camera capture between starting the capture and handling its
     * result; it lives only in this process and destory() clears it.
     */
    public Uri getmCapturePath() {
        return mCapturePath;
    }

    public void setmCapturePath(Uri mCapturePath) {
        this.mCapturePath = mCapturePath;
    }

    public void reSetCheckDoubleClick() {
        // Only the tag is emptied, so the next checkDoubleClick passes whatever the stored time
        // is.
        mActivityJumpTag = "";
    }


    //压缩图片
    private Bitmap compressImage(Bitmap image) { // 压缩图片
        // Re-encodes as JPEG until the byte count divided by 1024 is at most 2000, or quality
        // drops too low.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        LogUtil.d("options=" + options);
        LogUtil.d("baos.toByteArray().length="+(baos.toByteArray().length)/1024);
        // The first pass inside the loop encodes at 100 again before the first decrement. The
        // sequence is therefore 100, 100, 90, 80, 70, 60, and after the pass at 60 the value 50
        // ends the loop. The result is decoded back from the lossy bytes.
        while (baos.toByteArray().length / 1024 > 2000 && options > 50) { // 循环判断压缩后图片是否大于2000kb,大于继续压缩
            LogUtil.d("options=" + options);
            LogUtil.d("baos.toByteArray().length="+(baos.toByteArray().length)/1024);
            baos.reset(); // 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;// 每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        return BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
    }

    /**
     * Copies with a 1 KB buffer and returns 0 on success or -1 when any exception is thrown.
     */
    private int copySdcardFile(String fromFile, String toFile) {
        try {
            InputStream fosfrom = new FileInputStream(fromFile);
            OutputStream fosto = new FileOutputStream(toFile);
            byte bt[] = new byte[1024];
            int c;
            while ((c = fosfrom.read(bt)) > 0) {
                fosto.write(bt, 0, c);
            }
            fosfrom.close();
            fosto.close();
            return 0;

        } catch (Exception ex) {
            return -1;
        }
    }

    /**
     * 按照指定尺寸压缩
     *
     * @return 压缩后图片的路径
     */
    public String compressImage(String Imgpath, String compressPath) {
        // Decodes a downsampled bitmap, removes any existing target or creates its parent folders,
        // runs the quality loop, then writes at quality 95. Exceptions are swallowed, and the
        // target path is returned either way.
        Bitmap pngBitMap = getSmallBitmap(Imgpath);

        File pngFile = new File(compressPath);
        FileOutputStream fos;
        try {
            if (!pngFile.exists()) {
                pngFile.getParentFile().mkdirs();
            } else {
                pngFile.delete();
            }
            Bitmap bitmap = compressImage(pngBitMap);
            fos = new FileOutputStream(pngFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos);
            fos.close();
        } catch (Exception e) {
        }
        return pngFile.getPath();
    }

    /**
     * 按缩放值加载图片
     */
    public Bitmap getSmallBitmap(String szFilePath) {
        // 首先不加载图片,仅获取图片尺寸
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixel memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(szFilePath, options);
        // 生成压缩的图片
        int inSampleSize = calculateInSampleSize(options, 480, 800);
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(szFilePath, options);
    }

    /**
     * 计算图片的缩放值
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        // When either side exceeds its target, the smaller of the two rounded ratios is used so
        // neither side drops far below it. A 3000 x 4000 image against 480 x 800 gives
        // round(6.25)=6 and round(5.0)=5, so the result is 5; a small image gives 1.
        final int height = options.outHeight;

        final int width = options.outWidth;

        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);

            final int widthRatio = Math.round((float) width / (float) reqWidth);

            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;

    }

    public void handleSex(ImageView iv, String s) {
        // A null view returns at once; codes "1" and "2" choose which drawable is set.
        if (null == iv) return;
        if (!TextUtils.isEmpty(s)) {
            if (s.equals("1")) {
                iv.setVisibility(View.GONE);
                iv.setImageResource(R.drawable.tab_man);
            } else if (s.equals("2")) {
                iv.setVisibility(View.GONE);
                iv.setImageResource(R.drawable.tab_wuman);
            } else {
                iv.setVisibility(View.GONE);
            }
        } else {
            iv.setVisibility(View.GONE);
        }
    }

    public OptionsPickerView showPopSelectMarriage(BaseActivity activity, List<String> list, String title, OptionsPickerView.OnOptionsSelectListener onOptionsSelectListener) {
        // Returns null without showing anything when the activity is null or the list is null or
        // empty. Otherwise it builds the picker in non-dialog mode, fills it, shows it and returns
        // it.
        if (null != activity && null != list && !list.isEmpty()) {
            OptionsPickerView pickerView = new OptionsPickerView.Builder(activity, onOptionsSelectListener)
                    .isDialog(false)
                    .setCancelColor(activity.getResources().getColor(R.color.color_666666))
                    .setSubmitColor(activity.getResources().getColor(R.color.color_zhu_460))
                    .setTitleText(title).setNeedResetBg(false)
                    .build();
            pickerView.setPicker(list);
            pickerView.show();
            return pickerView;
        }
        return null;
    }


    public OptionsPickerView showPopSelectRecord(BaseActivity activity, List<String> list, String title, OptionsPickerView.OnOptionsSelectListener onOptionsSelectListener) {
        // Same as showPopSelectMarriage, except the title bar is set to white and setNeedResetBg
        // is not called.
        if (null != activity && null != list && !list.isEmpty()) {
            OptionsPickerView pickerView = new OptionsPickerView.Builder(activity, onOptionsSelectListener)
                    .isDialog(false)
                    .setCancelColor(activity.getResources().getColor(R.color.color_666666))
                    .setSubmitColor(activity.getResources().getColor(R.color.color_zhu_460))
                    .setTitleText(title).setTitleBgColor(activity.getResources().getColor(R.color.white)).build();
            pickerView.setPicker(list);
            pickerView.show();
            return pickerView;
        }
        return null;
    }

    public OptionsPickerView showPopSelectMarriage(BaseActivity activity, List<String> list, OptionsPickerView.OnOptionsSelectListener onOptionsSelectListener) {
        // Shows the picker with an empty title.
        return showPopSelectMarriage(activity, list, "", onOptionsSelectListener);
    }

    public OptionsPickerView showPopSelectMarriage(BaseActivity activity, String title, List<String> list, OptionsPickerView.OnOptionsSelectListener onOptionsSelectListener) {
        // Only the argument order differs (title before list); it delegates unchanged.
        return showPopSelectMarriage(activity, list, title, onOptionsSelectListener);
    }

    public boolean saveBitmap(Context mContext, Bitmap mBitmap, String fileName) {
        String path = "";
        boolean result = false;
        LogUtil.d("saveBitmap", "Build.BRAND============" + Build.BRAND);
        // The folder depends on Build.BRAND through case-sensitive equals, so only the two exact
        // brand strings get DCIM/Camera and every other brand uses DCIM itself.
        if (Build.BRAND.equals("xiaomi")) { // 小米手机
            path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + fileName;
        } else if (Build.BRAND.equals("Huawei")) {
            path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + fileName;
        } else {
            path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + fileName;
        }
        File file = new File(path);
        try {
            LogUtil.e("file==>" + file.getAbsolutePath());
            Uri uri = null;
            // From API 31 the image goes through MediaStore into Pictures, and the computed path
            // serves only for the scan broadcast, with fileName as the display name. API 30 inserts with the
            // DATA column set to the path. Older versions write straight to the file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                Uri external = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
                uri = mContext.getContentResolver().insert(external, contentValues);
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {//android 11
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, path);
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                uri = mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            } else {
                uri = Uri.fromFile(file);
            }
            // The content resolver opens both inserted content URIs and, on older versions, the
            // file URI.
            OutputStream os = mContext.getContentResolver().openOutputStream(uri);// 写文件
            // The return value is whatever compress reports; any exception returns false before
            // the scan broadcast.
            result = mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os); //压缩bitmap对象到输出流
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // 最后通知图库更新
        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
        return result;
    }

    public File saveBitmapToFile(Context context, Bitmap bmp, int size) {
        File photo = null;
        boolean result = false;
        // Images go in a doctorImg folder under the app's external cache directory, which is
        // created when missing.
        String path = context.getExternalCacheDir().getAbsolutePath() + "/lyzx/" + File.separator + "doctorImg";
        File path2 = new File(path);
        if (!path2.exists()) {//若不存在，直接创建
            path2.mkdirs();
        }
        long dataTake = System.currentTimeMillis();
        String jpegName = dataTake + ".jpg";

        photo = new File(path2, jpegName);
        // Names come from the current milliseconds, and a taken name is bumped by one until it is
        // free, so an existing 1000.jpg leads to 1001.jpg.
        while (photo.exists()) {
            jpegName = (++dataTake) + ".jpg";
            photo = new File(path2, jpegName);
        }
        try {
            FileOutputStream out = new FileOutputStream(photo);
            // size is passed straight through as JPEG quality (0 to 100). A null return means an
            // IOException or a failed compress.
            result = bmp.compress(Bitmap.CompressFormat.JPEG, size, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        if (result) {
            return photo;
        } else {
            return null;
        }
    }

    /**
     * 获取url上的参数
     */
    public HashMap<String, String> getURLParameter(String url) {
        // Returns null unless the url starts with "http" and has a non-empty query. A
        // query with a single pair yields a one-entry map.
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return null;
        }
        // Only the text between the first and second "?" is read. Values are not URL-decoded, and
        // a trailing "#part" stays inside the last value.
        String[] urlParameterArray = url.split("\\?");
        if (urlParameterArray.length < 2) return null;
        String urlParameter = urlParameterArray[1];

        if (TextUtils.isEmpty(urlParameter)) return null;
        String[] parameterArray = urlParameter.split("&");
        // A query made only of separators, such as "&&", splits to an empty array and returns
        // null.
        if (parameterArray.length < 1) return null;
        HashMap<String, String> parameterMap = new HashMap<>();
        for (String parameter : parameterArray) {
            String[] values = parameter.split("=");
            // A pair without "=" such as "k" is skipped, and an empty value "k=" is skipped too.
            // For "a=b=c" only "b" is kept, and a repeated key keeps its last value.
            if (values.length < 2) continue;
            parameterMap.put(values[0], values[1]);
        }
        return parameterMap;
    }


    /**
     * 获取性别文字信息
     */
    public String getSex(String sex) {
        // Empty input and any code other than "1" or "2" give the default "保密".
        String sexStr = "保密";
        if (TextUtils.isEmpty(sex)) {
            return sexStr;
        }
        switch (sex) {
            case "1":
                sexStr = "男";
                break;
            case "2":
                sexStr = "女";
                break;
        }
        return sexStr;
    }

    /**
     * 获取性别对应的字段
     */
    public String getSexCode(String sex) {
        // The inverse of getSex: unknown or empty text gives "0", so getSexCode(getSex("1")) is
        // "1" and getSexCode(getSex("0")) is "0".
        String sexStr = "0";
        if (TextUtils.isEmpty(sex)) {
            return sexStr;
        }
        switch (sex) {
            case "男":
                sexStr = "1";
                break;
            case "女":
                sexStr = "2";
                break;
        }
        return sexStr;
    }

    /**
     * 设置字段
     */
    public void setText(TextView textView, String text) {
        setText(textView, text, null, null);
    }

    /**
     * 设置字段
     */
    public void setText(TextView textView, String text, String prefix, String suffix) {
        // Empty text hides the view and non-empty text shows it. Each affix is added only when
        // non-empty, for example prefix "¥", text "12" and a null suffix give "¥12". A null view
        // is ignored.
        if (TextUtils.isEmpty(text)) {
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }
            return;
        }
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(prefix) && TextUtils.isEmpty(suffix)) {
                textView.setText(text);
            } else if ((!TextUtils.isEmpty(prefix)) && (!TextUtils.isEmpty(suffix))) {
                textView.setText(prefix + text + suffix);
            } else if (!TextUtils.isEmpty(prefix)) {
                textView.setText(prefix + text);
            } else {
                textView.setText(text + suffix);
            }
        }
    }

    public String getJson(Context context, String filename) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            // Lines are joined without their line breaks; any IOException returns null rather than
            // partial text.
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(filename)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
            bf.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return stringBuilder.toString();
    }

    /**
     * 获取固定长度文字，超出长度显示省略号
     */
    public String maxLength(String str, int maxLength) {
        // Lengths count UTF-16 units. "abcdef" with limit 4 gives "abcd…"; text within the limit
        // comes back unchanged.
        if (TextUtils.isEmpty(str)) return "";
        if (str.length() <= maxLength) return str;
        return str.substring(0, maxLength) + "…";
    }

    /**
     * 获取固定长度文字，超出长度直接截断
     */
    public String maxLength2(String str, int maxLength) {
        // Same cut as maxLength but without the ellipsis, so "abcdef" with limit 4 gives "abcd".
        if (TextUtils.isEmpty(str)) return "";
        if (str.length() <= maxLength) return str;
        return str.substring(0, maxLength);
    }

    public Date getDateFromStr(String dateStr, String patternStr) {
        // Built on each call with the default locale; a parse failure is logged and yields null.
        SimpleDateFormat sdf = new SimpleDateFormat(patternStr);
        try {
            return sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }


    public Date getDayStart(Date date) {
        // Midnight at the start of the given date, in the default time zone.
        Calendar c2 = Calendar.getInstance();
        c2.setTime(date);
        c2.set(Calendar.HOUR_OF_DAY,0);
        c2.set(Calendar.MINUTE,0);
        c2.set(Calendar.SECOND,0);
        c2.set(Calendar.MILLISECOND,0);
        return c2.getTime();
    }

    public Date getDayEnd(Date date) {
        // The last millisecond of the same calendar day, 23:59:59.999 in the default time zone.
        Calendar c2 = Calendar.getInstance();
        c2.setTime(date);
        c2.set(Calendar.HOUR_OF_DAY,23);
        c2.set(Calendar.MINUTE,59);
        c2.set(Calendar.SECOND,59);
        c2.set(Calendar.MILLISECOND,999);
        return c2.getTime();
    }

    /**
     * 处理字符串，将转义字符去掉（主要是\"）
     */
    public String getStr(String in) {
        // Removes the backslash in front of each double quote, so a\"b becomes a"b. After a
        // deletion i is not advanced, and because the quote has shifted left, i already points
        // past it. Input \\" therefore becomes \" with one backslash removed; other backslashes
        // stay.
        if (TextUtils.isEmpty(in)) return "";
        int i = 0;
        StringBuilder sb = new StringBuilder(in);
        char c;
        while (i < sb.length()) {
            c = sb.charAt(i);
            if (c == '\"') {
                if (i != 0 && sb.charAt(i - 1) == '\\') {
                    sb.deleteCharAt(i - 1);
                } else {
                    i++;
                }
            } else {
                i++;
            }
        }
        return sb.toString();
    }


    public void setDefaultRecyclerView(Activity activity, RecyclerView recyclerView, boolean isVertical) {
        // Always passes false for the helper's last flag.
        RecyclerViewUtils.getInstance().setDefaultRecyclerView(activity, recyclerView, isVertical, false);
    }


    /**
     * 调起短信界面发送信息
     *
     * @param context     上下文
     * @param phoneNumber 发送给的号码
     * @param message     短信内容
     */
    public void sendSMS(Activity context, String phoneNumber, String message) {
        // Opens the SMS app with the recipient and the body under "sms_body"; the user still sends
        // the message, and the number is not encoded.
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("smsto:" + phoneNumber));
        sendIntent.putExtra("sms_body", message);
        context.startActivity(sendIntent);
    }

    public String getSMSMessage(boolean isFromInvite) {
        String message;
        StringBuilder builder = new StringBuilder(100);
        Context context = LYZXApplication.getInstance();
        DoctorInfoManager.getInstance().getDoctorId();

        // Without invite: i_am, doctor name, invite_hint and the ask-patient link. With invite:
        // invite_hint2 and the ask-doctor link.
        if (!isFromInvite) {

            String docName = DoctorInfoManager.getInstance().getDoctorName();
            String iAM = context.getString(R.string.i_am);
            String str = context.getString(R.string.invite_hint);
            builder.append(iAM).append(docName).append(str).append(DoctorInfoManager.getInstance().getAskPatient());
        } else {

            String str2 = context.getString(R.string.invite_hint2);
            builder.append(str2).append(DoctorInfoManager.getInstance().getAskDoctor());
        }
        message = builder.toString();
        return message;
    }

    public String getShareText(boolean isFromInvite) {
        String message;
        StringBuilder builder = new StringBuilder(100);
        Context context = LYZXApplication.getInstance();
        DoctorInfoManager.getInstance().getDoctorId();
        // Builds exactly the same text as getSMSMessage for the same flag.
        if (!isFromInvite) {
            String docName = DoctorInfoManager.getInstance().getDoctorName();
            String iAM = context.getString(R.string.i_am);
            String str = context.getString(R.string.invite_hint);
            builder.append(iAM).append(docName).append(str).append(DoctorInfoManager.getInstance().getAskPatient());
        } else {
            String str2 = context.getString(R.string.invite_hint2);
            builder.append(str2).append(DoctorInfoManager.getInstance().getAskDoctor());
        }
        message = builder.toString();
        return message;
    }

    public String getShareUrl(boolean isFromInvite) {
        String message;
        StringBuilder builder = new StringBuilder(100);
        LYZXApplication.getInstance();
        DoctorInfoManager.getInstance().getDoctorId();
        // Only the link part of the share text: ask-patient without invite, ask-doctor with it.
        if (!isFromInvite) {
            builder.append(DoctorInfoManager.getInstance().getAskPatient());
        } else {
            builder.append(DoctorInfoManager.getInstance().getAskDoctor());
        }
        message = builder.toString();
        return message;
    }

    public void skipToCorp(Activity activity, Uri orgUri, Uri desUri, int aspectRatio) {
        Intent intent = new Intent(activity, ClipImageActivity.class);
        // The source image goes in as the intent data and the ratio under "type"; the result comes
        // back under the fixed request code 144, and the launch is not gated.
        intent.setData(orgUri);
        intent.putExtra("type", aspectRatio);
        activity.startActivityForResult(intent, 144);
    }


    public Uri getTempUri() {
        // Always the same fixed file URI at the root of /sdcard.
        return Uri.parse("file:///sdcard/temp.jpg");
    }

    public static String format(long time) {
        // 当天00:00的时间毫秒值
        long todayTime = System.currentTimeMillis() - (new Date().getHours() * 3600 + new Date().getMinutes() * 60 + new Date().getSeconds()) * 1000;
        // 昨天00:00的时间毫秒值
        long ago2DayTime = todayTime - 24 * 3600 * 1000;
        // 前天00:00的时间毫秒值
        long ago3DayTime = ago2DayTime - 24 * 3600 * 1000;
        // Times on or after today's local midnight show HH:mm, and future times count as today.
        // The two days before get 昨天 or 前天 with HH:mm, and anything older shows yyyy-MM-dd.
        if (time >= todayTime) { // 今天
            return new SimpleDateFormat("HH:mm").format(new Date(time));
        } else if (time >= ago2DayTime) { // 昨天
            return "昨天" + new SimpleDateFormat("HH:mm").format(new Date(time));
        } else if (time >= ago3DayTime) { // 前天
            return "前天" + new SimpleDateFormat("HH:mm").format(new Date(time));
        } else { // 更早
            return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
        }
    }

    public static String format2(long time) {
        StringBuffer buffer = new StringBuffer();

        long diff = System.currentTimeMillis() - time;
        // sec uses whole-number division, so ceil changes nothing, while min and hour round
        // partial units up. For example, 90 s gives min = ceil(1.5) = 2.
        long sec = (long) Math.ceil(diff / 1000);
        long min = (long) Math.ceil(diff / 60 / 1000.0f);
        long hour = (long) Math.ceil(diff / 60 / 60 / 1000.0f);
        // hour - 1 > 0 means more than one hour has passed. 45 minutes gives hour 1 and falls
        // through to "45分钟", 59.5 minutes rounds to min 60 and shows "1小时", and 24 hours or more
        // shows the full date.
        if (hour - 1 > 0) {
            if (hour >= 24) {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
            }
            buffer.append(hour + "小时");
        } else if (min - 1 > 0) {
            if (min == 60) {
                buffer.append("1小时");
            } else {
                buffer.append(min + "分钟");
            }
        } else if (sec - 1 > 0) {
            // Exactly 60000 ms lands here with sec 60 and shows "1分钟". Under 2 seconds, including
            // future times, the result is "刚刚".
            if (sec == 60) {
                buffer.append("1分钟");
            } else {
                buffer.append(sec + "秒");
            }
        } else {
            buffer.append("刚刚");
        }
        if (!buffer.toString().equals("刚刚")) {
            buffer.append("前");
        }
        return buffer.toString();
    }

    /**
     * 动态时间显示：超过一个星期显示年月，超过两天显示月，超过1天显示昨天，否则显示几小时前、几分钟前或刚刚
     *
     * @param serverTime 毫秒时间戳
     */
    public static String getDynamicPassTime(long serverTime) {
        long currentTime = System.currentTimeMillis();
        // Elapsed whole seconds. The six ranges cover every value, so a non-empty string is always
        // returned.
        long timePass = (currentTime - serverTime) / 1000;
        String time = "";
        if (timePass > 7 * 24 * 60 * 60) {//一个星期之前
            time = new SimpleDateFormat("yyyy/MM").format(new Date(serverTime));
        } else if (timePass > 2 * 24 * 60 * 60 && timePass <= 7 * 24 * 60 * 60) {//2-7天
            time = new SimpleDateFormat("MM").format(new Date(serverTime)) + "月";
        } else if (timePass > 24 * 60 * 60 && timePass <= 2 * 24 * 60 * 60) {//1-2天
            time = "昨天";
        } else if (timePass > 60 * 60 && timePass <= 24 * 60 * 60) {//1小时到24小时
            // Whole hours only, so 90 minutes shows 1小时前; past two days only the month (MM月) is
            // shown, and past seven days the year and month.
            time = timePass / 60 / 60 + "小时前";
        } else if (timePass > 5 * 60 && timePass <= 60 * 60) {//5分钟到1小时
            time = timePass / 60 + "分钟前";
        } else if (timePass <= 5 * 60) {//小于等于5分钟
            time = "刚刚";
        }
        return time;
    }
}
