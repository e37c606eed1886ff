/*
 * Drives the pharmacy screens end to end under Robolectric: each test builds the home frame,
 * follows each click to the intent it started, builds that activity with the intent, and checks
 * both the rows the screen binds and the records the server holds for the doctor. The server and
 * the doctor are made fresh for each test in setUp, and the doctor's id is the key every server
 * check reads. The lists fill after the screens call the server, so each check of a list waits on
 * a named condition instead of asserting at once.
 */
package cn.com.zenratix.www.doctor.ui.home;

import static cn.com.zenratix.www.doctor.ui.StartTestSupport.nextStarted;
import static cn.com.zenratix.www.doctor.ui.StartTestSupport.waitUntil;
import static cn.com.zenratix.www.doctor.ui.StartTestSupport.waitWithClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.GeneralFrameActivity;
import cn.com.zenratix.www.doctor.ui.StartTestSupport;
import cn.com.zenratix.www.doctor.ui.home.invitepatient.InvitationCodeActivity;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.GeneralDrugsActivity;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.LySelectActivity;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.NewMyPharmacyActivity;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.SearchActivity;
import cn.com.zenratix.www.doctor.ui.register.bean.DoctorIdInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import stubserver.DrugArea;
import stubserver.HomeArea;
import stubserver.StubServer;

/** My pharmacy from the home tab: search and the mall, the menu's representative entry. */
@RunWith(RobolectricTestRunner.class)
public class PharmacyJobsTest {

    private StubServer mServer;
    private DoctorIdInfo mDoctor;

    @Before
    public void setUp() {
        // The server comes first because the doctor is created on it; the tests later read its
        // areas by this doctor's id.
        mServer = StartTestSupport.server();
        mDoctor = StartTestSupport.newDoctor(mServer);
    }

