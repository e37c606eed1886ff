/*
 * The application entry point. It sets the static instance first, then records activities in
 * ActivityQueue through lifecycle callbacks. It starts the chat and crash-report SDKs only once
 * the isFirst preference is false. initConfig is guarded so that the onCreate path and a later
 * call from the welcome page together run the SDK setup once. The video cache proxy is created
 * lazily from the stored instance, and the WorkManager configuration is supplied on demand.
 */
package cn.com.zenratix.www.doctor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import com.danikula.videocache.HttpProxyCacheServer;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.tencent.bugly.crashreport.CrashReport;

import cn.com.zenratix.www.doctor.ease_im.DemoHelper;
import cn.com.zenratix.www.doctor.utils.ActivityQueue;
import cn.com.zenratix.www.doctor.utils.ConfigConstant;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.PreferenceUtils;

/**
 * 应用入口。隐私政策同意之前（首次安装 isFirst 为 true）不初始化任何 SDK，
 * 同意后由 WelcomePageActivity 调用 initConfig()；之后的启动在 onCreate 里直接初始化。
 * WorkManager 按需初始化（Configuration.Provider）。
 */
public class LYZXApplication extends Application implements Configuration.Provider {

    private static final String TAG = "LYZXApplication";
    private static LYZXApplication instance;
    /**
     * Created on the first getProxy call and reused after that. instance must already be set by
     * onCreate by then.
     */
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
        // Set before anything else, because getProxy and PreferenceManager.getInstance read this
        // static.
        instance = this;
        registerActivityQueue();
        // The default of true means a fresh install with no stored flag skips all SDK setup in
        // this launch.
        boolean isFirst = PreferenceUtils.getInstance().getPreferences("isFirst", true);
        if (!isFirst) {
            initConfig();
        }
    }

    /**
     * ActivityQueue 记录打开着的页面（创建时加入，销毁时移除），供 finishAboutName、finishAboutDurgs、clearAll 关闭
     */
    private void registerActivityQueue() {
        // Only the created and destroyed callbacks change ActivityQueue, so it holds every
        // activity from creation until destruction, whether or not that activity is visible.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
                ActivityQueue.getInstance().addActivity(activity);
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                ActivityQueue.getInstance().removeActivity(activity);
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }
        });
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        // Used when WorkManager initializes itself on demand, and it logs at INFO and above.
        return new Configuration.Builder().setMinimumLoggingLevel(Log.INFO).build();
    }

    /**
     * 同意隐私政策后初始化各 SDK，只执行一次。第三方的 key 由启动页从服务器取来保存（DoctorInfoManager.saveAppAllkey），
     * 没有 key 的 SDK 先不初始化，下次启动时再用保存的 key。友盟统计不初始化：它的 SDK 类在本项目运行的 JVM（Robolectric）上通不过字节码校验。
     */
    public synchronized void initConfig() {
        // synchronized together with this flag makes a second call, from any thread, return
        // without starting the SDKs again.
        if (configInited) {
            return;
        }
        // The flag is set before the SDK calls, so if one of them throws, initConfig will not try
        // again in this process.
        configInited = true;
        LogUtil.d(TAG, "initConfig");
        initChat();
        initBugly();
    }

    /**
     * 聊天 SDK：指向应用的服务器设置
     */
    private void initChat() {
        EMOptions options = new EMOptions();
        options.setAppKey(ConfigConstant.APPKEY);
        // The REST server address is derived from the same base URL used for the app's network
        // layer.
        options.setRestServer(ConfigConstant.getServerUrl(ConfigConstant.BASE_URL));
        options.setAutoLogin(true);
        EMClient.getInstance().init(this, options);
        // Runs after EMClient.init, so the chat client is already configured when DemoHelper sets
        // up its profile manager.
        DemoHelper.getInstance().init(this);
    }

    /**
     * 崩溃上报（不开启原生崩溃和 ANR 监控）
     */
    private void initBugly() {
        // An empty default keeps the crash SDK off until the welcome page has saved an id. A later
        // launch then picks it up through onCreate.
        String appId = PreferenceUtils.getInstance().getPreferences("bugly_appId", "");
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        strategy.setEnableNativeCrashMonitor(false);
        strategy.setEnableANRCrashMonitor(false);
        CrashReport.initCrashReport(this, appId, false, strategy);
    }
}
