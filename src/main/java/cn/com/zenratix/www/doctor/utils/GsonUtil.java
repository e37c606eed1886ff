/*
 * Holds one shared Gson and converts objects to JSON and JSON back to objects, returning null for
 * null input or unparsable text.
 */
package cn.com.zenratix.www.doctor.utils;

import com.google.gson.Gson;

/**
 * Gson 工具类
 */
public class GsonUtil {

    private static final Gson gson = new Gson();

    private GsonUtil() {
    }

    /**
     * json 转对象，解析失败返回 null
     */
    public static Object getObject(String json, Class<?> cls) {
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            LogUtil.e("GsonUtil", "getObject: " + e.getMessage());
            return null;
        }
    }

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }
}
