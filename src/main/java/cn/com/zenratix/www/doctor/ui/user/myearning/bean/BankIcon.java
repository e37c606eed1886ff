/*
 * Pairs two int values for a bank entry, a background and an icon. Both are public fields that
 * default to 0 until they are set.
 */
package cn.com.zenratix.www.doctor.ui.user.myearning.bean;

import java.io.Serializable;

public class BankIcon implements Serializable{
    public int bankBg,bankIcon;

    public int getBankBg() {
        return bankBg;
    }

    public int getBankIcon() {
        return bankIcon;
    }

    public void setBankBg(int bankBg) {
        this.bankBg = bankBg;
    }

    public void setBankIcon(int bankIcon) {
        this.bankIcon = bankIcon;
    }
}
