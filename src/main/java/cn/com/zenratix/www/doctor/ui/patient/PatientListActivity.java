/*
 * Lists all locally stored patients in an index side-bar layout and lets the doctor pick one to
 * chat with, to send a video recommendation to, or to recommend a drug to. initData reads Patient
 * rows on a background thread, copies them into User objects and posts a set_Patients message. The
 * handler then hands that list to SideBarLayout3, or shows an empty-state text. The caller's
 * extras, read in initView, decide what tapping a patient does. The drug popup's action opens the
 * compose-drug page, whose result is passed back to this page's caller before it closes.
 */
package cn.com.zenratix.www.doctor.ui.patient;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.CustomHandler;
import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.popwindow.BasePopwindow;
import cn.com.zenratix.www.doctor.popwindow.RemarkPopwindow;
import cn.com.zenratix.www.doctor.popwindow.SendPop;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugList;
import cn.com.zenratix.www.doctor.ui.patient.adapter.DrugPatientAdapter;
import cn.com.zenratix.www.doctor.ui.patient.bean.User;
import cn.com.zenratix.www.doctor.ui.patient.recommend.RecommendComposeDrugActivity;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.EaseUtiles;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.RecommendDrugManager;
import cn.com.zenratix.www.doctor.utils.SendMessageToServer;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.utils.UserCenterUtils;
import cn.com.zenratix.www.doctor.view.customsidebar.SideBarLayout3;
import cn.com.zenratix.www.doctor.view.customsidebar.port.DataCallBack2;

import com.hyphenate.easeui.database.GreenDaoManager;
import com.hyphenate.easeui.database.Patient;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Description:
 * <p>显示全部患者页面
 */
public class PatientListActivity extends BaseActivity {
    private SideBarLayout3 barLayout1;
    private DrugPatientAdapter adapter1;
    /**
     * Message what code that links the background load in initData to the handler branch below.
     */
    private final int set_Patients = 23424;
    private LinearLayout loading_layout;
    private ProgressBar progressBar2;
    private TextView textView4;
    /**
     * Video recommendation extras from the caller; a non-empty mUrl switches a tap from chat to
     * the video popup.
     */
    private String mTitle, mContant, mUrl;
    RemarkPopwindow mRemarkPop;
    private SendPop sendPop;
    /**
     * Drug from the "value" extra; when it is non-null, a tap shows the drug recommendation popup
     * instead of chat or video.
     */
    private DrugList drug;
    /**
     * Patient last tapped in skipTalk; the popup action and sendDurgToPatient read it as the
     * recipient.
     */
    private User mUser;

