package cn.com.zenratix.www.doctor.ui.patient.chat.bean;

/**
 * 患者咨询设置（getPatientConsultSetting 的返回）
 */
public class PatientPay {
}
