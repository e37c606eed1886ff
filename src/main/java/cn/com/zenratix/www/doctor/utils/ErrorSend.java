/*
 * Reports app errors to a server, or saves them to disk while the device is offline. Callers use
 * send, which checks the network. When online, it first uploads every file saved in the error
 * folder and then sends the new error through DataManager.appErrorCollect. When offline,
 * saveMessage writes the error as a timestamped .txt file under the external cache directory. The
 * class is a lazily created singleton that holds the application context for network calls and
 * media-scanner broadcasts, and destory resets it. It also posts a tag-change report through a
 * separate request.
 */
package cn.com.zenratix.www.doctor.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.com.zenratix.www.doctor.LYZXApplication;
import cn.com.zenratix.www.doctor.net.DataManager;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class ErrorSend {

    private final String tag = "ErrorSend";

    /**
     * Name of the subfolder under the external cache directory. saveMessage writes files into it,
     * and sendFileToServer drains it.
     */
    private final String PATH = "LYZX_ERROR";

    /**
     * volatile makes the instance assigned inside the synchronized createInstance visible to
     * threads that read it in the unsynchronized check in getInstance.
     */
    private static volatile ErrorSend instance = null;

    private final String LINE_FEED = "\n";

    private Context errorContext;

    /**
     * Throws IllegalStateException if an instance already exists. The stored context is the
     * application instance, so it does not tie the singleton to any activity.
     */
    private ErrorSend() {//禁止新建实例
        if (instance != null) {
            throw new IllegalStateException("instance has existed");//如果有人再次强上，抛个非法状态异常
        }
        errorContext = LYZXApplication.getInstance();
    }

    /**
     * The first null check runs without a lock. createInstance checks again under the class lock,
     * so two racing callers still build only one object. After destory, the next call builds a new
     * instance.
     */
    public static ErrorSend getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    private static synchronized void createInstance() {
        if (instance == null) {
            instance = new ErrorSend();
        }
    }

    /**
     * Online sends the stack trace with sendMessageToLYZX. Offline saves the message plus the
     * stack trace, so only the offline path keeps e.getMessage().
     */
    public void send(Context context, Throwable e) {
        boolean netConnect = NetUtils.isNetWorkAvailable();
        if (netConnect) {
            sendMessageToLYZX(context, e);
        } else {
            saveError(context, e);
        }
    }


    /**
     * If getExternalCacheDir returns null, path and file become null and sendFileToServer returns
     * at once. The new message is still sent.
     */
    public void send(Context context, String errorMessage) {
        boolean netConnect = NetUtils.isNetWorkAvailable();
        if (netConnect) {
            File cacheDir = context.getExternalCacheDir();
            String path = cacheDir == null ? null : cacheDir.getAbsolutePath()
                    + File.separator + PATH;
            File file = path == null ? null : new File(path);
            sendFileToServer(file);
            sendErrorMessage(errorMessage);
        } else {
            saveMessage(context, errorMessage);
        }
    }

    /**
     * Queued files go out before this error. The message is only the stack frames, one per line,
     * with no exception message.
     */
    public void sendMessageToLYZX(Context context, Throwable e) {
        StringBuilder errorMsgBuilder = new StringBuilder();
        File cacheDir = context.getExternalCacheDir();
        String path = cacheDir == null ? null : cacheDir.getAbsolutePath()
                + File.separator + PATH;
        File file = path == null ? null : new File(path);
        sendFileToServer(file);
        if (errorMsgBuilder.length() > 0) {
            errorMsgBuilder.delete(0, errorMsgBuilder.length());
        }
        StackTraceElement[] stackTrace = e.getStackTrace();
        for (int i = 0; i < stackTrace.length; i++) {
            errorMsgBuilder.append(stackTrace[i]).append(LINE_FEED);
        }
        sendErrorMessage(errorMsgBuilder.toString());
    }

    /**
     * Each file in the folder is read in full, sent as its own message and then deleted. The send
     * is asynchronous, so deletion does not wait for the server's answer. A file that cannot be
     * opened is deleted without being sent. A null path, a missing folder or a plain file does
     * nothing.
     */
    public void sendFileToServer(File erroFile) {
        if (erroFile == null) {
            return;
        }
        StringBuilder errorMsgBuilder = new StringBuilder(16);
        if (erroFile.exists() && erroFile.isDirectory()) {
            File[] listFiles = erroFile.listFiles();
            if (listFiles != null && listFiles.length > 0) {
                LogUtil.d(tag, "有错误文件 准备上传");
                for (int i = 0; i < listFiles.length; i++) {
                    File file = listFiles[i];
                    if (file == null) {
                        continue;
                    }
                    FileReader fileReader = null;
                    try {
                        fileReader = new FileReader(file);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (fileReader == null) {
                        file.delete();
                        continue;
                    }
                    // The builder is shared across files, so it is emptied to keep one file's text
                    // out of the next message.
                    if (errorMsgBuilder.length() > 0) {
                        errorMsgBuilder.delete(0, errorMsgBuilder.length());
                    }
                    BufferedReader bufferedReader = new BufferedReader(fileReader);
                    try {
                        String line;
                        // readLine strips line endings, so each line is given back a "\n".
                        while ((line = bufferedReader.readLine()) != null) {
                            errorMsgBuilder.append(line).append(LINE_FEED);
                        }
                        bufferedReader.close();
                        fileReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // If reading fails partway, the lines read so far are still sent.
                    sendErrorMessage(errorMsgBuilder.toString());
                    file.delete();
                }
            }
            LogUtil.d(tag, "把文件都上传了");
            // The broadcast asks the media scanner to rescan the error folder after its files were
            // removed.
            errorContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(erroFile)));
        }
    }

    /**
     * The request runs on the io scheduler and its result is delivered on the main thread. Success
     * is ignored and failure is only logged. The method returns before the request finishes, so
     * the final log line does not confirm delivery.
     */
    public void sendErrorMessage(String errorMsg) {
        Map<String, Object> map = new HashMap<>();
        map.put("task", "APP_ERROR_COLLECT");
        map.put("source", "android");
        map.put("errormsg", errorMsg);
        new DataManager(errorContext)
                .appErrorCollect(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccees(Object data) throws Exception {

                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.e(tag, "onFailure=====>" + e.getLocalizedMessage());
                    }
                });
        LogUtil.d(tag, "发送了错误信息");
    }


    /**
     * Uses the same request layout as sendErrorMessage with a different task value. It adds the
     * given tag and the doctor account from UserCenterUtils under "phone".
     */
    public void appChangeJiguangTag(String errorMsg, String tag) {
        Map<String, Object> map = new HashMap<>();
        map.put("task", "APP_JIGUANG_TAG");
        map.put("source", "android");
        map.put("errormsg", errorMsg);
        map.put("tag", tag);
        map.put("phone", UserCenterUtils.getInstance().getDoctorAccount());
        new DataManager(errorContext)
                .appJiguangTag(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccees(Object data) throws Exception {

                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.e(tag, "onFailure=====>" + e.getLocalizedMessage());
                    }
                });
        LogUtil.d(tag, "发送了更新tag的信息");
    }

    private String getDefault(String str) {
        return TextUtils.isEmpty(str) ? "值为null" : str;
    }

    /**
     * StringBuilder appends the text "null" when getMessage returns null. The message line comes
     * first, then one frame per line.
     */
    public void saveError(Context context, Throwable e) {
        StackTraceElement[] stackTrace = e.getStackTrace();
        StringBuilder errorMsgBuilder = new StringBuilder();
        errorMsgBuilder.append(e.getMessage()).append(LINE_FEED);
        for (int i = 0; i < stackTrace.length; i++) {
            errorMsgBuilder.append(stackTrace[i].toString()).append(LINE_FEED);
        }
        saveMessage(context, errorMsgBuilder.toString());
    }

    /**
     * With no external cache directory the message is dropped. File names have one-second
     * resolution. Two saves in the same second use the same name, and PrintStream truncates the
     * file, so the later message replaces the earlier one.
     */
    public void saveMessage(Context context, String errorMsg) {
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            return;
        }
        String path = cacheDir.getAbsolutePath()
                + File.separator + PATH;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        File f = new File(file, simpleDateFormat.format(date) + ".txt");
        if (!f.exists()) {
            try {
                // A failure here is only printed. The PrintStream constructor below then throws
                // FileNotFoundException, which is caught and logged.
                f.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        try {
            PrintStream printStream = new PrintStream(f);
            printStream.println(errorMsg);
            printStream.flush();
            printStream.close();
            LogUtil.d(tag, "写入完毕");
            errorContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            LogUtil.d(tag, "写入出错");
        }
    }

    /**
     * Clears the static reference and the context. The next getInstance creates a fresh instance
     * with the context set again.
     */
    public void destory() {
        instance = null;
        errorContext = null;
    }
}
