/*
 * Keeps one lazily created shared flag recording whether the main screen has been destroyed, and
 * it stays true until setAppIsDestory(false) is called.
 */
package cn.com.zenratix.www.doctor.utils;

/**
 * 系统通知管理：记录主界面是否已销毁
 */
public class SystemNotifyManager {

    private static SystemNotifyManager instance;
    private boolean appIsDestory = true;

    private SystemNotifyManager() {
    }

    public static synchronized SystemNotifyManager getInstance() {
        if (instance == null) {
            instance = new SystemNotifyManager();
        }
        return instance;
    }

    /**
     * @param destory true 主界面已销毁，false 主界面在运行
     */
    public void setAppIsDestory(boolean destory) {
        this.appIsDestory = destory;
    }
}
