/*
 * Groups six summaries into one object: a LastServiceReportData, an unread remind count, the
 * latest academic and prescription notices, an assessment notice and the last system message.
 * Unlike the other beans here, it does not extend BaseResponse.
 */
package cn.com.zenratix.www.doctor.ui.home.bean;

import cn.com.zenratix.www.doctor.ui.home.learnnotify.bean.NewAssessNotifyBeanV580;
import cn.com.zenratix.www.doctor.ui.home.learnnotify.bean.NewChufangNotifyBeanV520;
import cn.com.zenratix.www.doctor.ui.home.learnnotify.bean.NewLearnNotifyBeanV520;
import cn.com.zenratix.www.doctor.ui.home.systemmessage.bean.SystemMsgBean;

import java.io.Serializable;

public class HomeUnionInterfaceBean implements Serializable {

    /**
     * Each field is null until set, and every getter returns it unchanged, so callers must handle
     * a missing section as null.
     */
    private LastServiceReportData lastDocreports;
    private NotReadRemindCountData followNum;
    private NewLearnNotifyBeanV520 lastAcademicMsg;
    private NewChufangNotifyBeanV520 lastPrescriptionNotify;
    /**
     * Holds the assessment notice summary under the field name eportsNum, which its getter and
     * setter keep as written.
     */
    private NewAssessNotifyBeanV580 eportsNum;
    private SystemMsgBean lastSystemMsg;

    public NewAssessNotifyBeanV580 getEportsNum() {
        return eportsNum;
    }

    public NotReadRemindCountData getFollowNum() {
        return followNum;
    }

    public NewLearnNotifyBeanV520 getLastAcademicMsg() {
        return lastAcademicMsg;
    }

    public LastServiceReportData getLastDocreports() {
        return lastDocreports;
    }

    public NewChufangNotifyBeanV520 getLastPrescriptionNotify() {
        return lastPrescriptionNotify;
    }

    public SystemMsgBean getLastSystemMsg() {
        return lastSystemMsg;
    }

    public void setEportsNum(NewAssessNotifyBeanV580 eportsNum) {
        this.eportsNum = eportsNum;
    }

    public void setFollowNum(NotReadRemindCountData followNum) {
        this.followNum = followNum;
    }

    public void setLastAcademicMsg(NewLearnNotifyBeanV520 lastAcademicMsg) {
        this.lastAcademicMsg = lastAcademicMsg;
    }

    public void setLastDocreports(LastServiceReportData lastDocreports) {
        this.lastDocreports = lastDocreports;
    }

    public void setLastPrescriptionNotify(NewChufangNotifyBeanV520 lastPrescriptionNotify) {
        this.lastPrescriptionNotify = lastPrescriptionNotify;
    }

    public void setLastSystemMsg(SystemMsgBean lastSystemMsg) {
        this.lastSystemMsg = lastSystemMsg;
    }
}
