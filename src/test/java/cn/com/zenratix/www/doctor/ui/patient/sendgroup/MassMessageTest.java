package cn.com.zenratix.www.doctor.ui.patient.sendgroup;

import static cn.com.zenratix.www.doctor.ui.StartTestSupport.nextStarted;
import static cn.com.zenratix.www.doctor.ui.StartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.GeneralFrameActivity;
import cn.com.zenratix.www.doctor.ui.StartTestSupport;
import cn.com.zenratix.www.doctor.ui.patient.PatientFragment;
import cn.com.zenratix.www.doctor.ui.register.bean.DoctorIdInfo;
import cn.com.zenratix.www.doctor.view.customsidebar.SideBarLayout2;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.ChatArea;
import stubserver.StubServer;

/** P7: a mass message from the Patients tab header to the chosen patients. */
@RunWith(RobolectricTestRunner.class)
public class MassMessageTest {

    private static View bound(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** A text to the two ungrouped patients (no history yet: the chooser opens) reaches both chats and heads the history. */
    @Test
    public void textReachesTheChosenPatientsAndTheHistory() {
        StubServer server = StartTestSupport.server();
        DoctorIdInfo doctor = StartTestSupport.newDoctor(server);
        GeneralFrameActivity frame = Robolectric.buildActivity(GeneralFrameActivity.class).setup().get();
        frame.findViewById(R.id.v_patient).performClick();
        PatientFragment[] tab = new PatientFragment[1];
        for (Fragment f : frame.getSupportFragmentManager().getFragments()) {
            if (f instanceof PatientFragment) {
                tab[0] = (PatientFragment) f;
            }
        }
        RecyclerView patients = ((SideBarLayout2) tab[0].getView().findViewById(R.id.show_all_patient)).getmRecyclerView();
        waitUntil("the list header", () -> bound(patients, 0) != null && bound(patients, 0).findViewById(R.id.ll_messages) != null);
        bound(patients, 0).findViewById(R.id.ll_messages).performClick();

        GroupSendChoosePatient choose = Robolectric.buildActivity(GroupSendChoosePatient.class, nextStarted(frame)).setup().get();
        ExpandableListView groups = choose.findViewById(R.id.elv_choose_patient);
        waitUntil("the groups", () -> groups.getExpandableListAdapter().getGroupCount() == 3);
        View ungrouped = groups.getExpandableListAdapter().getGroupView(0, false, null, groups);
        assertEquals("未分组(2)", ((TextView) ungrouped.findViewById(R.id.tv_group_patient)).getText().toString());
        ungrouped.findViewById(R.id.cb_group_patient).performClick();
        choose.findViewById(R.id.tv_complete).performClick();

        SendGroupText send = Robolectric.buildActivity(SendGroupText.class, nextStarted(choose)).setup().get();
        assertEquals("你将发送消息给2位患者:", ((TextView) send.findViewById(R.id.tv_title_num)).getText().toString());
        ((EditText) send.findViewById(R.id.et_edit_send_text)).setText("明天门诊停诊一天");
        send.findViewById(R.id.tv_right_tv).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_confirm).performClick();

        NewCreateSendActivity history = Robolectric.buildActivity(NewCreateSendActivity.class, nextStarted(send)).setup().get();
        RecyclerView rows = history.findViewById(R.id.send_history_recycler);
        waitUntil("the sent message in the history", () -> rows.getAdapter().getItemCount() == 1);
        View row = bound(rows, 0);
        assertEquals("明天门诊停诊一天", ((TextView) row.findViewById(R.id.img_send_hitstory_txt)).getText().toString());
        assertEquals("2位收信人：", ((TextView) row.findViewById(R.id.tv_send_hitstory_allcount)).getText().toString());
        assertEquals("未分组(2)", ((TextView) row.findViewById(R.id.tv_send_hitstory_groud)).getText().toString());
        for (String patient : new String[]{"20002", "20004"}) {
            List<JsonObject> chat = server.area(ChatArea.class).messagesBetween("doctor" + doctor.doctorid, "user" + patient);
            assertEquals(1, chat.size());
            assertEquals("明天门诊停诊一天", chat.get(0).getAsJsonObject("body").get("msg").getAsString());
        }
    }
}
