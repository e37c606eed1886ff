/*
 * Robolectric tests of the flows that start from the home frame's pharmacy and invitation entries.
 * They cover diagnosis search and common diagnoses inside the common-prescription editor, a drug's
 * detail and arrival notice, and the invitation card's save and share. They also make, edit, share
 * and delete common prescriptions. Screens are walked as a user would: open builds the next
 * activity from the Intent the previous one started and records its controller in mScreens. back
 * hands a finished screen's result to its parent and resumes it, and resume replays onPause and
 * onResume. Outcomes are checked on screen and in the server's HomeArea records for the doctor
 * made in setUp, with waitWithClock polling for each asynchronous step.
 */
package cn.com.zenratix.www.doctor.ui.home;

import static cn.com.zenratix.www.doctor.ui.StartTestSupport.nextStarted;
import static cn.com.zenratix.www.doctor.ui.home.HomeJobsTest.row;
import static cn.com.zenratix.www.doctor.ui.home.HomeJobsTest.rows;
import static cn.com.zenratix.www.doctor.ui.home.HomeJobsTest.text;
import static cn.com.zenratix.www.doctor.ui.home.PharmacyJobsTest.bind;
import static cn.com.zenratix.www.doctor.ui.home.PharmacyJobsTest.text;
import static cn.com.zenratix.www.doctor.ui.StartTestSupport.waitWithClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.net.DataManager;
import cn.com.zenratix.www.doctor.ui.GeneralFrameActivity;
import cn.com.zenratix.www.doctor.ui.StartTestSupport;
import cn.com.zenratix.www.doctor.ui.home.invitepatient.FreeCardPreviewActivtiy;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.ComposeDrugDetailActivity;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.ComposeDrugMsgActivity;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.DrugWebActivity;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.NewMyPharmacyActivity;
import cn.com.zenratix.www.doctor.ui.register.bean.DoctorIdInfo;
import cn.com.zenratix.www.doctor.utils.RecommendDrugManager;
import cn.com.zenratix.www.doctor.view.tabLayout.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.HomeArea;
import stubserver.StubServer;

/** Drug detail, common prescriptions, diagnoses and the invitation card, from the main frame. */
@RunWith(RobolectricTestRunner.class)
public class DrugDetailAndTemplateJobsTest {

    /**
     * The server from StartTestSupport.server(); its HomeArea is read to check what the screens
     * saved.
     */
    private StubServer mServer;
    /**
     * The doctor registered for this test; its doctorid keys every HomeArea lookup.
     */
    private DoctorIdInfo mDoctor;

    @Before
    public void setUp() {
        mServer = StartTestSupport.server();
        mDoctor = StartTestSupport.newDoctor(mServer);
        // the prescription being put together outlives a test whose screens were never destroyed
        RecommendDrugManager.getInstance().clearRecommend(true);
    }

    /** The screens still open go, last opened first, as when the user leaves them (the editors clear the prescription). */
    @After
    public void tearDown() {
        // mScreens keeps opening order, so the copy, once reversed, destroys the last opened
        // screen first.
        List<ActivityController<?>> open = new ArrayList<>(mScreens.values());
        Collections.reverse(open);
        for (ActivityController<?> screen : open) {
            // Each screen goes through pause and stop before destroy, the order of a normal exit.
            screen.pause().stop().destroy();
        }
    }

    /**
     * Every screen built by open, in opening order, keyed by its activity so that back and resume
     * can find the controller. back removes a screen when it goes, and tearDown destroys whatever
     * is left. Home frames built in fromHome are not in it.
     */
    private final Map<Activity, ActivityController<?>> mScreens = new LinkedHashMap<>();

    /** Builds the screen that the given one started last. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(Activity from) {
        // The class to build is read from the started Intent's component, and the same Intent is
        // handed to the new activity so it gets the caller's extras.
        Intent intent = nextStarted(from);
        try {
            ActivityController<T> screen = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
            mScreens.put(screen.get(), screen);
            return screen.get();
        } catch (ClassNotFoundException e) {
            // A started class that can't be loaded fails the test as an assertion instead of a
            // checked exception.
            throw new AssertionError(e);
        }
    }

    /** The screen comes back to the front (its onResume reads what the screens above it left). */
    private void resume(Activity a) {
        // Only screens built by open have a controller here; any other activity gets null from the
        // map and this throws a NullPointerException.
        mScreens.get(a).pause().resume();
    }

