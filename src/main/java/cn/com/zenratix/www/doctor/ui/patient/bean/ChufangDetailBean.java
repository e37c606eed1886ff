/*
 * Extends the row type, so the prescription's own header fields live on this object, and flattens
 * it with its drug list into adapter rows.
 */
package cn.com.zenratix.www.doctor.ui.patient.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天里处方卡片的详情（chatDrugsDetail）：处方头字段与药品
 */
public class ChufangDetailBean extends ChufangDrugItemBean {
    private List<ChufangDrugItemBean> drugList;

    /**
     * 处方头、各药品、底部，按显示顺序；作废状态随最后一个药品行显示
     */
    public List<ChufangDrugItemBean> toRows() {
        List<ChufangDrugItemBean> rows = new ArrayList<>();
        rows.add(copyAs(1));
        if (drugList != null) {
            for (ChufangDrugItemBean drug : drugList) {
                // Mutates the drug objects in drugList itself, giving each the prescription's
                // recall status; with 3 drugs the result is 5 rows, with a null list just the
                // header and footer.
                drug.setRecallStatus(getRecallStatus());
                rows.add(drug);
            }
        }
        rows.add(copyAs(2));
        return rows;
    }
}
