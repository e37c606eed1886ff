package cn.com.zenratix.www.doctor;

import android.app.Application;

import com.danikula.videocache.HttpProxyCacheServer;

import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.PreferenceUtils;

/**
 * 应用入口。隐私政策同意之前（首次安装 isFirst 为 true）只做不涉及个人信息的准备，
 * 同意后由 WelcomePageActivity 调用 initConfig() 初始化各 SDK；之后的启动在 onCreate 里直接初始化。
 */
public class LYZXApplication extends Application {

    private static final String TAG = "LYZXApplication";
    private static LYZXApplication instance;
    private static HttpProxyCacheServer proxy;
    private boolean configInited = false;

    public static LYZXApplication getInstance() {
        return instance;
    }

    /**
     * 视频边下边播的本地代理
     */
    public static HttpProxyCacheServer getProxy() {
        if (proxy == null) {
            proxy = new HttpProxyCacheServer(instance);
        }
        return proxy;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        boolean isFirst = PreferenceUtils.getInstance().getPreferences("isFirst", true);
        if (!isFirst) {
            initConfig();
        }
    }

    /**
     * 同意隐私政策后初始化各 SDK，只执行一次
     */
    public synchronized void initConfig() {
        if (configInited) {
            return;
        }
        configInited = true;
        LogUtil.d(TAG, "initConfig");
    }
}
