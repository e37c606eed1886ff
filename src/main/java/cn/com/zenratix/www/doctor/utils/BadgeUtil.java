/*
 * Sums twelve per-doctor unread and reminder counters into one launcher badge number and pushes it
 * to the home screen using whichever mechanism matches the device's Build.MANUFACTURER or
 * Build.BRAND. The public setBadgeCount(Application) reads the counters from PreferenceUtils,
 * keyed by the current doctor id, and from UserCenterUtils, then hands the total to a private
 * dispatcher. The dispatcher clamps the total for most branches and calls one helper, which either
 * posts a notification carrying a number, sends a broadcast, or inserts into or calls a content
 * provider. Several helpers ask getLauncherClassName for the launch activity, and resetBadgeCount
 * clears the badge by dispatching zero.
 */
package cn.com.zenratix.www.doctor.utils;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import java.lang.reflect.Method;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.WelcomePageActivity;

/**
 * Static-only helper; every entry point takes the Application so it can reach system services, the
 * package manager and the content resolver.
 */
public class BadgeUtil {

    /**
     * Throwing here means the class cannot be instantiated even through reflection, so only its
     * static methods are used.
     */
    private BadgeUtil() throws InstantiationException {
        throw new InstantiationException("This class is not for instantiation");
    }

    /**
     * 设置标志数
     */
    public static void setBadgeCount(Application application) {
        // Each preference key is the current doctor id with a fixed suffix appended, so counts
        // stored for one doctor are never read for another; a key that was never written yields
        // the default 0.
        int kefuNoReadNum = PreferenceUtils.getInstance().getPreferences(DoctorInfoManager.getInstance().getDoctorId() + "countKeFu", 0);// 客服未读数
        int sysMsgNoread = PreferenceUtils.getInstance().getPreferences(DoctorInfoManager.getInstance().getDoctorId() + "countSysMsg", 0);//系统的消息、通知、
        int chatNoReadNum = PreferenceUtils.getInstance().getPreferences(DoctorInfoManager.getInstance().getDoctorId() + "countChat", 0);// 聊天未读数量
        int LearnNoReadNum = PreferenceUtils.getInstance().getPreferences(DoctorInfoManager.getInstance().getDoctorId() + "countLearnNotify", 0);// 学习提醒量
        int accessNotifyNum = PreferenceUtils.getInstance().getPreferences(DoctorInfoManager.getInstance().getDoctorId() + "countAssessNotify", 0);// 考核服务提醒量
        // These two list counts and the visit reminder count come from UserCenterUtils rather than
        // from per-doctor preferences.
        int pingtaiNoReadNum = UserCenterUtils.getInstance().getQingdanPingtaiCount();// 平台未读清单
        int zhanwaiNoReadNum = UserCenterUtils.getInstance().getQingdanZhanwaiCount();//站外未读清单
        int chufangNoReadNum = PreferenceUtils.getInstance().getPreferences(DoctorInfoManager.getInstance().getDoctorId() + "countChufangNotify", 0);//处方的展示数字
        int serverNoReadNum = PreferenceUtils.getInstance().getPreferences(DoctorInfoManager.getInstance().getDoctorId() + "countServerNotify", 0);// 服务包的计数
        // The service-income flag adds at most one to the total: true becomes 1 and false becomes
        // 0.
        int noHasServiceReadNum = UserCenterUtils.getInstance().getNewServiceMoneyCount() ? 1 : 0;// 服务收入决算
        int visitRemindNum = UserCenterUtils.getInstance().getVisitRmindCount();// 回访提醒的计数
        // Read straight from a public field on UserCenterUtils rather than through a getter.
        int newAddCount = UserCenterUtils.getInstance().newAddPatientCountForPatientTab;
        LogUtil.e("noReadNum", "BadgeUtil38 kefuNoReadNum==>" + kefuNoReadNum + " sysMsgNoread==>" + sysMsgNoread + " chatNoReadNum==>" + chatNoReadNum
                + " newAddCount===>" + newAddCount + " 是否存在服务收入===>" + (!(noHasServiceReadNum == 0)) + " LearnNoReadNum==>" + LearnNoReadNum
                + " pingtaiNoReadNum==>" + pingtaiNoReadNum + " zhanwaiNoReadNum==>" + zhanwaiNoReadNum
                + " chufangNoReadNum==>" + chufangNoReadNum + " serverNoReadNum==>" + serverNoReadNum
                + " accessNotifyNum==>" + accessNotifyNum
                + " visitRemindNum===>" + visitRemindNum);
        // A plain sum of all twelve values, with no clamping yet; for example, 3 chat, 2 system
        // and the income flag set give 6.
        int count = kefuNoReadNum + sysMsgNoread + chatNoReadNum + newAddCount + noHasServiceReadNum + LearnNoReadNum
                + pingtaiNoReadNum + zhanwaiNoReadNum + chufangNoReadNum + serverNoReadNum + accessNotifyNum + visitRemindNum;
        // The launcher icon resource is passed on because the notification-based paths need a
        // small icon.
        setBadgeCount(application, count, R.mipmap.ic_launcher);
    }

