/*
 * Drives the patient-management screens under Robolectric against a StubServer whose per-doctor
 * patient data is a live JsonObject. Each test logs in, builds an activity with Robolectric,
 * clicks its views or calls its callbacks, then polls with StartTestSupport.waitUntil or
 * waitWithClock until the asynchronous load or save has landed. Results are checked in three
 * places: the views, the started or result Intents, and the server's JSON state, which the tests
 * also edit directly to seed cases. Tests that add seed data remove it again in finally blocks, so
 * later tests see the seeded counts.
 */
package cn.com.zenratix.www.doctor.ui.patient;

import static cn.com.zenratix.www.doctor.ui.StartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.StartTestSupport;
import cn.com.zenratix.www.doctor.ui.patient.basicillness.BasicIllness;
import cn.com.zenratix.www.doctor.ui.patient.customservice.CustomServiceDetails;
import cn.com.zenratix.www.doctor.ui.patient.customservice.CustomServiceSetting;
import cn.com.zenratix.www.doctor.ui.patient.customservice.bean.CustomService;
import cn.com.zenratix.www.doctor.ui.patient.chat.ChoosePatientGroup;
import cn.com.zenratix.www.doctor.ui.patient.chat.FillUserInfoActivity;
import cn.com.zenratix.www.doctor.ui.patient.chat.bean.PatientInfo;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.BaogaoDetailActivity;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.GrowthPortfolioActivity;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.HeightDetailActivity;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.JianChaBaogaoActivity;
import cn.com.zenratix.www.doctor.ui.patient.healthrecord.ChooseDrugActivity;
import cn.com.zenratix.www.doctor.ui.patient.inquirytable.ChatRecodeActivity;
import cn.com.zenratix.www.doctor.ui.patient.inquirytable.InquiryTable;
import cn.com.zenratix.www.doctor.ui.patient.healthrecord.HealthRecordActivity;
import cn.com.zenratix.www.doctor.ui.patient.patientgroup.AddGroup;
import cn.com.zenratix.www.doctor.ui.patient.patientgroup.GroupManager;
import cn.com.zenratix.www.doctor.ui.patient.remind.VisitRemindActivity;

import com.google.gson.JsonElement;
import com.hyphenate.easeui.database.GreenDaoManager;
import com.hyphenate.easeui.database.Patient;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubserver.PatientArea;
import stubserver.StubServer;

