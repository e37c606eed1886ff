/*
 * Lets a doctor set a weekly appointment schedule: the days picked in a WorkingTable, a fee per
 * visit, a daily patient count and a free-text remark. Once the fragment is visible and its view
 * is built, it fetches the schedule from the server and fills the controls. The loaded values are
 * kept as a baseline so that isChange can tell whether the user edited them. Saving sends
 * everything to the server, stores the remark and a remark history in preferences, records the
 * table locally and then fetches again. The remark history is stored as one comma-joined string
 * with a trailing comma.
 */
package cn.com.zenratix.www.doctor.ui.home.doctorappointment.fragment;

import android.app.Activity;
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
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.popwindow.BaseAlertPopwindow;
import cn.com.zenratix.www.doctor.popwindow.BasePopwindow;
import cn.com.zenratix.www.doctor.popwindow.NumKeyBoard;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseFragment;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.home.doctorappointment.adapter.DoctorHistoryAdapter;
import cn.com.zenratix.www.doctor.ui.model.DoctorTable;
import cn.com.zenratix.www.doctor.ui.model.SaveInfo;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.PreferenceUtils;
import cn.com.zenratix.www.doctor.utils.SoftKeyBoardListener;
import cn.com.zenratix.www.doctor.utils.WorkingTable;
import cn.com.zenratix.www.doctor.view.picker_view.OptionsPickerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Besides being a fragment, it handles the remark's text changes, the clicks on the three
 * controls, taps on history rows and the soft keyboard showing or hiding.
 */
public class DoctorWeekFragment extends BaseFragment implements TextWatcher, View.OnClickListener, OnHistoryClickListener, SoftKeyBoardListener.OnSoftKeyBoardChangeListener {

    /**
     * Holds the weekday selection; its getSelectedView string becomes the "keys" field on save.
     */
    private WorkingTable workingTable;

    private String ren, yuan_ci;//单位文字
    /**
     * Both are empty until a value is loaded or picked, and the save click refuses to send while
     * either is empty.
     */
    private String setPrice = "";// 挂号费用
    private String setCount = "";// 接诊量
    /**
     * Day selection captured at the moment Save is clicked; saveAppointment reuses it to write the
     * local table.
     */
    private String appointment;
    private TextView tv_price;
    private TextView tv_count;
    private TextView tv_beizhu_num;
    private EditText et_beizhu;
    private LinearLayout llt_bottom;
    private View bottom_view;
    private RecyclerView recycler_history;//历史记录
    private TextView mTv_bottom;

    private BaseAlertPopwindow popwindow; // 提示弹窗
    private NumKeyBoard keyBoard;

    /**
     * Values as last loaded from the server, compared against the current ones in isChange.
     */
    private String priceBefore = "";
    private String countBefore = "";
    private String appointmentBefore = "";

    private DoctorHistoryAdapter historyAdapter;//备注历史 适配器
    /**
     * Raw history string from preferences, with its trailing comma removed once parsed; the focus
     * listener uses it to decide whether to show the history list.
     */
    private String historyList1;//备注历史文字存储


    private List<String> mHistoryList = new ArrayList<>();//备注历史 list
    private boolean mHasFocus = false; //备注输入框是否有焦点
    /**
     * Set to false when the remark being saved already appears in the stored history, so it is not
     * added twice.
     */
    private boolean isRecesh = true;
    private boolean mIsVisibleToUser;

    /**
     * Becomes true on the first successful schedule query; it stops repeat queries and lets
     * getWeekAppointment reload the history instead.
     */
    private boolean isDataInit = false;

