/*
 * Robolectric tests of the Mine tab's service and settings entries, each run against the stub
 * server after logging in a test user and switching the main frame to the Mine tab. One test taps
 * the service entry, then the call button in the popup, and checks both the dial intent and that
 * the popup closed. The other walks from settings to the licence list to a licence page, building
 * each next activity by hand from the intent the previous one started.
 */
package cn.com.zenratix.www.doctor.ui.user;

import static cn.com.zenratix.www.doctor.ui.StartTestSupport.nextStarted;
import static cn.com.zenratix.www.doctor.ui.StartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.GeneralFrameActivity;
import cn.com.zenratix.www.doctor.ui.StartTestSupport;
import cn.com.zenratix.www.doctor.ui.user.mine.ComPermissionActivity;
import cn.com.zenratix.www.doctor.ui.user.mine.Setting_activity;
import cn.com.zenratix.www.doctor.ui.web.WebRenzhengActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Mine tab's phone service and the licence list of the settings. */
@RunWith(RobolectricTestRunner.class)
public class MineServiceTest {

    private GeneralFrameActivity mFrame;

    @Before
    public void setUp() {
        // The stub server is set up first, then the login, and only then is the frame built, so
        // the frame starts as the logged-in user.
        StartTestSupport.server();
        StartTestSupport.login("13800000001", "test1234");
        mFrame = Robolectric.buildActivity(GeneralFrameActivity.class).setup().get();
        // Every test starts on the Mine tab, where the service and setting entries live.
        mFrame.findViewById(R.id.v_mine).performClick();
    }

    /** The service popup dials the service number and closes. */
    @Test
    public void phoneServiceDialsTheServiceNumber() {
        mFrame.findViewById(R.id.ll_server).performClick();
        // The popup is not part of the frame's view tree, so it is fetched through the shadow of
        // the application.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The call button lives in the popup's content view rather than in the frame.
        pop.getContentView().findViewById(R.id.tv_phonenumber_popwindow_call).performClick();

        Intent dial = nextStarted(mFrame);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
        // Tapping call must also dismiss the popup.
        assertFalse(pop.isShowing());
    }

    /** Settings list the server's licences; one opens its page. */
    @Test
    public void licencesAreListedAndOpen() {
        mFrame.findViewById(R.id.ll_setting).performClick();
        Intent open = nextStarted(mFrame);
        assertEquals(Setting_activity.class.getName(), open.getComponent().getClassName());
        // Robolectric does not launch the started activity itself, so it is built here from the
        // captured intent.
        Setting_activity setting = Robolectric.buildActivity(Setting_activity.class, open).setup().get();
        setting.findViewById(R.id.ll_setting_licence).performClick();
        ComPermissionActivity a = Robolectric.buildActivity(ComPermissionActivity.class, nextStarted(setting)).setup().get();

        RecyclerView rv = a.findViewById(R.id.my_recycler);
        // The list fills from the server after the activity is set up, so the test waits until
        // both licences have arrived before touching the rows.
        waitUntil("the licences", () -> rv.getAdapter().getItemCount() == 2);
        // Without a measure and layout pass the RecyclerView binds no holders, and
        // findViewHolderForAdapterPosition would return null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 2000);
        View first = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("互联网药品信息服务资格证书", ((TextView) first.findViewById(R.id.title)).getText().toString());
        assertEquals("营业执照", ((TextView) rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.title)).getText().toString());
        first.performClick();

        Intent page = nextStarted(a);
        assertEquals(WebRenzhengActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://docs.example/licence/drug-info.html", page.getStringExtra("url"));
        assertEquals("互联网药品信息服务资格证书", page.getStringExtra("title"));
        // With a default of true, this passes only if the extra was put as false.
        assertFalse(page.getBooleanExtra("beian", true));
    }
}