    /**
     * Replaced wholesale by the background thread in initData; the handler reads this field after
     * the message arrives.
     */
    private List<User> list;
    private CustomHandler handler = new CustomHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == set_Patients) {
                // A non-empty list goes to the side-bar layout with callbacks that show
                // loading_layout while it processes and hide it when it finishes. An empty list
                // stops the spinner and shows the empty text instead.
                if (list != null && list.size() > 0) {
                    barLayout1.setData(PatientListActivity.this, list, new DataCallBack2() {
                        @Override
                        public void disposeStart() {
                            // runOnUiThread posts the visibility change to the main thread, which
                            // keeps it valid whichever thread calls disposeStart.
                            PatientListActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading_layout.setVisibility(View.VISIBLE);
                                }
                            });
                            LogUtil.e(tag, "PatientListActivity initList end to == setData==disposeStart to fenxi==>" + sdf.format(
                                    System.currentTimeMillis()));
                        }

                        @Override
                        public void disposeEnd(List<User> list) {
                            PatientListActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading_layout.setVisibility(View.GONE);
                                }
                            });
                            list.add(null);
                            LogUtil.e(tag, "PatientListActivity initList end to == setData==disposeEnd to fenxi==>" + sdf.format(
                                    System.currentTimeMillis()));
                        }
                    });
                } else {
                    progressBar2.setVisibility(View.GONE);
                    textView4.setText("患者数据为空");
                }
            }
            return true;
        }
    }, this);

    @Override
    protected void initPopwindow() {
        super.initPopwindow();
        sendPop = new SendPop(this);
        sendPop.setAction(new BasePopwindow.PopAction() {
            @Override
            public void onAction(int actionId, Object data) {
                // Only action 10022 is handled. It opens RecommendComposeDrugActivity for mUser as
                // a single new recommendation with an empty remark, using request code 57610,
                // which onActivityResult matches.
                if (actionId == 10022) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("isAdd", 1);
                    bundle.putBoolean("isSignRecommend", true);
                    bundle.putSerializable("mUser", mUser);
                    bundle.putString("remark", "");
                    CommonTools.getInstance()
                               .startActivityForResult(PatientListActivity.this,
                                                       RecommendComposeDrugActivity.class,
                                                       bundle,
                                                       57610);
                }
            }
        });
    }

    @Override
    protected void recycle() {
        super.recycle();
        // Each resource is null-checked before release, so the page can be recycled even when
        // setup never created it.
        if (adapter1 != null) {
            adapter1.destory();
            adapter1 = null;
        }
        if (sendPop != null) {
            sendPop.destroy();
            sendPop = null;
        }
        drug = null;
        if (handler != null) {
            // Removing pending messages stops a queued set_Patients from binding data after
            // recycle. Nulling the field makes the background thread in initData skip sending.
            handler.removeAllMessage();
            handler = null;
        }
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.patient_list_activity2;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        setPublicTitleText(getString(R.string.patient_list));
        Intent data = getIntent();
        if (data != null) {
            mTitle = data.getStringExtra("mTitle");
            mContant = data.getStringExtra("mContant");
            mUrl = data.getStringExtra("mUrl");
            // drug is read as a Parcelable here but put into a Bundle as a Serializable in
            // onActivityResult; the two paths are independent.
            drug = data.getParcelableExtra("value");
        }
        barLayout1 = findViewById(R.id.show_all_patient);
        list = new ArrayList<>();
        adapter1 = new DrugPatientAdapter(this);
        // Only a non-null bean with click type 3 leads to skipTalk; other item types are ignored
        // here.
        adapter1.setItemClick((bean, position, type) -> {
            if (bean != null) {
                if (type == 3) {
                    skipTalk((User) bean);
                }
            }
        });
        loading_layout = (LinearLayout) findViewById(R.id.loading_layout);
        progressBar2 = (ProgressBar) findViewById(R.id.progressBar2);
        textView4 = (TextView) findViewById(R.id.textView4);
        // The adapter is attached before any data exists, with a null callback; the handler later
        // calls the list-based setData overload.
        barLayout1.setData(PatientListActivity.this, adapter1, null);
    }

    /**
     * Used only to timestamp the load-timing log lines.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    protected void initData() {
        //1. 从数据库中查询出来所有的数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtil.e(tag, "PatientListActivity initList start to == selectAllPatientForPinyin====>"
                        + sdf.format(
                        System.currentTimeMillis()));
                List<Patient> patientList = GreenDaoManager.getInstance(PatientListActivity.this)
                                                           .selectAllPatientForPinyin();
                list = new ArrayList<>();
                LogUtil.e(tag, "PatientListActivity initList end to == selectAllPatientForPinyin==start to fenxi==>" + sdf.format(
                        System.currentTimeMillis()));
                // With no rows, list stays empty and the message is still sent, so the handler
                // shows the empty-state text.
                if (patientList != null && patientList.size() > 0) {  //拼装数据，自己有的字段 已经数据库中已有字段
                    // Publishes the patient total to the shared UserCenterUtils singleton for
                    // other screens.
                    UserCenterUtils.getInstance().patientCount = patientList.size();
                    for (int i = 0; i < patientList.size(); i++) {
                        Patient patient = patientList.get(i);
                        User user = new User();
                        user.setPatientName(patient.getPatientName());
                        user.setChatSatus(patient.getChatSatus());
                        user.setConsultPrice(patient.getConsultPrice());
                        user.setConsultPriceV2(patient.getConsultPriceV2());
                        user.setFocus(patient.getFocus());
                        user.setFreeTime(patient.getFreeTime());
                        user.setPatientIconUrl(patient.getPatientIconUrl());
                        user.setPatientId(patient.getPatientId());
                        user.setPatientPhone(patient.getPatientPhone());
                        user.setPatientSex(patient.getPatientSex());
                        user.setIdentity(patient.getIdentity());
                        String pinyin = patient.getPinyin();
                        // Upper-casing makes the index keys uniform, e.g. "zhang" becomes "ZHANG".
                        user.setPinyin(pinyin.toUpperCase());
                        user.setAddTime(patient.getAddTime());
                        user.setFirstFouceStatus(patient.getFirstFouceStatus());
                        user.setUserType(patient.getUserType());
                        user.setPatientType(patient.getPatientType());
                        user.setCgrowthName(patient.getCgrowthName());
                        list.add(user);
                    }
                }
                Message msg = new Message();
                msg.what = set_Patients;
                LogUtil.e(tag, "PatientListActivity initList end to ====fenxi==>" + sdf.format(System.currentTimeMillis()));
                // handler is cleared in recycle() if the page closes before the query finishes
                CustomHandler customHandler = handler;
                if (customHandler != null) {
                    customHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * 点击头像进入聊天页面
     *
     * @param user
     */
    private void skipTalk(User user) {
        // A userType of "0" blocks the action. The notice mentions drug pushing when a drug is
        // set, otherwise message pushing, and no other mode is entered.
        if (!TextUtils.isEmpty(user.getUserType()) && user.getUserType().equals("0")) {
            String str = "该用户暂不支持推药服务";
            String title = "提示";
            if (drug == null) {
                str = "该用户暂不支持消息推送的服务";
            }
            showRemarkText2(str, title);
            return;
        }
        // Stored before any popup is shown so that the popup action later knows the recipient.
        mUser = user;
        if (drug == null) {
            // No drug and no video URL means a plain chat. With a URL, the popup is built from
            // mTitle, e.g. mTitle "Diet" gives "推荐视频《Diet》".
            if (TextUtils.isEmpty(mUrl)) {
                EaseUtiles.getInstance().toChatActivity(user, this);
            } else {
                String iconUrl = mUrl;
                String userName = user.getPatientName();
                String title_contant = "推荐视频《" + mTitle.concat("》");
                sendPop.setContentAndShow(iconUrl, userName, title_contant);
            }
        } else {
            String iconUrl = user.getPatientIconUrl();
            String userName = user.getPatientName();
            String title_contant = getString(R.string.recommend_drug);
            sendPop.setContentAndShow(iconUrl, userName, title_contant);
        }
    }

    @Override
    protected void leftImageListening() {
        super.leftImageListening();
        RecommendDrugManager.getInstance().clearRecommend(true);
    }

    @Override
    protected void netRequestFirst(int requestCode) {

    }

    /**
     * 发送单个的药品消息
     */
    private void sendDurgToPatient() {
        // Appending "" turns the patient id into the String form the sender expects.
        String yId = mUser.getPatientId() + "";
        // A drug message is sent only outside video mode; in video mode only a success toast is
        // shown.
        if (TextUtils.isEmpty(mUrl)) {
            SendMessageToServer.getInstance().sendSingleDrug(yId, drug, true);
        } else {
            toast("推荐视频成功");
        }
    }

    /**
     * 提示对话框
     *
     * @param content
     * @param title
     */
    private void showRemarkText2(String content, String title) {
        // The notice popup is created once on first use and reused for later notices.
        if (mRemarkPop == null) {
            mRemarkPop = new RemarkPopwindow(this);
        }
        mRemarkPop.setOneContentAndShow(content, 0, title);
        mRemarkPop.setAction((action, data) -> {

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the compose page returns 57604 for request 57610, the diagnosis text, the diagnosis
        // name and the manager's current recommendation list are forwarded to this page's caller
        // with the same result code, and the page closes.
        if (requestCode == 57610 && resultCode == 57604) {
            String rdu = data.getStringExtra("rdu");
            String mDiagnoseName = data.getStringExtra("mDiagnoseName");
            // This local list shadows the drug field; it comes from RecommendDrugManager, not from
            // the intent extra.
            List<DrugList> drug = RecommendDrugManager.getInstance().getRecommendList();
            Intent mData = new Intent();
            mData.putExtra("rdu", rdu);
            mData.putExtra("data", (Serializable) drug);
            mData.putExtra("mDiagnoseName", mDiagnoseName);
            setResult(57604, mData);
            finish();
        }
    }
}
