/*
 * Converts between JSON and beans with one shared Gson; jsonToList walks a top-level JSON array
 * one element at a time.
 */
package cn.com.zenratix.www.doctor.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * json 与 bean 互转
 */
public class JsonMananger {

    private static final Gson gson = new Gson();

    private JsonMananger() {
    }

    public static <T> T jsonToBean(String json, Class<T> cls) {
        // Has no error handling, so malformed JSON throws Gson's exception to the caller.
        return gson.fromJson(json, cls);
    }

    public static <T> List<T> jsonToList(String json, Class<T> cls) {
        List<T> list = new ArrayList<>();
        if (json == null || json.length() == 0) {
            return list;
        }
        // The input must be a JSON array; a top-level object or primitive makes getAsJsonArray
        // throw. Null or empty input returns an empty list above.
        for (JsonElement element : new JsonParser().parse(json).getAsJsonArray()) {
            // 要 String 时，对象元素原样给出其 JSON 文本，由调用方再逐个解析
            if (cls == String.class && !element.isJsonPrimitive()) {
                list.add(cls.cast(element.toString()));
            } else {
                list.add(gson.fromJson(element, cls));
            }
        }
        return list;
    }

    public static String beanToJson(Object obj) {
        return gson.toJson(obj);
    }
}
