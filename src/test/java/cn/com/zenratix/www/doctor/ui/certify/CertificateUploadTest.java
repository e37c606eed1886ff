package cn.com.zenratix.www.doctor.ui.certify;

import static cn.com.zenratix.www.doctor.ui.StartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.StartTestSupport;
import cn.com.zenratix.www.doctor.ui.register.bean.DoctorIdInfo;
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

/** S13: a certificate photo is uploaded (CERTIFICATION_UPLOAD) and its URL kept for the doctor. */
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
        activity.compressSuccess(photo);
        activity.findViewById(R.id.tv_submit_job).performClick();

        waitUntil("the upload", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String url = server.area(NetworkArea.class).doctor(doctor.doctorid).get("phyCertNew").getAsString();
        assertTrue(url, url.startsWith(server.getBaseUrl() + "files/"));
        assertEquals(url, UserCenterUtils.getInstance().getPhyCertNew());
    }
}