/** Patients-tab screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PatientJobsTest {

    /**
     * Doctor id whose PatientArea state every test reads; it is also the "from" of the reported
     * chat message.
     */
    private static final String DOCTOR = "10001";
    private StubServer mServer;
    /**
     * The server's live state for DOCTOR, not a copy: edits made here change what the screens
     * load, and saves made by the screens show up here.
     */
    private JsonObject mState;

    /**
     * Runs before each test, so every test starts with the server obtained and the doctor logged
     * in, and mState points at that doctor's data.
     */
    @Before
    public void setUp() {
        mServer = StartTestSupport.server();
        StartTestSupport.login("13800000001", "test1234");
        // Fetched after login so the tests hold the same state object the screens will read and
        // write.
        mState = mServer.area(PatientArea.class).state(DOCTOR);
    }

    /**
     * The userType "1" matches the "1" passed to PatientArea.patient and
     * GreenDaoManager.selectPatient, so lookups by the same id find the record these screens use.
     */
    private static PatientInfo patient(String id) {
        PatientInfo info = new PatientInfo();
        info.patient_id = id;
        info.userType = "1";
        return info;
    }

    /**
     * Counts a RecyclerView's adapter rows, reporting 0 while no adapter is set yet, so waitUntil
     * conditions can poll from the start without a NullPointerException.
     */
    private static int rows(Activity a, int id) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) a.findViewById(id)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /**
     * Linear search of the server's "groups" array for the first entry whose groupName equals
     * name; it returns null when none matches, which newGroupIsSavedAndListed uses as its "not
     * saved" case.
     */
    private JsonObject group(String name) {
        for (JsonElement e : mState.getAsJsonArray("groups")) {
            if (name.equals(e.getAsJsonObject().get("groupName").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The group list comes from the server; a new group is saved there and the list shows it. */
    @Test
    public void newGroupIsSavedAndListed() {
        // setup() runs the activity through create, start and resume, which starts the group
        // fetch; the row count is then polled because the list fills asynchronously.
        GroupManager manager = Robolectric.buildActivity(GroupManager.class).setup().get();
        // Read before the save below, so the expected count is the seeded number of groups (plus
        // the ungrouped row).
        int groups = mState.getAsJsonArray("groups").size();
        // the ungrouped patients come first
        waitUntil("the groups", () -> rows(manager, R.id.rv_group) == groups + 1);

        // The name is typed into a fresh AddGroup and saved with the title bar's right-hand
        // button, the same save button the other edit screens use.
        AddGroup add = Robolectric.buildActivity(AddGroup.class).setup().get();
        ((EditText) add.findViewById(R.id.et_group_name)).setText("复诊患者");
        add.findViewById(R.id.tv_public_right_tv).performClick();
        // The save finishes only after the server answers, so the test waits for isFinishing
        // before it checks the result code and the server's groups.
        waitUntil("the screen to close", add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertTrue(group("复诊患者") != null);

        // a second group with the same name is refused
        AddGroup again = Robolectric.buildActivity(AddGroup.class).setup().get();
        ((EditText) again.findViewById(R.id.et_group_name)).setText("复诊患者");
        // The group from the first half is still in the server state here, so this second save
        // with the same name must be answered with the refusal toast, and the screen stays open.
        again.findViewById(R.id.tv_public_right_tv).performClick();
        waitUntil("the refusal", () -> "分组名称已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    /** The ungrouped patients (a read-only group) open from the group list in the member grid. */
    @Test
    public void ungroupedPatientsOpenFromTheGroupList() {
        // The rows are waited for before laying out because position 0 must exist before its view
        // holder can be fetched.
        GroupManager manager = Robolectric.buildActivity(GroupManager.class).setup().get();
        int groups = mState.getAsJsonArray("groups").size();
        waitUntil("the groups", () -> rows(manager, R.id.rv_group) == groups + 1);
        RecyclerView rv = manager.findViewById(R.id.rv_group);
        // A RecyclerView binds no view holders until it is measured and laid out, so without these
        // two calls findViewHolderForAdapterPosition returns null; the same pair recurs below for
        // that reason.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.group_root).performClick();
        // nextStarted returns the Intent the click started, letting the test check its extras and
        // then build the target activity from it.
        Intent open = StartTestSupport.nextStarted(manager);
        // The ungrouped row opens the member screen with "2" in isEditAndDelete, unlike an
        // ordinary group.
        assertEquals("2", open.getStringExtra("isEditAndDelete"));
        int members = ((ArrayList<?>) open.getSerializableExtra("userList")).size();
        assertTrue(members > 0);

        // Building AddGroup from the captured Intent feeds it the same userList, so its member
        // grid should hold that many patients plus one footer row.
        AddGroup group = Robolectric.buildActivity(AddGroup.class, open).setup().get();
        // the members, then the group-name footer
        assertEquals(members + 1, rows(group, R.id.rv_group_member));
    }

    /** Basic illness is read from the server and, where the doctor may edit it, saved back. */
    @Test
    public void basicIllnessIsEditedWhenAllowed() {
        // The patient goes in as a Parcelable under "value"; the cast picks the Parcelable
        // overload of putExtra.
        BasicIllness a = Robolectric.buildActivity(BasicIllness.class,
                new Intent().putExtra("value", (android.os.Parcelable) patient("20001"))).setup().get();
        EditText disease = a.findViewById(R.id.et_basic_disease);
        // Both conditions are needed: the stored text proves the server read finished, and
        // isEnabled proves the screen allows this doctor to edit.
        waitUntil("the stored illness", () -> "原发性高血压".equals(disease.getText().toString()) && disease.isEnabled());

        disease.setText("原发性高血压，2型糖尿病");
        a.findViewById(R.id.tv_public_right_tv).performClick();
        // Success is judged by the toast text matching the basic_illness_saved resource, then
        // confirmed on the server record for the same patient and userType.
        waitUntil("the save", () -> a.getString(R.string.basic_illness_saved).equals(ShadowToast.getTextOfLatestToast()));
        JsonObject p = mServer.area(PatientArea.class).patient(DOCTOR, "20001", "1");
        assertEquals("原发性高血压，2型糖尿病", p.get("basicDisease").getAsString());
    }

    /** The health record shows the patient's entries and medication plans from the server. */
    @Test
    public void healthRecordShowsEntriesAndPlans() {
        // Patient 20001's seed data yields two health-record rows and one medication plan card,
        // which the two waits below poll for.
        HealthRecordActivity a = Robolectric.buildActivity(HealthRecordActivity.class,
                new Intent().putExtra("userId", "20001")).setup().get();
        waitUntil("the entries", () -> rows(a, R.id.rv_health_record) == 2);
        // Plan cards are added as child views of a plain ViewGroup rather than a RecyclerView, so
        // the child count is what is polled.
        waitUntil("the plans", () -> ((android.view.ViewGroup) a.findViewById(R.id.ll_medication_plans)).getChildCount() == 1);
    }

    /** A plan without drugs gives no card, so the section says there is no medication plan. */
    @Test
    public void healthRecordSaysNoPlanWhenPlansHoldNoDrugs() {
        // Builds a plan for patient 20002 whose medications array is empty, the case that must
        // produce no card.
        JsonObject plan = new JsonObject();
        plan.addProperty("medicationPlanId", "80999");
        plan.addProperty("userId", "20002");
        plan.addProperty("patientId", "20002");
        plan.add("medications", new com.google.gson.JsonArray());
        // Added straight into the live server state so the screen's request returns it.
        mState.getAsJsonArray("medicationPlans").add(plan);
        try {
            HealthRecordActivity a = Robolectric.buildActivity(HealthRecordActivity.class,
                    new Intent().putExtra("userId", "20002")).setup().get();
            // The wait is on the no-medication text turning visible, after which the plan
            // container must still hold zero cards.
            waitUntil("the no-plan text", () -> a.findViewById(R.id.tv_no_medication).getVisibility() == View.VISIBLE);
            assertEquals(0, ((android.view.ViewGroup) a.findViewById(R.id.ll_medication_plans)).getChildCount());
        } finally {
            // Removed in finally so an assertion failure cannot leave the extra plan for other
            // tests.
            mState.getAsJsonArray("medicationPlans").remove(plan);
        }
    }

    /** Choosing a drug hands back its name and the row it was chosen for. */
    @Test
    public void chosenDrugGoesBackToItsRow() {
        ArrayList<String> drugs = new ArrayList<>();
        drugs.add("二甲双胍片");
        drugs.add("阿司匹林肠溶片");
        // The extra key "druglsit" is the one ChooseDrugActivity reads; drugIndex 3 is an
        // arbitrary row number that must come back unchanged.
        Intent intent = new Intent().putStringArrayListExtra("druglsit", drugs).putExtra("drugIndex", 3);
        ChooseDrugActivity a = Robolectric.buildActivity(ChooseDrugActivity.class, intent).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_drug);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        // Position 1 is the second drug in the list passed in.
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_drug_name).performClick();
        // Checked at once without waiting, because choosing a drug sets the result and finishes
        // with no server call.
        assertTrue(a.isFinishing());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals("阿司匹林肠溶片", result.getStringExtra("drugName"));
        assertEquals(3, result.getIntExtra("drugIndex", -1));
    }

    /** Only the reminder due within 3 days and not yet pushed is listed; once pushed it leaves that filter. */
    @Test
    public void dueRemindersArePushed() {
        // The live server record of patient 20001; setting visitPushType to "0" marks it as not
        // yet pushed so it qualifies for the due list.
        JsonObject soon = mServer.area(PatientArea.class).patient(DOCTOR, "20001", "1");
        soon.addProperty("visitPushType", "0");
        VisitRemindActivity a = Robolectric.buildActivity(VisitRemindActivity.class).setup().get();
        // The count label reads "(1)" once the due list has loaded with this single reminder.
        waitUntil("the due reminder", () -> "(1)".equals(((TextView) a.findViewById(R.id.tv_remind_count)).getText().toString()));

        // Enters choice mode, selects every listed reminder (here one), and sends the push.
        a.findViewById(R.id.btn_choice).performClick();
        a.findViewById(R.id.tv_select_all).performClick();
        a.findViewById(R.id.btn_send).performClick();
        // Polls the same server record, which the push request turns to "1"; the list then empties
        // because the record no longer passes the not-yet-pushed filter.
        waitUntil("the push", () -> "1".equals(soon.get("visitPushType").getAsString()));
        waitUntil("the emptied list", () -> a.findViewById(R.id.ll_no_drug).getVisibility() == android.view.View.VISIBLE);
    }

    /** The new-patients screen lists the stored patients, latest followed first. */
    @Test
    public void newPatientsComeLatestFirst() {
        // Uses the local GreenDao database rather than the server, clearing it first so exactly
        // the three rows below are present.
        GreenDaoManager db = GreenDaoManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        db.deleteAllPatient();
        // Ids run 20101 to 20103 with addTime 1000, 2000 and 3000, so the patient numbered 3 has
        // the latest time and must come first.
        for (long id = 1; id <= 3; id++) {
            Patient p = new Patient();
            p.setPatientId(20100 + id);
            p.setPatientName("患者" + id);
            p.setUserType("1");
            p.setAddTime(1000d * id);
            db.insertPatient(p);
        }
        // No waiting is done: the rows are expected right after setup because they are read from
        // the local table.
        NewPatient_activity a = Robolectric.buildActivity(NewPatient_activity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_new_patient);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        assertEquals(3, rows(a, R.id.rv_new_patient));
        TextView first = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_newfriend_item_name);
        assertEquals("患者3", first.getText().toString());
    }

    /** The custom-service grid shows the doctor's services from the server and a tap opens one. */
    @Test
    public void customServicesAreListedAndOpened() {
        CustomServiceSetting a = Robolectric.buildActivity(CustomServiceSetting.class).setup().get();
        // The grid holds one tile per service from the server plus a trailing "add" tile, hence
        // services + 1.
        int services = mState.getAsJsonArray("services").size();
        // the services, then the "add" tile
        waitUntil("the services", () -> rows(a, R.id.rc_service_list) == services + 1);
        RecyclerView rv = a.findViewById(R.id.rc_service_list);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        // Tapping the first service tile must start CustomServiceDetails with that service passed
        // under "value".
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_service).performClick();
        Intent opened = StartTestSupport.nextStarted(a);
        assertEquals(CustomServiceDetails.class.getName(), opened.getComponent().getClassName());
        CustomService service = opened.getParcelableExtra("value");
        // The Parcelable's title is compared with the first server entry's servicetitle, showing
        // the tile at position 0 maps to the first service from the server.
        assertEquals(mState.getAsJsonArray("services").get(0).getAsJsonObject().get("servicetitle").getAsString(), service.servicetitle);
    }

    /** A confirmed delete removes the patient on the server and tells the chat to close (result 59). */
    @Test
    public void deletedPatientLeavesTheServerList() {
        // Seeds a patient 20199 into the server's list so there is something to delete.
        JsonObject p = new JsonObject();
        p.addProperty("patientId", 20199);
        p.addProperty("patientName", "待删除");
        p.addProperty("userType", "1");
        p.addProperty("identity", "0");
        mState.getAsJsonArray("patients").add(p);
        PatientInfo info = patient("20199");
        info.patient_name = "待删除";
        PatientData_activity a = Robolectric.buildActivity(PatientData_activity.class,
                new Intent().putExtra("patient_info", (android.os.Parcelable) info)).setup().get();
        // Clicks delete, then calls onAction(1, null) directly as the confirmation step.
        a.findViewById(R.id.bu_patientand_data_delete).performClick();
        a.onAction(1, null);
        waitUntil("the screen to close", a::isFinishing);
        // Result code 59 is what the screen hands back on a completed delete.
        assertEquals(59, shadowOf(a).getResultCode());
        // After the delete the server has no record for this id and userType, so the lookup
        // returns null.
        assertEquals(null, mServer.area(PatientArea.class).patient(DOCTOR, "20199", "1"));
    }

    /** A delete that the server refuses leaves the chat with that patient as it was. */
    @Test
    public void refusedDeleteKeepsTheChatHistory() {
        // a patient the server no longer lists, whose chat the doctor still has
        com.hyphenate.chat.EMConversation chat = com.hyphenate.chat.EMClient.getInstance().chatManager()
                .getConversation("user20198", com.hyphenate.chat.EMConversation.EMConversationType.Chat, true);
        // getConversation with true creates the conversation if absent; one message is inserted so
        // the test can tell whether a delete wiped the history.
        chat.insertMessage(com.hyphenate.chat.EMMessage.createTxtSendMessage("请按时服药", "user20198"));
        // 20198 is not seeded on the server, so the delete request below is refused.
        PatientInfo info = patient("20198");
        info.patient_name = "已离开";
        PatientData_activity a = Robolectric.buildActivity(PatientData_activity.class,
                new Intent().putExtra("patient_info", (android.os.Parcelable) info)).setup().get();
        a.findViewById(R.id.bu_patientand_data_delete).performClick();
        a.onAction(1, null);
        // Waits for any toast, since only the fact of the refusal matters, not its wording.
        waitUntil("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(a.isFinishing());
        // The conversation must still hold the single inserted message.
        assertEquals(1, chat.getAllMessages().size());
    }

    /** The edited name is saved on the server and in the local patient table. */
    @Test
    public void editedPatientNameIsSaved() {
        // The patient is inserted into the local table first so the screen's local update has a
        // row to change, which the last assertion then reads back.
        Patient stored = new Patient();
        stored.setPatientId(20002L);
        stored.setPatientName("王芳");
        stored.setUserType("1");
        stored.setIdentity("0");
        GreenDaoManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).insertPatient(stored);
        PatientInfo info = patient("20002");
        info.patient_name = "王芳";
        info.patient_sex = "2";
        // FillUserInfoActivity reads the patient as a Serializable under "user_info", so the cast
        // selects that overload.
        FillUserInfoActivity a = Robolectric.buildActivity(FillUserInfoActivity.class,
                new Intent().putExtra("user_info", (java.io.Serializable) info)).setup().get();
        ((EditText) a.findViewById(R.id.et_name)).setText("王芳芳");
        a.findViewById(R.id.tv_public_right_tv).performClick();
        waitUntil("the screen to close", a::isFinishing);
        JsonObject p = mServer.area(PatientArea.class).patient(DOCTOR, "20002", "1");
        assertEquals("王芳芳", p.get("patientName").getAsString());
        // Checks the local row by the same id and userType "1" the patient was stored with.
        assertEquals("王芳芳", GreenDaoManager.getInstance(a).selectPatient("20002", "1").getPatientName());
        // Puts the seeded name back on the server record so later tests see the original value.
        p.addProperty("patientName", "王芳");
    }

    /** The doctor's tables come from the server (collect table first); sending one records it for the patient. */
    @Test
    public void inquiryTableIsSentToThePatient() {
        // The screen takes a list of recipients; here it is the single patient 20002.
        ArrayList<PatientInfo> patients = new ArrayList<>();
        patients.add(patient("20002"));
        InquiryTable a = Robolectric.buildActivity(InquiryTable.class,
                new Intent().putParcelableArrayListExtra("value", patients)).setup().get();
        int tables = mState.getAsJsonArray("inquiries").size();
        // One row per table in the server's "inquiries" array, with no header or footer.
        waitUntil("the tables", () -> rows(a, R.id.rv_inquiry_table) == tables);
        RecyclerView rv = a.findViewById(R.id.rv_inquiry_table);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        TextView first = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_inquiry_table_name);
        assertEquals("病情收集表", first.getText().toString());

        // Counted before sending so the new record's index is known: the send appends, so it lands
        // at index sent.
        int sent = mState.getAsJsonArray("sentInquiries").size();
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_send).performClick();
        // Sending first asks for confirmation in a PopupWindow; the latest popup is fetched from
        // the application shadow and its confirm button clicked.
        android.widget.PopupWindow pop = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.tv_button_sure).performClick();
        waitUntil("the sent table", () -> mState.getAsJsonArray("sentInquiries").size() == sent + 1);
        JsonObject record = mState.getAsJsonArray("sentInquiries").get(sent).getAsJsonObject();
        assertEquals("20002", record.get("patientId").getAsString());
        // A freshly sent table has not been filled in, so its writeTime is an empty string.
        assertEquals("", record.get("writeTime").getAsString());
    }

    /** A filled-in table shows when the patient wrote it and when it was sent, each under its own label. */
    @Test
    public void writtenInquiryTableShowsItsOwnTimes() {
        cn.com.zenratix.www.doctor.ui.patient.inquirytable.CheckInquiryTable a = Robolectric.buildActivity(
                cn.com.zenratix.www.doctor.ui.patient.inquirytable.CheckInquiryTable.class,
                new Intent().putExtra("value", (android.os.Parcelable) patient("20001"))).setup().get();
        // Patient 20001 has one filled-in table in the seed data.
        waitUntil("the written table", () -> rows(a, R.id.rv_check_table) == 1);
        RecyclerView rv = a.findViewById(R.id.rv_check_table);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        // Each time is shown as its label resource followed directly by the time text, with
        // nothing between them.
        assertEquals(a.getString(R.string.write_time) + "2025-11-01 20:15",
                ((TextView) row.findViewById(R.id.tv_write_time)).getText().toString());
        assertEquals(a.getString(R.string.publish_time) + "2025-11-01 09:00",
                ((TextView) row.findViewById(R.id.tv_publish_time)).getText().toString());
    }

    /** The growth portfolio shows the patient's child and opens its examination reports, then one report. */
    @Test
    public void childReportsOpenFromTheGrowthPortfolio() {
        GrowthPortfolioActivity g = Robolectric.buildActivity(GrowthPortfolioActivity.class,
                new Intent().putExtra("userId", "20003").putExtra("userType", "1")).setup().get();
        // A one-element array, because the lambda below can only capture effectively final
        // variables yet must hand the found view back out.
        View[] header = new View[1];
        // The name view is searched in the activity first and then inside the RecyclerView, laying
        // it out so its header row is bound; the wait ends when the child's name is shown.
        waitUntil("the child", () -> {
            header[0] = g.findViewById(R.id.tv_baby_name);
            if (header[0] == null) {
                RecyclerView rv = g.findViewById(R.id.recycler);
                rv.measure(0, 0);
                rv.layout(0, 0, 1080, 1920);
                header[0] = rv.findViewById(R.id.tv_baby_name);
            }
            return header[0] != null && "陈小宝".equals(((TextView) header[0]).getText().toString());
        });
        ((View) header[0].getParent().getParent().getParent()).findViewById(R.id.ll_jiancha).performClick();
        Intent open = StartTestSupport.nextStarted(g);
        assertEquals(JianChaBaogaoActivity.class.getName(), open.getComponent().getClassName());
        // 95001 is the seeded child's id, passed on as babyId.
        assertEquals("95001", open.getStringExtra("babyId"));

        JianChaBaogaoActivity reports = Robolectric.buildActivity(JianChaBaogaoActivity.class, open).setup().get();
        // The child has one seeded report; clicking its row opens the detail screen with the
        // report id under "baotaoId", the key the screen reads.
        waitUntil("the reports", () -> rows(reports, R.id.my_recycler) == 1);
        RecyclerView rv = reports.findViewById(R.id.my_recycler);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = StartTestSupport.nextStarted(reports);
        assertEquals(BaogaoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("97001", detail.getStringExtra("baotaoId"));
    }

    /** Height management lists the child's height records, newest first, under the curve. */
    @Test
    public void heightRecordsAreListed() {
        HeightDetailActivity a = Robolectric.buildActivity(HeightDetailActivity.class,
                new Intent().putExtra("userId", "20003").putExtra("babyId", "95001")).setup().get();
        RecyclerView rv = a.findViewById(R.id.recycler);
        // The count comes from the first seeded baby's "heights" array, so the test tracks the
        // seed data rather than a fixed number.
        int heights = mState.getAsJsonArray("babies").get(0).getAsJsonObject().getAsJsonArray("heights").size();
        // the curve header, then one row a height
        waitUntil("the records", () -> rows(a, R.id.recycler) == heights + 1);
        rv.measure(0, 0);
        // A 4000-pixel height is used so the rows under the curve header are laid out and can be
        // fetched.
        rv.layout(0, 0, 1080, 4000);
        // Position 0 is the curve header, so position 1 is the newest height record.
        View newest = rv.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("108.9cm", ((TextView) newest.findViewById(R.id.tv_shengao)).getText().toString());
        assertEquals("5个月0天", ((TextView) newest.findViewById(R.id.tv_age2)).getText().toString());
    }

    /** A day's check-ins come 10 a page; pulling up adds the rest, each once; a day without any says so. */
    @Test
    public void checkinsOfADayComePageByPage() {
        // Takes the first of last month so the chosen day is always in the past and reachable with
        // one tap on the previous-month arrow.
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.add(java.util.Calendar.MONTH, -1);
        first.set(java.util.Calendar.DAY_OF_MONTH, 1);
        String day = new java.text.SimpleDateFormat("yyyy-MM-dd").format(first.getTime());
        com.google.gson.JsonArray checkins = mState.getAsJsonArray("babies").get(0).getAsJsonObject().getAsJsonArray("checkins");
        int seeded = checkins.size();
        // Twelve check-ins for that day are appended: more than the page size of 10, so a second
        // page of 2 is needed; i % 10 keeps the minute a single digit, so i = 11 gives 08:01.
        for (int i = 0; i < 12; i++) {
            checkins.add(com.google.gson.JsonParser.parseString("{\"id\":\"9610" + i + "\",\"day\":\"" + day
                    + "\",\"typeName\":\"运动打卡\",\"time\":\"" + day + " 08:0" + (i % 10) + "\",\"checkinData\":[],\"images\":[]}"));
        }
        // Everything after seeding sits in try so the finally block trims the array back to its
        // seeded size even if a wait fails.
        try {
            cn.com.zenratix.www.doctor.ui.patient.growthportfolio.DakaActivity a = Robolectric.buildActivity(
                    cn.com.zenratix.www.doctor.ui.patient.growthportfolio.DakaActivity.class,
                    new Intent().putExtra("userId", "20003").putExtra("babyId", "95001")).setup().get();
            RecyclerView rv = a.findViewById(R.id.recycler);
            // today has none
            waitUntil("today's hint", () -> {
                rv.measure(0, 0);
                rv.layout(0, 0, 1080, 4000);
                return rv.findViewById(R.id.tv_empty_daka).getVisibility() == View.VISIBLE;
            });
            // the first of last month, picked in the calendar
            rv.findViewById(R.id.iv_last_month).performClick();
            // Picks the first calendar cell whose text is "1", taken here as the first day of the
            // shown month, and stops at it.
            android.widget.GridLayout calendar = rv.findViewById(R.id.gl_calendar);
            for (int i = 0; i < calendar.getChildCount(); i++) {
                View cell = calendar.getChildAt(i);
                if (cell instanceof TextView && "1".contentEquals(((TextView) cell).getText())) {
                    cell.performClick();
                    break;
                }
            }
            // The first page is ten check-ins plus one header row.
            waitUntil("the first page", () -> rows(a, R.id.recycler) == 10 + 1);
            // the day has check-ins: no "none that day" hint
            assertEquals(View.GONE, rv.findViewById(R.id.tv_empty_daka).getVisibility());
            // Waits for the refresh view to settle before pulling up, so the load-more gesture is
            // not lost while a refresh is still in progress.
            StartTestSupport.waitWithClock("the list at rest", () -> StartTestSupport.refreshEnded(a.findViewById(R.id.refresh)));
            StartTestSupport.pullUp(a, R.id.recycler);
            StartTestSupport.waitWithClock("the second page", () -> rows(a, R.id.recycler) == 12 + 1);
            StartTestSupport.waitWithClock("the list at rest", () -> StartTestSupport.refreshEnded(a.findViewById(R.id.refresh)));
            // Asserted again after the list is at rest: the count must stay 13, which shows the
            // second page was not added twice.
            assertEquals(12 + 1, rows(a, R.id.recycler));
        } finally {
            // The test's rows were appended at the end, so removing from the tail until the seeded
            // size is reached removes exactly them.
            while (checkins.size() > seeded) {
                checkins.remove(checkins.size() - 1);
            }
        }
    }

    /** The chat history holds what the doctor reported sending, sensitive words masked on the way out. */
    @Test
    public void chatHistoryShowsReportedMessages() {
        // Calls the network layer directly, without a screen; blockingFirst waits for the first
        // emission so each request has finished before the next step.
        cn.com.zenratix.www.doctor.net.DataManager dm = new cn.com.zenratix.www.doctor.net.DataManager(org.robolectric.RuntimeEnvironment.getApplication());
        java.util.Map<String, Object> check = new java.util.HashMap<>();
        check.put("task", "CAST_OFF_SENSITIVE");
        check.put("to", "20002");
        check.put("content", "请勿加微信咨询");
        String masked = dm.castOffSensitivi(check).blockingFirst().getData().getContent();
        // The server masks the sensitive part of the content, and the masked text is what gets
        // reported in the next request.
        assertEquals("请勿***咨询", masked);
        java.util.Map<String, Object> report = new java.util.HashMap<>();
        report.put("task", "SEND_MESSAGE_V2");
        report.put("from", DOCTOR);
        report.put("to", "20002");
        report.put("msgType", "text");
        report.put("content", masked);
        report.put("hxId", "hx-history-1");
        dm.sendMessageV2(report).blockingFirst();

        // Counted after the report so the total includes the new record; any other records for
        // 20002 in the seed data are counted too.
        int records = 0;
        for (JsonElement e : mState.getAsJsonArray("chatRecords")) {
            records += "20002".equals(e.getAsJsonObject().get("patientId").getAsString()) ? 1 : 0;
        }
        // Copied into a new variable because records is modified in the loop and so cannot be
        // captured by the lambda.
        int expected = records;
        ChatRecodeActivity a = Robolectric.buildActivity(ChatRecodeActivity.class,
                new Intent().putExtra("user_info", (android.os.Parcelable) patient("20002")).putExtra("userId", "20002")).setup().get();
        // the history loads on the window's first focus
        a.onWindowFocusChanged(true);
        waitUntil("the reported message", () -> {
            // PullToRefreshLayout wraps the list, and returnMylist gives the RecyclerView inside
            // it whose adapter is counted.
            RecyclerView rv = ((cn.com.zenratix.www.doctor.view.chatrecodeview.PullToRefreshLayout) a.findViewById(R.id.content_lv)).returnMylist();
            return rv.getAdapter() != null && rv.getAdapter().getItemCount() == expected;
        });
    }

    /** A group ticked for one patient is saved as that patient's group on the server. */
    @Test
    public void patientIsPutIntoAGroup() {
        // Holds the live server group object, whose members array the save will change.
        JsonObject hypertension = group("高血压");
        PatientInfo info = patient("20002");
        // as PATIENT_INFO gives it for a patient in no group
        info.groupName = "";
        // The patient is passed as a Parcelable under "value", with the empty groupName set above.
        ChoosePatientGroup a = Robolectric.buildActivity(ChoosePatientGroup.class,
                new Intent().putExtra("value", (android.os.Parcelable) info)).setup().get();
        android.widget.ExpandableListView elv = a.findViewById(R.id.elv_choose);
        View[] row = new View[1];
        waitUntil("the groups", () -> {
            // EXACTLY measure specs give the list a real size; without one the ExpandableListView
            // creates no child rows to search.
            elv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            elv.layout(0, 0, 1080, 4000);
            for (int i = 0; i < elv.getChildCount(); i++) {
                TextView name = elv.getChildAt(i).findViewById(R.id.tv_group_patient);
                // The group row's label begins with the group name and an opening parenthesis; the
                // checkbox from that row is kept.
                if (name != null && name.getText().toString().startsWith("高血压(")) {
                    row[0] = elv.getChildAt(i).findViewById(R.id.cb_group_patient);
                    return true;
                }
            }
            return false;
        });
        row[0].performClick();
        a.findViewById(R.id.rlt_botton_save).performClick();
        // Searches the members array's JSON text for the quoted id, so it only matches when the id
        // is stored as a JSON string.
        waitUntil("the saved group", () -> hypertension.getAsJsonArray("members").toString().contains("\"20002\""));
    }
}
