/*
 * Holds network and environment settings, several of which are read from saved preferences once,
 * when the class initializes, so a change takes effect only in a new process. getSetting returns
 * the given default when the application instance is not yet available. The string variant also
 * treats an empty saved value as unset. getServerUrl, unlike the constants, reads preferences on
 * every call.
 */
package cn.com.zenratix.www.doctor.utils;

import android.text.TextUtils;

import cn.com.zenratix.www.doctor.LYZXApplication;

/**
 * 网络与环境配置常量
 */
public class ConfigConstant {

    /**
     * 默认服务器地址（TestConfigActivity 各环境预设的网关地址）
     */
    public static final String BASE_URL = "https://gateway.example";

    /**
     * 连接、读、写超时（秒）
     */
    public static final int HTTP_TIME = 30;

    /**
     * 是否打印网络日志（TestConfigActivity 保存的调试模式 test_config_print，默认开启）
     */
    public static final boolean IS_PRINT = getSetting("test_config_print", true);

    /**
     * true：请求参数 doctorId 传 access token；false：传医生 id
     * （TestConfigActivity 保存的请求方式 test_config_token，默认 token 方式）
     */
    public static final boolean IS_REQUEST_TOKEN = getSetting("test_config_token", true);

    /**
     * assets 中 RSA 证书的文件名，其公钥用来加密每次请求的 AES 密钥
     */
    public static final String RSAKEY_TYPE = "doctor_rsa.cer";

    /**
     * 环信 appkey（TestConfigActivity 保存的 test_config_huanxin_appkey，默认值同 TestConfigActivity）
     */
    public static final String APPKEY = getSetting("test_config_huanxin_appkey", "EASEMOB_APPKEY_PLACEHOLDER");

    /**
     * 客服会话“医生助手”的聊天账号（KfChatActivity 的 extra_service_im_number）
     */
    public static final String KEFU_IM_NUMBER = "kefuchannelimid_doctor";

    /**
     * 读取 TestConfigActivity 保存的设置（TestConfigActivity 保存后会结束进程，下次启动生效）
     */
    private static boolean getSetting(String key, boolean defaultValue) {
        // If the class initializes before the application object exists, the defaults are used and
        // stay fixed for the life of the process, since the constants are final.
        if (LYZXApplication.getInstance() == null) {
            return defaultValue;
        }
        return PreferenceUtils.getInstance().getPreferences(key, defaultValue);
    }

    private static String getSetting(String key, String defaultValue) {
        if (LYZXApplication.getInstance() == null) {
            return defaultValue;
        }
        String value = PreferenceUtils.getInstance().getPreferences(key, defaultValue);
        // An empty saved string falls back to the default.
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    /**
     * 请求使用的服务器地址：TestConfigActivity 选了自定义服务器（test_config_server）并保存了地址
     * （test_config_server_url）时用保存的地址，否则用 defaultUrl
     */
    public static String getServerUrl(String defaultUrl) {
        // The saved address is used only when the switch is on and the address is non-empty and
        // starts with "http"; a saved value without a scheme returns defaultUrl. Unlike
        // getSetting, this does not check for the application instance.
        if (PreferenceUtils.getInstance().getPreferences("test_config_server", false)) {
            String url = PreferenceUtils.getInstance().getPreferences("test_config_server_url", "");
            if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                return url;
            }
        }
        return defaultUrl;
    }
}
