/*
 * Lets the user build a list of diagnosis strings, shown as wrapping chips in a flexbox recycler,
 * then save it to the server and hand it back to the calling screen. mDiagnoseList starts with a
 * null entry at index 0, followed by any strings passed in the "data" extra. New entries come from
 * SearchDiagnoseActivity (request code 2) or are typed into a dialog, and tapping an existing
 * entry reopens the dialog to edit that entry at mEditPosition. On done, the non-empty entries are
 * posted as a JSON array. On success, the empty entries are removed and the list is returned under
 * "data". Each change is applied to both mDiagnoseList and the adapter so the two stay in step.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.listener.OnCommonUseDiagnoseListener;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.base.baseadapter.TextWatchAdapter;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.adapter.CommonUseDiagnoseAdapter;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.view.MaxHeightRecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.gson.JsonArray;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 编辑常用诊断页面
 */
public class EditCommonUseDiagnoseActivity extends BaseActivity implements View.OnClickListener {

    private MaxHeightRecyclerView mRecycler;
    //常用诊断列表
    private List<String> mDiagnoseList;
    //常用诊断adapter
    private CommonUseDiagnoseAdapter mDiagnoseAdapter;
    //添加常用诊断框
    private Dialog mAddDiagnoseDialog;
    private EditText et_diagnose;
    private TextView tv_input_num;
    //编辑的诊断的position
    private int mEditPosition = -1;

    /**
     * Read once in initView and used only to choose the adapter's boolean flag.
     */
    private String mInternetAuitStatus;

    @Override
    protected void recycle() {
        super.recycle();
        // Hides the soft keyboard in case the dialog's input field still has it open when the
        // activity is recycled.
        hideInput();
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_common_usediagnose;
    }

    @Override
    protected void initView() {
        mRecycler = (MaxHeightRecyclerView) findViewById(R.id.recycler);
        findViewById(R.id.tv_left_tv).setOnClickListener(this);
        findViewById(R.id.tv_done).setOnClickListener(this);

        mDiagnoseList = new ArrayList<>();
        // The null at index 0 stays through editing; resetDiagnoseToNet skips empty entries when
        // building the request, and the success handler strips them before returning the list.
        mDiagnoseList.add(null);
        ArrayList<String> data = getIntent().getStringArrayListExtra("data");
        if (null != data && data.size() > 0) {
            mDiagnoseList.addAll(data);
        }
        mInternetAuitStatus = DoctorInfoManager.getInstance().getInternetAuitStatus();
        // The flag is true when the status is empty or anything other than "1". For example, "0"
        // or "" gives true, and "1" gives false.
        mDiagnoseAdapter = new CommonUseDiagnoseAdapter(this, TextUtils.isEmpty(mInternetAuitStatus) || !mInternetAuitStatus.equals("1"));
        // Anonymous subclass that always reports vertical scrolling as possible, so the wrapped
        // chip rows can scroll inside the height-capped recycler.
        FlexboxLayoutManager manager = new FlexboxLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        manager.setFlexDirection(FlexDirection.ROW);
        manager.setFlexWrap(FlexWrap.WRAP);
        manager.setJustifyContent(JustifyContent.FLEX_START);
        manager.setAutoMeasureEnabled(true);
        mRecycler.setLayoutManager(manager);
        mRecycler.setAdapter(mDiagnoseAdapter);

        mDiagnoseAdapter.setOnCommonUseDiagnoseListener(new OnCommonUseDiagnoseListener() {
            @Override
            public void OnDelectPosition(int position) {
                // The position indexes mDiagnoseList including the null entry at 0, so it matches
                // the adapter's positions only while both lists hold the same items in the same
                // order.
                mDiagnoseList.remove(position);
            }

            @Override
            public void OnClickPosition(String text, int position) {
                // Empty or null text is ignored, so tapping the null entry never opens the edit
                // dialog.
                if (!TextUtils.isEmpty(text)) {
                    mEditPosition = position;
                    et_diagnose.setText(text);
                    et_diagnose.setSelection(text.length());
                    et_diagnose.requestFocus();
                    mAddDiagnoseDialog.show();
                }
            }

            @Override
            public void OnAddPosition() {
                // Request code 2 is the one onActivityResult checks for before reading the
                // "diagnose" extra.
                CommonTools.getInstance().startActivityForResult(EditCommonUseDiagnoseActivity.this, SearchDiagnoseActivity.class, null, 2);
            }
        });
    }

    @Override
    protected void initData() {
        mDiagnoseAdapter.setmData(mDiagnoseList);
    }

