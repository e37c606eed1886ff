/*
 * Declares storage for NotifyBean notifications: insert, look up by id, list all, read or unread,
 * delete, mark read, count unread, close and drop.
 */
package cn.com.zenratix.www.doctor.utils.dao.port;

import cn.com.zenratix.www.doctor.ui.model.NotifyBean;

import java.util.ArrayList;

public interface SystemNotifyDao {
    /**
     * Interface fields are implicitly public static final, so these codes are shared by every
     * implementation.
     */
    final int READ = 5;
    final int UNREAD = 6;

    void insertSystemNotify(NotifyBean msg);

    void deleteSystemNotify(NotifyBean msg);

    ArrayList<NotifyBean> getAllSystemNotify();

    void dbClose();

    NotifyBean getSystemNotify(int id);

    void deleteAllSystemNotify();

    void deleteDataBase();

    void markAllNotifyRead();

    void markNotifyRead(NotifyBean notifyBean);

    int getUnreadNotifyCount();

    ArrayList<NotifyBean> getAllReadNotify();

    ArrayList<NotifyBean> getAllUnreadNotify();
}
