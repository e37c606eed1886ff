// Stand-in for the customer-service kit's com.hyphenate.helpdesk.easeui.UIProvider (not served).
package com.hyphenate.helpdesk.easeui;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.Message;

/**
 * Holds what the customer-service chat page asks the app for: nickname and avatar of a message.
 */
public class UIProvider {
    private static UIProvider instance;
    private Context appContext;
    private UserProfileProvider userProfileProvider;

    public static synchronized UIProvider getInstance() {
        if (instance == null) {
            instance = new UIProvider();
        }
        return instance;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public void setUserProfileProvider(UserProfileProvider provider) {
        userProfileProvider = provider;
    }

    /** Fills the nickname and avatar views of a row through the app's provider, when one is set. */
    public void setNickAndAvatar(Context context, Message message, ImageView avatar, TextView nick) {
        if (userProfileProvider != null) {
            userProfileProvider.setNickAndAvatar(context, message, avatar, nick);
        } else if (nick != null) {
            nick.setText(message.from());
        }
    }

    public interface UserProfileProvider {
        void setNickAndAvatar(Context context, Message message, ImageView userAvatarView, TextView usernickView);
    }
}
