/*
 * A lazily created singleton for chat that holds the application context and a lazily created
 * UserProfileManager. It reports login state straight from the chat client.
 */
package cn.com.zenratix.www.doctor.ease_im;

import android.content.Context;

import com.hyphenate.chat.EMClient;

/**
 * 聊天的全局帮助类：初始化用户资料管理，提供登录状态
 */
public class DemoHelper {

    private static DemoHelper instance;
    private UserProfileManager userProManager;
    private Context appContext;

    private DemoHelper() {
    }

    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    public void init(Context context) {
        // Stores the application context rather than the caller's context, so that the singleton
        // does not keep an Activity alive.
        appContext = context.getApplicationContext();
        getUserProfileManager().init(appContext);
    }

    public UserProfileManager getUserProfileManager() {
        // Created on first use, so getUserProfileManager works even before init. It is not
        // initialized until init runs.
        if (userProManager == null) {
            userProManager = new UserProfileManager();
        }
        return userProManager;
    }

    /**
     * 聊天账号是否已登录
     */
    public boolean isLoggedIn() {
        return EMClient.getInstance().isLoggedIn();
    }

    /**
     * 联系人资料同步完成的监听
     */
    public interface DataSyncListener {
        void onSyncComplete(boolean success);
    }
}
