/*
 * Receives a sent image, file or video message as a Parcelable extra. It reduces the receiving
 * chat account to a patient id and hands both to SendMessageToServer. Intents with another action,
 * or with a message that has no recipient, are dropped after logging.
 */
package cn.com.zenratix.www.doctor.ease_im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.SendMessageToServer;

import com.hyphenate.chat.EMMessage;

/**
 * 聊天页已关闭时，图片、文件、视频消息发送成功由 ChatFragment 以显式广播（action cn.com.zenratix.www.doctor.IMAGEFIX，
 * extra message）交到这里，把消息报给服务器，与聊天页还在时的做法相同。
 */
public class ImageFixSendReceiver extends BroadcastReceiver {
    public static final String ACTION_IMAGE_FIX = "cn.com.zenratix.www.doctor.IMAGEFIX";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or any other action is ignored.
        if (intent == null || !ACTION_IMAGE_FIX.equals(intent.getAction())) {
            return;
        }
        EMMessage message = intent.getParcelableExtra("message");
        if (message == null || message.getTo() == null) {
            LogUtil.d("ImageFixSendReceiver", "message = null");
            return;
        }
        // 会话对方是 "user" + 患者 id
        String patientId = message.getTo().replaceFirst("user", "");
        // For example, a recipient of "user123" gives a patientId of "123". replaceFirst removes
        // only the first occurrence.
        SendMessageToServer.getInstance().sendMsgToService(message, patientId);
    }
}
