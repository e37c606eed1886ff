/*
 * Opens the assessment report page with the extras skipNewWebView would set, checks its title and
 * the URL the WebView loaded, then checks whether the activity reports RESULT_OK. With
 * needSetReaded true, that result comes only after the server takes the read mark. With it false,
 * the result must stay RESULT_CANCELED.
 */
package cn.com.zenratix.www.doctor.ui.web;

import static cn.com.zenratix.www.doctor.ui.StartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.StartTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The assessment report page (skipNewWebView): it shows the report and marks it read on the server. */
@RunWith(RobolectricTestRunner.class)
public class NewWebJSActivityTest {

    private static final String URL = "https://reports.example/assess/5001";

    @Before
    public void setUp() {
        StartTestSupport.server();
        StartTestSupport.login("13800000001", "test1234");
    }

    /**
     * setReaded becomes the needSetReaded extra. It is the only thing that differs between the two
     * tests.
     */
    private static NewWebJSActivity open(boolean setReaded) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewWebJSActivity.class)
                .putExtra("url", URL).putExtra("title", "评估报告")
                .putExtra("needRefreshTitle", false).putExtra("needSetReaded", setReaded).putExtra("reportId", "5001");
        NewWebJSActivity activity = Robolectric.buildActivity(NewWebJSActivity.class, intent).setup().get();
        assertEquals("评估报告", ((TextView) activity.findViewById(R.id.tv_public_title)).getText().toString());
        assertEquals(URL, shadowOf((WebView) activity.findViewById(R.id.wv_start_web)).getLastLoadedUrl());
        return activity;
    }

    @Test
    public void unreadReportIsMarkedReadOnTheServer() {
        NewWebJSActivity activity = open(true);
        // RESULT_OK is set once the read-mark request has succeeded, so the test polls until the
        // reply arrives.
        waitUntil("the server to take the read mark", () -> shadowOf(activity).getResultCode() == Activity.RESULT_OK);
    }

    @Test
    public void readReportIsOnlyShown() throws InterruptedException {
        NewWebJSActivity activity = open(false);
        // The 300 ms pause gives any background request time to answer, and idle then runs
        // whatever it posted to the main thread. A result still at RESULT_CANCELED means no read
        // mark was sent.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
