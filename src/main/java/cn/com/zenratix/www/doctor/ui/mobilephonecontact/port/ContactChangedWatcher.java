package cn.com.zenratix.www.doctor.ui.mobilephonecontact.port;

import cn.com.zenratix.www.doctor.ui.mobilephonecontact.bean.ContactBean;

/**
 * Listener registered through ContactManager.addWatcher. Positions are list positions;
 * selectContactDeleted gives both the position before removal and the position after it.
 */
public interface ContactChangedWatcher {

    /**
     * 选中联系人增加
     * @param contactBean 联系人
     * @param position 位置
     */
    void selectContactAdded(ContactBean contactBean, int position);

    /**
     * 选中联系人减少
     * @param old_position 原来的位置
     * @param contactBean 减少的的联系人
     * @param position 移除后的位置
     */
    void selectContactDeleted(int old_position, ContactBean contactBean, int position);

    /**
     * 联系人数据改变 eg.选中状态等
     * @param position 位置
     * @param contact 联系人
     */
    void contactChanged(int position, ContactBean contact);

}
