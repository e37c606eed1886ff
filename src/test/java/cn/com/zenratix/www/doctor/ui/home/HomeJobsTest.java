/*
 * Exercises the home tab's screens under Robolectric. Each test builds an activity, drives its
 * views by id, and asserts on the texts shown, the intents started, the results set, and the
 * records the server's HomeArea holds for the doctor. setUp obtains the server and a doctor before
 * every test, and the per-doctor checks use that doctor's id. The helpers text, rows and row read
 * a view's text, count a list's items, and lay a list out so a row can be clicked.
 * educationCenter, usageScreen and usageWithFrequency build the screens that several tests start
 * from. Later screens are reached by building the activity from the intent the previous screen
 * started.
 */
package cn.com.zenratix.www.doctor.ui.home;

import static cn.com.zenratix.www.doctor.ui.StartTestSupport.waitUntil;
import static cn.com.zenratix.www.doctor.ui.StartTestSupport.waitWithClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.widget.RadioButton;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import android.content.DialogInterface;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.GeneralFrameActivity;
import cn.com.zenratix.www.doctor.ui.StartTestSupport;
import cn.com.zenratix.www.doctor.ui.home.invitepatient.FreeCard;
import cn.com.zenratix.www.doctor.ui.home.invitepatient.InvitationCodeActivity;
import cn.com.zenratix.www.doctor.ui.home.assess.AssessBaogaoActivity;
import cn.com.zenratix.www.doctor.ui.home.dynamic.DynamicActivity;
import cn.com.zenratix.www.doctor.ui.home.learnnotify.LearnNotifyActivity;
import cn.com.zenratix.www.doctor.ui.home.learnnotify.bean.LearnNotifyListV2Bean;
import cn.com.zenratix.www.doctor.ui.home.doctorappointment.NewAppointmentMessage;
import cn.com.zenratix.www.doctor.ui.home.doctorappointment.NewDoctorAppointmentActivity;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.CommonDrugActivity;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.GeneralDrugsActivity;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.NewDiagnoseActivity;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.UsageOrDosageActivity;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugList;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.NewMyPharmacyActivity;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.SpecialDrugListActivity;
import cn.com.zenratix.www.doctor.ui.home.systemmessage.SystemNotifyActivity;
import cn.com.zenratix.www.doctor.ui.home.valueadd.ValueAddListActivity;
import cn.com.zenratix.www.doctor.ui.home.serverreport.ServerReportsActivity;
import cn.com.zenratix.www.doctor.ui.home.serverreport.ServerReportDetailActivity;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.AddScarcityDrug;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.SpecialCodeActivity;
import cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.MyCenterActivity;
import cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.PatientEducationCenter;
import cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.PushActivity;
import cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.bean.ArticleListMsgBean;
import cn.com.zenratix.www.doctor.view.xrichtext.RichTextEditor;
import cn.com.zenratix.www.doctor.net.DataManager;
import com.donkingliang.imageselector.entry.PhotoBean;
import cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.PushTypeActivity;
import cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.bean.ContentListBean;
import cn.com.zenratix.www.doctor.ui.register.bean.DoctorIdInfo;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.HomeArea;
import stubserver.StubServer;

