/*
 * Represents one drug category entry with ID, name, icon, sort order, type, a selection flag and a
 * span that defaults to 1. Its string fields are public, so they can be set directly or through
 * the six-argument constructor. Only ID and name have getters, which turn null into "".
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean;

import cn.com.zenratix.www.doctor.ui.model.BaseResponse;

import java.io.Serializable;

public class MedicineListOne extends BaseResponse implements Serializable {
    public String category_id;
    public String category_name;
    public String category_icon;
    public String selfSort;//	分类排列序号	number	true 1
    public String type;//		类型(1我的科室药品，2通用药品，3处方药品，4参数)	number	true 1
    public boolean select;
    /**
     * Starts at 1 for the empty constructor and for deserialised objects; the six-argument
     * constructor overwrites it with the given value.
     */
    private int span = 1;//占位

    public MedicineListOne() {
    }

    /**
     * Takes no selection argument, so select stays false after construction.
     */
    public MedicineListOne(String category_id, String category_name, String category_icon, String selfSort, String type, int span) {
        this.category_id = category_id;
        this.category_name = category_name;
        this.category_icon = category_icon;
        this.select = select;
        this.selfSort = selfSort;
        this.type = type;
        this.span = span;
    }


    public String getCategory_id() {
        return category_id != null ? category_id : "";
    }

    public String getCategory_name() {
        return category_name != null ? category_name : "";
    }

    public int getSpan() {
        return span;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public void setSpan(int span) {
        this.span = span;
    }
}
