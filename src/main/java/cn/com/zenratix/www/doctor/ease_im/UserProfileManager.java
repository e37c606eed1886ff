/*
 * Keeps the signed-in user's nickname and avatar and fetches contact profiles, handing remote work
 * to ParseManager and local storage to PreferenceManager. init must run first: it initialises
 * ParseManager and creates the listener list that the add, remove and notify methods use. The
 * current user is built on first request from the chat client's username plus stored preferences,
 * held in currentUser, and each change is written to both that object and preferences. One flag
 * stops contact fetches from overlapping, and reset clears that flag, the held user and the stored
 * profile.
 */
package cn.com.zenratix.www.doctor.ease_im;

import android.content.Context;

import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 环信SDK号码登录，没有统一的用户信息服务器，APP需要自己管理用户信息，包括用户本人的信息和联系人信息。<br>
 */
public class UserProfileManager {

    protected Context appContext = null;
    
    /**
     * Set once init finishes; later init calls return true without initialising again.
     */
    private boolean sdkInited = false;
    
    /**
     * True while a contact fetch is pending; either fetch callback or reset sets it back to false.
     */
    private boolean isSyncingContactInfosWithServer = false;
    
    /**
     * Null until the first getCurrentUserInfo call, and again after reset.
     */
    private EaseUser currentUser;
    /**
     * Created in init and null before it, so the add, remove and notify methods need init to have
     * run.
     */
    private List<DemoHelper.DataSyncListener> syncContactInfosListeners;

    
    public synchronized boolean init(Context context) {
        if (sdkInited) {
            return true;
        }
        ParseManager parseManager = ParseManager.getInstance();
        parseManager.onInit(context);
        syncContactInfosListeners = new ArrayList<DemoHelper.DataSyncListener>();

        sdkInited  = true;
        return true;
    }

    /**
     * 添加联系人信息改变的监听器
     * @param listener
     */
    public void addSyncContactInfoListener(DemoHelper.DataSyncListener listener) {
        // Null is ignored, and a listener already in the list is not added twice, so each listener
        // gets one onSyncComplete per notify.
        if (listener == null) {
            return;
        }
        if (!syncContactInfosListeners.contains(listener)) {
            syncContactInfosListeners.add(listener);
        }
    }
    
    /**
     * 移除联系人信息改变的监听器
     * @param listener
     */
    public void removeSyncContactInfoListener(DemoHelper.DataSyncListener listener) {
        if (listener == null) {
            return;
        }
        if (syncContactInfosListeners.contains(listener)) {
            syncContactInfosListeners.remove(listener);
        }
    }
    
    /**
     * 从SDK servers端异步加载联系人信息
     * @param usernames
     * @param callback
     */
    public void asyncFetchContactInfosFromServer(List<String> usernames,final EMValueCallBack<List<EaseUser>> callback){
        // A call made while another fetch is pending returns at once: its usernames are not
        // fetched and its callback is never invoked.
        if(isSyncingContactInfosWithServer){
            return;
        }

        isSyncingContactInfosWithServer = true;
        ParseManager.getInstance().getContactInfos(usernames,new EMValueCallBack<List<EaseUser>>() {
            
            @Override
            public void onSuccess(List<EaseUser> uList) {
                // Cleared before the login check so a later fetch can start even when this result
                // is dropped.
                isSyncingContactInfosWithServer = false;
                // in case that logout already before server returns, we should return immediately
                if(!DemoHelper.getInstance().isLoggedIn()){
                    return;
                }

                if(callback != null){
                    callback.onSuccess(uList);
                }
            }
            
            @Override
            public void onError(int error, String errorMsg) {
                // Errors are still passed on after logout, unlike successes.
                isSyncingContactInfosWithServer = false;
                if(callback != null){
                    callback.onError(error, errorMsg);
                }
            }
        });
    }
    
    /**
     * 通知联系人信息同步到本地状态的监听器
     * @param success
     */
    public void notifyContactInfosSyncListener(boolean success){
        // Listeners are called in the order they were added, on the caller's thread, all with the
        // same success value.
        for(DemoHelper.DataSyncListener listener : syncContactInfosListeners){
            listener.onSyncComplete(success);
        }
    }
    
    /**
     * 重置同步状态和当前用户信息
     */
    synchronized public void reset(){
        isSyncingContactInfosWithServer = false;
        currentUser = null;
        // Because the stored nickname and avatar are removed as well, the next getCurrentUserInfo
        // falls back to the username as nickname.
        PreferenceManager.getInstance().removeCurrentUserInfo();
    }

    /**
     * 获取当前用户信息
     * @return
     */
    synchronized public EaseUser getCurrentUserInfo(){
        if(currentUser == null){
            String username = EMClient.getInstance().getCurrentUser();
            currentUser = new EaseUser(username);
            String nick = getCurrentUserNick();
            // Example: with no stored nickname and client user "u1", the nickname becomes "u1";
            // the avatar is whatever preferences hold, which may be null.
            currentUser.setNickname((nick != null) ? nick : username);
            currentUser.setAvatar(getCurrentUserAvatar());
        }
        return currentUser;
    }

    public boolean updateCurrentUserNickName(final String nickname) {
        boolean updatenick = ParseManager.getInstance().updateParseNickName(nickname);
        // The held user and preferences change only when ParseManager reports success.
        if (updatenick) {
            setCurrentUserNick(nickname);
        }
        return updatenick;
    }
    
    
    public String uploadUserAvatar(byte[] data){
        String avatarUrl = ParseManager.getInstance().uploadParseAvatar(data);
        // A null URL leaves the stored avatar unchanged and is returned to the caller as it is.
        if(avatarUrl != null){
            setCurrentUserAvatar(avatarUrl);
        }
        return avatarUrl;
    }
    
    /**
     * 异步获取当前用户的昵称和头像
     */
    public void asyncGetCurrentUserInfo(){
        ParseManager.getInstance().asyncGetCurrentUserInfo(new EMValueCallBack<EaseUser>() {

            @Override
            public void onSuccess(EaseUser user) {
                // A null user leaves local data untouched, and so does any error, since onError
                // does nothing.
                if(user != null){
                    setCurrentUserNick(user.getNickname());
                    setCurrentUserAvatar(user.getAvatar());
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                
            }
        });
    }
    
    /**
     * 异步获取指定用户的昵称和头像
     * @param username
     * @param callback
     */
    public void asyncGetUserInfo(String username,EMValueCallBack<EaseUser> callback){
        // Passes straight through to ParseManager; nothing is stored locally.
        ParseManager.getInstance().asyncGetUserInfo(username, callback);
    }

    private void setCurrentUserNick(String nickname){
        // Goes through getCurrentUserInfo so the user object exists before it changes, keeping it
        // and preferences in step.
        getCurrentUserInfo().setNickname(nickname);
        PreferenceManager.getInstance().setCurrentUserNick(nickname);
    }
    
    private void setCurrentUserAvatar(String avatar){
        getCurrentUserInfo().setAvatar(avatar);
        PreferenceManager.getInstance().setCurrentUserAvatar(avatar);
    }

    private String getCurrentUserNick(){
        return PreferenceManager.getInstance().getCurrentUserNick();
    }
    
    private String getCurrentUserAvatar(){
        return PreferenceManager.getInstance().getCurrentUserAvatar();
    }



    public boolean isSyncingContactInfoWithServer(){
        return isSyncingContactInfosWithServer;
    }
}
