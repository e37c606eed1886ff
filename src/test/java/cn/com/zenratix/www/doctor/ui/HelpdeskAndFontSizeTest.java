/*
 * Covers two paths. In the first, the test signs in to chat, opens the helpdesk chat from the home
 * tab and sends a question. It then checks the stub server's ChatArea, the message status and the
 * last row's text. In the second, it opens the font size screen through the Mine tab and settings,
 * taps the slider's right end and saves. It then checks the stored scale and the text size a
 * SchedeuledTable row draws with it. open() and find() let tests follow started intents and reach
 * views that have no known id.
 */
package cn.com.zenratix.www.doctor.ui;

import static cn.com.zenratix.www.doctor.ui.StartTestSupport.nextStarted;
import static cn.com.zenratix.www.doctor.ui.StartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.patient.kefuchat.KfChatActivity;
import cn.com.zenratix.www.doctor.ui.user.mine.Setting_activity;
import cn.com.zenratix.www.doctor.utils.ConfigConstant;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.EaseUtiles;
import cn.com.zenratix.www.doctor.view.easeitem.SchedeuledTable;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.FontSizeActivity;
import com.hyphenate.easeui.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.ChatArea;
import stubserver.StubServer;

/** The helpdesk chat from the home tab and the chat font size from the settings. */
@RunWith(RobolectricTestRunner.class)
public class HelpdeskAndFontSizeTest {

    /**
     * Kept so the helpdesk test can read the messages stored in ChatArea.
     */
    private StubServer mServer;

    @Before
    public void setUp() {
        mServer = StartTestSupport.server();
        StartTestSupport.login("13800000001", "test1234");
    }

    @After
    public void tearDown() {
        // Signing out after each test stops a chat session from carrying into the next one.
        EaseUtiles.getInstance().signEaseOut();
    }

    /**
     * Takes the next intent the screen started, checks its class and builds that activity from the
     * same intent, so its extras arrive as they would in the app.
     */
    private static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent intent = nextStarted(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * match in that order, or null if none is found.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A question typed in the helpdesk chat opened from the home tab reaches the helpdesk account. */
    @Test
    public void questionFromTheHomeTabReachesTheHelpdesk() {
        // signed in to chat as after login (the chat client takes the server setting in initConfig)
        cn.com.zenratix.www.doctor.LYZXApplication.getInstance().initConfig();
        // The chat account and password come from the doctor info the login stored.
        String doctor = DoctorInfoManager.getInstance().getHXNumber();
        EaseUtiles.getInstance().signEaseIn(doctor, DoctorInfoManager.getInstance().getHXPwd(), RuntimeEnvironment.getApplication(), null);
        // Sign-in finishes on other threads, so the test waits until the chat client reports this
        // doctor as the current user.
        waitUntil("chat sign-in", () -> doctor.equals(EMClient.getInstance().getCurrentUser()));

        GeneralFrameActivity frame = Robolectric.buildActivity(GeneralFrameActivity.class).setup().get();
        frame.findViewById(R.id.tv_home_helper_chat).performClick();
        KfChatActivity helpdesk = open(frame, KfChatActivity.class);
        View page = helpdesk.findViewById(R.id.container);
        find(page, EditText.class).setText("怎样开通图文咨询？");
        // The first Button in the page is pressed to send the text typed into the first EditText.
        find(page, Button.class).performClick();

        // ChatArea keeps the messages between the two accounts; the wait ends once the server
        // holds at least one.
        waitUntil("the question on the server", () -> !mServer.area(ChatArea.class).messagesBetween(doctor, ConfigConstant.KEFU_IM_NUMBER).isEmpty());
        List<JsonObject> sent = mServer.area(ChatArea.class).messagesBetween(doctor, ConfigConstant.KEFU_IM_NUMBER);
        // The newest stored message must carry the typed question in its body's msg field.
        assertEquals("怎样开通图文咨询？", sent.get(sent.size() - 1).getAsJsonObject("body").get("msg").getAsString());
        ListView list = find(page, ListView.class);
        // The list's last adapter item is the message just sent.
        EMMessage last = (EMMessage) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
        // the status is set once the server's reply reaches the client, after the server holds the message
        waitUntil("the send's reply", () -> last.status() != EMMessage.Status.INPROGRESS);
        assertEquals(EMMessage.Status.SUCCESS, last.status());
        // A null convertView makes the adapter build the row fresh; the text view is the second
        // child of the row's first child.
        View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        TextView content = (TextView) ((ViewGroup) ((ViewGroup) row).getChildAt(0)).getChildAt(1);
        assertEquals("怎样开通图文咨询？", content.getText().toString());
    }

    /** The largest size chosen in the settings is saved, and a chat card row draws its text with it. */
    @Test
    public void chosenFontSizeIsSavedAndReadByAChatRow() {
        GeneralFrameActivity frame = Robolectric.buildActivity(GeneralFrameActivity.class).setup().get();
        frame.findViewById(R.id.v_mine).performClick();
        // ll_setting exists only once the Mine tab's view is inflated.
        waitUntil("the mine tab", () -> frame.findViewById(R.id.ll_setting) != null);
        frame.findViewById(R.id.ll_setting).performClick();
        Setting_activity settings = open(frame, Setting_activity.class);
        settings.findViewById(R.id.ll_setting_font_size).performClick();
        FontSizeActivity fontSize = open(settings, FontSizeActivity.class);

        View slider = fontSize.findViewById(R.id.fsv_font_size);
        // Laying the slider out 1080 wide makes the touch at x 1080 land on its right end, which
        // is the largest size.
        slider.layout(0, 0, 1080, 100);
        long now = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1080, 50, 0));
        fontSize.findViewById(R.id.tv_save).performClick();
        assertEquals("字体大小设置成功", ShadowToast.getTextOfLatestToast());
        // The scale is saved under the key 字体大小; the default 0 would show that nothing was saved.
        assertEquals(1.5f, PreferenceUtils.getInstance(fontSize).getPreferences("字体大小", 0f), 0.001f);

        EMMessage card = EMMessage.createTxtSendMessage("[问诊单]", "user20001");
        card.setAttribute("card", "{\"cardType\":\"inquiry\",\"cardTit\":\"问诊单\",\"cardCon\":\"请填写问诊单\"}");
        // The row is built straight from a message carrying a card attribute, with fontSize as its
        // context, so it reads the saved scale.
        SchedeuledTable row = new SchedeuledTable(fontSize, card, 0, null);
        // 15 sp at 1.5 times is 22.5 sp, but the check expects 22 sp within 0.01 px, so the row
        // uses a whole-number sp size.
        float sp = fontSize.getResources().getDisplayMetrics().scaledDensity;
        // the 15sp card title at 1.5 times
        assertEquals(22 * sp, ((TextView) row.findViewById(R.id.tv_title_name)).getTextSize(), 0.01f);
    }
}
