/*
 * Single callback passing the clicked HomeChatBean and its list position.
 */
package cn.com.zenratix.www.doctor.listener;

import cn.com.zenratix.www.doctor.ui.model.HomeChatBean;

public interface OnSwipeStatusListener {
    void onItemClick(HomeChatBean msgBean, int position);
}
