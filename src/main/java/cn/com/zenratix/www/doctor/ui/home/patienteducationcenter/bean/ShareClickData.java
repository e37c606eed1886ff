/*
 * Carries two share links side by side; neither getter replaces null, so callers must check before
 * use.
 */
package cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.bean;

import java.io.Serializable;

/**
 * 分享链接：clickUrl_wx用于微信和朋友圈，clickUrl用于QQ、QQ空间与收藏
 */
public class ShareClickData implements Serializable {
    private String clickUrl;
    private String clickUrl_wx;

    public String getClickUrl() {
        return clickUrl;
    }

    public String getClickUrl_wx() {
        return clickUrl_wx;
    }
}
