/*
 * Keeps the loaded contacts, the selected contacts and the latest search results for a selection
 * screen. It marks each bean's select flag and mirrors that flag in selectList. Every select or
 * unselect made through the position-based or search entry points notifies each registered
 * ContactChangedWatcher of the changed row and of the addition to or removal from the selection.
 * Loading goes through ObtainAddressBookImpl's list-only mode, and numbers are queried per
 * selected contact only in getSelectPhoneNum. The getters hand out the live lists, not copies.
 */
package cn.com.zenratix.www.doctor.ui.mobilephonecontact.contact;

import android.app.Activity;
import android.text.TextUtils;

import cn.com.zenratix.www.doctor.ui.mobilephonecontact.addressbook.impl.ObtainAddressBookImpl;
import cn.com.zenratix.www.doctor.ui.mobilephonecontact.addressbook.port.AddressBookCallBack;
import cn.com.zenratix.www.doctor.ui.mobilephonecontact.addressbook.port.ObtainAddressBook;
import cn.com.zenratix.www.doctor.ui.mobilephonecontact.bean.ContactBean;
import cn.com.zenratix.www.doctor.ui.mobilephonecontact.port.ContactChangedWatcher;
import cn.com.zenratix.www.doctor.ui.mobilephonecontact.port.ContactManager;
import cn.com.zenratix.www.doctor.view.customsidebar.port.LetterBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录工具类，用于处理 选中的联系人  可添加监听观察者
 */
public final class ContactManagerImpl implements ContactManager {

    /**
     * 用于保存监听观察者，注册观察者只允许注册一次，否则会多次响应
     */
    private List<ContactChangedWatcher> watchers;
    /**
     * 保存已选中的联系人
     */
    private List<ContactBean> selectList = new ArrayList<>(16);
    /**
     * 保存过滤联系人
     */
    private List<ContactBean> searchList = new ArrayList<>(16);
    /**
     * 保存通讯录联系人
     */
    private List<ContactBean> list = new ArrayList<>();
    /**
     * 读取通讯录的工具类，这里使用本项目的读取通讯录类
     */
    private ObtainAddressBook addressBook = new ObtainAddressBookImpl();


    /**
     * 获取通讯录联系人
     */
    @Override
    public void getPhoneContact(Activity activity, AddressBookCallBack callBack) {
        // Uses the mode without phone lookups, so the beans' tel holds the HAS_PHONE_NUMBER value
        // until getSelectPhoneNum runs.
        addressBook.startObtainAddressBook(activity, callBack);
    }

    /**
     * 获取通讯录联系人
     */
    @Override
    public List<LetterBean> getContact() {
        // The raw cast returns the same list object, viewed as LetterBean, so changes through
        // either view are shared.
        return (List)list;
    }

    /**
     * 联系人点击事件 刷新选定 或 解除选定
     *
     * @param position
     */
    @Override
    public void contactClick(int position) {
        // Toggles on the bean's flag. The cancel path goes through deleteContact(ContactBean),
        // which also removes the bean from selectList and notifies watchers.
        if (!list.get(position).select) {
            selectContact(position);
        } else {
            cancelContact(position);
        }
    }

    /**
     * 联系人点击事件 针对 搜索列表
     * 当前搜索联系人已被选择时 从选择列表中删除，
     * 未被选择时 插入 选择列表中
     *
     * @param position
     */
    @Override
    public void searchContactClick(int position) {
        if (!searchList.get(position).select) {
            ContactBean contactBean = searchList.get(position);
            selectContact(contactBean);
            if (watchers != null) {
                for (int i = 0; i < watchers.size(); i++) {
                    ContactChangedWatcher watcher = watchers.get(i);
                    // position refers to searchList, so the contact-list row is found with indexOf
                    // before notifying. The size is read after adding, so a first selection
                    // reports 1.
                    watcher.contactChanged(list.indexOf(contactBean), contactBean);
                    watcher.selectContactAdded(contactBean, selectList.size());
                }
            }
        } else {
            // 取消该选择
            ContactBean contactBean = searchList.get(position);
            // The index is taken before removal so watchers learn which slot the bean occupied.
            // These steps repeat deleteContact(ContactBean).
            int indexOf = selectList.indexOf(contactBean);
            cancelContact(contactBean);
            selectList.remove(contactBean);
            delete(indexOf, contactBean);
        }
    }

    /**
     * 选择联系人
     *
     * @param position
     */
    @Override
    public void selectContact(int position) {
        ContactBean contactBean = list.get(position);
        selectContact(contactBean);
        if (watchers != null) {
            for (int i = 0; i < watchers.size(); i++) {
                ContactChangedWatcher watcher = watchers.get(i);
                watcher.contactChanged(position, contactBean);
                watcher.selectContactAdded(contactBean, selectList.size());
            }
        }
    }

    /**
     * 选择联系人
     *
     * @param contactBean
     */
    @Override
    public void selectContact(ContactBean contactBean) {
        // Adds without a duplicate check and without notifying. Callers that need watchers told
        // must notify themselves.
        contactBean.select = true;
        selectList.add(contactBean);
    }

