/*
 * Sends chat messages from the doctor to patients through the Hyphenate chat client, then copies
 * each sent message to the app's own backend and refreshes the home chat list. Each public send or
 * build method creates an EMMessage addressed to "user" plus the patient id, and stores card, drug
 * or plan data as string attributes. sendMsg checks the network and the chat login, attaches a
 * push extension and a status callback, and then sends the message. When the SDK reports success,
 * sendMsgToService reads the message type and attributes and hands a typed payload to
 * disposeMessage. disposeMessage posts the payload via DataManager.sendMessageV2 and fires a
 * RefreshHomeChatEvent on EventBus. The only mutable state is the shared Handler used for toasts,
 * and destory clears it for good.
 */
package cn.com.zenratix.www.doctor.utils;

import android.os.Handler;
import android.text.TextUtils;

import cn.com.zenratix.www.doctor.LYZXApplication;
import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.net.DataManager;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.event.RefreshHomeChatEvent;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugList;
import cn.com.zenratix.www.doctor.ui.model.MedicalMessage;
import cn.com.zenratix.www.doctor.ui.model.MessageCardBean;
import cn.com.zenratix.www.doctor.ui.model.RootMedicalMessage;
import cn.com.zenratix.www.doctor.ui.patient.chat.bean.SendMessageBean;
import cn.com.zenratix.www.doctor.ui.patient.healthrecord.bean.AddMedicationSuccessBean;
import cn.com.zenratix.www.doctor.ui.patient.patientgroup.bean.PatientUser;
import cn.com.zenratix.www.doctor.view.easeitem.DoctorScheduled;

import com.donkingliang.imageselector.entry.PhotoBean;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageBody;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.util.EMLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton. Callers always go through getInstance, and the private constructor
 * refuses a second instance.
 */
public final class SendMessageToServer {

    /**
     * The five type tags TEXT, CARD, IMAGE, FILE and VOICE become the backend msgType.
     * disposeMessage's switch matches on them to decide what the home list preview shows.
     */
    private final String TEXT = "text";
    private final String CARD = "card";
    private final String IMAGE = "image";
    private final String FILE = "file";
    private final String VOICE = "voice";
    /**
     * Passed as the json argument of sendMsg, and as content or mediaUrl to disposeMessage when a
     * field does not apply.
     */
    private final String EMPTY = "";
    private final String tag = "SendMessageToServer";
    /**
     * 1024 * 1024 = 1,048,576 bytes. A local image larger than this is compressed before it is
     * reported to the backend.
     */
    private final long ONE_MB = 1024 * 1024;
    /**
     * new Handler() binds to the Looper of the thread that first calls getInstance, so posted
     * toasts run on that thread. destory sets the field to null, and every toast path checks for
     * null first.
     */
    private Handler handler = new Handler();
    /**
     * Volatile so that the double-checked creation in getInstance and createInstance publishes a
     * fully constructed object to other threads.
     */
    private static volatile SendMessageToServer instance;

    /**
     * Blocks a second construction, for example through reflection, once the singleton already
     * exists.
     */
    private SendMessageToServer() {
        if (instance != null)
            throw new IllegalStateException("instance has existed");
    }

    /**
     * The unsynchronized null check keeps later calls lock-free. The first caller falls through to
     * the synchronized createInstance.
     */
    public static SendMessageToServer getInstance() {
        if (instance == null)
            createInstance();
        return instance;
    }

    private static synchronized void createInstance() {
        // The check is repeated under the class lock so that two threads racing past getInstance's
        // check still build only one instance.
        if (instance == null)
            instance = new SendMessageToServer();
    }

