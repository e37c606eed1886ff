/*
 * Holds one process-wide bank card and payout amount shared between screens, created lazily
 * through double-checked locking on a volatile instance. setCard copies the bank name, type and
 * number into the manager's own BankCard, so later changes to the caller's object do not leak in.
 * destroy drops both the card and the instance, so the next getInstance builds a fresh manager.
 */
package cn.com.zenratix.www.doctor.utils;

import android.text.TextUtils;

import cn.com.zenratix.www.doctor.ui.user.myearning.bean.BankCard;

public final class CardManager {
    private static volatile CardManager instance;
    private String amount;//打款金额
    private BankCard card;

    private CardManager() {
        // Refuses a second construction, such as one made through reflection, once the singleton
        // exists.
        if (instance != null) throw new IllegalStateException("instance has existed");
        card = new BankCard();
    }

    public static CardManager getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    private static synchronized void createInstance() {
        if (instance == null) {
            instance = new CardManager();
        }
    }

    public String getAmount() {
        // A null or empty amount reads back as an empty string.
        return TextUtils.isEmpty(amount) ? "" : amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCard(BankCard card) {
        this.card.setBankName(card.getBankName());
        this.card.setCardType(card.getCardType());
        this.card.setCardNo(card.getCardNo());
    }

    public String getBankName() {
        return card == null ? "" : card.getBankName();
    }

    public String getCardNum() {
        return card == null ? "" : card.getCardNo();
    }

    @Override
    public String toString() {
        return card == null ? "" : card.toString();
    }

    public void destroy() {
        card = null;
        instance = null;
    }
}
