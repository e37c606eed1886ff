/*
 * Composes one mass message for a set of patients and uploads it as a multipart form. The screen
 * is set up by one of two sticky EventBus events: a list of chosen groups, or a previously created
 * send. Each is accepted only when its matching boolean intent extra is set. The handler fills the
 * recipient state (paitents, mGroupNum, and mUserInfo or mOrgmessageId), binds the views, builds
 * the confirmation popup and wires the listeners. Attachments chosen from the bottom grid popup
 * come back through onActivityResult or requestTable, and each sets mType and attachType. Send
 * opens the confirmation popup through sendReady, and its action 10022 dispatches on mType to the
 * path that ends in creadMessage.
 */
package cn.com.zenratix.www.doctor.ui.patient.sendgroup;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.dialog.MyPermissionChecker;
import cn.com.zenratix.www.doctor.dialog.MyPermissionResultCallback;
import cn.com.zenratix.www.doctor.net.DataManager;
import cn.com.zenratix.www.doctor.popwindow.BackgroundDarkPopupWindow;
import cn.com.zenratix.www.doctor.popwindow.BasePopwindow;
import cn.com.zenratix.www.doctor.popwindow.SendPatientsPop;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.base.ListViewItemClickListener;
import cn.com.zenratix.www.doctor.ui.base.baseadapter.TextWatchAdapter;
import cn.com.zenratix.www.doctor.ui.event.SendGroupChoosePatientsEvent;
import cn.com.zenratix.www.doctor.ui.event.SendGroupNewCreateEvent;
import cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.PatientEducationCenter;
import cn.com.zenratix.www.doctor.ui.model.DoctorScheduledBean;
import cn.com.zenratix.www.doctor.ui.model.GroupPatientBean;
import cn.com.zenratix.www.doctor.ui.model.GroupPatientListBean;
import cn.com.zenratix.www.doctor.ui.patient.inquirytable.InquiryTable;
import cn.com.zenratix.www.doctor.ui.patient.sendgroup.adapter.ChooseAdapter;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.JsonMananger;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.utils.ToastUtils;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;
import cn.com.zenratix.www.doctor.view.easeitem.DoctorScheduled;

import com.alibaba.fastjson.JSON;
import com.donkingliang.imageselector.entry.PhotoBean;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.google.gson.Gson;
import com.hyphenate.helpdesk.easeui.runtimepermission.PermissionsManager;
import com.hyphenate.helpdesk.easeui.widget.IosDialog;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.permissions.PermissionConfig;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import top.zibin.luban.OnRenameListener;

/**
 * The views are not bound in initView but in whichever sticky event handler accepts its event, so
 * every field that holds a view stays null until that handler has run.
 */
public class SendGroupText extends BaseActivity implements View.OnClickListener {
    /**
     * Character limit shared by mInputFilter, which trims input to it, and by the counter in
     * initListener, which shows the current length against it.
     */
    private final int mMax = 500;
    private IosDialog iosDialog;
    private  EditText et_edit_send_text;
    /**
     * recycle removes any callbacks still queued on this handler and drops the reference.
     */
    private Handler handler = new Handler();

    /**
     * Builds the group title label across all groups, for example "A(2),B(2)"; it is only appended
     * to and never cleared.
     */
    private StringBuilder stringBuilder = new StringBuilder();
    private String groupName = "";
    /**
     * Member count of the group currently being processed, including repeats; it is reset to zero
     * after each group.
     */
    private int groupNum = 0;
    /**
     * Counts users that already appeared in an earlier group; it is subtracted from mGroupNum to
     * give the distinct recipient count.
     */
    private int aginGroupNum = 0;
    /**
     * Recipient count shown in the header and passed to SendPatientsPop; it is summed from the
     * groups, or parsed from patientCount in the new-create flow.
     */
    private int mGroupNum = 0;
    /**
     * Text handed to the confirmation popup; each attachment path sets it differently, for example
     * a photo count hint or the article title.
     */
    private String titleContent = "";

    /**
     * Request code for the education center result; onActivityResult switches to article mode when
     * it sees this code.
     */
    private final int SENDTOEDUCATION = 8;
    /**
     * Selects both the confirm path in sendReady and the send path in the popup action; the values
     * used are send_text, send_photos, send_inquiry_table, send_work_table and send_article.
     */
    private String mType = "send_text";

    private  TextView tvSendState;
    private ImageView imgsendState;
    private LinearLayout lltPicSend;
    private ImageView imgSelectPic;
    private LinearLayout lltTypeSend;
    private TextView tv_edit_max;
    private TextView tv_left_tv;
    private TextView tv_right_tv;

