/*
 * Lets the user type a new quick-reply message, shows a live character count, and sends the
 * message to the server when the title's right text is tapped. initView attaches a text listener
 * that rewrites the count label on every change. rightTextListening runs saveShortReply, which
 * trims the input and rejects empty text with a toast. Otherwise it posts an ADD_SHOTMESSAGE
 * request, and on success the keyboard is hidden and the screen returns through backForResult.
 */
package cn.com.zenratix.www.doctor.ui.patient.chat;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.base.baseadapter.TextWatchAdapter;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class AddShortReply extends BaseActivity {

    /**
     * Appended after the current length, e.g. 37 characters shows "37/200".
     */
    private final String COUNT_SUFFIX = "/200";

    private EditText inputMsg;

    private TextView tvCount;

    /**
     * A single buffer for the counter text, cleared and refilled on each change.
     */
    private final StringBuilder countBuilder = new StringBuilder();

    /**
     * Empties countBuilder before appending so old counts never pile up; e.g. after "12/200", one
     * more character clears it and writes "13/200".
     */
    private void setCount(int result){
        int resultNum = countBuilder.length();
        if (resultNum > 0){
            countBuilder.delete(0,resultNum);
        }
        countBuilder.append(result).append(COUNT_SUFFIX);
        tvCount.setText(countBuilder.toString());
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.add_short_reply;
    }


    @Override
    protected void initView() {
        setPublicTitleText(R.string.add_short_reply);
        setPublicTitleRightText(R.string.save_short_reply);
        inputMsg = (EditText) findViewById(R.id.input_short_reply);
        inputMsg.addTextChangedListener(new TextWatchAdapter(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Counts the full, untrimmed text, so spaces are included even though the saved
                // message is trimmed.
                int resultNum = s.length();
                setCount(resultNum);
            }
        });
        tvCount = (TextView) findViewById(R.id.max_length);
    }

    @Override
    protected void onRequestSuccess(int apiId, String resultData) {


    }

    @Override
    protected void onRequestFail(int apiId, int resultCode, String errorInfo) {

    }

    @Override
    protected void netRequestFirst(int apiId) {

    }

    @Override
    protected void leftImageListening() {
        // Hides the soft keyboard for the input before the base class handles the back action.
        CommonTools.getInstance().hideKeyboard(inputMsg);
        super.leftImageListening();
    }

    @Override
    protected void rightTextListening() {
        // The base handler runs first, then the save attempt.
        super.rightTextListening();
        saveShortReply();
    }

    private void saveShortReply(){
        // Because of the trim, input made only of whitespace counts as empty and is rejected
        // without a request.
        String text = inputMsg.getText().toString().trim();
       if (TextUtils.isEmpty(text)){
           toast(R.string.short_reply_is_empty);
           return;
       }
        requestAddShortReply(text);
    }

    /**
     * Sends the trimmed text with a fixed userType of 1; the call runs on the IO scheduler and its
     * callbacks on the main thread, where they can touch views.
     */
    private void requestAddShortReply(String message) {
        Map<String, Object> map = new HashMap<>();
        map.put("task", "ADD_SHOTMESSAGE");
        map.put("userType",1);
        map.put("message",message);
        mDataManager.addShortReply(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccees(Object data) throws Exception {
                        toast(R.string.add_short_reply_succeed);
                        CommonTools.getInstance().hideKeyboard(inputMsg);
                        CommonTools.getInstance().backForResult(AddShortReply.this, null);
                    }

                    @Override
                    protected void onFailure(Throwable t, boolean isNetWorkError) throws Exception {
                        // On failure the screen stays open and shows the exception's localized
                        // message.
                        LogUtil.e(tag, t.getLocalizedMessage());
                        toast(t.getLocalizedMessage());
                    }
                });
        // Logged as soon as the subscription is made, before any response arrives.
        LogUtil.d(tag, "添加快捷回复已发送");
    }
}
