/*
 * Serializable professional title record with a private id and name; JobTitleAdapter shows the
 * name through its getter.
 */
package cn.com.zenratix.www.doctor.ui.certify.bean;

import java.io.Serializable;

/**
 * 职称: PROFESSIONAL_LIST 的列表项
 */
public class NewJobTitleBean implements Serializable {

    private String professionalId;
    private String professionalName;

    public String getProfessionalName() {
        return professionalName;
    }
}
