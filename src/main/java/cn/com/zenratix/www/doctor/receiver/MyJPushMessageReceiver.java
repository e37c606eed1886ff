/*
 * Handles push SDK callbacks for tag, alias and vendor command results. Tag and alias results are
 * forwarded to TagAliasOperatorHelper and then to the superclass. Alias results are also reported
 * through ErrorSend. An empty alias triggers a new setAlias request built from the doctor id and
 * device id. Command results carrying command 10000 store the vendor push token and, for platform
 * 2 while logged in, send that token onward through EaseUtiles.
 */
package cn.com.zenratix.www.doctor.receiver;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.com.zenratix.www.doctor.LYZXApplication;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.EaseUtiles;
import cn.com.zenratix.www.doctor.utils.ErrorSend;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.UserCenterUtils;
import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

/**
 * <pre>
 *     desc   : 极光消息推送
 * </pre>
 */
public class MyJPushMessageReceiver extends JPushMessageReceiver {


    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().onTagOperatorResult(context, jPushMessage);
        super.onTagOperatorResult(context, jPushMessage);
        LogUtil.e("MyJPushMessageReceiver", "[onTagOperatorResult] ");
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().onCheckTagOperatorResult(context, jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
        LogUtil.e("MyJPushMessageReceiver", "[onCheckTagOperatorResult] ");
    }


    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        String alias = jPushMessage.getAlias();
        // The alias is the doctor id and device id joined by an underscore with dashes removed,
        // e.g. doctor "12" and device "ab-cd" give "12_abcd".
        String doctorId = DoctorInfoManager.getInstance().getDoctorId() + "_" +
                UserCenterUtils.getInstance().getDeviceId().replaceAll("-", "");
        String systemVersion = UserCenterUtils.getInstance().getSystemVersion();
        String registrationID = JPushInterface.getRegistrationID(context);
        // An empty registration id is replaced by the text "null" so the report string still shows
        // the field.
        if (TextUtils.isEmpty(registrationID)){
            registrationID = "null";
        }
        if (TextUtils.isEmpty(alias)) {
            // Requests the alias again with sequence 1 and reports the empty alias together with
            // the registration id and system version.
            JPushInterface.setAlias(LYZXApplication.getInstance(), 1, doctorId);
            ErrorSend.getInstance().sendErrorMessage("极光注册时alias为空：" +
                    registrationID + "；sys:" + systemVersion);
        } else {
            String mode = Build.MODEL;
            // When an alias exists, reports doctor id, registration id, device model and system
            // version, passing the computed alias separately.
            ErrorSend.getInstance().appChangeJiguangTag(DoctorInfoManager.getInstance().getDoctorId()
                    + "_极光registId:" + registrationID + "_设备:" + mode + "_系统:" + systemVersion, doctorId);
        }

        TagAliasOperatorHelper.getInstance().onAliasOperatorResult(context, jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
        LogUtil.e("MyJPushMessageReceiver", "[onAliasOperatorResult] ");
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        super.onCommandResult(context, cmdMessage);
        LogUtil.e("MyJPushMessageReceiver", "[onCommandResult] " + cmdMessage);
        // Only command 10000 with a non-null extra bundle is handled; the token is stored before
        // the platform is examined, whatever the platform value.
        if (cmdMessage != null && cmdMessage.cmd == 10_000 && cmdMessage.extra != null){
            String huaWeiToken = cmdMessage.extra.getString("token");
            UserCenterUtils.getInstance().setPushToken(huaWeiToken);
            int platform = cmdMessage.extra.getInt("platform");
            String vendor;
            switch (platform) {
                case 1:
                    vendor = "小米";
                    break;
                case 2:
                    // Only platform 2 does more than name the vendor; its token is pushed on only
                    // while a login is in progress or active.
                    if (EaseUtiles.getInstance().isLoginIng()) {
                        EaseUtiles.getInstance().sendHMSPushTokenToServer(context);
                    }
                    vendor = "华为";
                    break;
                case 3:
                    vendor = "魅族";
                    break;
                case 4:
                    vendor = "OPPO";
                    break;
                case 5:
                    vendor = "VIVO";
                    break;
                case 6:
                    vendor = "ASUS";
                    break;
                case 8:
                    vendor = "FCM";
                    break;
                // Platform values not listed, such as 7, fall here and are logged as unknown.
                default:
                    vendor = "unkown";
            }
            LogUtil.e("MyJPushMessageReceiver", "=========>>>>>获取到 " + vendor + " 的token:" + huaWeiToken);
        }
    }

}
