/*
 * Shows one patient's details and lets the doctor edit the name, sex, birth date and address, then
 * save them to the server. `initView` takes a `PatientInfo` from the launching intent's
 * "user_info" extra and fills the views from it. It also starts a background thread that reads
 * province.json into three parallel lists, which the address picker uses. Pressing the title's
 * right text sends an update request. On success the activity returns a result, rewrites the local
 * `Patient` row and posts two refresh events. Tapping the phone row shows a popup whose confirm
 * action opens the dialer.
 */
package cn.com.zenratix.www.doctor.ui.patient.chat;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.popwindow.BasePopwindow;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.event.HomePatientsRefreshEvent;
import cn.com.zenratix.www.doctor.ui.event.PatientsRefreshEvent;
import cn.com.zenratix.www.doctor.ui.patient.chat.bean.PatientInfo;
import cn.com.zenratix.www.doctor.ui.user.point.bean.CityBean;
import cn.com.zenratix.www.doctor.ui.user.point.bean.JsonBean;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.HanyupinyinUtils;
import cn.com.zenratix.www.doctor.utils.JsonMananger;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.picker_view.OptionsPickerView;
import cn.com.zenratix.www.doctor.view.picker_view.TimePickerView;

import com.hyphenate.easeui.database.GreenDaoManager;
import com.hyphenate.easeui.database.Patient;
import com.hyphenate.easeui.database.UserMsg;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 完善患者信息界面
 */
