/*
 * Keeps one lazily created RetrofitClient instance that owns three Retrofit service proxies. The
 * constructor builds ApiService at once, with the header and log interceptors and
 * ResponseConverterFactory. NewApiService and the upload ApiService are built on their first
 * getter call and then cached in static fields. Every OkHttp client uses HTTP_TIME seconds for
 * connect, read and write, and allows HTTP/1.1 only. Callers must go through getInstence before
 * any getter, because that call is what runs the constructor.
 */
package cn.com.zenratix.www.doctor.net;

import cn.com.zenratix.www.doctor.utils.ConfigConstant;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitClient {

    /**
     * volatile is needed for the double-checked locking in getInstence, so no thread can see a
     * reference to a partly constructed instance.
     */
    private static volatile RetrofitClient mRetrofitClient;
    private static ApiService mApiService;
    private static NewApiService mNewApiService;
    private static ApiService mApiServiceForUploadVideo;

    private RetrofitClient() {
        // OkHttp runs application interceptors in the order they are added, so the log interceptor
        // sees the request as the header interceptor passes it on.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(ConfigConstant.HTTP_TIME, TimeUnit.SECONDS)
                .readTimeout(ConfigConstant.HTTP_TIME, TimeUnit.SECONDS)
                .writeTimeout(ConfigConstant.HTTP_TIME, TimeUnit.SECONDS)
                .addInterceptor(InterceptorUtil.HeaderInterceptor())
                .addInterceptor(InterceptorUtil.LogInterceptor())
                .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                .build();

        mApiService = new Retrofit.Builder()
                .baseUrl(ConfigConstant.getServerUrl(ConfigConstant.BASE_URL))
                .addConverterFactory(ResponseConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build()
                .create(ApiService.class);
    }

    /**
     * The outer null check avoids taking the lock once the instance exists. The inner check stops
     * two threads that both saw null from building two instances.
     */
    public static RetrofitClient getInstence() {
        if (mRetrofitClient == null) {
            synchronized (RetrofitClient.class) {
                if (mRetrofitClient == null) {
                    mRetrofitClient = new RetrofitClient();
                }
            }
        }
        return mRetrofitClient;
    }

    public NewApiService getNewService() {
        if (mNewApiService == null) {
            // Uses newInterceptor instead of HeaderInterceptor, and NewResponseConverterFactory
            // instead of ResponseConverterFactory, so this service's calls are sent and parsed
            // differently from ApiService even though they share the same base URL.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(ConfigConstant.HTTP_TIME, TimeUnit.SECONDS)
                    .readTimeout(ConfigConstant.HTTP_TIME, TimeUnit.SECONDS)
                    .writeTimeout(ConfigConstant.HTTP_TIME, TimeUnit.SECONDS)
                    .addInterceptor(InterceptorUtil.newInterceptor())
                    .addInterceptor(InterceptorUtil.LogInterceptor())
                    .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                    .build();

            mNewApiService = new Retrofit.Builder()
                    .baseUrl(ConfigConstant.getServerUrl(ConfigConstant.BASE_URL))
                    .addConverterFactory(NewResponseConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(client)
                    .build()
                    .create(NewApiService.class);
        }
        return mNewApiService;
    }

    /**
     * Uses a fixed upload host in place of BASE_URL (or the saved server setting), with only the
     * log interceptor and a converter factory of its own.
     */
    public ApiService getApiServiceForUploadVideo() {
        if (mApiServiceForUploadVideo == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(ConfigConstant.HTTP_TIME, TimeUnit.SECONDS)
                    .readTimeout(ConfigConstant.HTTP_TIME, TimeUnit.SECONDS)
                    .writeTimeout(ConfigConstant.HTTP_TIME, TimeUnit.SECONDS)
                    .addInterceptor(InterceptorUtil.LogInterceptor())
                    .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                    .build();

            // Same ApiService interface, but relative paths resolve against the upload host.
            // Retrofit requires this base URL to end with a slash, as it does.
            mApiServiceForUploadVideo = new Retrofit.Builder()
                    .baseUrl(ConfigConstant.getServerUrl("http://admin.video-upload.example/"))
                    .addConverterFactory(ResponseConverterFactoryForVideo.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(client)
                    .build()
                    .create(ApiService.class);
        }
        return mApiServiceForUploadVideo;
    }

    /**
     * Returns the proxy set in the constructor. It is non-null once getInstence has run.
     */
    public ApiService getApiService() {
        return mApiService;
    }
}
