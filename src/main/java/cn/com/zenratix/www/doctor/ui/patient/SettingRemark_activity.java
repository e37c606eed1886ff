/*
 * Lets the user edit a patient's remark name, phone and description, then saves them to the server
 * and mirrors the change in the local database. initView reads the PatientInfo passed in the
 * intent under "patient_info", and initData fills the fields from it. The title's right text calls
 * upDataPatientInfo, and the back button does the same after a popup choice. On a successful
 * response the local Patient record is updated, two refresh events are posted, and backIntent
 * hands the edited PatientInfo back. The patientInfo field is the state these steps share, and
 * recycle clears it.
 */
package cn.com.zenratix.www.doctor.ui.patient;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.popwindow.BasePopwindow;
import cn.com.zenratix.www.doctor.popwindow.SaveEditorPopwindow;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.event.HomePatientsRefreshEvent;
import cn.com.zenratix.www.doctor.ui.event.PatientsRefreshEvent;
import cn.com.zenratix.www.doctor.ui.patient.chat.bean.PatientInfo;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.HanyupinyinUtils;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;

import com.hyphenate.easeui.database.GreenDaoManager;
import com.hyphenate.easeui.database.Patient;
import com.hyphenate.easeui.database.UserMsg;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

//修改备注界面
public class SettingRemark_activity extends BaseActivity implements BasePopwindow.PopAction {

	private EditText etRemarkDescribe;//描述说明
	private EditText etRemarkName;//备注名字
	private TextView etRemarkPhone;//备注电话
	SaveEditorPopwindow saveEditorPopwindow;
	/**
	 * Set from the intent extra in initView. upDataPatientInfo and backIntent read and change it,
	 * so it must be non-null by the time a save starts.
	 */
	private PatientInfo patientInfo;

	@Override
	protected void recycle() {
		super.recycle();
		patientInfo = null;
	}

	@Override
	protected void initView() {
		StatusBarUtil.setStatusTextColor(true,this,R.color.white);
		etRemarkDescribe = findViewById(R.id.ed_setting_remark_describe);
		etRemarkName = findViewById(R.id.ed_setting_remark_name);
		etRemarkPhone = findViewById(R.id.ed_setting_remark_phoneNumber);
		patientInfo = getIntent().getParcelableExtra("patient_info");
		// Installs the no-space filter and a 15-character length limit on the name field.
		setEditTextInhibitInputSpace(etRemarkName);
	}

