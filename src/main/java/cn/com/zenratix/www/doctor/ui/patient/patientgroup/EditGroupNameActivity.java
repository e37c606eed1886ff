/*
 * Edits a group's name. initView fills the field from the group_name extra, and the title button
 * sends the trimmed name for groupId. The screen finishes and returns the new name only after the
 * server accepts it.
 */
package cn.com.zenratix.www.doctor.ui.patient.patientgroup;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改分组名（extras group_name groupId），保存后以 RESULT_OK 带回 group_name。
 */
public class EditGroupNameActivity extends BaseActivity {
    /**
     * Upper bound for the cursor position set when the screen opens.
     */
    private static final int MAX_NAME_LENGTH = 15;

    private EditText et_group_name;
    private String mGroupId;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_edit_group_name;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        setPublicTitleText(getString(R.string.edit_group_name));
        setPublicTitleRightText(getString(R.string.group_save));
        setRightWhichShow(true);
        mGroupId = getIntent().getStringExtra("groupId");
        et_group_name = findViewById(R.id.et_group_name);
        String name = getIntent().getStringExtra("group_name");
        if (!TextUtils.isEmpty(name)) {
            et_group_name.setText(name);
            // The cursor goes to the end of the name but no further than 15, since setSelection
            // throws when the index is beyond the field's text; a 20-character name puts it at 15,
            // an 8-character name at 8.
            et_group_name.setSelection(Math.min(name.length(), MAX_NAME_LENGTH));
        }
    }

    @Override
    protected void rightTextListening() {
        // final so the success callback returns the same trimmed name that was sent; an empty name
        // is rejected before any request.
        final String name = et_group_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            toast(getString(R.string.group_name_empty));
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("task", "MODIFY_GROUP_NAME");
        map.put("groupId", mGroupId);
        map.put("groupName", name);
        mDataManager.getModifyGroupUsers(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, true) {
                    @Override
                    protected void onSuccees(Object data) throws Exception {
                        // The caller reads group_name from this result, as AddGroup does to update
                        // its title and name cell.
                        Intent result = new Intent();
                        result.putExtra("group_name", name);
                        setResult(RESULT_OK, result);
                        finish();
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        toast(e.getLocalizedMessage());
                    }
                });
    }
}
