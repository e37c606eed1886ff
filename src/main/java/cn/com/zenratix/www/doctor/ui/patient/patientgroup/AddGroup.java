/*
 * Shows a group's members in a five-column grid and lets the doctor add patients from a local
 * list, open a chat with a member, or save or delete the group. initView reads the extras and
 * picks the mode. Without a groupId the screen creates a new group, keeps the name field and
 * offers Save; otherwise it shows the group name as the title and offers Delete when
 * isEditAndDelete is "0". Picked patients are merged into the grid in onClick: in create mode
 * saveNewGroup sends them with the name, while for an existing group saveMembers sends the full
 * list at once. The changed flag records successful edits so onBackPressed can report RESULT_OK.
 */
package cn.com.zenratix.www.doctor.ui.patient.patientgroup;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.listener.OnPatientMsgItemClickListener;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.patient.bean.User;
import cn.com.zenratix.www.doctor.ui.patient.chat.ChatActivity;
import cn.com.zenratix.www.doctor.ui.patient.patientgroup.adapter.AddPatientAdapter;
import cn.com.zenratix.www.doctor.ui.patient.patientgroup.adapter.GroupMemberAdapter;
import cn.com.zenratix.www.doctor.ui.patient.patientgroup.bean.PatientUser;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.EaseUtiles;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.customsidebar.SideBarLayout2;
import cn.com.zenratix.www.doctor.view.customsidebar.port.DataCallBack2;

import com.hyphenate.easeui.database.GreenDaoManager;
import com.hyphenate.easeui.database.Patient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新建分组（无 extras，保存后 RESULT_OK），或查看/编辑一个分组（extras groupId groupName isEditAndDelete userList）。
 * 成员网格末尾是添加、删除和分组名三个格子；添加时在本页选患者。
 * 新分组在“保存”时一起提交；已有分组的成员变化立即提交。
 */
public class AddGroup extends BaseActivity implements View.OnClickListener {
    /**
     * GroupMemberAdapter 对未保存的分组使用的 id：删除在本页完成，名称在上方输入
     */
    private static final String NEW_GROUP_ID = "空";
    /**
     * Request codes checked in onActivityResult; results with these codes carry the extras that
     * DeleteGroupPatientActivity and EditGroupNameActivity set.
     */
    private static final int REQUEST_DELETE = 7652;
    private static final int REQUEST_EDIT_NAME = 7653;

    private RecyclerView rv_group_member;
    private EditText et_group_name;
    private View ll_choose_patient;
    private SideBarLayout2 sbl_choose_patient;
    private GroupMemberAdapter memberAdapter;
    private AddPatientAdapter patientAdapter;

    private String mGroupId;
    private String mGroupName;
    private String mIsEditAndDelete;
    /**
     * Fixed in initView; it chooses between create and edit behavior for the title button, the add
     * flow and the result.
     */
    private boolean isNewGroup;
    /**
     * Set after a successful member or name change; onBackPressed turns it into RESULT_OK for the
     * caller.
     */
    private boolean changed;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_add_group;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        Intent intent = getIntent();
        mGroupId = intent.getStringExtra("groupId");
        mGroupName = intent.getStringExtra("groupName");
        mIsEditAndDelete = intent.getStringExtra("isEditAndDelete");
        @SuppressWarnings("unchecked")
        ArrayList<PatientUser> userList = (ArrayList<PatientUser>) intent.getSerializableExtra("userList");
        // An absent or empty groupId means create mode, in which mGroupId becomes the placeholder
        // id and editing is allowed.
        isNewGroup = TextUtils.isEmpty(mGroupId);
        if (isNewGroup) {
            mGroupId = NEW_GROUP_ID;
            mIsEditAndDelete = "0";
        } else if (mIsEditAndDelete == null) {
            mIsEditAndDelete = "0";
        }

        et_group_name = findViewById(R.id.et_group_name);
        ll_choose_patient = findViewById(R.id.ll_choose_patient);
        sbl_choose_patient = findViewById(R.id.sbl_choose_patient);
        rv_group_member = findViewById(R.id.rv_group_member);
        findViewById(R.id.tv_choose_sure).setOnClickListener(this);

        if (isNewGroup) {
            setPublicTitleText(getString(R.string.add_group_title));
            setPublicTitleRightText(getString(R.string.group_save));
            setRightWhichShow(true);
        } else {
            setPublicTitleText(mGroupName);
            et_group_name.setVisibility(View.GONE);
            // 只有可编辑可删除的分组才能删除
            if ("0".equals(mIsEditAndDelete)) {
                setPublicTitleRightText(getString(R.string.group_delete));
                setRightWhichShow(true);
            }
        }

