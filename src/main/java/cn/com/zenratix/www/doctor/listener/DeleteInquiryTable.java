/*
 * Callbacks for table rows: deletion gets the position and the Table, while sending and skipping
 * get only the Table.
 */
package cn.com.zenratix.www.doctor.listener;

import cn.com.zenratix.www.doctor.ui.patient.inquirytable.bean.Table;

public interface DeleteInquiryTable {
    void deleteTable(int position, Table tableBean);
    void sendInquiry(Table tableBean);
    void skipSend(Table tableBean);
}
