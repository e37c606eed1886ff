/*
 * Turns the LOAD_ACTION broadcast into a PatientsRefreshEvent(true, true) posted on the default
 * EventBus, so subscribers reload patient data; any other action is only logged.
 */
package cn.com.zenratix.www.doctor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.zenratix.www.doctor.ui.event.PatientsRefreshEvent;
import cn.com.zenratix.www.doctor.utils.LogUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * <pre>
 *     desc   : 加载患者数据广播
 * </pre>
 */
public class MyLoadPatientReceiver extends BroadcastReceiver {

    private String tag = "MyLoadPatientReceiver";
    public static final String LOAD_ACTION = "cn.com.zenratix.www.doctor.loadpatients.ACTION";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.e(tag, "action===>>>>"+ intent.getAction());
        // Comparing from the constant keeps a null action from throwing.
        if (LOAD_ACTION.equals(intent.getAction())){
            EventBus.getDefault().post(new PatientsRefreshEvent(true,true));
        }
    }
}
