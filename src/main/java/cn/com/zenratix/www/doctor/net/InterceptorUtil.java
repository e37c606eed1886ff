/*
 * Supplies the OkHttp interceptors used by the network layer. newInterceptor adds device and app
 * headers to each request it sees. HeaderInterceptor rewraps POST form or multipart fields into
 * one encrypted requestData field plus a wrapped key and a checksum, then decrypts a non-JSON
 * reply with the same per-request key and hands it on as a plain text body. GET requests get token
 * and doctor id query parameters instead. LogInterceptor and videoInterceptor only log, and
 * bodyToString reads a multipart field's text for HeaderInterceptor.
 */
package cn.com.zenratix.www.doctor.net;

import android.os.Build;
import android.text.TextUtils;

import cn.com.zenratix.www.doctor.LYZXApplication;
import cn.com.zenratix.www.doctor.net.secret.SecurityUtils;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.RemoveSameDrugBean;
import cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.bean.ContentListBean;
import cn.com.zenratix.www.doctor.ui.patient.healthrecord.bean.MedicationsItemBean;
import cn.com.zenratix.www.doctor.ui.patient.inquirytable.bean.TableItemQuestionForRequest;
import cn.com.zenratix.www.doctor.ui.patient.recommend.bean.LastMedicalRecord2Bean;
import cn.com.zenratix.www.doctor.utils.ConfigConstant;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.GsonUtil;
import cn.com.zenratix.www.doctor.utils.IpUtils;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.UserCenterUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;

public class InterceptorUtil {
    public static String TAG = "----";
    private static String Token = "";
    public static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Content type given to the rebuilt, already decrypted response bodies.
     */
    private static final MediaType mediaType = MediaType.parse("text/plain; charset=utf-8");

    /**
     * Reads the token, device id, OS version and IP on each call and adds them as headers, next to
     * fixed platform, app version and edition values; the original method and body are kept.
     */
    public static Interceptor newInterceptor() {
        return chain -> {
            LogUtil.d(TAG, "intercept()=====>");
            try {
                String equipmentInfo = Build.MODEL;//获取设备（手机的型号）
                String imei = UserCenterUtils.getInstance().getDeviceId();
                String systemVersion = UserCenterUtils.getInstance().getSystemVersion();
                String clientIp = IpUtils.getIPAddress(LYZXApplication.getInstance());
                String token = UserCenterUtils.getInstance().getAccessToken();
                // OkHttp rejects a null header value, so if any of these getters returns null the
                // call fails with an exception that is logged and rethrown below.
                return chain.proceed(
                        chain.request().newBuilder()
                                .addHeader("token", token)//token
                                .addHeader("imei", imei)//用户设备imei号
                                .addHeader("platform", "Android")// APP系统平台
                                .addHeader("appVersion", "5.9.13")//APP版本号
                                .addHeader("equipmentInfo", equipmentInfo)//设备号
                                .addHeader("systemVersion", systemVersion)//用户设备系统版本号
                                .addHeader("clientIp", clientIp)//用户网络地址
                                .addHeader("editionCode", "1057")
                                .build()
                );
            } catch (Exception e) {
                // Rethrowing keeps the failure visible to the caller instead of continuing without
                // the headers.
                LogUtil.e("intercep==>", e.getMessage());
                throw e;
            }
        };
    }

