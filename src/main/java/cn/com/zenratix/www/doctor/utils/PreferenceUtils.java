/*
 * A lazily created singleton over one private SharedPreferences file named "config", obtained from
 * the application instance. Each typed setter writes one key and commits synchronously. Each typed
 * getter returns the stored value or the caller's default. Objects are stored as Gson JSON strings
 * and read back into a given class. destroy drops the singleton, so the next getInstance builds
 * and initialises a new one.
 */
package cn.com.zenratix.www.doctor.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.com.zenratix.www.doctor.LYZXApplication;

import com.google.gson.Gson;

/**
 * 操作数据持久化工具类
 *
 */

public class PreferenceUtils {

    /**
     * 保存在手机里面的文件名
     */
    private static final String PREFERENCE_NAME = "config";

    private SharedPreferences mSharedPreferences;
    private static PreferenceUtils singleInstance;

    private PreferenceUtils() {

    }

    /**
     * Not synchronized. The instance is initialised right after construction, because only the
     * String setter re-initialises a null preferences field and every other getter and setter
     * relies on it being set.
     */
    public static PreferenceUtils getInstance() {
        if (singleInstance == null) {
            singleInstance = new PreferenceUtils();
            singleInstance.initPreferences();
        }
        return singleInstance;
    }

    public void initPreferences() {
        mSharedPreferences = LYZXApplication.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存在手机里面的字符串
     *
     * @param key
     * @param value
     */
    public void setPreferences(String key, String value) {
        if (mSharedPreferences == null) {
            initPreferences();
        }
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(key, value);

        //提交数据
        editor.commit();
    }

    /**
     * 保存在手机里面的布尔
     *
     * @param key
     * @param value
     */
    public void setPreferences(String key, boolean value) {

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * 保存在手机里面的整数
     *
     * @param key
     * @param value
     */
    public void setPreferences(String key, int value) {

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * 保存在手机里面的长整数
     *
     * @param key
     * @param value
     */
    public void setPreferences(String key, long value) {

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * 保存在手机里面的浮点类型
     *
     * @param key
     * @param value
     */
    public void setPreferences(String key, float value) {

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    /**
     * 获取保存在手机里面的布尔信息
     *
     * @param key
     * @param defaultValue
     */
    public boolean getPreferences(String key, boolean defaultValue) {
        // Any exception from the read, such as a ClassCastException when the key holds another
        // type, yields the default. The int, long and float getters have no such guard and pass
        // the exception to the caller.
        try {
            return mSharedPreferences.getBoolean(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * 获取保存在手机里面的整数
     *
     * @param key
     * @param defaultValue
     */
    public int getPreferences(String key, int defaultValue) {

        return mSharedPreferences.getInt(key, defaultValue);
    }

    /**
     * 获取保存在手机里面的字符串数据
     *
     * @param key
     * @param defaultValue
     */
    public String getPreferences(String key, String defaultValue) {
        try {
            // Same guard as the boolean getter: a mismatched stored type gives back the default.
            return mSharedPreferences.getString(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * 获取保存在手机里面的长整数类型的数据
     *
     * @param key
     * @param defaultValue
     */
    public long getPreferences(String key, long defaultValue) {
        return mSharedPreferences.getLong(key, defaultValue);
    }

    /**
     * 获取保存在手机里面的浮点类型的数据
     *
     * @param key
     * @param defaultValue
     */
    public float getPreferences(String key, float defaultValue) {
        return mSharedPreferences.getFloat(key, defaultValue);
    }

    /**
     * 清除key对应的数据
     *
     * @param key
     */
    public void removeKeyForString(String key) {
        // Stores an empty string instead of deleting the key, so getObject then returns null for
        // it, while a String read with any default receives the empty string.
        setPreferences(key, "");
    }

    public void putObject(String key, Object obj) {
        // Serialises the object with a fresh Gson into JSON and stores it through the String
        // setter.
        setPreferences(key, new Gson().toJson(obj));
    }

    public <T> T getObject(String key, Class<T> clazz) {
        String json = getPreferences(key, "");

        // An absent key or one cleared by removeKeyForString reads as an empty string and yields
        // null.
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            Gson gson = new Gson();
            return gson.fromJson(json, clazz);

        } catch (Exception e) {
            // Malformed JSON or JSON that does not fit the class returns null instead of throwing.
            return null;
        }
    }

    public void destroy() {
        // Only clears the static reference; holders of the old instance keep using its
        // preferences, and the next getInstance creates a fresh one.
        singleInstance = null;
    }
}
