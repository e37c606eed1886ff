/*
 * Shows the user's current signature image from the server and restyles the edit button to match.
 * On open, loadSingData sends the CHECK_SIGN_FILE request. If a non-empty signature URL comes
 * back, the image is shown and the button reads "modify signature". Otherwise the button reads
 * "set signature". The edit button opens SignatureActivity, which does the drawing and the upload.
 * When that screen returns RESULT_OK, this activity passes RESULT_OK on to its own caller, fetches
 * the signature again and enables the save button.
 */
package cn.com.zenratix.www.doctor.ui.user.sign;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.user.promptly.bean.PromptlyBean;
import cn.com.zenratix.www.doctor.ui.user.sign.bean.SignResultData;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;

import com.hyphenate.helpdesk.easeui.runtimepermission.PermissionsManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**签名*/
public class MySign4ZzfwActivity extends BaseActivity {
    private ImageView img_show_sign;
    private Button btn_edit_sign;
    private Button btn_save_sign;
    private PromptlyBean.ManualSignBean manualSignBean;
    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        setPublicTitleText("我的签名");
        img_show_sign = findViewById(R.id.img_show_sign);
        btn_edit_sign = findViewById(R.id.btn_edit_sign);
        btn_save_sign = findViewById(R.id.btn_save_sign);

        btn_edit_sign.setOnClickListener(v->{
            // From Android 13 (TIRAMISU) on, the storage permission is not checked, and
            // SignatureActivity opens at once.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isEdit",true);
                // Request code 10086 must match the check in onActivityResult, or the edited
                // signature will not trigger a reload.
                CommonTools.getInstance().startActivityForResult(this, SignatureActivity.class,bundle, 10086);
            }else {
                // Below Android 13, a missing WRITE_EXTERNAL_STORAGE permission means the
                // explanation popup is shown instead, and SignatureActivity is not opened on this
                // tap.
                if (PermissionsManager.getInstance().lacksPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    initPermissionRemarkPopwindow();
                    // The openTakePhoto flag and the popup code 10 belong to BaseActivity, which
                    // handles the rest of the permission flow.
                    openTakePhoto = false;
                    permissionRemarkPopwindow.setContentAndShow(true, "良医在线需要开启您手机的存储权限，用于保存您的签章图片。", "开启", 10);
                }else{
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isEdit",true);
                    CommonTools.getInstance().startActivityForResult(this, SignatureActivity.class,bundle, 10086);
                }
            }
        });
        // SignatureActivity has already uploaded the drawing before it returns RESULT_OK, so
        // saving here only needs to close the screen.
        btn_save_sign.setOnClickListener(v->finish());
    }

    @Override
    protected void initData() {
        loadSingData();
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_my_sign4zzfw;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled returns and other request codes leave the screen unchanged. Only a successful
        // signature edit reloads the image and enables saving.
        if (resultCode == RESULT_OK&& requestCode == 10086) {
            // Passing RESULT_OK on tells whoever opened this screen that the signature changed.
            setResult(RESULT_OK);
           loadSingData();
           btn_save_sign.setEnabled(true);
        }
    }

    private void loadSingData() {
        // The request runs on the IO scheduler, and its result is delivered on the main thread
        // because the handlers change views.
        mDataManager.checkSignFile("CHECK_SIGN_FILE")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SignResultData>(this,true) {
                    @Override
                    protected void onSuccees(SignResultData response) throws Exception {
                        // A null response, an empty URL and a failed request all lead to the same
                        // "set signature" style with white text. Only a real URL gives the "modify
                        // signature" style with teal text.
                        if (response != null) {
                            if (!TextUtils.isEmpty(response.getManualSignFileURL())) {
                                ImageLoaderManager.getInstance().loadNoCache(MySign4ZzfwActivity.this, response.getManualSignFileURL(), img_show_sign);
                                btn_edit_sign.setText("修改签名");
                                btn_edit_sign.setTextColor(ContextCompat.getColor(mContext, R.color.color_37c2bc));
                                btn_edit_sign.setBackgroundResource(R.drawable.btn_selector_37c2bc_r5_huan_460);
                            }else {
                                btn_edit_sign.setText("设置签名");
                                btn_edit_sign.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                                btn_edit_sign.setBackgroundResource(R.drawable.btn_selector_37c2bc_r5_yuan_460);
                            }
                        } else {
                            btn_edit_sign.setText("设置签名");
                            btn_edit_sign.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            btn_edit_sign.setBackgroundResource(R.drawable.btn_selector_37c2bc_r5_yuan_460);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(tag, "loadSingData 失败>" + e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                        btn_edit_sign.setText("设置签名");
                        btn_edit_sign.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                        btn_edit_sign.setBackgroundResource(R.drawable.btn_selector_37c2bc_r5_yuan_460);
                    }
                });

    }
}
