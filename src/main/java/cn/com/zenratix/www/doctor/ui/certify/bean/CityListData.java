/*
 * Holds the city list in a single public data field for parsing.
 */
package cn.com.zenratix.www.doctor.ui.certify.bean;

import java.util.List;

/**
 * 城市列表的原始json: {"data":[...]}
 */
public class CityListData {

    public List<CityBean> data;
}
