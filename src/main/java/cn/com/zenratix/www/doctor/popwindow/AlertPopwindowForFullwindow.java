/*
 * A full-screen two-button confirmation popup that reports the chosen button to a PopAction
 * listener as BUTTON_SURE or BUTTON_CANCEL, along with the object the caller attached. The change
 * flag swaps the buttons' roles: normally left cancels and right confirms, and when change is true
 * the reverse holds. Labels and colours are reapplied from that flag on every show, and a tap on
 * the outside view closes the popup without a callback.
 */
package cn.com.zenratix.www.doctor.popwindow;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import androidx.core.content.ContextCompat;

import cn.com.zenratix.www.doctor.R;

public class AlertPopwindowForFullwindow {
	public static final int BUTTON_SURE = 10022;
	public static final int BUTTON_CANCEL = 10023;
	
	private View view;
	protected PopupWindow ppw;
	protected TextView tv_message;
	protected TextView tv_extra;
	protected Activity context;
	
	private PopAction pa;
	
	/**
	 * Handed back unchanged to the listener; it stays set across shows until a setObject method
	 * replaces it, so setContentAndShow reuses the previous value.
	 */
	protected Object object;
	
	protected TextView tv_left, tv_right;
	
	protected String SURE, CANCEL;
	/**
	 * When true the left button confirms and the right cancels; it is read on each click and each
	 * show.
	 */
	protected boolean change = false;
	
	protected void setDefaultSureCancel(){
		SURE = context.getString(R.string.ok);
		CANCEL = context.getString(R.string.cancel);
	}
	
	public AlertPopwindowForFullwindow(Activity context){
		this.context = context;
		// Labels must exist before the first show, since initDataBeforeShow copies them into the
		// buttons.
		setDefaultSureCancel();
		view = LayoutInflater.from(context).inflate(R.layout.base_alert_popwindow2, null);
		initPopwindowView();
		ppw = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		// Focusable, so the popup rather than the activity receives key events.
		ppw.setFocusable(true);
		ppw.setTouchable(true);
        ppw.setAnimationStyle(R.style.PopupDownAnimationAlpha);
	}
	
	protected void initPopwindowView() {
		tv_message = view.findViewById(R.id.tv_alert_message);
		tv_extra = view.findViewById(R.id.tv_extra_text);
		tv_left = (TextView) view.findViewById(R.id.tv_button_left);
		tv_left.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(change){
					sureButton();
				}else{
					cancelButton();
				}
				// The popup closes after the callback; cancelButton has already dismissed it, and
				// the isShowing check turns this second call into a no-op.
				dismissPop();
			}
		});
		tv_right = (TextView) view.findViewById(R.id.tv_button_right);
		tv_right.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(change){
					cancelButton();
				}else{
					sureButton();
				}
				dismissPop();
			}
		});
		
		// 点击内容区域不关闭
		view.findViewById(R.id.inside).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		view.findViewById(R.id.outside).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPop();
			}
		});
	}
	
	/**
	 * Only recolours the buttons; their labels follow the new flag on the next show, when
	 * initDataBeforeShow runs.
	 */
	public void changeSureCancel(boolean change){
		this.change = change;
		if(change){
			tv_left.setTextColor(ContextCompat.getColor(context, R.color.blue));
			tv_right.setTextColor(ContextCompat.getColor(context, R.color.color_666666));
		}else{
			tv_left.setTextColor(ContextCompat.getColor(context, R.color.color_666666));
			tv_right.setTextColor(ContextCompat.getColor(context, R.color.blue));
		}
	}
	
	protected void dismissPop(){
		if (null!=ppw&&ppw.isShowing()) {
			ppw.dismiss();
		}
	}
	
	protected void sureButton(){
		transportAction(BUTTON_SURE, object);
	}
	
	protected void cancelButton(){
		// Closes before notifying, so the listener already sees this popup gone.
		dismissPop();
		transportAction(BUTTON_CANCEL, object);
	}
	
	
	protected void initDataBeforeShow(){
		if(change){
			tv_left.setText(SURE);
			tv_right.setText(CANCEL);
		}else{
			tv_left.setText(CANCEL);
			tv_right.setText(SURE);
		}
		
		int grayColor = ContextCompat.getColor(context, R.color.color_666666);
		int blueColor = ContextCompat.getColor(context, R.color.blue);
		
		tv_left.setTextColor(change?blueColor:grayColor);
		tv_right.setTextColor(change?grayColor:blueColor);
		
	}
	
	public void setContentAndShow(String content){
		setText(content);
		showPopInScreenMiddle();
	}
	
	/**
	 * The extra text is set first because setContentAndShow shows the popup at once.
	 */
	public void setTextAndExtra(String contents,String extra) {
		setExtra(extra);
		setContentAndShow(contents);
	}
	
	public void setText(String content){
		tv_message.setText(content);
	}
	
	public void setExtra(String extra) {
		tv_extra.setText(extra);
	}
	public void setTextandShow(CharSequence content){
		tv_message.setText(content, BufferType.SPANNABLE);
		showPopInScreenMiddle();
	}
	
	public void setObjectandShow(CharSequence content, Object obj){
		tv_message.setText(content);
		object = obj;
		showPopInScreenMiddle();
	}
	
	public void setObjectTextExtre(CharSequence content,CharSequence extra, Object obj){
		tv_message.setText(content);
		tv_extra.setText(extra);
		object = obj;
		showPopInScreenMiddle();
	}

	public void showPopInScreenMiddle(){
		View contentView = context.findViewById(android.R.id.content);
		showPopwindowMiddle(contentView);
	}
	
	public void showPopwindowMiddle(View view2) {
		showPopwindow(view2, Gravity.CENTER);
	}

	public void showPopwindow(View view2, int gravity)
	{
		showPopwindow(view2, gravity, 0, 0);
	}

	
	/**
	 * Hides the soft keyboard, then shows the popup only if the anchor is attached to a window;
	 * with no window token nothing appears and no error is raised.
	 */
	public void showPopwindow(View view2, int gravity, int x, int y) {
		initDataBeforeShow();
		InputMethodManager imm1 = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm1.hideSoftInputFromWindow(context.getWindow().getDecorView()
				.getWindowToken(), 0);

		if (null != view2 && null != view2.getWindowToken()) {
			ppw.showAtLocation(view2, gravity, x, y);
		}
	}
	
	/**
	 * 回调接口
	 */
	protected void transportAction(int actionType, Object obj) {
		// With no listener set, the choice is dropped silently, so call setAction before showing.
		if(null != pa){
			pa.onAction(actionType, obj);
		}
	}
	
	public void setAction(PopAction pa){
		this.pa = pa;
	}

	public interface PopAction{
		void onAction(int actionType, Object obj);
	}
}
