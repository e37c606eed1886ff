/*
 * Opens CertifyHeadActivity for a new doctor with the extras step 1 would pass, answers the
 * screens it starts with hand-made results, and checks when submit turns on and what the server
 * then stores. Without an invite code, the seniority certificate is enough, and submit leads on to
 * DoctorIdCardActivity. With an invite code, the need-upload row counts only once a URL is stored
 * in UserCenterUtils, and submit completes the certification on the server.
 */
package cn.com.zenratix.www.doctor.ui.certify;

import static cn.com.zenratix.www.doctor.ui.StartTestSupport.nextStarted;
import static cn.com.zenratix.www.doctor.ui.StartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.StartTestSupport;
import cn.com.zenratix.www.doctor.ui.register.bean.DoctorIdInfo;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.NetworkArea;
import stubserver.StubServer;

/** Certification step 2 - a certificate, then the submission the server keeps. */
@RunWith(RobolectricTestRunner.class)
public class CertifyHeadActivityTest {

    private StubServer mServer;
    /**
     * Its doctorid is the key used to read this doctor's record from the stub server.
     */
    private DoctorIdInfo mDoctor;

    @Before
    public void setUp() {
        mServer = StartTestSupport.server();
        mDoctor = StartTestSupport.newDoctor(mServer);
    }

    private CertifyHeadActivity open(String invitCode) {
        // Every extra is fixed except invitCode, which selects the path under test; nationName is
        // sent empty.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CertifyHeadActivity.class)
                .putExtra("name", "王医生").putExtra("sex", "2")
                .putExtra("hospitalId", "1").putExtra("hospitalName", "市第一人民医院")
                .putExtra("departmentId", "11").putExtra("departmentName", "心内科")
                .putExtra("jobname", "主治医师").putExtra("nationName", "").putExtra("invitCode", invitCode);
        return Robolectric.buildActivity(CertifyHeadActivity.class, intent).setup().get();
    }

    @Test
    public void certificateThenSubmitReachesTheServerAndAsksForTheIdCard() {
        CertifyHeadActivity activity = open("");
        TextView submit = activity.findViewById(R.id.tv_submit);
        assertFalse(submit.isEnabled());

        activity.findViewById(R.id.ll_seniority).performClick();
        Intent select = nextStarted(activity);
        assertEquals(SelectNewOrOldActivity.class.getName(), select.getComponent().getClassName());
        // The seniority row asks the chooser for type 0 with isCertify set.
        assertEquals(0, select.getIntExtra("type", -1));
        assertTrue(select.getBooleanExtra("isCertify", false));
        // An empty RESULT_OK Intent is enough to mark the row and turn on submit.
        shadowOf(activity).receiveResult(select, Activity.RESULT_OK, new Intent());
        assertEquals("已上传", ((TextView) activity.findViewById(R.id.tv_seniority)).getText().toString());
        assertTrue(submit.isEnabled());

        submit.performClick();
        // Submit opens the ID card screen with come_from 0 and show_yhzs_button false. The server
        // record is read straight after, with no waitUntil.
        Intent idCard = nextStarted(activity);
        assertEquals(DoctorIdCardActivity.class.getName(), idCard.getComponent().getClassName());
        assertEquals(0, idCard.getIntExtra("come_from", -1));
        assertFalse(idCard.getBooleanExtra("show_yhzs_button", true));
        JsonObject doctor = mServer.area(NetworkArea.class).doctor(mDoctor.doctorid);
        assertEquals("王医生", doctor.get("doctorName").getAsString());
        assertEquals("市第一人民医院", doctor.get("hospitalName").getAsString());
        assertEquals("心内科", doctor.get("departmentName").getAsString());
        // This path stores verifyStatus "3"; the invite-code path below waits for "1".
        assertEquals("3", doctor.get("verifyStatus").getAsString());
    }

    @Test
    public void withInviteCodeTheUploadedDocumentEnablesSubmit() {
        CertifyHeadActivity activity = open("13900000001");
        TextView submit = activity.findViewById(R.id.tv_submit);
        activity.findViewById(R.id.ll_need_upload).performClick();
        Intent upload = nextStarted(activity);
        assertEquals(UploadCertifyInfoActivity.class.getName(), upload.getComponent().getClassName());

        // the upload screen leaves its URL in UserCenterUtils, not in the result
        shadowOf(activity).receiveResult(upload, Activity.RESULT_OK, new Intent());
        // The first result comes before any URL is stored, so the row stays unmarked and submit
        // stays disabled.
        assertFalse(submit.isEnabled());
        cn.com.zenratix.www.doctor.utils.UserCenterUtils.getInstance().setCertifyNetFile(mServer.getBaseUrl() + "files/cert.jpg");
        // The same result Intent is delivered again once the URL is set; now the row is marked.
        shadowOf(activity).receiveResult(upload, Activity.RESULT_OK, new Intent());
        assertEquals("已上传", ((TextView) activity.findViewById(R.id.tv_need_upload)).getText().toString());
        assertTrue(submit.isEnabled());

        submit.performClick();
        // Submitting goes to the server asynchronously, so its status field is polled.
        waitUntil("the certification", () -> "1".equals(mServer.area(NetworkArea.class)
                .doctor(mDoctor.doctorid).get("verifyStatus").getAsString()));
        // The URL taken from UserCenterUtils is stored on the record under identifyCard.
        assertEquals(mServer.getBaseUrl() + "files/cert.jpg",
                mServer.area(NetworkArea.class).doctor(mDoctor.doctorid).get("identifyCard").getAsString());
    }
}