    /**
     * @param num 小红点数字
     */
    private static void setBadgeCount(Application application, int num, int myResource) {
        // num arrives unclamped here, and each branch below decides whether to limit it before
        // calling its helper.
        LogUtil.e("noReadNum", "BadgeUtil.setBadgeCount========>" + num);
        LogUtil.e("noReadNum", "========================================================================================");
        // Branches are tested from top to bottom and only the first match runs; this test is an
        // exact case-insensitive match, while most later tests use a lower-cased contains check.
        if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {// 小米
            int count = 0;
            if (num > 0) {
                // Limits the count to 0..99: 150 becomes 99, and any value at or below zero keeps
                // the initial 0.
                count = Math.max(0, Math.min(num, 99));
            }

            setBadgeNumberMiui(application, count, myResource);
        } else if (Build.MANUFACTURER.toLowerCase().contains("huawei") || Build.BRAND.toLowerCase().contains("honor")) {// 华为
            // This branch is reached on either a manufacturer or a brand match, and it passes the
            // raw total without the 0..99 clamp used by the other branches.
            setHuaweiBadge(application, num);
        } else if (Build.MANUFACTURER.toLowerCase().contains("oppo")) {//oppo
            int count = 0;
            if (num > 0) {
                count = Math.max(0, Math.min(num, 99));
            }
            setBadgeOfOPPO(application, count);
        } else if (Build.MANUFACTURER.toLowerCase().contains("vivo")) {//vivo
            int count = 0;
            if (num > 0) {
                count = Math.max(0, Math.min(num, 99));
            }
            setBadgeOfVIVO(application, count);
        } else if (Build.MANUFACTURER.equalsIgnoreCase("sony")) {// 索尼
            int count = 0;
            if (num > 0) {
                count = Math.max(0, Math.min(num, 99));
            }
            setBadgeOfSony(application, count);
        } else if (Build.MANUFACTURER.toLowerCase().contains("samsung") || Build.MANUFACTURER.toLowerCase().contains("lg")) {//三星
            int count = 0;
            if (num > 0) {
                count = Math.max(0, Math.min(num, 99));
            }
            setBadgeOfSumsung(application, count);
        } else if (Build.MANUFACTURER.toLowerCase().contains("htc")) {// htc
            int count = 0;
            if (num > 0) {
                count = Math.max(0, Math.min(num, 99));
            }
            setBadgeOfHTC(application, count);
        } else if (Build.MANUFACTURER.toLowerCase().contains("nova")) {
            int count = 0;
            if (num > 0) {
                count = Math.max(0, Math.min(num, 99));
            }
            setBadgeOfNova(application, count);
        } else if (Build.MANUFACTURER.toLowerCase().contains("lemobile")
                || Build.MANUFACTURER.toLowerCase().contains("")
                || Build.MANUFACTURER.toLowerCase().contains("gionee")) {// 乐视、金立

        }
    }

    /**
     * 系统版本判定
     *
     * @param application
     * @param num
     */
    private static void setBadgeNumberMiui(Application application, int num, int myResource) {

        // Reads a system property through PropUtils with "7" as the default argument, so a device
        // that reports no value takes the older path; Integer.valueOf throws NumberFormatException
        // if the value is not numeric.
        Integer integer = Integer.valueOf(PropUtils.get("ro.miui.ui.version.code", "7"));
        LogUtil.e("noReadNum", "intCode=========>" + integer);
        // Version code 11 and higher use the channel-notification path, and lower codes use the
        // reflective extra-notification path.
        if (integer >= 11) {//miui中 'ro.miui.ui.version.code'的版本 11及以上系统，
            creatNotification(application, num, myResource);

        } else {
            //MIUI低版本
            createLowShortcutBadger(application, num, myResource);
        }
    }


