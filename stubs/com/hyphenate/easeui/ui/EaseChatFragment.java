// Stand-in for the chat UI kit's com.hyphenate.easeui.ui.EaseChatFragment (not served): the chat
// page of one conversation, drawn by the kit's rows and the app's row provider, with the input
// menu (text, voice, extend items) and sending of text, picture, video, file, voice and commands.
package com.hyphenate.easeui.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.util.EMLog;
import com.hyphenate.util.PathUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EaseChatFragment extends Fragment implements EMMessageListener {
    protected static final String TAG = "EaseChatFragment";
    protected static final int REQUEST_CODE_CAMERA = 2;
    protected static final int REQUEST_CODE_LOCAL = 3;
    protected static final int ITEM_TAKE_PICTURE = 1;
    protected static final int ITEM_PICTURE = 2;
    /** Action of the command message that gives the patient free messages (the count is in "num"). */
    public static final String ACTION_GIVE_FREE_MSG = "give_free_msg";

    protected Bundle fragmentArgs;
    protected int chatType = EaseConstant.CHATTYPE_SINGLE;
    protected String toChatUsername;
    protected EaseChatMessageList messageList;
    protected EaseChatInputMenu inputMenu;
    protected EMConversation conversation;
    protected ClipboardManager clipboard;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected File cameraFile;
    /** The message last long-pressed (the one the context menu acts on). */
    protected EMMessage contextMenuMessage;
    /** Pictures of the conversation (remote url, or local path before upload) and their messages. */
    protected List<String> imgList = new ArrayList<>();
    protected List<EMMessage> imgMessages = new ArrayList<>();
    protected EaseChatFragmentHelper chatFragmentHelper;
    protected MyItemClickListener extendMenuItemClickListener;

    protected LinearLayout llt_top_desc;
    protected TextView tv_chat_desc;
    protected TextView tv_to_setting;
    protected ImageView img_chat_del;
    protected TextView tv_current_patient;

    private int pendingItem;
    private MediaRecorder recorder;
    private File voiceFile;
    private long voiceStart;

    /** What the app adds to the chat page. */
    public interface EaseChatFragmentHelper {
        /** Set attributes of a message before it is sent. */
        void onSetMessageAttributes(EMMessage message);

        void onEnterToChatDetails();

        void onAvatarClick(String username);

        void onAvatarLongClick(String username);

        /** True when the app handled the tap on a message. */
        boolean onMessageBubbleClick(EMMessage message, int position);

        void onMessageBubbleLongClick(View v, EMMessage message);

        /** True when the app handled the extend menu item. */
        boolean onExtendMenuItemClick(int itemId, View view);

        EaseCustomChatRowProvider onSetCustomChatRowProvider();

        /** A message of this conversation arrived (also called with null when the page opens). */
        void onReceivedMsg(EMMessage message);

        /** Whether the doctor is signed in to chat; when not, the helper signs in again. */
        boolean doctorIsLogining();

        /** Whether the doctor is signed in; when not, the helper signs in and sends the message then. */
        boolean doctorIsLogin(EMMessage message);

        /** Camera use lacks permission: 1 camera, 2 storage, 3 both. */
        void onNoTakePhotoPermission(int requestCode);

        void onNoAblumPermission();

        /** File sending lacks permission: 0 storage, 1 all-files access. */
        void onNoFileStorePermission(int openStatus);

        void onNoAudioPermission();
    }

    public void setChatFragmentHelper(EaseChatFragmentHelper chatFragmentHelper) {
        this.chatFragmentHelper = chatFragmentHelper;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ease_fragment_chat, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fragmentArgs = getArguments() == null ? new Bundle() : getArguments();
        chatType = fragmentArgs.getInt(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_SINGLE);
        toChatUsername = fragmentArgs.getString(EaseConstant.EXTRA_USER_ID);
        clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
        initView();
        setUpView();
    }

    protected void initView() {
        View root = getView();
        messageList = root.findViewById(R.id.message_list);
        inputMenu = root.findViewById(R.id.input_menu);
        llt_top_desc = root.findViewById(R.id.llt_top_desc);
        tv_chat_desc = root.findViewById(R.id.tv_chat_desc);
        tv_to_setting = root.findViewById(R.id.tv_to_setting);
        img_chat_del = root.findViewById(R.id.img_chat_del);
        tv_current_patient = root.findViewById(R.id.tv_current_patient);
        extendMenuItemClickListener = new MyItemClickListener();
        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
            @Override
            public void onSendMessage(String content) {
                sendTextMessage(content);
            }

            @Override
            public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
                return onSpeakTouch(v, event);
            }
        });
    }

    protected void setUpView() {
        registerExtendMenuItem();
        if (!TextUtils.isEmpty(toChatUsername)) {
            initConversation();
        }
        if (chatFragmentHelper != null) {
            // signs in again when the chat connection was lost, before the doctor starts writing
            chatFragmentHelper.doctorIsLogining();
        }
    }

    /** The chat partner's id ("user" + patient id); opens the conversation when it was not known yet. */
    protected void setUserId(String toChatUserId) {
        if (TextUtils.isEmpty(toChatUserId)) {
            return;
        }
        String username = toChatUserId.startsWith("user") ? toChatUserId : "user" + toChatUserId;
        if (!username.equals(toChatUsername) || conversation == null) {
            toChatUsername = username;
            initConversation();
        }
    }

    private void initConversation() {
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
                EaseCommonUtils.getConversationType(chatType), true);
        conversation.markAllMessagesAsRead();
        messageList.init(toChatUsername, chatType,
                chatFragmentHelper != null ? chatFragmentHelper.onSetCustomChatRowProvider() : null);
        messageList.setItemClickListener(new EaseChatMessageList.MessageListItemClickListener() {
            @Override
            public boolean onBubbleClick(EMMessage message, int position) {
                return chatFragmentHelper != null && chatFragmentHelper.onMessageBubbleClick(message, position);
            }

            @Override
            public void onBubbleLongClick(View v, EMMessage message) {
                contextMenuMessage = message;
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onMessageBubbleLongClick(v, message);
                }
            }

            // Tapping resend on a failed message does nothing in this stub, unlike the EaseUI
            // kit's chat fragment, which asks for confirmation and then sends the message again.
            @Override
            public void onResendClick(EMMessage message) {
            }
        });
        upDateImgList();
        EMClient.getInstance().chatManager().addMessageListener(this);
    }

    /** The kit's extend items: camera and pictures. */
    protected void registerExtendMenuItem() {
        inputMenu.registerExtendMenuItem("拍照", R.drawable.ease_kit_menu_camera, ITEM_TAKE_PICTURE, extendMenuItemClickListener);
        inputMenu.registerExtendMenuItem("相册", R.drawable.ease_kit_menu_album, ITEM_PICTURE, extendMenuItemClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshMessageList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EMClient.getInstance().chatManager().removeMessageListener(this);
        stopRecording(false);
    }

    // ---------------------------------------------------------------- receiving

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        for (EMMessage message : messages) {
            if (toChatUsername != null && toChatUsername.equals(message.getFrom())) {
                if (conversation != null) {
                    conversation.markMessageAsRead(message.getMsgId());
                }
                if (message.getType() == EMMessage.Type.IMAGE) {
                    imgMessages.add(message);
                }
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onReceivedMsg(message);
                }
                refreshSelectLast();
            }
        }
    }

    // ---------------------------------------------------------------- sending

    protected void sendTextMessage(String content) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(toChatUsername)) {
            return;
        }
        sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
    }

    protected void sendImageMessage(String imagePath) {
        sendMessage(EMMessage.createImageSendMessage(imagePath, false, toChatUsername));
    }

    protected void sendVideoMessage(String videoPath, String thumbPath, int videoLength) {
        sendMessage(EMMessage.createVideoSendMessage(videoPath, thumbPath, videoLength, toChatUsername));
    }

    protected void sendVoiceMessage(String filePath, int length) {
        sendMessage(EMMessage.createVoiceSendMessage(filePath, length, toChatUsername));
    }

    protected void sendFileMessage(String filePath) {
        sendMessage(EMMessage.createFileSendMessage(filePath, toChatUsername));
    }

    protected void sendFileMessage(Uri uri) {
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            sendFileMessage(uri.getPath());
        } else {
            sendMessage(EMMessage.createFileSendMessage(uri, toChatUsername));
        }
    }

    /** Gives the patient free messages: a command message carrying the count. */
    protected void sendCmdMessage(int num) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
        message.addBody(new EMCmdMessageBody(ACTION_GIVE_FREE_MSG));
        message.setAttribute("num", num);
        message.setTo(toChatUsername);
        message.setChatType(EMMessage.ChatType.Chat);
        if (chatFragmentHelper != null && !chatFragmentHelper.doctorIsLogin(message)) {
            return;
        }
        sendToServerNotText(message);
    }

    /**
     * Sends a message once the doctor is signed in: text goes through sendToServer (which the app
     * filters before sending), other types through sendToServerNotText.
     */
    protected void sendMessage(EMMessage message) {
        if (message == null) {
            return;
        }
        if (chatFragmentHelper != null) {
            chatFragmentHelper.onSetMessageAttributes(message);
            if (!chatFragmentHelper.doctorIsLogin(message)) {
                return;
            }
        }
        if (message.getType() == EMMessage.Type.TXT) {
            sendToServer(message);
        } else {
            sendToServerNotText(message, message.getType().ordinal());
        }
        refreshSelectLast();
    }

    /** Sends a text message (or reports a sent message of another type); the app filters and reports. */
    protected void sendToServer(EMMessage message) {
        if (message.getType() == EMMessage.Type.TXT) {
            EMClient.getInstance().chatManager().sendMessage(message);
            refreshSelectLast();
        }
    }

    protected void sendToServerNotText(EMMessage message, int sendType) {
        sendToServerNotText(message);
    }

    /** Sends a message that is not text. */
    protected void sendToServerNotText(EMMessage message) {
        EMClient.getInstance().chatManager().sendMessage(message);
        refreshSelectLast();
    }

    /**
     * A picture, file or video message has been sent (its remote url is known): the picture list
     * takes the remote url, and the message is reported through sendToServer.
     */
    protected void fixSendToServer(EMMessage message) {
        if (message.getType() == EMMessage.Type.IMAGE) {
            int index = imgMessages.indexOf(message);
            String remote = ((EMImageMessageBody) message.getBody()).getRemoteUrl();
            if (index >= 0 && index < imgList.size() && !TextUtils.isEmpty(remote)) {
                imgList.set(index, remote);
            }
        }
        sendToServer(message);
    }

    // ---------------------------------------------------------------- list

    protected void refreshMessageList() {
        if (messageList != null) {
            messageList.refresh();
        }
    }

    protected void refreshSelectLast() {
        if (messageList != null) {
            messageList.refreshSelectLast();
        }
    }

    /** Rebuilds the picture list from the conversation's picture messages, oldest first. */
    protected void upDateImgList() {
        imgList.clear();
        imgMessages.clear();
        if (conversation == null) {
            return;
        }
        for (EMMessage message : conversation.getAllMessages()) {
            if (message.getType() == EMMessage.Type.IMAGE) {
                EMImageMessageBody body = (EMImageMessageBody) message.getBody();
                imgList.add(TextUtils.isEmpty(body.getRemoteUrl()) ? body.getLocalUrl() : body.getRemoteUrl());
                imgMessages.add(message);
            }
        }
    }

    // ---------------------------------------------------------------- extend menu

    /** Gives extend menu taps to the helper first, then handles the kit's own items. */
    public class MyItemClickListener implements EaseChatInputMenu.EaseChatExtendMenuItemClickListener {
        @Override
        public void onClick(int itemId, View view) {
            if (chatFragmentHelper != null && chatFragmentHelper.onExtendMenuItemClick(itemId, view)) {
                return;
            }
            switch (itemId) {
                case ITEM_TAKE_PICTURE:
                    pendingItem = ITEM_TAKE_PICTURE;
                    if (checkCameraPermission()) {
                        selectPicFromCamera();
                    }
                    break;
                case ITEM_PICTURE:
                    pendingItem = ITEM_PICTURE;
                    if (checkAlbumPermission()) {
                        selectPicFromLocal();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private boolean lacks(String permission) {
        return ContextCompat.checkSelfPermission(requireContext(), permission) != android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    private boolean checkCameraPermission() {
        boolean noCamera = lacks(Manifest.permission.CAMERA);
        boolean noStorage = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && lacks(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if ((noCamera || noStorage) && chatFragmentHelper != null) {
            chatFragmentHelper.onNoTakePhotoPermission(noCamera && noStorage ? 3 : noCamera ? 1 : 2);
            return false;
        }
        return !noCamera && !noStorage;
    }

    private boolean checkAlbumPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && lacks(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (chatFragmentHelper != null) {
                chatFragmentHelper.onNoAblumPermission();
            }
            return false;
        }
        return true;
    }

    /** Takes a picture with the camera app; it is sent when the camera returns. */
    protected void selectPicFromCamera() {
        cameraFile = new File(PathUtil.getInstance().getImagePath(), SystemClock.elapsedRealtime() + ".jpg");
        Uri uri;
        try {
            uri = FileProvider.getUriForFile(requireContext(), requireContext().getPackageName() + ".MyAppProvider", cameraFile);
        } catch (IllegalArgumentException notShared) {
            uri = Uri.fromFile(cameraFile);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /** Picks a picture from the gallery; it is sent when the picker returns. */
    protected void selectPicFromLocal() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_CAMERA) {
            if (cameraFile != null && cameraFile.exists()) {
                sendImageMessage(cameraFile.getAbsolutePath());
            }
        } else if (requestCode == REQUEST_CODE_LOCAL && data != null && data.getData() != null) {
            sendPicByUri(data.getData());
        }
    }

    /** Sends the picture behind a gallery uri. */
    protected void sendPicByUri(Uri selectedImage) {
        String path = null;
        try (Cursor cursor = requireContext().getContentResolver().query(selectedImage,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        } catch (RuntimeException ignored) {
            // no file path column
        }
        if (path == null) {
            path = selectedImage.getPath();
        }
        if (path == null || !new File(path).exists()) {
            Toast.makeText(getContext(), "找不到图片", Toast.LENGTH_SHORT).show();
            return;
        }
        sendImageMessage(path);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int result : grantResults) {
            if (result != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        if (grantResults.length == 0) {
            return;
        }
        if (pendingItem == ITEM_TAKE_PICTURE && checkCameraPermission()) {
            pendingItem = 0;
            selectPicFromCamera();
        } else if (pendingItem == ITEM_PICTURE && checkAlbumPermission()) {
            pendingItem = 0;
            selectPicFromLocal();
        }
    }

    // ---------------------------------------------------------------- voice

    private boolean onSpeakTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (lacks(Manifest.permission.RECORD_AUDIO)) {
                    if (chatFragmentHelper != null) {
                        chatFragmentHelper.onNoAudioPermission();
                    }
                    return true;
                }
                startRecording();
                ((TextView) v).setText("松开 发送");
                return true;
            case MotionEvent.ACTION_UP:
                ((TextView) v).setText("按住 说话");
                stopRecording(event.getY() >= 0);
                return true;
            case MotionEvent.ACTION_CANCEL:
                ((TextView) v).setText("按住 说话");
                stopRecording(false);
                return true;
            default:
                return true;
        }
    }

    private void startRecording() {
        try {
            voiceFile = new File(PathUtil.getInstance().getVoicePath(), toChatUsername + SystemClock.elapsedRealtime() + ".amr");
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(voiceFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            voiceStart = SystemClock.elapsedRealtime();
        } catch (Exception e) {
            EMLog.e(TAG, "recording failed: " + e.getMessage());
            stopRecording(false);
        }
    }

    /** Stops recording; sends the voice message when asked and at least a second long. */
    private void stopRecording(boolean send) {
        if (recorder == null) {
            return;
        }
        int seconds = (int) ((SystemClock.elapsedRealtime() - voiceStart) / 1000);
        try {
            recorder.stop();
        } catch (RuntimeException tooShort) {
            send = false;
        }
        recorder.release();
        recorder = null;
        if (send && seconds >= 1 && voiceFile != null && voiceFile.exists()) {
            sendVoiceMessage(voiceFile.getAbsolutePath(), seconds);
        } else if (send) {
            Toast.makeText(getContext(), "说话时间太短", Toast.LENGTH_SHORT).show();
        }
    }
}