    /** The screen that `from` started, checked to be a `type`, built and shown. */
    public static <T extends Activity> T open(Activity from, Class<T> type) {
        // Takes the intent that `from` started; the assert below then fails with both class names
        // when the click led to a different screen.
        Intent intent = nextStarted(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built from the same intent so its extras reach the new screen; setup runs it through
        // create, start and resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Home tab → 我的药房. */
    static NewMyPharmacyActivity openPharmacy() {
        // Fully set up so the home tab's views exist and respond to the click.
        GeneralFrameActivity frame = Robolectric.buildActivity(GeneralFrameActivity.class).setup().get();
        frame.findViewById(R.id.tv_home_pharmacy).performClick();
        return open(frame, NewMyPharmacyActivity.class);
    }

    /** The bound row at position, after the list is laid out. */
    public static View bind(RecyclerView rv, int position) {
        // Without a measure and layout pass the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition returns null; 1080 wide exactly, up to 6000 tall.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 6000);
        // Only rows that fit in the 6000 px laid out are bound; a position past them gives null
        // here and fails on itemView.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View row, int id) {
        // The view under `id` must be a TextView, or the cast fails.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A search lists the matching drugs, and one of them is added to the common drugs. */
    @Test
    public void searchedDrugIsAddedToTheCommonDrugs() {
        NewMyPharmacyActivity pharmacy = openPharmacy();
        // Clicking the search box on the pharmacy screen starts SearchActivity instead of taking
        // input there.
        pharmacy.findViewById(R.id.ed_patientand_fragment_found).performClick();
        SearchActivity search = open(pharmacy, SearchActivity.class);
        EditText box = search.findViewById(R.id.ed_patientand_fragment_found);
        box.setText("维生素");
        ListView hints = search.findViewById(R.id.lv_text_hint);
        // The adapter is checked for null first because the hint list has none until the first
        // hints arrive; three names are expected for the typed text.
        waitWithClock("the names", () -> hints.getAdapter() != null && hints.getAdapter().getCount() == 3);
        // The IME search action starts the full search, separate from the hints shown while
        // typing.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        RecyclerView rv = search.findViewById(R.id.lv_drug_list_show);
        waitWithClock("the matching drugs", () -> rv.getAdapter().getItemCount() == 3);
        View row = bind(rv, 0);
        assertEquals("维生素D滴剂 维生素D", text(row, R.id.tv_drug_list_item_title));
        assertEquals("维生素AD滴剂 维生素AD", text(bind(rv, 1), R.id.tv_drug_list_item_title));
        TextView add = row.findViewById(R.id.tv_drug_list_item_add_common2);
        assertEquals("加入常用药", add.getText().toString());
        // The click asks the server to add the drug; both the server record and the row's label
        // are then awaited.
        add.performClick();

        waitWithClock("the drug among the common drugs", () -> mServer.area(HomeArea.class).commonDrugs(mDoctor.doctorid).contains("8003"));
        // Rebinds row 0 on each poll so the label is read from the row as it is bound now.
        waitWithClock("the row to show it", () -> "已加常用药".equals(text(bind(rv, 0), R.id.tv_drug_list_item_add_common2)));
    }

    /** The menu's 添加代表产品 opens the invitation code, whose drugs go on sale in the scheme zone. */
    @Test
    public void menuAddsARepresentativesProducts() {
        NewMyPharmacyActivity pharmacy = openPharmacy();
        // The right title image opens a popup menu; it is fetched as the application's latest
        // popup window.
        pharmacy.findViewById(R.id.iv_public_right_image).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView entry = menu.getContentView().findViewById(R.id.pop_edit);
        assertEquals("添加代表产品", entry.getText().toString());
        entry.performClick();

        // The intent is kept, not just followed, because receiveResult below needs the intent that
        // asked for the result.
        Intent intent = nextStarted(pharmacy);
        assertEquals(InvitationCodeActivity.class.getName(), intent.getComponent().getClassName());
        InvitationCodeActivity invite = Robolectric.buildActivity(InvitationCodeActivity.class, intent).setup().get();
        ((EditText) invite.findViewById(R.id.et_invite_code)).setText("RP2026");
        invite.findViewById(R.id.btn_invite_query).performClick();
        // Binding only follows once the query has filled in the representative's label.
        waitUntil("the representative", () -> ((TextView) invite.findViewById(R.id.tv_represent_name)).getText().toString().equals("医药代表：王代表"));
        invite.findViewById(R.id.btn_invite_bind).performClick();
        // Binding finishes the invitation screen; its result code and intent are set by then.
        waitUntil("the invitation to close", invite::isFinishing);
        // Hands that result back to the pharmacy, as returning from the started screen would.
        shadowOf(pharmacy).receiveResult(intent, shadowOf(invite).getResultCode(), shadowOf(invite).getResultIntent());

        assertTrue(mServer.area(HomeArea.class).shelf(mDoctor.doctorid).toString().contains("葡萄糖酸钙口服液"));
    }

    /**
     * 优选商城 lists the mall's drugs; taking one in (关注) follows its policy and puts it on sale, and
     * 替换 at a clash with a drug on sale takes that one off.
     */
    @Test
    public void mallDrugIsTakenIn() {
        NewMyPharmacyActivity pharmacy = openPharmacy();
        pharmacy.findViewById(R.id.tv_all_drug).performClick();
        GeneralDrugsActivity all = open(pharmacy, GeneralDrugsActivity.class);
        RecyclerView categories = all.findViewById(R.id.general_drugs_recycler);
        // Three categories are expected; the mall entry is the one at index 2.
        waitWithClock("the categories", () -> categories.getAdapter().getItemCount() == 3);
        View mallEntry = bind(categories, 2);
        assertEquals("优选商城", text(mallEntry, R.id.tv_general_type_name));
        mallEntry.performClick();
        LySelectActivity mall = open(all, LySelectActivity.class);
        RecyclerView rv = mall.findViewById(R.id.ly_recycler);
        waitWithClock("the mall's drugs", () -> rv.getAdapter().getItemCount() == 3);
        View row = bind(rv, 0);
        assertEquals("维生素D滴剂", text(row, R.id.tv_ly_name));
        // The price is shown with a currency sign, a space and two decimals.
        assertEquals("¥ 42.00", text(row, R.id.tv_ly_price));
        assertEquals("关注", text(row, R.id.tv_ly_follow));
        row.findViewById(R.id.tv_ly_follow).performClick();

        // Following records the drug id for the doctor, and the shelf then carries the drug's
        // name.
        waitWithClock("the drug taken in", () -> mServer.area(DrugArea.class).followed(mDoctor.doctorid).contains("8003"));
        assertTrue(mServer.area(HomeArea.class).shelf(mDoctor.doctorid).toString().contains("维生素D滴剂"));
        waitWithClock("the row to show it", () -> "已关注".equals(text(bind(rv, 0), R.id.tv_ly_follow)));

        // 维生素AD滴剂 clashes with 伊可新维生素AD滴剂 on sale: 替换 takes 伊可新 off the shelf
        View clash = bind(rv, 1);
        assertEquals("维生素AD滴剂", text(clash, R.id.tv_ly_name));
        clash.findViewById(R.id.tv_ly_follow).performClick();
        // A clash shows a popup prompt instead of following at once, so the test waits for the
        // popup window.
        waitWithClock("the prompt", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View prompt = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(text(prompt, R.id.tv_alert_message2).contains("伊可新维生素AD滴剂"));
        // The right button confirms the replacement; the drug that clashes is then taken off the
        // shelf.
        prompt.findViewById(R.id.tv_button_right).performClick();
        waitWithClock("the row to show it", () -> "已关注".equals(text(bind(rv, 1), R.id.tv_ly_follow)));
        String shelf = mServer.area(HomeArea.class).shelf(mDoctor.doctorid).toString();
        assertTrue(shelf.contains("维生素AD滴剂"));
        assertFalse(shelf.contains("伊可新"));
    }
}
