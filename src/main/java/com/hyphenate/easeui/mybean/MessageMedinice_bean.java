package com.hyphenate.easeui.mybean;

import java.io.Serializable;
import java.util.List;

/**
 * Holds five public strings and a list of DrugList.Drug, which is also Serializable, so the whole
 * object serializes.
 */
public class MessageMedinice_bean implements Serializable{
    public String medicineTit;
    public String medicineUrl;
    public String medicineImg;
    public String medicineNam;
    public String doctorPic;
    public List<DrugList.Drug> medicineData;
}