    /**
     * 取消发送消息任务
     */
    public void destory(){
        // The instance itself is never reset. After this runs, the same singleton keeps working
        // without a handler, and no-network and login-failure toasts are skipped for the rest of
        // the process.
        if (handler!=null){
            // A null token removes every pending callback and message, so queued toasts are
            // dropped.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * 发送文本消息给所有患者
     *
     * @param mPatientUsers
     * @param content
     */
    public void sendTextMessages(final HashSet<PatientUser> mPatientUsers,
                                 final String content) {

        // A null or empty patient set, or empty text, sends nothing and only logs.
        if (mPatientUsers==null||mPatientUsers.isEmpty()||TextUtils.isEmpty(content)){
            LogUtil.d(tag,"群发消息参数不正确");
            return;
        }
        // Sends one separate message per patient. HashSet iteration order is unspecified, so
        // patients are not sent to in any fixed order.
        for (PatientUser patientUser : mPatientUsers) {
            sendTextMsg(patientUser,content);
        }
    }

    /**
     * 发送文本消息给患者
     *
     * @param patientUser
     * @param content
     */
    private void sendTextMsg(final PatientUser patientUser, String content) {

        String patientId = patientUser.userId;
        // The chat recipient is "user" plus the raw id. The raw id itself is what sendMsg receives
        // as patientId.
        EMMessage message = EMMessage.createTxtSendMessage(content, "user" + patientId);
        sendMsg(message, patientId, EMPTY);
    }


    /**
     * 发送图片消息给所有患者
     *
     * @param mPatientUsers
     * @param picturesPath
     */
    public void sendImageMessage(final HashSet<PatientUser> mPatientUsers,
                                 final ArrayList<PhotoBean> picturesPath) {

        // Only the patient set is guarded here. picturesPath is read in full for every patient.
        if (mPatientUsers==null||mPatientUsers.isEmpty()){
            return;
        }
        // Sends are multiplied: 3 patients and 2 photos give 6 image messages, each sent and
        // reported on its own.
        for (PatientUser patientUser : mPatientUsers) {
            String hxPatientId = "user" + patientUser.userId;
            for (int i = 0; i < picturesPath.size(); i++) {
                sendImageMsg(picturesPath.get(i).getPhotoPath(), hxPatientId, patientUser.userId);
            }
        }
    }

    /**
     * 发送图片消息给患者
     *
     * @param picturePath
     * @param hxPatientId
     */
    private void sendImageMsg(final String picturePath, String hxPatientId, final String patientId) {

        // The false flag asks the Hyphenate SDK not to send the original, full-size image.
        EMMessage message = EMMessage.createImageSendMessage(picturePath, false, hxPatientId);
        sendMsg(message, patientId, EMPTY);
    }

    /**
     * 发送医护名片消息给患者
     *
     * @param jsonStr
     * @param hxPatientId
     */
    public void sendCardMessage(final String jsonStr, final String content, final String hxPatientId) {

        // Convenience overload with no extra parameter, so the "extraparameter" attribute is set
        // to null.
        sendCardMessage(jsonStr, content, hxPatientId, null);
    }

    /**
     * 发送消息
     *
     * @param jsonStr
     * @param title
     * @param hxPatientId
     * @param extra
     */
    public void sendCardMessage(final String jsonStr, final String title, final String hxPatientId, String extra) {

        LogUtil.d(tag, "sendCardMessage   json : " + jsonStr);
        LogUtil.d(tag, "sendCardMessage   text : " + title);
        LogUtil.d(tag, "sendCardMessage   HXid : " + hxPatientId);
        LogUtil.d(tag, "sendCardMessage   extra : " + extra);

        DoctorScheduled data = null;
        // Any parse failure is printed and leaves data null. The null check below then stops the
        // send.
        try {
            data = JsonMananger.jsonToBean(jsonStr, DoctorScheduled.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (data == null) {
            LogUtil.d(tag, "data = null");
            return;
        }
        // Hands the parsed DoctorScheduled to the overload that builds and sends the card message.
        sendCardMessage(title, hxPatientId, data, extra);
    }

    /**
     * 发送名片信息
     *
     * @param title
     * @param hxPatientId
     * @param data
     * @param extra
     */
    public void sendCardMessage(String title, String hxPatientId, DoctorScheduled data, String extra) {

        EMMessage mCardMsg = getCardMessage(title, hxPatientId, data, extra);
        // Strips "user" from the chat id to get the raw patient id for sendMsg. String.replace
        // removes every occurrence, not just the prefix.
        sendMsg(mCardMsg, hxPatientId.replace("user", ""), EMPTY);
    }

    /**
     * 获得名片消息
     *
     * @param content
     * @param hxPatientId
     * @param data
     * @param extra
     * @return
     */
    public EMMessage getCardMessage(String content, String hxPatientId, DoctorScheduled data, String extra) {

        // The card is a text message whose body is the title. The card, medicine and status fields
        // travel as attributes. data must be non-null because its fields are read directly.
        EMMessage mCardMsg = EMMessage.createTxtSendMessage(content, hxPatientId);
        // Because apptype is "DOCTOR_SCHEDULED" and not "medicine" or "medicationPlan",
        // sendMsgToService forwards the "card" attribute to the backend as a CARD message.
        mCardMsg.setAttribute("apptype", "DOCTOR_SCHEDULED");
        mCardMsg.setAttribute("extraparameter", extra);
        mCardMsg.setAttribute(CARD, data.card);
        mCardMsg.setAttribute("medicine", data.medicine);
        mCardMsg.setAttribute("schedeuledStatus", data.schedeuledStatus);
        mCardMsg.setAttribute("type", CARD);
        mCardMsg.setChatType(EMMessage.ChatType.Chat);
        return mCardMsg;
    }

    /**
     * 给所有患者推送药品消息
     *
     * @param mPatientUsers
     * @param drug_url
     * @param mDrugLists
     */
    public void sendDrugs(final HashSet<PatientUser> mPatientUsers,
                          final String drug_url,
                          final List<DrugList> mDrugLists) {

        // Returns without sending if the patient set or the drug list is null or empty.
        if (mPatientUsers == null || mPatientUsers.isEmpty() || mDrugLists == null || mDrugLists.isEmpty()) {
            LogUtil.d(tag, "推药参数不正确");
            return;
        }

        Iterator<PatientUser> iterator = mPatientUsers.iterator();
        // The drug JSON is built once and reused for every patient's message.
        String medicalJson = getDrugsJson(drug_url, mDrugLists);
        while (iterator.hasNext()) {
            String patientId = iterator.next().userId;
            // getDrugsMessage stores this JSON in the "medicine" attribute, even though its
            // parameter is named drug_url.
            EMMessage drugMessage = getDrugsMessage(patientId, medicalJson);
            sendMsg(drugMessage, patientId, EMPTY);
        }
    }

    /**
     * 给患者推送药品消息
     *
     * @param patientId
     * @param drug_url
     * @param mDrugLists
     */
    public void sendDrugs(String patientId,
                          String drug_url,
                          List<DrugList> mDrugLists) {

        // All four arguments must be non-empty. drug_url itself, not a JSON built from mDrugLists,
        // is placed in the message and passed to sendMsg as json.
        if (TextUtils.isEmpty(patientId) || TextUtils.isEmpty(drug_url) || mDrugLists == null || mDrugLists.isEmpty()) {
            LogUtil.d(tag, "推药参数不正确");
            return;
        }

        EMMessage drugMessage = getDrugsMessage(patientId, drug_url);
        sendMsg(drugMessage, patientId, drug_url);
    }

    /**
     * 获得药品消息
     *
     * @param patientId
     * @param drug_url
     * @return
     */
    public EMMessage getDrugsMessage(String patientId, String drug_url) {

        // Builds a text message whose body is the localized recommend-drug string. apptype
        // "medicine" makes sendMsgToService forward the "medicine" attribute with msgType
        // "medicine".
        String patientHxID = "user" + patientId;
        String msg = CommonTools.getInstance().getString(R.string.recommend_drug);
        EMMessage message = EMMessage.createTxtSendMessage(msg, patientHxID);
        message.setChatType(EMMessage.ChatType.Chat);
        message.setAttribute("type", "medicine");
        message.setAttribute("apptype", "medicine");
        message.setAttribute("cardType", "medicine");
        message.setAttribute("medicine", drug_url);
        message.setAttribute("systom", "Android");
        return message;
    }

    /**
     * 发送用药方案给单个患者
     *
     * @param mMedicationPlanCardBean
     * @param urlPath
     * @param title
     */
    public void sendMedicationPlan(AddMedicationSuccessBean mMedicationPlanCardBean,
                                   String urlPath, String title) {

        // Only a null bean is rejected. urlPath is used as the raw patient id and is not checked.
        if (mMedicationPlanCardBean == null) {
            LogUtil.d(tag, "用药方案参数不正确");
            return;
        }

        // The serialized plan is stored in the "medicationPlan" attribute. sendMsgToService
        // forwards it with the CARD type because apptype is "medicationPlan".
        String medicationPlanStr = GsonUtil.toJson(mMedicationPlanCardBean);
        String patientHxID = "user" + urlPath;
        String msg = CommonTools.getInstance().getString(R.string.medication_plan);
        EMMessage message = EMMessage.createTxtSendMessage(msg, patientHxID);
        message.setChatType(EMMessage.ChatType.Chat);
        message.setAttribute("type", "medicationPlan");
        message.setAttribute("apptype", "medicationPlan");
        message.setAttribute("cardType", "medicationPlan");
        message.setAttribute("medicationPlan", medicationPlanStr);
        message.setAttribute("systom", "Android");
        sendMsg(message, urlPath, medicationPlanStr);
    }

    /**
     * 群发给单个药品
     *
     * @param mPatientUsers
     * @param drug
     */
    public void sendSingleDrug(final HashSet<PatientUser> mPatientUsers,
                               final DrugList drug) {

        // Returns silently, without logging, when the patient set is null or empty or drug is
        // null.
        if (mPatientUsers==null||mPatientUsers.isEmpty()||drug==null){
            return;
        }

        Iterator<PatientUser> iterator = mPatientUsers.iterator();
        // One card JSON is built for the drug and shared by every patient's message.
        // fromDrugStoreRecommend is false for this bulk send.
        String medicalJson = getSingleDurgJson(drug);
        while (iterator.hasNext()) {
            String patientId = iterator.next().userId;
            EMMessage drugMessage = getSingleDurgMessage(patientId, medicalJson, false);
            sendMsg(drugMessage,patientId,EMPTY);
        }
    }

    /**
     * 获得多个药品的消息json
     *
     * @param drug_url
     * @param mDrugLists
     * @return
     */
    private String getDrugsJson(String drug_url, List<DrugList> mDrugLists) {

        // Requires a non-empty list, because get(0) supplies the image. Names are joined with a
        // trailing comma, so ["A", "B"] gives "A,B," and the title count is 2.
        int size = mDrugLists.size();

        StringBuilder drugName = new StringBuilder();

        for (int i = 0; i < size; i++) {
            drugName.append(mDrugLists.get(i).getDrugstock_name()).append(",");
        }

        MedicalMessage mMedicalMessage = new MedicalMessage();
        mMedicalMessage.medicineData = mDrugLists;
        mMedicalMessage.medicineNam = drugName.toString();
        mMedicalMessage.medicineImg = mDrugLists.get(0).getDrug_url();
        mMedicalMessage.medicineTit = "处方推荐(" + size + "种)";
        mMedicalMessage.medicineUrl = drug_url;
        mMedicalMessage.cardType = "medicine";
        // The serialized MedicalMessage holds the whole drug list plus the summary fields, and its
        // cardType is fixed to "medicine".
        return JsonMananger.beanToJson(mMedicalMessage);
    }

    /**
     * 获得单个药品的消息获得json
     *
     * @param drug
     * @return
     */
    private String getSingleDurgJson(DrugList drug) {

        String drugName = drug.getDrugstock_name();
        String imgCon = drug.getDrug_url();
        String efficacyCon = drug.efficacy;
        String drugID = drug.getDrugstock_id();
        String titDrug = "用药推荐(" + drugName + ")";
        // Builds the drug detail link from the recommend base address and query parameters.
        // String.concat throws NullPointerException on a null argument, so drugID, the doctor id
        // and the policy id must all be non-null.
        String huanxinStr = DoctorInfoManager.getInstance().getRecommandDrug()
                .concat("/app-drug-detai?drugId=").concat(drugID)
                .concat("&btnShow=2")
                .concat("&doctorId=").concat(DoctorInfoManager.getInstance().getDoctorId())
                .concat("&policyId=").concat(drug.getPolicyId())
                .concat("&editionCode=").concat("1057")
                .concat("&version_code=").concat("5.9.13")
                .concat("&platform=android");

        // The card fields cover title, drug name, detail link, app name as footer, image, drug id
        // and the "drugDetail" type.
        MessageCardBean mCard = new MessageCardBean();
        RootMedicalMessage mMessage = new RootMedicalMessage();

        mCard.cardTit = titDrug;
        mCard.cardCon = drugName;
        mCard.cardUrl = huanxinStr;
        mCard.cardBot = CommonTools.getInstance().getString(R.string.app_name);
        mCard.cardImg = imgCon;
        mCard.cardDrugId = drugID;
        mCard.cardType = "drugDetail";

        mMessage.type = CARD;
        mMessage.medicine = new MedicalMessage();
        mMessage.card = mCard;

        // Only the card bean is serialized and returned. This JSON becomes the "card" attribute in
        // getSingleDurgMessage.
        return JsonMananger.beanToJson(mCard);
    }

    /**
     * Single-patient send that is not marked as a drug-store recommendation.
     */
    public void sendSingleDrug(String patientId, DrugList drug) {
        sendSingleDrug(patientId, drug, false);
    }

    /**
     * 发送单个药品给单个患者
     *
     * @param patientId
     * @param drug
     */
    public void sendSingleDrug(String patientId, DrugList drug,boolean fromDrugStoreRecommend) {

        // An empty patient id or a null drug only logs and sends nothing.
        if (TextUtils.isEmpty(patientId) || drug == null) {
            LogUtil.d(tag, "参数有误 patientId为空 或 drug = null");
            return;
        }
        String cardJson = getSingleDurgJson(drug);
        EMMessage drugMessage = getSingleDurgMessage(patientId, cardJson,fromDrugStoreRecommend);
        sendMsg(drugMessage, patientId, EMPTY);
    }

    /**
     * 获得单个药品的消息
     *
     * @param patientId
     * @param cardJson
     * @return
     */
    public EMMessage getSingleDurgMessage(String patientId, String cardJson,boolean fromDrugStoreRecommend) {

        // The body text comes from the application context rather than CommonTools. Both are used
        // here for localized strings.
        String patientHxID = "user" + patientId;
        String msg = LYZXApplication.getInstance().getString(R.string.recommend_drug);
        EMMessage message = EMMessage.createTxtSendMessage(msg, patientHxID);
        // The "drug_store_recommend" attribute is present only when the flag is true. Receivers
        // can tell the two sources apart only by whether the key exists.
        if(fromDrugStoreRecommend){
            message.setAttribute("drug_store_recommend", "store_recommend");
        }
        message.setChatType(EMMessage.ChatType.Chat);
        // apptype "card" falls into sendMsgToService's default branch, which forwards the "card"
        // attribute JSON set below.
        message.setAttribute("type", CARD);
        message.setAttribute("apptype", CARD);
        message.setAttribute("cardType", "drugDetail");
        message.setAttribute(CARD, cardJson);
        message.setAttribute("systom", "Android");
        return message;
    }

    /**
     * 发送消息给与会话的对方，使对方产生一条消息记录
     *
     * @param message
     * @param patientId
     * @param json
     */
    public void sendMsg(final EMMessage message, final String patientId, final String json) {


        // While offline the message is dropped after a toast. While logged out, doctorIsLogin
        // starts an asynchronous re-login that resends the message on success, so nothing is sent
        // on this call.
        if (isNetConnect()) {
            if (doctorIsLogin(message, patientId)) {

                //华为推送角标设置
                JSONObject jsonObject = new JSONObject();
                try {
                    // Push extension naming the launch activity for the launcher badge. If the
                    // JSON put fails, the exception is only printed and the message is still sent
                    // without the extension.
                    jsonObject.put("em_huawei_push_badge_class", "cn.com.zenratix.www.doctor.ui.WelcomePageActivity");
                    message.setAttribute("em_apns_ext", jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // The callback is registered before sendMessage so that it receives this message's
                // status. Only onSuccess copies the message to the backend; errors and progress
                // are logged only.
                message.setMessageStatusCallback(new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        // The backend copy is made only after the chat server accepts the message,
                        // so a failed chat send never reaches the backend.
                        String newPatientId = patientId.replace("user", "");
                        EMMessage.Type type = message.getType();

                        LogUtil.w("sendMsgToServer", "给环信 发送消息成功！==>onSuccess()===>" + message.getMsgId());
                        LogUtil.e("sendMsgToServer", "给环信 发送消息成功！==>onSuccess()==type=>" + type);
                        SendMessageToServer.this.sendMsgToService(message, newPatientId);
                    }

                    @Override
                    public void onError(int i, String s) {
                        LogUtil.e("sendMsgToServer", "给环信 发送消息失败！==>onError()");
                    }

                    @Override
                    public void onProgress(int i, String s) {
                        LogUtil.e("sendMsgToServer", "给环信 发送消息失败！==>onProgress()==>" + i);
                    }
                });
                EMLog.d("EaseChatRowPresenter", "SendMessageToServer516==EMClient.getInstance().chatManager().sendMessage(message)=====================>>>");
                EMClient.getInstance().chatManager().sendMessage(message);
            }
        } else {
            noNetConnect();
        }
    }


    /**
     * 发送消息给与会话的对方，使对方产生一条消息记录
     *
     * @param message
     * @param patientId
     * @param json
     * @param original_content
     */
    public void sendMsg(final EMMessage message, final String patientId,final String json, final String original_content) {


        // Same flow as the three-argument sendMsg, except that success goes to the three-argument
        // sendMsgToService with original_content. That overload forwards only text messages.
        if (isNetConnect()) {
            if (doctorIsLogin(message, patientId)) {

                //华为推送角标设置
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("em_huawei_push_badge_class", "cn.com.zenratix.www.doctor.ui.WelcomePageActivity");
                    message.setAttribute("em_apns_ext", jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                message.setMessageStatusCallback(new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        // Any exception thrown while forwarding is caught and logged, so it does
                        // not escape the SDK callback.
                        String newPatientId = patientId.replace("user", "");
                        try {
                            EMMessage.Type type = message.getType();

                            LogUtil.w("sendMsgToServer", "给环信 发送消息成功！==>onSuccess()===>" + message.getMsgId());
                            LogUtil.e("sendMsgToServer", "给环信 发送消息成功！==>onSuccess()==stringAttribute=>" + message.getStringAttribute("apptype",null));
                            // If the first attempt found the client logged out, the re-login
                            // resends through the three-argument sendMsg. That resend is then
                            // forwarded without original_content.
                            SendMessageToServer.this.sendMsgToService(message,original_content, newPatientId);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.w("sendMsgToServer", "给环信 发送消息成功！==>onSuccess()===>catch (HyphenateException e)");
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        LogUtil.e("sendMsgToServer", "给环信 发送消息失败！==>onError()");
                    }

                    @Override
                    public void onProgress(int i, String s) {
                        LogUtil.e("sendMsgToServer", "给环信 发送消息失败！==>onProgress()==>" + i);
                    }
                });
                EMLog.d("EaseChatRowPresenter", "SendMessageToServer516==EMClient.getInstance().chatManager().sendMessage(message)=====================>>>");
                EMClient.getInstance().chatManager().sendMessage(message);
            }
        } else {
            noNetConnect();
        }
    }

    /**
     * 判断用户是否在线，在线正常发送，不在线重连环信
     *
     * @param message
     * @param patientId
     */
    private boolean doctorIsLogin(EMMessage message, String patientId) {
        // Returns true only when already logged in. Otherwise it starts a re-login and returns
        // false so the caller skips this send.
        if (EMClient.getInstance().isLoggedIn()) {
            LogUtil.d(tag, "用户正在线上");
            return true;
        } else {
            LogUtil.d(tag, "用户掉线了");
            HuanxinLogin(message, patientId);
        }
        return false;
    }

    /**
     * 重连环信
     *
     * @param message
     * @param patientId
     */
    private void HuanxinLogin(final EMMessage message, final String patientId) {

        // Reports the disconnect through ErrorSend, then logs in with the stored chat credentials.
        // If the network has gone, it shows the no-network toast instead.
        final String doctorId = DoctorInfoManager.getInstance().getDoctorId();
        ErrorSend.getInstance().sendErrorMessage("环信用户掉线了 doctorId : " + doctorId);
        String mXHUserId = DoctorInfoManager.getInstance().getHXNumber();
        String mXHPwd = DoctorInfoManager.getInstance().getHXPwd();
        if (isNetConnect()) {
            EMClient.getInstance().login(mXHUserId, mXHPwd, new EMCallBack() {
                @Override
                public void onSuccess() {
                    LogUtil.d(tag, "重连成功 发送消息");
                    ErrorSend.getInstance().sendErrorMessage("环信用户重连成功 doctorId : " + doctorId);
                    // After a successful re-login the same message is resent through sendMsg,
                    // which checks the network and login again before sending.
                    sendMsg(message, patientId, EMPTY);
                }

                @Override
                public void onError(final int i, String s) {
                    LogUtil.d(tag, "699重连失败");
                    ErrorSend.getInstance().sendErrorMessage("环信用户重连失败 doctorId : " + doctorId + " errorCode: " + i + "##log:" + s);
                    // Copies the field once, so the null check and the post use the same reference
                    // even if destory runs in between.
                    Handler handler = SendMessageToServer.this.handler;
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                CommonTools.getInstance().mToast(R.string.huan_xin_login_failed);
                            }
                        });
                    }
                }

                @Override
                public void onProgress(int i, String s) {

                }
            });
        } else {
            noNetConnect();
        }
    }

