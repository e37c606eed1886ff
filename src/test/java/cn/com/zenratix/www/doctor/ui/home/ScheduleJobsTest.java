/*
 * Covers the 出诊时间设置 row of 服务管理, which starts a different screen depending on the doctor's
 * schedule: with none it starts the schedule setting, and once one exists it starts the booked
 * patients. setUp makes a fresh doctor on the server before each test. The kind of schedule is
 * held in the DoctorInfoManager singleton, which the test clears and then reads back to see what
 * the row's check stored. Each screen is built from the intent the previous one started, and lists
 * are awaited and laid out by hand before their rows are read.
 */
package cn.com.zenratix.www.doctor.ui.home;

import static cn.com.zenratix.www.doctor.ui.StartTestSupport.nextStarted;
import static cn.com.zenratix.www.doctor.ui.StartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.StartTestSupport;
import cn.com.zenratix.www.doctor.ui.home.doctorappointment.DoctorAppointment;
import cn.com.zenratix.www.doctor.ui.home.doctorappointment.NewAppointmentMessage;
import cn.com.zenratix.www.doctor.ui.home.doctorappointment.NewDoctorAppointmentActivity;
import cn.com.zenratix.www.doctor.ui.user.servicemanager.ServiceManager;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.view.picker_view.lib.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** The schedule jobs opened from 服务管理 → 出诊时间设置, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleJobsTest {

    @Before
    public void setUp() {
        // Each test gets a new server and a new doctor.
        StartTestSupport.newDoctor(StartTestSupport.server());
    }

    /** Opens 出诊时间设置 from 服务管理 and returns the screen it leads to. */
    private static Intent openScheduleSetting() {
        ServiceManager manager = Robolectric.buildActivity(ServiceManager.class).setup().get();
        manager.findViewById(R.id.ll_custom_work_setting).performClick();
        // Returns the intent rather than a screen, since which screen it names is what the callers
        // assert.
        return nextStarted(manager);
    }

    /** Picks the row of the picker dialog that is showing and confirms it. */
    private static void pick(int row) {
        // The picker dialog is the latest dialog shown; its time picker's first child is the wheel
        // that is set.
        View picker = ShadowDialog.getLatestDialog().findViewById(R.id.timepicker);
        ((WheelView) ((ViewGroup) picker).getChildAt(0)).setCurrentItem(row);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A new doctor sets a week schedule; it is saved on the server and the week view shows it. */
    @Test
    public void weekScheduleIsSavedAndShown() {
        Intent setting = openScheduleSetting();
        assertEquals(NewDoctorAppointmentActivity.class.getName(), setting.getComponent().getClassName());
        NewDoctorAppointmentActivity a = Robolectric.buildActivity(NewDoctorAppointmentActivity.class, setting).setup().get();
        ((ViewGroup) a.findViewById(R.id.tab_top)).getChildAt(0).performClick();
        // Runs work posted to the main looper by the tab click, so the day slots are ready before
        // they are clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        a.findViewById(R.id.iv_MondayAm).performClick();
        a.findViewById(R.id.iv_WednesdayPm).performClick();
        a.findViewById(R.id.ll_choose_people).performClick();
        // Row 3 of the people wheel; the week view later expects a count starting with 5.
        pick(3);
        a.findViewById(R.id.ll_choose_price).performClick();
        // Row 3 of the price wheel; the week view later expects a price starting with 20.
        pick(3);
        a.findViewById(R.id.tv_bottom).performClick();
        // A save is only known to be done once the success toast appears.
        waitUntil("the saved schedule", () -> a.getString(R.string.table_succeed).equals(ShadowToast.getTextOfLatestToast()));

        // back from the schedule setting opens the week view, which reads the schedule from the server
        a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Back from the schedule setting starts the week view, which reads the saved schedule from
        // the server.
        Intent week = nextStarted(a);
        assertEquals(DoctorAppointment.class.getName(), week.getComponent().getClassName());
        DoctorAppointment shown = Robolectric.buildActivity(DoctorAppointment.class, week).setup().get();
        waitUntil("the week schedule", () -> text(shown, R.id.tv_show_people_count).startsWith("5"));
        assertTrue(text(shown, R.id.tv_show_price).startsWith("20"));
        assertTrue(shown.findViewById(R.id.iv_MondayAm).isSelected());
        assertTrue(shown.findViewById(R.id.iv_WednesdayPm).isSelected());
        // An unpicked slot stays unselected, so the picks were not applied to every slot.
        assertFalse(shown.findViewById(R.id.iv_MondayPm).isSelected());

        // the frame's schedule check now finds the week schedule
        DoctorInfoManager.getInstance().setDoctorTableType("");
        // With the stored kind cleared, the row checks the server again and now finds the week
        // schedule.
        Intent booked = openScheduleSetting();
        assertEquals(NewAppointmentMessage.class.getName(), booked.getComponent().getClassName());
        waitUntil("the stored kind", () -> "week".equals(DoctorInfoManager.getInstance().getDoctorTableType()));

        // the booked patients' week strip shows the slots on their weekdays
        RecyclerView strip = Robolectric.buildActivity(NewAppointmentMessage.class, booked).setup().get().findViewById(R.id.week_recycler);
        // Seven days from today are listed; each is laid out below so all of them are bound.
        waitUntil("the next 7 days", () -> strip.getAdapter().getItemCount() == 7);
        strip.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST));
        strip.layout(0, 0, 1080, 8000);
        for (int i = 0; i < 7; i++) {
            View day = strip.findViewHolderForAdapterPosition(i).itemView;
            String weekday = ((TextView) day.findViewById(R.id.tv_week_two)).getText().toString();
            // A morning name shows only on 周一 and an afternoon name only on 周三; the weekday is the
            // failure message.
            assertEquals(weekday, "周一".equals(weekday), ((TextView) day.findViewById(R.id.tv_two_am_name)).length() > 0);
            assertEquals(weekday, "周三".equals(weekday), ((TextView) day.findViewById(R.id.tv_two_pm_name)).length() > 0);
            // No slot was picked for the night, so every day's night name is empty.
            assertEquals(weekday, 0, ((TextView) day.findViewById(R.id.tv_two_night_name)).length());
        }
    }

    /** With a schedule set, 出诊时间设置 opens the booked patients, listed by day. */
    @Test
    public void bookedPatientsOpenFromServiceSettings() {
        StartTestSupport.scheduleTomorrow();

        Intent next = openScheduleSetting();
        assertEquals(NewAppointmentMessage.class.getName(), next.getComponent().getClassName());
        NewAppointmentMessage a = Robolectric.buildActivity(NewAppointmentMessage.class, next).setup().get();
        RecyclerView days = a.findViewById(R.id.appointment_recycler);
        // The adapter can still be null before the bookings arrive, so it is checked first.
        waitUntil("tomorrow's bookings", () -> days.getAdapter() != null && days.getAdapter().getItemCount() >= 1);
        days.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        days.layout(0, 0, 1080, 4000);
        // Each day row holds its own patient list, which needs its own measure and layout pass
        // before its rows are bound.
        RecyclerView patients = days.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_cliad_recycler);
        patients.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        patients.layout(0, 0, 1080, 2000);
        assertEquals("张小明", ((TextView) patients.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_item_name)).getText().toString());
        assertEquals("李乐乐", ((TextView) patients.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_item_name)).getText().toString());
        // After the tomorrow schedule, the row's check stores the kind as month, not week.
        assertEquals("month", DoctorInfoManager.getInstance().getDoctorTableType());
    }
}
