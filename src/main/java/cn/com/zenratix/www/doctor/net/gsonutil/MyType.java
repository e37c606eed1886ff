package cn.com.zenratix.www.doctor.net.gsonutil;

import com.google.gson.Gson;
import com.google.gson.ToNumberPolicy;

import java.util.Map;

/**
 * json 转 Map
 */
public class MyType<K, V> {

    /**
     * 数字按原文保留（不转成 Double），重新转回 json 时 "id":12 仍是 12 而不是 12.0
     */
    @SuppressWarnings("unchecked")
    public Map<K, V> gsonToMap(Gson gson, String json) {
        Gson mapGson = gson.newBuilder().setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER).create();
        return (Map<K, V>) mapGson.fromJson(json, Map.class);
    }
}