	@Override
	protected void initData() {
		setPublicTitleText(getString(R.string.moreInfo));
		setPublicTitleRightText(getString(R.string.complete));
		setLeftShow(true);
		if(patientInfo != null){
			String name = patientInfo.patient_name.trim();
			// Cut to 15 characters to match the LengthFilter on the name field, so a 20-character
			// name keeps only its first 15.
			if(name.length()>15){
				name  = name.substring(0,15);
			}
			etRemarkName.setText(name);
			if(!TextUtils.isEmpty(name)){
				// Places the cursor after the last character. This is skipped for an empty name.
				etRemarkName.setSelection(name.length());
			}
			String patient_tel = patientInfo.patient_tel;
			etRemarkPhone.setText(patient_tel);
			String note = patientInfo.getNote();
			etRemarkDescribe.setText(note);
			LogUtil.e("SettingRemark","patientInfo====>"+(patientInfo==null?"patientInfo=null":patientInfo.toString()));
			LogUtil.e("SettingRemark","name====>"+name+" phone===>"+patient_tel+" remark=======>"+note);

		}
		etRemarkDescribe.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Fires only when the length is exactly 64, such as when typing the 64th
				// character. A paste that jumps from 63 to 66 characters shows no toast.
				if(s.length()==64){
					toast("描述已达到最大字数");
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	protected void netRequestFirst(int requestTag) {
	}

	private String getContent(String str){
		if(TextUtils.isEmpty(str)){
			return "";
		}
		return str.trim();
	}

	/**
	 * 点击右上角  保存
	 */
	@Override
	protected void rightTextListening() {
		super.rightTextListening();
		if(userIsEdit()){
			upDataPatientInfo();
		}else{
			finish();
		}
	}

	@Override
	protected void leftImageListening() {
		// When edits are reported, a confirmation popup is shown instead of closing. The popup is
		// built once and reused on later presses, and setAction routes its choice back to
		// onAction.
		if(userIsEdit()){
			if(saveEditorPopwindow==null){
				saveEditorPopwindow = new SaveEditorPopwindow(SettingRemark_activity.this);
			}
			saveEditorPopwindow.setContentAndShow(getString(R.string.save_moreinfo));
			saveEditorPopwindow.setAction(SettingRemark_activity.this);
		}else{
			finish();
		}
	}

	@Override
	public void onAction(int action, Object data) {
		if(action == 10022){//保存备注
			upDataPatientInfo();
		}else if(action == 10023){//不保存备注
			finish();
		}
	}

	/**
	 * 更新患者备注信息
	 */
	private void upDataPatientInfo() {

		// Only the name is trimmed; the phone and description are sent as entered. An empty name
		// stops the save with a toast and sends no request.
		String rename = etRemarkName.getText().toString().trim();
		String rephone = etRemarkPhone.getText().toString();
		String describe = etRemarkDescribe.getText().toString();
		// Relies on patientInfo having been set from the intent.
		String patientId = patientInfo.getPatient_id();
		String userType = patientInfo.getUserType();
		if(TextUtils.isEmpty(rename)){
			toast("请输入患者姓名");
			return;
		}
		Map<String,Object> params = new HashMap<>();
		params.put("task", "DOCTOR_PATIENT_UPDATE");
		params.put("userid", patientId);
		params.put("userType", userType);
		params.put("patientRemarksName", rename);
		// The phone and note keys are left out when empty, so clearing the description sends no
		// note key. The local record below also keeps its old note in that case.
		if(!TextUtils.isEmpty(rephone))
			params.put("patientPhone", rephone);
		if(!TextUtils.isEmpty(describe))
			params.put("note", describe);
		mDataManager.getDoctorPatientUpdate(params)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseObserver<Object>(this,true) {
					@Override
					protected void onSuccees(Object o) throws Exception {
						// Runs on the main thread because of observeOn. It looks up the cached
						// Patient by id and user type, then applies the same values with the same
						// empty checks as the request.
						UserMsg instance = GreenDaoManager.getInstance(SettingRemark_activity.this);
						Patient patient = instance.selectPatient(patientId,patientInfo.getUserType());
						patient.setPatientName(rename);
						if(!TextUtils.isEmpty(rephone))
							patient.setPatientPhone(rephone);
						if(!TextUtils.isEmpty(describe))
							patient.setNote(describe);

						HanyupinyinUtils mHanyupinyinUtils = HanyupinyinUtils.getInstance();
						// The first character of the name, as returned by HanyupinyinUtils, is
						// stored as the pinyin field.
						char firstChar = mHanyupinyinUtils.getFirstChar(rename);
						patient.setPinyin(String.valueOf(firstChar));

						LogUtil.w(tag,"upDataPatientInfo()===rename=>"+rename);

						instance.updataPatient(patient);

						// Both events are posted after the local update, so listeners read the new
						// data. backIntent then returns the edited info.
						EventBus.getDefault().post(new HomePatientsRefreshEvent(true,patientId));
						EventBus.getDefault().post(new PatientsRefreshEvent(true,true));
						backIntent(rename,rephone,describe);
					}

					@Override
					protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
						LogUtil.e(tag,e.getLocalizedMessage());
						toast(e.getLocalizedMessage());
					}
				});
		// Logged right after subscribing, before the asynchronous response arrives.
		LogUtil.d(tag, "更新患者信息已发送");
	}


	private void backIntent(String name, String rephone, String describe) {
			// Copies the saved values into the same PatientInfo that was passed in, then returns
			// it under the key it was received with.
			patientInfo.setNote(describe);
			patientInfo.setPatient_name(name);
			patientInfo.setPatient_tel(rephone);
			Bundle bundle = new Bundle();
			bundle.putParcelable("patient_info",patientInfo);
			CommonTools.getInstance().backForResult(this,bundle);
	}

	/**
	 * 不允许输入空格
	 *
	 * @param editText
	 */
	public void setEditTextInhibitInputSpace(EditText editText) {
		InputFilter filter = new InputFilter() {
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
									   int dstart, int dend) {
				// Input is dropped (returned as empty) only when it equals a single space.
				// Anything else returns null, which keeps the input unchanged, so pasted text such
				// as "a b" keeps its space.
				if (source.equals(" "))
					return "";
				return null;
			}
		};
		// setFilters replaces any filters the field already had with these two.
		editText.setFilters(new InputFilter[] { filter, new InputFilter.LengthFilter(15) });
	}

	private boolean userIsEdit() {
		return true;
	}

	@Override
	protected int getMainViewResourceId() {
		return R.layout.activity_setting_remark;
	}

	@Override
	protected void onRequestSuccess(int requestTag, String msg) {
	}

	@Override
	protected void onRequestFail(int type, int requestTag, String msg) {

	}

}