    private BackgroundDarkPopupWindow popupWindow;
    /**
     * Recipients shown by the confirmation popup; in the new-create flow each bean carries only a
     * photo URL.
     */
    private List<GroupPatientBean> paitents;
    /**
     * Inquiry form id returned under request code 12 and sent as inquiryFromId by
     * sendInquiryTable.
     */
    private String mInquiryID;
    /**
     * Maps each group name to a JSON string holding userIds and length, plus a totalLength entry;
     * it is sent as userInfo only when mOrgmessageId is empty.
     */
    private JSONObject mUserInfo;
    /**
     * Groups from the choose event, iterated once to build mUserInfo and the title.
     */
    ArrayList<GroupPatientListBean> sendGroups;
    private SendPatientsPop patientsPop;
    private String mArticleId;
    /**
     * Chosen photos; after a compression succeeds it holds only the compressed file, and after a
     * compression error it is set to null.
     */
    private ArrayList<PhotoBean> extra;
    private Uri photoUri;
    /**
     * Camera output file created by openCamera and read back under request code 10001.
     */
    private File loaclFile;
    /**
     * Values used here are "", photo, schedule, teachingArticle and inquiry; a non-empty value
     * lets onClick send even when the text is empty.
     */
    private String attachType = "";//定义发的信息类型
    /**
     * Used only to timestamp log lines.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Also nulls the input filter, so the EditText filter array still holds the old instance while
     * this field no longer does.
     */
    @Override
    protected void recycle() {
        super.recycle();
        mInputFilter = null;
        if (handler!=null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Returning false while the patients popup is showing means no touch reaches this activity's
     * views, so the form cannot be edited behind the popup.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (patientsPop!=null&&patientsPop.popIsShowing()){
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Layout inflated by BaseActivity; the event handlers look up their views in it.
     */
    @Override
    protected int getMainViewResourceId() {
        return R.layout.send_group_text;
    }

    /**
     * Removing the sticky event right away keeps EventBus from delivering it again to a later
     * registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN,sticky = true)//粘性接收
    public void receiveMessage(SendGroupChoosePatientsEvent groupSendChoosePatientsEvent) {
        EventBus.getDefault().removeStickyEvent(groupSendChoosePatientsEvent);
        //接收消息
        LogUtil.d("logSSSSSSS","receiveMessage==SendGroupChoosePatientsEvent===>>>>> "+sdf.format(System.currentTimeMillis()));
        Intent intent=getIntent();
        if (intent==null){
            return;
        }
        // The same event type may be posted for other screens, so it is only acted on when this
        // activity was opened for the choose flow.
        boolean stickyForChoose = intent.getBooleanExtra("sendStickyForChoose",false);

        if (stickyForChoose){
            // Both lists come from the event; sendGroups drives the user id JSON, and paitents
            // feeds the popup and totalLength.
            paitents = groupSendChoosePatientsEvent.getSends();
            sendGroups = groupSendChoosePatientsEvent.getSendGroupPatientIds();
            LogUtil.d("logSSSSSSS","receiveMessage==SendGroupChoosePatientsEvent===paitents>>>>>"+paitents.size()+" "+sdf.format(System.currentTimeMillis()));
            LogUtil.d("logSSSSSSS","receiveMessage==SendGroupChoosePatientsEvent===sendGroups>>>>>"+sendGroups.size()+" "+sdf.format(System.currentTimeMillis()));
            TextView tvGroup = (TextView)findViewById(R.id.tv_title_group);
            mUserInfo = new JSONObject();
            // Example with group A holding users 1 and 2 and group B holding users 2 and 3. A adds
            // "A(2)," and mUserIds becomes "1,2,". In B user 2 is found in ",1,2," so aginGroupNum
            // becomes 1, and the label "B(2)" is added. mGroupNum reaches 4 and later drops to 3.
            for (int i = 0; i < sendGroups.size(); i++) {
                GroupPatientListBean sendGroup = sendGroups.get(i);
                JSONObject item = new JSONObject();
                List<GroupPatientBean> userList = sendGroup.getUserList();
                // userIds is scratch space for one group, so it is cleared before each group.
                userIds.replace(0, userIds.length(), "");
                for (int j = 0; j < userList.size(); j++) {
                    // groupName is set only inside the member loop, so a group with no users keeps
                    // "" and gets neither a label nor a userInfo entry.
                    groupName = sendGroup.getGroupName();

                    // mUserIds holds the ids of all previous groups, while userIds holds only the
                    // current one. A user already appended by an earlier group counts as a repeat.
                    // The check looks for the whole id in the comma-joined string.
                    if (("," + mUserIds).contains("," + userList.get(j).getUserId() + ",")) {
                        aginGroupNum++;
                    }
                    groupNum++;

                    userIds.append(userList.get(j).getUserId()).append(",");
                }
                // userIds is empty only when the group had no users, and then nothing is written
                // for that group.
                if (!TextUtils.isEmpty(this.userIds)) {
                    try {
                        // Drops the trailing comma, so "1,2," becomes "1,2"; length is the raw
                        // member count including repeats.
                        item.put("userIds", userIds.substring(0, userIds.length() - 1));
                        item.put("length", groupNum);
                        // JSONObject.put replaces the value, so a later group with the same name
                        // overwrites the earlier entry.
                        mUserInfo.put(groupName, item.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // The last group gets no trailing comma; if the last group is skipped for an empty
                // name, the previous label still ends in a comma, which the check after the loop
                // trims.
                if (!TextUtils.isEmpty(groupName)) {
                    if (i == sendGroups.size() - 1) {
                        stringBuilder.append(groupName).append("(").append(groupNum).append(")");
                    } else {
                        stringBuilder.append(groupName).append("(").append(groupNum).append(")").append(",");
                    }
                }

                mGroupNum += groupNum;
                mUserIds.append(userIds);
                groupNum = 0;
                groupName = "";
            }
            String sendGroupInfo = stringBuilder.toString();
            // Removes the comma left behind when the final group contributed no label.
            if (sendGroupInfo.endsWith(",")) {
                sendGroupInfo = sendGroupInfo.substring(0, sendGroupInfo.length() - 1);
            }
            tvGroup.setText(sendGroupInfo);
            try {
                // totalLength is the size of the event's patient list, not the deduplicated
                // mGroupNum.
                mUserInfo.put("totalLength", paitents.size());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            TextView tvNum = (TextView) findViewById(R.id.tv_title_num);
            lltPicSend = (LinearLayout) findViewById(R.id.llt_pic_send);
            imgSelectPic = (ImageView) findViewById(R.id.img_select_pic);
            lltTypeSend = (LinearLayout) findViewById(R.id.llt_type_send);
            imgsendState = (ImageView) findViewById(R.id.img_send_hitstory_state);
            tvSendState = (TextView) findViewById(R.id.tv_send_hitstory_state);
            tv_left_tv = (TextView) findViewById(R.id.tv_left_tv);
            tv_right_tv = (TextView) findViewById(R.id.tv_right_tv);
            tv_edit_max = (TextView) findViewById(R.id.tv_edit_max);

            // Turns the summed count into the distinct count, for example 4 - 1 = 3 in the example
            // above.
            if (aginGroupNum!=0){
                mGroupNum-=aginGroupNum;
            }
            tvNum.setText("你将发送消息给"+mGroupNum+"位患者:");
            et_edit_send_text = (EditText) findViewById(R.id.et_edit_send_text);
            // Replaces any filters set in the layout with the single length filter, so the 500
            // limit is applied while typing.
            et_edit_send_text.setFilters(new InputFilter[]{mInputFilter});
            et_edit_send_text.setMovementMethod(ScrollingMovementMethod.getInstance());
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            // The popup receives the final distinct count, so the count must be computed before
            // this line.
            patientsPop = new SendPatientsPop(this, screenWidth,mGroupNum);
            patientsPop.setAction(new BasePopwindow.PopAction() {
                @Override
                public void onAction(int action, Object obj) {
                    // Only action 10022 is handled; it is the step that actually starts sending,
                    // while sendReady only opened the popup.
                    switch (action) {
                        case 10022:
                            switch (mType){
                                case 	"send_text":
                                    // A plain text send clears attachType, so creadMessage sends
                                    // no attachType part even if an attachment had been chosen
                                    // earlier.
                                    attachType = "";
                                    creadMessage("", null);
                                    break;
                                case 	"send_photos":
                                    sendImageToPatients();
                                    break;
                                case 	"send_inquiry_table":
                                    sendInquiryTable();
                                    break;
                                case 	"send_work_table":
                                    requestDoctorScheduledMessage();
                                    break;
                                case 	"send_article":
                                    getShareData();
                                    break;
                                default:
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
            initListener();
        }

    }


    /**
     * When non-empty, creadMessage sends orgMessageId instead of userInfo, reusing the recipients
     * of an earlier send.
     */
    private String mOrgmessageId = "";

    /**
     * Mirrors the choose handler for the new-create flow; here the recipients come from an earlier
     * message instead of from group lists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN,sticky = true)//粘性接收
    public void receiveMessage(SendGroupNewCreateEvent sendGroupNewCreateEvent) {
        // Removed immediately for the same reason as the choose event.
        EventBus.getDefault().removeStickyEvent(sendGroupNewCreateEvent);
        //接收消息
        LogUtil.d("logSSSSSSS","receiveMessage==SendGroupNewCreateEvent===>>>>> "+sdf.format(System.currentTimeMillis()));
        Intent intent=getIntent();
        if (intent==null){
            return;
        }
        // Acts only when the intent marks this screen as opened for the new-create flow.
        boolean stickyForNewCreate = intent.getBooleanExtra("sendStickyForNewCreate",false);

        if (stickyForNewCreate){
            TextView tvGroup = (TextView)findViewById(R.id.tv_title_group);
            mUserInfo = new JSONObject();
            paitents = new ArrayList<>();
            String name = sendGroupNewCreateEvent.getName();
            List<String> mList = sendGroupNewCreateEvent.getmList();
            // A missing name is treated as bad data: a toast is shown and the screen closes before
            // any view is bound.
            if (name==null||name.equals("")){
                toast("数据有错");
                finish();
                return;
            }
            // Each URL becomes a bean that holds only a photo URL; the list is used only for
            // display in the confirmation popup.
            for (String s : mList) {
                GroupPatientBean bean = new GroupPatientBean();
                bean.setUserPhotoUrl(s);
                paitents.add(bean);
            }
            String patientCount = sendGroupNewCreateEvent.getPatientCount();
            // Integer.parseInt throws on a non-numeric count; an empty count leaves mGroupNum at
            // its previous value.
            if (!TextUtils.isEmpty(patientCount)) {
                mGroupNum = Integer.parseInt(patientCount);
            }

            // If this is empty, creadMessage falls back to userInfo, which in this flow is the
            // empty JSONObject created above.
            mOrgmessageId = sendGroupNewCreateEvent.getmOrgmessageId();
            tvGroup.setText(name);

            TextView tvNum = (TextView) findViewById(R.id.tv_title_num);
            lltPicSend = (LinearLayout) findViewById(R.id.llt_pic_send);
            imgSelectPic = (ImageView) findViewById(R.id.img_select_pic);
            lltTypeSend = (LinearLayout) findViewById(R.id.llt_type_send);
            imgsendState = (ImageView) findViewById(R.id.img_send_hitstory_state);
            tvSendState = (TextView) findViewById(R.id.tv_send_hitstory_state);
            tv_left_tv = (TextView) findViewById(R.id.tv_left_tv);
            tv_right_tv = (TextView) findViewById(R.id.tv_right_tv);
            tv_edit_max = (TextView) findViewById(R.id.tv_edit_max);

            // aginGroupNum is only incremented by the choose handler.
            if (aginGroupNum!=0){
                mGroupNum-=aginGroupNum;
            }
            tvNum.setText("你将发送消息给"+mGroupNum+"位患者:");
            et_edit_send_text = (EditText) findViewById(R.id.et_edit_send_text);
            et_edit_send_text.setFilters(new InputFilter[]{mInputFilter});
            et_edit_send_text.setMovementMethod(ScrollingMovementMethod.getInstance());
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            patientsPop = new SendPatientsPop(this, screenWidth,mGroupNum);
            patientsPop.setAction(new BasePopwindow.PopAction() {
                @Override
                public void onAction(int action, Object obj) {
                    switch (action) {
                        case 10022:
                            switch (mType){
                                case 	"send_text":
                                    attachType = "";
                                    creadMessage("", null);
                                    break;
                                case 	"send_photos":
                                    sendImageToPatients();
                                    break;
                                case 	"send_inquiry_table":
                                    sendInquiryTable();
                                    break;
                                case 	"send_work_table":
                                    requestDoctorScheduledMessage();
                                    break;
                                case 	"send_article":
                                    getShareData();
                                    break;
                                default:
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
            initListener();

            //接收消息
            LogUtil.d("logSSSSSSS","receiveMessage==SendGroupChoosePatientsEvent===name>>>>>"+name+" "+sdf.format(System.currentTimeMillis()));
            LogUtil.d("logSSSSSSS","receiveMessage==SendGroupChoosePatientsEvent===paitents>>>>>"+paitents.size()+" "+sdf.format(System.currentTimeMillis()));
            LogUtil.d("logSSSSSSS","receiveMessage==SendGroupChoosePatientsEvent===mGroupNum>>>>>"+mGroupNum+" "+sdf.format(System.currentTimeMillis()));
            LogUtil.d("logSSSSSSS","receiveMessage==SendGroupChoosePatientsEvent===mOrgmessageId>>>>>"+mOrgmessageId+" "+sdf.format(System.currentTimeMillis()));
        }
    }

    /**
     * Only validates the intent; the views are bound later by the sticky event handlers. A missing
     * intent or missing flags finishes the activity.
     */
    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, SendGroupText.this, R.color.white);
        LogUtil.d("logSSSSSSS","receiveMessage==SendGroupChoosePatientsEvent===initView()>>>>>"+sdf.format(System.currentTimeMillis()));

        Intent intent=getIntent();
        if (intent==null){
            toast("数据传输有错");
            finish();
            return;
        }
        boolean stickyForChoose = intent.getBooleanExtra("sendStickyForChoose",false);
        boolean stickyForNewCreate = intent.getBooleanExtra("sendStickyForNewCreate",false);
        // With neither flag set, neither event handler would bind the views or the listeners, so
        // the screen closes.
        if (!stickyForChoose&&!stickyForNewCreate){
            toast("数据传输错误");
            finish();
        }
    }

    /**
     * Handles the left and right title buttons and the two attachment areas; initListener
     * registers this activity for all four.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_right_tv://发送
                // Sending is allowed with trimmed text, or with any attachment chosen, since
                // attachType is then non-empty.
                if (!TextUtils.isEmpty(et_edit_send_text.getText().toString().trim())||!TextUtils.isEmpty(attachType)){
                    sendReady();
                }else {
                    toast("请输入群发消息内容");
                }
                break;
            case R.id.llt_pic_send://添加
            case R.id.llt_type_send:
                // Both the picture area and the attachment card reopen the same picker grid at the
                // bottom.
                popupWindow.showAtLocation(imgSelectPic, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.tv_left_tv:
                // Any edit or chosen attachment makes leaving ask for confirmation through
                // iosDialog; otherwise the screen closes at once.
                if (isEdit){
                    iosDialog.show();
                }else {
                    finish();
                }
                break;
            default:
                break;
        }
    }
    /**
     * Each branch only fills and shows the confirmation popup; the network send starts from the
     * popup action for the same mType.
     */
    private void sendReady(){
        switch (mType) {
            case 	"send_text":
                sendText();
                break;
            case 	"send_photos":
                patientsPop.showContent(paitents,titleContent);
                break;
            case 	"send_inquiry_table":
                patientsPop.showContent(paitents,titleContent);
                break;
            case 	"send_work_table":
                sendWorkTable();
                break;
            case 	"send_article":
                sendArticle();
                break;
            default:
                break;
        }
    }


    private void sendArticle() {
        // Wraps the article title in book title marks, for example "推荐内容为《X》" for a title X.
        patientsPop.showContent(paitents,"推荐内容为《".concat(titleContent.concat("》")));
    }

    private void sendText() {
        // The trimmed text becomes the popup content; creadMessage reads the EditText again when
        // it builds the request.
        titleContent = et_edit_send_text.getText().toString().trim();
        patientsPop.showContent(paitents,titleContent);
    }

    private void sendWorkTable() {
        // Schedule sends show a fixed string resource rather than the typed text.
        String sings = (getString(R.string.send_doctor_table));
        patientsPop.showContent(paitents,sings);
    }

    /**
     * Opens the inquiry form picker with request code 12, handled in onActivityResult.
     */
    private void getInquiryTable() {
        Bundle bundle = new Bundle();
        if (paitents!=null){
            ArrayList arrayList = new ArrayList<>();
            for (int i=0;i<paitents.size();i++){
                arrayList.add(paitents.get(i).getPatientInfo());
            }
            // Each patient's patient info goes into the "value" list; if paitents is null, only
            // isGroup is passed.
            bundle.putParcelableArrayList("value",arrayList);
        }
        bundle.putBoolean("isGroup",true);
        CommonTools.getInstance().startActivityForResult(this, InquiryTable.class, bundle,12);
    }

    /**
     * Fetches the article payload for the chosen article and passes its Gson serialisation to
     * sendShareToPatients; a failure only logs and toasts.
     */
    private void getShareData() {
        HashMap<String,Object> map = new HashMap<>();
        map.put("task", "SEND_ARTICLE_V2");
        map.put("articleId", mArticleId);
        mDataManager.sendArticleV2(mArticleId,map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccees(Object data) throws Exception {
                        // Gson turns the untyped response back into JSON text so that it can be
                        // parsed into DoctorScheduled.
                        sendShareToPatients(new Gson().toJson(data));
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.e(tag, e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });
    }

    /**
     * Requests the inquiry payload for the chosen form and sends it as attachInfo; attachType was
     * already set to inquiry in onActivityResult.
     */
    private void sendInquiryTable() {
        String text = "0";
        if (paitents!=null) {
            // The inquiry request takes the first patient's id, or "0" when there is no patient
            // or no patient id.
            String id = paitents.isEmpty() || paitents.get(0).getUserId() == null ? "" : "" + paitents.get(0).getUserId();
            if (!TextUtils.isEmpty(id)) {
                text = id;
            }
        }
        HashMap<String,Object> map = new HashMap<>();
        map.put("task", "SEND_INQUIRY");
        map.put("inquiryFromId", mInquiryID);
        map.put("patientId", text);
        mDataManager.getSendInquiry(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccees(Object data) throws Exception {
                        // titleContent is refreshed from the EditText, although creadMessage reads
                        // the text itself.
                        titleContent = et_edit_send_text.getText().toString().trim();
                        if (data == null) {
                            LogUtil.d(tag, "doctorScheduled = null");
                            return;
                        }
                        // A null response stops above, so nothing is sent; otherwise the
                        // serialised response becomes attachInfo.
                        String gson = JsonMananger.beanToJson(data);
                        creadMessage(gson,null);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.e(tag, e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });
    }

    /**
     * Fetches the doctor schedule payload and sends it as attachInfo through
     * sendWorkTableToPatients.
     */
    private void requestDoctorScheduledMessage() {
        // Same patient id rule as the inquiry request: the first patient's id, or "0" without a
        // patient or patient id.
        String text = paitents == null || paitents.isEmpty() || paitents.get(0).getUserId() == null ? "0" : paitents.get(0).getUserId();
        HashMap<String, Object> map = new HashMap<>();
        map.put("task", "SEND_DOCTOR_SCHEDULE");
        map.put("patientid", text);
        mDataManager.getPushDoctorScheduled(map)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccees(Object o) throws Exception {
                        // fastjson serialises the response before the null check in
                        // sendWorkTableToPatients.
                        sendWorkTableToPatients(   JSON.toJSONString(o));
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.e(tag, e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });
        // Logged right after subscribing, before any response arrives.
        LogUtil.d(tag, "获取医生的排期表请求已发送");
    }
    /**
     * Comma-terminated ids of the group being processed, for example "1,2,".
     */
    private StringBuilder userIds = new StringBuilder("");
    /**
     * All ids appended so far across groups, searched to count repeats.
     */
    private StringBuilder mUserIds = new StringBuilder("");

    /**
     * A null payload logs and returns without sending.
     */
    private void sendWorkTableToPatients(String gson) {
        if (gson==null){
            LogUtil.d(tag, "doctorScheduled = null");
            return;
        }
        creadMessage(gson,null);
        // isEdit is set after the upload has started.
        isEdit=true;
    }

    /**
     * Only the first photo is sent; extra is null after a failed compression, and then only a
     * toast is shown.
     */
    private void sendImageToPatients() {
        if (extra!=null){
            // getFile is the compressed file set by a compression success; a bean from the
            // selector alone may carry only a path.
            creadMessage("",extra.get(0).getFile());
        }else {
            toast("图片信息异常");
        }

    }

    /**
     * Forces the attachment type to teachingArticle, then parses the payload into DoctorScheduled
     * and serialises it again.
     */
    private void sendShareToPatients(String gson) {
        attachType = "teachingArticle";
        DoctorScheduled data = null;
        try {
            // A parse failure is only printed; data stays null and nothing is sent.
            data = JsonMananger.jsonToBean(gson,DoctorScheduled.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (data == null) {
            LogUtil.d(tag, "data = null");
            return;
        }
        Log.d("", data.toString());
        creadMessage(JsonMananger.beanToJson(data),null);
    }

    /**
     * Single image selection without the camera, returned under request code 11.
     */
    private void sendPhotos() {
        ImageSelector.builder()
                .useCamera(false)
                .setSingle(true)
                .canPreview(true)
                .start(this, 11);
    }

    /**
     * Posts the mass message. Parts: task, then either orgMessageId or userInfo, then content,
     * attachType and attachInfo when each is non-empty, and the image under group_send_file when
     * photoPath is set.
     */
    private void creadMessage(String attachInfo, File photoPath) {
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        builder.addFormDataPart("task", "ADD_MASS_MSG");
        // The two recipient forms are exclusive, and orgMessageId takes priority over userInfo.
        if (!TextUtils.isEmpty(mOrgmessageId)) {
            builder.addFormDataPart("orgMessageId", mOrgmessageId);
            LogUtil.d(tag, "orgMessageId = " + mOrgmessageId);
        } else {
            builder.addFormDataPart("userInfo", mUserInfo.toString());
            LogUtil.d(tag, "userInfo = " + mUserInfo.toString());
        }
        // Content comes from the current text, not titleContent, so the popup summary for an
        // attachment is never sent as content.
        if (!TextUtils.isEmpty(et_edit_send_text.getText().toString().trim())) {
            builder.addFormDataPart("content", et_edit_send_text.getText().toString().trim());
            LogUtil.d(tag, "content = " + et_edit_send_text.getText());
        }
        // attachType is sent whenever it is non-empty, even when attachInfo and the photo are
        // absent.
        if (!TextUtils.isEmpty(attachType)) {
            builder.addFormDataPart("attachType", attachType);
            LogUtil.d(tag, "attachType = " + attachType);
        }
        if (!TextUtils.isEmpty(attachInfo)) {
            builder.addFormDataPart("attachInfo", attachInfo);
            LogUtil.d(tag, "attachInfo = " + attachInfo);
        }
        // The whole file is sent with a generic image type; the part's filename is the file's own
        // name.
        if (photoPath!=null) {
            RequestBody imageBody = RequestBody.create(MediaType.parse("image/*"), photoPath);
            builder.addFormDataPart("group_send_file", photoPath.getName(),imageBody);
        }
        // Only the parts are passed on, so addMassMsg assembles the request body from them.
        List<MultipartBody.Part> parts = builder.build().parts();
        mDataManager.addMassMsg(parts)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this,true) {
                    @Override
                    protected void onSuccees(Object o) throws Exception {
                        // On success the result is OK, the static choose screen is closed if it is
                        // still referenced, the list screen is opened if none is alive, and this
                        // screen finishes.
                        setResult(RESULT_OK);
                        if (GroupSendChoosePatient.groupSendChoosePatient!=null){
                            GroupSendChoosePatient.groupSendChoosePatient.finish();
                        }
                        // Opens NewCreateSendActivity only when its static reference is null, so
                        // an existing instance is not opened twice.
                        if (NewCreateSendActivity.sNewCreateSendActivity==null){
                            CommonTools.getInstance().startActivity(SendGroupText.this, NewCreateSendActivity.class, null);
                        }
                        finish();
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.e(tag, e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });
    }

    /**
     * Set by typing or by choosing any attachment; it decides whether the left button asks before
     * leaving.
     */
    private boolean isEdit = false;

    /**
     * Must run after the views are bound in an event handler, because it dereferences the view
     * fields.
     */
    private void initListener() {
        tv_left_tv.setOnClickListener(this);
        tv_right_tv.setOnClickListener(this);
        lltPicSend.setOnClickListener(this);
        lltTypeSend.setOnClickListener(this);
        et_edit_send_text.addTextChangedListener(new TextWatchAdapter() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Any text change, including a deletion, counts as an edit.
                isEdit = true;
                int length = editable.length();
                // The counter shows the length in color over the limit, for example 37/500.
                tv_edit_max.setText(Html.fromHtml("<font color='#37C2BC'>" + length + "</font>" + "/" + mMax));
                // The toast fires when the length reaches 500, that is length > 499, on top of the
                // filter's own toast.
                if (length > mMax - 1) {
                    toast(getString(R.string.input_max_char_num));
                }
            }
        });
    }
    /**
     * Builds the leave confirmation dialog and the bottom attachment picker; it calls
     * initPermissionRemarkPopwindow at the end so the permission popup exists before any item is
     * tapped.
     */
    @Override
    protected void initPopwindow() {
        super.initPopwindow();
        // Confirming in this dialog finishes the activity and discards the draft.
        iosDialog = new IosDialog(this);
        iosDialog.setTv_sureback_popwindow_countermand("退出");
        iosDialog.setTvSurebackPopwindowBack("取消",ContextCompat.getColor(this,R.color.color_4C97FF));
        iosDialog.setTv_alert_message("退出群发内容编辑，编辑内容将\n不做保存，您确定退出吗？");
        iosDialog.setOnDialogClickListener(new IosDialog.OnDialogClickListener() {
            @Override
            public void onDialogClick(View view) {
                finish();
            }
        });
        // Inflated with no parent, so the popup takes its size from the MATCH_PARENT and
        // WRAP_CONTENT values passed below.
        View peview = LayoutInflater.from(this).inflate(R.layout.view_choose_item, null);
        popupWindow = new BackgroundDarkPopupWindow(peview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(false);
        popupWindow.setTouchable(true);
        popupWindow.setDarkStyle(1);
        popupWindow.resetDarkPosition();
        popupWindow.setDarkColor(ContextCompat.getColor(this, R.color.color_66000000));
        popupWindow.setAnimationStyle(R.style.popwindow_anim_style_bottom);

        RecyclerView recyclerView = peview.findViewById(R.id.choose_recycler);
        ChooseAdapter mChooseAdapter = new ChooseAdapter(this);
        // A four column grid; the adapter position decides the action in itemClick.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(mChooseAdapter);
        mChooseAdapter.setItemClickListener(new ListViewItemClickListener() {
            @Override
            public void itemClick(int pos, Object obj) {
                // Position 0 opens the gallery, 1 the camera, 2 the education center, 3 the
                // schedule request and 4 the inquiry form picker.
                switch (pos){
                    case 0://小组配图
                        popupWindow.dismiss();
                        // From Android 13 the media read permissions come from PermissionConfig;
                        // older versions check both storage permissions instead.
                        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU) {
                            final boolean isCheck = MyPermissionChecker.isCheckReadStorage(SelectMimeType.ofImage(), SendGroupText.this);
                            if (!isCheck){
                                // Only missing permissions reach this request; a denial shows the
                                // popup with code 111, and a request shows it with code 710.
                                String[] readPermissionArray = PermissionConfig.getReadPermissionArray(SendGroupText.this, SelectMimeType.ofImage());

                                MyPermissionChecker.getInstance().checkPhotoPermissions(SendGroupText.this, readPermissionArray, new MyPermissionResultCallback() {
                                    @Override
                                    public void onGranted() {
                                        sendPhotos();
                                    }

                                    @Override
                                    public void onDenied() {
                                        permissionRemarkPopwindow.setContentAndShow(true, "在设置-应用-安和健康-权限中开启访问相机的权限，以便正常使用安和健康", "设置",111);
                                    }

                                    @Override
                                    public void requestPermissions(String[] permissions) {
                                        // openTakePhoto is false on gallery paths and true on
                                        // camera paths before the permission popup is shown.
                                        openTakePhoto = false;
                                        permissionRemarkPopwindow.setContentAndShow(true, "安和健康需要开启您手机访问相册的权限，用于上传照片。", "开启",710);

                                    }
                                });
                            }else {
                                sendPhotos();
                            }

                        }else {
                            // Below Android 13 the gallery needs both storage permissions; if
                            // either is missing, the popup with code 10 is shown instead.
                            final boolean hasNoAllPermissions = PermissionsManager.getInstance().hasNoAllPermissions(SendGroupText.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
                            if (hasNoAllPermissions){
                                openTakePhoto = false;
                                permissionRemarkPopwindow.setContentAndShow(true, "安和健康需要开启您手机访问相册的权限，用于上传照片。", "开启",10);
                            }else {
                                sendPhotos();
                            }
                        }
                        break;
                    case 1://直接拍照
                        popupWindow.dismiss();
                        // Checked once and reused by both version branches.
                        final boolean lacksPermission = PermissionsManager.getInstance().lacksPermission(SendGroupText.this, Manifest.permission.CAMERA);

                        // From Android 13 only the camera permission is checked, because
                        // openCamera writes into the app's own pictures directory.
                        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU){
                            if (lacksPermission){
                                openTakePhoto = true;
                                permissionRemarkPopwindow.setContentAndShow(true, "安和健康需要开启您手机拍照的权限，用于上传照片。", "开启",11);
                            }else {
                                openCamera();
                            }
                        }else {
                            final boolean hasNoAllPermissions = PermissionsManager.getInstance().hasNoAllPermissions(SendGroupText.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});

                            // Codes: 12 when both camera and storage are missing, 11 for camera
                            // only, 10 for storage only; the camera opens only when none are
                            // missing.
                            if (lacksPermission) {
                                openTakePhoto = true;
                                if (hasNoAllPermissions) {
                                    permissionRemarkPopwindow.setContentAndShow(true, "安和健康需要开启您手机的拍照和存储设备的权限，用于上传照片。", "开启",12);
                                }else {
                                    permissionRemarkPopwindow.setContentAndShow(true, "安和健康需要开启您手机拍照的权限，用于上传照片。", "开启",11);
                                }
                            }else {
                                if (hasNoAllPermissions) {
                                    openTakePhoto = true;
                                    permissionRemarkPopwindow.setContentAndShow(true, "安和健康需要开启您手机访问相册的权限，用于上传照片。", "开启",10);
                                }else {
                                    openCamera();
                                }
                            }
                        }
                        break;
                    case 2://医学教育
                        popupWindow.dismiss();
                        // The education center receives chat 2 and returns its result under
                        // SENDTOEDUCATION.
                        Bundle bundle = new Bundle();
                        bundle.putInt("chat", 2);
                        CommonTools.getInstance().startActivityForResult(SendGroupText.this, PatientEducationCenter.class, bundle,SENDTOEDUCATION);
                        break;
                    case 3://排期表
                        // The popup is not dismissed here; requestTable dismisses it only when a
                        // schedule exists.
                        requestTable();
                        break;
                    case 4://问诊表
                        popupWindow.dismiss();
                        getInquiryTable();
                        break;
                    default:
                        break;
                }
            }
        });
        // Both the prompt text and the cancel text just close the picker.
        TextView tvMessage = (TextView) peview.findViewById(R.id.choose_txt);
        TextView tvCancel = (TextView) peview.findViewById(R.id.choose_clance);
        tvCancel.setOnClickListener(v -> popupWindow.dismiss());
        tvMessage.setOnClickListener(v -> popupWindow.dismiss());
        initPermissionRemarkPopwindow();
    }

    /**
     * Launches the camera with request code 10001 and has it write to loaclFile.
     */
    private void openCamera() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // A millisecond timestamp keeps each capture's file name different.
        String name = String.format("fr_crop_%s.jpg", System.currentTimeMillis());
        loaclFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
        // The file is exposed through the FileProvider authority, so the camera app gets a content
        // URI instead of a file path.
        photoUri = FileProvider.getUriForFile(this, "cn.com.zenratix.www.doctor.MyAppProvider", loaclFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, 10001);
    }
    /**
     * Limits the total text to mMax characters while typing or pasting.
     */
    private InputFilter mInputFilter = (source, start, end, dest, dstart, dend) -> {
        // keep is the room left once the replaced range is removed; for example, 498 characters
        // with no selection gives 500 - 498 = 2.
        int keep = mMax - (dest.length() - (dend - dstart));
        if (keep <= 0) {
            toast(getString(R.string.input_max_char_num));
            return "";
        } else if (keep >= end - start) {
            return null; // keep original
        } else {
            keep += start;
            // Pasting 5 characters into room for 2 keeps the first 2, unless the second character
            // is a high surrogate; then only 1 is kept so that a surrogate pair is not split, and
            // if none remain the input is rejected.
            if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                --keep;
                if (keep == start) {
                    return "";
                }
            }
            return source.subSequence(start, keep);
        }
    };
    /**
     * Checks whether the doctor has a schedule, and only then switches the form into schedule
     * mode.
     */
    private void requestTable() {
        // Uses a new DataManager for this activity instead of the inherited mDataManager.
        DataManager dataManager = new DataManager(this);
        dataManager.doctorScheduled("DOCTOR_SCHEDULED")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<DoctorScheduledBean>() {
                    @Override
                    protected void onSuccees(DoctorScheduledBean data) throws Exception {
                        // Stores the schedule kind before the status check, so it is saved even
                        // when no schedule is set.
                        DoctorInfoManager.getInstance().setDoctorTableType(data.getScheduleKind());
                        // Status 0 means there is no schedule; a toast is shown and the picker
                        // stays open.
                        if (data.getSchedeuledStatus() == 0) {
                            ToastUtils.getInstance().centreTextToastShort(SendGroupText.this, R.string.please_table);
                        } else {
                            // Selects schedule mode: the card shows the schedule icon and label,
                            // the picture area is hidden, and send will go through
                            // requestDoctorScheduledMessage.
                            attachType = "schedule";
                            popupWindow.dismiss();
                            mType = "send_work_table";
                            lltTypeSend.setVisibility(View.VISIBLE);
                            imgsendState.setImageResource(R.drawable.doctor_scheduled);
                            lltPicSend.setVisibility(View.GONE);
                            tvSendState.setText("排班表");
                            isEdit = true;
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(tag, e.getMessage());
                        toast(e.getLocalizedMessage());
                    }
                });
        LogUtil.d(tag,"开始请求医生排期设置");
    }
    /**
     * Receives the gallery (11), camera (10001), education (8) and inquiry (12) results; any
     * non-OK result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the current mode and attachment unchanged.
        if (resultCode != RESULT_OK) {
            LogUtil.d(tag, "onActivityResult     resultCode != RESULT_OK");
            return;
        }
        // Gallery result: the selected list is read from select_result and the first image is
        // compressed before it can be sent.
        if (requestCode == 11) {
            if (data != null) {
                mType = "send_photos";
                extra = data.getParcelableArrayListExtra("select_result");
                // The hint count uses the selector's list size before compression replaces the
                // list with a single file.
                int sendCount = extra.size();
                String hint1 = getString(R.string.send_hint1);
                String hint2 = getString(R.string.send_hint2);
                // For example, one selected image gives send_hint1 + 1 + send_hint2.
                titleContent = hint1 + sendCount + hint2;
                lltPicSend.setVisibility(View.VISIBLE);
                // Files below the 200 KB ignoreBy threshold are left uncompressed, and the output
                // is renamed to a fixed name, so the uploaded filename is always
                // group_send_file.png.
                Luban.with(SendGroupText.this)
                        .load(extra.get(0).getPhotoPath()).ignoreBy(200).setRenameListener(new OnRenameListener() {
                    @Override
                    public String rename(String filePath) {
                        return "group_send_file.png";
                    }
                }).setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File uploadFile) {
                        // On success the selector's list is replaced by one bean holding the
                        // compressed file, which sendImageToPatients then sends.
                        if (extra!=null){
                            extra.clear();
                        }else {
                            extra = new ArrayList<>();
                        }
                        PhotoBean bean = new PhotoBean();
                        String path = uploadFile.getAbsolutePath();
                        if (!TextUtils.isEmpty(path)) {
                            LogUtil.d(tag, "" + uploadFile.length());
                            bean.setFile(uploadFile);
                            bean.setPhotoPath(path);
                            extra.add(bean);
                            attachType = "photo";
                            ImageLoaderManager.getInstance().loadNoCache(SendGroupText.this,extra.get(0).getPhotoPath(),imgSelectPic);
                            isEdit = true;
                        } else {
                            LogUtil.d(tag, "onActivityResult  path = 空");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Clearing extra makes a later send show the photo error toast instead of
                        // sending.
                        extra = null;
                        toast("图片信息异常");
                    }
                }).launch();

            }
        } else if (requestCode == 10001) {
            // loaclFile was set by openCamera before the camera started.
            String path = loaclFile.getAbsolutePath();
            if (TextUtils.isEmpty(path)) {
                LogUtil.d(tag, "onActivityResult  path = 空");
                return;
            }
            mType = "send_photos";
            // The list is emptied before compression, and the compressed bean is added on success.
            if (extra!=null){
                extra.clear();
            }else {
                extra = new ArrayList<>();
            }
            Luban.with(SendGroupText.this)
                    .load(path).ignoreBy(200).setRenameListener(new OnRenameListener() {
                @Override
                public String rename(String filePath) {
                    return "group_send_file.png";
                }
            }).setCompressListener(new OnCompressListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(File uploadFile) {
                    PhotoBean bean = new PhotoBean();
                    String path = uploadFile.getAbsolutePath();
                    if (!TextUtils.isEmpty(path)) {
                        LogUtil.d(tag, "" + uploadFile.length());
                        bean.setFile(uploadFile);
                        bean.setPhotoPath(path);
                        extra.add(bean);
                        // After a camera capture the list holds one file, so the hint count is
                        // always 1.
                        int sendCount = extra.size();
                        String hint1 = getString(R.string.send_hint1);
                        String hint2 = getString(R.string.send_hint2);
                        titleContent = hint1 + sendCount + hint2;

                        lltPicSend.setVisibility(View.VISIBLE);
                        lltTypeSend.setVisibility(View.GONE);
                        attachType = "photo";
                        ImageLoaderManager.getInstance().loadNoCache(SendGroupText.this,extra.get(0).getPhotoPath(),imgSelectPic);
                        isEdit = true;
                    } else {
                        LogUtil.d(tag, "onActivityResult  path = 空");
                    }
                }

                @Override
                public void onError(Throwable e) {
                    extra = null;
                    toast("图片信息异常");
                }
            }).launch();
        } else if (requestCode == SENDTOEDUCATION) {
            mType = "send_article";
            // data is read without a null check, so this path relies on the education center
            // returning an intent with its OK result.
            mArticleId = data.getStringExtra("mArticleId");
            titleContent = data.getStringExtra("title");
            lltTypeSend.setVisibility(View.VISIBLE);
            imgsendState.setImageResource(R.drawable.huanjiao);
            lltPicSend.setVisibility(View.GONE);
            tvSendState.setText(titleContent);
            attachType = "teachingArticle";
            isEdit = true;
        }
        // A separate if, not an else-if, though no earlier branch uses code 12; it stores the
        // inquiry id and switches to inquiry mode.
        if (requestCode==12){
            attachType = "inquiry";
            mType = "send_inquiry_table";
            mInquiryID = data.getStringExtra("inquiryID");
            lltTypeSend.setVisibility(View.VISIBLE);
            imgsendState.setImageResource(R.drawable.inquiry_table);
            lltPicSend.setVisibility(View.GONE);
            tvSendState.setText("问诊表");
            isEdit = true;
        }
    }

}
