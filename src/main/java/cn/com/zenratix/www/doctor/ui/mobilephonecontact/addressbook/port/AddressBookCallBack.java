package cn.com.zenratix.www.doctor.ui.mobilephonecontact.addressbook.port;

import java.util.List;

/**
 * 读取通讯录时 对外的回调方法
 */
public interface AddressBookCallBack {

    /**
     * 开始读取通讯录
     */
    void start();

    /**
     * 中断读取
     */
    void interrupt();

    /**
     * 读取通讯录出错
     */
    boolean error();

    /**
     * 通讯录读取完毕
     */
    void end(List<AddressBook> list);

}