    /**
     * Destroys the table, keypad and alert popup and nulls them so that no window outlives the
     * fragment.
     */
    @Override
    protected void recycle() {
        super.recycle();
        if (workingTable != null) {
            workingTable.destroy();
            workingTable = null;
        }
        if (keyBoard != null) {
            keyBoard.destroy();
            keyBoard = null;
        }
        if (popwindow != null) {
            popwindow.destroy();
            popwindow = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible, getWeekAppointment runs: it queries the first
        // time and refreshes the history after that.
        mIsVisibleToUser = isVisibleToUser;
        if (mIsVisibleToUser) {
            getWeekAppointment();
        }
    }

    @Override
    protected int getMainViewResourceId() {
        // Pan mode keeps the window from resizing when the soft keyboard opens over the remark
        // box.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        return R.layout.fragment_week;
    }

    @Override
    protected void initView() {

        yuan_ci = getString(R.string.yuan_ci);
        ren = getString(R.string.ren);

        // The keypad is built before the click listeners are set, so the custom-price option
        // always has a keypad to show.
        setKeyBoard();
        View view_choose_people = findViewById(R.id.ll_choose_people);
        View view_choose_price = findViewById(R.id.ll_choose_price);
        mTv_bottom = (TextView) findViewById(R.id.tv_bottom);
        view_choose_people.setOnClickListener(this);
        view_choose_price.setOnClickListener(this);
        mTv_bottom.setOnClickListener(this);
        tv_price = (TextView) findViewById(R.id.tv_show_price);
        tv_count = (TextView) findViewById(R.id.tv_show_people_count);
        et_beizhu = (EditText) findViewById(R.id.et_beizhu);
        tv_beizhu_num = (TextView) findViewById(R.id.tv_beizhu_num);
        //历史记录相关
        recycler_history = (RecyclerView) findViewById(R.id.recycler_history);
        llt_bottom = (LinearLayout) findViewById(R.id.llt_bottom);
        bottom_view = findViewById(R.id.bottom_view);

        et_beizhu.addTextChangedListener(this);
        // Fills the remark with the text saved under the bare doctor id; this goes through the
        // text watcher, which updates the counter.
        et_beizhu.setText(PreferenceUtils.getInstance().getPreferences(DoctorInfoManager.getInstance().getDoctorId(), ""));
        //输入状态判定
        et_beizhu.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mHasFocus = hasFocus;
                // Focus shows the history list only if a history string has been loaded.
                if (hasFocus && !TextUtils.isEmpty(historyList1)) {
                    recycler_history.setVisibility(View.VISIBLE);
                }
            }
        });

        // 软键盘显示隐藏监听
        SoftKeyBoardListener.setListener(getFragmentActivity(), this);

        //备注信息
        historyAdapter = new DoctorHistoryAdapter(getFragmentActivity());
        historyAdapter.setOnHistoryClickListener(this);
        recycler_history.setLayoutManager(new LinearLayoutManager(getFragmentActivity(), LinearLayoutManager.VERTICAL, false));
        recycler_history.setAdapter(historyAdapter);

        workingTable = new WorkingTable(getFragmentActivity());

        popwindow = new BaseAlertPopwindow(getFragmentActivity());
        // Flag 10022 dismisses the popup and calls rightTextListening; flag 10023 closes the host
        // activity.
        popwindow.setAction(new BasePopwindow.PopAction() {
            @Override
            public void onAction(int flag, Object data) {
                if (flag == 10022) {
                    popwindow.dismissPop();
                    rightTextListening();
                } else if (flag == 10023) {
                    getFragmentActivity().finish();
                }
            }
        });
    }

    @Override
    protected void initData() {
        getWeekAppointment();
    }

    /**
     * The query runs only when the fragment is visible, the view is initiated and no data has
     * arrived yet. Until a query succeeds the method stops there; after that, every call re-parses
     * the history from preferences.
     */
    private void getWeekAppointment() {

        if (mIsVisibleToUser && isViewInitiated && !isDataInit) {
            querySchedule();
        }
        if (!isDataInit) {
            return;
        }

        historyList1 = PreferenceUtils.getInstance().getPreferences(DoctorInfoManager.getInstance().getDoctorId() + "historyList", "");
        mHistoryList.clear();
        if (!TextUtils.isEmpty(historyList1)) {
            // Drops the trailing comma before splitting, e.g. "b,a," becomes "b,a", giving the
            // list ["b","a"].
            historyList1 = historyList1.substring(0, historyList1.length() - 1);
            String[] keyVal = historyList1.split(",");
            for (int i = 0; i < keyVal.length; i++) {
                mHistoryList.add(keyVal[i]);
            }
        }
        historyAdapter.setmData(mHistoryList);
    }

    /**
     * Empty input is logged and ignored, so the previous count and label stay as they were.
     */
    private void setCount(String count) {
        if (TextUtils.isEmpty(count)) {
            LogUtil.d(tag, "setCount  count = 空");
            return;
        }
        setCount = count;
        tv_count.setText(setCount + ren);
    }

    private void setKeyBoard() {
        keyBoard = new NumKeyBoard(getFragmentActivity());
        // Keypad input is capped at 50000. Only flag 10022 carrying a String is taken as a
        // confirmed price.
        keyBoard.setMAX(50000);
        keyBoard.setHint("自定义价格为0~50000元");
        keyBoard.setAction(new BasePopwindow.PopAction() {
            @Override
            public void onAction(int flag, Object data) {
                if (flag == 10022 && data instanceof String) {
                    String mPriceS = ((String) data);
                    setPrice(mPriceS);
                }
            }
        });
    }

    /**
     * A price of "0" is shown as the free label; any other value is shown with the unit appended,
     * and an empty value is ignored.
     */
    private void setPrice(String price) {
        if (TextUtils.isEmpty(price)) {
            LogUtil.d(tag, "setPrice  price = 空");
            return;
        }
        setPrice = price;

        if ("0".equals(setPrice)) {
            tv_price.setText(getString(R.string.free));
        } else {
            tv_price.setText(setPrice +yuan_ci);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        // The counter shows the length against 200, and the cursor is moved to the end so that
        // text set from history stays editable at its tail.
        tv_beizhu_num.setText(sequence.length() + "/200");
        et_beizhu.setSelection(sequence.length());
        // The history list is shown while focused or while any text is present, and is never
        // hidden here.
        if (mHasFocus) { // 有焦点时展示历史记录
            recycler_history.setVisibility(View.VISIBLE);
        } else if (sequence.length() != 0) {// 无焦点但有文字时也展示历史记录
            recycler_history.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_choose_people: // 接诊量选择
                // The soft keyboard is hidden first so that the picker is not covered by it.
                hideInput();
                showChoosePeopleSelector();
                break;
            case R.id.ll_choose_price: // 挂号费用选择
                hideInput();
                showChoosePriceSelector();
                break;
            case R.id.tv_bottom: // 保存
                // A null selection becomes "" so the map and SaveInfo never get null days. Count
                // is checked before price, so only the first missing value is reported.
                appointment = workingTable.getSelectedView();
                appointment = TextUtils.isEmpty(appointment) ? "" : appointment;
                if (TextUtils.isEmpty(setCount)) {
                    toast(getString(R.string.please_set_count));
                } else if (TextUtils.isEmpty(setPrice)) {
                    toast(getString(R.string.please_set_price));
                } else {
                    saveAppointmentList(false);
                }
                break;
        }
    }

    @Override
    public void onHistoryClick(int position) { //点击历史
        // 判断是清空还是文字
        if (position == historyAdapter.getItemCount() - 1) {
            PreferenceUtils.getInstance().setPreferences(DoctorInfoManager.getInstance().getDoctorId() + "historyList", "");
            mHistoryList.clear();
            recycler_history.setVisibility(View.GONE);
            historyAdapter.setmData(mHistoryList);
        } else {
            //设置历史记录对应文字
            et_beizhu.setText(mHistoryList.get(position));
        }
    }

    @Override
    public void keyBoardShow(int height) {
        // The spacer view is shown only while the soft keyboard is up, keeping the bottom controls
        // reachable.
        bottom_view.setVisibility(View.VISIBLE);
    }

    @Override
    public void keyBoardHide(int height) {
        bottom_view.setVisibility(View.GONE);
    }


    /**
     * Builds the display list as custom price at index 0, the free label at index 1, then price[2]
     * onward with the unit, so each display index from 1 up matches the same index in the resource
     * array.
     */
    private void showChoosePriceSelector() {
        final String[] price = getStrArray(R.array.price_list);
        List<String> priceList = new ArrayList<String>();
        priceList.add(getString(R.string.custom_price));
        priceList.add(getString(R.string.free));
        for (int i=2;i<price.length;i++) {
            priceList.add(price[i] + yuan_ci);
        }
        CommonTools.getInstance().showPopSelectMarriage((BaseActivity) getActivity(), priceList, getString(R.string.please_set_price), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {

                // Index 0 opens the numeric keypad at the bottom of the window, and its result
                // comes back through the keypad action. Any other valid index stores
                // price[options1] directly; e.g. index 3 stores price[3].
                if (options1==0) {
                    keyBoard.showPopwindow(getFragmentActivity().getWindow().getDecorView(), Gravity.BOTTOM);
                } else {
                    if (options1 > 0 && options1 < price.length) {
                        setPrice(price[options1]);
                    }
                }
            }
        });
    }

    /**
     * 就诊人次 弹窗
     */
    private void showChoosePeopleSelector() {
        // Display entries line up one-to-one with the resource array, so the chosen index maps
        // straight back to the raw count without its unit.
        final String[] count = getStrArray(R.array.people_count);
        List<String> tempDatas = new ArrayList<String>();
        for (int i = 0; i < count.length; i++) {
            tempDatas.add(count[i] + ren);
        }
        CommonTools.getInstance().showPopSelectMarriage((BaseActivity) getActivity(), tempDatas, getString(R.string.choose_num), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                if (options1 > -1 && options1 < count.length) {
                    setCount(count[options1]);
                }
            }
        });
    }

    protected String[] getStrArray(int flag) {
        return getResources().getStringArray(flag);
    }

    /**
     * The remark text is not part of the comparison, so editing only the remark reports no change.
     */
    public boolean isChange() {
        return !priceBefore.equals(setPrice) //判定价格
                || !countBefore.equals(setCount) //判定接诊量
                || !appointmentBefore.equals(workingTable.getSelectedView());//判定星期
    }

    /**
     * 保存排期表
     */
    public void saveAppointmentList(final boolean isDalate) {
        // With isDalate true, every field is sent empty, which clears the schedule on the server;
        // otherwise the current days, count, price and trimmed remark are sent.
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("task", "DOCTOR_SCHEDULED_SETTING");

        if (isDalate) {
            maps.put("keys", "");
            maps.put("dalcount", "");
            maps.put("dalfree", "");
            maps.put("explainMsg", "");
        } else {
            maps.put("keys", appointment);
            maps.put("dalcount", setCount);
            maps.put("dalfree", setPrice);
            maps.put("explainMsg", et_beizhu.getText().toString().trim());
        }
        mDataManager.getSaveAppointmentList(maps).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<Object>(getActivity(), true) {
            @Override
            protected void onSuccees(Object userEntity) throws Exception {
                // RESULT_OK is set on every success, including a clear, so the calling screen can
                // refresh.
                getActivity().setResult(Activity.RESULT_OK);
                LogUtil.d(tag, "排期表设置成功");
                if (!isDalate) {
                    DoctorInfoManager.getInstance().setDoctorTableType("week");
                    toast(getString(R.string.table_succeed));
                }
                if (!isDalate) {
                    //保存备注
                    PreferenceUtils.getInstance().setPreferences(DoctorInfoManager.getInstance().getDoctorId(), et_beizhu.getText().toString());
                    // 排期表保存成功后 存历史记录
                    if (!et_beizhu.getText().toString().trim().equals("")) {//如果不是空
                        // This local string shadows the mHistoryList field and holds the raw
                        // stored history, trailing comma included.
                        String mHistoryList = PreferenceUtils.getInstance().getPreferences(DoctorInfoManager.getInstance().getDoctorId() + "historyList", "");
                        if (!TextUtils.isEmpty(mHistoryList)) {
                            // Splitting "b,a," gives ["b","a"] because Java's split drops trailing
                            // empty strings, so no trailing-comma strip is needed for the
                            // duplicate check.
                            String[] keyVal = mHistoryList.split(",");
                            isRecesh = true;
                            for (int i = 0; i < keyVal.length; i++) {
                                if (keyVal[i].equals(et_beizhu.getText().toString().trim())) {
                                    isRecesh = false;
                                }
                            }
                            if (isRecesh) {
                                // New remarks are put in front: saving "c" over "b,a," stores
                                // "c,b,a,".
                                PreferenceUtils.getInstance().setPreferences(DoctorInfoManager.getInstance().getDoctorId() + "historyList", et_beizhu.getText().toString().trim().concat("," + mHistoryList));
                            }
                        } else {
                            // With no history yet this stores "c" plus "," plus "", which is "c,",
                            // keeping the trailing comma that the loader strips.
                            PreferenceUtils.getInstance().setPreferences(DoctorInfoManager.getInstance().getDoctorId() + "historyList", et_beizhu.getText().toString().trim().concat("," + mHistoryList));
                        }
                    }
                }
                // Runs only after the server accepts, so the local table never gets ahead of the
                // server.
                saveAppointment(isDalate);//保存相应数据至表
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
     * 将数据保存
     */
    private void saveAppointment(boolean isDalate) {
        SaveInfo info;
        if (isDalate) {
            // A clear stores an empty SaveInfo; otherwise the stored days are the ones captured at
            // click time, not re-read from the table.
            info = new SaveInfo("", "", "");
        } else {
            info = new SaveInfo(appointment, setCount, setPrice);
        }

       DoctorInfoManager.getInstance().saveTable(info);
        // Querying again reloads the baseline, so isChange reports no change right after a save.
        querySchedule();
    }

    /**
     * 获取排期表
     * queryType= QUERY_DOCTOR_SCHEDULE
     */
    private void querySchedule() {
        // On success isDataInit is set before the controls are filled. On failure, a toast appears
        // only for gateway errors, and other errors are only logged.
        mDataManager.getAppointmentList("QUERY_DOCTOR_SCHEDULE").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<List<DoctorTable>>(getActivity(), true) {
            @Override
            protected void onSuccees(List<DoctorTable> doctorTables) throws Exception {
                isDataInit = true;
                setDoctorQuery(doctorTables);
            }

            @Override
            protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                LogUtil.d(tag, "requestTable()==>" + e.getLocalizedMessage());
                if (e instanceof GateWayErrorException) {
                    toast(e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Refreshes the history list first, then either resets every control and baseline to empty
     * when the server has no rows, or rebuilds the schedule from the rows.
     */
    private void setDoctorQuery(List<DoctorTable> weekList) {//医生请求更新周排期表数据

        historyList1 = PreferenceUtils.getInstance().getPreferences(DoctorInfoManager.getInstance().getDoctorId() + "historyList", "");//请求历史文字
        mHistoryList.clear();
        if (!TextUtils.isEmpty(historyList1)) {
            historyList1 = historyList1.substring(0, historyList1.length() - 1);
            String[] keyVal = historyList1.split(",");
            for (int i = 0; i < keyVal.length; i++) {
                mHistoryList.add(keyVal[i]);
            }
        }
        historyAdapter.setmData(mHistoryList);
        // Unlike the focus and typing rules, this shows the list whenever any history exists and
        // hides it when there is none.
        if (mHistoryList.size() != 0) {
            recycler_history.setVisibility(View.VISIBLE);
        } else {
            recycler_history.setVisibility(View.GONE);
        }

        if (weekList == null || weekList.isEmpty()) {//没有值  表示没有设置排期表
            LogUtil.d(tag, "setDoctorQuery  该医生没有设置排期表");

            countBefore = "";
            setCount = "";
            priceBefore = "";
            setPrice = "";
            appointmentBefore = "";
            tv_price.setText("");
            tv_count.setText("");
            et_beizhu.setText("");
            // Clears every field and the day selection, so a later isChange compares "" against
            // whatever the user picks.
            workingTable.setClear();
        } else {//有值 表示医生有设置排期表
            // Price and count are taken from the first row only. The days come from each row's
            // sort value; rows sorted 1, 3 and 5 give "1,3,5" once the final comma is deleted.
            StringBuilder ss = new StringBuilder(16);
            String price = weekList.get(0).price;
            String count = weekList.get(0).dalcount;
            for (int i = 0; i < weekList.size(); i++) {
                ss.append(weekList.get(i).sort).append(',');
            }

            if (ss.length() > 0) {
                ss.deleteCharAt(ss.length() - 1);
            }
            // The joined values pass through SaveInfo so that getDays can turn the day string into
            // the form WorkingTable.initData expects.
            SaveInfo info = new SaveInfo(ss.toString(), count, price);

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
    }

        /**
         * Fills the controls from the locally stored table. When nothing is stored it uses a count
         * of "3" and the free price "0" as both the shown values and the baseline, and leaves the
         * day table untouched.
         */
        private void setContent() {
        LogUtil.d(tag, "初始值初始化开始");
        SaveInfo info = DoctorInfoManager.getInstance().getTable();
        if (info == null) {
            LogUtil.d(tag, "无适配数据 适配默认数据");
            countBefore = "3";
            priceBefore = "0";
            appointmentBefore = "";
            setPrice("0");
            setCount(countBefore);
        } else {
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
    }

    @Override
    protected void onRequestSuccess(int requestCode, String resultString) {

    }

    @Override
    protected void onRequestFail(int requestCode, int errorCode, String message) {

    }

    @Override
    protected void startFirstNetRequest(int requestCode) {

    }

}
