/*
 * Serializable holder for a reward prompt: the current price, a tip about the price going up, and
 * a title line, all strings. Each getter maps a null or empty field to an empty string, so callers
 * can show the values without null checks.
 */
package cn.com.zenratix.www.doctor.ui.user.readreward.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class AskRewardBean implements Serializable {

    private String count;   //当前悬赏价格
    private String tip;     //悬赏上涨价格提示语
    private String title;   //提示语

    public String getTip() {
        return TextUtils.isEmpty(tip) ? "" : tip;
    }

    public String getCount() {
        return TextUtils.isEmpty(count) ? "" : count;
    }

    public String getTitle() {
        return TextUtils.isEmpty(title) ? "" : title;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
