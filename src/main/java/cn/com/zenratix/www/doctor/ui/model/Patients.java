package cn.com.zenratix.www.doctor.ui.model;

import java.io.Serializable;

/**
 * 某个约诊时段的患者（DalPatientList.schedulePatients 的一项）。现有代码不读取它的字段。
 */
public class Patients implements Serializable {
}
