package cn.com.zenratix.www.doctor.ui.mobilephonecontact.port;

import android.app.Activity;

import cn.com.zenratix.www.doctor.ui.mobilephonecontact.addressbook.port.AddressBookCallBack;
import cn.com.zenratix.www.doctor.ui.mobilephonecontact.bean.ContactBean;
import cn.com.zenratix.www.doctor.view.customsidebar.port.LetterBean;

import java.util.List;

/**
 * Index arguments refer to different lists. selectContact(int), cancelContact(int) and
 * contactClick take a position in the full contact list. deleteContact(int) takes a position in
 * the selected list. searchContactClick takes a position in the search result list. Passing an
 * index from the wrong list acts on a different contact.
 */
public interface ContactManager {

    /**
     * 设置联系人数据
     * @param list 联系人
     */
    void setContactList(List<ContactBean> list);

    /**
     * 清空所有联系人-所有选中状态会全部改变
     */
    void clearAll();

    /**
     * 获取分组排好序的联系人（邀请成员）
     * @return 联系人
     */
    List<LetterBean> getContact();

    /**
     * 搜索
     * @param key key
     * @return 联系人
     */
    List<ContactBean> searchContact(String key);

    /**
     * 获取选中的联系人
     * @return 联系人
     */
    List<ContactBean> getSelectList();

    /**
     * 获取选中联系人的手机号
     * @return 手机号
     */
    List<String> getSelectPhoneNum();

    /**
     * 选中联系人
     * @param contactBean 联系人
     */
    void selectContact(ContactBean contactBean);

    /**
     * 选中联系人
     * @param index 在所有的数据源中的位置
     */
    void selectContact(int index);

    /**
     * 取消选中联系人
     * @param contactBean 联系人
     */
    void cancelContact(ContactBean contactBean);

    /**
     * 取消选中联系人
     * @param index 在所有的数据源中的位置
     */
    void cancelContact(int index);

    /**
     * 删除联系人 （相当于取消选中操作）
     * @param contactBean 联系人
     */
    void deleteContact(ContactBean contactBean);

    /**
     * 删除联系人 （相当于取消选中操作）
     * @param index 在选中数据源中的位置 注意非全部列表中的位置
     */
    void deleteContact(int index);

    /**
     * 点击全部联系人中的条目
     * @param index 在全部联系人中的位置
     */
    void contactClick(int index);

    /**
     * 点击搜索列表中的条目
     * @param index 在搜索列表中的条目
     */
    void searchContactClick(int index);

    /**
     * 添加watcher
     * @param watcher watcher
     */
    void addWatcher(ContactChangedWatcher watcher);

    /**
     * 移除watcher
     * @param watcher {@link ContactChangedWatcher}
     */
    void removeWatcher(ContactChangedWatcher watcher);

    /**
     * 打断读取手机通讯录
     */
    void interruptReading();

    /**
     * 获取手机通讯录
     */
    void getPhoneContact(Activity activity, AddressBookCallBack callBack);

    /**
     * 返回手机通讯录
     */
    List<ContactBean> getPhoneContact();

}
