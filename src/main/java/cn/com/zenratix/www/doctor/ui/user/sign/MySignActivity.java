/*
 * Shows the user's signature stamp and lets them redraw it in SignatureActivity. The first image
 * comes from the ManualSignBean passed in as the "data" intent extra, with no server call. After
 * SignatureActivity returns RESULT_OK for request 10086, this activity passes RESULT_OK to its
 * caller and sends the CHECK_SIGN_FILE request to show the new image. The edit button checks the
 * API level and the storage permission the same way as the other signature screen.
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
public class MySignActivity extends BaseActivity {
    private ImageView img_show_sign;
    private PromptlyBean.ManualSignBean manualSignBean;
    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        setPublicTitleText("我的签章");
        img_show_sign = findViewById(R.id.img_show_sign);

        Button btn_edit_sign = findViewById(R.id.btn_edit_sign);
        btn_edit_sign.setOnClickListener(v->{
            // On Android 13 and later, SignatureActivity opens without checking the storage
            // permission.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isEdit",true);
                CommonTools.getInstance().startActivityForResult(this, SignatureActivity.class,bundle, 10086);
            }else {
                // On older versions without WRITE_EXTERNAL_STORAGE, only the explanation popup is
                // shown. The signature screen is not opened on this tap.
                if (PermissionsManager.getInstance().lacksPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    initPermissionRemarkPopwindow();
                    openTakePhoto = false;
                    permissionRemarkPopwindow.setContentAndShow(true, "良医在线需要开启您手机的存储权限，用于保存您的签章图片。", "开启", 10);
                }else{
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isEdit",true);
                    CommonTools.getInstance().startActivityForResult(this, SignatureActivity.class,bundle, 10086);
                }
            }

        });
    }

    @Override
    protected void initData() {
        // If the extra is missing or its URL is empty, the image view keeps whatever the layout
        // gives it.
        if (getIntent()!=null){
            manualSignBean=  (PromptlyBean.ManualSignBean) getIntent().getSerializableExtra("data");
            if (manualSignBean!=null&&!TextUtils.isEmpty(manualSignBean.getManualSignURL()))
            ImageLoaderManager.getInstance().loadNoCache(this,manualSignBean.getManualSignURL(),img_show_sign);
        }
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_my_sign;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from request 10086 counts. Any other result leaves the current
        // image in place.
        if (resultCode == RESULT_OK&& requestCode == 10086) {
            setResult(RESULT_OK);
           loadSingData();
        }
    }

    private void loadSingData() {
        // This is called only after an edit, never on first display, so that the newly uploaded
        // image replaces the one from the extra.
        mDataManager.checkSignFile("CHECK_SIGN_FILE")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SignResultData>(this,true) {
                    @Override
                    protected void onSuccees(SignResultData response) throws Exception {
                        // A null response or an empty URL leaves the previous image showing.
                        // Nothing is cleared.
                        if (response != null) {
                            if (!TextUtils.isEmpty(response.getManualSignFileURL())) {
                                ImageLoaderManager.getInstance().loadNoCache(MySignActivity.this, response.getManualSignFileURL(), img_show_sign);
                            }
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(tag, "网络备案确认提交 失败>" + e.getLocalizedMessage());
                        // On failure the old image also stays, and only the error message is
                        // shown.
                        toast(e.getLocalizedMessage());
                    }
                });

    }
}
