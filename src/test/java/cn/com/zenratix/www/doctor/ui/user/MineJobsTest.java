/*
 * Exercises the Mine section's screens after logging in as doctor 10001, seeding and reading that
 * doctor's data through the StubServer. setUp logs in and keeps mState, the MineArea JSON for the
 * doctor. Tests change mState before opening a screen and inspect it afterwards to see what the
 * screen sent, while NetworkArea holds the doctor's profile. Screens are built with Robolectric
 * and driven with clicks, text and touch events. Tests await results with waitUntil, since a
 * screen changes only after the server answers. Helpers read a TextView's text, count a
 * RecyclerView's rows and lay a list out so its view holders exist. Several tests put back the
 * values they changed so that later tests start from the seed data.
 */
package cn.com.zenratix.www.doctor.ui.user;

import static cn.com.zenratix.www.doctor.ui.StartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.StartTestSupport;
import cn.com.zenratix.www.doctor.ui.user.drugrecord.DrugRecordList;
import cn.com.zenratix.www.doctor.ui.user.drugrecord.RecordDrug;
import cn.com.zenratix.www.doctor.ui.corp.ClipImageActivity;
import cn.com.zenratix.www.doctor.ui.user.mine.ChooseHeadActivity;
import cn.com.zenratix.www.doctor.ui.user.mine.EditActivity;
import cn.com.zenratix.www.doctor.ui.user.mine.NoticeActivity;
import cn.com.zenratix.www.doctor.ui.user.mine.Setting_activity;
import cn.com.zenratix.www.doctor.ui.user.mine.UserBack_activity;
import cn.com.zenratix.www.doctor.ui.user.myearning.ChooseBankCard;
import cn.com.zenratix.www.doctor.ui.user.myearning.EarningDeposit;
import cn.com.zenratix.www.doctor.ui.user.myearning.MyEarning;
import cn.com.zenratix.www.doctor.ui.user.myearning.bean.BankCard;
import cn.com.zenratix.www.doctor.ui.user.point.ConvertGoodsActivity;
import cn.com.zenratix.www.doctor.ui.user.promptly.BeiAnStateActivity;
import cn.com.zenratix.www.doctor.ui.user.promptly.Promptly2Activity;
import cn.com.zenratix.www.doctor.ui.user.recipel.KeyWorldSearchActivity;
import cn.com.zenratix.www.doctor.ui.user.recipel.SearchMyRecipelActivity;
import cn.com.zenratix.www.doctor.ui.user.servicemanager.LookExplainActivity;
import cn.com.zenratix.www.doctor.ui.user.servicemanager.NewPayConsultSetActivity;
import cn.com.zenratix.www.doctor.ui.user.sign.SignatureActivity;
import cn.com.zenratix.www.doctor.ui.user.totorial.UsingTotorialActivity;
import cn.com.zenratix.www.doctor.ui.user.valueadd.SevicePackageManagerActivityActivity;
import cn.com.zenratix.www.doctor.ui.user.valueadd.ValueAddActivity;
import cn.com.zenratix.www.doctor.ui.user.valueadd.view.PublishSuccessDialog;
import cn.com.zenratix.www.doctor.ui.user.wuliu.WuliuActivity;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.PreferenceUtils;
import cn.com.zenratix.www.doctor.view.picker_view.lib.WheelView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.MineArea;
import stubserver.NetworkArea;
import stubserver.StubError;
import stubserver.StubServer;
import stubserver.TaskHandler;

