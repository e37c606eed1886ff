/*
 * Drives DataManager's login request against the shared StubServer, using password login with the
 * MD5 of the password and code login with an SMS code that the server records. setUp points the
 * app's server preference at the StubServer before DataManager is built. Calls block with
 * blockingFirst, and refusal expects a failing call to throw a RuntimeException whose cause is a
 * ResultException.
 */
package cn.com.zenratix.www.doctor.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.zenratix.www.doctor.net.exception.ResultException;
import cn.com.zenratix.www.doctor.ui.model.BaseResponse;
import cn.com.zenratix.www.doctor.ui.register.bean.DoctorIdInfo;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import stubserver.NetworkArea;
import stubserver.StubServer;

/**
 * Login through DataManager as the app builds it: encrypted gateway request to the stand-in
 * server, reached through the app's own server setting.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginThroughDataManagerTest {

    private static final String PHONE = "13800000001";
    private StubServer mServer;
    private DataManager mDataManager;

    @Before
    public void setUp() {
        mServer = StubServer.shared();
        PreferenceUtils.getInstance().setPreferences("test_config_server", true);
        PreferenceUtils.getInstance().setPreferences("test_config_server_url", mServer.getBaseUrl());
        mDataManager = new DataManager(RuntimeEnvironment.getApplication());
    }

    /**
     * loginType "0" is used for password login and "1" for code login, where the password field
     * carries the code.
     */
    private Map<String, Object> login(String password, String loginType) {
        Map<String, Object> map = new HashMap<>();
        map.put("task", "DOCTOR_LOGIN");
        map.put("account", PHONE);
        map.put("password", password);
        map.put("loginType", loginType);
        map.put("platform", "ANDROID");
        return map;
    }

    /**
     * Returns the ResultException cause, and fails the test if the call completes.
     */
    private static ResultException refusal(Runnable call) {
        try {
            call.run();
        } catch (RuntimeException e) {
            // The assertion message shows the actual cause when it is some other type.
            assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof ResultException);
            return (ResultException) e.getCause();
        }
        fail("the server accepted it");
        return null;
    }

    @Test
    public void passwordLoginChecksThePasswordTheServerHolds() {
        // The password is sent as the MD5 of the plain password.
        String md5 = CommonTools.getInstance().stringToMD5("test1234");
        BaseResponse<DoctorIdInfo> ok = mDataManager.getPwdLogin(login(md5, "0")).blockingFirst();
        DoctorIdInfo info = ok.getData();
        assertEquals("10001", info.getDoctorid());
        assertEquals("1", info.getVerifyStatus());
        // A successful login must carry a non-empty token.
        assertFalse(info.getToken() == null || info.getToken().isEmpty());
        assertEquals("张明", info.getDoctorInfo().doctorName);

        // The MD5 of a different password is refused with the server's error message.
        String wrong = CommonTools.getInstance().stringToMD5("test12345");
        ResultException e = refusal(() -> mDataManager.getPwdLogin(login(wrong, "0")).blockingFirst());
        assertEquals("账号或密码错误", e.getMessage());
    }

    @Test
    public void codeLoginTakesOnlyTheCodeTheServerSent() {
        Map<String, Object> sms = new HashMap<>();
        sms.put("task", "SMS_VERIF_CODE");
        sms.put("mobile", PHONE);
        sms.put("isRegister", "0");
        // Asks the server to send a code; NetworkArea keeps the last code per phone, which is read
        // back next.
        mDataManager.getDynamicPwd(sms).blockingFirst();
        String code = mServer.area(NetworkArea.class).lastSmsCode(PHONE);
        assertNotNull(code);

        // A code certain to differ from the one sent.
        String other = code.equals("0000") ? "0001" : "0000";
        refusal(() -> mDataManager.getPwdLogin(login(other, "1")).blockingFirst());
        // The sent code is accepted and yields the same doctor id as the password login.
        assertEquals("10001", mDataManager.getPwdLogin(login(code, "1")).blockingFirst().getData().getDoctorid());
        // a code is good for one login
        refusal(() -> mDataManager.getPwdLogin(login(code, "1")).blockingFirst());
    }
}
