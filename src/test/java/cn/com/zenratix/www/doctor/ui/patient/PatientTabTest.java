/*
 * Checks against the StubServer that the patient tab stores and lists the doctor's patients, and
 * that tapping a patient's star sets that patient's focus on the server. The test logs in, resets
 * the focus of the server entry it calls wang to 0 and empties the local patient store. It then
 * opens the frame, switches to the patient tab and posts the reload event itself. It waits until
 * the store holds as many patients as the server state lists, lays the list out to find 王芳's row,
 * clicks the star and waits for the server's focus to read 1.
 */
package cn.com.zenratix.www.doctor.ui.patient;

import static cn.com.zenratix.www.doctor.ui.StartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.GeneralFrameActivity;
import cn.com.zenratix.www.doctor.ui.StartTestSupport;
import cn.com.zenratix.www.doctor.ui.event.ReLoadPatientsEvent;

import com.google.gson.JsonObject;
import com.hyphenate.easeui.database.GreenDaoManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.PatientArea;
import stubserver.StubServer;

/** The patient tab fills from the server's list and stars a patient there. */
@RunWith(RobolectricTestRunner.class)
public class PatientTabTest {

    /**
     * Searches the view tree depth-first for the first RecyclerView, checking the view itself
     * before its children in order, so show_all_patient may be the list or a view that wraps it;
     * returns null when there is none.
     */
    private static RecyclerView list(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView rv = list(((ViewGroup) v).getChildAt(i));
                if (rv != null) {
                    return rv;
                }
            }
        }
        return null;
    }

    @Test
    public void reloadedListStarsAPatientOnTheServer() {
        StubServer server = StartTestSupport.server();
        StartTestSupport.login("13800000001", "test1234");
        JsonObject wang = server.area(PatientArea.class).patient("10001", "20002", "1");
        // Focus starts at 0 so that the later wait for 1 can only pass after the star tap reaches
        // the server; the test reads this same object again afterwards to see the change.
        wang.addProperty("focus", "0");
        // Empties the local patient store so that the count checked below can only be reached
        // through the reload.
        GreenDaoManager.getInstance(RuntimeEnvironment.getApplication()).deleteAllPatient();

        GeneralFrameActivity frame = Robolectric.buildActivity(GeneralFrameActivity.class).setup().get();
        frame.findViewById(R.id.v_patient).performClick();
        // what pulling the list down posts
        EventBus.getDefault().post(new ReLoadPatientsEvent(true));
        // The expected count is read from the server state for 10001; for example, if its patients
        // array holds 3 entries, the wait passes once the store holds exactly 3.
        int patients = server.area(PatientArea.class).state("10001").getAsJsonArray("patients").size();
        waitUntil("the stored patients", () -> GreenDaoManager.getInstance(frame).count() == patients);

        // The last PatientFragment among the frame's fragments is kept; if none is attached,
        // tab[0] stays null and the getView call below throws a NullPointerException.
        PatientFragment[] tab = new PatientFragment[1];
        for (Fragment f : frame.getSupportFragmentManager().getFragments()) {
            if (f instanceof PatientFragment) {
                tab[0] = (PatientFragment) f;
            }
        }
        RecyclerView rv = list(tab[0].getView().findViewById(R.id.show_all_patient));
        View[] star = new View[1];
        waitUntil("王芳 in the list", () -> {
            // Each try measures and lays out the list at 1080 by 4000 pixels, because
            // findViewHolderForAdapterPosition returns null for rows that are not laid out; the
            // tall height lets many rows bind at once.
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 4000);
            // While the reload is still on its way, the adapter may be null or empty; the
            // condition then returns false, and waitUntil idles the looper and tries again.
            for (int i = 0; rv.getAdapter() != null && i < rv.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
                TextView name = h == null ? null : h.itemView.findViewById(R.id.tv_patientand_item_name);
                if (name != null && name.getText().toString().equals("王芳")) {
                    star[0] = h.itemView.findViewById(R.id.tv_attention);
                    return true;
                }
            }
            return false;
        });
        star[0].performClick();
        waitUntil("the star on the server", () -> "1".equals(wang.get("focus").getAsString()));
        assertEquals("1", wang.get("focus").getAsString());
    }
}
