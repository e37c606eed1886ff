package cn.com.zenratix.www.doctor.ui.patient.kefuchat;

import com.hyphenate.helpdesk.easeui.ui.ChatFragment;

/**
 * “医生助手”客服会话页。客服账号由 KfChatActivity 以 extra_service_im_number 传入参数，
 * 消息收发与显示沿用客服套件的 ChatFragment。
 */
public class CustomChatFragment extends ChatFragment {
}
