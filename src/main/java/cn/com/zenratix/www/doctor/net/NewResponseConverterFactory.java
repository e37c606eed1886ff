/*
 * A Retrofit converter factory that hands every response body to NewGsonResponseBodyConverter with
 * its own Gson instance.
 */
package cn.com.zenratix.www.doctor.net;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 新接口（NewApiService）：解析 {ret,msg,data}，ret 非 200 转成 ResultException
 */
public class NewResponseConverterFactory extends Converter.Factory {

    private final Gson gson;

    private NewResponseConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static NewResponseConverterFactory create() {
        return new NewResponseConverterFactory(new Gson());
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Returns a converter for every type and ignores annotations. Retrofit uses the first
        // factory that answers, so any factory added after this one is never asked for response
        // bodies.
        return new NewGsonResponseBodyConverter<>(gson, type);
    }
}
