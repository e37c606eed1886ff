/*
 * Describes one drug category as ID, name, icon, sort position and type, all as public strings.
 * Every getter replaces null with "" but returns an empty string unchanged. Because the fields are
 * public, direct reads bypass that mapping and can see null. Unlike MedicineListOne it has no
 * selection flag or span.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean;

import cn.com.zenratix.www.doctor.ui.model.BaseResponse;

import java.io.Serializable;

public class MedicineListOneV4 extends BaseResponse implements Serializable {
    public String categoryId;//	药品分类	number	true 1
    public String categoryName;//药品分类名称	string	true 1
    public String categoryIcon;//药品分类Icon	string	true 1
    public String selfSort;//	分类排列序号	number	true 1
    public String type;//		类型(1我的科室药品，2通用药品，3处方药品，4参数)	number	true 1

    public String getCategoryIcon() {
        return categoryIcon == null ? "" : categoryIcon;
    }

    public String getCategoryId() {
        return categoryId == null ? "" : categoryId;
    }

    public String getCategoryName() {
        return categoryName == null ? "" : categoryName;
    }

    public String getSelfSort() {
        return selfSort == null ? "" : selfSort;
    }

    /**
     * Type is text, not a number; with null mapped to "", a check such as "1".equals(getType()) is
     * false for a missing value instead of throwing.
     */
    public String getType() {
        return type == null ? "" : type;
    }

    public void setCategoryIcon(String categoryIcon) {
        this.categoryIcon = categoryIcon;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setSelfSort(String selfSort) {
        this.selfSort = selfSort;
    }

    public void setType(String type) {
        this.type = type;
    }

}
