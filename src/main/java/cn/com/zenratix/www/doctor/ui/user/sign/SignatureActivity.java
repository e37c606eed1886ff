/*
 * Captures a hand-drawn signature in a GestureSignatureView and uploads it. The save button writes
 * the drawing to a fixed JPEG in the app's external files directory, but only if the view has been
 * touched. The upload does not run from that button: it runs in onDismiss, which the view calls
 * through the registered PopDismissListener. It reads the file at path, so the file must already
 * be written. A successful upload sets RESULT_OK and finishes, which the calling screens use to
 * reload the signature.
 */
package cn.com.zenratix.www.doctor.ui.user.sign;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.listener.PopDismissListener;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class SignatureActivity extends BaseActivity implements PopDismissListener {
    private GestureSignatureView gsv_signature;
    String path = "";
    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        setPublicTitleText("设置签章");
        setPublicTitleRightText("清除");
        setPublicTitleRightTextColor(R.color.color_zhu_460);
        gsv_signature = findViewById(R.id.gsv_signature);
        gsv_signature.setPopDismissListener(this);
        // The path is fixed, so each save overwrites the previous signature.jpg.
        path = getExternalFilesDir(null).getAbsolutePath()+"/lyzx/signature.jpg";
        findViewById(R.id.tv_signature_save).setOnClickListener(v -> {
            try {
                // getTouched being false means nothing was drawn. In that case no file is written
                // and the user is asked to finish signing.
                if (gsv_signature.getTouched()) {
                    File file = new File(path);
                    // The lyzx subdirectory may not exist on first use, so it is created before
                    // save writes into it.
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    gsv_signature.save(path);
                }else{
                    toast("请完成签名");
                }
            } catch (IOException e) {
                e.printStackTrace();
                toast(e.getLocalizedMessage());
            }
        });
    }
    @Override
    protected void rightTextListening() {
        // The "clear" text in the title bar empties the drawing area.
        gsv_signature.clear();
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_signature;
    }

    @Override
    public void onDismiss() {
        File file = new File(path);
        // File.length returns 0 if the file does not exist, so this log shows whether save
        // produced the file.
        LogUtil.e("loaclFile===>" + file.length());
        // The form carries the image as "manual_sign_file" plus the text fields task, filetypes
        // and certificateType. Only its parts are passed to uploadSignFile.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
        builder.addFormDataPart("manual_sign_file", file.getName(), requestBody);
        builder.addFormDataPart("task", "ADD_SIGNATURE");
        builder.addFormDataPart("filetypes", "jpg");//上传文件类型
        builder.addFormDataPart("certificateType", "manual_sign_file");

        List<MultipartBody.Part> parts = builder.build().parts();
        mDataManager.uploadSignFile(parts)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this,true) {
                    @Override
                    protected void onSuccees(Object response) throws Exception {
                        // RESULT_OK is what makes the opening screen reload the signature.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(tag, "requestTable()==>" + e.getLocalizedMessage());
                        // On failure the screen stays open, so the user can try the upload again.
                        toast(e.getLocalizedMessage());
                    }
                });
    }

}
