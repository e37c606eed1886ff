/*
 * A small non-focusable popup that shows either one message or two messages joined by an arrow,
 * and reports a left or right button tap to an OnChangeAction listener as cancel or change before
 * closing. setTextMore also records a drug id and a policy id that the listener can read back
 * through the getters while handling the tap. Showing dims the whole activity window to half
 * opacity, and the dismiss listener restores full opacity, so any way of closing undoes the
 * dimming.
 */
package cn.com.zenratix.www.doctor.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;

public class AlertPopwindowForRepeat implements View.OnClickListener {

	private View view;
	protected PopupWindow ppw;
	
	protected TextView tv_alert_message1;
	protected ImageView v_arrow;
	protected TextView tv_alert_message2;
	
	protected TextView tv_extra_text;
	
	private OnChangeAction action;
	
	// 区分药品
	private String drugId;
	
	/**
	 * Both ids are kept until the next setTextMore call; setTextOnly leaves the previous values in
	 * place.
	 */
	private String policyId;

	protected Activity context;

	public AlertPopwindowForRepeat(Activity context) {
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.alert_popwindow_for_repeat, null);
		
		tv_alert_message1 = view.findViewById(R.id.tv_alert_message1);
		v_arrow = view.findViewById(R.id.v_arrow);
		tv_alert_message2 = view.findViewById(R.id.tv_alert_message2);
		tv_extra_text = view.findViewById(R.id.tv_extra_text);
		
		ppw = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		ppw.setOutsideTouchable(false);
		ppw.setFocusable(false);
		ColorDrawable cd = new ColorDrawable();
		ppw.setBackgroundDrawable(cd);

        ppw.setAnimationStyle(R.style.PopupDownAnimationAlpha);
        
        view.findViewById(R.id.tv_button_left).setOnClickListener(this);
        view.findViewById(R.id.tv_button_right).setOnClickListener(this);
		ppw.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				backgroundAlpaha(1.0f);
			}
		});
	}

	public boolean isShowing(){
		return (null != ppw && ppw.isShowing());
	}
	
	@Override
	public void onClick(View v) {
		// Each handler runs before dismissPop, and a button still closes the popup when no
		// listener is set.
		switch (v.getId())
		{
		case R.id.tv_button_left :
			if (null != action)
			{
				action.onCancelAction();
			}
			break;
			
		case R.id.tv_button_right :
			if (null != action)
			{
				action.onChangeAction();
			}
			break;
		}
		
		dismissPop();
	}
	
	public void setTextOnly(String message) {
		// Null or empty text is replaced with a fixed placeholder, and only the second line stays
		// visible.
		if(TextUtils.isEmpty(message)) {
			message = "未知内容";
		}
		tv_alert_message1.setVisibility(View.GONE);
		v_arrow.setVisibility(View.GONE);
		tv_alert_message2.setText(message);
	}

	public void setTextMore(Spanned message1, Spanned message2, String drugId, String policyId) {
		this.drugId = drugId;
		this.policyId = policyId;
		// Null messages get the same placeholder as in setTextOnly, and both lines and the arrow
		// are made visible again in case setTextOnly hid them.
		if (null == message1)
		{
			message1 = Html.fromHtml("未知内容");
		}
		if (null == message2)
		{
			message2 = Html.fromHtml("未知内容");
		}
		tv_alert_message1.setVisibility(View.VISIBLE);
		v_arrow.setVisibility(View.VISIBLE);
		tv_alert_message1.setText(message1);
		tv_alert_message2.setText(message2);
	}
	
	protected void dismissPop(){
		if (null!=ppw&&ppw.isShowing()) {
			ppw.dismiss();
		}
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

	
	public void showPopwindow(View view2, int gravity, int x, int y) {
		InputMethodManager imm1 = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm1.hideSoftInputFromWindow(context.getWindow().getDecorView()
				.getWindowToken(), 0);

		// Dimming happens only when the popup will actually show, so an unattached anchor leaves
		// the window unchanged; the keyboard is hidden either way.
		if (null != view2 && null != view2.getWindowToken()) {
			backgroundAlpaha(0.5f);
			ppw.showAtLocation(view2, gravity, x, y);
		}
	}
	
	/**
	 * lp.alpha sets the opacity of the whole activity window: 0.5 while the popup shows and 1.0
	 * after it is dismissed.
	 */
	protected void backgroundAlpaha(float alpha) {
		Window window = context.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = alpha;
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		window.setAttributes(lp);
	}

	public String getDrugId() {
		return drugId;
	}

	public String getPolicyId() {
		return policyId;
	}
	
	public void setAction(OnChangeAction action) {
		this.action = action;
	}

	public interface OnChangeAction {
		void onChangeAction();

		void onCancelAction();
	}
}