        // The adapter starts with an empty list and then receives the userList extra, along with
        // the group id and name.
        memberAdapter = new GroupMemberAdapter(this, new ArrayList<>(), mIsEditAndDelete);
        memberAdapter.setGroupId(mGroupId);
        memberAdapter.setGroupName(mGroupName);
        memberAdapter.setmData(userList);
        memberAdapter.setOnDeleteMemberListener((userId, userType, position) -> {
            // 只有未保存的分组在本页删除
            LogUtil.d(tag, "移除成员 " + userId);
        });
        // Grid callbacks: a member cell opens chat, the "more" cell loads the whole group, and the
        // add cell opens the patient chooser.
        memberAdapter.setOnPatientMsgItemClickListener(new OnPatientMsgItemClickListener() {
            @Override
            public void onPatientItemClick(int position) {
                PatientUser member = memberAdapter.getmItem(position);
                if (member != null) {
                    toChat(member);
                }
            }

            @Override
            public void startLookMorePatient() {
                loadAllMembers();
            }

            @Override
            public void onStartAddPatient() {
                showChoosePatient();
            }
        });
        // Five columns, the same as the grid on the delete screen.
        rv_group_member.setLayoutManager(new GridLayoutManager(this, 5));
        rv_group_member.setAdapter(memberAdapter);

