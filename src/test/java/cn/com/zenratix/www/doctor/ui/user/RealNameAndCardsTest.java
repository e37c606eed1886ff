/*
 * Takes a newly created doctor through real-name certification and the bank-card screens under
 * Robolectric, with a local stub server keeping that doctor's state as JSON. setUp creates the
 * doctor, marks the certification as passed, logs in and grants the camera permission. Each test
 * then clicks through the screens, building every started activity from its intent and returning
 * results with receiveResult. The camera and OCR steps are played by helpers: takePhoto writes a
 * JPEG where the app asked for one, and ocrShot writes the recognition words next to the requested
 * output path before building the OCR camera activity. Server effects are checked on MineArea and
 * NetworkArea state; http and takePhoto are public static so other tests reuse them.
 */
package cn.com.zenratix.www.doctor.ui.user;

import static cn.com.zenratix.www.doctor.ui.StartTestSupport.nextStarted;
import static cn.com.zenratix.www.doctor.ui.StartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.GeneralFrameActivity;
import cn.com.zenratix.www.doctor.ui.StartTestSupport;
import cn.com.zenratix.www.doctor.ui.certify.DoctorIdCardActivity;
import cn.com.zenratix.www.doctor.ui.register.bean.DoctorIdInfo;
import cn.com.zenratix.www.doctor.ui.user.myearning.AddCameraBankActivity;
import cn.com.zenratix.www.doctor.ui.user.myearning.AddCardSuccessActivity;
import cn.com.zenratix.www.doctor.ui.user.myearning.ChooseBankCard;
import cn.com.zenratix.www.doctor.ui.user.myearning.EarningDeposit;
import cn.com.zenratix.www.doctor.ui.user.myearning.IDCardActivity;
import cn.com.zenratix.www.doctor.ui.user.myearning.MyEarning;
import cn.com.zenratix.www.doctor.ui.web.WebRenzhengActivity;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;

import javax.imageio.ImageIO;

import stubserver.MineArea;
import stubserver.NetworkArea;
import stubserver.StubServer;

/** Real name through the page, the doctor's own card and another holder's ID card, from their entries. */
@RunWith(RobolectricTestRunner.class)
public class RealNameAndCardsTest {

    /**
     * Both fields are set again in setUp, so each test works on a new doctor and never on another
     * test's cards.
     */
    private StubServer mServer;
    private DoctorIdInfo mDoctor;

