/*
 * Shows a doctor's consultation settings (price, patients per slot, a weekly slot table and a
 * remark) read-only, and keeps a history of past remarks. On start, setContent fills the screen
 * from the SaveInfo held by DoctorInfoManager. If there is none, it asks the server for the
 * schedule and builds a SaveInfo from the returned rows. Remark history is one preference string,
 * keyed by doctor id plus "historyList", stored comma-separated with a trailing comma; each load
 * strips the last character and splits. The right title text opens another activity for result,
 * and a RESULT_OK reply re-runs setContent so the screen shows the new settings.
 */
package cn.com.zenratix.www.doctor.ui.home.doctorappointment;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.listener.OnHistoryClickListener;
import cn.com.zenratix.www.doctor.popwindow.BasePopwindow;
import cn.com.zenratix.www.doctor.popwindow.NumKeyBoard;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.home.doctorappointment.adapter.DoctorHistoryAdapter;
import cn.com.zenratix.www.doctor.ui.model.DoctorTable;
import cn.com.zenratix.www.doctor.ui.model.SaveInfo;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.PreferenceUtils;
import cn.com.zenratix.www.doctor.utils.SoftKeyBoardListener;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.utils.WorkingTable;
import cn.com.zenratix.www.doctor.view.picker_view.OptionsPickerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click, text, history-row and soft-keyboard listener, so the layout's picker
 * rows, the remark field and the history adapter all call back into this instance.
 */
