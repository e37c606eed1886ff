package com.hyphenate.easeui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import cn.com.zenratix.www.doctor.LYZXApplication;
import cn.com.zenratix.www.doctor.net.DataManager;
import cn.com.zenratix.www.doctor.ui.patient.bean.User;
import cn.com.zenratix.www.doctor.ui.patient.chat.ChatActivity;
import cn.com.zenratix.www.doctor.ui.patient.chat.fragment.ChatFragment;
import cn.com.zenratix.www.doctor.ui.register.bean.DoctorIdInfo;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.EaseUtiles;
import cn.com.zenratix.www.doctor.utils.PreferenceUtils;
import cn.com.zenratix.www.doctor.utils.UserCenterUtils;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseChatMessageList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.ChatArea;
import stubserver.StubServer;

/**
 * Chat with a patient (P9): the doctor signs in to chat as the app does after login, opens the
 * chat page, sends a text that reaches the stand-in server, and a message that the patient posts
 * there shows up in the page.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatPageThroughServerTest {
    private static final String PATIENT = "2001";
    private StubServer mServer;

    @Before
    public void setUp() {
        mServer = StubServer.shared();
        PreferenceUtils.getInstance().setPreferences("test_config_server", true);
        PreferenceUtils.getInstance().setPreferences("test_config_server_url", mServer.getBaseUrl());
        LYZXApplication.getInstance().initConfig();
    }

    @After
    public void tearDown() {
        EaseUtiles.getInstance().signEaseOut();
    }

    /** Runs the main looper until the condition holds (the chat service answers on its own threads). */
    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static String post(String url, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static Button sendButton(View view) {
        if (view instanceof Button && "发送".contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = sendButton(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void sentAndReceivedMessagesPassTheServerAndShowInTheConversation() throws Exception {
        // the doctor logs in as RegisterActivity does, then signs in to chat
        Map<String, Object> login = new HashMap<>();
        login.put("task", "DOCTOR_LOGIN");
        login.put("account", "13800000001");
        login.put("password", CommonTools.getInstance().stringToMD5("test1234"));
        login.put("loginType", "0");
        login.put("platform", "ANDROID");
        DoctorIdInfo info = new DataManager(RuntimeEnvironment.getApplication()).getPwdLogin(login).blockingFirst().getData();
        UserCenterUtils.getInstance().saveTokenInfo(info.token, "");
        DoctorInfoManager.getInstance().setUserInfo(info);
        String doctor = DoctorInfoManager.getInstance().getHXNumber();
        assertEquals("doctor10001", doctor);
        EaseUtiles.getInstance().signEaseIn(doctor, DoctorInfoManager.getInstance().getHXPwd(),
                RuntimeEnvironment.getApplication(), null);
        await("chat sign-in", () -> EMClient.getInstance().isLoggedIn());

        // the chat page as EaseUtiles opens it
        User user = new User();
        user.setPatientId(Long.parseLong(PATIENT));
        user.setPatientName("患者甲");
        EaseUtiles.getInstance().toChatActivity(user, RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        ChatFragment chat = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChatFragment) {
                chat = (ChatFragment) f;
            }
        }
        View page = chat.getView();
        EaseChatInputMenu input = page.findViewById(R.id.input_menu);
        EaseChatMessageList list = page.findViewById(R.id.message_list);

        // the doctor sends
        input.getPrimaryMenu().getEditText().setText("请问孩子今天体温多少？");
        sendButton(input).performClick();
        ChatArea chatArea = mServer.area(ChatArea.class);
        await("the sent message on the server", () -> {
            List<JsonObject> stored = chatArea.messagesBetween(doctor, "user" + PATIENT);
            return !stored.isEmpty() && stored.get(stored.size() - 1).getAsJsonObject("body")
                    .get("msg").getAsString().equals("请问孩子今天体温多少？");
        });

        // the patient answers through the chat service
        String patient = "user" + PATIENT;
        String token = com.google.gson.JsonParser.parseString(post(mServer.getBaseUrl() + "chat/login",
                "{\"username\":\"" + patient + "\",\"password\":\"" + Math.abs(patient.hashCode()) + "\"}"))
                .getAsJsonObject().getAsJsonObject("data").get("token").getAsString();
        post(mServer.getBaseUrl() + "chat/send", "{\"token\":\"" + token + "\",\"message\":{\"msgId\":\"p-" + System.nanoTime()
                + "\",\"from\":\"" + patient + "\",\"to\":\"" + doctor + "\",\"type\":\"TXT\",\"body\":{\"msg\":\"37度5\"}}}");

        await("both messages in the chat page", () -> {
            List<EMMessage> shown = list.getMessages();
            return shown.size() >= 2
                    && ((EMTextMessageBody) shown.get(shown.size() - 1).getBody()).getMessage().equals("37度5")
                    && shown.get(shown.size() - 1).direct() == EMMessage.Direct.RECEIVE
                    && ((EMTextMessageBody) shown.get(shown.size() - 2).getBody()).getMessage().equals("请问孩子今天体温多少？")
                    && shown.get(shown.size() - 2).status() == EMMessage.Status.SUCCESS;
        });
    }
}
