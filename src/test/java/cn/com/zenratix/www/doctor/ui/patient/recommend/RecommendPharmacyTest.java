/*
 * Drives the recommend flow from a patient chat against the StubServer. recommendFromTheChat logs
 * in to the server and to chat, opens 张小明's chat, clicks its 处理建议 entry and returns the recommend
 * screen. searchGrowthHormone searches 生长激素 on the search screen, and chooseFirstFrequency picks a
 * frequency in the usage screen's popup. One test adds the found drug with a usage, carries the
 * list to the compose screen through a Parcel, pushes it and checks the server's first note. The
 * other checks that + steps a dose of 1.25 to 2.25 and that this dose is saved. After each test,
 * tearDown signs out of chat and clears the recommend list.
 */
package cn.com.zenratix.www.doctor.ui.patient.recommend;

import static cn.com.zenratix.www.doctor.ui.StartTestSupport.nextStarted;
import static cn.com.zenratix.www.doctor.ui.StartTestSupport.waitUntil;
import static cn.com.zenratix.www.doctor.ui.StartTestSupport.waitWithClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.com.zenratix.www.doctor.LYZXApplication;
import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.StartTestSupport;
import cn.com.zenratix.www.doctor.ui.home.PharmacyJobsTest;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.UsageOrDosageDialogActivity;
import cn.com.zenratix.www.doctor.ui.patient.bean.User;
import cn.com.zenratix.www.doctor.ui.patient.chat.ChatActivity;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.EaseUtiles;
import cn.com.zenratix.www.doctor.utils.RecommendDrugManager;
import cn.com.zenratix.www.doctor.view.tabLayout.TabLayout;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.widget.EaseChatInputMenu;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.PrescriptionArea;
import stubserver.StubServer;

/** The chat's 处理建议 opens the recommend screen; a searched drug goes into the prescription that is pushed. */
@RunWith(RobolectricTestRunner.class)
public class RecommendPharmacyTest {

    /**
     * Chat sign-in and RecommendDrugManager's list outlive a test; clearing the list keeps the
     * size() == 1 waits meaningful for the next test.
     */
    @After
    public void tearDown() {
        EaseUtiles.getInstance().signEaseOut();
        RecommendDrugManager.getInstance().clearRecommend(true);
    }

    /** Signs in (chat too), opens 张小明's chat and taps its 处理建议; returns the recommend screen. */
    private static NewRecommendMyPharmacyActivity recommendFromTheChat() {
        LYZXApplication.getInstance().initConfig();
        StartTestSupport.login("13800000001", "test1234");
        // The chat account and password come from the doctor info saved by the login on the line
        // above; sign-in completes later, so the next line waits for the client.
        EaseUtiles.getInstance().signEaseIn(DoctorInfoManager.getInstance().getHXNumber(), DoctorInfoManager.getInstance().getHXPwd(), RuntimeEnvironment.getApplication(), null);
        waitUntil("chat sign-in", () -> EMClient.getInstance().isLoggedIn());
        // Only the patient id and name are set; 20001 is the value the pushed note's userId is
        // later checked against.
        User user = new User();
        user.setPatientId(20001L);
        user.setPatientName("张小明");
        EaseUtiles.getInstance().toChatActivity(user, RuntimeEnvironment.getApplication());
        // toChatActivity is given the application context, so the chat intent is taken from the
        // application's shadow rather than from an activity.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        EaseChatInputMenu input = chat.findViewById(R.id.input_menu);
        // The input menu's second child is cast to the grid of extend entries; each entry's view
        // is built through the adapter to read its label, and every entry labelled 处理建议 is
        // clicked.
        GridView extend = (GridView) input.getChildAt(1);
        for (int i = 0; i < extend.getAdapter().getCount(); i++) {
            TextView entry = (TextView) extend.getAdapter().getView(i, null, extend);
            if ("处理建议".contentEquals(entry.getText())) {
                extend.performItemClick(entry, i, extend.getAdapter().getItemId(i));
            }
        }
        return PharmacyJobsTest.open(chat, NewRecommendMyPharmacyActivity.class);
    }

