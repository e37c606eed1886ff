package cn.com.zenratix.www.doctor.listener;

import android.view.View;

import cn.com.zenratix.www.doctor.ui.patient.inquirytable.bean.ChatRecordBean;

/**
 * message list item click event
 *
 */
public interface ChatRecodeListItemClickListener {

    /**
     * user avatar click event
     * @param position
     */
    void onUserAvatarClick(int position);

    /**
     * user avatar long press event
     * @param position
     */
    void onUserAvatarLongClick(int position);

    /**
     * bubble click event
     * @param message
     */
    boolean onBubbleClick(ChatRecordBean message, int position);

    /**
     * bubble long press event
     * @param message
     */
    void onBubbleLongClick(View view, ChatRecordBean message);
}