/** The Mine screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

    /**
     * The doctor id that the login in setUp yields; the MineArea and NetworkArea data are looked
     * up by it.
     */
    private static final String DOCTOR = "10001";
    private StubServer mServer;
    /**
     * Values put into it before a screen opens show up in that screen, and what the screen sends
     * is read back from it, as every test here relies on.
     */
    private JsonObject mState;

    @Before
    public void setUp() {
        mServer = StartTestSupport.server();
        // Logs in before each test so that screens find the doctor's id and token in place.
        StartTestSupport.login("13800000001", "test1234");
        mState = mServer.area(MineArea.class).state(DOCTOR);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns 0 while no adapter is set, so waits on a row count can start before the first load.
     */
    private static int rows(Activity a, int id) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) a.findViewById(id)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /**
     * 编辑资料 shows the doctor's 执业网点; 头像: a photo taken with the picker and cropped is
     * uploaded and becomes the doctor's photo.
     */
    @Test
    public void croppedHeadPhotoIsUploaded() throws Exception {
        // Granting CAMERA up front lets the photo path in takePhoto proceed without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        EditActivity edit = Robolectric.buildActivity(EditActivity.class).setup().get();
        RecyclerView sites = edit.findViewById(R.id.rv_edit_hospital);
        // A RecyclerView creates no view holders until it is measured and laid out. Measure specs
        // of 0 are UNSPECIFIED, and the 1000 by 2000 layout gives room for the rows the test looks
        // up.
        sites.measure(0, 0);
        sites.layout(0, 0, 1000, 2000);
        // Position 1 is the doctor's second practice site in the server data.
        assertEquals("市妇幼保健院", ((TextView) sites.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.edit_doctor_hospital)).getText().toString());
        edit.findViewById(R.id.ll_edit_head).performClick();
        // The head-choosing screen is built from the intent the edit screen started.
        ChooseHeadActivity activity = Robolectric.buildActivity(ChooseHeadActivity.class,
                StartTestSupport.nextStarted(edit)).setup().get();
        activity.findViewById(R.id.iv_public_right_image).performClick();
        RealNameAndCardsTest.takePhoto(activity);
        Intent crop = StartTestSupport.nextStarted(activity);
        ActivityController<ClipImageActivity> clip = Robolectric.buildActivity(ClipImageActivity.class, crop);
        // Giving the crop screen a caller lets its result be read. receiveResult then hands that
        // result to ChooseHeadActivity, doing by hand what the framework does between real
        // activities.
        shadowOf(clip.get()).setCallingActivity(new ComponentName(activity, ChooseHeadActivity.class));
        clip.setup().get().findViewById(R.id.tv_clip_sure).performClick();
        shadowOf(activity).receiveResult(crop, shadowOf(clip.get()).getResultCode(), shadowOf(clip.get()).getResultIntent());

        // The photo URL points under the server's base URL only after the upload has been
        // answered, and the server's profile must hold the same URL.
        waitUntil("the uploaded head photo", () -> DoctorInfoManager.getInstance().getPhotoUrl().startsWith(mServer.getBaseUrl()));
        assertEquals(DoctorInfoManager.getInstance().getPhotoUrl(),
                mServer.area(NetworkArea.class).doctor(DOCTOR).get("photoUrl").getAsString());
    }

    /** The announcement is saved on the server and in the cached profile, and the Mine tab is told. */
    @Test
    public void announcementIsSavedAndReturned() {
        // The announcement is seeded on the server so the screen can be seen loading it.
        mServer.area(NetworkArea.class).doctor(DOCTOR).addProperty("doctorAnnounce", "本周正常出诊");
        NoticeActivity a = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        EditText et = a.findViewById(R.id.et_notice);
        waitUntil("the saved announcement", () -> et.getText().toString().equals("本周正常出诊"));

        et.setText("周二下午停诊");
        // The right-hand text button in the title bar saves the announcement.
        a.findViewById(R.id.tv_public_right_tv).performClick();

        waitUntil("the screen to close", a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("周二下午停诊", mServer.area(NetworkArea.class).doctor(DOCTOR).get("doctorAnnounce").getAsString());
        assertEquals("周二下午停诊", DoctorInfoManager.getInstance().getDoctorAnnounce());
    }

    /** A refused cancellation can be applied again; while it is reviewed it can't be sent again. */
    @Test
    public void accountCancellationIsAppliedOnce() {
        // An account_status of 2 with an auth_reason puts the account in the refused state; a
        // successful application changes it to 1.
        mState.getAsJsonObject("account").addProperty("account_status", "2");
        mState.getAsJsonObject("account").addProperty("auth_reason", "资料不全");
        Setting_activity a = Robolectric.buildActivity(Setting_activity.class).setup().get();
        TextView state = a.findViewById(R.id.tv_setting_account_state);
        waitUntil("the refusal", () -> state.getText().toString().equals("注销申请未通过：资料不全"));
        ((EditText) a.findViewById(R.id.et_setting_destroy_reason)).setText("不再执业");
        a.findViewById(R.id.tv_setting_destroy).performClick();
        // The cancellation is confirmed in a popup, not a dialog, so the latest popup window is
        // used.
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        confirm.getContentView().findViewById(R.id.tv_button_right).performClick();

        waitUntil("the review state", () -> state.getText().toString().equals("注销申请审核中"));
        assertEquals("1", mState.getAsJsonObject("account").get("account_status").getAsString());
        assertEquals("不再执业", mState.getAsJsonObject("account").get("destroy_reason").getAsString());

        // A second press during the review leaves the confirmation popup closed.
        a.findViewById(R.id.tv_setting_destroy).performClick();
        assertFalse(confirm.isShowing());
    }

    /** The earnings page shows available + frozen and the server's records. */
    @Test
    public void earningsShowTotalAndRecords() {
        JsonObject earning = mState.getAsJsonObject("earning");
        // The total is the available amount plus the frozen amount, shown to two places: 200.10
        // plus 19.905 is 220.005, shown as 220.01.
        earning.addProperty("earning", "200.10");
        earning.addProperty("earning_freeze", "19.905");
        MyEarning a = Robolectric.buildActivity(MyEarning.class).setup().get();
        waitUntil("the total", () -> text(a, R.id.tv_my_earning_total).equals("220.01"));
        assertEquals("200.10", text(a, R.id.tv_my_earning_available));
        int records = mState.getAsJsonArray("earningList").size();
        // The first page shows at most 10 records, so the expected row count is the smaller of the
        // seed record count and 10.
        waitUntil("the records", () -> rows(a, R.id.rv_my_earning) == Math.min(records, 10));
    }

    /** The logistics page shows the order's carrier and its traces. */
    @Test
    public void logisticsOfAnOrder() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WuliuActivity.class)
                .putExtra("orderId", "9002").putExtra("orderSource", "0");
        WuliuActivity a = Robolectric.buildActivity(WuliuActivity.class, intent).setup().get();
        // The server has two traces for this order.
        waitUntil("the traces", () -> rows(a, R.id.rv_wuliu) == 2);
        assertEquals("快递公司：顺丰速运", text(a, R.id.tv_wuliu_company));
        assertEquals("运单号：SF1234567890", text(a, R.id.tv_wuliu_no));
    }

    /** The preview of the consultation explanation shows the fee that the settings screen hands on. */
    @Test
    public void explanationPreviewShowsTheFee() {
        // The fee is passed as the float 19.9f and shown as ¥19.9, without a trailing zero.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LookExplainActivity.class)
                .putExtra("mChatFee", 19.9f).putExtra("mPayNum", 5L).putExtra("mServerTime", "周卡")
                .putExtra("message", "");
        LookExplainActivity a = Robolectric.buildActivity(LookExplainActivity.class, intent).setup().get();
        assertEquals("¥19.9", text(a, R.id.tv_look_price));
    }

    /** A picked price, then free, then paid again: the fee shown is the fee saved. */
    @Test
    public void paidAgainShowsTheSavedFee() {
        // The server's fee starts at 29 so that the loaded label can be told apart from the picked
        // value.
        mState.getAsJsonObject("chatFee").addProperty("chatFee", 29);
        NewPayConsultSetActivity a = Robolectric.buildActivity(NewPayConsultSetActivity.class).setup().get();
        waitUntil("the loaded fee", () -> text(a, R.id.tv_zixunfei).equals("29元/次"));
        a.findViewById(R.id.ll_zixunfei).performClick();
        View picker = ShadowDialog.getLatestDialog().findViewById(R.id.timepicker);
        ((WheelView) ((ViewGroup) picker).getChildAt(0)).setCurrentItem(2);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
        assertEquals("19元/次", text(a, R.id.tv_zixunfei));
        a.findViewById(R.id.rb_free).performClick();
        // Switching to free and back to paid is the sequence that must not lose the picked fee.
        a.findViewById(R.id.rb_need_pay).performClick();
        a.findViewById(R.id.tv_save).performClick();

        waitUntil("the screen to close", a::isFinishing);
        // After saving, the label must equal whatever fee the server now holds.
        assertEquals(mState.getAsJsonObject("chatFee").get("chatFee").getAsInt() + "元/次", text(a, R.id.tv_zixunfei));
        // The fee is reset to 0 so that later tests see the seed state.
        mState.getAsJsonObject("chatFee").addProperty("chatFee", 0);
    }

    /** The value-added fee page shows the withdrawable fee (fee less its frozen part). */
    @Test
    public void valueAddedFeeShowsWithdrawable() {
        JsonObject earning = mState.getAsJsonObject("earning");
        earning.addProperty("zzServiceFee", "560.00");
        earning.addProperty("zzServiceFeeFreeze", "60.00");
        ValueAddActivity a = Robolectric.buildActivity(ValueAddActivity.class).setup().get();
        // The withdrawable amount is the fee less its frozen part: 560.00 minus 60.00 gives
        // 500.00.
        waitUntil("the amount", () -> text(a, R.id.tv_value_add_amount).equals("500.00"));
        waitUntil("the flows", () -> rows(a, R.id.rv_value_add) > 0);
    }

    /** 我的收益 → 用药记录 lists the doctor's records; the filter's search narrows them to the matching drug. */
    @Test
    public void drugRecordSearchByName() {
        MyEarning earning = Robolectric.buildActivity(MyEarning.class).setup().get();
        // The right-hand text on the earnings title bar opens the drug record list.
        earning.findViewById(R.id.tv_public_right_tv).performClick();
        Intent open = StartTestSupport.nextStarted(earning);
        assertEquals(DrugRecordList.class.getName(), open.getComponent().getClassName());
        DrugRecordList all = Robolectric.buildActivity(DrugRecordList.class, open).setup().get();
        // Without a filter, the server returns the doctor's two records.
        waitUntil("the records", () -> rows(all, R.id.recycler_view) == 2);
        assertEquals("刘强", text(recordRow(all, 0), R.id.tv_record_patient));
        assertEquals("王芳", text(recordRow(all, 1), R.id.tv_record_patient));

        all.findViewById(R.id.iv_public_right_image).performClick();
        // The menu behind the right-hand image is a popup; its pop_edit entry opens the filter
        // screen.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_edit).performClick();
        Intent filterIntent = StartTestSupport.nextStarted(all);
        RecordDrug filter = Robolectric.buildActivity(RecordDrug.class, filterIntent).setup().get();
        ((EditText) filter.findViewById(R.id.et_record_drug_key)).setText("阿司匹林");
        filter.findViewById(R.id.tv_record_drug_search).performClick();
        Intent next = StartTestSupport.nextStarted(filter);
        // The filter screen opens a new list marked as a search instead of changing the old one.
        assertTrue(next.getBooleanExtra("isSearch", false));

        DrugRecordList list = Robolectric.buildActivity(DrugRecordList.class, next).setup().get();
        // The search totals show one matching record costing 32.00.
        waitUntil("the totals", () -> text(list, R.id.tv_list_num).equals("1"));
        assertEquals("32.00", text(list, R.id.tv_all_cost));
        waitUntil("the row", () -> rows(list, R.id.recycler_view) == 1);
        assertEquals("阿司匹林肠溶片", text(recordRow(list, 0), R.id.tv_record_drugs));
    }

    private static View recordRow(Activity a, int position) {
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        // An exact width of 1080 and a height of at most 4000 give the list room to create the
        // view holder at the requested position.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Feedback needs a text; with one it reaches the server and the screen closes. */
    @Test
    public void feedbackNeedsTextAndIsSent() {
        // Counting first makes the check independent of any feedback entries already on the
        // server.
        int before = mState.getAsJsonArray("feedback").size();
        UserBack_activity a = Robolectric.buildActivity(UserBack_activity.class).setup().get();
        // An empty submit is stopped in the app with a toast, and nothing is added to the server.
        a.findViewById(R.id.tv_user_back_submit).performClick();
        assertEquals("请填写投诉或建议内容", ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.et_user_back_content)).setText("患者多次辱骂");
        a.findViewById(R.id.tv_user_back_submit).performClick();
        waitUntil("the screen to close", a::isFinishing);
        assertEquals(before + 1, mState.getAsJsonArray("feedback").size());
        JsonObject sent = mState.getAsJsonArray("feedback").get(before).getAsJsonObject();
        assertEquals("患者多次辱骂", sent.get("content").getAsString());
        // The screen sends this feedback with type 1.
        assertEquals("1", sent.get("type").getAsString());
    }

    /** A drawn signature is written to a file and uploaded when the view reports it saved. */
    @Test
    public void drawnSignatureIsUploaded() {
        // Clearing manualSign first means a non-empty value afterwards can only come from this
        // test's upload.
        mState.addProperty("manualSign", "");
        SignatureActivity a = Robolectric.buildActivity(SignatureActivity.class).setup().get();
        View pad = a.findViewById(R.id.gsv_signature);
        // Saving before any stroke uploads nothing: manualSign stays empty.
        a.findViewById(R.id.tv_signature_save).performClick();
        assertEquals("", mState.get("manualSign").getAsString());

        // One down, move and up gesture from (10,10) to (60,50), with event times 0, 10 and 20 ms
        // after t, gives the pad a stroke to save.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 40, 30, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 60, 50, 0));
        a.findViewById(R.id.tv_signature_save).performClick();

        waitUntil("the screen to close", a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The uploaded file name carries the doctor id.
        assertTrue(mState.get("manualSign").getAsString().contains("/files/sign_10001_"));
    }

    /**
     * Caches myPoints as the app's local balance, opens product 1 of type 0 and waits for its
     * 300-point price. It then presses redeem and confirms in the dialog. The app checks the
     * cached balance before sending, while the server keeps its own integral in mState.
     */
    private ConvertGoodsActivity exchange(String myPoints) {
        PreferenceUtils.getInstance().setPreferences("integral", myPoints);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConvertGoodsActivity.class)
                .putExtra("productId", 1).putExtra("type", "0");
        ConvertGoodsActivity a = Robolectric.buildActivity(ConvertGoodsActivity.class, intent).setup().get();
        waitUntil("the product", () -> text(a, R.id.tv_convert_point).equals("300积分兑换"));
        a.findViewById(R.id.llt_convert_point).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_sureback_popwindow_countermand).performClick();
        return a;
    }

    /** Redeeming takes the points on the server; too few points stop it in the app. */
    @Test
    public void pointsRedemption() {
        // Both balances are set to 1000 so that the app allows the exchange and the server has
        // points to take.
        mState.getAsJsonObject("earning").addProperty("integral", "1000");
        ConvertGoodsActivity a = exchange("1000");
        waitUntil("the success page", () -> a.findViewById(R.id.llt_success).getVisibility() == View.VISIBLE);
        // The server took the 300-point price: 1000 minus 300 leaves 700.
        assertEquals("700", mState.getAsJsonObject("earning").get("integral").getAsString());

        // 100 cached points are below the 300 price, so the app refuses the exchange without
        // asking the server, and the server's 700 is left as it was.
        ConvertGoodsActivity poor = exchange("100");
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertTrue(refusal.isShowing());
        assertEquals("积分不足", ((TextView) refusal.findViewById(R.id.tv_alert_message)).getText().toString());
        assertEquals("700", mState.getAsJsonObject("earning").get("integral").getAsString());
        assertEquals(View.GONE, poor.findViewById(R.id.llt_success).getVisibility());
    }

    /** The product's detail fails to load; a filled-in exchange still goes to the server, which takes the points. */
    @Test
    public void exchangeWithoutTheDetailGoesToTheServer() {
        mState.getAsJsonObject("earning").addProperty("integral", "1000");
        PreferenceUtils.getInstance().setPreferences("integral", "1000");
        // The normal handler is kept so the finally block can restore it even when an assertion
        // fails; otherwise later tests would keep getting the failing detail.
        TaskHandler detail = mServer.task("GET_INTEGRAL_PRODUCT_DETAIL");
        // Every detail request now fails with status 500 and the message the toast is expected to
        // show.
        mServer.registerTask("GET_INTEGRAL_PRODUCT_DETAIL", (t, b, ctx) -> {
            throw new StubError(500, "服务繁忙");
        });
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConvertGoodsActivity.class)
                    .putExtra("productId", 2).putExtra("type", "1");
            ConvertGoodsActivity a = Robolectric.buildActivity(ConvertGoodsActivity.class, intent).setup().get();
            waitUntil("the failed detail", () -> "服务繁忙".equals(ShadowToast.getTextOfLatestToast()));
            ((EditText) a.findViewById(R.id.et_convert_consignee)).setText("张三");
            ((EditText) a.findViewById(R.id.et_consignee_phone)).setText("13800000001");
            ((EditText) a.findViewById(R.id.et_consignee_address)).setText("人民路1号");
            // The area is clicked again on each check until a showing dialog exists.
            waitUntil("the city picker", () -> {
                a.findViewById(R.id.tv_consignee_area).performClick();
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            });
            // Submitting the picker takes its default selection as the area.
            ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();

            a.findViewById(R.id.llt_convert_point).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_sureback_popwindow_countermand).performClick();
            waitUntil("the success page", () -> a.findViewById(R.id.llt_success).getVisibility() == View.VISIBLE);
            // The server took 800 points for product 2, leaving 200 of the 1000.
            assertEquals("200", mState.getAsJsonObject("earning").get("integral").getAsString());
        } finally {
            mServer.registerTask("GET_INTEGRAL_PRODUCT_DETAIL", detail);
        }
    }

    /** With "publish all" switched off only the ticked package is published. */
    @Test
    public void chosenPackagesArePublished() {
        // Starts with "publish all" on on the server; tv_select switches it off on the screen.
        mState.addProperty("isAllSelect", "1");
        SevicePackageManagerActivityActivity a =
                Robolectric.buildActivity(SevicePackageManagerActivityActivity.class).setup().get();
        RecyclerView packs = a.findViewById(R.id.rv_cost_list);
        waitUntil("the packages", () -> packs.getAdapter().getItemCount() == 2);
        a.findViewById(R.id.tv_select).performClick();
        packs.measure(0, 0);
        packs.layout(0, 0, 1000, 2000);
        // Ticks only the first of the two packages before sending.
        packs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_package_check).performClick();
        a.findViewById(R.id.btn_send).performClick();

        // The server's flag turning to 0 marks that the chosen packages have been published.
        waitUntil("the publishing", () -> mState.get("isAllSelect").getAsString().equals("0"));
        JsonObject first = mState.getAsJsonArray("servicePacks").get(0).getAsJsonObject();
        JsonObject second = mState.getAsJsonArray("servicePacks").get(1).getAsJsonObject();
        assertEquals("1", first.get("isPublish").getAsString());
        // Only the ticked first package is published; the second stays at 0.
        assertEquals("0", second.get("isPublish").getAsString());
    }

    /** "publish all" switched off, then the list pulled again: it shows all ticked and publishes all. */
    @Test
    public void refreshedPackagesArePublishedAll() {
        mState.addProperty("isAllSelect", "1");
        SevicePackageManagerActivityActivity a =
                Robolectric.buildActivity(SevicePackageManagerActivityActivity.class).setup().get();
        RecyclerView packs = a.findViewById(R.id.rv_cost_list);
        View refresh = a.findViewById(R.id.earning_refresh);
        waitUntil("the packages", () -> packs.getAdapter().getItemCount() == 2);
        a.findViewById(R.id.tv_select).performClick();
        // The refresh layout must be at rest before autoRefresh is called, and the next wait needs
        // both the two reloaded rows and the refresh finished.
        StartTestSupport.waitWithClock("the list at rest", () -> StartTestSupport.refreshEnded(refresh));
        ((com.scwang.smart.refresh.layout.SmartRefreshLayout) refresh).autoRefresh();
        StartTestSupport.waitWithClock("the list again", () -> packs.getAdapter().getItemCount() == 2
                && StartTestSupport.refreshEnded(refresh));
        a.findViewById(R.id.btn_send).performClick();

        waitUntil("the publishing", () -> ShadowDialog.getLatestDialog() instanceof PublishSuccessDialog);
        // After the reload the screen publishes everything again, so the server's flag stays 1 and
        // the success dialog shows.
        assertEquals("1", mState.get("isAllSelect").getAsString());
    }

    /**
     * From the earnings page to a withdrawal: more than the balance is refused in the app; a
     * valid amount goes out after the SMS check, leaves the balance reduced on the server and
     * shows the success popup's words.
     */
    @Test
    public void withdrawalAfterSmsCheck() {
        // An available balance of 300.00 sets the limit for the withdrawal checks.
        mState.getAsJsonObject("earning").addProperty("earning", "300.00");
        MyEarning earnings = Robolectric.buildActivity(MyEarning.class).setup().get();
        waitUntil("the balance", () -> text(earnings, R.id.tv_my_earning_available).equals("300.00"));
        earnings.findViewById(R.id.tv_my_earning_withdraw).performClick();
        Intent open = StartTestSupport.nextStarted(earnings);
        EarningDeposit a = Robolectric.buildActivity(EarningDeposit.class, open).setup().get();
        waitUntil("the card", () -> text(a, R.id.tv_bank_name).contains("工商银行"));

        EditText money = a.findViewById(R.id.et_input_money);
        money.setText("500");
        a.findViewById(R.id.tv_withdraw_deposit).performClick();
        // 500 is more than the 300.00 available, so the app refuses with a toast before any
        // request.
        assertEquals("金额已超过可提现余额", ShadowToast.getTextOfLatestToast());

        money.setText("100");
        // For 100 the screen shows 98.00 as the amount received.
        assertEquals("98.00", text(a, R.id.tv_shiji_money));
        a.findViewById(R.id.tv_withdraw_deposit).performClick();
        View verify = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        verify.findViewById(R.id.tv_get_verify_code).performClick();
        // The code only exists once the server has recorded it for the account's phone.
        waitUntil("the SMS code", () -> mServer.area(NetworkArea.class).lastSmsCode("13800000001") != null);
        ((EditText) verify.findViewById(R.id.et_input_verify_code))
                .setText(mServer.area(NetworkArea.class).lastSmsCode("13800000001"));
        // The left-hand button of the verify popup sends the withdrawal with the code.
        verify.findViewById(R.id.tv_button_left).performClick();

        // The server's balance drops by the amount asked for: 300.00 minus 100.00 gives 200.00.
        waitUntil("the withdrawal", () -> mState.getAsJsonObject("earning").get("earning").getAsString().equals("200.00"));
        waitUntil("the success popup", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.tv_tixian_ok) != null);
        View hint = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("提现申请已提交", ((TextView) hint.findViewById(R.id.title)).getText().toString());
        JsonArray records = mState.getAsJsonArray("earningList");
        // The withdrawal is added as the last record, with the full 100.00 and the outgoing sign.
        JsonObject last = records.get(records.size() - 1).getAsJsonObject();
        assertEquals("100.00", last.get("money").getAsString());
        assertEquals("-", last.get("oriented").getAsString());
    }

    /** Picking a card hands it back to the withdrawal screen. */
    @Test
    public void bankCardIsPickedForWithdrawal() {
        ChooseBankCard a = Robolectric.buildActivity(ChooseBankCard.class).setup().get();
        RecyclerView cards = a.findViewById(R.id.rv_choose_bank_card);
        int count = mState.getAsJsonArray("cards").size();
        // The list shows one row per card plus one row for adding a card.
        waitUntil("the cards and the add row", () -> rows(a, R.id.rv_choose_bank_card) == count + 1);
        cards.measure(0, 0);
        cards.layout(0, 0, 1000, 2000);
        // Clicking the first card's content picks it and closes the screen at once, so no wait is
        // needed.
        cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_bank_card_content).performClick();

        assertTrue(a.isFinishing());
        Intent back = shadowOf(a).getResultIntent();
        assertTrue(back.getBooleanExtra("select", false));
        BankCard card = (BankCard) back.getSerializableExtra("backCard");
        // The returned card's number is the account of the first card on the server.
        assertEquals(mState.getAsJsonArray("cards").get(0).getAsJsonObject().get("account").getAsString(), card.getCardNo());
    }

    /** The tutorials page lists the server's tutorials. */
    @Test
    public void tutorialsAreListed() {
        UsingTotorialActivity a = Robolectric.buildActivity(UsingTotorialActivity.class).setup().get();
        // The server has three tutorials.
        waitUntil("the tutorials", () -> rows(a, R.id.my_recycler) == 3);
    }

    /** The filing can be submitted only with every item in place; then the doctor is in review. */
    @Test
    public void filingIsSubmittedWhenComplete() {
        JsonObject doctor = mServer.area(NetworkArea.class).doctor(DOCTOR);
        mState.addProperty("manualSign", "");
        // The four certificate fields get file URLs under the server so the checklist counts them
        // as uploaded; the signature is the only item left empty.
        for (String f : new String[]{"titleCertOtherUrl", "phyCertNew", "teacherCertPhoto", "doctorPhotoUrl"}) {
            doctor.addProperty(f, mServer.getBaseUrl() + "files/" + f + ".jpg");
        }
        Promptly2Activity missingSign = Robolectric.buildActivity(Promptly2Activity.class).setup().get();
        waitUntil("the checklist", () -> text(missingSign, R.id.tv_user_photo).equals("已上传"));
        // With the signature missing, the submit button stays disabled.
        assertFalse(missingSign.findViewById(R.id.tv_promptly_submin).isEnabled());

        mState.addProperty("manualSign", mServer.getBaseUrl() + "files/sign.jpg");
        // A new screen is built after adding the signature, so this test relies on the checklist
        // being read when the screen loads.
        Promptly2Activity a = Robolectric.buildActivity(Promptly2Activity.class).setup().get();
        waitUntil("the submit button", () -> a.findViewById(R.id.tv_promptly_submin).isEnabled());
        a.findViewById(R.id.tv_promptly_submin).performClick();
        Intent next = StartTestSupport.nextStarted(a);
        assertEquals(BeiAnStateActivity.class.getName(), next.getComponent().getClassName());
        // Submitting sets the doctor's review status to 0 on the server.
        assertEquals("0", doctor.get("internetAuitStatus").getAsString());
        // These fields are removed so that later tests see the doctor's profile without them.
        for (String f : new String[]{"internetAuitStatus", "titleCertOtherUrl", "phyCertNew", "teacherCertPhoto", "doctorPhotoUrl"}) {
            doctor.remove(f);
        }
    }

    /** The order search's history, opened again, lists the latest search first. */
    @Test
    public void searchHistoryListsLatestFirst() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KeyWorldSearchActivity.class)
                .putExtra("orderSource", "0");
        KeyWorldSearchActivity a = Robolectric.buildActivity(KeyWorldSearchActivity.class, intent).setup().get();
        EditText box = a.findViewById(R.id.tv_keyworld_found);
        for (String word : new String[]{"维生素", "阿司匹林"}) {
            box.setText(word);
            // The Enter key, pressed down and up, runs the search and stores the word in the
            // history; 阿司匹林 is searched last.
            box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        }

        // A second screen reads the history saved by the first.
        KeyWorldSearchActivity again = Robolectric.buildActivity(KeyWorldSearchActivity.class, intent).setup().get();
        // The first child of search_history is a row group whose first item must be the latest
        // search.
        ViewGroup firstRow = (ViewGroup) ((ViewGroup) again.findViewById(R.id.search_history)).getChildAt(0);
        assertEquals("阿司匹林", text(firstRow.getChildAt(0), R.id.tv_search_record_item));
    }

    /** A typed part of a drug name offers the drug; picking it lists only that drug's orders. */
    @Test
    public void orderSearchBySuggestedDrug() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KeyWorldSearchActivity.class)
                .putExtra("orderSource", "0");
        KeyWorldSearchActivity a = Robolectric.buildActivity(KeyWorldSearchActivity.class, intent).setup().get();
        ((EditText) a.findViewById(R.id.tv_keyworld_found)).setText("阿司");
        ListView hints = a.findViewById(R.id.lv_text_hint);
        // Typing part of the name gives exactly one suggestion.
        waitUntil("the suggestion", () -> hints.getAdapter().getCount() == 1);
        shadowOf(hints).performItemClick(0);

        Intent next = StartTestSupport.nextStarted(a);
        // The suggestion hands on the drug's full name as keyName.
        assertEquals("阿司匹林肠溶片", next.getStringExtra("keyName"));
        SearchMyRecipelActivity found = Robolectric.buildActivity(SearchMyRecipelActivity.class, next).setup().get();
        // Two rows: a header row and the one order containing that drug.
        waitUntil("the header and the order", () -> rows(found, R.id.recipel_recycler) == 2);
    }
}
