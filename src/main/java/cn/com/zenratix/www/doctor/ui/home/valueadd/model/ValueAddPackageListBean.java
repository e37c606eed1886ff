/*
 * Wraps a list of service-package order rows; getList returns the stored list unchanged, and it
 * may be null.
 */
package cn.com.zenratix.www.doctor.ui.home.valueadd.model;

import java.util.List;

/**
 * 增值列表
 */
public class ValueAddPackageListBean {

  private List<ValueAddPackageItemBean> list;

  public List<ValueAddPackageItemBean> getList() {
    return list;
  }

  public void setList(List<ValueAddPackageItemBean> list) {
    this.list = list;
  }
}
