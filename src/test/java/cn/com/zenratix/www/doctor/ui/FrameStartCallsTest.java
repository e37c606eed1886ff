/*
 * Starts GeneralFrameActivity twice for a new doctor and reads the stub server's MineArea state
 * directly. After both starts there must be exactly one daily-login point entry and an integral of
 * 5. It also checks that no "unknown operation" toast appears for the three start-up tasks.
 */
package cn.com.zenratix.www.doctor.ui;

import static cn.com.zenratix.www.doctor.ui.StartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.zenratix.www.doctor.ui.register.bean.DoctorIdInfo;
import stubserver.MineArea;
import stubserver.StubServer;

/** What the main frame sends on start is answered; the daily login points are credited once a day. */
@RunWith(RobolectricTestRunner.class)
public class FrameStartCallsTest {

    /**
     * Counts only the pointLog entries named 每日登录; other point entries are ignored.
     */
    private static int loginEntries(JsonObject state) {
        int n = 0;
        for (JsonElement e : state.getAsJsonArray("pointLog")) {
            n += "每日登录".equals(e.getAsJsonObject().get("name").getAsString()) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void startUpCallsAreAnsweredAndDailyPointsCreditedOnce() {
        StubServer server = StartTestSupport.server();
        DoctorIdInfo doctor = StartTestSupport.newDoctor(server);
        JsonObject state = server.area(MineArea.class).state(doctor.doctorid);

        Robolectric.buildActivity(GeneralFrameActivity.class).setup();
        waitUntil("the daily login points", () -> loginEntries(state) == 1);
        assertEquals("5", state.getAsJsonObject("earning").get("integral").getAsString());

        // a second start on the same day adds nothing
        Robolectric.buildActivity(GeneralFrameActivity.class).setup();
        // The second start should change nothing, so there is no condition to wait for. The test
        // pumps the looper for a fixed 1.5 s so that start's calls finish before the count is
        // read.
        long until = System.currentTimeMillis() + 1500;
        waitUntil("the second start's calls", () -> System.currentTimeMillis() > until);
        assertEquals(1, loginEntries(state));
        assertEquals("5", state.getAsJsonObject("earning").get("integral").getAsString());
        // A toast of 未知的操作： followed by a task name would mean that start-up call was not handled;
        // none may appear for any of the three tasks.
        for (String task : new String[]{"DOCTOR_SCHEDULED", "LOGIN_APP_ADD_INTEGRAL", "APP_JIGUANG_TAG"}) {
            assertFalse(task, ShadowToast.showedToast("未知的操作：" + task));
        }
    }
}
