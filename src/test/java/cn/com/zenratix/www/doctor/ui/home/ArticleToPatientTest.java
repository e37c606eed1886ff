/*
 * An end-to-end test that sends an education article to patients and reads what reached their
 * chats. The new doctor is signed into chat through EaseUtiles, then the test goes from the home
 * frame to the education center and shares the first article with 患者. It then ticks patient group
 * 0, confirms, and reads the chat messages stored on the server. Each next screen is built from
 * the Intent the previous one started (nextStarted), and popups are reached through the
 * application's latest popup window. tearDown signs out of chat after each test.
 */
package cn.com.zenratix.www.doctor.ui.home;

import static cn.com.zenratix.www.doctor.ui.StartTestSupport.nextStarted;
import static cn.com.zenratix.www.doctor.ui.StartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.LYZXApplication;
import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.GeneralFrameActivity;
import cn.com.zenratix.www.doctor.ui.StartTestSupport;
import cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.PatientEducationCenter;
import cn.com.zenratix.www.doctor.ui.patient.sendgroup.GroupSendChoosePatient;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.EaseUtiles;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.chat.EMClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.ChatArea;
import stubserver.StubServer;

/** An article of patient education is sent to the doctor's patients (share → 患者) as an article card in their chats. */
@RunWith(RobolectricTestRunner.class)
public class ArticleToPatientTest {

    @After
    public void tearDown() {
        // Sign-out runs even when the test fails, so no signed-in chat user is left for another
        // test.
        EaseUtiles.getInstance().signEaseOut();
    }

    @Test
    public void articleCardReachesThePatientsChats() {
        StubServer server = StartTestSupport.server();
        // The application's configuration is set up before the doctor is registered and signed
        // into chat.
        LYZXApplication.getInstance().initConfig();
        StartTestSupport.newDoctor(server);
        String doctor = DoctorInfoManager.getInstance().getHXNumber();
        EaseUtiles.getInstance().signEaseIn(doctor, DoctorInfoManager.getInstance().getHXPwd(), RuntimeEnvironment.getApplication(), null);
        // Chat sign-in finishes asynchronously, so the test goes on only once the chat client
        // reports the doctor's chat number as the current user.
        waitUntil("chat sign-in", () -> doctor.equals(EMClient.getInstance().getCurrentUser()));

        GeneralFrameActivity home = Robolectric.buildActivity(GeneralFrameActivity.class).setup().get();
        home.findViewById(R.id.tv_home_education).performClick();
        PatientEducationCenter center = Robolectric.buildActivity(PatientEducationCenter.class, nextStarted(home)).setup().get();
        waitUntil("the articles", () -> {
            // Each poll lets the main looper run 100 ms of posted work, so main-thread tasks
            // scheduled for later can run between checks.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            RecyclerView rv = center.findViewById(R.id.recycler);
            // The recycler or its adapter may not exist yet when polling starts, hence the null
            // checks.
            return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0;
        });
        View article = PharmacyJobsTest.bind(center.findViewById(R.id.recycler), 0);
        // The first article's title is kept to compare with the card each patient receives.
        String title = ((TextView) article.findViewById(R.id.tv_title)).getText().toString();
        article.findViewById(R.id.llt_share).performClick();
        // The wait also needs share_recycler in the popup's content, so an older popup without the
        // share choices does not end it.
        waitUntil("the share choices", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_recycler) != null);
        RecyclerView choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_recycler);
        View myPatients = PharmacyJobsTest.bind(choices, 0);
        // Choice 0 must be 患者, the entry that opens the patient chooser.
        assertEquals("患者", ((TextView) myPatients.findViewById(R.id.tv_item_share)).getText().toString());
        myPatients.performClick();

        GroupSendChoosePatient choose = Robolectric.buildActivity(GroupSendChoosePatient.class, nextStarted(center)).setup().get();
        ExpandableListView groups = choose.findViewById(R.id.elv_choose_patient);
        waitUntil("the groups", () -> groups.getExpandableListAdapter().getGroupCount() == 3);
        // The group view is built from the adapter without layout, and its checkbox is clicked to
        // tick group 0.
        groups.getExpandableListAdapter().getGroupView(0, false, null, groups).findViewById(R.id.cb_group_patient).performClick();
        choose.findViewById(R.id.tv_complete).performClick();
        // The confirm button sits in the popup shown after 完成 is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_confirm).performClick();

        // user20002 and user20004 are the patients expected in group 0; each must get a message in
        // their own chat.
        for (String patient : new String[]{"user20002", "user20004"}) {
            // Sending is asynchronous, so each chat is polled until the server has stored a
            // message from the doctor.
            waitUntil("the article card in " + patient + "'s chat", () -> !server.area(ChatArea.class).messagesBetween(doctor, patient).isEmpty());
            List<JsonObject> stored = server.area(ChatArea.class).messagesBetween(doctor, patient);
            // The first stored message carries the marker in its ext: extraparameter names
            // doctorArticle.
            JsonObject ext = stored.get(0).getAsJsonObject("ext");
            assertEquals("doctorArticle", ext.get("extraparameter").getAsString());
            // The card is a JSON string inside ext, so it is parsed once more before its title and
            // type are compared.
            JsonObject card = JsonParser.parseString(ext.get("card").getAsString()).getAsJsonObject();
            assertEquals(title, card.get("cardTit").getAsString());
            assertEquals("doctorArticle", card.get("cardType").getAsString());
        }
    }
}
