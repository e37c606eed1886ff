/*
 * Each test opens one of the screens step 2 starts directly, with a new doctor on the stub server,
 * drives its controls, and checks the result code, the result Intent, a toast, or the state left
 * in UserCenterUtils. One test crosses screens: it sets the good-at text on step 2, logs out
 * through Setting_activity, logs a second doctor in, and checks that FillInfoActivity starts
 * empty. The upload test also fetches the stored file back from the stub server and compares its
 * bytes.
 */
package cn.com.zenratix.www.doctor.ui.certify;

import static cn.com.zenratix.www.doctor.ui.StartTestSupport.nextStarted;
import static cn.com.zenratix.www.doctor.ui.StartTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.StartTestSupport;
import cn.com.zenratix.www.doctor.ui.user.mine.Setting_activity;
import cn.com.zenratix.www.doctor.utils.UserCenterUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.StubServer;

/** The screens step 2 opens: text fields (101/102), certificate version (107/108), certificate upload (106). */
@RunWith(RobolectricTestRunner.class)
public class CertifySubScreensTest {

    private StubServer mServer;

    @Before
    public void setUp() {
        mServer = StartTestSupport.server();
        StartTestSupport.newDoctor(mServer);
    }

    /**
     * The given extras are copied onto an Intent aimed at type, and the activity is built with it.
     */
    private static <T extends Activity> T open(Class<T> type, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtras(extras);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void fillInfoReturnsTheTextAndRefusesEmpty() {
        // The text stored through UserCenterUtils appears in the type 1 screen when it opens.
        UserCenterUtils.getInstance().setCertify_Introduction("从医十年");
        FillInfoActivity activity = open(FillInfoActivity.class, new Intent().putExtra("type", 1));
        EditText text = activity.findViewById(R.id.et_fill_info);
        assertEquals("从医十年", text.getText().toString());

        // Whitespace only counts as empty: a toast is shown and the screen stays open.
        text.setText("  ");
        activity.findViewById(R.id.tv_public_right_tv).performClick();
        assertEquals("请填写个人简介", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        text.setText("从医十年，擅长儿童生长发育。");
        activity.findViewById(R.id.tv_public_right_tv).performClick();
        // A non-empty text finishes with RESULT_OK and returns the text under value.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("从医十年，擅长儿童生长发育。", shadowOf(activity).getResultIntent().getStringExtra("value"));
    }

    /** 擅长 filled in step 2, then 设置 → 退出登录: the next doctor to log in starts with an empty one. */
    @Test
    public void nextDoctorDoesNotGetTheLastOnesSpecialty() {
        // Only name and sex are passed; the good-at row needs no other extras.
        CertifyHeadActivity head = open(CertifyHeadActivity.class, new Intent().putExtra("name", "王医生").putExtra("sex", "2"));
        head.findViewById(R.id.ll_good_at).performClick();
        // The good-at row's screen is answered with a text, which step 2 keeps.
        shadowOf(head).receiveResult(nextStarted(head), Activity.RESULT_OK, new Intent().putExtra("value", "高血压"));
        Setting_activity setting = open(Setting_activity.class, new Intent());
        // Logging out shows a popup window, and its right button confirms.
        setting.findViewById(R.id.tv_setting_logout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_button_right).performClick();

        // A second doctor logs in; the type 0 screen must not show the first doctor's text.
        StartTestSupport.newDoctor(mServer);
        FillInfoActivity fill = open(FillInfoActivity.class, new Intent().putExtra("type", 0));
        assertEquals("", ((EditText) fill.findViewById(R.id.et_fill_info)).getText().toString());
    }

    @Test
    public void oldVersionOpensTheTwoPageUploadAndPassesItsSuccessBack() {
        SelectNewOrOldActivity activity = open(SelectNewOrOldActivity.class,
                new Intent().putExtra("type", 0).putExtra("isCertify", true));
        // The old version opens SeniorityForOldActivity with isCertify passed on, and the chooser
        // stays open while it waits.
        activity.findViewById(R.id.tv_select_old).performClick();
        Intent upload = nextStarted(activity);
        assertEquals(SeniorityForOldActivity.class.getName(), upload.getComponent().getClassName());
        assertTrue(upload.getBooleanExtra("isCertify", false));
        assertFalse(activity.isFinishing());

        // A RESULT_OK from the upload page makes the chooser finish with RESULT_OK too, which is
        // what step 2 reads.
        shadowOf(activity).receiveResult(upload, Activity.RESULT_OK, new Intent());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void uploadedCertificateUrlIsKeptForStepTwo() throws Exception {
        UploadCertifyInfoActivity activity = open(UploadCertifyInfoActivity.class, new Intent());
        // Submitting without a photo only shows a toast.
        activity.findViewById(R.id.tv_submit_certify_info).performClick();
        assertEquals("请选择认证资料照片", ShadowToast.getTextOfLatestToast());

        File photo = new File(activity.getCacheDir(), "certificate.jpg");
        byte[] bytes = "certificate photo".getBytes(StandardCharsets.UTF_8);
        Files.write(photo.toPath(), bytes);
        // The file is given straight to compressSuccess, as the picker and compressor would after
        // a pick.
        activity.compressSuccess(photo);
        activity.findViewById(R.id.tv_submit_certify_info).performClick();

        waitUntil("the upload", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String url = UserCenterUtils.getInstance().getCertifyNetFile();
        assertTrue(url, url.startsWith(mServer.getBaseUrl() + "files/"));
        // The file name after the last slash fetches the stored bytes from the stub server. Equal
        // bytes show the photo was uploaded unchanged.
        assertArrayEquals(bytes, mServer.getFile(url.substring(url.lastIndexOf('/') + 1)));
        // The local path is kept alongside the server URL.
        assertEquals(photo.getAbsolutePath(), UserCenterUtils.getInstance().getCertifyLocalFile());
    }
}
