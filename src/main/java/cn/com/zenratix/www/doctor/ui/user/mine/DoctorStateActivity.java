/*
 * Edits the doctor's self-introduction. On start it loads the stored note under key "introduce"
 * and puts it in the text box with the cursor at the end. The title's right text saves the trimmed
 * text under the same key; on success it copies the text into DoctorInfoManager and returns. A
 * live counter shows the current length out of 1000, and save enforces that limit.
 */
package cn.com.zenratix.www.doctor.ui.user.mine;

import android.graphics.Point;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.user.mine.bean.NoticeBean;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 医生简介编辑
 */

public class DoctorStateActivity extends BaseActivity {

    private EditText etIntroduction;
    private TextView mTv_max_notice;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.doctor_state_activity;
    }

    /**
     * Left empty; the requests on this screen report through the Rx observers below instead of
     * these BaseActivity callbacks.
     */
    @Override
    protected void netRequestFirst(int type) {

    }

    @Override
    protected void onRequestSuccess(int type, String msg) {

    }

    @Override
    protected void onRequestFail(int type, int status, String errorMsg) {

    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        setTitle();
        etIntroduction = findViewById(R.id.et_introduction);
        mTv_max_notice = (TextView) findViewById(R.id.tv_max_notice);
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);

        // Posted so it runs after the box is attached and has layout params. The height becomes
        // screen height divided by 2.5; a 2000 px tall screen gives 800 px.
        etIntroduction.post(new Runnable() {
            @Override
            public void run() {
                etIntroduction.getLayoutParams().height = (int) (point.y / 2.5f);
                etIntroduction.requestLayout();
            }
        });
        etIntroduction.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts raw characters, spaces included, while saveInfo checks the trimmed
                // length. So a box showing 1002 with two trailing spaces still passes the 1000
                // check.
                mTv_max_notice.setText(Html.fromHtml("<font color='#37C2BC'>" + s.length() + "</font>" + "/1000"));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        Map<String, Object> params = new HashMap<>();
        // DOCTOR_NOTE_INFO with note_key "introduce" fetches the same note that saveInfo writes
        // with UPDATE_NOTE_INFO.
        params.put("task", "DOCTOR_NOTE_INFO");
        params.put("note_key", "introduce");
        mDataManager.getDotorNoteInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<NoticeBean>(this, true) {
                    @Override
                    protected void onSuccees(NoticeBean mData) throws Exception {
                        String noteInfo = mData.getNote_info();
                        // A null or empty note leaves the box blank. Otherwise setSelection moves
                        // the cursor to the end of the loaded text.
                        if (!TextUtils.isEmpty(noteInfo)) {
                            etIntroduction.setText(noteInfo);
                            etIntroduction.setSelection(noteInfo.length());
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(tag, "requestTable()==>" + e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });

    }


    @Override
    protected void rightTextListening() {
        super.rightTextListening();
        saveInfo();
    }

    private void setTitle() {
        setPublicTitleText(getString(R.string.introduction));
        setPublicTitleRightText(getString(R.string.save_info));
        setPublicTitleRightTextColor(R.color.color_zhu_460);
        setRightWhichShow(true);
    }

    private void saveInfo() {
        String s = etIntroduction.getText().toString().trim();
        // Checks run on the trimmed text. Blank input and anything over 1000 characters are
        // rejected with a toast before any request is made.
        if (TextUtils.isEmpty(s)) {
            toast("请输入简介");
            return;
        }
        if (s.length() > 1000) {
            toast("不能超过1000字");
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("task", "UPDATE_NOTE_INFO");
        params.put("note_info", s);
        params.put("note_key", "introduce");

        mDataManager.saveDotorNoteInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this,true) {
                    @Override
                    protected void onSuccees(Object data) throws Exception {
                        // The value stored locally is read from the box again at this point, not
                        // the string that was sent.
                        String state = etIntroduction.getText().toString().trim();
                        DoctorInfoManager.getInstance().setDoctorDescription(state);
                        LogUtil.d(tag, "医生信息更新成功");
                        toast(getString(R.string.change_succeed));
                        // Closes the screen with a null result payload once the save has
                        // succeeded.
                        CommonTools.getInstance().backForResult(DoctorStateActivity.this,null);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(tag, "requestTable()==>" + e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });
        // Logged right after subscribing, before the server replies.
        LogUtil.d(tag, "修改简介已发送");
    }
}
