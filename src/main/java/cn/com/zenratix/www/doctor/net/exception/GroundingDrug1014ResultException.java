/*
 * An IOException carrying a numeric code, which is also its message, and a response body parsed
 * into a GroundingDrug1014Bean for the caller that catches it.
 */
package cn.com.zenratix.www.doctor.net.exception;

import cn.com.zenratix.www.doctor.ui.home.invitepatient.bean.GroundingDrug1014Bean;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Serializable;

public class GroundingDrug1014ResultException extends IOException implements Serializable {

    private int code;
    private GroundingDrug1014Bean bean;

    public GroundingDrug1014ResultException(int code, String body) {
        super("" + code);
        this.code = code;
        Gson gson = new Gson();
        // Gson returns null for an empty body, so getData can be null; malformed JSON throws from
        // this constructor instead.
        bean = gson.fromJson(body, GroundingDrug1014Bean.class);
    }


    public int getCode() {
        return code;
    }

    public GroundingDrug1014Bean getData() {
        return bean;
    }
}
