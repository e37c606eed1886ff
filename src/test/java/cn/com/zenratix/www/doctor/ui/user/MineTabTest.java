/*
 * Robolectric test of the Mine tab's earnings summary and of how leaving the order list feeds back
 * to the server. Setup starts the stub server, logs in, and keeps the server's state object for
 * user 10001, which the test edits to seed data and later reads to see the server's changes. The
 * test builds the main frame, opens the order list from it, and then returns the list's result to
 * the frame by hand.
 */
package cn.com.zenratix.www.doctor.ui.user;

import static cn.com.zenratix.www.doctor.ui.StartTestSupport.nextStarted;
import static cn.com.zenratix.www.doctor.ui.StartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.GeneralFrameActivity;
import cn.com.zenratix.www.doctor.ui.StartTestSupport;
import cn.com.zenratix.www.doctor.ui.user.recipel.MyRecipelActivity;
import cn.com.zenratix.www.doctor.utils.UserCenterUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.MineArea;
import stubserver.StubServer;

/** The Mine tab itself inside the main frame, with the order list it opens. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    private StubServer mServer;
    private JsonObject mState;

    @Before
    public void setUp() {
        mServer = StartTestSupport.server();
        StartTestSupport.login("13800000001", "test1234");
        mState = mServer.area(MineArea.class).state("10001");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first seeded order with this orderId; a missing id fails the test with the id as
     * its message.
     */
    private JsonObject order(String id) {
        for (JsonElement e : mState.getAsJsonArray("orders")) {
            if (e.getAsJsonObject().get("orderId").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError(id);
    }

    /**
     * The tab shows the summed earnings; leaving the order list after opening the
     * offline tab marks the offline orders read on the server.
     */
    @Test
    public void mineTabSummaryAndOfflineOrdersMarkedRead() {
        JsonObject earning = mState.getAsJsonObject("earning");
        // 10.125 plus 2.2 is 12.325, which the tab must show as 12.33, so the test checks that
        // both fields are summed and shown to two decimal places.
        earning.addProperty("earning", "10.125");
        earning.addProperty("earning_freeze", "2.2");
        // Order 9003 starts unread so the test can see it change to 1.
        order("9003").addProperty("isRead", "0");
        // Seeds the offline count as 1 before the frame is built.
        UserCenterUtils.getInstance().setQingdanXianxiaCount("1", false);

        GeneralFrameActivity frame = Robolectric.buildActivity(GeneralFrameActivity.class).setup().get();
        frame.findViewById(R.id.v_mine).performClick();
        // The null check covers the polls that run before the Mine views exist.
        waitUntil("the earnings", () -> frame.findViewById(R.id.tv_earning) != null
                && text(frame, R.id.tv_earning).equals("12.33"));

        frame.findViewById(R.id.ll_record).performClick();
        Intent open = nextStarted(frame);
        assertEquals(MyRecipelActivity.class.getName(), open.getComponent().getClassName());
        MyRecipelActivity list = Robolectric.buildActivity(MyRecipelActivity.class, open).setup().get();
        list.findViewById(R.id.tv_xianxia).performClick();
        list.findViewById(R.id.iv_public_left_image).performClick();
        // The back button must finish the list with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());

        // Hands the list's result intent back to the frame; the server state is then polled until
        // order 9003 reads as 1.
        shadowOf(frame).receiveResult(open, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        waitUntil("the offline orders to be read", () -> order("9003").get("isRead").getAsString().equals("1"));
    }
}
