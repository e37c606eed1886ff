/*
 * Lets a doctor edit an inquiry table in a list, save it to the server and, for "collect" tables,
 * send it to one or more patients as chat cards. initView reads the table and patients from the
 * intent and builds the adapter rows, either from a passed-back list or by converting the Table on
 * a background thread in setData. Tapping the bottom button always saves first through upDataTable
 * and one of the two sendUpdataInquiryTable overloads. A successful "collect" save outside group
 * mode opens a confirm popup, whose confirm runs sendTable and then sendTableToPatient for each
 * patient. Other outcomes return a result bundle to the caller, and recycle releases the adapter,
 * handler, popup and lists.
 */
package cn.com.zenratix.www.doctor.ui.patient.inquirytable;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.CustomHandler;
import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.popwindow.BackgroundDarkPopupWindow;
import cn.com.zenratix.www.doctor.popwindow.SendPatientsPop;
import cn.com.zenratix.www.doctor.popwindow.SendPop;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.patient.chat.bean.PatientInfo;
import cn.com.zenratix.www.doctor.ui.patient.inquirytable.adapter.SendInquiryTableAdapter;
import cn.com.zenratix.www.doctor.ui.patient.inquirytable.bean.Table;
import cn.com.zenratix.www.doctor.ui.patient.inquirytable.bean.TableItemQuestion;
import cn.com.zenratix.www.doctor.ui.patient.inquirytable.bean.TableItemQuestionForItem;
import cn.com.zenratix.www.doctor.ui.patient.inquirytable.bean.TableItemQuestionForRequest;
import cn.com.zenratix.www.doctor.ui.patient.inquirytable.bean.TableQuestion;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.JsonMananger;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.SendMessageToServer;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;

