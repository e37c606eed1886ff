/*
 * Serializable wrapper that pairs a share type and a button flag with both possible share
 * payloads, a mini-program item and a web-page item, exposed as they were stored.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean;

import java.io.Serializable;

/**
 * 分享内容：type "1"分享小程序(miniProject)，其它分享网页(weChatUser)；isSharWeChatButton "1"显示分享按钮
 */
public class ShareMiniWechatBean implements Serializable {
    private String type;
    private String isSharWeChatButton;
    /**
     * Neither payload getter supplies a default, so whichever payload the type does not select may
     * be null.
     */
    private ShareMiniItemBean miniProject;
    private ShareFriendsItemBean weChatUser;

    public String getType() {
        return type;
    }

    public String getIsSharWeChatButton() {
        return isSharWeChatButton;
    }

    public ShareMiniItemBean getMiniProject() {
        return miniProject;
    }

    public ShareFriendsItemBean getWeChatUser() {
        return weChatUser;
    }
}