    /**
     * 判断有无网络连接
     *
     * @return
     */
    private boolean isNetConnect() {
        // Delegates to NetUtils. The ternary returns the same boolean it tests.
        return NetUtils.isNetWorkAvailable() ? true : false;
    }

    /**
     * 无网络连接时提示
     */
    private void noNetConnect() {
        // Same local-copy pattern as the login-failure toast. The no-network toast appears only
        // while a handler exists.
        Handler handler = this.handler;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    CommonTools.getInstance().mToast(R.string.no_net_connect);
                }
            });
        }
    }

    /**
     * 给后台发送消息
     *
     * @param message
     * @param patientId
     */
    public void sendMsgToService(EMMessage message, final String patientId) {

        // Dispatches on the message type. The recipient is taken from message.getTo() with "user"
        // removed, not from the patientId argument.
        if (message == null) {
            LogUtil.e("sendMsgToService()====>message == null");
            return;
        }
        EMMessage.Type type = message.getType();
        EMMessageBody mBody = message.getBody();
        String patientIdMsg = message.getTo().replace("user", "");
        //文本消息
        if (type == EMMessage.Type.TXT) {

            // apptype selects what is forwarded. With no apptype, the body text is sent as TEXT.
            // "medicine" sends the medicine attribute as medicine. "medicationPlan" sends the plan
            // JSON as CARD. Any other value sends the "card" attribute as CARD.
            String stringAttribute = message.getStringAttribute("apptype", null);
            LogUtil.d(tag, "stringAttribute : " + stringAttribute);

            EMTextMessageBody mMsgBody = (EMTextMessageBody) mBody;
            String content;
            if (TextUtils.isEmpty(stringAttribute)) {
                content = mMsgBody.getMessage();
                disposeMessage(TEXT, content, EMPTY, patientIdMsg,null,message.getMsgId());
            } else {
                if (stringAttribute.equals("medicine")) {
                    content = message.getStringAttribute("medicine", null);
                    LogUtil.d(tag, "content : " + content);
                    disposeMessage("medicine", content, EMPTY, patientIdMsg,null,message.getMsgId());
                }else if (stringAttribute.equals("medicationPlan")){
                    content = message.getStringAttribute("medicationPlan", null);
                    LogUtil.d(tag, "content : " + content);
                    disposeMessage(CARD, content, EMPTY, patientIdMsg,null,message.getMsgId());
                } else {
                    content = message.getStringAttribute("card", null);
                    LogUtil.d(tag, "content : " + content);
                    disposeMessage(CARD, content, EMPTY, patientIdMsg,null,message.getMsgId());
                }
            }

        }

        //图片消息
        else if (type == EMMessage.Type.IMAGE) {

            EMImageMessageBody mMsgBody = (EMImageMessageBody) mBody;
            String localUrl = mMsgBody.getLocalUrl();
            String remoteUrl = mMsgBody.getRemoteUrl();

            // A remote URL, once the SDK has uploaded the image, is preferred and sent without a
            // file. Otherwise the local file must exist, or nothing is forwarded.
            if (!TextUtils.isEmpty(remoteUrl)) {
                LogUtil.d(tag, "remoteUrl ：" + remoteUrl);
                disposeMessage(IMAGE, EMPTY, remoteUrl, patientIdMsg,null,message.getMsgId());
            } else {

                LogUtil.d(tag, "remoteUrl is null ");
                File file = new File(localUrl);
                if (file.exists()) {
                    long length = file.length();
                    // A 2 MB local image goes to a new thread for compression, and disposeMessage
                    // then runs on that thread. A 500 KB image is forwarded at once with the
                    // original file. If compression returns null, nothing is forwarded.
                    if (length > ONE_MB) {
                        final String path = file.getAbsolutePath();
                        new Thread(() -> {
                            File newFile = CompressImage.getInstance().setImageToSmall(LYZXApplication.getInstance(), path, 50, "");
                            if (newFile != null) {
                                disposeMessage(IMAGE, EMPTY, localUrl, patientIdMsg, newFile,message.getMsgId());
                            }
                        }).start();
                    } else {
                        disposeMessage(IMAGE, EMPTY, localUrl, patientIdMsg, file,message.getMsgId());
                    }
                }
            }

        }

        //文件消息
        else if (type == EMMessage.Type.FILE) {

            // File messages follow the same remote-first, then existing-local-file rule as images,
            // but without compression.
            EMFileMessageBody mMsgBody = (EMFileMessageBody) mBody;
            String localUrl = mMsgBody.getLocalUrl();
            String remoteUrl = mMsgBody.getRemoteUrl();
            if (!TextUtils.isEmpty(remoteUrl)) {
                LogUtil.d(tag, "remoteUrl ：" + remoteUrl);
                disposeMessage(FILE, EMPTY, remoteUrl, patientIdMsg,null,message.getMsgId());
            } else {
                LogUtil.d(tag, "remoteUrl is null ");
                File file = new File(localUrl);
                if (file.exists()) {
                    disposeMessage(FILE, EMPTY, localUrl, patientIdMsg, file,message.getMsgId());
                }
            }
        }

        //视频消息
        else if (type == EMMessage.Type.VIDEO) {

            // Video is forwarded with the FILE type, using the same remote-first rule.
            EMVideoMessageBody mMsgBody = (EMVideoMessageBody) mBody;
            String localUrl = mMsgBody.getLocalUrl();
            String remoteUrl = mMsgBody.getRemoteUrl();

            if (!TextUtils.isEmpty(remoteUrl)) {
                LogUtil.d(tag, "remoteUrl ：" + remoteUrl);
                disposeMessage(FILE, EMPTY, remoteUrl, patientIdMsg,null,message.getMsgId());
            } else {
                LogUtil.d(tag, "remoteUrl is null ");
                File file = new File(localUrl);
                if (file.exists()) {
                    disposeMessage(FILE, EMPTY, localUrl, patientIdMsg, file,message.getMsgId());
                }
            }
        }

        //语音消息
        else if (type == EMMessage.Type.VOICE) {
            EMVoiceMessageBody mMsgBody = (EMVoiceMessageBody) mBody;
            String localUrl = mMsgBody.getLocalUrl();
            String remoteUrl = mMsgBody.getRemoteUrl();

            LogUtil.e("localUrl====>" + localUrl);

            LogUtil.e("remoteUrl====>" + remoteUrl);
            // A voice message is forwarded only if its local file still exists. The remote URL is
            // used as mediaUrl whether or not it is empty.
            File file = new File(localUrl);
            if (file.exists()) {
                disposeMessage(VOICE, EMPTY, remoteUrl, patientIdMsg, file,message.getMsgId());
            }
        }
    }



    /**
     * 给后台发送消息
     *
     * @param message
     * @param original_content
     * @param patientId
     */
    public void sendMsgToService(EMMessage message,String original_content, final String patientId) {

        // Only TXT messages are handled here, and other types are ignored. The body text and
        // original_content go straight to the backend, without the apptype-based choice made by
        // the other overload.
        if (message == null) {
            return;
        }
        EMMessage.Type type = message.getType();
        EMMessageBody mBody = message.getBody();
        String patientIdMsg = message.getTo().replace("user", "");
        //文本消息
        if (type == EMMessage.Type.TXT) {

            String stringAttribute = message.getStringAttribute("apptype", null);
            LogUtil.d(tag, "stringAttribute : " + stringAttribute);

            EMTextMessageBody mMsgBody = (EMTextMessageBody) mBody;
            String content = mMsgBody.getMessage();
            String doctorId = DoctorInfoManager.getInstance().getDoctorId();
            Map<String, Object> mObjectMap = new HashMap<>();
            mObjectMap.put("task", "SEND_MESSAGE_V2");
            mObjectMap.put("from", doctorId);
            mObjectMap.put("to", patientIdMsg);
            mObjectMap.put("msgType", "text");
            mObjectMap.put("content", content);
            mObjectMap.put("originalContent", original_content);
            mObjectMap.put("hxId", message.getMsgId());
            // The request runs on the io scheduler and its result is delivered on the main thread.
            // A failure is reported to ErrorSend with the doctor id, patient id and type.
            new DataManager(LYZXApplication.getInstance())
                    .sendMessageV2(mObjectMap)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<SendMessageBean>() {
                        @Override
                        protected void onSuccees(SendMessageBean t) throws Exception {
                            LogUtil.e(tag,"onSuccees=====>934");
                        }

                        @Override
                        protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                            LogUtil.e(tag,"onFailure=====>"+e.getLocalizedMessage());
                            ErrorSend.getInstance().sendErrorMessage("环信消息pushServer失败，doctorId:" + doctorId + ",patientId:" + patientIdMsg + "type:" + String.valueOf(type));
                        }
                    });

            LogUtil.d(tag, "已给后台发送了消息");
            LogUtil.d(tag, "doctorId : " + doctorId);
            LogUtil.d(tag, "patientId : " + patientIdMsg);
            LogUtil.d(tag, "type : " + type);
            LogUtil.d(tag, "content : " + content);
            // The refresh event is posted straight away with type TEXT, without waiting for the
            // backend response.
            EventBus.getDefault().post(new RefreshHomeChatEvent(content, TEXT, patientIdMsg));
        }
    }

    /**
     * 医嘱服务 点击 结束对话
     *
     * @param mPatientHXID
     */
    public void sendFinishTalk(String mPatientHXID) {

        // mPatientHXID is the full chat id. sendMsg receives it unchanged, and "user" is stripped
        // only in the success callback.
        MessageCardBean mBean = new MessageCardBean();
        String endTalkTitle = CommonTools.getInstance().getString(R.string.end_talk);
        String talkExplain = CommonTools.getInstance().getString(R.string.talk_explain);
        String appName = CommonTools.getInstance().getString(R.string.app_name);
        mBean.setCardTit(endTalkTitle);
        mBean.setCardCon(talkExplain);
        String cardType = "endTalk";
        mBean.setCardType(cardType);
        mBean.setCardBot(appName);
        // The card type "endTalk" doubles as the extraparameter attribute, through the
        // MessageCardBean overload of getCardMessage.
        EMMessage mCardMsg = getCardMessage(endTalkTitle, mPatientHXID, mBean, cardType);
        sendMsg(mCardMsg, mPatientHXID, EMPTY);
    }

    /**
     * 医嘱服务 点击 发起聊天
     *
     * @param mPatientHXID
     */
    public void sendPushConsult(String mPatientHXID) {

        MessageCardBean mBean = new MessageCardBean();
        CommonTools commonTools = CommonTools.getInstance();
        String consultTitle = commonTools.getString(R.string.consult_talk);
        // The card text is the doctor's name followed by a fixed Chinese phrase, so the doctor
        // name must be non-null for concat.
        String cardContent = DoctorInfoManager.getInstance().getDoctorName().concat("医生的付费咨询服务");
        String appName = commonTools.getString(R.string.app_name);
        mBean.setCardTit(consultTitle);
        mBean.setCardCon(cardContent);
        String cardType = "chat_fee_set_meal";
        mBean.setCardType(cardType);
        mBean.setCardBot(appName);
        // Same card path as sendFinishTalk, with "chat_fee_set_meal" as both card type and
        // extraparameter.
        EMMessage mCardMsg = getCardMessage(consultTitle, mPatientHXID,
                mBean, cardType);
        sendMsg(mCardMsg, mPatientHXID, EMPTY);
    }

    /**
     * 获得名片消息
     *
     * @param content
     * @param hxPatientId
     * @param data
     * @param extra
     * @return
     */
    public EMMessage getCardMessage(String content, String hxPatientId, MessageCardBean data, String extra) {

        // Unlike the DoctorScheduled overload, this one serializes the whole bean into the "card"
        // attribute and sets no medicine or status attributes. sendMsgToService therefore forwards
        // the bean JSON as CARD.
        String cardJson = JsonMananger.beanToJson(data);
        EMMessage mCardMsg = EMMessage.createTxtSendMessage(content, hxPatientId);
        mCardMsg.setAttribute("apptype", "DOCTOR_SCHEDULED");
        mCardMsg.setAttribute("extraparameter", extra);
        mCardMsg.setAttribute(CARD, cardJson);
        mCardMsg.setAttribute("type", CARD);
        mCardMsg.setChatType(EMMessage.ChatType.Chat);
        return mCardMsg;
    }

    /**
     * 将消息发送给后台
     *
     * @param type
     * @param content
     * @param mediaUrl
     * @param patientIdMsg
     * @param file
     */
    private void disposeMessage(String type, String content, String mediaUrl, String patientIdMsg, File file,String hxId) {

        // Builds the SEND_MESSAGE_V2 payload. originalContent is always empty on this path, and
        // mediaUrl is empty for text and card messages.
        String doctorId = DoctorInfoManager.getInstance().getDoctorId();
        Map<String, Object> mObjectMap = new HashMap<>();
        mObjectMap.put("task", "SEND_MESSAGE_V2");
        mObjectMap.put("from", doctorId);
        mObjectMap.put("to", patientIdMsg);
        mObjectMap.put("msgType", type);
        mObjectMap.put("content", content);
        mObjectMap.put("originalContent", "");
        mObjectMap.put("hxId", hxId);
        mObjectMap.put("mediaUrl", mediaUrl);
        new DataManager(LYZXApplication.getInstance())
                .sendMessageV2(mObjectMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SendMessageBean>() {
                    @Override
                    protected void onSuccees(SendMessageBean t) throws Exception {
                        LogUtil.e(tag,"onSuccees=====>1079");
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.e(tag,"onFailure=====>"+e.getLocalizedMessage());
                        ErrorSend.getInstance().sendErrorMessage("环信消息pushServer失败，doctorId:" + doctorId + ",patientId:" + patientIdMsg + "type:" + type);
                    }
                });
        // Logs and the refresh event below run right after the request is started. They do not
        // wait for the backend to respond.
        LogUtil.d(tag, "已给后台发送了消息");
        LogUtil.d(tag, "doctorId : " + doctorId);
        LogUtil.d(tag, "patientId : " + patientIdMsg);
        LogUtil.d(tag, "type : " + type);
        LogUtil.d(tag, "content : " + content);
        LogUtil.d(tag, "mediaUrl : " + mediaUrl);
        //首页会话列表显示的内容
        switch (type) {
            case "medicine":
                content = "[推荐用药]";
                break;
            case "card":
            case "text":
                break;
            case "file":
            case "image":
            case "voice":
                content = mediaUrl;
                break;
            default:
                content = "";
                break;
        }
        // RefreshHomeChatEvent carries the preview content, the type and the raw patient id.
        EventBus.getDefault().post(new RefreshHomeChatEvent(content, type, patientIdMsg));
    }
}