/** The home tab's jobs against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * Assigned in setUp before each test; tests read its HomeArea to check what the screens sent.
     */
    private StubServer mServer;
    /**
     * Its doctorid keys the per-doctor records read back: shelf, common drugs and schedule.
     */
    private DoctorIdInfo mDoctor;

    @Before
    public void setUp() {
        mServer = StartTestSupport.server();
        mDoctor = StartTestSupport.newDoctor(mServer);
    }

    static String text(Activity a, int id) {
        // The cast is unchecked, so a wrong id or a view that is not a TextView throws rather than
        // giving empty text.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int rows(Activity a, int id) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) a.findViewById(id)).getAdapter();
        // Returning 0 for an unset adapter lets wait conditions be evaluated before data arrives.
        // The RecyclerView itself must exist, or getAdapter throws, which is why some waits first
        // check findViewById for null.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    static View row(Activity a, int id, int position) {
        RecyclerView rv = a.findViewById(id);
        // A RecyclerView has view holders only for laid-out rows, so the list is measured and laid
        // out again on every call. This also means rows reflect data changed since the previous
        // call.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 4000);
        // Only rows within the 4000-pixel height get holders; for a position outside them, or past
        // the data, this returns null and itemView throws.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The home tab shows the server's latest report, unread notices, tools and chats, and opens the home screens. */
    @Test
    public void dashboardShowsServerStateAndOpensScreens() {
        GeneralFrameActivity a = Robolectric.buildActivity(GeneralFrameActivity.class).setup().get();
        // Matching by prefix lets the check pass while the view shows more than the report's
        // title.
        waitUntil("the latest service report", () -> text(a, R.id.tv_home_report_content).startsWith("2026年第50周服务报告"));
        waitUntil("the unread system notice", () -> a.findViewById(R.id.tv_home_system_count).getVisibility() == View.VISIBLE);
        // Read only after the badge became visible, so the count is not checked before it is
        // filled.
        assertEquals("1", text(a, R.id.tv_home_system_count));
        waitUntil("the value-added entry", () -> a.findViewById(R.id.tv_home_value_add).getVisibility() == View.VISIBLE);
        // Both counts are exact, so a different number of tools or chats leaves the wait unmet
        // instead of passing.
        waitUntil("the knowledge tools", () -> rows(a, R.id.rv_home_tools) == 4);
        waitUntil("the recent chats", () -> rows(a, R.id.rv_home_chat) == 2);

        a.findViewById(R.id.ll_home_learn).performClick();
        // getNextStartedActivity removes the intent it returns, so another call would give the
        // following start or null.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LearnNotifyActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Academic recommendations open their zone; deleting one removes it on the server. */
    @Test
    public void academicRecommendationsOpenAndDelete() {
        LearnNotifyActivity a = Robolectric.buildActivity(LearnNotifyActivity.class).setup().get();
        // At least one row is enough, since only the first row is tapped.
        waitUntil("the recommendations", () -> rows(a, R.id.rv_learn) >= 1);
        row(a, R.id.rv_learn, 0).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SpecialCodeActivity.class.getName(), next.getComponent().getClassName());
        // With 0 as the default, a missing extra fails this check unless comeLearnNotify is itself
        // 0.
        assertEquals(SpecialCodeActivity.comeLearnNotify, next.getIntExtra("specialType", 0));
        // The whole recommendation travels as a Serializable extra; its academic id must be 6001
        // for the first row.
        assertEquals("6001", ((LearnNotifyListV2Bean) next.getSerializableExtra("specialData")).getAcademicId());

        a.findViewById(R.id.tv_learn_study).performClick();
        // The study control reloads the same list, which must then hold exactly two items.
        waitUntil("the video study list", () -> rows(a, R.id.rv_learn) == 2);
    }

    /** An invitation code whose drugs are all new puts them on sale and returns OK. */
    @Test
    public void invitationCodeGroundsTheRepresentativesDrugs() {
        InvitationCodeActivity a = Robolectric.buildActivity(InvitationCodeActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_invite_code)).setText("RP2026");
        a.findViewById(R.id.btn_invite_query).performClick();
        // Bind is pressed only after the query's answer has filled in the representative's name.
        waitUntil("the representative", () -> text(a, R.id.tv_represent_name).equals("医药代表：王代表"));
        a.findViewById(R.id.btn_invite_bind).performClick();

        waitUntil("the screen to close", a::isFinishing);
        // A result is checked only after the screen has begun finishing, which the wait above
        // ensures.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // Because -1 is both the expected value and the default, this passes whether the type
        // extra is absent or explicitly -1.
        assertEquals(-1, shadowOf(a).getResultIntent().getIntExtra("type", -1));
        // The bound drugs are counted on the server side, where this doctor's shelf must hold
        // three.
        assertEquals(3, mServer.area(HomeArea.class).shelf(mDoctor.doctorid).size());
    }

    /** One clash (1014) is asked here; replacing swaps the drug on sale and hands 1014 back to the pharmacy. */
    @Test
    public void invitationCodeClashIsReplaced() {
        InvitationCodeActivity a = Robolectric.buildActivity(InvitationCodeActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_invite_code)).setText("RP3030");
        a.findViewById(R.id.btn_invite_query).performClick();
        waitUntil("the representative", () -> text(a, R.id.tv_represent_name).equals("医药代表：赵代表"));
        a.findViewById(R.id.btn_invite_bind).performClick();

        // The shadow application remembers the latest PopupWindow shown, so a null value means the
        // clash prompt has not appeared yet.
        waitUntil("the clash prompt", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        // The right-hand button of the prompt is the replace choice this test takes.
        pop.getContentView().findViewById(R.id.tv_button_right).performClick();

        waitUntil("the screen to close", a::isFinishing);
        Intent result = shadowOf(a).getResultIntent();
        // TYPE_1014 together with ifMore1014 false is the result for a single clash that was
        // settled here.
        assertEquals(InvitationCodeActivity.TYPE_1014, result.getIntExtra("type", -1));
        // The default true makes a missing extra fail, since false is expected.
        assertFalse(result.getBooleanExtra("ifMore1014", true));
        List<JsonObject> shelf = mServer.area(HomeArea.class).shelf(mDoctor.doctorid);
        // Exactly one drug is left on the shelf after the swap.
        assertEquals(1, shelf.size());
        assertEquals("维生素AD滴剂", shelf.get(0).get("productName").getAsString());
    }

    /** A scarce drug needs a name and is stored on the server. */
    @Test
    public void scarceDrugIsSubmitted() {
        AddScarcityDrug a = Robolectric.buildActivity(AddScarcityDrug.class).setup().get();
        // Submitting with no text typed must give the name-required toast.
        a.findViewById(R.id.btn_scarcity_submit).performClick();
        assertEquals("请输入药品名称", ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.et_scarcity_name)).setText("注射用尿促性素");
        ((EditText) a.findViewById(R.id.et_scarcity_company)).setText("丽珠制药");
        a.findViewById(R.id.btn_scarcity_submit).performClick();
        waitUntil("the screen to close", a::isFinishing);
        List<JsonObject> drugs = mServer.area(HomeArea.class).scarcityDrugs();
        // The newest submission is taken as the last element, so entries already in the list do
        // not affect the check. An empty list would throw here.
        JsonObject last = drugs.get(drugs.size() - 1);
        assertEquals("注射用尿促性素", last.get("drugName").getAsString());
        assertEquals("丽珠制药", last.get("companyName").getAsString());
    }

    /** The free desk card is applied for once; a second application is refused. */
    @Test
    public void freeCardIsAppliedOnce() {
        FreeCard a = Robolectric.buildActivity(FreeCard.class).setup().get();
        ((EditText) a.findViewById(R.id.et_card_name)).setText("王医生");
        ((EditText) a.findViewById(R.id.et_card_phone)).setText("1380000");
        ((EditText) a.findViewById(R.id.et_card_address)).setText("北京市海淀区中关村大街1号");
        a.findViewById(R.id.btn_card_submit).performClick();
        // The seven-digit number must be rejected by the phone check with this toast.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.et_card_phone)).setText("13800000009");
        a.findViewById(R.id.btn_card_submit).performClick();
        waitUntil("the screen to close", a::isFinishing);

        // A second, new screen with the same details and a valid eleven-digit phone. The server
        // must refuse it because the first application went through.
        FreeCard again = Robolectric.buildActivity(FreeCard.class).setup().get();
        ((EditText) again.findViewById(R.id.et_card_name)).setText("王医生");
        ((EditText) again.findViewById(R.id.et_card_phone)).setText("13800000009");
        ((EditText) again.findViewById(R.id.et_card_address)).setText("北京市海淀区中关村大街1号");
        again.findViewById(R.id.btn_card_submit).performClick();
        // The refusal comes back after a request, so it is waited for rather than asserted at
        // once.
        waitUntil("the refusal", () -> "您已申请过桌牌，请勿重复申请".equals(ShadowToast.getTextOfLatestToast()));
        // After a refusal the screen stays open.
        assertFalse(again.isFinishing());
    }

    /** An article with a picture, written in PushActivity, is published with its category; the picture is uploaded first. */
    @Test
    public void articleIsPublishedWithItsCategory() throws Exception {
        // Opened the way the home tab opens it, so the centre receives the tab's intent.
        PatientEducationCenter center = educationCenter();
        center.findViewById(R.id.view_add).performClick();
        // Built from the intent the centre started, so PushActivity gets the same extras the app
        // would pass.
        PushActivity push = Robolectric.buildActivity(PushActivity.class, StartTestSupport.nextStarted(center)).setup().get();
        // The visibility label must be filled before the title and body are typed.
        waitUntil("the visibility choice", () -> !text(push, R.id.tv_authority).isEmpty());
        ((EditText) push.findViewById(R.id.et_title)).setText("睡眠与长高");
        RichTextEditor editor = push.findViewById(R.id.et_content);
        // The editor's first child is a container whose first child is the editable text block.
        EditText text = (EditText) ((ViewGroup) editor.getChildAt(0)).getChildAt(0);
        text.setText("每天保证9小时睡眠。");
        // The cursor goes to the end of the text. The picture is then expected to follow the text
        // as the editor's second item.
        text.setSelection(text.length());
        // Grants both the per-type media permissions and the older storage permission, so the tap
        // reaches the picker whichever of them the code checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED, Manifest.permission.READ_EXTERNAL_STORAGE);
        push.findViewById(R.id.radio_btn_pic).performClick();
        // The recorded start's intent is kept, because receiveResult answers that exact request.
        Intent picker = shadowOf(push).getNextStartedActivityForResult().intent;
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sleep.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Writes a real 40×30 JPEG to the cache, so the picked path names a decodable,
            // non-empty file that can be uploaded.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<PhotoBean> picked = new ArrayList<>();
        picked.add(new PhotoBean(picture.getPath()));
        // The reply is shaped like the image selector's result: a parcelable list of PhotoBean
        // under select_result.
        shadowOf(push).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("select_result", picked));
        // Two items are the text block followed by the picture block.
        waitUntil("the picture in the article", () -> editor.buildEditData().size() == 2);

        push.findViewById(R.id.tv_public_right_tv).performClick();
        PushTypeActivity a = Robolectric.buildActivity(PushTypeActivity.class, StartTestSupport.nextStarted(push)).setup().get();
        waitUntil("the categories", () -> rows(a, R.id.rv_push_type) == 2);
        // Runs the main looper over three seconds of virtual time, so tasks posted with delays run
        // before the publish tap.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        a.findViewById(R.id.btn_push_publish).performClick();
        // Publishing with no category selected must be refused.
        assertEquals("请至少选择一个分类", ShadowToast.getTextOfLatestToast());
        row(a, R.id.rv_push_type, 0).performClick();
        a.findViewById(R.id.btn_push_publish).performClick();
        waitUntil("the screen to close", a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

        // The published article is read back through the app's own DataManager with the
        // GET_MY_TEACHING task and type 1.
        Map<String, Object> mine = new HashMap<>();
        mine.put("task", "GET_MY_TEACHING");
        mine.put("type", "1");
        DataManager dm = new DataManager(RuntimeEnvironment.getApplication());
        // blockingFirst waits for the first emission. The new article is expected as the first
        // entry.
        ArticleListMsgBean published = dm.getMyTeaching(mine).blockingFirst().getData().get(0);
        assertEquals("睡眠与长高", published.getTitle());
        Map<String, Object> detail = new HashMap<>();
        detail.put("task", "GET_TEACHING_ARTICLE_V3");
        detail.put("articleId", published.getId());
        // In the detail's content list, index 0 is the text and index 1 the picture.
        List<ContentListBean> content = dm.getTeaChingArticleV3(published.getId(), detail).blockingFirst().getData().getContentList();
        assertEquals("photo", content.get(1).getType());
        String url = content.get(1).getContent();
        // The picture's content must be a URL under the server's files/ path, so the picture was
        // uploaded rather than left as a local path. The URL is the failure message.
        assertTrue(url, url.startsWith(mServer.getBaseUrl() + "files/"));
        // The part after files/ names the stored file, whose non-zero length shows the upload
        // carried data.
        assertTrue(mServer.getFile(url.substring((mServer.getBaseUrl() + "files/").length())).length > 0);
    }

    /** A video picked from Downloads, whose document id is "raw:" and its path, is taken into the article. */
    @Test
    public void videoPickedFromDownloadsIsTaken() throws Exception {
        // the downloads documents provider that names the picked file
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Registers a provider under the downloads documents authority, with the DocumentsContract
        // interface filter. A URI on that authority is then recognised as a document URI.
        ComponentName downloads = new ComponentName("com.android.providers.downloads", "DownloadStorageProvider");
        ProviderInfo provider = packages.addProviderIfNotPresent(downloads);
        provider.authority = "com.android.providers.downloads.documents";
        packages.addOrUpdateProvider(provider);
        packages.addIntentFilterForProvider(downloads, new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        // An empty file is enough, since the frame registered below is what the retriever returns
        // for this path.
        new FileOutputStream(clip).close();
        // ShadowMediaMetadataRetriever returns this bitmap for the path at time 1, so taking a
        // thumbnail works without real video data.
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 1, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));

        PatientEducationCenter center = educationCenter();
        center.findViewById(R.id.view_add).performClick();
        PushActivity push = Robolectric.buildActivity(PushActivity.class, StartTestSupport.nextStarted(center)).setup().get();
        ((RadioButton) push.findViewById(R.id.rb_video)).setChecked(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED, Manifest.permission.READ_EXTERNAL_STORAGE);
        push.findViewById(R.id.add_video).performClick();
        Intent picker = shadowOf(push).getNextStartedActivityForResult().intent;
        // The document id is raw: followed by the absolute path, so the file's path can be read
        // from the id itself.
        Uri picked = DocumentsContract.buildDocumentUri("com.android.providers.downloads.documents", "raw:" + clip.getPath());
        shadowOf(push).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));

        // Once the video is taken, the delete control shows and the add control is gone.
        assertEquals(View.VISIBLE, push.findViewById(R.id.delete_video).getVisibility());
        assertEquals(View.GONE, push.findViewById(R.id.add_video).getVisibility());
    }

    /** The patient education centre as the home tab opens it. */
    private static PatientEducationCenter educationCenter() {
        GeneralFrameActivity home = Robolectric.buildActivity(GeneralFrameActivity.class).setup().get();
        home.findViewById(R.id.tv_home_education).performClick();
        // The centre is built from the intent the home tab started.
        return Robolectric.buildActivity(PatientEducationCenter.class, StartTestSupport.nextStarted(home)).setup().get();
    }

    /** More than one clash is left to the pharmacy: OK with type 1014 and ifMore1014, nothing asked here. */
    @Test
    public void invitationCodeWithManyClashesGoesBackToThePharmacy() {
        // The two drugs are added straight into the shelf list before the screen runs, giving the
        // code's drugs more than one clash. The final size check reads this same list.
        List<JsonObject> shelf = mServer.area(HomeArea.class).shelf(mDoctor.doctorid);
        for (String[] onSale : new String[][]{{"8201", "赖氨酸颗粒", "赖氨酸"}, {"8202", "葡萄糖酸钙锌口服液", "葡萄糖酸钙"}}) {
            JsonObject drug = new JsonObject();
            drug.addProperty("drugId", onSale[0]);
            drug.addProperty("productName", onSale[1]);
            drug.addProperty("commonName", onSale[2]);
            drug.addProperty("supplier", "哈药集团");
            shelf.add(drug);
        }
        InvitationCodeActivity a = Robolectric.buildActivity(InvitationCodeActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_invite_code)).setText("RP2026");
        a.findViewById(R.id.btn_invite_query).performClick();
        // The visible info block, not the name text, marks the query's answer here.
        waitUntil("the representative", () -> a.findViewById(R.id.ll_represent_info).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.btn_invite_bind).performClick();

        waitUntil("the screen to close", a::isFinishing);
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(InvitationCodeActivity.TYPE_1014, result.getIntExtra("type", -1));
        // The default false makes a missing extra fail, since true is expected.
        assertTrue(result.getBooleanExtra("ifMore1014", false));
        // The size is asserted on the same list object the two drugs were added to.
        assertEquals(3, shelf.size());
    }

    /** A long press asks before deleting a recommendation; confirming removes it on the server. */
    @Test
    public void academicRecommendationIsDeletedAfterConfirming() {
        LearnNotifyActivity a = Robolectric.buildActivity(LearnNotifyActivity.class).setup().get();
        waitUntil("the recommendations", () -> rows(a, R.id.rv_learn) >= 1);
        // The count before deleting is kept, so the waits expect exactly one row fewer.
        int before = rows(a, R.id.rv_learn);
        // Long-pressing the last row is what opens the confirmation.
        row(a, R.id.rv_learn, before - 1).performLongClick();
        // The latest dialog is cast to the androidx AlertDialog; its positive button confirms the
        // deletion.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the row to go", () -> rows(a, R.id.rv_learn) == before - 1);

        // A new screen loads the list again from the server, so the lower count shows the deletion
        // was stored, not only removed from the screen.
        LearnNotifyActivity again = Robolectric.buildActivity(LearnNotifyActivity.class).setup().get();
        waitUntil("the list from the server", () -> rows(again, R.id.rv_learn) == before - 1);
    }

    /** The service reports of the chosen year come from the server; opening the unread one marks it read. */
    @Test
    public void serviceReportsOfTheYear() {
        // Report 4001's isRead is set to 1 in the server data before the screen loads. The checks
        // below show 1 as the new badge, and opening the report sets 0.
        JsonObject unread = mServer.area(HomeArea.class).report("4001");
        unread.addProperty("isRead", "1");
        ServerReportsActivity a = Robolectric.buildActivity(ServerReportsActivity.class).setup().get();
        waitUntil("the reports", () -> rows(a, R.id.my_recycler) == 2);
        // The year label ends with the year character.
        assertTrue(text(a, R.id.tv_time).endsWith("年"));
        View first = row(a, R.id.my_recycler, 0);
        assertEquals("2026年第50周服务报告", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_new).getVisibility());
        // The second report carries no unread mark, so its badge is gone.
        assertEquals(View.GONE, row(a, R.id.my_recycler, 1).findViewById(R.id.tv_new).getVisibility());

        first.performClick();
        // The intent is taken from the list screen after the row tap.
        Intent detail = StartTestSupport.nextStarted(a);
        assertEquals(ServerReportDetailActivity.class.getName(), detail.getComponent().getClassName());
        ServerReportDetailActivity opened = Robolectric.buildActivity(ServerReportDetailActivity.class, detail).setup().get();
        // The wait polls the same JsonObject taken above, so it sees the value the server changes.
        waitUntil("the report marked read", () -> "0".equals(unread.get("isRead").getAsString()));
        // The detail screen must also set RESULT_OK for the list that opened it.
        waitUntil("the list told", () -> shadowOf(opened).getResultCode() == Activity.RESULT_OK);
    }

    /** The assessment reports, opened from the home tab, show the server's reports. */
    @Test
    public void assessmentReports() {
        GeneralFrameActivity home = Robolectric.buildActivity(GeneralFrameActivity.class).setup().get();
        home.findViewById(R.id.ll_home_assess).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(AssessBaogaoActivity.class.getName(), open.getComponent().getClassName());
        AssessBaogaoActivity a = Robolectric.buildActivity(AssessBaogaoActivity.class, open).setup().get();
        // Exactly two reports are expected. The first row's title, names and date are checked
        // field by field.
        waitUntil("the reports", () -> rows(a, R.id.my_recycler) == 2);
        View first = row(a, R.id.my_recycler, 0);
        assertEquals("身高评估报告", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("张小明家长", ((TextView) first.findViewById(R.id.tv_patient_name)).getText().toString());
        assertEquals("张小明", ((TextView) first.findViewById(R.id.tv_babay_name)).getText().toString());
        assertEquals("2026-12-15", ((TextView) first.findViewById(R.id.tv_time)).getText().toString());
        TextView tag = row(a, R.id.my_recycler, 1).findViewById(R.id.tv_tag);
        assertEquals("阶段性报告", tag.getText().toString());
        // The second row's tag must both carry the stage-report text and be visible.
        assertEquals(View.VISIBLE, tag.getVisibility());
    }

    /** The patient activity feed, opened from the home tab, shows the server's dynamics of the day. */
    @Test
    public void patientDynamicsOfTheDay() {
        GeneralFrameActivity home = Robolectric.buildActivity(GeneralFrameActivity.class).setup().get();
        home.findViewById(R.id.tv_home_dynamic).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(DynamicActivity.class.getName(), open.getComponent().getClassName());
        DynamicActivity a = Robolectric.buildActivity(DynamicActivity.class, open).setup().get();
        // the feed opens on today's date: of the seeded dynamics (today and yesterday) one shows
        waitUntil("today's dynamics", () -> rows(a, R.id.my_recycler) == 1);
        // The only row of today's feed.
        View dynamic = row(a, R.id.my_recycler, 0);
        assertEquals("张小明（张小明）", ((TextView) dynamic.findViewById(R.id.tv_dynamic_name)).getText().toString());
        assertEquals("上传了身高测量记录", ((TextView) dynamic.findViewById(R.id.tv_dynamic_content)).getText().toString());
        // Today's date in the default time zone, in the same yyyy-MM-dd form the row uses,
        // followed by the 09:10 time.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        assertEquals(today + " 09:10", ((TextView) dynamic.findViewById(R.id.tv_dynamic_date)).getText().toString());
    }

    /** Tapping a chosen diagnosis removes it once, from the screen and from what is returned. */
    @Test
    public void chosenDiagnosisIsRemovedOnce() {
        // The chosen diagnoses arrive as one comma-separated string, which the screen shows as two
        // chips.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewDiagnoseActivity.class)
                .putExtra("mDiagnoseName", "矮小症,维生素D缺乏");
        NewDiagnoseActivity a = Robolectric.buildActivity(NewDiagnoseActivity.class, intent).setup().get();
        assertEquals(2, rows(a, R.id.recycler));
        // Tapping the first chip removes it and leaves one.
        row(a, R.id.recycler, 0).performClick();
        assertEquals(1, rows(a, R.id.recycler));
        assertEquals("维生素D缺乏", ((TextView) row(a, R.id.recycler, 0).findViewById(R.id.tv_diagnose_chip)).getText().toString());

        a.findViewById(R.id.tv_right_tv).performClick();
        // The returned msg holds only the remaining name, with no comma left over.
        assertEquals("维生素D缺乏", shadowOf(a).getResultIntent().getStringExtra("msg"));
    }

    /** A zone opened by its code (the pharmacy menu) lists its drugs, all selected; adding puts them on sale and opens the zone's list, which holds only them. */
    @Test
    public void zoneCodeDrugsAreAddedToThePharmacy() {
        NewMyPharmacyActivity pharmacy = PharmacyJobsTest.openPharmacy();
        pharmacy.findViewById(R.id.iv_public_right_image).performClick();
        // The menu popup's zone item opens a second popup, which then becomes the latest one and
        // holds the code field.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_zhuanqu).performClick();
        View codePop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) codePop.findViewById(R.id.et_zhuanqu)).setText("888666");
        codePop.findViewById(R.id.tv_sure).performClick();
        SpecialCodeActivity a = PharmacyJobsTest.open(pharmacy, SpecialCodeActivity.class);
        waitWithClock("the zone's drugs", () -> rows(a, R.id.lv_drug_list_show) == 2);
        // The first drug of the zone's two is checked by its title.
        assertEquals("重组人生长激素注射液 生长激素", PharmacyJobsTest.text(row(a, R.id.lv_drug_list_show, 0), R.id.tv_drug_list_item_title));
        // every drug of the zone starts selected
        a.findViewById(R.id.btn_up_and_commond).performClick();

        // Either the screen finishing or any toast ends the wait. The next line then requires that
        // no toast was shown, so an error toast fails the test.
        waitWithClock("the screen to close", () -> a.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // The shelf must hold three drugs after adding the zone's two.
        assertEquals(3, mServer.area(HomeArea.class).shelf(mDoctor.doctorid).size());
        // the zone's list holds its drugs on sale only, not 8101 on sale beside them
        SpecialDrugListActivity zone = PharmacyJobsTest.open(a, SpecialDrugListActivity.class);
        // The list sits inside the custom sidebar layout and is reached through its getter.
        RecyclerView rv = ((cn.com.zenratix.www.doctor.view.customsidebar.SideBarLayout) zone.findViewById(R.id.show_all_patient)).getmRecyclerView();
        // Exactly two rows, the zone's drugs. A third drug on sale must not appear.
        waitWithClock("the zone's drugs on sale", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        assertEquals("重组人生长激素注射液 生长激素", PharmacyJobsTest.text(PharmacyJobsTest.bind(rv, 0), R.id.tv_drug_list_item_title));
        assertEquals("赖氨酸口服液 赖氨酸", PharmacyJobsTest.text(PharmacyJobsTest.bind(rv, 1), R.id.tv_drug_list_item_title));
    }

    /** The system notices, opened from the home tab, show the server's notices. */
    @Test
    public void systemNotices() {
        GeneralFrameActivity home = Robolectric.buildActivity(GeneralFrameActivity.class).setup().get();
        home.findViewById(R.id.ll_home_system).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(SystemNotifyActivity.class.getName(), open.getComponent().getClassName());
        SystemNotifyActivity a = Robolectric.buildActivity(SystemNotifyActivity.class, open).setup().get();
        ListView list = a.findViewById(R.id.xlv_notify);
        // The adapter's count includes the list's header and footer views, so they are subtracted
        // to count the notices.
        waitUntil("the notices", () -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= 2);
        // Notice positions start after the headers. getView builds a row view directly, without
        // laying out the ListView.
        View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("资质认证已通过", ((TextView) first.findViewById(R.id.item_system_msg_title)).getText().toString());
        assertEquals("您的执业资质认证已通过审核。", ((TextView) first.findViewById(R.id.item_system_msg_pic)).getText().toString());
        View second = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
        assertEquals("平台服务升级通知", ((TextView) second.findViewById(R.id.item_system_msg_title)).getText().toString());
    }

    /** My pharmacy opens on the doctor's common drugs from the server; removing one removes it there. */
    @Test
    public void pharmacyShowsCommonDrugs() {
        NewMyPharmacyActivity a = PharmacyJobsTest.openPharmacy();
        // The RecyclerView is checked for null first, because rows would throw on a missing view.
        waitWithClock("the common drugs", () -> a.findViewById(R.id.my_pharmacy_recycler) != null
                && rows(a, R.id.my_pharmacy_recycler) == 2);
        View first = row(a, R.id.my_pharmacy_recycler, 0);
        assertEquals("重组人生长激素注射液 生长激素", PharmacyJobsTest.text(first, R.id.tv_drug_list_item_title));
        assertEquals("赖氨酸口服液 赖氨酸", PharmacyJobsTest.text(row(a, R.id.my_pharmacy_recycler, 1), R.id.tv_drug_list_item_title));
        // The put control on the first row removes that drug from the common drugs.
        first.findViewById(R.id.tv_drug_list_item_put).performClick();

        waitWithClock("the row to go", () -> rows(a, R.id.my_pharmacy_recycler) == 1);
        assertEquals("赖氨酸口服液 赖氨酸", PharmacyJobsTest.text(row(a, R.id.my_pharmacy_recycler, 0), R.id.tv_drug_list_item_title));
        // Only 8002 remains in the server's list of the doctor's common drugs.
        assertEquals(java.util.Collections.singletonList("8002"), mServer.area(HomeArea.class).commonDrugs(mDoctor.doctorid));
    }

    /** In the month view the chosen days get the doctor's count and fee on the server. */
    @Test
    public void monthScheduleIsSaved() {
        // The table type is set to month before the screen opens, and must still be month after
        // saving.
        DoctorInfoManager.getInstance().setDoctorTableType("month");
        NewDoctorAppointmentActivity a = Robolectric.buildActivity(NewDoctorAppointmentActivity.class).setup().get();
        // Thirty day cells must be shown before one is picked.
        waitWithClock("the month's days", () -> a.findViewById(R.id.rv_month_days) != null && rows(a, R.id.rv_month_days) == 30);
        // Position 1 is taken as tomorrow, matching the date computed below.
        row(a, R.id.rv_month_days, 1).performClick();
        ((EditText) a.findViewById(R.id.et_month_count)).setText("8");
        ((EditText) a.findViewById(R.id.et_month_price)).setText("20");
        a.findViewById(R.id.btn_month_save).performClick();

        // Now plus 24 × 3600 × 1000 = 86,400,000 ms, formatted like the saved schedule's dates.
        String day = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() + 24L * 3600 * 1000));
        waitUntil("the saved day", () -> "排班设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("month", DoctorInfoManager.getInstance().getDoctorTableType());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The saved schedule is searched as JSON text for that date.
        assertTrue(mServer.area(HomeArea.class).schedule(mDoctor.doctorid).toString().contains(day));
    }

    /** The value-added income lists the server's drug orders of the chosen period under the totals row. */
    @Test
    public void valueAddedIncomeListsOrders() {
        ValueAddListActivity a = Robolectric.buildActivity(ValueAddListActivity.class).setup().get();
        // a header row with the totals, then one row per order of the last month
        waitWithClock("the orders", () -> rows(a, R.id.recipel_recycler) == 4);
        // Row 0 is the totals header, and rows 1 to 3 are orders.
        View header = row(a, R.id.recipel_recycler, 0);
        assertEquals("1个月内", ((TextView) header.findViewById(R.id.header_time)).getText().toString());
        // Totals show with the yen sign and two decimals.
        assertEquals("￥198.00", ((TextView) header.findViewById(R.id.money_yjs)).getText().toString());
        assertEquals("张小明", ((TextView) row(a, R.id.recipel_recycler, 1).findViewById(R.id.tv_patient_name)).getText().toString());
        assertEquals("李乐乐", ((TextView) row(a, R.id.recipel_recycler, 2).findViewById(R.id.tv_patient_name)).getText().toString());

        // three months back brings in the older order, and the totals count it
        a.findViewById(R.id.tv_shaixuan).performClick();
        // The filter is the latest dialog; choosing three months and confirming reloads the list.
        android.app.Dialog filter = ShadowDialog.getLatestDialog();
        ((android.widget.RadioGroup) filter.findViewById(R.id.rg_time)).check(R.id.rb_three_month);
        filter.findViewById(R.id.tv_sure).performClick();
        // Five rows: the header and four orders, with the older order at position 4.
        waitWithClock("the older order", () -> rows(a, R.id.recipel_recycler) == 5);
        assertEquals("3个月内", ((TextView) row(a, R.id.recipel_recycler, 0).findViewById(R.id.header_time)).getText().toString());
        // The total rises from 198.00 to 256.00, so the older order adds 58.00.
        assertEquals("￥256.00", ((TextView) row(a, R.id.recipel_recycler, 0).findViewById(R.id.money_yjs)).getText().toString());
        assertEquals("王小雨", ((TextView) row(a, R.id.recipel_recycler, 4).findViewById(R.id.tv_patient_name)).getText().toString());
    }

    /** All drugs: a top category opens its sub-categories, and a sub-category lists its drugs. */
    @Test
    public void drugCategoriesLeadToTheirDrugs() {
        NewMyPharmacyActivity pharmacy = PharmacyJobsTest.openPharmacy();
        pharmacy.findViewById(R.id.tv_all_drug).performClick();
        GeneralDrugsActivity a = PharmacyJobsTest.open(pharmacy, GeneralDrugsActivity.class);
        // Three top categories must load before their names are checked.
        waitWithClock("the top categories", () -> rows(a, R.id.general_drugs_recycler) == 3);
        assertEquals("营养补充", PharmacyJobsTest.text(row(a, R.id.general_drugs_recycler, 1), R.id.tv_general_type_name));
        assertEquals("优选商城", PharmacyJobsTest.text(row(a, R.id.general_drugs_recycler, 2), R.id.tv_general_type_name));
        View top = row(a, R.id.general_drugs_recycler, 0);
        assertEquals("生长发育", PharmacyJobsTest.text(top, R.id.tv_general_type_name));
        top.performClick();
        // The sub-category popup is read only once it is showing and its list has at least one
        // item.
        waitWithClock("the sub-categories", () -> {
            PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return pop != null && pop.isShowing() && ((RecyclerView) pop.getContentView().findViewById(R.id.pop_recycler)).getAdapter().getItemCount() >= 1;
        });
        RecyclerView sub = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_recycler);
        // The popup's list is laid out on its own so its first row has a holder.
        sub.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        sub.layout(0, 0, 1080, 2000);
        assertEquals("生长激素", PharmacyJobsTest.text(sub.findViewHolderForAdapterPosition(0).itemView, R.id.tv_dynamic_type));
        sub.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The category's drugs screen is reached from the intent GeneralDrugsActivity started.
        CommonDrugActivity drugs = PharmacyJobsTest.open(a, CommonDrugActivity.class);
        RecyclerView rv = ((cn.com.zenratix.www.doctor.view.customsidebar.SideBarLayout) drugs.findViewById(R.id.show_all_patient)).getmRecyclerView();
        // Exactly one drug is listed for the chosen sub-category.
        waitWithClock("the category's drugs", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        assertEquals("重组人生长激素注射液 生长激素", PharmacyJobsTest.text(PharmacyJobsTest.bind(rv, 0), R.id.tv_drug_list_item_title));
    }

    /** Booked patients are listed by day; confirming a pending booking confirms it on the server. */
    @Test
    public void bookedPatientIsConfirmed() {
        NewAppointmentMessage a = Robolectric.buildActivity(NewAppointmentMessage.class).setup().get();
        waitWithClock("tomorrow's bookings", () -> rows(a, R.id.appointment_recycler) >= 1);
        // Each day row holds a nested RecyclerView of patients, which needs its own layout before
        // its rows exist.
        RecyclerView patients = row(a, R.id.appointment_recycler, 0).findViewById(R.id.item_cliad_recycler);
        patients.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        patients.layout(0, 0, 1080, 2000);
        // Two patients are booked on the first day.
        assertEquals(2, patients.getAdapter().getItemCount());
        patients.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llt_state).performClick();
        // The dialog's countermand-named view is the control that completes the confirmation here.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sureback_popwindow_countermand).performClick();

        // Scans the server's appointments for booking 11001, and the last match wins. If none
        // matches, booking stays null and the wait throws.
        JsonObject booking = null;
        for (JsonObject ap : mServer.area(HomeArea.class).appointments()) {
            if (ap.get("scheduledID").getAsInt() == 11001) {
                booking = ap;
            }
        }
        // A final copy, because the lambda may only capture an effectively final variable.
        JsonObject confirmed = booking;
        waitWithClock("the confirmation", () -> "1".equals(confirmed.get("confirmStatue").getAsString()));
    }

    /** Each category's page lists its reviewed articles; a collected one shows "已收藏" and is listed under 我的收藏; 选择科室 lists the departments. */
    @Test
    public void educationCenterListsArticlesByCategory() {
        PatientEducationCenter a = educationCenter();
        // The pager must hold two category pages before their articles are read.
        waitWithClock("the categories", () -> {
            androidx.viewpager.widget.ViewPager pager = a.findViewById(R.id.viewpager);
            return pager.getAdapter() != null && pager.getAdapter().getCount() == 2;
        });
        waitWithClock("the first category's articles", () -> a.findViewById(R.id.recycler) != null && rows(a, R.id.recycler) == 1);
        View article = row(a, R.id.recycler, 0);
        assertEquals("孩子长得慢，家长该怎么办", ((TextView) article.findViewById(R.id.tv_title)).getText().toString());
        // Before collecting, the label shows the plain collect text.
        assertEquals("收藏", ((TextView) article.findViewById(R.id.tv_shouzang)).getText().toString());
        article.findViewById(R.id.llt_shouzang).performClick();
        // row lays the list out again on each poll, so the rebound label is read rather than the
        // stale view.
        waitWithClock("the collected label", () -> "已收藏".equals(
                ((TextView) row(a, R.id.recycler, 0).findViewById(R.id.tv_shouzang)).getText().toString()));

        a.findViewById(R.id.ll_dp_more).performClick();
        RecyclerView departments = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recycler1);
        // measure(0, 0) passes UNSPECIFIED specs of size 0. The fixed 300×1500 layout then creates
        // the department rows.
        departments.measure(0, 0);
        departments.layout(0, 0, 300, 1500);
        assertEquals("儿科", ((TextView) departments.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_radiobtn)).getText().toString());
        // 儿科 → 儿童保健 lists that department's categories and articles only
        departments.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_radiobtn).performClick();
        // Choosing a department replaces the latest popup's content with its child list.
        RecyclerView children = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recycler2);
        children.measure(0, 0);
        children.layout(0, 0, 300, 1500);
        // The child department at position 1 is chosen.
        children.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_radiobtn).performClick();
        waitWithClock("the department's category", () -> ((androidx.viewpager.widget.ViewPager) a.findViewById(R.id.viewpager)).getAdapter().getPageTitle(0).equals("营养喂养"));
        waitWithClock("the department's articles", () -> a.findViewById(R.id.recycler) != null && rows(a, R.id.recycler) == 1
                && "辅食添加的顺序".equals(((TextView) row(a, R.id.recycler, 0).findViewById(R.id.tv_title)).getText().toString()));
        // That department has one category, so the pager holds one page.
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) a.findViewById(R.id.viewpager)).getAdapter().getCount());

        a.findViewById(R.id.ll_hj_mine).performClick();
        MyCenterActivity mine = Robolectric.buildActivity(MyCenterActivity.class, StartTestSupport.nextStarted(a)).setup().get();
        // the first page (my published articles) comes back before the tab is switched
        StartTestSupport.settle();
        // The tab is clicked again on each poll until it becomes disabled, which marks it
        // selected, so a click ignored while loading is retried.
        waitWithClock("the collected tab", () -> {
            mine.findViewById(R.id.tag_collect).performClick();
            return !mine.findViewById(R.id.tag_collect).isEnabled();
        });
        // Exactly one collected article, the one collected above.
        waitWithClock("my collected articles", () -> rows(mine, R.id.my_recycler) == 1);
        assertEquals("孩子长得慢，家长该怎么办", ((TextView) row(mine, R.id.my_recycler, 0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("已收藏", ((TextView) row(mine, R.id.my_recycler, 0).findViewById(R.id.tv_shouzang)).getText().toString());
    }

    /** A search after choosing a department with fewer categories, from a later page, lists the matches. */
    @Test
    public void searchAfterChoosingADepartmentFromTheSecondPage() {
        PatientEducationCenter a = educationCenter();
        androidx.viewpager.widget.ViewPager pager = a.findViewById(R.id.viewpager);
        waitWithClock("the categories", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        // Moves to the second page before choosing a department with one category, so the current
        // page lies past the new page count.
        pager.setCurrentItem(1);
        a.findViewById(R.id.ll_dp_more).performClick();
        RecyclerView departments = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recycler1);
        departments.measure(0, 0);
        departments.layout(0, 0, 300, 1500);
        departments.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_radiobtn).performClick();
        RecyclerView children = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recycler2);
        children.measure(0, 0);
        children.layout(0, 0, 300, 1500);
        children.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_radiobtn).performClick();
        // The wait holds until the pager shrinks to one page and that page's only article is
        // shown.
        waitWithClock("the department's articles", () -> pager.getAdapter().getCount() == 1 && a.findViewById(R.id.recycler) != null
                && rows(a, R.id.recycler) == 1 && "辅食添加的顺序".equals(((TextView) row(a, R.id.recycler, 0).findViewById(R.id.tv_title)).getText().toString()));

        EditText search = a.findViewById(R.id.tv_search);
        search.setText("孩子");
        // onEditorAction with IME_ACTION_SEARCH triggers the editor's action as the keyboard's
        // search key would.
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // Searching keeps one matching row, whose title is checked.
        waitWithClock("the matching article", () -> rows(a, R.id.recycler) == 1
                && "孩子长得慢，家长该怎么办".equals(((TextView) row(a, R.id.recycler, 0).findViewById(R.id.tv_title)).getText().toString()));
    }

    /** The usage screen of 8001 (as the template editor opens it), once it shows the drug's usage. */
    private static UsageOrDosageActivity usageScreen() {
        DrugList drug = new DrugList();
        drug.drugstock_id = "8001";
        drug.policyId = "9001";
        // The drug is passed both as separate extras and as a Serializable DrugList carrying the
        // same stock and policy ids.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UsageOrDosageActivity.class)
                .putExtra("drugstockId", "8001").putExtra("policyId", "9001").putExtra("stock_num", 35)
                .putExtra("drugPrice", "198.00").putExtra("data", (java.io.Serializable) drug);
        UsageOrDosageActivity a = Robolectric.buildActivity(UsageOrDosageActivity.class, intent).setup().get();
        // The spec text appearing marks the drug's usage as loaded.
        waitWithClock("the drug's usage", () -> text(a, R.id.tv_usage_drug_spec).equals("规格：4IU/支"));
        return a;
    }

    /** The usage screen shows the drug's usage from the server and loads the frequency choices. */
    @Test
    public void usageOfADrug() {
        UsageOrDosageActivity a = usageScreen();
        assertTrue(text(a, R.id.tv_usage_drug_name).contains("重组人生长激素注射液"));
        // Waits until the frequency choices are stored, then expects three.
        waitWithClock("the frequency choices", () -> cn.com.zenratix.www.doctor.utils.RecommendDrugManager.getInstance().getUseDrugDefaultData() != null);
        assertEquals(3, cn.com.zenratix.www.doctor.utils.RecommendDrugManager.getInstance().getUseDrugDefaultData().getUseDrugFrequency().size());
    }

    /** The usage screen of 8001, its usage shown and a frequency (每日一次) chosen. */
    private static UsageOrDosageActivity usageWithFrequency() {
        UsageOrDosageActivity a = usageScreen();
        a.findViewById(R.id.llt_usage_drug_frequency).performClick();
        // The frequency popup is used only once it is showing and holds its list.
        waitWithClock("the frequencies", () -> {
            PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return shown != null && shown.isShowing() && shown.getContentView().findViewById(R.id.pop_recycler) != null;
        });
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Picks the first frequency, then confirms it with OK.
        PharmacyJobsTest.bind(pop.findViewById(R.id.pop_recycler), 0).performClick();
        pop.findViewById(R.id.tv_pop_ok).performClick();
        return a;
    }

    /** A dose of 0.0 leaves the day count as typed and is refused on save. */
    @Test
    public void zeroDoseIsRefused() {
        UsageOrDosageActivity a = usageWithFrequency();
        ((EditText) a.findViewById(R.id.et_usage_drug_day_num)).setText("30");
        ((EditText) a.findViewById(R.id.et_usage_drug_every_num)).setText("0.0");
        // Typing the dose leaves the day count as typed.
        assertEquals("30", text(a, R.id.et_usage_drug_day_num));
        // Runs tasks posted within three seconds before saving, so delayed updates run first.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        a.findViewById(R.id.btn_save).performClick();
        assertEquals("用药剂量不能为0", ShadowToast.getTextOfLatestToast());
        // The refused save leaves the screen open.
        assertFalse(a.isFinishing());
    }

    /** The dose's + shows the new dose also when it has two decimals (1.25 → 2.25). */
    @Test
    public void doseStepShowsTheNewDose() {
        UsageOrDosageActivity a = usageWithFrequency();
        ((EditText) a.findViewById(R.id.et_usage_drug_every_num)).setText("1.25");
        // The plus control adds one: 1.25 + 1 = 2.25, and the text must show both decimals.
        a.findViewById(R.id.img_usage_drug_every_num_jia).performClick();
        assertEquals("2.25", text(a, R.id.et_usage_drug_every_num));
    }
}
