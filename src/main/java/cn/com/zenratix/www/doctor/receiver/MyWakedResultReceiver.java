/*
 * Runs when the push SDK reports the process was woken. It initializes the helpdesk ChatClient
 * with the app key, console logging flag and agent-state, wait-count and predict options. Only
 * when that init returns true does it initialize DemoHelper and UIProvider and install a profile
 * provider. That provider fills in nickname and avatar views for chat messages, with different
 * sources for incoming and outgoing messages.
 */
package cn.com.zenratix.www.doctor.receiver;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.LYZXApplication;
import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ease_im.DemoHelper;
import cn.com.zenratix.www.doctor.utils.ConfigConstant;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.jpush.android.service.WakedResultReceiver;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.easeui.UIProvider;
import com.hyphenate.helpdesk.model.AgentInfo;
import com.hyphenate.helpdesk.model.MessageHelper;

/**
 * <pre>
 *     desc   : 进程被唤醒后初始化环信客服
 * </pre>
 */
public class MyWakedResultReceiver extends WakedResultReceiver {

    @Override
    public void onWake(Context context, int i) {
        LogUtil.e("MyWakedResultReceiver", "[MyWakedResultReceiver] ====i==>" + i);
        // The superclass runs first, before the chat setup below.
        super.onWake(context, i);

        ChatClient.Options options = new ChatClient.Options();
        options.setAppkey(ConfigConstant.APPKEY);
        options.setTenantId("YOUR_TENANT_ID");
        options.showAgentInputState().showVisitorWaitCount().showMessagePredict();
        options.setConsoleLog(ConfigConstant.IS_PRINT);
        // The application context is passed rather than the receiver's context so the chat client
        // and helpers are not bound to this short-lived callback.
        boolean initChat = ChatClient.getInstance().init(LYZXApplication.getInstance(), options);
        // If init fails, no EaseUI setup or profile provider is installed.
        if (initChat) {
            // 初始化环信
            DemoHelper.getInstance().init(LYZXApplication.getInstance());
            //自定义EaseUI
            UIProvider.getInstance().init(LYZXApplication.getInstance());
            setEaseUIProvider(LYZXApplication.getInstance());
        }
    }
    /**
     * Registers a provider that UIProvider calls for each message view; either view argument may
     * be null and is then skipped.
     */
    private void setEaseUIProvider(Context context) {
        //不设置头像和昵称时
        UIProvider.getInstance().setUserProfileProvider(new UIProvider.UserProfileProvider() {
            @Override
            public void setNickAndAvatar(Context context, Message message, ImageView imageView, TextView textView) {
                // Incoming messages take names and avatars from the agent info attached to the
                // message.
                if (message.direct() == Message.Direct.RECEIVE) {
                    AgentInfo agentInfo = MessageHelper.getAgentInfo(message);
                    if(textView != null) {
                        // The sender id is set first as a fallback and is overwritten only when
                        // the agent has a non-empty nickname.
                        textView.setText(message.from());
                        if (null != agentInfo && !TextUtils.isEmpty(agentInfo.getNickname())){
                            textView.setText(agentInfo.getNickname());
                        }
                    }
                    if (imageView != null) {
                        if (null != agentInfo && !TextUtils.isEmpty(agentInfo.getAvatar())){
                            String avatar = agentInfo.getAvatar();
                            if(!TextUtils.isEmpty(avatar)) {
                                if (!avatar.startsWith("http")){
                                    avatar = "http:" + avatar;
                                }
                                // Loads the avatar with full disk caching, a circular crop and the
                                // default avatar as placeholder.
                                Glide.with(context)
                                        .load(avatar)
                                        .apply(RequestOptions.placeholderOf(R.drawable.hd_default_avatar)
                                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .circleCrop())
                                        .into(imageView);
                            }  else {
                                imageView.setImageResource(R.drawable.hd_default_avatar);
                            }
                        } else {
                            //头像为空
                            imageView.setImageResource(R.drawable.hd_default_avatar);
                        }
                    }
                }else {
                    // Outgoing messages always show the logged-in doctor's photo URL, uncropped,
                    // with the default avatar as placeholder.
                    if (imageView != null) {
                        Glide.with(context)
                                .load(DoctorInfoManager.getInstance().getPhotoUrl())
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(R.drawable.hd_default_avatar)
                                .into(imageView);
                    }
                }
            }
        });

    }

}
