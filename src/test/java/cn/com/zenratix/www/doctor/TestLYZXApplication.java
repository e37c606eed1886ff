package cn.com.zenratix.www.doctor;

import cn.com.zenratix.www.doctor.ui.StartTestSupport;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

/**
 * The app's application for the tests (robolectric.properties): after each test it lets the
 * answers still on their way come back, so that none lays out a screen of a finished test while
 * Robolectric makes the next test's application.
 */
public class TestLYZXApplication extends LYZXApplication implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        StartTestSupport.drain();
    }
}
