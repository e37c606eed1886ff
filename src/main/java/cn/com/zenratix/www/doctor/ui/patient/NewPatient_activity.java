/*
 * Lists patients read from the local database and swaps to an empty view when there are none;
 * tapping a row opens the chat. loadPatients reads the database and updates the adapter and both
 * views together; it runs once in initData and again on every PatientsRefreshEvent delivered on
 * the main thread. recycle destroys the adapter and clears the reference.
 */
package cn.com.zenratix.www.doctor.ui.patient;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.event.PatientsRefreshEvent;
import cn.com.zenratix.www.doctor.ui.patient.adapter.NewFriends_adapter;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;

import com.hyphenate.easeui.database.GreenDaoManager;
import com.hyphenate.easeui.database.Patient;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 新增患者：本地患者按关注时间倒序，点一行进入聊天。患者列表刷新后随之更新。
 */
public class NewPatient_activity extends BaseActivity {

    private RecyclerView rv_new_patient;
    private View ll_no_patient;
    private NewFriends_adapter adapter;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_new_patient;
    }

    @Override
    protected void initView() {
        setPublicTitleText(getString(R.string.new_patient_title));
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        rv_new_patient = findViewById(R.id.rv_new_patient);
        ll_no_patient = findViewById(R.id.ll_no_patient);
        rv_new_patient.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new NewFriends_adapter(this);
        rv_new_patient.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        loadPatients();
    }

    private void loadPatients() {
        List<Patient> patients = GreenDaoManager.getInstance(this).selectAllPatientForAddTime();
        adapter.setmData(patients);
        // Treats null like an empty result, so a missing list still shows the empty view rather
        // than a blank screen.
        boolean empty = patients == null || patients.isEmpty();
        // The two views are toggled as a pair, so exactly one of them is visible after each load.
        ll_no_patient.setVisibility(empty ? View.VISIBLE : View.GONE);
        rv_new_patient.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PatientsRefreshEvent event) {
        loadPatients();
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
