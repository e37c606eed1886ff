/*
 * Converts a flat reply, whose top level holds ret, msg and data, into type T, and throws an
 * exception for any ret but 200. Unlike the gateway converter, there is no outer code envelope,
 * and T is parsed from the whole body.
 */
package cn.com.zenratix.www.doctor.net;

import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.net.exception.GroundingDrug1014ResultException;
import cn.com.zenratix.www.doctor.net.exception.ResultException;
import cn.com.zenratix.www.doctor.net.exception.UpDateResultException;
import cn.com.zenratix.www.doctor.ui.model.BaseResponse;
import cn.com.zenratix.www.doctor.utils.LogUtil;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class GsonResponseBodyConverterForVideo<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final Type type;

    public GsonResponseBodyConverterForVideo(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        String response = value.string();
        // A bare success body becomes {"ret":200,...} so it is returned as a success.
        if ("success".equals(response)){
            response = "{\"ret\":200,\"msg\":\"成功\",\"data\":\"success\"}";
        }
        LogUtil.e("response===>"+response);
        BaseResponse br = gson.fromJson(response, BaseResponse.class);

        // Gson yields null for an empty body, which is reported as a failed request.
        if (br == null) {
            throw new ResultException(501, "请求失败！");
        }

        switch (br.getRet()) {
            case 200:
                // The same body that was read as BaseResponse is read again as T.
                return gson.fromJson(response, type);
            case 201:
                // 201 carries the full raw body to the catcher.
                throw new UpDateResultException(br.getRet(), response);
            case 1030:
            {
                throw new ResultException(1030, "患者已取消关注");
            }
            case 601:
            case 1004:
            case 4020:
            case 4001:
            case 402:
            case 1013:
            {
                throw new ResultException(br.getRet(), br.getMsg());
            }
            case 1014:
            {
                throw new GroundingDrug1014ResultException(br.getRet(), response);
            }
            case 555: {
                throw new GateWayErrorException(br.getRet(), br.getMsg());
            }
            // Unlisted ret values are reported as 501 with the server's msg.
            default:
                throw new ResultException(501, br.getMsg());
        }
    }
}
