/*
 * Carries the parsed medicine payload of a chat message: title, names, image and links, the
 * recommended drug list and an optional medication plan.
 */
package cn.com.zenratix.www.doctor.ui.model;

import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugList;
import cn.com.zenratix.www.doctor.ui.patient.healthrecord.bean.MedicationTypeItemBean;

import java.io.Serializable;
import java.util.List;

/**
 * 聊天里的处方推荐/用药方案消息（消息扩展 "medicine" 的 json）
 */
public class MedicalMessage implements Serializable {
    /**
     * Fields are public, so parsing code and callers can set them directly; several, such as
     * medicineTit, have no getter and are read as fields.
     */
    public String cardType;                 //medicine
    public String medicineTit;              //标题
    public String medicineNam;              //药品名，逗号分隔
    public String medicineImg;              //第一个药品的图片
    public String medicineUrl;              //详情地址（json，含 preDetailUrl 时为处方）
    public List<DrugList> medicineData;     //推荐的药品
    public String preDetailUrl;             //处方详情地址
    public String msgId;
    public MedicationTypeItemBean medicationPlan;   //用药方案

    public List<DrugList> getMedicineData() {
        return medicineData;
    }

    public String getMedicineUrl() {
        return medicineUrl;
    }

    public String getPreDetailUrl() {
        return preDetailUrl;
    }

    public String getMsgId() {
        return msgId;
    }

    public MedicationTypeItemBean getMedicationPlan() {
        return medicationPlan;
    }
}
