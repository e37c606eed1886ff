/*
 * Shows the doctor's patient groups in a vertical list and fetches them from the server every time
 * the screen resumes, so changes made in AddGroup appear on return. Tapping a row opens AddGroup
 * with that group's id, name, edit flag and members. The bottom item opens AddGroup with no bundle
 * to create a group. Both paths use REQUEST_GROUP, and an OK result from either is passed on to
 * this screen's caller.
 */
package cn.com.zenratix.www.doctor.ui.patient.patientgroup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.patient.patientgroup.adapter.GroupManagerAdapter;
import cn.com.zenratix.www.doctor.ui.patient.patientgroup.bean.GroupItem;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分组管理：列出医生的患者分组（含未分组），点分组查看/编辑成员，底部新建分组。
 * 每次回到本页重新读取分组。
 */
public class GroupManager extends BaseActivity implements View.OnClickListener {
    /**
     * 新建或编辑分组
     */
    private static final int REQUEST_GROUP = 10;

    private RecyclerView rv_group;
    private GroupManagerAdapter adapter;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_group_manager;
    }

    @Override
    protected void initView() {
        setPublicTitleText(getString(R.string.group_manager));
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        rv_group = findViewById(R.id.rv_group);
        rv_group.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The adapter calls this with one row's data. The member list is put as Serializable, so
        // PatientUser must stay serializable.
        adapter = new GroupManagerAdapter(this, (groupId, groupName, isEditAndDelete, userList) -> {
            Bundle bundle = new Bundle();
            bundle.putString("groupId", groupId);
            bundle.putString("groupName", groupName);
            bundle.putString("isEditAndDelete", isEditAndDelete);
            bundle.putSerializable("userList", userList);
            CommonTools.getInstance().startActivityForResult(this, AddGroup.class, bundle, REQUEST_GROUP);
        });
        rv_group.setAdapter(adapter);
        findViewById(R.id.ll_add_group_item).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here covers both the first display and every return from AddGroup, at the cost
        // of one request per resume.
        loadGroups();
    }

    private void loadGroups() {
        Map<String, Object> map = new HashMap<>();
        map.put("task", "GET_PATIENT_GROUP_V2");
        // isShowUngrouped "1" asks the server to include the ungrouped patients as an entry in the
        // list as well.
        map.put("isShowUngrouped", "1");
        mDataManager.getPatientGroup(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<GroupItem>>() {
                    @Override
                    protected void onSuccees(List<GroupItem> data) throws Exception {
                        // The reply can arrive after recycle has set adapter to null, and this
                        // check drops that late data.
                        if (adapter != null) {
                            adapter.setmData(data);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable t, boolean isNetWorkError) throws Exception {
                        toast(t.getLocalizedMessage());
                    }
                });
        // This is logged right after subscribing, before any reply arrives.
        LogUtil.d(tag, "分组请求已发送");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_add_group_item) {
            CommonTools.getInstance().startActivityForResult(this, AddGroup.class, null, REQUEST_GROUP);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GROUP && resultCode == RESULT_OK) {
            // 分组有变化，返回患者页时也要刷新
            setResult(RESULT_OK);
        }
    }

    @Override
    protected void recycle() {
        super.recycle();
        if (adapter != null) {
            // The adapter is nulled after destroy, so a late callback in loadGroups sees null and
            // skips the update.
            adapter.destroy();
            adapter = null;
        }
    }
}
