/*
 * Edits one free-text record. The launching Intent's "title" and "msg" extras set the screen title
 * and prefill the text. A live character counter is shown. On save, the trimmed text goes back to
 * the caller as the "msg" extra with RESULT_OK, and the screen finishes. A touch-down outside the
 * focused input hides the soft keyboard and clears focus from the text field.
 */
package cn.com.zenratix.www.doctor.ui.patient.recommend;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;

public class RecordEditActivity extends BaseActivity {
    private EditText et_msg;
    private TextView tv_max_notice;
    private String title;

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        et_msg = findViewById(R.id.et_msg);
        tv_max_notice = findViewById(R.id.tv_max_notice);

        Point outSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(outSize);

        et_msg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length in colour over a fixed 200, e.g. typing "hello" gives
                // 5/200. Because the watcher is attached here, any later setText, such as the
                // prefill in initData, also updates the counter.
                tv_max_notice.setText(Html.fromHtml("<font color='#37C2BC'>" + s.length() + "</font>/200"));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        findViewById(R.id.tv_save).setOnClickListener(v -> saveInfo());

    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // A missing or empty title extra becomes "", so setPublicTitleText is never handed null.
        title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        setPublicTitleText(title);
    }

    @Override
    protected void initData() {
        // Reads et_msg, so initView must already have run; a missing extra leaves the field empty.
        String msg = getIntent().getStringExtra("msg");
        msg = TextUtils.isEmpty(msg) ? "" : msg;
        et_msg.setText(msg);
    }

    private void saveInfo() {
        // Surrounding whitespace is dropped before returning, e.g. "  note  " comes back as
        // "note".
        String msg = et_msg.getText().toString().trim();
        msg = TextUtils.isEmpty(msg) ? "" : msg;

        Intent intent = new Intent();
        intent.putExtra("msg", msg);

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only touch-down is inspected, and the event is still passed to super, so the tapped view
        // handles it as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    hideInput();
                    if (et_msg != null) {
                        et_msg.clearFocus();
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_record_edit;
    }
}
