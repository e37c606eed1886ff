/*
 * Serializable record of a consultation service's fee, free and paid session counts, per-session
 * message limit, service times, status, type and two Y/N switches. Plain getters and setters move
 * each field, with no checks or conversions. Some String getters turn null into an empty string
 * and others return the field as stored, so callers need null checks only for the latter.
 */
package cn.com.zenratix.www.doctor.ui.user.servicemanager.bean;

import java.io.Serializable;

public class PayConsultData implements Serializable {
    /**
     * chatFee
     * 会话费用
     */
    private float chatFee;
    /**
     * freeMsgNum
     * 免费会话次数
     */
    private int freeMsgNum;
    /**
     * serverExplain
     * 服务说明
     */
    private String serverExplain;
    /**
     * serverTime
     * 服务开启时间
     */
    private String serverTime;
    /**
     * deadline
     * 服务截至时间
     */
    private String deadline;
    /**
     * residueMsgNum
     * 剩余免费会话次数
     */
    private int residueMsgNum;
    /**
     * serverStatus
     * 0：	快速问诊服务已关闭
     * 1：	快速问诊服务已开启
     * 2：	服务开启后进入服务期限
     */
    private String serverStatus;
    /**
     * buyServerTime
     * 购买服务的时间
     */
    private String buyServerTime;
    /**
     * msgCountLimit
     * 每次会话的消息数限制
     */
    private int msgCountLimit;
    /**
     * residueMsgNumByPay
     * 剩余的收费会话次数
     */
    private int residueMsgNumByPay;
    /**
     * serverType
     * 0：	快速问诊服务
     * 1：	快速咨询服务
     */
    private String serverType;
    /**
     * residueSecond
     * 服务到期日的剩余时间
     */
    private String residueSecond;
    /**
     * expirationTime
     * 服务到期时间
     */
    private String expirationTime;
    /**
     * 是否开启自动回复
     * isOpenAutoResponse
     * N-未开启;Y-开启
     *
     */
    private String isOpenAutoResponse;
    /**
     * 是否开启留言提醒
     * isOpenNoteReminder
     * N-未开启;Y-开启
     *
     */
    private String isOpenNoteReminder;




    /**
     * Lists every field except isOpenAutoResponse and isOpenNoteReminder. Null Strings print as
     * the word null here, unlike the getters that return an empty string.
     */
    @Override
    public String toString() {
        return "PayConsultData{" +
                "chatFee=" + chatFee +
                ", freeMsgNum=" + freeMsgNum +
                ", serverExplain='" + serverExplain + '\'' +
                ", serverTime='" + serverTime + '\'' +
                ", deadline='" + deadline + '\'' +
                ", residueMsgNum=" + residueMsgNum +
                ", serverStatus='" + serverStatus + '\'' +
                ", buyServerTime='" + buyServerTime + '\'' +
                ", msgCountLimit=" + msgCountLimit +
                ", residueMsgNumByPay=" + residueMsgNumByPay +
                ", serverType='" + serverType + '\'' +
                ", residueSecond='" + residueSecond + '\'' +
                ", expirationTime='" + expirationTime + '\'' +
                '}';
    }

    /**
     * Returns the stored value, so this may be null when the field was never set.
     */
    public String getBuyServerTime() {
        return buyServerTime;
    }

    public float getChatFee() {
        return chatFee;
    }

    /**
     * Returns an empty string when unset, so a caller can compare or display it without a null
     * check.
     */
    public String getDeadline() {
        return deadline == null ? "" : deadline;
    }

    /**
     * May return null, like getBuyServerTime, getResidueSecond and getServerType.
     */
    public String getExpirationTime() {
        return expirationTime;
    }

    public int getFreeMsgNum() {
        return freeMsgNum;
    }

    /**
     * Expected values are N or Y. An unset field yields an empty string, which equals neither, so
     * a check such as equals("Y") treats it as switched off.
     */
    public String getIsOpenAutoResponse() {
        return isOpenAutoResponse == null ? "" : isOpenAutoResponse;
    }

    public String getIsOpenNoteReminder() {
        return isOpenNoteReminder == null ? "" : isOpenNoteReminder;
    }

    public int getMsgCountLimit() {
        return msgCountLimit;
    }

    public int getResidueMsgNum() {
        return residueMsgNum;
    }

    public int getResidueMsgNumByPay() {
        return residueMsgNumByPay;
    }

    /**
     * Kept as a String rather than a number, and returned as stored, possibly null.
     */
    public String getResidueSecond() {
        return residueSecond;
    }

    public String getServerExplain() {
        return serverExplain == null ? "" : serverExplain;
    }

    /**
     * The codes are Strings, so compare with equals("0"), equals("1") or equals("2"). An unset
     * field gives an empty string, which matches none of them.
     */
    public String getServerStatus() {
        return serverStatus == null ? "" : serverStatus;
    }

    public String getServerTime() {
        return serverTime == null ? "" : serverTime;
    }

    /**
     * Unlike getServerStatus, this returns null when unset, so call equals on the literal, for
     * example "0".equals(getServerType()).
     */
    public String getServerType() {
        return serverType;
    }

    public void setBuyServerTime(String buyServerTime) {
        this.buyServerTime = buyServerTime;
    }

    /**
     * Numeric fields start at zero in Java, so an unset fee or count reads as 0.0 or 0 rather than
     * failing.
     */
    public void setChatFee(float chatFee) {
        this.chatFee = chatFee;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public void setExpirationTime(String expirationTime) {
        this.expirationTime = expirationTime;
    }

    public void setFreeMsgNum(int freeMsgNum) {
        this.freeMsgNum = freeMsgNum;
    }

    public void setIsOpenAutoResponse(String isOpenAutoResponse) {
        this.isOpenAutoResponse = isOpenAutoResponse;
    }

    public void setIsOpenNoteReminder(String isOpenNoteReminder) {
        this.isOpenNoteReminder = isOpenNoteReminder;
    }

    public void setMsgCountLimit(int msgCountLimit) {
        this.msgCountLimit = msgCountLimit;
    }

    public void setResidueMsgNum(int residueMsgNum) {
        this.residueMsgNum = residueMsgNum;
    }

    public void setResidueMsgNumByPay(int residueMsgNumByPay) {
        this.residueMsgNumByPay = residueMsgNumByPay;
    }

    public void setResidueSecond(String residueSecond) {
        this.residueSecond = residueSecond;
    }

    public void setServerExplain(String serverExplain) {
        this.serverExplain = serverExplain;
    }

    public void setServerStatus(String serverStatus) {
        this.serverStatus = serverStatus;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public void setServerType(String serverType) {
        this.serverType = serverType;
    }
}
