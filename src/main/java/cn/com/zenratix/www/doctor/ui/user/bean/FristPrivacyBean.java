/*
 * Holds the privacy-agreement status code and protocol URL alongside the BaseResponse fields. Both
 * getters give "" instead of null, so an absent status never equals "0" or "1".
 */
package cn.com.zenratix.www.doctor.ui.user.bean;

import cn.com.zenratix.www.doctor.ui.model.BaseResponse;

import java.io.Serializable;

public class FristPrivacyBean extends BaseResponse implements Serializable {

    private String agree_status;//0：重新打开请弹框 1：表明不需要弹框
    private String protocol_url;

    public String getAgree_status() {
        return agree_status==null?"":agree_status;
    }

    public void setAgree_status(String agree_status) {
        this.agree_status = agree_status;
    }

    public String getProtocol_url() {
        return protocol_url==null?"":protocol_url;
    }

    public void setProtocol_url(String protocol_url) {
        this.protocol_url = protocol_url;
    }


}