    /**
     * Only POST and GET are changed; any other method, or a POST whose body is neither form nor
     * multipart, goes through unchanged.
     */
    public static Interceptor HeaderInterceptor() {
        return chain -> {
            LogUtil.d(TAG, "intercept()=====>");
            // Taken before any work, so the measured response time includes building, encrypting
            // and decrypting, not just the network round trip.
            Long preRequestTime = System.currentTimeMillis();//记录请求开始的时间
            try {
                Request request = chain.request();
                String method = request.method();
                if ("POST".equals(method)) {
                    // performanceMap is the outer envelope of device data; po becomes its
                    // businessData entry and collects the request's own fields.
                    Map<String, Object> performanceMap = new HashMap<>();//请求参数必填
                    Map<String, Object> po = new HashMap<>();//请求参数
                    String doctorId = DoctorInfoManager.getInstance().getDoctorId();
                    String accessToken = UserCenterUtils.getInstance().getAccessToken();
                    String equipmentInfo = Build.MODEL;//获取设备（手机的型号）
                    String imei = UserCenterUtils.getInstance().getDeviceId();
                    String systemVersion = UserCenterUtils.getInstance().getSystemVersion();
                    String clientIp = IpUtils.getIPAddress(LYZXApplication.getInstance());//当前网络地址
                    String certVersion = "1.0";
                    // 记录数据
                    performanceMap.put("token", accessToken);//token
                    performanceMap.put("equipmentInfo", equipmentInfo);//设备号
                    performanceMap.put("appVersion", "5.9.13");//APP版本号
                    performanceMap.put("platform", "ANDROID");// APP系统平台
                    performanceMap.put("imei", imei);//用户设备imei号
                    performanceMap.put("clientIp", clientIp);//用户网络地址
                    performanceMap.put("systemVersion", systemVersion);//用户设备系统版本号
                    // Both spellings of the doctor id key get the same value: the access token
                    // when IS_REQUEST_TOKEN is set, otherwise the stored doctor id. Form fields
                    // with the same name, added later, overwrite these.
                    if (ConfigConstant.IS_REQUEST_TOKEN) {
                        po.put("doctorId", accessToken);
                        po.put("doctorid", accessToken);
                    } else {
                        po.put("doctorId", doctorId);
                        po.put("doctorid", doctorId);
                    }
                    po.put("editionCode", "1057");
                    LogUtil.d(TAG,"certVersion版本："+certVersion);

                    //生成AES密钥
                    String pms_key = SecurityUtils.get128Aes();
                    //加密AES密钥
                    String authKey = SecurityUtils.encryptByPubCerText(pms_key, LYZXApplication.getInstance());
                    // pms_key, from get128Aes, both encrypts the request and decrypts the reply,
                    // so it must stay the same across this call; authKey is its wrapped form, sent
                    // as requestKey.
                    LogUtil.d(TAG, "私钥加密后：" + authKey);
                    final RequestBody body = request.body();
                    // Form bodies: every field is moved into po, so the new form carries only the
                    // four envelope fields below.
                    if (body instanceof FormBody) {
                        FormBody.Builder newFormBody = new FormBody.Builder();
                        FormBody oldFormBody = ((FormBody) body);
                        String task = "";
                        for (int i = 0; i < oldFormBody.size(); i++) {
                            String key = oldFormBody.name(i);
                            LogUtil.e(TAG, "post===>" + oldFormBody.name(i) + "=" + oldFormBody.value(i));
                            // The task value is kept separately because it keys the stored
                            // response times and is also copied into the outer envelope.
                            if (key.equals("task")) {
                                task = oldFormBody.value(i);
                                po.put(key, task);
                            } else if (key.equals("patientInfo")) {
                                // These keys hold JSON text; decoding them into objects or lists
                                // makes them nest as real JSON in businessData instead of as
                                // quoted strings.
                                po.put(key, (LastMedicalRecord2Bean) GsonUtil.getObject(oldFormBody.value(i), LastMedicalRecord2Bean.class));
                            } else if (key.equals("saveDrugs")) {
                                String valueSaveDrugs = oldFormBody.value(i);
                                List<RemoveSameDrugBean> list = new Gson().fromJson(valueSaveDrugs, new TypeToken<List<RemoveSameDrugBean>>() {
                                }.getType());
                                po.put(key, list);
                            }else if (key.equals("contentList")) {
                                String valueContentList = oldFormBody.value(i);
                                List<ContentListBean> list = new Gson().fromJson(valueContentList, new TypeToken<List<ContentListBean>>() {
                                }.getType());
                                po.put(key, list);
                            }else if (key.equals("diagoseList")) {//编辑诊断
                                String valueDiagoseList = oldFormBody.value(i);
                                List<String> list = new Gson().fromJson(valueDiagoseList, new TypeToken<List<String>>() {
                                }.getType());
                                po.put(key, list);
                            }else if (key.equals("medications")) {
                                String valueSaveDrugs = oldFormBody.value(i);
                                List<MedicationsItemBean> list = new Gson().fromJson(valueSaveDrugs, new TypeToken<List<MedicationsItemBean>>() {
                                }.getType());
                                po.put(key, list);
                            } else if (key.equals("questionListV553")) {//保存医生自定义问题到问题列表
                                String valueSaveDrugs = oldFormBody.value(i);
                                List<TableItemQuestionForRequest> list = new Gson().fromJson(valueSaveDrugs, new TypeToken<List<TableItemQuestionForRequest>>() {
                                }.getType());
                                // Sent under the name questionList, not the form field's own name.
                                po.put("questionList", list);
                            } else {
                                // All other fields are copied as plain strings.
                                po.put(key, oldFormBody.value(i));
                            }
                        }
                        performanceMap.put("businessData", po);
                        performanceMap.put("task", task);//接口task值
                        // preResponeTime is the value saved for this task after its previous form
                        // request, letting the server see how long that call took.
                        Object preRespondTimeObj = UserCenterUtils.getInstance().getPreRequestTime(task);
                        performanceMap.put("preResponeTime", preRespondTimeObj);//上一次接口响应时间

                        String requestBodyJson = new Gson().toJson(performanceMap);
                        LogUtil.d(TAG, "请求json：" + requestBodyJson);
                        String requestData = SecurityUtils.AesEncrypt(requestBodyJson, pms_key);
                        LogUtil.d(TAG, "requestData：" + requestData);
                        // The MD5 checksum is taken over the unencrypted envelope JSON, not over
                        // requestData.
                        String checkSum = SecurityUtils.MD5(new Gson().toJson(performanceMap));
                        LogUtil.d(TAG, "checkSum:" + checkSum);
                        // requestData holds the encrypted envelope, certVersion is the fixed
                        // "1.0", requestKey is the wrapped key and checkSum is the digest.
                        newFormBody.add("requestData", requestData);//数据
                        newFormBody.add("certVersion", certVersion);//证书版本
                        newFormBody.add("requestKey", authKey);//加密后的AES密钥
                        newFormBody.add("checkSum", checkSum);

                        // The original request's URL and headers are kept; only the body and the
                        // two content headers are replaced.
                        Response origResponse = chain.proceed(request.newBuilder().
                                header("Content-Type", "multipart/form-data;charset=UTF-8")
                                .header("Content-Length", String.valueOf(newFormBody.build().contentLength()))
                                .post(newFormBody.build()).build());
                        LogUtil.d(TAG, "response.code()===" + origResponse.code());

                        ResponseBody responseBody = origResponse.body();
                        // The whole reply is read into memory and the original body is closed,
                        // since its stream can be consumed only once.
                        String responseString = responseBody.string();
                        responseBody.close();

                        LogUtil.d(TAG,"responseBody："+ responseString);

                        // A reply starting with "{" is taken as plain JSON; anything else,
                        // including an empty reply, is treated as ciphertext and decrypted with
                        // pms_key.
                        if(!responseString.startsWith("{")){//非JSON则为密文，需解密
                            responseString = SecurityUtils.AesDecrypt(responseString, pms_key);
                        }
                        Long areqeuatTime = System.currentTimeMillis();//请求结束的时间
                        // For example, a start at 1000 ms and an end at 1350 ms store "350" for
                        // this task.
                        long respondTime = areqeuatTime - preRequestTime;//本次接口响应时间
                        LogUtil.d(TAG,"respondTime："+ respondTime);
                        LogUtil.d(TAG,"task："+ task);

                        UserCenterUtils.getInstance().setPreRequestTime(task,String.valueOf(respondTime));

                        LogUtil.d(TAG,"responseString："+ responseString);
                        // The decrypted text replaces the body, so whatever reads the response
                        // next gets plain JSON.
                        ResponseBody rb = ResponseBody.create(mediaType, responseString);
                        Response build = origResponse.newBuilder().body(rb).build();
                        build.close();
                        return build;
                    } else if (body instanceof MultipartBody) {
                        List<MultipartBody.Part> oldBodyParts = ((MultipartBody) body).parts();

                        MultipartBody.Builder newMultipartBuilder = new MultipartBody.Builder();
                        newMultipartBuilder.setType(MultipartBody.FORM);

                        String task = "";
                        for (MultipartBody.Part part : oldBodyParts) {
                            RequestBody oldBody = part.body();
                            //判断是否为上传的文件
                            if (oldBody.contentType() != null) {
                                newMultipartBuilder.addPart(part);//非form数据（上传文件）直接原样添加
                                if (ConfigConstant.IS_PRINT) {
                                    Headers oldHeaders = part.headers();
                                    for (int i = 0; i < oldHeaders.size(); i++) {
                                        String oldValue = oldHeaders.value(i);
                                        if (!TextUtils.isEmpty(oldValue) && oldValue.indexOf("name=\"") > 0) {
                                            LogUtil.d(TAG, "newMultipartBuilder：" + oldValue, false);
                                        }
                                    }
                                }
                            } else {
                                // The field name comes from a header value of the part, such as
                                // form-data; name="task". There name=" starts at index 11, so the
                                // name runs from index 17 to length minus one, giving task. This
                                // assumes the value ends with the closing quote and that name=" is
                                // not at index 0.
                                Headers oldHeaders = part.headers();
                                //比如 form-data; name="task"   form-data; name="dictType"   form-data; name="doctorid"
                                for (int i = 0; i < oldHeaders.size(); i++) {
                                    String oldValue = oldHeaders.value(i);
                                    if (TextUtils.isEmpty(oldValue)) continue;
                                    int first = oldValue.indexOf("name=\"");
                                    if (first > 0) {
                                        oldValue = oldValue.substring(first + 6, oldValue.length() - 1);
                                        //得到参数名
                                        if (oldValue.equals("task")) {
                                            task = bodyToString(oldBody);
                                        }
                                        // Each text field is stored as a string; a field named
                                        // task is also kept for the envelope.
                                        po.put(oldValue, bodyToString(oldBody));
                                    }
                                }
                            }
                        }


                        // Unlike the form branch, no preResponeTime is added, and the measured
                        // time is only logged, not stored.
                        performanceMap.put("businessData", po);
                        performanceMap.put("task", task);//接口task值

                        String requestBodyJson = new Gson().toJson(performanceMap);
                        LogUtil.d(TAG, "请求json：" + requestBodyJson);
                        String requestData = SecurityUtils.AesEncrypt(requestBodyJson, pms_key);
                        LogUtil.d(TAG, "requestData：" + requestData);
                        String checkSum = SecurityUtils.MD5(new Gson().toJson(performanceMap));
                        LogUtil.d(TAG, "checkSum:" + checkSum);
                        newMultipartBuilder.addFormDataPart("requestData", requestData);//数据
                        newMultipartBuilder.addFormDataPart("certVersion", certVersion);//证书版本
                        newMultipartBuilder.addFormDataPart("requestKey", authKey);//加密后的AES密钥
                        newMultipartBuilder.addFormDataPart("checkSum", checkSum);

                        // Only the body is replaced; the new multipart builder sets its own form
                        // content type.
                        Response origResponse = chain.proceed(request.newBuilder().post(newMultipartBuilder.build()).build());
                        LogUtil.d(TAG, "response.code()===" + origResponse.code());
                        ResponseBody responseBody = origResponse.body();
                        String responseString = responseBody.string();
                        responseBody.close();

                        // Same rule as the form branch: a reply not starting with "{" is decrypted
                        // with this request's key.
                        if(!responseString.startsWith("{")){//非JSON则为密文，需解密
                            responseString = SecurityUtils.AesDecrypt(responseString, pms_key);
                        }

                        Long areqeuatTime = System.currentTimeMillis();//请求结束的时间
                        long respondTime = areqeuatTime - preRequestTime;//本次接口响应时间
                        LogUtil.d(TAG,"respondTime："+ respondTime);
                        LogUtil.d(TAG,"task："+ task);

                        LogUtil.d(TAG,"responseString："+ responseString);

                        ResponseBody rb = ResponseBody.create(mediaType, responseString);
                        Response build = origResponse.newBuilder().body(rb).build();
                        build.close();
                        return build;
                    }

                    // Other POST bodies, such as raw JSON, are sent unchanged and unencrypted.
                    return chain.proceed(request.newBuilder().build());

                } else if ("GET".equals(method)) {
                    // GET requests keep their scheme and host and gain access_token plus both
                    // spellings of the doctor id as query parameters; existing parameters stay.
                    HttpUrl.Builder builder = request.url().newBuilder()
                            .scheme(request.url().scheme())
                            .host(request.url().host())
                            .addQueryParameter("access_token", UserCenterUtils.getInstance().getAccessToken())
                            .addQueryParameter("doctorid", DoctorInfoManager.getInstance().getDoctorId())
                            .addQueryParameter("doctorId", DoctorInfoManager.getInstance().getDoctorId());
                    return chain.proceed(request.newBuilder().method(request.method(), request.body()).url(builder.build()).build());
                }
            } catch (Exception e) {
                LogUtil.e("intercep==>", e.getMessage());
                throw e;
            }
            // Reached by methods other than POST and GET, which pass through untouched.
            return chain.proceed(chain.request());
        };
    }

