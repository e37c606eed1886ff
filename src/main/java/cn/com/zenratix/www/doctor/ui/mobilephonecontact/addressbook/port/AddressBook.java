package cn.com.zenratix.www.doctor.ui.mobilephonecontact.addressbook.port;

/**
 * 通讯录顾客对象
 */
public interface AddressBook {

    /**
     * 设置 顾客ID
     * 用于读取 手机
     */
    void setAddressBookUserId(String id);

    /**
     * 获取 顾客ID
     *
     * @return id
     */
    String getAddressBookUserId();

    /**
     * 设置 顾客名称
     * 用于读取 手机
     */
    void setAddressBookUserName(String name);

    /**
     * 获取 顾客名称
     *
     * @return name
     */
    String getAddressBookUserName();

    /**
     * 设置 手机号码
     * 用于读取 手机
     */
    void setAddressBookUserPhoneNum(String num);

    /**
     * 获取 顾客 手机号码
     *
     * @return num
     */
    String getAddressBookUserPhoneNum();

}