    /**
     * 直接删除 选择好的 联系人
     *
     * @param position
     */
    @Override
    public void deleteContact(int position) {
        // Here position indexes selectList, not the contact list.
        ContactBean contactBean = selectList.get(position);
        cancelContact(contactBean);
        selectList.remove(position);
        delete(position, contactBean);
    }

    /**
     * 直接删除 选择好的 联系人
     *
     * @param contactBean
     */
    @Override
    public void deleteContact(ContactBean contactBean) {
        // indexOf is read before removal and is -1 when the bean is not in selectList. Watchers
        // then receive -1.
        int indexOf = selectList.indexOf(contactBean);
        cancelContact(contactBean);
        selectList.remove(contactBean);
        delete(indexOf, contactBean);
    }

    /**
     * 取消选择联系人
     *
     * @param position
     */
    @Override
    public void cancelContact(int position) {
        ContactBean contactBean = list.get(position);
        deleteContact(contactBean);
    }

    /**
     * 取消选择联系人
     *
     * @param contactBean
     */
    @Override
    public void cancelContact(ContactBean contactBean) {
        // Clears only the flag. selectList and watchers are left untouched.
        contactBean.select = false;
    }

    /**
     * 通知观察者已选联系人被删除
     *
     * @param position
     * @param contactBean
     */
    private void delete(int position, ContactBean contactBean) {
        if (watchers != null) {
            for (int i = 0; i < watchers.size(); i++) {
                ContactChangedWatcher watcher = watchers.get(i);
                // The size is read after removal. The row for contactChanged comes from the bean's
                // own position field, not from a lookup.
                watcher.selectContactDeleted(position, contactBean, selectList.size());
                watcher.contactChanged(contactBean.position, contactBean);
            }
        }
    }

    /**
     * 获取已选联系人手机号码
     *
     * @return
     */
    @Override
    public List<String> getSelectPhoneNum() {
        if (selectList.isEmpty()) {
            // An empty selection returns null rather than an empty list.
            return null;
        }
        int size = selectList.size();
        List<String> selectPhoneNumList = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            ContactBean contactBean = selectList.get(i);
            // Runs one ContentResolver query per selected contact on the calling thread and
            // overwrites each bean's tel. If setPhoneNum returns false for an empty id, getTel
            // returns whatever tel already held.
            addressBook.setPhoneNum(contactBean);
            selectPhoneNumList.add(contactBean.getTel());
        }
        return selectPhoneNumList;
    }

    /**
     * 清除所有通讯录联系人，选中联系人，观察者，过滤联系人
     */
    @Override
    public void clearAll() {
        selectList.clear();
        // list may be the object passed to setContactList, so that caller's list is emptied as
        // well. Watchers are cleared too and must be added again.
        list.clear();
        if (watchers != null) {
            watchers.clear();
        }
        searchList.clear();
    }

    /**
     * 添加联系人观察者
     *
     * @param watcher 观察者
     */
    @Override
    public void addWatcher(ContactChangedWatcher watcher) {
        if (watchers == null) {
            watchers = new ArrayList<>(3);
        }
        watchers.add(watcher);
    }

    /**
     * 移除联系人观察者
     *
     * @param watcher 观察者
     */
    @Override
    public void removeWatcher(ContactChangedWatcher watcher) {
        if (watchers == null) {
            return;
        }
        if (watcher == null) {
            return;
        }
        watchers.remove(watcher);
    }

    /**
     * 搜索联系人，并返回搜索结果集
     *
     * @param keyword
     * @return
     */
    @Override
    public List<ContactBean> searchContact(String keyword) {
        // The same searchList instance is reused, so any previously returned result changes with
        // each search. An empty keyword returns it empty.
        searchList.clear();
        if (TextUtils.isEmpty(keyword)) {
            return searchList;
        }
        for (int i = 0; i < list.size(); i++) {
            ContactBean contactBean = list.get(i);
            // A case-sensitive substring test on each bean's search keyword, in contact-list
            // order.
            if (contactBean.getSearchKeyword().contains(keyword)) {
                searchList.add(contactBean);
            }
        }
        return searchList;
    }

    /**
     * 中断通讯录读取
     */
    @Override
    public void interruptReading() {
        if (addressBook == null) {
            return;
        }
        addressBook.interruptObtainAddressBook();
    }

    /**
     * 获取通讯录联系人
     */
    @Override
    public List<ContactBean> getPhoneContact() {
        return list;
    }

    /**
     * 获取已选联系人
     */
    @Override
    public List<ContactBean> getSelectList() {
        return selectList;
    }

    /**
     * 设置联系人列表
     *
     * @param tList
     */
    @Override
    public void setContactList(List<ContactBean> tList) {
        if (tList == null) {
            return;
        }
        // A null argument keeps the current list. Otherwise the reference itself is stored, so
        // later changes by the caller show through.
        list = tList;
    }

}