import com.google.gson.Gson;
import com.hyphenate.easeui.model.RefreshChatListSelectEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SendInquiryTable extends BaseActivity {
	/**
	 * Comes from the "ide2" extra. Its type, "collect" or anything else, picks the button label,
	 * the row format and which update request is used.
	 */
	private Table table;
	private TextView tv_send;
	private RecyclerView rv_send_table;
	private SendInquiryTableAdapter tableAdapter;
	/**
	 * Carries background-thread results back to the main thread. recycle() clears and nulls it, so
	 * background lambdas capture a local copy.
	 */
	private CustomHandler handler = new CustomHandler(this);
	/**
	 * Patients from the "ide1" extra. It is not checked at start-up; sendPopShow returns without
	 * showing anything when it is null or empty.
	 */
	private ArrayList<PatientInfo> infoList;
	private SendPatientsPop sendPatientsPop;
	private SendPop sendPop;
	private BackgroundDarkPopupWindow mDeletePopupWindow;
	/**
	 * Set on each moreClick. The delete popup's listener is built only once, so it reads this
	 * field rather than capturing the first index.
	 */
	private int deleteIndex = -1;

	/**
	 * From the "isGroup" extra. When true, either update overload returns only the inquiryID after
	 * a successful save and never opens the send popup.
	 */
	private boolean mIsGroup;

	@Override
	protected int getMainViewResourceId() {
		return R.layout.send_inquiry_table;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initView() {
		Intent intent = getIntent();
		if (null == intent) {
			LogUtil.d(tag, "initView  intent = null");
			toastErrorMessage();
			finish();
			return;
		}
		infoList = intent.getParcelableArrayListExtra("ide1");
		table = (Table) intent.getSerializableExtra("ide2");
		mIsGroup = getIntent().getBooleanExtra("isGroup", false);
		// Only the table is required here. A missing patient list is tolerated until sendPopShow.
		if (null == table  ) {
			LogUtil.d(tag, "table 或 infoList 为 null 或 空");
			toastErrorMessage();
			finish();
			return;
		}
		StatusBarUtil.setStatusTextColor(true, this, R.color.white);
		setPublicTitleText("问诊表");
		tv_send = findViewById(R.id.tv_send);
		if (table.getType().equals("collect")) {//自建问诊表
			setPublicTitleRightText(R.string.add_question);
			setPublicTitleRightTextColor(R.color.color_zhu_460);
			tv_send.setText("发 送");
		} else {//不是自建问诊表
			tv_send.setText("保 存");
		}
		rv_send_table = findViewById(R.id.rv_send_table);
		LinearLayoutManager manager = new LinearLayoutManager(this);
		rv_send_table.setLayoutManager(manager);
		tableAdapter = new SendInquiryTableAdapter(this);
		tableAdapter.setSendTable(table);
		rv_send_table.setAdapter(tableAdapter);
		// showDeleteView and addAnswerItem only log. Deleting goes through moreClick, and scoring
		// goes through editAnswerFen.
		tableAdapter.setOnItemTypeClickListener(new SendInquiryTableAdapter.OnItemTypeClickListener() {
			@Override
			public void showDeleteView(int position, int subPosition) {
				LogUtil.d(tag, "showDeleteView()==>" + position + "==position1==>" + subPosition);
			}

			@Override
			public void addAnswerItem(int position) {
				LogUtil.d(tag, "addAnswerItem()==>" + position);
			}

			@Override
			public void editAnswerFen(int position, TableQuestion tableQuestion) {
				LogUtil.d(tag, "editAnswerFen()===>" + position);
				// Opening the score editor is refused while any option has empty content.
				// Otherwise the question and its row position go to QuestFenActivity under request
				// code 10086, which onActivityResult matches.
				List<TableItemQuestion> questionItems = tableQuestion.getQuestionItems();
				for (TableItemQuestion questionItem : questionItems) {
					if (TextUtils.isEmpty(questionItem.content.toString())) {
						toast("请输入问题/选项");
						return;
					}
				}
				Bundle bundle = new Bundle();
				bundle.putSerializable("tableQuestion", tableQuestion);
				bundle.putInt("position", position);
				CommonTools.getInstance().startActivityForResult(SendInquiryTable.this, QuestFenActivity.class, bundle, 10086);
			}
			@Override
			public void moreClick(int position) {
				showDeleteItemQuestion(position);
			}

			@Override
			public void showToast(String toastMsg) {
				toast(toastMsg);
			}

		});
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int windowWidth = dm.widthPixels;
		// The multi-patient popup spans the full screen width.
		sendPatientsPop = new SendPatientsPop(this, windowWidth, -1);
		// Code 10022 from either popup starts the actual send. The single-patient popup dismisses
		// itself first.
		sendPatientsPop.setAction((code, data) -> {
			if (code == 10022) {
				sendTable();
			}
		});
		sendPop = new SendPop(SendInquiryTable.this);
		sendPop.setAction((code, data) -> {
			if (code == 10022) {
				sendPop.dismissPop();
				sendTable();
			}
		});
		// A "tableQuestions" extra holds rows saved earlier, so no conversion from the Table is
		// needed. If the cast fails, the rows are rebuilt from the Table instead.
		Object data = intent.getSerializableExtra("tableQuestions");
		if (null != data) { // 只需要更新数据
			try {
				ArrayList<TableQuestion> tableQuestions = (ArrayList<TableQuestion>) data;
				// Appends a null placeholder as the last row. The non-group save path removes the
				// last row before passing the list back, so a reopened list regains that slot.
				// upDataTable skips null rows.
				tableQuestions.add(null);
				tableAdapter.setMyData(tableQuestions);
			} catch (Exception e) {
				LogUtil.e(e.getLocalizedMessage());
				setData();
			}
		} else {
			setData();
		}
		// Sending is never direct: the table is saved first, and the send popup opens only from
		// the collect save's success.
		tv_send.setOnClickListener(view -> {
			upDataTable();//更新问诊表
		});

	}

	@Override
	protected void rightTextListening() {
		// Appends a type "1" question row and scrolls to it. The title's right text is set only
		// for "collect" tables.
		tableAdapter.addClick("1");
		rv_send_table.scrollToPosition(tableAdapter.getItemCount() - 1);
	}

	/**
	 * 设置数据(分类)需要的是判断是否为 自己收藏的(即自建问诊表)
	 */
	private void setData() {
		// Local copies keep the worker thread off fields that recycle() sets to null. The posted
		// lambda skips the update if the adapter is already gone.
		Table table = this.table;
		CustomHandler handler = this.handler;
		new Thread(() -> {
			// A "collect" table is a plain list of strings. Each string becomes a type "1"
			// question with no option items.
			if (table.getType().equals("collect")) {//自建问诊表
				List<String> questions = table.getQuestion();
				List<TableQuestion> questionList = new ArrayList<>();
				for (int i = 0; i < questions.size(); i++) {
					String question = questions.get(i);
					TableQuestion tableQuestion = new TableQuestion();
					tableQuestion.content.append(question);
					tableQuestion.setQuestionType("1");
					questionList.add(tableQuestion);
				}
				handler.post(() -> {
					if (null != tableAdapter) tableAdapter.setmData(questionList);
				});
			} else {//不是自建问诊表
				List<TableItemQuestionForRequest> questionList = table.getQuestionList();
				List<TableQuestion> list = new ArrayList<>();
				for (int i = 0; i < questionList.size(); i++) {
					TableItemQuestionForRequest itemQuestion = questionList.get(i);
					TableQuestion tableQuestion = new TableQuestion();
					tableQuestion.content.append(itemQuestion.getQuestionTitle());
					String questionType = itemQuestion.getQuestionType();
					tableQuestion.setQuestionType(questionType);
					List<TableItemQuestion> questionItems = new ArrayList<>();
					// Only types "2" and "3" carry options, each with its content and score. Other
					// types, or a null option list, get an empty item list.
					if (questionType.equals("2") || questionType.equals("3")) {
						List<TableItemQuestionForItem> options = itemQuestion.getOptions();
						if (null != options) {
							for (int j = 0; j < options.size(); j++) {
								TableItemQuestionForItem item = options.get(j);
								TableItemQuestion question = new TableItemQuestion();
								question.content.append(item.getOptionContent());
								question.fen.append(item.getOptionScore());
								questionItems.add(question);
							}
						}

					}
					tableQuestion.setQuestionItems(questionItems);
					list.add(tableQuestion);
				}
				handler.post(() -> {
					if (null != tableAdapter) tableAdapter.setmData(list);
				});
			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// position must be above 0 because row 0 is the title. A null data Intent or a bad cast
		// ends in the catch and shows the error toast.
		if (Activity.RESULT_OK == resultCode && 10086 == requestCode) {
			try {
				TableQuestion tableQuestion = (TableQuestion) data.getSerializableExtra("resultData");
				int position = data.getIntExtra("position", -1);
				if (position > 0) {
					tableAdapter.getmList().set(position, tableQuestion);
					tableAdapter.notifyItemChanged(position);
				} else {
					toast("数据结果指针错误！");
				}
			} catch (Exception e) {
				toast("数据结果错误！");
				LogUtil.e(e.getMessage());
			}
		}
	}

	private void showDeleteItemQuestion(int index) {
		deleteIndex = index;
		// The popup is inflated and styled on first use only. Later calls just update deleteIndex
		// and show it again at the bottom of the window.
		if (null == mDeletePopupWindow) {
			View deletePop = LayoutInflater.from(this).inflate(R.layout.pop_delete_item_question_view, null);
			mDeletePopupWindow = new BackgroundDarkPopupWindow(deletePop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mDeletePopupWindow.setDarkStyle(1);
			mDeletePopupWindow.setDarkColor(ContextCompat.getColor(SendInquiryTable.this, R.color.color_66000000));
			mDeletePopupWindow.resetDarkPosition();
			mDeletePopupWindow.setAnimationStyle(R.style.PopupDownAnimationFromBottom);
			deletePop.findViewById(R.id.tv_delete).setOnClickListener(v -> {
				tableAdapter.deleteItem(deleteIndex);
				mDeletePopupWindow.dismiss();
			});
			deletePop.findViewById(R.id.tv_cancel).setOnClickListener(v ->
					mDeletePopupWindow.dismiss());
		}
		mDeletePopupWindow.showAtLocation(tv_send, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 更新问诊表
	 */
	private void upDataTable() {
		List<TableQuestion> tableList = tableAdapter.getmList();
		int size = tableList.size();
		// Row 0 is skipped (the collect overload reads the title through getTitleName) and null
		// rows are ignored. Example: rows [title, "Fever?", "Cough?"] send the strings "Fever?"
		// and "Cough?". One empty question aborts with a toast.
		if (table.getType().equals("collect")) {//自建问诊表
			List<String> jsonData = new ArrayList<>();
			for (int i = 1; i < size; i++) {
				TableQuestion tableQuestion = tableList.get(i);
				if (tableQuestion!=null){
					if (tableQuestion.content.length() == 0) {
						toast("请输入问题");
						return;
					}else{
						jsonData.add(tableQuestion.content.toString());
					}
				}
			}
			//更新问诊表
			sendUpdataInquiryTable(JsonMananger.beanToJson(jsonData));
		} else {//不是自建问诊表
			// At least a title row, one question and the trailing row are needed. For example,
			// size 3 yields exactly one question.
			if (size < 3) {
				toast(getString(R.string.pleast_add_question));
				return;
			}
			String inquiryName = tableList.get(0).content.toString();
			if (TextUtils.isEmpty(inquiryName)) {
				toast("请输入标题");
				return;
			}
			List<TableItemQuestionForRequest> list = new ArrayList<>();
			// Row 0 is the title and the last row is excluded. With size 4, rows 1 and 2 are sent,
			// and the toast numbers row i as question i.
			for (int i = 1; i < size - 1; i++) {
				TableQuestion tableQuestion = tableList.get(i);
				if (tableQuestion!=null){
					if (tableQuestion.content.length() == 0) {
						if (i != 0) {
							toast(getString(R.string.question) + (i) + " " + getString(R.string.not_empty));
						} else {
							toast("请输入标题");
						}
						return;
					}
					TableItemQuestionForRequest itemQuestion = new TableItemQuestionForRequest();
					itemQuestion.setQuestionTitle(tableQuestion.content.toString());
					itemQuestion.setQuestionType(tableQuestion.getQuestionType());
					List<TableItemQuestionForItem> options = new ArrayList<>();
					// Options are sent only for types "2" and "3". Each must have content, and its
					// score text is copied exactly as typed.
					if (tableQuestion.getQuestionType().equals("2") || tableQuestion.getQuestionType().equals("3")) {
						List<TableItemQuestion> questionItems = tableQuestion.getQuestionItems();
						for (TableItemQuestion choose : questionItems) {
							if (TextUtils.isEmpty(choose.content.toString())) {
								toast("请输入问题/选项");
								return;
							}
							TableItemQuestionForItem questionForItem = new TableItemQuestionForItem();
							questionForItem.setOptionContent(choose.content.toString());
							questionForItem.setOptionScore(choose.fen.toString());
							options.add(questionForItem);
						}
					}
					itemQuestion.setOptions(options);
					list.add(itemQuestion);
				}

			}
			//更新问诊表
			sendUpdataInquiryTable(inquiryName, table.getInquiryID(), JsonMananger.beanToJson(list));
		}
	}

	/**
	 * 显示发送问诊表的dialog
	 */
	private void sendPopShow() {
		// Rows 1 to size-1 are validated here, but null rows are skipped. The non-collect minimum
		// of 3 rows mirrors upDataTable.
		List<TableQuestion> tableList = tableAdapter.getmList();
		int size = tableList.size();
		if (!table.getType().equals("collect")) {//不是自建问诊表
			if (size < 3) {
				toast(R.string.not_send_empty_table);
				return;
			}
		}
		for (int i = 1; i < size; i++) {
			TableQuestion tableQuestion = tableList.get(i);
			if (tableQuestion!=null){
				if (tableQuestion.content.length() == 0) {
					toast(getString(R.string.question) + i + " " + getString(R.string.not_empty));
					return;
				}
			}
		}

		if (null == infoList || infoList.isEmpty()) {
			return;
		}
		// Avatar and name always come from the first patient; they are used only when exactly one
		// patient is selected.
		PatientInfo info = infoList.get(0);
		String dp = info.patient_pic;
		String dt = info.patient_name;
		StringBuilder builder = new StringBuilder();
		String string1;
		String string;
		// The popup text is the table title plus the inquiry_table label. "collect" tables take
		// getDetailTitle, and the others take inquiryTitle.
		if (table.getType().equals("collect")) {//自建问诊表
			string1 = table.getDetailTitle();
			string = getString(R.string.inquiry_table);
			builder.append(string1).
					append(string);
		} else {//不是自建问诊表
			string1 = table.inquiryTitle;
			string = getString(R.string.inquiry_table);
			builder.append(string1).
					append(string);
		}

		String ch = builder.toString();
		int show = infoList.size();
		if (show == 1) {//一个病人的显示
			sendPop.setContentAndShow(dp, dt, ch);
		} else {//2个或者多个病人显示
			// For several patients, a copy of the list is mapped to getPatientUser2 values off the
			// main thread while a connecting popup shows. The post skips showing if recycle() has
			// already nulled the handler.
			connectingPopwindow.showPopInScreenMiddle();
			List<PatientInfo> patients = new ArrayList<>(infoList);
			CustomHandler handler = this.handler;
			new Thread(() -> {
				ArrayList list2 = new ArrayList<>();
				for (int i = 0; i < show; i++) {
					PatientInfo info2 = patients.get(i);
					list2.add(info2.getPatientUser2());
				}
				handler.post(() -> {
					if (null == this.handler) return;
					connectingPopwindow.dismissPop();
					sendPatientsPop.showContent(list2, ch);
				});
			}).start();
		}
	}

	/**
	 * 发送问诊表
	 */
	private void sendTable() {
		String from = table.inquiryID;
		// One request per selected patient; the screen returns after the last one succeeds.
		int[] pending = {infoList.size()};
		for (PatientInfo info : infoList) {
			String to = info.patient_id;
			Map<String, Object> map = new HashMap<>();
			map.put("task", "SEND_INQUIRY");
			map.put("inquiryFromId", from);
			map.put("patientId", to);
			mDataManager.getSendInquiry(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<Object>() {
				@Override
				protected void onSuccees(Object t) throws Exception {
					LogUtil.d(tag, "获取患者端的连接地址+问诊表默认图文图片成功");
					String patient = new Gson().toJson(t);
					// The server response is re-serialized with Gson and used as the card payload
					// for this patient.
					sendTableToPatient(patient, info, --pending[0] == 0);
				}

				@Override
				protected void onFailure(Throwable throwable, boolean isNetWorkError) throws Exception {
					// A failed request still uses up its slot in the count, but no card is sent to
					// that patient.
					pending[0]--;
					LogUtil.e(tag, throwable.getLocalizedMessage());
					toast(throwable.getLocalizedMessage());
				}
			});
		}
		LogUtil.d(tag, "获取医生推送问诊表时,患者端的连接地址+问诊表默认图文图片");
	}

	/**
	 * 更新问诊表
	 */
	private void sendUpdataInquiryTable(String inquiryTitle, String inquiryFromId, String questionListV553) {
		// An empty title shows a toast, and no request is made.
		if (!TextUtils.isEmpty(inquiryTitle)) {
			String id = inquiryFromId;
			Map<String, Object> map = new HashMap<>();
			map.put("task", "UPDATE_DOCTOR_INQUIRY_V2");
			map.put("inquiryFromId", id);
			map.put("inquiryTitle", inquiryTitle);
			map.put("questionListV553", questionListV553);
			// Constructing BaseObserver with (this, true) here and in the other overload differs
			// from sendTable's no-argument observers.
			mDataManager.getUpdateDoctorInquiry(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<Object>(this,true) {
				@Override
				protected void onSuccees(Object t) throws Exception {
					LogUtil.d(tag, "问诊表更新成功");
					if (mIsGroup) {
						Bundle bundle = new Bundle();
						bundle.putString("inquiryID", table.inquiryID);
						CommonTools.getInstance().backForResult(SendInquiryTable.this, bundle);
					} else {
						Bundle bundle = new Bundle();
						bundle.putBoolean("hasSendNoNeedToRefresh", false);
						bundle.putBoolean("noSendAndNeedRefresh", true);
						List<TableQuestion> tableList = tableAdapter.getmList();
						// Drops the trailing row before handing the rows back; initView appends it
						// again on reopen. The rows are copied into an ArrayList because the
						// Bundle stores them as Serializable.
						tableList.remove(tableList.size() - 1);
						ArrayList<TableQuestion> tableQuestions = new ArrayList<>();
						tableQuestions.addAll(tableList);
						bundle.putSerializable("tableQuestions", tableQuestions);
						CommonTools.getInstance().backForResult(SendInquiryTable.this, bundle);
					}
				}

				@Override
				protected void onFailure(Throwable throwable, boolean isNetWorkError) throws Exception {
					LogUtil.e(tag, throwable.getLocalizedMessage());
					toast(throwable.getLocalizedMessage());
				}
			});
			LogUtil.d(tag, "更新问诊表已发送");
		} else {
			toast("问诊表标题为空！");
		}
	}

	/**
	 * 更新问诊表
	 */
	private void sendUpdataInquiryTable(String questionList) {
		// The title comes from the adapter's title row rather than from the Table object.
		String title = tableAdapter.getTitleName();
		if (!TextUtils.isEmpty(title)) {
			String id = table.inquiryID;
			Map<String, Object> map = new HashMap<>();
			map.put("task", "UPDATE_DOCTOR_INQUIRY");
			map.put("inquiryFromId", id);
			map.put("inquiryTitle", title);
			map.put("questionList", questionList);
			mDataManager.getUpdateDoctorInquiry(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<Object>(this,true) {
				@Override
				protected void onSuccees(Object t) throws Exception {
					LogUtil.d(tag, "问诊表更新成功");
					if (mIsGroup) {
						Bundle bundle = new Bundle();
						bundle.putString("inquiryID", table.inquiryID);
						CommonTools.getInstance().backForResult(SendInquiryTable.this, bundle);
					} else {
						// Outside group mode the screen stays open. The result is set now so the
						// caller refreshes even if the doctor leaves without sending, and
						// sendPopShow asks for confirmation.
						Intent data = new Intent();
						data.putExtra("hasSendNoNeedToRefresh", false);
						data.putExtra("noSendAndNeedRefresh", true);
						setResult(Activity.RESULT_OK, data);
						sendPopShow();
					}
				}

				@Override
				protected void onFailure(Throwable throwable, boolean isNetWorkError) throws Exception {
					LogUtil.e(tag, throwable.getLocalizedMessage());
					toast(throwable.getLocalizedMessage());
					// Even on failure the caller is told to refresh when this screen closes.
					Intent data = new Intent();
					data.putExtra("hasSendNoNeedToRefresh", false);
					data.putExtra("noSendAndNeedRefresh", true);
					setResult(Activity.RESULT_OK, data);
				}
			});
			LogUtil.d(tag, "更新问诊表已发送");
		} else {
			toast("问诊表标题为空！");
		}
	}

	/**
	 * 发送卡片消息至指定患者, last 为 true 时返回上一页
	 */
	private void sendTableToPatient(String patient, PatientInfo info, boolean last) {
		String content = table.inquiryTitle;
		String string = getString(R.string.inquiry_table);
		StringBuilder builder = new StringBuilder();
		builder.append(content).append(string);
		content = builder.toString();
		// Chat receivers are addressed as "user" followed by the patient id, and the card is sent
		// with type "DOCTOR_SCHEDULED".
		String id = "user" + info.patient_id;
		SendMessageToServer.getInstance().sendCardMessage(patient, content, id, "DOCTOR_SCHEDULED");
		// The conversation list refresh is posted once per patient, not once per send.
		EventBus.getDefault().post(new RefreshChatListSelectEvent(true));//刷新会话列表
		// Only the last success returns to the caller, marking the table as sent.
		if (last) handler.post(() -> {
			Bundle bundle = new Bundle();
			bundle.putBoolean("hasSendNoNeedToRefresh", true);
			bundle.putBoolean("noSendAndNeedRefresh", true);
			CommonTools.getInstance().backForResult(SendInquiryTable.this, bundle);
		});
	}

	@Override
	protected void recycle() {
		super.recycle();
		// Each resource is nulled after release, so pending callbacks that check for null skip
		// their work.
		if (null != tableAdapter) {
			tableAdapter.destroy();
			tableAdapter = null;
		}
		if (null != handler) {
			handler.removeAllMessage();
			handler = null;
		}
		if (null != sendPop) {
			sendPop.destroy();
			sendPop = null;
		}
		if (null != infoList) {
			infoList.clear();
			infoList = null;
		}
		table = null;
	}
}
