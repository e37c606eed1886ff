/*
 * Loads the inquiry tables of one patient, split into written and unwritten lists, and opens a
 * tapped table in a web page. initView reads the PatientInfo from the intent, builds two tabs and
 * the list, then requests the written list. Selecting a tab records its status in table and
 * requests that status again. sendPatientInquiry fetches on an IO thread and delivers on the main
 * thread, where setAlreadyWrite or setNotWrite set the adapter's read flag and setPaitentTable
 * either fills the list or shows the empty view.
 */
package cn.com.zenratix.www.doctor.ui.patient.inquirytable;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.base.ListViewItemClickListener;
import cn.com.zenratix.www.doctor.ui.base.baseadapter.OnTabSelectedListenerAdapter;
import cn.com.zenratix.www.doctor.ui.patient.chat.bean.PatientInfo;
import cn.com.zenratix.www.doctor.ui.patient.inquirytable.adapter.CheckTableAdapter;
import cn.com.zenratix.www.doctor.ui.patient.inquirytable.bean.CheckTable;
import cn.com.zenratix.www.doctor.ui.web.WebJSActivity;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;

import com.google.android.material.tabs.TabLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckInquiryTable extends BaseActivity {

    /**
     * Patient passed in under the "value" extra; its patient_id is sent with every list request,
     * so initView finishes the activity when it is missing.
     */
    private PatientInfo info;

    private RecyclerView rv_check_table;

    private CheckTableAdapter tableAdapter;

    private View no_data;

    /**
     * Values of the writestatus request parameter; they are also the two values the table field
     * takes, so a response can be matched to the current tab by string equality.
     */
    private final String NOT_WRITE = "0";

    private final String ALREADY_WRITE = "1";

    private final int PATIENT_INQUIRY_NOT_WRITE = 888;



    /**
     * Status of the tab currently selected, "1" for written or "0" for unwritten; starts at "1"
     * because the written tab is selected first.
     */
    private String table = "1";


    /**
     * Destroys the adapter and drops the patient reference when the activity is recycled.
     */
    @Override
    protected void recycle() {
        super.recycle();
        if(tableAdapter != null){
            tableAdapter.destroy();
            tableAdapter = null;
        }
        info = null;
    }

    /**
     * Empty: this screen's list request is handled by the observer in sendPatientInquiry instead.
     */
    @Override
    protected void onRequestSuccess(int requestCode, String responseInfo) {

    }

    @Override
    protected void onRequestFail(int requestCode, int httpcode, String reason) {

    }

    @Override
    protected void netRequestFirst(int requestCode) {

    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true,this, R.color.white);
        Intent intent = getIntent();
        if (intent == null) {
            LogUtil.d(tag, "initView  intent = null");
            toastErrorMessage();
            finish();
            return;
        }

        info = intent.getParcelableExtra("value");
        if (info == null) {
            LogUtil.d(tag, "initView  info = null");
            toastErrorMessage();
            finish();
            return;
        }
        setPublicTitleText(getString(R.string.patient_inquiry_table));

        TabLayout tl_table = findViewById(R.id.tl_table);
        tl_table.setTabMode(TabLayout.MODE_FIXED);

        TabLayout.Tab alreadyWrite = tl_table.newTab();
        alreadyWrite.setText(R.string.have_writed);

        TabLayout.Tab notWrite = tl_table.newTab();
        notWrite.setText(R.string.no_write);

        // The written tab is added already selected before the listener exists, so no selection
        // callback fires for it; the first request is sent explicitly at the end of initView.
        tl_table.addTab(alreadyWrite,true);
        tl_table.addTab(notWrite,false);

        // TabLayout reports a repeat tap on the current tab through onTabReselected, not
        // onTabSelected, so only switching tabs sends a new request.
        tl_table.addOnTabSelectedListener(new OnTabSelectedListenerAdapter() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if(tab == alreadyWrite){
                    table = "1";
                    sendAlreadyWrite();
                }else if(tab == notWrite){
                    table = "0";
                    sendNotWrite();

                }
            }
        });


        no_data = findViewById(R.id.rl_no_data);
        rv_check_table = findViewById(R.id.rv_check_table);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rv_check_table.setLayoutManager(layoutManager);
        tableAdapter = new CheckTableAdapter(this);
        // Only CheckTable rows open a page; null or other objects are ignored.
        tableAdapter.setItemClickListener(new ListViewItemClickListener() {
            @Override
            public void itemClick(int position, Object o) {
                if(o == null){
                    return;
                }

                if(o instanceof CheckTable){
                    CheckTable data = (CheckTable) o;
                    click(data);
                }
            }
        });
        rv_check_table.setAdapter(tableAdapter);
        sendAlreadyWrite();
    }


    /**
     * Opens the table's link in WebJSActivity, passing linkUrl as "url" and inquiryTitle as
     * "title".
     */
    private void click(CheckTable data){
        String inquiryTitle = data.inquiryTitle;
        String linkUrl = data.linkUrl;
        Bundle bundle = new Bundle();
        bundle.putString("url",linkUrl);
        bundle.putString("title",inquiryTitle);
        CommonTools.getInstance().startActivity(this, WebJSActivity.class, bundle);

    }

    private void show(){
        no_data.setVisibility(View.GONE);
        rv_check_table.setVisibility(View.VISIBLE);
    }

    private void hide(){
        no_data.setVisibility(View.VISIBLE);
        rv_check_table.setVisibility(View.GONE);

    }

    /**
     * Written lists are shown with the adapter's read flag false and unwritten lists with it true;
     * the adapter decides what that flag changes.
     */
    private void setAlreadyWrite(List<CheckTable> data){
        tableAdapter.setIsRead(false);
        setPaitentTable(data);
    }

    private void setNotWrite(List<CheckTable> data){
        tableAdapter.setIsRead(true);
        setPaitentTable(data);
    }

    /**
     * A null or empty list hides the RecyclerView and shows the no-data view, so switching to an
     * empty tab clears what the previous tab showed; otherwise the adapter receives the new list
     * and the list is shown.
     */
    private void setPaitentTable(List<CheckTable> data){
        if(data == null || data.isEmpty()){
            LogUtil.d(tag,"问诊表集合为空");
            hide();
            return;
        }
        tableAdapter.setmData(data);
        show();
        LogUtil.d(tag,"问诊表数据设置完成");

    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.check_inquiry_table;
    }

    private void sendNotWrite(){
        sendPatientInquiry(NOT_WRITE);
    }


    private void sendAlreadyWrite(){
        sendPatientInquiry(ALREADY_WRITE);
    }


    //请求患者问诊表列表
    private void sendPatientInquiry(String writestatus){
        // Each response is routed by the status captured here and is dropped if that status no
        // longer matches the selected tab.
        String patient_id = info.patient_id;
        Map<String,Object> maps = new HashMap<>();

        maps.put("task","PATIENT_INQUIRY");
        maps.put("patientId" , patient_id);
        maps.put("writestatus" , writestatus);

        // Network work runs on the IO scheduler and the callbacks on the main thread, which the
        // view updates in the observer need.
        mDataManager.getPatientInquiry(maps)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<CheckTable>>() {
                    @Override
                    protected void onSuccees(List<CheckTable> checkTables) throws Exception {
                        if(!writestatus.equals(table)){
                            return;
                        }
                        // Example: with the unwritten tab selected, table is "0"; a late response
                        // for "1" is dropped above, while the "0" response reaches setNotWrite.
                        if(writestatus.equals(NOT_WRITE)){
                            setNotWrite(checkTables);
                        }else{
                            setAlreadyWrite(checkTables);
                        }

                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        // Failures are not filtered by tab: a gateway error shows its own message,
                        // any other error a fixed string.
                        if(e instanceof GateWayErrorException){
                            toast(e.getLocalizedMessage());
                        }else {
                            toast(getString(R.string.get_inquiry_table_failed));
                        }

                    }
                });
        LogUtil.d(tag, "获取患者问诊表列表请求已发送");
        LogUtil.d(tag, "writestatus : "+writestatus);

    }


}