    /** Searches 生长激素 from the recommend screen; returns the search screen once it lists the one match. */
    private static RecommendSearchDrugActivity searchGrowthHormone(NewRecommendMyPharmacyActivity pharmacy) {
        // Tapping the search box on the recommend screen opens a separate search screen, where the
        // text is then typed.
        pharmacy.findViewById(R.id.ed_patientand_fragment_found).performClick();
        RecommendSearchDrugActivity search = PharmacyJobsTest.open(pharmacy, RecommendSearchDrugActivity.class);
        EditText box = search.findViewById(R.id.ed_patientand_fragment_found);
        box.setText("生长激素");
        // Calling onEditorAction with IME_ACTION_SEARCH acts like pressing the keyboard's search
        // key after typing.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView rv = search.findViewById(R.id.lv_drug_list_show);
        // Exactly one match is required, because both tests then use row 0 as the growth hormone
        // drug.
        waitWithClock("the matching drug", () -> rv.getAdapter().getItemCount() == 1);
        return search;
    }

    /** Chooses the first frequency in the usage screen's frequency popup. */
    private static void chooseFirstFrequency(UsageOrDosageDialogActivity usage) {
        usage.findViewById(R.id.llt_usage_drug_frequency).performClick();
        // The popup is read as the application's latest PopupWindow, and the wait requires it to
        // exist and to contain pop_recycler before the list is used.
        waitWithClock("the frequency popup", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_recycler) != null);
        RecyclerView choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_recycler);
        // Three frequencies are expected; row 0 is bound and clicked, and then tv_pop_ok confirms
        // the choice.
        waitWithClock("the frequencies", () -> choices.getAdapter().getItemCount() == 3);
        PharmacyJobsTest.bind(choices, 0).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_pop_ok).performClick();
    }

    @Test
    public void searchedDrugIsPushedFromTheChat() {
        StubServer server = StartTestSupport.server();
        NewRecommendMyPharmacyActivity pharmacy = recommendFromTheChat();

        // the tabs switch the pages: common drugs, common prescriptions, scheme zone
        TabLayout tabs = pharmacy.findViewById(R.id.tab_layout);
        ViewPager pages = pharmacy.findViewById(R.id.viewpager);
        // Selecting tab 2 and then tab 0 checks that the ViewPager follows in both directions, and
        // it leaves the first page showing before the search starts.
        tabs.getTabAt(2).select();
        assertEquals(2, pages.getCurrentItem());
        tabs.getTabAt(0).select();
        assertEquals(0, pages.getCurrentItem());

        RecommendSearchDrugActivity search = searchGrowthHormone(pharmacy);
        View row = PharmacyJobsTest.bind(search.findViewById(R.id.lv_drug_list_show), 0);
        // The search result row is checked by its title and by its 加入处方 button label before the
        // drug is added.
        assertEquals("重组人生长激素注射液 生长激素", PharmacyJobsTest.text(row, R.id.tv_drug_list_item_title));
        TextView add = row.findViewById(R.id.tv_drug_list_item_putaway2);
        assertEquals("加入处方", add.getText().toString());
        add.performClick();

        // The usage screen is built from the intent the search screen started after 加入处方 was
        // tapped.
        UsageOrDosageDialogActivity usage = PharmacyJobsTest.open(search, UsageOrDosageDialogActivity.class);
        // the drug's usage (saving waits for it) and the frequencies (they reset the counts) come first
        StartTestSupport.settle();
        ((EditText) usage.findViewById(R.id.et_usage_drug_num)).setText("2");
        ((EditText) usage.findViewById(R.id.et_usage_drug_every_num)).setText("1");
        chooseFirstFrequency(usage);
        ((EditText) usage.findViewById(R.id.et_usage_drug_day_num)).setText("30");
        // Saving completes later; the wait below passes once the shared recommend list holds this
        // one drug.
        usage.findViewById(R.id.btn_save_and_add).performClick();
        waitWithClock("the drug in the prescription", () -> RecommendDrugManager.getInstance().getRecommendList().size() == 1);

        // The compose button makes the recommend screen start the compose screen, and its intent
        // is copied through a Parcel below.
        pharmacy.findViewById(R.id.move_layout_for_compose).performClick();
        // the extras go through a parcel, as between two screens on a device (the list is copied)
        Parcel parcel = Parcel.obtain();
        nextStarted(pharmacy).writeToParcel(parcel, 0);
        // The read position must go back to 0 between writing and reading, otherwise
        // createFromParcel would start reading at the end of the data.
        parcel.setDataPosition(0);
        Intent toCompose = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Checks that the parceled intent still targets the compose screen before it is used to
        // build that screen.
        assertEquals(RecommendComposeDrugActivity.class.getName(), toCompose.getComponent().getClassName());
        RecommendComposeDrugActivity compose = Robolectric.buildActivity(RecommendComposeDrugActivity.class, toCompose).setup().get();
        TextView send = compose.findViewById(R.id.tv_already_sign);
        TextView diagnosis = compose.findViewById(R.id.tv_zhenduan);
        // sending needs the diagnosis, which comes with the patient's last record
        waitWithClock("the prescription", () -> send.isEnabled() && diagnosis.length() > 0);
        send.performClick();
        waitWithClock("the push", compose::isFinishing);
        // The first note listed for 10001 is taken as the one just pushed; its userId must be
        // 张小明's 20001, and its first drug must carry the product name shown in the search row.
        JsonObject pushed = server.area(PrescriptionArea.class).notes("10001").get(0);
        assertEquals("1", pushed.get("pushStatus").getAsString());
        assertEquals("20001", pushed.get("userId").getAsString());
        assertEquals("重组人生长激素注射液", pushed.getAsJsonArray("drugs").get(0).getAsJsonObject().get("productName").getAsString());
    }

    /** A dose of 1.25 stepped up with + shows as 2.25, and the drug goes into the prescription with that dose. */
    @Test
    public void steppedDoseIsShownAndSaved() {
        // Only the preparation done by server() is needed here: fresh preferences and the app
        // pointed at the StubServer; the returned server itself is unused.
        StartTestSupport.server();
        NewRecommendMyPharmacyActivity pharmacy = recommendFromTheChat();
        RecommendSearchDrugActivity search = searchGrowthHormone(pharmacy);
        PharmacyJobsTest.bind(search.findViewById(R.id.lv_drug_list_show), 0).findViewById(R.id.tv_drug_list_item_putaway2).performClick();
        UsageOrDosageDialogActivity usage = PharmacyJobsTest.open(search, UsageOrDosageDialogActivity.class);
        StartTestSupport.settle();
        chooseFirstFrequency(usage);

        EditText dose = usage.findViewById(R.id.et_usage_drug_every_num);
        // 1.25 plus one step of + must read 2.25, so the step adds 1 and keeps both decimals; a
        // display such as 2.3 or 2.250 would fail the assertion.
        dose.setText("1.25");
        usage.findViewById(R.id.img_usage_drug_every_num_jia).performClick();
        assertEquals("2.25", dose.getText().toString());
        ((EditText) usage.findViewById(R.id.et_usage_drug_day_num)).setText("30");
        usage.findViewById(R.id.btn_save_and_add).performClick();
        waitWithClock("the drug in the prescription", () -> RecommendDrugManager.getInstance().getRecommendList().size() == 1);
        // Only the substring 每次2.25 is matched in the saved usage text, so the rest of its wording
        // does not affect the test.
        assertTrue(RecommendDrugManager.getInstance().getRecommendList().get(0).getUseage().contains("每次2.25"));
    }
}
