package cn.com.zenratix.www.doctor.ui.user.mine;

import android.text.Html;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.base.baseadapter.TextWatchAdapter;
import cn.com.zenratix.www.doctor.ui.user.mine.bean.NoticeBean;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.utils.UserCenterUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 公告编辑：与简介同一接口，note_key 为 "announce"，最多 200 字。保存成功后写入缓存的公告，并标记
 * 我的页面需要重新绑定（请求码 13 不会转给 MainFragment），再返回 RESULT_OK。
 */
public class NoticeActivity extends BaseActivity {

    private static final String NOTE_KEY = "announce";
    private static final int MAX = 200;
    private EditText et_notice;
    private TextView tv_notice_count;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_mine_notice;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        setPublicTitleText(getString(R.string.mine_notice));
        setPublicTitleRightText(getString(R.string.save_info));
        setPublicTitleRightTextColor(R.color.color_zhu_460);
        setRightWhichShow(true);
        et_notice = findViewById(R.id.et_notice);
        tv_notice_count = findViewById(R.id.tv_notice_count);
        et_notice.addTextChangedListener(new TextWatchAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tv_notice_count.setText(Html.fromHtml("<font color='#37C2BC'>" + s.length() + "</font>/" + MAX));
            }
        });
    }

    @Override
    protected void initData() {
        Map<String, Object> params = new HashMap<>();
        params.put("task", "DOCTOR_NOTE_INFO");
        params.put("note_key", NOTE_KEY);
        mDataManager.getDotorNoteInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<NoticeBean>(this, true) {
                    @Override
                    protected void onSuccees(NoticeBean data) throws Exception {
                        String note = data == null ? "" : data.getNote_info();
                        if (!TextUtils.isEmpty(note)) {
                            et_notice.setText(note);
                            et_notice.setSelection(note.length());
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(tag, "getDotorNoteInfo==>" + e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });
    }

    @Override
    protected void rightTextListening() {
        final String s = et_notice.getText().toString().trim();
        if (TextUtils.isEmpty(s)) {
            toast(R.string.mine_notice_hint);
            return;
        }
        if (s.length() > MAX) {
            toast("不能超过" + MAX + "字");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("task", "UPDATE_NOTE_INFO");
        params.put("note_info", s);
        params.put("note_key", NOTE_KEY);
        mDataManager.saveDotorNoteInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, true) {
                    @Override
                    protected void onSuccees(Object data) throws Exception {
                        DoctorInfoManager.getInstance().setDoctorAnnounce(s);
                        UserCenterUtils.getInstance().isDoctorInfoStatusChanged4TabThree = true;
                        toast(getString(R.string.change_succeed));
                        CommonTools.getInstance().backForResult(NoticeActivity.this, null);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(tag, "saveDotorNoteInfo==>" + e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });
    }
}