    /** A new doctor whose certification passed (the Mine rows need it), logged in. */
    @Before
    public void setUp() {
        mServer = StartTestSupport.server();
        mDoctor = StartTestSupport.newDoctor(mServer);
        // A verifyStatus of "1" is what the Mine rows need before they show the real-name and card
        // entries.
        mServer.area(NetworkArea.class).doctor(mDoctor.doctorid).addProperty("verifyStatus", "1");
        StartTestSupport.login(mDoctor.getDoctorInfo().getDoctorPhone(), "test1234");
        // With the camera permission already granted, the photo steps open the camera without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** Mine tab → 平台实名认证 → ID card photos → the real-name page; after the next login the tab shows 已实名. */
    @Test
    public void realNameThroughThePage() throws Exception {
        GeneralFrameActivity frame = Robolectric.buildActivity(GeneralFrameActivity.class).setup().get();
        frame.findViewById(R.id.v_mine).performClick();
        assertEquals("未实名，待平台审核", text(frame, R.id.tv_pingtai_state));
        frame.findViewById(R.id.ll_pingtai).performClick();
        realName(Robolectric.buildActivity(DoctorIdCardActivity.class, nextStarted(frame)).setup().get(), "赵一");

        // The Mine tab takes the new real-name state only from a fresh login, so the test logs in
        // again and builds a new frame.
        StartTestSupport.login(mDoctor.getDoctorInfo().getDoctorPhone(), "test1234");
        GeneralFrameActivity again = Robolectric.buildActivity(GeneralFrameActivity.class).setup().get();
        again.findViewById(R.id.v_mine).performClick();
        assertEquals("已实名，待平台审核", text(again, R.id.tv_pingtai_state));
    }

    /**
     * After real name, 添加 → 本人银行卡 opens the card screen with the real name; the card
     * photo is recognised and the card is added.
     */
    @Test
    public void ownCardIsAddedAfterRealName() throws Exception {
        // This test enters the ID card screen directly rather than through the Mine tab, then
        // reaches the card list through the earnings screens.
        realName(Robolectric.buildActivity(DoctorIdCardActivity.class).setup().get(), "钱二");
        ChooseBankCard cards = cardList();
        // addRow gives back the content of the holder-choice popup; tv_mine is the doctor's own
        // card.
        addRow(cards).findViewById(R.id.tv_mine).performClick();

        AddCameraBankActivity add = Robolectric.buildActivity(AddCameraBankActivity.class, nextStarted(cards)).setup().get();
        // The card screen takes the holder name from the real name just registered.
        assertEquals("钱二", text(add, R.id.tv_bank_name));
        add.findViewById(R.id.img_bank).performClick();
        // The words are key=value lines, one field per line, as the recognition output.
        ocrShot(add, "bankCardNumber=6217000010001234567\nbankName=建设银行\nbankCardType=Debit");
        // Recognition fills the bank name field after the result comes back, so the test polls for
        // it.
        waitUntil("the recognised card", () -> text(add, R.id.et_input_bank_name).equals("建设银行"));
        ((EditText) add.findViewById(R.id.et_input_bank_zhiname)).setText("渝中支行");
        ((EditText) add.findViewById(R.id.et_input_bank_phone)).setText("13900000009");
        add.findViewById(R.id.tv_next).performClick();

        assertEquals(AddCardSuccessActivity.class.getName(), nextStarted(add).getComponent().getClassName());
        // Index 0 is safe because the doctor is new and this is the first card added.
        JsonObject card = mServer.area(MineArea.class).state(mDoctor.doctorid).getAsJsonArray("cards").get(0).getAsJsonObject();
        assertEquals("6217000010001234567", card.get("account").getAsString());
        assertEquals("钱二", card.get("name").getAsString());
    }

    /** 添加 → 他人银行卡: both sides of the holder's ID card are recognised and registered, then their card is added. */
    @Test
    public void anotherHoldersIdCardIsRegistered() throws Exception {
        ChooseBankCard cards = cardList();
        addRow(cards).findViewById(R.id.tv_other_man).performClick();
        IDCardActivity ids = Robolectric.buildActivity(IDCardActivity.class, nextStarted(cards)).setup().get();

        ids.findViewById(R.id.tv_front_camer_msg).performClick();
        // The camera opens only after this dialog's OK button, so the click comes before ocrShot
        // looks for the started intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok_msg).performClick();
        ocrShot(ids, "name=孙三\nidNumber=500103199001011234\ngender=女\nethnic=汉\nbirthday=19900101\naddress=重庆市渝中区");
        // The test waits for the front to be accepted before starting the back, so the second shot
        // is taken as the back side.
        waitUntil("the front", () -> ids.findViewById(R.id.tv_front_msg).getVisibility() == View.VISIBLE);
        ids.findViewById(R.id.tv_camer_bark_msg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok_msg).performClick();
        ocrShot(ids, "issueAuthority=重庆市公安局渝中分局\nsignDate=20200101\nexpiryDate=20400101");

        // After both sides are recognised, the screen registers the ID card and starts the card
        // screen with the holder's name as an extra.
        Intent next = nextStarted(ids);
        assertEquals(AddCameraBankActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("孙三", next.getStringExtra("mIdCardName"));
        JsonArray idCards = mServer.area(MineArea.class).state(mDoctor.doctorid).getAsJsonArray("idCards");
        // The last entry is the registration this test just made.
        JsonObject card = idCards.get(idCards.size() - 1).getAsJsonObject();
        assertEquals("500103199001011234", card.get("idCardNo").getAsString());
        assertEquals("重庆市公安局渝中分局", card.get("idCardSignOffice").getAsString());
    }

    /** The sent ID card is refused, then a retaken front is no ID card: the screen says so and stays. */
    @Test
    public void refusedIdCardThenRejectedFrontStays() throws Exception {
        ChooseBankCard cards = cardList();
        addRow(cards).findViewById(R.id.tv_other_man).performClick();
        IDCardActivity ids = Robolectric.buildActivity(IDCardActivity.class, nextStarted(cards)).setup().get();
        ids.findViewById(R.id.tv_front_camer_msg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok_msg).performClick();
        // This ID number has 17 characters, one fewer than the 18 used in the test above. After
        // both sides are sent, the screen shows the refusal toast below.
        ocrShot(ids, "name=孙三\nidNumber=50010319900101123\ngender=女\nethnic=汉\nbirthday=19900101\naddress=重庆市渝中区");
        ids.findViewById(R.id.tv_camer_bark_msg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok_msg).performClick();
        ocrShot(ids, "issueAuthority=重庆市公安局渝中分局\nsignDate=20200101\nexpiryDate=20400101");
        waitUntil("the refusal", () -> "身份证信息识别不完整，请重新拍摄".equals(ShadowToast.getTextOfLatestToast()));
        // Deleting the front photo clears that side so it can be taken again.
        ids.findViewById(R.id.img_front_del).performClick();
        ids.findViewById(R.id.tv_front_camer_msg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok_msg).performClick();
        // With only imageStatus=non_idcard, recognition returns no ID card. The screen writes its
        // message in tv_front_msg and starts nothing.
        ocrShot(ids, "imageStatus=non_idcard");
        assertEquals("请上传有效的身份证照片！", text(ids, R.id.tv_front_msg));
        assertEquals(null, shadowOf(ids).getNextStartedActivity());
    }

    /**
     * From the ID card screen: both sides photographed and sent, then the real-name page's part
     * (its form posted to the stand-in, then its call of the app's bridge). The page's own site
     * gets the camera it asks for; another site does not.
     */
    private void realName(DoctorIdCardActivity ids, String name) throws Exception {
        // Each side follows the same steps: tap add, take the photo through the picker, then wait
        // until the close icon shows that the side was accepted.
        ids.findViewById(R.id.img_old_front_add).performClick();
        takePhoto(ids);
        waitUntil("the front", () -> ids.findViewById(R.id.img_old_front_close).getVisibility() == View.VISIBLE);
        ids.findViewById(R.id.img_old_back_add).performClick();
        takePhoto(ids);
        waitUntil("the back", () -> ids.findViewById(R.id.img_old_back_close).getVisibility() == View.VISIBLE);
        ids.findViewById(R.id.tv_idcard_submin).performClick();

        Intent open = nextStarted(ids);
        WebRenzhengActivity page = Robolectric.buildActivity(WebRenzhengActivity.class, open).setup().get();
        Uri url = Uri.parse(open.getStringExtra("url"));
        // The page must contain the idCardSucessBack call, the bridge the app exposes as
        // "android".
        assertTrue(http(url.toString(), null).contains("android.idCardSucessBack"));
        // doctorId and channel are copied from the page URL's query. The name is URL-encoded
        // because it is not ASCII, while the other values are posted as they are.
        String answer = http(mServer.getBaseUrl() + "h5/realname", "doctorId=" + url.getQueryParameter("doctorId")
                + "&channel=" + url.getQueryParameter("channel") + "&name=" + URLEncoder.encode(name, "UTF-8") + "&idCardNo=50010319850302123X");
        // A ret of 200 in the JSON reply means the server accepted the real name. The same reply
        // text is then passed to the bridge.
        assertEquals(200, JsonParser.parseString(answer).getAsJsonObject().get("ret").getAsInt());
        WebView web = page.findViewById(R.id.main_webview);
        // The page's origin is built from the scheme and authority of its URL, so only the host
        // that served the page gets the camera.
        assertTrue(camera(web, url.getScheme() + "://" + url.getAuthority()));
        assertFalse(camera(web, "https://other.example.com"));
        ((WebRenzhengActivity.JsNotify) shadowOf(web).getJavascriptInterface("android")).idCardSucessBack(answer);
        // The page's own result code is passed back to the ID card screen, which must then finish.
        shadowOf(ids).receiveResult(open, shadowOf(page).getResultCode(), null);
        assertTrue(ids.isFinishing());
    }

    /** A page of origin asks the WebView for the camera: whether the app grants it. */
    private static boolean camera(WebView web, String origin) {
        // Index 0 records a grant and index 1 a deny. The result is true only if the client
        // granted and never denied. A client that answers neither way during the call gives false.
        boolean[] answer = new boolean[2];
        shadowOf(web).getWebChromeClient().onPermissionRequest(new PermissionRequest() {
            @Override
            public Uri getOrigin() {
                return Uri.parse(origin);
            }

            @Override
            public String[] getResources() {
                return new String[]{RESOURCE_VIDEO_CAPTURE};
            }

            @Override
            public void grant(String[] resources) {
                answer[0] = true;
            }

            @Override
            public void deny() {
                answer[1] = true;
            }
        });
        return answer[0] && !answer[1];
    }

    /** 我的收益 → 提现 → 银行卡: the card list. */
    private static ChooseBankCard cardList() {
        // Each step clicks an entry and builds the next screen from the intent it started.
        MyEarning earnings = Robolectric.buildActivity(MyEarning.class).setup().get();
        earnings.findViewById(R.id.tv_my_earning_withdraw).performClick();
        EarningDeposit deposit = Robolectric.buildActivity(EarningDeposit.class, nextStarted(earnings)).setup().get();
        deposit.findViewById(R.id.ll_bank).performClick();
        return Robolectric.buildActivity(ChooseBankCard.class, nextStarted(deposit)).setup().get();
    }

    /** The card list's 添加 row, clicked: the holder choice it opens. */
    private static View addRow(ChooseBankCard cards) {
        RecyclerView rv = cards.findViewById(R.id.rv_choose_bank_card);
        // The screen must have items and must have finished loading, so the last item is the add
        // row and not a placeholder.
        waitUntil("the add row and the identity cards", () -> rv.getAdapter().getItemCount() > 0 && !cards.isLoading);
        // measure(0, 0) is an unspecified measure. Layout at 1000 by 2000 then binds the rows,
        // including the last one.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        rv.findViewHolderForAdapterPosition(rv.getAdapter().getItemCount() - 1).itemView
                .findViewById(R.id.ll_add_bank_card).performClick();
        // The holder choice opens as a popup window, so the caller clicks inside its content view.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The photo picker's 拍照, then the camera's part: the picture written where the app asked for it. */
    public static void takePhoto(Activity a) throws Exception {
        // FileProvider keeps the storage roots of the first test in this JVM; each test has its own
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The cache is a private static field, so it is reached by reflection and cleared before
        // the photo intent is built.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_takephoto).performClick();
        Intent shot = nextStarted(a);
        Uri out = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The picture goes into the app's external pictures folder under the last segment of the
        // output URI, which is where the app will read it.
        File picture = new File(a.getExternalFilesDir(Environment.DIRECTORY_PICTURES), out.getLastPathSegment());
        // A blank 90 by 60 JPEG is enough, because the app only needs a readable file at that
        // path.
        ImageIO.write(new BufferedImage(90, 60, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        shadowOf(a).receiveResult(shot, Activity.RESULT_OK, null);
    }

    /** The OCR camera: the run's words beside the picture, then the shot (the camera stand-in writes the picture). */
    private static void ocrShot(Activity a, String words) throws Exception {
        Intent open = nextStarted(a);
        // The words file sits at the requested output path plus ".txt".
        Files.write(Paths.get(open.getStringExtra("outputFilePath") + ".txt"), words.getBytes(StandardCharsets.UTF_8));
        // Only create() is run. Its result code and intent are read at once and passed back to the
        // calling screen.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, open).create().get();
        shadowOf(a).receiveResult(open, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        // a user takes more than the two seconds in which the app refuses to open the camera again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A page's request: GET, or POST of a form when form is not null. */
    public static String http(String url, String form) throws Exception {
        // NO_PROXY makes the request go straight to the local server whatever proxy the JVM has
        // set.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection(java.net.Proxy.NO_PROXY);
        // setDoOutput makes the request a POST. Without a form the connection stays a GET.
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // The whole body is read as UTF-8. getInputStream throws for error statuses, so a refused
        // request fails the test.
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return bytes.toString(StandardCharsets.UTF_8);
        }
    }
}
