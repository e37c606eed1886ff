/*
 * Picks the custom row type and row view for each chat message by reading a type string from the
 * message's extension attributes. getCustomChatRowType and getCustomChatRow work out that string
 * the same way. A received message with a non-empty card attribute goes straight to the
 * receive-card row. Otherwise the type comes from the ext type field, from the cardType inside the
 * card JSON, or from the apptype attribute. The type number maps through a group code to one of
 * four row types, and the presenter builds a SchedeuledTable, EaseChatRowSingerShare or
 * NewEaseChatRowShare view. The two methods must resolve the type identically so that a message's
 * row type and its view agree.
 */
package cn.com.zenratix.www.doctor.view.easeitem;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import cn.com.zenratix.www.doctor.ui.model.MessageCardBean;
import cn.com.zenratix.www.doctor.utils.JsonMananger;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

import java.util.Map;

/**
 * Serves as the chat list's custom row provider and keeps the owning activity until destroy is
 * called.
 */
public class CustomChat implements EaseCustomChatRowProvider {

    private final String LOG_TAG = "CustomChat";
    /**
     * Number of custom row types reported to the list; the values getCustomChatRowType returns, 0
     * to 4, fall inside it.
     */
    private final int CUSTOM_CHAT_ROWTYPE_COUNT = 6;
    private Activity context;

    public CustomChat(Activity context) {
        this.context = context;
    }

    @Override
    public int getCustomChatRowTypeCount() {
        return CUSTOM_CHAT_ROWTYPE_COUNT;
    }

