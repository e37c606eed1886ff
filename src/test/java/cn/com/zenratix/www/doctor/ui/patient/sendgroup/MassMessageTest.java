/*
 * Robolectric tests of the mass-message flow, from the Patients tab header or the 群发 history
 * through the patient chooser to the writing screen, ending in the chats the stub server records
 * and in the history list. Each next screen is built by hand from the intent that nextStarted
 * takes from the screen before it. Results go back by hand with receiveResult. Screens are
 * destroyed once done, since a live one left on the event bus would take a later sticky event.
 * bound forces a layout so RecyclerView rows exist to click and read.
 */
package cn.com.zenratix.www.doctor.ui.patient.sendgroup;

import static cn.com.zenratix.www.doctor.ui.StartTestSupport.nextStarted;
import static cn.com.zenratix.www.doctor.ui.StartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.GeneralFrameActivity;
import cn.com.zenratix.www.doctor.ui.StartTestSupport;
import cn.com.zenratix.www.doctor.ui.patient.PatientFragment;
import cn.com.zenratix.www.doctor.ui.register.bean.DoctorIdInfo;
import cn.com.zenratix.www.doctor.view.customsidebar.SideBarLayout2;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.ChatArea;
import stubserver.StubServer;

/** A mass message from the Patients tab header to the chosen patients. */
@RunWith(RobolectricTestRunner.class)
public class MassMessageTest {

