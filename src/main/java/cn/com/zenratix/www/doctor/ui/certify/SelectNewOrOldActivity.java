/*
 * Lets the user pick the new or old edition of a doctor certificate, then opens the upload page
 * chosen by the bundle's type: SeniorityForOldActivity for type 0 or no bundle,
 * DoctorJobForNewActivity otherwise. Both buttons lead to the same page, and the incoming bundle
 * is forwarded as it is. When that page returns RESULT_OK, this one finishes with RESULT_OK too.
 */
package cn.com.zenratix.www.doctor.ui.certify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;

/**
 * 选择证书版本后去上传 type 所指的证书: type 0 医师资格证去 SeniorityForOldActivity, type 1 医师执业证去
 * DoctorJobForNewActivity (每种证书只有这一个上传页, 新版旧版都去它); isCertify 和 data 原样交给下一页,
 * 下一页上传成功后本页也返回成功.
 */
public class SelectNewOrOldActivity extends BaseActivity implements View.OnClickListener {

    private static final int REQUEST_UPLOAD = 120;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_select_new_or_old;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        // A missing bundle counts as type 0, and any type other than 0 gets the second certificate
        // name.
        int type = myBundle == null ? 0 : myBundle.getInt("type");
        String name = type == 0 ? "医师资格证" : "医师执业证";
        setPublicTitleText(name);
        TextView tv_select_new = findViewById(R.id.tv_select_new);
        TextView tv_select_old = findViewById(R.id.tv_select_old);
        tv_select_new.setText("新版" + name);
        tv_select_old.setText("旧版" + name);
        tv_select_new.setOnClickListener(this);
        tv_select_old.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The type is read from the same bundle as in initView, so the title and the destination
        // always agree.
        int type = myBundle == null ? 0 : myBundle.getInt("type");
        Class<?> next = type == 0 ? SeniorityForOldActivity.class : DoctorJobForNewActivity.class;
        // myBundle is passed on unchanged, so the upload page gets the same type, isCertify and
        // data; which edition was tapped is not added.
        CommonTools.getInstance().startActivityForResult(this, next, myBundle, REQUEST_UPLOAD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_UPLOAD && resultCode == RESULT_OK) {
            CommonTools.getInstance().backForResult(this, new Bundle());
        } else {
            // A cancelled upload keeps this page open so the user can choose again.
            LogUtil.d(tag, "resultCode != RESULT_OK");
        }
    }
}
