/*
 * Lets the user assign one patient, passed in the "value" extra as a PatientInfo, to patient
 * groups. Each onResume fetches the group list with isShowUngrouped set to "1". It then marks the
 * groups whose names appear in the patient's comma-separated group name and hands the list to the
 * adapter. The save button sends the adapter's selected group ids with the patient id and user
 * type, and success returns to the caller. A RESULT_OK return for request code 10 sets isNewGroup,
 * so the next loaded list calls the adapter's chooseNewGroup once.
 */
package cn.com.zenratix.www.doctor.ui.patient.chat;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.CustomHandler;
import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.listener.IsSelectAllPatient;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.patient.chat.adapter.ChoosePatientGroupAdapter;
import cn.com.zenratix.www.doctor.ui.patient.chat.bean.PatientInfo;
import cn.com.zenratix.www.doctor.ui.patient.patientgroup.AddGroup;
import cn.com.zenratix.www.doctor.ui.patient.patientgroup.bean.GroupItem;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.NestedExpandableListView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChoosePatientGroup extends BaseActivity implements View.OnClickListener {

    private NestedExpandableListView elv;

    private PatientInfo info;

    private ChoosePatientGroupAdapter adapter;

    private boolean isNewGroup;

    private TextView mTv_add_group;

    /**
     * Its pending messages are removed and the reference dropped in recycle.
     */
    private CustomHandler handler = new CustomHandler(this);

    /**
     * Releases the handler's messages and the adapter's resources and clears view and data
     * references; each is null-checked and then nulled, so a repeated call skips them.
     */
    @Override
    protected void recycle() {
        super.recycle();
        if (handler != null) {
            handler.removeAllMessage();
            handler = null;
        }
        if (adapter != null){
            adapter.destory();
            adapter = null;
        }
        elv = null;
        info = null;
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.choose_patient_group;
    }


    @Override
    protected void initView() {
        setPublicTitleText(getString(R.string.group_manager));
        setPublicTitleRightText("");
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        Intent intent = getIntent();
        if (intent != null) {
            // info stays null when there is no intent or extra; saveGroup then stops with a
            // data-error toast, and setData has no name to match.
            info = (PatientInfo) intent.getParcelableExtra("value");
        }
        elv = (NestedExpandableListView) findViewById(R.id.elv_choose);
        mTv_add_group = (TextView) findViewById(R.id.tv_add_group);
        findViewById(R.id.rlt_botton_save).setOnClickListener(this);
        // Removes the default expand indicator of the expandable list.
        elv.setGroupIndicator(null);
        adapter = new ChoosePatientGroupAdapter(this);
        elv.setAdapter(adapter);
        // This button starts AddGroup without asking for a result, so returning from it does not
        // set isNewGroup, though onResume still reloads the list.
        mTv_add_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonTools.getInstance().startActivity(ChoosePatientGroup.this, AddGroup.class, null);
            }
        });
        adapter.setAllPatient(new IsSelectAllPatient() {
            @Override
            public void isAllPatient(boolean isAll, int patientNum, int groupNum) {

            }

            @Override
            public void expandGroup(int position) {
                // Works like an accordion: every other group is collapsed and the tapped one
                // toggles, e.g. tapping group 2 while it is open collapses it and leaves all
                // groups closed.
                for (int i = 0, n = adapter.getGroupCount(); i < n; i++) {
                    if (i != position) {
                        elv.collapseGroup(i);
                    } else {
                        if (!elv.isGroupExpanded(position)) {
                            elv.expandGroup(position, true);
                        } else {
                            elv.collapseGroup(position);
                        }
                    }
                }
            }
        });
    }


    /**
     * The right title text is set empty in initView and tapping it does nothing; saving goes
     * through the bottom button.
     */
    @Override
    protected void rightTextListening() {

    }

    /**
     * 保存选中的分组
     */
    private void saveGroup() {
        if (info == null) {
            toast(getString(R.string.data_error));
            return;
        }
        // The adapter returns the selection as one string; null or empty means nothing is
        // selected, and no request is sent.
        String groupIds = adapter.getSelectGroupId();
        if (TextUtils.isEmpty(groupIds)) {
            toast(getString(R.string.do_not_choose_group));
            return;
        }
        sendSaveGroup(info.patient_id, info.userType, groupIds);
    }


    /**
     * 设置分组数据
     *
     * @param data 分组列表
     */
    private void setData(List<GroupItem> data) {
        if (data == null) {
            LogUtil.d(tag, "setData 中 data = null");
            return;
        }
        // The patient's current groups arrive as one name string; a comma means several, e.g.
        // "A,B" selects the first item named A and the first item named B.
        String groupName = info != null ? info.getGroupName() : null;
        if (groupName != null && groupName.contains(",")) {
            String[] names = groupName.split(",");
            for (int i = 0; i < names.length; i++) {
                for (int j = 0; j < data.size(); j++) {
                    if (names[i].equals(data.get(j).groupName)){
                        data.get(j).setSelect(true);
                        break;
                    }
                }
            }
        } else {
            // Without a comma, the whole string is compared with each item's name, and only the
            // first exact match is selected.
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).groupName.equals(groupName)) {
                    data.get(i).setSelect(true);
                    break;
                }
            }
        }
        // The list reaches the adapter with the preselection already set.
        adapter.setGroupData(data);
        LogUtil.d(tag, "组数据设置完成");

        // The flag is reset after one chooseNewGroup call, so later refreshes from onResume do not
        // repeat it.
        if (isNewGroup) {
            adapter.chooseNewGroup();
            isNewGroup = !isNewGroup;
        }
    }


    private View createFootView() {
        // Inflates the add-group row and routes its click to onClick, which starts AddGroup with
        // request code 10.
        View view = LayoutInflater.from(this).inflate(R.layout.group_manager_add_item, null);
        view.findViewById(R.id.ll_add_group_item).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Request code 10 is the value onActivityResult checks before setting isNewGroup.
            case R.id.ll_add_group_item:
                //新建分组
                CommonTools.getInstance().startActivityForResult(this, AddGroup.class, null, 10);
                break;
            case R.id.rlt_botton_save:
                //保存分组
                saveGroup();
                break;
        }
    }

    @Override
    protected void netRequestFirst(int apiId) {

    }

    /**
     * Runs on every onResume, so the list reloads after returning from any screen, AddGroup
     * included.
     */
    private void sendGetPatientGroup() {
        Map<String, Object> map = new HashMap<>();
        map.put("task", "GET_PATIENT_GROUP_V2");
        map.put("isShowUngrouped","1");
        mDataManager.getPatientGroup(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<GroupItem>>() {
                    @Override
                    protected void onSuccees(List<GroupItem> data) throws Exception {
                        setData(data);
                    }

                    @Override
                    protected void onFailure(Throwable t, boolean isNetWorkError) throws Exception {
                        toast(t.getLocalizedMessage());
                    }
                });
        LogUtil.d(tag, "分组请求已发送");
    }


    /**
     * patientIds and userTypes carry this one patient's values, and groupId carries the adapter's
     * selection string; on success a toast is shown and the screen closes through backForResult.
     */
    private void sendSaveGroup(String userId, String userType, String groupId) {
        LogUtil.d(tag, "patientId : " + userId);
        LogUtil.d(tag, "groupId : " + groupId);
        Map<String, Object> map = new HashMap<>();
        map.put("task", "PATIENT_GROUP_MANAGE");
        map.put("patientIds", userId);
        map.put("userTypes",userType);
        map.put("groupId", groupId);
        mDataManager.getPatientGroupManage(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(ChoosePatientGroup.this,true) {
                    @Override
                    protected void onSuccees(Object data) throws Exception {
                        toast(getString(R.string.group_save_succeed));
                        CommonTools.getInstance().backForResult(ChoosePatientGroup.this, null);
                    }

                    @Override
                    protected void onFailure(Throwable t, boolean isNetWorkError) throws Exception {
                        LogUtil.e(tag, t.getLocalizedMessage());
                        toast(t.getLocalizedMessage());
                    }
                });
        LogUtil.d(tag, "保存分组请求已发送·");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching here means the groups and their preselection are rebuilt each time the screen
        // comes back to the front.
        sendGetPatientGroup();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as leaving AddGroup without saving, leaves
        // isNewGroup unchanged.
        if (resultCode != RESULT_OK) {
            LogUtil.d(tag, "resultCode != RESULT_OK");
            return;
        }
        switch (requestCode) {
            case 10:
                //添加分组
                isNewGroup = true;
                break;
        }
    }
}
