/*
 * Drives the chat page end to end under Robolectric, against the local server that
 * StubServer.shared returns. setUp writes the server address into the preferences and reloads the
 * application config. Each test logs the doctor in through DataManager, signs in to the chat SDK,
 * opens ChatActivity from the intent EaseUtiles starts, and takes the ChatFragment's view.
 * Messages go out through the page's input menu or are posted for the patient over the server's
 * HTTP chat endpoints. The await helper idles the main looper until the server's message store or
 * the visible rows show the result.
 */
package com.hyphenate.easeui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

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
import cn.com.zenratix.www.doctor.view.easeitem.SchedeuledTable;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowBuiltin;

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
 * Chat with a patient: the doctor signs in to chat as the app does after login, opens the
 * chat page, sends a text that reaches the stand-in server, and a message that the patient posts
 * there shows up in the page.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatPageThroughServerTest {
    /**
     * The patient's id; the patient's chat account is user followed by this id, as lastOnServer
     * and patientSends build it.
     */
    private static final String PATIENT = "2001";
    private StubServer mServer;

    @Before
    public void setUp() {
        mServer = StubServer.shared();
        PreferenceUtils.getInstance().setPreferences("test_config_server", true);
        PreferenceUtils.getInstance().setPreferences("test_config_server_url", mServer.getBaseUrl());
        // initConfig runs after both preferences are written, so the reloaded config can pick up
        // the server address.
        LYZXApplication.getInstance().initConfig();
    }

    @After
    public void tearDown() {
        // Signing out after each test means the next test does its own chat sign-in from a
        // signed-out client.
        EaseUtiles.getInstance().signEaseOut();
    }

    /** Runs the main looper until the condition holds (the chat service answers on its own threads). */
    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // The deadline is 15 seconds. Each pass idles the looper so callbacks the SDK posts to the
        // main thread are delivered, and the 50 ms sleep gives its threads time to run.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static String post(String url, String json) throws Exception {
        // A plain HTTP POST of a UTF-8 JSON body that returns the whole reply as text.
        // getInputStream throws on an error status, so a refused request fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static Button sendButton(View view) {
        // Searches depth-first for the first Button whose text is exactly 发送. It returns null if
        // there is none, and send then fails with a NullPointerException.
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

    /** Logs the doctor in as RegisterActivity does and signs in to chat; returns the chat account. */
    private String signIn() throws InterruptedException {
        Map<String, Object> login = new HashMap<>();
        login.put("task", "DOCTOR_LOGIN");
        login.put("account", "13800000001");
        // The password is sent as its MD5 string, as the login request carries it.
        login.put("password", CommonTools.getInstance().stringToMD5("test1234"));
        login.put("loginType", "0");
        login.put("platform", "ANDROID");
        // blockingFirst waits for the request's first emission, and getData holds the token and
        // profile that the next lines store.
        DoctorIdInfo info = new DataManager(RuntimeEnvironment.getApplication()).getPwdLogin(login).blockingFirst().getData();
        UserCenterUtils.getInstance().saveTokenInfo(info.token, "");
        DoctorInfoManager.getInstance().setUserInfo(info);
        // The chat account comes from the stored profile, and this login must yield doctor10001.
        String doctor = DoctorInfoManager.getInstance().getHXNumber();
        assertEquals("doctor10001", doctor);
        EaseUtiles.getInstance().signEaseIn(doctor, DoctorInfoManager.getInstance().getHXPwd(),
                RuntimeEnvironment.getApplication(), null);
        // signEaseIn finishes on the SDK's threads, so sign-in counts only once the client reports
        // this account as its current user.
        await("chat sign-in", () -> doctor.equals(EMClient.getInstance().getCurrentUser()));
        return doctor;
    }

    /** The chat page with the patient, opened as EaseUtiles opens it. */
    private static View openChat() {
        User user = new User();
        user.setPatientId(Long.parseLong(PATIENT));
        user.setPatientName("患者甲");
        // toChatActivity only starts an activity from the application context. Robolectric records
        // that intent, and the next lines build the activity from it and drive it to resumed with
        // setup().
        EaseUtiles.getInstance().toChatActivity(user, RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // The page view comes from the ChatFragment the activity added; if there is none, the test
        // fails.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChatFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no chat page");
    }

    private static void send(View page, String text) {
        EaseChatInputMenu input = page.findViewById(R.id.input_menu);
        // The text goes into the primary menu's edit field before the send button is clicked, as a
        // typed message would.
        input.getPrimaryMenu().getEditText().setText(text);
        sendButton(input).performClick();
    }

    /** The text of the last message the server holds between the doctor and the patient, or null. */
    private String lastOnServer(String doctor) {
        // The server keeps the messages between the two accounts in order. The body.msg of the
        // last one is compared, and an empty store gives null.
        List<JsonObject> stored = mServer.area(ChatArea.class).messagesBetween(doctor, "user" + PATIENT);
        return stored.isEmpty() ? null : stored.get(stored.size() - 1).getAsJsonObject("body").get("msg").getAsString();
    }

    private static String text(EMMessage message) {
        // Casts to a text body, so it is only used on text messages.
        return ((EMTextMessageBody) message.getBody()).getMessage();
    }

    /** The patient signs in to the chat service and sends a text (with extension attributes as JSON). */
    private void patientSends(String doctor, String text, String extJson) throws Exception {
        String patient = "user" + PATIENT;
        // The patient logs in with a password derived from the account's hash code, and the
        // data.token from that reply authorises the send.
        String token = com.google.gson.JsonParser.parseString(post(mServer.getBaseUrl() + "chat/login",
                "{\"username\":\"" + patient + "\",\"password\":\"" + Math.abs(patient.hashCode()) + "\"}"))
                .getAsJsonObject().getAsJsonObject("data").get("token").getAsString();
        // The msgId gets a nanoTime suffix so repeated sends stay distinct. text and extJson are
        // spliced in unescaped, so text must contain no quotes and extJson must be a JSON object.
        post(mServer.getBaseUrl() + "chat/send", "{\"token\":\"" + token + "\",\"message\":{\"msgId\":\"p-" + System.nanoTime()
                + "\",\"from\":\"" + patient + "\",\"to\":\"" + doctor + "\",\"type\":\"TXT\",\"body\":{\"msg\":\"" + text
                + "\"},\"ext\":" + extJson + "}}");
    }

    private static boolean showsText(View view, String text) {
        // Matches only a TextView that is itself VISIBLE and shows exactly this text, searching
        // the children depth-first.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The row on screen that shows the text, or null. */
    private static View rowShowing(EaseChatMessageList list, String text) {
        // Only the rows the ListView has laid out as children are searched, so a message scrolled
        // out of view is not found.
        ListView listView = list.getListView();
        for (int i = 0; i < listView.getChildCount(); i++) {
            if (showsText(listView.getChildAt(i), text)) {
                return listView.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void sentAndReceivedMessagesPassTheServerAndShowInTheConversation() throws Exception {
        String doctor = signIn();
        View page = openChat();
        EaseChatMessageList list = page.findViewById(R.id.message_list);

        send(page, "请问孩子今天体温多少？");
        // The message counts as sent once it is the last one the server stores between the two
        // accounts.
        await("the sent message on the server", () -> "请问孩子今天体温多少？".equals(lastOnServer(doctor)));

        // the patient answers through the chat service
        patientSends(doctor, "37度5", "{}");

        await("the answer on screen", () -> rowShowing(list, "37度5") != null);
        assertTrue(rowShowing(list, "请问孩子今天体温多少？") != null);
        // The question and the answer are the last two messages in the list, in that order.
        List<EMMessage> shown = list.getMessages();
        EMMessage sent = shown.get(shown.size() - 2);
        EMMessage answer = shown.get(shown.size() - 1);
        assertEquals("请问孩子今天体温多少？", text(sent));
        // The status is read only after it leaves INPROGRESS, and it must then be SUCCESS.
        await("the send's reply", () -> sent.status() != EMMessage.Status.INPROGRESS);
        assertEquals(EMMessage.Status.SUCCESS, sent.status());
        assertEquals("37度5", text(answer));
        assertEquals(EMMessage.Direct.RECEIVE, answer.direct());
    }

    @Test
    public void aMessageWrittenWhileSignedOutIsSentAfterSigningInAgain() throws Exception {
        String doctor = signIn();
        View page = openChat();
        // Signing out once the page is open leaves the page signed out before the message is
        // written.
        EaseUtiles.getInstance().signEaseOut();
        assertFalse(EMClient.getInstance().isLoggedIn());

        send(page, "复诊时间定在下周一");
        // the page signs in again and sends it
        await("the message on the server", () -> "复诊时间定在下周一".equals(lastOnServer(doctor)));
        // Once the page has signed in again, the client's current user is the doctor.
        assertEquals(doctor, EMClient.getInstance().getCurrentUser());
        EaseChatMessageList list = page.findViewById(R.id.message_list);
        await("the message on screen", () -> rowShowing(list, "复诊时间定在下周一") != null);
        EMMessage sent = list.getMessages().get(list.getMessages().size() - 1);
        assertEquals("复诊时间定在下周一", text(sent));
        await("the send's reply", () -> sent.status() != EMMessage.Status.INPROGRESS);
        assertEquals(EMMessage.Status.SUCCESS, sent.status());
    }

    @Test
    public void aPatientsCardIsDrawnByTheAppsCardRowAndTextByTheKitsRow() throws Exception {
        String doctor = signIn();
        View page = openChat();
        EaseChatMessageList list = page.findViewById(R.id.message_list);

        // The card attribute holds a JSON string with type inquiry_patient, a title and content.
        // The plain message sent after it lets both rows be awaited together.
        patientSends(doctor, "[问诊单]", "{\"card\":\"{\\\"cardType\\\":\\\"inquiry_patient\\\",\\\"cardTit\\\":\\\"问诊单\\\","
                + "\\\"cardCon\\\":\\\"咳嗽三天\\\",\\\"cardUrl\\\":\\\"https://example.org/inquiry/1\\\"}\"}");
        patientSends(doctor, "谢谢医生", "{}");

        await("both rows on screen", () -> rowShowing(list, "咳嗽三天") != null && rowShowing(list, "谢谢医生") != null);
        // The card row is found by its content text and must be the app's SchedeuledTable, while
        // the plain text uses the kit's built-in row.
        assertTrue(rowShowing(list, "咳嗽三天") instanceof SchedeuledTable);
        assertTrue(rowShowing(list, "谢谢医生") instanceof EaseChatRowBuiltin);
    }

    @Test
    public void aPatientsMedicationPlanShowsInItsRow() throws Exception {
        String doctor = signIn();
        View page = openChat();
        EaseChatMessageList list = page.findViewById(R.id.message_list);

        // The attributes carry apptype medicationPlan and a nested JSON string with a start time
        // and one drug.
        patientSends(doctor, "[用药方案]", "{\"apptype\":\"medicationPlan\",\"medicationPlan\":\"{\\\"medicationPlan\\\":{\\\"startTime\\\":"
                + "\\\"2025-11-01\\\",\\\"medications\\\":[{\\\"drugName\\\":\\\"阿莫西林\\\",\\\"frequency\\\":\\\"每日三次\\\"}]}}\"}");
        patientSends(doctor, "请看一下", "{}");

        // The plan's row counts as drawn once its heading 用药方案如下： shows as visible text, alongside
        // the plain message that follows it.
        await("both rows on screen", () -> rowShowing(list, "用药方案如下：") != null && rowShowing(list, "请看一下") != null);
    }
}