    /**
     * Shows the count as the notification number on a channel that allows badges, so the launcher
     * badge follows that notification and disappears with it.
     */
    private static void creatNotification(Application application, int num, int myResource) {

        LogUtil.e("noReadNum", "--------setXiaoMiBadgeNum----------");
        NotificationManager manager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        String NOTIFICATION_CONTENT = "您有" + num + "条未读消息";
        String channelId = "良医在线";
        String channelName = "良医在线";
        // Calling createNotificationChannel again with the same id does not add a second channel,
        // so repeating this on each update is fine.
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
        channel.setShowBadge(true);
        manager.createNotificationChannel(channel);

        Intent intent = new Intent(application, WelcomePageActivity.class);

        // FLAG_UPDATE_CURRENT reuses and refreshes the PendingIntent for this request code, and
        // FLAG_IMMUTABLE stops receivers from altering the wrapped intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(application, 11, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(application,channelId)
                .setContentTitle("未读消息")
                .setContentText(NOTIFICATION_CONTENT)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(myResource)
                .setContentIntent(pendingIntent)
                .setChannelId(channelId)
                .setNumber(num)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);
        Notification notification = builder.build();
        // cancelAll removes every notification this app has posted, not only the badge one; with
        // num of 0 nothing is posted again, which is how a zero count clears the badge.
        manager.cancelAll();
        if (num > 0) {
            // A fixed notification id means each call replaces the previous badge notification
            // instead of stacking another one.
            manager.notify(10086, notification);
        }
    }

    /**
     * 创建通知栏
     */
    private static void createLowShortcutBadger(Application application, int num, int myResource) {
        NotificationManager manager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        String NOTIFICATION_CONTENT = "您有" + num + "条未读消息";
        String channelId = "良医在线";
        String channelName = "良医在线";
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        manager.createNotificationChannel(channel);
        // Unlike creatNotification, this builds with the platform Notification.Builder and does
        // not call setNumber, because the count is set through the reflective step below.
        Notification notification = new Notification.Builder(application, channelId)
                .setSmallIcon(myResource)
                .setContentTitle("未读消息")
                .setContentText(NOTIFICATION_CONTENT).build();
        // Reflection reads a field named extraNotification and calls its setMessageCount(int); on
        // a device without that field or method the exception is caught and logged, and the
        // notification is still posted without a count.
        try {
            // MIUI 的 extraNotification 设置角标数
            Object extraObj = notification.getClass().getDeclaredField("extraNotification").get(notification);
            Method method = extraObj.getClass().getDeclaredMethod("setMessageCount", int.class);
            method.invoke(extraObj, num);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unlike the channel path, this posts even when num is 0 and cancels nothing beforehand;
        // id 0 replaces only this helper's own earlier post.
        manager.notify(0, notification);
    }


    /**
     * 设置索尼角标
     */
    private static void setBadgeOfSony(Application application, int num) {
        // Skips the broadcast when no launcher class name comes back, because the activity name is
        // a required extra.
        String launcherClassName = getLauncherClassName(application);
        if (launcherClassName == null) {
            return;
        }
        boolean isShow = true;
        // A zero count sends SHOW_MESSAGE as false to hide the badge, while the number itself is
        // always sent as a string.
        if (num == 0) {
            isShow = false;
        }
        Intent localIntent = new Intent();
        localIntent.setAction("com.sonyericsson.home.action.UPDATE_BADGE");
        localIntent.putExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE", isShow);//是否显示
        localIntent.putExtra("com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME", launcherClassName);//启动页
        localIntent.putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE", String.valueOf(num));  //数字
        localIntent.putExtra("com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME", application.getPackageName());//包名
        application.sendBroadcast(localIntent);
    }


    /**
     * 设置三星手机角标
     */
    private static void setBadgeOfSumsung(Application application, int num) {
        String launcherClassName = getLauncherClassName(application);
        if (launcherClassName == null) {
            return;
        }
        // The count is sent as an int together with the package name and the launch activity name.
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", num);//数字
        intent.putExtra("badge_count_package_name", application.getPackageName());//包名
        intent.putExtra("badge_count_class_name", launcherClassName);//启动页
        application.sendBroadcast(intent);
    }


    /**
     * 设置htc手机角标
     *
     * @param application
     */
    private static void setBadgeOfHTC(Application application, int num) {
        Intent intentNotification = new Intent("com.htc.launcher.action.SET_NOTIFICATION");
        // The first broadcast names the launch activity in flattened short package/class form, the
        // second sends only the package name and count, and both are sent on every call.
        ComponentName localComponentName = new ComponentName(application.getPackageName(), getLauncherClassName(application));
        intentNotification.putExtra("com.htc.launcher.extra.COMPONENT", localComponentName.flattenToShortString());
        intentNotification.putExtra("com.htc.launcher.extra.COUNT", num);
        application.sendBroadcast(intentNotification);
        Intent intentShortcut = new Intent("com.htc.launcher.action.UPDATE_SHORTCUT");
        intentShortcut.putExtra("packagename", application.getPackageName());
        intentShortcut.putExtra("count", num);
        application.sendBroadcast(intentShortcut);
    }

    /**
     * 设置nova手机角标
     *
     * @param application
     */
    private static void setBadgeOfNova(Application application, int num) {
        ContentValues contentValues = new ContentValues();
        // The tag is the package, a slash and the full launch class, for example
        // "com.example.app/com.example.app.Main".
        contentValues.put("tag", application.getPackageName() + "/" + getLauncherClassName(application));
        contentValues.put("count", num);
        // Unlike setBadgeOfVIVO and setBadgeOfOPPO, this insert is not wrapped in a try, so any
        // exception it throws reaches the caller.
        application.getContentResolver().insert(Uri.parse("content://com.teslacoilsw.notifier/unread_count"), contentValues);
    }


    /**
     * 设置vivo角标
     *
     * @param application
     */
    private static void setBadgeOfVIVO(Application application, int num) {
        try {
            Intent badgeIntent = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
            badgeIntent.putExtra("packageName", application.getPackageName());
            // Takes the launch activity from getLaunchIntentForPackage rather than
            // getLauncherClassName; if there is no launch intent, the resulting exception is
            // caught with everything else and no broadcast is sent.
            badgeIntent.putExtra("className", application.getPackageManager().getLaunchIntentForPackage(application.getPackageName()).getComponent().getClassName());
            badgeIntent.putExtra("notificationNum", num);
            application.sendBroadcast(badgeIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static void setBadgeOfOPPO(Application application, int num) {
        try {
            Bundle extra = new Bundle();
            extra.putInt("app_badge_count", num);
            // The count goes both into the call's string argument and into the extras bundle under
            // app_badge_count; failures such as a missing provider are caught and logged.
            application.getContentResolver().call(Uri.parse("content://com.android.badge/badge"), "setAppBadgeCount", String.valueOf(num), extra);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 华为角标
     *
     * @param application
     * @param number      需要显示的数字
     */
    public static void setHuaweiBadge(Application application, int number) {
        try {
            Bundle extra = new Bundle();
            extra.putString("package", application.getPackageName()); //当前实用包名
            extra.putString("class", application.getPackageManager().getLaunchIntentForPackage(application.getPackageName()).getComponent().getClassName());
            extra.putInt("badgenumber", number);

            // Invokes the provider's change_badge method with the package, launch class and number
            // passed in the extras; any failure, including a device without this provider, is
            // caught and logged.
            application.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, extra);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重置角标
     */
    public static void resetBadgeCount(Application application, int myResource) {
        // Dispatches zero, so on the channel-notification path notifications are cancelled without
        // being posted again, and the broadcast and provider helpers send a count of 0.
        setBadgeCount(application, 0, myResource);
    }


    /**
     * 获取启动器
     */
    public static String getLauncherClassName(Application application) {
        PackageManager packageManager = application.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setPackage(application.getPackageName());
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Tries MATCH_DEFAULT_ONLY first; if that finds nothing, the lookup repeats with no flags
        // so a launch activity lacking CATEGORY_DEFAULT is still found.
        ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo == null) {
            resolveInfo = packageManager.resolveActivity(intent, 0);
        }
        return resolveInfo.activityInfo.name;
    }

}
