/*
 * Wraps the list of common diagnosis names, which has no setter and is null when absent.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 常用诊断
 */
public class DiagnoseListBean implements Serializable {
    private List<String> diagoseList;

    public List<String> getDiagoseList() {
        return diagoseList;
    }
}
