/*
 * Single callback passing an integer type, the DrugList bean and an id string.
 */
package cn.com.zenratix.www.doctor.listener;

import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugList;

public interface OnOpenDrugDetailClickListener {
    void openDrugDetailClick(int type, DrugList bean, String id);
}
