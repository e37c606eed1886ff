/*
 * Single callback delivering a NotifyBean together with an integer flag.
 */
package cn.com.zenratix.www.doctor.listener;

import cn.com.zenratix.www.doctor.ui.model.NotifyBean;

public interface SystemNotifyWatcher {
    void receiveSystemNotify(NotifyBean notifyBean, int flag);
}
