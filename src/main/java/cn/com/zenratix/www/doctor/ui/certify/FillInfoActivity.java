/*
 * Edits one free-text certification field: the expertise text for type 0 or when no bundle is
 * given, and the personal introduction for any other type. The text saved earlier in
 * UserCenterUtils is preloaded, and a counter shows its length against MAX_LENGTH. The title-bar
 * save button returns the trimmed text as "value".
 */
package cn.com.zenratix.www.doctor.ui.certify;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.baseadapter.TextWatchAdapter;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.utils.UserCenterUtils;

/**
 * 认证: 填写擅长(type 0, 请求码101)或个人简介(type 1, 请求码102), 保存后以 "value" 返回文字
 */
public class FillInfoActivity extends BaseActivity {

    /**
     * 可输入的最多字数
     */
    private static final int MAX_LENGTH = 500;

    private EditText et_fill_info;
    private TextView tv_fill_count;
    private int mType;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_fill_info;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        // Without a bundle, mType stays 0 and the page opens as the expertise form.
        if (myBundle != null) {
            mType = myBundle.getInt("type");
        }
        setPublicTitleText(mType == 0 ? "擅长" : "个人简介");
        setPublicTitleRightText("保存");
        et_fill_info = findViewById(R.id.et_fill_info);
        tv_fill_count = findViewById(R.id.tv_fill_count);
        et_fill_info.setHint(mType == 0 ? "请填写您擅长的疾病和治疗方向" : "请填写您的教育、工作经历和学术成就");
        et_fill_info.addTextChangedListener(new TextWatchAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                // This runs on every edit, including the programmatic setText below.
                tv_fill_count.setText(s.length() + "/" + MAX_LENGTH);
            }
        });
        // 已填过的内容带回来继续编辑
        String old = mType == 0 ? UserCenterUtils.getInstance().getCertify_Goodat()
                : UserCenterUtils.getInstance().getCertify_Introduction();
        et_fill_info.setText(old);
        // The cursor is moved to the end so that editing continues after the old text.
        et_fill_info.setSelection(et_fill_info.getText().length());
        tv_fill_count.setText(et_fill_info.getText().length() + "/" + MAX_LENGTH);
    }

    @Override
    protected void rightTextListening() {
        super.rightTextListening();
        String value = et_fill_info.getText().toString().trim();
        // Whitespace-only input trims to empty and is refused, so the caller never receives a
        // blank value.
        if (TextUtils.isEmpty(value)) {
            toast(mType == 0 ? "请填写擅长" : "请填写个人简介");
            return;
        }
        CommonTools.getInstance().hideKeyboard(et_fill_info);
        Bundle bundle = new Bundle();
        bundle.putString("value", value);
        CommonTools.getInstance().backForResult(this, bundle);
    }
}