public class DoctorAppointment extends BaseActivity implements View.OnClickListener, TextWatcher, OnHistoryClickListener, SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
    /**
     * Static pointer to the latest created instance; recycle clears it only while it still points
     * at this one.
     */
    public static DoctorAppointment mineActivity = null;
    private String yuan_ci;
    private String ren;
    private WorkingTable workingTable;
    private TextView tv_price;
    private TextView tv_count;
    /**
     * The three "Before" fields hold the values loaded at start and are the baseline isChange
     * compares the current values against.
     */
    private String countBefore;
    private String priceBefore;
    private String appointmentBefore;
    private String appointment;
    private NumKeyBoard keyBoard;
    /**
     * Current price and count, updated only by setPrice/setCount with non-empty input, and sent as
     * "dalfree"/"dalcount" when saving.
     */
    private String setPrice;
    private String setCount;
    private EditText et_beizhu;
    private TextView tv_beizhu_num;
    private RecyclerView recycler_history;
    /**
     * Raw history preference string; after loading it holds the text with its trailing comma
     * removed.
     */
    private String historyList1;
    private DoctorHistoryAdapter historyAdapter;
    private List<String> mHistoryList = new ArrayList<>();
    private LinearLayout llt_bottom;
    private View bottom_view;
    private boolean mHasFocus = false;
    /**
     * Request code for the settings activity, matched in onActivityResult before reloading.
     */
    private final int REQUST_CODE_DETAIL = 5421;
    /**
     * Becomes true only after the first successful server query, so later getWeekAppointment calls
     * reload history instead of querying again.
     */
    private boolean isDataInit = false;
    //默认可写不重复
    private boolean isRecesh = true;

    public DoctorAppointment() {
    }

    @Override
    protected void recycle() {
        // Releases the slot table and the number keyboard and nulls them so a second recycle call
        // does nothing.
        super.recycle();
        if (workingTable != null) {
            workingTable.destroy();
            workingTable = null;
        }
        if (keyBoard != null) {
            keyBoard.destroy();
            keyBoard = null;
        }
        // A newer instance may already have replaced the static pointer, so it is cleared only
        // when it still refers to this activity.
        if (mineActivity == this) {
            mineActivity = null;
        }
    }

    @Override
    protected int getMainViewResourceId() {
        // Pan mode moves the window up when the soft keyboard opens instead of resizing the
        // layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return R.layout.doctor_appointment;
    }

    @Override
    protected void initView() {
        // Must run before setContent, which needs the views looked up here and the unit suffixes
        // for price and count.
        mineActivity = this;
        yuan_ci = getString(R.string.yuan_ci);
        ren = getString(R.string.ren);
        setTitle();
        setKeyBoard();
        tv_price = findViewById(R.id.tv_show_price);
        tv_count = findViewById(R.id.tv_show_people_count);
        et_beizhu = findViewById(R.id.et_beizhu);
        tv_beizhu_num = findViewById(R.id.tv_beizhu_num);
        // The character counter starts hidden; onTextChanged only changes its text, not its
        // visibility.
        tv_beizhu_num.setVisibility(View.GONE);
        recycler_history = findViewById(R.id.recycler_history);
        llt_bottom = findViewById(R.id.llt_bottom);
        bottom_view = findViewById(R.id.bottom_view);
        setContent();
    }

    /**
     * Loads the remark, the remark history and the schedule. It is called again after the settings
     * activity returns OK, so it rebuilds the adapter and slot table each time.
     */
    private void setContent() {
        // The saved remark is stored under the bare doctor id; the history uses the same id with
        // "historyList" appended.
        String content = PreferenceUtils.getInstance().getPreferences(
                DoctorInfoManager.getInstance().getDoctorId(), "");
        if (TextUtils.isEmpty(content)) {
            et_beizhu.setText("");
            et_beizhu.setHint("未填写备注");
        } else {
            et_beizhu.setText(content);
        }
        historyList1 = PreferenceUtils.getInstance().getPreferences(
                DoctorInfoManager.getInstance().getDoctorId() + "historyList", "");
        //不可输入
        et_beizhu.setEnabled(false);
        et_beizhu.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mHasFocus = hasFocus;
                // Focus shows the history list only when some history is stored; losing focus does
                // not hide it here.
                if (hasFocus && !TextUtils.isEmpty(historyList1)) {
                    recycler_history.setVisibility(View.VISIBLE);
                }
            }
        });
        SoftKeyBoardListener.setListener(this, this);
        mHistoryList.clear();
        if (!TextUtils.isEmpty(historyList1)) {
            // Drops the trailing comma written on save, e.g. "B,A," becomes "B,A" and splits into
            // ["B","A"]. A stored string without that comma would lose the last character of its
            // final entry.
            historyList1 = historyList1.substring(0, historyList1.length() - 1);
            String[] history = historyList1.split(",");
            for (String s : history) {
                mHistoryList.add(s);
            }
        }
        historyAdapter = new DoctorHistoryAdapter(this);
        recycler_history.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recycler_history.setAdapter(historyAdapter);
        historyAdapter.setmData(mHistoryList);
        workingTable = new WorkingTable(this);
        //设置是否可以编辑
        workingTable.setEnable(false);
        LogUtil.d(tag, "初始值初始化开始");
        //读取保存的信息
        SaveInfo info = DoctorInfoManager.getInstance().getTable();
        //无对应的用户信息则显示默认
        if (info == null || TextUtils.isEmpty(info.getSetCount())) {
            LogUtil.d(tag, "无适配数据 适配默认数据");
            countBefore = "";
            priceBefore = "";
            appointmentBefore = "";
            tv_price.setText("");
            tv_count.setText("");
            et_beizhu.setText("");
            workingTable.setClear();
            getWeekAppointment();
            return;
        }
        // Fields are read directly. setPrice/setCount also update the displayed text, and the same
        // values become the change baseline.
        String price = info.setPrice;
        setPrice(price);
        priceBefore = price;
        String count = info.setCount;
        setCount(count);
        countBefore = count;
        appointmentBefore = info.appointment;
        workingTable.initData(info.getDays());
        LogUtil.d(tag, "初始值初始化结束");
    }

    /**
     * The first call only starts the asynchronous query. Its result is delivered later on the main
     * thread, so isDataInit is still false when the second check runs; the history reload below
     * happens only on calls after a successful query.
     */
    private void getWeekAppointment() {
        if (!isDataInit) {
            querySchedule();
        }
        if (isDataInit) {
            historyList1 = PreferenceUtils.getInstance().getPreferences(
                    DoctorInfoManager.getInstance().getDoctorId() + "historyList", "");
            mHistoryList.clear();
            if (!TextUtils.isEmpty(historyList1)) {
                historyList1 = historyList1.substring(0, historyList1.length() - 1);
                String[] history = historyList1.split(",");
                for (String s : history) {
                    mHistoryList.add(s);
                }
            }
            historyAdapter.setmData(mHistoryList);
        }
    }

    private void querySchedule() {
        // Runs the request on an IO thread and handles the result on the main thread, where the
        // views can be touched.
        mDataManager.getAppointmentList("QUERY_DOCTOR_SCHEDULE")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<DoctorTable>>() {

                    @Override
                    protected void onSuccees(List<DoctorTable> t) throws Exception {
                        // Set before applying the data so any later getWeekAppointment skips the
                        // network.
                        isDataInit = true;
                        setDoctorQuery(t);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(tag, "requestTable()==>" + e.getLocalizedMessage());
                        // Failures leave the screen as setContent cleared it, with isDataInit
                        // still false, so the next getWeekAppointment call queries again.
                        toast(e.getLocalizedMessage());
                    }
                });
    }

    /**
     * Rebuilds the history list the same way setContent does, then applies the server rows.
     */
    private void setDoctorQuery(List<DoctorTable> data) {
        historyList1 = PreferenceUtils.getInstance().getPreferences(
                DoctorInfoManager.getInstance().getDoctorId() + "historyList", "");
        mHistoryList.clear();
        if (!TextUtils.isEmpty(historyList1)) {
            historyList1 = historyList1.substring(0, historyList1.length() - 1);
            String[] history = historyList1.split(",");
            for (String s : history) {
                mHistoryList.add(s);
            }
        }
        historyAdapter.setmData(mHistoryList);
        // The history list is shown only if at least one entry was parsed.
        if (mHistoryList.size() != 0) {
            recycler_history.setVisibility(View.VISIBLE);
        } else {
            recycler_history.setVisibility(View.GONE);
        }
        // An empty or null reply means no schedule was set. All values reset to empty strings, so
        // isChange compares empty against empty instead of null.
        if (data == null || data.isEmpty()) {
            LogUtil.d(tag, "setDoctorQuery  该医生没有设置排期表");
            countBefore = "";
            setCount = countBefore;
            priceBefore = "";
            setPrice = priceBefore;
            appointmentBefore = "";
            tv_price.setText("");
            tv_count.setText("");
            et_beizhu.setText("");
            workingTable.setClear();
            return;
        }
        // Price and count come from the first row only. Each row's sort value is joined with
        // commas, e.g. sorts 1, 3, 5 give "1,3,5", which becomes the SaveInfo appointment string.
        StringBuilder builder = new StringBuilder(16);
        String price = data.get(0).price;
        String count = data.get(0).dalcount;
        for (int i = 0; i < data.size(); i++) {
            builder.append(data.get(i).sort).append(',');
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        // Arguments follow the (appointment, count, price) order also used in saveAppointment.
        SaveInfo info = new SaveInfo(builder.toString(), count, price);
        price = info.setPrice;
        setPrice(price);
        priceBefore = price;
        count = info.setCount;
        setCount(count);
        countBefore = count;
        appointmentBefore = info.appointment;
        workingTable.initData(info.getDays());
        LogUtil.d(tag, "初始值初始化结束");
    }

    @Override
    protected void leftImageListening() {
        super.leftImageListening();
    }

    /**
     * Empty input is ignored and leaves the current price and label as they were. "0" shows the
     * free label; any other value gets the per-consultation unit appended, e.g. "30" shows "30"
     * plus that suffix.
     */
    private void setPrice(String price) {
        if (TextUtils.isEmpty(price)) {
            LogUtil.d(tag, "setPrice  price = 空");
            return;
        }
        setPrice = price;
        if ("0".equals(price)) {
            tv_price.setText(getString(R.string.free));
        } else {
            tv_price.setText(price.concat(yuan_ci));
        }
    }

    /**
     * Same rule as setPrice: empty input is ignored, otherwise the person unit is appended for
     * display.
     */
    private void setCount(String count) {
        if (TextUtils.isEmpty(count)) {
            LogUtil.d(tag, "setCount  count = 空");
            return;
        }
        setCount = count;
        tv_count.setText(count.concat(ren));
    }

    /**
     * The custom-price keyboard is capped at 50000. Only action 10022 carrying a String is treated
     * as a confirmed price.
     */
    private void setKeyBoard() {
        keyBoard = new NumKeyBoard(this);
        keyBoard.setMAX(50000);
        keyBoard.setHint("自定义价格为0~50000元");
        keyBoard.setAction(new BasePopwindow.PopAction() {
            @Override
            public void onAction(int action, Object data) {
                if (action == 10022 && (data instanceof String)) {
                    String price = (String) data;
                    setPrice(price);
                }
            }
        });
    }

    private void setTitle() {
        setPublicTitleText(getString(R.string.app_consult_setting));
        tv_public_right.setText(R.string.short_reply_edit);
        tv_public_right.setTextColor(getResources().getColor(R.color.color_zhu_460));
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
    }

    @Override
    protected void rightTextListening() {
        //下一个Activity进行设置
        CommonTools.getInstance().startActivityForResult(this, NewDoctorAppointmentActivity.class, null, REQUST_CODE_DETAIL);
    }

    @Override
    protected void netRequestFirst(int requestType) {
    }

    @Override
    protected void onRequestSuccess(int requestType, String result) {

    }

    @Override
    protected void onRequestFail(int requestType, int errorCode, String msg) {

    }

    /**
     * Sends the slot keys, count, price and trimmed remark. Only after the server accepts does it
     * touch local storage and close the screen.
     */
    private void saveAppointmentList() {
        //请求json
        Map<String, Object> map = new HashMap<>();
        map.put("task", "DOCTOR_SCHEDULED_SETTING");
        map.put("keys", appointment);
        //加入几个按钮的网络请求
        map.put("dalcount", setCount);
        map.put("dalfree", setPrice);
        map.put("explainMsg", et_beizhu.getText().toString().trim());
        mDataManager.getSaveAppointmentList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {

                    @Override
                    protected void onSuccees(Object t) throws Exception {
                        LogUtil.d(tag, "排期表设置成功");
                        //保存排期表成功
                        toast(getString(R.string.table_succeed));
                        // The remark is saved untrimmed under the doctor id, while the history
                        // uses the trimmed text.
                        PreferenceUtils.getInstance().setPreferences(
                                DoctorInfoManager.getInstance().getDoctorId(), et_beizhu.getText().toString());
                        // Blank remarks are never added to history.
                        if (!et_beizhu.getText().toString().trim().equals("")) {
                            String history = PreferenceUtils.getInstance().getPreferences(
                                    DoctorInfoManager.getInstance().getDoctorId() + "historyList", "");
                            if (!TextUtils.isEmpty(history)) {
                                String[] historys = history.split(",");
                                // Any existing entry equal to the trimmed remark clears isRecesh,
                                // which blocks the write below.
                                for (String histor : historys
                                ) {
                                    //重复不可写入
                                    if (histor.equals(et_beizhu.getText().toString().trim())) {
                                        isRecesh = false;
                                    }
                                }
                                //满足可写入那么写入
                                if (isRecesh) {
                                    // New entries are prepended, e.g. remark "B" with stored "A,"
                                    // becomes "B,A,", so the newest shows first and the trailing
                                    // comma stays.
                                    PreferenceUtils.getInstance().setPreferences(
                                            DoctorInfoManager.getInstance().getDoctorId() + "historyList", et_beizhu.getText().toString().trim().concat(",".concat(history)));
                                }
                            } else {
                                // With no stored history the result is the remark plus a comma,
                                // e.g. "A,", which starts the trailing-comma format the loaders
                                // expect.
                                PreferenceUtils.getInstance().setPreferences(
                                        DoctorInfoManager.getInstance().getDoctorId() + "historyList", et_beizhu.getText().toString().trim().concat(",".concat(history)));

                            }
                        }
                        // Stores the same values locally so the next visit's setContent can show
                        // them without a query.
                        saveAppointment();
                        finish();
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(tag, "排期表设置失败");
                        toast(e.getLocalizedMessage());
                    }
                });
        LogUtil.d(tag, "保存排期表已发送");
    }

    /**
     * @return 是否有改变
     */
    private boolean isChange() {
        // True as soon as price, count or the table's current selection differs from what was
        // loaded.
        return !priceBefore.equals(setPrice) || !countBefore.equals(setCount) ||
                !appointmentBefore.equals(workingTable.getSelectedView());
    }

    private void saveAppointment() {
        // Caches the settings just sent so DoctorInfoManager.getTable returns them later.
        SaveInfo info = new SaveInfo(appointment, setCount, setPrice);
        DoctorInfoManager.getInstance().saveTable(info);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_choose_people:
                showChoosePeopleSelector();
                break;
            case R.id.ll_choose_price:
                showChoosePriceSelector();
                break;
            default:
                break;
        }
    }

    /**
     * 选择价格
     */
    private void showChoosePriceSelector() {
        // Picker position 0 is the custom entry and position 1 the free label. From position 2 on,
        // each array entry gets the unit suffix, so a picked position i (i ≥ 1) maps straight to
        // price[i] as the stored value.
        final String[] price = getStrArray(R.array.price_list);
        List<String> mPrice = new ArrayList<>();
        mPrice.add(getString(R.string.custom_price));
        mPrice.add(getString(R.string.free));
        for (int i = 2; i < price.length; i++) {
            mPrice.add(price[i].concat(yuan_ci));
        }
        CommonTools.getInstance().showPopSelectMarriage(DoctorAppointment.this, mPrice, getString(R.string.please_set_price), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Custom price opens the number keyboard; its confirmed value arrives through the
                // action set in setKeyBoard.
                if (options1 == 0) {
                    //自定义
                    keyBoard.showPopwindow(getWindow().getDecorView(), Gravity.BOTTOM);
                } else {
                    if (options1 > 0 && options1 < price.length) {
                        setPrice(price[options1]);
                    }
                }
            }

        });
    }

    /**
     * 选择人数
     */
    private void showChoosePeopleSelector() {
        // Each count gets the person suffix for display, but the raw array value is what setCount
        // stores.
        final String[] mCount = getStrArray(R.array.people_count);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < mCount.length; i++) {
            list.add(mCount[i].concat(ren));
        }
        CommonTools.getInstance().showPopSelectMarriage(DoctorAppointment.this, list, getString(R.string.choose_num), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Guards against a picker index outside the array.
                if (options1 > -1 && options1 < mCount.length) {
                    setCount(mCount[options1]);
                }
            }
        });
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Shows the length against the 200-character limit and keeps the cursor at the end, which
        // also matters when a history entry is copied in.
        tv_beizhu_num.setText(s.length() + "/200");
        et_beizhu.setSelection(s.length());
        // The history list is shown while the field has focus or holds text; nothing here hides
        // it.
        if (mHasFocus) {
            recycler_history.setVisibility(View.VISIBLE);
        } else {
            if (s.length() != 0) {
                recycler_history.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onHistoryClick(int position) {
        // The adapter's last position is treated as "clear history": it empties the stored string
        // and the list and hides the view. Other positions are expected to line up with
        // mHistoryList indices and copy that entry into the remark.
        if (position == historyAdapter.getItemCount() - 1) {
            PreferenceUtils.getInstance().setPreferences(DoctorInfoManager.getInstance().getDoctorId() + "historyList", "");
            mHistoryList.clear();
            recycler_history.setVisibility(View.GONE);
            historyAdapter.setmData(mHistoryList);
        } else {
            et_beizhu.setText(mHistoryList.get(position));
        }
    }

    @Override
    public void keyBoardShow(int height) {
        // A spacer shown only while the soft keyboard is open, so the bottom content can sit above
        // it.
        bottom_view.setVisibility(View.VISIBLE);
    }

    @Override
    public void keyBoardHide(int height) {
        bottom_view.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK reply to this screen's request reloads; a cancelled settings screen leaves
        // the current display as is.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUST_CODE_DETAIL) {
            setContent();
        }
    }
}
