/*
 * Handles JPush broadcasts for the doctor app. onReceive sorts intents by action and logs most of
 * them, opens an entry activity when a notification is tapped, and passes custom messages to
 * processCustomMessage. That method parses the message JSON into a MyReceiverBean and branches on
 * its content code. Some codes post a local notification on the shared CALENDAR_ID channel, some
 * update badge counters in UserCenterUtils, one reloads the server URL set, and the rest go to
 * handlerMessage. Most branches also post a sticky JPushMessageEvent on the default EventBus, and
 * new-patient pushes are written to the local GreenDao database before a server request refreshes
 * them.
 */
package cn.com.zenratix.www.doctor.receiver;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import cn.com.zenratix.www.doctor.LYZXApplication;
import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.net.DataManager;
import cn.com.zenratix.www.doctor.receiver.bean.MyReceiverBean;
import cn.com.zenratix.www.doctor.ui.GeneralFrameActivity;
import cn.com.zenratix.www.doctor.ui.WelcomePageActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.event.HomeReloadChatMsgEvent;
import cn.com.zenratix.www.doctor.ui.event.JPushMessageEvent;
import cn.com.zenratix.www.doctor.ui.event.PatientsRefreshEvent;
import cn.com.zenratix.www.doctor.ui.home.assess.AssessBaogaoActivity;
import cn.com.zenratix.www.doctor.ui.home.learnnotify.LearnNotifyActivity;
import cn.com.zenratix.www.doctor.ui.home.serverreport.ServerReportsActivity;
import cn.com.zenratix.www.doctor.ui.home.systemmessage.SystemNotifyActivity;
import cn.com.zenratix.www.doctor.ui.model.AppAllUrlBean;
import cn.com.zenratix.www.doctor.ui.patient.bean.User;
import cn.com.zenratix.www.doctor.ui.patient.chat.bean.PatientInfo;
import cn.com.zenratix.www.doctor.ui.user.prescription.PrescriptionNotesActivity;
import cn.com.zenratix.www.doctor.ui.user.recipel.MyRecipelActivity;
import cn.com.zenratix.www.doctor.ui.web.WebJSActivity;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.ErrorSend;
import cn.com.zenratix.www.doctor.utils.JsonMananger;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.UserCenterUtils;