    /**
     * Returns 4 for a received card, 3, 1 or 2 for known type strings, and 0 when the type is
     * empty or has no case. For example, take a sent message whose ext card is
     * {"cardType":"medicine"} and which has no ext type: it parses to "medicine", then group 2,
     * then row type 2.
     */
    @Override
    public int getCustomChatRowType(EMMessage message) {
        // type starts empty and group starts at -1 until a branch sets them; both branches of the
        // final if overwrite rowType.
        String type = "";
        int group = -1;
        int rowType = -1;
        Map<String, Object> ext = message.ext();
        String cardStr = (String) ext.get("card");
        String medicine = (String) ext.get("medicine");
        String card = message.getStringAttribute("card", null);//卡片信息
        // Incoming messages with card content skip all of the type lookup below, so their type
        // fields are never read.
        boolean isReceived = message.direct() == EMMessage.Direct.RECEIVE;
        if (isReceived && !TextUtils.isEmpty(card)) {
            return CustomConstant.CARD_RECEIVE;//卡片带按钮(对方消息)
        } else if (cardStr != null) {//先取扩展字段card
            // "{}" marks an empty card, so the type can only come from the ext type field; if that
            // is absent, type becomes null.
            if (!cardStr.equals("{}")) {
                // An explicit type other than "card" wins. A missing type or the literal "card"
                // means the real kind is inside the card JSON.
                if (ext.get("type") != null && !ext.get("type").equals("card"))
                    type = (String) ext.get("type");
                else {
                    // A parse failure is only printed and leaves type empty, so the message ends
                    // as row type 0.
                    try {
                        type = JsonMananger.jsonToBean(cardStr, MessageCardBean.class).cardType;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                type = (String) ext.get("type");
            }
        } else {
            // With no ext card at all, the apptype attribute decides; if it is missing the result
            // is null, which counts as empty below.
            type = message.getStringAttribute("apptype", null);//取扩展字段apptype
        }
        // TextUtils.isEmpty treats null and "" alike, so every missing-type path lands on row type
        // 0.
        if (TextUtils.isEmpty(type)) {
            rowType = 0;
        } else {
            // Types without a case here leave group at -1 and end as row type 0.
            switch (type) {
                case CustomConstant.SCHEDULE:
                    group = 0;
                    break;
                case "teachingArticle":
                    group = 0;
                    break;
                case  CustomConstant.SINGLE_DURG:
                    group = 1;
                    break;
                case CustomConstant.MEDICINE:
                    group = 2;
                    break;
                case CustomConstant.DOCTOR_SERVER:
                    group = 0;
                    break;
                case CustomConstant.CAHT:
                    group = 0;
                    break;
                case CustomConstant.CARD:
                    group = 1;
                    break;
                case CustomConstant.INQUIRY_PATIENT:
                    group = 0;
                    break;
                case CustomConstant.SERVICE:
                    group = 0;
                    break;
                case "preMedicine":
                    group = 2;
                    break;
                case CustomConstant.MEDICATION_PLAN:
                    group = 2;
                    break;
                case CustomConstant.MEDICINE_RECORD:
                    group = 0;
                    break;
                case CustomConstant.CHAT_FEE_SET_MEAL:
                    group = 0;//图文详情
                    break;
                case CustomConstant.DOCTOR_SCHEDULED:
                    group= 0;//DOCTOR_SCHEDULED就诊表单
                    break;
                case  CustomConstant.INQUIRY:
                    group= 0;//INQUIRY发请诊消息
                    break;
            }
            // Maps the group to the row type: 0 to 3, 1 to 1, 2 to 2, anything else to 0. For
            // example "drugDetail" gives group = 1 and row type 1, while "schedule" gives group = 0
            // and row type 3.
            rowType = group == 0 ? CustomConstant.CARD_SEND : (group == 1 ? CustomConstant.SINGLE_DRUG : (group == 2 ? CustomConstant.DRUGS : 0));
        }
        return rowType;
    }

    /**
     * Builds the presenter whose onCreateChatRow creates the row view. It resolves the type string
     * exactly as getCustomChatRowType does, so the view matches the row type already assigned.
     * Returns null when the type is empty or has no case below.
     */
    @Override
    public EaseChatRowPresenter getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
        Map<String, Object> ext = message.ext();
        String mTypetemp = "";
        String cardStr = (String) ext.get("card");
        String card = message.getStringAttribute("card", null);//卡片信息
        boolean isReceived = message.direct() == EMMessage.Direct.RECEIVE;
        // This is the same early exit as in getCustomChatRowType, pairing row type 4 with a
        // SchedeuledTable view.
        if (isReceived && !TextUtils.isEmpty(card)) {
            return new EaseChatRowPresenter() {
                @Override
                protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
                    return new SchedeuledTable(cxt, message, position, adapter);//卡片带按钮(对方消息)
                }
            };
        } else if (cardStr != null) {
            if (!cardStr.equals("{}")) {
                if (ext.get("type") != null && !ext.get("type").equals("card"))
                    mTypetemp = (String) ext.get("type");
                else {
                    try {
                        // This is the same cardType parse as in getCustomChatRowType; a failure
                        // leaves the type empty and the method returns null.
                        mTypetemp = JsonMananger.jsonToBean(cardStr, MessageCardBean.class).cardType;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                mTypetemp = (String) ext.get("type");
            }
        } else {
            // Reads apptype with an empty default, so a missing attribute makes the method return
            // null just below.
            mTypetemp = message.getStringAttribute(CustomConstant.MTYPE, "");
        }
        if (TextUtils.isEmpty(mTypetemp)) return null;
        EaseChatRowPresenter presenter = null;

        // Types in group 0 of getCustomChatRowType get SchedeuledTable here. Group 1 (card,
        // drugDetail) gets EaseChatRowSingerShare, and group 2 (medicine, preMedicine,
        // medicationPlan) gets NewEaseChatRowShare. A new type needs a case in both switches.
        switch (mTypetemp) {
            case CustomConstant.CAHT:
                presenter = new EaseChatRowPresenter() {
                    @Override
                    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
                        return new SchedeuledTable(cxt, message, position, adapter);
                    }
                };
                break;
            case CustomConstant.CARD:
                presenter = new EaseChatRowPresenter() {
                    @Override
                    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
                        return new EaseChatRowSingerShare(cxt, message, position, adapter);//不带按钮卡片(自己的消息)
                    }
                };
                break;
            case CustomConstant.SINGLE_DURG:
                presenter = new EaseChatRowPresenter() {
                    @Override
                    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
                        return new EaseChatRowSingerShare(cxt, message, position, adapter);//药单加世界
                    }
                };
                break;
            case CustomConstant.MEDICINE:
                presenter = new EaseChatRowPresenter() {
                    @Override
                    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
                        return new NewEaseChatRowShare(cxt, message, position, adapter);//单一药单
                    }
                };
                break;
            case "preMedicine":
                presenter = new EaseChatRowPresenter() {
                    @Override
                    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
                        return new NewEaseChatRowShare(cxt, message, position, adapter);//处方推荐
                    }
                };
                break;
            case CustomConstant.MEDICATION_PLAN:
                presenter = new EaseChatRowPresenter() {
                    @Override
                    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
                        return new NewEaseChatRowShare(cxt, message, position, adapter);//用药计划
                    }
                };
                break;
            case CustomConstant.MEDICINE_RECORD:
                presenter = new EaseChatRowPresenter() {
                    @Override
                    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
                        return new SchedeuledTable(cxt, message, position, adapter);//病例
                    }
                };
                break;
            case CustomConstant.SCHEDULE:
                presenter = new EaseChatRowPresenter() {
                    @Override
                    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
                        return new SchedeuledTable(cxt, message, position, adapter);//预约加号
                    }
                };
                break;
            case CustomConstant.INQUIRY_PATIENT:
                presenter = new EaseChatRowPresenter() {
                    @Override
                    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
                        return new SchedeuledTable(cxt, message, position, adapter);//接收患者的请诊
                    }
                };
                break;
            case CustomConstant.DOCTOR_SERVER:
                presenter = new EaseChatRowPresenter() {
                    @Override
                    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
                        return new SchedeuledTable(cxt, message, position, adapter);//欢迎语
                    }
                };
                break;
            case "teachingArticle":
                presenter = new EaseChatRowPresenter() {
                    @Override
                    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
                        return new SchedeuledTable(cxt, message, position, adapter);//文书
                    }
                };
                break;
            case CustomConstant.CHAT_FEE_SET_MEAL:
                presenter = new EaseChatRowPresenter() {
                    @Override
                    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
                        return new SchedeuledTable(cxt, message, position, adapter);//图文详情
                    }
                };
                break;
            case CustomConstant.SERVICE:
                presenter = new EaseChatRowPresenter() {
                    @Override
                    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
                        return new SchedeuledTable(cxt, message, position, adapter);//图文续约
                    }
                };
                break;
            case CustomConstant.DOCTOR_SCHEDULED:
                presenter = new EaseChatRowPresenter() {
                    @Override
                    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
                        return new SchedeuledTable(cxt, message, position, adapter);//就诊表单
                    }
                };
                break;
            case CustomConstant.INQUIRY:
                presenter = new EaseChatRowPresenter() {
                    @Override
                    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
                        return new SchedeuledTable(cxt, message, position, adapter);//就诊表单
                    }
                };
                break;
        }

        // This is null when the type string matched no case.
        return presenter;
    }

    /**
     * Drops the activity reference; call this when the owning screen is torn down.
     */
    public void destroy() {
        context = null;
    }
}
