/*
 * Drives the home screen's doctor helper list through Robolectric to the reward screen. It waits
 * for the list's four rows, lays the list out so row views exist, then checks and taps the
 * tutorial row. It follows the started intent into ReadRewardActivity and ends the video through
 * its player. It then expects the earned text, a dialog showing 2.00, and, in the doctor's state
 * held from MineArea, earning 2.00 with 102 among the rewarded entries.
 */
package cn.com.zenratix.www.doctor.ui.home;

import static cn.com.zenratix.www.doctor.ui.StartTestSupport.nextStarted;
import static cn.com.zenratix.www.doctor.ui.StartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.GeneralFrameActivity;
import cn.com.zenratix.www.doctor.ui.StartTestSupport;
import cn.com.zenratix.www.doctor.ui.register.bean.DoctorIdInfo;
import cn.com.zenratix.www.doctor.ui.user.readreward.ReadRewardActivity;
import cn.com.zenratix.www.doctor.view.videoplayer.JzvdStd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.MineArea;
import stubserver.StubServer;

/** A tutorial of the home tab's doctor helper opens, and watching its video to the end claims its reward. */
@RunWith(RobolectricTestRunner.class)
public class HelperRewardTest {

    /**
     * Casts without a check, so an id that is missing or not a TextView throws instead of
     * returning text.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void tutorialOpensAndItsRewardIsClaimed() {
        StubServer server = StartTestSupport.server();
        DoctorIdInfo doctor = StartTestSupport.newDoctor(server);
        JsonObject state = server.area(MineArea.class).state(doctor.doctorid);

        GeneralFrameActivity a = Robolectric.buildActivity(GeneralFrameActivity.class).setup().get();
        RecyclerView helper = a.findViewById(R.id.rv_home_helper);
        // a header row, then the tutorials
        waitUntil("the doctor helper", () -> helper.getAdapter() != null && helper.getAdapter().getItemCount() == 4);
        // A RecyclerView has view holders only for rows it has laid out. Measuring 1080 wide and
        // at most 4000 tall, then laying out, creates the row at position 2. Without this,
        // findViewHolderForAdapterPosition returns null.
        helper.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        helper.layout(0, 0, 1080, 4000);
        // With the header at position 0, position 2 of the four rows is the second of the three
        // tutorials.
        View video = helper.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("如何设置图文咨询", ((TextView) video.findViewById(R.id.title)).getText().toString());
        assertEquals("看完视频可领取奖励\uD83C\uDF89", ((TextView) video.findViewById(R.id.title2)).getText().toString());
        video.findViewById(R.id.root_view).performClick();

        Intent open = nextStarted(a);
        assertEquals(ReadRewardActivity.class.getName(), open.getComponent().getClassName());
        ReadRewardActivity r = Robolectric.buildActivity(ReadRewardActivity.class, open).setup().get();
        waitUntil("the pending reward", () -> text(r, R.id.tv_read_second).startsWith("倒计时"));

        // the player reports the video watched to the end
        ((JzvdStd) r.findViewById(R.id.videoview)).onStateAutoComplete();
        // The countdown text's prefix changes once the reward is granted. Waiting for it first
        // means the dialog lookup below runs only after that change.
        waitUntil("the reward", () -> text(r, R.id.tv_read_second).startsWith("已获得"));
        assertEquals("2.00", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.reward_money)).getText().toString());
        assertEquals("2.00", state.getAsJsonObject("earning").get("earning").getAsString());
        // The array is matched as JSON text, so any entry containing 102 passes.
        assertTrue(state.getAsJsonArray("rewarded").toString().contains("102"));
    }
}