import com.hyphenate.easeui.database.GreenDaoManager;
import com.hyphenate.easeui.database.Patient;
import com.hyphenate.easeui.database.UserMsg;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {

    private int id = 0;

    /**
     * Log tag used by most of this class's logging, including the Rx observers created below.
     */
    private String tag = "myReceiver";

    /**
     * Runs once for each delivered broadcast, and the action string picks one branch. Actions not
     * listed only reach the final log line.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The extras bundle is read once here and shared by all branches; printBundle turns it
        // into the log text.
        Bundle bundle = intent.getExtras();
        LogUtil.e("[MyReceiver] onReceive - " + intent.getAction() + ", extras: "
                + printBundle(bundle));
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            // The registration ID is only logged here, with "" when the extra is absent.
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID", "");
            LogUtil.d("[MyReceiver] 接收Registration Id : " + regId);
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            LogUtil.d("[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE", ""));
            String intentExtra = bundle.getString("cn.jpush.android.EXTRA", "");
            LogUtil.d("[MyReceiver] 接收到推送下来的自定义消息: " + intentExtra);
            // Only MESSAGE_RECEIVED intents reach processCustomMessage, and every notification
            // this class builds itself is created from there.
            processCustomMessage(context, bundle);
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            LogUtil.d("[MyReceiver] 接收到推送下来的通知");
            // A missing notification ID reads as 0.
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID", 0);
            LogUtil.d("[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            LogUtil.d("[MyReceiver] 用户点击打开了通知");
            // Patient fields are read with defaults, so a missing patientId gives 0 and a missing
            // name or phone gives "".
            long patientId = bundle.getLong("patientId",0);
            String patientName = bundle.getString("patientName","");
            String patientPhone = bundle.getString("patientPhone","");
            // patientSex is read with get() and string concatenation, so any stored type becomes
            // text and a missing key becomes the text "null".
            String patientSex = "" + bundle.get("patientSex");
            String patientIconUrl = "" + bundle.getString("patientIconUrl","");
            User user = new User();
            user.setPatientId(patientId);
            user.setPatientName(patientName);
            user.setPatientPhone(patientPhone);
            user.setPatientSex(patientSex);
            user.setPatientIconUrl(patientIconUrl);
            // Where the tap leads depends only on whether the app has a running task. None of the
            // patient values above decide the target.
            pushCustomActivity(context, bundle);
        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent
                .getAction())) {
            LogUtil.d("[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
                    + bundle.getString("cn.jpush.android.EXTRA", ""));
        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent
                .getAction())) {
            // This flag comes from the intent directly rather than from the bundle, and it
            // defaults to false.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            LogUtil.w("[MyReceiver]" + intent.getAction() + " connected state change to "
                    + connected);
        } else {
            LogUtil.d("[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * 通知点击跳转Activity
     * @param context
     * @param bundle
     */
    private void pushCustomActivity(Context context,Bundle bundle){
        // isAppaLive compares this package name against the top and base activities of running
        // tasks.
        String MAIN_ACTIVITY_PACKAGE_NAME = "cn.com.zenratix.www.doctor";

        // The receiver's context is not an Activity, so NEW_TASK is needed to start anything. If
        // GeneralFrameActivity already exists in the task, CLEAR_TOP finishes the activities above
        // it.
        if(isAppaLive(context,MAIN_ACTIVITY_PACKAGE_NAME)){
            LogUtil.i("NotificationReceiver","the app process is alive");
            Intent activity = new Intent(context,GeneralFrameActivity.class);
            activity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
            //打开程序入口Activity
            context.startActivity(activity);
        }else {
                LogUtil.i("NotificationReceiver","the app process is dead");
                // The welcome page is the cold-start path. Below Android Q isAppaLive always
                // returns false, so on those versions every tap lands here.
                Intent activity = new Intent(context,WelcomePageActivity.class);
                activity.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                //打开程序入口Activity
                context.startActivity(activity);
        }
    }

    // 打印所有的 intent extra 数据
    private String printBundle(Bundle bundle) {
        // Returns "" for a null bundle. NOTIFICATION_ID and CONNECTION_CHANGE are read with typed
        // getters, EXTRA is expanded as JSON with one line per key, and every other key uses its
        // toString form.
        StringBuilder sb = new StringBuilder();
        if (bundle == null || bundle.keySet() == null) return sb.toString();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty EXTRA adds no line, and continue moves on to the next bundle key.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    LogUtil.i("This message has no Extra data");
                    continue;
                }

                JSONObject json;
                try {
                    // If EXTRA does not parse, the method returns "" at once and drops any lines
                    // already built, so the log shows no extras at all.
                    json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.e("Get message extra JSON error!");
                    return "";
                }

                Iterator<String> it = json.keys();

                while (it.hasNext()) {
                    String myKey = it.next().toString();
                    // For example, EXTRA {"a":"1","b":"2"} adds "key:cn.jpush.android.EXTRA,
                    // value: [a - 1]" and "... [b - 2]", in the order JSONObject iterates its
                    // keys.
                    sb.append("\nkey:" + key + ", value: [" +
                            myKey + " - " + json.optString(myKey) + "]");
                }
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }

    /**
     * Channel ID shared by every notification this class posts. Android keeps a channel's light,
     * vibration and sound settings from its first creation. Later createNotificationChannel calls
     * with this ID only update its name and description, so the description shown is that of the
     * branch that ran last.
     */
    public static String CALENDAR_ID = "良医在线";//通知渠道的ID

    private void processCustomMessage(Context context, Bundle bundle) {
        // MESSAGE holds the JSON body. MSG_ID is passed on to handlerMessage, which attaches it to
        // the events for codes 0, 3 and 6.
        String extraMessage = bundle.getString("cn.jpush.android.MESSAGE", "");
        String msgId = bundle.getString("cn.jpush.android.MSG_ID","");
        // An empty body means nothing to parse, so no notification and no event follow.
        if (TextUtils.isEmpty(extraMessage)) {
            return;
        }
        MyReceiverBean myReceiverBean = null;
        try {
            // A body that fails to parse is reported through ErrorSend with its raw text and then
            // dropped.
            myReceiverBean = JsonMananger.jsonToBean(extraMessage, MyReceiverBean.class);
        } catch (Exception e){
            ErrorSend.getInstance().sendErrorMessage("推送出现错误 extraMessage : " + extraMessage);
            return;
        }
        //是null,直接不处理以下的推送了
        if (myReceiverBean == null) return;
        // Dispatch on the content code string: 4, 7 and 99–104 are handled here, and any other
        // value goes to handlerMessage. handlerMessage acts on 0, 1, 2, 3, 5 and 6 and ignores the
        // rest. Because "4" is taken here, handlerMessage never receives it.
        if("4".equals(myReceiverBean.getContent())){
            LogUtil.d("自定义消息");
            disposeCustomMessage(context,myReceiverBean);
        }else if ("7".equals(myReceiverBean.getContent())){//7消息通知点击后跳转至H5页面(消息通知分布H5)
            LogUtil.d(tag,"7消息通知点击后跳转至H5页面=>>" + myReceiverBean.getContent());
            disposeCustomMessage2(context,myReceiverBean);
        }else if ("99".equals(myReceiverBean.getContent())){//99学术推荐 消息通知，点击后打开学术推荐列表页面
            LogUtil.d(tag,"学术推荐 消息通知，点击后打开学术推荐列表页面=>>" + myReceiverBean.getContent());
            disposeCustomMessage3(context,myReceiverBean);
        }else if ("100".equals(myReceiverBean.getContent())){//100处方通知 消息通知，点击后打开处方笺列表页面
            LogUtil.d(tag,"处方通知 消息通知，点击后打开处方笺列表页面=>>" + myReceiverBean.getContent());
            disposeCustomMessage4(context,myReceiverBean);
        }else if ("101".equals(myReceiverBean.getContent())){//101 我的清单红点推送 消息通知，点击后我的清单列表页面
            LogUtil.d(tag,"我的清单红点推送 消息通知，点击后我的清单列表页面=>>" + myReceiverBean.getContent());
            disposeCustomMessage5(context,myReceiverBean);
        }else if ("102".equals(myReceiverBean.getContent())){//域名切换
            LogUtil.d(tag,"域名切换 消息通知=>>" + myReceiverBean.getContent());
            // Code 102 posts neither a notification nor an event; it only refreshes the saved URL
            // set.
            reLoadAppUrl(context);
        }else if ("103".equals(myReceiverBean.getContent())){//服务报告
            LogUtil.d(tag,"服务报告 消息通知=>>" + myReceiverBean.getContent());
            disposeCustomMessage6(context,myReceiverBean);
        }else if ("104".equals(myReceiverBean.getContent())){//评估报告
            LogUtil.d(tag,"评估报告 消息通知=>>" + myReceiverBean.getContent());
            disposeCustomMessage7(context,myReceiverBean);
        }else {//其他推送的
            LogUtil.d("自定义消息对象不为空=" + myReceiverBean.toString());
            handlerMessage(context,myReceiverBean,msgId);
        }
    }

    /**
     * 域名切换
     * 重新加载域名
     */
    private void reLoadAppUrl(Context context){
        // The request runs on the IO scheduler and its callbacks arrive on the main thread.
        // Success replaces the URL set stored by DoctorInfoManager, while failure is only logged
        // and leaves the stored set as it was.
        new DataManager(context).getAppAllUrl("PROJECT_URL_ALL").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<AppAllUrlBean>(){
                    @Override
                    protected void onSuccees(AppAllUrlBean urlBean) throws Exception {
                        LogUtil.d(tag,"appUrls请求成功结果=" );
                        DoctorInfoManager.getInstance().saveAppAllUrl(urlBean);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(tag,"appUrls请求失败结果=" + e);
                    }
                });
    }

    /**
     * 消息通知后点击跳转Activity的 Message
     */
    private void disposeCustomMessage(Context context,MyReceiverBean myReceiverBean){
        // Code 4: tapping opens SystemNotifyActivity with the bean's title and url as extras. The
        // notification body comes from getRemark rather than getMsg.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String simpleName = context.getClass().getSimpleName();
        String title = myReceiverBean.getTitle();
        String content = myReceiverBean.getRemark();
        String url = myReceiverBean.getUrl();
        Intent intent =new Intent(context, SystemNotifyActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("url",url);
        LogUtil.d(simpleName,"title : " + title);
        LogUtil.d(simpleName,"content : " + content);
        LogUtil.d(simpleName,"url : " + url);
        // The channel object is rebuilt on every push. It has no sound, while the builder below
        // still asks for default vibration and lights.
        NotificationChannel mChannel = new NotificationChannel(CALENDAR_ID, "良医在线", NotificationManager.IMPORTANCE_DEFAULT);
        mChannel.setDescription("良医在线通知");
        mChannel.canBypassDnd();
        mChannel.setBypassDnd(true);
        mChannel.canShowBadge();
        mChannel.setShowBadge(true);
        mChannel.setSound(null,null);
        mChannel.enableLights(true);
        mChannel.setLightColor(Color.RED);
        mChannel.enableVibration(true);
        mChannel.setVibrationPattern(new long[]{100, 200, 400, 200, 300, 100});
        notificationManager.createNotificationChannel(mChannel);
        // Every notification here except this one and the H5 one uses request code 11. Two PendingIntents with the same request
        // code and Intents that match on component, action and data are the same object, and
        // FLAG_UPDATE_CURRENT replaces its extras with the newest ones. So tapping an older
        // notification for the same target activity opens it with the extras of the latest push.
        // Different target activities still get separate PendingIntents.
        PendingIntent p = PendingIntent.getActivity(context,(int) System.currentTimeMillis(), intent,PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_MUTABLE);
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context,CALENDAR_ID);
        notification.setSmallIcon(R.mipmap.ic_launcher);
        notification.setContentTitle(title);
        notification.setContentText(content);
        notification.setWhen(System.currentTimeMillis());//携带时间戳
        notification.setTicker(title);//通知栏提示运动
        notification.setDefaults(NotificationCompat.DEFAULT_VIBRATE|NotificationCompat.DEFAULT_LIGHTS);//默认震动和呼吸灯
        notification.setAutoCancel(true);//点击消失
        notification.setContentIntent(p);//绑定关联
        // The int cast binds before the division, so the millisecond clock is narrowed to int
        // first and then divided by 1000. Posts whose narrowed values fall in the same thousand
        // share an ID, and posting with an ID already on screen replaces that notification.
        notificationManager.notify((int) System.currentTimeMillis() / 1000,notification.build());
    }

    /**
     * 99学术推荐 消息通知
     * @param context
     * @param myReceiverBean
     */
    private void disposeCustomMessage3(Context context,MyReceiverBean myReceiverBean){
        String simpleName = context.getClass().getSimpleName();
        // Code 99 shows no system notification. Its only effect is the sticky event below, so what
        // the user sees depends on the subscribers to JPushMessageEvent.
        String content = myReceiverBean.getMsg();
        String title = "学术推荐";
        Intent intent =new Intent(context, LearnNotifyActivity.class);
        intent.putExtra("title",title);
        LogUtil.d(simpleName,"title : " + title);
        LogUtil.d(simpleName,"content : " + content);
        // postSticky keeps this as the latest sticky JPushMessageEvent, replacing the one left by
        // any earlier code, and a subscriber that registers later still receives it.
        EventBus.getDefault().postSticky(new JPushMessageEvent(99,myReceiverBean));
    }
    /**
     * 100处方通知 消息通知，点击后打开处方笺列表页面
     * @param context
     * @param myReceiverBean
     */
    private void disposeCustomMessage4(Context context,MyReceiverBean myReceiverBean){
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String simpleName = context.getClass().getSimpleName();
        String title = "处方通知";
        // Code 100 uses a fixed title, with the body taken from getMsg. The target screen gets
        // fromHome=true.
        String content = myReceiverBean.getMsg();
        Intent intent =new Intent(context, PrescriptionNotesActivity.class);
        intent.putExtra("fromHome",true);
        LogUtil.d(simpleName,"title : " + title);
        LogUtil.d(simpleName,"content : " + content);
        NotificationChannel mChannel = new NotificationChannel(CALENDAR_ID, "良医在线", NotificationManager.IMPORTANCE_DEFAULT);
        mChannel.setDescription("处方通知");
        mChannel.canBypassDnd();
        mChannel.setBypassDnd(true);
        mChannel.canShowBadge();
        mChannel.setShowBadge(true);
        mChannel.setSound(null,null);
        mChannel.enableLights(true);
        mChannel.setLightColor(Color.RED);
        mChannel.enableVibration(true);
        mChannel.setVibrationPattern(new long[]{100, 200, 400, 200, 300, 100});
        notificationManager.createNotificationChannel(mChannel);
        PendingIntent p = PendingIntent.getActivity(context,11, intent,PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_MUTABLE);
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context,CALENDAR_ID);
        notification.setSmallIcon(R.mipmap.ic_launcher);
        notification.setContentTitle(title);
        notification.setContentText(content);
        notification.setWhen(System.currentTimeMillis());//携带时间戳
        notification.setTicker(title);//通知栏提示运动
        notification.setDefaults(NotificationCompat.DEFAULT_VIBRATE|NotificationCompat.DEFAULT_LIGHTS);//默认震动和呼吸灯
        notification.setAutoCancel(true);//点击消失
        notification.setContentIntent(p);//绑定关联
        notificationManager.notify((int) System.currentTimeMillis() / 1000,notification.build());
        // The event is posted after notify, so subscribers react once the notification is already
        // showing.
        EventBus.getDefault().postSticky(new JPushMessageEvent(100,myReceiverBean));
    }

    /**
     * 我的清单红点推送 消息通知，点击后我的清单列表页面
     * @param context
     * @param myReceiverBean
     */
    private void disposeCustomMessage5(Context context,MyReceiverBean myReceiverBean){
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String title = "我的清单";
        String content = "我的清单有未读数据";
        //更新红点数字
        UserCenterUtils.getInstance().setQingdanPingtaiCount(myReceiverBean.getPlatformReadCount(),true);//平台直售药品
        UserCenterUtils.getInstance().setQingdanZhanwaiCount(myReceiverBean.getOutsideReadCount(),true);//医生站外复诊
        UserCenterUtils.getInstance().setQingdanXianxiaCount(myReceiverBean.getOffLinePharmacy(),true);//医生线下开药

        // MyRecipelActivity is started without extras, so a tap only opens the list.
        Intent intent =new Intent(context, MyRecipelActivity.class);
        NotificationChannel mChannel = new NotificationChannel(CALENDAR_ID, "良医在线", NotificationManager.IMPORTANCE_DEFAULT);
        mChannel.setDescription("我的清单");
        mChannel.canBypassDnd();
        mChannel.setBypassDnd(true);
        mChannel.canShowBadge();
        mChannel.setShowBadge(true);
        mChannel.setSound(null,null);
        mChannel.enableLights(true);
        mChannel.setLightColor(Color.RED);
        mChannel.enableVibration(true);
        mChannel.setVibrationPattern(new long[]{100, 200, 400, 200, 300, 100});
        notificationManager.createNotificationChannel(mChannel);
        PendingIntent p = PendingIntent.getActivity(context,11, intent,PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_MUTABLE);
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context,CALENDAR_ID);
        notification.setSmallIcon(R.mipmap.ic_launcher);
        notification.setContentTitle(title);
        notification.setContentText(content);
        notification.setWhen(System.currentTimeMillis());//携带时间戳
        notification.setTicker(title);//通知栏提示运动
        notification.setDefaults(NotificationCompat.DEFAULT_VIBRATE|NotificationCompat.DEFAULT_LIGHTS);//默认震动和呼吸灯
        notification.setAutoCancel(true);//点击消失
        notification.setContentIntent(p);//绑定关联
        notificationManager.notify((int) System.currentTimeMillis() / 1000,notification.build());
        EventBus.getDefault().postSticky(new JPushMessageEvent(101,myReceiverBean));
    }

    /**
     * 服务报告及服务消息推送
     * @param context
     * @param myReceiverBean
     */
    private void disposeCustomMessage6(Context context,MyReceiverBean myReceiverBean){
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String title = "服务报告";
        String content = "服务报告有未读数据";
        //更新红点数字
        UserCenterUtils.getInstance().setServiceReportCount(myReceiverBean.getNoReadCount(),true);
        // ServerReportsActivity gets fromHome=true, the same extra as the prescription screen.
        Intent intent =new Intent(context, ServerReportsActivity.class);
        intent.putExtra("fromHome",true);
        NotificationChannel mChannel = new NotificationChannel(CALENDAR_ID, "良医在线", NotificationManager.IMPORTANCE_DEFAULT);
        mChannel.setDescription("服务报告");
        mChannel.canBypassDnd();
        mChannel.setBypassDnd(true);
        mChannel.canShowBadge();
        mChannel.setShowBadge(true);
        mChannel.setSound(null,null);
        mChannel.enableLights(true);
        mChannel.setLightColor(Color.RED);
        mChannel.enableVibration(true);
        mChannel.setVibrationPattern(new long[]{100, 200, 400, 200, 300, 100});
        notificationManager.createNotificationChannel(mChannel);
        PendingIntent p = PendingIntent.getActivity(context,11, intent,PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_MUTABLE);
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context,CALENDAR_ID);
        notification.setSmallIcon(R.mipmap.ic_launcher);
        notification.setContentTitle(title);
        notification.setContentText(content);
        notification.setWhen(System.currentTimeMillis());//携带时间戳
        notification.setTicker(title);//通知栏提示运动
        notification.setDefaults(NotificationCompat.DEFAULT_VIBRATE|NotificationCompat.DEFAULT_LIGHTS);//默认震动和呼吸灯
        notification.setAutoCancel(true);//点击消失
        notification.setContentIntent(p);//绑定关联
        notificationManager.notify((int) System.currentTimeMillis() / 1000,notification.build());
        EventBus.getDefault().postSticky(new JPushMessageEvent(103,myReceiverBean));
    }

    /**
     * 评估报告 消息推送
     * @param context
     * @param myReceiverBean
     */
    private void disposeCustomMessage7(Context context,MyReceiverBean myReceiverBean){
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String title = "评估报告";
        String content = "评估报告有未读数据";
        //更新红点数字
        UserCenterUtils.getInstance().setAssessNotifyCount(myReceiverBean.getNoReadCount(),true);
        Intent intent =new Intent(context, AssessBaogaoActivity.class);
        NotificationChannel mChannel = new NotificationChannel(CALENDAR_ID, "良医在线", NotificationManager.IMPORTANCE_DEFAULT);
        mChannel.setDescription("评估报告");
        mChannel.canBypassDnd();
        mChannel.setBypassDnd(true);
        mChannel.canShowBadge();
        mChannel.setShowBadge(true);
        mChannel.setSound(null,null);
        mChannel.enableLights(true);
        mChannel.setLightColor(Color.RED);
        mChannel.enableVibration(true);
        mChannel.setVibrationPattern(new long[]{100, 200, 400, 200, 300, 100});
        notificationManager.createNotificationChannel(mChannel);
        PendingIntent p = PendingIntent.getActivity(context,11, intent,PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_MUTABLE);
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context,CALENDAR_ID);
        notification.setSmallIcon(R.mipmap.ic_launcher);
        notification.setContentTitle(title);
        notification.setContentText(content);
        notification.setWhen(System.currentTimeMillis());//携带时间戳
        notification.setTicker(title);//通知栏提示运动
        notification.setDefaults(NotificationCompat.DEFAULT_VIBRATE|NotificationCompat.DEFAULT_LIGHTS);//默认震动和呼吸灯
        notification.setAutoCancel(true);//点击消失
        notification.setContentIntent(p);//绑定关联
        notificationManager.notify((int) System.currentTimeMillis() / 1000,notification.build());
        EventBus.getDefault().postSticky(new JPushMessageEvent(104,myReceiverBean));
    }

    /**
     * 7通知 消息通知，点击后打开H5页面
     * @param context
     * @param myReceiverBean
     */
    private void disposeCustomMessage2(Context context,MyReceiverBean myReceiverBean){
        // Code 7 reads title, describe and webUrl, unlike code 4, which reads title, remark and
        // url.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String title = myReceiverBean.getTitle();
        String content = myReceiverBean.getDescribe();
        String url = myReceiverBean.getWebUrl();
        LogUtil.d(tag,"title : " + title);
        LogUtil.d(tag,"describe : " + content);
        LogUtil.d(tag,"webUrl : " + url);
        Intent intent =new Intent(context, WebJSActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("url",url);
        // share=false is passed to WebJSActivity along with the page title and URL.
        intent.putExtra("share",false);
        NotificationChannel mChannel = new NotificationChannel(CALENDAR_ID, "良医在线", NotificationManager.IMPORTANCE_DEFAULT);
        mChannel.setDescription("良医在线通知");
        mChannel.canBypassDnd();
        mChannel.setBypassDnd(true);
        mChannel.canShowBadge();
        mChannel.setShowBadge(true);
        mChannel.setSound(null,null);
        mChannel.enableLights(true);
        mChannel.setLightColor(Color.RED);
        mChannel.enableVibration(true);
        mChannel.setVibrationPattern(new long[]{100, 200, 400, 200, 300, 100});
        notificationManager.createNotificationChannel(mChannel);
        // The narrowed clock gives each H5 post its own request code. Each such notification
        // therefore keeps the url it was posted with.
        PendingIntent p = PendingIntent.getActivity(context,(int) System.currentTimeMillis(), intent,PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_MUTABLE);
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context,CALENDAR_ID);
        notification.setSmallIcon(R.mipmap.ic_launcher);
        notification.setContentTitle(title);
        notification.setContentText(content);
        notification.setWhen(System.currentTimeMillis());//携带时间戳
        notification.setTicker(title);//通知栏提示运动
        notification.setDefaults(NotificationCompat.DEFAULT_VIBRATE|NotificationCompat.DEFAULT_LIGHTS);//默认震动和呼吸灯
        notification.setAutoCancel(true);//点击消失
        notification.setContentIntent(p);//绑定关联
        notificationManager.notify((int) System.currentTimeMillis() / 1000,notification.build());
    }

    /**
     * Second-level dispatch for codes that processCustomMessage does not handle. message_id is
     * attached only to the events for codes 0, 3 and 6.
     */
    private void handlerMessage(Context context,MyReceiverBean myReceiverBean,String message_id) {
        LogUtil.d(tag,"收到了推送 message_id==>"+message_id);
        if (myReceiverBean == null) {
            LogUtil.d(tag, "pushBean = null");
            return;
        }
        String content = myReceiverBean.getContent();
        // processCustomMessage forwards beans whose content is null or empty, and they stop here.
        if (TextUtils.isEmpty(content)) {
            LogUtil.d(tag, "context is empty");
            return;
        }
        LogUtil.d(tag,"我接收到的推送信息="+myReceiverBean.toString());
        LogUtil.e(tag, content);
        /**
         * 0医生在其他机型登录了
         * 1新患者
         * 2医生信息改变了
         * 3认证状态变化 0未认证   1已认证，2认证不通过
         * 4特殊处理
         * 5实时诊金收入
         * 6注销账户
         */

        if ("0".equals(content)) {
            /**
             * 医生多设备登录的推送
             */
            LogUtil.d(tag,"多设备登录的推送");
            // Code 0 (login on another device) only posts a sticky event that carries the message
            // ID, with no state change here.
            EventBus.getDefault().postSticky(new JPushMessageEvent(0,myReceiverBean,message_id));
        } else if ("1".equals(content)) {
            // The patient ID is turned into a string by concatenation before the local lookup and
            // the request.
            addNewPatient(context,"" + myReceiverBean.getPatientId(),myReceiverBean);
        }else if ("2".equals(content)) {
            // Code 2 sets two separate flags, one per tab field, before posting its sticky event.
            UserCenterUtils.getInstance().isDoctorInfoStatusChanged4TabOne = true;
            UserCenterUtils.getInstance().isDoctorInfoStatusChanged4TabThree = true;
            EventBus.getDefault().postSticky(new JPushMessageEvent(2,myReceiverBean));

        }else if ("3".equals(content)) {//3认证状态改变了
            UserCenterUtils.getInstance().isCertifyStatusChanged = true;
            // The status is saved only when non-empty. The fail reason is stored only for "2", so
            // for any other status the previously stored reason is left untouched.
            String verifyStatus = myReceiverBean.getVerifyStatus();//并且更新用户信息保存到本地中=== 1已认证 2不通过 3审核中4超过编辑时间
            // The report goes out through ErrorSend before the empty check, so even an empty
            // status is reported.
            ErrorSend.getInstance().sendErrorMessage("医生接收到极光推送，认证状态改变：" + DoctorInfoManager.getInstance().getDoctorId() + "verifyStatus=" + verifyStatus);
            if (!TextUtils.isEmpty(verifyStatus)) {
                DoctorInfoManager.getInstance().setVerifyStatus(verifyStatus);
                if("2".equals(verifyStatus)){
                    LogUtil.d("BaseActivity",tag + " - FailReason : " + myReceiverBean.getAuditFailReason());
                    DoctorInfoManager.getInstance().setAuditFailReason(myReceiverBean.getAuditFailReason());
                }
            }
            EventBus.getDefault().postSticky(new JPushMessageEvent(3,myReceiverBean,message_id));
        }else if ("5".equals(content)) {//实时诊金收入推送
            LogUtil.d(tag,"实时诊金收入推送=处理红点提示=>>" + myReceiverBean.getAuditFailReason());
            UserCenterUtils.getInstance().setNewServiceMoneyCount(true);
            // The home reload event is posted non-sticky, so only subscribers registered right now
            // get it. The sticky code 5 event follows.
            EventBus.getDefault().post(new HomeReloadChatMsgEvent(true));//刷新首页
            EventBus.getDefault().postSticky(new JPushMessageEvent(5,myReceiverBean));
        }else if ("6".equals(content)) {//账户注销
            LogUtil.d(tag,"注销账户的推送=处理提示=>>" + myReceiverBean.getAuditFailReason());
            // Code 6 sets the account-closure flag and then posts a sticky event that carries the
            // message ID.
            UserCenterUtils.getInstance().setOverAccountSuccess(true);
            EventBus.getDefault().postSticky(new JPushMessageEvent(6,myReceiverBean,message_id));
        }
    }

    /**
     * 新增患者，如果本地已经有了就不再添加
     */
    private void addNewPatient(Context context,String patientId,MyReceiverBean myReceiverBean) {
        // Each new-patient push is reported through ErrorSend with the doctor and patient IDs,
        // including duplicates.
        ErrorSend.getInstance().sendErrorMessage("医生接收到极光推送，新患者关注通知：" + DoctorInfoManager.getInstance().getDoctorId() + "To" + patientId);
        final UserMsg instance = GreenDaoManager.getInstance(LYZXApplication.getInstance());
        // Lookup by patient ID with userType "1". A record that already exists returns before any
        // counter changes, so a repeated push does not raise the badge again.
        Patient patient = instance.selectPatient(patientId + "", 1 + "");
        if (patient != null) {
            LogUtil.d(tag, "推送了重复的患者添加信息");
            return;
        }
        //自己把计数加
        UserCenterUtils.getInstance().newAddPatientCountForPatientTab++;
        // The counter is incremented on the line above and then copied into setNewAddPatientCount.
        // For example, two distinct new patients from a starting count of 0 store 2 and turn the
        // red point on.
        UserCenterUtils.getInstance().isShowRedPoint = true;//红点提示开关
        UserCenterUtils.getInstance().setNewAddPatientCount(UserCenterUtils.getInstance().newAddPatientCountForPatientTab);
        EventBus.getDefault().postSticky(new JPushMessageEvent(1,myReceiverBean));
        LogUtil.d(tag,"推送了可添加的患者添加信息");
        // The push's own patient record is stored at once. The detail request below later passes a
        // fuller record to insertPatient.
        instance.insertPatient(myReceiverBean.getPatientMsg());
        Map map = new HashMap<String, String>();
        // The request parameters name the detail task, the patient, and userType "1", the same
        // user type as the local lookup.
        map.put("task", "DOCTOR_PATIENT_INFO_V2");
        map.put("patientId", patientId + "");
        map.put("userType", 1 + "");
        // The request runs on IO with callbacks on the main thread. onFailure is empty, so on
        // error only the record taken from the push remains.
        new DataManager(context).getPatientMsg2(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PatientInfo>(){
                    @Override
                    protected void onSuccees(PatientInfo patientInfo) throws Exception {
                        setMessage(context,patientInfo);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {

                    }
                });
        // Logged right after subscribing, while the request is still in flight.
        LogUtil.d("DemoHelper", "患者详情请求开始");
    }

    /**
     * 请求患者详情接口回调
     */
    private void setMessage(Context context,PatientInfo patientInfo) {
        // A null response changes nothing and posts no refresh events.
        if (patientInfo != null) {
            LogUtil.d("DemoHelper", "新患者关注===>>" + patientInfo.toString());
            UserMsg instance = GreenDaoManager.getInstance(context);
            Patient patient = new Patient();
            // The ID is parsed from its string form, so a non-numeric patientId throws
            // NumberFormatException inside onSuccees.
            patient.setPatientId(Long.parseLong("" + patientInfo.patientId));
            patient.setPatientName(patientInfo.patientName);
            patient.setPatientSex(patientInfo.patientSex);
            patient.setPatientPhone(patientInfo.patientPhone);
            patient.setPatientIconUrl(patientInfo.patientIconUrl);
            patient.setSource(patientInfo.source);
            patient.setConsultPriceV2(patientInfo.consultPriceV2);
            patient.setFocus(patientInfo.focus);
            // An empty or null identity is stored as "0".
            patient.setIdentity(TextUtils.isEmpty(patientInfo.identity) ? "0" : patientInfo.identity);
            patient.setGroupId(patientInfo.groupId);
            patient.setPinyin(patientInfo.pinyin);
            patient.setAddTime(patientInfo.addTime);
            patient.setFirstFouceStatus(patientInfo.firstFouceStatus);
            patient.setUserType(patientInfo.getUserType());
            patient.setPatientType(patientInfo.getPatientType());
            patient.setHasGrowthReport(patientInfo.getHasGrowthReport());
            patient.setGrowthReportTimes(patientInfo.getGrowthReportTimes());
            patient.setCgrowthName(patientInfo.getCgrowthName());
            instance.insertPatient(patient);
            // 插入之后 需要发通知 更新所有的 患者列表
            EventBus.getDefault().post(new HomeReloadChatMsgEvent(true));
            EventBus.getDefault().post(new PatientsRefreshEvent(true,true));
        }
    }
    /**
     * @param context
     * @param packageName
     * @return
     * true:运行中的任务里有该包名的Activity
     */
    private boolean isAppaLive(Context context, String packageName) {
        // Returns true when a running task's top or base activity belongs to packageName.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for up to 100 running tasks. Since Android 5.0 this call returns only the caller's
        // own tasks, plus possibly the home screen.
        List<ActivityManager.RunningTaskInfo> list = manager.getRunningTasks(100);
        // The scan runs only on Q and later. On older versions the method falls through to false.
        if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.Q){
            for (ActivityManager.RunningTaskInfo info : list) {
                // The first task whose top or base package matches ends the scan with true.
                if (info.topActivity.getPackageName().equals(packageName) || info.baseActivity.getPackageName().equals(packageName)) {
                    LogUtil.i(tag,info.topActivity.getPackageName() + " info.baseActivity.getPackageName()=" + info.baseActivity.getPackageName());
                    return true;
                }
            }
        }
        return false;
    }

}
