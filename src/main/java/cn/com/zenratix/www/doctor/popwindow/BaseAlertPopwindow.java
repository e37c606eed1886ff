/*
 * Shows a centered alert with a message, an extra line and two buttons, using the
 * base_alert_popwindow layout. The change flag sets which button is confirm: initDataBeforeShow
 * reads it for labels and colors, and click reads it to choose sureButton or cancelButton. Callers
 * set the text, may attach an object, and then show the popup; either button passes that object on
 * and closes the popup.
 */
package cn.com.zenratix.www.doctor.popwindow;

import android.app.Activity;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.com.zenratix.www.doctor.R;

public class BaseAlertPopwindow extends BasePopwindow {
	/**
	 * When true, the left button confirms and the right one cancels; when false, the roles swap.
	 */
	protected boolean change=false;
	protected String CANCEL;
	protected String SURE;

	public BaseAlertPopwindow(Activity activity) {
		super(activity);
		setDefaultSureCancel();
		ppw.setAnimationStyle(R.style.PopupDownAnimationAlpha);
	}

	public BaseAlertPopwindow(Activity activity, boolean change) {
		super(activity);
		this.change = change;
		setDefaultSureCancel();
	}

	/**
	 * Labels come from the arguments rather than from setDefaultSureCancel, and no animation style
	 * is set here.
	 */
	public BaseAlertPopwindow(Activity activity, boolean change, String sure,
                              String cancel) {
		super(activity);
		this.change = change;
		this.SURE = sure;
		this.CANCEL = cancel;
	}

	@Override
	public void destroy() {
		super.destroy();
		tv_message = null;
		tv_extra = null;
		tv_left = null;
		tv_right = null;
		SURE = null;
		CANCEL = null;
	}

	protected void setDefaultSureCancel(){
		SURE=context.getString(R.string.ok);
		CANCEL=context.getString(R.string.cancel);
	}

	protected TextView tv_message;
	protected TextView tv_extra;
	protected TextView tv_left;
	protected TextView tv_right;

	@Override
	protected void initPopwindowView() {
		tv_message = (TextView) findViewById(R.id.tv_alert_message);
		tv_extra = (TextView) findViewById(R.id.tv_extra_text);
		tv_left = (TextView) findViewById(R.id.tv_button_left);
		addClickListener(tv_left);
		tv_right = (TextView) findViewById(R.id.tv_button_right);
		addClickListener(tv_right);
	}

	/**
	 * Only recolors the buttons, and needs the views found by initPopwindowView; labels change
	 * only when initDataBeforeShow next runs.
	 */
	public void changeSureCancel(boolean change){
		this.change=change;
		if(change){
			tv_left.setTextColor(ContextCompat.getColor(context, R.color.color_zhu_460));
			tv_right.setTextColor(ContextCompat.getColor(context, R.color.color_666666));
		}else{
			tv_left.setTextColor(ContextCompat.getColor(context, R.color.color_666666));
			tv_right.setTextColor(ContextCompat.getColor(context, R.color.color_zhu_460));
		}
	}
	@Override
	protected void click(int id) {
		// Example: with change true, a tap on the left button runs sureButton; with change false,
		// the same tap runs cancelButton.
		switch (id) {
			case R.id.tv_button_left:
				if (change)
					sureButton();
				else {
					cancelButton();
				}
				break;
			case R.id.tv_button_right:
				if (change) {
					cancelButton();
				} else
					sureButton();
				break;
		}
		dismissPop();
	}

	protected void sureButton(){
		// Passes the object last attached by setObjectandShow or setObjectTextExtre on with action
		// code 10022.
		transportAction(10022,object);
	}

	protected void cancelButton(){
		dismissPop();
		transportAction(10023,object);
	}

	@Override
	protected void initDataBeforeShow() {
		if (change) {
			tv_left.setText(SURE);
			tv_right.setText(CANCEL);
		} else {
			tv_left.setText(CANCEL);
			tv_right.setText(SURE);
		}
		int color0 = ContextCompat.getColor(context, R.color.color_666666);
		int color1 = ContextCompat.getColor(context, R.color.color_zhu_460);
		tv_left.setTextColor(change?color1:color0);
		tv_right.setTextColor(change?color0:color1);
	}

	public void setContentAndShow(String content) {
		setText(content);
		showPopInScreenMiddle();
	}

	public void setTextAndExtra(String content,String extra) {
		setExtra(extra);
		setContentAndShow(content);
	}

	public void setText(String text) {
		tv_message.setText(text);
	}

	public void setExtra(String extra) {
		tv_extra.setText(extra);
	}

	/**
	 * The SPANNABLE buffer lets the spans of the shown text be edited later through the TextView.
	 */
	public void setTextandShow(CharSequence text) {
		tv_message.setText(text, TextView.BufferType.SPANNABLE);
		showPopInScreenMiddle();
	}

	public void setObjectandShow(CharSequence text,Object object) {
		tv_message.setText(text);
		this.object=object;
		showPopInScreenMiddle();
	}

	public void setObjectTextExtre(CharSequence text,CharSequence extra,Object object) {
		tv_message.setText(text);
		tv_extra.setText(extra);
		this.object=object;
		showPopInScreenMiddle();
	}

	@Override
	protected int getPopwindowViewId() {
		return R.layout.base_alert_popwindow;
	}

	public void setCancelButtonText(String text) {
		this.CANCEL=text;
	}

	public void setSureButtonText(String text) {
		this.SURE=text;
	}

}
