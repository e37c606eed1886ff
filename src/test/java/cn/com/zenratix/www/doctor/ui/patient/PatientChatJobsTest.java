/*
 * Opens a patient's ChatActivity the way the patient list does, then follows what its info,
 * service and "more" actions open, checking both the screens and the server's PatientArea and
 * ChatArea state. setUp logs in, creates the local patient database, runs the app's config and
 * signs in to chat, and waits until the chat client reports the doctor as its current user;
 * tearDown signs out again. openChat retries until the info tab shows the patient's name, tab
 * finds a fragment's view by its class, open checks and builds the next started screen, laidOut
 * forces a layout so view holders exist, and shows searches a view tree for exact text. Some tests
 * change shared server state and put it back afterwards.
 */
package cn.com.zenratix.www.doctor.ui.patient;

import static cn.com.zenratix.www.doctor.ui.StartTestSupport.nextStarted;
import static cn.com.zenratix.www.doctor.ui.StartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.StartTestSupport;
import cn.com.zenratix.www.doctor.ui.patient.bean.User;
import cn.com.zenratix.www.doctor.ui.patient.chat.ChatActivity;
import cn.com.zenratix.www.doctor.ui.patient.patientpayhistory.PayMessage2Activity;
import cn.com.zenratix.www.doctor.ui.patient.patientpayhistory.PayMessageActivity;
import cn.com.zenratix.www.doctor.utils.EaseUtiles;

import com.donkingliang.imageselector.entry.PhotoBean;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.easeui.database.GreenDaoManager;
import com.hyphenate.easeui.database.Patient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.ChatArea;
import stubserver.PatientArea;

