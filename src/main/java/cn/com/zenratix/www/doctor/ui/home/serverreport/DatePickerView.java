/*
 * Wraps a NewThreeTimePickerView in a date picker with a custom layout whose left button cancels
 * and right button confirms. The constructor builds the picker once; showMyPickerView displays it.
 * The picker reports the selected date to this object, which passes it to the listener set through
 * setOnDatePickerListener. Tapping outside and the back key do not close it, so only the two
 * buttons do.
 */
package cn.com.zenratix.www.doctor.ui.home.serverreport;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.view.picker_view.NewThreeTimePickerView;
import cn.com.zenratix.www.doctor.view.picker_view.listener.CustomListener;
import cn.com.zenratix.www.doctor.view.picker_view.listener.OnDismissListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePickerView implements NewThreeTimePickerView.OnTimeSelectListener, CustomListener, OnDismissListener, View.OnClickListener {


    private NewThreeTimePickerView pvTime;
    /**
     * Used to format the selected date for the log line in onTimeSelect.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    private LinearLayout timepicker;
    private BaseActivity context;


    public DatePickerView(BaseActivity context) {
        this.context=context;
        // Without the flag, the selectable range ends at the current date, so future dates cannot
        // be picked.
        initPickerView(false);
    }

    public DatePickerView(BaseActivity context,boolean canselect) {
        this.context=context;
        initPickerView(canselect);
    }

    private void initPickerView(boolean canselect) {

        Calendar selectedDate = Calendar.getInstance();

        Calendar startDate = Calendar.getInstance();
        startDate.set(2015, Calendar.JANUARY, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2100, Calendar.DECEMBER, 28);


        // This object is passed as the time-select listener, the custom-layout callback and the
        // dismiss listener. When canselect is true the range runs from 23 Jan 2015 to 28 Dec 2100;
        // otherwise it ends at the moment the picker was built.
        pvTime = new NewThreeTimePickerView.Builder(context, this)
                .setLayoutRes(R.layout.pickerview_custom_date_picker, this)
                .setLabel("", "", "")
                .setDividerColor(Color.DKGRAY)
                .setContentSize(20)
                .isCyclic(true)
                .setDate(selectedDate)
                .setRangDate(startDate, canselect ? endDate : selectedDate)
                .setBackgroundId(0x00000000)
                .setOutSideCancelable(false)
                .setDismissListener(this)
                .build();
        pvTime.setKeyBackCancelable(false);

    }


    @Override
    public void customLayout(View v) {
        // Called with the inflated custom layout. The root view is also registered, but its id
        // falls into the default branch of onClick, so tapping it does nothing.
        timepicker = (LinearLayout) v.findViewById(R.id.timepicker);
        v.findViewById(R.id.root_view).setOnClickListener(this);
        v.findViewById(R.id.left).setOnClickListener(this);
        v.findViewById(R.id.right).setOnClickListener(this);
    }


    public void showMyPickerView() {
        pvTime.show(true);
    }



    @Override
    public void onTimeSelect(Date date, View v) {
        LogUtil.d("onTimeSelect=end==>mChoiceTime=>" + format.format(date));
        // The listener is optional; with none set, a confirmed date is only logged.
        if(listener!=null){
            listener.onPicker(date);
        }
    }

    OnDatePickerListener listener;

    /**
     * After this runs, pvTime is null, so the picker must not be shown again and its buttons must
     * not be tapped.
     */
    public void destroy(){
        context=null;
        format=null;
        pvTime=null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left:
                dimissPickerView();
                break;
            case R.id.right:
                // The right button hands the chosen date back before closing the picker, so the
                // listener receives it.
                pvTime.returnData();
                dimissPickerView();
                break;
            default:
                break;
        }
    }

    private void dimissPickerView() {
        pvTime.dismiss();
    }

    private String getTime(long date) {//可根据需要自行截取数据显示
        return format.format(date);
    }

    @Override
    public void onDismiss(Object o) {

    }



    public interface OnDatePickerListener{
        void onPicker(Date date);
    }

    public void setOnDatePickerListener(OnDatePickerListener pickerListener){
        listener=pickerListener;
    }
}
