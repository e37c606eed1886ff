/*
 * Two tests drive upload screens directly for a freshly created doctor on the stub server:
 * DoctorJobForNewActivity with one practising certificate, and DoctorIdCardActivity with both ID
 * card sides. Each upload is asynchronous, so the tests wait with waitUntil on a visible sign,
 * such as the screen finishing or a close icon appearing. Success is then checked on the screen's
 * result or the next Intent it starts, on the doctor record the server keeps and, for the
 * certificate, on the URL kept in UserCenterUtils.
 */
package cn.com.zenratix.www.doctor.ui.certify;

import static cn.com.zenratix.www.doctor.ui.StartTestSupport.nextStarted;
import static cn.com.zenratix.www.doctor.ui.StartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.StartTestSupport;
import cn.com.zenratix.www.doctor.ui.register.bean.DoctorIdInfo;
import cn.com.zenratix.www.doctor.ui.user.RealNameAndCardsTest;
import cn.com.zenratix.www.doctor.ui.web.WebRenzhengActivity;
import cn.com.zenratix.www.doctor.utils.UserCenterUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.NetworkArea;
import stubserver.StubServer;

/** Certificate and ID card photos go to the server and are kept for the doctor. */
@RunWith(RobolectricTestRunner.class)
public class CertificateUploadTest {

    @Test
    public void newPractisingCertificateIsStoredForTheDoctor() throws Exception {
        StubServer server = StartTestSupport.server();
        DoctorIdInfo doctor = StartTestSupport.newDoctor(server);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoctorJobForNewActivity.class)
                .putExtra("type", 1).putExtra("isCertify", true);
        DoctorJobForNewActivity activity = Robolectric.buildActivity(DoctorJobForNewActivity.class, intent).setup().get();

        File photo = new File(activity.getCacheDir(), "practising.jpg");
        Files.write(photo.toPath(), "practising certificate".getBytes(StandardCharsets.UTF_8));
        // The written file is given straight to compressSuccess, which sets it as the page's photo
        // without going through the picker.
        activity.compressSuccess(photo);
        activity.findViewById(R.id.tv_submit_job).performClick();

        // The upload runs in the background; the page finishing marks the end.
        waitUntil("the upload", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String url = server.area(NetworkArea.class).doctor(doctor.doctorid).get("phyCertNew").getAsString();
        // The URL is passed as the assert message, so a failure prints what the server actually
        // stored.
        assertTrue(url, url.startsWith(server.getBaseUrl() + "files/"));
        // The same URL is also kept on the device through UserCenterUtils.
        assertEquals(url, UserCenterUtils.getInstance().getPhyCertNew());
    }

    /** Both ID card sides, taken with the photo picker, go up (IDENTITYCARD_UPLOAD), then the real-name page opens for the doctor. */
    @Test
    public void idCardSidesOpenTheRealNamePage() throws Exception {
        StubServer server = StartTestSupport.server();
        DoctorIdInfo doctor = StartTestSupport.newDoctor(server);
        // The camera permission is granted up front, so tapping an add tile goes on to the capture
        // instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoctorIdCardActivity.class).putExtra("come_from", 0);
        DoctorIdCardActivity activity = Robolectric.buildActivity(DoctorIdCardActivity.class, intent).setup().get();

        activity.findViewById(R.id.img_old_front_add).performClick();
        // The shared takePhoto helper from RealNameAndCardsTest completes the capture that the tap
        // started.
        RealNameAndCardsTest.takePhoto(activity);
        // The front side's close icon becomes visible once its photo is set. That step is
        // asynchronous, hence the wait before the back side is started.
        waitUntil("the front", () -> activity.findViewById(R.id.img_old_front_close).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.img_old_back_add).performClick();
        RealNameAndCardsTest.takePhoto(activity);
        waitUntil("the back", () -> activity.findViewById(R.id.img_old_back_close).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.tv_idcard_submin).performClick();

        // Submitting opens WebRenzhengActivity with a URL that carries this doctor's id.
        Intent page = nextStarted(activity);
        assertEquals(WebRenzhengActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").contains("doctorId=" + doctor.doctorid));
        assertEquals("实名制认证", page.getStringExtra("title"));
        // Only the back side's field is checked on the server record.
        assertTrue(server.area(NetworkArea.class).doctor(doctor.doctorid).has("idCardBackUrl"));
    }
}
