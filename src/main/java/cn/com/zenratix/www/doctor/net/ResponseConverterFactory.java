/*
 * A Retrofit converter factory that hands every response body to GsonResponseBodyConverter with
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
 * 网关接口（ApiService）：解析网关外层结构，按 code/ret 转成数据或异常
 */
public class ResponseConverterFactory extends Converter.Factory {

    private final Gson gson;

    private ResponseConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static ResponseConverterFactory create() {
        return new ResponseConverterFactory(new Gson());
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Answers for every type regardless of annotations. Any response converter factory added
        // after this one on the same Retrofit is never consulted.
        return new GsonResponseBodyConverter<>(gson, type);
    }
}