    @Override
    protected void initPopwindow() {
        super.initPopwindow();
        // The click listeners set up in initView use mAddDiagnoseDialog and et_diagnose, which
        // exist only after this method has run.
        mAddDiagnoseDialog = new Dialog(this, R.style.alert_dialog_showinput);
        View view = LayoutInflater.from(this).inflate(R.layout.view_add_diagnose, null);
        mAddDiagnoseDialog.setContentView(view);
        mAddDiagnoseDialog.setCanceledOnTouchOutside(false);
        mAddDiagnoseDialog.setCancelable(true);
        et_diagnose = (EditText) view.findViewById(R.id.et_diagnose);
        tv_input_num = (TextView) view.findViewById(R.id.tv_input_num);

        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            if (null != mAddDiagnoseDialog && mAddDiagnoseDialog.isShowing()) {
                mAddDiagnoseDialog.dismiss();
            }
        });

        view.findViewById(R.id.tv_sure).setOnClickListener(v -> {
            // Input is trimmed before both the empty check and the duplicate check. Duplicates are
            // found by exact string equality through List.contains.
            String diagnose = et_diagnose.getText().toString().trim();
            if (TextUtils.isEmpty(diagnose)) {
                toast("\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a");
                return;
            }
            if (!mDiagnoseList.contains(diagnose)) {
                // Example: tapping the entry at index 3 sets mEditPosition to 3, so confirming
                // replaces index 3 in place; with -1 the text is appended at the end instead.
                if (mEditPosition > 0) {
                    //修改
                    mDiagnoseList.set(mEditPosition, diagnose);
                    mDiagnoseAdapter.setDataForIndex(mEditPosition, diagnose);
                } else {
                    //新增
                    mDiagnoseList.add(diagnose);
                    mDiagnoseAdapter.add(diagnose);
                }
                if (null != mAddDiagnoseDialog && mAddDiagnoseDialog.isShowing()) {
                    mAddDiagnoseDialog.dismiss();
                }
                // Clearing the field also fires the text watcher, which resets the counter to 0/50
                // for the next use of the dialog.
                et_diagnose.setText("");
            } else {
                toast("\u5df2\u7ecf\u5b58\u5728\u76f8\u540c\u7684\u5e38\u7528\u8bca\u65ad\uff01");
            }
        });

        et_diagnose.addTextChangedListener(new TextWatchAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // At 50 characters or fewer, the counter shows the current length out of 50. At 51
                // or more, the counter keeps its last value and a toast is shown instead.
                if (s.length() <= 50) {
                    tv_input_num.setText(Html.fromHtml("<font color='#37c2bc'>" + s.length() + "</font>/50"));
                } else {
                    toast("\u5df2\u8fbe\u5230\u6700\u5927\u8f93\u5165\u5b57\u6570");
                }
            }
        });
        // Spaces are blocked on top of whatever filters the layout already set on the field.
        setEditTextInhibitInputSpace(et_diagnose);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left_tv:
                finish();
                break;
            case R.id.tv_done:
                //请求接口，保存常用诊断
                resetDiagnoseToNet();
                break;
        }
    }

    /**
     * 请求网络 保存常用诊断
     */
    private void resetDiagnoseToNet() {
        Map<String, Object> map = new HashMap<>();
        map.put("task", "SAVE_COMMON_DIAGOSE");
        JsonArray array = new JsonArray();
        for (int i = 0; i < mDiagnoseList.size(); i++) {
            // Empty and null entries are skipped, so the placeholder at index 0 is never sent; the
            // remaining entries keep their list order.
            if (!TextUtils.isEmpty(mDiagnoseList.get(i))) {
                array.add(mDiagnoseList.get(i));
            }
        }
        // The array goes into the request as its JSON text, for example ["a","b"], rather than as
        // a nested object.
        map.put("diagoseList", array.toString());

        mDataManager.saveCommonDiagnose(map)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, true) {
                    @Override
                    protected void onSuccees(Object data) throws Exception {
                        LogUtil.e(EditCommonUseDiagnoseActivity.this.tag, "resetDiagnoseToNet()onSuccees()====>" + data);
                        //移除列表中的空项后返回结果
                        Bundle bundle = new Bundle();
                        ArrayList<String> tmpData = new ArrayList<>();
                        // After a removal, i-- makes the loop re-check index i, which now holds
                        // the next element. Example: with [null,"a"], index 0 is removed, i goes
                        // to -1 and then back to 0, and "a" is then checked.
                        for (int i = 0; i < mDiagnoseList.size(); i++) {
                            if (TextUtils.isEmpty(mDiagnoseList.get(i))) {
                                mDiagnoseList.remove(i);
                                i--;
                            }
                        }
                        // A new ArrayList is filled for the bundle, because putStringArrayList
                        // takes an ArrayList.
                        tmpData.addAll(mDiagnoseList);
                        bundle.putStringArrayList("data", tmpData);
                        CommonTools.getInstance().backForResult(EditCommonUseDiagnoseActivity.this, bundle);
                        EditCommonUseDiagnoseActivity.this.toast("\u4fdd\u5b58\u6210\u529f");
                        EditCommonUseDiagnoseActivity.this.finish();
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.e(EditCommonUseDiagnoseActivity.this.tag, "resetDiagnoseToNet()onFailure()====>" + e.getLocalizedMessage());
                        EditCommonUseDiagnoseActivity.this.toast(e.getLocalizedMessage());
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the search screen started with request code 2 are handled. The
        // returned text goes through the same duplicate check as the dialog input.
        if (resultCode == RESULT_OK && requestCode == 2) {
            String diagnose = data.getStringExtra("diagnose");
            if (!mDiagnoseList.contains(diagnose)) {
                mDiagnoseList.add(diagnose);
                mDiagnoseAdapter.add(diagnose);
            } else {
                toast("\u5df2\u7ecf\u5b58\u5728\u76f8\u540c\u7684\u5e38\u7528\u8bca\u65ad\uff01");
            }
        }
    }

    /**
     * 禁止输入框内出现空格
     *
     * @param editText
     */
    public void setEditTextInhibitInputSpace(EditText editText) {
        InputFilter filter = (source, start, end, dest, dstart, dend) -> {
            // Only an insertion that is exactly one space is dropped (returning "" removes it);
            // returning null keeps the insertion as typed.
            if (source.equals(" ")) //禁止空格
                return "";
            return null;
        };
        // The space filter is appended to the filters already on the field, so any maxLength set
        // in the layout still applies.
        InputFilter[] oldFilters = editText.getFilters();
        InputFilter[] filters = Arrays.copyOf(oldFilters, oldFilters.length + 1);
        filters[oldFilters.length] = filter;
        editText.setFilters(filters);
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is set after super.finish(), so every way out of this page, including
        // the save-success path, plays the bottom slide transition.
        overridePendingTransition(R.anim.popup_enter_from_bottom200, R.anim.popup_exit_from_bottom200);
    }
}