    /**
     * Measures to 1080 px wide and at most 4000 px tall, then lays out at that size, so the
     * RecyclerView binds holders for the rows that fit. It returns null when no holder is bound at
     * the position, for example while the adapter is still empty. The waitUntil polls rely on that
     * null.
     */
    private static View bound(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** 再发一条 on a history row: the text (with the 排班表 card if asked) to the same patients; the history reloads. */
    private static void resend(NewCreateSendActivity history, int position, String text, boolean schedule) {
        RecyclerView rows = history.findViewById(R.id.send_history_recycler);
        // Taken before the resend so the wait at the end can ask for exactly one more row than
        // this.
        int count = rows.getAdapter().getItemCount();
        bound(rows, position).findViewById(R.id.tv_send_again).performClick();
        // The intent the history screen started is reused to build SendGroupText, so the new
        // screen carries the same extras and so the same recipients.
        Intent open = nextStarted(history);
        ActivityController<SendGroupText> screen = Robolectric.buildActivity(SendGroupText.class, open).setup();
        SendGroupText send = screen.get();
        if (schedule) {
            send.findViewById(R.id.llt_pic_send).performClick();
            // Position 3 of the attachment chooser is the schedule item, as the choose helper's
            // list gives it.
            bound(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.choose_recycler), 3).performClick();
            waitUntil("the 排班表 chosen", () -> "排班表".equals(((TextView) send.findViewById(R.id.tv_send_hitstory_state)).getText().toString()));
        }
        ((EditText) send.findViewById(R.id.et_edit_send_text)).setText(text);
        send.findViewById(R.id.tv_right_tv).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_confirm).performClick();
        // Finishing is the only sign this screen gives that the send went through.
        waitUntil("the message sent", send::isFinishing);
        // Robolectric does not carry the result back by itself. This hands the send screen's
        // result code to the history under the opening intent, and that makes the history reload.
        shadowOf(history).receiveResult(open, shadowOf(send).getResultCode(), null);
        // Destroyed before the next resend can post, so this finished screen cannot take that
        // resend's sticky event.
        screen.pause().stop().destroy();
        waitUntil("the history reloaded", () -> rows.getAdapter().getItemCount() == count + 1);
    }

    /**
     * A text to the two ungrouped patients (no history yet: the chooser opens) reaches both chats and heads the history;
     * a text resent there from a card's row shows no card.
     */
    @Test
    public void textReachesTheChosenPatientsAndTheHistory() {
        StubServer server = StartTestSupport.server();
        DoctorIdInfo doctor = StartTestSupport.newDoctor(server);
        GeneralFrameActivity frame = Robolectric.buildActivity(GeneralFrameActivity.class).setup().get();
        frame.findViewById(R.id.v_patient).performClick();
        // Holds whichever PatientFragment the loop finds among the frame's fragments once the
        // patient tab is clicked.
        PatientFragment[] tab = new PatientFragment[1];
        for (Fragment f : frame.getSupportFragmentManager().getFragments()) {
            if (f instanceof PatientFragment) {
                tab[0] = (PatientFragment) f;
            }
        }
        RecyclerView patients = ((SideBarLayout2) tab[0].getView().findViewById(R.id.show_all_patient)).getmRecyclerView();
        // The header row at position 0 appears only once the list is bound. Both the holder and
        // its ll_messages view must exist before the click.
        waitUntil("the list header", () -> bound(patients, 0) != null && bound(patients, 0).findViewById(R.id.ll_messages) != null);
        bound(patients, 0).findViewById(R.id.ll_messages).performClick();

        GroupSendChoosePatient choose = Robolectric.buildActivity(GroupSendChoosePatient.class, nextStarted(frame)).setup().get();
        ExpandableListView groups = choose.findViewById(R.id.elv_choose_patient);
        // Three groups are expected once loading ends. Group 0 is the ungrouped one.
        waitUntil("the groups", () -> groups.getExpandableListAdapter().getGroupCount() == 3);
        // With a null convertView the adapter inflates a fresh view for group 0, and clicking its
        // check box selects the whole group.
        View ungrouped = groups.getExpandableListAdapter().getGroupView(0, false, null, groups);
        assertEquals("未分组(2)", ((TextView) ungrouped.findViewById(R.id.tv_group_patient)).getText().toString());
        ungrouped.findViewById(R.id.cb_group_patient).performClick();
        choose.findViewById(R.id.tv_complete).performClick();

        ActivityController<SendGroupText> sending = Robolectric.buildActivity(SendGroupText.class, nextStarted(choose)).setup();
        SendGroupText send = sending.get();
        // The two ungrouped patients reach the send screen as its recipient count.
        assertEquals("你将发送消息给2位患者:", ((TextView) send.findViewById(R.id.tv_title_num)).getText().toString());
        ((EditText) send.findViewById(R.id.et_edit_send_text)).setText("明天门诊停诊一天");
        send.findViewById(R.id.tv_right_tv).performClick();
        // Sending asks for confirmation in a popup, and only tv_confirm in that popup sends.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_confirm).performClick();

        NewCreateSendActivity history = Robolectric.buildActivity(NewCreateSendActivity.class, nextStarted(send)).setup().get();
        // the sent screen goes, as on a device (a finished one still on the event bus would take the resend's sticky event)
        sending.pause().stop().destroy();
        RecyclerView rows = history.findViewById(R.id.send_history_recycler);
        // The history loads from the server, so the row count is polled until the one sent message
        // is there.
        waitUntil("the sent message in the history", () -> rows.getAdapter().getItemCount() == 1);
        View row = bound(rows, 0);
        assertEquals("明天门诊停诊一天", ((TextView) row.findViewById(R.id.img_send_hitstory_txt)).getText().toString());
        assertEquals("2位收信人：", ((TextView) row.findViewById(R.id.tv_send_hitstory_allcount)).getText().toString());
        assertEquals("未分组(2)", ((TextView) row.findViewById(R.id.tv_send_hitstory_groud)).getText().toString());
        // The two ungrouped patients: each chat between "doctor" plus the doctor id and "user"
        // plus the patient id must hold exactly this one message.
        for (String patient : new String[]{"20002", "20004"}) {
            List<JsonObject> chat = server.area(ChatArea.class).messagesBetween("doctor" + doctor.doctorid, "user" + patient);
            assertEquals(1, chat.size());
            assertEquals("明天门诊停诊一天", chat.get(0).getAsJsonObject("body").get("msg").getAsString());
        }

        // a text resent from a card's row takes the card row's place: it shows its text and none of the card blocks
        StartTestSupport.scheduleTomorrow();
        // The first resend attaches the schedule, so the new top row is a card row.
        resend(history, 0, "下周出诊时间", true);
        // Position 0 is now that card row, and this resend from it carries text only.
        resend(history, 0, "再次提醒：明天上午停诊", false);
        row = bound(rows, 0);
        assertEquals("再次提醒：明天上午停诊", ((TextView) row.findViewById(R.id.img_send_hitstory_txt)).getText().toString());
        for (int id : new int[]{R.id.tv_send_hitstory_patient, R.id.tv_send_hitstory_patient_title, R.id.img_send_hitstory_patient,
                R.id.tv_send_hitstory_patient_wen_title, R.id.tv_send_hitstory_patient_wen_state, R.id.img_send_hitstory_patient_wen_state,
                R.id.tv_send_hitstory_img_title, R.id.img_send_hitstory_pic,
                R.id.tv_send_hitstory_state_title, R.id.img_send_hitstory_state, R.id.tv_send_hitstory_state}) {
            // Each card block must be hidden on the text-only row. The view's resource name labels
            // the failure.
            assertFalse(row.getResources().getResourceEntryName(id), row.findViewById(id).isShown());
        }
        // The card row has moved down to position 1 and still shows its 排班表 label.
        assertEquals("排班表", ((TextView) bound(rows, 1).findViewById(R.id.tv_send_hitstory_state)).getText().toString());
    }

    /** The screens a case below opened: gone after it, as a screen left on the event bus would take the next sticky event. */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeOpened() {
        // Destroys in the order the screens were opened: the history first, then the writing
        // screen.
        for (ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
    }

    /** 群发信息 → 新建群发 → the two ungrouped patients: the screen to write in. */
    private SendGroupText writeToUngrouped() {
        // Built without an intent, as when the history is opened directly.
        ActivityController<NewCreateSendActivity> history = Robolectric.buildActivity(NewCreateSendActivity.class).setup();
        opened.add(history);
        NewCreateSendActivity list = history.get();
        list.findViewById(R.id.btn_new_send).performClick();
        GroupSendChoosePatient choose = Robolectric.buildActivity(GroupSendChoosePatient.class, nextStarted(list)).setup().get();
        ExpandableListView groups = choose.findViewById(R.id.elv_choose_patient);
        waitUntil("the groups", () -> groups.getExpandableListAdapter().getGroupCount() == 3);
        // Group 0's check box selects both ungrouped patients.
        groups.getExpandableListAdapter().getGroupView(0, false, null, groups).findViewById(R.id.cb_group_patient).performClick();
        choose.findViewById(R.id.tv_complete).performClick();
        opened.add(Robolectric.buildActivity(SendGroupText.class, nextStarted(choose)).setup());
        // Index 1 is the SendGroupText controller, because the history went in at index 0. That
        // holds only because JUnit gives each test a new instance, so the list starts empty.
        return (SendGroupText) opened.get(1).get();
    }

    /** The attachment chooser's item at the position (0 gallery, 1 camera, 2 article, 3 schedule, 4 inquiry). */
    private static void choose(SendGroupText send, int position) {
        // Opens the attachment popup, then binds and clicks the item at the position in its list.
        send.findViewById(R.id.llt_pic_send).performClick();
        bound(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.choose_recycler), position).performClick();
    }

    /** The article picker left without an article: the typed text still goes out as plain text. */
    @Test
    public void textGoesOutAfterTheArticlePickerIsLeft() {
        StubServer server = StartTestSupport.server();
        DoctorIdInfo doctor = StartTestSupport.newDoctor(server);
        SendGroupText send = writeToUngrouped();
        choose(send, 2);
        // A cancelled result with no data, sent under the picker's own intent, stands for leaving
        // the article picker without choosing.
        shadowOf(send).receiveResult(nextStarted(send), Activity.RESULT_CANCELED, null);
        ((EditText) send.findViewById(R.id.et_edit_send_text)).setText("明天门诊停诊一天");
        send.findViewById(R.id.tv_right_tv).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_confirm).performClick();
        waitUntil("the message sent", send::isFinishing);
        // Checking one of the two recipients is enough to show the text left as plain text.
        List<JsonObject> chat = server.area(ChatArea.class).messagesBetween("doctor" + doctor.doctorid, "user20002");
        assertEquals("明天门诊停诊一天", chat.get(0).getAsJsonObject("body").get("msg").getAsString());
    }

    /** A camera photo that cannot be compressed: sending then says so instead of crashing. */
    @Test
    public void aCameraPhotoThatFailsToCompressIsNotSent() throws Exception {
        StubServer server = StartTestSupport.server();
        DoctorIdInfo doctor = StartTestSupport.newDoctor(server);
        // Granted up front so the camera choice goes on to the camera instead of asking for
        // permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SendGroupText send = writeToUngrouped();
        // FileProvider keeps the storage roots of the first test in this JVM; each test has its own
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The cache is a private static field, so it is reached through reflection and read with a
        // null receiver.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        choose(send, 1);
        // the camera comes back without having written the photo
        shadowOf(send).receiveResult(nextStarted(send), Activity.RESULT_OK, null);
        // The failed compression is reported only by the 图片信息异常 toast, so the test waits for that
        // text.
        StartTestSupport.waitWithClock("the compression's answer", () -> "图片信息异常".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) send.findViewById(R.id.et_edit_send_text)).setText("请看这张图");
        send.findViewById(R.id.tv_right_tv).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_confirm).performClick();
        // Pending work runs out first, so the assertions below see whatever the send would have
        // done.
        StartTestSupport.drain();
        // Still open after confirming: the send was refused and nothing was delivered, as the
        // empty chat shows.
        assertFalse(send.isFinishing());
        assertEquals(0, server.area(ChatArea.class).messagesBetween("doctor" + doctor.doctorid, "user20002").size());
    }
}
