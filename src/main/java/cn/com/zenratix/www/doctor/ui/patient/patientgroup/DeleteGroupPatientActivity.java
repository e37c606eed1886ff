/*
 * Lets the user remove members from a group and then submit what remains. initView copies the
 * patient_list extra into members without nulls and shows it in a five-column grid. Each removal
 * callback deletes the matching entry from that same list and refreshes the grid. The title button
 * sends the remaining members in one request, and the list is returned as the result only after
 * the server accepts it.
 */
package cn.com.zenratix.www.doctor.ui.patient.patientgroup;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.patient.patientgroup.adapter.DeleteGroupPatientAdapter;
import cn.com.zenratix.www.doctor.ui.patient.patientgroup.bean.PatientUser;
import cn.com.zenratix.www.doctor.utils.DisplayUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 删除分组成员：点头像移出，点“完成”提交剩余成员，以 RESULT_OK 带回 patient_list。
 * 传入的 patient_list 末尾带有占位的 null，这里去掉。
 */
public class DeleteGroupPatientActivity extends BaseActivity {

    private DeleteGroupPatientAdapter adapter;
    /**
     * The adapter is given this same list, so removals made here are what the grid shows after
     * notifyDataSetChanged.
     */
    private final ArrayList<PatientUser> members = new ArrayList<>();
    private String mGroupId;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_delete_group_patient;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        Intent intent = getIntent();
        mGroupId = intent.getStringExtra("groupID");
        String groupName = intent.getStringExtra("groupName");
        // Without a group name, the title falls back to a fixed string.
        setPublicTitleText(TextUtils.isEmpty(groupName) ? getString(R.string.delete_group_member) : groupName);
        setPublicTitleRightText(getString(R.string.group_finish));
        setRightWhichShow(true);

        List<PatientUser> list = (List<PatientUser>) intent.getSerializableExtra("patient_list");
        if (list != null) {
            // Null entries are dropped, so both the grid and the submitted ids hold only real
            // members.
            for (PatientUser user : list) {
                if (user != null) {
                    members.add(user);
                }
            }
        }
        RecyclerView rv_members = findViewById(R.id.rv_members);
        rv_members.setLayoutManager(new GridLayoutManager(this, 5));
        adapter = new DeleteGroupPatientAdapter(this, members, DisplayUtil.getInstance().getScreenWidthctx(this));
        adapter.setDm((userId, userType, position) -> {
            // 绑定时记下的位置可能已过期，按 id 移除
            for (int i = 0; i < members.size(); i++) {
                PatientUser user = members.get(i);
                if (TextUtils.equals(user.userId, userId) && TextUtils.equals(user.userType, userType)) {
                    members.remove(i);
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        });
        rv_members.setAdapter(adapter);
    }

    @Override
    protected void rightTextListening() {
        // The remaining members are sent even if nothing was removed; with every member removed,
        // both strings are empty.
        String[] ids = AddGroup.idsAndTypes(members);
        Map<String, Object> map = new HashMap<>();
        map.put("task", "MODIFY_GROUP_USERS");
        map.put("groupId", mGroupId);
        map.put("patientIds", ids[0]);
        map.put("userTypes", ids[1]);
        mDataManager.getModifyGroupUsers(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, true) {
                    @Override
                    protected void onSuccees(Object data) throws Exception {
                        Intent result = new Intent();
                        Bundle bundle = new Bundle();
                        // The returned list holds no null placeholder; AddGroup passes it straight
                        // to setmData2.
                        bundle.putSerializable("patient_list", (Serializable) members);
                        result.putExtras(bundle);
                        setResult(RESULT_OK, result);
                        finish();
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        toast(e.getLocalizedMessage());
                    }
                });
    }

    @Override
    protected void recycle() {
        super.recycle();
        if (adapter != null) {
            adapter.destroy();
            adapter = null;
        }
    }
}
