/*
 * Holds one page of records as a serializable value that extends BaseResponse, together with
 * paging values and summary totals. The three total getters fall back to zero-like text when a
 * value is null or empty. The paging values and the record list are returned as stored.
 */
package cn.com.zenratix.www.doctor.ui.user.recipel.bean;

import android.text.TextUtils;

import cn.com.zenratix.www.doctor.ui.model.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class MyRecipelBean extends BaseResponse implements Serializable {

    private String current;
    private String drugsCount;
    private String orderCount;
    private String pages;
    private List<MyRecipelItemBean> records;
    private String sumMoneyCount;


    /**
     * The fallbacks are numeric text, so a result can be shown or parsed as is. For example, an
     * empty drug count gives "0" and an empty sum gives "0.0".
     */
    public String getDrugsCount() {
        return TextUtils.isEmpty(drugsCount) ? "0" : drugsCount;
    }

    public String getOrderCount() {
        return TextUtils.isEmpty(orderCount) ? "0" : orderCount;
    }

    public String getSumMoneyCount() {
        return TextUtils.isEmpty(sumMoneyCount) ? "0.0" : sumMoneyCount;
    }

    public String getCurrent() {
        return current;
    }

    public String getPages() {
        return pages;
    }

    /**
     * This is null until setRecords is called, so check it before iterating.
     */
    public List<MyRecipelItemBean> getRecords() {
        return records;
    }

    public void setCurrent(String current) {
        this.current = current;
    }

    public void setDrugsCount(String drugsCount) {
        this.drugsCount = drugsCount;
    }

    public void setOrderCount(String orderCount) {
        this.orderCount = orderCount;
    }

    public void setPages(String pages) {
        this.pages = pages;
    }

    public void setRecords(List<MyRecipelItemBean> records) {
        this.records = records;
    }

    public void setSumMoneyCount(String sumMoneyCount) {
        this.sumMoneyCount = sumMoneyCount;
    }
}
