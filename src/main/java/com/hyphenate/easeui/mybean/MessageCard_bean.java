package com.hyphenate.easeui.mybean;

import java.io.Serializable;

/**
 * Holds six public string fields describing one card, with no behaviour, Serializable as a whole.
 */
public class MessageCard_bean implements Serializable{
    public String cardUrl;
    public String cardPic;
    public String cardTit;
    public String cardCon;
    public String cardBot;
    public String doctorPic;
}
