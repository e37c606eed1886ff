/*
 * Tests that a prescription note can be opened from the notes screen, loaded into the compose
 * screen and pushed to the StubServer, with and without a typed remark. Both tests share
 * composeNoteToWrite. It logs in to the server and to chat, edits note 61002 in the server state,
 * taps the note's row and waits until the compose screen shows one drug and an enabled send
 * button. Each test then taps send, waits for the compose screen to finish and checks the fields
 * the server stored on that same note object. tearDown signs out of chat after each test.
 */
package cn.com.zenratix.www.doctor.ui.patient.recommend;

import static cn.com.zenratix.www.doctor.ui.StartTestSupport.nextStarted;
import static cn.com.zenratix.www.doctor.ui.StartTestSupport.waitUntil;
import static cn.com.zenratix.www.doctor.ui.StartTestSupport.waitWithClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.LYZXApplication;
import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.StartTestSupport;
import cn.com.zenratix.www.doctor.ui.user.prescription.PrescriptionNotesActivity;
import cn.com.zenratix.www.doctor.ui.user.prescription.adapter.PrescriptionNotesAdapter;
import cn.com.zenratix.www.doctor.ui.user.prescription.bean.PrescriptionNoteBean;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.EaseUtiles;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.PrescriptionArea;
import stubserver.StubServer;

/** A prescription note waiting to be written is composed and pushed to the patient. */
@RunWith(RobolectricTestRunner.class)
public class PushPrescriptionTest {

    /**
     * Returns the position of the note with the given id in the adapter's list, or -1 while the
     * list is null or lacks it; it serves both as a wait condition and to pick the row to tap.
     */
    private static int indexOf(RecyclerView rv, String noteId) {
        List<PrescriptionNoteBean> rows = ((PrescriptionNotesAdapter) rv.getAdapter()).getmList();
        for (int i = 0; rows != null && i < rows.size(); i++) {
            if (noteId.equals(rows.get(i).getNoteId())) {
                return i;
            }
        }
        return -1;
    }

    @After
    public void tearDown() {
        // The chat sign-in is held by singletons that outlive a test, so it is undone here before
        // the next test signs in again.
        EaseUtiles.getInstance().signEaseOut();
    }

    /**
     * Signs in (server and chat), makes note 61002 one to write and taps it on the notes screen; returns the compose
     * screen once the note's drugs are in.
     */
    private static RecommendComposeDrugActivity composeNoteToWrite(StubServer server) {
        LYZXApplication.getInstance().initConfig();
        StartTestSupport.login("13800000001", "test1234");
        // The chat account and password come from the doctor info that login just saved, so login
        // must come first; the sign-in completes later, which is why the next line waits on
        // isLoggedIn.
        String chat = DoctorInfoManager.getInstance().getHXNumber();
        EaseUtiles.getInstance().signEaseIn(chat, DoctorInfoManager.getInstance().getHXPwd(), RuntimeEnvironment.getApplication(), null);
        waitUntil("chat sign-in", () -> EMClient.getInstance().isLoggedIn());
        JsonObject note = server.area(PrescriptionArea.class).note("10001", "61002");
        // Writing isSign -1 and pushStatus 0 into the server state makes 61002 a note to write,
        // whatever an earlier test left there; after a push the tests expect isSign 0 and
        // pushStatus 1.
        note.addProperty("isSign", "-1");
        note.addProperty("pushStatus", "0");

        PrescriptionNotesActivity notes = Robolectric.buildActivity(PrescriptionNotesActivity.class).setup().get();
        RecyclerView rv = notes.findViewById(R.id.my_recycler);
        // waitWithClock also advances the looper's clock, so a load that the screen starts from a
        // delayed runnable gets to run.
        waitWithClock("the note to write", () -> indexOf(rv, "61002") >= 0);
        // The list is measured and laid out at 1080 by 4000 pixels so that the note's row has a
        // view holder before its tv_button is clicked.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        rv.findViewHolderForAdapterPosition(indexOf(rv, "61002")).itemView.findViewById(R.id.tv_button).performClick();

        // Robolectric records started activities instead of launching them, so the compose screen
        // is built from the intent the notes screen started.
        RecommendComposeDrugActivity compose = Robolectric.buildActivity(RecommendComposeDrugActivity.class, nextStarted(notes)).setup().get();
        RecyclerView drugs = compose.findViewById(R.id.recycler_medical_sign_drug);
        TextView send = compose.findViewById(R.id.tv_already_sign);
        // The tests tap send only after exactly one drug row is listed and the send button is
        // enabled, so the push carries the note's drugs.
        waitWithClock("the note's drugs", () -> drugs.getAdapter().getItemCount() == 1 && send.isEnabled());
        return compose;
    }

    /** The note's drugs load into the compose screen and sending pushes them; the note is then sent. */
    @Test
    public void noteIsComposedAndPushed() {
        StubServer server = StartTestSupport.server();
        RecommendComposeDrugActivity compose = composeNoteToWrite(server);
        JsonObject note = server.area(PrescriptionArea.class).note("10001", "61002");
        compose.findViewById(R.id.tv_already_sign).performClick();

        // The compose screen finishing marks the push as done; the same server object is then
        // expected to show pushStatus 1, isSign back at 0, a non-empty pushRecordId, 布洛芬 as the
        // first drug and a prescription URL under the server's base URL.
        waitWithClock("the push", () -> compose.isFinishing());
        assertEquals("1", note.get("pushStatus").getAsString());
        assertEquals("0", note.get("isSign").getAsString());
        assertFalse(note.get("pushRecordId").getAsString().isEmpty());
        assertEquals("布洛芬", note.getAsJsonArray("drugs").get(0).getAsJsonObject().get("commonName").getAsString());
        assertTrue(note.get("prescriptionUrl").getAsString().startsWith(server.getBaseUrl()));
    }

    /** The remark typed on the compose screen goes out with the push. */
    @Test
    public void typedRemarkIsPushed() {
        StubServer server = StartTestSupport.server();
        RecommendComposeDrugActivity compose = composeNoteToWrite(server);
        JsonObject note = server.area(PrescriptionArea.class).note("10001", "61002");
        ((EditText) compose.findViewById(R.id.et_remark)).setText("饭后服用");
        // The remark is typed before send is tapped, and the server's note is expected to hold
        // exactly the same text.
        compose.findViewById(R.id.tv_already_sign).performClick();

        waitWithClock("the push", () -> compose.isFinishing());
        assertEquals("1", note.get("pushStatus").getAsString());
        assertEquals("饭后服用", note.get("remark").getAsString());
    }
}
