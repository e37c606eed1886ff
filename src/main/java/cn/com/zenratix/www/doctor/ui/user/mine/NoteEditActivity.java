/*
 * Base screen that loads one of the doctor's note texts by note_key, lets the user edit it with a
 * live character counter, and saves it through the title bar's right button. Subclasses supply the
 * key, limit, title, empty hint and view ids through the constructor, plus the layout and
 * onNoteSaved. After a save succeeds, onNoteSaved runs first, then a toast, then backForResult.
 */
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
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 医生的一段文字（擅长、公告）的编辑：与简介同一接口（DOCTOR_NOTE_INFO / UPDATE_NOTE_INFO），按 note_key 读取和保存，
 * 有字数上限。保存成功后由子类写入缓存，再返回 RESULT_OK。
 */
public abstract class NoteEditActivity extends BaseActivity {

    /**
     * These are fixed by the subclass's no-argument constructor. initView and the save check read
     * them, so the ids must match views in that subclass's layout.
     */
    private final String mNoteKey;
    private final int mMax;
    private final int mTitle;
    private final int mEmptyHint;
    private final int mEditId;
    private final int mCountId;
    private EditText et_note;
    private TextView tv_note_count;

    protected NoteEditActivity(String noteKey, int max, int title, int emptyHint, int editId, int countId) {
        mNoteKey = noteKey;
        mMax = max;
        mTitle = title;
        mEmptyHint = emptyHint;
        mEditId = editId;
        mCountId = countId;
    }

    /** 保存成功后，把新的文字写入缓存 */
    protected abstract void onNoteSaved(String note);

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        setPublicTitleText(getString(mTitle));
        setPublicTitleRightText(getString(R.string.save_info));
        setPublicTitleRightTextColor(R.color.color_zhu_460);
        setRightWhichShow(true);
        et_note = findViewById(mEditId);
        tv_note_count = findViewById(mCountId);
        et_note.addTextChangedListener(new TextWatchAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter uses the raw length, spaces included, while saving checks the
                // trimmed text. With a 200 limit, 201 characters ending in a space show 201/200
                // but still save.
                tv_note_count.setText(Html.fromHtml("<font color='#37C2BC'>" + s.length() + "</font>/" + mMax));
            }
        });
    }

    @Override
    protected void initData() {
        Map<String, Object> params = new HashMap<>();
        params.put("task", "DOCTOR_NOTE_INFO");
        params.put("note_key", mNoteKey);
        // Setting the loaded text fires the watcher too, so the counter matches the loaded note.
        mDataManager.getDotorNoteInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<NoticeBean>(this, true) {
                    @Override
                    protected void onSuccees(NoticeBean data) throws Exception {
                        // A null response or empty note leaves the field and the counter as they
                        // were.
                        String note = data == null ? "" : data.getNote_info();
                        if (!TextUtils.isEmpty(note)) {
                            et_note.setText(note);
                            // This puts the cursor after the last character, so typing continues
                            // the existing text.
                            et_note.setSelection(note.length());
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
        // s is final because the success callback caches this exact string, not whatever the field
        // holds when the reply arrives.
        final String s = et_note.getText().toString().trim();
        if (TextUtils.isEmpty(s)) {
            toast(mEmptyHint);
            return;
        }
        // This is reached only with non-empty text, and the limit applies to the trimmed length.
        if (s.length() > mMax) {
            toast("不能超过" + mMax + "字");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("task", "UPDATE_NOTE_INFO");
        params.put("note_info", s);
        params.put("note_key", mNoteKey);
        mDataManager.saveDotorNoteInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, true) {
                    @Override
                    protected void onSuccees(Object data) throws Exception {
                        // This runs before backForResult, so the caller's onActivityResult reads
                        // the new value from the cache.
                        onNoteSaved(s);
                        toast(getString(R.string.change_succeed));
                        CommonTools.getInstance().backForResult(NoteEditActivity.this, null);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(tag, "saveDotorNoteInfo==>" + e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });
    }
}