/** A patient's chat page: what its tabs open, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PatientChatJobsTest {

    /**
     * The key under which PatientArea and its records are kept for the logged-in doctor.
     */
    private static final String DOCTOR = "10001";
    private PatientArea mArea;

    @Before
    public void setUp() {
        mArea = StartTestSupport.server().area(PatientArea.class);
        StartTestSupport.login("13800000001", "test1234");
        // the local patient table exists once the Patients tab has loaded (the chat page opens it from two threads)
        GreenDaoManager.getInstance(RuntimeEnvironment.getApplication());
        // signed in to chat as after login
        cn.com.zenratix.www.doctor.LYZXApplication.getInstance().initConfig();
        String doctor = cn.com.zenratix.www.doctor.utils.DoctorInfoManager.getInstance().getHXNumber();
        EaseUtiles.getInstance().signEaseIn(doctor, cn.com.zenratix.www.doctor.utils.DoctorInfoManager.getInstance().getHXPwd(),
                RuntimeEnvironment.getApplication(), null);
        // Sign-in finishes asynchronously, and no test can send or read chat messages before it
        // does.
        waitUntil("chat sign-in", () -> doctor.equals(com.hyphenate.chat.EMClient.getInstance().getCurrentUser()));
    }

    @org.junit.After
    public void tearDown() {
        // Signing out lets the next test sign in again from a clean start.
        EaseUtiles.getInstance().signEaseOut();
    }

    /** The chat page of a patient as the patient list opens it, on the given tab (0 info, 2 service). */
    private static ChatActivity openChat(String patientId, String name, String userType, int tab) {
        User user = new User();
        user.setPatientId(Long.parseLong(patientId));
        user.setUserType(userType);
        // The chat page is started from the application context, so its intent is taken from the
        // application's queue.
        EaseUtiles.getInstance().toChatActivity(user, RuntimeEnvironment.getApplication(), tab);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // on a device the pager puts up its tabs before the patient's details come back; here the
        // loopback stand-in can answer while the page is still being made (always so on the first
        // chat page of a run, which loads the chat kit), and the tabs miss the details: then the
        // page is opened again, as a user would
        for (int attempt = 0; ; attempt++) {
            ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
            // Each attempt polls for up to 3 seconds, advancing the main looper 50 ms at a time so
            // posted work and network callbacks run.
            long end = System.currentTimeMillis() + 3000;
            while (System.currentTimeMillis() < end) {
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                ListView list = tab(chat, cn.com.zenratix.www.doctor.ui.patient.chat.fragment.UserInfoFragment.class).findViewById(R.id.listview);
                if (attempt == 4 || shows(list.getAdapter().getView(0, null, list), "昵称：" + name)) {
                    return chat;
                }
            }
            // The page without the details is closed before a new one is built from the same
            // intent.
            chat.finish();
        }
    }

    /**
     * Returns the view of the first attached fragment of the given type, and fails the test if
     * none is attached.
     */
    private static View tab(ChatActivity chat, Class<?> type) {
        for (Fragment f : chat.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Checks that the next started intent targets the expected screen before building that screen.
     */
    private static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent intent = nextStarted(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Called again on every poll so that rows loaded since the last call get view holders; 4000
     * pixels of height binds all the rows these tests use.
     */
    private static RecyclerView laidOut(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    /**
     * Depth-first search for a TextView whose text equals the given text exactly; a partial match
     * does not count.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A record added from the info tab with two photos keeps both, and the list shows its date. */
    @Test
    public void recordWithTwoPhotosKeepsBothAndShowsItsDate() throws Exception {
        // Tab 0 is the info tab.
        ChatActivity chat = openChat("20002", "王芳", "1", 0);
        View info = tab(chat, cn.com.zenratix.www.doctor.ui.patient.chat.fragment.UserInfoFragment.class);
        ListView list = info.findViewById(R.id.listview);
        waitUntil("the patient's details", () -> shows(list.getAdapter().getView(0, null, list), "王芳"));
        info.findViewById(R.id.tv_add_diagnosis_record).performClick();
        Intent adding = nextStarted(chat);
        cn.com.zenratix.www.doctor.ui.patient.diagnosisrecord.DiagnosisRecord add = Robolectric.buildActivity(
                cn.com.zenratix.www.doctor.ui.patient.diagnosisrecord.DiagnosisRecord.class, adding).setup().get();
        add.findViewById(R.id.tv_save).performClick();
        // Saving an empty form must show the empty-record toast and leave the screen open.
        assertEquals(add.getString(R.string.diagnosis_record_is_empty), ShadowToast.getTextOfLatestToast());

        // the album: the picker hands back two photos
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VISUAL_USER_SELECTED");
        // Position 0 of the photo grid holds the choose-picture cell.
        laidOut(add, R.id.rv_add_pic).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fl_choose_pic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
        Intent picker = nextStarted(add);
        ArrayList<PhotoBean> photos = new ArrayList<>();
        // Real files in the cache directory give the two photos paths that exist on disk.
        for (String name : new String[]{"front.jpg", "back.jpg"}) {
            File f = new File(add.getCacheDir(), name);
            Files.write(f.toPath(), ("photo " + name).getBytes());
            photos.add(new PhotoBean(f.getAbsolutePath()));
        }
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("select_result", photos));
        // Three items: the two photos plus the choose-picture cell.
        waitUntil("both photos", () -> laidOut(add, R.id.rv_add_pic).getAdapter().getItemCount() == 3);

        ((EditText) add.findViewById(R.id.et_patient_symptom)).setText("皮疹一周");
        add.findViewById(R.id.tv_save).performClick();
        waitUntil("the screen to close", add::isFinishing);
        JsonArray records = mArea.state(DOCTOR).getAsJsonArray("records");
        // The newest record is the last one in the server's list.
        JsonObject record = records.get(records.size() - 1).getAsJsonObject();
        assertEquals("皮疹一周", record.get("symptom").getAsString());
        assertEquals(2, record.getAsJsonArray("picList").size());

        // back on the info tab the list reloads and the new record comes first
        shadowOf(chat).receiveResult(adding, Activity.RESULT_OK, null);
        // The date is read from the closed add screen, and the new row must show the same date.
        String date = text(add.getWindow().getDecorView(), R.id.tv_diagnosis_time);
        waitUntil("the record's row", () -> {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 4000);
            // The first row after the headers is the newest record; the row is null while only
            // headers exist.
            View row = list.getAdapter().getCount() <= list.getHeaderViewsCount() ? null
                    : list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
            return row != null && text(row, R.id.tv_symptom).equals("皮疹一周") && text(row, R.id.tv_record_time).equals(date)
                    && row.findViewById(R.id.rl_photos).getVisibility() == View.VISIBLE;
        });
    }

    /** Opens, from the chat's info tab, the first record once its symptom starts with the given text. */
    private cn.com.zenratix.www.doctor.ui.patient.diagnosisrecord.UpdataDiagnosisRecord openRecord(ChatActivity chat, String symptom) {
        // Measures, lays out and binds the first record row until its symptom starts with the
        // given text, then clicks it and builds the screen it opens.
        ListView list = tab(chat, cn.com.zenratix.www.doctor.ui.patient.chat.fragment.UserInfoFragment.class).findViewById(R.id.listview);
        View[] row = new View[1];
        waitUntil("the record's row", () -> {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 4000);
            row[0] = list.getAdapter().getCount() <= list.getHeaderViewsCount() ? null
                    : list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
            return row[0] != null && text(row[0], R.id.tv_symptom).startsWith(symptom);
        });
        row[0].findViewById(R.id.llt_root).performClick();
        return open(chat, cn.com.zenratix.www.doctor.ui.patient.diagnosisrecord.UpdataDiagnosisRecord.class);
    }

    /** A record opened from the info tab shows its photo count once it is being changed. */
    @Test
    public void openedRecordShowsItsPhotoCount() {
        cn.com.zenratix.www.doctor.ui.patient.diagnosisrecord.UpdataDiagnosisRecord record =
                openRecord(openChat("20001", "李华", "1", 0), "头晕两周");
        // 修改
        record.findViewById(R.id.tv_public_right_tv).performClick();
        // A record with no photos counts 0 against the limit of 20.
        assertEquals("0/20", text(record.getWindow().getDecorView(), R.id.tv_photo_count_show));
    }

    /** A record the patient wrote keeps all its photos, also past the 20 a doctor may add, and counts them. */
    @Test
    public void patientsOwnRecordShowsAllItsPhotos() {
        JsonObject own = null;
        // Finds the record with threpayID 40002; should several match, the last one wins.
        for (com.google.gson.JsonElement e : mArea.state(DOCTOR).getAsJsonArray("records")) {
            if ("40002".equals(e.getAsJsonObject().get("threpayID").getAsString())) {
                own = e.getAsJsonObject();
            }
        }
        JsonArray pics = own.getAsJsonArray("picList");
        // 21 picture addresses are added, one more than the 20 a doctor may add.
        for (int i = 1; i <= 21; i++) {
            pics.add("https://img.example/record/40002-" + i + ".jpg");
        }
        try {
            cn.com.zenratix.www.doctor.ui.patient.diagnosisrecord.UpdataDiagnosisRecord record =
                    openRecord(openChat("20003", "陈敏", "1", 0), "孩子身高增长偏慢");
            assertEquals("21/20", text(record.getWindow().getDecorView(), R.id.tv_photo_count_show));
            // 21 items for 21 photos, so no choose-picture cell is shown past the limit.
            assertEquals(21, ((RecyclerView) record.findViewById(R.id.rv_add_pic)).getAdapter().getItemCount());
        } finally {
            // The picture list is emptied in finally, so later tests see no pictures on this
            // record even when an assertion fails.
            while (pics.size() > 0) {
                pics.remove(0);
            }
        }
    }

    /** The info tab's consultation records list the records of the user's first person, and open one. */
    @Test
    public void consultationRecordsOpenFromTheInfoTab() {
        ChatActivity chat = openChat("20003", "陈敏", "1", 0);
        ListView list = tab(chat, cn.com.zenratix.www.doctor.ui.patient.chat.fragment.UserInfoFragment.class).findViewById(R.id.listview);
        View[] head = new View[1];
        // The header row is kept, because the medical-record entry is clicked in that same view.
        waitUntil("the patient's details", () -> shows(head[0] = list.getAdapter().getView(0, null, list), "昵称：陈敏"));
        head[0].findViewById(R.id.ll_medical_record).performClick();
        cn.com.zenratix.www.doctor.ui.patient.medicalrecord.MedicalRecordActivity records =
                open(chat, cn.com.zenratix.www.doctor.ui.patient.medicalrecord.MedicalRecordActivity.class);
        waitUntil("the records", () -> {
            // The poll also advances the main looper 100 ms at a time so the list's load can
            // complete.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return laidOut(records, R.id.my_recycler).getAdapter().getItemCount() == 1;
        });
        assertEquals("陈敏", text(records.getWindow().getDecorView(), R.id.tv_check_name));
        View newest = laidOut(records, R.id.my_recycler).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("疾病症状描述：咽痛两天", text(newest, R.id.tv_zhengzhuang));
        // Clicking the row's content opens the detail screen of that record.
        newest.findViewById(R.id.rl_content).performClick();
        cn.com.zenratix.www.doctor.ui.patient.medicalrecord.MedicalRecordDetailActivity detail =
                open(records, cn.com.zenratix.www.doctor.ui.patient.medicalrecord.MedicalRecordDetailActivity.class);
        waitUntil("the record", () -> "陈敏".equals(text(detail.getWindow().getDecorView(), R.id.content2)));
        assertEquals("体温37.8℃", text(detail.getWindow().getDecorView(), R.id.content6));
    }

    /** From the chat's "more", a face-to-face patient is turned into an online one. */
    @Test
    public void faceToFacePatientBecomesAnOnlineOne() {
        // as the patient list stored it: a face-to-face patient (identity "0") who came in by scan (source "1")
        Patient stored = new Patient();
        stored.setPatientId(20004L);
        stored.setPatientName("赵强");
        stored.setUserType("0");
        stored.setIdentity("0");
        stored.setSource("1");
        stored.setAddTime(1d);
        // Stored locally the way the patient list would store it, since the test reads this
        // patient as face-to-face from the local table.
        GreenDaoManager.getInstance(RuntimeEnvironment.getApplication()).insertPatient(stored);
        // User type "0" and tab 1.
        ChatActivity chat = openChat("20004", "赵强", "0", 1);
        waitUntil("the patient's details", () -> {
            chat.findViewById(R.id.iv_more).performClick();
            // Peeking leaves the intent queued, so open can still take and check it once the
            // details have allowed "more" to start it.
            return shadowOf(chat).peekNextStartedActivity() != null;
        });
        PatientData_activity data = open(chat, PatientData_activity.class);
        assertEquals("转为线上用户", text(data.getWindow().getDecorView(), R.id.to_face_name));

        data.findViewById(R.id.switch_to_face).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sureback_popwindow_countermand).performClick();
        waitUntil("the change", () -> "转换成功".equals(ShadowToast.getTextOfLatestToast()));
        // The patient is looked up by doctor, patient id and user type.
        JsonObject zhao = mArea.patient(DOCTOR, "20004", "0");
        assertEquals("1", zhao.get("identity").getAsString());
        assertEquals("转为面诊患者", text(data.getWindow().getDecorView(), R.id.to_face_name));
        // Identity is set back to "0" so later tests find the patient face-to-face again.
        zhao.addProperty("identity", "0");
    }

    /** The chat's "more" shows the patient's name also for a patient not yet in the local table. */
    @Test
    public void patientDataShowsTheNameOfAPatientNotStoredLocally() {
        // With the local table empty, the name can only come from the patient's details fetched by
        // the chat page.
        GreenDaoManager.getInstance(RuntimeEnvironment.getApplication()).deleteAllPatient();
        ChatActivity chat = openChat("20002", "王芳", "1", 1);
        waitUntil("the patient's details", () -> {
            chat.findViewById(R.id.iv_more).performClick();
            return shadowOf(chat).peekNextStartedActivity() != null;
        });
        PatientData_activity data = open(chat, PatientData_activity.class);
        assertEquals("王芳", text(data.getWindow().getDecorView(), R.id.tv_patientand_data_name));
    }

    /** 推荐 of a custom service sends the patient a card of that service, shown in the chat. */
    @Test
    public void recommendedServiceReachesThePatientsChatAsItsCard() {
        // Tab 2 is the service tab.
        ChatActivity chat = openChat("20001", "李华", "1", 2);
        View services = tab(chat, cn.com.zenratix.www.doctor.ui.patient.chat.fragment.UserServiceFragment.class);
        RecyclerView grid = services.findViewById(R.id.rv_service);
        JsonObject service = mArea.state(DOCTOR).getAsJsonArray("services").get(0).getAsJsonObject();
        // 推荐 acts once the patient's details have reached the tab
        waitUntil("the services", () -> shows(services, "李华") && grid.getAdapter() != null && grid.getAdapter().getItemCount() > 1);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        String doctor = cn.com.zenratix.www.doctor.utils.DoctorInfoManager.getInstance().getHXNumber();
        ChatArea chats = StartTestSupport.server().area(ChatArea.class);
        // The count taken before the click makes the wait below detect a new message even when
        // earlier tests left messages in this chat.
        int before = chats.messagesBetween(doctor, "user20001").size();
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_recommend).performClick();
        // Recommending asks for confirmation in a popup window, whose sure button sends the card.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_button_sure).performClick();

        waitUntil("the service card in the patient's chat", () -> chats.messagesBetween(doctor, "user20001").size() > before);
        List<JsonObject> stored = chats.messagesBetween(doctor, "user20001");
        JsonObject ext = stored.get(stored.size() - 1).getAsJsonObject("ext");
        assertEquals("extra_service", ext.get("extraparameter").getAsString());
        // The card travels as a JSON string inside the message's ext, so it is parsed before its
        // fields are read.
        JsonObject card = JsonParser.parseString(ext.get("card").getAsString()).getAsJsonObject();
        assertEquals("service", card.get("cardType").getAsString());
        assertEquals(service.get("servicetitle").getAsString(), card.get("cardTit").getAsString());
        assertEquals("¥99.00 一个月的血压监测与用药调整指导", card.get("cardCon").getAsString());
        // the chat tab shows it in the card row
        waitUntil("the card row", () -> shows(chat.getWindow().getDecorView(), "¥99.00 一个月的血压监测与用药调整指导"));
    }

    /** The service tab's payment history lists what the patient paid; a drug order opens its detail. */
    @Test
    public void paymentHistoryAndADrugOrdersDetail() {
        ChatActivity chat = openChat("20001", "李华", "1", 2);
        tab(chat, cn.com.zenratix.www.doctor.ui.patient.chat.fragment.UserServiceFragment.class)
                .findViewById(R.id.history_pay).performClick();
        cn.com.zenratix.www.doctor.ui.patient.patientpayhistory.PatientPayHistory history =
                open(chat, cn.com.zenratix.www.doctor.ui.patient.patientpayhistory.PatientPayHistory.class);
        // the list loads from SmartRefreshLayout.autoRefresh, which starts late
        waitUntil("the paid orders", () -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            // The count of 2 orders plus an ended refresh marks the first page as fully loaded.
            return laidOut(history, R.id.xlv_cost_list).getAdapter().getItemCount() == 2
                    && StartTestSupport.refreshEnded(history.findViewById(R.id.earning_refresh));
        });
        // once the refresh has ended, pulling the list up asks for page 2, which the two orders leave empty: the list ends there
        StartTestSupport.pullUp(history, R.id.xlv_cost_list);
        waitUntil("page 2", () -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return shows(history.findViewById(R.id.earning_refresh),
                    history.getString(com.scwang.smart.refresh.footer.classics.R.string.srl_footer_nothing));
        });
        // The total is shown with two decimals, while the shop total below shows 86.5 without the
        // trailing zero.
        assertEquals("106.50", text(history.getWindow().getDecorView(), R.id.tv_total_my_earning));
        View newest = laidOut(history, R.id.xlv_cost_list).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("处方购药", text(newest, R.id.tv_project));
        assertEquals("86.50", text(newest, R.id.tv_money));
        View older = laidOut(history, R.id.xlv_cost_list).findViewHolderForAdapterPosition(1).itemView;
        assertEquals("图文咨询", text(older, R.id.tv_project));

        // The drug order opens PayMessageActivity, while the consultation order opens
        // PayMessage2Activity.
        newest.performClick();
        PayMessageActivity detail = open(history, PayMessageActivity.class);
        // Two items: the order header and one shop.
        waitUntil("the order", () -> laidOut(detail, R.id.pay_message_recycler).getAdapter().getItemCount() == 2);
        RecyclerView rv = laidOut(detail, R.id.pay_message_recycler);
        View header = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("PO202511060002", text(header, R.id.tv_pay_order_num));
        assertEquals("已支付", text(header, R.id.tv_pay_state));
        View shop = rv.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("康民大药房", text(shop, R.id.tv_item_stop_name));
        assertEquals("共2件商品合计:¥", text(shop, R.id.tv_all_drug));
        assertEquals("86.5", text(shop, R.id.tv_all_drug_price));

        older.performClick();
        PayMessage2Activity consult = open(history, PayMessage2Activity.class);
        waitUntil("the consult order", () -> "PO202511050001".equals(text(consult.getWindow().getDecorView(), R.id.tv_pay_order_num)));
        assertEquals("李华", text(consult.getWindow().getDecorView(), R.id.tv_pay_name));
    }
}
