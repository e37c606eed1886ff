/*
 * Drives a SmartRefreshLayout through one automatic refresh in a Robolectric activity and checks
 * both listeners. The refresh listener must fire once, with the layout itself. The state listener
 * must see Refreshing and, after finishRefresh, end on None. Time moves forward only by idling the
 * main looper, which runs the layout's animations.
 */
package cn.com.zenratix.www.doctor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Every list screen's pull-to-refresh: the 1.x listeners of the screens are called with the layout,
 * and the state listener (which makes list rows clickable again) hears None when the refresh ends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SmartRefreshLayoutTest {

    @Test
    public void refreshReachesTheOneXListenerAndStateReturnsToNone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The AppCompat theme goes on before any view is built, because views read their theme
        // attributes from the context when they are constructed.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        SmartRefreshLayout layout = new SmartRefreshLayout(activity);
        layout.addView(new TextView(activity));
        // A fixed size of 720 by 1280 lets the layout measure its header and content.
        activity.setContentView(layout, new FrameLayout.LayoutParams(720, 1280));
        layout.setRefreshHeader(new ClassicsHeader(activity));

        // Both lists collect every callback in order, and the final check reads the last entry of
        // the state list.
        final List<RefreshLayout> refreshed = new ArrayList<>();
        final List<RefreshState> states = new ArrayList<>();
        layout.setOnRefreshListener(refreshed::add);
        layout.setOnStatListener(states::add);

        assertTrue(layout.autoRefresh());
        // Two seconds of looper time let the pull-down animation reach Refreshing and call the
        // listener.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, refreshed.size());
        assertSame(layout, refreshed.get(0));
        assertTrue(states.contains(RefreshState.Refreshing));

        layout.finishRefresh();
        // Three more seconds let the closing animation run back to None.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(RefreshState.None, states.get(states.size() - 1));
    }
}
