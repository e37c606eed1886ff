/*
 * Single callback passing an AnalyzeCheckBean, its position, an integer containRepeat and an id.
 */
package cn.com.zenratix.www.doctor.listener;

import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.AnalyzeCheckBean;

public interface OnAnalyzeDrugCheckListener {
    void myCheck(AnalyzeCheckBean checkBean, int position, int containRepeat, String id);
}