    /**
     * Logs full request and response bodies through LogUtil.w when IS_PRINT is set; otherwise
     * logging is off.
     */
    public static Interceptor LogInterceptor() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(message -> LogUtil.w(TAG, "log: " + message));
        return loggingInterceptor.setLevel(ConfigConstant.IS_PRINT ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
    }

    /**
     * Logs each response's status and full body text without changing what is returned.
     */
    public static Interceptor videoInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                LogUtil.d("videoInterceptor", "intercept()===>>>>");
                Request newRequest =chain.request();
                Response response = chain.proceed(newRequest);
                LogUtil.d("videoInterceptor", "response.code()===" + response.code());

                // peekBody copies the body up to the given byte limit without consuming it, so the
                // returned response can still be read downstream.
                ResponseBody responseBody = response.peekBody(Long.MAX_VALUE);
                LogUtil.d("videoInterceptor","responseString===>"+responseBody.string());
                return response;
            }
        };
    }

    /**
     * Writes a request body into an in-memory buffer and reads it back as UTF-8 text. A null body
     * yields an empty string, and a write failure yields the text "did not work", which then gets
     * stored as the field value.
     */
    private static String bodyToString(final RequestBody request) {
        try {
            final Buffer buffer = new Buffer();
            if (request != null)
                request.writeTo(buffer);
            else
                return "";
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }
}
