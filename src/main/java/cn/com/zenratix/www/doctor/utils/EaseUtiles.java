/*
 * Wraps the Hyphenate EMClient for the doctor app: signing in and out, reporting login state and
 * passing on the Huawei push token. It also builds every Intent that opens ChatActivity for a
 * patient. All toChatActivity and toChatActivityForResult2 overloads go through chatIntent, which
 * returns null when there is no patient id, and each caller then returns without starting
 * anything. getPath turns a content Uri into a readable file path and falls back to copyToCache,
 * which writes the stream into the app cache. The only state is the singleton and a Handler on the
 * main looper that delivers login results.
 */
package cn.com.zenratix.www.doctor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.EaseConstant;

import cn.com.zenratix.www.doctor.listener.EMBack;
import cn.com.zenratix.www.doctor.ui.patient.bean.User;
import cn.com.zenratix.www.doctor.ui.patient.chat.ChatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 聊天（环信）相关：登录、退出、打开与患者的聊天界面。所有进入 ChatActivity 的路径都经过这里，
 * 统一带上 ChatActivity 与其三个页面要的参数。
 */
public class EaseUtiles {

    private static final String TAG = "EaseUtiles";
    private static EaseUtiles instance;
    /**
     * Bound to the main looper so EMBack is always called on the UI thread, whatever thread
     * EMClient calls onSuccess or onError on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private EaseUtiles() {
    }

    /**
     * Lazily creates the single instance; synchronized so concurrent first calls share one object.
     */
    public static synchronized EaseUtiles getInstance() {
        if (instance == null) {
            instance = new EaseUtiles();
        }
        return instance;
    }

