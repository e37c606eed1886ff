/*
 * Builds the step-2 screen, CertifyHeadActivity, for a new doctor and uploads two certificates
 * through the chain head, then SelectNewOrOldActivity, then an upload page. Robolectric does not
 * route results between separately built activities, so upload hands each screen's result to its
 * caller by hand, innermost first. After each upload the test checks that only the chosen row
 * reads 已上传 and that only that document's fields appear on the stub server's doctor record. Photos
 * are small files written to the cache directory and given straight to compressSuccess.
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
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.StartTestSupport;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.Consumer;

import stubserver.NetworkArea;
import stubserver.StubServer;

/** On step 2, each certificate row's new/old choice uploads that row's document and marks that row. */
@RunWith(RobolectricTestRunner.class)
public class CertificateChoiceTest {

    @Test
    public void eachRowsChoiceUploadsItsOwnDocument() {
        StubServer server = StartTestSupport.server();
        // The same JsonObject is read again after each upload without fetching it anew, so the
        // asserts rely on it reflecting the server's later changes.
        JsonObject doctor = server.area(NetworkArea.class).doctor(StartTestSupport.newDoctor(server).doctorid);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CertifyHeadActivity.class)
                .putExtra("name", "王医生").putExtra("sex", "1").putExtra("hospitalId", "1").putExtra("departmentId", "11");
        CertifyHeadActivity head = Robolectric.buildActivity(CertifyHeadActivity.class, intent).setup().get();

        // The practising-certificate row leads to DoctorJobForNewActivity, where a single photo is
        // enough to submit.
        upload(head, R.id.ll_doctor_job, DoctorJobForNewActivity.class, R.id.tv_submit_job,
                a -> a.compressSuccess(photo(a, "licence.jpg")));
        assertEquals("已上传", text(head, R.id.tv_doctor_job));
        // The other row is still unmarked, which shows that the first result marked only its own
        // row.
        assertEquals("未上传", text(head, R.id.tv_seniority));
        assertTrue(doctor.has("phyCertNew"));
        assertFalse(doctor.has("teacherCertPhoto"));

        // Here the new choice leads to SeniorityForOldActivity, and each of its two photo grids
        // gets one photo before submitting.
        upload(head, R.id.ll_seniority, SeniorityForOldActivity.class, R.id.tv_submit_seniority, a -> {
            addPhoto(a, R.id.rv_add_pic1, "photo-page.jpg");
            addPhoto(a, R.id.rv_add_pic2, "info-page.jpg");
        });
        assertEquals("已上传", text(head, R.id.tv_seniority));
        // The stored URL starts with the server's base URL plus files/, so the photo went through
        // the stub server's file store.
        assertTrue(doctor.get("teacherCertPhoto").getAsString().startsWith(server.getBaseUrl() + "files/"));
        assertTrue(doctor.has("teacherCertInfo"));
    }

    /** Row, then 新版 on the choice, then the page it opens filled and submitted; the results go back as the screens return them. */
    private static <T extends Activity> void upload(CertifyHeadActivity head, int row, Class<T> page, int submit, Consumer<T> fill) {
        head.findViewById(row).performClick();
        Intent toChoice = nextStarted(head);
        SelectNewOrOldActivity choice = Robolectric.buildActivity(SelectNewOrOldActivity.class, toChoice).setup().get();
        choice.findViewById(R.id.tv_select_new).performClick();
        Intent toPage = nextStarted(choice);
        assertEquals(page.getName(), toPage.getComponent().getClassName());
        T a = Robolectric.buildActivity(page, toPage).setup().get();
        fill.accept(a);
        a.findViewById(submit).performClick();
        // Submitting uploads asynchronously, and the page finishes only once the server has
        // answered.
        waitUntil("the upload", a::isFinishing);
        // Each result is sent back with the Intent that started that screen, so the caller gets
        // back the request it made. The page's result goes to the chooser first, then the
        // chooser's result goes to the head.
        shadowOf(choice).receiveResult(toPage, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        shadowOf(head).receiveResult(toChoice, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
    }

    /** Taps the page's add tile, then does the picker's part. */
    private static void addPhoto(SeniorityForOldActivity a, int grid, String name) {
        RecyclerView rv = a.findViewById(grid);
        // Without a measure and layout pass no view holders are bound, and
        // findViewHolderForAdapterPosition would return null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 2000);
        // The last adapter position is taken as the add tile; its fl_choose_pic view starts the
        // pick.
        rv.findViewHolderForAdapterPosition(rv.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.fl_choose_pic).performClick();
        // The file is handed to compressSuccess directly, as the picker and compressor would after
        // a pick.
        a.compressSuccess(photo(a, name));
    }

    private static File photo(Activity activity, String name) {
        try {
            File photo = new File(activity.getCacheDir(), name);
            // The content is just the name's bytes, so each photo differs from the others.
            Files.write(photo.toPath(), name.getBytes(StandardCharsets.UTF_8));
            return photo;
        } catch (java.io.IOException e) {
            // Wrapping the IOException fails the test without adding a throws clause to each
            // caller.
            throw new AssertionError(e);
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
