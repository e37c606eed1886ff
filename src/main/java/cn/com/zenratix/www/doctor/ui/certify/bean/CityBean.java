/*
 * Plain serializable city record with a public id and display name.
 */
package cn.com.zenratix.www.doctor.ui.certify.bean;

import java.io.Serializable;

/**
 * 市/区: CITY_LIST 的列表项
 */
public class CityBean implements Serializable {

    public String cityId;
    public String cityName;
}