    /**
     * 登录聊天账号，结果在主线程回调
     */
    public void signEaseIn(String userName, String password, Context context, final EMBack back) {
        // An empty name or password never reaches EMClient, and error() is then called directly on
        // the caller's thread instead of being posted.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            LogUtil.e(TAG, "signEaseIn: empty account");
            if (back != null) {
                back.error();
            }
            return;
        }
        // login is asynchronous, so this method returns before either callback fires.
        EMClient.getInstance().login(userName, password, new EMCallBack() {
            @Override
            public void onSuccess() {
                LogUtil.d(TAG, "signEaseIn onSuccess");
                if (back != null) {
                    mainHandler.post(back::succeed);
                }
            }

            @Override
            public void onError(int code, String error) {
                LogUtil.e(TAG, "signEaseIn onError " + code + " " + error);
                if (back != null) {
                    mainHandler.post(back::error);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * 退出聊天账号
     */
    public void signEaseOut() {
        if (EMClient.getInstance().isLoggedIn()) {
            EMClient.getInstance().logout(true);
        }
    }

    /**
     * 聊天账号是否已登录
     */
    public boolean isLoginIng() {
        return EMClient.getInstance().isLoggedIn();
    }

    /**
     * 把华为推送的 token 交给聊天服务（已登录且有 token 时）
     */
    public void sendHMSPushTokenToServer(Context context) {
        String token = UserCenterUtils.getInstance().getPushToken();
        // Needs both a stored token and a logged-in client; otherwise nothing is sent and nothing
        // here retries later.
        if (TextUtils.isEmpty(token) || !isLoginIng()) {
            return;
        }
        EMClient.getInstance().sendHMSPushTokenToServer(token);
    }

    /**
     * 打开聊天，默认在聊天页
     */
    public void toChatActivity(User user, Context context) {
        // Defaults to the chat tab.
        toChatActivity(user, context, ChatActivity.TAB_CHAT);
    }

    /**
     * @param pageIndex 0 患者信息，1 聊天，2 服务
     */
    public void toChatActivity(User user, Context context, int pageIndex) {
        Intent intent = chatIntent(user, context, pageIndex);
        if (intent == null) {
            return;
        }
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as the application; without it startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 推荐用药后回到聊天；neeLoadShowDialog 为 true 时聊天页按 pushRecordId 检查备案提示。
     * 聊天页已打开时回到它（onNewIntent）
     */
    public void toChatActivity(User user, Activity activity, boolean neeLoadShowDialog, String pushRecordId) {
        Intent intent = chatIntent(user, activity, ChatActivity.TAB_CHAT);
        if (intent == null) {
            return;
        }
        // These two extras sit beside the bundle that chatIntent built; pushRecordId may be null.
        intent.putExtra("neeLoadShowDialog", neeLoadShowDialog);
        intent.putExtra("pushRecordId", pushRecordId);
        // With CLEAR_TOP plus SINGLE_TOP, if a ChatActivity is already in the task, the activities
        // above it are finished and that instance receives the new extras through onNewIntent
        // instead of a second copy being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    public void toChatActivityForResult2(int requestCode, User user, Activity activity) {
        toChatActivityForResult2(requestCode, user, activity, ChatActivity.TAB_CHAT);
    }

    public void toChatActivityForResult2(int requestCode, User user, Activity activity, int pageIndex) {
        Intent intent = chatIntent(user, activity, pageIndex);
        if (intent == null) {
            return;
        }
        // The result comes back to activity.onActivityResult with requestCode; when chatIntent
        // yields null nothing starts, so no result arrives.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * ChatActivity 的参数：userWkId（患者 id）、userType、userName、userPic、cgrowthName、pageIndex，
     * 以及聊天页要的对方聊天账号（"user" + 患者 id）和单聊类型
     */
    private Intent chatIntent(User user, Context context, int pageIndex) {
        // A missing user, patient id or context yields null, which every caller treats as "do
        // nothing".
        if (user == null || user.getPatientId() == null || context == null) {
            LogUtil.e(TAG, "toChatActivity: no patient");
            return null;
        }
        String patientId = String.valueOf(user.getPatientId());
        Bundle bundle = new Bundle();
        bundle.putString("userWkId", patientId);
        bundle.putString("userType", user.getUserType());
        bundle.putString("userName", user.getPatientName());
        bundle.putString("userPic", user.getPatientIconUrl());
        bundle.putString("cgrowthName", user.getCgrowthName());
        bundle.putInt("pageIndex", pageIndex);
        // The chat peer account is "user" plus the patient id; for example, patient 1024 becomes
        // "user1024".
        bundle.putString(EaseConstant.EXTRA_USER_ID, "user" + patientId);
        bundle.putInt(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_SINGLE);
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * content:// 地址对应的文件路径；拿不到真实路径时把内容复制到缓存目录，返回副本的路径
     */
    public String getPath(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        // Queries only the DATA column. The cursor is closed automatically, and a provider that
        // rejects the column throws into the catch below.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    String path = cursor.getString(index);
                    // A path is returned only if it is non-empty and the file can be read;
                    // otherwise the content is copied.
                    if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
                        return path;
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.d(TAG, "getPath: no data column " + e.getMessage());
        }
        // Reached when the query returned nothing, DATA was absent, empty or unreadable, or the
        // query threw.
        return copyToCache(context, uri);
    }

    /**
     * Copies the Uri's content into cacheDir/chat_file and returns the copy's absolute path. It
     * returns null if the directory can't be created, the stream can't be opened or the copy
     * fails.
     */
    private String copyToCache(Context context, Uri uri) {
        String name = null;
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0) {
                    name = cursor.getString(index);
                    if (name != null) {
                        // Keeps only the last path segment, so a display name like
                        // "a/b/report.pdf" becomes "report.pdf" and stays inside chat_file.
                        name = new File(name).getName();
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.d(TAG, "copyToCache: no name " + e.getMessage());
        }
        // An empty name, ".", or ".." does not name a regular file in the directory, so "file_"
        // plus the current milliseconds is used instead.
        if (TextUtils.isEmpty(name) || ".".equals(name) || "..".equals(name)) {
            name = "file_" + System.currentTimeMillis();
        }
        File dir = new File(context.getCacheDir(), "chat_file");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // A file with the same name already in chat_file is overwritten, because FileOutputStream
        // truncates it.
        File file = new File(dir, name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            // Copies in 8 KB chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            LogUtil.e(TAG, "copyToCache: " + e.getMessage());
            return null;
        }
    }
}
