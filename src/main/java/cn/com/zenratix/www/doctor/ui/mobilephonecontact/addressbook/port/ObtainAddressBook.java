package cn.com.zenratix.www.doctor.ui.mobilephonecontact.addressbook.port;

import android.content.Context;

/**
 * 读取通讯录的工具类
 */
public interface ObtainAddressBook {

    /**
     * 开始读取通讯录
     *
     * @param context  用于获取上下文 从而获取contentResolver
     * @param callBack 用于回调
     */
    void startObtainAddressBook(Context context, AddressBookCallBack callBack);

    /**
     * 只读取联系人姓名和ID 通讯录读取完毕后 后续可以使用 {@link #setPhoneNum(AddressBook)}设置手机号
     *
     * @param context
     * @param callback
     */
    void startObtainAddressBookWithPhoneNum(final Context context, AddressBookCallBack callback);

    /**
     * 读取联系人手机号码
     *
     * @param addressBookBean
     * @return 是否执行了查询
     */
    boolean setPhoneNum(AddressBook addressBookBean);

    /**
     * 创建一个新的实例bean类 这个在对象重写 AddressBook 接口，创建了其他基类的情况下，需要重写本方法
     * 在自身未改写的情况下无需重写
     * @return
     */
    AddressBook getAddressBookBean();

    /**
     * 停止读取通讯录的工作
     */
    void interruptObtainAddressBook();
}
