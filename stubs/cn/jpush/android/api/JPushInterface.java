/*
 * Stand-in for JPush's cn.jpush.android.api.JPushInterface. The push service itself can't be had here: this
 * keeps the device's registration id, alias and tags on the device, and reports each operation's result to the
 * app's JPushMessageReceiver (the receiver registered for RECEIVE_MESSAGE), as the service does.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_OPERATION = "cn.jpush.android.OPERATION";
    public static final String EXTRA_SEQUENCE = "cn.jpush.android.SEQUENCE";
    public static final String EXTRA_ALIAS = "cn.jpush.android.ALIAS";
    public static final String EXTRA_CHECK_TAG = "cn.jpush.android.CHECK_TAG";
    public static final String EXTRA_CHECK_RESULT = "cn.jpush.android.CHECK_RESULT";
    public static final int OPERATION_ALIAS = 1;
    public static final int OPERATION_CHECK_TAG = 2;

    private static final String PREFS = "jpush_stand_in";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getRegistrationID(Context context) {
        SharedPreferences sp = prefs(context);
        String id = sp.getString("registration_id", "");
        // Makes up a random 19-character id on first call, so it is never empty, unlike JPush,
        // which gives an empty string before registering.
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            sp.edit().putString("registration_id", id).apply();
        }
        return id;
    }

    public static void setAlias(Context context, int sequence, String alias) {
        // Only saved on the device and reported at once, with no error code, where JPush binds it
        // on its server.
        prefs(context).edit().putString("alias", alias).apply();
        deliver(context, OPERATION_ALIAS, sequence, new Intent().putExtra(EXTRA_ALIAS, alias));
    }

    public static void deleteAlias(Context context, int sequence) {
        prefs(context).edit().remove("alias").apply();
        deliver(context, OPERATION_ALIAS, sequence, new Intent());
    }

    public static void checkTagBindState(Context context, int sequence, String tag) {
        Set<String> tags = prefs(context).getStringSet("tags", new HashSet<String>());
        deliver(context, OPERATION_CHECK_TAG, sequence, new Intent().putExtra(EXTRA_CHECK_TAG, tag)
                .putExtra(EXTRA_CHECK_RESULT, tags.contains(tag)));
    }

    private static void deliver(Context context, int operation, int sequence, Intent intent) {
        intent.setAction(ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_OPERATION, operation);
        intent.putExtra(EXTRA_SEQUENCE, sequence);
        context.sendBroadcast(intent);
    }
}
