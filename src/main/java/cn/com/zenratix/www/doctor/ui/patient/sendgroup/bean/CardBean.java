/*
 * Serializable holder for a shared card: its title, type, image, jump link, mini-program link and
 * a cardBot value. The title, type, image and link getters return "" in place of null.
 */
package cn.com.zenratix.www.doctor.ui.patient.sendgroup.bean;

import java.io.Serializable;

/**
 * 表格、卡片类
 */

public class CardBean implements Serializable{
    //卡片标题
    private String cardTit;
    //卡片类型
    private String cardType;
    private String cardBot;
    //分享对应的图片
    private String cardImg;
    //分享出来的跳转链接
    private String cardUrl;
    // 微信小程序时分享出来的跳转链接
    private String cardUrl_wx;

    /**
     * Unlike the title, type, image and link getters, this one returns null when the field is
     * unset.
     */
    public String getCardBot() {
        return cardBot;
    }

    public String getCardImg() {
        return cardImg == null ? "" : cardImg;
    }

    public String getCardTit() {
        return cardTit == null ? "" : cardTit;
    }

    public String getCardType() {
        return cardType == null ? "" : cardType;
    }

    public String getCardUrl() {
        return cardUrl == null ? "" : cardUrl;
    }

    /**
     * Also returns null when unset, so callers must check it before using the mini-program link.
     */
    public String getCardUrl_wx() {
        return cardUrl_wx;
    }

    public void setCardBot(String cardBot) {
        this.cardBot = cardBot;
    }

    public void setCardImg(String cardImg) {
        this.cardImg = cardImg;
    }

    public void setCardTit(String cardTit) {
        this.cardTit = cardTit;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setCardUrl(String cardUrl) {
        this.cardUrl = cardUrl;
    }

    public void setCardUrl_wx(String cardUrl_wx) {
        this.cardUrl_wx = cardUrl_wx;
    }
}
