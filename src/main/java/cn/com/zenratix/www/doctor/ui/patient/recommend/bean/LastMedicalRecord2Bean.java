/*
 * Serializable holder of private String fields for one patient case: ids, name, sex, age,
 * complaint, diagnosis, present and past illness, and three status codes.
 */
package cn.com.zenratix.www.doctor.ui.patient.recommend.bean;

import java.io.Serializable;

/**
 * 开处方时随请求提交的患者病历（patientInfo）；各状态为代码
 */
public class LastMedicalRecord2Bean implements Serializable {
    private String patientCaseId;
    private String patientId;
    private String patientName;
    private String sex;
    private String age;
    private String chiefComplaint;
    private String diagnosis;
    private String nowDisease;
    private String historyDisease;
    private String diseaseStatus;
    private String actionStatus;
    private String diseaseStableStatus;
}
