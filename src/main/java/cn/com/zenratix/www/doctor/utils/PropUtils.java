/*
 * Calls the hidden SystemProperties.get(String, String) through reflection. Any lookup or
 * invocation failure, and any empty or null value, yields defaultValue.
 */
package cn.com.zenratix.www.doctor.utils;

import java.lang.reflect.Method;

/**
 * 读取系统属性（android.os.SystemProperties）
 */
public class PropUtils {

    private PropUtils() {
    }

    /**
     * 属性值；没有该属性或读取失败时返回 defaultValue
     */
    public static String get(String key, String defaultValue) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method get = cls.getMethod("get", String.class, String.class);
            String value = (String) get.invoke(null, key, defaultValue);
            return value == null || value.length() == 0 ? defaultValue : value;
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
