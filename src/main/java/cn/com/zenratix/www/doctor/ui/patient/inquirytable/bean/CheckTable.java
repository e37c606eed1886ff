/*
 * Serializable record of one filled-in form: its title, link, publish time and write time, all as
 * strings.
 */
package cn.com.zenratix.www.doctor.ui.patient.inquirytable.bean;

import java.io.Serializable;

/**
 * 患者已填写的问诊表
 */
public class CheckTable implements Serializable {
    public String inquiryTitle;
    public String linkUrl;
    public String publishTime;
    public String writeTime;
}
