/*
 * Presents a bottom-aligned dialog where the user types an SMS verification code, with a resend
 * button that runs a 60-second countdown. The handler drives the countdown by sending itself a
 * message every second, and timeCount doubles as the state: 60 means idle and any lower value
 * means a countdown is running. Both resend and confirm go through the single DialogClickListener
 * callback: resend passes an empty string and confirm passes the trimmed code. Touch dispatch
 * hides the soft keyboard when a press lands outside the focused input, but only while none of
 * three chat or push screens has a static instance set.
 */
package cn.com.zenratix.www.doctor.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.CustomHandler;
import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.certify.CertifyActivity;
import cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.PushActivity;
import cn.com.zenratix.www.doctor.ui.patient.chat.ChatActivity;
import cn.com.zenratix.www.doctor.ui.patient.kefuchat.KfChatActivity;
import cn.com.zenratix.www.doctor.utils.ToastUtils;

public class BottomDialog extends Dialog {
    private EditText mEt_pop_code;
    private TextView mTv_pop_send_code;
    private TextView mTv_pop_phone;
    private TextView mTv_pop_ok;
    /**
     * Only the two-argument constructor sets this, and it casts the context, so that constructor
     * needs a CertifyActivity. It is also the context used for the empty-code toast.
     */
    private CertifyActivity mContext;
    private DialogClickListener mPopDismissListener;
    /**
     * Seconds left on the resend countdown; 60 is the idle value that the resend click checks
     * before starting a new run.
     */
    private int timeCount = 60;
    private String mMsg="";
    /**
     * Each message lowers timeCount by one and posts the next message a second later, so the first
     * message turns 60 into 59. The message that arrives at zero resets the count to 60 and
     * restores the label and the idle background, so a full run lasts about 60 seconds.
     */
    public CustomHandler handler =new CustomHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(timeCount>0){
                timeCount--;
                mTv_pop_send_code.setText(timeCount + "s".concat("后重试"));
                handler.sendEmptyMessageDelayed(0,1000);
            }else{
                timeCount=60;
                mTv_pop_send_code.setText("获取验证码");
                mTv_pop_send_code.setBackgroundResource(R.drawable.round_bg_intransparent_out0285d0_size25);
            }
            return true;
        }
    },mContext);

    private InputMethodManager mInputManager;//软键盘管理类
    /**
     * This constructor leaves mContext and mInputManager null, so dispatchTouchEvent's null check
     * skips hiding the keyboard.
     */
    public BottomDialog(Context context) {
        super(context);

    }

    public BottomDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = (CertifyActivity) context;
        mInputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_certify_pop);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        Window window = getWindow();
        // 设置窗口高度为包裹内容
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        ImageView imgDel=findViewById(R.id.img_pop_del);
         mEt_pop_code=findViewById(R.id.et_pop_code);
         mTv_pop_send_code=findViewById(R.id.tv_pop_send_code);
         mTv_pop_phone=findViewById(R.id.tv_pop_phone);
         mTv_pop_ok = findViewById(R.id.tv_pop_ok);
         // Confirm starts disabled, and the text watcher enables it once the field is non-empty.
         mTv_pop_ok.setEnabled(false);
        // mMsg is read only here, so setPhoneMsg has to be called before the dialog is first
        // shown.
        mTv_pop_phone.setText("短信将发送到".concat(mMsg));
        imgDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mTv_pop_send_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called on every press, but a new countdown starts only when
                // timeCount is back at 60. Presses during a run therefore post no extra messages
                // that would speed the countdown up.
                if(mPopDismissListener!=null){
                    mPopDismissListener.onClick("");
                    if(timeCount==60){
                        handler.sendEmptyMessage(0);
                        mTv_pop_send_code.setBackgroundResource(R.drawable.add_bg_intransparent_out0285d0_size25);
                    }
                }
            }
        });
        mTv_pop_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mPopDismissListener!=null){
                    // An entry of only spaces passes the watcher's length check but fails the
                    // trimmed check here, so it shows a toast instead of calling the listener.
                    if(!TextUtils.isEmpty(mEt_pop_code.getText().toString().trim())){
                        mPopDismissListener.onClick(mEt_pop_code.getText().toString().trim());
                    }else{
                        ToastUtils.getInstance().centreTextToastShort(mContext,"请输入验证码");
                    }
                }
            }
        });
        mEt_pop_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(charSequence.length()==0){
                    mTv_pop_ok.setEnabled(false);
                }else{
                    mTv_pop_ok.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // The countdown starts as soon as the dialog is created, so resend stays in its countdown
        // state for the first full run.
        handler.sendEmptyMessage(0);
        showSoftInputFromWindow();
        mTv_pop_send_code.setBackgroundResource(R.drawable.add_bg_intransparent_out0285d0_size25);

    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if(KfChatActivity.instance==null&&ChatActivity.activity==null&& PushActivity.instance==null){
                if (isShouldHideInput(v, ev)) {
                    if(mInputManager!=null){
                        hideInput();
                        if(mEt_pop_code!=null){
                            mEt_pop_code.clearFocus();
                        }
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when v is an EditText and the press lies strictly outside its bounds in
     * window coordinates. For a field at left 40 and top 300 that is 600 wide and 100 high, a
     * press at (50, 350) keeps the keyboard and a press at (50, 450) hides it. As a side effect,
     * the focused EditText is stored in mEt_pop_code.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        boolean isHide=false;
        if (v != null && (v instanceof EditText)) {
            mEt_pop_code = (EditText) v;
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件

            } else {
                isHide=true;
            }
        }
        return isHide;
    }
    public void hideInput(){
        // Depends on mInputManager being set, which dispatchTouchEvent checks before calling.
        mInputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    public void showSoftInputFromWindow() {
        if(mEt_pop_code!=null){
            mEt_pop_code.setFocusable(true);
            mEt_pop_code.setFocusableInTouchMode(true);
            mEt_pop_code.requestFocus();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }
    /**
     * Clearing the text fires the watcher, which disables the confirm button again.
     */
    public void setmEt_pop_code(){
        if(mEt_pop_code!=null){
            mEt_pop_code.setText("");
        }
    }
    public void setPhoneMsg(String msg){
        mMsg = msg;
    }

    public void setPopDismissListener(DialogClickListener popDismissListener) {
        mPopDismissListener = popDismissListener;
    }
    public interface DialogClickListener {
        void onClick(String msg);
    }
}
