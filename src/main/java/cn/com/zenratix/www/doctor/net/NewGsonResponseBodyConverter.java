/*
 * Turns a raw HTTP body into the requested type using two Gson passes. The first pass reads the
 * text as a plain BaseResponse to check ret. Any value other than 200 becomes a ResultException
 * that carries ret, msg and data. Otherwise the same text is parsed again into the full generic
 * type.
 */
package cn.com.zenratix.www.doctor.net;

import cn.com.zenratix.www.doctor.net.exception.ResultException;
import cn.com.zenratix.www.doctor.ui.model.BaseResponse;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * Gson 转化入口
 *
 * @param <T> 泛型
 */

public class NewGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    /**
     * Full generic target, for example BaseResponse<List<DakaItemBean>>, used only in the second
     * parse.
     */
    private final Type type;

    public NewGsonResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody responseBody) throws IOException {
        // string() reads and consumes the whole body, so the text is kept here for both parses.
        String data = responseBody.string();
        // a bare "success" body is wrapped into a regular response
        if ("success".equals(data)) {
            // The built body has ret 200, so it passes the check below and reaches the typed
            // parse.
            data = "{\"ret\":200,\"msg\":\"成功\",\"data\":\"success\"}";
        }
        BaseResponse baseResp = gson.fromJson(data, BaseResponse.class);
        if (baseResp.getRet() != 200) {
            throw new ResultException(baseResp.getRet(), baseResp.getMsg(), baseResp.getData());
        }
        // The second pass gives the nested data its real bean type, which the raw first pass
        // cannot do.
        return gson.fromJson(data, type);

    }
}
