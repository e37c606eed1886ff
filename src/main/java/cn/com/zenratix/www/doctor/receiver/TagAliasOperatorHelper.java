/*
 * Logs the outcome of JPush tag, tag-check and alias operations through one lazily created
 * singleton. Each handler builds a value string for its operation and hands it to log, which picks
 * the debug or error log from the error code.
 */
package cn.com.zenratix.www.doctor.receiver;

import android.content.Context;

import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.jpush.android.api.JPushMessage;

/**
 * 极光推送标签/别名操作的结果处理：记录每次操作的结果（sequence、错误码）
 */
public class TagAliasOperatorHelper {

    private static final String TAG = "TagAliasOperatorHelper";
    private static TagAliasOperatorHelper instance;

    private TagAliasOperatorHelper() {
    }

    /**
     * Because the method is synchronized, the lazy creation yields a single instance even when
     * callbacks arrive on different threads.
     */
    public static synchronized TagAliasOperatorHelper getInstance() {
        if (instance == null) {
            instance = new TagAliasOperatorHelper();
        }
        return instance;
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        log("tag", jPushMessage, String.valueOf(jPushMessage.getTags()));
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        log("check tag", jPushMessage, jPushMessage.getCheckTag() + " bind=" + jPushMessage.getTagCheckStateResult());
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        log("alias", jPushMessage, jPushMessage.getAlias());
    }

    private void log(String action, JPushMessage message, String value) {
        // An error code of 0 counts as success. Otherwise only the sequence and the error code are
        // logged, not the value.
        if (message.getErrorCode() == 0) {
            LogUtil.d(TAG, action + " success, sequence=" + message.getSequence() + ", value=" + value);
        } else {
            LogUtil.e(TAG, action + " failed, sequence=" + message.getSequence() + ", errorCode=" + message.getErrorCode());
        }
    }
}
