/*
 * A Retrofit converter factory that hands every response body to GsonResponseBodyConverterForVideo
 * with its own Gson instance.
 */
package cn.com.zenratix.www.doctor.net;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 视频上传接口：解析 {ret,msg,data}，按 ret 转成数据或异常
 */
public class ResponseConverterFactoryForVideo extends Converter.Factory {

    private final Gson gson;

    private ResponseConverterFactoryForVideo(Gson gson) {
        this.gson = gson;
    }

    public static ResponseConverterFactoryForVideo create() {
        return new ResponseConverterFactoryForVideo(new Gson());
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Answers for every type regardless of annotations. Any response converter factory added
        // after this one on the same Retrofit is never consulted.
        return new GsonResponseBodyConverterForVideo<>(gson, type);
    }
}