        patientAdapter = new AddPatientAdapter(this);
    }

    @Override
    protected void rightTextListening() {
        // The right title button saves in create mode and deletes in edit mode.
        if (isNewGroup) {
            saveNewGroup();
        } else {
            deleteGroup();
        }
    }

    @Override
    protected void leftImageListening() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // While the patient chooser is open, back only closes it and stays on this screen.
        if (ll_choose_patient.getVisibility() == View.VISIBLE) {
            ll_choose_patient.setVisibility(View.GONE);
            return;
        }
        if (changed) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Merges the chosen patients into the current members, skipping any already present by id
        // and type, then refreshes the grid. An existing group then submits the whole merged list,
        // not only the additions; a new group waits for Save.
        if (v.getId() == R.id.tv_choose_sure) {
            ArrayList<PatientUser> added = patientAdapter.getAddMembers();
            ll_choose_patient.setVisibility(View.GONE);
            List<PatientUser> members = currentMembers();
            for (PatientUser user : added) {
                if (!contains(members, user)) {
                    members.add(user);
                }
            }
            memberAdapter.setmData2(members);
            if (!isNewGroup) {
                saveMembers(members);
            }
        }
    }

    /**
     * 患者列表（按拼音），已在组内的患者选中且不可点
     */
    private void showChoosePatient() {
        // Each locally stored patient is checked against the grid by id and type; patients already
        // in the group show as added and can't be picked again.
        List<PatientUser> members = currentMembers();
        List<Patient> patients = GreenDaoManager.getInstance(this).selectAllPatientForPinyin();
        List<User> list = new ArrayList<>();
        if (patients != null) {
            for (Patient patient : patients) {
                User user = toUser(patient);
                PatientUser asMember = new PatientUser();
                // A temporary PatientUser holding the patient id as a string, plus the type, lets
                // contains() do the comparison.
                asMember.userId = "" + patient.getPatientId();
                asMember.userType = patient.getUserType();
                boolean inGroup = contains(members, asMember);
                user.isAdd = inGroup;
                user.isCanClick = !inGroup;
                list.add(user);
            }
        }
        // With no local patients the chooser stays hidden and a toast is shown instead.
        if (list.isEmpty()) {
            toast(getString(R.string.no_patient_to_add));
            return;
        }
        ll_choose_patient.setVisibility(View.VISIBLE);
        patientAdapter.setList(list);
        sbl_choose_patient.setData(this, patientAdapter, new DataCallBack2() {
            @Override
            public void disposeStart() {
            }

            @Override
            public void disposeEnd(List<User> sorted) {
                // 列表末尾的 null 是“共 N 位患者”
                sorted.add(null);
            }
        });
    }

    private User toUser(Patient patient) {
        User user = new User();
        user.setPatientId(patient.getPatientId());
        user.setPatientName(patient.getPatientName());
        user.setPatientSex(patient.getPatientSex());
        user.setPatientIconUrl(patient.getPatientIconUrl());
        user.setUserType(patient.getUserType());
        user.setIdentity(patient.getIdentity());
        user.setSource(patient.getSource());
        user.setCgrowthName(patient.getCgrowthName());
        String pinyin = patient.getPinyin();
        // A missing pinyin becomes "#"; otherwise it is uppercased, so "zhang" becomes "ZHANG".
        user.setPinyin(pinyin == null ? "#" : pinyin.toUpperCase());
        return user;
    }

    private void toChat(PatientUser member) {
        // The locally stored patient supplies full details; when none is found, the grid member's
        // own fields fill the User.
        Patient patient = GreenDaoManager.getInstance(this).selectPatient(member.userId, member.userType);
        User user = new User();
        if (patient != null) {
            user = toUser(patient);
        } else {
            try {
                // A userId that is not a number can't become the long patient id, so the chat is
                // not opened.
                user.setPatientId(Long.parseLong(member.userId));
            } catch (NumberFormatException e) {
                toast(getString(R.string.patient_data_error));
                return;
            }
            user.setPatientName(member.userName);
            user.setPatientSex(member.userSex);
            user.setPatientIconUrl(member.userPhotoUrl);
            user.setUserType(member.userType);
        }
        // User type "0" opens the chat on its info tab; every other type opens the default tab.
        if ("0".equals(user.getUserType())) {
            EaseUtiles.getInstance().toChatActivity(user, this, ChatActivity.TAB_INFO);
        } else {
            EaseUtiles.getInstance().toChatActivity(user, this);
        }
    }

    /**
     * 网格中的成员（去掉末尾的占位）
     */
    private List<PatientUser> currentMembers() {
        // Returns a new list, so callers can add to it without changing the adapter's data until
        // they pass it to setmData2.
        List<PatientUser> members = new ArrayList<>();
        List<PatientUser> all = memberAdapter.getmList();
        for (PatientUser user : all) {
            if (user != null) {
                members.add(user);
            }
        }
        return members;
    }

    /**
     * Two entries match when both userId and userType are equal; TextUtils.equals treats two nulls
     * as equal.
     */
    private boolean contains(List<PatientUser> members, PatientUser user) {
        for (PatientUser member : members) {
            if (TextUtils.equals(member.userId, user.userId) && TextUtils.equals(member.userType, user.userType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Joins ids and types into two comma-separated strings in the same order, so position N in one
     * matches position N in the other. For members (12, "0") and (34, "1") the result is "12,34"
     * and "0,1"; an empty list gives two empty strings. DeleteGroupPatientActivity uses it too.
     */
    static String[] idsAndTypes(List<PatientUser> members) {
        StringBuilder ids = new StringBuilder();
        StringBuilder types = new StringBuilder();
        for (PatientUser user : members) {
            if (ids.length() > 0) {
                ids.append(",");
                types.append(",");
            }
            ids.append(user.userId);
            types.append(user.userType);
        }
        return new String[]{ids.toString(), types.toString()};
    }

    private void saveNewGroup() {
        // The name is trimmed and must not be empty, while the member list may be empty.
        String name = et_group_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            toast(getString(R.string.group_name_empty));
            return;
        }
        String[] members = idsAndTypes(currentMembers());
        Map<String, Object> map = new HashMap<>();
        map.put("task", "ADD_PATIENT_GROUP");
        map.put("groupName", name);
        map.put("patientIds", members[0]);
        map.put("userTypes", members[1]);
        // On success a toast is shown and the screen hands off to CommonTools.backForResult; on
        // failure the error message is shown and the screen stays open.
        mDataManager.getAddGroup(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, true) {
                    @Override
                    protected void onSuccees(Object data) throws Exception {
                        toast(getString(R.string.group_save_succeed));
                        CommonTools.getInstance().backForResult(AddGroup.this, null);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        toast(e.getLocalizedMessage());
                    }
                });
    }

    private void saveMembers(List<PatientUser> members) {
        // Sends the complete member list for mGroupId; here changed is set only when the server
        // call succeeds.
        String[] ids = idsAndTypes(members);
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
                        changed = true;
                        toast(getString(R.string.group_save_succeed));
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        toast(e.getLocalizedMessage());
                    }
                });
    }

    /**
     * Deletes the group by mGroupId and, on success, leaves through backForResult.
     */
    private void deleteGroup() {
        Map<String, Object> map = new HashMap<>();
        map.put("task", "DELETE_PATIENT_GROUP");
        map.put("groupId", mGroupId);
        mDataManager.getDeleteGroup(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, true) {
                    @Override
                    protected void onSuccees(Object data) throws Exception {
                        toast(getString(R.string.group_delete_succeed));
                        CommonTools.getInstance().backForResult(AddGroup.this, null);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        toast(e.getLocalizedMessage());
                    }
                });
    }

    /**
     * 分组只带回部分成员时（26 格），读取全部成员
     */
    private void loadAllMembers() {
        // Replaces the grid data with the full member list the server returns for mGroupId.
        Map<String, Object> map = new HashMap<>();
        map.put("task", "GROUP_PATIENT_LIST");
        map.put("groupId", mGroupId);
        mDataManager.ofPatientList(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<PatientUser>>(this, true) {
                    @Override
                    protected void onSuccees(List<PatientUser> data) throws Exception {
                        memberAdapter.setmData2(data);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        toast(e.getLocalizedMessage());
                    }
                });
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // The delete screen has already submitted the change, so only the grid is updated here,
        // and changed is set for the caller.
        if (requestCode == REQUEST_DELETE) {
            changed = true;
            memberAdapter.setmData2((List<PatientUser>) data.getSerializableExtra("patient_list"));
        } else if (requestCode == REQUEST_EDIT_NAME) {
            changed = true;
            mGroupName = data.getStringExtra("group_name");
            setPublicTitleText(mGroupName);
            memberAdapter.setGroupNameText(mGroupName);
        }
    }

    @Override
    protected void recycle() {
        super.recycle();
        // The null checks cover adapters that were never created or were already released.
        if (memberAdapter != null) {
            memberAdapter.destroy();
            memberAdapter = null;
        }
        if (patientAdapter != null) {
            patientAdapter.destory();
            patientAdapter = null;
        }
    }
}
