/*
 * Holds a second-level category id and name, both read-only through getters.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean;

import java.io.Serializable;

/**
 * 药品二级分类
 */
public class MedicineListTwo implements Serializable {
    private String category_id;
    private String category_name;

    public String getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }
}
