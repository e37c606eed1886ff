/*
 * Single callback that passes one DrugList object to the implementer.
 */
package cn.com.zenratix.www.doctor.listener;

import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugList;

public interface RecordDetail {
    void detail(DrugList mDrugList);
}
