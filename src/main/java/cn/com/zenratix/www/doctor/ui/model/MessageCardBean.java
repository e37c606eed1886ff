/*
 * Holds one chat card parsed from JSON: the common display fields are public, while the fields
 * used only by report, medical-record and consultation cards are private and read through getters.
 * getSexString turns the coded sex into display text.
 */
package cn.com.zenratix.www.doctor.ui.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 聊天卡片消息（消息扩展 "card" 的 json）：标题、内容、底部文字、图片、跳转地址和卡片类型，
 * 以及问诊表、报告、病历卡片带的字段
 */
public class MessageCardBean implements Serializable {
    public String cardTit;
    public String cardCon;
    public String cardBot;
    public String cardImg;
    public String cardUrl;
    /**
     * Used when a single-drug card is turned into a drug list entry, where it becomes the drug's
     * stock id.
     */
    public String cardDrugId;
    public String cardType;
    // 报告卡片
    private String reportId;
    private String babyId;
    // 病历卡片
    private String medicalRecordId;
    private String chatMsgRecordId;
    // 问诊表卡片
    private String consultationTime;
    private String name;
    /**
     * Coded value with no getter; it is read only through getSexString.
     */
    private String sex;
    private String age;
    private String timeBirth;
    private String symptomDesc;

    public String getCardTit() {
        return cardTit;
    }

    public void setCardTit(String cardTit) {
        this.cardTit = cardTit;
    }

    public String getCardCon() {
        return cardCon;
    }

    public void setCardCon(String cardCon) {
        this.cardCon = cardCon;
    }

    public void setCardBot(String cardBot) {
        this.cardBot = cardBot;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getReportId() {
        return reportId;
    }

    public String getBabyId() {
        return babyId;
    }

    public String getMedicalRecordId() {
        return medicalRecordId;
    }

    public String getChatMsgRecordId() {
        return chatMsgRecordId;
    }

    public String getConsultationTime() {
        return consultationTime;
    }

    public String getName() {
        return name;
    }

    public String getAge() {
        return age;
    }

    public String getTimeBirth() {
        return timeBirth;
    }

    public String getSymptomDesc() {
        return symptomDesc;
    }

    /**
     * 性别文字："1" 男，"2" 女，其它保密
     */
    public String getSexString() {
        // Checked first because switching on a null String throws NullPointerException; an empty
        // string would reach the default anyway.
        if (TextUtils.isEmpty(sex)) {
            return "保密";
        }
        // Matching is exact, so " 1" with a space or "01" also falls to the default.
        switch (sex) {
            case "1":
                return "男";
            case "2":
                return "女";
            default:
                return "保密";
        }
    }
}