public class FillUserInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shown read-only; the save path never sends it, because `rightTextListening` passes a null
     * phone.
     */
    private TextView tv_phone;

    private EditText et_name;
    private TextView tv_sex;

    private TextView tv_birth;

    private TextView tv_address;

    /**
     * Set only in `initView`, which finishes the activity when it is missing, so later methods use
     * it without a null check.
     */
    private PatientInfo info;
    /**
     * Address picker; the birth and sex rows dismiss it when they open theirs.
     */
    private OptionsPickerView pvOptions;
    /**
     * Birth-date picker; the sex and address rows dismiss it.
     */
    private TimePickerView pvTime;
    /**
     * Filled by the birth picker as a difference of years, in text form.
     */
    private String patientAge;
    /**
     * Sex picker returned by `showPopSelectMarriage`, kept only so the other rows can dismiss it.
     */
    private OptionsPickerView optionsPickerView;

    /**
     * Parallel lists: province i has its cities in `options2Items.get(i)`, and
     * `options3Items.get(i).get(j)` holds the districts of city j.
     */
    private ArrayList<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    /**
     * Written by the city thread and read on the UI thread in `showChooseAddress`. It stays false
     * until parsing finishes, and also when the file is empty or yields no provinces.
     */
    private boolean isCityReady;

    @Override
    protected void recycle() {
        // After these lists are nulled, the address picker can no longer be built.
        super.recycle();
        info = null;
        if (options1Items != null) {
            options1Items.clear();
            options1Items = null;
        }
        if (options2Items != null) {
            options2Items.clear();
            options2Items = null;
        }
        if (options3Items != null) {
            options3Items.clear();
            options3Items = null;
        }
    }

    /**
     * 初始化城市三级联动
     */
    private void initCity() {
        //从地址文件去获取json
        String json = CommonTools.getInstance().getJson(this, "province.json");
        // An empty file leaves the picker disabled; `showChooseAddress` then shows the same error
        // toast.
        if (TextUtils.isEmpty(json)) {
            toast(getString(R.string.city_error));
            isCityReady = false;
            return;
        }
        // `parseData` returns an empty or partial list on failure, never null.
        ArrayList<JsonBean> jsonBeanList = parseData(json);
        if (jsonBeanList.isEmpty()) {
            toast(getString(R.string.city_error));
            isCityReady = false;
            return;
        }
        //三级联动第一层，省
        ArrayList<ArrayList<String>> cityItems = new ArrayList<>();
        ArrayList<ArrayList<ArrayList<String>>> areaItems = new ArrayList<>();
        for (int i = 0;i < jsonBeanList.size();i ++) {
            //对应第二层，城市
            ArrayList<String> cityList = new ArrayList<>();
            //对应的第三层，区
            ArrayList<ArrayList<String>> areaLists = new ArrayList<>();

            // The first city is read before any size check, so each province needs at least one
            // city.
            List<CityBean> cityBeanList = jsonBeanList.get(i).getCityList();
            String citySrc = jsonBeanList.get(i).name;
            String city1 = cityBeanList.get(0).name;
            // A province with one city of the same name has its districts moved up to the city
            // wheel, each with one blank third-level entry. For example, province "X" with city
            // "X" and districts A and B gives cities [A, B] and areas [[""], [""]].
            if ((cityBeanList.size() == 1) && citySrc.equals(city1)) {
                for (String areaBean : cityBeanList.get(0).getArea()) {
                    ArrayList<String> areaList = new ArrayList<>();
                    cityList.add(areaBean);
                    areaList.add("");
                    areaLists.add(areaList);
                }
            }else {
                for (int z = 0;z < cityBeanList.size();z ++) {
                    cityList.add(cityBeanList.get(z).getName());
                    List<String> areaArray = cityBeanList.get(z).getArea();
                    //第三层
                    ArrayList<String> areaList = new ArrayList<>();
                    // A city without districts gets one blank entry, so the third wheel always has
                    // an index 0; the select callback skips blank strings.
                    if (areaArray == null || areaArray.isEmpty()) {
                        areaList.add("");
                    }else {
                        for (String areaBean : areaArray) {
                            areaList.add(areaBean);
                        }
                    }
                    areaLists.add(areaList);
                }
            }

            // cityItems and areaItems are filled in the same order as options1Items, so
            // one province index selects matching rows in all three lists.
            cityItems.add(cityList);

            areaItems.add(areaLists);
        }
        // The fields are replaced only after all three lists are built, and the flag is set last.
        options1Items = jsonBeanList;
        options2Items = cityItems;
        options3Items = areaItems;
        isCityReady = true;
    }

    /**
     * 解析json数据
     * @param result
     * @return
     */
    private ArrayList<JsonBean> parseData(String result) {
        // The JSON is read as a list of strings, and each string is parsed on its own into a
        // `JsonBean`.
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            List<String> list = JsonMananger.jsonToList(result, String.class);
            for (int i = 0;i < list.size(); i ++) {
                JsonBean jsonBean = JsonMananger.jsonToBean(list.get(i), JsonBean.class);
                detail.add(jsonBean);
            }
        }catch (Exception e) {
            // Beans parsed before the failure are kept and returned.
            e.printStackTrace();
            return detail;
        }
        return detail;
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_fill_user_info;
    }

    @Override
    protected void initView() {
        // Each missing link (intent, extras, extra, or a value of another type) finishes the
        // activity and returns before any view is bound.
        Intent intent = getIntent();
        if (intent == null) {
            LogUtil.d(tag,"患者信息的intent = null");
            finish();
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            LogUtil.d(tag,"患者的Bundle = null");
            finish();
            return;
        }
        Serializable serializable = bundle.getSerializable("user_info");
        if (serializable == null) {
            LogUtil.d(tag,"患者信息bean = null");
            finish();
            return;
        }
        // A serializable of another type leaves `info` null, and the next check finishes the
        // activity.
        if (serializable instanceof PatientInfo) {
            info = (PatientInfo) serializable;
        }
        if (info == null) {
            LogUtil.d(tag,"info = null");
            finish();
            return;
        }

        //开启新线程，获取城市信息
        new Thread(new Runnable() {
            @Override
            public void run() {
                initCity();
            }
        }).start();

        getPublicTitle();

        tv_phone = findViewById(R.id.tv_phone);
        tv_sex = findViewById(R.id.tv_sex);
        tv_birth = findViewById(R.id.tv_birth);
        tv_address = findViewById(R.id.tv_address);
        et_name = findViewById(R.id.et_name);
        // Each row opens its own picker and dismisses the other two, so only one picker shows at a
        // time.
        findViewById(R.id.ll_sex).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooseSex();
                if (pvOptions != null) {
                    pvOptions.dismiss();
                }
                if (pvTime != null) {
                    pvTime.dismiss();
                }
            }
        });
        findViewById(R.id.ll_birth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooseBirth();
                if (pvOptions != null) {
                    pvOptions.dismiss();
                }
                if (optionsPickerView != null) {
                    optionsPickerView.dismiss();
                }
            }
        });
        findViewById(R.id.ll_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooseAddress();
                if (pvTime != null) {
                    pvTime.dismiss();
                }
                if (optionsPickerView != null) {
                    optionsPickerView.dismiss();
                }
            }
        });

        String sure = getString(R.string.call);
        // `popwindow` comes from `BaseActivity`; its confirm button is relabelled here for the
        // dial popup opened in `onClick`.
        popwindow.setSureButtonText(sure);
        popwindow.setAction(new BasePopwindow.PopAction() {
            @Override
            public void onAction(int actionCode, Object data) {
                // 弹框确认按钮，拨打患者电话
                if (actionCode == 10022) {
                    // Reads the unspaced number from the view, not the spaced text shown in the
                    // popup.
                    String phoneNumber = tv_phone.getText().toString();
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + phoneNumber));
                    startActivity(intent);
                }
            }
        });

        // Must run after the `findViewById` calls above, because it writes into those views.
        initMessage();

        // The filters are set after `initMessage` fills the field, so they act on later edits, not
        // on the preset name.
        setEditTextInhibitInputSpace(et_name);
    }

    /**
     * 初始化数据
     */
    private void initMessage() {
        findViewById(R.id.ll_phone).setOnClickListener(this);

        String name = info.patient_name;
        if (TextUtils.isEmpty(name)) {
            // Falls back to the nickname when the patient has no name.
            name = info.patient_nickname;
        }
        String phone = info.patient_tel;
        String birth = info.patient_birthday;
        String address = info.patient_add;
        // `getSex` turns the stored code into the label shown; `rightTextListening` turns it back
        // with `getSexCode`.
        String sex = CommonTools.getInstance().getSex(info.patient_sex);
        name = CommonTools.getInstance().maxLength(name, 10);

        et_name.setText(name);
        // Missing values show as blank text.
        tv_phone.setText(TextUtils.isEmpty(phone) ? "" : phone);
        tv_birth.setText(TextUtils.isEmpty(birth) ? "" : birth);
        tv_address.setText(TextUtils.isEmpty(address) ? "" : address);
        tv_sex.setText(sex);
    }

    @Override
    protected void netRequestFirst(int requestCode) {}

    /**
     * 获取ActionBar
     */
    private void getPublicTitle() {
        setPublicTitleText(getString(R.string.patient_info));
        setRightWhichShow(true);
        setPublicTitleRightText(getString(R.string.save_info));
        //黑色 333333
        setPublicTitleRightTextColor(R.color.color_333333);
        StatusBarUtil.setStatusTextColor(true,this, R.color.white);
    }

    @Override
    protected void rightTextListening() {
        // A name made only of whitespace trims to empty and blocks the save.
        String name = et_name.getText().toString().trim();
        //判断姓名的长度
        if (TextUtils.isEmpty(name)) {
            toast("请输入患者姓名");
            return;
        }

        String sex = tv_sex.getText().toString();
        sex = CommonTools.getInstance().getSexCode(sex);

        // Age and phone are passed as null, so those keys are left out. Birth and address are
        // always sent, even as empty strings.
        updatePatientRequest(name, sex, null, tv_birth.getText().toString(), null,
                tv_address.getText().toString());
    }

    /**
     * 调用接口 更新患者的信息
     * @param name 患者姓名
     * @param sex 性别
     * @param age 患者年龄
     * @param birth 出生日期
     * @param phone 电话
     * @param address 地址
     */
    private void updatePatientRequest(String name, String sex, String age, String birth, String phone, String address) {
        String patient_id = info.patient_id;
        // Each optional field goes into the map only when its argument is non-null.
        Map<String, Object> map = new HashMap<>();
        map.put("task", "UPDATE_PATIENT_INFO");
        map.put("patientid", patient_id);
        map.put("patientname", name);
        map.put("userType",info.getUserType());
        if (sex != null) {
            map.put("patientsex", sex);
        }
        if (age != null) {
            map.put("patientage", patientAge);
        }
        if (birth != null) {
            map.put("patientbirth1", birth);
        }
        if (address != null) {
            map.put("patientadd", address);
        }
        if (phone != null) {
            map.put("patienttel", phone);
        }
        // The request runs on the io scheduler and its callbacks run on the main thread, so
        // `onSuccees` can read and write views.
        mDataManager.getUpdatePatientMessage(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccees(Object t) throws Exception {
                        LogUtil.d(tag,"患者信息更新成功");
                        toast(getString(R.string.update_patient_succeed));
                        //finish
                        CommonTools.getInstance().backForResult(FillUserInfoActivity.this,null);

                        String patientid = info.getPatient_id();
                        String newHanzi = et_name.getText().toString().trim();
                        String patent_pic = info.getPatient_pic();
                        UserMsg manager = GreenDaoManager.getInstance(FillUserInfoActivity.this);
                        // Identity and source are copied from the stored row, because the new
                        // `Patient` object below replaces it and this screen does not edit those
                        // fields.
                        Patient patient = manager.selectPatient(info.getPatient_id(), info.getUserType());
                        String identity = patient.getIdentity();
                        String source = patient.getSource();

                        String sex = CommonTools.getInstance().getSexCode(tv_sex.getText().toString().trim());
                        Patient patient1 = new Patient();
                        // The patient id must be a decimal number string, or `Long.parseLong`
                        // throws.
                        patient1.setPatientId(Long.parseLong(patientid + ""));
                        patient1.setPatientName(newHanzi);
                        patient1.setPatientIconUrl(patent_pic);
                        patient1.setIdentity(identity);
                        patient1.setSource(source);
                        patient1.setPatientSex(sex);
                        // Stores the first-letter pinyin of the new name next to it.
                        patient1.setPinyin(HanyupinyinUtils.getInstance().getFirstChar(newHanzi) + "");
                        //更新患者信息
                        manager.updataPatient(patient1);
                        //EventBus 刷新首页数据
                        EventBus.getDefault().post(
                                new HomePatientsRefreshEvent(true,
                                        patientid));
                        //EventBus 刷新 患者页数据
                        EventBus.getDefault().post(
                                new PatientsRefreshEvent(true, true));

                    }

                    @Override
                    protected void onFailure(Throwable e, boolean network) throws Exception {
                        // The exception's message is shown to the user as is.
                        LogUtil.d(tag,"requestTable()==>" + e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });
        // Logged right after subscribing, before any response arrives.
        LogUtil.d(tag,"患者更新信息已发送");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_phone) {
            String phoneNumber = tv_phone.getText().toString();
            // An empty phone shows a toast, and a number that fails `isMobileNO` shows a different
            // one.
            if (TextUtils.isEmpty(phoneNumber)) {
                toast(R.string.patient_phone_empty);
                return;
            }
            if (CommonTools.getInstance().isMobileNO(phoneNumber)) {
                StringBuilder sb = new StringBuilder(phoneNumber);
                // The second insert index counts the space already added. For example,
                // "12345678901" becomes "123 45678901" and then "123 4567 8901".
                sb.insert(3," ").insert(8," ");
                String newPhoneStr = sb.toString();
                popwindow.setContentAndShow(newPhoneStr);
            }else {
                toast(R.string.patient_phone_error);
            }
        }
    }

    /**
     * 弹出选择城市的弹框
     */
    private void showChooseAddress() {
        // Guards against the city thread not having finished or having failed.
        if (!isCityReady) {
            LogUtil.d(tag,"城市信息有误");
            toast(getString(R.string.city_error));
            return;
        }
        CommonTools.getInstance().hideKeyboard(et_name);
        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                StringBuilder builder = new StringBuilder();
                // Builds "province-city-district" and leaves out blank parts. In the single-city
                // case the second wheel holds a district and the third is blank, so the result is
                // "X-A".
                builder.append(options1Items.get(options1).getPickerViewText());
                String prov = options2Items.get(options1).get(options2);
                if (!TextUtils.isEmpty(prov)) {
                    builder.append("-").append(prov);
                }
                String city = options3Items.get(options1).get(options2).get(options3);
                if (!TextUtils.isEmpty(city)) {
                    builder.append("-").append(city);
                }
                tv_address.setText(builder.toString());
            }
        })
                .setCancelColor(ContextCompat.getColor(this,R.color.color_666666))
                .setSubmitColor(ContextCompat.getColor(this,R.color.blue))
                .setTitleBgColor(ContextCompat.getColor(this,R.color.line))
                .setTitleText(getString(R.string.choose_city))
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();
        pvOptions.setPicker(options1Items, options2Items);
        pvOptions.setPicker(options1Items, options2Items, options3Items);
        pvOptions.show();
    }

    /**
     * 弹出选择出生日期的弹框
     */
    private void showChooseBirth() {
        CommonTools.getInstance().hideKeyboard(et_name);
        // The first three flags are on and the last three are off.
        boolean[] type = new boolean[]{true, true, true,false,false,false};
        Calendar selectedDate = Calendar.getInstance();//系统当前时间

        Calendar startDate = Calendar.getInstance();
        // The range runs from early 1900 to the current moment, and today starts selected.
        startDate.set(1900,Calendar.JANUARY, 23);
        Calendar endDate = Calendar.getInstance();

        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                tv_birth.setText(sdf.format(date));
                Date now = new Date();
                // Only the year fields are compared, so month and day do not matter. A birth year
                // 20 years before the current year gives "20".
                patientAge = "" + (now.getYear() - date.getYear());
                LogUtil.d(tag,"患者年龄是 : " + patientAge);
            }
        })
                .setType(type)
                .setLabel("","","","","","")
                .setCancelColor(ContextCompat.getColor(this,R.color.color_666666))
                .setSubmitColor(ContextCompat.getColor(this,R.color.blue))
                .setTitleText(getString(R.string.birth))
                .setDividerColor(Color.DKGRAY)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .isDialog(false)//是否显示为对话框样式
                .build();
        pvTime.show();
    }

    /**
     * 弹出选择性别的弹框
     */
    private void showChooseSex() {
        CommonTools.getInstance().hideKeyboard(et_name);

        // The list order sets the picker index, and the callback maps that index back to the
        // label.
        final ArrayList<String> list = new ArrayList<>();
        list.add("男");
        list.add("女");
        optionsPickerView = CommonTools.getInstance().showPopSelectMarriage(this,
                list, getString(R.string.sex), new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // An out-of-range index leaves the sex unchanged.
                        if ((options1 > -1) && (options1 < list.size())) {
                            tv_sex.setText(list.get(options1));
                        }
                    }
                });
    }

    /**
     * 设置EditText不允许输入空格
     * @param editText 要输入的EditText
     */
    public void setEditTextInhibitInputSpace(EditText editText){
        //替换掉空格的过滤器
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence charSequence, int i, int i1,
                                       Spanned spanned, int i2, int i3) {
                // Drops the input only when the inserted text is exactly one space; pasted text
                // that contains spaces passes. Returning null keeps the input unchanged.
                if (charSequence.equals(" ")){
                    return "";
                }
                return null;
            }
        };
        //设置最多输入15位
        editText.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(15)});
    }

    /**
     * Left empty; this screen's request goes through `mDataManager` in `updatePatientRequest`
     * instead.
     */
    @Override
    protected void onRequestSuccess(int requestCode, String url) {

    }

    /**
     * Left empty; failures are handled in the observer's `onFailure`.
     */
    @Override
    protected void onRequestFail(int requestCode, int netRequestCode, String errorStr) {

    }
}
