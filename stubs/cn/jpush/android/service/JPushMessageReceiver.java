/*
 * Stand-in for JPush's cn.jpush.android.service.JPushMessageReceiver: turns the results that the JPushInterface
 * stand-in broadcasts into the alias, tag and check-tag callbacks.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        JPushMessage message = new JPushMessage();
        message.setSequence(intent.getIntExtra(JPushInterface.EXTRA_SEQUENCE, 0));
        switch (intent.getIntExtra(JPushInterface.EXTRA_OPERATION, 0)) {
            case JPushInterface.OPERATION_ALIAS:
                message.setAlias(intent.getStringExtra(JPushInterface.EXTRA_ALIAS));
                onAliasOperatorResult(context, message);
                break;
            case JPushInterface.OPERATION_CHECK_TAG:
                message.setCheckTag(intent.getStringExtra(JPushInterface.EXTRA_CHECK_TAG));
                message.setTagCheckStateResult(intent.getBooleanExtra(JPushInterface.EXTRA_CHECK_RESULT, false));
                onCheckTagOperatorResult(context, message);
                break;
            // Other operations are dropped, so onTagOperatorResult and onCommandResult are never
            // called here, unlike the library, which also reports tag and command results.
            default:
                break;
        }
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCommandResult(Context context, CmdMessage cmdMessage) {
    }
}
