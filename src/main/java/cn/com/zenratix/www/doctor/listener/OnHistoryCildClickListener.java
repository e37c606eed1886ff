/*
 * Single callback passing the clicked HistoryBean.SchedulePatientsBean child object to the
 * implementer.
 */
package cn.com.zenratix.www.doctor.listener;

import cn.com.zenratix.www.doctor.ui.home.doctorappointment.bean.HistoryBean;

public interface OnHistoryCildClickListener {
    void onHistoryClick(HistoryBean.SchedulePatientsBean child);
}
