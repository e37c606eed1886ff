/*
 * initView reads the message and closes the screen at once if it is missing. initData turns every
 * locally stored patient into a User and hands the list to the side bar layout, whose callback
 * appends a null row to the sorted result. A row click in single mode, or the title button in
 * multi mode, leads to transpond, which builds one copy of the message per recipient through
 * copyMessage and passes each copy to SendMessageToServer. isChooseMany and the adapter's
 * selection are the state shared between the two modes.
 */
package cn.com.zenratix.www.doctor.ui.patient.chat;

import android.text.TextUtils;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.patient.bean.User;
import cn.com.zenratix.www.doctor.ui.patient.chat.adapter.TranspondAdapter;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.SendMessageToServer;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.customsidebar.SideBarLayout;
import cn.com.zenratix.www.doctor.view.customsidebar.port.DataCallBack;
import cn.com.zenratix.www.doctor.view.customsidebar.port.ItemClick;
import cn.com.zenratix.www.doctor.view.customsidebar.port.LetterBean;

import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.easeui.database.GreenDaoManager;
import com.hyphenate.easeui.database.Patient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 转发一条聊天消息（extra em_message）给患者。单选时点患者立即转发；右上角切换多选，多选后再点发送。
 * 可转发文字（含大表情）、图片和语音。
 */
public class TranspondActivity extends BaseActivity {

    private EMMessage mMessage;
    private SideBarLayout sbl_transpond;
    private TranspondAdapter adapter;
    /**
     * False until the title button is first pressed; once true it stays true, and every later
     * press sends the selection.
     */
    private boolean isChooseMany;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_transpond;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        setPublicTitleText(getString(R.string.transpond_title));
        setPublicTitleRightText(getString(R.string.transpond_choose_many));
        setRightWhichShow(true);
        mMessage = getIntent().getParcelableExtra("em_message");
        if (mMessage == null) {
            LogUtil.d(tag, "em_message = null");
            finish();
            return;
        }
        sbl_transpond = findViewById(R.id.sbl_transpond);
        adapter = new TranspondAdapter(this);
        // A plain click on a row sends to that one patient at once; the null-check skips the
        // appended null total row.
        adapter.setItemClick((letterBean, position, which) -> {
            if (which == ItemClick.CLICK && letterBean != null) {
                List<User> users = new ArrayList<>();
                // Every row initData puts into the adapter is a User, so the cast holds for
                // non-null rows.
                users.add((User) letterBean);
                transpond(users);
            }
        });
    }

    @Override
    protected void initData() {
        // The adapter is created only when a message is present, so this guard skips loading when
        // initView has already finished the screen.
        if (adapter == null) {
            return;
        }
        List<Patient> patients = GreenDaoManager.getInstance(this).selectAllPatientForPinyin();
        List<LetterBean> list = new ArrayList<>();
        if (patients != null) {
            for (Patient patient : patients) {
                User user = new User();
                user.setPatientId(patient.getPatientId());
                user.setPatientName(patient.getPatientName());
                user.setPatientSex(patient.getPatientSex());
                user.setPatientIconUrl(patient.getPatientIconUrl());
                user.setConsultPrice(patient.getConsultPrice());
                user.setFocus(patient.getFocus());
                user.setUserType(patient.getUserType());
                String pinyin = patient.getPinyin();
                // Patients without pinyin are grouped under "#"; others are upper-cased, so
                // "zhang" is stored as "ZHANG".
                user.setPinyin(pinyin == null ? "#" : pinyin.toUpperCase());
                list.add(user);
            }
        }
        adapter.setList(list);
        sbl_transpond.setData(this, adapter, new DataCallBack() {
            @Override
            public void disposeStart() {
            }

            @Override
            public void disposeEnd(List<LetterBean> sorted) {
                // 末尾的 null 显示患者总数
                sorted.add(null);
            }
        });
    }

    @Override
    protected void rightTextListening() {
        // The first press switches to multi-select and relabels the button as send; from then on,
        // presses send the chosen patients.
        if (!isChooseMany) {
            isChooseMany = true;
            adapter.setChooseMany(true);
            setPublicTitleRightText(getString(R.string.transpond_send));
        } else {
            List<User> chosen = adapter.getChoosePatient();
            // An empty selection only shows a hint and keeps the screen open in multi-select mode.
            if (chosen.isEmpty()) {
                toast(getString(R.string.transpond_choose_patient));
                return;
            }
            transpond(chosen);
        }
    }

    private void transpond(List<User> users) {
        // Counts issued sends, so the success toast and finish happen only after at least one
        // send; an empty list ends with neither.
        int sent = 0;
        for (User user : users) {
            String patientId = String.valueOf(user.getPatientId());
            // The chat recipient is the patient id with "user" in front, so patient 42 becomes
            // "user42", while sendMsg still receives the bare id.
            EMMessage copy = copyMessage(mMessage, "user" + patientId);
            // Every copy is built from the same mMessage, so an unsupported type returns null for
            // the first recipient; nothing is sent and the screen stays open.
            if (copy == null) {
                toast(getString(R.string.transpond_not_support));
                return;
            }
            SendMessageToServer.getInstance().sendMsg(copy, patientId, "");
            sent++;
        }
        if (sent > 0) {
            toast(getString(R.string.transpond_succeed));
            finish();
        }
    }

    /**
     * 以原消息的内容和附加属性生成发给 to 的新消息；不能转发的类型返回 null
     */
    static EMMessage copyMessage(EMMessage source, String to) {
        EMMessage copy;
        switch (source.getType()) {
            case TXT:
                copy = EMMessage.createTxtSendMessage(((EMTextMessageBody) source.getBody()).getMessage(), to);
                break;
            case IMAGE:
                copy = EMMessage.createImageSendMessage(filePath((EMFileMessageBody) source.getBody()), false, to);
                break;
            case VOICE:
                EMVoiceMessageBody voice = (EMVoiceMessageBody) source.getBody();
                copy = EMMessage.createVoiceSendMessage(filePath(voice), voice.getLength(), to);
                break;
            default:
                return null;
        }
        // The copy is always a one-to-one chat message, whatever the source's chat type was.
        copy.setChatType(EMMessage.ChatType.Chat);
        Map<String, Object> ext = source.ext();
        if (ext != null) {
            // Only String and Boolean extension attributes are carried over; values of any other
            // type, such as numbers or JSON objects, are left off the copy.
            for (Map.Entry<String, Object> entry : ext.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof String) {
                    copy.setAttribute(entry.getKey(), (String) value);
                } else if (value instanceof Boolean) {
                    copy.setAttribute(entry.getKey(), (Boolean) value);
                }
            }
        }
        return copy;
    }

    /**
     * Prefers the local file and falls back to the remote URL when the local path is null or
     * empty, since TextUtils.isEmpty treats both the same way.
     */
    private static String filePath(EMFileMessageBody body) {
        String local = body.getLocalUrl();
        return TextUtils.isEmpty(local) ? body.getRemoteUrl() : local;
    }

    @Override
    protected void recycle() {
        // The null check covers a screen that finished in initView before the adapter was created.
        super.recycle();
        if (adapter != null) {
            adapter.destory();
            adapter = null;
        }
    }
}
