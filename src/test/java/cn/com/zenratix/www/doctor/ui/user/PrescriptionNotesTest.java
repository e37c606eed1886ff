package cn.com.zenratix.www.doctor.ui.user;

import static cn.com.zenratix.www.doctor.ui.StartTestSupport.nextStarted;
import static cn.com.zenratix.www.doctor.ui.StartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.StartTestSupport;
import cn.com.zenratix.www.doctor.ui.user.prescription.PrescriptionNotesActivity;
import cn.com.zenratix.www.doctor.ui.user.prescription.SureComposeDrugActivity;
import cn.com.zenratix.www.doctor.ui.user.prescription.adapter.PrescriptionNotesAdapter;
import cn.com.zenratix.www.doctor.ui.user.prescription.bean.PrescriptionNoteBean;
import cn.com.zenratix.www.doctor.ui.web.WebJSActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.PrescriptionArea;
import stubserver.StubServer;

/** U14: prescription notes waiting for the doctor, confirmed through the detail screen. */
@RunWith(RobolectricTestRunner.class)
public class PrescriptionNotesTest {

    private static int indexOf(RecyclerView rv, String noteId) {
        List<PrescriptionNoteBean> rows = ((PrescriptionNotesAdapter) rv.getAdapter()).getmList();
        for (int i = 0; rows != null && i < rows.size(); i++) {
            if (noteId.equals(rows.get(i).getNoteId())) {
                return i;
            }
        }
        return -1;
    }

    /** waitUntil that also lets the main looper's clock run (SmartRefreshLayout.autoRefresh starts late). */
    private static void waitWithClock(String what, java.util.function.BooleanSupplier condition) {
        waitUntil(what, () -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** U14: the pending note shows with its sign button; confirming it removes it from the pending list. */
    @Test
    public void confirmedNoteLeavesPendingList() {
        StubServer server = StartTestSupport.server();
        StartTestSupport.login("13800000001", "test1234");
        server.area(PrescriptionArea.class).note("10001", "61001").addProperty("isSign", "-1");

        PrescriptionNotesActivity notes = Robolectric.buildActivity(PrescriptionNotesActivity.class).setup().get();
        RecyclerView rv = notes.findViewById(R.id.my_recycler);
        waitWithClock("the pending note", () -> indexOf(rv, "61001") >= 0);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        View row = rv.findViewHolderForAdapterPosition(indexOf(rv, "61001")).itemView;
        assertEquals("李华", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("待签字", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
        row.findViewById(R.id.tv_button).performClick();

        Intent open = nextStarted(notes);
        assertEquals(SureComposeDrugActivity.class.getName(), open.getComponent().getClassName());
        SureComposeDrugActivity detail = Robolectric.buildActivity(SureComposeDrugActivity.class, open).setup().get();
        TextView zhusu = detail.findViewById(R.id.tv_zhusu);
        waitUntil("the note's case", () -> "头晕一周".equals(zhusu.getText().toString()));
        detail.findViewById(R.id.tv_already_sign).performClick();

        Intent sign = nextStarted(detail);
        assertEquals(WebJSActivity.class.getName(), sign.getComponent().getClassName());
        assertTrue(sign.getExtras().getString("url").startsWith(server.getBaseUrl()));
        assertEquals("0", server.area(PrescriptionArea.class).note("10001", "61001").get("isSign").getAsString());
        shadowOf(detail).receiveResult(sign, Activity.RESULT_OK, null);
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        shadowOf(notes).receiveResult(open, Activity.RESULT_OK, null);
        waitWithClock("the confirmed note to leave the list", () -> indexOf(rv, "61001") < 0 && indexOf(rv, "61002") >= 0);
    }
}
