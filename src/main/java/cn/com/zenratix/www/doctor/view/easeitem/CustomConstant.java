/*
 * Holds the string keys and type values carried in chat message extension attributes, plus the
 * integer row types that CustomChat reports to the chat list.
 */
package cn.com.zenratix.www.doctor.view.easeitem;

public final class CustomConstant {
    public static final String URL = "url";
    public static final String TYPE = "type"; //消息类型
    public static final String SYSTOM = "systom"; //自定义消息  发送：APP
    public static final String EXTRA = "extraparameter";  //传递自定义参数 单个字段或多个字段
    public static final String MEDICINE_URL = "medicineUrl";
    public static final String CARD_URL ="cardUrl";
    public static final String CARD_TITLE = "cardTit";
    public static final String CARD_TYPE = "cardType";
    /**
     * Serves both as the ext key holding card JSON and as a type value that sends CustomChat to
     * the cardType inside that JSON.
     */
    public static final String CARD = "card";
    public static final String JSON = "json";
    public static final String MEDICINE_RECORD = "medicalRecord";
    public static final String USER = "user";
    public static final String REPORT = "report";
    public static final String DOCTOR_WORK_TABLE = "DOCTOR_WORK_TABLE"; //医生消息表单
    public static final String SCHEDULE = "schedule"; //预约加号的表单
    public static final String MEDICATION_PLAN = "medicationPlan"; //医生的用药计划消息类型
    public static final String SCHEDULE_APPOINT = "scheduleAppoint"; //预约门诊的表单
    public static final String SCHEDULE_RECORD = "scheduleRecord"; //已预约门诊
    public static final String INQUIRY_PATIENT = "inquiry_patient"; //接收患者的请诊
    public static final String MEDICINE = "medicine"; //单张药单
    public static final String SINGLE_DURG = "drugDetail";//单个药单加世界
    public static final String EXTRA_SERVICE = "extra_service";
    public static final String END_TALK = "endTalk"; //结束会话
    public static final String DOCTOR_ARTICLE = "doctorArticle"; //医生欢迎语
    public static final String CHAT_FEE_SET_MEAL = "chat_fee_set_meal"; //图文详情
    public static final String DOCTOR_SERVER = "doctorserver"; //欢迎语
    public static final String  CHAT = "chat"; //欢迎语
    /**
     * Holds the same value as CHAT; CustomChat's switches refer to this name.
     */
    public static final String CAHT = "chat";
    public static final String ANDROID = "Android";
    public static final String SERVICE = "service"; //图文续问
    /**
     * These are the row type numbers returned by CustomChat.getCustomChatRowType. That method uses
     * 0 for messages with no custom type, so these start at 1.
     */
    public static final int SINGLE_DRUG = 1;
    public static final int DRUGS = 2;
    public static final int CARD_SEND = 3;
    public static final int CARD_RECEIVE = 4;
    /**
     * The attribute key CustomChat falls back to when a message has no ext card.
     */
    public static final String MTYPE = "apptype";
    public static final String DOCTOR_SCHEDULED = "DOCTOR_SCHEDULED";
    public static final String SCHEDEULED_STATUS = "schedeuledStatus";
    public static final String INQUIRY = "inquiry";
    public static final String ORDER = "order";

    /**
     * The private constructor keeps the class a pure constant holder.
     */
    private CustomConstant() {
    }
}