    private static View listRow(Activity a, int id, int position) {
        android.widget.ListView list = a.findViewById(id);
        // Builds a fresh row view from the ListView's adapter, with no layout needed, so clicks on
        // it run the adapter's own listeners.
        return list.getAdapter().getView(position, null, list);
    }

    /** The finished screen's result goes back to the screen that started it, which comes to the front; then the finished one goes. */
    private void back(Activity parent, Activity child) {
        // Only a screen that finished itself may be sent back; this catches a step that left the
        // child open.
        assertTrue(child.isFinishing());
        // Delivers onActivityResult to the parent with the child's starting Intent, result code
        // and result data, as happens when a child finishes.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // The parent is resumed only when open built it; parents built directly, such as a home
        // frame, are not tracked.
        if (mScreens.containsKey(parent)) {
            resume(parent);
        }
        // Removing the child from mScreens also keeps tearDown from destroying it a second time.
        mScreens.remove(child).pause().stop().destroy();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Home tab → one of its entries. */
    private <T extends Activity> T fromHome(int entry) {
        // A new home frame for each call; it is not recorded, so only the screen its entry opens
        // is tracked.
        GeneralFrameActivity frame = Robolectric.buildActivity(GeneralFrameActivity.class).setup().get();
        frame.findViewById(entry).performClick();
        return open(frame);
    }

    /** Home → 我的药房 → 常用处方 → 添加: the editor of a new common prescription. */
    private ComposeDrugMsgActivity openNewTemplate(NewMyPharmacyActivity pharmacy) {
        ((TabLayout) pharmacy.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Tab 1 holds the common prescriptions; the add button is looked up only once that tab's
        // page shows it, hence the wait.
        waitWithClock("the templates tab", () -> pharmacy.findViewById(R.id.llt_add_compose) != null);
        pharmacy.findViewById(R.id.llt_add_compose).performClick();
        return open(pharmacy);
    }

    /** In the template editor a searched diagnosis is chosen, and another is saved as a common one. */
    @Test
    public void searchedDiagnosisIsChosenAndSavedAsCommon() {
        ComposeDrugMsgActivity editor = openNewTemplate(fromHome(R.id.tv_home_pharmacy));
        // Row 0 of the editor's list is its header, and tapping its top part opens the diagnosis
        // screen.
        row(editor, R.id.compose_drug_recycler, 0).findViewById(R.id.llt_top_header).performClick();
        Activity diagnose = open(editor);
        type(diagnose, R.id.ed_zhenduan_found, "矮小");
        // 矮小 matches three diagnoses on the server, and while a keyword is shown the label reads
        // 搜索结果.
        waitWithClock("the search results", () -> rows(diagnose, R.id.recycler_diagnose) == 3);
        assertEquals("搜索结果", text(diagnose, R.id.tv_remark_zhenduan));
        assertEquals("特发性矮小症", text(row(diagnose, R.id.recycler_diagnose, 1), R.id.tv_diagnose_search));
        // a pull-up past the last page (page 2 is empty) ends the load-more and keeps the names
        View refresh = diagnose.findViewById(R.id.refresh_diagone);
        // The pull-up waits until the first page's refresh has ended, so the load-more does not
        // overlap it.
        waitWithClock("the search's refresh ended", () -> StartTestSupport.refreshEnded(refresh));
        StartTestSupport.pullUp(diagnose, R.id.recycler_diagnose);
        waitWithClock("the load-more ended", () -> StartTestSupport.refreshEnded(refresh));
        // Still three rows after the load-more: the empty page 2 neither adds nor removes a name.
        assertEquals(3, rows(diagnose, R.id.recycler_diagnose));
        assertEquals("特发性矮小症", text(row(diagnose, R.id.recycler_diagnose, 1), R.id.tv_diagnose_search));
        // Row 1, 特发性矮小症, becomes the chosen diagnosis that the editor's header shows at the end.
        row(diagnose, R.id.recycler_diagnose, 1).performClick();
        // Checks that having reached 矮小's last page does not stop a new keyword from paging.
        nextKeywordPagesOn(diagnose);
        // The keyword is cleared before the common-diagnosis edit is opened.
        type(diagnose, R.id.ed_zhenduan_found, "");

        // 编辑 → the add chip → search, pick, and save the common diagnoses
        diagnose.findViewById(R.id.tv_remark_zhenduan_edit).performClick();
        Activity common = open(diagnose);
        // Row 0 of the common-diagnosis list is the add chip that opens a search screen.
        row(common, R.id.recycler, 0).findViewById(R.id.llt_show).performClick();
        Activity search = open(common);
        type(search, R.id.ed_zhenduan_found, "生长");
        // 生长 matches a single diagnosis, so one row is expected.
        waitWithClock("the search results", () -> rows(search, R.id.recycler_diagnose) == 1);
        // a pull-up past the last page ends the load-more and keeps the name
        waitWithClock("the search's refresh end", () -> StartTestSupport.refreshEnded(search.findViewById(R.id.refresh_diagone)));
        StartTestSupport.pullUp(search, R.id.recycler_diagnose);
        waitWithClock("the load-more's end", () -> StartTestSupport.refreshEnded(search.findViewById(R.id.refresh_diagone)));
        assertEquals("生长激素缺乏症", text(row(search, R.id.recycler_diagnose, 0), R.id.tv_diagnose_search));
        // The same paging check runs on this second search screen; 生长 is then typed again to bring
        // its single row back for the pick.
        nextKeywordPagesOn(search);
        type(search, R.id.ed_zhenduan_found, "生长");
        waitWithClock("生长 again", () -> rows(search, R.id.recycler_diagnose) == 1);
        row(search, R.id.recycler_diagnose, 0).performClick();
        // The picked diagnosis goes back as a result to the common-diagnosis screen.
        back(common, search);
        common.findViewById(R.id.tv_done).performClick();
        // Saving is asynchronous; the screen finishes once the server has answered.
        waitWithClock("the save", common::isFinishing);
        // The server now holds exactly one common diagnosis for the doctor, the one just picked.
        assertEquals("[生长激素缺乏症]", mServer.area(HomeArea.class).commonDiagnosesOf(mDoctor.doctorid).toString());
        back(diagnose, common);
        // Once resumed, the diagnosis screen shows the saved name as the first chip of
        // history_recycler.
        assertEquals("生长激素缺乏症", text(row(diagnose, R.id.history_recycler, 0), R.id.tv_diagnose_chip));

        // The right-hand button confirms. The editor's header then shows 特发性矮小症, the diagnosis
        // picked first, not the saved common one.
        diagnose.findViewById(R.id.tv_right_tv).performClick();
        back(editor, diagnose);
        assertEquals("特发性矮小症", text(row(editor, R.id.compose_drug_recycler, 0), R.id.et_compose_msg));
    }

    /** An out-of-stock common drug's detail opens with its share button, and an arrival notice is set. */
    @Test
    public void drugDetailOpensAndSetsAnArrivalNotice() {
        Map<String, Object> common = new HashMap<>();
        common.put("task", "DRUG_MANAGE");
        common.put("opr", "2");
        common.put("drugStockId", "8003");
        // A DRUG_MANAGE request on drug stock 8003 goes straight through DataManager, and
        // blockingFirst waits for its answer. The drug's state is therefore set before the
        // pharmacy opens.
        new DataManager(RuntimeEnvironment.getApplication()).getDrugManager(common).blockingFirst();

        NewMyPharmacyActivity pharmacy = fromHome(R.id.tv_home_pharmacy);
        // The pharmacy's first list must show three common drugs before row 0 is read.
        waitWithClock("the common drugs", () -> rows(pharmacy, R.id.my_pharmacy_recycler) == 3);
        View drug = row(pharmacy, R.id.my_pharmacy_recycler, 0);
        assertEquals("维生素D滴剂 维生素D", text(drug, R.id.tv_drug_list_item_title));
        drug.findViewById(R.id.rl_drug_item).performClick();
        DrugWebActivity detail = open(pharmacy);
        // Both buttons are polled because the detail page fills in only after its own requests
        // answer.
        waitWithClock("the share button", () -> detail.findViewById(R.id.iv_share).getVisibility() == View.VISIBLE);
        waitWithClock("the arrival-notice button", () -> "到货通知".equals(text(detail, R.id.tv_recommend_to_patient)));
        // No toast may have appeared while the detail loaded.
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.tv_recommend_to_patient).performClick();
        // The dialog's right button confirms the arrival notice.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_button_right).performClick();
        waitWithClock("the notice", () -> detail.findViewById(R.id.llt_recommend_to_patient_ok).getVisibility() == View.VISIBLE);
        // The server keeps the notice under the drug stock id "8003", with the doctor's phone as
        // its value.
        assertEquals(mDoctor.getDoctorInfo().getDoctorPhone(), mServer.area(HomeArea.class).arrivalNoticesOf(mDoctor.doctorid).get("8003"));
    }

    /** The invitation card is saved to the album, and a share reaches the share service, which is not available. */
    @Test
    public void invitationCardIsSavedAndShared() {
        Activity invite = fromHome(R.id.tv_home_invite);
        invite.findViewById(R.id.scan_remind).performClick();
        // The popup is taken right after the click; the same window and recycler are used again
        // for the second show below.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView items = pop.getContentView().findViewById(R.id.share_recycler);
        // Saving is tried only after the card view has been laid out with a height above zero.
        waitWithClock("the card laid out", () -> pop.getContentView().findViewById(R.id.car_layout).getHeight() > 0);
        // The share popup offers six items; item 0 saves the card and item 1 shares it.
        assertEquals(6, items.getAdapter().getItemCount());
        items.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitWithClock("the saved card", () -> "已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
        // Saving to the album also closes the popup.
        assertFalse(pop.isShowing());

        invite.findViewById(R.id.scan_remind).performClick();
        // After the popup is opened again, the wait also needs holder 1 bound before it can be
        // clicked.
        waitWithClock("the card laid out", () -> pop.isShowing() && items.findViewHolderForAdapterPosition(1) != null);
        items.findViewHolderForAdapterPosition(1).itemView.performClick();
        // With no share service to reach, the share ends in the 分享失败！ toast.
        waitWithClock("the share's answer", () -> "分享失败！".equals(ShadowToast.getTextOfLatestToast()));

        // the free desk card's banner comes from its outside address; once shown it opens the preview
        View banner = invite.findViewById(R.id.iv_free_card);
        // The banner is clicked only once it is enabled.
        waitWithClock("the free card's banner", banner::isEnabled);
        banner.performClick();
        Activity preview = open(invite);
        assertEquals(FreeCardPreviewActivtiy.class, preview.getClass());
        // The preview's pager holds two pages.
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) preview.findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    /** After an earlier search's last page, a new keyword of two pages (性, 18 names) still brings page 2 on a pull-up. */
    private void nextKeywordPagesOn(Activity screen) {
        // 性 matches 18 names, served in pages of 10.
        type(screen, R.id.ed_zhenduan_found, "性");
        waitWithClock("性's page 1", () -> rows(screen, R.id.recycler_diagnose) == 10
                && StartTestSupport.refreshEnded(screen.findViewById(R.id.refresh_diagone)));
        StartTestSupport.pullUp(screen, R.id.recycler_diagnose);
        // Page 2 appends the remaining 8 names: 10 + 8 = 18 rows.
        waitWithClock("性's page 2", () -> rows(screen, R.id.recycler_diagnose) == 18);
    }

    /** The diagnosis of the editor's header: 矮小 searched, 矮小症 chosen. */
    private void chooseDiagnosis(ComposeDrugMsgActivity editor) {
        row(editor, R.id.compose_drug_recycler, 0).findViewById(R.id.llt_top_header).performClick();
        Activity diagnose = open(editor);
        type(diagnose, R.id.ed_zhenduan_found, "矮小");
        waitWithClock("the search results", () -> rows(diagnose, R.id.recycler_diagnose) == 3);
        // Row 0 of 矮小's results, 矮小症, is the diagnosis that later names the template.
        row(diagnose, R.id.recycler_diagnose, 0).performClick();
        diagnose.findViewById(R.id.tv_right_tv).performClick();
        back(editor, diagnose);
    }

    /** In the picker's drug list: 加入处方, then the usage screen (frequency, dose, days), saved. */
    private void addWithUsage(Activity drugs, int position) {
        // The drug list is a ListView, so the row comes from listRow, and its 加入处方 button opens
        // the usage screen.
        listRow(drugs, R.id.lv_drug_list_show, position).findViewById(R.id.tv_drug_list_item_putaway).performClick();
        Activity usage = open(drugs);
        // The usage screen is ready once its spec line starts with 规格, which appears after the
        // drug's data arrives.
        waitWithClock("the drug's usage", () -> text(usage, R.id.tv_usage_drug_spec).startsWith("规格"));
        usage.findViewById(R.id.llt_usage_drug_frequency).performClick();
        waitWithClock("the frequencies", () -> {
            PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return shown != null && shown.isShowing() && shown.getContentView().findViewById(R.id.pop_recycler) != null;
        });
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView frequencies = pop.findViewById(R.id.pop_recycler);
        // Three frequencies are offered; the first is picked, then confirmed with tv_pop_ok.
        assertEquals(3, frequencies.getAdapter().getItemCount());
        bind(frequencies, 0).performClick();
        pop.findViewById(R.id.tv_pop_ok).performClick();
        // Dose 1 each time, for 30 days.
        type(usage, R.id.et_usage_drug_every_num, "1");
        type(usage, R.id.et_usage_drug_day_num, "30");
        usage.findViewById(R.id.btn_save).performClick();
        // The save finishes the usage screen. It is destroyed here without back, so the drug list
        // gets no result and is not resumed.
        waitWithClock("the usage saved", usage::isFinishing);
        mScreens.remove(usage).pause().stop().destroy();
    }

    /** A common prescription is made with two drugs from the picker, edited (one drug removed) and shared. */
    @Test
    public void templateIsMadeEditedAndShared() {
        NewMyPharmacyActivity pharmacy = fromHome(R.id.tv_home_pharmacy);
        ComposeDrugMsgActivity editor = openNewTemplate(pharmacy);
        chooseDiagnosis(editor);
        editor.findViewById(R.id.llt_add_compose_bottom).performClick();
        Activity picker = open(editor);
        // At least two entries are needed; row 0 opens the doctor's common drugs.
        waitWithClock("the picker's entries", () -> rows(picker, R.id.general_drugs_recycler) >= 2);
        row(picker, R.id.general_drugs_recycler, 0).performClick();
        Activity drugs = open(picker);
        // The doctor's two common drugs must be listed before both are added.
        waitWithClock("my common drugs", () -> ((android.widget.ListView) drugs.findViewById(R.id.lv_drug_list_show)).getCount() == 2);
        addWithUsage(drugs, 0);
        addWithUsage(drugs, 1);
        // This button finishes both the drug list and the picker at once, so the editor is resumed
        // directly instead of through back.
        drugs.findViewById(R.id.move_layout_for_compose).performClick();
        assertTrue(drugs.isFinishing() && picker.isFinishing());
        resume(editor);
        mScreens.remove(drugs).pause().stop().destroy();
        mScreens.remove(picker).pause().stop().destroy();
        // Three rows: the header plus the two added drugs.
        waitWithClock("the two drugs", () -> rows(editor, R.id.compose_drug_recycler) == 3);
        editor.findViewById(R.id.tv_public_right_tv).performClick();
        waitWithClock("the template saved", editor::isFinishing);
        // The saved editor goes back to the pharmacy, which lists the new template once resumed.
        back(pharmacy, editor);
        waitWithClock("the new template", () -> rows(pharmacy, R.id.compose_recycler) == 1);
        View template = row(pharmacy, R.id.compose_recycler, 0);
        assertEquals("矮小症", text(template, R.id.tv_compose_name));
        // The template is named after its diagnosis, and its drug names are joined with 、.
        assertEquals("重组人生长激素注射液、赖氨酸口服液", text(template, R.id.tv_compose_drugs));

        // edit: the second drug is removed and the template saved again
        template.performClick();
        ComposeDrugDetailActivity detail = open(pharmacy);
        detail.findViewById(R.id.tv_edit_compose_bottom).performClick();
        ComposeDrugMsgActivity edit = open(detail);
        // Row 2 is the second drug, since row 0 is the header.
        row(edit, R.id.compose_drug_recycler, 2).findViewById(R.id.tv_compose_drug_del).performClick();
        // In this dialog, tv_sureback_popwindow_countermand is the button that carries out the
        // delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sureback_popwindow_countermand).performClick();
        waitWithClock("one drug left", () -> rows(edit, R.id.compose_drug_recycler) == 2);
        edit.findViewById(R.id.tv_public_right_tv).performClick();
        waitWithClock("the edit saved", edit::isFinishing);
        back(detail, edit);
        List<JsonObject> saved = mServer.area(HomeArea.class).templatesOf(mDoctor.doctorid);
        // After the edit, the server's template has one drug left.
        assertEquals(1, saved.get(0).getAsJsonArray("drugs").size());

        // share to WeChat (the share service answers), and the template's own QR code switched on
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        detail.findViewById(R.id.iv_share_wechat).performClick();
        // the connecting popup shows while sharing and goes when the share service answers
        waitWithClock("the share's answer", () -> {
            PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // Done when a newer popup has been shown and has closed again.
            return pop != before && !pop.isShowing();
        });
        // The last row is the footer, which holds the QR switch.
        int footer = rows(detail, R.id.compose_drug_recycler) - 1;
        row(detail, R.id.compose_drug_recycler, footer).findViewById(R.id.switch_to_qr).performClick();
        waitWithClock("the QR code", () -> detail.findViewById(R.id.iv_share_qr).getVisibility() == View.VISIBLE);
        // The server's template now has its QR status on and a PNG address.
        assertEquals("1", saved.get(0).get("qrCodeStatus").getAsString());
        assertTrue(saved.get(0).get("qrCodeUrl").getAsString().endsWith(".png"));
    }

    /** Two common prescriptions deleted one after the other go from the list, which keeps the third, as the server does. */
    @Test
    public void twoTemplatesAreDeleted() {
        for (String name : new String[]{"矮小症", "佝偻病", "贫血"}) {
            Map<String, Object> template = new HashMap<>();
            template.put("task", "ADD_DOCTORPRESCRIPTION");
            template.put("name", name);
            template.put("drugs", "[{\"drugId\":\"8002\",\"productName\":\"赖氨酸口服液\",\"num\":\"1\"}]");
            // Three templates are made directly through DataManager, each holding the same single
            // drug; blockingFirst waits for each one to be added.
            new DataManager(RuntimeEnvironment.getApplication()).addDoctorPrescripTion(template).blockingFirst();
        }
        NewMyPharmacyActivity pharmacy = fromHome(R.id.tv_home_pharmacy);
        ((TabLayout) pharmacy.findViewById(R.id.tab_layout)).getTabAt(1).select();
        waitWithClock("the templates", () -> pharmacy.findViewById(R.id.compose_recycler) != null && rows(pharmacy, R.id.compose_recycler) == 3);
        // 贫血, the last one added, is listed first.
        assertEquals("贫血", text(row(pharmacy, R.id.compose_recycler, 0), R.id.tv_compose_name));
        row(pharmacy, R.id.compose_recycler, 0).findViewById(R.id.tv_compose_delete).performClick();
        // The second tap follows the first with no wait between them; the checks below expect only
        // 矮小症 to remain, on the server and in the list.
        row(pharmacy, R.id.compose_recycler, 1).findViewById(R.id.tv_compose_delete).performClick();

        // Both the server's records and the list must come down to one template before the names
        // are compared.
        waitWithClock("the two deleted", () -> mServer.area(HomeArea.class).templatesOf(mDoctor.doctorid).size() == 1
                && rows(pharmacy, R.id.compose_recycler) == 1);
        assertEquals("矮小症", mServer.area(HomeArea.class).templatesOf(mDoctor.doctorid).get(0).get("name").getAsString());
        assertEquals("矮小症", text(row(pharmacy, R.id.compose_recycler, 0), R.id.tv_compose_name));
    }
}
