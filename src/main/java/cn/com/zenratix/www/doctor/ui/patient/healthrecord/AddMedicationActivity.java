/*
 * Builds a patient medication plan from a start and end date, a remark, and a list of drugs, each
 * with a frequency and one dosing entry per daily intake. initView reads the launching intent
 * (user, patient, an optional existing plan and the addType mode) and fills the adapter from that
 * plan or with one blank drug. initData then loads the frequency, dosage unit and drug-name
 * dictionaries from the server. Adapter callbacks open pickers that write into the adapter's items
 * through the shared editIndex and editMethodIndex fields and then refresh that row. Submitting
 * validates every drug, serializes the list to JSON, saves it, hands the result to
 * SendMessageToServer and closes with RESULT_OK.
 */
package cn.com.zenratix.www.doctor.ui.patient.healthrecord;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.patient.healthrecord.adapter.AddMedicationAdapter;
import cn.com.zenratix.www.doctor.ui.patient.healthrecord.bean.AddMedicationSuccessBean;
import cn.com.zenratix.www.doctor.ui.patient.healthrecord.bean.KvsBean;
import cn.com.zenratix.www.doctor.ui.patient.healthrecord.bean.MedicationDefaultBean;
import cn.com.zenratix.www.doctor.ui.patient.healthrecord.bean.MedicationTypeItemBean;
import cn.com.zenratix.www.doctor.ui.patient.healthrecord.bean.MedicationsItemBean;
import cn.com.zenratix.www.doctor.ui.patient.healthrecord.bean.MethodsItemBean;
import cn.com.zenratix.www.doctor.ui.patient.healthrecord.view.MedicationTimePickerView;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.SendMessageToServer;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.picker_view.TimePickerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hyphenate.easeui.model.RefreshChatListSelectEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AddMedicationActivity extends BaseActivity {


    private RecyclerView recycler;
    private EditText et_remark;
    /**
     * Start defaults to today in initView, while the end stays null until picked or loaded from a
     * plan, so the end date is optional on submit.
     */
    private Date mStartDate, mEndDate;
    private AddMedicationAdapter adapter;
    private TextView tv_start_time, tv_end_time;
    private TimePickerView dateTime;
    /**
     * Date-only format used for both date labels and for parsing a loaded plan's dates back into
     * Date fields.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private String userId, patientId;
    private MedicationTypeItemBean data;//Intent传递过来的方案数据
    private int addType = 1;    //addType =1新增 addType =2修改方案 addType =3基于旧方案新增
    /**
     * Sent as medicationPlanId when addType is 2, or as oldMedicationPlanId alongside an empty
     * medicationPlanId when addType is 3.
     */
    private String medicationPlanId;
    private MedicationTimePickerView timeTime;
    /**
     * Formats a picked clock time as hour and minute, e.g. nine in the morning becomes 09:00.
     */
    private SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");
    /**
     * Frequency labels in server order, used directly as the picker options; null until the
     * dictionary loads.
     */
    private List<String> healthFrequency;//服用次数
    /**
     * Maps each frequency label to the value that computerMethods parses as the number of dosing
     * entries for that label.
     */
    private Map<String, String> healthFrequencyMap;//服用次数 key value
    private List<String> healthDosageUnit;//服用剂量单位
    /**
     * Row and dosing-entry positions being edited, set before a picker opens and read back in its
     * callback; the time picker is built once, so its listener cannot capture the indexes of later
     * calls.
     */
    private int editIndex, editMethodIndex;
    /**
     * Tells the single listener of the shared date picker whether the chosen date belongs to the
     * start or the end field.
     */
    private boolean flagStartTime;
    /**
     * Drug names from the server dictionary, handed to ChooseDrugActivity; null until
     * getDefaultData succeeds.
     */
    private ArrayList<String> healthDrugList;
    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        // Any exception while reading extras is only printed, leaving the remaining fields at
        // their defaults, so the screen then opens as a new plan.
        try {
            userId = getIntent().getStringExtra("userId");
            patientId = getIntent().getStringExtra("patientId");
            data = (MedicationTypeItemBean) getIntent().getSerializableExtra("data");
            addType = getIntent().getIntExtra("addType", 1);
            // Only addType 2 gets the edit title; 1 and 3 both show the new-plan title.
            setPublicTitleText(addType==2?"修改方案":"新增方案");
            if (data != null) {
                medicationPlanId=data.getMedicationPlanId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        findViewById(R.id.tv_add_medication).setOnClickListener(view -> {
            addMedicationAndSendMsg();
        });
        findViewById(R.id.tv_add_drug).setOnClickListener(view -> {
            // A row is added only when every existing row passes checkDrugSetting, so at most one
            // incomplete row exists at a time; the new row matches the blank row built below: the
            // once-daily label and one mg entry.
            if (checkDrugSetting()){
                MedicationsItemBean bean0 = new MedicationsItemBean();
                bean0.setFrequency("每天一次");
                List<MethodsItemBean> methods0 = new ArrayList<>();
                MethodsItemBean mb0 = new MethodsItemBean();
                mb0.setDosageUnit("mg");
                methods0.add(mb0);
                bean0.setMethods(methods0);
                adapter.add(bean0);
            }

        });
        tv_start_time = findViewById(R.id.tv_start_time);
        tv_end_time = findViewById(R.id.tv_end_time);
        // Today is the default start; a loaded plan overwrites both the label and the field below.
        mStartDate = new Date();
        tv_start_time.setText(sdf.format(mStartDate));
        findViewById(R.id.m_start_time).setOnClickListener(view -> {
            showDateDialog(true);
        });
        findViewById(R.id.m_end_time).setOnClickListener(view -> {
            showDateDialog(false);
        });
        et_remark = findViewById(R.id.et_remark);
        recycler = findViewById(R.id.recycler);
        adapter = new AddMedicationAdapter(this);
        recycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recycler.setAdapter(adapter);
        //加载数据
        if (data != null) {
            // Editing or copying a plan: dates and remark are shown as stored, then reparsed so
            // the date picker and the submit check can compare them.
            String start_time = data.getStartTime();
            String end_time = data.getEndTime();
            String remark = data.getRemark();
            tv_start_time.setText(start_time);
            tv_end_time.setText(end_time);
            et_remark.setText(remark);
            List<MedicationsItemBean> mList = data.getMedications();
            adapter.setmData(mList);
            // A parse failure is only logged; a missing or malformed end time leaves mEndDate
            // null, and a bad start time keeps today.
            try {
                mStartDate = sdf.parse(start_time);
                mEndDate = sdf.parse(end_time);
            } catch (Exception e) {
                LogUtil.e(e.getLocalizedMessage());
            }
        } else {
            // New plan: the list starts with one drug row at the once-daily label and a single mg
            // dosing entry.
            MedicationsItemBean bean = new MedicationsItemBean();
            bean.setFrequency("每天一次");
            List<MethodsItemBean> methods = new ArrayList<>();
            MethodsItemBean mb = new MethodsItemBean();
            mb.setDosageUnit("mg");
            methods.add(mb);
            bean.setMethods(methods);
            List<MedicationsItemBean> mst = new ArrayList<>();
            mst.add(bean);
            adapter.setmData(mst);
        }
        adapter.setOnClicklistener(new AddMedicationAdapter.OnClickListener() {
            @Override
            public void deleteMode(int index) {
                adapter.deleteItem(index);
                LogUtil.d("deleteMode===>"+index);
            }

            @Override
            public void selectDrug(int index) {
                Bundle bundle = new Bundle();
                // drugIndex travels with the request and is read back in onActivityResult to find
                // the row that receives the chosen name.
                bundle.putStringArrayList("druglsit",healthDrugList);
                bundle.putInt("drugIndex", index);
                // 10086 is the request code that onActivityResult matches.
                CommonTools.getInstance().startActivityForResult(AddMedicationActivity.this, ChooseDrugActivity.class,
                        bundle, 10086);
                LogUtil.e("drugIndex====>"+index );
            }

            @Override
            public void drugMode(int index) {
                selectDrugMode(index);
            }

            @Override
            public void drugUnit(int index, int index2) {
                selectDrugUnit(index, index2);
            }

            @Override
            public void useageEdit(int index, int index2, String time) {
                showTimeDialog(index, index2, time);
            }
        });
    }

    @Override
    protected void initData() {
        // Runs after initView; until the dictionaries return, the frequency and unit pickers only
        // show an error toast.
        getDefaultData();
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_add_medication;
    }


    /**
     * One date-only picker serves both fields, built on first use with a range from 1900-01-23 to
     * 2050-12-31, starting at today.
     */
    private void showDateDialog(boolean isStart) {
        // Set before showing so the shared listener knows which field to update.
        flagStartTime = isStart;
        CommonTools.getInstance().hideKeyboard(et_remark);
        if (dateTime == null) {
            Calendar selectedDate = Calendar.getInstance();
            Calendar startDate = Calendar.getInstance();
            startDate.set(1900, Calendar.JANUARY, 23);
            Calendar endDate = Calendar.getInstance();
            endDate.set(2050, Calendar.DECEMBER, 31);
            // The listener checks the start flag at selection time, so the same instance works for
            // both fields.
            dateTime = new TimePickerView.Builder(this, (date, v) -> {
                if (flagStartTime) {//选开始时间
                    mStartDate = date;
                    tv_start_time.setText(sdf.format(date));
                } else {
                    if (mStartDate != null) {
                        // An end date earlier than the start is rejected with a toast and not
                        // stored, e.g. start on the 10th and end picked on the 9th keeps the old
                        // end.
                        if (mStartDate.getTime() > date.getTime()) {
                            toast("开始日期不能早于结束日期！");
                            return;
                        }
                    }
                    mEndDate = date;
                    tv_end_time.setText(sdf.format(date));
                }
            }).setType(new boolean[]{true, true, true, false, false, false})
                    .setLabel("", "", "", "", "", "")
                    .setCancelColor(ContextCompat.getColor(this, R.color.color_666666))
                    .setSubmitColor(ContextCompat.getColor(this, R.color.blue))
                    .setDividerColor(ContextCompat.getColor(this, R.color.color_aaaaaa))
                    .setDate(selectedDate)
                    .isCyclic(true)
                    .setRangDate(startDate, endDate)
                    .isDialog(false)
                    .build();
        } else {
            // On later opens the wheel moves to the field's own stored date, falling back to the
            // other field's date, then to today.
            Calendar mCalendar = Calendar.getInstance();
            if (flagStartTime) {
                if (mStartDate != null) {
                    mCalendar.setTime(mStartDate);
                } else if (mEndDate != null) {
                    mCalendar.setTime(mEndDate);
                }
            } else {
                if (mEndDate != null) {
                    mCalendar.setTime(mEndDate);

                } else if (mStartDate != null) {
                    mCalendar.setTime(mStartDate);
                }
            }
            dateTime.setDate(mCalendar);
        }
        dateTime.show();
    }

    /**
     * Picks the intake time for dosing entry index2 of drug row index.
     */
    private void showTimeDialog(int index, int index2, String timeStr) {
        CommonTools.getInstance().hideKeyboard(et_remark);
        editIndex = index;
        editMethodIndex = index2;
        // Built once with only hour and minute columns, defaulting to 09:00, and the range pinned
        // to that same moment.
        if (timeTime == null) {
            Calendar selectedDate = Calendar.getInstance();
            selectedDate.set(Calendar.HOUR_OF_DAY, 9);
            selectedDate.set(Calendar.MINUTE, 0);
            timeTime = new MedicationTimePickerView.Builder(this, (date, v, time) -> {
                try {
                    MedicationsItemBean bean = adapter.getmItem(editIndex);
                    // The listener's third argument chooses the stored text: 2 stores the
                    // formatted clock time, 0 the before-meal label and any other value the
                    // after-meal label.
                    if (time == 2) {//点了具体时间
                        bean.getMethods().get(editMethodIndex).setTime(sdfTime.format(date));
                    } else {
                        bean.getMethods().get(editMethodIndex).setTime(time == 0 ? "餐前" : "餐后");
                    }
                    adapter.notifyItemChanged(editIndex);
                } catch (Exception e) {
                    toast("编辑时出错了！");
                }

            }).setType(new boolean[]{false, false, false, true, true, false})
                    .setLabel("", "", "", "", "", "")
                    .setCancelColor(ContextCompat.getColor(this, R.color.color_666666))
                    .setSubmitColor(ContextCompat.getColor(this, R.color.blue))
                    .setDividerColor(ContextCompat.getColor(this, R.color.color_aaaaaa))
                    .setDate(selectedDate)
                    .setRangDate(selectedDate, selectedDate)
                    .isCyclic(true)
                    .isDialog(false)
                    .build();
        }
        // Passes the entry's current value in before every show, since the picker instance is
        // reused.
        timeTime.setUseTime(timeStr);
        timeTime.show();
    }

    /**
     * 弹出服用次数选择
     */
    private void selectDrugMode(int index) {
        // Picks a frequency for drug row index and resizes that row's dosing entries to match.
        CommonTools.getInstance().hideKeyboard(et_remark);
        editIndex = index;
        // Without the frequency dictionary the picker cannot open, so a toast is shown instead.
        if (healthFrequency == null || healthFrequency.size() <= 0) {
            toast("服用次数数据有误！");
            return;
        }
        // e.g. picking a label that the map sends to "3" turns a one-entry row into three entries,
        // the two new ones in mg.
        CommonTools.getInstance().showPopSelectMarriage(this, healthFrequency, (options1, option2, option3, v) -> {
            try {
                MedicationsItemBean bean = adapter.getmItem(editIndex);
                bean.setFrequency(healthFrequency.get(options1));
                List<MethodsItemBean> methods = bean.getMethods();
                // A row without entries gets a new empty list attached to the bean, which
                // computerMethods then fills to the mapped count.
                if (methods == null || methods.size() == 0) {
                    methods = new ArrayList<>();
                    MethodsItemBean bean0 = new MethodsItemBean();
                    bean0.setDosageUnit("mg");
                    bean.setMethods(methods);
                }
                // A label missing from the map yields null, which parseInt rejects; the catch
                // below turns that into a toast.
                computerMethods(healthFrequencyMap.get(healthFrequency.get(options1)), methods);
                adapter.notifyItemChanged(editIndex);
            } catch (Exception e) {
                toast("编辑时出错了！");
            }
        });
    }


    /**
     * 弹出剂量单位选择
     */
    private void selectDrugUnit(int index, int index2) {
        // Picks the dosage unit for one dosing entry of one drug row.
        CommonTools.getInstance().hideKeyboard(et_remark);
        editIndex = index;
        editMethodIndex = index2;
        // Without the unit dictionary the picker cannot open.
        if (healthDosageUnit == null || healthDosageUnit.size() <= 0) {
            toast("剂量单位数据有误！");
            return;
        }
        CommonTools.getInstance().showPopSelectMarriage(this, healthDosageUnit, (options1, option2, option3, v) -> {
            try {
                MedicationsItemBean bean = adapter.getmItem(editIndex);
                MethodsItemBean mb = bean.getMethods().get(editMethodIndex);
                // Stores the unit text itself, taken from the dictionary values.
                mb.setDosageUnit(healthDosageUnit.get(options1));
                adapter.notifyItemChanged(editIndex);
            } catch (Exception e) {
                toast("编辑时出错了！");
            }

        });
    }

    /**
     * 加载默认的数据
     */
    private void getDefaultData() {
        // Requests all three dictionary types in one call; each returned group is matched by its
        // type string.
        Map<String, Object> testmap0 = new HashMap<>();
        testmap0.put("task", "MEDICATION_PLAN_UNIT_SELECT");
        testmap0.put("userId", userId);
        testmap0.put("patientId", patientId);
        testmap0.put("type", "health_drug_list,health_frequency,health_dosage_unit");
        mDataManager.doctorSysDicts(testmap0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<MedicationDefaultBean>>(this, true) {
                    @Override
                    protected void onSuccees(List<MedicationDefaultBean> datas) throws Exception {
                        // Groups with an empty kvs list or an unknown type are skipped, leaving
                        // that field as it was, null on first load.
                        if (datas != null) {
                            for (int i = 0; i < datas.size(); i++) {
                                MedicationDefaultBean ms = datas.get(i);
                                List<KvsBean> kvs = ms.getKvs();
                                if (kvs != null && kvs.size() > 0) {
                                    switch (ms.getType()) {
                                        case "health_frequency"://服用次数
                                            // Each load rebuilds the list and map from scratch;
                                            // keys are the labels shown, values the entry counts.
                                            healthFrequency = new ArrayList<>();
                                            healthFrequencyMap = new HashMap<>();
                                            for (int j = 0; j < kvs.size(); j++) {
                                                KvsBean kb = kvs.get(j);
                                                healthFrequency.add(kb.getKey());
                                                healthFrequencyMap.put(kb.getKey(),kb.getValue());
                                            }
                                            break;
                                        case "health_dosage_unit"://剂量单位
                                            // Unit and drug lists keep only each pair's value.
                                            healthDosageUnit = new ArrayList<>();
                                            for (int j = 0; j < kvs.size(); j++) {
                                                KvsBean kb = kvs.get(j);
                                                healthDosageUnit.add(kb.getValue());
                                            }
                                            break;
                                        case "health_drug_list":
                                            healthDrugList = new ArrayList<>();
                                            for (int j = 0; j < kvs.size(); j++) {
                                                KvsBean kb = kvs.get(j);
                                                healthDrugList.add(kb.getValue());
                                            }
                                            break;

                                    }
                                }
                            }
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        // Failed dictionary loads are logged and shown; the pickers then keep
                        // refusing to open.
                        LogUtil.e(tag, e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the drug request is read; a missing drugIndex falls back to 0,
        // which updates the first row.
        if (resultCode==RESULT_OK&&requestCode==10086){
            String drugName=data.getStringExtra("drugName");
            int drugIndex=data.getIntExtra("drugIndex",0);
            MedicationsItemBean bean = adapter.getmItem(drugIndex);
            bean.setDrugName(drugName);
            adapter.notifyItemChanged(drugIndex);
            LogUtil.e("drugIndex====>"+drugIndex);
        }
    }

    /**
     * 添加方案 并 推送给患者
     */
    private void addMedicationAndSendMsg() {
        // A start date is required; the end date is checked only when set.
        if (mStartDate == null) {
            toast("请选择开始日期！");
            return;
        }
        if (mEndDate !=null&&mStartDate != null) {
            if (mStartDate.getTime() > mEndDate.getTime()) {
                toast("开始日期不能早于结束日期！");
                return;
            }
        }
        // Row validation runs last, so its toast appears only once the dates are valid.
        if (checkDrugSetting()) {
            Map<String, Object> testmap0 = new HashMap<>();
            testmap0.put("task", "ADD_CHANGE_MEDICATION_PLAN");
            testmap0.put("userId", userId);
            testmap0.put("patientId", patientId);
            // Mode 3 sends the source plan's id as oldMedicationPlanId with an empty new id, mode
            // 2 sends the existing id, and any other mode sends an empty id.
            if (addType == 3) {
                testmap0.put("oldMedicationPlanId", medicationPlanId);
                testmap0.put("medicationPlanId", "");
            } else if (addType==2) {
                testmap0.put("medicationPlanId", medicationPlanId);
            } else {
                testmap0.put("medicationPlanId", "");
            }
            testmap0.put("startTime", tv_start_time.getText());
            // Appending "" turns the label text into a String; an unpicked end date sends an empty
            // string.
            String endTime = tv_end_time.getText() + "";
            testmap0.put("endTime", TextUtils.isEmpty(endTime) ? "" : endTime);
            String mark = et_remark.getText() + "";
            testmap0.put("remark", mark.trim());
            // Each non-null row becomes an object with drugName, frequency and a methods array of
            // dosage, dosageUnit and time, e.g. one drug with two intakes gives one object holding
            // a two-element methods array.
            List<MedicationsItemBean> mList = adapter.getmList();
            JsonArray drugArray = new JsonArray();
            for (int i = 0; i < mList.size(); i++) {
                MedicationsItemBean bean = mList.get(i);
                if (bean != null) {
                    JsonObject ms = new JsonObject();
                    ms.addProperty("drugName", bean.getDrugName());
                    ms.addProperty("frequency", bean.getFrequency());
                    List<MethodsItemBean> methods = bean.getMethods();
                    JsonArray methodsArray = new JsonArray();
                    for (int j = 0; j < methods.size(); j++) {
                        MethodsItemBean mb = methods.get(j);
                        JsonObject methodsJson = new JsonObject();
                        methodsJson.addProperty("dosage", mb.getDosage());
                        methodsJson.addProperty("dosageUnit", mb.getDosageUnit());
                        methodsJson.addProperty("time", mb.getTime());
                        methodsArray.add(methodsJson);
                    }
                    ms.add("methods", methodsArray);
                    drugArray.add(ms);
                }
            }
            // The whole drug array goes as one JSON string field in the form map.
            testmap0.put("medications", drugArray.toString());
            mDataManager.medicationSaveAndSend(testmap0)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<AddMedicationSuccessBean>(this, true) {
                        @Override
                        protected void onSuccees(AddMedicationSuccessBean datas) throws Exception {
                            // The saved result is passed on with the user and patient ids, and a
                            // RefreshChatListSelectEvent is posted before the caller gets
                            // RESULT_OK.
                            SendMessageToServer.getInstance().sendMedicationPlan(datas, userId, patientId);
                            EventBus.getDefault().post(new RefreshChatListSelectEvent(true));
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                            // On failure the screen stays open with the entered data so the user
                            // can retry.
                            LogUtil.e(tag, e.getLocalizedMessage());
                            toast(e.getLocalizedMessage());
                        }
                    });
        }
    }



    /**
     * Resizes the dosing-entry list in place to the count parsed from msize, keeping the values of
     * entries that remain; a null or non-numeric msize throws to the caller.
     */
    private void computerMethods(String msize, List<MethodsItemBean> mList) throws Exception {
        int size = Integer.parseInt(msize);

        if (size != mList.size()) {
            // Growing appends new entries set to mg, e.g. from one entry to three adds positions 1
            // and 2.
            if (size > mList.size()) {
                for (int i = mList.size(); i < size; i++) {
                    MethodsItemBean bean = new MethodsItemBean();
                    bean.setDosageUnit("mg");
                    mList.add(bean);
                }
            } else if (size < mList.size()) {
                // Shrinking removes at index size repeatedly, dropping entries from the tail, e.g.
                // size 2 with four entries removes the last two.
                while (size < mList.size()) {
                    mList.remove(size);
                }
            }
        }
    }

    /**
     * 检查是否有药物、使用方法设置漏了
     */
    private boolean checkDrugSetting() {
        // Walks rows in order and stops at the first gap, toasting its cause; an empty list
        // passes.
        List<MedicationsItemBean> mList = adapter.getmList();
        for (int i = 0; i < mList.size(); i++) {
            MedicationsItemBean bean = mList.get(i);
            if (TextUtils.isEmpty(bean.getDrugName())) {
                toast("请选择药品名称");
                return false;
            }
            List<MethodsItemBean> methods = bean.getMethods();
            for (int j = 0; j < methods.size(); j++) {
                MethodsItemBean mb = methods.get(j);
                // For each entry a missing time is reported before a missing dosage; the toast
                // names the intake ordinal only for the first four entries, and a fifth or later
                // entry still fails without a toast.
                if (TextUtils.isEmpty(mb.getTime())) {
                    switch (j) {
                        case 0:
                            toast("请选择第一次时间");
                            break;
                        case 1:
                            toast("请选择第二次时间");
                            break;
                        case 2:
                            toast("请选择第三次时间");
                            break;
                        case 3:
                            toast("请选择第四次时间");
                            break;
                    }
                    return false;
                } else if (TextUtils.isEmpty(mb.getDosage().trim())) {
                    switch (j) {
                        case 0:
                            toast("请填写第一次剂量");
                            break;
                        case 1:
                            toast("请填写第二次剂量");
                            break;
                        case 2:
                            toast("请填写第三次剂量");
                            break;
                        case 3:
                            toast("请填写第四次剂量");
                            break;
                    }
                    return false;
                }
            }
        }
        return true;
    }

}
