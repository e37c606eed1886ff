/*
 * Stores the current chat user's nickname and avatar in a private preferences file. It is a lazily
 * created singleton built from the application instance.
 */
package cn.com.zenratix.www.doctor.ease_im;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.zenratix.www.doctor.LYZXApplication;

/**
 * 聊天用户资料的本地保存：当前用户的昵称和头像
 */
public class PreferenceManager {

    private static final String PREFERENCE_NAME = "ease_im_user";
    private static final String KEY_CURRENT_USER_NICK = "current_user_nick";
    private static final String KEY_CURRENT_USER_AVATAR = "current_user_avatar";
    private static PreferenceManager instance;
    private final SharedPreferences preferences;

    private PreferenceManager(Context context) {
        preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceManager getInstance() {
        if (instance == null) {
            // LYZXApplication.getInstance() must already be set by Application.onCreate, because
            // the constructor reads preferences from it.
            instance = new PreferenceManager(LYZXApplication.getInstance());
        }
        return instance;
    }

    public void setCurrentUserNick(String nick) {
        // apply writes to memory right away and to disk in the background, so a get right after
        // returns the new value.
        preferences.edit().putString(KEY_CURRENT_USER_NICK, nick).apply();
    }

    public String getCurrentUserNick() {
        // Returns null when nothing has been stored or after removeCurrentUserInfo.
        return preferences.getString(KEY_CURRENT_USER_NICK, null);
    }

    public void setCurrentUserAvatar(String avatar) {
        preferences.edit().putString(KEY_CURRENT_USER_AVATAR, avatar).apply();
    }

    public String getCurrentUserAvatar() {
        return preferences.getString(KEY_CURRENT_USER_AVATAR, null);
    }

    public void removeCurrentUserInfo() {
        // Both keys are removed in one edit, so neither value is left behind.
        preferences.edit().remove(KEY_CURRENT_USER_NICK).remove(KEY_CURRENT_USER_AVATAR).apply();
    }
}
