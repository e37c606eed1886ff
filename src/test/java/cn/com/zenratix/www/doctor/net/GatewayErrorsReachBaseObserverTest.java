/*
 * Checks that answers from the StubServer's gateway pass through DataManager's request chain and
 * reach the matching BaseObserver callback. Each test subscribes a Recorder, which stores the
 * success data or the failure with its network flag, then asserts on exception type and code.
 * setUp points the app's server preference at the shared StubServer before building DataManager.
 * The assertions read results right after subscribe, so they rely on each call finishing before
 * subscribe returns.
 */
package cn.com.zenratix.www.doctor.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.net.exception.ResultException;
import cn.com.zenratix.www.doctor.net.exception.UpDateResultException;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.model.DoctorInfo;
import cn.com.zenratix.www.doctor.utils.PreferenceUtils;
import cn.com.zenratix.www.doctor.utils.UserCenterUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.ConnectException;
import java.util.HashMap;
import java.util.Map;

import stubserver.NetworkArea;
import stubserver.StubServer;

/**
 * The stand-in server's gateway answers, through the app's interceptor and converters, reach the
 * branches of BaseObserver.
 */
@RunWith(RobolectricTestRunner.class)
public class GatewayErrorsReachBaseObserverTest {

    private StubServer mServer;
    private DataManager mDataManager;
    private Activity mActivity;

    /**
     * An inner class so each recorder is built with the test's activity, which BaseObserver
     * receives.
     */
    private class Recorder<T> extends BaseObserver<T> {
        T data;
        Throwable failure;
        boolean networkError;

        Recorder() {
            super(mActivity);
        }

        @Override
        protected void onSuccees(T data) {
            this.data = data;
        }

        @Override
        protected void onFailure(Throwable e, boolean isNetWorkError) {
            failure = e;
            networkError = isNetWorkError;
        }
    }

    @Before
    public void setUp() {
        mServer = StubServer.shared();
        // Turns on the app's test-server setting and gives it the StubServer URL, before
        // DataManager is created below.
        PreferenceUtils.getInstance().setPreferences("test_config_server", true);
        PreferenceUtils.getInstance().setPreferences("test_config_server_url", mServer.getBaseUrl());
        UserCenterUtils.getInstance().saveTokenInfo("", "");
        mDataManager = new DataManager(RuntimeEnvironment.getApplication());
        // A plain activity for BaseObserver and for any dialog it shows.
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Every gateway request map names its task under "task".
     */
    private static Map<String, Object> task(String task) {
        Map<String, Object> map = new HashMap<>();
        map.put("task", task);
        return map;
    }

    @Test
    public void expiredLoginShowsTheReloginDialog() {
        Recorder<DoctorInfo> r = new Recorder<>();
        mDataManager.getDoctorInfo(task("DOCTOR_INFO")).subscribe(r);
        // Gateway code 2 arrives as GateWayErrorException and not as a network error, and
        // BaseObserver shows a dialog, seen as the latest dialog still showing.
        assertTrue(r.failure instanceof GateWayErrorException);
        assertEquals(2, ((GateWayErrorException) r.failure).getCode());
        assertFalse(r.networkError);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
    }

    @Test
    public void businessErrorsKeepTheirCodeAndMessage() {
        Map<String, Object> query = task("QUERY_REGISTER");
        query.put("phone", "13800000001");
        Recorder<Object> registered = new Recorder<>();
        mDataManager.queryRegister(query).subscribe(registered);
        // A registered phone comes back as ResultException with code 402.
        assertEquals(402, ((ResultException) registered.failure).getCode());

        // The same map with another phone gets no failure.
        query.put("phone", "13900000009");
        Recorder<Object> free = new Recorder<>();
        mDataManager.queryRegister(query).subscribe(free);
        assertNull(free.failure);

        Recorder<DoctorInfo> unknown = new Recorder<>();
        mDataManager.getDoctorInfo(task("NO_SUCH_TASK")).subscribe(unknown);
        // An unknown task gets code 501 with a message naming the task, and business errors show
        // no dialog.
        assertEquals(501, ((ResultException) unknown.failure).getCode());
        assertTrue(unknown.failure.getMessage().contains("NO_SUCH_TASK"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void newerVersionArrivesAsUpdateInfo() {
        // Changes the shared server's latest-version object in place; the finally block restores
        // it so later tests see the original.
        JsonObject latest = mServer.area(NetworkArea.class).latestVersion();
        String saved = latest.get("version").getAsString();
        latest.addProperty("version", "9.0.0");
        try {
            Map<String, Object> check = task("CHECK_VERSION");
            check.put("version_code", "5.9.13");
            Recorder<Object> r = new Recorder<>();
            mDataManager.getUpdateRequest(check).subscribe(r);
            UpDateResultException e = (UpDateResultException) r.failure;
            // A newer version arrives as UpDateResultException code 201, whose message is the JSON
            // body; it is parsed to read data.version.
            assertEquals(201, e.getCode());
            JsonObject update = JsonParser.parseString(e.getMessage()).getAsJsonObject().getAsJsonObject("data");
            assertEquals("9.0.0", update.get("version").getAsString());
        } finally {
            latest.addProperty("version", saved);
        }
    }

    @Test
    public void unreachableServerIsANetworkError() {
        Recorder<Object> r = new Recorder<>();
        // Calls onError directly without a request; BaseObserver marks a ConnectException as a
        // network error and replaces the message with its own fixed text.
        r.onError((Throwable) new ConnectException("refused"));
        assertTrue(r.networkError);
        assertEquals("网络异常，请检查网络连接！", r.failure.getMessage());
    }
}
