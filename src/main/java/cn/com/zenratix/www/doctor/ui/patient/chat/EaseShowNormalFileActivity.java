/*
 * Opens a file or video attachment from a patient's chat message. onCreate reads the message and
 * patient id from the intent, builds a per-doctor, per-patient folder, and rejects file names that
 * would resolve outside it. If the file is already on disk, it goes to a video player or a generic
 * opener and the activity finishes. Otherwise DownloadManager fetches it: progress callbacks drive
 * the bar, and the finish callbacks open the file or show a toast before closing. Toasts are
 * throttled by a timestamp check plus a flag that a handler clears later.
 */
package cn.com.zenratix.www.doctor.ui.patient.chat;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.net.download.DownFileCallback;
import cn.com.zenratix.www.doctor.net.download.DownloadInfo;
import cn.com.zenratix.www.doctor.net.download.DownloadManager;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.LogUtil;

import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.hyphenate.easeui.ui.EaseShowLocalVideoActivity;
import com.hyphenate.easeui.utils.EaseCompat2;
import com.hyphenate.helpdesk.easeui.util.EaseFileUtils;

import java.io.File;
import java.io.IOException;

public class EaseShowNormalFileActivity extends EaseBaseActivity{

    private ProgressBar progressBar;
    private String tag = EaseShowNormalFileActivity.class.getSimpleName();
    private Toast mToast = null;
    /**
     * Set when a toast is shown and cleared by mHandler after roughly the toast's duration; while
     * it is set, further toasts are dropped.
     */
    private boolean isShowingToast = false;
    /**
     * Time in milliseconds of the last call that isFastDoubleClick accepted.
     */
    private long mLastClickTime = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ease_activity_show_file);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        String filePath;
        String fileName;
        String url;

        // The intent must carry an EMMessage under "msg"; without it the extra is null and the
        // getBody call below throws.
        EMMessage message = getIntent().getParcelableExtra("msg");
        String patientId = getIntent().getStringExtra("patientId");

        String doctorId = DoctorInfoManager.getInstance().getDoctorId();
        String downloadPath;
        DownloadManager downloadManager = DownloadManager.getInstance();
        if (message.getBody() instanceof EMFileMessageBody) {
            EMFileMessageBody messageBody = (EMFileMessageBody) message.getBody();
            url = messageBody.getRemoteUrl();
            fileName = messageBody.getFileName();
            // The folder is the manager's per-doctor file root followed by "patient", the patient
            // id and a slash, for example root + "patient42/"; no separator is added between the
            // root and "patient".
            downloadPath = downloadManager.getFilePath(this,doctorId).concat("patient").concat(patientId).concat("/");
        }else if (message.getBody() instanceof EMVideoMessageBody) {
            EMVideoMessageBody messageBody = (EMVideoMessageBody) message.getBody();
            url = messageBody.getRemoteUrl();
            fileName = messageBody.getFileName();
            // Video bodies use the manager's separate video root with the same patient suffix.
            downloadPath = downloadManager.getVideoFilePath(this,doctorId).concat("patient").concat(patientId).concat("/");
        }else {
            toast("Unsupported message body");
            finish();
            return;
        }
        LogUtil.e("E onDownloadFile(dowloadPath)===>"+downloadPath);
        LogUtil.e("E onDownloadFile(fileName)===>"+fileName);
        LogUtil.e("E onDownloadFile(url)===>"+url);
        filePath = downloadPath.concat(fileName);
        // fileName comes from the remote message, so a name such as "../x" could resolve outside
        // downloadPath; this check stops that before anything is read or downloaded.
        if (!isInsideFolder(new File(downloadPath), new File(filePath))) {
            toast("打开失败");
            finish();
            return;
        }
        if (new File(filePath).exists()) {
            Uri fileUri = Uri.parse(filePath);
            LogUtil.d(tag, "filePath===>"+downloadPath);
            LogUtil.d(tag, "fileName===>"+fileName);
            LogUtil.d(tag, "fileUri===>"+fileUri);
            EaseFileUtils.takePersistableUriPermission(this, fileUri);
            if (EaseFileUtils.isFileExistByUri(EaseShowNormalFileActivity.this, fileUri)) {
                String lowerCase = fileUri.toString().toLowerCase();
                // Video detection is a substring test on the lowercased URI, so ".mp4" anywhere in
                // the path, not only at the end, routes to the video player.
                if (lowerCase.contains(".mp4") || lowerCase.contains(".avi") || lowerCase.contains(".mov") || lowerCase.contains(".rmvb") || lowerCase.contains(".3gp")) {
                    EaseShowLocalVideoActivity.actionStart(this,fileUri.toString());
                } else {
                    EaseCompat2.openFile(EaseShowNormalFileActivity.this, fileUri);
                }
            }

            // The activity closes even when the existence check fails, in which case nothing is
            // opened and no message is shown.
            finish();
        } else {
            File file = new File(downloadPath);
            // Creates the whole folder chain before the download writes into it; the result of
            // mkdirs is not checked.
            if (!file.exists()) { file.mkdirs(); }
            downloadManager.downloadPath(downloadPath).download(url, fileName, new DownFileCallback() {
                @Override
                public void onSuccess(final DownloadInfo result) {
                    // A code of 200 from getError marks a completed download; any other value ends
                    // in the error toast.
                    if (result.getError() == 200) {
                        LogUtil.e("onSuccess()--->下载成功==>"+result.getSavepath());
                        Uri filePath = Uri.parse(result.getSavepath());
                        LogUtil.d(tag, "filePath===>"+filePath);
                        EaseFileUtils.takePersistableUriPermission(EaseShowNormalFileActivity.this, filePath);
                        if (EaseFileUtils.isFileExistByUri(EaseShowNormalFileActivity.this, filePath)) {
                            if (filePath.toString().toLowerCase().contains(".mp4") || filePath.toString().toLowerCase().contains(".avi") || filePath.toString().toLowerCase().contains(".mov") || filePath.toString().toLowerCase().contains(".rmvb") || filePath.toString().toLowerCase().contains(".3gp")) {
                                //跳转到视频播放
                                EaseShowLocalVideoActivity.actionStart(EaseShowNormalFileActivity.this, filePath.toString());
                            } else {
                                EaseCompat2.openFile(EaseShowNormalFileActivity.this, filePath);
                            }
                        }
                    } else {
                        toast("打开错误，请重试！");
                        LogUtil.e("onSuccess()--->更新异常中断，请重试！");
                    }
                    // Both outcomes close the activity, as the local-file branch does.
                    finish();
                }

                @Override
                public void onFail(String errorInfo) {
                    LogUtil.e("onFail()--->" + errorInfo);
                    // The toast and finish are posted with runOnUiThread, so they run on the main
                    // thread whichever thread reports the failure.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            toast("打开失败");
                            finish();
                        }
                    });
                }

                @Override
                public void onProgress(final long totalSize, final long currentSize) {
                    runOnUiThread(() -> {
                        // This check skips updates while the total size is unknown and avoids
                        // dividing by zero. For example, 3 of 12 bytes gives 3*100/12 = 25;
                        // multiplying before dividing keeps the integer result from truncating to
                        // 0.
                        if (totalSize > 0) {
                            int downloadProgress = (int) ((currentSize * 100) / totalSize);
                            progressBar.setProgress(downloadProgress);
                            LogUtil.e("progress===>"+downloadProgress);
                        }
                    });
                }
            });
        }

    }

    public void toast(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    public void toast(int msg) {
        showToast(getString(msg), Toast.LENGTH_SHORT);
    }

    private boolean isFastDoubleClick() {
        return isFastDoubleClick(500);
    }

    /**
     * Returns true when less than delay ms have passed since the last accepted call. Only a false
     * result moves mLastClickTime, so with a last time of 1000 a call at 1300 is rejected and one
     * at 1600 is accepted.
     */
    private boolean isFastDoubleClick(long delay) {
        long time = System.currentTimeMillis();
        long timeD = time - mLastClickTime;
        if (timeD < delay) {
            return true;
        }
        mLastClickTime = time;
        return false;
    }

    /**
     * Built with the no-argument constructor, so it uses the looper of the thread constructing the
     * activity; its only job is to clear isShowingToast when message 0x1000001 arrives.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 0x1000001){
                isShowingToast = false;
            }
        }
    };

    private void showToast(String msg, int duration) {
        // A toast within 500 ms of the last accepted call, or while one is still flagged as
        // showing, is dropped rather than queued. isFastDoubleClick has already updated the
        // timestamp when isShowingToast then rejects the call.
        if (isFastDoubleClick() || isShowingToast) {return;}
        if (mToast == null) {
            // A single Toast instance is reused, and later calls only replace its text, so the
            // duration of the first call applies to all.
            mToast = Toast.makeText(this, msg != null ? msg : "错误", duration);
            mToast.setText(msg != null ? msg : "错误");
        } else {
            mToast.setText(msg);
        }
        mToast.show();
        isShowingToast = true;
        // Approximate on-screen times for short and long toasts; after this delay the handler lets
        // the next toast through.
        int delay = mToast.getDuration() == Toast.LENGTH_SHORT ? 2000 : 3500;
        mHandler.sendEmptyMessageDelayed(0x1000001, delay);
    }

    private void cancelToast() { if (mToast != null) { mToast.cancel(); } }

    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            String target = file.getCanonicalPath();
            // Canonical paths resolve ".." segments and symbolic links. Appending the separator
            // stops a sibling such as "/a/b2" from matching base "/a/b", and a target equal to the
            // folder itself is rejected. Any IOException counts as outside.
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void onDownloadFile(int type, String url, String fileName, String downloadPath) {}
}
