/*
 * Tests three popups under Robolectric by clicking the real buttons in each popup's content view.
 * The tests check BaseAlertPopwindow's sure/cancel routing, when AlertPopwindowForRepeat dims the
 * window, and that NumKeyBoard stays integer-only. Every PopAction callback is written into the
 * shared actions list as "code:data", so assertions check both the order and the payload of each
 * call. The show helper sets the callback before the popup opens and then idles the main looper,
 * so the views exist when the test reads them.
 */
package cn.com.zenratix.www.doctor.popwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The two-button confirmations (delete patient, clear history, send …) rest on this routing: the sure
 * button hands 10022 with the popup's object to the PopAction, cancel hands 10023, both close the popup,
 * and `change` swaps which side is sure.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseAlertPopwindowTest {

    /**
     * JUnit makes a new instance for each test method, so this list starts empty every time and
     * index 0, 1, 2 are the callbacks in the order they fired.
     */
    private final List<String> actions = new ArrayList<>();

    private BaseAlertPopwindow show(Activity activity, boolean change, Object object) {
        BaseAlertPopwindow pop = new BaseAlertPopwindow(activity, change);
        pop.setAction((code, data) -> actions.add(code + ":" + data));
        pop.setObjectandShow("确定删除吗？", object);
        // Runs whatever the show posted to the main looper, so popIsShowing and the view lookups
        // see the opened popup.
        ShadowLooper.idleMainLooper();
        return pop;
    }

    @Test
    public void sureHandsOnTheObjectAndCancelOnlyCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        BaseAlertPopwindow pop = show(activity, false, "p1");
        assertTrue(pop.popIsShowing());
        TextView left = pop.ppw.getContentView().findViewById(R.id.tv_button_left);
        TextView right = pop.ppw.getContentView().findViewById(R.id.tv_button_right);
        assertEquals("取消", left.getText().toString());
        assertEquals("确定", right.getText().toString());
        // With change false the right button is sure: it must pass 10022 with "p1" and close the
        // popup.
        right.performClick();
        assertEquals("10022:p1", actions.get(0));
        assertFalse(pop.popIsShowing());

        // A second popup on the same activity; clicking its left (cancel) button must record 10023
        // with "p2" at index 1 and close the popup.
        pop = show(activity, false, "p2");
        pop.ppw.getContentView().findViewById(R.id.tv_button_left).performClick();
        assertEquals("10023:p2", actions.get(1));
        assertFalse(pop.popIsShowing());

        // change = true: the left button is the sure one
        pop = show(activity, true, "p3");
        left = pop.ppw.getContentView().findViewById(R.id.tv_button_left);
        assertEquals("确定", left.getText().toString());
        left.performClick();
        assertEquals("10022:p3", actions.get(2));
        // Three entries after three clicks shows each click reported exactly once and closing the
        // popup adds no callback.
        assertEquals(3, actions.size());
    }

    /** The repeat alert dims the screen only when it opens, so a show before the screen is up leaves it bright. */
    @Test
    public void repeatAlertDimsOnlyWhenItOpens() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        AlertPopwindowForRepeat pop = new AlertPopwindowForRepeat(controller.get());
        pop.setTextOnly("现上架的药品和当前在售的药品多个重复，是否要批量覆盖？");
        // The activity is only created, not started or visible, so this show must fail: the popup
        // stays hidden and the window alpha stays at 1.0.
        pop.showPopInScreenMiddle();
        assertFalse(pop.isShowing());
        assertEquals(1.0f, controller.get().getWindow().getAttributes().alpha, 0f);

        // Once the activity is visible the same popup opens, and only then is the window alpha set
        // to 0.5.
        controller.start().resume().visible();
        pop.showPopInScreenMiddle();
        assertTrue(pop.isShowing());
        assertEquals(0.5f, controller.get().getWindow().getAttributes().alpha, 0f);
    }

    /** A keyboard made without the decimal point keeps it off after a value is confirmed. */
    @Test
    public void integerKeyboardStaysIntegerAfterAConfirm() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NumKeyBoard keyBoard = new NumKeyBoard(activity, false);
        keyBoard.setAction((code, data) -> actions.add(code + ":" + data));
        // Two rounds on one keyboard check that the second show, after a confirm, still ignores
        // the decimal point; round also indexes the matching action.
        for (int round = 0; round < 2; round++) {
            keyBoard.showPopwindow(activity.findViewById(android.R.id.content), android.view.Gravity.BOTTOM);
            keyBoard.ppw.getContentView().findViewById(R.id.tv_one).performClick();
            keyBoard.ppw.getContentView().findViewById(R.id.tv_point).performClick();
            keyBoard.ppw.getContentView().findViewById(R.id.tv_five).performClick();
            // Keys 1, point and 5 give "15" because the point press is ignored when the keyboard
            // is made with false.
            assertEquals("15", ((EditText) keyBoard.ppw.getContentView().findViewById(R.id.tv_input_num)).getText().toString());
            keyBoard.ppw.getContentView().findViewById(R.id.tv_sure).performClick();
            // Confirming passes 10022 with the typed digits, so round 0 and round 1 must both read
            // "10022:15".
            assertEquals("10022:15", actions.get(round));
        }
    }
}
