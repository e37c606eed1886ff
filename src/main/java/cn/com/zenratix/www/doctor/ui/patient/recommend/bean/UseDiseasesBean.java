/*
 * Serializable holder for three lists of CodeValueBean entries: action types, disease types and
 * use diseases. Each getter returns its list as stored, null when never set, and each setter keeps
 * the passed reference rather than copying it.
 */
package cn.com.zenratix.www.doctor.ui.patient.recommend.bean;

import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.CodeValueBean;

import java.io.Serializable;
import java.util.List;

public class UseDiseasesBean implements Serializable{

    private List<CodeValueBean> actionTypes;
    private List<CodeValueBean> diseaseTypes;
    private List<CodeValueBean> useDiseases;

    public List<CodeValueBean> getActionTypes() {
        return actionTypes;
    }

    public List<CodeValueBean> getDiseaseTypes() {
        return diseaseTypes;
    }

    public List<CodeValueBean> getUseDiseases() {
        return useDiseases;
    }

    public void setActionTypes(List<CodeValueBean> actionTypes) {
        this.actionTypes = actionTypes;
    }

    public void setDiseaseTypes(List<CodeValueBean> diseaseTypes) {
        this.diseaseTypes = diseaseTypes;
    }

    public void setUseDiseases(List<CodeValueBean> useDiseases) {
        this.useDiseases = useDiseases;
    }
}
