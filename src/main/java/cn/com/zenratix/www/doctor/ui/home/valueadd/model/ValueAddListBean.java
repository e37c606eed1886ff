/*
 * Wraps a list of drug order rows; the list is returned as stored and may be null.
 */
package cn.com.zenratix.www.doctor.ui.home.valueadd.model;

import java.util.List;

/**
 * 增值列表
 */
public class ValueAddListBean {

  private List<ValueAddItemBean> list;

  public List<ValueAddItemBean> getList() {
    return list;
  }

  public void setList(List<ValueAddItemBean> list) {
    this.list = list;
  }
}
