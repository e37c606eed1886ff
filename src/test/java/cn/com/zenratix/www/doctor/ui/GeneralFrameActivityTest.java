/*
 * Follows one announcement edit from end to end. The server holds 本周正常出诊 for doctor 10001, the
 * frame starts, and the Mine tab fragment is found once it has a view. Its notice row opens
 * NoticeActivity, the test replaces the text and saves, and the saved result goes back to the
 * frame. The Mine tab must then show the new text.
 */
package cn.com.zenratix.www.doctor.ui;

import static cn.com.zenratix.www.doctor.ui.StartTestSupport.nextStarted;
import static cn.com.zenratix.www.doctor.ui.StartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.user.MainFragment;
import cn.com.zenratix.www.doctor.ui.user.mine.NoticeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.NetworkArea;

/** The main frame hands the notice screen's answer (request 13) on to the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class GeneralFrameActivityTest {

    @Test
    public void editedNoticeShowsOnTheMineTab() {
        StartTestSupport.server().area(NetworkArea.class).doctor("10001").addProperty("doctorAnnounce", "本周正常出诊");
        StartTestSupport.login("13800000001", "test1234");
        GeneralFrameActivity activity = Robolectric.buildActivity(GeneralFrameActivity.class).setup().get();
        // A one-element array so the lambda passed to waitUntil can store the fragment it finds.
        MainFragment[] mine = new MainFragment[1];
        waitUntil("the Mine tab", () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // Only a MainFragment with a view counts, because the click below needs its
                // inflated rows.
                if (f instanceof MainFragment && f.getView() != null) {
                    mine[0] = (MainFragment) f;
                }
            }
            return mine[0] != null;
        });

        mine[0].getView().findViewById(R.id.ll_mine_gonggao).performClick();
        Intent notice = nextStarted(activity);
        assertEquals(NoticeActivity.class.getName(), notice.getComponent().getClassName());
        NoticeActivity edit = Robolectric.buildActivity(NoticeActivity.class, notice).setup().get();
        EditText et = edit.findViewById(R.id.et_notice);
        // Waits until the screen has loaded the saved announcement, so the text typed next is not
        // overwritten when that load arrives.
        waitUntil("the saved announcement", () -> et.getText().toString().equals("本周正常出诊"));
        et.setText("本周三下午停诊");
        edit.findViewById(R.id.tv_public_right_tv).performClick();
        // The activity finishes once the save is answered, so isFinishing marks that the result
        // code and intent are set.
        waitUntil("the save", edit::isFinishing);
        // The notice screen was built as a separate activity, so its result is handed to the frame
        // by hand, with the original intent standing for the request.
        shadowOf(activity).receiveResult(notice, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());

        assertEquals("本周三下午停诊", ((TextView) mine[0].getView().findViewById(R.id.tv_gonggao)).getText().toString());
    }
}
